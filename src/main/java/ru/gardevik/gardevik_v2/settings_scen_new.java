/*
 * Shows and changes how up to four relays of one device, chosen by the "id" extra, react to device
 * events, keeping all state in that device's preferences file. get_main_spinner fills two parallel
 * lists: event labels in spiner_itog and codes such as Ev03 in event_sms, so spinner position k
 * above zero means event_sms entry k-1. Settings go out by HTTP POST (sendPostRequest, retried by
 * noConnect) or by SMS, picked by flags read in onCreate. Each send opens a progress dialog.
 * MyTimerTask1 then polls SMS_handler_scen every second for a status string in the preferences,
 * saves confirmed reactions and redraws the tables, while MyTimerTask2 stops waiting after
 * i_time_wait minutes.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class settings_scen_new extends AppCompatActivityWithBack {

    /**
     * One checkbox per relay row. onCreate wires it and shows it only when prosh_letter is one of
     * firmware_new_new. Checking it hides the delay controls and puts on code 254 and off code 255
     * into the edit fields, which get_event_name_time later shows as toggling the relay's current
     * state.
     */
    CheckBox []ch_invert_new;
    private static final String ACTION="android.provider.Telephony.SMS_RECEIVED";
    /**
     * Broadcast action the sendSms receiver listens for. It is registered in onCreate and
     * unregistered in onStop, like DELIVERED for deliverySms.
     */
    private static final String SENT="SENT_SMS_ACTION";
    /**
     * Receivers are created with the activity so that onCreate can register them and onStop can
     * unregister the very same instances.
     */
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();
    private static final String DELIVERED="DELIVERED_SMS_ACTION";
    TextView text_scen_save;
    /**
     * Labels shown in the relay spinners and the check spinner. Index 0 is the placeholder prompt,
     * and each later index k matches event_sms entry k-1, so both lists must always be appended
     * together.
     */
    ArrayList <String> spiner_itog;
    /**
     * Event codes of the form EvNN with two digits, in the same order as spiner_itog minus its
     * prompt. Its index is what event_sms_position, getPage and the SMS senders work with.
     */
    List <String> event_sms;
    /**
     * Per-relay views, four of each, indexed by zero-based relay number: the caption, the on and
     * off captions, and the caption above the table of current reactions.
     */
    TextView []text;
    TextView []text_on;
    TextView []text_of;
    TextView []text_cur;

    /**
     * timer1 with mTimerTask1 polls for an answer every second, timer2 with mTimerTask2 fires once
     * when the wait times out, and timer_prog refreshes the elapsed time in the progress dialog.
     * timer_start and setDialog replace them with new instances on each send, since a cancelled
     * Timer cannot schedule again.
     */
    TimerTask mTimerTask1;
    TimerTask mTimerTask2;
    TimerTask mTimerTask_prog;
    Timer timer1;
    Timer timer2;
    Timer timer_prog;
    /**
     * Preferences of the current device, opened in onCreate under APP_PREF followed by the id
     * extra. They hold the device configuration and also the status key through which senders and
     * SMS_handler_scen meet.
     */
    private SharedPreferences mSettings;
    public static final String APP_PREF = "mysettings";
    /**
     * Status string last read by SMS_handler_scen from the SMS_from_rele_sost_in preference.
     */
    String messageContent;
    private static final String ISNULL = "Entered, not all data";
    /**
     * i_in and i_tempr hold the input and temperature sensor counts read in get_main_spinner;
     * i_rel is the relay count; i_time_wait is the timeout in minutes after the mapping in
     * onCreate. The field i doubles as loop counter in onCreate and renewAllEvents.
     * event_sms_position is the event_sms index of the pending operation, used when storing the
     * answer.
     */
    int i_in,i_tempr,i,i_rel,i_time_wait,event_sms_position,t_avto;
    /**
     * prosh_version is the stored firmware string. prosh_letter is derived from it in onCreate and
     * stays null when neither the dem nor the dw pattern matches, and a null letter is never found
     * in firmware_new_new.
     */
    String prosh_version, prosh_letter;
    /**
     * Zero-based relay index of the pending operation. The relay buttons, edit_event and
     * sms_delete_event set it before sending, and SMS_handler_scen and MyTimerTask1 read it to
     * store the result and redraw that relay's table.
     */
    int r_number;
    /**
     * Firmware letters for which the invert (toggle) checkbox is offered, matched against
     * prosh_letter with a list lookup.
     */
    String [] firmware_new_new ={"W","X","Y","Z","Z1"};
    String s_id;
    /**
     * Per-input flags sized for seven inputs. get_main_spinner fills them only on the
     * new_prosh_from_sk path and only for inputs in use, so other entries stay null.
     */
    Boolean [] in_is_a, in_is_t;
    Boolean[] b_sost_switch_ohr;
    Boolean[] b_sost_switch_invert;
    Switch[] switch_invert;
    Switch[] switch_ohr;
    /**
     * Preference keys of the two per-input flags, five entries each, indexed by zero-based input
     * number.
     */
    String [] in_is_t_values_bool = {"in1_is_t","in2_is_t","in3_is_t","in4_is_t","in5_is_t"};
    String [] in_is_a_values_bool = {"in1_is_a","in2_is_a","in3_is_a","in4_is_a","in5_is_a"};

    /**
     * All 25 event codes. The array index equals the code number, so event_val[i*2] is the first
     * code of input i's pair.
     */
    String [] event_val = {"Ev00","Ev01","Ev02","Ev03","Ev04","Ev05","Ev06","Ev07","Ev08","Ev09","Ev10","Ev11","Ev12","Ev13","Ev14",
            "Ev15","Ev16","Ev17","Ev18","Ev19","Ev20","Ev21","Ev22","Ev23","Ev24"};
    String[] st_sp_scen = {"Выберите событие","Авария входа 1","Норма входа 1","Авария входа 2","Норма входа 2",
            "Авария входа 3","Норма входа 3","Авария входа 4","Норма входа 4","Авария входа 5","Норма входа 5"};
    /**
     * Fixed event labels. Entries 0 to 4 are added in order as far as sp_in_length allows, entry 5
     * is the incoming call event Ev19, and entry 6 the key event Ev24 that add_if_dem adds for dem
     * firmware.
     */
    String[] st_sp_const = {"Пропадание питания","Появление питания","Постановка на охрану","Снятие с охраны","Сработка охранного датчика", "Входящий звонок", "Считан ключ"};
    String[] st_sp_tempr = {"Тревога по Температуре 1","Норма по Температуре 1","Тревога по Температуре 2","Норма по Температуре 2"};
    String [] st_sp_termo = {"Термостат 1 включение","Термостат 1 выключение","Термостат 2 включение","Термостат 2 выключение"};
    Spinner []sp_r;
    int i_sp_rele_scen[];
    int i_sp_on_rele_scen[];
    int i_sp_of_rele_scen[];
    EditText []edit_on;
    EditText []edit_of;
    Spinner []sp_on;
    Spinner []sp_of;
    Button []zadat_sost;
    FrameLayout []frame_r;
    Button zapr_scen;
    Button zapr_sms;
    Spinner sp_check;
    /**
     * Per-relay on and off codes of the pending send, as three-digit strings once sms_scen has
     * encoded them. SMS_handler_scen writes them to the preferences when the device answers OK.
     */
    String s_edit_on[];
    String s_edit_of[];

    /**
     * Only entry 0, the placeholder prompt, is read; it starts spiner_itog.
     */
    String [] st_sp_scen_in = {"Выберите событие","Авария входа 1","Норма входа 1","Авария входа 2","Норма входа 2",
            "Авария входа 3","Норма входа 3","Авария входа 4","Норма входа 4","Авария входа 5","Норма входа 5",
            "Авария входа 6","Норма входа 6","Авария входа 7","Норма входа 7"};
    /**
     * Choices of the on spinner. Position 0 puts code 000 (at once) and 1 puts 255 (never) into
     * the edit field; positions 2, 3 and 4 take a number of seconds, minutes or hours. of_from has
     * the first two swapped: 0 is 255 and 1 is 000.
     */
    String []on_from ={"Включить сразу","Не включать","Секунд","Минут","Часов"};
    String []of_from ={"Не выключать","Выключить сразу","Секунд","Минут","Часов"};
    /**
     * Preference keys of the user-given relay names, indexed by zero-based relay. Every read falls
     * back to a numbered default label.
     */
    String []text_values = {"t_rel1","t_rel2","t_rel3","t_rel4"};
    /**
     * Preference keys of each input's alarm and normal labels, at indexes 2*i and 2*i+1 for
     * zero-based input i.
     */
    String []in_values = {"in1_zn_av","in1_zn_n","in2_zn_av","in2_zn_n","in3_zn_av","in3_zn_n","in4_zn_av","in4_zn_n","in5_zn_av","in5_zn_n", "in6_zn_av","in6_zn_n","in7_zn_av","in7_zn_n"};
    /**
     * Preference keys of input names for up to seven inputs; text_tempr_values below does the same
     * for two temperature sensors.
     */
    String [] text_in_values = {"t_in1","t_in2","t_in3","t_in4","t_in5", "t_in6","t_in7"};
    String [] text_tempr_values = {"t_t1","t_t2"};
    String [] i_sp_rele_scen_val = {"i_sp_rele_scen_val1","i_sp_rele_scen_val2","i_sp_rele_scen_val3","i_sp_rele_scen_val4"};
    String [] i_sp_on_rele_scen_val = {"i_sp_on_rele_scen_val1","i_sp_on_rele_scen_val2","i_sp_on_rele_scen_val3","i_sp_on_rele_scen_val4"};
    String [] i_sp_of_rele_scen_val = {"i_sp_of_rele_scen_val1","i_sp_of_rele_scen_val2","i_sp_of_rele_scen_val3","i_sp_of_rele_scen_val4"};
    String [] edit_of_val = {"edit_of_val1","edit_of_val2","edit_of_val3","edit_of_val4"};
    String [] edit_on_val = {"edit_on_val1","edit_on_val2","edit_on_val3","edit_on_val4"};
    /**
     * True while the pending operation switches a device SMS-sending or call-answer setting rather
     * than a relay reaction. It switches sNormAv to its n-format and makes SMS_handler_scen
     * confirm without saving a reaction. MyTimerTask1 and MyTimerTask2 reset it.
     */
    boolean it_s_sms_zadanie = false;

    /**
     * Progress dialog currently shown, or null. setDialog shows a new one only when this is null,
     * and hideDialog clears it.
     */
    private AlertDialog alertDialog_mess = null;


    /**
     * Flags from the device preferences. deviceIsEth routes sends over HTTP first, enableSms
     * allows SMS at all, and needNotif makes an HTTP failure ask the user before sending SMS
     * instead of sending at once.
     */
    Boolean deviceIsEth;
    Boolean enableSms;
    Boolean needNotif;
    /**
     * Start time in milliseconds of the current wait, used to count the seconds shown in the
     * progress dialog.
     */
    Long time_current;
    /**
     * Result text of the last HTTP attempt. sendPostRequest writes it on a worker thread, and
     * callbacks show it in a toast on the UI thread.
     */
    String proverka = "";
    /**
     * Set when the Ethernet SMS button starts sms_scen_all. After the HTTP read the SMS-settings
     * list then opens; on failure the SMS path uses sms_event instead of a reaction query.
     */
    Boolean zapr_sms_for_all = false;

    /**
     * Preferences holding the chosen theme style id. theme keeps it so the rows can pick dark or
     * light backgrounds.
     */
    private SharedPreferences mIdtheme;
    public static final String MY_THEME = "my_theme";
    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read and applied before super.onCreate and setContentView so that the
        // inflated views already use it. DarkTheme is the default.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_scen_new);
        // Включаем кнопку «назад»
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Настройка событий");
        // Registered here for the sent and delivery broadcasts and unregistered in onStop.
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach them.
        registerReceiver(sendSms, new IntentFilter(SENT), RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), RECEIVER_EXPORTED);

        // The activity must be started with an id extra. It names the preferences file and is
        // handed on to every screen opened from here.
        s_id = getIntent().getExtras().get("id").toString();
        mSettings = getSharedPreferences(APP_PREF + s_id, Context.MODE_PRIVATE);
        // Maps the stored wait choice to minutes: 0, 1 and 2 become 1, 2 and 3; 3 becomes 5; any
        // other value gets 6 added, so 4 becomes 10. timer_start multiplies the result by 60000
        // for the timeout.
        i_time_wait = mSettings.getInt("i_time_wait",0);
        if (i_time_wait >= 0 && i_time_wait < 3){
            i_time_wait = i_time_wait+1;
        }else if (i_time_wait == 3) {
            i_time_wait = i_time_wait+2;
        }else{
            i_time_wait = i_time_wait+6;
        }
        deviceIsEth = mSettings.getBoolean("enable_monitoring_eth", false);
        enableSms = mSettings.getBoolean("sms_enable_eth", true);
        needNotif = mSettings.getBoolean("sms_notific_eth", false);

        prosh_version = mSettings.getString("firmware_version", "--");

        // prosh_letter comes from the firmware string. For a dem string longer than four
        // characters it is characters 4 and 5 with spaces removed, so "dem Z1" gives Z1 and the
        // five-character "dem W" gives W. Any string containing dw gives Z.
        if (prosh_version.length() > 4 && prosh_version.startsWith("dem")) {
            if(prosh_version.length() >= 6){
                prosh_letter = prosh_version.substring(4, 6).replace(" ","");
            }else{
                prosh_letter = String.valueOf(prosh_version.charAt(4));
            }
        } else if (prosh_version.contains("dw")) {
            prosh_letter = "Z";
        }
        in_is_a = new Boolean[7];
        in_is_t = new Boolean[7];

        text = new TextView[4];
        text[0] = findViewById(R.id.text_select1_new);
        text[1] = findViewById(R.id.text_select2_new);
        text[2] = findViewById(R.id.text_select3_new);
        text[3] = findViewById(R.id.text_select4_new);

        text_on = new TextView[4];
        text_on[0] = findViewById(R.id.text_on1_from_new);
        text_on[1] = findViewById(R.id.text_on2_from_new);
        text_on[2] = findViewById(R.id.text_on3_from_new);
        text_on[3] = findViewById(R.id.text_on4_from_new);

        text_of = new TextView[4];
        text_of[0] = findViewById(R.id.text_off1_from_new);
        text_of[1] = findViewById(R.id.text_off2_from_new);
        text_of[2] = findViewById(R.id.text_off3_from_new);
        text_of[3] = findViewById(R.id.text_off4_from_new);

        text_cur = new TextView[4];
        text_cur[0] = findViewById(R.id.text_current1_new);
        text_cur[1] = findViewById(R.id.text_current2_new);
        text_cur[2] = findViewById(R.id.text_current3_new);
        text_cur[3] = findViewById(R.id.text_current4_new);

        sp_r = new Spinner [4];
        sp_r[0] = findViewById(R.id.spinner1_scen_new);
        sp_r[1] = findViewById(R.id.spinner2_scen_new);
        sp_r[2] = findViewById(R.id.spinner3_scen_new);
        sp_r[3] = findViewById(R.id.spinner4_scen_new);

        sp_on = new Spinner [4];
        sp_on[0] = findViewById(R.id.spinner1_on_new);
        sp_on[1] = findViewById(R.id.spinner2_on_new);
        sp_on[2] = findViewById(R.id.spinner3_on_new);
        sp_on[3] = findViewById(R.id.spinner4_on_new);

        sp_of = new Spinner [4];
        sp_of[0] = findViewById(R.id.spinner1_off_new);
        sp_of[1] = findViewById(R.id.spinner2_off_new);
        sp_of[2] = findViewById(R.id.spinner3_off_new);
        sp_of[3] = findViewById(R.id.spinner4_off_new);

        frame_r = new FrameLayout[4];
        frame_r[0] = findViewById(R.id.frame1_scen_new);
        frame_r[1] = findViewById(R.id.frame2_scen_new);
        frame_r[2] = findViewById(R.id.frame3_scen_new);
        frame_r[3] = findViewById(R.id.frame4_scen_new);

        zadat_sost = new Button[4];
        zadat_sost[0] = findViewById(R.id.button_zadat1_new);
        zadat_sost[1] = findViewById(R.id.button_zadat2_new);
        zadat_sost[2] = findViewById(R.id.button_zadat3_new);
        zadat_sost[3] = findViewById(R.id.button_zadat4_new);

        edit_on = new EditText[4];
        edit_on[0]= findViewById(R.id.edit_on1_new);
        edit_on[1]= findViewById(R.id.edit_on2_new);
        edit_on[2]= findViewById(R.id.edit_on3_new);
        edit_on[3]= findViewById(R.id.edit_on4_new);

        edit_of = new EditText[4];
        edit_of[0]= findViewById(R.id.edit_off1_new);
        edit_of[1]= findViewById(R.id.edit_off2_new);
        edit_of[2]= findViewById(R.id.edit_off3_new);
        edit_of[3]= findViewById(R.id.edit_off4_new);

        ch_invert_new = new CheckBox[4];
        ch_invert_new[0]= findViewById(R.id.ch_invert1_new);
        ch_invert_new[1]= findViewById(R.id.ch_invert2_new);
        ch_invert_new[2]= findViewById(R.id.ch_invert3_new);
        ch_invert_new[3]= findViewById(R.id.ch_invert4_new);

        // table_cur_events is declared further down the class. Each table lists the stored
        // reactions of one relay and is rebuilt by check_events_and_out.
        table_cur_events = new TableLayout[4];
        table_cur_events[0] = findViewById(R.id.tableLayout_scen1);
        table_cur_events[1] = findViewById(R.id.tableLayout_scen2);
        table_cur_events[2] = findViewById(R.id.tableLayout_scen3);
        table_cur_events[3] = findViewById(R.id.tableLayout_scen4);

        zapr_scen = findViewById(R.id.b_chek_scen_new);
        zapr_sms = findViewById(R.id.b_chek_sms_scen_new);
        sp_check = findViewById(R.id.spinner_check_scen);

        // Relay count. Zero shows the no-relays message instead of any relay rows.
        i_rel = mSettings.getInt("sp_rel",0);

        i_sp_rele_scen = new int[4];
        i_sp_on_rele_scen = new int[4];
        i_sp_of_rele_scen = new int[4];
        s_edit_on = new String[4];
        s_edit_of = new String[4];

        // Wires the per-relay listeners once. finalI and finalI2 copy the loop index because
        // anonymous listeners can only capture effectively final locals.
        for(int i = 0; i<4; i++){
            if (Arrays.asList(firmware_new_new).contains(prosh_letter)) {
                int finalI = i;
                // Invert on: all delay controls disappear and the fields carry 254 and 255. Invert
                // off: the spinners return and both reset to position 0, and the fields get 000
                // and 255 again. GONE collapses the row, while INVISIBLE keeps its space.
                ch_invert_new[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            edit_on[finalI].setVisibility(View.GONE);
                            edit_on[finalI].setText("254");
                            edit_of[finalI].setVisibility(View.GONE);
                            edit_of[finalI].setText("255");
                            text_on[finalI].setVisibility(View.GONE);
                            text_of[finalI].setVisibility(View.GONE);
                            sp_on[finalI].setVisibility(View.GONE);
                            sp_of[finalI].setVisibility(View.GONE);
                            sp_on[finalI].setSelection(0);
                            sp_of[finalI].setSelection(0);
                        } else {
                            edit_on[finalI].setVisibility(View.INVISIBLE);
                            edit_on[finalI].setText("000");
                            edit_of[finalI].setVisibility(View.INVISIBLE);
                            edit_of[finalI].setText("255");
                            text_on[finalI].setVisibility(View.VISIBLE);
                            text_of[finalI].setVisibility(View.VISIBLE);
                            sp_on[finalI].setVisibility(View.VISIBLE);
                            sp_of[finalI].setVisibility(View.VISIBLE);
                            sp_on[finalI].setSelection(0);
                            sp_of[finalI].setSelection(0);
                        }
                    }
                });
            }
            int finalI2 = i;
            // Keeps edit_on consistent with the choice. Fixed choices write their code into the
            // hidden field, so check_and_go can always read the field; timed choices clear and
            // show it for the user's number.
            sp_on[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos == 0) {
                        edit_on[finalI2].setVisibility(View.INVISIBLE);
                        edit_on[finalI2].setText("000");
                    } else if (pos == 1) {
                        edit_on[finalI2].setVisibility(View.INVISIBLE);
                        edit_on[finalI2].setText("255");
                    } else {
                        edit_on[finalI2].setVisibility(View.VISIBLE);
                        edit_on[finalI2].setText("");
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Same as the on spinner but with the fixed codes swapped, because of_from lists never
            // (255) before at once (000).
            sp_of[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos == 0) {
                        edit_of[finalI2].setVisibility(View.INVISIBLE);
                        edit_of[finalI2].setText("255");
                    } else if (pos == 1) {
                        edit_of[finalI2].setVisibility(View.INVISIBLE);
                        edit_of[finalI2].setText("000");
                    } else {
                        edit_of[finalI2].setVisibility(View.VISIBLE);
                        edit_of[finalI2].setText("");
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
        // Single click handler for the two check buttons and the four set buttons, dispatched on
        // the view id.
        View.OnClickListener zadat = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    // Position 0 (no event) is refused only for non-Ethernet devices. sms_scen_all
                    // reads every event over HTTP on Ethernet devices, but the SMS query needs a
                    // chosen event.
                    case R.id.b_chek_scen_new: {
                        int selectPos = sp_check.getSelectedItemPosition();
                        if (selectPos == 0 && !deviceIsEth) {
                            Toast.makeText(getBaseContext(),
                                    "Необходимо выбрать событие для проверки", Toast.LENGTH_LONG).show();
                            break;
                        }
                        sms_scen_all(selectPos);
                        break;
                    }
                    // On Ethernet devices the event list is first read over HTTP, and
                    // zapr_sms_for_all makes the success path open the SMS-settings list.
                    // Otherwise an event must be chosen, and selectPos - 1 turns the spinner
                    // position into an event_sms index.
                    case R.id.b_chek_sms_scen_new: {
                        int selectPos = sp_check.getSelectedItemPosition();
                        if (deviceIsEth) {
                            zapr_sms_for_all = true;
                            sms_scen_all(selectPos);
                            break;
                        }
                        if (selectPos == 0) {
                            Toast.makeText(getBaseContext(),
                                    "Необходимо выбрать событие для настройки отправки СМС", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        sms_event(selectPos - 1);
                        break;
                    }
                    // r_number is set before check_and_go because the later send and
                    // SMS_handler_scen read it to know which relay the answer belongs to.
                    case R.id.button_zadat1_new:
                        r_number = 0;
                        check_and_go(0);
                        break;
                    case R.id.button_zadat2_new:
                        r_number = 1;
                        check_and_go(1);
                        break;
                    case R.id.button_zadat3_new:
                        r_number = 2;
                        check_and_go(2);
                        break;
                    case R.id.button_zadat4_new:
                        r_number = 3;
                        check_and_go(3);
                        break;
                    default:
                        break;
                }
            }
        };
        // Must run before any adapter is built, since it fills spiner_itog and event_sms and reads
        // i_in and i_tempr.
        get_main_spinner();
        // Copy for the check spinner with only the prompt at position 0 changed, so its positions
        // stay aligned with the relay spinners.
        String [] st_sp_scen_new = new String [spiner_itog.size()];
        for(int i = 0; i < spiner_itog.size(); i++){

            if(i == 0) {
                st_sp_scen_new [i] = "Выберите событие для проверки";
            }else{
                st_sp_scen_new [i] = spiner_itog.get(i);
            }
        }
        // On Ethernet devices the SMS button is shown from the start, because it also works with
        // no event selected.
        if(deviceIsEth){
            zapr_sms.setVisibility(View.VISIBLE);
        }
        ArrayAdapter<String> adapter_scen_check = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, st_sp_scen_new);
        adapter_scen_check.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp_check.setAdapter(adapter_scen_check);
        // Relabels the SMS button by the selected event. Ev19 offers the call reaction setting,
        // Ev20 to Ev23 hide the button, and any other event offers SMS-on-event. With no selection
        // the button is hidden except on Ethernet devices.
        sp_check.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos > 0){
                    if(event_sms.get(pos - 1).equals("Ev19")){
                        zapr_sms.setVisibility(View.VISIBLE);
                        zapr_sms.setText("Реакция на звонок");
                    }else if(event_sms.get(pos - 1).equals("Ev20")||event_sms.get(pos - 1).equals("Ev21")
                            ||event_sms.get(pos - 1).equals("Ev22")||event_sms.get(pos - 1).equals("Ev23")){
                        zapr_sms.setVisibility(View.INVISIBLE);
                    }else{
                        zapr_sms.setVisibility(View.VISIBLE);
                        zapr_sms.setText("СМС на событие");
                    }
                }else{
                    if (!deviceIsEth) {
                        zapr_sms.setVisibility(View.INVISIBLE);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mSettings.getString("T_termostat1", "of");
        mSettings.getString("T_termostat2", "of");
        mSettings.getString("T_termostat3", "of");
        mSettings.getString("T_termostat4", "of");

        ArrayList<String>spiner_itog_0 = (ArrayList<String>) spiner_itog.clone();
        ArrayList<String>spiner_itog_1 = (ArrayList<String>) spiner_itog.clone();
        // All four relay spinners share the one spiner_itog list, so their positions map the same
        // way to event_sms.
        for(int i = 0; i < 4; i++){
            ArrayAdapter<String> adapter_scen = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spiner_itog);
            adapter_scen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            sp_r[i].setAdapter(adapter_scen);

            ArrayAdapter<String> adapter_on_from = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, on_from);
            adapter_on_from.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            sp_on[i].setAdapter(adapter_on_from);

            ArrayAdapter<String> adapter_of_from = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, of_from);
            adapter_of_from.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            sp_of[i].setAdapter(adapter_of_from);
        }

        // Listeners are attached only when relays exist. Each relay row is shown and its table
        // filled only if rel<n>_use is true for its one-based number n.
        if(i_rel>0) {
            zapr_scen.setOnClickListener(zadat);
            zapr_sms.setOnClickListener(zadat);
            for (i = 0; i < i_rel; i++) {
                if (Boolean.valueOf(mSettings.getBoolean("rel" + String.valueOf(i + 1) + "_use", false))) {
                    check_events_and_out(i);
                    frame_r[i].setVisibility(View.VISIBLE);
                    text[i].setVisibility(View.VISIBLE);
                    sp_r[i].setVisibility(View.VISIBLE);

                    sp_on[i].setVisibility(View.VISIBLE);
                    sp_of[i].setVisibility(View.VISIBLE);
                    text_on[i].setVisibility(View.VISIBLE);
                    text_of[i].setVisibility(View.VISIBLE);
                    text_cur[i].setVisibility(View.VISIBLE);
                    // The invert checkbox stays hidden unless the firmware letter is in
                    // firmware_new_new, matching the listener setup above.
                    if (Arrays.asList(firmware_new_new).contains(prosh_letter)) {
                        ch_invert_new[i].setVisibility(View.VISIBLE);
                    }
                    // Captions use the user's relay name, falling back to a numbered default
                    // label.
                    text[i].setText("Выберите реакцию " + mSettings.getString(text_values[i], "Реле " + String.valueOf(i + 1)) + " на событие");
                    text_cur[i].setText("Текущая реакция " + mSettings.getString(text_values[i], "Реле " + String.valueOf(i + 1)) + " на");
                    zadat_sost[i].setVisibility(View.VISIBLE);
                    zadat_sost[i].setOnClickListener(zadat);
                }
            }
        }else{
            // With no relays only the first caption is used, to tell the user that relays are not
            // in use.
            text[0].setVisibility(View.VISIBLE);
            text[0].setText("В Вашем устройстве реле не используются");
        }
    }

    private void reload(){
        Intent intent = new Intent(this, settings_scen_new.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("id", s_id);
        startActivity(intent);
        finish();
    }

    /**
     * Redraws the tables of relays 0 to i_rel-1 after an all-events read. It reuses the field i as
     * its counter.
     */
    private void renewAllEvents(){
        for (i = 0; i < i_rel; i++) {
            check_events_and_out(i);
        }
    }

    /**
     * Starts a wait for a device answer. Old timers are cancelled first so that only one wait
     * runs, and setDialog shows the progress dialog with its own timer. timer1 checks at once and
     * then every 1000 ms; timer2 fires once after i_time_wait minutes, so 3 minutes gives 180000
     * ms.
     */
    private void timer_start(String m){
        if (timer1 != null) timer1.cancel();
        if (timer2 != null) timer2.cancel();
        if (timer_prog != null) timer_prog.cancel();
        setDialog(m);
        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();
        timer1.schedule(mTimerTask1, 0,1000);
        timer2.schedule(mTimerTask2,i_time_wait*60000);
    }

    /**
     * Screen width in pixels from the default display, used to size the reaction rows.
     */
    private int getDisplayWidth()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return width;
    }

    /**
     * Turns an event code into its display text. It builds a fresh map from the preference labels
     * on each call and then looks the code up; an unknown code yields null. The numbering must
     * match get_main_spinner.
     */
    private String events_map(String event){
        Map<String,String> events = new HashMap<String, String>();
        // Seven-input layout: inputs take Ev00 to Ev13, and the fixed events take Ev14 to Ev19,
        // the last being the call event. No temperature events exist here.
        if(i_in>5){
            for (int i = 0; i < 7; i++){
                events.put(event_val[i*2],mSettings.getString(text_in_values[i],"Вход " + String.valueOf(i+1))+" "+mSettings.getString(in_values[2*i],"Авария"));
                events.put(event_val[i*2+1],mSettings.getString(text_in_values[i],"Вход " + String.valueOf(i+1))+" "+mSettings.getString(in_values[2*i+1],"Норма"));
            }

            for(int i = 0; i < 6; i++){
                events.put(event_val[i + 14],st_sp_const[i]);
            }
        }else {
            // Five-input layout: inputs take Ev00 to Ev09 and fixed events Ev10 to Ev14.
            // Temperature sensor i takes Ev15+2i and Ev16+2i, and its thermostat takes Ev20+2i and
            // Ev21+2i, so sensor index 1 gives Ev17, Ev18, Ev22 and Ev23. The call is Ev19, and
            // the key event Ev24 exists only for dem firmware.
            for (int i = 0; i < 5; i++) {
                events.put(event_val[i * 2], mSettings.getString(text_in_values[i], "Вход " + String.valueOf(i + 1)) + " " + mSettings.getString(in_values[2 * i], "Авария"));
                events.put(event_val[i * 2 + 1], mSettings.getString(text_in_values[i], "Вход " + String.valueOf(i + 1)) + " " + mSettings.getString(in_values[2 * i + 1], "Норма"));
            }
            for (int i = 0; i < 5; i++) {
                events.put(event_val[i + 10], st_sp_const[i]);
            }

            for (int i = 0; i < 2; i++) {
                events.put(event_val[i * 2 + 15], mSettings.getString(text_tempr_values[i], "Температура " + String.valueOf(i + 1)) + " тревога");
                events.put(event_val[i * 2 + 16], mSettings.getString(text_tempr_values[i], "Температура " + String.valueOf(i + 1)) + " норма");
                events.put(event_val[i * 2 + 20], "Термостат " + mSettings.getString(text_tempr_values[i], "Температура " + String.valueOf(i + 1)) + " включение");
                events.put(event_val[i * 2 + 21], "Термостат " + mSettings.getString(text_tempr_values[i], "Температура " + String.valueOf(i + 1)) + " выключение");
            }

            events.put(event_val[19], st_sp_const[5]);
            if(prosh_version.startsWith("dem")){
                events.put(event_val[24], st_sp_const[6]);
            }
        }
        return events.get(event);
    }

    /**
     * Builds the text of one stored reaction: the event name, then the on and off lines. Codes 1
     * to 100 are seconds, 101 to 200 are minutes after subtracting 100, and 201 to 218 are hours
     * after subtracting 200; 0 means at once and 255 never. For on 105 and off 255 the text is the
     * event, switch on in 5 minutes, and do not switch off. Any other code is shown as it is.
     */
    private String get_event_name_time(String s, String s_time_on, String s_time_of){
        String on;
        String of;
        if(Integer.valueOf(s_time_on)>0 && Integer.valueOf(s_time_on)<101){
            on = "Включить через "+Integer.valueOf(s_time_on)+" "+correct_time_name(Integer.valueOf(s_time_on));
        }else if(Integer.valueOf(s_time_on)>100 && Integer.valueOf(s_time_on)<201){
            on = "Включить через "+String.valueOf(Integer.valueOf(s_time_on)-100)+" "+correct_time_name(Integer.valueOf(s_time_on));
        }else if(Integer.valueOf(s_time_on)>200 && Integer.valueOf(s_time_on)<219){
            on = "Включить через "+String.valueOf(Integer.valueOf(s_time_on)-200)+" "+correct_time_name(Integer.valueOf(s_time_on));
        }else if(Integer.valueOf(s_time_on) == 0){
            on = "Включить сразу";
        }else if(Integer.valueOf(s_time_on) == 255){
            on = "Не включать";
        }else if(Integer.valueOf(s_time_on) == 254){
            // 254 is the toggle code set by the invert checkbox. It has no off step, so the off
            // line is left out below.
            on = "Переключать текущее состояние реле";
        }else{
            on = s_time_on;
        }

        if(Integer.valueOf(s_time_of)>0 && Integer.valueOf(s_time_of)<101){
            of = "Выключить через "+Integer.valueOf(s_time_of)+" "+correct_time_name(Integer.valueOf(s_time_of));
        }else if(Integer.valueOf(s_time_of)>100 && Integer.valueOf(s_time_of)<201){
            of = "Выключить через "+String.valueOf(Integer.valueOf(s_time_of)-100)+" "+correct_time_name(Integer.valueOf(s_time_of));
        }else if(Integer.valueOf(s_time_of)>200 && Integer.valueOf(s_time_of)<219){
            of = "Выключить через "+String.valueOf(Integer.valueOf(s_time_of)-200)+" "+correct_time_name(Integer.valueOf(s_time_of));
        }else if(Integer.valueOf(s_time_of) == 0){
            of = "Выключить сразу";
        }else if(Integer.valueOf(s_time_of) == 255){
            of = "Не выключать";
        }else{
            of = s_time_of;
        }
        if(on.equals("Переключать текущее состояние реле")){
            return events_map(s)+"\n"+on+"\n";
        }else {
            return events_map(s) + "\n" + on + "\n" + of;
        }
    }

    /**
     * Chooses the Russian plural form of the unit from the encoded value. For seconds and minutes,
     * a last digit of 1 gives the singular and 2 to 4 the few form, unless the value divided by 10
     * is 1. So 21 seconds gives the singular, while 112 is 12 minutes and gives the many form.
     * Hours compare the whole count: 1, then 2 to 4, then the rest.
     */
    private String correct_time_name(int time){
        int time_n;
        if((time>0)&&(time<101)){
            if(((time%10) == 1)&&(time/10 !=1))return "секунду";
            else if(((time%10) > 1)&&((time%10) < 5)&&(time/10 !=1))return "секунды";
            else return "секунд";
        }else if((time>100)&&(time<201)){
            time_n = time-100;
            if(((time_n%10) == 1)&&(time_n/10 !=1))return "минуту";
            else if(((time_n%10) > 1)&&((time_n%10) < 5)&&(time_n/10 !=1))return "минуты";
            else return "минут";
        }else{
            time_n = time-200;
            if((time_n == 1))return "час";
            else if((time_n > 1)&&(time_n < 5))return "часа";
            else return "часов";
        }
    }

    /**
     * Picks the progress text from a key. zapr, zaprhttp, sms and call are fixed messages, and any
     * other string is taken as a relay name. zapr reads the check spinner's label, so it must run
     * while that selection is still current. It ends by starting the wait through timer_start.
     */
    private void prog_bar(String r_n){
        String messageWizgard;
        if(r_n.equals("zapr")) {
            messageWizgard = "Выполняется проверка реакции всех реле на событие " + spiner_itog.get(sp_check.getSelectedItemPosition());
        }else if(r_n.equals("zaprhttp")) {
            messageWizgard = "Выполняется проверка всех событий для всех реле";
        }else if(r_n.equals("sms")) {
            messageWizgard = "Выполняется настройка отправки устройством смс";
        }else if(r_n.equals("call")) {
            messageWizgard = "Выполняется настройка реакции устройства на звонок";
        }else{
            messageWizgard = "Выполняется задание события для "+r_n+"...";
        }
        timer_start(messageWizgard);}

    /**
     * Adds the key event as Ev24 to both lists for dem firmware. Callers run it right after Ev19
     * so that the lists stay aligned.
     */
    private void add_if_dem(){
        if (prosh_version.startsWith("dem")) {
            spiner_itog.add(st_sp_const[6]);
            event_sms.add("Ev24");
        }
    }

    /**
     * Fills spiner_itog and event_sms in step for this device. sp_in_length is 2, or 5 when
     * sw_ohr_en is on, and takes that many fixed events from st_sp_const. Inputs whose in<n>_use
     * is false are left out of both lists. In the five-input layout, not dem, with two inputs,
     * sw_ohr_en off and one temperature sensor, the codes are Ev00 to Ev03, Ev10, Ev11, Ev19,
     * Ev15, Ev16, Ev20 and Ev21, eleven entries after the prompt.
     */
    private void get_main_spinner(){
        int sp_in_length = 2;
        i_in = mSettings.getInt("sp_in",0);
        i_tempr = mSettings.getInt("sp_tempr",0);
        if(mSettings.getBoolean("sw_ohr_en", false)){
            sp_in_length = 5;
        }
        event_sms = new ArrayList<String>();
        spiner_itog = new ArrayList <String>();
        if(i_in>5){
            spiner_itog.add(st_sp_scen_in[0]);
            for(int i=0; i<i_in; i++){
                if (mSettings.getBoolean("in"+String.valueOf(i+1)+"_use", true)) {
                    spiner_itog.add(mSettings.getString(text_in_values[i], "Вход " + String.valueOf(i + 1)) + " " + mSettings.getString(in_values[2*i], "Авария"));
                    spiner_itog.add(mSettings.getString(text_in_values[i], "Вход " + String.valueOf(i + 1)) + " " + mSettings.getString(in_values[2*i+1], "Норма"));
                    // Codes are zero-padded to two digits: input i=2 gives Ev04 and Ev05. When 2*i
                    // reaches 10, which happens only in the seven-input layout, the codes are Ev10
                    // to Ev13.
                    if(2*i<10){
                        event_sms.add("Ev0"+String.valueOf(2*i));
                        event_sms.add("Ev0"+String.valueOf(2*i+1));
                    }else{
                        event_sms.add("Ev"+String.valueOf(2*i));
                        event_sms.add("Ev"+String.valueOf(2*i+1));
                    }
                }
            }
            // Fixed events start at Ev14 in the seven-input layout, after the fourteen input
            // codes.
            for(int i=0; i<sp_in_length; i++){
                spiner_itog.add(st_sp_const [i]);
                event_sms.add("Ev"+String.valueOf(i+14));
            }
            spiner_itog.add(st_sp_const [5]);
            event_sms.add("Ev19");
            add_if_dem();
        }
        else {
            spiner_itog.add(st_sp_scen_in[0]);
            // On this path an input flagged by in_is_t or in_is_a gets temperature alarm and
            // normal labels, but it still uses the input's own EvNN codes.
            if (Boolean.valueOf(mSettings.getBoolean("new_prosh_from_sk", false))){
                for (int i = 0; i < i_in; i++) {
                    if (mSettings.getBoolean("in"+String.valueOf(i+1)+"_use", true)) {
                        in_is_t[i] = mSettings.getBoolean(in_is_t_values_bool[i], false);
                        in_is_a[i] = mSettings.getBoolean(in_is_a_values_bool[i], false);
                        if (in_is_t[i] || in_is_a[i]) {
                            spiner_itog.add(mSettings.getString(text_in_values[i], "Температура " + String.valueOf(i + 1)) + " тревога");
                            spiner_itog.add(mSettings.getString(text_in_values[i], "Температура " + String.valueOf(i + 1)) + " норма");
                        } else {
                            spiner_itog.add(mSettings.getString(text_in_values[i], "Вход " + String.valueOf(i + 1)) + " " + mSettings.getString(in_values[2 * i], "Авария"));
                            spiner_itog.add(mSettings.getString(text_in_values[i], "Вход " + String.valueOf(i + 1)) + " " + mSettings.getString(in_values[2 * i + 1], "Норма"));
                        }
                        if (2 * i < 10) {
                            event_sms.add("Ev0" + String.valueOf(2 * i));
                            event_sms.add("Ev0" + String.valueOf(2 * i + 1));
                        } else {
                            event_sms.add("Ev" + String.valueOf(2 * i));
                            event_sms.add("Ev" + String.valueOf(2 * i + 1));
                        }
                    }
                }
                // Fixed events start at Ev10 here, after the ten codes of five inputs.
                for (int i = 0; i < sp_in_length; i++) {
                    spiner_itog.add(st_sp_const[i]);
                    event_sms.add("Ev" + String.valueOf(i + 10));
                }
                spiner_itog.add(st_sp_const[5]);
                event_sms.add("Ev19");
                add_if_dem();

                // Each temperature sensor in use adds four entries: alarm and normal as Ev15+2i
                // and Ev16+2i, then thermostat on and off as Ev20+2i and Ev21+2i. This is the same
                // numbering as events_map.
                if (i_tempr > 0) {
                    for (int i = 0; i < i_tempr; i++) {
                        if (mSettings.getBoolean("t" + String.valueOf(i + 1) + "_use", true)) {
                            spiner_itog.add(mSettings.getString(text_tempr_values[i], "Температура " + String.valueOf(i + 1)) + " тревога");
                            spiner_itog.add(mSettings.getString(text_tempr_values[i], "Температура " + String.valueOf(i + 1)) + " норма");
                            event_sms.add("Ev" + String.valueOf(2 * i + 15));
                            event_sms.add("Ev" + String.valueOf(2 * i + 16));
                            spiner_itog.add("Термостат " + mSettings.getString(text_tempr_values[i], "Температура " + String.valueOf(i + 1)) + " включение");
                            spiner_itog.add("Термостат " + mSettings.getString(text_tempr_values[i], "Температура " + String.valueOf(i + 1)) + " выключение");
                            event_sms.add("Ev" + String.valueOf(2 * i + 20));
                            event_sms.add("Ev" + String.valueOf(2 * i + 21));
                        }
                    }
                }
            }else{
                // Same as the path above, but every input is labeled as an input.
                for (int i = 0; i < i_in; i++){
                    if (mSettings.getBoolean("in"+String.valueOf(i+1)+"_use", true)) {
                        spiner_itog.add(mSettings.getString(text_in_values[i], "Вход " + String.valueOf(i + 1)) + " " + mSettings.getString(in_values[2*i], "Авария"));
                        spiner_itog.add(mSettings.getString(text_in_values[i], "Вход " + String.valueOf(i + 1)) + " " + mSettings.getString(in_values[2*i+1], "Норма"));
                        if(2*i<10){
                            event_sms.add("Ev0"+String.valueOf(2*i));
                            event_sms.add("Ev0"+String.valueOf(2*i+1));
                        }else{
                            event_sms.add("Ev"+String.valueOf(2*i));
                            event_sms.add("Ev"+String.valueOf(2*i+1));
                        }
                    }
                }
                for (int i = 0; i < sp_in_length; i++){
                    spiner_itog.add(st_sp_const [i]);
                    event_sms.add("Ev"+String.valueOf(i+10));
                }
                spiner_itog.add(st_sp_const [5]);
                event_sms.add("Ev19");
                add_if_dem();
                if(i_tempr>0){
                    for (int i = 0; i < i_tempr; i++) {
                        if (mSettings.getBoolean("t"+String.valueOf(i+1)+"_use", true)) {
                            spiner_itog.add(mSettings.getString(text_tempr_values[i],"Температура " + String.valueOf(i+1))+" тревога");
                            spiner_itog.add(mSettings.getString(text_tempr_values[i],"Температура " + String.valueOf(i+1))+" норма");
                            event_sms.add("Ev"+String.valueOf(2*i+15));
                            event_sms.add("Ev"+String.valueOf(2*i+16));
                            spiner_itog.add("Термостат " + mSettings.getString(text_tempr_values[i],"Температура " + String.valueOf(i+1))+" включение");
                            spiner_itog.add("Термостат " + mSettings.getString(text_tempr_values[i],"Температура " + String.valueOf(i+1))+" выключение");
                            event_sms.add("Ev"+String.valueOf(2*i+20));
                            event_sms.add("Ev"+String.valueOf(2*i+21));
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates relay row r_n and sends it. For timed positions the field must not be empty and is
     * normalized by parsing, so 007 becomes 7. Seconds and minutes must be 1 to 100 and hours 1 to
     * 18; positions 0 and 1 already hold their fixed codes. sms_scen runs only when both parts
     * pass and an event other than the prompt is selected. Otherwise a toast explains, and both
     * range toasts can appear together.
     */
    private void check_and_go(int r_n){
        int sp_on_int, sp_of_int;
        s_edit_on[r_n] = edit_on[r_n].getText().toString();
        s_edit_of[r_n] = edit_of[r_n].getText().toString();
        Boolean correct1 = false,correct2 = false;
        sp_on_int = sp_on[r_n].getSelectedItemPosition();
        sp_of_int = sp_of[r_n].getSelectedItemPosition();
        if(!(sp_on_int == 0 || sp_on_int == 1)) {
            if(s_edit_on[r_n].isEmpty()) {
                Toast.makeText(getBaseContext(),
                        "Задайте время включения", Toast.LENGTH_LONG).show();
                return;
            }
            s_edit_on[r_n] = String.valueOf(Integer.parseInt(s_edit_on[r_n]));
        }
        if(!(sp_of_int == 0 || sp_of_int == 1)) {
            if(s_edit_of[r_n].isEmpty()) {
                Toast.makeText(getBaseContext(),
                        "Задайте время выключения", Toast.LENGTH_LONG).show();
                return;
            }
            s_edit_of[r_n] = String.valueOf(Integer.parseInt(s_edit_of[r_n]));
        }

        if(sp_on_int ==2 || sp_on_int ==3){
            if((Integer.parseInt(s_edit_on[r_n])<=0 || Integer.parseInt(s_edit_on[r_n])>100)) {
                Toast.makeText(getBaseContext(),
                        "Задайте время включения в пределах от 1 до 100", Toast.LENGTH_LONG).show();
            }else {
                correct1 = true;
            }
        }else if(sp_on_int ==4){
            if((Integer.parseInt(s_edit_on[r_n])<=0 || Integer.parseInt(s_edit_on[r_n])>18)) {
                Toast.makeText(getBaseContext(),
                        "Задайте время включения в пределах от 1 до 18", Toast.LENGTH_LONG).show();
            }else {
                correct1 = true;
            }
        }else if(sp_on_int ==0 || sp_on_int ==1){
            correct1 = true;
        }
        if(sp_of_int ==2 || sp_of_int ==3){
            if((Integer.parseInt(s_edit_of[r_n])<=0 || Integer.parseInt(s_edit_of[r_n])>100)) {
                Toast.makeText(getBaseContext(),
                        "Задайте время выключения в пределах от 1 до 100", Toast.LENGTH_LONG).show();
            }else {
                correct2 = true;
            }
        }else if(sp_of_int ==4){
            if((Integer.parseInt(s_edit_of[r_n])<=0 || Integer.parseInt(s_edit_of[r_n])>18)) {
                Toast.makeText(getBaseContext(),
                        "Задайте время выключения в пределах от 1 до 18", Toast.LENGTH_LONG).show();
            }else {
                correct2 = true;
            }
        }else if(sp_of_int ==0 || sp_of_int ==1){
            correct2 = true;
        }
        if(correct1 && correct2) {
            if (sp_r[r_n].getSelectedItemPosition() > 0) {
                sms_scen(String.valueOf(r_n + 1), sp_r[r_n].getSelectedItemPosition(), sp_on_int, sp_of_int, s_edit_on[r_n], s_edit_of[r_n]);
            } else {
                Toast.makeText(getBaseContext(),
                        "Событие не задано", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens a dialog to change one stored reaction of zero-based relay s_r. It decodes the stored
     * codes back into spinner positions and numbers, the reverse of sms_scen. On code 105 gives
     * position 3 with 5, off code 255 gives position 0, and on code 254 ticks the invert box.
     */
    private void edit_event(String s_ev, String s_on, String s_of, int s_r){

        View view = LayoutInflater.from(context).inflate(R.layout.edit_events, null);
        TextView tv = view.findViewById(R.id.text_edit_events);
        Spinner sp_on = view.findViewById(R.id.spinner_on_edit_events);
        Spinner sp_of = view.findViewById(R.id.spinner_off_edit_events);
        EditText edit_on = view.findViewById(R.id.edit_on_edit_events);
        EditText edit_of = view.findViewById(R.id.edit_off_edit_events);
        CheckBox ch_invert = view.findViewById(R.id.ch_invert_edit_events);
        TextView text_of = view.findViewById(R.id.text_off_edit_events);
        TextView text_on = view.findViewById(R.id.text_on_edit_events);
        int of_from_int, on_from_int;
        String s_on_from_edit = "", s_of_from_edit = "";

        // Same invert logic as the per-relay rows, applied to the dialog's own controls.
        if (Arrays.asList(firmware_new_new).contains(prosh_letter)) {
            ch_invert.setVisibility(View.VISIBLE);
            ch_invert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        edit_on.setVisibility(View.GONE);
                        edit_on.setText("254");
                        edit_of.setVisibility(View.GONE);
                        edit_of.setText("255");
                        text_on.setVisibility(View.GONE);
                        text_of.setVisibility(View.GONE);
                        sp_on.setVisibility(View.GONE);
                        sp_of.setVisibility(View.GONE);
                        sp_on.setSelection(0);
                        sp_of.setSelection(0);
                    } else {
                        edit_on.setVisibility(View.INVISIBLE);
                        edit_on.setText("000");
                        edit_of.setVisibility(View.INVISIBLE);
                        edit_of.setText("255");
                        text_on.setVisibility(View.VISIBLE);
                        text_of.setVisibility(View.VISIBLE);
                        sp_on.setVisibility(View.VISIBLE);
                        sp_of.setVisibility(View.VISIBLE);
                        sp_on.setSelection(0);
                        sp_of.setSelection(0);
                    }
                }
            });
        }

        tv.setText("Редактирование реакции " + mSettings.getString(text_values[s_r], "Реле " + String.valueOf(s_r + 1)) + " на событие " + events_map(s_ev));

        // For timed codes the value kept for the field is the number without its hundreds offset.
        // For 0 and 255 the code itself is kept, so the listeners below can tell that it is not a
        // time.
        if (Integer.valueOf(s_on)>0 && Integer.valueOf(s_on) < 101) {
            s_on_from_edit = String.valueOf(Integer.valueOf(s_on));
            on_from_int = 2;
        } else if (Integer.valueOf(s_on) > 100 && Integer.valueOf(s_on) < 201) {
            s_on_from_edit = String.valueOf(Integer.valueOf(s_on) - 100);
            on_from_int = 3;
        } else if (Integer.valueOf(s_on) > 200 && Integer.valueOf(s_on) < 219) {
            s_on_from_edit = String.valueOf(Integer.valueOf(s_on) - 200);
            on_from_int = 4;
        } else if (Integer.valueOf(s_on) == 0) {
            s_on_from_edit = s_on;
            on_from_int = 0;
        } else if (Integer.valueOf(s_on) == 255) {
            s_on_from_edit = s_on;
            on_from_int = 1;
        } else if (Integer.valueOf(s_on) == 254) {
            ch_invert.setChecked(true);
            on_from_int = 0;
        } else{
            on_from_int = 0;
        }

        if (Integer.valueOf(s_of)>0 && Integer.valueOf(s_of) < 101) {
            s_of_from_edit = String.valueOf(Integer.valueOf(s_of));
            of_from_int = 2;
        } else if (Integer.valueOf(s_of) > 100 && Integer.valueOf(s_of) < 201) {
            s_of_from_edit = String.valueOf(Integer.valueOf(s_of) - 100);
            of_from_int = 3;
        } else if (Integer.valueOf(s_of) > 200 && Integer.valueOf(s_of) < 219) {
            s_of_from_edit = String.valueOf(Integer.valueOf(s_of) - 200);
            of_from_int = 4;
        } else if (Integer.valueOf(s_of) == 0) {
            s_of_from_edit = s_of;
            // Off positions are swapped against on: 0 selects at once (position 1) and 255 selects
            // never (position 0), following of_from.
            of_from_int = 1;
        } else if (Integer.valueOf(s_of) == 255) {
            s_of_from_edit = s_of;
            of_from_int = 0;
        } else{
            of_from_int = 0;
        }
        ArrayAdapter<String> adapter_on_from = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, on_from);
        adapter_on_from.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_on.setAdapter(adapter_on_from);
        sp_on.setSelection(on_from_int);

        ArrayAdapter<String> adapter_of_from = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, of_from);
        adapter_of_from.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_of.setAdapter(adapter_of_from);
        sp_of.setSelection(of_from_int);

        final String s_on_edit = s_on_from_edit;
        final String s_of_edit = s_of_from_edit;

        // On a timed choice the field shows the decoded number. When the stored code was a fixed
        // one (255 or 000), the field starts empty instead.
        sp_on.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    edit_on.setVisibility(View.INVISIBLE);
                    edit_on.setText("000");
                } else if (pos == 1) {
                    edit_on.setVisibility(View.INVISIBLE);
                    edit_on.setText("255");
                } else {
                    edit_on.setVisibility(View.VISIBLE);
                    if (s_on_edit.equals("255") || s_on_edit.equals("000")) {
                        edit_on.setText("");
                    } else edit_on.setText(s_on_edit);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        sp_of.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    edit_of.setVisibility(View.INVISIBLE);
                    edit_of.setText("255");
                } else if (pos == 1) {
                    edit_of.setVisibility(View.INVISIBLE);
                    edit_of.setText("000");
                } else {
                    edit_of.setVisibility(View.VISIBLE);
                    if (s_of_edit.equals("255") || s_of_edit.equals("000")) {
                        edit_of.setText("");
                    } else edit_of.setText(s_of_edit);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(view);
        alertDialog.setCancelable(false)
                .setPositiveButton("ЗАДАТЬ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){
                        // check_and_go reads only the activity's row arrays. So the dialog's four
                        // controls are swapped into slot s_r, and the relay spinner is moved to
                        // the event at index + 1 because of the prompt. After the call the row's
                        // own controls are put back.
                        EditText main_edit_on = settings_scen_new.this.edit_on[s_r];
                        EditText main_edit_of = settings_scen_new.this.edit_of[s_r];
                        Spinner main_sp_on = settings_scen_new.this.sp_on[s_r];
                        Spinner main_sp_of = settings_scen_new.this.sp_of[s_r];
                        settings_scen_new.this.edit_on[s_r]=edit_on;
                        settings_scen_new.this.edit_of[s_r]=edit_of;
                        settings_scen_new.this.sp_on[s_r]=sp_on;
                        settings_scen_new.this.sp_of[s_r]=sp_of;
                        sp_r[s_r].setSelection(get_event_sms_number(s_ev)+1);
                        check_and_go(s_r);
                        settings_scen_new.this.edit_on[s_r]=main_edit_on;
                        settings_scen_new.this.edit_of[s_r]=main_edit_of;
                        settings_scen_new.this.sp_on[s_r]=main_sp_on;
                        settings_scen_new.this.sp_of[s_r]=main_sp_of;
                    }
                })
                .setNegativeButton("ОТМЕНА",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alertDialog.create();

        alert.show();


    }

    /**
     * Small menu for a tapped reaction row, reusing a device menu layout with two items hidden.
     * s_r here is the one-based relay number from check_events_and_out.
     */
    private void delete_edit_events(String s_ev, String s_on, String s_of, int s_r){
        View view = LayoutInflater.from(context).inflate(R.layout.delete_or_move_device_new, null);

        TextView tv_head_du = (TextView) view.findViewById(R.id.tv_move_up);
        TextView tv_head_mu = (TextView) view.findViewById(R.id.tv_move_down);
        TextView tv_head_rd = (TextView) view.findViewById(R.id.tv_reset_device);
        TextView tv_head_dd = (TextView) view.findViewById(R.id.tv_delete_device);

        tv_head_du.setText("Редактировать событие");
        tv_head_mu.setVisibility(View.GONE);
        tv_head_dd.setText("Удалить событие");
        tv_head_rd.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        builder.setCancelable(true);

        // Создаем AlertDialog
        AlertDialog alertDialog = builder.create();
        // Отображаем диалоговое окно
        alertDialog.show();

        // Настраиваем обработчик нажатия для пунктов списка.
        View.OnClickListener oclBtnOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Delete sends 255 for both on and off. SMS_handler_scen treats that pair as
                    // removal and clears the stored flag.
                    case R.id.tv_delete_device:
                        sms_delete_event(String.valueOf(s_r),get_event_sms_number(s_ev),"255","255");
                        // Закрываем диалоговое окно
                        alertDialog.dismiss();
                        break;
                    // Edit converts back to the zero-based relay for r_number and edit_event.
                    case R.id.tv_move_up:
                        r_number = s_r-1;
                        edit_event(s_ev, s_on, s_of, s_r-1);
                        // Закрываем диалоговое окно
                        alertDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        // Присваиваем обработчик кнопкам окна
        tv_head_du.setOnClickListener(oclBtnOk);
        tv_head_dd.setOnClickListener(oclBtnOk);
    }

    TableLayout []table_cur_events;
    /**
     * The activity itself, kept final so that dialogs and listeners can use it as their context.
     */
    final Context context = this;

    /**
     * Rebuilds relay r's table from the preferences. For each of the 25 codes, key EvNNr<r> marks
     * a stored reaction, and the keys ending in on and of hold its codes with default 255. Ev03 on
     * relay 0, for instance, reads Ev03r0, Ev03r0on and Ev03r0of. Each stored reaction becomes a
     * tappable row; with none, a single message row is shown.
     */
    private void check_events_and_out(int r){

        // Cleared first so that repeated calls after each answer do not pile up rows.
        table_cur_events[r].removeAllViews();
        int number_ev = 0;

        for (int i = 0; i < 25; i++) {
            String event_det;
            if(i<10){
                event_det = "Ev0";
            }else {
                event_det = "Ev";
            }
            if(mSettings.getBoolean(event_det+i+"r"+r, false)) {
                number_ev = number_ev + 1;
                final String finalI_event = event_det+i; /* события */
                final String finalI_on = mSettings.getString(event_det+i+"r"+r+"on", "255");
                final String finalI_of = mSettings.getString(event_det+i+"r"+r+"of", "255");
                // Passed on as the one-based relay number; delete_edit_events and sms_delete_event
                // convert it back.
                final int finalI_rel = r+1;


                    TextView rel_text = new TextView(this);
                    RelativeLayout.LayoutParams textrel = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rel_text.setLayoutParams(textrel);
                    rel_text.setGravity(Gravity.CENTER);
                    rel_text.setText(get_event_name_time(finalI_event, finalI_on, finalI_of));
                    if(theme == R.style.DarkTheme) {
                        rel_text.setBackgroundResource(R.drawable.framestyle_main);
                    }else{
                        rel_text.setBackgroundResource(R.drawable.frame_main_light);
                    }
                    // Density is truncated to an int, so a density of 2.75 scales by 2. The row
                    // width is the display width minus 60 scaled units, which fits the 30-unit
                    // side margins below.
                    final int scale = (int) getApplicationContext().getResources().getDisplayMetrics().density;
                    rel_text.setWidth(getDisplayWidth()-60*scale);
                    TableRow tenT = new TableRow(this);
                    RelativeLayout.LayoutParams rellinlay = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    tenT.setLayoutParams(rellinlay);

                    TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();

                    tableRowParams.setMargins(30*(int) getApplicationContext().getResources().getDisplayMetrics().density,
                            5*(int) getApplicationContext().getResources().getDisplayMetrics().density,
                            30*(int) getApplicationContext().getResources().getDisplayMetrics().density,
                            5*(int) getApplicationContext().getResources().getDisplayMetrics().density);
                    tenT.addView(rel_text, tableRowParams);

                    // Touch drives the pressed background by hand. Lifting the finger restores it
                    // and opens the edit/delete menu. Returning true consumes every event, so the
                    // row gets the whole gesture.
                    tenT.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            switch (event.getAction()) {
                                // нажатие
                                case MotionEvent.ACTION_DOWN:
                                    if(theme == R.style.DarkTheme) {
                                        rel_text.setBackgroundResource(R.drawable.frame_click_dark);
                                    }else{
                                        rel_text.setBackgroundResource(R.drawable.frame_click);
                                    }
                                    break;
                                // отпускание
                                case MotionEvent.ACTION_UP:
                                    if(theme == R.style.DarkTheme) {
                                        rel_text.setBackgroundResource(R.drawable.framestyle_main);
                                    }else{
                                        rel_text.setBackgroundResource(R.drawable.frame_main_light);
                                    }
                                    delete_edit_events(finalI_event, finalI_on, finalI_of, finalI_rel);
                                    break;
                                // если убрали палец
                                case MotionEvent.ACTION_CANCEL:

                                    if(theme == R.style.DarkTheme) {
                                        rel_text.setBackgroundResource(R.drawable.framestyle_main);
                                    }else{
                                        rel_text.setBackgroundResource(R.drawable.frame_main_light);
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:

                                    if(theme == R.style.DarkTheme) {
                                        rel_text.setBackgroundResource(R.drawable.framestyle_main);
                                    }else{
                                        rel_text.setBackgroundResource(R.drawable.frame_main_light);
                                    }
                                    break;
                            }
                            return true;
                        }
                    });

                table_cur_events[r].addView(tenT);
            }
        }

        if(number_ev ==0) {

            TextView rel_text = new TextView(this);
            RelativeLayout.LayoutParams textrel = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rel_text.setLayoutParams(textrel);
            rel_text.setGravity(Gravity.CENTER);
            rel_text.setText("События отсутствуют");
            final int scale = (int) getApplicationContext().getResources().getDisplayMetrics().density;
            rel_text.setWidth(getDisplayWidth()-10*scale);
            TableRow tenT = new TableRow(this);
            ConstraintLayout.LayoutParams rellinlay = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            tenT.setLayoutParams(rellinlay);

            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();

            tableRowParams.setMargins(10*(int) getApplicationContext().getResources().getDisplayMetrics().density,
                    5*(int) getApplicationContext().getResources().getDisplayMetrics().density,
                    10*(int) getApplicationContext().getResources().getDisplayMetrics().density,
                    5*(int) getApplicationContext().getResources().getDisplayMetrics().density);
            tenT.addView(rel_text, tableRowParams);

            table_cur_events[r].addView(tenT);
        }
    }

    /**
     * Linear search for a code's index in event_sms. A code not in the list returns 0, the same as
     * the first entry.
     */
    private int get_event_sms_number(String event){
        int num=0;
        for(int e=0;e<event_sms.size();e++){
            if(event_sms.get(e).equals(event)) {
                return e;
            }
        }
        return num;
    }

    /**
     * Sends removal of one reaction. It first fills the shared pending state (event index,
     * zero-based relay, codes) that SMS_handler_scen reads, then shows progress. Ethernet devices
     * try HTTP: success writes the OK status, and failure shows the error and falls back by the
     * non-Ethernet rules. With needNotif the user is asked; otherwise the SMS goes out at once.
     * With SMS disabled, the no eth conn status just lets the poller close the dialog.
     */
    private void sms_delete_event(String num_r_sp, int position, String edit_on, String edit_of){
        event_sms_position = position;
        r_number = Integer.parseInt(num_r_sp) - 1;
        s_edit_on[r_number] = edit_on;
        s_edit_of[r_number] = edit_of;
        prog_bar(mSettings.getString(text_values[r_number],"Реле " + num_r_sp));
        if(deviceIsEth){
            // The callback arrives on the request's worker thread, so every UI and preference step
            // is posted with runOnUiThread.
            sendPostRequest(position, r_number, edit_on, edit_of, result -> {
                if (result) {
                    // Действия при успешном выполнении запроса
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor ed = mSettings.edit();
                        // OK with a fresh timestamp is what SMS_handler_scen waits for. It then
                        // stores s_edit_on and s_edit_of for this relay and event.
                        ed.putString("SMS_from_rele_sost_in", "OK");
                        ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                        ed.apply();
                    });
                } else {
                    // Действия при ошибке выполнения запроса
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                        if(needNotif) {
                            if (enableSms) {
                                smsNotif(position, num_r_sp, s_edit_on[r_number], s_edit_of[r_number], false);
                            } else {
                                SharedPreferences.Editor ed = mSettings.edit();
                                ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                ed.apply();
                            }
                        }else{
                            if (enableSms) {
                                smsScen(position, num_r_sp, s_edit_on[r_number], s_edit_of[r_number]);
                            } else {
                                SharedPreferences.Editor ed = mSettings.edit();
                                ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                ed.apply();
                            }
                        }
                    });
                }
            });
        }else{
            if(needNotif){
                if(enableSms) {
                    smsNotif(position, num_r_sp, edit_on, edit_of, false);
                }else{
                    SharedPreferences.Editor ed = mSettings.edit();
                    ed.putString("SMS_from_rele_sost_in", "no eth conn");
                    ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    ed.apply();
                }
            }else{
                if(enableSms){
                    smsScen(position, num_r_sp, edit_on, edit_of);
                }else{
                    SharedPreferences.Editor ed = mSettings.edit();
                    ed.putString("SMS_from_rele_sost_in", "no eth conn");
                    ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    ed.apply();
                }
            }
        }
    }

    /**
     * Encodes and sends one reaction. scen is the relay spinner position, so scen - 1 is the
     * event_sms index. Relay 1 with Ev20 or Ev21, and relay 2 with Ev22 or Ev23, are refused with
     * a toast saying those relays serve the thermostats by default. r_number must already be set
     * by the caller; routing then follows sms_delete_event.
     */
    private void sms_scen(String num_r_sp, int scen, int on, int of, String edit_on, String edit_of){
        event_sms_position = scen - 1;
        if(num_r_sp.equals("1") && (event_sms.get(event_sms_position).startsWith("Ev20")||event_sms.get(event_sms_position).startsWith("Ev21"))  ||
                num_r_sp.equals("2") && (event_sms.get(event_sms_position).startsWith("Ev22")||event_sms.get(event_sms_position).startsWith("Ev23"))) {
            Toast.makeText(getApplicationContext(), "Данное реле используется для термостата по умолчанию", Toast.LENGTH_LONG).show();
        }else{
            prog_bar(mSettings.getString(text_values[Integer.parseInt(num_r_sp)-1],"Реле " + String.valueOf(num_r_sp)));
            // Timed values become three-digit codes. Seconds are zero-padded (5 becomes 005, 100
            // stays 100), minutes add 100 (5 becomes 105, 100 becomes 200), and hours add 200 (5
            // becomes 205, 18 becomes 218). Positions 0 and 1 already hold 000 or 255.
            if (on==2) {
                if(Integer.valueOf(edit_on) < 10){
                    edit_on = "00" + edit_on;
                }else if (Integer.valueOf(edit_on) < 100){
                    edit_on = "0" + edit_on;
                }
            } else if (on==3) {
                if(Integer.valueOf(edit_on) < 10){
                    edit_on = "10" + edit_on;
                }else if (Integer.valueOf(edit_on) < 100){
                    edit_on = "1" + edit_on;
                }else {
                    edit_on = "200";
                }
            } else if (on==4){
                if(Integer.valueOf(edit_on) < 10){
                    edit_on = "20" + edit_on;
                }else {
                    edit_on = "2" + edit_on;
                }
            }
            // The encoded codes are kept so that the poller can save them and the failure fallback
            // can reuse them.
            s_edit_on[r_number] = edit_on;

            if (of==2) {
                if(Integer.valueOf(edit_of) < 10){
                    edit_of = "00" + edit_of;
                }else if (Integer.valueOf(edit_of) < 100){
                    edit_of = "0" + edit_of;
                }
            } else if (of==3) {
                if(Integer.valueOf(edit_of) < 10){
                    edit_of = "10" + edit_of;
                }else if (Integer.valueOf(edit_of) < 100){
                    edit_of = "1" + edit_of;
                }else {
                    edit_of = "200";
                }
            } else if (of==4) {
                if(Integer.valueOf(edit_of) < 10){
                    edit_of = "20" + edit_of;
                }else {
                    edit_of = "2" + edit_of;
                }
            }
            s_edit_of[r_number] = edit_of;
            if(deviceIsEth){
                sendPostRequest(event_sms_position, r_number, edit_on, edit_of, result -> {
                    if (result) {
                        // Действия при успешном выполнении запроса
                        runOnUiThread(() -> {
                            Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                            SharedPreferences.Editor ed = mSettings.edit();
                            ed.putString("SMS_from_rele_sost_in", "OK");
                            ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                            ed.apply();
                        });
                    } else {
                        // Действия при ошибке выполнения запроса
                        runOnUiThread(() -> {
                            Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                            if(needNotif) {
                                if (enableSms) {
                                    smsNotif(scen - 1, num_r_sp, s_edit_on[r_number], s_edit_of[r_number], false);
                                } else {
                                    SharedPreferences.Editor ed = mSettings.edit();
                                    ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                    ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                    ed.apply();
                                }
                            }else{
                                if (enableSms) {
                                    smsScen(scen - 1, num_r_sp, s_edit_on[r_number], s_edit_of[r_number]);
                                } else {
                                    SharedPreferences.Editor ed = mSettings.edit();
                                    ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                    ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                    ed.apply();
                                }
                            }
                        });
                    }
                });
            }else{
                if(needNotif){
                    if(enableSms) {
                        smsNotif(scen - 1, num_r_sp, edit_on, edit_of, false);
                    }else{
                        SharedPreferences.Editor ed = mSettings.edit();
                        ed.putString("SMS_from_rele_sost_in", "no eth conn");
                        ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                        ed.apply();
                    }
                }else{
                    if(enableSms){
                        smsScen(scen - 1, num_r_sp,edit_on, edit_of);
                    }else{
                        SharedPreferences.Editor ed = mSettings.edit();
                        ed.putString("SMS_from_rele_sost_in", "no eth conn");
                        ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                        ed.apply();
                    }
                }
            }
        }
    }

    /**
     * Asks whether to send an SMS after an HTTP failure, showing proverka with a connection-error
     * prefix unless sp_monitoring_type is 1. The meaning of scen depends on the caller: with zapr
     * it is a check spinner position, otherwise an event_sms index. Yes routes to the query,
     * SMS-setting or reaction sender. No writes no eth conn so that the poller closes the progress
     * dialog.
     */
    private void smsNotif(int scen, String num_r_sp, String edit_on, String edit_of, Boolean zapr){

        View view = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean, null);

        TextView tv_set = view.findViewById(R.id.tv_really);

        String s_edit_on1 = "";
        if (mSettings.getInt("sp_monitoring_type", 0) != 1){
            s_edit_on1 = "Ошибка соединения: ";
        }
        tv_set .setText(s_edit_on1+""+proverka+"\n" +
                "Отправить СМС? \n");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(view);
        alertDialog.setCancelable(false)
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which){
                                // A query needs a chosen event, since SMS has no read-all form.
                                // Position 0 is refused and the wait is ended.
                                if(zapr){
                                    if(scen == 0){
                                        Toast.makeText(context, "Для СМС запроса необходимо выбрать событие для проверки", Toast.LENGTH_LONG).show();
                                        SharedPreferences.Editor ed = mSettings.edit();
                                        ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                        ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                        ed.apply();
                                        dialog.cancel();
                                    }else{
                                        if(zapr_sms_for_all){
                                            sms_event(scen - 1);
                                            zapr_sms_for_all = false;
                                        } else {
                                            smsScenAll(scen);
                                        }
                                    }
                                } else if(it_s_sms_zadanie){
                                    sms_event(scen);
                                    zapr_sms_for_all = false;
                                } else {
                                    smsScen(scen,num_r_sp,edit_on,edit_of);
                                }
                            }
                        })
                .setNegativeButton("Нет",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor ed = mSettings.edit();
                                ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                ed.apply();
                                dialog.cancel();
                            }
                        }
                );
        alertDialog.create().show();
    }

    /**
     * Sends a reaction by SMS as the code, r, the one-based relay, =, the on code, a comma and the
     * off code, for example Ev03r2=105,255. Any exception, such as a missing SMS permission, only
     * shows a toast, and the progress wait then runs on until its timeout.
     */
    private void smsScen(int scen, String num_r_sp, String edit_on, String edit_of){
        String phone_rele = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsManagerSingleton = SmsManagerSingleton.getInstance(context);
        SmsManager sm = smsManagerSingleton.getSmsManager();
        try {
            sm.sendTextMessage(phone_rele, null, event_sms.get(scen)+"r"+num_r_sp+"="+edit_on+","+edit_of, smsManagerSingleton.sentPI, smsManagerSingleton.delivertPI);
            Toast.makeText(this, "SMS: " + event_sms.get(scen)+"r"+num_r_sp+"="+edit_on+","+edit_of, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads reactions. Ethernet devices fetch all events through phone_numbers.httpGetRequest on a
     * new thread. Success writes the eth all rasp status, which makes the poller redraw every
     * relay table, and with zapr_sms_for_all set it also opens the SMS-settings list. Other
     * devices query the selected event by SMS, following the same needNotif and enableSms rules as
     * sends.
     */
    private void sms_scen_all(int position){
        if(deviceIsEth){
            prog_bar("zaprhttp");
        }else {
            prog_bar("zapr");
        }
        if (deviceIsEth) {
            phone_numbers pn = new phone_numbers();
            new Thread(() -> pn.httpGetRequest(this, mSettings, success -> {
                if (success) {
                    runOnUiThread(() -> {
                        SharedPreferences.Editor ed = mSettings.edit();
                        ed.putString("SMS_from_rele_sost_in", "eth all rasp");
                        ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                        ed.apply();

                        if(zapr_sms_for_all){
                            smsEventHttp(position);
                        }});
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(context, pn.proverka, Toast.LENGTH_LONG).show();
                        if (needNotif) {
                            if (enableSms) {
                                smsNotif(position,"0","255","255", true);
                            }else{
                                SharedPreferences.Editor ed = mSettings.edit();
                                ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                ed.apply();
                            }
                        } else {
                            if (enableSms) {
                                // The SMS fallback needs an event, so position 0 ends the wait
                                // with no eth conn.
                                if (position == 0) {
                                    Toast.makeText(context, "Для СМС запроса необходимо выбрать час для проверки", Toast.LENGTH_LONG).show();
                                    SharedPreferences.Editor ed = mSettings.edit();
                                    ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                    ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                    ed.apply();
                                }else {
                                    if(zapr_sms_for_all){
                                        sms_event(position - 1);
                                        zapr_sms_for_all = false;
                                    }else{
                                        smsScenAll(position);
                                    }
                                }
                            }else{
                                SharedPreferences.Editor ed = mSettings.edit();
                                ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                ed.apply();
                            }
                        }
                    });
                }
            }) ).start();
        }else {
            if(needNotif){
                if(enableSms) {
                    smsNotif(position,"0","255","255",true);
                }else{
                    SharedPreferences.Editor ed = mSettings.edit();
                    ed.putString("SMS_from_rele_sost_in", "no eth conn");
                    ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    ed.apply();
                }
            }else{
                if(enableSms){
                    smsScenAll(position);
                }else{
                    SharedPreferences.Editor ed = mSettings.edit();
                    ed.putString("SMS_from_rele_sost_in", "no eth conn");
                    ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    ed.apply();
                }
            }
        }
    }

    /**
     * Queries one event for all relays by SMS as the code followed by a question mark, for example
     * Ev05?. position is a check spinner position, so event_sms_position becomes position - 1.
     * SMS_handler_scen later fills all four relays of that event from the reply.
     */
    private void smsScenAll(int position){
        event_sms_position = position-1;
        String phone_rele = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsManagerSingleton = SmsManagerSingleton.getInstance(context);
        SmsManager sm = smsManagerSingleton.getSmsManager();
        try {
            sm.sendTextMessage(phone_rele, null, event_sms.get(event_sms_position)+"?", smsManagerSingleton.sentPI, smsManagerSingleton.delivertPI);
            Toast.makeText(this, "SMS: " + event_sms.get(event_sms_position)+"?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Lists one checkbox per event for the device's SMS-on-event setting, pre-ticked from the
     * <code>_sendSms preference with default true. Codes whose third character is 2, which are
     * Ev20 to Ev24, get a checkbox, but it is not added to the table. Each click sends its own
     * request at once.
     */
    private void smsEventHttp(int position) {
        zapr_sms_for_all = false;
        View view = LayoutInflater.from(context).inflate(R.layout.selected_items, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        TextView tv_head_sel = (TextView) view.findViewById(R.id.tv_head_chekboxes);
        TableLayout table_chekb = view.findViewById(R.id.tl_chekboxes);
        tv_head_sel.setText("Отправка СМС на события");
        CheckBox [] ch_t = new CheckBox[event_sms.size()];
        table_chekb.removeAllViews();
        for (int i = 0; i < event_sms.size(); i++) {
            ch_t[i] = new CheckBox(context);
            Boolean chekbox_inter = mSettings.getBoolean(event_sms.get(i)+"_sendSms", true);
            ch_t[i].setChecked(chekbox_inter);
            if(event_sms.get(i).equals("Ev19")){
                ch_t[i].setText(events_map(event_sms.get(i))+ " (снятие трубки прибором)");
            }else {
                ch_t[i].setText(events_map(event_sms.get(i)));
            }
            if(event_sms.get(i).charAt(2) != '2'){
                table_chekb.addView(ch_t[i]);
            }
            int finalI = i;
            ch_t[i].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Marks the pending operation as an SMS setting, so sNormAv uses its n-format
                    // and the poller does not save a relay reaction.
                    it_s_sms_zadanie = true;
                    if (event_sms.get(finalI).equals("Ev19")) {
                        prog_bar("call");
                    } else {
                        prog_bar("sms");
                    }
                    int ch_c = 0;
                    if(ch_t[finalI].isChecked()){
                        ch_c = 1;
                    }
                    int finalCh_c = ch_c;
                    // The event index goes into the event slot, and 1 or 0 for the tick goes into
                    // the b_num slot of sendPostRequest.
                    sendPostRequest(finalI, ch_c, "0", "0", result -> {
                        if (result) {
                            runOnUiThread(() -> {
                            SharedPreferences.Editor ed = mSettings.edit();
                            ed.putString("SMS_from_rele_sost_in", "OK");
                            ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                            ed.apply();
                        });
                        } else {
                            runOnUiThread(() ->
                            {
                                Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                                // On failure the checkbox flips back to its state before the
                                // click, so a new tick (1) becomes unticked.
                                ch_t[finalI].setChecked(!(finalCh_c != 0));
                                if(needNotif){
                                    if(enableSms) {
                                        smsNotif(finalI,"0","0","0", false);
                                    }else{
                                        SharedPreferences.Editor ed = mSettings.edit();
                                        ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                        ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                        ed.apply();
                                    }
                                }else{
                                    if(enableSms){
                                        sms_event(finalI);
                                    }else{
                                        SharedPreferences.Editor ed = mSettings.edit();
                                        ed.putString("SMS_from_rele_sost_in", "no eth conn");
                                        ed.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                        ed.apply();
                                    }
                                }
                            });
                        }
                    });
                }});
        }
        // Exit only closes the dialog, because each change was already sent when clicked.
        builder.setCancelable(false)
                // Кнопка «Выход»
                .setNegativeButton("Выход",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                            }
                        }
                );
        AlertDialog alert = builder.create();
        // Отображаем информационное сообщение пользователю
        alert.show();
    }

    /**
     * Posts one setting to the device. The base URL comes from the stored ip and port, and Basic
     * auth from the stored login and password. getPage gives a line such as p32 m32=105&; the part
     * before the first space is the path and the rest is the body. For event Ev03 on relay index 1
     * with on 105 and off 255, this posts m32=105& to /p32. The callback runs on the worker
     * thread.
     */
    private void sendPostRequest(int num_r, int b_num, String edit_on, String edit_of, device_main.Callback callback) {
        String ip = mSettings.getString("device_ip1","192.168.0.200");
        String port = mSettings.getString("device_port_ip1","80");
        String login = mSettings.getString("device_login_ip1","admin");
        String password = mSettings.getString("device_pass_ip1","1234");

        String authString = login + ":" + password;
        String authHeader = "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);

        String generationIP = "http://" + ip + ":" + port + "/";

        new Thread(() -> {
            String line = getPage(num_r, b_num, edit_on, edit_of);

            String urlString = generationIP + substringBefore(' ', line);
            String postData = substringAfter (' ', line);
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            try {
                // proverka is reset on each attempt. An HTTP 200 counts as success and resets
                // connectNum; any other status is reported as failure without a retry.
                proverka = "";
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Authorization", authHeader);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setConnectTimeout(5000); // Таймаут соединения 5 секунд
                connection.setReadTimeout(10000); // Таймаут получения ответа 10 секунд
                connection.setRequestProperty("Content-Length", "" + Integer.toString(postData.getBytes().length));
                outputStream = connection.getOutputStream();
                outputStream.write(postData.getBytes("UTF-8"));
                connection.connect();
                int responseCode = connection.getResponseCode();
                boolean success = responseCode == HttpURLConnection.HTTP_OK;
                if (success) {
                    proverka = "Выполнено";
                    connectNum = 0;
                } else {
                    proverka = "Код ответа " + responseCode;
                }
                outputStream.close();
                callback.onComplete(success);
            } catch (SocketTimeoutException e) {
                proverka = "Соединение установлено, данные не получены";
                noConnect(num_r, b_num, edit_on, edit_of, callback);
            } catch (ConnectException e) {
                proverka = "IP доступен, не открыт порт";
                noConnect(num_r, b_num, edit_on, edit_of, callback);
            } catch (MalformedURLException e) {
                proverka = "Нет связи 3";
                noConnect(num_r, b_num, edit_on, edit_of, callback);
            } catch (IOException e) {
                if(!proverka.equals("Выполнено")) {
                    proverka = "IP недоступен";
                }
                noConnect(num_r, b_num, edit_on, edit_of, callback);
            } catch (Exception e) {
                proverka = e.toString();
                noConnect(num_r, b_num, edit_on, edit_of, callback);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }
    private void showSendResult(String responseCode, String responseMessage) {
        String message = responseCode + "\n" + responseMessage;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    /**
     * Retry counter shared by all requests. It is reset on success and when the limit is reached.
     */
    int connectNum = 0;
    /**
     * Retries a failed request on a new thread after threadSleeplTime milliseconds, until
     * connectNum equals the timesToConnect resource, then reports failure. With a limit of N, a
     * request is tried N+1 times in total.
     */
    private void noConnect(int num_r, int b_num, String edit_on, String edit_of, device_main.Callback callback) {
        if(connectNum == Integer.parseInt(getString(R.string.timesToConnect))){
            callback.onComplete(false);
            connectNum = 0;
        }else {
            connectNum ++;
            new Thread(() -> {
                try {
                    Thread.sleep(Integer.parseInt(getString(R.string.threadSleeplTime)));
                } catch (Exception e) {
                }
                sendPostRequest(num_r, b_num, edit_on, edit_of, callback);
            }).start();
        }
    }

    /**
     * Builds the body of a POST. In SMS-setting mode it is n0 or n1 from sNorma, then =0&bt or
     * =1&bt from act, so true and 1 give n0=1&bt. In reaction mode act is the relay index, and the
     * field numbers are o + 2*act and the next one, with o set to 30 when sNorma is false; act 2
     * with sNorma true gives m4 and m5. Two 255 codes send both fields empty; otherwise only the
     * codes other than 255 are sent.
     */
    private String sNormAv(boolean sNorma, int act, String ch_ch_on, String ch_ch_of) {
        String sOn = "";
        String sOf = "";
        if(it_s_sms_zadanie) {
            if (sNorma) {
                sOn = "n0";
            } else {
                sOn = "n1";
            }
            if (act == 0) {
                sOf = "=0&bt";
            } else {
                sOf = "=1&bt";
            }
        } else{
            int o = 0;
            if (!sNorma) {
                o = 30;
            }
            if (ch_ch_on.equals("255") && ch_ch_of.equals("255")) {
                sOn = "m" + String.valueOf(o + act * 2) + "=&";
                sOf = "m" + String.valueOf(o + act * 2 + 1) + "=&";
            } else {
                if (!ch_ch_on.equals("255")){
                    sOn = "m" + String.valueOf(o + act * 2) + "=" + ch_ch_on + "&";
                }
                if(!ch_ch_of.equals("255")){
                    sOf = "m" + String.valueOf(o + act * 2 + 1) + "=" + ch_ch_of + "&";
                }
            }
        }
        return sOn + sOf;
    }

    /**
     * Maps an event_sms index to the device page and mode. Paired events share a page, with the
     * first of each pair passing true and the second false, so Ev00 and Ev01 both use p31. Ev14,
     * Ev19 and Ev24 are single. A code outside the switch leaves an empty line, which posts an
     * empty body to the base URL.
     */
    private String getPage(int id, int act, String ch_ch_on, String ch_ch_of) {
        String line = "";
        String event_det = event_sms.get(id);
        switch (event_det) {
            case "Ev00":
                line = "p31 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev01":
                line = "p31 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev02":
                line = "p32 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev03":
                line = "p32 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev04":
                line = "p33 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev05":
                line = "p33 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev06":
                line = "p34 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev07":
                line = "p34 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev08":
                line = "p35 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev09":
                line = "p35 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev10":
                line = "p36 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev11":
                line = "p36 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev12":
                line = "p37 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev13":
                line = "p37 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev14":
                line = "p38 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev15":
                line = "p39 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev16":
                line = "p39 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev17":
                line = "p40 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev18":
                line = "p40 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev19":
                line = "p41 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev20":
                line = "p42 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev21":
                line = "p42 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev22":
                line = "p57 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev23":
                line = "p57 " + sNormAv(false, act, ch_ch_on, ch_ch_of);
                break;
            case "Ev24":
                line = "p58 " + sNormAv(true, act, ch_ch_on, ch_ch_of);
                break;

        }

        return line;
    }
    /**
     * Characters before the first Char, or the whole input when Char is absent.
     */
    private String substringBefore(char Char, String input){
        String before = "";
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == Char) {
                break;
            }
            before += input.charAt(i);
        }
        return before;
    }
    /**
     * Characters after the first Char, or an empty string when Char is absent.
     */
    private String substringAfter(char Char, String input){
        String after = "";
        boolean foundChar = false;
        for (int i = 0; i < input.length(); i++) {
            if (foundChar) {
                after += input.charAt(i); // Добавляем символы после первого вхождения
            } else if (input.charAt(i) == Char) {
                foundChar = true;
            }
        }
        return after;
        }

    /**
     * Sends an SMS-on-event or call-answer setting by SMS as the code, s= and 1 or 0, for example
     * Ev19s=0. It flags the operation as an SMS setting and starts the wait before sending.
     */
    private void sms_about_sms_sending(int sms_number_position, String chet){
        it_s_sms_zadanie = true;
        if (chet.equals("Ev19")) {
            prog_bar("call");
        } else {
            prog_bar("sms");
        }
        String phone_rele = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsManagerSingleton = SmsManagerSingleton.getInstance(context);
        SmsManager sm = smsManagerSingleton.getSmsManager();
        try {
            sm.sendTextMessage(phone_rele, null, chet+"s="+sms_number_position, smsManagerSingleton.sentPI, smsManagerSingleton.delivertPI);
            Toast.makeText(this, "SMS: " + chet+"s="+sms_number_position, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Asks yes or no for the event at event_sms index pos. Ev19 is worded as answering calls, and
     * any other event as sending SMS. Yes sends 1, No sends 0, and Cancel sends nothing.
     */
    private void sms_event(int pos){
            View view = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean, null);
            TextView tv_set = (TextView) view.findViewById(R.id.tv_really);
            tv_set.setTextSize(14f);
            if(event_sms.get(pos).equals("Ev19")) {
                tv_set.setText("Задание реакции устройства на входящий звонок от пользователя\n" +
                        "(по умолчанию устройство снимает трубку)\n\n" +
                        " Снимать трубку?");
            }else {
                tv_set.setText("Задание функции отправки СМС на событие\n" +
                        events_map(event_sms.get(pos))+"\n" +
                        "(по умолчанию отправка СМС включена)\n\n" +
                        "Включить отправку СМС?");
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setView(view);
            alertDialog.setCancelable(false)
                    .setPositiveButton("ДА", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which){
                                    sms_about_sms_sending(1,event_sms.get(pos));
                                }
                            })
                    //Кнопка «Отмена»
                    .setNeutralButton("Отмена",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton("НЕТ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    sms_about_sms_sending(0,event_sms.get(pos));
                                }
                            }
                    );
            alertDialog.create().show();
    }

    /**
     * Hides the settings entries and group1 of the shared menu on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_menu, menu);
        menu.findItem(R.id.menu_settings_dop).setVisible(false);
        menu.findItem(R.id.menu_settings_scen).setVisible(false);
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_settings_call).setVisible(false);
        menu.setGroupVisible(R.id.group1, false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The instruction item opens instr_tp with the device id. Home goes back to device_main with
     * the id and finishes this screen. The method always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_instr:
                Intent intent_tp = new Intent(this, instr_tp.class).putExtra("id", s_id);
                startActivity(intent_tp);
                break;
            case android.R.id.home:
                Intent intent = new Intent(this, device_main.class);
                intent.putExtra("id",s_id);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Back also returns to device_main with the device id and finishes this screen.
     */
    @Override
    protected void onMyBackPressed (){// обрабатываем нажатие кнопки "Назад"
        Intent intent = new Intent(this, device_main.class);
        intent.putExtra("id",s_id);
        startActivity(intent);
        finish();
    }

    /**
     * Runs the check on the UI thread each second. When SMS_handler_scen reports an answer, the
     * dialog closes and the view is refreshed: all relay tables after an all-events read,
     * otherwise the table of r_number. For an SMS setting, the flag is cleared instead of
     * redrawing. Both timers then stop.
     */
    private class MyTimerTask1 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if ((SMS_handler_scen())) {
                        hideDialog();
                        if(!itsAllEvents) {
                            if (!it_s_sms_zadanie) {
                                check_events_and_out(r_number);
                            } else {
                                it_s_sms_zadanie = false;
                            }
                        }else{
                            renewAllEvents();
                            itsAllEvents = false;
                        }
                        timer2.cancel();
                        timer1.cancel();
                    }
                }
            });
        }
    }

    /**
     * Set by SMS_handler_scen on the eth all rasp status so that MyTimerTask1 redraws every table.
     * It is cleared after that and on timeout.
     */
    Boolean itsAllEvents = false;

    /**
     * Checks the status preference. If an answer is there, it applies it and returns true;
     * otherwise it returns false and the polling goes on. Every handled status is cleared so that
     * it is not applied twice.
     */
    private boolean SMS_handler_scen(){

        String chet;
        char[] time_on = new char[3];
        char[] time_of = new char[3];

        SharedPreferences.Editor ed = mSettings.edit();
        long sms_date_in_scen = mSettings.getLong("date_time_sms_sost_in", 0);
        // A status whose timestamp is more than 60 seconds old is wiped and treated as no answer,
        // so an earlier result cannot end a new wait.
        if ((System.currentTimeMillis() - sms_date_in_scen) / 1000 > 60) {
            messageContent = "";
            ed.putString("SMS_from_rele_sost_in", messageContent);
            ed.apply();
        }
        else { messageContent = mSettings.getString("SMS_from_rele_sost_in", "");}
            // Confirmed reaction: the pending codes are stored for event_sms_position and
            // r_number. A pair of 255 codes clears the flag, so check_events_and_out drops the
            // row. Setting Ev03 on relay index 1 to 105 and 255 stores Ev03r1 true, Ev03r1on 105
            // and Ev03r1of 255.
            if(messageContent.equals("OK") && !it_s_sms_zadanie ) {
                if(s_edit_on[r_number].equals("255") && s_edit_of[r_number].equals("255")) {
                    ed.putBoolean(event_sms.get(event_sms_position)+"r" + r_number, false);
                    ed.putString(event_sms.get(event_sms_position)+"r" + r_number + "on", s_edit_on[r_number]);
                    ed.putString(event_sms.get(event_sms_position)+"r" + r_number + "of", s_edit_of[r_number]);
                    ed.apply();
                }else{
                    ed.putBoolean(event_sms.get(event_sms_position)+"r" + r_number, true);
                    ed.putString(event_sms.get(event_sms_position)+"r" + r_number + "on", s_edit_on[r_number]);
                    ed.putString(event_sms.get(event_sms_position)+"r" + r_number + "of", s_edit_of[r_number]);
                    ed.apply();
                }
                Toast.makeText(getApplicationContext(), mSettings.getString(text_values[r_number],"Реле "+String.valueOf(r_number+1))+" событие задано",Toast.LENGTH_LONG).show();
                ed.putString("SMS_from_rele_sost_in", "");
                ed.apply();
                return true;
            }else if(messageContent.equals("OK") && it_s_sms_zadanie){
                Toast.makeText(getApplicationContext(), "Настройка задана",Toast.LENGTH_LONG).show();
                ed.putString("SMS_from_rele_sost_in", "");
                ed.apply();
                return true;
            }else if(messageContent.equals("no eth conn")){
                ed.putString("SMS_from_rele_sost_in", "");
                ed.apply();
                return true;
            }else if(messageContent.equals("eth all rasp")){
                Toast.makeText(getApplicationContext(), "Выполнено",Toast.LENGTH_LONG).show();
                ed.putString("SMS_from_rele_sost_in", "");
                ed.apply();
                itsAllEvents = true;
                return true;
            }else if(messageContent.length() == 31 && messageContent.contains(";")){
                for (int rel_chit = 0; rel_chit < 4; rel_chit++) {
                    messageContent.getChars(rel_chit * 4, rel_chit * 4 + 3, time_on, 0);
                    messageContent.getChars(rel_chit * 4 + 16, rel_chit * 4 + 19, time_of, 0);
                    chet = new String(time_on);
                    if(chet.equals("255") && new String(time_of).equals("255")) {
                        ed.putBoolean(event_sms.get(event_sms_position)+"r" + rel_chit, false);
                        ed.putString(event_sms.get(event_sms_position)+"r" + rel_chit + "on", "255");
                        ed.putString(event_sms.get(event_sms_position)+"r" + rel_chit + "of", "255");
                        ed.apply();
                    }else{
                        ed.putBoolean(event_sms.get(event_sms_position)+"r" + rel_chit, true);
                        ed.putString(event_sms.get(event_sms_position)+"r" + rel_chit + "on", chet);
                        ed.putString(event_sms.get(event_sms_position)+"r" + rel_chit + "of", new String(time_of));
                        ed.apply();
                    }
                }
                Toast.makeText(getApplicationContext(), "Событие для всех реле проверено и отображено ниже", Toast.LENGTH_LONG).show();
                ed.putString("SMS_from_rele_sost_in", "");
                ed.apply();
                return true;
            }else
                return false;
    }

    /**
     * Shows the progress dialog with text m and starts timer_prog. Every second that timer
     * rewrites the text with the wait limit and the elapsed seconds padded to two digits, so 7
     * shows as 07. A dialog is shown only if none is already up, and if showing fails the field
     * stays null.
     */
    private void setDialog(String m) {
        time_current = System.currentTimeMillis();
        View view = LayoutInflater.from(context).inflate(R.layout.progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder( context);
        builder.setView(view);
        builder.setCancelable(false);
        final TextView T_mess = (TextView) view.findViewById(R.id.loading_msg);

        class MyTimerTask_progress extends TimerTask{
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String str = String.valueOf(Long.valueOf((System.currentTimeMillis() - time_current) / 1000));
                        if(str.length() == 1){str = "0"+str;}
                        T_mess.setText(m+"\nВремя ожидания до "+i_time_wait+" мин."+
                                "\nПрошло: "+str+" сек.");
                    }
                });
            }
        }

        timer_prog = new Timer();
        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog, 0,1000);

        if(alertDialog_mess == null) {
            try {
                alertDialog_mess = builder.show();
            } catch (Exception e) {
                alertDialog_mess = null;
            }
        }
    }
    /**
     * Stops the elapsed-time updates and closes the dialog. timer_prog must exist, which setDialog
     * ensures at the start of every wait.
     */
    private void hideDialog() {
        timer_prog.cancel();
        if(alertDialog_mess != null){
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }

    /**
     * Unregisters both receivers, ignoring the exception from a second unregister, and finishes
     * the activity, so leaving the screen ends it.
     */
    @Override
    protected void onStop() {
        try {
        unregisterReceiver(sendSms);
        unregisterReceiver(deliverySms);
        } catch (Exception ignored) {}
        super.onStop();
        finish();
    }

    /**
     * Timeout after i_time_wait minutes: clears both mode flags, stops polling, closes the dialog
     * and reports an error.
     */
    private class MyTimerTask2 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    itsAllEvents = false;
                    it_s_sms_zadanie = false;
                    timer1.cancel();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Произошла ошибка, попробуйте еще раз", Toast.LENGTH_LONG).show();
                    timer2.cancel();
                }
            });
        }
    }
    /**
     * Appends each string on its own line to event_sms.txt in a folder under the public Downloads
     * directory. On an IOException nothing more is written and the method returns normally.
     */
    private void saveEventSms(String[] strings) {
        String filename = "event_sms.txt";

        String folderName = "Wizgard";
        File dir1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);
        File strikeLog = new File(dir1.getPath(), filename);

        String dataString = "";
        for (String object : strings) {
            dataString = dataString + object + "\n";
        }

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(strikeLog, true);
            fileWriter.write(dataString);
        } catch (IOException e) {
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Same as saveEventSms, but appends to spiner_itog.txt in the same folder.
     */
    private void saveArray(String[] strings) {
        String filename = "spiner_itog.txt";

        String folderName = "Wizgard";
        File dir1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);
        File strikeLog = new File(dir1.getPath(), filename);

        String dataString = "";
        for (String object : strings) {
            dataString = dataString + object + "\n";
        }

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(strikeLog, true);
            fileWriter.write(dataString);
        } catch (IOException e) {
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
