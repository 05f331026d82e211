package ru.gardevik.gardevik_v2;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main device screen. Everything it shows is read from the SharedPreferences in mSettings.
 *
 * Status screen for one device. SMS_handler fills its widgets and SharedPreferences from the last
 * status text stored in preferences. Each parsed value is written both to a preference key and to
 * the view, and later reads take the preference as the reference.
 *
 * Activity for one device: sends commands over the network when deviceIsEth is set, otherwise by
 * SMS, and shows only the sensor, input and relay panels enabled in settings.
 *
 * Screen for one device, selected by the "id" extra. It shows relays, inputs, temperature sensors
 * and security state from that device's settings file and sends commands through sms_send.
 *
 * Device screen: commands go out through sms_send(code, 0), and timer_start shows the progress
 * text that is also kept in st_deistv.
 *
 * Screen for a controller that drives expansion blocks by SMS; each Block inner instance handles
 * one block's views, menu item and commands.
 *
 * Screen that builds one row per block from the saved settings. Switching between button pairs and
 * switches is decided by b_buttons_or_switches.
 */
@SuppressWarnings("deprecation")
public class device_main extends AppCompatActivityWithBack {

    /**
     * Permission request codes must stay distinct so each permission result can be matched to its
     * own request.
     */
    private static final int MY_PERMISSIONS_REQUEST_RECEIVE_SMS = 1;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 2;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 3;
    /**
     * Each java.util.Timer runs its tasks on its own background thread, so those tasks must not
     * touch views directly. A cancelled Timer cannot be scheduled again.
     */
    Timer timer_ohr1;
    Timer timer_ohr2;
    Timer timer_prog;
    String strDate;
    /**
     * A TimerTask can be scheduled only once, so a new instance is needed each time it is
     * restarted.
     */
    TimerTask   mTimerTask_ohr1,
                mTimerTask_ohr2,
                mTimerTask_prog;
    /**
     * One-shot time suffix for the next relay command; smsSendB appends it only while
     * rele_on_of_time is true, then clears both.
     */
    String s_time_for_rele;
    /**
     * These are boxed Longs and start as null, so unboxing one before it is assigned throws a
     * NullPointerException.
     */
    Long time_current, time_my;
    Long time_razn_progess_bar;
    Long time_timer;
    Boolean[] first_in_a, first_in_t;
    /**
     * Each *1 timer polls for a reply and each *2 timer is the timeout for the same request; both
     * must exist before either task runs, since each task cancels both.
     */
    Timer timer_rele1;
    Timer timer_rele2;
    TimerTask mTimerTask_rele1;
    TimerTask mTimerTask_rele2;
    TimerTask mTimerTask_rele2_all;
    private AlertDialog alertDialog_mess = null;
    Boolean[] b_in;
    /**
     * Requested relay states, applied to storage and switches only on confirmation.
     */
    Boolean[] b_sost_rele; //состояние каждого реле по вкл или выкл
    public static final String MY_THEME = "my_theme";
    /**
     * This is the system broadcast action for incoming SMS.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Whoever sends these broadcasts and whoever receives them must use the same action strings,
     * or no status arrives.
     */
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    private static final String ISNULL = "Entered, not all data";
    /**
     * These are boxed Booleans and start as null, so testing one in a condition before it is
     * assigned throws a NullPointerException.
     */
    Boolean
            b_s_m,
            b_only_one_device,
            deviceIsEth,
            b_avto_zap_start,
            /**
             * True shows each relay as an on/off button pair, false as a Switch. It is unboxed in
             * block_671_variables, so it must be set before any row is built.
             */
            b_buttons_or_switches,
            device_wo_tempr,
            b_chek_ohr_tt,
            b_ohr_en,
            b_chek_night_tt,
            its_night_command,
            b_ohr_sost,
            permissions;
    /**
     * Elements of a new Boolean[] are null, not false, until they are set.
     */
    Boolean[] block_online;
    Boolean[] block_exists;
    Boolean[] view_all_block;
    Boolean   b_theme, flag_sms;
    DBHelper dbHelper;
    /**
     * Relay index (0–5) of the last relay command sent by smsSendB; thermostat and query commands
     * leave it unchanged.
     */
    int     currentRele,
            i_s_m,
            i_in,
            prosh_version,
            sms_sended,
            sms_delivered;
    /**
     * Range 0–5, the same index as rele and rele_values. Each relay handler assigns it before
     * calling the rele_* helpers, so keep that order.
     */
    int     iRel,   //номер выбранного реле
            i_rel,
            i_tempr,
            i_temprk,
            i_time_wait, //время ожидания ответа (минут)
            t_cor,
            /**
             * 1-based number of the current block; block[currentBlock-1] is its entry.
             * Block number (1-based) of the last command, set by smsSendB and by the thermostat click
             * before termostat(4).
             * currentBlock is 1-based; currentRele and iRel are used as 0-based array indexes by the relay
             * timeout.
             */
            currentBlock,
            current_num,
            numberOfBlocks,
            kk;
    int j, k;  //номер текстового поля
    int     kolich_in,
            kolich_rele,
            smeshenie,
            theme;
    int numberOfBlocks_old;
    String[] s_t_gsm;
    Boolean[] in_is_t, in_is_a;
    // ---- блок ----
    /**
     * block[i] is filled when a text first reports block i+1. numberOfBlocks counts built rows,
     * and numberOfBlocks_old is the count last built into tableLayout_block.
     * 0-based array, indexed with the 1-based currentBlock minus one.
     */
    Block[] block;
    private static final int SWIPE_MIN_DISTANCE = 130;
    private static final int SWIPE_MAX_DISTANCE = 300;
    private static final int SWIPE_MIN_VELOCITY = 200;
    Button all[];
    Button[] button_r_on;
    Button[] button_r_of;
    Button s_on, s_of;
    ConstraintLayout[] cont;
    TableLayout tableLayout_block;
    FrameLayout term1_frame, term2_frame, term3_frame, term4_frame;
    EditText input_text, input_text_in_av, input_text_in_n, edit_t_termostat_ohr, edit_t_termostat_night,
            ed_night_begin, ed_night_end;
    Switch[] rele;
    TextView text_temp, text_v_b_c, timer_text_test, text_time_warn, text_privet,
            text_timer, text_permissions, tv_gist, Timer_text_test;
    TextView[] text;
    TextView[] text_zn;
    TextView[] text_C_t;
    TextView[] text_tempr_lim;
    EditText et_gisterez, et_termostat;
    Switch sw_ohr, sw_theme;
    ToggleButton t_b_ohr;
    Button but_call;
    TextView tw_device_time, sost_ohr, tv_Tt_on, tv_Tt_znach, tv_Tt_C,
            tv_Tt2_on, tv_Tt2_znach, tv_Tt2_C,
            tv_Tt3_on, tv_Tt3_znach, tv_Tt3_C,
            tv_Tt4_on, tv_Tt4_znach, tv_Tt4_C;
    CheckBox night_termostat_needed,
             ohr_termostat_needed;
    Button   zadat_gisterezis, chek_gisterezis;
    String[] s_t_names, a_types, s_in_names, s_in, st_lim;
    String  T_gsm, B_rele, st_deistv, V_rele, Ubat;
    String  s_t1_a_value, s_t2_a_value,
            s_t1, s_t2, s_t3,
            s_id, s_name,
            s_n_b, s_t_block,
            s_Tt, s_Ttg, s_Tt_n, s_n_e;
    String  date_time, localTime;
    String  messageContent, phone, name;
    Long sms_time;
    int termostat_number;
    Menu my_menu;
    private SharedPreferences mSettings, mIdtheme;
    ReceiverUpdater receiverUpdater;
    // Display colors
    /**
     * These two colours mark the hour and minute bands of the data age in timeFromLastData.
     */
    int salomon = Color.parseColor("#FA8072");
    int orange = Color.parseColor("#FFA500");
    int egreen = Color.parseColor("#9ACD32");
    int light_blue = Color.parseColor("#769cfe");

    private GestureDetectorCompat lSwipeDetector;
    /**
     * This receiver ignores the intent's contents, so any broadcast it is registered for triggers
     * SMS_handler. As an inner class it holds a reference to the activity.
     * Any broadcast delivered here triggers a full SMS_handler() pass. The intent is not read.
     */
    public final class MyReceiverData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SMS_handler();
        }
    }
    /**
     * This receiver also ignores the intent and only calls smsStatus on the enclosing activity.
     * Ignores the intent's contents and re-runs smsStatus(). A receiver registered without a
     * handler gets onReceive on the main thread, so views can be updated from there.
     */
    public final class MySmsStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            smsStatus();
        }
    }
    Timer timer;
    TimerTask mTimerTask;
    TextView text_synh;
    Button synh;

    Boolean need_see_sms_status = false;
    // SMS receivers
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();
    MyReceiverData needRenew = new MyReceiverData();
    MySmsStatus smsStat = new MySmsStatus();
    /**
     * Inside the anonymous listeners below, this is the listener, so they use this field whenever
     * the activity is needed as Context, as in new Intent(context, tempr_lim.class).
     */
    final Context context = this;
    Boolean flag_ohr = true;

    Boolean rele_on_of_time = false;
    /**
     * These three arrays hold one key per relay 1–4 at index 0–3.
     */
    String rele_time_values[] = {"rele_time1", "rele_time2", "rele_time3", "rele_time4"};
    String rele_on_time_last[] = {"rele_time1_last", "rele_time2_last","rele_time3_last", "rele_time4_last"};
    String rele_on_time_last_sp[] = {"rele_time1_last_sp", "rele_time2_last_sp"
            ,"rele_time3_last_sp", "rele_time4_last_sp"};
    /**
     * Two keys per input. Input i uses indexes 2(i-1) and 2(i-1)+1, so input 3 is "in3_zn_n" at 4
     * and "in3_zn_av" at 5.
     */
    String in_values[] = {"in1_zn_n", "in1_zn_av","in2_zn_n", "in2_zn_av","in3_zn_n", "in3_zn_av","in4_zn_n", "in4_zn_av"
            ,"in5_zn_n", "in5_zn_av","in6_zn_n", "in6_zn_av","in7_zn_n", "in7_zn_av"};
    String i_sp_in_ohr_values[] = {"i_sp_in1_ohr", "i_sp_in2_ohr","i_sp_in3_ohr", "i_sp_in4_ohr"
            ,"i_sp_in5_ohr", "i_sp_in6_ohr", "i_sp_in7_ohr"};
    /**
     * The first_in_*, in_is_* and s_t/s_a key arrays cover inputs 1–5 only, while in_values_bool,
     * in_b2_a_ed_values and b_sw_in_invert_values cover 7.
     */
    String first_in_t_values_bool[] = {"first_in1_t", "first_in2_t","first_in3_t", "first_in4_t", "first_in5_t"};
    String first_in_a_values_bool[] = {"first_in1_a", "first_in2_a","first_in3_a", "first_in4_a", "first_in5_a"};
    String in_is_t_values_bool[] = {"in1_is_t", "in2_is_t","in3_is_t", "in4_is_t", "in5_is_t"};
    /**
     * Index i maps to s_t(i+3), so index 0 is "s_t3". a_values below maps index i to s_a(i+1)
     * instead.
     */
    String t_values[] = {"s_t3", "s_t4","s_t5", "s_t6", "s_t7"};
    String in_is_a_values_bool[] = {"in1_is_a", "in2_is_a","in3_is_a", "in4_is_a", "in5_is_a"};
    String a_values[] = {"s_a1", "s_a2","s_a3", "s_a4", "s_a5"};
    String a_types_values[] = {"s_type_a1", "s_type_a2","s_type_a3", "s_type_a4", "s_type_a5"};
    Boolean wait_sms = false;
    String firmware_old[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H"
            , "I", "J", "K", "L", "M"};
    String firmware_new[] = {"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "Z1"};
    /**
     * Pairs by position with http_send. Both arrays hold 81 entries: index 1 is "1 on" here and
     * "p01 r1n" there, index 19 is "Tt=" and "p01 m4=", and index 53 is "TimeN" and "p81 k8 k9".
     * Insert or remove entries in both arrays at the same spot.
     */
    String sms_send[] = {"Data", "1 on", "2 on", "3 on", "4 on", "1 of", "2 of", "3 of", "4 of", "All on", "All of", "Ohr=1",
                     "Ohr=0", "Ohr=1m", "Ohr=0m", "Tk1", "Tk2", "Tk1?", "Tk2?", "Tt=", "Tt2=", "Tt3=", "Tt4=", "Ttg=",
                            "Ttg2=", "Ttg3=", "Ttg4=", "Tt?", "Tt2?", "Tt3?", "Tt4?", "Ttg?", "Ttg2?", "Ttg3?", "Ttg4?",
                            "Tt=of",  "Tt2=of", "Tt3=of",  "Tt4=of",  "B1r1 on",  "B1r2 on",  "B1r3 on",  "B1r4 on",  "B1r5 on",  "B1r6 on",
                            "B1r1 of",  "B1r2 of",  "B1r3 of",  "B1r4 of",  "B1r5 of",  "B1r6 of",  "Time?",  "TimeN?", "TimeN", "Fw",
                            "B2r1 on",  "B2r2 on",  "B2r3 on",  "B2r4 on",  "B2r5 on",  "B2r6 on",  "B2r1 of",  "B2r2 of",  "B2r3 of",  "B2r4 of",
                            "B2r5 of",  "B2r6 of", "S on",  "M on",  "S of",  "M of",  "Ttb=",  "Ttb2=",  "Ttgb=",  "Ttgb2=",
                            "Ttb?",  "Ttb2?",  "Ttgb?",  "Ttgb2?", "Ttb=of", "Ttb2=of"};

    String http_send_block[] = {"r1n", "r2n", "r3n", "r4n", "r5n", "r6n", "r1f", "r2f", "r3f", "r4f", "r5f", "r6f"
            , "m10=", "Ttgb=",
            "Ttb?", "Ttgb?", "m10="
    };
    /**
     * Keeps the same positions as sms_send. Entries equal to sms_send, such as "All on" at 9 or
     * "Fw" at 54, still take their slot so that later indexes line up.
     */
    String http_send[] = {"Data", "p01 r1n", "p01 r2n", "p01 r3n", "p01 r4n", "p01 r1f", "p01 r2f", "p01 r3f",
            "p01 r4f", "All on", "All of", "p03 oh1",
            "p03 oh0", "Ohr=1m", "Ohr=0m", "p81 k5", "p81 k6", "Tk1?", "Tk2?", "p01 m4=", "p01 m6="
            ,"p01 m10=",  "Tt4=", "p81 k16=", "p81 k17=",  "Ttg3=",  "Ttg4=",  "Tt?",  "Tt2?",  "Tt3?",  "Tt4?",
            "Ttg?",  "Ttg2?",  "Ttg3?",  "Ttg4?", "p01 m4=--", "p01 m6=--", "p01 m10=--",
            "Tt4=of",  "p07 r1n", "p07 r2n", "p07 r3n", "p07 r4n", "p07 r5n", "p07 r6n", "p07 r1f",
            "p07 r2f", "p07 r3f", "p07 r4f", "p07 r5f", "p07 r6f", "Time?", "TimeN?", "p81 k8 k9","Fw","p08 r1n", "p08 r2n", "p08 r3n", "p08 r4n", "p08 r5n", "p08 r6n", "p08 r1f",
            "p08 r2f", "p08 r3f", "p08 r4f", "p08 r5f", "p08 r6f","p01 r4n", "p01 r5n", "p01 r4f", "p01 r5f",
            "Ttb=",  "Ttb2=",  "Ttgb=",  "Ttgb2=",
            "Ttb?",  "Ttb2?",  "Ttgb?",  "Ttgb2?", "Ttb=of",  "Ttb2=of"

            };
    /**
     * t_rel1–t_rel6 sit at 7–12 and sw_ohr_main at 13, both here and in text_values_wo_tempr.
     * Input keys differ: t_in1 is at 2 here and 0 there, and t_in6 and t_in7 come last here.
     */
    String text_values[] = {"t_t1", "t_t2", "t_in1", "t_in2", "t_in3", "t_in4"  //настройка текстов в зависимости от кол-ва входов
            ,"t_in5","t_rel1","t_rel2","t_rel3","t_rel4","t_rel5","t_rel6","sw_ohr_main","t_in6","t_in7"

    };
    String text_values_wo_tempr[] = {"t_in1", "t_in2", "t_in3", "t_in4"
            ,"t_in5","t_in6","t_in7","t_rel1","t_rel2","t_rel3","t_rel4","t_rel5","t_rel6","sw_ohr_main"};
    /**
     * The four termostat arrays run in parallel with six slots: thermostats 1–4, then block and
     * block2. One index selects the T_termostat key, the night and ohr checkbox keys, and the
     * gisterezis key.
     */
    String text_values_termostat[] = {"T_termostat1", "T_termostat2", "T_termostat3"
            ,"T_termostat4","T_termostat_block","T_termostat_block2"};
    String text_values_termostat_n_chekbox[] = {"b_chek_night_tt1","b_chek_night_tt2","b_chek_night_tt3"
            ,"b_chek_night_tt4","b_chek_night_tt_block","b_chek_night_tt_block2"};

    String text_values_termostat_o_chekbox[] = {"b_chek_ohr_tt1","b_chek_ohr_tt2","b_chek_ohr_tt3"
            ,"b_chek_ohr_tt4","b_chek_ohr_tt_block","b_chek_ohr_tt_block2"};

    String text_values_gisterez[] = {"Termostat_gisterezis1","Termostat_gisterezis2","Termostat_gisterezis3"
            ,"Termostat_gisterezis4","Termostat_gisterezis_block","Termostat_gisterezis_block2"};
    String in_values_bool[] = {"in1_b", "in2_b", "in3_b", "in4_b","in5_b","in6_b","in7_b"};
    String in_b2_a_ed_values[] = {"in1_b2_a_ed", "in2_b2_a_ed", "in3_b2_a_ed", "in4_b2_a_ed","in5_b2_a_ed"
            ,"in6_b2_a_ed","in7_b2_a_ed"};
    String rele_values[] = {"sw_rel1", "sw_rel2", "sw_rel3", "sw_rel4", "sw_rel5", "sw_rel6"};
    /**
     * Low/high pairs per sensor. Sensor n uses 2(n-1) and 2n-1, so tlim4low is at 6 and tlim4hi at
     * 7.
     */
    String values_t_lim[] = {"tlim1low", "tlim1hi","tlim2low", "tlim2hi","tlim3low", "tlim3hi"
            ,"tlim4low", "tlim4hi","tlim5low", "tlim5hi","tlim6low", "tlim6hi","tlim7low", "tlim7hi"};
    String curCommand = "yes_eth_rel";
    String proverka = "";
    int connectNumGet = 0, connectNum = 0;
    Long[] i_sp_repeat = {0L, 300L, 600L, 1800L, 3600L, 7200L, 14400L, 28800L, 43200L, 86400L};
    String[] b_sw_in_invert_values = new String[]{"b_sw_in1_invert", "b_sw_in2_invert", "b_sw_in3_invert",
            "b_sw_in4_invert", "b_sw_in5_invert", "b_sw_in6_invert", "b_sw_in7_invert"};
    String sInsost = "";

    //долгое нажатие: переименование входов, реле и датчиков, коррекция температуры
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.in1:
                    // in_is_t must be filled before a long press can arrive. When input 1 is a
                    // temperature sensor, the long press opens correction 17 instead of renaming
                    // it.
                    if (!in_is_t[0]) {
                        // k is the zero-based input index read by my_names_in: in1 gives 0, and
                        // in7 gives 6.
                        k = 0;
                        my_names_in();
                    } else if (in_is_t[0]) {
                        tempr_corr(17);
                    } else if (in_is_a[0]) {
                        tempr_corr(17);
                    }
                    break;
                case R.id.in2:
                    // A renameable input only while not in pressure mode. In pressure mode the
                    // inner break is not reached, and the toast below runs instead.
                    if (!mSettings.getBoolean("in2_is_pressure", false)) {
                        k = 1;
                        my_names_in();
                        break;
                    }
                    Toast.makeText(getApplicationContext(),
                            "Значение давления не задается вручную", Toast.LENGTH_LONG).show();
                    break;
                case R.id.in3:
                    k = 2;
                    my_names_in();
                    break;
                case R.id.in4:
                    k = 3;
                    my_names_in();
                    break;
                case R.id.in5:
                    k = 4;
                    my_names_in();
                    break;
                case R.id.in6:
                    k = 5;
                    my_names_in();
                    break;
                case R.id.in7:
                    k = 6;
                    my_names_in();
                    break;
                case R.id.t_b_ohr:
                    silent_ohr();
                    break;
                case R.id.tempr1:
                    // An analog sensor gets no temperature correction. Its long press edits the
                    // stored value under s_t1_a_value, with "Bar" as the default text.
                    if (mSettings.getBoolean("t1_is_analog", false))
                        my_names("s_t1_a_value", "Bar");
                    else
                        tempr_corr(15);
                    break;
                case R.id.tempr2:
                    if (mSettings.getBoolean("t2_is_analog", false))
                        my_names("s_t2_a_value", "Bar");
                    else
                        tempr_corr(16);
                    break;
                case R.id.text_in1:
                    my_names("t_in1", "Вход 1");
                    break;
                case R.id.text_in2:
                    my_names("t_in2", "Вход 2");
                    break;
                case R.id.text_in3:
                    my_names("t_in3", "Вход 3");
                    break;
                case R.id.text_in4:
                    my_names("t_in4", "Вход 4");
                    break;
                case R.id.text_in5:
                    my_names("t_in5", "Вход 5");
                    break;
                case R.id.text_in6:
                    my_names("t_in6", "Вход 6");
                    break;
                case R.id.text_in7:
                    my_names("t_in7", "Вход 7");
                    break;
                case R.id.textrele1:
                    my_names("t_rel1", "Реле 1");
                    break;
                case R.id.textrele2:
                    my_names("t_rel2", "Реле 2");
                    break;
                case R.id.textrele3:
                    my_names("t_rel3", "Реле 3");
                    break;
                case R.id.textrele4:
                    my_names("t_rel4", "Реле 4");
                    break;
                case R.id.textrele5:
                    my_names("t_rel5", "Сирена");
                    break;
                case R.id.textrele6:
                    my_names("t_rel6", "Маяк");
                    break;
                case R.id.texttempr1:
                    my_names("t_t1", "Температура 1");
                    break;
                case R.id.texttempr2:
                    my_names("t_t2", "Температура 2");
                    break;
                default:
                    break;
            }
            // Returning true consumes the long press, so the view's click listener does not also
            // fire for the same touch.
            return true;
        }
    };

    //нажатие на датчики и рамки термостатов: открытие термостата или пределов температуры
    private View.OnClickListener ClickTempr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.in1:
                    // Inputs 1 and 2 open thermostats 2 and 3, the same ones opened by term3_frame
                    // and term4_frame.
                    termostat(2);
                    break;
                case R.id.in2:
                    termostat(3);
                    break;
                case R.id.tempr1:
                case R.id.texttempr1:
                    // For an analog sensor the tap does nothing here, while term1_frame and
                    // text_C_t1 still open termostat(0) unconditionally.
                    if (!mSettings.getBoolean("t1_is_analog", false))
                        termostat(0);
                    break;
                case R.id.tempr2:
                case R.id.texttempr2:
                    if (!mSettings.getBoolean("t2_is_analog", false))
                        termostat(1);
                    break;
                case R.id.term1_frame:
                case R.id.text_C_t1:
                    termostat(0);
                    break;
                case R.id.term2_frame:
                case R.id.text_C_t2:
                    termostat(1);
                    break;
                case R.id.term3_frame:
                    termostat(2);
                    break;
                case R.id.term4_frame:
                    termostat(3);
                    break;
                case R.id.text_lim_in1:
                case R.id.text_lim_in1_hi:
                case R.id.text_lim_in2:
                case R.id.text_lim_in2_hi:
                case R.id.text_lim_in3:
                case R.id.text_lim_in3_hi:
                case R.id.text_lim_in4:
                case R.id.text_lim_in4_hi:
                case R.id.text_lim_in5:
                case R.id.text_lim_in5_hi:
                case R.id.text_lim_t1:
                case R.id.text_lim_t1_hi:
                case R.id.text_lim_t2:
                case R.id.text_lim_t2_hi:
                    // All limit labels open the same screen with s_id as the "id" extra, so s_id
                    // should be set before these labels can be tapped.
                    Intent intent = new Intent(context, tempr_lim.class);
                    intent.putExtra("id", s_id);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    //кнопки включения/отключения реле
    private View.OnClickListener clickRele_buttons = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor = mSettings.edit();
            switch (view.getId()) {
                case R.id.button_r1_of:
                    iRel = 0;
                    rele_buttons("of");
                    break;
                case R.id.button_r1_on:
                    iRel = 0;
                    rele_buttons("on");
                    break;
                case R.id.button_r2_of:
                    iRel = 1;
                    rele_buttons("of");
                    break;
                case R.id.button_r2_on:
                    iRel = 1;
                    rele_buttons("on");
                    break;
                case R.id.button_r3_of:
                    iRel = 2;
                    rele_buttons("of");
                    break;
                case R.id.button_r3_on:
                    iRel = 2;
                    rele_buttons("on");
                    break;
                case R.id.button_r4_of:
                    iRel = 3;
                    rele_buttons("of");
                    break;
                case R.id.button_r4_on:
                    iRel = 3;
                    rele_buttons("on");
                    break;
                case R.id.button_r5_of:
                    // Relays 5 and 6 raise its_s_m_command before the command is built. apply()
                    // updates the in-memory preferences at once and writes to disk later, so any
                    // read in rele_buttons already sees the flag.
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 4;
                    rele_buttons("of");
                    break;
                case R.id.button_r5_on:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 4;
                    rele_buttons("on");
                    break;
                case R.id.button_r6_of:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 5;
                    rele_buttons("of");
                    break;
                case R.id.button_r6_on:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 5;
                    rele_buttons("on");
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickRele = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mSettings.edit();
            view.getId();
        }
    };

    //переключатели реле
    private View.OnClickListener clickRele_sw = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor = mSettings.edit();
            switch (view.getId()) {
                case R.id.switch1:
                    iRel = 0;
                    // The switch has already toggled when onClick runs, so isChecked() is the
                    // newly requested state.
                    rele_switches(rele[0].isChecked());
                    break;
                case R.id.switch2:
                    iRel = 1;
                    rele_switches(rele[1].isChecked());
                    break;
                case R.id.switch3:
                    iRel = 2;
                    rele_switches(rele[2].isChecked());
                    break;
                case R.id.switch4:
                    iRel = 3;
                    rele_switches(rele[3].isChecked());
                    break;
                case R.id.switch5:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 4;
                    rele_switches(rele[4].isChecked());
                    break;
                case R.id.switch6:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 5;
                    rele_switches(rele[5].isChecked());
                    break;
                default:
                    break;
            }
        }
    };

    //долгое нажатие на кнопки и переключатели реле
    View.OnLongClickListener rele_long_listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            String s = "on";
            switch (view.getId()) {
                case R.id.button_r1_of:
                    iRel = 0;
                    rele_buttons_long_click(0, "of");
                    break;
                case R.id.button_r1_on:
                    iRel = 0;
                    rele_buttons_long_click(0, "on");
                    break;
                case R.id.button_r2_of:
                    iRel = 1;
                    rele_buttons_long_click(1, "of");
                    break;
                case R.id.button_r2_on:
                    iRel = 1;
                    rele_buttons_long_click(1, "on");
                    break;
                case R.id.button_r3_of:
                    iRel = 2;
                    rele_buttons_long_click(2, "of");
                    break;
                case R.id.button_r3_on:
                    iRel = 2;
                    rele_buttons_long_click(2, "on");
                    break;
                case R.id.button_r4_of:
                    iRel = 3;
                    rele_buttons_long_click(3, "of");
                    break;
                case R.id.button_r4_on:
                    iRel = 3;
                    rele_buttons_long_click(3, "on");
                    break;
                case R.id.switch1:
                    iRel = 0;
                    // The direction is the opposite of the last stored state in rele_values. With
                    // nothing stored, the default false gives "on".
                    rele_buttons_long_click(0, mSettings.getBoolean(rele_values[0], false) ? "of" : s);
                    break;
                case R.id.switch2:
                    iRel = 1;
                    rele_buttons_long_click(1, mSettings.getBoolean(rele_values[1], false) ? "of" : s);
                    break;
                case R.id.switch3:
                    iRel = 2;
                    rele_buttons_long_click(2, mSettings.getBoolean(rele_values[2], false) ? "of" : s);
                    break;
                case R.id.switch4:
                    iRel = 3;
                    rele_buttons_long_click(3, mSettings.getBoolean(rele_values[3], false) ? "of" : s);
                    break;
                case R.id.switch5:
                    iRel = 4;
                    // Relays 5 and 6 go through rele_long_click, which takes no direction.
                    rele_long_click(4);
                    break;
                case R.id.switch6:
                    iRel = 5;
                    rele_long_click(5);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Without CALL_PHONE this only asks for the permissions (request code 1) and places no call.
     * The number comes from "phone_rele", defaulting to "+7".
     */
    public void phone_call(){
        phone = mSettings.getString("phone_rele","+7");
        if (ContextCompat.checkSelfPermission(device_main.this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone, null)));

        }else {
            ActivityCompat.requestPermissions(device_main.this, new String[]
                    {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, 1);//permissions
        }
    }
    /**
     * Keeps only the first three characters when the value ends with a dot, e.g. "1.5." becomes
     * "1.5". Such values must be at least three characters long or substring throws.
     */
    public String dot_delete(String s_days){
        if (s_days.endsWith("."))
            return s_days.substring(0,3);
        else return s_days;
    }

    /**
     * Drops every row and rebuilds blocks 0..numberOfBlocks-1, so block must hold at least
     * numberOfBlocks entries.
     */
    public void blocksRecreate(){
        tableLayout_block.removeAllViews();
        for(int i=0; i < numberOfBlocks; i++){
            block[i] = new Block(i);
            tableLayout_block.addView(block[i].row_tempr());
        }
    }
    /**
     * Preference keys use the 1-based block number, so block[0] reads keys ending in "1". block[i]
     * must already exist (see blocksRecreate).
     */
    public void blockInfo(int i) {
        int n = i + 1;//номер блока
        String T_termostat_block = mSettings.getString("T_termostat_block" + n, "of");
        String Termostat_gisterezis_block = mSettings.getString("Termostat_gisterezis_block" + n, "1");
        String T_termostat_blockn = mSettings.getString("T_termostat_block" + n + "n", "--");
        String T_termostat_blocko = mSettings.getString("T_termostat_block" + n + "o", "--");
        block_exists[i] = mSettings.getBoolean("block_671_exists" + n, false);
        block_online[i] = mSettings.getBoolean("block_671_online" + n, true);
        view_all_block[i] = mSettings.getBoolean("view_all_block" + n, true);

        // Full view needs exists, online and expanded together. Otherwise the order is: minimized
        // if online, offline, or gone if not added. A block with no stored online flag counts as
        // online.
        if (block_exists[i] && block_online[i] && view_all_block[i]) {
            block[i].block_671();
            block[i].block_frame.setBackground(getResources().getDrawable(R.drawable.frame_termostat));
            if (block[i].i_tempr_block > 0) {//i_tempr_block == 0 не выводим темп
                block[i].text_zn_block[0].setText(mSettings.getString("s_t_block" + n, "--"));//text_zn_block
                Boolean norma_t1_block = mSettings.getBoolean("norma_t1_block" + n, true);
                if (!norma_t1_block) {
                    block[i].text_zn_block[0].setTextColor(Color.RED);
                    block[i].text_C_block.setTextColor(Color.RED);//////red
                }
            }
            if (!T_termostat_block.equals("of") && !T_termostat_block.equals("--") && block[i].i_tempr_block != 0) {
                showTermosat(block[i].tv_Tt_on_block, block[i].tv_Tt_znach_block, block[i].tv_Tt_C_block, T_termostat_blockn, T_termostat_block, Termostat_gisterezis_block, block[i].term_frame_block, block[i].tv_Tt_on_block.getId(), block[i].text_block[1], 5, T_termostat_blocko, false);//тнастрока
            } else if (T_termostat_block.equals("of") && T_termostat_block.equals("--") || block[i].i_tempr_block == 0 || T_termostat_blocko.equals("--")) {
                dontShowTermostat(block[i].tv_Tt_on_block, block[i].tv_Tt_znach_block, block[i].tv_Tt_C_block, block[i].term_frame_block, block[i].text_block[0].getId(), block[i].text_block[2].getId(), block[i].text_block[1], 5);
            } else {
                // Reached only when the main setpoint is "of" or "--", the block has a temperature
                // and the guard setpoint is set, so only the guard value is shown.
                showTermosat(block[i].tv_Tt_on_block, block[i].tv_Tt_znach_block, block[i].tv_Tt_C_block,T_termostat_blockn, T_termostat_block ,Termostat_gisterezis_block, block[i].term_frame_block,block[i].tv_Tt_on_block.getId(),block[i].text_block[1],5,T_termostat_blocko,true);//тнастрока
            }

            //входа
            for (int i_r_in_b = 0; i_r_in_b < 7; i_r_in_b++) {
                // Each of the 7 inputs owns two names, normal at 2*k and alarm at 2*k+1. Its text
                // sits at k+1 because slot 0 holds the temperature. Example: input 3 uses names 6
                // and 7 and text 4.
                block[i].in_b1_is_t[i_r_in_b] = mSettings.getBoolean(block[i].in_b1_is_t_values_bool[i_r_in_b] + n, false);
                block[i].in_b1_is_a[i_r_in_b] = mSettings.getBoolean(block[i].in_b1_is_a_values_bool[i_r_in_b] + n, false);

                // Inputs flagged as temperature are skipped. Inputs flagged as analog show a value
                // with its unit instead of a state name.
                if (!block[i].in_b1_is_t[i_r_in_b])//не показываем температуру
                    if (!block[i].in_b1_is_a[i_r_in_b]) {
                        // A stored 0 marks the input as switched off. A missing key counts as
                        // enabled.
                        int i_sp_in_ohr = mSettings.getInt(block[i].i_sp_in_ohr_values[i_r_in_b] + n, 1);
                        if (i_sp_in_ohr != 0) {
                            block[i].s_in_names_block[i_r_in_b * 2] = mSettings.getString(block[i].in_values_block[i_r_in_b * 2] + n, "Норма");
                            block[i].s_in_names_block[i_r_in_b * 2 + 1] = mSettings.getString(block[i].in_values_block[i_r_in_b * 2 + 1] + n, "Авария");
                            block[i].b_in_block[i_r_in_b] = mSettings.getBoolean(block[i].in_values_bool_block[i_r_in_b] + n, false);

                            if (block[i].b_in_block[i_r_in_b]) {
                                block[i].text_zn_block[i_r_in_b + 1].setTextColor(Color.GREEN);
                                block[i].text_zn_block[i_r_in_b + 1].setText(block[i].s_in_names_block[i_r_in_b * 2]);
                            } else {
                                block[i].text_zn_block[i_r_in_b + 1].setTextColor(Color.RED);
                                block[i].text_zn_block[i_r_in_b + 1].setText(block[i].s_in_names_block[i_r_in_b * 2 + 1]);
                            }
                        } else {
                            block[i].text_zn_block[i_r_in_b + 1].setTextColor(Color.GRAY);////
                            block[i].text_zn_block[i_r_in_b + 1].setText("Выключен");
                        }
                    } else {
                        // Unlike digital inputs, an analog input with no stored flag counts as
                        // normal, so it is not drawn red.
                        block[i].b_in_block[i_r_in_b] = mSettings.getBoolean(block[i].in_values_bool_block[i_r_in_b] + n, true);
                        block[i].text_zn_block[i_r_in_b + 1].setText(dot_delete(mSettings.getString(block[i].in_b1_a_values[i_r_in_b] + n, "--")) + "  " + mSettings.getString(block[i].in_b1_a_ed_values[i_r_in_b] + n, "Bar"));
                        if (!block[i].b_in_block[i_r_in_b])
                            block[i].text_zn_block[i_r_in_b + 1].setTextColor(Color.RED);//////red
                    }//if не показываем параметр1 или параметр2
            }

            // Relay views are left as they are while alertDialog_mess is set.
            if (alertDialog_mess == null) {//если не работает диалоговое окно
                //рисуем реле
                if (b_buttons_or_switches) {
                    // Six relays, each drawn as an on/off button pair. Exactly one of the pair is
                    // pressed and gets the accent colour of the current theme.
                    for (int i_r_in_b = 0; i_r_in_b < 6; i_r_in_b++) {
                        if (mSettings.getBoolean(block[i].rele_values_block[i_r_in_b] + n, false)) {
                            block[i].button_r_on_block[i_r_in_b].setPressed(true);
                            block[i].button_r_on_block[i_r_in_b].setText("Включено");
                            if (theme == R.style.DarkTheme)
                                block[i].button_r_on_block[i_r_in_b].setTextColor(getResources().getColor(R.color.accent));
                            else
                                block[i].button_r_on_block[i_r_in_b].setTextColor(getResources().getColor(R.color.colorAccent));

                            block[i].button_r_of_block[i_r_in_b].setPressed(false);
                            block[i].button_r_of_block[i_r_in_b].setText("Выключить");
                            if (theme == R.style.DarkTheme)
                                block[i].button_r_of_block[i_r_in_b].setTextColor(getResources().getColor(R.color.primary_light));
                            else
                                block[i].button_r_of_block[i_r_in_b].setTextColor(getResources().getColor(R.color.dark_grey));

                        } else {
                            block[i].button_r_on_block[i_r_in_b].setPressed(false);
                            block[i].button_r_on_block[i_r_in_b].setText("Включить");
                            if (theme == R.style.DarkTheme)
                                block[i].button_r_on_block[i_r_in_b].setTextColor(getResources().getColor(R.color.primary_light));
                            else
                                block[i].button_r_on_block[i_r_in_b].setTextColor(getResources().getColor(R.color.dark_grey));

                            block[i].button_r_of_block[i_r_in_b].setPressed(true);
                            block[i].button_r_of_block[i_r_in_b].setText("Выключено");
                            if (theme == R.style.DarkTheme)
                                block[i].button_r_of_block[i_r_in_b].setTextColor(getResources().getColor(R.color.accent));
                            else
                                block[i].button_r_of_block[i_r_in_b].setTextColor(getResources().getColor(R.color.colorAccent));
                        }
                    }
                }else{//switches
                    for (int i_r_in_b = 0; i_r_in_b < 6; i_r_in_b++) {
                        block[i].rele_block[i_r_in_b].setChecked(mSettings.getBoolean(block[i].rele_values_block[i_r_in_b] + n, false));
                    }
                }

            }//alert
        } else if(block_exists[i]&&!view_all_block[i]&&block_online[i]) {
            block[i].block_671_minimized();
        }else if(block_exists[i] && !block_online[i]) { //блок не онлайн
            block[i].block_671_offline();
        }else{// блок не добавлен
            block[i].block_671_gone();
        }
    }

    /**
     * Codes: 0 means no status, 1 means success, 2 means failure. The delivery check runs after
     * the send check, so a delivery status overwrites the "sent" text.
     */
    public void smsStatus(){
        sms_sended = mSettings.getInt("SMS_sended",0); //1 отправилось //2 не отправилось
        sms_delivered = mSettings.getInt("SMS_delivered",0);//1 доставлено //2 не доставлено
        if (sms_sended == 0 && sms_delivered == 0|| !need_see_sms_status) {//нет статусов
            synh.setText("Запросить состояние");///////// нет статуса
        }else if (sms_sended == 1 && sms_delivered == 0 && need_see_sms_status) {//СМС отправлено
            synh.setText("СМС отправлено");
        }else if (sms_sended == 2 && need_see_sms_status)  {//СМС не отправлено
            synh.setText("СМС не отправлено");
            // Failure clears need_see_sms_status, so later calls fall back to "Запросить
            // состояние" until it is set again.
            need_see_sms_status = false;
        }
        if (sms_delivered == 1 && need_see_sms_status){//СМС доставлено
            synh.setText("СМС доставлено");
        }else if (sms_delivered == 2 && need_see_sms_status) {//СМС не доставлено
            synh.setText("СМС не доставлено");
            need_see_sms_status = false;
        }
    }

    /**
     * The range shown is setpoint .. setpoint + hysteresis, e.g. "20" and "2" give "20 .. 22".
     * Setpoints and hysteresis must parse as integers. Only s_tempr and the guard value may be
     * "--".
     */
    private void showTermosat(TextView tv_Tt_on, TextView tv_Tt_znach, TextView tv_Tt_C, String s_tempr, String T_termostat, String Termostat_gisterezis,FrameLayout term_frame, int id_anchor, TextView text_nazv,int i, String Termostat_gisterezis_ohr, Boolean if_ohr) {
        tv_Tt_on.setVisibility(View.VISIBLE);//показать термостат
        String Tt_type_ed=" \u00b0\u0421";
        // Above 2, i picks a_types[i-3]; type "H" switches the unit from °C to %.
        if (i>2){
            if (a_types[i - 3].equals("H")) {
                tv_Tt3_on.setText("Регулятор RH (in"+ String.valueOf(i-2)+")");
                Tt_type_ed = " %";
            }
        }
        String s_i = i+" ";
        int anhor_l_sinhr=R.id.text_sinhr, shag = 10;
        // i above 4 is the block form: no number in the label, aligned to block[i-5].
        if (i>4){
            s_i = "";
            anhor_l_sinhr = block[i-5].text_block[2].getId();
        }


        tv_Tt_znach.setVisibility(View.GONE);
        tv_Tt_C.setVisibility(View.GONE);

        if (if_ohr){
                tv_Tt_on.setText("Термостат "+s_i+"на охране: " +  Termostat_gisterezis_ohr  + " " +Tt_type_ed);
        }else{
            int int_T_termostat = Integer.parseInt(space_off(T_termostat));
            int int_Termostat_gisterezis = Integer.parseInt(space_off(Termostat_gisterezis));
            String str_value = "";
            // A current reading of "--" or empty is left out of the label.
            if (!(s_tempr.equals("--")||s_tempr.isEmpty())) {
                int s = Integer.parseInt(s_tempr);
                str_value = " (" + String.valueOf(s) + ")";
            }
            if (!Termostat_gisterezis_ohr.equals("--")) {
                int int_Termostat_gisterezis_ohr = Integer.parseInt(Termostat_gisterezis_ohr);
                tv_Tt_on.setText("Термостат " + s_i + "на: " + Integer.parseInt(T_termostat) + str_value + " .. " + String.valueOf(int_T_termostat + int_Termostat_gisterezis) + Tt_type_ed +"\n"+
                        "    На охране: " + int_Termostat_gisterezis_ohr   + " .. " + String.valueOf(Integer.valueOf(space_off(Termostat_gisterezis_ohr)) + Integer.valueOf(space_off(Termostat_gisterezis))) +Tt_type_ed);
            }else{
                tv_Tt_on.setText("Термостат " + s_i + "на: " + Integer.parseInt(T_termostat) + str_value + " .. " + String.valueOf(int_T_termostat + int_Termostat_gisterezis) + Tt_type_ed);
            }/////если нет термостата на охране
        }

        term_frame.setVisibility(View.VISIBLE);
        int int_Termostat_gisterezis = Integer.parseInt(space_off(Termostat_gisterezis));
        // Positive hysteresis gives the red frame and negative the plain one. Zero keeps whatever
        // background the frame already had.
        if (int_Termostat_gisterezis>0)//green term red heat
            term_frame.setBackground(getResources().getDrawable(R.drawable.frame_termostat_red));
        else if (int_Termostat_gisterezis<0)
            term_frame.setBackground(getResources().getDrawable(R.drawable.frame_termostat));


        ConstraintLayout.LayoutParams params_term = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params_term.topToBottom=id_anchor;
        params_term.leftToLeft = anhor_l_sinhr;
        // setMargins takes pixels, so this is 30 px whatever the density.
        params_term.setMargins(0,shag*3,0,0);
        float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // 160 dp in pixels, e.g. density 2.0 gives 320 px.
        int pixels = (int) (scale * 160.0f);
        params_term.width = pixels;
        text_nazv.setLayoutParams(params_term);
    }

    private void dontShowTermostat(TextView tv_Tt_on, TextView tv_Tt_znach, TextView tv_Tt_C,FrameLayout term_frame,int id_top, int id_right, TextView text_nazv,int i){
        tv_Tt_on.setVisibility(View.GONE);////no term
        tv_Tt_znach.setVisibility(View.GONE);
        tv_Tt_C.setVisibility(View.GONE);
        term_frame.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams params_term = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Below 5 the name aligns with the top of id_top. From 5 up it is placed under id_top.
        if (i<5)
            params_term.topToTop=id_top;
        else
            params_term.topToBottom=id_top;
        params_term.leftToLeft = id_right;
        params_term.setMargins(0,16,0,0);
        float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        int pixels = (int) (scale * 160.0f);
        params_term.width = pixels;
        text_nazv.setLayoutParams(params_term);
    }

    /**
     * Re-reads every displayed value from mSettings and redraws the screen; safe to call
     * repeatedly.
     */
    public void renew_znach() {

        // Any stored value other than "200" is shown as a toast on every refresh, until that key
        // changes.
        String ims = mSettings.getString("test_serv", "200");
        if (!ims.equals("200")) {
            Toast toast = Toast.makeText(context, ims, Toast.LENGTH_LONG);
            toast.show();
        }

        String test_serv1 = mSettings.getString("test_serv1", "----");
        timer_text_test.setText(test_serv1);


        phone = mSettings.getString("phone_rele", "+7");
        name = mSettings.getString("name", "");
        T_gsm = mSettings.getString("T_gsm", "--");
        V_rele = mSettings.getString("V_rele", "--");
        B_rele = mSettings.getString("B_rele", "--");
        Ubat = mSettings.getString("Ubat", "--");
        prosh_version = mSettings.getInt("prosh_version", 2);

        device_wo_tempr = mSettings.getBoolean("device_wo_tempr", false);
        i_tempr = 0;
        // With no sensors i_tempr stays 0, which skips sensor values and hides thermostats 1 and
        // 2.
        if (!device_wo_tempr)  i_tempr = mSettings.getInt("sp_tempr", 0);


        i_in = mSettings.getInt("sp_in", 0);   //входы
        i_rel = mSettings.getInt("sp_rel", 0);
        b_s_m = mSettings.getBoolean("has_siren_mk", false);

        Boolean flag_ohr_bykey = mSettings.getBoolean("flag_ohr_bykey", false);


        Boolean in2_is_pressure = mSettings.getBoolean("in2_is_pressure", false);
        String pressurein2 = mSettings.getString("pressurein2","no");

        final String firmware_version = mSettings.getString("firmware_version", "--");


        device_wo_tempr = mSettings.getBoolean("device_wo_tempr", false);
        smsStatus();

        Boolean new_prosh_from_SK = mSettings.getBoolean("new_prosh_from_sk", false);
        // Temperature limits for inputs are shown only for this firmware: versions starting with
        // "Z", containing "dw", or flagged from settings.
        Boolean new_prosh = firmware_version.startsWith("Z") || firmware_version.contains("dw") || new_prosh_from_SK;

        // проверяем обновление прошивок вешалок
        if (firmware_version.contains("eth") && firmware_version.startsWith("dem")) {
            // Only "dem…eth" strings get here. charAt(4) needs at least 5 characters. If that
            // character is a digit, characters 5–8 must parse as a float, or Float.valueOf throws;
            // otherwise version 1.36 is assumed.
            if (!Character.isDigit(firmware_version.charAt(4)))
                checkFwUpdate("352", (float)1.36);
            else checkFwUpdate("352", Float.valueOf(firmware_version.substring(5, 9)));
        }
        else if (firmware_version.contains("dw")) {
            // For "dw" firmware the first four characters must parse as a float, or this throws.
            checkFwUpdate("452", Float.valueOf(firmware_version.substring(0, 4)));
        }

        // Five inputs are read, so the key and flag arrays need at least five entries.
        for (int i = 0; i < 5; i++) {
            in_is_t[i] =  mSettings.getBoolean(in_is_t_values_bool[i], false);
            in_is_a[i] =  mSettings.getBoolean(in_is_a_values_bool[i], false);
            a_types[i] = mSettings.getString(a_types_values[i], "");
        }

        String s_term1a = mSettings.getString("T_termostat1", "of");
        String s_term2a = mSettings.getString("T_termostat2", "of");
        String s_term3a = mSettings.getString("T_termostat3", "of");
        String s_term4a = mSettings.getString("T_termostat4", "of");

        String s_term1g = mSettings.getString("Termostat_gisterezis1", "1");
        String s_term2g = mSettings.getString("Termostat_gisterezis2", "1");
        String s_term3g = mSettings.getString("Termostat_gisterezis3", "1");
        String s_term4g = mSettings.getString("Termostat_gisterezis4", "1");

        String s_term1n = mSettings.getString("T_termostat1n", "--");
        String s_term2n = mSettings.getString("T_termostat2n", "--");
        String s_term3n = mSettings.getString("T_termostat3n", "--");
        String s_term4n = mSettings.getString("T_termostat4n", "--");

        String s_term1o = mSettings.getString("T_termostat1o", "--");
        String s_term2o = mSettings.getString("T_termostat2o", "--");
        String s_term3o = mSettings.getString("T_termostat3o", "--");
        String s_term4o = mSettings.getString("T_termostat4o", "--");

        Boolean term_o_exist = mSettings.getBoolean("termostat_ohr_exists",false);



        // "+7" is the stored default, so with no phone set only the generic title is shown.
        if (phone.equals("+7")) {
            setTitle("Визгард");
        } else {
            if (name.equals("") || name == null) name = "Визгард";
            if (prosh_version == 1 || prosh_version == 0) {
                text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
            }else if (prosh_version == 11) {
                text_v_b_c.setText("Темп.модуля " + T_gsm + "°С   Батарея " + Ubat + " В");
                if (Ubat.equals("U < 10,5 В")) {
                    SharedPreferences.Editor editor = mSettings.edit();
                    // Input 0's alarm label becomes the battery text and its state is forced to
                    // alarm. apply() updates memory at once, so the input loop below already reads
                    // both and shows the label in red.
                    editor.putString(in_values[1], Ubat)
                          .putBoolean(in_values_bool[0], false).apply();
                    text_zn[2].setTextColor(Color.RED);
                    text_zn[2].setText(Ubat);
                }
            } else if (prosh_version == 110) {
                text_v_b_c.setText("Уровень сигнала GSM " + T_gsm + " %");

            } else if (prosh_version == 3 || prosh_version == 4) {
                text_v_b_c.setText("Питание: " + V_rele + " B;    Батарея: " + B_rele + " B");
            } else {
                setTitle(name);
                text_v_b_c.setText("Питание: " + V_rele + " B;   Батарея: " + B_rele + " B;  " + T_gsm + " °С");
            }
        }
        sms_time = mSettings.getLong("date_time_sms", 0);

        date_time = getDate(sms_time);
        // 0 means no SMS time is stored; the previous timer text is kept.
        if (sms_time > 0) text_timer.setText(date_time);


        if (i_tempr > 0) {
            Boolean norma_t1 = mSettings.getBoolean("norma_t1", true);
            Boolean norma_t2 = mSettings.getBoolean("norma_t2", true);
            s_t1 = mSettings.getString("s_t1", "--");
            s_t2 = mSettings.getString("s_t2", "--");
            s_t1_a_value = mSettings.getString("s_t1_a_value", "Bar");
            s_t2_a_value = mSettings.getString("s_t2_a_value", "Bar");
            boolean t1_is_analog = mSettings.getBoolean("t1_is_analog", false);
            boolean t2_is_analog = mSettings.getBoolean("t2_is_analog", false);


            if (t1_is_analog) {
                text_C_t[0].setVisibility(View.GONE);
                // A trailing dot is cut to the first three characters, e.g. "0.50." → "0.5". The
                // string needs at least three characters.
                if(s_t1.endsWith(".")) {
                    s_t1 = s_t1.substring(0, 3);
                }
                s_t1 +=  "  " + s_t1_a_value;
            }
            if (t2_is_analog){
                text_C_t[1].setVisibility(View.GONE);
                if(s_t2.endsWith(".")) {
                    s_t2 = s_t2.substring(0, 3);
                }
                s_t2 +=  "  " + s_t2_a_value;
            }
            if (!norma_t1)  text_zn[0].setTextColor(Color.RED);
            if (!norma_t2)  text_zn[1].setTextColor(Color.RED);
            text_zn[0].setText(s_t1);
            text_zn[1].setText(s_t2);

            //      Допустимые значения температуры
            for (int i = 0; i < i_tempr; i ++){
                text_tempr_lim[2 * i].setText("Н " + mSettings.getString(values_t_lim[2 * i],""));
                text_tempr_lim[2 * i +1].setText("В " + mSettings.getString(values_t_lim[2 * i + 1],""));
            }
        }


if ((i_in <6)&& ((!device_wo_tempr))) {
    if (s_term1a.equals("of") || s_term1a.equals("--") || i_tempr == 0) {
        // Thermostat 1 is hidden when there are no sensors, or when its main setting is "of"/"--"
        // and the "o" value is "--" too. With only the "o" value set, it is shown with the last
        // argument true.
        if (!s_term1a.equals("of") && !s_term1a.equals("--") || i_tempr == 0 || s_term1o.equals("--"))
            dontShowTermostat(tv_Tt_on, tv_Tt_znach, tv_Tt_C, term1_frame, R.id.cont_t1, R.id.text_sinhr, text[0], 1); // скрываем термостат
        else  showTermosat(tv_Tt_on, tv_Tt_znach, tv_Tt_C, s_term1n, s_term1a, s_term1g, term1_frame, R.id.textTt, text[0], 1, s_term1o, true);
    }
    else  showTermosat(tv_Tt_on, tv_Tt_znach, tv_Tt_C, s_term1n, s_term1a, s_term1g, term1_frame, R.id.textTt, text[0], 1, s_term1o, false);

    if (s_term2a.equals("of") || s_term2a.equals("--") || i_tempr == 1) {
        // i_tempr of 1 hides thermostat 2; otherwise the same fallback to the "o" value applies.
        if (!s_term2a.equals("of") && !s_term2a.equals("--") || i_tempr == 1 || s_term2o.equals("--"))
            dontShowTermostat(tv_Tt2_on, tv_Tt2_znach, tv_Tt2_C, term2_frame, R.id.cont_t2, R.id.text_sinhr, text[1], 2); // скрываем термостат
        else showTermosat(tv_Tt2_on, tv_Tt2_znach, tv_Tt2_C, s_term2n, s_term2a, s_term2g, term2_frame, R.id.textTt2, text[1], 2, s_term2o, true);
    }
    else  showTermosat(tv_Tt2_on, tv_Tt2_znach, tv_Tt2_C, s_term2n, s_term2a, s_term2g, term2_frame, R.id.textTt2, text[1], 2, s_term2o, false);

    // Besides the usual cases, thermostat 3 is hidden when i_in is 0 or input 0 is neither
    // temperature nor analog.
    if (s_term3a.equals("of") || s_term3a.equals("--") || i_tempr == 1 || (i_in == 0 || !in_is_t[0]) && (i_in == 0 || !in_is_a[0])) {
        if (!s_term3a.equals("of") && !s_term3a.equals("--") || i_tempr == 1 || s_term3o.equals("--") || (i_in == 0 || !in_is_t[0]) && (i_in == 0 || !in_is_a[0]))
            dontShowTermostat(tv_Tt3_on, tv_Tt3_znach, tv_Tt3_C, term3_frame, R.id.cont_in1, R.id.text_sinhr, text[2], 3); // скрываем термостат
        else showTermosat(tv_Tt3_on, tv_Tt3_znach, tv_Tt3_C, s_term3n, s_term3a, s_term3g, term3_frame, R.id.textTt3, text[2], 3, s_term3o, true);
    }
    else  showTermosat(tv_Tt3_on, tv_Tt3_znach, tv_Tt3_C, s_term3n, s_term3a, s_term3g, term3_frame, R.id.textTt3, text[2], 3, s_term3o, false);

    // Thermostat 4 is hidden when i_in is 1 or input 1 is neither temperature nor analog.
    if (s_term4a.equals("of") || s_term4a.equals("--") || i_tempr == 1 || (i_in == 1 || !in_is_t[1]) && (i_in == 1 || !in_is_a[1])) {
        if (!s_term4a.equals("of") && !s_term4a.equals("--") || i_tempr == 1 || s_term4o.equals("--") || (i_in == 1 || !in_is_t[1]) && (i_in == 1 || !in_is_a[1]))
            dontShowTermostat(tv_Tt4_on, tv_Tt4_znach, tv_Tt4_C, term4_frame, R.id.cont_in2, R.id.text_sinhr, text[3], 4); // скрываем термостат
        else showTermosat(tv_Tt4_on, tv_Tt4_znach, tv_Tt4_C, s_term4n, s_term4a, s_term4g, term4_frame, R.id.textTt4, text[3], 4, s_term4o, true);
    }
    else  showTermosat(tv_Tt4_on, tv_Tt4_znach, tv_Tt4_C, s_term4n, s_term4a, s_term4g, term4_frame, R.id.textTt4, text[3], 4, s_term4o, false);

}

//-----------------------------------------------Входы--------------------------------------------------------
if ((i_in <= 5)&& ((!device_wo_tempr))) {
    // In this layout text_zn[0..1] belong to the two sensors, so input i is drawn in text_zn[i +
    // 2].
    for (int i = 0; i <5; i++) {
        if( !in_is_t[i] && !in_is_a[i]) {
            // A missing key counts as enabled; only a stored 0 shows the input as switched off.
            if (mSettings.getInt(i_sp_in_ohr_values[i], 1) != 0) {
                s_in_names[2 * i] = mSettings.getString(in_values[2 * i], "Норма");
                s_in_names[2 * i + 1] = mSettings.getString(in_values[2 * i + 1], "Авария");

                b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                if (b_in[i]) {
                    text_zn[i + 2].setTextColor(Color.GREEN);
                    text_zn[i + 2].setText(s_in_names[2 * i]);
                }
                else {
                    text_zn[i + 2].setTextColor(Color.RED);
                    text_zn[i + 2].setText(s_in_names[2 * i + 1]);
                }
            } else {
                text_zn[i + 2].setTextColor(Color.GRAY);
                text_zn[i + 2].setText("Выключен");
            }
        }else {
            //вход температурный или аналоговый
            if (in_is_t[i]) {
                text_zn[i + 2].setText(mSettings.getString(t_values[i], "--") + " °C");
            }
            else if (in_is_a[i]) {
                text_zn[i + 2].setText(" " + mSettings.getString(a_values[i], "--"));
            }
            if (new_prosh) {
                ConstraintLayout.LayoutParams par = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                par.topToTop = text[i + 2].getId();
                par.leftToRight = text[i + 2].getId();
                // 24 dp converted to pixels, e.g. density 2.0 gives a 48 px left margin.
                par.setMargins((int) (getApplicationContext().getResources().getDisplayMetrics().density * 24.0F), 0, 0, 0);
                text_zn[i + 2].setLayoutParams(par);
                // Limits are stored as low/high pairs at 2k and 2k + 1. Sensors use 0–3 and input
                // i uses 2*(i+2), e.g. input 0 → indices 4 and 5.
                text_tempr_lim[2 * (i + 2)].setVisibility(View.VISIBLE);
                text_tempr_lim[2 * (i + 2)].setTextColor(light_blue);
                text_tempr_lim[2 * (i + 2) + 1].setVisibility(View.VISIBLE);
                text_tempr_lim[2 * (i + 2) + 1].setTextColor(Color.RED);
                //ограничение температуры входа
                text_tempr_lim[2 * (i + 2)].setText("Н " + mSettings.getString(values_t_lim[2 * (i + 2)], ""));
                text_tempr_lim[2 * (i + 2) + 1].setText("В " + mSettings.getString(values_t_lim[2 * (i + 2) + 1], ""));
            }
        }
    }
}
else {
    // With more than five inputs or no sensors, seven inputs map straight to text_zn[0..6].
    // text_zn, b_in and the ohr keys need 7 entries, and the name arrays need 14.
    for (int i = 0; i < 7; i++) {
        if (mSettings.getInt(i_sp_in_ohr_values[i], 1) != 0) {
            s_in_names[2 * i] = mSettings.getString(in_values[2 * i], "Норма");
            s_in_names[2 * i + 1] = mSettings.getString(in_values[2 * i + 1], "Авария");

            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
            if (b_in[i]) {
                text_zn[i].setTextColor(Color.GREEN);
                text_zn[i].setText(s_in_names[2 * i]);
            }
            else {
                text_zn[i].setTextColor(Color.RED);
                text_zn[i].setText(s_in_names[2 * i + 1]);
            }
        } else {
            text_zn[i].setTextColor(Color.GRAY);
            text_zn[i].setText("Выключен");
        }
    }
}

        // Must stay after the input loop so the pressure value overwrites what the loop wrote to
        // text_zn[3].
        if (in2_is_pressure) {
            if (theme == R.style.DarkTheme)
                text_zn[3].setTextColor(getResources().getColor(R.color.primary_light));
            else
                text_zn[3].setTextColor(getResources().getColor(R.color.gray_light_theme));
            text_zn[3].setText(pressurein2 + "  МПа");
        }



        if(flag_ohr_bykey){
            b_ohr_sost=mSettings.getBoolean("sw_ohr_main",false);
            // flag_ohr is false only while setChecked restores the saved guard state. The one-shot
            // flag is then cleared so this restore runs once per request.
            flag_ohr=false;
            t_b_ohr.setChecked(b_ohr_sost);
            flag_ohr = true;
            // снимаем признак Обновить
            SharedPreferences.Editor editor_ohr = mSettings.edit();
            editor_ohr.putBoolean("flag_ohr_bykey",false);
            editor_ohr.apply();
        }

        renewReleIfOnTime();


        numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
        // Blocks are rebuilt only when their count changed; otherwise the existing ones are just
        // refilled.
        if (numberOfBlocks_old != numberOfBlocks){
            blocksRecreate();
        }
        for (int i = 0; i < numberOfBlocks; i++) {
            blockInfo(i);
        }
        used_containers();
    }

    public void setDialog(final String mess) {
        time_current = System.currentTimeMillis();

        View rl_progress = LayoutInflater.from(this.context).inflate(R.layout.progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(rl_progress);
        builder.setCancelable(false);
        final TextView T_mess = rl_progress.findViewById(R.id.loading_msg);

        timer_prog = new Timer();
        class MyTimerTask_progress extends TimerTask {
            public void run() {
                // TimerTask runs on a background thread, so the TextView is only updated via the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        time_timer = System.currentTimeMillis();
                        // Whole seconds since setDialog was called. One digit is padded, so 7
                        // shows as "07", while 125 stays "125".
                        time_razn_progess_bar = (time_timer - time_current) / 1000;
                        String s = String.valueOf(time_razn_progess_bar);
                        if (s.length() == 1) {
                            s = "0" + s;
                        }
                        T_mess.setText(mess+"\nВремя ожидания до "+i_time_wait+" мин.\nПрошло: "+s+" сек.");
                    }
                });
            }
        }

        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog, 0, 1000);
        SharedPreferences.Editor editor = mSettings.edit();

        // An existing dialog is not replaced. "alert_dialog_active" records whether a dialog is
        // showing, and it stays false if show() throws.
        if (alertDialog_mess == null) {
            try{
                alertDialog_mess = builder.show();
                editor.putBoolean("alert_dialog_active", true);
                editor.apply();
            }
            catch (Exception e){
                alertDialog_mess = null;
                editor.putBoolean("alert_dialog_active", false);
                editor.apply();
            }


        }
    }

    public void hideDialog() {
        SharedPreferences.Editor editor = mSettings.edit();
        // Cancelling stops further ticks from rewriting the message once the dialog is gone.
        timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
            editor.putBoolean("alert_dialog_active", false);
            editor.apply();
        }
    }

    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
        if ((paramInt == 1) && (paramArrayOfInt.length > 0)) {
            int result = paramArrayOfInt[0];
        }
    }

    public void permissions() {
        int sms_send_p = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int sms_recieve_p = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int read_phone_p = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int call_phone_p = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int write_storage_p = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If any one of the five permissions is missing, all five are requested together.
        if (!(sms_recieve_p == PackageManager.PERMISSION_GRANTED && sms_send_p == PackageManager.PERMISSION_GRANTED
                && read_phone_p == PackageManager.PERMISSION_GRANTED && call_phone_p == PackageManager.PERMISSION_GRANTED && write_storage_p == PackageManager.PERMISSION_GRANTED)) {
            final String[] requiredPermissions = new String[]{
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Request code 1 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        }
    }

    private String getDate(long milliSeconds) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(tz);
        Date date = new Date(milliSeconds);
        // This also leaves the formatted text in localTime. It uses the device's default time zone
        // and locale.
        localTime = formatter.format(date);
        return localTime;
    }

    public boolean check_all_in_norma(int i) {
        // This also refreshes b_in, but it stops at the first input that breaks the rule, so later
        // entries keep older values. A missing key counts as normal.
        for (int j = 0; j < i; j++) {
            b_in[j] = mSettings.getBoolean(in_values_bool[j], true);
            if (!b_in[j]) {
                return false;
            }
        }
        return true;
    }

    public boolean check_all_in_ne_norma(int i) {
        for (int j = 0; j < i; j++) {
            b_in[j] = mSettings.getBoolean(in_values_bool[j], true);
            if (b_in[j]) {
                return false;
            }
        }
        return true;
    }

    public boolean check_all_rele_on(int i) {
        for (int j = 0; j < i; j++) {
            // A relay with no stored state counts as off.
            b_sost_rele[j] = mSettings.getBoolean(rele_values[j], false);
            if (!b_sost_rele[j]) {
                return false;
            }
        }
        return true;
    }

    public boolean check_all_rele_off(int i) {
        for (int j = 0; j < i; j++) {
            b_sost_rele[j] = mSettings.getBoolean(rele_values[j], false);
            if (b_sost_rele[j]) {
                return false;
            }
        }
        return true;
    }

    public String say_current_data() {
        String mess_text = "";
        name = mSettings.getString("name", "");
        if (b_ohr_en) {
            if (mSettings.getBoolean("sw_ohr_main", false)) {
                mess_text += "Охрана включена.";
            } else {
                mess_text += "Охрана выключена.";
            }
        }
        // Display slots differ by layout. In this branch inputs start at text[0]. Otherwise slots
        // 0..i_tempr-1 are temperatures and inputs start at text[2]. Relays always start at
        // text[7].
        if (i_in > 5 || device_wo_tempr) {
            // With a count of 0 both "all" checks return true, so this guard stops "all normal"
            // being reported for a device with no inputs.
            if (i_in != 0) {
                if (check_all_in_norma(i_in)) {
                    mess_text = mess_text.concat("Все входы в норме.");
                } else if (check_all_in_ne_norma(i_in)) {
                    mess_text = mess_text.concat("Все входы не в норме.");
                } else {
                    String mess_text_in = "";
                    for (int i = 0; i < i_in; i++) {
                        mess_text_in += text[i].getText().toString() + text_zn[i].getText().toString() + ".";
                    }
                    mess_text += mess_text_in;
                }
            }
        } else {
            if (i_tempr > 0)
            {
                String mess_text_tempr = "";
                for (int i = 0; i < i_tempr; i++) {
                    mess_text_tempr+=text[i].getText().toString() + text_zn[i].getText().toString() + "\u00B0.";
                }
                mess_text+=mess_text_tempr;
            }
            if (i_in != 0) {
                if (check_all_in_norma(i_in)) {
                    mess_text += "Все входы в норме.";
                } else if (check_all_in_ne_norma(i_in)) {
                    mess_text += "Все входы не в норме.";
                } else {
                    String mess_text_in = "";
                    for (int i = 0; i < i_in; i++) {
                        mess_text_in+= text[i + 2].getText().toString() + text_zn[i + 2].getText().toString() + ".";
                    }
                    mess_text += mess_text_in;
                }
            }
        }
        if (i_rel > 0) {
            if (check_all_rele_on(i_rel)) {
                mess_text += "Все реле включены.";
            } else if (check_all_rele_off(i_rel)) {
                mess_text += "Все реле выключены.";
            } else {
                String mess_text_rele="";
                for (int i = 0; i < i_rel; i++) {
                    b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                    String mess_text_on = "", mess_text_off = "";
                    if (b_sost_rele[i]) {
                        mess_text_on = "включено.";
                    } else {
                        mess_text_off = "выключено.";
                    }
                    mess_text_rele += text[i + 7].getText().toString() + mess_text_on + mess_text_off;
                }
                mess_text+=mess_text_rele;
            }
        }
        // The result always starts with the name and a dot, so an empty name gives a leading ".".
        // Sentences are joined with no spaces.
        return name + "." + mess_text;
    }

    public void reload_when_new() {
        Intent intent = new Intent(this, new_device.class);
        intent.putExtra("id", s_id);
        startActivity(intent);
        // finish() removes this screen, so going back from new_device does not return here.
        finish();
    }

    public void in_handler(int k, String mess_h) {
        SharedPreferences.Editor editor = mSettings.edit();
        String in_text , mess_t;
        int n_t=0;
        for (int i = 0; i < 5; i++) {
            int i1=i+1;
            in_text = "Вход " + String.valueOf(i1)+ " (Аналоговый)";
            // Входы
            char s_in = messageContent.charAt(i + k);
            if (s_in == '+') {
                // текущий вход цифровой
                in_is_t[i] = false;
                editor.putBoolean(in_is_t_values_bool[i], in_is_t[i]);
                // Clearing the first-seen flags means that if this input later reports 't' or 'a'
                // again, it gets its default label again.
                editor.putBoolean(first_in_t_values_bool[i], false);
                editor.apply();
                in_is_a[i] = false;
                editor.putBoolean(in_is_a_values_bool[i], in_is_a[i]);
                editor.putBoolean(first_in_a_values_bool[i], false);
                editor.apply();
                String     mess_temp = "Вход " + String.valueOf(i1);
                // in_is_t and in_is_a were just set to false, so this only checks the stored
                // label. A leftover default "Температура N", "(Аналоговый)" or "(Влажность)" label
                // goes back to plain "Вход N". Any other name stays as it is.
                if (((mSettings.getString(text_values[i + 2], mess_temp).equals("Температура " + String.valueOf(i + 3))) && !in_is_t[i]) ||
                        ((mSettings.getString(text_values[i + 2], mess_temp).contains(" (Аналоговый)")||mSettings.getString(text_values[i + 2], mess_temp).contains(" (Влажность)")) && !in_is_a[i]) ){
                    editor.putString(text_values[i + 2], mess_temp);
                    editor.apply();
                    text[i + 2].setText(mSettings.getString(text_values[i + 2], mess_temp));
                }

                editor.putBoolean(in_values_bool[i], true);
                editor.apply();

                String s_in_names_tek = "Норма";
                // s_in_names holds two names per input: index i*2 is the normal-state name and
                // i*2+1 is the alarm-state name.
                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], s_in_names_tek);
                text_zn[i + 2].setTextColor(Color.GREEN);
                text_zn[i + 2].setText(s_in_names[i * 2]);
            } else if (s_in == 't') {
                // текущий вход температурный
                n_t++;
                first_in_t[i] = mSettings.getBoolean(first_in_t_values_bool[i], false);
                // The default label is written only the first time the input is seen as
                // temperature, so a name set later is not overwritten on each message.
                if (!first_in_t[i]) {
                    editor.putBoolean(first_in_t_values_bool[i], true);
                    // The label number is i+3 because input i uses display slot i+2. For example,
                    // input 0 uses slot 2 and is labelled "Температура 3".
                    mess_t = "Температура " + String.valueOf(i+3);
                    editor.putString(text_values[i + 2], mess_t);
                    editor.apply();
                }
                in_is_t[i] = true;
                editor.putBoolean(in_is_t_values_bool[i], in_is_t[i]);
                editor.apply();
                // apply() updates the in-memory preferences at once, so this read already sees the
                // label written above.
                text[i + 2].setText(mSettings.getString(text_values[i + 2], "Температура " + String.valueOf(i + 3)));
                char[] mess4 = new char[3];
                // Four characters per temperature input, as in in_handler_new: input i is read
                // at 16+i*4 to 18+i*4, so for i = 1 it is chars 20..22.
                messageContent.getChars(i * 4 + 16, i * 4 + 19, mess4, 0);
                s_t3 = new String(mess4);
                editor.putString(t_values[i], s_t3);
                editor.apply();
                if(theme==R.style.DarkTheme){text_zn[i + 2].setTextColor(getResources().getColor(R.color.primary_light));}
                else {text_zn[i + 2].setTextColor(getResources().getColor(R.color.gray_light_theme));}
                text_zn[i + 2].setText(s_t3 + "  \u00B0C");
                text_zn[i+2].setOnClickListener(ClickTempr);

            } else if (s_in == 'a') {
                // текущий вход аналоговый
                first_in_a[i] = mSettings.getBoolean(first_in_a_values_bool[i], false);
                if (!first_in_a[i]) {
                    editor.putBoolean(first_in_a_values_bool[i], true);
                    // With mess_h "H" the analog input is labelled and typed as humidity.
                    // a_types_values is only ever set to "H" here and is never reset.
                    if(mess_h.equals("H")){in_text = "Вход "+String.valueOf(i+1)+" (Влажность)"; }
                    editor.putString(text_values[i + 2], in_text);
                    editor.apply();
                }
                in_is_a[i] = true;
                if(mess_h.equals("H")){editor.putString(a_types_values[i], "H");}
                editor.putBoolean(in_is_a_values_bool[i], in_is_a[i]);
                editor.apply();

                text[i + 2].setText(mSettings.getString(text_values[i + 2], in_text));
                char[] mess4 = new char[3];
                // analog values are 6 chars apart, temperature values take 4 chars each
                messageContent.getChars((i - n_t) * 6 + 18 + n_t * 4, (i - n_t) * 6 + 21 + n_t * 4, mess4, 0);
                String s_analog = new String(mess4);
                editor.putString(a_values[i], s_analog);
                editor.apply();
                if(theme==R.style.DarkTheme){text_zn[i + 2].setTextColor(getResources().getColor(R.color.primary_light));}
                else {text_zn[i + 2].setTextColor(getResources().getColor(R.color.gray_light_theme));}
                text_zn[i + 2].setText(s_analog);
                text_zn[i+2].setOnClickListener(ClickTempr);

            } else {
                // текущий вход авария
                in_is_t[i] = false;
                editor.putBoolean(in_is_t_values_bool[i], in_is_t[i]);
                editor.putBoolean(first_in_t_values_bool[i], false);
                editor.apply();
                in_is_a[i] = false;
                editor.putBoolean(in_is_a_values_bool[i], in_is_a[i]);
                editor.putBoolean(first_in_a_values_bool[i], false);
                editor.apply();
                String     mess_temp = "Вход " + String.valueOf(i1);
                if (((mSettings.getString(text_values[i + 2], mess_temp).equals("Температура " + String.valueOf(i + 3))) && !in_is_t[i]) ||
                        ((mSettings.getString(text_values[i + 2], mess_temp).contains(" (Аналоговый)")||mSettings.getString(text_values[i + 2], mess_temp).contains(" (Влажность)")) && !in_is_a[i]) ){
                    editor.putString(text_values[i + 2], mess_temp);
                    editor.apply();
                    text[i + 2].setText(mSettings.getString(text_values[i + 2], mess_temp));
                }

                editor.putBoolean(in_values_bool[i], false);
                editor.apply();
                String s_in_names_tek = "Авария";
                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], s_in_names_tek);
                text_zn[i + 2].setTextColor(Color.RED);
                text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
            }
        }
    }

    public int in_handler_new() {
        //Обрабатываем поставленные значения на каждом приемнике
        int pos_t=0;
        SharedPreferences.Editor editor = mSettings.edit();
        // If "IN:" is missing, lastIndexOf gives -1 and pos_in becomes 2, so the loop reads from
        // near the start of the message. At least five characters must follow that point, or
        // charAt throws StringIndexOutOfBoundsException.
        int pos_in = messageContent.lastIndexOf("IN:")+3;
        for(int i=0; i<5; i++) {
            char x = messageContent.charAt(i+pos_in);
            if (x == '+') {
                in_is_t[i] = false;
                editor.putBoolean(in_is_t_values_bool[i], false);
                editor.putBoolean(first_in_t_values_bool[i], false);
                editor.apply();
                in_is_a[i] = false;
                editor.putBoolean(in_is_a_values_bool[i], false);
                editor.putBoolean(first_in_a_values_bool[i], false);
                editor.apply();
                String s = mSettings.getString(text_values[i + 2], "Вход " + String.valueOf(i + 1));
                // && binds tighter than ||, and in_is_t and in_is_a were cleared just above. So
                // this only tests whether the stored label is an auto-assigned temperature, analog
                // or humidity name, and such a label reverts to "Вход N".
                if (s.equals("Температура " + String.valueOf(i + 3)) && !in_is_t[i] || (s.contains(" (Аналоговый)") || s.contains(" (Влажность)")) && !in_is_a[i]) {
                    editor.putString(text_values[i + 2], "Вход " + String.valueOf(i + 1));
                    editor.apply();
                    text[i + 2].setText(mSettings.getString(text_values[i + 2], "Вход " + String.valueOf(i + 1)));
                }
                editor.putBoolean(in_values_bool[i], true);
                editor.apply();

                // s_in_names keeps two labels per input: index i*2 for the normal state and i*2+1
                // for the alarm state.
                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                text_zn[i + 2].setTextColor(Color.GREEN);
                text_zn[i + 2].setText(s_in_names[i * 2]);
            } else if(x == 't'){
                // four characters of the message per temperature input
                pos_t += 4;
                first_in_t[i] = mSettings.getBoolean(first_in_t_values_bool[i], false);
                // The label is overwritten only on the first temperature reading. Later renames
                // survive until the input leaves temperature mode, where this flag is reset to
                // false.
                if (!first_in_t[i]) {

                    editor.putBoolean(first_in_t_values_bool[i], true);
                    editor.putString(text_values[i + 2], "Температура " + String.valueOf(i+3));
                    editor.apply();
                }
                in_is_t[i] = true;
                editor.putBoolean(in_is_t_values_bool[i], true);
                editor.apply();
                text[i + 2].setText(mSettings.getString(text_values[i + 2], "Температура " + String.valueOf(i+3)));

                char[] my_arr = new char[3];
                // Temperature digits come from fixed positions, not from pos_in: input i takes
                // characters 16+i*4 to 18+i*4, so input 0 reads indices 16–18 and input 2 reads
                // 24–26.
                messageContent.getChars((16+i*4), (19+i*4), my_arr, 0);
                s_t3 = new String(my_arr);

                editor.putString(t_values[i], s_t3);
                editor.apply();
                if (theme == R.style.DarkTheme)text_zn[i + 2].setTextColor(getResources().getColor(R.color.primary_light));
                else text_zn[i + 2].setTextColor(getResources().getColor(R.color.gray_light_theme));
                text_zn[i + 2].setText(s_t3+"  °C");
                text_zn[i + 2].setOnClickListener(ClickTempr);
            }else{
                in_is_t[i] = false;
                editor.putBoolean(in_is_t_values_bool[i], false);
                editor.putBoolean(first_in_t_values_bool[i], false);
                editor.apply();
                in_is_a[i] = false;
                editor.putBoolean(in_is_a_values_bool[i], false);
                editor.putBoolean(first_in_a_values_bool[i], false);
                editor.apply();
                String s = mSettings.getString(text_values[i + 2], "Вход " + String.valueOf(i + 1));
                if (s.equals("Температура " + String.valueOf(i + 3)) && !in_is_t[i] || (s.contains(" (Аналоговый)") || s.contains(" (Влажность)")) && !in_is_a[i]) {
                    editor.putString(text_values[i + 2], "Вход " + String.valueOf(i + 1));
                    editor.apply();
                    text[i + 2].setText(mSettings.getString(text_values[i + 2], "Вход " + String.valueOf(i + 1)));
                }
                editor.putBoolean(in_values_bool[i], false);
                editor.apply();

                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");

                text_zn[i + 2].setTextColor(Color.RED);
                text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
            }
        }
        // The result is four per temperature input, so inputs 1 and 4 reporting 't' give 8.
        return pos_t;
    }
    public void in_handler_block_rele(int my_pos_f, int my_pos) {
        mSettings.edit();
    }


    public void chek_pressure()
    {
        Boolean flag_pres;
        SharedPreferences.Editor editor = mSettings.edit();

        flag_pres = messageContent.contains("P=");
        if(flag_pres)
        {
            char[] my_arr = new char[4];
            // Pressure is read from fixed indices 59–62 whenever "P=" appears anywhere, so the
            // message must be at least 63 characters long. The value goes to row 3, the row of
            // input 2.
            messageContent.getChars((59), (63), my_arr, 0);
            String s_t4 = new String(my_arr);
            editor.putString("pressurein2", s_t4);
            editor.putBoolean("in2_is_pressure", true);
            editor.apply();
            if (theme == R.style.DarkTheme)text_zn[3].setTextColor(getResources().getColor(R.color.primary_light));
            else text_zn[3].setTextColor(getResources().getColor(R.color.gray_light_theme));
            text_zn[3].setText(s_t4+"  МПа");
        }
        else {
            editor.putBoolean("in2_is_pressure", false);
            editor.apply();
        }
    }

    public void timeFromLastData() {
        sms_time =  mSettings.getLong("date_time_sms", 0);
        Boolean on_line = mSettings.getBoolean("flag_eth", false);
        // A value of 0 means no SMS time has been stored yet.
        if (sms_time != 0) {
            time_my = System.currentTimeMillis();
            Long sms_time_received =  mSettings.getLong("syst_time_sms_received", 0);
            Long long_sec = ( time_my-sms_time )/1000;
            //Проверка времени в телефоне
            if (!on_line){
                Long long_sec_r = ( sms_time_received-sms_time )/1000;
                if(  long_sec_r < -30 || long_sec_r > 30 ){
                    Toast.makeText(getApplicationContext(), "Время отличается более чем на " + long_sec_r + " cек.", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "Не корректно задано время в телефоне, корректная работа приложения не гарантируется", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putLong("syst_time_sms_received", sms_time);
                    editor.apply();
                }
            }
            // For example, 5400 s falls in the hour band and shows "( >1 час)", with whole units
            // truncated. A timestamp in the future gives a negative value, which lands in this
            // seconds band.
            if(long_sec < 60){
                text_temp.setTextColor(Color.GREEN);
                String s= String.valueOf(long_sec);
                text_temp.setText("("+s+" сек)");
            }else if (long_sec >= 60 && long_sec < 3600){
                String s= String.valueOf(long_sec/60);
                text_temp.setTextColor(egreen);
                text_temp.setText("( >"+s+" мин)");
            }else if (long_sec >= 3600 && long_sec < 86400){
                String s= String.valueOf(long_sec/3600);
                text_temp.setTextColor(salomon);
                text_temp.setText("( >"+s+" час)");
            }else if(long_sec >= 86400){
                String s= String.valueOf(long_sec/86400);
                text_temp.setTextColor(Color.RED);
                text_temp.setText("( >"+s+" дней)");
            }
        }else{
            text_temp.setText("--");
        }
    }

    protected void renewReleIfOnTime(){
        // Relay state is left untouched while a message dialog is shown.
        if(alertDialog_mess == null) {
            for (int i = 0; i < i_rel; i++) {
                if (mSettings.getLong(rele_time_values[i], 0) != 0) {
                    // A scheduled relay fires once. After its time plus the stored delivery offset
                    // has passed, its stored state is flipped and its time is reset to 0.
                    if ((System.currentTimeMillis() - (mSettings.getLong(rele_time_values[i], 0) + mSettings.getLong("time_sms_delivered_for_rele", 0))) > 0) {
                        SharedPreferences.Editor editor = mSettings.edit();
                        if (mSettings.getBoolean(rele_values[i], false)) {
                            editor.putLong(rele_time_values[i], 0);
                            editor.putBoolean(rele_values[i], false);
                            editor.apply();
                        } else {
                            editor.putLong(rele_time_values[i], 0);
                            editor.putBoolean(rele_values[i], true);
                            editor.apply();
                        }
                    }
                }
            }
            // b_buttons_or_switches must be set before this runs, since unboxing null throws.
            if (b_buttons_or_switches) {
                // The display loops always cover six relays regardless of i_rel, so these arrays
                // must hold at least six entries.
                for (int i = 0; i<6; i++) {
                    if (mSettings.getBoolean(rele_values[i], false)) {
                        button_r_on[i].setPressed(true);
                        button_r_on[i].setText("Включено");
                        if (theme == R.style.DarkTheme)
                            button_r_on[i].setTextColor(getResources().getColor(R.color.accent));
                        else button_r_on[i].setTextColor(getResources().getColor(R.color.colorAccent));
                        // Both buttons mirror one stored state: the pressed one shows the current
                        // state and the other offers the opposite action.
                        button_r_of[i].setPressed(false);
                        button_r_of[i].setText("Выключить");
                        if (theme == R.style.DarkTheme)
                            button_r_of[i].setTextColor(getResources().getColor(R.color.primary_light));
                        else button_r_of[i].setTextColor(getResources().getColor(R.color.dark_grey));
                    } else {
                        button_r_on[i].setPressed(false);
                        button_r_on[i].setText("Включить");
                        if (theme == R.style.DarkTheme)
                            button_r_on[i].setTextColor(getResources().getColor(R.color.primary_light));

                        else button_r_on[i].setTextColor(getResources().getColor(R.color.dark_grey));
                        button_r_of[i].setPressed(true);
                        button_r_of[i].setText("Выключено");
                        if (theme == R.style.DarkTheme)
                            button_r_of[i].setTextColor(getResources().getColor(R.color.accent));
                        else button_r_of[i].setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
            } else {
                for (int i = 0; i<6; i++) {
                    rele[i].setChecked(mSettings.getBoolean(rele_values[i], false));
                }
            }
        }
    }

    private void speak_zapr_if_needed(){
        mIdtheme = getSharedPreferences("my_theme", Context.MODE_PRIVATE);
        // Speaking is enabled by "speak_zapr_sost" in the "my_theme" preferences. The text goes to
        // SpeakService in the "string" extra.
        if(mIdtheme.getBoolean("speak_zapr_sost", false)) {
            Intent service2 = new Intent(this, SpeakService.class);
            String str = say_current_data();
            service2.putExtra("string", str);
            startService(service2);
        }
    }

    /**
     * Parses the text stored under "SMS_from_rele" when "flag_sms" is set; otherwise it only calls
     * renew_znach. The format is chosen by prefix, markers and length, and each field is then read
     * at a fixed character index. Only the first matching branch runs, and later tests overlap
     * earlier ones, so the branch order must be kept.
     * This method uses relay indexes 0–5 and input indexes 0–6, so rele, b_sost_rele, rele_values,
     * button_r_on and button_r_of need 6 entries and in_values_bool needs 7.
     * in_values and s_in_names hold two label slots per input: 2i shown green and 2i+1 shown red.
     */
    public void SMS_handler() {
        flag_sms = mSettings.getBoolean("flag_sms", false);
        sms_time = mSettings.getLong("date_time_sms", 0L);
        SharedPreferences.Editor editor = mSettings.edit();

        // With flag_sms false there is nothing new to parse, so only stored values are refreshed.
        if (flag_sms == false)
            renew_znach();
        else{
            messageContent = mSettings.getString("SMS_from_rele", "");
            // Every charAt, getChars and substring below can throw IndexOutOfBoundsException on a
            // short or shifted text. Integer and Float parsing can throw NumberFormatException.
            // Both end in the catch, which only shows a toast. Preference writes applied before
            // the throw stay stored, so a text that breaks halfway leaves new values for its early
            // fields and old values for the rest.
            try {
            // Length > 30 does not cover the indexes this branch reads (up to 45), so a matching
            // text of 31–45 characters ends in the catch. This test must come before the plain
            // RELE= branch, which accepts the same text but reads other offsets.
            if(messageContent.startsWith("RELE=") && messageContent.contains("VHOD2") && messageContent.length()>30) {
                char s = messageContent.charAt(38);
                    if (s == 'F') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        // The stored preference is the reference, not the toggle's current state.
                        // The value is written and the toggle set only when they differ, so an
                        // unchanged state produces no write and no setChecked call.
                        if (b_ohr_sost == true) {
                            b_ohr_sost = false;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            // flag_ohr is false only while setChecked runs. Any listener that
                            // setChecked fires on t_b_ohr sees false, and the flag is true again
                            // right after. Every branch repeats the same bracket.
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    } else if (s == 'N') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == false) {
                            b_ohr_sost = true;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    }

                // Two inputs at 14 and 25 (14 + i*11). Only the stored boolean changes; this
                // format repaints no input label. 'N' means true and any other character false.
                for (int i = 0; i < 2; i++) {
                    char bi = messageContent.charAt(14+i*11);
                    if (bi == 'N') {
                        editor.putBoolean(in_values_bool[i], true);
                        editor.apply();
                    } else {
                        editor.putBoolean(in_values_bool[i], false);
                        editor.apply();
                    }
                }

                // Relay 0's letter is at 6. A letter other than 'N' or 'F' keeps b_sost_rele[0]
                // from before, and setChecked below repaints that value.
                char b = messageContent.charAt(6);
                if (b == 'N') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == false) {
                        b_sost_rele[0] = true;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                } else if (b == 'F') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == true) {
                        b_sost_rele[0] = false;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                }
                rele[0].setChecked(b_sost_rele[0]);

                // уровень сигнала в процентах от максимума 31
                char[] t = new char[2];
                // Two digits at 44–45 on a 0–31 scale. Example: "15" gives 15*100/31 = 48 by
                // integer division, and "31" gives 100. Values above 31 are not capped, and a
                // space or letter throws NumberFormatException.
                messageContent.getChars(44, 46, t, 0);
                T_gsm = new String(t);
                int proc = Integer.valueOf(T_gsm) * 100 / 31;
                String proc_str = String.valueOf(proc);
                // In the RELE= formats "T_gsm" holds this percentage; the other formats store raw
                // characters from the text under the same key.
                editor.putString("T_gsm", proc_str);
                editor.apply();
                text_v_b_c.setText("Уровень сигнала GSM "+proc_str+" %");

                // The time shown comes from "date_time_sms", not from the text.
                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                // Each format writes its own number to "prosh_version": 110 here, and 2, 4, 3, 0,
                // 1 or 11 in the others.
                editor.putInt("prosh_version", 110);
                editor.apply();
                text_timer.setText(date_time);
                
            }
            else if(messageContent.startsWith("RELE=") && messageContent.length()>30) {
                // RELE= texts without "VHOD2". The offsets differ from the branch above: state at
                // 26, input at 13, relay at 6, signal digits at 32–33.
                char s = messageContent.charAt(26);
                if (s == 'F') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == 'N') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }


                // 'N' stores true and shows label slot 0 in green; anything else stores false and
                // shows slot 1 in red. Label texts come from preferences, with the defaults given
                // here. The view is repainted on every text.
                char s_in = messageContent.charAt(13);
                if (s_in == 'N') {
                    editor.putBoolean(in_values_bool[0], true);
                    editor.apply();
                    s_in_names[0] = mSettings.getString(in_values[0], "Норма");
                    text_zn[2].setTextColor(Color.GREEN);
                    text_zn[2].setText(s_in_names[0]);
                    
                } else {
                    editor.putBoolean(in_values_bool[0], false);
                    editor.apply();
                    s_in_names[1] = mSettings.getString(in_values[1], "Авария");
                    text_zn[2].setTextColor(Color.RED);
                    text_zn[2].setText(s_in_names[1]);
                    
                }


                char b = messageContent.charAt(6);
                if (b == 'N') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == false) {
                        b_sost_rele[0] = true;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                } else if (b == 'F') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == true) {
                        b_sost_rele[0] = false;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                }
                rele[0].setChecked(b_sost_rele[0]);



                char[] t = new char[2];
                messageContent.getChars(32, 34, t, 0);
                T_gsm = new String(t);
                // Same 0–31 scale as above: "20" gives 2000/31 = 64.
                int proc = Integer.valueOf(T_gsm) * 100 / 31;
                String proc_str = String.valueOf(proc);
                editor.putString("T_gsm", proc_str);
                editor.apply();
                text_v_b_c.setText("Уровень сигнала GSM "+proc_str+" %");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 110);
                editor.apply();
                text_timer.setText(date_time);
            }
            else if(messageContent.startsWith("T=") && messageContent.contains("VHOD") && messageContent.length()>30) {
                // T= texts carry a temperature, so "device_wo_tempr" is cleared. Layout:
                // temperature 2–4, relay 12, input 19, state 32, signal 38–39.
                editor.putBoolean("device_wo_tempr", false);
                editor.apply();

                char s = messageContent.charAt(32);
                if (s == 'F') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == 'N') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }




                // The three characters at 2–4 are stored and shown as they stand, without parsing.
                char[] t1 = new char[3];
                messageContent.getChars(2, 5, t1, 0);
                s_t1 = new String(t1);
                editor.putString("s_t1", s_t1);
                editor.apply();
                text_zn[0].setText(s_t1);

                char s_in = messageContent.charAt(19);
                if (s_in == 'N') {
                    editor.putBoolean(in_values_bool[0], true);
                    editor.apply();
                    s_in_names[0] = mSettings.getString(in_values[0], "Норма");
                    text_zn[2].setTextColor(Color.GREEN);
                    text_zn[2].setText(s_in_names[0]);
                    
                } else {
                    editor.putBoolean(in_values_bool[0], false);
                    editor.apply();
                    s_in_names[1] = mSettings.getString(in_values[1], "Авария");
                    text_zn[2].setTextColor(Color.RED);
                    text_zn[2].setText(s_in_names[1]);
                    
                }


                char b = messageContent.charAt(12);
                if (b == 'N') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == false) {
                        b_sost_rele[0] = true;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                } else if (b == 'F') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == true) {
                        b_sost_rele[0] = false;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                }
                rele[0].setChecked(b_sost_rele[0]);



                char[] t2 = new char[2];
                messageContent.getChars(38, 40, t2, 0);
                T_gsm = new String(t2);
                int proc = Integer.valueOf(T_gsm) * 100 / 31;
                String proc_str = String.valueOf(proc);
                editor.putString("T_gsm", proc_str);
                editor.apply();
                text_v_b_c.setText("Уровень сигнала GSM "+proc_str+" %");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 110);
                editor.apply();
                text_timer.setText(date_time);
            }
            else
            if (messageContent.startsWith("OHR=") && messageContent.length() > 53 && messageContent.length() < 64 && !messageContent.contains("S=O")) {
                // OHR= texts of 54–63 characters without "S=O". The digit at 4: '0' clears the
                // state and '1' sets it; any other character leaves the stored state.
                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }


                // Two three-character fields at 8–10 and 12–14, stored as "s_t1" and "s_t2"
                // without parsing.
                char[] t1 = new char[3];
                messageContent.getChars(8, 11, t1, 0);
                s_t1 = new String(t1);

                char[] t2 = new char[3];
                messageContent.getChars(12, 15, t2, 0);
                s_t2 = new String(t2);

                editor.putString("s_t1", s_t1);
                editor.putString("s_t2", s_t2);
                editor.putBoolean("device_wo_tempr", false);
                editor.apply();

                text_zn[0].setText(s_t1);
                text_zn[1].setText(s_t2);


                // Inputs are handed to in_handler starting at 23; relays follow at 34, 37, 40 and
                // 43.
                in_handler(23, "");

                for (int i = 0; i < 4; i++) {
                    char b = messageContent.charAt(i * 3 + 34);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }

                // Characters 23–27 select the variant. Without a 't' there, the three characters
                // at 16–18 go to "T_gsm" and "prosh_version" becomes 2. With a 't', "T_gsm"
                // becomes "--" and "prosh_version" becomes 4.
                char[] t = new char[5];
                messageContent.getChars(23, 28, t, 0);
                String proverka = new String(t);

                char[] temp = new char[3];

                if(!proverka.contains("t")) {
                    messageContent.getChars(16, 19, temp, 0);
                    T_gsm = new String(temp);
                    text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B; " + T_gsm + "°С");

                    editor.putString("T_gsm", T_gsm);
                    editor.putInt("prosh_version", 2);
                    editor.apply();
                }else {
                    T_gsm = "--";
                    text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");

                    editor.putString("T_gsm", T_gsm);
                    editor.putInt("prosh_version", 4);
                    editor.apply();
                }

                // Supply at 47–50 and battery at 52–55. The guard admits 54 and 55 characters,
                // which run past index 55 and end in the catch.
                char[] t_v = new char[4];
                messageContent.getChars(47, 51, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(52, 56, t_b, 0);
                B_rele = new String(t_b);




                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();


                chek_pressure();


                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.apply();
                text_timer.setText(date_time);
                
            } else if (messageContent.startsWith("OHR=") && messageContent.length() == 44 || messageContent.startsWith("OHR=") && !messageContent.contains("T:") && messageContent.charAt(6) == 'I') {
                // This layout has no temperature fields, so "device_wo_tempr" is set.
                editor.putBoolean("device_wo_tempr", true);
                editor.apply();

                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }


                // Seven inputs at 9–15; '+' is the green state. Input i uses label slots 2i
                // (green) and 2i+1 (red), so in_values and s_in_names need 14 entries and text_zn
                // needs 7.
                for (int i = 0; i < 7; i++) {
                    char s_in = messageContent.charAt(i + 9);
                    if (s_in == '+') {
                        editor.putBoolean(in_values_bool[i], true);
                        editor.apply();
                        s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                        text_zn[i].setTextColor(Color.GREEN);
                        text_zn[i].setText(s_in_names[i * 2]);
                    } else {
                        editor.putBoolean(in_values_bool[i], false);
                        editor.apply();
                        s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                        text_zn[i].setTextColor(Color.RED);
                        text_zn[i].setText(s_in_names[i * 2 + 1]);
                    }
                }
                int smeshenie_v = 0;
                int kol_rele;
                // A 'U' at 33 marks a third relay: three relay letters at 22, 25 and 28, and the
                // voltages move 3 to the right. Without it there are two relays, at 22 and 25.
                char bi = messageContent.charAt(33);
                if(bi == 'U') {
                    kol_rele = 3;
                    smeshenie_v = 3;
                }
                else kol_rele = 2;

                for (int i = 0; i<kol_rele; i++) {
                    char b = messageContent.charAt(i * 3 + 22);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }

                // Supply at 32–35 and battery at 37–40, or 35–38 and 40–43 with the third relay.
                // In a 44-character text index 43 is the last, so the shifted layout fits exactly.
                char[] t_v = new char[4];
                messageContent.getChars(32+smeshenie_v, 36+smeshenie_v, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(37+smeshenie_v, 41+smeshenie_v, t_b, 0);
                B_rele = new String(t_b);


                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");


                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            } else
            if (messageContent.startsWith("OHR=") && messageContent.length() > 50 && messageContent.length() < 54 && messageContent.length() != 53
                    || messageContent.startsWith("OHR=") && messageContent.contains("S=O")) {
                // Reached for OHR= texts of 51 or 52 characters, or for any OHR= text with "S=O",
                // which the 54–63 branch excludes. 53 is excluded here, so a 53-character text
                // goes on to the later branch and gets offset 4 there, unless the 44-character
                // rule above took it first.
                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }



                char[] t1 = new char[3];
                messageContent.getChars(8, 11, t1, 0);
                s_t1 = new String(t1);

                char[] t2 = new char[3];
                messageContent.getChars(12, 15, t2, 0);
                s_t2 = new String(t2);

                editor.putString("s_t1", s_t1);
                editor.putString("s_t2", s_t2);
                editor.putBoolean("device_wo_tempr", false);
                editor.apply();

                text_zn[0].setText(s_t1);
                text_zn[1].setText(s_t2);

                // Offset for every field after the temperatures: 10 for texts longer than 71
                // containing "H=", otherwise whatever in_handler_new returns. The relay, siren and
                // voltage indexes below all add it.
                int zapuskatOT_obratno = 0;

                if(messageContent.length()>71 && messageContent.contains("H=")) zapuskatOT_obratno = 10;
                else zapuskatOT_obratno = in_handler_new();

                // "H=" together with "%" passes the inputs to in_handler at 19 plus the offset in
                // "H" mode and sets "new_prosh_from_sk". Any other text clears that flag.
                if(messageContent.contains("H=") && messageContent.contains("%")) {
                    in_handler(19+zapuskatOT_obratno, "H");
                    editor.putBoolean("new_prosh_from_sk", true);
                    editor.apply();
                }else{
                    editor.putBoolean("new_prosh_from_sk", false);
                    editor.apply();
                }
                // Four relays at 30, 33, 36 and 39, plus the offset.
                for (int i = 0; i < 4; i++) {
                    char b = messageContent.charAt(i * 3 + 30 + zapuskatOT_obratno);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }
                // Two extra relays are read only when both "S=O" and "M=O" are present, at 44 and
                // 49 plus the offset (i*5 + 24 for i = 4 and 5). Their state goes to preferences
                // and b_sost_rele; no switch is set for them here.
                if(messageContent.contains("S=O") && messageContent.contains("M=O")) {
                    for (int i = 4; i < 6; i++) {
                        char b = messageContent.charAt(i * 5 + 24 + zapuskatOT_obratno);
                        if (b == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                    }
                    // Siren controls appear only if "has_siren_mk" is stored and neither b_ohr_en
                    // nor i_s_m == 3 holds. b_ohr_en is unboxed here, so it must be non-null by
                    // this point.
                    b_s_m = mSettings.getBoolean("has_siren_mk", false);

                    if(b_ohr_en || i_s_m == 3 ) b_s_m = false;

                    if (b_s_m) {
                        // показать переключатель сирены и ее состояние
                        int min_siren = 0, max_siren = 0;
                        // i_s_m selects which of relays 4 and 5 to show: 0 both, 1 only 4, 2 only
                        // 5, any other value both. max_siren is exclusive.
                        switch (i_s_m) {
                            case 0: {
                                min_siren = 4;
                                max_siren = 6;
                                break;
                            }
                            case 1: {
                                min_siren = 4;
                                max_siren = 5;
                                break;
                            }
                            case 2: {
                                min_siren = 5;
                                max_siren = 6;
                                break;
                            }
                            default: {
                                min_siren = 4;
                                max_siren = 6;
                                break;
                            }
                        }
                        // The label for relay i is text[i+7], so relays 4 and 5 use text[11] and
                        // text[12]. b_buttons_or_switches chooses the on/off button pair over the
                        // switch. Views are only made visible here, never hidden.
                        for (int i = min_siren; i < max_siren; i++) {
                            if (b_buttons_or_switches) {button_r_on[i].setVisibility(View.VISIBLE); button_r_of[i].setVisibility(View.VISIBLE);text[i+7].setVisibility(View.VISIBLE); }
                            else {rele[i].setVisibility(View.VISIBLE);text[i+7].setVisibility(View.VISIBLE);}
                        }
                    }
                }
                chek_pressure();
                // With "S=O" and "M=O" the two extra relays push the voltages 10 to the right.
                // Example with offset 0: supply 53–56 and battery 58–61; without them, 43–46 and
                // 48–51.
                int smesh = 0;
                if(messageContent.contains("S=O") && messageContent.contains("M=O")) smesh = 10;
                else smesh = 0;
                char[] t_v = new char[4];
                messageContent.getChars(43+zapuskatOT_obratno + smesh, 47+zapuskatOT_obratno +smesh, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(48+zapuskatOT_obratno + smesh, 52+zapuskatOT_obratno +smesh, t_b, 0);
                B_rele = new String(t_b);

                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            } else
            if (messageContent.startsWith("OHR=") && !messageContent.contains("R:O") && messageContent.length() < 155 && !messageContent.contains("I:")) {
                // Reached for OHR= texts under 155 characters without "R:O" and "I:" once the
                // narrower OHR= branches above did not match. This covers 53-character texts and
                // those over 63.
                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }

                int zapuskatOT = 0;


                // A 53-character text, or ';' at 15, moves every later field 4 to the right and
                // sets "new_prosh_from_sk". This branch never clears that flag.
                if(messageContent.length()==53 || messageContent.charAt(15) == ';'){
                    zapuskatOT = 4;
                    editor.putBoolean("new_prosh_from_sk", true);
                    editor.apply();
                }


                
                // One extension block, long layout: "B1" without "B2" and more than 96 characters.
                // These offsets are fixed and not shifted by zapuskatOT.
                if(messageContent.contains("B1") && messageContent.length()>96 && !messageContent.contains("B2")) {
                    // The block row is built once; later texts reuse block[0]. numberOfBlocks and
                    // its stored copy track how many rows tableLayout_block holds.
                    if (numberOfBlocks == 0) {
                        block[0] = new Block(0);
                        tableLayout_block.addView(block[0].row_tempr());
                        numberOfBlocks = 1;
                        numberOfBlocks_old = 1;
                        editor.putInt("numberOfBlocks", 1).apply();
                    }
                    block[0].block_671();
                    block_exists[0] = true;
                    block_online[0] = true;

                    char[] t_b1_t_1 = new char[3];
                    messageContent.getChars(55, 58, t_b1_t_1, 0);
                    String t1_b1 = new String(t_b1_t_1);
                    editor.putString("s_t_block1", t1_b1);
                    editor.apply();
                    // text_zn_block[0] holds the block temperature. Input i is shown at
                    // text_zn_block[i+1], and its label is text_block[i+2].
                    block[0].text_zn_block[0].setText(t1_b1);



                    char[] t_b1_p = new char[2];
                    messageContent.getChars(59, 61, t_b1_p, 0);
                    String p_b1 = new String(t_b1_p);

                    // "P:" at 59–60 marks six four-character analog values at 61, 66, ..., 86,
                    // with relay letters from 96. Otherwise type letters follow from 62 and relays
                    // start at 107.
                    if (p_b1.equals("P:")) {
                        for (int i = 0; i < 6; i++) {
                            // The default label is written only the first time an input appears as
                            // analog. After that, the per-block flag in preferences keeps the
                            // stored label text from being overwritten.
                            block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Давление " + String.valueOf(i + 1));
                                editor.apply();
                                block[0].text_block[i+2].setText("Давление " + String.valueOf(i + 1));
                            }
                            // in_b1_is_a is only ever set to true in this method, so an input that
                            // later reports '+' keeps it.
                            block[0].in_b1_is_a[i] = true;
                            editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                            editor.apply();

                            char[] t_b1_a = new char[4];
                            messageContent.getChars(61 + i * 5, 65 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                            editor.apply();
                            // Analog and temperature values take the theme colour instead of green
                            // or red.
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(a_b_1);
                        }

                        for (int i = 0; i < 6; i++) {
                            // Six relay letters every 3 from 96 (96, 99, ..., 111). Keys get the
                            // block number "1" appended.
                            char b = messageContent.charAt(i * 3 + 96);
                            if (b == 'N') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == false) {
                                    block[0].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == 'F') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == true) {
                                    block[0].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                        }
                    }
                    else{

                        for (int i = 0; i < 7; i++) {
                            // Type letter per input at 62–68: '+' green label, 'a' four-character
                            // analog value at 72 + 5i, 't' three-character temperature at 72 + 3i,
                            // anything else red label. The value index depends only on i, not on
                            // how many earlier inputs are analog.
                            char s_in = messageContent.charAt(i + 62);
                            if (s_in == '+') {
                                editor.putBoolean(block[0].in_values_bool_block[i]+"1", true);
                                editor.apply();
                                block[0].s_in_names_block[i * 2] = mSettings.getString(block[0].in_values_block[i * 2]+"1", "Норма");
                                block[0].text_zn_block[i+1].setTextColor(Color.GREEN);
                                block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2]);
                            } else if (s_in == 'a'){
                                block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                                if (block[0].first_in_b1_a[i] == false) {
                                    editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                    editor.putString(block[0].text_values_block[i+2]+"1", "Давление " + String.valueOf(i + 1));
                                    editor.apply();
                                    block[0].text_block[i+2].setText("Давление " + String.valueOf(i + 1));
                                }
                                block[0].in_b1_is_a[i] = true;
                                editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                                editor.apply();


                                char[] t_b1_a = new char[4];
                                messageContent.getChars(72 + i * 5, 76 + i * 5, t_b1_a, 0);
                                String a_b_1 = new String(t_b1_a);
                                editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                                editor.apply();
                                if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                                else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                                block[0].text_zn_block[i+1].setText(a_b_1);
                            } else if (s_in == 't') {
                                // For a temperature input the default label is "Температура " plus
                                // i + 2. Unlike the analog case, the label view is reloaded from
                                // preferences on every text.
                                block[0].first_in_b1_t[i] = mSettings.getBoolean(block[0].first_in_b1_t_values_bool[i]+"1", false);
                                if (block[0].first_in_b1_t[i] == false) {
                                    editor.putBoolean(block[0].first_in_b1_t_values_bool[i]+"1", true);
                                    editor.putString(block[0].text_values_block[i+2]+"1", "Температура " + String.valueOf(i + 2));
                                    editor.apply();
                                }
                                block[0].in_b1_is_t[i] = true;
                                editor.putBoolean(block[0].in_b1_is_t_values_bool[i]+"1", true);
                                editor.apply();

                                block[0].text_block[i+2].setText(mSettings.getString(block[0].text_values_block[i+2]+"1", "Температура"));

                                char[] t_b1_t = new char[3];
                                messageContent.getChars(72 + i * 3, 75 + i * 3, t_b1_t, 0);
                                String t_b_1 = new String(t_b1_t);
                                editor.putString(block[0].in_b1_t_values[i]+"1", t_b_1);
                                editor.apply();
                                if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                                else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                                block[0].text_zn_block[i+1].setText(t_b_1+ "  °C");
                            } else {
                                editor.putBoolean(block[0].in_values_bool_block[i]+"1", false);
                                editor.apply();
                                block[0].s_in_names_block[i * 2 + 1] = mSettings.getString(block[0].in_values_block[i * 2 + 1]+"1", "Авария");
                                block[0].text_zn_block[i+1].setTextColor(Color.RED);
                                block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2 + 1]);
                            }
                        }
                        for (int i = 0; i < 6; i++) {
                            // Relays for this layout run every 3 from 107 (107, 110, ..., 122).
                            char b = messageContent.charAt(i * 3 + 107);
                            if (b == 'N') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == false) {
                                    block[0].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == 'F') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == true) {
                                    block[0].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                        }
                    }
                    // These stored existence flags let a later text without "B1" know there is a
                    // row to hide.
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_online1", true);
                    editor.apply();
                }
                else if(messageContent.contains("B1") ){
                    // Short or two-block layout; every index shifts by zapuskatOT (0 or 4).
                    // Example with offset 4: temperature 59–61, inputs 66–72, relays 79, 82, ...,
                    // 94.
                    if(numberOfBlocks==0) {
                        block[0] = new Block(0);
                        tableLayout_block.addView(block[0].row_tempr());
                        numberOfBlocks = 1;
                        numberOfBlocks_old = 1;
                        editor.putInt("numberOfBlocks", 1).apply();
                    }
                    block[0].block_671();
                    block_exists[0] = true;
                    block_online[0] = true;

                    char[] t_b1_t = new char[3];
                    messageContent.getChars(55+zapuskatOT, 58+zapuskatOT, t_b1_t, 0);
                    String t1_b1 = new String(t_b1_t);
                    editor.putString("s_t_block1", t1_b1);
                    editor.apply();
                    block[0].text_zn_block[0].setText(t1_b1);

                    // In this layout every input other than '+' is drawn red; the 'a' and 't'
                    // types are not read.
                    for (int i = 0; i < 7; i++) {
                        char s_in = messageContent.charAt(i + 62+zapuskatOT);
                        if (s_in == '+') {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", true);
                            editor.apply();
                            block[0].s_in_names_block[i * 2] = mSettings.getString(block[0].in_values_block[i * 2]+"1", "Норма");
                            block[0].text_zn_block[i+1].setTextColor(Color.GREEN);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2]);
                        } else {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", false);
                            editor.apply();
                            block[0].s_in_names_block[i * 2 + 1] = mSettings.getString(block[0].in_values_block[i * 2 + 1]+"1", "Авария");
                            block[0].text_zn_block[i+1].setTextColor(Color.RED);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2 + 1]);
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        char b = messageContent.charAt(i * 3 + 75+zapuskatOT);
                        if (b == 'N') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == false) {
                                block[0].b_sost_rele_block[i] = true;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == true) {
                                block[0].b_sost_rele_block[i] = false;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        }
                        block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                    }
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_online1", true);
                    editor.apply();



                    if (messageContent.contains("B2")){
                        // block[1] is built on first need; block[0] already exists at this point.
                        if(numberOfBlocks<2) {
                            block[1] = new Block(1);
                            tableLayout_block.addView(block[1].row_tempr());
                            numberOfBlocks = 2;
                            numberOfBlocks_old = 2;
                            editor.putInt("numberOfBlocks", 2).apply();
                        }
                        block[1].block_671();
                        block_exists[1] = true;
                        block_online[1] = true;

                        // Second block: temperature at 97, inputs at 104–110, relays from 117,
                        // each plus zapuskatOT. Keys end in "2".
                        char[] t_b2_t = new char[3];
                        messageContent.getChars(97+zapuskatOT, 100+zapuskatOT, t_b2_t, 0);
                        String t1_b2 = new String(t_b2_t);
                        editor.putString("s_t_block2", t1_b2);
                        editor.apply();
                        block[1].text_zn_block[0].setText(t1_b2);

                        for (int i = 0; i < 7; i++) {
                            char s_in = messageContent.charAt(i + 104+zapuskatOT);
                            if (s_in == '+') {
                                editor.putBoolean(block[1].in_values_bool_block[i]+"2", true);
                                editor.apply();
                                block[1].s_in_names_block[i * 2] = mSettings.getString(block[1].in_values_block[i * 2]+"2", "Норма");
                                block[1].text_zn_block[i+1].setTextColor(Color.GREEN);
                                block[1].text_zn_block[i+1].setText(block[1].s_in_names_block[i * 2]);
                            } else {
                                editor.putBoolean(block[1].in_values_bool_block[i]+"2", false);
                                editor.apply();
                                block[1].s_in_names_block[i * 2 + 1] = mSettings.getString(block[1].in_values_block[i * 2 + 1]+"2", "Авария");
                                block[1].text_zn_block[i+1].setTextColor(Color.RED);
                                block[1].text_zn_block[i+1].setText(block[1].s_in_names_block[i * 2 + 1]);
                            }
                        }
                        for (int i = 0; i < 6; i++) {
                            char b = messageContent.charAt(i * 3 + 117+zapuskatOT);
                            if (b == 'N') {
                                block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                                if (block[1].b_sost_rele_block[i] == false) {
                                    block[1].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == 'F') {
                                block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                                if (block[1].b_sost_rele_block[i] == true) {
                                    block[1].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[1].rele_block[i].setChecked(block[1].b_sost_rele_block[i]);
                        }

                        editor.putBoolean("block_671_exists2", true);
                        editor.putBoolean("block_671_online2", true);
                        editor.apply();
                    }
                    else {
                        // "B2" is absent while stored as present: the flag is cleared first, then
                        // block[1] is hidden. block[1] must already be set.
                        if (mSettings.getBoolean("block_671_exists2", false)) {
                            editor.putBoolean("block_671_exists2", false);
                            editor.apply();
                            block[1].block_671_gone();
                        }
                    }
                }
                else {
                    // Same for block 1 when "B1" is absent; block[0] must already be set.
                    if (mSettings.getBoolean("block_671_exists1", false)) {
                        editor.putBoolean("block_671_exists1", false);
                        editor.apply();
                        block[0].block_671_gone();
                    }
                }


                // Character 6 selects the main temperature layout. Not 'T': two four-character
                // analog values at 6–9 and 11–14, flagged through "t1_is_analog" and
                // "t2_is_analog" and not drawn here. 'T': three-character values at 8–10 and
                // 12–14, drawn into text_zn[0] and text_zn[1]. The 'T' path leaves the analog
                // flags as stored.
                char bi = messageContent.charAt(6);
                if(bi != 'T') {
                    char[] t1 = new char[4];
                    messageContent.getChars(6, 10, t1, 0);
                    s_t1 = new String(t1);

                    char[] t2 = new char[4];
                    messageContent.getChars(11, 15, t2, 0);
                    s_t2 = new String(t2);

                    editor.putString("s_t1", s_t1);
                    editor.putString("s_t2", s_t2);
                    editor.putBoolean("t1_is_analog", true);
                    editor.putBoolean("t2_is_analog", true);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();
                }
                else {
                    char[] t1 = new char[3];
                    messageContent.getChars(8, 11, t1, 0);
                    s_t1 = new String(t1);

                    char[] t2 = new char[3];
                    messageContent.getChars(12, 15, t2, 0);
                    s_t2 = new String(t2);

                    editor.putString("s_t1", s_t1);
                    editor.putString("s_t2", s_t2);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();

                    text_zn[0].setText(s_t1);
                    text_zn[1].setText(s_t2);
                }
                // Inputs start at 19, relays are at 30, 33 and 36, supply at 40–43 and battery at
                // 45–48, each plus zapuskatOT. Example with offset 4: battery at 49–52, the last
                // index of a 53-character text.
                in_handler(19+zapuskatOT, "");
                for (int i = 0; i < 3; i++) {
                    char b = messageContent.charAt(i * 3 + 30 +zapuskatOT);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }
                chek_pressure();

                char[] t_v = new char[4];
                messageContent.getChars(40+zapuskatOT, 44+zapuskatOT,  t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(45+zapuskatOT, 49+zapuskatOT, t_b, 0);
                B_rele = new String(t_b);

                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");




                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            } else if (messageContent.startsWith("OHR=") && messageContent.contains("R:0") || messageContent.length() > 155 || messageContent.startsWith("OHR=") && messageContent.contains("I:") ) {
                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }

                // обработка OHR более 50 символов

                int zapuskatOT;

                // 51 to 91 characters: one block at fixed offsets. Temperature 50–52, input types
                // 57–63, analog values at 68 + 5i, temperatures at 68 + 3i, relays every 3 from
                // 76.
                if (messageContent.length() > 50 && messageContent.length() < 92){
                    if(numberOfBlocks==0){
                        block[0] = new Block(0);
                        tableLayout_block.addView(block[0].row_tempr());
                        numberOfBlocks = 1;
                        numberOfBlocks_old = 1;
                        editor.putInt("numberOfBlocks", 1).apply();
                    }
                    block[0].block_671();
                    block_exists[0] = true;
                    block_online[0] = true;

                    char[] t_b1_t_1 = new char[3];
                    messageContent.getChars(50, 53, t_b1_t_1, 0);
                    String t1_b1 = new String(t_b1_t_1);
                    editor.putString("s_t_block1", t1_b1);
                    editor.apply();
                    block[0].text_zn_block[0].setText(t1_b1);

                    for (int i = 0; i < 7; i++) {
                        char s_in = messageContent.charAt(i + 57);
                        if (s_in == '+') {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", true);
                            editor.apply();
                            block[0].s_in_names_block[i * 2] = mSettings.getString(block[0].in_values_block[i * 2]+"1", "Норма");
                            block[0].text_zn_block[i+1].setTextColor(Color.GREEN);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2]);
                            
                        } else if (s_in == 'a'){
                            block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                // The default analog label here is "Аналоговый вход n", unlike the
                                // "Давление n" wording of the "P:" and Oh= layouts.
                                editor.putString(block[0].text_values_block[i+2]+"1", "Аналоговый вход " + String.valueOf(i+1));
                                editor.apply();
                                block[0].text_block[i+2].setText("Аналоговый вход " + String.valueOf(i+1));
                            }
                            block[0].in_b1_is_a[i] = true;
                            editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                            editor.apply();


                            char[] t_b1_a = new char[4];
                            messageContent.getChars(68 + i * 5, 72 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(a_b_1);
                        }
                        else if (s_in == 't'){
                            block[0].first_in_b1_t[i] = mSettings.getBoolean(block[0].first_in_b1_t_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_t[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_t_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Температура " + String.valueOf(i + 2));
                                editor.apply();
                            }
                            block[0].in_b1_is_t[i] = true;
                            editor.putBoolean(block[0].in_b1_is_t_values_bool[i]+"1", true);
                            editor.apply();

                            block[0].text_block[i+2].setText(mSettings.getString(block[0].text_values_block[i+2]+"1", "Температура"));

                            char[] t_b1_t = new char[3];
                            messageContent.getChars(68 + i * 3, 71 + i * 3, t_b1_t, 0);
                            String t_b_1 = new String(t_b1_t);
                            editor.putString(block[0].in_b1_t_values[i]+"1", t_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(t_b_1+ "  °C");
                        }else {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", false);
                            editor.apply();
                            block[0].s_in_names_block[i * 2 + 1] = mSettings.getString(block[0].in_values_block[i * 2 + 1]+"1", "Авария");
                            block[0].text_zn_block[i+1].setTextColor(Color.RED);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2 + 1]);
                            
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        char b = messageContent.charAt(i * 3 + 76);
                        if (b == 'N') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == false) {
                                block[0].b_sost_rele_block[i] = true;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == true) {
                                block[0].b_sost_rele_block[i] = false;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        }
                        block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                    }
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_online1", true);
                    editor.apply();
                    // A one-block text hides a stored second block.
                    if (mSettings.getBoolean("block_671_exists2", false)) {
                        editor.putBoolean("block_671_exists2", false);
                        editor.apply();
                        block[1].block_671_gone();
                    }
                    // zapuskatOT 0 keeps the common fields below at their base positions; only the
                    // over-155 layout uses 1.
                    zapuskatOT = 0;
                }




                // обработка OHR с двумя блоками

                else if(messageContent.length() > 135 && messageContent.length() < 155){
                    // 136 to 154 characters: two blocks at fixed offsets. Every block 2 field lies
                    // 45 after its block 1 counterpart: temperature 95, inputs 102, values 113,
                    // relays 121.
                    if(numberOfBlocks==0) {
                        block[0] = new Block(0);
                        tableLayout_block.addView(block[0].row_tempr());
                        numberOfBlocks = 1;
                        numberOfBlocks_old = 1;
                        editor.putInt("numberOfBlocks", 1).apply();
                    }
                    block[0].block_671();
                    block_exists[0] = true;
                    block_online[0] = true;

                    char[] t_b1_t_1 = new char[3];
                    messageContent.getChars(50, 53, t_b1_t_1, 0);
                    String t1_b1 = new String(t_b1_t_1);
                    editor.putString("s_t_block1", t1_b1);
                    editor.apply();
                    block[0].text_zn_block[0].setText(t1_b1);

                    for (int i = 0; i < 7; i++) {
                        char s_in = messageContent.charAt(i + 57);
                        if (s_in == '+') {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", true);
                            editor.apply();
                            block[0].s_in_names_block[i * 2] = mSettings.getString(block[0].in_values_block[i * 2]+"1", "Норма");
                            block[0].text_zn_block[i+1].setTextColor(Color.GREEN);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2]);
                            
                        } else if (s_in == 'a'){
                            block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Аналоговый вход " + String.valueOf(i + 1));
                                editor.apply();
                                block[0].text_block[i+2].setText("Аналоговый вход " + String.valueOf(i + 1));
                            }
                            block[0].in_b1_is_a[i] = true;
                            editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                            editor.apply();


                            char[] t_b1_a = new char[4];
                            messageContent.getChars(68 + i * 5, 72 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(a_b_1);
                        }
                        else if (s_in == 't'){
                            block[0].first_in_b1_t[i] = mSettings.getBoolean(block[0].first_in_b1_t_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_t[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_t_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Температура " + String.valueOf(i + 2));
                                editor.apply();
                            }
                            block[0].in_b1_is_t[i] = true;
                            editor.putBoolean(block[0].in_b1_is_t_values_bool[i]+"1", true);
                            editor.apply();

                            block[0].text_block[i+2].setText(mSettings.getString(block[0].text_values_block[i+2]+"1", "Температура"));

                            char[] t_b1_t = new char[3];
                            messageContent.getChars(68 + i * 3, 71 + i * 3, t_b1_t, 0);
                            String t_b_1 = new String(t_b1_t);
                            editor.putString(block[0].in_b1_t_values[i]+"1", t_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(t_b_1+ "  °C");
                        }else {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", false);
                            editor.apply();
                            block[0].s_in_names_block[i * 2 + 1] = mSettings.getString(block[0].in_values_block[i * 2 + 1]+"1", "Авария");
                            block[0].text_zn_block[i+1].setTextColor(Color.RED);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2 + 1]);
                            
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        char b = messageContent.charAt(i * 3 + 76);
                        if (b == 'N') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == false) {
                                block[0].b_sost_rele_block[i] = true;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == true) {
                                block[0].b_sost_rele_block[i] = false;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        }
                        block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                    }
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_online1", true);
                    editor.apply();



                    if(numberOfBlocks<2){
                        block[1] = new Block(1);
                        tableLayout_block.addView(block[1].row_tempr());
                        numberOfBlocks = 2;
                        numberOfBlocks_old = 2;
                        editor.putInt("numberOfBlocks", 2).apply();
                    }
                    block[1].block_671();
                    block_exists[1] = true;
                    block_online[1] = true;

                    char[] t_b2_t = new char[3];
                    messageContent.getChars(95, 98, t_b2_t, 0);
                    String t1_b2 = new String(t_b2_t);
                    editor.putString("s_t_block2", t1_b2);
                    editor.apply();
                    block[1].text_zn_block[0].setText(t1_b2);

                    for (int i = 0; i < 7; i++) {
                        char s_in = messageContent.charAt(i + 102);
                        if (s_in == '+') {
                            editor.putBoolean(block[1].in_values_bool_block[i]+"2", true);
                            editor.apply();
                            block[1].s_in_names_block[i * 2] = mSettings.getString(block[1].in_values_block[i * 2]+"2", "Норма");
                            block[1].text_zn_block[i+1].setTextColor(Color.GREEN);
                            block[1].text_zn_block[i+1].setText(block[1].s_in_names_block[i * 2]);
                            
                        } else if (s_in == 'a'){
                            block[1].first_in_b1_a[i] = mSettings.getBoolean(block[1].first_in_b1_a_values_bool[i]+"2", false);
                            if (block[1].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[1].first_in_b1_a_values_bool[i]+"2", true);
                                editor.putString(block[1].text_values_block[i+2]+"2", "Аналоговый вход " + String.valueOf(i + 1));
                                editor.apply();
                                block[1].text_block[i+2].setText("Аналоговый вход " + String.valueOf(i + 1));
                            }
                            block[1].in_b1_is_a[i] = true;
                            editor.putBoolean(block[1].in_b1_is_a_values_bool[i]+"2", true);
                            editor.apply();


                            char[] t_b1_a = new char[4];
                            messageContent.getChars(113 + i * 5, 117 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[1].in_b1_a_values[i]+"2", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[1].text_zn_block[i+1].setText(a_b_1);
                        }
                        else if (s_in == 't'){
                            block[1].first_in_b1_t[i] = mSettings.getBoolean(block[1].first_in_b1_t_values_bool[i]+"2", false);
                            if (block[1].first_in_b1_t[i] == false) {
                                editor.putBoolean(block[1].first_in_b1_t_values_bool[i]+"2", true);
                                editor.putString(block[1].text_values_block[i+2]+"2", "Температура " + String.valueOf(i + 2));
                                editor.apply();
                            }
                            block[1].in_b1_is_t[i] = true;
                            editor.putBoolean(block[1].in_b1_is_t_values_bool[i]+"2", true);
                            editor.apply();

                            block[1].text_block[i+2].setText(mSettings.getString(block[1].text_values_block[i+2]+"2", "Температура"));

                            char[] t_b1_t = new char[3];
                            messageContent.getChars(113 + i * 3, 116 + i * 3, t_b1_t, 0);
                            String t_b_1 = new String(t_b1_t);
                            editor.putString(block[1].in_b1_t_values[i]+"2", t_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[1].text_zn_block[i+1].setText(t_b_1+ "  °C");
                        }else {
                            editor.putBoolean(block[1].in_values_bool_block[i]+"2", false);
                            editor.apply();
                            block[1].s_in_names_block[i * 2 + 1] = mSettings.getString(block[1].in_values_block[i * 2 + 1]+"2", "Авария");
                            block[1].text_zn_block[i+1].setTextColor(Color.RED);
                            block[1].text_zn_block[i+1].setText(block[1].s_in_names_block[i * 2 + 1]);
                            
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        char b = messageContent.charAt(i * 3 + 121);
                        if (b == 'N') {
                            block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                            if (block[1].b_sost_rele_block[i] == false) {
                                block[1].b_sost_rele_block[i] = true;
                                editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                            if (block[1].b_sost_rele_block[i] == true) {
                                block[1].b_sost_rele_block[i] = false;
                                editor.putBoolean(block[1].rele_values_block[i] + "2", block[1].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        }
                        block[1].rele_block[i].setChecked(block[1].b_sost_rele_block[i]);
                    }
                    editor.putBoolean("block_671_exists2", true);
                    editor.putBoolean("block_671_online2", true);
                    editor.apply();
                    zapuskatOT = 0;
                }
                else if(messageContent.length() > 155) {
                    // Over 155 characters, the block count comes from the stored "numberOfBlocks",
                    // not from the text. Markers past that count are ignored. block must hold at
                    // least that many entries.
                    numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
                    // Rows are rebuilt only when the stored count has grown past
                    // numberOfBlocks_old. All views are removed first so that no row appears
                    // twice. If the count shrank, the existing rows stay as they are.
                    if(numberOfBlocks_old < numberOfBlocks) {
                        tableLayout_block.removeAllViews();
                        for (int i = 0; i < numberOfBlocks; i++) {
                            block[i] = new Block(i);
                            tableLayout_block.addView(block[i].row_tempr());
                            block[i].block_671();
                        }
                        editor.putInt("numberOfBlocks", numberOfBlocks).apply();
                        numberOfBlocks_old = numberOfBlocks;
                    }


                        for (int i = 0; i < numberOfBlocks; i++) {
                            int numBlock;
                            String substr_in_b, substr_rel_b;
                            int start_substr, end_substr;
                            // Block n's section runs from 3 characters after the first "Bn" to the
                            // first "B(n+1)", or to the end for the last block. Example: "B1" at
                            // 50 and "B2" at 120 give section 53..119. The first occurrence is
                            // used, so these markers must not appear earlier in the text.
                            start_substr = messageContent.indexOf("B" + String.valueOf(i + 1)) + 3;
                            if (i == (numberOfBlocks - 1)) end_substr = messageContent.length();
                            else
                                end_substr = messageContent.indexOf("B" + String.valueOf(i + 2));
                            // If the next block marker is missing, indexOf returns -1, substring
                            // throws, and the parse ends in the catch.
                            substr_in_b = messageContent.substring(start_substr, end_substr);

                            // The three characters after the first "T:" in the section. If "T:" is
                            // absent, indexOf gives -1, the slice covers 1..3 of the section, and
                            // nothing is thrown.
                            String temp = substr_in_b.substring(substr_in_b.indexOf("T:") + 2, substr_in_b.indexOf("T:") + 5);

                            numBlock = i + 1;
                            editor.putString("s_t_block" +  numBlock, temp);
                            editor.apply();
                            block[i].text_zn_block[0].setText(temp);

                            // Seven type letters after "I:", with the same meaning as in the fixed
                            // layouts.
                            String substr_i_d = substr_in_b.substring(substr_in_b.indexOf("I:") + 2, substr_in_b.indexOf("I:") + 9);
                            for (int p = 0; p < 7; p++) {
                                char s_in = substr_i_d.charAt(p);
                                if (s_in == '+') {
                                    editor.putBoolean(block[i].in_values_bool_block[p]+numBlock, true);
                                    editor.apply();
                                    block[i].s_in_names_block[p * 2] = mSettings.getString(block[i].in_values_block[p * 2]+numBlock, "Норма");
                                    block[i].text_zn_block[p+1].setTextColor(Color.GREEN);
                                    block[i].text_zn_block[p+1].setText(block[i].s_in_names_block[p * 2]);
                                } else if (s_in == 'a'){
                                    block[i].first_in_b1_a[p] = mSettings.getBoolean(block[i].first_in_b1_a_values_bool[p]+numBlock, false);
                                    if (block[i].first_in_b1_a[p] == false) {
                                        editor.putBoolean(block[i].first_in_b1_a_values_bool[p]+numBlock, true);
                                        editor.putString(block[i].text_values_block[p+2]+numBlock, "Аналоговый вход "+String.valueOf(p+1));
                                        editor.apply();
                                        block[i].text_block[p+2].setText("Аналоговый вход "+String.valueOf(p+1));
                                    }
                                    block[i].in_b1_is_a[p] = true;
                                    editor.putBoolean(block[i].in_b1_is_a_values_bool[p]+numBlock, true);
                                    editor.apply();

                                    // In this layout analog and temperature inputs get only their
                                    // label and colour; no value is read from the text.
                                    if(theme == R.style.DarkTheme) block[i].text_zn_block[p+1].setTextColor(getResources().getColor(R.color.primary_light));
                                    else block[i].text_zn_block[p+1].setTextColor(getResources().getColor(R.color.gray_light_theme));

                                }
                                else if (s_in == 't'){
                                    block[i].first_in_b1_t[p] = mSettings.getBoolean(block[i].first_in_b1_t_values_bool[p]+numBlock, false);
                                    if (block[i].first_in_b1_t[p] == false) {
                                        editor.putBoolean(block[i].first_in_b1_t_values_bool[p]+numBlock, true);
                                        editor.putString(block[i].text_values_block[p+2]+numBlock, "Температура " + String.valueOf(p + 2));
                                        editor.apply();
                                    }
                                    block[i].in_b1_is_t[p] = true;
                                    editor.putBoolean(block[i].in_b1_is_t_values_bool[p]+numBlock, true);
                                    editor.apply();

                                    block[i].text_block[p+2].setText(mSettings.getString(block[i].text_values_block[p+2]+numBlock, "Температура"));
                                    if(theme == R.style.DarkTheme) block[i].text_zn_block[p+1].setTextColor(getResources().getColor(R.color.primary_light));
                                    else block[i].text_zn_block[p+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                                }
                                else {
                                    editor.putBoolean(block[i].in_values_bool_block[p]+numBlock, false);
                                    editor.apply();
                                    block[i].s_in_names_block[p * 2 + 1] = mSettings.getString(block[i].in_values_block[p * 2 + 1]+numBlock, "Авария");
                                    block[i].text_zn_block[p+1].setTextColor(Color.RED);
                                    block[i].text_zn_block[p+1].setText(block[i].s_in_names_block[p * 2 + 1]);
                                }
                            }


                            // блоки 1 и 2 передают реле в формате REL:, остальные в формате R:
                            if (numBlock < 3) {
                                // Seventeen characters after "REL:". The letter for relay p sits
                                // at 1 + 3p (1, 4, ..., 16).
                                substr_rel_b = substr_in_b.substring(substr_in_b.indexOf("REL:") + 4, substr_in_b.indexOf("REL:") + 21);
                                for (int p = 0; p < 6; p++) {
                                    char b = substr_rel_b.charAt(p * 3 + 1);
                                    if (b == 'N') {
                                        block[i].b_sost_rele_block[p] = mSettings.getBoolean(block[i].rele_values_block[p]+numBlock, false);
                                        if (block[i].b_sost_rele_block[p] == false) {
                                            block[i].b_sost_rele_block[p] = true;
                                            editor.putBoolean(block[i].rele_values_block[p]+numBlock, block[i].b_sost_rele_block[p]);
                                            editor.apply();
                                        }
                                    } else if (b == 'F') {
                                        block[i].b_sost_rele_block[p] = mSettings.getBoolean(block[i].rele_values_block[p]+numBlock, false);
                                        if (block[i].b_sost_rele_block[p] == true) {
                                            block[i].b_sost_rele_block[p] = false;
                                            editor.putBoolean(block[i].rele_values_block[p]+numBlock, block[i].b_sost_rele_block[p]);
                                            editor.apply();
                                        }
                                    }
                                    block[i].rele_block[p].setChecked(block[i].b_sost_rele_block[p]);
                                }
                            } else {
                                // Six characters after "R:", one '1' or '0' per relay. Any other
                                // character leaves that relay's state as stored.
                                substr_rel_b = substr_in_b.substring(substr_in_b.indexOf("R:") + 2, substr_in_b.indexOf("R:") + 2 + 6);
                                for (int p = 0; p < 6; p++) {
                                    char b = substr_rel_b.charAt(p);
                                    if (b == '1') {
                                        block[i].b_sost_rele_block[p] = mSettings.getBoolean(block[i].rele_values_block[p]+numBlock, false);
                                        if (block[i].b_sost_rele_block[p] == false) {
                                            block[i].b_sost_rele_block[p] = true;
                                            editor.putBoolean(block[i].rele_values_block[p]+numBlock, block[i].b_sost_rele_block[p]);
                                            editor.apply();
                                        }
                                    } else if (b == '0') {
                                        block[i].b_sost_rele_block[p] = mSettings.getBoolean(block[i].rele_values_block[p]+numBlock, false);
                                        if (block[i].b_sost_rele_block[p] == true) {
                                            block[i].b_sost_rele_block[p] = false;
                                            editor.putBoolean(block[i].rele_values_block[p]+numBlock, block[i].b_sost_rele_block[p]);
                                            editor.apply();
                                        }
                                    }
                                    block[i].rele_block[p].setChecked(block[i].b_sost_rele_block[p]);
                                }
                            }
                            editor.putBoolean("block_671_exists" + numBlock, true);
                            editor.putBoolean("block_671_online" + numBlock, true);
                            editor.apply();
                            block_exists[i] = true;
                            block_online[i] = true;
                    }
                    // zapuskatOT 1 moves the common fields below one to the left: inputs from 18,
                    // relays at 28, 31 and 34, supply 38–41, battery 43–46.
                    zapuskatOT = 1;
                }
                else{
                    // Texts of 50 characters or fewer, 92–135, or exactly 155 carry no block data,
                    // so every stored block is marked gone and hidden. A stored "block_671_exists"
                    // flag for block i requires block[i] to be set.
                    numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
                    for(int i = 0; i<numberOfBlocks;i++) {
                        boolean b = mSettings.getBoolean("block_671_exists"+(i+1), false);
                        if (b == true) {
                            editor.putBoolean("block_671_exists"+(i+1), false);
                            editor.apply();
                            block[i].block_671_gone();
                        }
                    }
                    zapuskatOT = 0;
                }


                // The temperatures at 8–10 and 12–14 are not shifted by zapuskatOT.
                char[] t1 = new char[3];
                messageContent.getChars(8, 11, t1, 0);
                s_t1 = new String(t1);

                char[] t2 = new char[3];
                messageContent.getChars(12, 15, t2, 0);
                s_t2 = new String(t2);

                editor.putString("s_t1", s_t1);
                editor.putString("s_t2", s_t2);
                editor.putBoolean("device_wo_tempr", false);
                editor.apply();

                text_zn[0].setText(s_t1);
                text_zn[1].setText(s_t2);


                in_handler(19-zapuskatOT, "");
                for (int i = 0; i < 3; i++) {
                    // Relays start at 29 here, against 30 in the branch above, and the offset is
                    // subtracted.
                    char b = messageContent.charAt(i * 3 + 29-zapuskatOT);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }
                chek_pressure();

                char[] t_v = new char[4];
                messageContent.getChars(39-zapuskatOT, 43-zapuskatOT, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(44-zapuskatOT, 48-zapuskatOT, t_b, 0);
                B_rele = new String(t_b);

                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            } else if (messageContent.startsWith("Oh=")) {
                // Oh= layout: state digit at 3, first block from 46, second block from 98, main
                // relays at 25–29, supply 33–36, battery 38–41. A text too short for a later field
                // reaches the catch after the earlier fields are already stored.
                char s = messageContent.charAt(3);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }

                if(messageContent.contains("B1")) {
                    // 'T' at 46 means block 1 reported: temperature 48–50, six analog values at 54
                    // + 5i (54–57 through 79–82), input 7 at 84 ('N' is green), relays as '1' or
                    // '0' at 88–93. Any other letter marks the block present but offline.
                    if(messageContent.charAt(46) == 'T'){
                        if(numberOfBlocks==0) {
                            block[0] = new Block(0);
                            tableLayout_block.addView(block[0].row_tempr());
                            numberOfBlocks = 1;
                            editor.putInt("numberOfBlocks", 1).apply();
                        }
                        block[0].block_671();
                        block_exists[0] = true;
                        block_online[0] = true;

                        char[] t_b1_t = new char[3];
                        messageContent.getChars(48, 51, t_b1_t, 0);
                        String t1_b1 = new String(t_b1_t);
                        editor.putString("s_t_block1", t1_b1);
                        editor.apply();
                        block[0].text_zn_block[0].setText(t1_b1);


                        for (int i = 0; i < 6; i++) {
                            block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Давление " + String.valueOf(i + 1));
                                editor.apply();
                                block[0].text_block[i+2].setText("Давление " + String.valueOf(i + 1));
                            }
                            block[0].in_b1_is_a[i] = true;
                            editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                            editor.apply();

                            char[] t_b1_a = new char[4];
                            messageContent.getChars(54 + i * 5, 58 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(a_b_1);
                        }

                        // Only the seventh input is a contact in this layout. It uses label slots
                        // 12 and 13 and view text_zn_block[7].
                        char in = messageContent.charAt(84);
                        if(in == 'N') {
                            editor.putBoolean(block[0].in_values_bool_block[6]+"1", true);
                            editor.apply();
                            block[0].s_in_names_block[12] = mSettings.getString(block[0].in_values_block[12]+"1", "Норма");
                            block[0].text_zn_block[7].setTextColor(Color.GREEN);
                            block[0].text_zn_block[7].setText(block[0].s_in_names_block[12]);
                        }
                        else {
                            editor.putBoolean(block[0].in_values_bool_block[6]+"1", false);
                            editor.apply();
                            block[0].s_in_names_block[13] = mSettings.getString(block[0].in_values_block[13]+"1", "Авария");
                            block[0].text_zn_block[7].setTextColor(Color.RED);
                            block[0].text_zn_block[7].setText(block[0].s_in_names_block[13]);
                        }
                        for (int i = 0; i < 6; i++) {
                            char b = messageContent.charAt(i + 88);
                            if (b == '1') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == false) {
                                    block[0].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == '0') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == true) {
                                    block[0].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                        }
                        editor.putBoolean("block_671_exists1", true);
                        editor.putBoolean("block_671_online1", true);
                        editor.apply();
                    }
                    else {
                        // Offline keeps the row and the existence flag but clears
                        // "block_671_online1". block[0] must already be set.
                        block[0].block_671_offline();
                        block_exists[0] = true;
                        block_online[0] = false;
                        editor.putBoolean("block_671_exists1", true);
                        editor.putBoolean("block_671_online1", false);
                        editor.apply();
                    }

                }
                else {
                    if (mSettings.getBoolean("block_671_exists1", false)) {
                        editor.putBoolean("block_671_exists1", false);
                        editor.putBoolean("block_671_online1", false);
                        editor.apply();
                        block[0].block_671_gone();
                    }
                }


                if(messageContent.contains("B2")) {
                    // Block 2 mirrors block 1 shifted by 52: marker at 98, temperature 100–102,
                    // values from 106, input at 136, relays at 140–145.
                    if(messageContent.charAt(98) == 'T') {
                        if(numberOfBlocks<2) {
                            block[1] = new Block(1);
                            tableLayout_block.addView(block[1].row_tempr());
                            numberOfBlocks = 2;
                            numberOfBlocks_old = 2;
                            editor.putInt("numberOfBlocks", 2).apply();
                        }
                        block[1].block_671();
                        block_exists[1] = true;
                        block_online[1] = true;

                        char[] t_b2_t = new char[3];
                        messageContent.getChars(100, 103, t_b2_t, 0);
                        String t1_b2 = new String(t_b2_t);
                        editor.putString("s_t_block2", t1_b2);
                        editor.apply();
                        block[1].text_zn_block[0].setText(t1_b2);

                        for (int i = 0; i < 6; i++) {
                            block[1].first_in_b1_a[i] = mSettings.getBoolean(block[1].first_in_b1_a_values_bool[i]+"2", false);
                            if (block[1].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[1].first_in_b1_a_values_bool[i]+"2", true);
                                editor.putString(block[1].text_values_block[i+2]+"2", "Давление " + String.valueOf(i + 1));
                                editor.apply();
                                block[1].text_block[i+2].setText("Давление " + String.valueOf(i + 1));
                            }
                            block[1].in_b1_is_a[i] = true;
                            editor.putBoolean(block[1].in_b1_is_a_values_bool[i]+"2", true);
                            editor.apply();

                            char[] t_b1_a = new char[4];
                            messageContent.getChars(106 + i * 5, 110 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[1].in_b1_a_values[i]+"2", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[1].text_zn_block[i+1].setText(a_b_1);
                        }

                        char in = messageContent.charAt(136);
                        if(in == 'N') {
                            editor.putBoolean(block[1].in_values_bool_block[6]+"2", true);
                            editor.apply();
                            block[1].s_in_names_block[12] = mSettings.getString(block[1].in_values_block[12]+"2", "Норма");
                            block[1].text_zn_block[7].setTextColor(Color.GREEN);
                            block[1].text_zn_block[7].setText(block[1].s_in_names_block[12]);
                        }
                        else {
                            editor.putBoolean(block[1].in_values_bool_block[6]+"2", false);
                            editor.apply();
                            block[1].s_in_names_block[13] = mSettings.getString(block[1].in_values_block[13]+"2", "Авария");
                            block[1].text_zn_block[7].setTextColor(Color.RED);
                            block[1].text_zn_block[7].setText(block[1].s_in_names_block[13]);
                        }

                        for (int i = 0; i < 6; i++) {
                            char b = messageContent.charAt(i + 140);
                            if (b == '1') {
                                block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                                if (block[1].b_sost_rele_block[i] == false) {
                                    block[1].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == '0') {
                                block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                                if (block[1].b_sost_rele_block[i] == true) {
                                    block[1].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[1].rele_block[i].setChecked(block[1].b_sost_rele_block[i]);
                        }

                        editor.putBoolean("block_671_exists2", true);
                        editor.putBoolean("block_671_online2", true);
                        editor.apply();
                    }
                    else {
                        block[1].block_671_offline();
                        block_exists[1] = true;
                        block_online[1] = false;
                        editor.putBoolean("block_671_exists2", true);
                        editor.putBoolean("block_671_online2", false);
                        editor.apply();
                    }

                }
                else {
                    if (mSettings.getBoolean("block_671_exists2", false)) {
                        editor.putBoolean("block_671_exists2", false);
                        editor.putBoolean("block_671_online2", false);
                        editor.apply();
                        block[1].block_671_gone();
                    }
                }



                // Character 5 selects the main temperatures. Not 'T': four-character analog values
                // at 5–8 and 10–13, with both analog flags set. 'T': three-character values at
                // 8–10 and 12–14; both flags are cleared and the values drawn.
                char bi = messageContent.charAt(5);
                if(bi != 'T') {
                    char[] t1 = new char[4];
                    messageContent.getChars(5, 9, t1, 0);
                    s_t1 = new String(t1);

                    char[] t2 = new char[4];
                    messageContent.getChars(10, 14, t2, 0);
                    s_t2 = new String(t2);

                    editor.putString("s_t1", s_t1);
                    editor.putString("s_t2", s_t2);
                    editor.putBoolean("t1_is_analog", true);
                    editor.putBoolean("t2_is_analog", true);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();
                }
                else {
                    char[] t1 = new char[3];
                    messageContent.getChars(8, 11, t1, 0);
                    s_t1 = new String(t1);

                    char[] t2 = new char[3];
                    messageContent.getChars(12, 15, t2, 0);
                    s_t2 = new String(t2);

                    editor.putString("s_t1", s_t1);
                    editor.putString("s_t2", s_t2);
                    editor.putBoolean("t1_is_analog", false);
                    editor.putBoolean("t2_is_analog", false);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();

                    text_zn[0].setText(s_t1);
                    text_zn[1].setText(s_t2);
                }


                // Inputs of this layout start at 17.
                in_handler(17,"");




                // Character 28 serves both as the siren marker and as the state of relay 4 in the
                // loop below. A non-space sets "has_siren_mk" and b_s_m; a space leaves both as
                // they were, so b_s_m is only raised here.
                if(messageContent.charAt(28) != ' ') {
                    editor.putBoolean("has_siren_mk", true).apply();
                    b_s_m = true;
                }

                // Five digits at 25–29 map to relays 0, 1, 2, 4 and 5; index 3 is skipped because
                // 1 is added for i = 3 and 4. Example: "10101" turns relays 0, 2 and 5 on and
                // relays 1 and 4 off, and leaves relay 3 untouched.
                for (int i = 0; i < 5; i++) {
                    int min_rel = 0;
                    if (i == 3 || i == 4) min_rel = 1;
                    char b = messageContent.charAt(i + 25);
                    if (b == '1') {
                        b_sost_rele[i+min_rel] = mSettings.getBoolean(rele_values[i+min_rel], false);
                        if (b_sost_rele[i+min_rel] == false) {
                            b_sost_rele[i+min_rel] = true;
                            editor.putBoolean(rele_values[i+min_rel], b_sost_rele[i+min_rel]);
                            editor.apply();
                        }
                    } else if (b == '0') {
                        b_sost_rele[i+min_rel] = mSettings.getBoolean(rele_values[i+min_rel], false);
                        if (b_sost_rele[i+min_rel] == true) {
                            b_sost_rele[i+min_rel] = false;
                            editor.putBoolean(rele_values[i+min_rel] , b_sost_rele[i+min_rel]);
                            editor.apply();
                        }
                    }
                    rele[i+min_rel].setChecked(b_sost_rele[i + min_rel]);
                }

                // Same rule as in the "S=O" branch: b_ohr_en or i_s_m == 3 suppresses the siren
                // controls even when character 28 raised b_s_m.
                if(b_ohr_en || i_s_m == 3 ) b_s_m = false;

                if (b_s_m) {
                    // показать переключатель сирены и ее состояние
                int min_siren = 0, max_siren = 0;
                    switch (i_s_m) {
                        case 0: {
                            min_siren = 4;
                            max_siren = 6;
                            break;
                        }
                        case 1: {
                            min_siren = 4;
                            max_siren = 5;
                            break;
                        }
                        case 2: {
                            min_siren = 5;
                            max_siren = 6;
                            break;
                        }
                        default: {
                            min_siren = 4;
                            max_siren = 6;
                            break;
                        }
                    }
                    for (int i = min_siren; i < max_siren; i++) {
                        if(b_buttons_or_switches) {button_r_on[i].setVisibility(View.VISIBLE); button_r_of[i].setVisibility(View.VISIBLE);  text[i+7].setVisibility(View.VISIBLE); }
                        else {rele[i].setVisibility(View.VISIBLE); text[i+7].setVisibility(View.VISIBLE);}
                    }
                }

                char[] t_v = new char[4];
                messageContent.getChars(33, 37, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(38, 42, t_b, 0);
                B_rele = new String(t_b);

                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            }
            else if(messageContent.contains("REL1a=") && messageContent.contains("OHR")){
                // REL1a= with "OHR": temperature at 2–4. "IN3=" switches between two and three
                // inputs, which moves every later field.
                char[] t1 = new char[3];
                messageContent.getChars(2, 5, t1, 0);
                s_t1 = new String(t1);
                editor.putString("s_t1", s_t1);
                editor.apply();
                text_zn[0].setText(s_t1);

                if (messageContent.contains("IN3=")) {
                    kolich_in = 3;
                } else kolich_in = 2;

                for (int i = 0; i < kolich_in; i++) {
                    // Input letters every 7 from 12 (12, 19, 26); 'K' is the green state. The view
                    // is repainted only when the stored value flips, so an unchanged input keeps
                    // whatever the view already shows.
                    char bi = messageContent.charAt(i * 7 + 12);
                    if (bi == 'K') {
                        b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                        if (b_in[i] == false) {
                            b_in[i] = true;
                            editor.putBoolean(in_values_bool[i], b_in[i]);
                            editor.apply();
                            s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                            text_zn[i + 2].setTextColor(Color.GREEN);
                            text_zn[i + 2].setText(s_in_names[i * 2]);
                            
                        }
                    } else {
                        b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                        if (b_in[i] == true) {
                            b_in[i] = false;
                            editor.putBoolean(in_values_bool[i], b_in[i]);
                            editor.apply();
                            s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                            text_zn[i + 2].setTextColor(Color.RED);
                            text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
                            
                        }
                    }
                }

                // Two inputs: relays at 28 and 37, module temperature at 42–44, state digit at 51.
                if (kolich_in == 2) {
                    for (int i = 0; i < 2; i++) {
                        char bi = messageContent.charAt(i * 9 + 28);
                        if (bi == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bi == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }
                    char[] t = new char[3];
                    messageContent.getChars(42, 45, t, 0);
                    T_gsm = new String(t);
                    editor.putString("T_gsm", T_gsm);
                    editor.apply();
                    text_v_b_c.setText("Температура модуля " + T_gsm + " °С");

                    char b = messageContent.charAt(51);
                    if (b == '0') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == true) {
                            b_ohr_sost = false;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    } else if (b == '1') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == false) {
                            b_ohr_sost = true;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    }
                }
                else if (kolich_in == 3) {
                    // Three inputs: relays every 9 from 35. A third relay ("REL3a=") pushes the
                    // temperature and state 9 to the right. Example: with three relays,
                    // temperature 58–60 and state at 67; with two, 49–51 and 58.
                    if (messageContent.contains("REL3a=")) {
                        kolich_rele = 3;
                    } else kolich_rele = 2;

                    for (int i = 0; i < kolich_rele; i++) {
                        char bi = messageContent.charAt(i * 9 + 35);
                        if (bi == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bi == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }

                    if (kolich_rele == 2) smeshenie = 0;
                    else if (kolich_rele == 3) smeshenie = 9;
                    char[] t = new char[3];
                    messageContent.getChars(49 + smeshenie, 52 + smeshenie, t, 0);
                    T_gsm = new String(t);
                    editor.putString("T_gsm", T_gsm);
                    editor.apply();
                    text_v_b_c.setText("Температура модуля " + T_gsm + " °С");

                    char b = messageContent.charAt(58 + smeshenie);
                    if (b == '0') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == true) {
                            b_ohr_sost = false;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    } else if (b == '1') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == false) {
                            b_ohr_sost = true;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    }
                }

                // sms_time is the value read at the top of the method; the key is not re-read
                // here.
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 0);
                editor.apply();
                text_timer.setText(date_time);
            }
            else if(messageContent.contains("REL1a=") ){
                // REL1a= without "OHR": this layout has no state field. The relay count also sets
                // how many inputs are read, at 13 + 7i.
                char[] t1 = new char[3];
                messageContent.getChars(2, 5, t1, 0);
                s_t1 = new String(t1);
                editor.putString("s_t1", s_t1);
                editor.apply();
                text_zn[0].setText(s_t1);

                if (messageContent.contains("REL3a=")) {
                    kolich_rele = 3;
                } else kolich_rele = 2;

                for (int i = 0; i < kolich_rele; i++) {
                    char bi = messageContent.charAt(i * 7 + 13);
                    if (bi == 'N') {
                        b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                        if (b_in[i] == false) {
                            b_in[i] = true;
                            editor.putBoolean(in_values_bool[i], b_in[i]);
                            editor.apply();
                            s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                            text_zn[i + 2].setTextColor(Color.GREEN);
                            text_zn[i + 2].setText(s_in_names[i * 2]);
                            
                        }

                    } else {
                        b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                        if (b_in[i] == true) {
                            b_in[i] = false;
                            editor.putBoolean(in_values_bool[i], b_in[i]);
                            editor.apply();
                            s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                            text_zn[i + 2].setTextColor(Color.RED);
                            text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
                            
                        }
                    }
                }

                // Two relays at 29 and 38, with "Tgsm=" adding a module temperature at 45–47.
                // Three relays sit at 36, 45 and 54, with the temperature at 61–63.
                if (kolich_rele == 2) {
                    for (int i = 0; i < kolich_rele; i++) {
                        char bi = messageContent.charAt(i * 9 + 29);
                        if (bi == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bi == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }
                    if (messageContent.contains("Tgsm=")) {
                        char[] t = new char[3];
                        messageContent.getChars(45, 48, t, 0);
                        T_gsm = new String(t);
                        editor.putString("T_gsm", T_gsm);
                        editor.apply();
                        text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
                    }
                    else {
                        editor.putString("T_gsm", "--");
                        editor.apply();
                        text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
                    }
                }
                else {
                    for (int i = 0; i < kolich_rele; i++) {
                        char bi = messageContent.charAt(i * 9 + 36);
                        if (bi == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bi == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }
                    if (messageContent.contains("Tgsm=")) {
                        char[] t = new char[3];
                        messageContent.getChars(61, 64, t, 0);
                        T_gsm = new String(t);
                        editor.putString("T_gsm", T_gsm);
                        editor.apply();
                        text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
                    }
                    else {
                        editor.putString("T_gsm", "--");
                        editor.apply();
                        text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
                    }
                }
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 0);
                editor.apply();
                text_timer.setText(date_time);
            }
            else if(messageContent.contains("Tm=")){
                // Tm= layout: a 'U' at 36 or 43 marks the variant with a battery voltage, and 43
                // takes precedence. Both characters are read before any test, so a Tm= text
                // shorter than 44 characters reaches the catch.
                char bi = messageContent.charAt(36);
                char bu = messageContent.charAt(43);
                if(bi == 'U' || bu == 'U') {

                    int smeshenie, smesh, kol_rele;
                    // 'U' at 43: inputs 1 and 2 are read at 11 and 18, and every later field
                    // shifts 7 right. 'U' only at 36: input 0 is read alone at 11 with no shift.
                    // In the first case the input 0 display is taken over by the battery value.
                    if (bu == 'U') {
                        smesh = 1;
                        kol_rele = 3;
                        smeshenie = 7;

                    } else {
                        smesh = 0;
                        kol_rele = 1;
                        smeshenie = 0;
                    }

                    char[] t1 = new char[3];
                    messageContent.getChars(2, 5, t1, 0);
                    s_t1 = new String(t1);
                    editor.putString("s_t1", s_t1);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();
                    text_zn[0].setText(s_t1);

                    for (int i = smesh; i < kol_rele; i++) {
                        // (i - smesh) keeps the text index starting at 11 whatever the first input
                        // number is.
                        char bit = messageContent.charAt((i - smesh) * 7 + 11);
                        if (bit == 'O') {
                            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                            if (b_in[i] == false) {
                                b_in[i] = true;
                                editor.putBoolean(in_values_bool[i], b_in[i]);
                                editor.apply();
                                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                                text_zn[i + 2].setTextColor(Color.GREEN);
                                text_zn[i + 2].setText(s_in_names[i * 2]);
                            }
                        } else {
                            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                            if (b_in[i] == true) {
                                b_in[i] = false;
                                editor.putBoolean(in_values_bool[i], b_in[i]);
                                editor.apply();
                                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                                text_zn[i + 2].setTextColor(Color.RED);
                                text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
                            }
                        }
                    }

                    for (int i = 0; i < 2; i++) {
                        // Two relays every 7 from 19 plus the shift: 19 and 26, or 26 and 33.
                        char bit = messageContent.charAt(i * 7 + 19 + smeshenie);
                        if (bit == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bit == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }

                    char[] t = new char[3];
                    messageContent.getChars(31 + smeshenie, 34 + smeshenie, t, 0);
                    T_gsm = new String(t);

                    // Ubat keeps eight characters for display, while the five characters starting
                    // 2 further in are parsed. Example with shift 7: Ubat covers 43–50 and the
                    // parsed part 45–49. A non-numeric value throws NumberFormatException in both
                    // variants, although only the 'U'-at-43 variant uses the number.
                    char[] t_b = new char[8];
                    messageContent.getChars(36 + smeshenie, 44 + smeshenie, t_b, 0);
                    Ubat = new String(t_b);

                    char[] v = new char[5];
                    messageContent.getChars(38 + smeshenie, 43 + smeshenie, v, 0);
                    String ubati = new String(v);
                    Float u_bat = Float.valueOf(ubati);

                    // Above 10.5 the battery shows green in text_zn[2] and "low_battery" is false.
                    // At 10.5 and below it shows red and "low_battery" is true. The text is stored
                    // under label key in_values[0] or in_values[1] to match.
                    if(bu == 'U'){
                        if(u_bat>10.5) {
                            editor.putString(in_values[0], Ubat);
                            editor.putBoolean(in_values_bool[0], true);
                            editor.putBoolean("low_battery", false);
                            editor.apply();
                            text_zn[2].setTextColor(Color.GREEN);
                            text_zn[2].setText(Ubat);
                        }
                        else {
                            editor.putString(in_values[1], Ubat);
                            editor.putBoolean("low_battery", true);
                            editor.putBoolean(in_values_bool[0], false);
                            editor.apply();
                            text_zn[2].setTextColor(Color.RED);
                            text_zn[2].setText(Ubat);
                        }
                    }
                    editor.putString("T_gsm", T_gsm);
                    editor.putString("Ubat", Ubat);
                    editor.apply();
                    text_v_b_c.setText("Темп.модуля " + T_gsm + "°С Батарея " + Ubat + " В");


                    date_time = getDate(sms_time);
                    editor.putString("date_time", date_time);
                    editor.putInt("prosh_version", 11);
                    editor.apply();
                    text_timer.setText(date_time);
                }
                else{
                    // Tm= without 'U': five inputs at 10–14 ('+' is green), four relays every 7
                    // from 21, module temperature at 47–49.
                    char[] t1 = new char[3];
                    messageContent.getChars(2, 5, t1, 0);
                    s_t1 = new String(t1);
                    editor.putString("s_t1", s_t1);
                    editor.apply();
                    text_zn[0].setText(s_t1);

                    for (int i = 0; i < 5; i++) {
                        char b = messageContent.charAt(i + 10);
                        if (b == '+') {
                            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                            if (b_in[i] == false) {
                                b_in[i] = true;
                                editor.putBoolean(in_values_bool[i], b_in[i]);
                                editor.apply();
                                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                                text_zn[i + 2].setTextColor(Color.GREEN);
                                text_zn[i + 2].setText(s_in_names[i * 2]);
                                
                            }
                        } else {
                            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                            if (b_in[i] == true) {
                                b_in[i] = false;
                                editor.putBoolean(in_values_bool[i], b_in[i]);
                                editor.apply();
                                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                                text_zn[i + 2].setTextColor(Color.RED);
                                text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
                                
                            }
                        }

                    }
                    for (int i = 0; i < 4; i++) {
                        char b = messageContent.charAt(i * 7 + 21);
                        if (b == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }
                    char[] t = new char[3];
                    messageContent.getChars(47, 50, t, 0);
                    T_gsm = new String(t);
                    editor.putString("T_gsm", T_gsm);
                    editor.apply();
                    text_v_b_c.setText("Температура модуля " + T_gsm + " °С");

                    date_time = getDate(sms_time);
                    editor.putString("date_time", date_time);
                    editor.putInt("prosh_version", 1);
                    editor.apply();
                    text_timer.setText(date_time);


                }
            }
            else Toast.makeText(getApplicationContext(), "SMS не распознано", Toast.LENGTH_LONG).show();
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                // Same toast as for an unknown format. The flags below are cleared either way, so
                // a text that broke off is not parsed again.
                Toast.makeText(getApplicationContext(), "SMS не распознано", Toast.LENGTH_LONG).show();
            }
            // Cleared after every parse attempt, successful or not, so later calls take the
            // renew_znach path until "flag_sms" is set again.
            editor.putBoolean("flag_sms", false);
            editor.putBoolean("flag_eth", false);
            editor.putInt("SMS_sended", 0);
            editor.putInt("SMS_delivered", 0);
            editor.putBoolean("need_sms_status", false);
            editor.apply();
            // The request button is reset and made clickable again once the reply has been
            // handled.
            synh.setText("Запросить состояние");
            need_see_sms_status = false;
            renew_znach();
            speak_zapr_if_needed();
            synh.setClickable(true);//нажатие разрешаем
            synh.setPressed(false);
        }
        // Runs whether or not an SMS was parsed.
        timeFromLastData();
    }

    /**
     * Removes plain spaces only; tabs and line breaks remain. replaceAll treats its first argument
     * as a regular expression, here a single space. Empty input returns empty, and a null argument
     * throws NullPointerException.
     */
    public String space_off(String inppt){
        String str;
        str = inppt.replaceAll(" ", "");
        return str;
    }

    /**
     * Handles the last device reply stored under "SMS_from_rele_rele" and picks a branch by its
     * text. The branch order matters: "Ttg" is tested before "Tt" and the "OK" forms before the
     * bare forms, because "Tt" also matches "Ttg" replies. Every recognised branch clears the
     * stored reply so it is not handled a second time. Returns whether the reply was recognised,
     * but returns true whenever "alert_dialog_active" is false.
     */
    public boolean SMS_handler_rele() {
        boolean otvet_prishol = false;
        SharedPreferences.Editor editor = mSettings.edit();
        Long date_time_sms_last = mSettings.getLong("date_time_sms_rele", 0);
        Long curTime = System.currentTimeMillis();
        // Example: a last time of 1,000,000,000 ms and a current time of 1,000,090,000 ms give 90
        // s, so the reply is dropped. With no stored time the default of 0 makes the gap huge, and
        // the reply is always dropped.
        Long seconds_passed = ((curTime - date_time_sms_last) / 1000);
        // ответ старше минуты не учитывается
        if (seconds_passed > 60) {
            messageContent = "";
            // Clears the stale reply in storage as well, so a later call cannot pick it up.
            editor.putString("SMS_from_rele_rele", messageContent);
            editor.apply();
        } else messageContent = mSettings.getString("SMS_from_rele_rele", "");
        String b;

        // While a night-time command is pending, the same texts mean something else. For example,
        // a bare "OK" confirms the night hours, not a relay, so a separate set of formats is
        // checked.
        its_night_command = mSettings.getBoolean("night_time_command", false);
        if (!its_night_command) {
            if (messageContent.length() == 1 || messageContent.startsWith("dem") ||
                    messageContent.startsWith("Z") || messageContent.contains("dw")) {
                // Longer replies carry the IMEI after the version.
                if (messageContent.length() > 10) {
                    if(messageContent.contains("eth"))
                    {
                        // In the "eth" form the version is the first 9 characters, the character
                        // at index 9 is skipped, and the IMEI starts at index 10.
                        b=messageContent.substring(0,9);
                        editor.putString("firmware_version", b);
                        editor.putString("IMEI",messageContent.substring(10));
                        editor.apply();
                    }
                    else {
                        // Char code 10 is the line feed that separates the version from the IMEI.
                        int i = messageContent.indexOf(10);
                        b = messageContent.substring(0, i);
                        editor.putString("firmware_version", b);
                        editor.putString("IMEI", messageContent.substring(i + 1));
                        editor.apply();
                    }
                } else {
                    b = messageContent;
                    editor.putString("firmware_version", b);
                    editor.apply();
                }
                android.widget.Toast toast1 = android.widget.Toast.makeText(getApplicationContext(), "Версия прошивки " + b, Toast.LENGTH_LONG);
                toast1.show();
                otvet_prishol = true;
            } else if (messageContent.startsWith("Ttg") && messageContent.contains("OK")) {
                // Any 'b' anywhere in the reply counts as a block reply, not only a 'b' right
                // after "Ttg".
                boolean its_block_t = messageContent.contains("b");
                char[] s_this=new char[2];
                // после "Ttgb" с номером блока значение сдвинуто на символ
                if (messageContent.charAt(3) == '=') messageContent.getChars(4,6,s_this,0);
                else if (messageContent.startsWith("Ttgb") && Character.toString(messageContent.charAt(4)).matches("[0-9]+"))
                    messageContent.getChars(6,8,s_this,0);
                else messageContent.getChars(5,7,s_this,0);
                // Always two characters are copied, so a one-digit value keeps its padding until
                // space_off.
                b=space_off(new String(s_this));

                String s = "Гистерезис задан";
                Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG);
                toast.show();
                editor.putString("SMS_from_rele_rele", "");

                // A numeric two-character value is stored only for a non-block thermostat. A
                // non-numeric one falls back to s_Ttg rather than the reply text.
                if (b.matches("[0-9]+")) {
                    if (!its_block_t)
                    {
                        editor.putString(text_values_gisterez[termostat_number], b);
                        et_gisterez.setTextColor(Color.GREEN);
                        et_gisterez.setText(b);
                    }

                } else {
                    if (its_block_t)
                    {
                        // currentBlock is 1-based, so it must be at least 1 here.
                        editor.putString(block[currentBlock-1].text_values_gisterez_block, s_Ttg);
                        et_gisterez.setTextColor(Color.GREEN);
                        et_gisterez.setText(s_Ttg);
                    }
                    else  {
                        editor.putString(text_values_gisterez[termostat_number], s_Ttg);
                        et_gisterez.setTextColor(Color.GREEN);
                        et_gisterez.setText(s_Ttg);
                    }
                }
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.startsWith("Ttg")) {
                boolean its_block_t = messageContent.contains("b");
                char[] s_this=new char[2];
                if (messageContent.charAt(3) == '=') messageContent.getChars(4,6,s_this,0);
                else if (messageContent.startsWith("Ttgb") && Character.toString(messageContent.charAt(4)).matches("[0-9]+"))
                    messageContent.getChars(6,8,s_this,0);
                else messageContent.getChars(5,7,s_this,0);
                b=space_off(new String(s_this));
                et_gisterez.setTextColor(Color.GREEN);
                et_gisterez.setText(b);
                Toast toast1 = Toast.makeText(getApplicationContext(), "Гистерезис проверен и отображен выше", Toast.LENGTH_LONG);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                if (its_block_t)
                {
                    editor.putString(block[currentBlock-1].text_values_gisterez_block, b);
                } else
                {
                    editor.putString(text_values_gisterez[termostat_number], b);
                }
                editor.apply();
                otvet_prishol = true;

            } else if (messageContent.startsWith("Tt") && messageContent.contains("OK")) {
                // An "OK" reply containing 'n' or "o " confirms a night or guard setpoint. Any
                // other "OK" reply confirms the day setpoint.
                boolean its_block = false;
                boolean are_temperature_data = false;
                if (messageContent.contains("n") || messageContent.contains("o "))
                    are_temperature_data = true;
                if (messageContent.contains("b")) {
                    its_block = true;
                }

                // The value sits between '=' and the 'O' of "OK".
                String substr_sost = substringAfter('=', messageContent);
                substr_sost = substringBefore('O', substr_sost);
                b = space_off(substr_sost);
                Toast toast1;
                if (!are_temperature_data) {
                    // "of" is the two-character form for off. The night and guard values are reset
                    // to "--" with it.
                    if (b.equals("of")) {
                        toast1 = Toast.makeText(getApplicationContext(), "Термостат отключен", Toast.LENGTH_LONG);
                        toast1.show();
                        et_termostat.setText("Отключен");
                        if (its_block) {
                        editor.putString(block[currentBlock-1].text_values_termostat_block +"n", "--");
                        editor.putString(block[currentBlock-1].text_values_termostat_block +"o", "--");
                        editor.putBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block , false);
                        } else {
                            editor.putString(text_values_termostat[termostat_number]+"n", "--");
                            editor.putString(text_values_termostat[termostat_number]+"o", "--");
                            editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], true);
                        }
                        et_gisterez.setVisibility(View.INVISIBLE);
                        zadat_gisterezis.setVisibility(View.INVISIBLE);
                        chek_gisterezis.setVisibility(View.INVISIBLE);
                        tv_gist.setVisibility(View.INVISIBLE);
                        night_termostat_needed.setVisibility(View.INVISIBLE);
                        ohr_termostat_needed.setChecked(false);
                    } else {
                        toast1 = Toast.makeText(getApplicationContext(), "Температура термостата задана", Toast.LENGTH_LONG);
                        toast1.show();
                        et_gisterez.setVisibility(View.VISIBLE);
                        zadat_gisterezis.setVisibility(View.VISIBLE);
                        chek_gisterezis.setVisibility(View.VISIBLE);
                        tv_gist.setVisibility(View.VISIBLE);
                        night_termostat_needed.setVisibility(View.VISIBLE);
                    }
                    editor.putString("SMS_from_rele_rele", "");
                    if (its_block) {
                        editor.putString(block[currentBlock-1].text_values_termostat_block, b);
                    } else {
                        editor.putString(text_values_termostat[termostat_number], b);
                    }
                    editor.apply();
                } else {
                    if (messageContent.contains("n")) {
                        // The night value carries a trailing 'n', which is cut off before storing.
                        String night_t = substringBefore('n', b);
                        toast1 = Toast.makeText(getApplicationContext(), "Ночная температура термостата задана", Toast.LENGTH_LONG);
                        toast1.show();
                        editor.putString("SMS_from_rele_rele", "");
                        if (its_block) {
                            editor.putString(block[currentBlock-1].text_values_termostat_block +"n", night_t);
                            editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, true);
                        } else {
                            editor.putString(text_values_termostat[termostat_number]+"n", night_t);
                            editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], true);
                        }
                        editor.apply();

                    } else if (messageContent.contains("o ") ) {
                        // The guard value carries a trailing 'o', which is cut off before storing.
                        String night_b_to = substringBefore('o', b);
                        toast1 = Toast.makeText(getApplicationContext(), "Температура термостата на охране задана", Toast.LENGTH_LONG);
                        toast1.show();
                        editor.putString("SMS_from_rele_rele", "");

                        if (its_block) {
                            editor.putString(block[currentBlock-1].text_values_termostat_block +"o", night_b_to);
                            editor.putBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block, true);
                            editor.putBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, true);
                        } else {
                            editor.putString(text_values_termostat[termostat_number]+"o", night_b_to);
                            editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], true);
                            editor.putBoolean("termostat_ohr_exists", true);
                        }
                        editor.apply();
                    }
                }
                otvet_prishol = true;
            } else if (messageContent.startsWith("Tt")) {
                boolean its_block_c_t = false;
                // сдвиг на символ номера блока после "Ttb"
                int k_shift = 0;
                // Any 'b' in the reply marks it as a block reply, and k_shift is set only if index
                // 3 is a digit.
                if (messageContent.contains("b"))
                {
                    if (Character.toString(messageContent.charAt(3)).matches("[0-9]+")) k_shift = 1;
                    its_block_c_t = true;
                }
                char[] s_this=new char[2];
                char[] s_this_night= new char[2];
                if (messageContent.charAt(2)=='=') {
                    int k = 3;
                    // Fixed-width layout after "Tt=". Example: "Tt=22 18 15" (length 11) gives day
                    // "22" at 3..4, night "18" at 6..7 and guard "15" at 9..10.
                    messageContent.getChars(k,  k + 2, s_this,0);
                    b = space_off(new String(s_this));
                    // Night and guard fields are present only if the reply is longer than the day
                    // field. In this form they are always written to the termostat_number keys,
                    // never to a block.
                    if (messageContent.length()> k+2) {
                        k = 6;
                        messageContent.getChars(k,k+2,s_this_night, 0);
                        String s_night = space_off(new String(s_this_night));
                        // "--" means no night setpoint, so the checkbox is cleared.
                        if (s_night.equals("--")) {
                            editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                            editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                            night_termostat_needed.setChecked(false);
                        }
                        else {
                            // A night value is kept while the thermostat is off, but it is not
                            // marked as active.
                            if (b.equals("of")) {
                                editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                                night_termostat_needed.setChecked(false);
                            }
                            else
                            { editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], true);
                                night_termostat_needed.setChecked(true);
                                edit_t_termostat_night.setTextColor(Color.GREEN);
                                edit_t_termostat_night.setText(s_night);
                            }
                        }
                        night_termostat_needed.setVisibility(View.VISIBLE);
                        // A guard field exists only past 10 characters. Example: a length of 11
                        // reaches index 10.
                        if (messageContent.length() > 10) {
                            editor.putBoolean("termostat_ohr_exists", true);
                            ohr_termostat_needed.setVisibility(View.VISIBLE);
                            char[] s_this_ohr = new char[2];
                            messageContent.getChars(9, 11, s_this_ohr, 0);
                            String s_ohr = space_off(new String(s_this_ohr));
                            if (s_ohr.equals("--")) {
                                editor.putString(text_values_termostat[termostat_number]+"o", s_ohr);
                                editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], false);
                                ohr_termostat_needed.setChecked(false);
                            }
                            else {
                                editor.putString(text_values_termostat[termostat_number]+"o", s_ohr);
                                editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], true);
                                ohr_termostat_needed.setChecked(true);
                                edit_t_termostat_ohr.setTextColor(Color.GREEN);
                                edit_t_termostat_ohr.setText(s_ohr);
                            }
                        }
                        else {
                            editor.putBoolean("termostat_ohr_exists", false);
                            ohr_termostat_needed.setVisibility(View.GONE);
                        }
                    }
                    else  {
                        // A reply holding only the day field clears the night and guard settings
                        // and hides their controls.
                        editor.putString(text_values_termostat[termostat_number]+"n", "--");
                        editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                        night_termostat_needed.setChecked(false);
                        night_termostat_needed.setVisibility(View.GONE);
                        editor.putString(text_values_termostat[termostat_number]+"o", "--");
                        editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], false);
                        editor.putBoolean("termostat_ohr_exists", false);
                        ohr_termostat_needed.setChecked(false);
                        ohr_termostat_needed.setVisibility(View.GONE);
                    }
                }
                else  {
                    // The day value starts one character later when a block digit follows "Ttb".
                    messageContent.getChars(k_shift + 4, k_shift + 6, s_this, 0);
                    b = space_off(new String(s_this));
                    if (messageContent.length() > k_shift + 6) {
                        // Fields are fixed-width and shifted by k_shift. Example: "Ttb1=22 18 15"
                        // has k_shift 1 and gives day "22" at 5..6, night "18" at 8..9 and guard
                        // "15" at 11..12.
                        messageContent.getChars(k_shift + 7, k_shift + 9, s_this_night, 0);
                        String s_night = space_off(new String(s_this_night));
                        if (s_night.equals("--")) {
                            if (its_block_c_t) {
                                editor.putString(block[currentBlock-1].text_values_termostat_block + "n", s_night);
                                editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, false);
                            } else {
                                editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                            }
                            night_termostat_needed.setChecked(false);
                        }
                        else if (b.equals("of")) {
                            if (its_block_c_t) {
                                editor.putString(block[currentBlock-1].text_values_termostat_block + "n", s_night);
                                editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, false);
                            } else {
                                editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                            }
                            night_termostat_needed.setChecked(false);
                        }
                        else {
                            if (its_block_c_t) {
                                editor.putString(block[currentBlock-1].text_values_termostat_block + "n", s_night);
                                editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, true);
                            } else {
                                editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], true);
                            }
                            night_termostat_needed.setChecked(true);
                            edit_t_termostat_night.setTextColor(Color.GREEN);
                            edit_t_termostat_night.setText(s_night);
                        }
                        night_termostat_needed.setVisibility(View.VISIBLE);
                        // The guard field is taken only when the length is over 11, for both the
                        // shifted and the unshifted form.
                        if (messageContent.length() > 11) {
                            if (its_block_c_t) {
                                editor.putBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, true);
                            } else {
                                editor.putBoolean("termostat_ohr_exists", true);
                            }
                            ohr_termostat_needed.setVisibility(View.VISIBLE);
                            char[] s_this_ohr = new char[2];
                            messageContent.getChars(k_shift + 10, k_shift + 12, s_this_ohr, 0);
                            String s_ohr = space_off(new String(s_this_ohr));
                            if (s_ohr.equals("--")) {
                                if (its_block_c_t) {
                                    editor.putString(block[currentBlock-1].text_values_termostat_block + "o", s_ohr);
                                    editor.putBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block, false);
                                } else {
                                    editor.putString(text_values_termostat[termostat_number]+"o", s_ohr);
                                    editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], false);
                                }
                                ohr_termostat_needed.setChecked(false);
                            }
                            else {
                                if (its_block_c_t) {
                                    editor.putString(block[currentBlock-1].text_values_termostat_block + "o", s_ohr);
                                    editor.putBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block, true);
                                } else {
                                    editor.putString(text_values_termostat[termostat_number]+"o", s_ohr);
                                    editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], true);
                                }
                                ohr_termostat_needed.setChecked(true);
                                edit_t_termostat_ohr.setTextColor(Color.GREEN);
                                edit_t_termostat_ohr.setText(s_ohr);
                            }
                        }
                        else {
                            if (its_block_c_t) {
                                editor.putBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, false);
                            } else {
                                editor.putBoolean("termostat_ohr_exists", false);
                            }
                            ohr_termostat_needed.setVisibility(View.GONE);
                        }
                    }
                    else {
                        if (its_block_c_t) {
                            editor.putString(block[currentBlock-1].text_values_termostat_block + "n", "--");
                            editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, false);
                            editor.putBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, false);
                        } else {
                            editor.putString(text_values_termostat[termostat_number] + "n", "--");
                            editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                            editor.putString(text_values_termostat[termostat_number] + "o", "--");
                            editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], false);
                            editor.putBoolean("termostat_ohr_exists", false);
                            ohr_termostat_needed.setChecked(false);
                            ohr_termostat_needed.setVisibility(View.GONE);
                        }
                        night_termostat_needed.setChecked(false);
                        night_termostat_needed.setVisibility(View.GONE);
                    }
                }

                // Shared by both layouts. "of" hides the hysteresis controls, and any other value
                // shows them.
                et_termostat.setTextColor(Color.GREEN);
                if (b.equals("of")) {
                    et_termostat.setText("Отключен");
                    Toast toast = Toast.makeText(getApplicationContext(), "Термостат отключен", Toast.LENGTH_LONG);
                    toast.show();

                    et_gisterez.setVisibility(View.INVISIBLE);
                    zadat_gisterezis.setVisibility(View.INVISIBLE);
                    chek_gisterezis.setVisibility(View.INVISIBLE);
                    tv_gist.setVisibility(View.INVISIBLE);
                    night_termostat_needed.setVisibility(View.INVISIBLE);
                } else {
                    et_termostat.setText(b);
                    et_gisterez.setVisibility(View.VISIBLE);
                    zadat_gisterezis.setVisibility(View.VISIBLE);
                    chek_gisterezis.setVisibility(View.VISIBLE);
                    tv_gist.setVisibility(View.VISIBLE);
                    Toast toast1 = Toast.makeText(getApplicationContext(), "Температура термостата проверена и отображена выше", Toast.LENGTH_LONG);
                    toast1.show();
                }
                editor.putString("SMS_from_rele_rele", "");
                if (its_block_c_t)
                {
                    editor.putString(block[currentBlock-1].text_values_termostat_block, b);
                } else
                {
                    editor.putString(text_values_termostat[termostat_number], b);
                }
                editor.apply();

                otvet_prishol = true;
              }
                else if (messageContent.contains("Tk1=")) {
                int j = 4;
                char[] s_this=new char[2];
                // Two characters from index 4. Example: "Tk1=-2" gives "-2". The name falls back
                // to s_t_names[0] when no custom name is stored.
                messageContent.getChars(j, j + 2, s_this,0);
                String korekcia = space_off(new String(s_this));
                Toast toast1 = Toast.makeText(getApplicationContext(), "Текущая коррекция для " + mSettings.getString(text_values[0],s_t_names[0]) + " = " + korekcia + " °С", Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.contains("Tk2=")) {
                int j = 4;
                char[] s_this=new char[2];
                // Same layout as "Tk1=", but for the second sensor name.
                messageContent.getChars(j, j + 2, s_this,0);
                String korekcia = space_off(new String(s_this));
                Toast toast1 = Toast.makeText(getApplicationContext(), "Текущая коррекция для "  + mSettings.getString(text_values[1],s_t_names[1]) + " = " + korekcia + " °С", Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.contains("Tk") || messageContent.equals("yes_eth_tk")) {
                Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG).show();
                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;

            } else if (messageContent.contains("a OK") || messageContent.equals("yes_eth_rel") ||
                    messageContent.matches("REL[0-9]+ OK") && messageContent.length() == 7 ||
                    messageContent.matches("REL[1-9] (ON|OF) OK")) {
                // The requested relay state is stored and shown only once the device confirms it.
                editor.putBoolean(rele_values[iRel], b_sost_rele[iRel]);
                editor.apply();
                rele[iRel].setChecked(b_sost_rele[iRel]);
                Toast toast1 = Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.equals("OK")) {
                // A bare "OK" carries no relay number. The pending-command flags decide which
                // relay it confirms, and with neither flag set it is left unrecognised.
                if (mSettings.getBoolean("its_block_command", false)) {
                    // The block relay key is the relay key with the 1-based block number appended.
                    // Example: block 2 appends "2".
                    editor.putBoolean(block[currentBlock-1].rele_values_block[currentRele] + currentBlock, block[currentBlock-1].b_sost_rele_block[currentRele]);
                    editor.apply();
                    block[currentBlock-1].rele_block[currentRele].setChecked(block[currentBlock-1].b_sost_rele_block[currentRele]);
                    Toast toast1 = Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG);
                    toast1.show();
                    editor.putString("SMS_from_rele_rele", "");
                    // Resets the flag so the next bare "OK" is not applied to the same block relay
                    // again.
                    editor.putBoolean("its_block_command", false);
                    editor.apply();
                    otvet_prishol = true;
                } else {
                    if (mSettings.getBoolean("its_s_m_command", false)) {
                        // Resets the flag before use so the next bare "OK" is not treated as a
                        // relay confirmation.
                        editor.putBoolean("its_s_m_command", false);
                        editor.putBoolean(rele_values[iRel], b_sost_rele[iRel]);
                        editor.apply();
                        rele[iRel].setChecked(b_sost_rele[iRel]);
                        Toast toast1 = Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG);
                        toast1.show();
                        editor.putString("SMS_from_rele_rele", "");
                        editor.apply();
                        otvet_prishol = true;
                    }
                    else otvet_prishol = false;
                }

            }  else if (messageContent.contains("RELAl") || messageContent.contains("REL13 OK") ||
                    messageContent.equals("RELA OK") || messageContent.matches("RELA (ON|OF) OK")) {
                int k = i_rel;
                // Applies the requested states to the first i_rel relays only.
                for (int i = 0; i < k; i++) {
                    rele[i].setChecked(b_sost_rele[i]);
                    editor.putBoolean(rele_values[i], b_sost_rele[i]);
                    editor.apply();

                }
                Toast toast1 = Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG);
                toast1.show();

                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.equals("no eth conn")) {
                  // Without a connection, the switch goes back to the opposite of the requested
                  // state. Stored values are left as they were.
                  if (curCommand.equals("yes_eth_rel")) {
                    rele[iRel].setChecked(!b_sost_rele[iRel]);
                } else {
                    if (mSettings.getBoolean("its_block_command", false)) {
                        block[currentBlock-1].rele_block[currentRele].setChecked(!block[currentBlock-1].b_sost_rele_block[currentRele] ); }

                }

                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            }

            else otvet_prishol = false;
        }
        else {

            // In night mode, "OK" confirms the night hours. The values the screen sent, s_n_b and
            // s_n_e, are saved only now.
            if(messageContent.equals("OK")||messageContent.equals("yes_eth_nightt")) {

                Toast toast1 = Toast.makeText(getApplicationContext(), "Ночное время задано", Toast.LENGTH_LONG);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                editor.putString("night_begin", s_n_b);
                editor.putString("night_end", s_n_e);
                editor.putBoolean("night_time_command", false);
                editor.apply();
                otvet_prishol = true;

            }
            else if (messageContent.contains("/")&&messageContent.contains(":")) {

                Toast toast = Toast.makeText(getApplicationContext(), "Время в приборе проверено", Toast.LENGTH_LONG);
                toast.show();
                tw_device_time.setTextColor(Color.GREEN);
                tw_device_time.setText(messageContent);
                editor.putString("SMS_from_rele_rele", "");
                editor.putBoolean("night_time_command", false);
                editor.apply();
                otvet_prishol = true;

            } else if (messageContent.contains("N") && messageContent.contains(",")) {
                Toast toast4 = Toast.makeText(getApplicationContext(), "Ночное время проверено", Toast.LENGTH_LONG);
                toast4.show();

                // Begin hour at 1..2 and end hour at 4..5. Example: "N22,06" gives "22" and "06".
                char [] s_this=new char[2];
                messageContent.getChars(1,3, s_this,0);
                String s1=new String(s_this);
                char [] s_this2=new char[2];
                messageContent.getChars(4,6,s_this2,0);
                String s2=new String(s_this2);

                ed_night_begin.setTextColor(Color.GREEN);
                ed_night_end.setTextColor(Color.GREEN);
                ed_night_begin.setText(s1);
                ed_night_end.setText(s2);
                editor.putString("night_begin", s1);
                editor.putString("night_end", s2);
                editor.putString("SMS_from_rele_rele", "");
                editor.putBoolean("night_time_command", false);
                editor.apply();
                otvet_prishol = true;
            }
            else if (messageContent.equals("no eth conn")) {
                // Clears the night flag so the next reply is parsed in normal mode.
                its_night_command=false;
                editor.putString("SMS_from_rele_rele", "");
                editor.putBoolean("night_time_command", false);
                editor.apply();
                otvet_prishol = true;
            }
            else otvet_prishol = false;
        }

        // Runs after every reply, whether it was recognised or not.
        renew_znach();
        if (mSettings.getBoolean("alert_dialog_active", false)) return otvet_prishol;
        else return true;
    }

	interface Callback {
		void onComplete(boolean rezu);
	}

	public boolean SMS_handler_ohr() {
		boolean flag_alert_dialog_open;
		SharedPreferences.Editor editor = mSettings.edit();
		Long date_time_ohr = mSettings.getLong("date_time_sms_ohr", 0);
		// An SMS older than 30 seconds is ignored
		if ((Long.valueOf(System.currentTimeMillis()) - date_time_ohr) / 1000 > 30) {
			messageContent = "";
		} else {
			messageContent = mSettings.getString("SMS_from_rele_ohr", "");
		}
		if (messageContent.contains("Ohr OK") || messageContent.startsWith("OHRANA ON") || messageContent.startsWith("OHRANA OF")) {
			editor.putBoolean("sw_ohr_main", b_ohr_sost);
			editor.apply();
			flag_ohr = false;
			t_b_ohr.setChecked(b_ohr_sost);
			flag_ohr = true;
			Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG).show();
			editor.putString("SMS_from_rele_ohr", "");
			editor.apply();
			flag_alert_dialog_open = true;
		} else if (messageContent.contains("Ohr ER")) {
			flag_ohr = false;
			t_b_ohr.setChecked(!b_ohr_sost);
			flag_ohr = true;
			Toast.makeText(getApplicationContext(), "Не включено, проверьте норму всех датчиков", Toast.LENGTH_LONG).show();
			editor.putString("SMS_from_rele_ohr", "");
			editor.apply();
			flag_alert_dialog_open = true;
		} else {
			flag_alert_dialog_open = false;
		}
		return !mSettings.getBoolean("alert_dialog_active", false) || flag_alert_dialog_open;
	}

	public void saveLog(String message) {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
		File file = new File(folder.getPath(), "SMS_log.txt"); //файл
		String Data_Time_SMS = getDate(System.currentTimeMillis());
		String statusLogMessage = Data_Time_SMS + " " + message + "\n";
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true); //для возможности добавления в текстовый файл
			writer.write(statusLogMessage);
		} catch (IOException ignored) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public String substringBefore(char a, String b) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < b.length(); i++) {
			if (b.charAt(i) != a) {
				result.append(b.charAt(i));
			} else break;
		}
		return result.toString();
	}

	public String substringAfter(char a, String b) {
		StringBuilder result = new StringBuilder();
		boolean predikat = false;
		for (int i = 0; i < b.length(); i++) {
			if (b.charAt(i) == a || predikat) {
				if (predikat) {
					result.append(b.charAt(i));
				}
				predikat = true;
			}
		}
		return result.toString();
	}

	public String command(int i_command) {
		String request = http_send[i_command];
		String http_request;
		if (i_command > 14 && i_command < 17) {
			http_request = "=" + t_cor + "0";
			curCommand = "yes_eth_tk";
		} else if (i_command >= 19 && i_command <= 22 || i_command >= 71 && i_command <= 72 || i_command >= 35 && i_command <= 38) {
			String termostatnom = "";
			if (termostat_number > 0) {
				int n = termostat_number + 1;
				termostatnom = String.valueOf(n);
			}
			if (i_command > 38) {
				termostatnom = "b";
			}
			if (s_Tt.endsWith("n")) {
				request = request.replace(String.valueOf(4 + termostat_number * 2), String.valueOf(5 + termostat_number * 2));
				http_request = s_Tt.replace("n", "") + "&bt";
			} else if (s_Tt.endsWith("o")) {
				request = request.replace(String.valueOf(4 + termostat_number * 2), String.valueOf(12 + termostat_number));
				http_request = s_Tt.replace("o", "") + "&bt";
			} else if (s_Tt.contains("of")) {
				request = "p01 m" + (4 + termostat_number * 2) + "=&m" + (12 + termostat_number) + "=";
				http_request = "&bt";
			} else {
				http_request = s_Tt + "&bt";
			}
			curCommand = "Tt" + termostatnom + "=" + s_Tt + "  OK";
		} else if (i_command >= 23 && i_command <= 26 || i_command >= 73 && i_command <= 74) {
			String termostatnom = "";
			if (termostat_number > 0) {
				int n = termostat_number + 1;
				termostatnom = String.valueOf(n);
			}
			if (i_command > 38) {
				termostatnom = "b";
			}
			http_request = s_Ttg + "&bt";
			curCommand = "Ttg" + termostatnom + "=" + s_Ttg + " OK";
		} else if (i_command == 53) {
			request = "p81 k8=" + substringBefore(',', s_Ttg) + "&k9=" + substringAfter(',', s_Ttg) + "&bt";
			curCommand = "yes_eth_nightt";
			http_request = "";
		} else if (i_command == 9) {
			StringBuilder prosto451Builder = new StringBuilder("p01 ");
			for (int i = 0; i < 4; i++) {
				prosto451Builder.append("r").append(i + 1).append("n=&");
			}
			request = prosto451Builder.toString();
			curCommand = "RELA OK";
			http_request = "bt";
		} else if (i_command == 10) {
			StringBuilder prosto452Builder = new StringBuilder("p01 ");
			for (int i = 0; i < i_rel; i++) {
				prosto452Builder.append("r").append(i + 1).append("f=&");
			}
			request = prosto452Builder.toString();
			curCommand = "RELA OK";
			http_request = "bt";
		} else {
			curCommand = "yes_eth_rel";
			http_request = "";
		}
		if (rele_on_of_time) {
			if (i_command < 5) {
				request += "=&t" + (i_command * 2 - 2) + "=" + s_time_for_rele;
			} else {
				request += "=&t" + (i_command * 2 - 9) + "=" + s_time_for_rele;
			}
		} else {
			request += http_request;
		}
		return request;
	}

	public String commandBlock(int i_block) {
		String request = http_send_block[i_block];
		if (i_block == 12 || i_block == 16) {
			if (s_Tt.endsWith("n")) {
				request = "m11=";
				request += s_Tt.replace("n", "") + "&bt";
			} else if (s_Tt.endsWith("o")) {
				request = "m14=";
				request += s_Tt.replace("o", "") + "&bt";
			} else if (s_Tt.contains("of")) {
				request = "m10=";
				request += "&bt";
			} else {
				request += s_Tt + "&bt";
			}
			curCommand = "Ttb=" + s_Tt + "  OK";
		} else if (i_block == 13) {
			request += s_Ttg + "&bt";
			curCommand = "Ttgb=" + s_Ttg + " OK";
		} else {
			curCommand = "OK";
		}
		return request;
	}

	public String command452(int s) {
		if (s >= 1 && s <= 4) {
			return "relay" + s + "=on";
		} else if (s >= 5 && s <= 8) {
			return "relay" + (s - 4) + "=off";
		} else return "";
	}

	private void httpGetRequest(Activity activity, String url, String authHeader, int i_command, SharedPreferences mSettings, Callback callback) {
		boolean error = false;
		try {
			URL serverUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Authorization", authHeader);
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(2000);
			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				connectNumGet = 0;
				if (i_command == 0) {
					SharedPreferences.Editor editor_osnovnoi = mSettings.edit();
					editor_osnovnoi.putLong("date_time_sms", System.currentTimeMillis()).apply();
					editor_osnovnoi.putBoolean("flag_eth", true).apply();
				}
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder builder = new StringBuilder();

				String content;
				while ((content = br.readLine()) != null) {
					builder.append(content).append("\n");
				}
				String infoReceiver = builder.toString();
				jsonHandler(activity, infoReceiver, i_command, mSettings);
			} else {
				error = true;
				if (responseCode == 404) {
					proverka = "Не верно задан IP-адрес или порт";
				} else if (responseCode == 401) {
					proverka = "Не верно задан логин или пароль";
				} else {
					proverka = "Код ответа " + responseCode;
				}
			}
			callback.onComplete(!error);
		} catch (SocketTimeoutException e1) {
			proverka = "Соединение установлено, данные не получены";
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		} catch (ConnectException e2) {
			proverka = "IP доступен, не открыт порт";
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		} catch (MalformedURLException e3) {
			proverka = "Нет связи 3";
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		} catch (IOException e4) {
			proverka = "IP недоступен";
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		} catch (Exception e5) {
			proverka = e5.toString();
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		}
	}

	private void noConnectGet(Activity activity, String url, String authHeader, int i_command, SharedPreferences mSettings, Callback callback) {
		boolean threadSleepFlag;
		if (connectNumGet == Integer.parseInt(activity.getString(R.string.timesToConnect))) {
			connectNumGet = 0;
			callback.onComplete(false);
			threadSleepFlag = false;
		} else {
			threadSleepFlag = true;
			connectNumGet += 1;
		}
		if (threadSleepFlag) {
			new Thread(() -> {
				try {
					Thread.sleep(Integer.parseInt(activity.getString(R.string.threadSleeplTime)));
				} catch (Exception ignored) {
				}
				httpGetRequest(activity, url, authHeader, i_command, mSettings, callback);
			}).start();
		}
	}

	private void noConnect(String url, String message, String authHeader, Callback callback) {
		boolean threadSleepFlag;
		if (connectNum == Integer.parseInt(getString(R.string.timesToConnect))) {
			callback.onComplete(false);
			connectNum = 0;
			threadSleepFlag = false;
		} else {
			threadSleepFlag = true;
			connectNum += 1;
		}
		if (threadSleepFlag) {
			new Thread(() -> {
				try {
					Thread.sleep(Integer.parseInt(getString(R.string.threadSleeplTime)));
				} catch (Exception ignored) {
				}
				httpPostRequest(url, message, authHeader, callback);
			}).start();
		}
	}

	private void httpPostRequest(String url, String message, String authHeader, Callback callback) {
		boolean complete = false;
		try {
			URL serverUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", authHeader);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			//Задаем объем передаваемых данных
			connection.setRequestProperty("Content-Length", "" + Integer.toString(message.getBytes().length));
			//Получаем выходной поток
			OutputStream os = connection.getOutputStream();
			os.write(message.getBytes("UTF-8"));
			//Обращаемся к серверу
			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				complete = true;
				connectNum = 0;
				proverka = "Выполнено";
			} else {
				proverka = "Код ответа " + responseCode;
			}
			os.close();
			callback.onComplete(complete);
		} catch (SocketTimeoutException e1) {
			proverka = "Соединение не установлено, данные не получены";
			noConnect(url, message, authHeader, callback);
		} catch (ConnectException e2) {
			proverka = "IP доступен, не открыт порт";
			noConnect(url, message, authHeader, callback);
		} catch (MalformedURLException e3) {
			proverka = "Нет связи 3";
			noConnect(url, message, authHeader, callback);
		} catch (IOException e4) {
			proverka = "IP недоступен";
			noConnect(url, message, authHeader, callback);
		} catch (Exception e5) {
			proverka = e5.toString();
			noConnect(url, message, authHeader, callback);
		}
	}

	public void sendPostRequest(Activity activity, int i_command, int blockNumberInRequest, SharedPreferences mSettings, Callback callback) {
		String ip = mSettings.getString("device_ip1", "192.168.0.200");
		String port = mSettings.getString("device_port_ip1", "80");
		String login = mSettings.getString("device_login_ip1", "admin");
		String password = mSettings.getString("device_pass_ip1", "1234");
		String authHeader = "Basic " + Base64.encodeToString((login + ":" + password).getBytes(), Base64.NO_WRAP);
		String url = "http://" + ip + ":" + port + "/";

		if (blockNumberInRequest == 0) {
			if (i_command == 0 || i_command == 27 + termostat_number ||
					i_command == 31 + termostat_number || i_command == 17 ||
					i_command == 18 || i_command == 51 ||
					i_command == 52) {
				new Thread(() -> {
					String requestUrl = url + "d01";
					httpGetRequest(activity, requestUrl, authHeader, i_command, mSettings, callback);
				}).start();
			} else {
				new Thread(() -> {
					String content = command(i_command);
					httpPostRequest(url + substringBefore(' ', content),
							substringAfter(' ', content) + "=%C2%EA%EB%FE%F7%E8%F2%FC", authHeader, callback);
				}).start();
			}
		} else if (i_command == 14 || i_command == 15) {
			new Thread(() -> {
				String requestUrl = url + "d01";
				httpGetRequest(activity, requestUrl, authHeader, i_command, mSettings, callback);
			}).start();
		} else {
			new Thread(() -> {
				httpPostRequest(url + "p0" + (blockNumberInRequest + 6), commandBlock(i_command) + "=%C2%EA%EB%FE%F7%E8%F2%FC", authHeader, callback);
			}).start();
		}
	}

    /**
     * Stores the device's own data from b0. cmd selects which field is echoed into curCommand.
     */
    private void jsonDeviceHandler(Activity activity, JSONObject jo, int cmd, SharedPreferences sharedPref) throws JSONException {

        SharedPreferences.Editor prefEditor = sharedPref.edit();
        int indx;
        if(jo.has("t")){
            prefEditor.putBoolean("device_wo_tempr", false).apply();
            JSONArray t_ar = jo.getJSONArray("t");
            // If "t" is present, "ta", "tk", "tt", "tg" and "tl" must be too. Otherwise
            // JSONException ends processing of this packet, and values applied so far stay stored.
            JSONArray ta_ar = jo.getJSONArray("ta");
            JSONArray tk_ar = jo.getJSONArray("tk");
            JSONArray tt_ar = jo.getJSONArray("tt");
            JSONArray tg_ar = jo.getJSONArray("tg");
            JSONArray tl_ar = jo.getJSONArray("tl");

            for(indx = 0; indx < t_ar.length(); indx++){
                prefEditor.putString("s_t" + String.valueOf(indx+1), t_ar.getString(indx)).apply();
                prefEditor.putString("s_t" + String.valueOf(indx+1) + "k", tk_ar.getString(indx)).apply();
                if(cmd==17+indx){
                    // Integer division truncates toward zero. For example, "125" gives 12 and
                    // "Tk1=+12". Non-numeric text throws NumberFormatException, which is not a
                    // JSONException and leaves jsonHandler.
                    int tk = Integer.parseInt(tk_ar.getString(indx))/10;
                    String str_plus_minus = tk < 0 ? "-" : "+";
                    curCommand = "Tk" + String.valueOf(indx+1) + "=" + str_plus_minus + String.valueOf(tk);
                }
            }
            // tt holds triples of value, "n" and "o". A trailing partial triple is ignored: 7
            // entries give 2 thermostats.
            for(indx = 0; indx < boundedLength(tt_ar.length()/3, text_values_termostat); indx++){
                prefEditor.putString(text_values_termostat[indx], tt_ar.getString(0+indx*3));
                prefEditor.putString(text_values_termostat[indx]+"n", tt_ar.getString(0+indx*3 +1));
                prefEditor.putString(text_values_termostat[indx]+"o", tt_ar.getString(0+indx*3 +2));
                prefEditor.putBoolean("termostat_ohr_exists", true);
                prefEditor.apply();
                if(cmd==27+indx){
                    String tv = tt_ar.getString(0+indx*3);
                    String tr = tv.equals("--") ? "of" : tv;
                    // "--" is shown as "of". termostat_number 0 adds no suffix; 1 gives "Tt2=".
                    curCommand = "Tt" + (termostat_number>0 ? String.valueOf(termostat_number+1) : "") + "=" + tr + "(" + tt_ar.getString(0+indx*3 +1)+ ")" + tt_ar.getString(0+indx*3 +2);
                }
            }
            for(indx = 0; indx < boundedLength(tg_ar.length(), text_values_gisterez); indx++){
                prefEditor.putString(text_values_gisterez[indx],tg_ar.getString(indx)).apply();
                if(cmd==31+indx){
                    curCommand = "Ttg" + (termostat_number>0 ? String.valueOf(termostat_number+1) : "") + "=" + tg_ar.getString(indx);
                }
            }
            // tl holds low/high pairs and values_t_lim holds two key names per pair. The second
            // test keeps both names in range: with 4 names, only pairs 0 and 1 are stored.
            for(indx = 0; indx < boundedLength(tl_ar.length()/2, values_t_lim) && 0+indx*2+1 < values_t_lim.length; indx++){
                prefEditor.putString(values_t_lim[0+indx*2],tl_ar.getString(0+indx*2));
                prefEditor.putString(values_t_lim[0+indx*2+1],tl_ar.getString(0+indx*2+1)).apply();
            }

            long cur_time = System.currentTimeMillis();
            // The stored choice indexes i_sp_repeat and seconds become milliseconds. For example,
            // 60 gives 60000.
            long sms_repeat_time = 1000L * i_sp_repeat[sharedPref.getInt("for_sp_repeat_alert",0)];

            long first_alert_time;
            boolean need_show_norma_alert;
            for(indx = 0; indx < ta_ar.length(); indx++) {
                first_alert_time = sharedPref.getLong("first_alert_time_" + indx, 0L);
                need_show_norma_alert = sharedPref.getBoolean("need_show_norma_" + indx, false);
                if (ta_ar.getInt(indx) == 1) {
                    // With a nonzero repeat, the alert is re-sent once more than the repeat
                    // interval has passed since the last send. With repeat 0, it is sent only
                    // while first_alert_time is still 0, so once per alert episode.
                    if ((cur_time > (first_alert_time + sms_repeat_time) && sms_repeat_time != 0L) || (first_alert_time == 0L && sms_repeat_time == 0L)) {
                        Intent serviceIntent = new Intent(activity, Service_not_shut_and_sms.class);
                        // The reading must have at least three characters, or substring throws.
                        // For example, "-12.5" is sent as "-12".
                        serviceIntent.putExtra("sms_body", "ALERT T" + String.valueOf(indx + 1) + "=" + t_ar.getString(indx).substring(0,3));
                        serviceIntent.putExtra("s_id", sharedPref.getString("id", ""));
                        serviceIntent.putExtra("s_name", sharedPref.getString("name", ""));
                        activity.startService(serviceIntent);
                        // Records the send time for the repeat check and arms the NORMA message.
                        prefEditor.putLong("first_alert_time_" + indx, cur_time).apply();
                        prefEditor.putBoolean("need_show_norma_" + indx, true).apply();
                    }
                } else {
                    // Clearing the time means the next alert is sent at once.
                    prefEditor.putLong("first_alert_time_" + indx, 0L).apply();
                    // NORMA goes out only once after an alert has been sent.
                    if(need_show_norma_alert == true){
                        Intent serviceIntent = new Intent(activity, Service_not_shut_and_sms.class);
                        serviceIntent.putExtra("sms_body", "NORMA T" + String.valueOf(indx + 1) + "=" + t_ar.getString(indx).substring(0,3));
                        serviceIntent.putExtra("s_id", sharedPref.getString("id", ""));
                        serviceIntent.putExtra("s_name", sharedPref.getString("name", ""));
                        activity.startService(serviceIntent);
                        prefEditor.putBoolean("need_show_norma_" + indx, false).apply();
                    }
                }
            }
        }else{
            prefEditor.putBoolean("device_wo_tempr", true).apply();
        }

        if(jo.has("it")){
            JSONArray i_ar = jo.getJSONArray("i");
            JSONArray it_ar = jo.getJSONArray("it");

            int in_count = boundedLength(it_ar.length(), in_values_bool, i_sp_in_ohr_values, b_sw_in_invert_values, in_is_t_values_bool, in_is_a_values_bool);
            for(indx = 0; indx < in_count; indx++){
                // A raw value of 9 skips the input before its type is read. So case 9 below runs
                // only when the type is 9 and the value is not. Unlisted types leave the stored
                // settings as they were.
                if(i_ar.getInt(indx)==9){//pass. in not use
                    continue;
                }
                // Types 0 and 1 store mode 1, and types 2 and 3 store mode 2. The odd types set
                // the invert flag.
                switch (it_ar.getInt(indx)){
                    case 0:
                        // The input is stored as true when its raw value is 0.
                        prefEditor.putBoolean(in_values_bool[indx], Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 1);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx], false);
                        prefEditor.putBoolean(in_is_t_values_bool[indx], false);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    case 1:
                        prefEditor.putBoolean(in_values_bool[indx], Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 1);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx], true);
                        prefEditor.putBoolean(in_is_t_values_bool[indx], false);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    case 2:
                        prefEditor.putBoolean(in_values_bool[indx], Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 2);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx], false);
                        prefEditor.putBoolean(in_is_t_values_bool[indx], false);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    case 3:
                        prefEditor.putBoolean(in_values_bool[indx], Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 2);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx], true);
                        prefEditor.putBoolean(in_is_t_values_bool[indx], false);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    // Type 5 leaves the input state and mode untouched.
                    case 5://t
                        prefEditor.putBoolean(in_is_t_values_bool[indx],true);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    case 9://not use
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 0);
                        prefEditor.apply();
                        break;
                }
            }
        }
        if(jo.has("r")){
            JSONArray r_ar = jo.getJSONArray("r");
            for (int i = 0; i < boundedLength(r_ar.length(), rele_values); i++) {
                // Each pair of codes carries on/off, with the higher code meaning on. Codes 2 to 5
                // also mark the siren, and 9 marks the relay unused. The unused flag is only ever
                // set false here.
                switch (r_ar.getInt(i)) {
                    case 0:
                    case 1:
                        // The same element is both the type and the state. For example, 3 stores
                        // true.
                        prefEditor.putBoolean(rele_values[i], Integer.parseInt(r_ar.getString(i))==1).apply();
                        break;
                    case 2:
                    case 3:
                        prefEditor.putBoolean(rele_values[i], Integer.parseInt(r_ar.getString(i))==3).apply();
                        prefEditor.putBoolean("has_siren_mk",true).apply();
                        break;
                    case 4:
                    case 5:
                        prefEditor.putBoolean(rele_values[i], Integer.parseInt(r_ar.getString(i))==5).apply();
                        prefEditor.putBoolean("has_siren_mk",true).apply();
                        break;
                    case 9:
                        prefEditor.putBoolean("rel"+String.valueOf(i+1)+"_use", false).apply();
                        break;
                }
            }
        }
        if(jo.has("v")){
            JSONArray v_ar = jo.getJSONArray("v");
            // v needs at least two entries.
            prefEditor.putString("V_rele",  v_ar.getString(0));
            prefEditor.putString("B_rele",  v_ar.getString(1));
            prefEditor.apply();
        }
        if(jo.has("o")){
            prefEditor.putBoolean("sw_ohr_main", jo.getInt("o")==1).apply();
        }
    }

    /**
     * Stores an attached block's data under keys suffixed with its index.
     */
    private void jsonBlocksHandler(Activity activity, JSONObject jo, int indx_block, SharedPreferences sharedPref) throws JSONException {

        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Written before any field is read, so an empty block still counts as existing.
        prefEditor.putBoolean("block_671_exists" + indx_block, true).apply();

        if(jo.has("o")) {
            int connected = jo.getInt("o");
            prefEditor.putBoolean("block_671_online" + indx_block, connected == 1).apply();
        }

        if(jo.has("t")) {
            JSONArray t_ar = jo.getJSONArray("t");
            JSONArray ta_ar = jo.getJSONArray("ta");
            JSONArray tt_ar = jo.getJSONArray("tt");
            JSONArray tg_ar = jo.getJSONArray("tg");
            JSONArray tl_ar = jo.getJSONArray("tl");

            // Only the first sensor of a block is stored.
            prefEditor.putString("s_t_block" + indx_block, t_ar.getString(0)).apply();
            // The bound is a sixth of the entries, but each pass reads three and writes the same
            // three keys, so the last pass wins. With 6 entries it runs once and stores entries 0
            // to 2; with fewer than 6 it stores nothing.
            for (int indx = 0; indx < tt_ar.length()/6; indx++) {
                prefEditor.putString("T_termostat_block" + indx_block, tt_ar.getString(indx*3)).apply();
                prefEditor.putString("T_termostat_block" + indx_block + "n", tt_ar.getString(indx*3+1)).apply();
                prefEditor.putString("T_termostat_block" + indx_block + "o", tt_ar.getString(indx*3+2)).apply();
            }
            prefEditor.putString("Termostat_gisterezis_block" + indx_block, tg_ar.getString(0)).apply();
            // tl needs at least two entries.
            prefEditor.putString("tlimblow" + indx_block, tl_ar.getString(0));
            prefEditor.putString("tlimbhi" + indx_block, tl_ar.getString(1));
            prefEditor.apply();

            Long cur_time = System.currentTimeMillis();
            Long sms_repeat_time = 1000L * i_sp_repeat[sharedPref.getInt("for_sp_repeat_alert", 0)];
            Long first_alert_time = sharedPref.getLong("first_alert_time_block" + indx_block, 0L);
            Boolean need_show_norma_alert = sharedPref.getBoolean("need_show_norma_block" + indx_block, false);
            if (ta_ar.getInt(0) == 1) {
                if ((cur_time > (first_alert_time + sms_repeat_time) && sms_repeat_time != 0L) || (first_alert_time == 0L && sms_repeat_time == 0L)) {
                    Intent serviceIntent = new Intent(activity, Service_not_shut_and_sms.class);
                    serviceIntent.putExtra("sms_body", "ALERT T1=" + t_ar.getString(0).substring(0,3) + " BLOK" + indx_block);
                    serviceIntent.putExtra("s_id", sharedPref.getString("id", ""));
                    serviceIntent.putExtra("s_name", sharedPref.getString("name", ""));
                    activity.startService(serviceIntent);
                    prefEditor.putLong("first_alert_time_block" + indx_block, cur_time).apply();
                    prefEditor.putBoolean("need_show_norma_block" + indx_block, true).apply();
                }
            } else {
                prefEditor.putLong("first_alert_time_block" + indx_block, 0L).apply();
                if(need_show_norma_alert == true) {
                    Intent serviceIntent = new Intent(activity, Service_not_shut_and_sms.class);
                    serviceIntent.putExtra("sms_body", "NORMA T1=" + t_ar.getString(0).substring(0,3) + " BLOK" + indx_block);
                    serviceIntent.putExtra("s_id", sharedPref.getString("id", ""));
                    serviceIntent.putExtra("s_name", sharedPref.getString("name", ""));
                    activity.startService(serviceIntent);
                    prefEditor.putBoolean("need_show_norma_block" + indx_block, false).apply();
                }
            }
        }
        if(jo.has("it")){
            JSONArray i_ar = jo.getJSONArray("i");
            JSONArray it_ar = jo.getJSONArray("it");

            // Only two key arrays bound this loop. The state key is built from the index, and keys
            // get a "_block" suffix.
            for(int indx = 0; indx < boundedLength(it_ar.length(), i_sp_in_ohr_values, b_sw_in_invert_values); indx++){
                if(i_ar.getInt(indx)==9){//pass. in not use
                    continue;
                }
                switch (it_ar.getInt(indx)){
                    case 0:
                        prefEditor.putBoolean("in" + (indx+1) + "_b_block" + indx_block, Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 1);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx]+ "_block" + indx_block, false);
                        prefEditor.apply();
                        break;
                    case 1:
                        prefEditor.putBoolean("in" + (indx+1) + "_b_block" + indx_block, Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 1);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx]+ "_block" + indx_block, true);
                        prefEditor.apply();
                        break;
                    case 2:
                        prefEditor.putBoolean("in" + (indx+1) + "_b_block" + indx_block, Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 2);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx]+ "_block" + indx_block, false);
                        prefEditor.apply();
                        break;
                    case 3:
                        prefEditor.putBoolean("in" + (indx+1) + "_b_block" + indx_block, Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 2);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx]+ "_block" + indx_block, true);
                        prefEditor.apply();
                        break;
                    case 9://not use
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 0);
                        prefEditor.apply();
                        break;
                }
            }
        }
        if(jo.has("r")){
            JSONArray r_ar = jo.getJSONArray("r");
            // Not bounded, since the keys are built from the index. Relay codes 2 to 5 are ignored
            // for blocks.
            for (int i = 0; i < r_ar.length(); i++) {
                switch (r_ar.getInt(i)) {
                    case 0:
                    case 1:
                        prefEditor.putBoolean("sw_rel"+(i+1)+"_b"+indx_block, Integer.parseInt(r_ar.getString(i))==1).apply();
                        break;
                    case 9:
                        prefEditor.putBoolean("rel"+(i+1)+"_use_block"+indx_block, false).apply();
                        break;
                }
            }
        }
    }

    /**
     * Returns the smallest of length and every array's length, so index loops stay inside both the
     * JSON data and the key-name arrays. With no arrays, length comes back unchanged. For example,
     * (4, 3-element array) gives 3.
     */
    private static int boundedLength(int length, Object[]... arrays) {
        for (Object[] array : arrays) {
            length = Math.min(length, array.length);
        }
        return length;
    }

    /**
     * Parses a reply and stores its fields in sharedPref. command picks which value is copied into
     * curCommand.
     */
    protected void jsonHandler(Activity activity ,String str, int command, SharedPreferences sharedPref) {
        try {
            JSONObject jo = new JSONObject(str);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
            if(jo.has("f")) {
                prefEditor.putString("firmware_version", jo.getString("f")).apply();
                // Written whenever a firmware version is present.
                prefEditor.putInt("prosh_version",3).apply();
            }
            if(jo.has("d")) {
                String t_device = jo.getString("d");
                prefEditor.putString("current_device_time", t_device).apply();
                // Command 51 echoes the device time.
                if(command==51){
                    curCommand = t_device;
                }
            }
            if(jo.has("n")) {
                JSONArray n_ar = jo.getJSONArray("n");
                prefEditor.putString("night_begin", n_ar.getString(0)).apply();
                prefEditor.putString("night_end", n_ar.getString(1)).apply();
                if(command==52){
                    curCommand = "N" + n_ar.getString(0)+","+n_ar.getString(1);
                }
            }
            if(jo.has("g")){
            	// Scales 0..31 to a percentage with integer division. For example, 31 gives 100
            	// and 15 gives 48.
            	String s_gsm=String.valueOf(jo.getInt("g")*100/31);
            	prefEditor.putString("S_gsm", s_gsm).apply();
            	String date_time=getDate(System.currentTimeMillis());
            	prefEditor.putString("date_time_sms_s_gsm", date_time).apply();
            }
            // "b0" is the device itself, "b1".."bN" are the attached blocks
            int indx;
            // Blocks are read while the keys are consecutive. With b0, b1 and b3, the loop stops
            // at b2 and b3 is ignored.
            for(indx = 0; jo.has("b"+indx); indx++) {
                JSONObject jo_block = jo.getJSONObject("b"+indx);
                if(indx==0){
                    jsonDeviceHandler(activity, jo_block, command, sharedPref);
                }else{
                    jsonBlocksHandler(activity, jo_block, indx, sharedPref);
                }
            }
            // Written only when at least one attached block arrived, so b0 alone keeps the
            // previous count. With b0 to b2, indx ends at 3 and 2 is stored.
            if(indx>1){
                prefEditor.putInt("numberOfBlocks",indx-1).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

  /**
   * Confirmation dialog before sending an SMS. rele==0 and block==0 means the status request; any
   * other pair is a command, with block 0 for the main unit and block N for block[N-1].
   */
  protected void smsNotif(int rele, int block){
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View promptView = layoutInflater.inflate(R.layout.really_delete_or_clean, null);
    TextView tv = promptView.findViewById(R.id.tv_really);
    String head;
    // With monitoring type 1 the "connection error" prefix is dropped and only proverka is shown.
    if(mSettings.getInt("sp_monitoring_type", 0)==1) head= ""; else head="Ошибка соединения: ";
    tv.setText(head + proverka + "\nОтправить СМС? \n");

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    alertDialogBuilder.setView(promptView);

    // setup a dialog window
    alertDialogBuilder.setCancelable(false)
            .setPositiveButton("Да", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {

                // The status request also arms status tracking and resets the sent and delivered
                // counters to 0 before replies arrive.
                if(rele==0&&block==0) {
                  smsSend(0);
                  need_see_sms_status = true;
                  SharedPreferences.Editor e = mSettings.edit();
                  e.putBoolean("need_sms_status", true);
                  e.putInt("SMS_sended", 0);
                  e.putInt("SMS_delivered", 0);
                  e.apply();
                }else{
                  if (block==0) {
                    smsSend(rele);
                  } else {
                    //это для блоков - на отсылку смс
                    device_main.this.block[block - 1].smsSendB(rele);
                  }
                }
              }
            })
            .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // Declining must release the sync button, or it stays unclickable.
                synh.setClickable(true); synh.setPressed(false);//и снимаем режим ожидания
                if (rele != 0 || block != 0) {
                  SharedPreferences.Editor e = mSettings.edit();
                  // t_b_ohr_pressed is set by silent_ohr. When set, the result is logged as a
                  // guard result and the flag is consumed. Otherwise it is logged as a relay
                  // result.
                  if (mSettings.getBoolean("t_b_ohr_pressed", true)) {
                    e.putString("SMS_from_rele_ohr", "Ohr ER");
                    e.putLong("date_time_sms_ohr", System.currentTimeMillis());
                    e.putBoolean("t_b_ohr_pressed", false);
                    e.apply();
                  } else {
                    if (rele_on_of_time) {/// обнуляем время работы реле
                      rele_on_of_time = false;
                      s_time_for_rele = "";
                      // A declined timed command also zeroes the stored run time of relay iRel.
                      e.putLong(rele_time_values[iRel], 0);
                      e.putBoolean("rele_on_time_command", false);
                      e.apply();
                    }/// end - обнуляем время работы реле
                    e.putString("SMS_from_rele_rele", "no eth conn");
                    e.putLong("date_time_sms_rele", System.currentTimeMillis());
                    e.apply();
                  }
                }
                dialog.cancel();
              }
            });

    AlertDialog alertD = alertDialogBuilder.create();
    alertD.show();
  }

  /**
   * Toggles guard mode from the stored state: command 13 turns it on, 14 turns it off. The flag is
   * written first so the result of the command is logged as a guard result.
   */
  public void silent_ohr(){
    SharedPreferences.Editor e = mSettings.edit();
      e.putBoolean("t_b_ohr_pressed", true);
      e.apply();
      b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
      if(!b_ohr_sost) {
        b_ohr_sost = true;
        sms_send(13,0);
        timer_start_ohr("Включение охраны...");
      }
      else{
        b_ohr_sost=false;
        sms_send(14,0);
        timer_start_ohr("Выключение охраны...");
      }
  }

  /**
   * Index order is fixed and used_containers relies on it: 0-1 temperature, 2-8 inputs 1-7, 9-14
   * relays 1-6. Must run before used_containers.
   */
  public void cont() {
    cont = new ConstraintLayout[15];
    cont[0] = findViewById(R.id.cont_t1);
    cont[1] = findViewById(R.id.cont_t2);
    cont[2] = findViewById(R.id.cont_in1);
    cont[3] = findViewById(R.id.cont_in2);
    cont[4] = findViewById(R.id.cont_in3);
    cont[5] = findViewById(R.id.cont_in4);
    cont[6] = findViewById(R.id.cont_in5);
    cont[7] = findViewById(R.id.cont_in6);
    cont[8] = findViewById(R.id.cont_in7);
    cont[9] = findViewById(R.id.cont_rel1);
    cont[10] = findViewById(R.id.cont_rel2);
    cont[11] = findViewById(R.id.cont_rel3);
    cont[12] = findViewById(R.id.cont_rel4);
    cont[13] = findViewById(R.id.cont_rel5);
    cont[14] = findViewById(R.id.cont_rel6);
  }

  /**
   * Matches by full class name against running services. Newer Android versions return only this
   * app's own services here.
   */
  private boolean isMyServiceRunning(Class<?> serviceClass) {
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())){
        return true;
      }
    }
    return false;
  }

  /**
   * Sends by network first when deviceIsEth is set. If that fails, it falls back to SMS depending
   * on "sms_enable_eth" (SMS allowed) and "sms_notific_eth" (ask first). Both flags are read once,
   * before the request.
   */
  public  void sms_send(int rele, int block){
    boolean eth_enable = mSettings.getBoolean("sms_enable_eth", true);
    boolean sms_notification = mSettings.getBoolean("sms_notific_eth", false);

    // Block commands 0-5 and 6-11 map to the same relay index, for example 8 gives relay 2. A
    // value of 12 or more leaves currentRele unchanged.
    if(block>0){
      this.currentBlock = block;
      if(rele<6)
        this.currentRele = rele;
      else
        if(rele<12)
          this.currentRele = rele-6;
    }

    if(deviceIsEth) {
      if (rele == 0 && block == 0) {
        sendPostRequest(this,rele, block, mSettings,
                new SmsSendCallbackFirst(this, eth_enable, sms_notification, rele, block));
      }else {
        sendPostRequest(
                this,rele, block, mSettings,
                new SmsSendCallbackSecond(this, eth_enable, sms_notification, rele, block));
      }
    }else {
      if (sms_notification) {
        if (eth_enable) {
          smsNotif(rele, block);
        }
      } else {
        if (eth_enable) {
          if (rele == 0 && block == 0) {
            smsSend(0);
            need_see_sms_status = true;
            SharedPreferences.Editor e = mSettings.edit();
            e.putBoolean("need_sms_status", true);
            e.putInt("SMS_sended", 0);
            e.putInt("SMS_delivered", 0);
            e.apply();
          } else {
            if (block == 0) {
              smsSend(rele);
            } else {
              //это для блоков - на отсылку смс
              this.block[block - 1].smsSendB(rele);
            }
          }
        }
      }
    }
  }

  // the network reply to the status request of sms_send() (via SmsSendCallbackFirst)
  void handleSmsSendFirst(boolean eth_enable, boolean sms_notification, int rele, int block, boolean result) {
    if (result) {
      runOnUiThread(() -> {
        // The status arrived over the network, so SMS status tracking is switched
        // off.
        mSettings.edit().putBoolean("need_sms_status", false).apply();
        need_see_sms_status = false;
        Toast.makeText(context, "Выполнено", Toast.LENGTH_LONG).show();
        SMS_handler();
        speak_zapr_if_needed();
        synh.setClickable(true); synh.setPressed(false);
      });
    } else {
      runOnUiThread(() -> {
        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
        if (sms_notification) {
          if (eth_enable) {
            smsNotif(rele, block);
          } else {
            synh.setClickable(true); synh.setPressed(false);
          }
        } else {
          if (eth_enable) {
            smsSend(rele);
          } else {
            synh.setClickable(true); synh.setPressed(false);
          }
        }
      });
    }
  }

  // the network reply to a command of sms_send() (via SmsSendCallbackSecond)
  void handleSmsSendSecond(boolean eth_enable, boolean sms_notification, int rele, int block, boolean result) {
    if (result) {
      runOnUiThread(() -> {
        SharedPreferences.Editor e = mSettings.edit();
        if (mSettings.getBoolean("t_b_ohr_pressed", true)) {
          e.putString("SMS_from_rele_ohr", "Ohr OK");
          e.putLong("date_time_sms_ohr", System.currentTimeMillis());
          e.putBoolean("t_b_ohr_pressed", false);
          e.apply();
        } else {
          if (rele_on_of_time) {/// обнуляем время работы реле
            rele_on_of_time = false;
            s_time_for_rele = "";
            // On network success a timed command stores its delivery time instead of
            // zeroing the relay timer key.
            e.putLong("time_sms_delivered_for_rele", System.currentTimeMillis());
            e.putBoolean("rele_on_time_command", false);
            e.apply();
          }/// end - обнуляем время работы реле
          e.putString("SMS_from_rele_rele", curCommand);
          e.putLong("date_time_sms_rele", System.currentTimeMillis());
          e.apply();
        }
      });
    } else {
      runOnUiThread(() -> {
        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
        if (sms_notification) {
          if (eth_enable) {
              smsNotif(rele, block);
          } else {
            SharedPreferences.Editor e = mSettings.edit();
            if (mSettings.getBoolean("t_b_ohr_pressed", true)) {
              e.putString("SMS_from_rele_ohr", "Ohr ER");
              e.putLong("date_time_sms_ohr", System.currentTimeMillis());
              e.putBoolean("t_b_ohr_pressed", false);
              e.apply();
            } else {
              if (rele_on_of_time) {/// обнуляем время работы реле
                rele_on_of_time = false;
                s_time_for_rele = "";
                e.putLong(rele_time_values[iRel], 0);
                e.putBoolean("rele_on_time_command", false);
                e.apply();
              }/// end - обнуляем время работы реле
              e.putString("SMS_from_rele_rele", "no eth conn");
              e.putLong("date_time_sms_rele", System.currentTimeMillis());
              e.apply();
            }
          }
        } else {
          if (eth_enable) {
            if (block == 0)
              smsSend(rele);
            else
              this.block[block - 1].smsSendB(rele);
          } else {
            SharedPreferences.Editor e = mSettings.edit();
            if (mSettings.getBoolean("t_b_ohr_pressed", true)) {
              e.putString("SMS_from_rele_ohr", "Ohr ER");
              e.putLong("date_time_sms_ohr", System.currentTimeMillis());
              e.putBoolean("t_b_ohr_pressed", false);
              e.apply();
            } else {
              if (rele_on_of_time) {/// обнуляем время работы реле
                rele_on_of_time = false;
                s_time_for_rele = "";
                e.putLong(rele_time_values[iRel], 0);
                e.putBoolean("rele_on_time_command", false);
                e.apply();
              }/// end - обнуляем время работы реле
              e.putString("SMS_from_rele_rele", "no eth conn");
              e.putLong("date_time_sms_rele", System.currentTimeMillis());
              e.apply();
            }
          }
        }
      });
    }
  }

  /**
   * sim is an index into sms_send and must be within its bounds.
   */
  public void smsSend(int sim) {
    String modifier="";
    if(sim>14 && sim<17)//(sim==15 || sim==16 )
    {
      // Commands 15-16 carry the temperature correction with an explicit sign: t_cor 3 gives
      // "=+3", -2 gives "=-2".
      if(t_cor>=0)
        modifier="=+" + t_cor;
      else
        modifier="=" + String.valueOf(t_cor);
    }
    else{
      // This reduces to 19-22 or 71-72, which take s_Tt. 23-26, 73-74 and 53 take s_Ttg.
      if ((sim< 23 || sim > 26) && sim>18 && sim<23 || sim>70&&sim<73)
      {
        modifier = s_Tt;
      } else if(sim<27&&sim>22 || sim>72&&sim<75) {
        modifier = s_Ttg;
      }else{
        if(sim==53)
          modifier = s_Ttg;
      }
    }
    // A pending relay run time replaces any modifier above and is used only once.
    if (rele_on_of_time) {/// добавляем время работы реле
      modifier = " " + s_time_for_rele;
      rele_on_of_time = false;
      s_time_for_rele = "";
    }/// end - добавляем время работы реле
    phone = mSettings.getString("phone_rele", "");
    SmsManagerSingleton manager = SmsManagerSingleton.getInstance(context);
    SmsManager sm = manager.getSmsManager();
    try {
      sm.sendTextMessage(phone, null, sms_send[sim] + modifier,
        manager.sentPI,
          manager.delivertPI);
      Toast.makeText(this, "SMS: " + sms_send[sim] + modifier, Toast.LENGTH_LONG).show();
    }
    catch (Exception e) {
      Toast.makeText(getApplicationContext(),
              "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG)
              .show();
      e.printStackTrace();
    }
  }

  /**
   * Without temperature sensors, the loop shifts by 2 so i 0-6 map to inputs 1-7 and i 7-12 to
   * relays 1-6. For example, i=11 checks "rel5_use" and sets cont[13].
   */
  public void used_containers(){
    if(device_wo_tempr)
    {
      cont[0].setVisibility(View.GONE);
      cont[1].setVisibility(View.GONE);
      int isActive=0;
      for(int i=0; i<13; i++) {
        if(i>6){
          isActive = i-7;
          if (mSettings.getBoolean("rel" + String.valueOf(isActive + 1) + "_use", false)) {
            cont[i+2].setVisibility(View.VISIBLE);
          } else {
            cont[i+2].setVisibility(View.GONE);
          }
        }else {
          isActive = i ;
          if (mSettings.getBoolean("in" + String.valueOf(isActive + 1) + "_use", false)) {
            cont[i+2].setVisibility(View.VISIBLE);
          } else {
            cont[i+2].setVisibility(View.GONE);
          }
        }
      }
    }else {
      int isActive=0;
      for(int i=0; i<15; i++) {
        isActive=i;
        String masterType = "in";
        // i 0-1 map to "t1"/"t2", 2-8 to "in1"-"in7", 9-14 to "rel1"-"rel6". For example, i=11
        // checks "rel3_use".
        if(i>1) isActive = i-2; else masterType="t";
        if(i>8){ isActive = i-9;
          masterType="rel";
        }
        if (mSettings.getBoolean(masterType + String.valueOf(isActive + 1) + "_use", false)) {
          cont[i].setVisibility(View.VISIBLE);
        } else {
          cont[i].setVisibility(View.GONE);
        }
      }
      // In this mode inputs 6 and 7 are always hidden, whatever their settings.
      cont[7].setVisibility(View.GONE);
      cont[8].setVisibility(View.GONE);
    }
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is read and applied before super.onCreate and setContentView so that the
        // inflated views pick it up. DarkTheme is the default.
        RoboErrorReporter.bindReporter(this);
        mIdtheme = getSharedPreferences("my_theme", MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        setContentView(R.layout.activity_device_main);

        b_only_one_device = mIdtheme.getBoolean("only_one_device", false);
        b_buttons_or_switches = mIdtheme.getBoolean("buttons_or_switches", false); // Переключаем кнопки/свитчи
        timer_text_test = findViewById(R.id.Timer_text_test);
        checkUpdate();
        if (b_only_one_device) {
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
        } else {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an "id" extra, and the id must match a row in devices.
        // The name and phone are read from that first row.
        s_id = extras.get("id").toString();

        dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT name, phone from devices WHERE _id = ?", new String[]{s_id});
        c.moveToFirst();
        s_name = c.getString(c.getColumnIndex("name"));
        // This local shadows the phone field. The field is filled later from the settings just
        // written.
        String phone = c.getString(c.getColumnIndex("phone"));
        c.close();
        dbHelper.close();
        // Settings and broadcast actions are suffixed with the device id, so each device keeps its
        // own settings file and its own update channels.
        String mysettings = "mysettings" + s_id;
        String myNewSms = "newSMS" + s_id;
        String mySmsStat = "smsStat" + s_id;
        // Not exported: only broadcasts from this app reach these receivers.
        ContextCompat.registerReceiver(context, needRenew, new IntentFilter(myNewSms), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(context, smsStat, new IntentFilter(mySmsStat), ContextCompat.RECEIVER_NOT_EXPORTED);

        mSettings = getSharedPreferences(mysettings, Context.MODE_PRIVATE);
        Boolean first_start = mSettings.getBoolean("first_start", true);
        deviceIsEth = mSettings.getBoolean("enable_monitoring_eth", false);
        Boolean auto_serv = mSettings.getBoolean("enable_auto_monitoring_eth", false);
        if (auto_serv && !isMyServiceRunning(Service_monitoring.class)) {
            SharedPreferences.Editor editor2 = mIdtheme.edit();
            Intent intent = new Intent(this, Service_monitoring.class);
            // From Android O the service is started as a foreground service. The flag is written
            // the same way on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
                editor2.putBoolean("serv_start_manualy", true).apply();
            } else {
                startService(intent);
                editor2.putBoolean("serv_start_manualy", true).apply();
            }
        }
        // A gray action bar marks an Ethernet-monitored device whose monitoring service is not
        // running.
        if (deviceIsEth && !isMyServiceRunning(Service_monitoring.class)) {
            bar.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        }

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString("id", s_id);
        editor.putString("phone_rele", phone);
        editor.putString("name", s_name);
        editor.putLong("syst_time_device_visit", System.currentTimeMillis());
        // New installs are marked as already migrated before the check below reads the flag.
        // apply() updates the in-memory values at once, so the migration is skipped for them.
        if (first_start) {
            editor.putBoolean("oldSharedCheked", true);
        }
        editor.putString("test_serv", "200");
        editor.putString("test_serv1", "---");
        editor.apply();
        if (mSettings.getBoolean("time_error_after_restart", false))
            time_error_when_restart();


        permissions();

        // Перенос старых настроек
        Boolean block_671_exists = mSettings.getBoolean("block_671_exists", false);
        Boolean oldSharedCheked = mSettings.getBoolean("oldSharedCheked", false);
        // The export runs first so a copy of the old settings exists before replaceOldShared
        // rewrites them.
        if (block_671_exists && !oldSharedCheked) { //Если это старая версия, то делаем копию настроек, и переводим в новый формат таблицы
            exportFiles(this);
            replaceOldShared();
        }

        tableLayout_block = findViewById(R.id.tableLayout_block);
        // Blocks are capped at 10 slots. numberOfBlocks above 10 would overrun these arrays.
        block_exists = new Boolean[10];
        block_online = new Boolean[10];
        view_all_block = new Boolean[10];

        numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
        // Keeps the count as loaded, before anything on this screen changes numberOfBlocks.
        numberOfBlocks_old = numberOfBlocks;
        block = new Block[10];
        if (numberOfBlocks > 0) {
            for (int i = 0; i < numberOfBlocks; i++) {
                block[i] = new Block(i);
                tableLayout_block.addView(block[i].row_tempr());
            }
        }

        // Stored step to wait time: 0-2 becomes 1-3, 3 becomes 5, and anything else gets +6. For
        // example, 4 becomes 10 and -1 becomes 5.
        i_time_wait = mSettings.getInt("i_time_wait", 0);
        if (i_time_wait >= 0 && i_time_wait < 3) {
            i_time_wait = i_time_wait + 1;
        } else if (i_time_wait == 3) {
            i_time_wait = i_time_wait + 2;
        } else {
            i_time_wait = i_time_wait + 6;
        }
        device_wo_tempr = mSettings.getBoolean("device_wo_tempr", false);
        if (device_wo_tempr) i_tempr = 0;
        else {
            i_tempr = mSettings.getInt("sp_tempr", 0);
        }
        i_rel = mSettings.getInt("sp_rel", 0);
        i_in = mSettings.getInt("sp_in", 0);
        text_v_b_c = findViewById(R.id.text_v_b_c);
        text_synh = findViewById(R.id.text_sinhr);

        text_timer = findViewById(R.id.TimerText);

        text_time_warn = findViewById(R.id.text_correct_time);

        tv_Tt_on = findViewById(R.id.textTt);
        tv_Tt_znach = findViewById(R.id.t_Tt);
        tv_Tt_C = findViewById(R.id.text_C_Tt);
        term1_frame = findViewById(R.id.term1_frame);
        tv_Tt2_on = findViewById(R.id.textTt2);
        tv_Tt2_znach = findViewById(R.id.t_Tt2);
        tv_Tt2_C = findViewById(R.id.text_C_Tt2);
        term2_frame = findViewById(R.id.term2_frame);
        tv_Tt3_on = findViewById(R.id.textTt3);
        tv_Tt3_znach = findViewById(R.id.t_Tt3);
        tv_Tt3_C = findViewById(R.id.text_C_Tt3);
        term3_frame = findViewById(R.id.term3_frame);
        tv_Tt4_on = findViewById(R.id.textTt4);
        tv_Tt4_znach = findViewById(R.id.t_Tt4);
        tv_Tt4_C = findViewById(R.id.text_C_Tt4);
        term4_frame = findViewById(R.id.term4_frame);
        // Two layouts share these slots. With temperature sensors, 0-1 are sensors and 2-6 are
        // inputs; without them, 0-6 are inputs. Relays always occupy 7-12, which is why the relay
        // loops below use text[i + 7].
        text = new TextView[13];
        if (i_in <= 5 && !device_wo_tempr) { // есть датчики температуры и не больше 5 входов
            text[0] = findViewById(R.id.texttempr1);
            text[1] = findViewById(R.id.texttempr2);
            text[2] = findViewById(R.id.text_in1);
            text[3] = findViewById(R.id.text_in2);
            text[4] = findViewById(R.id.text_in3);
            text[5] = findViewById(R.id.text_in4);
            text[6] = findViewById(R.id.text_in5);
            text[7] = findViewById(R.id.textrele1);
            text[8] = findViewById(R.id.textrele2);
            text[9] = findViewById(R.id.textrele3);
            text[10] = findViewById(R.id.textrele4);
            text[11] = findViewById(R.id.textrele5);
            text[12] = findViewById(R.id.textrele6);
        } else { // только входы, без датчиков температуры
            text[0] = findViewById(R.id.text_in1);
            text[1] = findViewById(R.id.text_in2);
            text[2] = findViewById(R.id.text_in3);
            text[3] = findViewById(R.id.text_in4);
            text[4] = findViewById(R.id.text_in5);
            text[5] = findViewById(R.id.text_in6);
            text[6] = findViewById(R.id.text_in7);
            text[7] = findViewById(R.id.textrele1);
            text[8] = findViewById(R.id.textrele2);
            text[9] = findViewById(R.id.textrele3);
            text[10] = findViewById(R.id.textrele4);
            text[11] = findViewById(R.id.textrele5);
            text[12] = findViewById(R.id.textrele6);
            // Forcing zero here means i_tempr > 0 later implies the temperature layout, even when
            // sp_tempr is set but more than 5 inputs are configured.
            i_tempr = 0;
            // The temperature rows are not used in this layout, so the first input is re-anchored
            // under the sync text, 16 px down and 160 dp wide (density * 160 converts dp to
            // pixels).
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToBottom = R.id.text_sinhr;
            params.leftToLeft = R.id.text_sinhr;
            params.setMargins(0, 16, 0, 0);
            params.width = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 160.0F);
            text[0].setLayoutParams(params);
        }
        need_see_sms_status = mSettings.getBoolean("need_sms_status", false);
        // Transient command flags are cleared every time the screen opens, so a flag left from an
        // earlier visit is not carried over.
        SharedPreferences.Editor editor1 = mSettings.edit();
        editor1.putBoolean("t_b_ohr_pressed", false);
        editor1.putBoolean("night_time_command", false);
        editor1.putBoolean("its_s_m_command", false);
        editor1.apply();

        first_in_t = new Boolean[5];
        first_in_a = new Boolean[5];
        // The key arrays used here need at least 5 entries each.
        for (int i = 0; i < 5; i++) {
            first_in_t[i] = mSettings.getBoolean(first_in_t_values_bool[i], false);
            first_in_a[i] = mSettings.getBoolean(first_in_a_values_bool[i], false);
        }

        in_is_t = new Boolean[5];
        in_is_a = new Boolean[5];
        a_types = new String[5];
        for (int i = 0; i < 5; i++) {
            in_is_t[i] = mSettings.getBoolean(in_is_t_values_bool[i], false);
            in_is_a[i] = mSettings.getBoolean(in_is_a_values_bool[i], false);
        }

        text_zn = new TextView[7];
        if (i_in <= 5 && !device_wo_tempr) { // есть датчики температуры и не больше 5 входов
            text_zn[0] = findViewById(R.id.tempr1);
            text_zn[1] = findViewById(R.id.tempr2);
            text_zn[2] = findViewById(R.id.in1);
            text_zn[3] = findViewById(R.id.in2);
            text_zn[4] = findViewById(R.id.in3);
            text_zn[5] = findViewById(R.id.in4);
            text_zn[6] = findViewById(R.id.in5);
        } else {
            text_zn[0] = findViewById(R.id.in1);
            text_zn[1] = findViewById(R.id.in2);
            text_zn[2] = findViewById(R.id.in3);
            text_zn[3] = findViewById(R.id.in4);
            text_zn[4] = findViewById(R.id.in5);
            text_zn[5] = findViewById(R.id.in6);
            text_zn[6] = findViewById(R.id.in7);
        }

        rele = new Switch[6];
        rele[0] = findViewById(R.id.switch1);
        rele[1] = findViewById(R.id.switch2);
        rele[2] = findViewById(R.id.switch3);
        rele[3] = findViewById(R.id.switch4);
        rele[4] = findViewById(R.id.switch5);
        rele[5] = findViewById(R.id.switch6);
        // The button arrays exist only in button mode and stay null with switches, so every use of
        // button_r_on or button_r_of must sit behind this same flag.
        if (b_buttons_or_switches) {
            button_r_on = new Button[6];
            button_r_of = new Button[6];
            button_r_on[0] = findViewById(R.id.button_r1_on);
            button_r_on[1] = findViewById(R.id.button_r2_on);
            button_r_on[2] = findViewById(R.id.button_r3_on);
            button_r_on[3] = findViewById(R.id.button_r4_on);
            button_r_on[4] = findViewById(R.id.button_r5_on);
            button_r_on[5] = findViewById(R.id.button_r6_on);
            button_r_of[0] = findViewById(R.id.button_r1_of);
            button_r_of[1] = findViewById(R.id.button_r2_of);
            button_r_of[2] = findViewById(R.id.button_r3_of);
            button_r_of[3] = findViewById(R.id.button_r4_of);
            button_r_of[4] = findViewById(R.id.button_r5_of);
            button_r_of[5] = findViewById(R.id.button_r6_of);
        }

        text_tempr_lim = new TextView[14];
        text_tempr_lim[0] = findViewById(R.id.text_lim_t1);
        text_tempr_lim[1] = findViewById(R.id.text_lim_t1_hi);
        text_tempr_lim[2] = findViewById(R.id.text_lim_t2);
        text_tempr_lim[3] = findViewById(R.id.text_lim_t2_hi);
        text_tempr_lim[4] = findViewById(R.id.text_lim_in1);
        text_tempr_lim[5] = findViewById(R.id.text_lim_in1_hi);
        text_tempr_lim[6] = findViewById(R.id.text_lim_in2);
        text_tempr_lim[7] = findViewById(R.id.text_lim_in2_hi);
        text_tempr_lim[8] = findViewById(R.id.text_lim_in3);
        text_tempr_lim[9] = findViewById(R.id.text_lim_in3_hi);
        text_tempr_lim[10] = findViewById(R.id.text_lim_in4);
        text_tempr_lim[11] = findViewById(R.id.text_lim_in4_hi);
        text_tempr_lim[12] = findViewById(R.id.text_lim_in5);
        text_tempr_lim[13] = findViewById(R.id.text_lim_in5_hi);
        // All 14 limit labels get the handler, whether or not they are shown.
        for (int i = 0; i < 14; i++) text_tempr_lim[i].setOnClickListener(ClickTempr);

        text_C_t = new TextView[2];
        text_C_t[0] = findViewById(R.id.text_C_t1);
        text_C_t[1] = findViewById(R.id.text_C_t2);
        text_temp = findViewById(R.id.text_temp);

        Timer_text_test = findViewById(R.id.Timer_text_test);
        all = new Button[2];
        all[0] = findViewById(R.id.b_all_on);
        all[1] = findViewById(R.id.b_all_off);
        synh = findViewById(R.id.b_chek_main);

        t_b_ohr = findViewById(R.id.t_b_ohr);
        text_privet = findViewById(R.id.text_privet);


        b_ohr_en = mSettings.getBoolean("sw_ohr_en", false);
        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);

        i_s_m = mSettings.getInt("sp_s_m", 0);
        // This reads back the phone written just above. apply() makes it visible immediately, so
        // the field matches the database row.
        this.phone = mSettings.getString("phone_rele", "+7");
        b_sost_rele = new Boolean[6];
        st_lim = new String[14];
        b_s_m = mSettings.getBoolean("has_siren_mk", false);
        // The siren module is ignored when security is enabled or sp_s_m is 3.
        if (b_ohr_en || i_s_m == 3) {
            b_s_m = false;
        }


        if (b_buttons_or_switches) {
            for (int i = 0; i < 6; i++) {
                b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                // setPressed only changes how the pair looks. The pressed button shows the stored
                // relay state.
                if (mSettings.getBoolean(rele_values[i], false)) { //включено
                    button_r_on[i].setPressed(true);
                    button_r_on[i].setText("Включено");
                    button_r_of[i].setPressed(false);
                    button_r_of[i].setText("Выключить");
                } else {
                    button_r_on[i].setPressed(false);
                    button_r_on[i].setText("Включить");
                    button_r_of[i].setPressed(true);
                    button_r_of[i].setText("Выключено");
                }
                button_r_on[i].setOnClickListener(clickRele_buttons);
                button_r_on[i].setOnLongClickListener(rele_long_listener);
                button_r_of[i].setOnClickListener(clickRele_buttons);
                button_r_of[i].setOnLongClickListener(rele_long_listener);
            }
        } else {
            for (int i = 0; i < 6; i++) {
                b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                rele[i].setChecked(b_sost_rele[i]);
                rele[i].setOnClickListener(clickRele_sw);
                rele[i].setOnLongClickListener(rele_long_listener);
            }
        }
        // Only limits 0-3 (low and high for two sensors) are loaded, and text_C_t holds two views.
        // The limit loop below therefore needs i_tempr at or below 2.
        for (int i = 0; i < 4; i++) st_lim[i] = mSettings.getString(values_t_lim[i], "");
        date_time = mSettings.getString("date_time", "");
        text_timer.setText(date_time);
        if (i_tempr > 0) {
            s_t1 = mSettings.getString("s_t1", "--");
            s_t2 = mSettings.getString("s_t2", "--");
            text_zn[0].setText(s_t1);
            text_zn[1].setText(s_t2);
            text_zn[0].setOnClickListener(ClickTempr);
            text[0].setOnClickListener(ClickTempr);
            text_zn[1].setOnClickListener(ClickTempr);
            text[1].setOnClickListener(ClickTempr);
            // Inputs start at text_zn[2] in the temperature layout, the only one reachable when
            // i_tempr > 0. Only inputs flagged as t or a open the limit dialog.
            for (int i = 0; i < 5; i++) {
                if (in_is_t[i] || in_is_a[i])
                    text_zn[i + 2].setOnClickListener(ClickTempr);
            }
            term1_frame.setOnClickListener(ClickTempr);
            term2_frame.setOnClickListener(ClickTempr);
            term3_frame.setOnClickListener(ClickTempr);
            term4_frame.setOnClickListener(ClickTempr);
            text_zn[0].setOnLongClickListener(onLongClickListener);
            text_zn[1].setOnLongClickListener(onLongClickListener);

        }

        // These layout params are for the "all off" button, placed below the last used input row.
        // With temperature, input n is text[n + 1]; for example, i_in = 3 anchors to text[4].
        // Without temperature it is text[n - 1], so that layout needs i_in from 1 to 7.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        if (i_in <= 5 && !device_wo_tempr) {
            params.topToBottom = text[i_in + 1].getId();
        } else {
            params.topToBottom = text[i_in - 1].getId();
        }
        params.leftToRight = R.id.textrele1;
        int H = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 10.0F);
        int W = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 2.0F);
        params.setMargins(W, H, 0, 0);
        W = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 70.0F);
        H = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 35.0F);
        params.width = W;
        params.height = H;

        // On first start the main panel stays hidden, and tapping the greeting reloads the screen.
        if (first_start) {
            findViewById(R.id.main_scroll).setVisibility(View.GONE);
            text_privet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload_when_new();
                }
            });
        } else { // Скрываем первые всяческие надписи и включаем всё вспомогательное
            name = mSettings.getString("name", "");
            T_gsm = mSettings.getString("T_gsm", "--");
            V_rele = mSettings.getString("V_rele", "--");
            B_rele = mSettings.getString("B_rele", "--");
            Ubat = mSettings.getString("Ubat", "--");
            prosh_version = mSettings.getInt("prosh_version", 2);
            if (!name.equals("") && name != null) setTitle(name);
            else name = "Визгард";
            // The firmware version selects the status line format. The default of 2 falls through
            // to the last branch, which shows supply, battery and temperature.
            if (prosh_version == 1 || prosh_version == 0) {
                text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
            } else if (prosh_version == 11) {
                text_v_b_c.setText("Темп.модуля " + T_gsm + "°С  Батарея " + Ubat + " В");
            } else if (prosh_version == 110) {
                text_v_b_c.setText("Уровень сигнала GSM " + T_gsm + " %");
            } else if (prosh_version == 3 || prosh_version == 4) {
                text_v_b_c.setText("Питание: " + V_rele + " B;   Батарея: " + B_rele + " B");
            } else {
                text_v_b_c.setText("Питание: " + V_rele + " B;   Батарея: " + B_rele + " B;  " + T_gsm + " °С");
            }

            text_time_warn.setVisibility(View.INVISIBLE);
            text_privet.setVisibility(View.INVISIBLE);
            text_synh.setVisibility(View.VISIBLE);
            text_v_b_c.setVisibility(View.VISIBLE);
            text_v_b_c.setTextColor(Color.WHITE);
            if (theme == R.style.DarkTheme) {
                text_v_b_c.setBackgroundColor(getResources().getColor(R.color.dark_blue));
            } else {
                text_v_b_c.setBackgroundColor(getResources().getColor(R.color.primary_light_new));
            }
            text_timer.setVisibility(View.VISIBLE);
            text_temp.setVisibility(View.VISIBLE);
            synh.setVisibility(View.VISIBLE);
            // Only rel1_use to rel4_use are counted. With one relay, or one marked as used, the
            // group buttons are hidden but keep their space (INVISIBLE, not GONE).
            if (i_rel != 0) {
                int k = 0;
                for (int i = 0; i < 4; i++) {
                    if (mSettings.getBoolean("rel" + String.valueOf(i + 1) + "_use", false)) k++;
                }
                if (i_rel == 1 || k == 1) {
                    all[0].setVisibility(View.INVISIBLE);
                    all[1].setVisibility(View.INVISIBLE);
                    all[1].setLayoutParams(params);
                } else {
                    all[0].setVisibility(View.VISIBLE);
                    all[1].setVisibility(View.VISIBLE);
                    all[1].setLayoutParams(params);
                }
                for (int i = 0; i < i_rel; i++) {
                    text[i + 7].setVisibility(View.VISIBLE);
                    if (b_buttons_or_switches) {
                        button_r_on[i].setVisibility(View.VISIBLE);
                        button_r_of[i].setVisibility(View.VISIBLE);
                    } else
                        rele[i].setVisibility(View.VISIBLE);
                }
            } else {
                all[0].setVisibility(View.GONE);
                all[1].setVisibility(View.GONE);
                all[1].setLayoutParams(params);
            }
            if (b_s_m) {
                int start_for = 0, end_for = 0;
                // The siren relays are slots 4-5 (relays 5 and 6). A value of 1 shows only relay 5
                // and 2 shows only relay 6; any other value shows both.
                switch (i_s_m) {
                    case 0:
                        start_for = 4;
                        end_for = 6;
                        break;
                    case 1:
                        start_for = 4;
                        end_for = 5;
                        break;
                    case 2:
                        start_for = 5;
                        end_for = 6;
                        break;
                    default:
                        start_for = 4;
                        end_for = 6;
                        break;
                }
                for (int i = start_for; i < end_for; i++) {
                    text[i + 7].setVisibility(View.VISIBLE);
                    if (b_buttons_or_switches) {
                        button_r_on[i].setVisibility(View.VISIBLE);
                        button_r_of[i].setVisibility(View.VISIBLE);
                    } else
                        rele[i].setVisibility(View.VISIBLE);
                }
            }
            if (i_tempr != 0) {
                for (int i = 0; i < i_tempr; i++) {
                    text[i].setVisibility(View.VISIBLE);
                    text_zn[i].setVisibility(View.VISIBLE);
                    text_C_t[i].setVisibility(View.VISIBLE);
                    // Sensor i uses slots 2i (low, blue, "Н") and 2i + 1 (high, red, "В"). For
                    // example, sensor 1 uses slots 2 and 3.
                    text_tempr_lim[i * 2].setVisibility(View.VISIBLE);
                    text_tempr_lim[i * 2].setTextColor(light_blue);
                    text_tempr_lim[i * 2].setText("Н " + st_lim[i * 2]);
                    text_tempr_lim[i * 2 + 1].setVisibility(View.VISIBLE);
                    text_tempr_lim[i * 2 + 1].setTextColor(Color.RED);
                    text_tempr_lim[i * 2 + 1].setText("В " + st_lim[i * 2 + 1]);
                }
            }
            if (b_ohr_en) t_b_ohr.setVisibility(View.VISIBLE);
            else t_b_ohr.setVisibility(View.INVISIBLE);
            if (b_ohr_sost) t_b_ohr.setChecked(true);
            else t_b_ohr.setChecked(false);
        }
        t_b_ohr.setOnLongClickListener(onLongClickListener);
        s_t_names = new String[13];
        s_in_names = new String[14];
        b_in = new Boolean[7];

        if (i_in <= 5 && !device_wo_tempr) {
            if (i_in != 0) {
                for (int i = 0; i < i_in; i++) {
                    text[i + 2].setVisibility(View.VISIBLE);
                    text_zn[i + 2].setVisibility(View.VISIBLE);
                }
            }
            // The layout's own label is kept as the fallback when no custom name has been saved.
            for (int i = 0; i < 13; i++) {
                s_t_names[i] = text[i].getText().toString();
                text[i].setText(mSettings.getString(text_values[i], s_t_names[i]));
                text[i].setOnLongClickListener(onLongClickListener);
            }
            for (int i = 0; i < 5; i++) {
                text_zn[i + 2].setOnLongClickListener(onLongClickListener);
            }
        } else {
            if (i_in != 0) {
                for (int i = 0; i < i_in; i++) {
                    text[i].setVisibility(View.VISIBLE);
                    text_zn[i].setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < 13; i++) {
                s_t_names[i] = text[i].getText().toString();
                text[i].setText(mSettings.getString(text_values_wo_tempr[i], s_t_names[i]));
                text[i].setOnLongClickListener(onLongClickListener);
            }
            // Always 7 inputs, so in_values needs 14 keys: even for the normal text, odd for the
            // alarm text. For example, input 3 uses keys 6 and 7. true shows the green normal text
            // and false the red alarm text.
            for (int i = 0; i < 7; i++) {
                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                if (b_in[i]) {
                    text_zn[i].setTextColor(Color.GREEN);
                    text_zn[i].setText(s_in_names[i * 2]);
                } else {
                    text_zn[i].setTextColor(Color.RED);
                    text_zn[i].setText(s_in_names[i * 2 + 1]);
                }
                text_zn[i].setOnLongClickListener(onLongClickListener);
            }
        }

        t_b_ohr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The press is recorded before the command is sent. The flag is cleared again at
                // every screen open.
                final SharedPreferences.Editor editor = mSettings.edit();
                editor.putBoolean("t_b_ohr_pressed", true);
                editor.apply();
                if (t_b_ohr.isChecked()) {
                    b_ohr_sost = true;
                    sms_send(11, 0);
                    timer_start_ohr("Включение охраны...");
                } else {
                    b_ohr_sost = false;
                    sms_send(12, 0);
                    timer_start_ohr("Выключение охраны...");
                }
            }
        });
        View.OnClickListener allOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sms_send(9, 0);
                // Only the first i_rel relays are marked; the siren relays keep their stored
                // state.
                for (int i = 0; i < i_rel; i++)
                    b_sost_rele[i] = true;
                st_deistv = "Выполняется включение всех реле...";
                timer_start(st_deistv, 1);
            }
        };
        all[0].setOnClickListener(allOnListener);
        View.OnClickListener allOffListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sms_send(10, 0);
                for (int i = 0; i < i_rel; i++)
                    b_sost_rele[i] = false;
                st_deistv = "Выполняется выключение всех реле...";
                timer_start(st_deistv, 1);
            }
        };
        all[1].setOnClickListener(allOffListener);
        View.OnClickListener SynhOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sms_send(0, 0);
                // Disabled after sending, so further taps send no new sync request while the
                // button stays disabled.
                synh.setClickable(false);
                synh.setPressed(true);
            }
        };
        synh.setOnClickListener(SynhOnClickListener);
        cont();
        used_containers();
        SMS_handler();
    }

    /**
     * Returns true for an optional leading minus followed by at least one ASCII digit. An empty
     * string, null, or a lone "-" gives false. The magnitude is not checked.
     */
    public boolean checkString(String str) {
        if (str == null || str.length() == 0)
            return false;
        int i = 0;

        if (str.charAt(0) == '-') {
            if (str.length() == 1)
                return false;
            i = 1;
        }
        for (; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9')
                return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        my_menu = menu;
        getMenuInflater().inflate(R.menu.my_menu, menu);
        menu.setGroupVisible(R.id.group1, false);
        // With i_in at 0, the extra-settings item is hidden.
        if (i_in == 0)
            menu.findItem(R.id.menu_settings_dop).setVisible(false);
        MenuItem menu_scen = menu.findItem(R.id.menu_settings_scen);
        MenuItem menu_rasp = menu.findItem(R.id.menu_settings_rasp);
        // The default "A" is in neither firmware list and falls below both letter thresholds.
        // Without a stored version, the new-firmware title and the schedule item are therefore not
        // applied.
        String f = mSettings.getString("firmware_version", "A");
        Boolean b_T = false;
        if (prosh_version == 110) b_T = true;

        // With i_rel at 0, neither the scenario title nor the schedule item is touched.
        if (i_rel == 0)
            menu_scen.setVisible(false);
        else {
            // для новых прошивок пункт сценариев называется "Настройка событий"
            if (Arrays.asList(firmware_new).contains(f) || f.contains("dem") || f.contains("dw"))
                menu_scen.setTitle("\u041D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0430 \u0441\u043E\u0431\u044B\u0442\u0438\u0439");

            // расписание доступно, начиная с определённой буквы в версии прошивки
            int m = (b_T && !f.contains("dw")) ? (String.valueOf(f.charAt(0)).toLowerCase(Locale.ENGLISH).compareTo("n")) :
                    (f.contains("dem") ? (String.valueOf(f.charAt(4)).toLowerCase(Locale.ENGLISH).compareTo("s")) :
                            (f.contains("dw")) ? 1 : (String.valueOf(f.charAt(0)).toLowerCase(Locale.ENGLISH).compareTo("t")));
            // m says whether the letter in the firmware version is at or after a threshold letter,
            // compared case-insensitively. With prosh_version 110 and no "dw", the first letter is
            // compared with "n". For "dem" versions the fifth letter is compared with "s". "dw"
            // versions always get 1. All others compare the first letter with "t". For example,
            // "u…" gives 'u' - 't' = 1, so the schedule item is shown, while the default "A" gives
            // a negative value, so it stays as inflated. This method only ever makes the item
            // visible.
            if (m >= 0)
                menu_rasp.setVisible(true);
        }

        MenuItem menu_call = menu.findItem(R.id.item_call);
        MenuItem menu_call_set = menu.findItem(R.id.menu_settings_call);
        // "+7" with nothing after it counts as no phone number, so both call items are hidden.
        // phone must be non-null here.
        if (phone.equals("+7")) {
            menu_call_set.setVisible(false);
            menu_call.setVisible(false);
        } else {
            menu_call.setVisible(true);
            // New, "dem" and "dw" firmware hide the call settings item but keep the call button.
            if (Arrays.asList(firmware_new).contains(f) || f.contains("dem") || f.contains("dw"))
                menu_call_set.setVisible(false);
            else
                menu_call_set.setVisible(true);
        }

        menu.findItem(R.id.menu_instr).setVisible(true);

        MenuItem menu_eth = menu.findItem(R.id.menu_settings_eth);
        if (f.contains("eth"))
            menu_eth.setVisible(true);
        else
            menu_eth.setVisible(false);

        // Blocks are given the menu after this method sets its own visibility, so a block can
        // override those settings.
        for (int b = 0; b < numberOfBlocks; b++) block[b].onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // "--" marks a version that has not been requested yet. The version-dependent items then
        // show the request dialog instead of opening a screen.
        String f = mSettings.getString("firmware_version", "--");

        switch (item.getItemId()) {
            case R.id.item_call:
                phone_call();
                break;
            case R.id.menu_settings:
                intent = new Intent(this, new_device.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                // The settings screens finish this activity, so going back does not return here.
                // The instruction screen is the one exception.
                finish();
                break;

            case R.id.menu_settings_call:
                if (f.equals("--")) get_firmware_version();
                else {
                    intent = new Intent(this, activity_phone_call.class);
                    intent.putExtra("id", s_id);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.menu_settings_scen:
                if (f.equals("--")) get_firmware_version();
                else {
                    // Only versions listed in firmware_old open the old scenario screen. Any other
                    // known version opens the new one.
                    if (Arrays.asList(firmware_old).contains(f)) {
                        intent = new Intent(this, settings_scen.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(this, settings_scen_new.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    }
                }
                break;

            case R.id.menu_settings_rasp:
                if (f.equals("--")) get_firmware_version();
                else {
                    if (f.contains("dw")) {
                        intent = new Intent(this, settings_rasp_dw.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(this, settings_rasp.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.menu_settings_dop:
                if (f.equals("--")) get_firmware_version();
                else {
                    // Only versions starting with "dem" or containing "dw" open in_settings_new.
                    // All others open settings_dop.
                    if (f.startsWith("dem") || f.contains("dw")) {
                        intent = new Intent(this, in_settings_new.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(this, settings_dop.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    }
                }
                break;

            case R.id.menu_settings_eth:
                intent = new Intent(this, device_settings_eth.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                finish();
                break;

            case R.id.menu_instr:
                intent = new Intent(this, instr_tp.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                break;

            // The norma flags are reset and every block gets exit_block() before the activity
            // leaves.
            case android.R.id.home:
                SharedPreferences.Editor ed1 = mSettings.edit();
                ed1.putBoolean("norma_t1", true);
                ed1.putBoolean("norma_t2", true);
                ed1.apply();
                if (numberOfBlocks > 0)
                    for (int b = 0; b < numberOfBlocks; b++) block[b].exit_block();

                b_only_one_device = mIdtheme.getBoolean("only_one_device", false);
                if (b_only_one_device) {
                    finish();
                } else {
                    SharedPreferences.Editor editor3 = mSettings.edit();
                    // The visit time is stored only on the path that returns to MainActivity.
                    editor3.putLong("syst_time_device_visit", System.currentTimeMillis());
                    editor3.apply();
                    Intent intent4 = new Intent(this, MainActivity.class);
                    startActivity(intent4);
                    finish();
                }
                break;

            default:
                break;
        }
        // Every item is passed on to the blocks after the activity's own handling, even when
        // finish() was already called. The result is always true.
        for (int b = 0; b < numberOfBlocks; b++) block[b].onOptionsItemSelected(item);

        return true;
    }

    /**
     * The time-error dialog can only be closed by its buttons. OK clears time_error_after_restart.
     * Cancel leaves the flag set.
     */
    protected void time_error_when_restart() {
        LayoutInflater LayoutInflater4 = LayoutInflater.from(context);
        View stateDialogView = LayoutInflater4.inflate(R.layout.really_delete_or_clean, null);
        TextView tw = (TextView) stateDialogView.findViewById(R.id.tv_really);
        tw.setText("В приборе сбилось время после перезагрузки. \n" +
                "Если используется календарь или ночное время, \n" +
                "запросите состояние с номера администратора");
        AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
        alert1.setView(stateDialogView);
        alert1.setCancelable(false)
                .setPositiveButton("\u041e\u041a",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor edt = mSettings.edit();
                                edt.putBoolean("time_error_after_restart", false);
                                edt.apply();
                            }
                        })
                .setNegativeButton("\u041e\u0422\u041c\u0415\u041d\u0410",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alert1.create();
        alert.show();
    }

    // диалоговое окно Еще не запросили версию прошивки
    protected void get_firmware_version() {
        LayoutInflater LayoutInflater4 = LayoutInflater.from(context);
        View stateDialogView = LayoutInflater4.inflate(R.layout.really_delete_or_clean, null);
        TextView tw = (TextView) stateDialogView.findViewById(R.id.tv_really);
        tw.setText("Для корректного отображения настройки, необходимо запросить версию прошивки устройства");
        AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
        alert1.setView(stateDialogView);
        alert1.setCancelable(false)
                .setPositiveButton("ЗАПРОСИТЬ",
                        new DialogInterface.OnClickListener() {
                            // The command is sent before the status text is passed to the timer.
                            public void onClick(DialogInterface dialog, int id) {
                                sms_send(54, 0);
                                st_deistv = "Выполняется запрос версии прошивки...";
                                timer_start(st_deistv, 0);
                            }
                        })
                .setNegativeButton("\u041e\u0422\u041c\u0415\u041d\u0410",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alert1.create();
        alert.show();

    }

    protected void night_time() {
        LayoutInflater LayoutInflater4 = LayoutInflater.from(context);
        View stateDialogView = LayoutInflater4.inflate(R.layout.night_time, null);
        Button button_cheсk_device_time = (Button) stateDialogView.findViewById(R.id.button_cheсk_device_time);
        Button button_chek_night = (Button) stateDialogView.findViewById(R.id.button_chek_night);
        Button button_zadat_night = (Button) stateDialogView.findViewById(R.id.button_zadat_night);
        ed_night_begin = (EditText) stateDialogView.findViewById(R.id.night_begin_znach);
        ed_night_end = (EditText) stateDialogView.findViewById(R.id.night_end_znach);
        tw_device_time = (TextView) stateDialogView.findViewById(R.id.time_device_current);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(stateDialogView);

        // With nothing stored, the fields start at 23 and 07.
        ed_night_begin.setText(mSettings.getString("night_begin", "23"));
        ed_night_end.setText(mSettings.getString("night_end", "07"));

        View.OnClickListener oclickListener = new View.OnClickListener() {
            // A single editor is created per dialog and reused by every button press.
            public SharedPreferences.Editor ed = mSettings.edit();

            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_cheсk_device_time:
                        // Each of the three buttons sets night_time_command before its command
                        // goes out, even when the input later turns out to be invalid.
                        ed.putBoolean("night_time_command", true);
                        ed.apply();
                        sms_send(51, 0);
                        st_deistv = "Выполняется запрос времени прибора...";
                        timer_start(st_deistv, 0);
                        break;

                    case R.id.button_chek_night:
                        ed.putBoolean("night_time_command", true);
                        ed.apply();
                        sms_send(52, 0);
                        st_deistv = "Выполняется запрос ночного времени...";
                        timer_start(st_deistv, 0);
                        break;

                    case R.id.button_zadat_night: {
                        ed.putBoolean("night_time_command", true);
                        ed.apply();
                        s_n_b = ed_night_begin.getText().toString();
                        s_n_e = ed_night_end.getText().toString();

                        // The pattern accepts only digits, so no sign and no empty value can reach
                        // the hour check. The accepted range is 0 to 23.
                        if (s_n_b.matches("[0-9]+") && s_n_e.matches("[0-9]+")) {
                            int ii1 = Integer.valueOf(s_n_b);
                            int ii2 = Integer.valueOf(s_n_e);
                            if (ii1 < 0 || ii1 > 23) {
                                Toast.makeText(getApplicationContext(), "Укажите начало ночи от 00 до 23", Toast.LENGTH_LONG).show();
                            } else if (ii2 < 0 || ii2 > 23) {
                                Toast.makeText(getApplicationContext(), "Укажите конец ночи от 00 до 23", Toast.LENGTH_LONG).show();
                            } else {
                                // Single digits get a zero in front. For example, "7" and "23"
                                // give s_Ttg = "23,07".
                                if (s_n_b.length() < 2) s_n_b = "0" + s_n_b;
                                if (s_n_e.length() < 2) s_n_e = "0" + s_n_e;
                                // s_Ttg is assigned before sms_send(53, 0) is called.
                                s_Ttg = s_n_b + "," + s_n_e;
                                sms_send(53, 0);
                                st_deistv = "Выполняется задание ночного времени...";
                                timer_start(st_deistv, 0);
                            }
                        } else {
                            // On a non-numeric value only the toast is shown, and nothing is sent.
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
            }
        };
        button_cheсk_device_time.setOnClickListener(oclickListener);
        button_chek_night.setOnClickListener(oclickListener);
        button_zadat_night.setOnClickListener(oclickListener);

        // The dialog can only be left through ВЫХОД. Back or an outside tap does not close it.
        alert.setCancelable(false)
                .setPositiveButton("ВЫХОД", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert_dialog = alert.create();
        alert_dialog.show();
    }

    /**
     * Builds and shows the thermostat dialog for thermostat num_t (0..3) or for the current block
     * (4). Each action sends a numbered command through sms_send and starts a wait timer.
     */
    protected void termostat(final int num_t) {
        // num_t 0..3 selects one of the device's thermostats and indexes the per-thermostat key
        // arrays. A value of 4 means the thermostat of the current block; termostat_number is then
        // 0.
        if (num_t<4) termostat_number = num_t; else termostat_number = 0;  // для блоков нужно сделать выбор номера термостата

        LayoutInflater li = LayoutInflater.from(context);
        View termostatView = li.inflate(R.layout.termostat, null);

        TextView opis  = (TextView) termostatView.findViewById(R.id.tvterm); //Накладываем титульник на текстовые поля
        TextView opis1 = (TextView) termostatView.findViewById(R.id.tv_inst_for_ed1); //Накладываем титульник на текстовые поля
        CheckBox cb_ohr_term = (CheckBox) termostatView.findViewById(R.id.checkBox_night_term); //CheckBox режима ночного значения

        Button button_zapr_tt = (Button) termostatView.findViewById(R.id.button_zapr_tt);
        Button button_chek_tt = (Button) termostatView.findViewById(R.id.button_chek_tt);
        Button button_go_to_night_time = (Button) termostatView.findViewById(R.id.button_go_to_night_time);
        zadat_gisterezis = (Button) termostatView.findViewById(R.id.button_zapr_tg);
        chek_gisterezis = (Button) termostatView.findViewById(R.id.button_chek_tg);

        final Button button_zapr_tt_night = (Button) termostatView.findViewById(R.id.button_zapr_tt_night); //Кнопка установки ночной температуры термостата
        night_termostat_needed = (CheckBox) termostatView.findViewById(R.id.checkBox_night_term); //CheckBox режима ночного значения
        final TextView text_instr_night =  (TextView) termostatView.findViewById(R.id.text_instr_night);
        final TextView text_instr2_night =  (TextView) termostatView.findViewById(R.id.text_instr2_night);
        edit_t_termostat_night = (EditText) termostatView.findViewById(R.id.edit_t_termostat_night);


        final Button button_zapr_tt_ohr = (Button) termostatView.findViewById(R.id.button_zapr_tt_ohr); //Кнопка установки температуры термостата на охране
        ohr_termostat_needed = (CheckBox) termostatView.findViewById(R.id.checkBox_ohr_term); //CheckBox режима охранного значения
        final TextView text_instr_ohr =  (TextView) termostatView.findViewById(R.id.text_instr_ohr);
        final TextView text_instr2_ohr =  (TextView) termostatView.findViewById(R.id.text_instr2_ohr);
        edit_t_termostat_ohr = (EditText) termostatView.findViewById(R.id.edit_t_termostat_ohr);

        String text_news;
        // The num_t>1 test must stay first: it short-circuits, so a_types is never indexed at -1
        // or -2 for thermostats 0 and 1. Thermostats 2 and 3 map to a_types[0] and a_types[1], and
        // a block (4) maps to a_types[2]. Type "H" only relabels the dialog for humidity; the same
        // send codes are used.
        if (num_t>1 && a_types[num_t-2].equals("H"))
        {
            opis.setText("Режим регулятора RH по");
            opis1.setText("Укажите желаемое значение влажности (от 1 до 99):");
            cb_ohr_term.setText("Задать ночное значение влажности");
            text_instr2_night.setText("Укажите желаемое ночное значение влажности (от 1 до 99):");
            text_instr_night.setText("По умолчанию ночное значение влажности поддерживается с 23 до 07. Если оно необходимо как дневное, то задавать ночное значение влажности не нужно. Возможно задание ночного времени");
            text_news = "Отключить регулятор RH";
        }
        else
        {
            text_news = "Отключить термостат";
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(context); // 1. Создание конструктора AlertDialog.Builder
        builder.setView(termostatView);

        TextView tvtpodpis =(TextView) termostatView.findViewById(R.id.tv_tempr_name);
        tv_gist = (TextView) termostatView.findViewById(R.id.tv_inst_for_ed2);

        et_termostat = (EditText) termostatView.findViewById(R.id.edit_t_termostat);
        et_gisterez = (EditText) termostatView.findViewById(R.id.edit_t_gisterez);

        String t_night_tt;
        String t_ohr_tt;
        String t_tt;
        Boolean b_termostat_ohr_exist = Boolean.valueOf(true); // по умолчанию ставим, что охранная температура существует
        // Block mode reads keys from block[currentBlock-1], so currentBlock must be 1-based and at
        // least 1 here.
        if (num_t==4)
        {
            // The block's title key is the name key with the block number appended, e.g.
            // currentBlock 2 appends "2". The default is the block's built-in name.
            tvtpodpis.setText(mSettings.getString(block[currentBlock-1].text_values_block[1]+currentBlock, block[currentBlock-1].s_t_names_block[1]));
            t_tt = mSettings.getString(block[currentBlock-1].text_values_termostat_block, "of");
            // The night and guard values are stored under the base key with "n" or "o" appended,
            // e.g. base key K gives K+"n" and K+"o". "--" is the default when nothing is stored.
            t_night_tt = mSettings.getString(block[currentBlock-1].text_values_termostat_block+"n", "--");
            t_ohr_tt = mSettings.getString(block[currentBlock-1].text_values_termostat_block+"o", "--");
            b_termostat_ohr_exist = mSettings.getBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, b_termostat_ohr_exist);
        } // Только для блоков
        else
        {

            tvtpodpis.setText(mSettings.getString(text_values[num_t], s_t_names[num_t]));
            t_tt = mSettings.getString(text_values_termostat[num_t], "of");
            t_night_tt = mSettings.getString(text_values_termostat[num_t]+"n", "--");
            t_ohr_tt = mSettings.getString(text_values_termostat[num_t]+"o", "--");
            // This flag uses one fixed key shared by all four thermostats; only blocks have their
            // own key.
            b_termostat_ohr_exist = mSettings.getBoolean("termostat_ohr_exists", b_termostat_ohr_exist);
        }
        edit_t_termostat_night.setText(t_night_tt); // заполняем данные дежурной температуры
        edit_t_termostat_ohr.setText(t_ohr_tt); // заполняем данные охранной температуры
        // Both checkbox listeners are registered before any setChecked call below, so restoring a
        // saved checked state fires them and reveals the dependent rows. A checkbox left unchecked
        // never fires, because the listener runs only on a change, so those rows keep their
        // visibility from the layout.
        night_termostat_needed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (night_termostat_needed.isChecked())
                {
                    button_zapr_tt_night.setVisibility(View.VISIBLE);
                    text_instr_night.setVisibility(View.VISIBLE);
                    text_instr2_night.setVisibility(View.VISIBLE);
                    edit_t_termostat_night.setVisibility(View.VISIBLE);
                    button_go_to_night_time.setVisibility(View.VISIBLE);
                }
                else
                {
                    button_zapr_tt_night.setVisibility(View.GONE);
                    text_instr_night.setVisibility(View.GONE);
                    text_instr2_night.setVisibility(View.GONE);
                    edit_t_termostat_night.setVisibility(View.GONE);
                    button_go_to_night_time.setVisibility(View.GONE);
                }
            }
        });

        // When the thermostat is on, the branch below shows this checkbox again whatever this flag
        // says.
        if (!b_termostat_ohr_exist) ohr_termostat_needed.setVisibility(View.GONE);
        else ohr_termostat_needed.setVisibility(View.VISIBLE);
        ohr_termostat_needed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (ohr_termostat_needed.isChecked())
                {
                    button_zapr_tt_ohr.setVisibility(View.VISIBLE);
                    text_instr_ohr.setVisibility(View.VISIBLE);
                    text_instr2_ohr.setVisibility(View.VISIBLE);
                    edit_t_termostat_ohr.setVisibility(View.VISIBLE);
                }
                else
                {
                    button_zapr_tt_ohr.setVisibility(View.GONE);
                    text_instr_ohr.setVisibility(View.GONE);
                    text_instr2_ohr.setVisibility(View.GONE);
                    edit_t_termostat_ohr.setVisibility(View.GONE);
                }
            }
        });
        // Any stored guard value other than empty, "--" or "of" counts as set. If the thermostat
        // is on, the saved checkbox flag below then overrides this.
        if (!t_ohr_tt.isEmpty() && !t_ohr_tt.equals("--") && !t_ohr_tt.equals("of")) // температура охранного термостата задана, нужно сделать чекбокс отмеченным
        {
            ohr_termostat_needed.setChecked(true);
        }


        // Both "of" and "--" mean the thermostat is off. Hysteresis and night controls are hidden
        // then, because they only apply to a running thermostat.
        if (t_tt.equals("of") || t_tt.equals("--"))
        {
            et_termostat.setText("Отключен");
            et_gisterez.setVisibility(View.GONE);
            zadat_gisterezis.setVisibility(View.GONE);
            chek_gisterezis.setVisibility(View.GONE);
            tv_gist.setVisibility(View.GONE);
            night_termostat_needed.setVisibility(View.GONE);
        }
        else
        {
            et_termostat.setText(t_tt);
            night_termostat_needed.setVisibility(View.VISIBLE);
            ohr_termostat_needed.setVisibility(View.VISIBLE);
            if (num_t==4)
            {
                b_chek_night_tt = mSettings.getBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, false);
                b_chek_ohr_tt = mSettings.getBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block, false);
            }
            else
            {
                b_chek_night_tt = mSettings.getBoolean(text_values_termostat_n_chekbox[num_t], false);
                b_chek_ohr_tt = mSettings.getBoolean(text_values_termostat_o_chekbox[num_t], false);
            }
            night_termostat_needed.setChecked(b_chek_night_tt);
            ohr_termostat_needed.setChecked(b_chek_ohr_tt);
        }
        if (num_t==4)
        {
        // Hysteresis shows "1" when nothing is stored, which is the lowest value the set button
        // accepts.
        et_gisterez.setText(mSettings.getString(block[currentBlock-1].text_values_gisterez_block, "1"));
        } // только для блоков
        else
        {
        et_gisterez.setText(mSettings.getString(text_values_gisterez[num_t], "1"));
        }

        // Selecting all lets the first keystroke replace the shown value instead of appending to
        // it.
        et_termostat.selectAll();

        InputMethodManager imm = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
        // Flag 2 is InputMethodManager.SHOW_FORCED, so the keyboard opens together with the
        // dialog.
        imm.toggleSoftInput(2, 0);

        // One listener serves all seven buttons and dispatches on the view id. Each send path
        // stores a status text in st_deistv and starts timer_start with the same text.
        final View.OnClickListener thisListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String s_temp;
                switch (v.getId()) {

                    case R.id.button_zapr_tg: // установка гистерезиса
                        s_temp = et_gisterez.getText().toString();
                        if (checkString(s_temp)) // проверяем достоверность введенного значения
                        {
                            int new_gist = Integer.valueOf(s_temp);
                            // Accepted hysteresis is 1..20.
                            if (new_gist>=1 && new_gist<=20)
                            {
                                if (new_gist==0) Toast.makeText(getApplicationContext(), "Задайте гистерезис отличный от нуля, иначе выключите термостат", Toast.LENGTH_LONG).show();

                                else
                                {
                                    // s_Ttg is assigned before sms_send is called, so it holds the
                                    // new value during the send.
                                    s_Ttg = s_temp;
                                if (num_t<4)
                                {
                                    // For thermostats 0..3 the send code is num_t+23, giving
                                    // 23..26 (num_t=2 gives 25). A block uses code 13 with
                                    // currentBlock instead.
                                    sms_send(num_t+23, 0);
                                }
                                else
                                {
                                    sms_send(13, currentBlock);
                                }
                                st_deistv = "Выполняется установка гистерезиса...";
                                timer_start("Выполняется установка гистерезиса...", 0);
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до +20", Toast.LENGTH_LONG).show();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                        }
                        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN; every button path resets it so
                        // the keyboard does not come back up.
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;
                    case R.id.button_chek_tg: // проверка гистерезиса
                        // Hysteresis check uses codes 31..34 for thermostats 0..3, or 15 for a
                        // block.
                        if (num_t<4) sms_send(num_t+31, 0);
                        else sms_send(15, currentBlock);
                        st_deistv = "Выполняется проверка величины гистерезиса...";
                        timer_start("Выполняется проверка величины гистерезиса...", 0);
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;
                    case R.id.button_zapr_tt: // установка температуры
                        s_temp = et_termostat.getText().toString();
                        if (checkString(s_temp)) // проверяем достоверность введенного значения
                        {
                            int new_t_term = Integer.valueOf(s_temp);
                            // Accepted temperature or humidity is 1..99. The same range applies to
                            // the night and guard values.
                            if (new_t_term>=1 && new_t_term<=99)
                            {
                                s_Tt = s_temp;
                                if (num_t<4)
                                {
                                    // Code num_t+19 gives 19..22 for thermostats 0..3.
                                    sms_send(num_t+19, 0);
                                }
                                else
                                {
                                    sms_send(12, currentBlock);
                                }
                                st_deistv = "Выполняется установка температуры термостата...";
                                timer_start("Выполняется установка температуры термостата...", 0);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до 99", Toast.LENGTH_LONG).show();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                        }
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;

                    case R.id.button_chek_tt: // проверка температуры
                        // Temperature check uses codes 27..30 for thermostats 0..3, or 14 for a
                        // block.
                        if (num_t<4) sms_send(num_t+27, 0);
                        else sms_send(14, currentBlock);
                        st_deistv = "Выполняется проверка температуры термостата...";
                        timer_start("Выполняется проверка температуры термостата...", 0);
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;
                    case R.id.button_go_to_night_time: // задание ночного времени
                        night_time();
                        break;
                    case R.id.button_zapr_tt_night: // установка ночной температуры
                        s_temp = edit_t_termostat_night.getText().toString();
                        if (checkString(s_temp)) // проверяем достоверность введенного значения
                        {
                            int new_t_term = Integer.parseInt(s_temp);
                            if (new_t_term>=1 && new_t_term<=99)
                            {
                                // Night and guard temperatures use the same send codes as the day
                                // temperature (num_t+19, or 12 for a block). Only the suffix on
                                // s_Tt tells them apart, e.g. 18 becomes "18n" and a guard value
                                // of 5 becomes "5o".
                                s_Tt = new_t_term+"n";
                                if (num_t<4)
                                {
                                    sms_send(num_t+19, 0);
                                }
                                else
                                {
                                    sms_send(12, currentBlock);
                                }
                                st_deistv = "Выполняется установка ночной температуры термостата...";
                                timer_start("Выполняется установка ночной температуры термостата...", 0);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до 99", Toast.LENGTH_LONG).show();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                        }
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;

                    case R.id.button_zapr_tt_ohr: // установка температуры на охране
                        s_temp = edit_t_termostat_ohr.getText().toString();
                        if (checkString(s_temp)) // проверяем достоверность введенного значения
                        {
                            int new_t_term_ohr = Integer.parseInt(s_temp);
                            if (new_t_term_ohr>=1 && new_t_term_ohr<=99)
                            {
                                s_Tt = new_t_term_ohr+"o";
                                if (num_t<4)
                                {
                                    sms_send(num_t+19, 0);
                                }
                                else
                                {
                                    sms_send(12, currentBlock);
                                }
                                st_deistv = "Выполняется установка температуры термостата на охране...";
                                timer_start("Выполняется установка температуры термостата на охране...", 0);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до 99", Toast.LENGTH_LONG).show();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                        }
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;

                }
            }
        };

        builder.setCancelable(true).setPositiveButton("ВЫХОД",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        dialog.cancel();
                        // Leaving the dialog calls renew_znach after it is dismissed.
                        renew_znach();
                    }
                }
        ).setNegativeButton(text_news,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        // Switching off uses codes 35..38 for thermostats 0..3, or 16 for a block.
                        // "of" is the same marker the stored value uses for an off thermostat.
                        if (num_t<4) sms_send(num_t+35, 0);
                        else sms_send(16, currentBlock);
                        s_Tt = "of";
                        st_deistv = "Выполняется отключение термостата...";
                        timer_start(st_deistv, 0);
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();

        // Click listeners are attached after show(). The buttons already exist because the view
        // was inflated and looked up at the start.
        button_zapr_tt.setOnClickListener(thisListener);// Устанавливаем слушатель нажатий на кнопках ЗАПРОС+УСТАНОВИТЬ
        button_chek_tt.setOnClickListener(thisListener);
        button_go_to_night_time.setOnClickListener(thisListener);
        zadat_gisterezis.setOnClickListener(thisListener);
        chek_gisterezis.setOnClickListener(thisListener);
        button_zapr_tt_night.setOnClickListener(thisListener);
        button_zapr_tt_ohr.setOnClickListener(thisListener);

    }

    protected void tempr_corr(final int num_t) {

        LayoutInflater li = LayoutInflater.from(context);
        View correction_view = li.inflate(R.layout.tempr_corr, null);

        AlertDialog.Builder corr_tDialog = new AlertDialog.Builder(context);
        corr_tDialog.setView(correction_view);

        // input_text is a shared field, and the button listeners read whichever EditText the last
        // opened dialog assigned to it.
        input_text = (EditText) correction_view.findViewById(R.id.input_text_corr);
        // For number 17 the field is prefilled with a notice instead of a value.
        if (num_t == 17) input_text.setText("Пока не используется, не задавать");


        corr_tDialog.setCancelable(false)
                .setPositiveButton("Задать",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String s = input_text.getText().toString();
                                // Empty input closes the dialog without sending anything.
                                if (s.equals("")) {
                                    dialog.cancel();
                                } else {
                                    try {
                                        t_cor = Integer.valueOf(s);
                                    } catch (NumberFormatException e) {
                                        t_cor = Integer.MAX_VALUE; // нечисловое значение: вне пределов
                                    }
                                    // Only -9 to +9 is sent. Outside that range the dialog closes
                                    // with a notice and nothing is sent.
                                    if (t_cor > 9 || t_cor < -9) {
                                        Toast.makeText(getApplicationContext(), "Укажите в пределах от -9 до +9", Toast.LENGTH_LONG).show();
                                        dialog.cancel();
                                    } else {
                                        sms_send(num_t, 0);
                                        st_deistv = "Выполняется коррекция температуры...";
                                        timer_start(st_deistv, 0);
                                    }
                                }
                            }
                        })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setNeutralButton("Запросить",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The request code is the target code plus 2: 15 asks with 17 and
                                // 16 asks with 18. Any other num_t sends nothing but still starts
                                // the timer.
                                if (num_t == 15) sms_send(17, 0);
                                else if (num_t == 16) sms_send(18, 0);
                                st_deistv = "Выполняется запрос текущей коррекции...";
                                timer_start(st_deistv, 0);
                            }
                        });
        AlertDialog alertDialog = corr_tDialog.create();
        alertDialog.show();
    }

    /**
     * text_element is the preference key, and ist_znach_var is the value shown when nothing has
     * been saved yet.
     */
    protected void my_names(final String text_element, String ist_znach_var) {      // Диалоговое окно для ввода/редактирования названий

        LayoutInflater li = LayoutInflater.from(context);
        View prompt_view = li.inflate(R.layout.my_names, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setView(prompt_view);

        input_text = (EditText) prompt_view.findViewById(R.id.input_text);
        input_text.setText(mSettings.getString(text_element, ist_znach_var));
        input_text.selectAll();
        //---------вывод клавиатуры по запросу---------------------------------------
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so every button toggles it again to hide it.
        // These calls must stay paired.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        adb.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String s = input_text.getText().toString();
                                // An empty name is saved as a placeholder so the label never turns
                                // blank.
                                if (s.equals("")) s = "Задано пустое значение";                 // название по умолчанию

                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString(text_element, s);
                                editor.apply();

                                // Unboxing device_wo_tempr throws if it was never set. With five
                                // or fewer inputs and temperature present, labels come from
                                // text_values; otherwise they come from text_values_wo_tempr. Both
                                // loops expect at least 13 entries in text, the key array and
                                // s_t_names.
                                if (i_in <= 5 && !device_wo_tempr) {
                                    for (int k = 0; k < 13; k++)
                                        text[k].setText(mSettings.getString(text_values[k], s_t_names[k]));

                                    // Both temperature names are written to text_zn[0], prefixed
                                    // with the matching sensor text.
                                    if (text_element.contains("s_t1_a"))
                                        text_zn[0].setText(s_t1 + "  " + s);
                                    if (text_element.contains("s_t2_a"))
                                        text_zn[0].setText(s_t2 + "  " + s);
                                } else {
                                    for (int k = 0; k < 13; k++)
                                        text[k].setText(mSettings.getString(text_values_wo_tempr[k], s_t_names[k]));
                                }
                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    protected void my_names_in() {      // Диалоговое окно для ввода/редактирования названий входов

        LayoutInflater li = LayoutInflater.from(context);
        View prompt_view = li.inflate(R.layout.my_names_in, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setView(prompt_view);

        input_text_in_n = (EditText) prompt_view.findViewById(R.id.edit_t_norma);
        input_text_in_av = (EditText) prompt_view.findViewById(R.id.edit_t_avar);
        // Each input k owns two name slots: 2k for the normal state and 2k+1 for the alarm state,
        // so k 2 uses slots 4 and 5.
        input_text_in_n.setText(mSettings.getString(in_values[k * 2], s_in_names[k * 2]));
        input_text_in_n.selectAll();
        input_text_in_av.setText(mSettings.getString(in_values[k * 2 + 1], s_in_names[k * 2 + 1]));
        input_text_in_av.selectAll();

        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        adb.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // k is read when OK is pressed, so it must not change while the
                                // dialog is open.
                                s_in_names[k * 2] = input_text_in_n.getText().toString();
                                if (s_in_names[k * 2].equals("")) s_in_names[k * 2] = "Норма";                 // название по умолчанию
                                s_in_names[k * 2 + 1] = input_text_in_av.getText().toString();
                                if (s_in_names[k * 2 + 1].equals(""))
                                    s_in_names[k * 2 + 1] = "Авария";                  // то же

                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString(in_values[k * 2], s_in_names[k * 2]);
                                editor.putString(in_values[k * 2 + 1], s_in_names[k * 2 + 1]);
                                editor.apply();

                                if (i_in <= 5 && !device_wo_tempr) {
                                    // With temperature rows shown, the first two value fields are
                                    // taken, so input k is displayed in text_zn[k + 2].
                                    if (b_in[k]) text_zn[k + 2].setText(s_in_names[k * 2]);
                                    else text_zn[k + 2].setText(s_in_names[k * 2 + 1]);
                                } else if (b_in[k]) text_zn[k].setText(s_in_names[k * 2]);
                                else text_zn[k].setText(s_in_names[k * 2 + 1]);

                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        });
        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    /**
     * Same command mapping as rele_buttons, chosen by a boolean. iRel must already index the
     * chosen output in b_sost_rele.
     */
    protected void rele_switches(boolean b) {
        if (b) {
            // The state is recorded before the command is sent, so it reflects the request rather
            // than a confirmed reply.
            b_sost_rele[iRel] = true;
            if (iRel < 4) {                      // но только до 4-го реле
                sms_send(iRel+1, 0);
                st_deistv = "Выполняется включение реле...";
                timer_start("Выполняется включение реле...", 0);
            } else {
                // Outputs from index 4 on use a separate code range: the on code is iRel + 63, so
                // iRel 4 sends 67 and iRel 5 sends 68.
                int j_r = iRel + 63;
                sms_send(j_r, 0);
                st_deistv = "Выполняется включение...";
                timer_start("Выполняется включение...", 0);
            }
        } else {
            b_sost_rele[iRel] = false;
            if (iRel < 4) {                      // но только до 4-го реле
                // Relays 0 to 3 switch off with codes 5 to 8, four above their on codes 1 to 4.
                int j_r = iRel + 5;
                sms_send(j_r, 0);
                st_deistv = "Выполняется выключение реле...";
                timer_start("Выполняется выключение реле...", 0);
            } else {
                // Off codes for these outputs sit two above their on codes: iRel 4 sends 69 and
                // iRel 5 sends 70.
                int j_r = iRel + 65;
                sms_send(j_r, 0);
                st_deistv = "Выполняется выключение...";
                timer_start("Выполняется выключение...", 0);
            }
        }
    }

    /**
     * Only the exact string "on" switches on. Any other value, including "ON", switches off.
     */
    protected void rele_buttons(String t_deistv) { //----------управление выходами-----------------------------------
        if (t_deistv.equals("on")) {
            b_sost_rele[iRel] = true;
            if (iRel < 4) {                      // но только до 4-го реле
                sms_send(iRel+1, 0);
                st_deistv = "Выполняется включение реле...";
                timer_start("Выполняется включение реле...", 0);
            } else {
                int j_r = iRel + 63;
                sms_send(j_r, 0);
                st_deistv = "Выполняется включение...";
                timer_start("Выполняется включение...", 0);
            }
        } else {
            b_sost_rele[iRel] = false;
            if (iRel < 4) {                      // но только до 4-го реле
                int j_r = iRel + 5;
                sms_send(j_r, 0);
                st_deistv = "Выполняется выключение реле...";
                timer_start("Выполняется выключение реле...", 0);
            } else {
                int j_r = iRel + 65;
                sms_send(j_r, 0);
                st_deistv = "Выполняется выключение...";
                timer_start("Выполняется выключение...", 0);
            }
        }
    }

    protected void rele_buttons_long_click(int i_but, String on_of){
        String []str_time = {"Секунд", "Минут", "Часов"};
        LayoutInflater li = LayoutInflater.from(context);
        View rl_dialog_edit_text = li.inflate(R.layout.edit_events, null);
        TextView text_edit_events = rl_dialog_edit_text.findViewById(R.id.text_edit_events);
        TextView text_on_edit_events = rl_dialog_edit_text.findViewById(R.id.text_on_edit_events);
        TextView text_off_edit_events = rl_dialog_edit_text.findViewById(R.id.text_off_edit_events);
        Spinner spinner_on_edit_events = rl_dialog_edit_text.findViewById(R.id.spinner_on_edit_events);
        Spinner spinner_off_edit_events = rl_dialog_edit_text.findViewById(R.id.spinner_off_edit_events);
        EditText edit_on_edit_events = rl_dialog_edit_text.findViewById(R.id.edit_on_edit_events);
        EditText edit_off_edit_events = rl_dialog_edit_text.findViewById(R.id.edit_off_edit_events);
        text_edit_events.setVisibility(View.GONE);
        text_off_edit_events.setVisibility(View.GONE);
        spinner_off_edit_events.setVisibility(View.GONE);
        edit_off_edit_events.setVisibility(View.GONE);
        edit_on_edit_events.setVisibility(View.VISIBLE);
        // A stored 0 means no earlier duration, so the field is left blank instead of showing 0.
        if (mSettings.getInt(rele_on_time_last[i_but], 0) != 0) {
            edit_on_edit_events.setText(String.valueOf(mSettings.getInt(rele_on_time_last[i_but], 0)));
        } else {
            edit_on_edit_events.setText("");
        }
        if (on_of.equals("on")) {
            // The requested state is recorded when the dialog opens, so it stays set even if the
            // dialog is cancelled.
            b_sost_rele[i_but] = true;
            text_on_edit_events.setText("Включить на ");
        } else {
            b_sost_rele[i_but] = false;
            text_on_edit_events.setText("Выключить на ");
        }
        ArrayAdapter<String> contactArrayAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, str_time);
        contactArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_on_edit_events.setAdapter(contactArrayAdapter);
        // Spinner positions are 0 for seconds, 1 for minutes and 2 for hours. The handler below
        // depends on this order.
        spinner_on_edit_events.setSelection(mSettings.getInt(rele_on_time_last_sp[i_but], 0));
        android.app.AlertDialog.Builder mDialogBuilder = new android.app.AlertDialog.Builder(context);
        mDialogBuilder.setView(rl_dialog_edit_text);
        mDialogBuilder.setCancelable(true);
        // One editor is shared by the listener. It commits nothing unless the entered value passes
        // the range checks.
        SharedPreferences.Editor ed = mSettings.edit();
        mDialogBuilder.setPositiveButton("ЗАДАТЬ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String s1 = edit_on_edit_events.getText().toString();
                int i1, i2;
                try {
                    i1 = Integer.valueOf(s1);
                } catch (NumberFormatException e) {
                    i1 = 0; // пустое или нечисловое значение
                }
                i2 = i1;
                // Pads to two digits before the unit letter is added: 5 becomes "05", and with
                // minutes "05m"; 12 stays "12". Zero and values over 99 are rejected below, so the
                // text is always two digits.
                if (i1 > 0 & i1 < 10) {s_time_for_rele = "0" + String.valueOf(i1);
                } else {s_time_for_rele = String.valueOf(i1);}
                int i_temp = spinner_on_edit_events.getSelectedItemPosition();
                // An empty or non-numeric entry arrived here as 0 and is rejected. Seconds and
                // minutes allow 1 to 99, hours 1 to 18. Nothing is saved or sent when the value is
                // out of range.
                if ((i1 == 0 || i1 > 99) && i_temp < 2) {
                    Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до 99", Toast.LENGTH_LONG).show();
                } else if ((i1 == 0 || i1 > 18) && i_temp == 2) {
                    Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до 18", Toast.LENGTH_LONG).show();
                } else {
                    if (i_temp == 0) {
                        i2 = i1;
                        ed.putInt(rele_on_time_last[i_but], i1);
                        ed.putInt(rele_on_time_last_sp[i_but] , i_temp);
                        ed.apply();
                    } else if (i_temp == 1) {
                        s_time_for_rele = s_time_for_rele + "m";
                        // Converted to seconds: 5 minutes gives 300.
                        i2 = i1 * 60;
                        ed.putInt(rele_on_time_last[i_but], i1);
                        ed.putInt(rele_on_time_last_sp[i_but] , i_temp);
                        ed.apply();
                    } else if (i_temp == 2) {
                        s_time_for_rele = s_time_for_rele + "h";
                        // 18 hours gives 64800 seconds.
                        i2 = i1 * 3600;
                        ed.putInt(rele_on_time_last[i_but], i1);
                        ed.putInt(rele_on_time_last_sp[i_but] , i_temp);
                        ed.apply();
                    }
                    rele_on_of_time = true;
                    // The cast makes the product a long. 18 hours is stored as 64800000 ms.
                    ed.putLong(rele_time_values[i_but], (long) i2 * 1000);
                    ed.putBoolean("rele_on_time_command", rele_on_of_time);
                    ed.apply();
                    if (on_of.equals("on")) {
                        // Relays 0 to 3 send codes 1 to 4 to switch on. Later items send i_but +
                        // 63, so item 4 sends 67.
                        if (i_but < 4) {
                            sms_send(i_but + 1, 0);
                            st_deistv = "Выполняется включение реле на время...";
                        } else {
                            sms_send(i_but + 63, 0);
                            st_deistv = "Выполняется включение на время...";
                        }
                        timer_start(st_deistv, 0);
                    } else {
                        // Switching off uses codes 5 to 8 for relays 0 to 3. Later items send
                        // i_but + 65, so item 4 sends 69.
                        if (i_but < 4) {
                            sms_send(i_but + 5, 0);
                            st_deistv = "Выполняется выключение реле на время...";
                        } else {
                            sms_send(i_but + 65, 0);
                            st_deistv = "Выполняется выключение на время...";
                        }
                        timer_start(st_deistv, 0);
                    }
                }
            }
        });
        // Offered only in switch mode. It flips the stored state locally without sending an SMS.
        if (!b_buttons_or_switches) {
            mDialogBuilder.setNeutralButton("ПЕРЕКЛЮЧИТЬ БЕЗ СМС", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    rele_long_click(i_but);
                }});
        }
        android.app.AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Inverts the stored state and the switch together. A missing key counts as off, so the first
     * call turns it on.
     */
    protected void rele_long_click(int i_but){
        boolean b = mSettings.getBoolean(rele_values[i_but], false);
        SharedPreferences.Editor ed = mSettings.edit();
        if (b) {
            rele[i_but].setChecked(false);
            ed.putBoolean(rele_values[i_but], false);
            ed.apply();
        } else {
            rele[i_but].setChecked(true);
            ed.putBoolean(rele_values[i_but], true);
            ed.apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(sendSms, new IntentFilter("SENT_SMS_ACTION"), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter("DELIVERED_SMS_ACTION"), Context.RECEIVER_EXPORTED);
        // A new Timer is needed on each resume because onStop cancels the previous one.
        timer = new Timer();
        mTimerTask = new MyTimerTask();
        // Refreshes the elapsed time and timed relay state every 3 seconds, starting at once.
        timer.schedule(mTimerTask, 0, 3000);// 0 - задержка до запуска (мс), 3000 - как часто повторять (мс)
        b_avto_zap_start = mSettings.getBoolean("chek_avto_zap_start", false);
        if (b_avto_zap_start){
            sms_send( 0, 0);
        }
    }

    @Override
    protected void onPause() {super.onPause();}

    @Override
    protected void onStop() {
        // Unregister failures are ignored so that onStop still reaches super.onStop and the timer
        // cancel.
        try {
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        } catch (Exception ignored){}
        super.onStop();
        timer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(needRenew);
        unregisterReceiver(smsStat);
        unregisterReceiver(receiverUpdater);

        finish();
    }

    //Метод ветки FW ---------------------------------------------------------------
    private void checkUpdate(){
        receiverUpdater = new ReceiverUpdater(this);
        // The receiver is registered even when automatic checks are off. Only the check itself
        // depends on the setting.
        ContextCompat.registerReceiver(this, receiverUpdater, new IntentFilter("update_checker"), ContextCompat.RECEIVER_NOT_EXPORTED);
        Boolean is_check_update = mIdtheme.getBoolean("automatic_update", false);
        if (is_check_update) {
            UpdateChecker.INSTANCE.init(this);
            UpdateChecker.INSTANCE.checkForUpdates();
        }
    }

    private void checkFwUpdate(String fw, Float currentFW) {
        Boolean checkForUpdates = mIdtheme.getBoolean("show_" + fw, false);
        Float lastFw = mIdtheme.getFloat("fw_"+fw, 0);
        String changeLog =  mIdtheme.getString("fw_"+fw+"_log", "");
        // Shown only if the user enabled it, the firmware is older than the latest, and this
        // latest version was not shown before. Recording showedFwNum limits the dialog to once per
        // version.
        if (checkForUpdates && currentFW < lastFw && mSettings.getFloat("showedFwNum", 0) < lastFw) {
            showUpdateFwDialog(currentFW, lastFw, changeLog);
            mSettings.edit().putFloat("showedFwNum", lastFw).apply();
        }
    }

    private void showUpdateFwDialog(Float currentFW, Float fw, String changeLog){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.fw_update_notification, null);
        TextView tv_email = promptView.findViewById(R.id.tv_email_fw);
        tv_email.setText("info@company.example");
        Linkify.addLinks(tv_email, Linkify.EMAIL_ADDRESSES);
        TextView tv_message = promptView.findViewById(R.id.tv_message_fw);
        String msg = "Ваша версия прошивки: " + currentFW.toString() +
                "\nДоступная версия прошивки: " + fw.toString() +
                "\n\n   Что нового в версии: \n\n" +
                changeLog;
        tv_message.setText(msg);
        new AlertDialog.Builder(context).setView(promptView)
                .setTitle("Доступно обновление прошивки контроллера")
                .setCancelable(true)
                .setNegativeButton("Закрыть", null).show();
    }

    public void timer_start(String mess, int typeOfBlock){
        setDialog(mess);
        // Fresh timers are created on every call because a cancelled Timer cannot schedule again.
        timer_rele1 = new Timer();
        timer_rele2 = new Timer();
        mTimerTask_rele1 = new MyTimerTask_rele1();
        //0 - задержка перед запуском, 1000 - как часто проверять, получен ли ответ
        timer_rele1.schedule(mTimerTask_rele1, 0, 1000);
        // Only types 0 and 1 schedule a timeout. Any other type keeps polling until a reply is
        // handled.
        if (typeOfBlock==0){
            mTimerTask_rele2 = new MyTimerTask_rele2();
            // Wait time is in minutes: 2 minutes gives 120000 ms.
            timer_rele2.schedule(mTimerTask_rele2, i_time_wait * 60000);
            } else if(typeOfBlock == 1){
            mTimerTask_rele2_all = new MyTimerTask_rele2_all();
            timer_rele2.schedule(mTimerTask_rele2_all, i_time_wait * 60000);
        }
    }

    public void timer_start_ohr(String mess){
        setDialog(mess);
        timer_ohr1 = new Timer();
        timer_ohr2 = new Timer();
        mTimerTask_ohr1 = new MyTimerTask_ohr1();
        timer_ohr1.schedule(mTimerTask_ohr1, 0, 1000); // 0 - задержка перед запуском, 1000 - как часто повторять
        mTimerTask_ohr2 = new MyTimerTask_ohr2();
        timer_ohr2.schedule(mTimerTask_ohr2, i_time_wait * 60000);
    }

    @Override
    protected void onMyBackPressed() {
        // Действия при нажатии кнопки Назад
        SharedPreferences.Editor ed = mSettings.edit();
        // Leaving the screen resets both flags to true.
        ed.putBoolean("norma_t1", true);
        ed.putBoolean("norma_t2", true);
        ed.apply();
        // Each block gets exit_block before the activity finishes.
        if (numberOfBlocks>0){
            for (int j = 0; j < numberOfBlocks; j++) {
                block[j].exit_block();
            }
        }
        b_only_one_device = mIdtheme.getBoolean("only_one_device", false);
        if (b_only_one_device) {
            finish();
        } else {
            // The visit time is saved only when returning to MainActivity, not in single-device
            // mode.
            ed.putLong("syst_time_device_visit", System.currentTimeMillis());
            ed.apply();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /*
     * Migration of old shared-preference keys, backup export of settings and database files,
     * and the timer tasks of the device_main activity.
     */

    // Moves values stored under old preference keys to the per-block keys (suffix "1" or "2")
    private void replaceOldShared(){
        SharedPreferences.Editor editor = mSettings.edit();
        // All keys in this array are read as strings, so the old value under each must have been
        // stored as a string.
        String[] t = new String[15];
        t[0] = "block_name"; t[1] = "t_t1_block";
        t[2] = "t_in1_block"; t[3] = "t_in2_block"; t[4] = "t_in3_block"; t[5] = "t_in4_block";
        t[6] = "t_in5_block"; t[7] = "t_in6_block"; t[8] = "t_in7_block";
        t[9] = "t_rel1_block"; t[10] = "t_rel2_block"; t[11] = "t_rel3_block"; t[12] = "t_rel4_block";
        t[13] = "t_rel5_block"; t[14] = "t_rel6_block";
        for(int i = 0; i < 15; i++) if(mSettings.contains(t[i])){
            // Each put and remove is applied at once, so the in-memory preferences drop the old
            // key right away and a second run finds nothing left to move.
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[3];
        t[0] = "T_termostat_block"; t[1] = "Termostat_gisterezis_block"; t[2] = "s_t_block";
        for(int i = 0; i < 3; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        if(mSettings.contains("block2_name")) {
            // Renamed from "block2_name" to "block_name2" directly, not through the suffix rule.
            editor.putString("block_name2", mSettings.getString("block2_name", "")).apply();
            editor.remove("block2_name").apply();
        }
        if(mSettings.contains("block2_671_exists")) {
            editor.putBoolean("block_671_exists2", mSettings.getBoolean("block2_671_exists", false)).apply();
            // A migrated second block raises numberOfBlocks to at least 2 and never lowers a
            // larger count.
            if(mSettings.getInt("numberOfBlocks", 0) < 2) editor.putInt("numberOfBlocks", 2).apply();
            editor.remove("block2_671_exists").apply();
        }
        if(mSettings.contains("block2_671_online")) {
            editor.putBoolean("block_671_online2", mSettings.getBoolean("block2_671_online", false)).apply();
            editor.remove("block2_671_online").apply();
        }

        t = new String[14];
        t[0] = "in1_zn_n_block"; t[1] = "in1_zn_av_block"; t[2] = "in2_zn_n_block";
        t[3] = "in2_zn_av_block"; t[4] = "in3_zn_n_block"; t[5] = "in3_zn_av_block";
        t[6] = "in4_zn_n_block"; t[7] = "in4_zn_av_block"; t[8] = "in5_zn_n_block";
        t[9] = "in5_zn_av_block"; t[10] = "in6_zn_n_block"; t[11] = "in6_zn_av_block";
        t[12] = "in7_zn_n_block"; t[13] = "in7_zn_av_block";
        for(int i = 0; i < 14; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[11];
        t[0] = "in1_b_block"; t[1] = "in2_b_block"; t[2] = "in3_b_block";
        t[3] = "in4_b_block"; t[4] = "in5_b_block"; t[5] = "in6_b_block";
        t[6] = "in7_b_block"; t[7] = "block_671_exists";
        t[8] = "block_671_online"; t[9] = "b_chek_night_tt_block"; t[10] = "norma_t1_block";
        // These keys are read as booleans with default false.
        for(int i = 0; i < 11; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
            // Index 7 is "block_671_exists", so block 1 existing raises numberOfBlocks to at least
            // 1; reordering the array moves this check onto another key.
            if(i == 7) if(mSettings.getInt("numberOfBlocks", 0) < 1) editor.putInt("numberOfBlocks", 1).apply();
        }


        t = new String[7];
        t[0] = "first_in1_b1_t"; t[1] = "first_in2_b1_t"; t[2] = "first_in3_b1_t";
        t[3] = "first_in4_b1_t"; t[4] = "first_in5_b1_t"; t[5] = "first_in6_b1_t";
        t[6] = "first_in7_b1_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        // block 2 values are stored under the block 1 key names with suffix "2"
        String[] t2 = t;
        t = new String[7];
        t[0] = "first_in1_b2_t"; t[1] = "first_in2_b2_t"; t[2] = "first_in3_b2_t";
        t[3] = "first_in4_b2_t"; t[4] = "first_in5_b2_t"; t[5] = "first_in6_b2_t";
        t[6] = "first_in7_b2_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            // Block 2 keys are renamed by position onto the block 1 names, so "first_in3_b2_t"
            // becomes "first_in3_b1_t2"; both arrays must keep the same order.
            editor.putBoolean(t2[i] + "2", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_is_t"; t[1] = "in2_b1_is_t"; t[2] = "in3_b1_is_t";
        t[3] = "in4_b1_is_t"; t[4] = "in5_b1_is_t"; t[5] = "in6_b1_is_t";
        t[6] = "in7_b1_is_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_is_t"; t[1] = "in2_b2_is_t"; t[2] = "in3_b2_is_t";
        t[3] = "in4_b2_is_t"; t[4] = "in5_b2_is_t"; t[5] = "in6_b2_is_t";
        t[6] = "in7_b2_is_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t2[i] + "2", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_t"; t[1] = "in2_b1_t"; t[2] = "in3_b1_t";
        t[3] = "in4_b1_t"; t[4] = "in5_b1_t"; t[5] = "in6_b1_t";
        t[6] = "in7_b1_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_t"; t[1] = "in2_b2_t"; t[2] = "in3_b2_t";
        t[3] = "in4_b2_t"; t[4] = "in5_b2_t"; t[5] = "in6_b2_t";
        t[6] = "in7_b2_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t2[i] + "2", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "first_in1_b1_a"; t[1] = "first_in2_b1_a"; t[2] = "first_in3_b1_a";
        t[3] = "first_in4_b1_a"; t[4] = "first_in5_b1_a"; t[5] = "first_in6_b1_a";
        t[6] = "first_in7_b1_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "first_in1_b2_a"; t[1] = "first_in2_b2_a"; t[2] = "first_in3_b2_a";
        t[3] = "first_in4_b2_a"; t[4] = "first_in5_b2_a"; t[5] = "first_in6_b2_a";
        t[6] = "first_in7_b2_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t2[i] + "2", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_is_a"; t[1] = "in2_b1_is_a"; t[2] = "in3_b1_is_a";
        t[3] = "in4_b1_is_a"; t[4] = "in5_b1_is_a"; t[5] = "in6_b1_is_a";
        t[6] = "in7_b1_is_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_is_a"; t[1] = "in2_b2_is_a"; t[2] = "in3_b2_is_a";
        t[3] = "in4_b2_is_a"; t[4] = "in5_b2_is_a"; t[5] = "in6_b2_is_a";
        t[6] = "in7_b2_is_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t2[i] + "2", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_a"; t[1] = "in2_b1_a"; t[2] = "in3_b1_a";
        t[3] = "in4_b1_a"; t[4] = "in5_b1_a"; t[5] = "in6_b1_a";
        t[6] = "in7_b1_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_a"; t[1] = "in2_b2_a"; t[2] = "in3_b2_a";
        t[3] = "in4_b2_a"; t[4] = "in5_b2_a"; t[5] = "in6_b2_a";
        t[6] = "in7_b2_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t2[i] + "2", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_a_ed"; t[1] = "in2_b1_a_ed"; t[2] = "in3_b1_a_ed";
        t[3] = "in4_b1_a_ed"; t[4] = "in5_b1_a_ed"; t[5] = "in6_b1_a_ed";
        t[6] = "in7_b1_a_ed";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_a_ed"; t[1] = "in2_b2_a_ed"; t[2] = "in3_b2_a_ed";
        t[3] = "in4_b2_a_ed"; t[4] = "in5_b2_a_ed"; t[5] = "in6_b2_a_ed";
        t[6] = "in7_b2_a_ed";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t2[i] + "2", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[2];
        t[0] = "tlimblow"; t[1] = "tlimbhi";
        for(int i = 0; i < 2; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[2];
        t[0] = "tlimb2low"; t[1] = "tlimb2hi";
        for(int i = 0; i < 2; i++) if(mSettings.contains(t[i])){
            // "tlimb2low" is stored as "tlimblow2", matching the block 1 name plus suffix "2".
            editor.putString(t2[i] + "2", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        // Set only after every group is processed.
        editor.putBoolean("oldSharedCheked", true).apply();
    }

    // Copies the theme and device settings files and the devices database to Downloads/Wizgard
    static void exportFiles(Context context) {
        // The app's own data directory, not external storage, is the base for all source paths below.
        File sd = new File(context.getApplicationInfo().dataDir);
        File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
        if (!dirs.exists()) {
            // mkdir creates only the last level, Wizgard, inside Downloads.
            dirs.mkdir();
        }
        // Each copy has its own try, so one missing file only shows its own error and the other
        // copies still run.
        try {
            // The doubled slashes collapse in java.io.File, giving
            // <data directory>/shared_prefs/my_theme.xml.
            String currentDBPath = "shared_prefs//my_theme.xml";
            String currentDBPath2 = "my_theme.gsk";

            File currentDB  = new File(sd, currentDBPath);
            File backupDB = new File(dirs, currentDBPath2);
            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(backupDB).getChannel();
            // Copies src.size() bytes from position 0; FileOutputStream truncates, so an earlier
            // backup of the same name is replaced.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
        } catch (Exception e) {
            Log.d("Files" + "my_theme", e.toString());
            Toast.makeText(context, "Ошибка файлов my_theme", Toast.LENGTH_LONG).show();
        }
        DBHelper dbHelper = new DBHelper(context);
        // подключаемся к БД
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor b = database.query("devices", null, null, null, null, null, null);
        if (b.moveToFirst()) {
            int deviceIDColIndex = b.getColumnIndex("_id");
            b.moveToFirst();
            // The loop runs getCount times and advances the cursor at the end of each pass.
            for (int ik = 0; ik < b.getCount(); ik++) {
                String deviceId = b.getString(deviceIDColIndex);
                String deviceName = b.getString(b.getColumnIndex("name"));
                try {
                    // One settings file per device row, named by _id: _id 3 copies mysettings3.xml
                    // to mysettings3.gsk.
                    String currentDBPath = "shared_prefs//mysettings" + deviceId + ".xml";
                    String currentDBPath2 = "mysettings" + deviceId + ".gsk";

                    File currentDB  = new File(sd, currentDBPath);
                    File backupDB = new File(dirs, currentDBPath2);
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                } catch (Exception e) {
                    // The error names the device by its "name" column, not by its _id.
                    Log.d("Files" + deviceName, e.toString());
                    Toast.makeText(context, "Ошибка файлов " + deviceName, Toast.LENGTH_LONG).show();
                }
                b.moveToNext();
            }
            b.close();
            dbHelper.close();
        } else {
            // With no device rows only this message is shown and no per-device file is copied.
            Toast.makeText(context, "Нет базы", Toast.LENGTH_LONG).show();
        }
        // The database file is copied whether or not any device rows were found.
        try {
            String currentDBPath = "databases//Devices_Db";
            String currentDBPath2 = "Devices_Db_back";

        File currentDB  = new File(sd, currentDBPath);
        File backupDB = new File(dirs, currentDBPath2);
        FileChannel src = new FileInputStream(currentDB).getChannel();
        FileChannel dst = new FileOutputStream(backupDB).getChannel();
        dst.transferFrom(src, 0, src.size());
        src.close();
        dst.close();
            // "Экспорт" is shown only when the database copy succeeds.
            Toast.makeText(context, "Экспорт", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.d("Main", e.toString());
            Toast.makeText(context, "Ошибка" + "1", Toast.LENGTH_LONG).show();
        }
        return;
    }

    /**
     * The timer thread cannot touch views, so the work is posted to the UI thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so view updates are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    timeFromLastData();
                    renewReleIfOnTime();
                }
            });
        }
    }

    class MyTimerTask_ohr1 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // When the reply is found both timers stop, so the timeout task in
                    // MyTimerTask_ohr2 never runs.
                    if (SMS_handler_ohr()) {
                        hideDialog();
                        timer_ohr2.cancel();
                        timer_ohr1.cancel();
                    }
                }
            });
        }
    }

    class MyTimerTask_ohr2 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Timeout path: the polling timer stops, the toggle is set opposite to
                    // b_ohr_sost, and the pressed flag is cleared.
                    timer_ohr1.cancel();
                    // flag_ohr is held false only while the toggle is changed from code and is set
                    // true again right after.
                    flag_ohr = false;
                    t_b_ohr.setChecked(!b_ohr_sost);
                    flag_ohr = true;
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean("t_b_ohr_pressed", false);
                    editor.apply();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Ответ не получен, рекомендуется запросить состояние", Toast.LENGTH_LONG).show();
                    timer_ohr2.cancel();
                }
            });
        }
    }

    // first part of timer to check queryes of the rele
    /**
     * Checks every second for a reply. Once the handler reports one, both the polling and the
     * timeout timers are stopped.
     */
    class MyTimerTask_rele1 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                // When the reply is found both timers stop, so the timeout task in
                // MyTimerTask_rele2 or MyTimerTask_rele2_all never runs.
                if (SMS_handler_rele()) {
                    hideDialog();
                    timer_rele2.cancel();
                    timer_rele1.cancel();
                }
            });
        }
    }

    // second part of timer to check queryes of the rele
    // it stops the first part and reverts the switch when no responce came
    class MyTimerTask_rele2 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Stopping the polling timer first keeps a late reply check from running after
                    // the revert.
                    timer_rele1.cancel();
                    // This flag selects which switch is reverted: a top-level relay or a relay
                    // inside a block; it is cleared only after a block command.
                    boolean its_block_command = mSettings.getBoolean("its_block_command", false);
                    if (!its_block_command) {
                        // The switch is set back to the opposite of the state recorded in
                        // b_sost_rele for the same index.
                        rele[iRel].setChecked(!b_sost_rele[iRel]);
                    } else if (its_block_command) {
                        // currentBlock is 1-based, so currentBlock 2 reverts a switch in block[1];
                        // currentRele indexes rele_block directly.
                        block[currentBlock - 1].rele_block[currentRele].setChecked(!block[currentBlock - 1].b_sost_rele_block[currentRele]);
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putBoolean("its_block_command", false);
                        editor.apply();
                    }
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Ответ не получен, рекомендуется запросить состояние", Toast.LENGTH_LONG).show();
                    timer_rele2.cancel();
                }
            });
        }
    }

    /**
     * Same timeout as MyTimerTask_rele2 but reverts no switch.
     * Fires once after the wait period and stops the one-second polling. The user is then told no
     * reply came.
     */
    class MyTimerTask_rele2_all extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    timer_rele1.cancel();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Ответ не получен, рекомендуется запросить состояние", Toast.LENGTH_LONG).show();
                    timer_rele2.cancel();
                }
            });
        }
    }

    public void get_type_of_in() {}

    /**************************************** БЛОКИ ***********************************************/

    // Класс для блоков расширения

    /**
     * One device block. All of its settings keys are a base name with blNum appended, so
     * "t_in1_block" for block 2 is stored as "t_in1_block2".
     */
    class Block {
        TextView text_sinhr;
        FrameLayout block_frame;
        Button[] button_r_of_block;
        Button[] button_r_on_block;
        ConstraintLayout[] cont_block;
        Switch[] rele_block;
        TextView[] text_block;
        int ID_BLOCK;
        TextView[] text_zn_block;
        /**
         * Relay index, 0 to 5, that rele_switches_block and rele_buttons_block act on. The caller
         * sets it before each call, because those methods take no index.
         */
        int i;
        int i_rel_block, i_in_block, i_tempr_block;


        public Block(int num_bl) {
            // blNum is 1-based and goes into preference keys and SMS text; blockInfo(blNum - 1)
            // turns it back into a 0-based index.
            blNum = num_bl + 1;
        }

        int blNum;
        /**************************************************************************************
         ************ функция получения ширины экрана ******************************************
         *****************************************************************************************/

        private int getDisplayWidth() {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            return width;
        }
        /**************************************************************************************
         ************************** Меню НАСТРОЙКИ в Action Bar ***************************
         *****************************************************************************************/

        public boolean onCreateOptionsMenu(Menu menu) {

            // The item id is blNum + 100, so block 1 gets 101 and block 2 gets 102. ID_BLOCK is
            // set only here, so it stays 0 until the menu has been built. The title uses the saved
            // block name and falls back to a numbered default.
            menu.add(Menu.NONE, ID_BLOCK = (blNum + 100), Menu.NONE, "Настройки " + mSettings.getString("block_name" + (blNum), "блока расширения " + (blNum)));
            return true;
        }


        /**
         * Always returns true, even when the item belongs to something else.
         */
        public boolean onOptionsItemSelected(MenuItem item) {

            if (item.getItemId() == ID_BLOCK) {
                Intent intent = new Intent(context, settings_block.class);
                intent.putExtra("id", s_id);
                intent.putExtra("block_number", blNum);
                startActivity(intent);
                // This screen closes once settings open, so back from settings does not return to
                // it.
                finish();
            }
            return true;
        }
        Boolean need_sms = true;
        /**
         * Command table for smsSendB. Indices 0–5 turn relays 1–6 on, 6–11 turn them off, 12–13
         * set thermostat values, and 14–16 are sent as they stand.
         * The first six entries are "on" commands for relays 1 to 6 and the next six are "of"
         * commands in the same order. So the off command for relay index n sits at n + 6.
         */
        String[] sms_send = {"r1 on", "r2 on", "r3 on", "r4 on", "r5 on", "r6 on", "r1 of", "r2 of", "r3 of", "r4 of", "r5 of", "r6 of", "Ttb=", "Ttgb=", "Ttb?", "Ttgb?", "Ttb=of"};
        /**
         * Builds and sends one SMS to the number saved under "phone_rele", or to an empty number
         * if none is saved.
         */
        private void smsSendB(int i) {
            currentBlock = blNum;
            // Off commands sit six places after on commands, so i = 8 means relay 3 off and sets
            // currentRele to 2.
            if (i < 6)
                currentRele = i;
            else if (i < 12) {
                currentRele = i - 6;
            }


            String s_time = "";
            // The time suffix is used up and cleared before the command type is checked, so a
            // pending time is lost if the command is 12 or above.
            if(rele_on_of_time) {
                s_time = " " + s_time_for_rele;  rele_on_of_time = false;s_time_for_rele = "";
            }

            phone = mSettings.getString("phone_rele", "");
             // Relay commands get the block prefix. For example, blNum 2 and i = 7 give "B2r2 of",
             // plus " " and the time if one is pending.
             String Smssend = "B" + blNum + sms_send[i] + s_time;
            // Thermostat commands replace the whole text and have no "B" prefix or time. For
            // example, i = 12 sends "Ttb=" followed by s_Tt.
            if (i == 12) {
                Smssend = sms_send[i] + s_Tt;
            } else if (i == 13) {
                Smssend = sms_send[i] + s_Ttg;
            }else if(i > 13 )
                Smssend = sms_send[i];

            SmsManagerSingleton sms_m = SmsManagerSingleton.getInstance(context);
            SmsManager smsm = sms_m.getSmsManager();

            try {
                smsm.sendTextMessage(phone, null, Smssend, sms_m.sentPI, sms_m.delivertPI);
                Toast.makeText(getApplicationContext(), "SMS: " + Smssend, Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "У приложения нет разрешения на отправку СМС",
                        Toast.LENGTH_LONG).show();

                e.printStackTrace();

            }

        }




        /**************************************************************************************
         ************ функция нажатия кнопок Блока ***********************************************
         ***************************************************************************************/

        private View.OnClickListener Click_block = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles whether the full block is shown. A missing key counts as true, so the
                // first click hides it. apply() updates the in-memory preferences at once, so
                // blockInfo already reads the new value.
                SharedPreferences.Editor blEditor = mSettings.edit();
                view_all_block =  mSettings.getBoolean("view_all_block" + blNum, true);
                if(view_all_block){
                    blEditor.putBoolean("view_all_block" + blNum, false); blEditor.apply();
                    blockInfo(blNum-1);
                } else {
                    blEditor.putBoolean("view_all_block" + blNum, true); blEditor.apply();
                    blockInfo(blNum-1);
                }
            }
        };

        /*******************************************************
         **************** ФУНКЦИЯ ЛОНГ КЛИКА НА БЛОКАХ РАСШИРЕНИЯ ******************
         ********************************************************/
        private View.OnLongClickListener onLongClickListener_block = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Name indices follow text_values_block: 0 is the block name, 1 the temperature,
                // 2–8 inputs 1–7, and 9–14 relays 1–6.
                switch (v.getId()) {
                    case R.id.text_in1_block:
                        my_names_block(2);
                        break;
                    case R.id.text_in2_block:
                        my_names_block(3);
                        break;
                    case R.id.text_in3_block:
                        my_names_block(4);
                        break;
                    case R.id.text_in4_block:
                        my_names_block(5);
                        break;
                    case R.id.text_in5_block:
                        my_names_block(6);
                        break;
                    case R.id.text_in6_block:
                        my_names_block(7);
                        break;
                    case R.id.text_in7_block:
                        my_names_block(8);
                        break;
                    case R.id.text_block:
                        my_names_block(0);
                        break;
                    case R.id.texttempr_block:
                        my_names_block(1);
                        break;
                    case R.id.in1_block: {
                        // Inputs set up as temperature or analog open the editor that also has
                        // units; all other inputs open the plain name editor. The index is 0–6.
                        if (in_b1_is_t[0] || in_b1_is_a[0])
                            my_names_in_ed_block(0);
                        else
                            my_names_in_block(0);
                        break;
                    }
                    case R.id.in2_block:
                        if (in_b1_is_t[1] || in_b1_is_a[1])
                            my_names_in_ed_block(1);
                        else
                            my_names_in_block(1);
                        break;
                    case R.id.in3_block:
                        if (in_b1_is_t[2] || in_b1_is_a[2])
                            my_names_in_ed_block(2);
                        else
                            my_names_in_block(2);
                        break;
                    case R.id.in4_block:
                        if (in_b1_is_t[3] || in_b1_is_a[3])
                            my_names_in_ed_block(3);
                        else
                            my_names_in_block(3);
                        break;
                    case R.id.in5_block:
                        if (in_b1_is_t[4] || in_b1_is_a[4])
                            my_names_in_ed_block(4);
                        else
                            my_names_in_block(4);
                        break;
                    case R.id.in6_block:
                        if (in_b1_is_t[5] || in_b1_is_a[5])
                            my_names_in_ed_block(5);
                        else
                            my_names_in_block(5);
                        break;
                    case R.id.in7_block:
                        if (in_b1_is_t[6] || in_b1_is_a[6])
                            my_names_in_ed_block(6);
                        else
                            my_names_in_block(6);
                        break;
                    case R.id.textrele1_block:
                        my_names_block(9);
                        break;
                    case R.id.textrele2_block:
                        my_names_block(10);
                        break;
                    case R.id.textrele3_block:
                        my_names_block(11);
                        break;
                    case R.id.textrele4_block:
                        my_names_block(12);
                        break;
                    case R.id.textrele5_block:
                        my_names_block(13);
                        break;
                    case R.id.textrele6_block:
                        my_names_block(14);
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

        /*******************************************************
         **************** НАЧАЛЬНЫЕ ДАННЫЕ БЛОКОВ РАСШИРЕНИЯ ******************
         ********************************************************/
        TextView tv_Tt_on_block, tv_Tt_C_block, tv_Tt_znach_block;
        FrameLayout term_frame_block;
        Boolean[] b_in_block;
        Boolean[] b_sost_rele_block;
        Boolean[] in_b1_is_t, first_in_b1_a, first_in_b1_t, in_b1_is_a;
        Boolean block_exists, block_online, view_all_block;
        TextView text_C_block, text_tempr_lim_block, text_tempr_lim_hi_block;
         String s_t_block;
        String[] s_t_names_block, s_in_names_block, s_in_b1_znach_t;
        int  light_blue = Color.parseColor("#769cfe");
        // Значение аналоговых входов для сохранения
        String[] in_b1_a_values = {"in1_b1_a", "in2_b1_a", "in3_b1_a", "in4_b1_a", "in5_b1_a", "in6_b1_a", "in7_b1_a"};//доп 7 входов
        /**
         * Keys are suffixed with blNum. Index 0 is the block name and 1 the temperature label, 2
         * to 8 are inputs 1 to 7, and 9 to 14 are relays 1 to 6. This is why labels use
         * text_block[i + 2] and text_block[i + 9].
         */
        String[] text_values_block = {"block_name", "t_t1_block", "t_in1_block", "t_in2_block", "t_in3_block",
                "t_in4_block", "t_in5_block", "t_in6_block", "t_in7_block", "t_rel1_block", "t_rel2_block", "t_rel3_block", "t_rel4_block",
                "t_rel5_block", "t_rel6_block"}; //доп 7 входов
        /**
         * Two keys per input, normal and alarm, so input k+1 uses positions 2k and 2k+1; input 3
         * uses 4 and 5.
         */
        String[] in_values_block = {"in1_zn_n_block", "in1_zn_av_block", "in2_zn_n_block",
                "in2_zn_av_block", "in3_zn_n_block", "in3_zn_av_block", "in4_zn_n_block", "in4_zn_av_block",
                "in5_zn_n_block", "in5_zn_av_block", "in6_zn_n_block", "in6_zn_av_block",//доп 7 входов
                "in7_zn_n_block", "in7_zn_av_block"};//доп 7 входов
        String[] in_values_bool_block = {"in1_b_block", "in2_b_block", "in3_b_block", //доп 7 входов
                "in4_b_block", "in5_b_block", "in6_b_block", "in7_b_block"};//доп 7 входов
        String[] first_in_b1_t_values_bool = {"first_in1_b1_t", "first_in2_b1_t", "first_in3_b1_t","first_in4_b1_t", "first_in5_b1_t", "first_in6_b1_t","first_in7_b1_t"};//доп 7 входов

        String[] in_b1_t_values = {"in1_b1_t", "in2_b1_t", "in3_b1_t","in4_b1_t", "in5_b1_t", "in6_b1_t","in7_b1_t"};
        String[] first_in_b1_a_values_bool = {"first_in1_b1_a", "first_in2_b1_a", "first_in3_b1_a",//доп 7 входов
                "first_in4_b1_a", "first_in5_b1_a", "first_in6_b1_a","first_in7_b1_a"};
        String[] in_b1_a_ed_values = {"in1_b1_a_ed", "in2_b1_a_ed", "in3_b1_a_ed",//доп 7 входов
                "in4_b1_a_ed", "in5_b1_a_ed", "in6_b1_a_ed","in7_b1_a_ed"};//доп 7 входо
        String[] in_b1_is_t_values_bool = {"in1_b1_is_t", "in2_b1_is_t", "in3_b1_is_t",//доп 7 входов
                "in4_b1_is_t", "in5_b1_is_t", "in6_b1_is_t", "in7_b1_is_t"};//доп 7 входов
        String[] in_b1_is_a_values_bool = {"in1_b1_is_a", "in2_b1_is_a", "in3_b1_is_a",//доп 7 входов
                "in4_b1_is_a", "in5_b1_is_a", "in6_b1_is_a", "in7_b1_is_a"};//доп 7 входо
        String[] rele_values_block = {"sw_rel1_b", "sw_rel2_b", "sw_rel3_b", "sw_rel4_b", "sw_rel5_b", "sw_rel6_b"};
        /**
         * Lower and upper temperature limits, in that order.
         */
        String[] values_t_lim_block = {"tlimblow", "tlimbhi"};
        String[] i_sp_in_ohr_values = {"i_sp_in1_ohr_block", "i_sp_in2_ohr_block", "i_sp_in3_ohr_block", //доп 7 входов
                "i_sp_in4_ohr_block", "i_sp_in5_ohr_block", "i_sp_in6_ohr_block", "i_sp_in7_ohr_block"};//доп 7 входов
        String text_values_termostat_block = "T_termostat_block";
        String text_values_termostat_n_chekbox_block = "b_chek_night_tt_block";
        String text_values_termostat_o_chekbox_block = "b_chek_ohr_tt_block";
        String text_values_gisterez_block = "Termostat_gisterezis_block";
        String text_values_ohr_tt_block_exists = "termostat_ohr_exists_block";


        /*******************************************************
         **************** ФУНКЦИЯ СОЗДАНИЯ в наличии ИЛИ удалении ИЗ ПРОСМОТРА
         ******** Контейнера блока , в зависимодти от настроек на контроллере ********
         ********************************************************/
        private void used_containers_block(){
            int index;
            String prefix = "";
                // Container 0 is the temperature ("t1"), containers 1–7 are "in1"–"in7", and
                // containers 8 and above are "rel1" onward. For example, i = 9 on block 2 reads
                // "rel2_use_block2".
                for (int i = 0; i < cont_block.length; i++) {
                    if(i > 0) {
                        prefix = "in";
                        index = i - 1;
                    } else {index = i;
                       prefix ="t";}
                    // This check runs after the in/t choice and overrides it for relay containers.
                    if(i>7) {
                        prefix ="rel";
                        index = i - 8;
                    }

                    if (mSettings.getBoolean(prefix + String.valueOf(index+1) + "_use_block" + blNum, true)) {
                        cont_block[i].setVisibility(View.VISIBLE);
                    } else {
                        cont_block[i].setVisibility(View.GONE);
                    }
                }
        }
        /*******************************************************
         **************** ФУНКЦИЯ НАЖАТИЯ РЕЛЕ на блоке ******************
         ********************************************************/
        private View.OnClickListener rele_click_listener_block = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared field i is set to the relay index (0–5) before each call. isChecked()
                // already gives the state after this click.
                switch (v.getId()) {
                    case R.id.switch1_block:
                        i = 0;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch2_block:
                        i = 1;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch3_block:

                        i = 2;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch4_block:

                        i = 3;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch5_block:
                        i = 4;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch6_block:
                        i = 5;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                }
            }
        };
        private View.OnClickListener clickRele_buttons_block = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each relay has separate on and off buttons. The field i carries the relay index
                // and the argument carries the action.
                switch (v.getId()) {
                    case R.id.button_r1_on_block:
                        i = 0;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r1_of_block:
                        i = 0;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r2_on_block:
                        i = 1;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r2_of_block:
                        i = 1;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r3_on_block:
                        i = 2;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r3_of_block:
                        i = 2;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r4_on_block:
                        i = 3;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r4_of_block:
                        i = 3;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r5_on_block:
                        i = 4;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r5_of_block:
                        i = 4;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r6_on_block:
                        i = 5;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r6_of_block:
                        i = 5;
                        rele_buttons_block("of");
                        break;
                    default:
                        break;
                }
            }
        };
        View.OnLongClickListener rele_long_listener_block = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks pass the relay index (0–5) as an argument.
                switch (v.getId()) {
                    case R.id.switch1_block:
                        rele_long_click_block(0);
                        break;
                    case R.id.switch2_block:
                        rele_long_click_block(1);
                        break;
                    case R.id.switch3_block:
                        rele_long_click_block(2);
                        break;
                    case R.id.switch4_block:
                        rele_long_click_block(3);
                        break;
                    case R.id.switch5_block:
                        rele_long_click_block(4);
                        break;
                    case R.id.switch6_block:
                        rele_long_click_block(5);
                        break;
                    case R.id.button_r1_on_block:
                        rele_buttons_long_click_block(0, "on");
                        break;
                    case R.id.button_r1_of_block:
                        rele_buttons_long_click_block(0, "of");
                        break;
                    case R.id.button_r2_on_block:
                        i = 1;
                        rele_buttons_long_click_block(1, "on");
                        break;
                    case R.id.button_r2_of_block:
                        i = 1;
                        rele_buttons_long_click_block(1, "of");
                        break;
                    case R.id.button_r3_on_block:
                        i = 2;
                        rele_buttons_long_click_block(2, "on");
                        break;
                    case R.id.button_r3_of_block:
                        i = 2;
                        rele_buttons_long_click_block(2, "of");
                        break;
                    case R.id.button_r4_on_block:
                        i = 3;
                        rele_buttons_long_click_block(3, "on");
                        break;
                    case R.id.button_r4_of_block:
                        i = 3;
                        rele_buttons_long_click_block(3, "of");
                        break;
                    case R.id.button_r5_on_block:
                        i = 4;
                        rele_buttons_long_click_block(4, "on");
                        break;
                    case R.id.button_r5_of_block:
                        i = 4;
                        rele_buttons_long_click_block(4, "of");
                        break;
                    case R.id.button_r6_on_block:
                        i = 5;
                        rele_buttons_long_click_block(5, "on");
                        break;
                    case R.id.button_r6_of_block:
                        i = 5;
                        rele_buttons_long_click_block(5, "of");
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
        /*****************************************************
         ***************** ФУНКЦИЯ задания температуры с графиками блока **********************
         *****************************************************/
        private View.OnClickListener ClickTempr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thermostat views record this block in currentBlock before opening the
                // thermostat, since termostat(4) gets no block number.
                switch (v.getId()) {
                    case R.id.tempr_block:
                    case R.id.text_C_Tt_block:
                    case R.id.term_frame_block:
                    case R.id.texttempr_block :
                        currentBlock = blNum;
                        termostat(4);
                        break;
                    case R.id.text_lim_t_block:
                    case R.id.text_lim_t_hi_block:

                        // The limits screen gets only the device id, with no block number and no
                        // change to currentBlock.
                        Intent intent = new Intent(context, tempr_lim.class);
                        intent.putExtra("id", s_id);

                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        };

        protected TableRow row_tempr(){
            // The row is inflated with no parent, so the TableRow.LayoutParams given in addView
            // below decide its size.
            View view = LayoutInflater.from(context).inflate(R.layout.block_row, null, false);

            block_671_variables(view);

            TableRow row = new TableRow(context);
            ConstraintLayout.LayoutParams layoutParams =new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            row.setLayoutParams(layoutParams);
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            // The density is cast to int before multiplying. At density 2.625 the top margin is 2
            // * 10 = 20 px, not 26.
            params.setMargins(0, (int)((1.0f) * getApplicationContext().getResources().getDisplayMetrics().density)*10, 0, 0);
            params.width = getDisplayWidth();
            row.addView(view, params);

            return row;
        }

        /**
         * Call this once per Block. Each call appends blNum to the three thermostat key fields
         * again.
         */
        public void block_671_variables(View view) {
            // Clears this block's command flag every time the row is built. apply() writes
            // asynchronously.
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("its_block_command"+blNum, false);
            editor.apply();

            text_values_termostat_block += blNum;
            text_values_termostat_n_chekbox_block += blNum;
            text_values_gisterez_block += blNum;

            tv_Tt_on_block = view.findViewById(R.id.textTt_block);
            tv_Tt_znach_block = view.findViewById(R.id.t_Tt_block);
            tv_Tt_C_block = view.findViewById(R.id.text_C_Tt_block);

            term_frame_block =  view.findViewById(R.id.term_frame_block);

            block_frame =  view.findViewById(R.id.block_frame);

            text_block = new TextView[15];
            text_block[0] =  view.findViewById(R.id.text_block);
            text_block[1] =  view.findViewById(R.id.texttempr_block);
            text_block[2] =  view.findViewById(R.id.text_in1_block);
            text_block[3] =  view.findViewById(R.id.text_in2_block);
            text_block[4] =  view.findViewById(R.id.text_in3_block);
            text_block[5] =  view.findViewById(R.id.text_in4_block);
            text_block[6] =  view.findViewById(R.id.text_in5_block);
            text_block[7] =  view.findViewById(R.id.text_in6_block);
            text_block[8] =  view.findViewById(R.id.text_in7_block);
            text_block[9] =  view.findViewById(R.id.textrele1_block);
            text_block[10] =  view.findViewById(R.id.textrele2_block);
            text_block[11] =  view.findViewById(R.id.textrele3_block);
            text_block[12] =  view.findViewById(R.id.textrele4_block);
            text_block[13] =  view.findViewById(R.id.textrele5_block);
            text_block[14] =  view.findViewById(R.id.textrele6_block);

            text_zn_block = new TextView[8];
            text_zn_block[0] =  view.findViewById(R.id.tempr_block);
            text_zn_block[1] =  view.findViewById(R.id.in1_block);
            text_zn_block[2] =  view.findViewById(R.id.in2_block);
            text_zn_block[3] =  view.findViewById(R.id.in3_block);
            text_zn_block[4] =  view.findViewById(R.id.in4_block);
            text_zn_block[5] =  view.findViewById(R.id.in5_block);
            text_zn_block[6] =  view.findViewById(R.id.in6_block);
            text_zn_block[7] =  view.findViewById(R.id.in7_block);

            // Buttons are looked up only in button mode. In switch mode both button arrays stay
            // null and must not be touched.
            if(b_buttons_or_switches){
                button_r_on_block = new Button[6];
                button_r_of_block = new Button[6];
                button_r_on_block[0] =  view.findViewById(R.id.button_r1_on_block);
                button_r_on_block[1] =  view.findViewById(R.id.button_r2_on_block);
                button_r_on_block[2] =  view.findViewById(R.id.button_r3_on_block);
                button_r_on_block[3] =  view.findViewById(R.id.button_r4_on_block);
                button_r_on_block[4] =  view.findViewById(R.id.button_r5_on_block);
                button_r_on_block[5] =  view.findViewById(R.id.button_r6_on_block);

                button_r_of_block[0] =  view.findViewById(R.id.button_r1_of_block);
                button_r_of_block[1] =  view.findViewById(R.id.button_r2_of_block);
                button_r_of_block[2] =  view.findViewById(R.id.button_r3_of_block);
                button_r_of_block[3] =  view.findViewById(R.id.button_r4_of_block);
                button_r_of_block[4] =  view.findViewById(R.id.button_r5_of_block);
                button_r_of_block[5] =  view.findViewById(R.id.button_r6_of_block);
            }

            rele_block = new Switch[6];
            rele_block[0] = view.findViewById(R.id.switch1_block);
            rele_block[1] =  view.findViewById(R.id.switch2_block);
            rele_block[2] =  view.findViewById(R.id.switch3_block);
            rele_block[3] =  view.findViewById(R.id.switch4_block);
            rele_block[4] =  view.findViewById(R.id.switch5_block);
            rele_block[5] =  view.findViewById(R.id.switch6_block);

            cont_block = new ConstraintLayout[14];
            cont_block[0] = view.findViewById(R.id.cont_t1_block);
            cont_block[1] = view.findViewById(R.id.cont_in1_block);
            cont_block[2] = view.findViewById(R.id.cont_in2_block);
            cont_block[3] = view.findViewById(R.id.cont_in3_block);
            cont_block[4] = view.findViewById(R.id.cont_in4_block);
            cont_block[5] = view.findViewById(R.id.cont_in5_block);
            cont_block[6] = view.findViewById(R.id.cont_in6_block);
            cont_block[7] = view.findViewById(R.id.cont_in7_block);
            cont_block[8] = view.findViewById(R.id.cont_rel1_block);
            cont_block[9] = view.findViewById(R.id.cont_rel2_block);
            cont_block[10] = view.findViewById(R.id.cont_rel3_block);
            cont_block[11] = view.findViewById(R.id.cont_rel4_block);
            cont_block[12] = view.findViewById(R.id.cont_rel5_block);
            cont_block[13] = view.findViewById(R.id.cont_rel6_block);

            text_C_block =  view.findViewById(R.id.text_C_block);

            text_tempr_lim_block =  view.findViewById(R.id.text_lim_t_block);
            text_tempr_lim_hi_block =  view.findViewById(R.id.text_lim_t_hi_block);
            text_tempr_lim_block.setOnClickListener(ClickTempr);
            text_tempr_lim_hi_block.setOnClickListener(ClickTempr);

            // An empty string is shown after the prefix when no limit is saved.
            text_tempr_lim_block.setText("Н "+mSettings.getString(values_t_lim_block[0]+blNum, ""));
            text_tempr_lim_hi_block.setText("В "+mSettings.getString(values_t_lim_block[1]+blNum, ""));
            text_tempr_lim_block.setTextColor(light_blue);
            text_tempr_lim_hi_block.setTextColor(Color.RED);

            // The counts bound every loop below. Relays can range from 0 to 6 and inputs from 0 to
            // 7 to stay inside the arrays. The defaults are 6 relays, 7 inputs and 1 temperature
            // sensor.
            i_rel_block = mSettings.getInt("sp_rel_block"+blNum, 6);
            i_in_block = mSettings.getInt("sp_in_block"+blNum, 7);
            i_tempr_block = mSettings.getInt("sp_tempr_block"+blNum, 1);

            s_t_names_block = new String[15];

            b_sost_rele_block = new Boolean[6];
            // Holds two captions per input: index 2*i is the normal text and 2*i+1 is the alarm
            // text, so 7 inputs need 14 entries.
            s_in_names_block = new String[14];
            b_in_block = new Boolean[7];
            in_b1_is_t = new Boolean[7];
            in_b1_is_a = new Boolean[7];



            // Присваиваем имена названиям на экране
            text_block[0].setOnClickListener(Click_block);
            // Only block 1 lets the temperature label, value, unit and frame open the temperature
            // dialog.
            if (blNum == 1) {
                text_block[1].setOnClickListener(ClickTempr);
                text_zn_block[0].setOnClickListener(ClickTempr);
                text_C_block.setOnClickListener(ClickTempr);
                term_frame_block.setOnClickListener(ClickTempr);
            }
            // The label text from the layout is kept as the fallback. A saved name replaces it
            // when present.
            for (int i = 0; i < 15; i++) {
                s_t_names_block[i] = text_block[i].getText().toString();
                text_block[i].setText(mSettings.getString(text_values_block[i]+blNum, s_t_names_block[i]));
                text_block[i].setOnLongClickListener(onLongClickListener_block);
            }

            // With no relays, relay state and the relay area position are left untouched.
            if(i_rel_block != 0) {
            // Присваиваем сотояние тумблеров
                if (b_buttons_or_switches) {
                    // Each button pair mirrors the saved state. The pressed button and its "...о"
                    // caption mark the current state, and the other button offers the change.
                    for (int i = 0; i < i_rel_block; i++) {
                        b_sost_rele_block[i] = mSettings.getBoolean(rele_values_block[i]+blNum, false);
                        if (mSettings.getBoolean(rele_values_block[i]+blNum, false)) {
                            button_r_on_block[i].setPressed(true);
                            button_r_on_block[i].setText("Включено");
                            button_r_of_block[i].setPressed(false);
                            button_r_of_block[i].setText("Выключить");
                        } else {
                            button_r_on_block[i].setPressed(false);
                            button_r_on_block[i].setText("Включить");
                            button_r_of_block[i].setPressed(true);
                            button_r_of_block[i].setText("Выключено");
                        }
                        button_r_on_block[i].setOnClickListener(clickRele_buttons_block);
                        button_r_of_block[i].setOnClickListener(clickRele_buttons_block);
                    }}
                else {
                    for (int i = 0; i < i_rel_block; i++) {
                        b_sost_rele_block[i] = mSettings.getBoolean(rele_values_block[i]+blNum, false);
                        rele_block[i].setChecked(b_sost_rele_block[i]);
                        rele_block[i].setOnClickListener(rele_click_listener_block);
                        rele_block[i].setOnLongClickListener(rele_long_listener_block);
                    }
                }

                //если нет ни одного датчика, то смещаем кнопки реле ближе к верху
                //Квадратики для нажатия реле
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Relay captions sit below the last visible input label. For example, i_in_block =
                // 3 gives text_block[4], the third input; with 0 inputs it gives text_block[1],
                // the temperature label.
                layoutParams.topToBottom =  text_block[i_in_block + 1].getId();
                // With neither inputs nor temperature, the relay area is anchored to the frame's
                // left edge with its own left margin instead of to a label.
                if (i_in_block + i_tempr_block == 0) {
                    layoutParams.leftToLeft =  block_frame.getId();
                    layoutParams.setMargins((int) (11 * getApplicationContext().getResources().getDisplayMetrics().density), (int) (16 * getApplicationContext().getResources().getDisplayMetrics().density), 0, 0);
                }
                else {
                    layoutParams.leftToLeft =  text_block[i_in_block + 1].getId();
                    layoutParams.setMargins(0, (int) (16 * getApplicationContext().getResources().getDisplayMetrics().density), 0, 0);
                }
                // The relay area is fixed at 150 dp wide.
                layoutParams.width = (int) (150 * getApplicationContext().getResources().getDisplayMetrics().density);
                text_block[9].setLayoutParams(layoutParams);
            }

            // Присваиваем значение температуры
            if(i_tempr_block != 0) {
                // "--" is shown until a reading has been saved.
                s_t_block = mSettings.getString("s_t_block"+blNum, "--");
                text_zn_block[0].setText(s_t_block);
            }

            // Присваиваем значение аналоговых входов
            if (i_in_block != 0) {
                for (int i = 0; i < i_in_block; i++) {
                    in_b1_is_t[i] = mSettings.getBoolean(in_b1_is_t_values_bool[i]+blNum, false);
                    in_b1_is_a[i] = mSettings.getBoolean(in_b1_is_a_values_bool[i]+blNum, false);

                    // Inputs marked as temperature get no text here. They only receive the
                    // long-click listener below.
                    if (!in_b1_is_t[i]) {
                        if (in_b1_is_a[i]) {
                            // An analog input shows its value and unit, with "Bar" as the default
                            // unit.
                            text_zn_block[i + 1].setText(mSettings.getString(in_b1_a_values[i]+blNum, "--") +"  "+ mSettings.getString(in_b1_a_ed_values[i]+blNum, "Bar"));
                        }
                        else {
                            s_in_names_block[i * 2] = mSettings.getString(in_values_block[i * 2]+blNum, "Норма");
                            s_in_names_block[i * 2 + 1] = mSettings.getString(in_values_block[i * 2 + 1]+blNum, "Авария");
                            b_in_block[i] = mSettings.getBoolean(in_values_bool_block[i]+blNum, false);
                            // A true input state shows the green normal caption, false shows the
                            // red alarm caption. Defaults are "Норма" and "Авария".
                            if (b_in_block[i]) {
                                text_zn_block[i + 1].setTextColor(Color.GREEN);
                                text_zn_block[i + 1].setText(s_in_names_block[i * 2]);
                            } else {
                                text_zn_block[i + 1].setTextColor(Color.RED);
                                text_zn_block[i + 1].setText(s_in_names_block[i * 2 + 1]);
                            }
                        }
                    }
                    text_zn_block[i+1].setOnLongClickListener(onLongClickListener_block);
                }
            }

            // Fresh arrays. The branch below fills all 7 entries only when the block exists,
            // otherwise they remain null.
            first_in_b1_t = new Boolean[7];
            first_in_b1_a = new Boolean[7];
            in_b1_is_t = new Boolean[7];
            in_b1_is_a = new Boolean[7];

            used_containers_block();

            // A block with no saved existence flag counts as absent.
            block_exists = (mSettings.getBoolean("block_671_exists"+blNum, false));

            if(block_exists){

                for (int i = 0; i < 7; i++){
                    first_in_b1_t[i] = mSettings.getBoolean(first_in_b1_t_values_bool[i]+blNum, false);
                    first_in_b1_a[i] = mSettings.getBoolean(first_in_b1_a_values_bool[i]+blNum, false);
                    in_b1_is_t[i] = mSettings.getBoolean(in_b1_is_t_values_bool[i]+blNum, false);
                    in_b1_is_a[i] = mSettings.getBoolean(in_b1_is_a_values_bool[i]+blNum, false);
                }

                block_671();

            }
            else {

                block_671_gone();
            }
        }

        // Представление и диалоги одного блока
        /**
         * Counts default to 6 relays, 7 inputs and 1 temperature. Counts above 6 and 7 would index
         * past the last label slot, 14, that block_671_gone clears. A count of 0 leaves that group
         * hidden.
         */
        public void block_671() {
            i_rel_block = mSettings.getInt("sp_rel_block" + blNum, 6);
            i_in_block = mSettings.getInt("sp_in_block" + blNum, 7);
            i_tempr_block = mSettings.getInt("sp_tempr_block" + blNum, 1);
            block_frame.setVisibility(View.VISIBLE);
            text_block[0].setVisibility(View.VISIBLE);
            // The two spaces before the marker are the separator that my_names_block cuts at.
            text_block[0].setText(mSettings.getString(text_values_block[0] + blNum, s_t_names_block[0]+ " " + blNum) + "  " + Html.fromHtml("&#9650;"));
            if (i_rel_block != 0) {
                for (int i = 0; i < i_rel_block; i++) {
                    if (b_buttons_or_switches) {
                        button_r_on_block[i].setVisibility(View.VISIBLE);
                        button_r_of_block[i].setVisibility(View.VISIBLE);
                    } else {
                        rele_block[i].setVisibility(View.VISIBLE);
                    }
                    text_block[i + 9].setVisibility(View.VISIBLE);
                }
            }
            if (i_tempr_block != 0) {
                text_block[1].setVisibility(View.VISIBLE);
                text_C_block.setVisibility(View.VISIBLE);
                text_zn_block[0].setVisibility(View.VISIBLE);
                text_tempr_lim_block.setVisibility(View.VISIBLE);
                text_tempr_lim_hi_block.setVisibility(View.VISIBLE);
                // An unset limit shows only the letter, "Н " or "В ".
                text_tempr_lim_block.setText("Н " + mSettings.getString(values_t_lim_block[0] + blNum, ""));
                text_tempr_lim_hi_block.setText("В " + mSettings.getString(values_t_lim_block[1] + blNum, ""));
            }
            if (i_in_block != 0) {
                for (int i = 0; i < i_in_block; i++) {
                    text_block[i + 2].setVisibility(View.VISIBLE);
                    text_zn_block[i + 1].setVisibility(View.VISIBLE);
                }
            }
            used_containers_block();
        }
        /**
         * Only the title and the red frame stay visible. The title has no double space here, only
         * a newline before ОФФЛАЙН.
         */
        public void block_671_offline() {
            block_frame.setVisibility(View.VISIBLE);
            block_frame.setBackground(getResources().getDrawable(R.drawable.frame_termostat_red));
            text_block[0].setVisibility(View.VISIBLE);
            text_block[0].setText(mSettings.getString(text_values_block[0] + blNum, s_t_names_block[0]+ " " + blNum) + "\nОФФЛАЙН");
            for (int i = 0; i < cont_block.length; i++) {
                cont_block[i].setVisibility(View.GONE);
            }
        }
        public void block_671_minimized() {
            block_frame.setVisibility(View.VISIBLE);
            text_block[0].setVisibility(View.VISIBLE);
            text_block[0].setText(mSettings.getString(text_values_block[0] + blNum, s_t_names_block[0]+ " " + blNum) + "  " + Html.fromHtml("&#9660;"));
            for (int i = 0; i < cont_block.length; i++) {
                cont_block[i].setVisibility(View.GONE);
            }
        }
        /**
         * Hides with fixed counts of 6 relays, 15 labels and 7 input values, so it covers whatever
         * block_671 showed for any stored counts. Only the relay controls matching the current
         * b_buttons_or_switches are hidden.
         */
        public void block_671_gone() {
            block_frame.setVisibility(View.GONE);
            for (int i = 0; i < 6; i++) {
                if (b_buttons_or_switches) {
                    button_r_on_block[i].setVisibility(View.GONE);
                    button_r_of_block[i].setVisibility(View.GONE);
                } else {
                    rele_block[i].setVisibility(View.GONE);
                }
            }
            text_C_block.setVisibility(View.GONE);
            text_zn_block[0].setVisibility(View.GONE);
            for (int i = 0; i < 15; i++) {
                text_block[i].setVisibility(View.GONE);
            }
            for (int i = 0; i < 7; i++) {
                text_zn_block[i + 1].setVisibility(View.GONE);
            }
            tv_Tt_on_block.setVisibility(View.GONE);
            tv_Tt_znach_block.setVisibility(View.GONE);
            tv_Tt_C_block.setVisibility(View.GONE);
            term_frame_block.setVisibility(View.GONE);
            text_tempr_lim_block.setVisibility(View.GONE);
            text_tempr_lim_hi_block.setVisibility(View.GONE);
        }
        /**
         * k indexes text_values_block, 0 to 14.
         */
        protected void my_names_block(int k) {  // переименование подписей блока
            LayoutInflater li = LayoutInflater.from(context);
            View promtView = li.inflate(R.layout.my_names, null);
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setView(promtView);
            final EditText input_text = promtView.findViewById(R.id.input_text);
            s_t_names_block[k] = text_block[k].getText().toString();
            if (k == 0) {
                // The title must contain the two-space separator that block_671 and
                // block_671_minimized put before the arrow marker. It is cut at the first double
                // space, so a name that itself holds two spaces loses everything after them.
                s_t_names_block[0] = s_t_names_block[0].substring(0, s_t_names_block[0].indexOf("  "));
            }
            // A stored name wins over the label text just read.
            input_text.setText(mSettings.getString(text_values_block[k] + blNum, s_t_names_block[k])); //вывод полученного значения
            input_text.selectAll();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // отображение клавиатуры на экране
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            // setCancelable(false) forces every exit through OK or Отмена. Each handler toggles
            // the keyboard exactly once, which pairs with the toggle that opened it, so the
            // keyboard does not stay shown.
            ad.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    s_t_names_block[k] = input_text.getText().toString();
                    // An empty entry becomes a placeholder text, so the label never goes blank.
                    if (s_t_names_block[k].equals("")) {
                        s_t_names_block[k] = "Задано пустое значение";
                    }
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putString(text_values_block[k] + blNum, s_t_names_block[k]);
                    e.apply();
                    // apply() updates the in-memory preferences at once, so this read returns the
                    // value just written.
                    text_block[k].setText(mSettings.getString(text_values_block[k] + blNum, ""));
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // скрытие клавиатуры на экране
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }).setNegativeButton("Отмена",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // скрытие клавиатуры на экране
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    });
            ad.create().show();//показываем все это
        }
        /**
         * k is the 0-based input. Its value sits at text_zn_block[k + 1] because slot 0 holds the
         * temperature. An empty unit is saved as typed.
         */
        protected void my_names_in_ed_block(int k) {  // переименование единиц измерения аналоговых входов
            LayoutInflater li = LayoutInflater.from(context);
            View promtView = li.inflate(R.layout.my_names, null);
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setView(promtView);
            final EditText input_text = promtView.findViewById(R.id.input_text);
            input_text.setText(mSettings.getString(in_b1_a_ed_values[k] + blNum, "Bar")); //вывод полученного значения
            input_text.selectAll();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // отображение клавиатуры на экране
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            ad.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    SharedPreferences.Editor e = mSettings.edit();
                    e.putString(in_b1_a_ed_values[k] + blNum, input_text.getText().toString());
                    e.apply();
                    // Shows value then unit, e.g. "2.5  Bar". An unset value shows "--".
                    text_zn_block[k + 1].setText(mSettings.getString(in_b1_a_values[k] + blNum, "--") + "  " + mSettings.getString(in_b1_a_ed_values[k] + blNum, "Bar"));
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }).setNegativeButton("Отмена",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    });
            ad.create().show();//показываем все это
        }
        /**
         * Names come in pairs: 2k is the normal-state name and 2k + 1 the alarm name. For example,
         * input k = 2 uses entries 4 and 5.
         */
        protected void my_names_in_block(int k) {  // переименование состояний входов
            LayoutInflater li = LayoutInflater.from(context);
            View promtView = li.inflate(R.layout.my_names_in, null);
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setView(promtView);
            final EditText input_text_in_n = promtView.findViewById(R.id.edit_t_norma);
            final EditText input_text_in_av = promtView.findViewById(R.id.edit_t_avar);
            input_text_in_n.setText(mSettings.getString(in_values_block[k * 2] + blNum, s_in_names_block[k * 2])); //вывод полученного значения
            input_text_in_n.selectAll();
            input_text_in_av.setText(mSettings.getString(in_values_block[k * 2 + 1] + blNum, s_in_names_block[k * 2 + 1])); //вывод полученного значения
            input_text_in_av.selectAll();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // отображение клавиатуры на экране
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            ad.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    s_in_names_block[k * 2] = input_text_in_n.getText().toString();
                    // Empty entries fall back to the default pair Норма and Авария.
                    if (s_in_names_block[k * 2].equals("")) {
                        s_in_names_block[k * 2] = "Норма";
                    }
                    s_in_names_block[k * 2 + 1] = input_text_in_av.getText().toString();
                    if (s_in_names_block[k * 2 + 1].equals("")) {
                        s_in_names_block[k * 2 + 1] = "Авария";
                    }
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putString(in_values_block[k * 2] + blNum, s_in_names_block[k * 2]);
                    e.putString(in_values_block[k * 2 + 1] + blNum, s_in_names_block[k * 2 + 1]);
                    e.apply();
                    // True in b_in_block means the normal state, so the normal name is shown.
                    if (b_in_block[k]) {
                        text_zn_block[k + 1].setText(s_in_names_block[k * 2]);
                    } else {
                        text_zn_block[k + 1].setText(s_in_names_block[k * 2 + 1]);
                    }
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // скрытие клавиатуры на экране
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }).setNegativeButton("Отмена",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // скрытие клавиатуры на экране
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    });
            ad.create().show();//показываем все это
        }
        /**
         * Acts on relay i, the field, not on a parameter.
         */
        protected void rele_switches_block(boolean on_off) {  // нажатия на switches
            SharedPreferences.Editor e = mSettings.edit();
            // The flag is written before the command goes out.
            e.putBoolean("its_block_command", true);
            e.apply();
            if (on_off) {
                b_sost_rele_block[i] = true;
                // need_sms is false only while rele_long_click_block calls setChecked, so a switch
                // change made there sends no command.
                if (need_sms) {
                    sms_send(i, blNum);
                    st_deistv = "Выполняется включение реле блока ...";
                    timer_start(st_deistv, 0);
                }
            } else {
                b_sost_rele_block[i] = false;
                if (need_sms) {
                    // Offset 6 picks the off command, e.g. relay index 2 gives 8, "r3 of".
                    sms_send(i + 6, blNum);
                    st_deistv = "Выполняется выключение реле блока...";
                    timer_start(st_deistv, 0);
                }
            }
        }
        protected void rele_buttons_block(String on_off) {  // нажатия на buttons
            SharedPreferences.Editor e = mSettings.edit();
            e.putBoolean("its_block_command", true);
            e.apply();
            // Any value other than "on" is handled as off.
            if (on_off.equals("on")) {
                b_sost_rele_block[i] = true;
                if (need_sms) {
                    sms_send(i, blNum);
                    st_deistv = "Выполняется включение реле блока ...";
                    timer_start(st_deistv, 0);
                }
            } else {
                b_sost_rele_block[i] = false;
                if (need_sms) {
                    sms_send(i + 6, blNum);
                    st_deistv = "Выполняется выключение реле блока...";
                    timer_start(st_deistv, 0);
                }
            }
        }
        protected void rele_buttons_long_click_block(int i, String on_off) {
        }
        /**
         * Flips the stored flag under rele_values_block[i] and mirrors it on the switch without
         * sending a command. Here i is the parameter, not the field.
         */
        protected void rele_long_click_block(int i) {  //долгое нажатие rele
            SharedPreferences.Editor e = mSettings.edit();
            if (mSettings.getBoolean(rele_values_block[i] + blNum, false)) {
                need_sms = false;
                rele_block[i].setChecked(false);
                e.putBoolean(rele_values_block[i] + blNum, false);
                e.apply();
                // Restored in both branches, so later switch presses send commands again.
                need_sms = true;
            } else {
                need_sms = false;
                rele_block[i].setChecked(true);
                e.putBoolean(rele_values_block[i] + blNum, true);
                e.apply();
                need_sms = true;
            }
        }
        /**
         * Marks the temperature and every analog or temperature input as normal. The loop uses the
         * input count read in the last block_671 call. Type flags left null, as for a block without
         * an existence flag, count as neither.
         */
        public void exit_block() {
            SharedPreferences.Editor e = mSettings.edit();
            e.putBoolean("norma_t1_block" + blNum, true).apply();
            for (int i = 0; i < i_in_block; i++) {
                if (Boolean.TRUE.equals(in_b1_is_a[i]) || Boolean.TRUE.equals(in_b1_is_t[i])) {
                    e.putBoolean(in_values_bool_block[i] + blNum, true).apply();
                }
            }
        }
    }

}
