/*
 * Lets the user pick a numbered scenario for each of up to four relays on a remote device, sends
 * the choice by SMS, and then waits for the device's answer. A button click sets r_number, sends
 * "Crl<n>=<index>" (or "Crl?" to ask for all four), and calls prog_bar, which opens a modal
 * progress dialog and starts two timers through timer_start. One timer polls SMS_handler_scen
 * every second. The other ends the wait after i_time_wait minutes. Replies are read from the
 * per-device SharedPreferences key "SMS_from_rele_sost_in". An "OK" saves the chosen spinner
 * position for relay r_number, and a digit string sets every spinner.
 */
package ru.gardevik.gardevik_v2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.Timer;
import java.util.TimerTask;

public class settings_scen extends AppCompatActivityWithBack {

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    private static final String ISNULL = "Entered, not all data";

    final Context context = this;
    TextView[] text;
    TextView text_scen_save;
    Spinner[] sp_r;
    FrameLayout[] frame_r;
    Button[] zadat_sost;
    Button zapr_scen;
    /**
     * r_number is the index of the relay whose set button was pressed last, and SMS_handler_scen
     * reads it to know which slot to save. i_time_wait is the timeout in minutes after onCreate
     * maps the stored value. theme is the style resource applied before inflation.
     */
    int i, i_rel, i_time_wait, r_number, i_tempr, i_in, t_avto, theme;
    String s_id;
    int[] i_sp_rele_scen;
    Switch[] switch_ohr, switch_invert;
    Boolean[] b_sost_switch_ohr, b_sost_switch_invert;

    /**
     * The spinner position is the scenario number itself: it is sent as the value in
     * "Crl<n>=<pos>", and each reply digit selects the same position.
     */
    String[] st_sp_scen={" 0.Не задан","1.Маяк", "2.Сирена", "3.Подогрев по T1", "4.Подогрев по T2", "5.Выключатель",
                         "6.Выключатель без фиксации", "7.Выключение по входу","8.Включение по входу", "9.Домофон"};

    /**
     * Index i in both key arrays belongs to relay i+1. text_values keys hold the relay names, and
     * i_sp_rele_scen_val keys hold the saved scenario positions.
     */
    String[] text_values={"t_rel1", "t_rel2", "t_rel3", "t_rel4"};
    String[] i_sp_rele_scen_val={"i_sp_rele_scen_val1", "i_sp_rele_scen_val2", "i_sp_rele_scen_val3", "i_sp_rele_scen_val4"};

    /**
     * Registered in onCreate for the sent and delivered actions and unregistered in onStop.
     */
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();

    //timer
    Timer timer1, timer2;
    Timer timer_prog;
    TimerTask mTimerTask1, mTimerTask2,mTimerTask_prog;
    //для диалоговых окон
    private AlertDialog alertDialog_mess = null;
    /**
     * Set when the dialog opens, and used to compute the elapsed seconds shown in it.
     */
    Long time_current;
    // Имя SharedPreferences файла с настройками
    private SharedPreferences mSettings, mIdtheme;
    public static final String MY_THEME = "my_theme";
    public static final String APP_PREF = "mysettings";// Имя файла

    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView so that the layout
        // inflates with it.
        mIdtheme=getSharedPreferences(MY_THEME,Context.MODE_PRIVATE);
        theme=mIdtheme.getInt("THEME",R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_scen);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Настройка сценариев");

        registerReceiver(sendSms, new IntentFilter(SENT), RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), RECEIVER_EXPORTED);

        // Requires an "id" extra, because getExtras() returns null when there are none. Settings
        // are kept per device in the file APP_PREF+s_id.
        s_id = getIntent().getExtras().get("id").toString();
        mSettings = getSharedPreferences(APP_PREF+s_id, Context.MODE_PRIVATE);
        i_time_wait= mSettings.getInt("i_time_wait",0);
        // Maps the stored setting to minutes: 0..2 become 1..3, 3 becomes 5, and anything else
        // gets 6 added, so a stored 4 gives a 10-minute timeout.
        if((i_time_wait>=0)&&(i_time_wait<3)){
            i_time_wait=i_time_wait+1;
        }else if(i_time_wait==3){
            i_time_wait=i_time_wait+2;
        }else{
            i_time_wait=i_time_wait+6;
        }

        text=new TextView[4];
        text[0]=(TextView)findViewById(R.id.textView_r1_scen);
        text[1]=(TextView)findViewById(R.id.textView_r2_scen);
        text[2]=(TextView)findViewById(R.id.textView_r3_scen);
        text[3]=(TextView)findViewById(R.id.textView_r4_scen);

        sp_r=new Spinner[4];
        sp_r[0]=(Spinner)findViewById(R.id.spinner1_scen);
        sp_r[1]=(Spinner)findViewById(R.id.spinner2_scen);
        sp_r[2]=(Spinner)findViewById(R.id.spinner3_scen);
        sp_r[3]=(Spinner)findViewById(R.id.spinner4_scen);

        frame_r=new FrameLayout[4];
        frame_r[0]=(FrameLayout)findViewById(R.id.frame1_scen);
        frame_r[1]=(FrameLayout)findViewById(R.id.frame2_scen);
        frame_r[2]=(FrameLayout)findViewById(R.id.frame3_scen);
        frame_r[3]=(FrameLayout)findViewById(R.id.frame4_scen);

        zadat_sost=new Button[4];
        zadat_sost[0]=(Button)findViewById(R.id.but_r1_scen);
        zadat_sost[1]=(Button)findViewById(R.id.but_r2_scen);
        zadat_sost[2]=(Button)findViewById(R.id.but_r3_scen);
        zadat_sost[3]=(Button)findViewById(R.id.but_r4_scen);

        zapr_scen=(Button)findViewById(R.id.button_zap_scen);
        text_scen_save=(TextView)findViewById(R.id.text_scen_save);

        // The relay count decides how many rows are shown. It must be at most 4, because the loops
        // below index four-element arrays.
        i_rel=mSettings.getInt("sp_rel",0);
        i_sp_rele_scen=new int[4];
        for(int i=0;i<4;i++) {
            i_sp_rele_scen[i]=mSettings.getInt(i_sp_rele_scen_val[i],0);
        }

        // One listener serves all five buttons. r_number is set before sending so that a later
        // "OK" is saved into that relay's slot. The dialog label is the saved relay name, falling
        // back to the label's current text.
        View.OnClickListener scen = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.but_r1_scen:
                        r_number=0;
                        sms_scen("1",sp_r[0].getSelectedItemPosition());
                        prog_bar(mSettings.getString(text_values[0], text[0].getText().toString()));
                        break;
                    case R.id.but_r2_scen:
                        r_number=1;
                        sms_scen("2",sp_r[1].getSelectedItemPosition());
                        prog_bar(mSettings.getString(text_values[1], text[1].getText().toString()));
                        break;
                    case R.id.but_r3_scen:
                        r_number=2;
                        sms_scen("3",sp_r[2].getSelectedItemPosition());
                        prog_bar(mSettings.getString(text_values[2], text[2].getText().toString()));
                        break;
                    case R.id.but_r4_scen:
                        r_number=3;
                        sms_scen("4",sp_r[3].getSelectedItemPosition());
                        prog_bar(mSettings.getString(text_values[3], text[3].getText().toString()));
                        break;
                    case R.id.button_zap_scen://запрос сценариев
                        sms_scen_all();
                        prog_bar("zapr");
                }
            }
        };

        // Every spinner gets an adapter, even for relays that stay hidden, so the listeners and
        // the reply handler can call setSelection on any of the four.
        for(int i=0;i<4;i++) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, st_sp_scen);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_r[i].setAdapter(adapter);
        }

        // Only the first i_rel rows are shown and wired. With no relays, even the query button
        // gets no listener.
        if(i_rel>0){
            zapr_scen.setOnClickListener(scen);
            for (int i = 0; i < i_rel; i++) {
                frame_r[i].setVisibility(View.VISIBLE);
                text[i].setVisibility(View.VISIBLE);
                sp_r[i].setVisibility(View.VISIBLE);
                sp_r[i].setSelection(i_sp_rele_scen[i]);
                text[i].setText(mSettings.getString(text_values[i],text[i].getText().toString()));
                zadat_sost[i].setVisibility(View.VISIBLE);

                zadat_sost[i].setOnClickListener(scen);
            }
        }else {

            text[0].setVisibility(View.VISIBLE);
            text[0].setText("В Вашем устройстве реле не используются");

        }
        // Relays 3 and 4 do not accept scenarios 1 and 2, so their set button is hidden. The i_rel
        // check stops a button reappearing for an unused relay. The listener also fires for the
        // initial selection made above.
        sp_r[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if((position==1)||(position==2)){
                    zadat_sost[2].setVisibility(View.INVISIBLE);
                    Toast.makeText(getBaseContext(), "Для данного реле сценарий " + position + " не используется", Toast.LENGTH_SHORT).show();
                } else {
                    if(i_rel>=3)zadat_sost[2].setVisibility(View.VISIBLE);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_r[3].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if((position==1)||(position==2)){
                    zadat_sost[3].setVisibility(View.INVISIBLE);
                    Toast.makeText(getBaseContext(), "Для данного реле сценарий " + position + " не используется", Toast.LENGTH_SHORT).show();
                } else {
                    if(i_rel==4)zadat_sost[3].setVisibility(View.VISIBLE);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    /**
     * Each call records the start time and builds a non-cancelable dialog from the progress
     * layout. It replaces timer_prog with a new timer that rewrites the message every second. The
     * dialog is shown only when none is already showing, and if show throws, the field stays null.
     */
    public void setDialog(String mess) {

        time_current = System.currentTimeMillis();

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);

        final TextView T_mess=(TextView)view.findViewById(R.id.loading_msg);
        timer_prog = new Timer();
        class MyTimerTask_progress extends TimerTask {

            @Override
            public void run() {

                runOnUiThread (new Runnable() {
                    @Override
                    public void run() {

                        Long l_time_delay = (System.currentTimeMillis() - time_current) / 1000;
                        String st = String.valueOf(Long.valueOf(l_time_delay));
                        // Pads single seconds, so 7 shows as "07". There is no minute rollover: 75
                        // seconds shows as "75".
                        if (st.length() == 1) st = 0 + st;

                        T_mess.setText(mess+"\nВремя ожидания до " + i_time_wait + " мин.\nПрошло: " + st + " сек." );

                    }
                });
            }
        }

        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog,  0, 1000);

        if(alertDialog_mess == null){
            try {
                alertDialog_mess = builder.show();
            }catch (Exception e){
                alertDialog_mess=null;
            }
        }
    }
    /**
     * Must follow setDialog, because timer_prog is only created there. Clearing the field lets the
     * next setDialog show a new dialog.
     */
    public void hideDialog(){//убрать Dialoga с рабочего поля

        timer_prog.cancel();

        if(alertDialog_mess!=null) {
            alertDialog_mess.dismiss();
            alertDialog_mess=null;
        }
    }

    String messageContent;

    /**
     * Returns true once a usable reply has been consumed, and then the poller stops. A reply whose
     * stored timestamp is more than 60 seconds old is wiped and treated as empty; for example, one
     * stamped 90 s ago gives false.
     */
    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    public boolean SMS_handler_scen() {

        SharedPreferences.Editor editor = mSettings.edit();
        long l_time = mSettings.getLong("date_time_sms_sost_in", 0);
        long duration = (System.currentTimeMillis() - l_time) / 1000;
        if (duration > 60) {
            messageContent = "";
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
        } else {
            messageContent = mSettings.getString("SMS_from_rele_sost_in", "");
        }
        // "OK" confirms the single-relay command, so the current spinner position of relay
        // r_number becomes its saved scenario.
        if(messageContent.equals("OK")){

            editor.putInt(i_sp_rele_scen_val[r_number],sp_r[r_number].getSelectedItemPosition());
            editor.apply();

            text_scen_save.setTextColor(Color.GREEN);
            text_scen_save.setText(mSettings.getString(text_values[r_number], text[r_number].getText().toString()) + " сценарий задан");

            // Clears the reply so that the next poll or a later request does not process it again.
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
            return(true);

        }else{

            // A digits-only reply from "Crl?" gives one scenario per relay in order. For example,
            // "2507" sets relays 1..4 to 2, 5, 0 and 7. Digits beyond the fourth are ignored, and
            // a shorter string updates only the leading relays.
            if (messageContent.matches("[0-9]+")) {

                for(int i=0;i<4 && i<messageContent.length();i++) {
                    int numSizeN = Character.getNumericValue(messageContent.charAt(i));
                    sp_r[i].setSelection(numSizeN);

                    editor.putInt(i_sp_rele_scen_val[i],numSizeN);
                    editor.apply();
                }
                text_scen_save.setTextColor(Color.GREEN);
                text_scen_save.setText("Сценарии реле проверены и отображены выше");

                editor.putString("SMS_from_rele_sost_in", "");
                editor.apply();
                return(true);

            }else{
                // Any other content, including empty, leaves the stored reply untouched, and the
                // next tick checks again.
                return (false);
            }

        }
    }

    /**
     * Builds the command from the relay number and spinner position: relay "2" with position 5
     * sends "Crl2=5". The device phone defaults to "+7" when none is saved. Any send exception is
     * reported with a permission toast.
     */
    @SuppressLint("ResourceAsColor")
    public void sms_scen(String r_n,int scen) {

        String r_n_i = String.valueOf(scen);
        String phone = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsManagerSingleton = SmsManagerSingleton.getInstance(context);

        SmsManager smsManager = smsManagerSingleton.getSmsManager();
        try
        {
            smsManager.sendTextMessage(phone, null, "Crl" + r_n + "=" + r_n_i, smsManagerSingleton.sentPI, smsManagerSingleton.delivertPI);
            Toast.makeText(this, "SMS: Crl" + r_n + "=" + r_n_i, Toast.LENGTH_LONG).show();

        } catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * "Crl?" asks the device for all relay scenarios. The answer is expected as the digit string
     * that SMS_handler_scen parses.
     */
    public void sms_scen_all() {

        String phone = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsManagerSingleton = SmsManagerSingleton.getInstance(context);

        SmsManager smsManager = smsManagerSingleton.getSmsManager();
        try
        {
            smsManager.sendTextMessage(phone, null, "Crl?", smsManagerSingleton.sentPI, smsManagerSingleton.delivertPI);
            Toast.makeText(this, "SMS: Crl?", Toast.LENGTH_LONG).show();

        } catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The literal "zapr" selects the query message, and any other value is treated as a relay
     * name.
     */
    protected void prog_bar(String st){
        String mes;
        if(st.equals("zapr")) {
            mes = "Выполняется запрос сценариев";
        }else{
            mes="Выполняется задание сценария для " + st+"...";
        }
        timer_start(mes);
    }

    /**
     * Hides the settings entries and group1, so only the remaining items such as instructions
     * appear here.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.my_menu, menu);
        menu.findItem(R.id.menu_settings_dop).setVisible(false);
        menu.findItem(R.id.menu_settings_scen).setVisible(false);
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_settings_call).setVisible(false);
        menu.setGroupVisible(R.id.group1,false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both handled items pass the device id on. Home goes back to device_main and finishes
        // this screen. The method returns true for every item.
        switch (id) {
            case R.id.menu_instr:
                Intent intent = new Intent(this, instr_tp.class).putExtra("id", s_id);

                startActivity(intent);
                break;
            case android.R.id.home:
                intent = new Intent(this, device_main.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                finish();
                break;
        }
        return true;
    }

    /**
     * Back behaves like the home button: it reopens device_main for the same device and closes
     * this screen.
     */
    @Override
    protected void onMyBackPressed() {

        Intent intent = new Intent(this, device_main.class);
        intent.putExtra("id", s_id);
        startActivity(intent);
        finish();
    }

    /**
     * unregisterReceiver throws if a receiver is not registered, so the exception is swallowed.
     * All three timers are cancelled so that no task touches views after stopping. finish() means
     * each return goes through onCreate again, which registers the receivers anew.
     */
    @Override
    protected void onStop() {
        try{
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        }
        catch (Exception ignored){}
        if(timer1!=null) timer1.cancel();
        if(timer2!=null) timer2.cancel();
        if(timer_prog!=null) timer_prog.cancel();
        super.onStop();

        finish();
    }

    /**
     * Each call replaces the timer references. The timeout is in milliseconds: 5 minutes gives
     * 5*60*1000 = 300000.
     */
    public void timer_start(String mess){
        setDialog(mess);
        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();
        timer1.schedule(mTimerTask1, 0,1000);
        timer2.schedule(mTimerTask2, (i_time_wait*60*1000));
    }
    /**
     * Polls the reply on the UI thread, because the handler updates spinners and labels. On
     * success it closes the dialog and cancels both timers, so the timeout never fires.
     */
    class MyTimerTask1 extends TimerTask {

        @Override
        public void run() {

            runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    if(SMS_handler_scen()){
                        hideDialog();
                        timer2.cancel();
                        timer1.cancel();
                    }
                }});

        }
    }

    /**
     * Fires once after i_time_wait minutes without a usable reply. It stops the poller first so
     * the handler cannot overwrite the error text, then shows the error in red.
     */
    class MyTimerTask2 extends TimerTask {

        @Override
        public void run() {
            runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    timer1.cancel();
                    hideDialog();
                    text_scen_save.setTextColor(Color.RED);
                    text_scen_save.setText("Произошла ошибка, попробуйте еще раз");

                    timer2.cancel();
                }});
        }
    }
}
