/*
 * Lets the user view and set, by SMS, the operating mode of up to seven device inputs: a guard or
 * round-the-clock mode and a normally-open or normally-closed contact. onCreate loads per-device
 * preferences, shows only the inputs that are in use and not flagged as alarm or temperature, and
 * wires switches and send buttons. A send button builds a configuration SMS, and prog_bar then
 * starts timer_start. That shows a progress dialog, polls the stored device reply every second
 * through SMS_handler_in_sost, and arms a one-shot timeout. Switch positions are saved to
 * preferences only once a reply is accepted, so the device reply drives the stored state.
 */
package ru.gardevik.gardevik_v2;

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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Preferences are per device: the file name is "mysettings" plus the id from the launching intent,
 * so every read and write in this class goes to that one device's store.
 */
public class settings_dop extends AppCompatActivityWithBack {

    /**
     * Intent actions the two receivers are registered for in onCreate and unregistered for in
     * onStop.
     */
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String ISNULL = "Entered, not all data";
    final Context context = this;

    /**
     * Registered in onCreate and unregistered in onStop; onStop swallows the exception that
     * unregistering twice would raise.
     */
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();
    public static final String MY_THEME = "my_theme";
    Button[] zadat_sost;
    private SharedPreferences mSettings;
    String s_id;
    int theme;
    int i_rel;
    Button zapr_all;
    String messageContent;
    /**
     * Index 0..6 per input; ohr true means round-the-clock and invert true means normally-open,
     * which is the same meaning the SMS text and the reply parser give to '0'.
     */
    Boolean[] b_sost_switch_invert, b_sost_switch_ohr, in_is_t, in_is_a;
    Switch[] switch_ohr, switch_invert;
    /**
     * in_number holds the index of the input whose configuration SMS was sent last, and the "OK"
     * reply branch saves exactly that input; i_in is how many inputs the device uses, and i is a
     * shared loop counter.
     */
    int in_number, i_in, i_tempr, t_avto, i;
    /**
     * Preference keys for the user-given input names; each is read with the label's current text
     * as the default, so an unnamed input keeps its layout text.
     */
    String[] text_values = {"t_in1", "t_in2", "t_in3", "t_in4", "t_in5", "t_in6","t_in7"};
    String[] b_sw_in_ohr_values = {"b_sw_in1_ohr", "b_sw_in2_ohr", "b_sw_in3_ohr", "b_sw_in4_ohr", "b_sw_in5_ohr", "b_sw_in6_ohr", "b_sw_in7_ohr"};
    String[] b_sw_in_invert_values = {"b_sw_in1_invert", "b_sw_in2_invert", "b_sw_in3_invert", "b_sw_in4_invert", "b_sw_in5_invert", "b_sw_in6_invert", "b_sw_in7_invert"};
    /**
     * Inputs flagged in either of these two key arrays are left hidden on this screen, even when
     * they fall within i_in.
     */
    String[] in_is_t_values_bool={
            "in1_is_t","in2_is_t","in3_is_t","in4_is_t","in5_is_t","in6_is_t","in7_is_t"
    };
    String[] in_is_a_values_bool={
            "in1_is_a","in2_is_a","in3_is_a","in4_is_a","in5_is_a","in6_is_a","in7_is_a"
    };
    TextView[] text;
    FrameLayout[] frame_in;
    TextView text_in_save;
    Timer timer2, timer1, timer_prog;
    TimerTask mTimerTask1, mTimerTask2, mTimerTask_prog;
    /**
     * Minutes to wait for a reply, derived in onCreate from the stored setting and used both for
     * the timeout and in the dialog text.
     */
    int i_time_wait;
    private SharedPreferences mIdtheme;
    private AlertDialog alertDialog_mess = null;
    Long time_current; // время начала ожидания
    private boolean sms_failed = false; // последняя отправка СМС не удалась



    /**
     * Records the start time and refreshes the dialog text every second with the elapsed seconds,
     * on the UI thread because Timer threads cannot touch views. A new timer_prog is always
     * created, but the dialog is built and shown only when none is currently shown.
     */
    public void setDialog(final String mess) {
        time_current=System.currentTimeMillis();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(view);
        mDialogBuilder.setCancelable(false);
        final TextView T_mess = (TextView) view.findViewById(R.id.loading_msg);
        timer_prog = new Timer();
        class MyTimerTask_progress extends TimerTask {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String s_time=String.valueOf((System.currentTimeMillis()-time_current)/1000);
                        // Pads a single digit to two places, for example 5 seconds becomes "05";
                        // from 10 seconds on, the value is shown as is.
                        if(s_time.length()==1)s_time="0"+s_time;
                        T_mess.setText(mess + "\nВремя ожидания до "+i_time_wait+" мин.\n"+"Прошло: "+s_time+" сек.");
                    }
                });
            }
        }
        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog, 0, 1 * 1000);
        // If show() throws, for example because the activity window is already gone, the field
        // stays null and the ticking timer just updates a view that is never displayed.
        if (alertDialog_mess == null) {
            //Show the AlertDialog
            try {
                alertDialog_mess = mDialogBuilder.show();
            } catch (Exception e) {
                alertDialog_mess = null;
            }
        }
    }

    /**
     * Needs timer_prog to be non-null, which means setDialog has run; onStop checks this before
     * calling it.
     */
    public void hideDialog() {
        timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }

    /**
     * Polled every second by MyTimerTask1. It reads the device reply that was stored in
     * preferences together with its receive time, and it returns true once a reply has been
     * consumed, which stops the waiting. A reply older than 60 seconds is erased and treated as no
     * reply.
     */
    public boolean SMS_handler_in_sost() {
        char invert, ohr;
        SharedPreferences.Editor editor = mSettings.edit();
        Long time_mess;
        time_mess = mSettings.getLong("date_time_sms_sost_in", 0); // время получения СМС
        long dif = System.currentTimeMillis() - time_mess;
        dif = dif / 1000;
        // Example: a reply stored 75 seconds ago gives dif 75, so it is cleared and the method
        // returns false.
        if (dif > 60) {
            messageContent = "";//если больше 1 мин
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
        } else
            messageContent = mSettings.getString("SMS_from_rele_sost_in", "");
        // "OK" confirms a single-input SMS, so only the in-memory switch state of in_number is
        // persisted; rele_switches never writes to preferences itself.
        if (messageContent.equals("OK")) {
            editor.putBoolean(b_sw_in_ohr_values[in_number], b_sost_switch_ohr[in_number]);
            editor.putBoolean(b_sw_in_invert_values[in_number], b_sost_switch_invert[in_number]);
            editor.apply();
            text_in_save.setTextColor(Color.GREEN);
            // The reply is cleared after it is handled, so the next poll does not handle it again.
            text_in_save.setText(mSettings.getString(text_values[in_number], text[in_number].getText().toString()) + " сконфигурирован");
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
            return true;
        } else if (messageContent.length() >= 10) {
            // Example: "0110000000" gives count 5. For input 0, invert '0' is true (normally-open)
            // and ohr '1' is false (guard). For input 1, invert '1' is false and ohr '0' is true.
            // Characters other than '0' and '1' leave that value unchanged.
            int count = Math.min(messageContent.length() / 2, b_sost_switch_ohr.length);
            for (int i = 0; i < count; i++) {
                invert = messageContent.charAt(i * 2);
                ohr = messageContent.charAt(i * 2 + 1);
                if (ohr == '1') {
                    b_sost_switch_ohr[i] = false;
                    editor.putBoolean(b_sw_in_ohr_values[i], false);
                    editor.apply();
                } else if (ohr == '0') {
                    b_sost_switch_ohr[i] = true;
                    editor.putBoolean(b_sw_in_ohr_values[i], true);
                    editor.apply();
                }
                if (invert == '1') {
                    b_sost_switch_invert[i] = false;
                    editor.putBoolean(b_sw_in_invert_values[i], false);
                    editor.apply();
                } else if (invert == '0') {
                    b_sost_switch_invert[i] = true;
                    editor.putBoolean(b_sw_in_invert_values[i], true);
                    editor.apply();
                }
                // setChecked also fires the change listener on inputs that have one, which updates
                // the switch caption through rele_switches.
                switch_ohr[i].setChecked(b_sost_switch_ohr[i]);
                switch_invert[i].setChecked(b_sost_switch_invert[i]);
            }
            text_in_save.setTextColor(Color.GREEN);
            text_in_save.setText("Конфигурация входов проверена и отображена выше");
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
            return true;
        } else return false;
    }

    /**
     * Sends "Cfg1" followed by the 1-based input number, "=", and then the invert and ohr digits.
     * Example: input 4 with round-the-clock on and normally-closed gives "Cfg14=10". On failure it
     * sets sms_failed so that prog_bar skips the wait dialog.
     */
    public void sms_in_sost(int number, String ohr, String invert) {
        String phone = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsHelper = SmsManagerSingleton.getInstance(context);
        SmsManager sms = smsHelper.getSmsManager();
        try {
            // Falls back to "+7" when no phone is stored for the device.
            sms.sendTextMessage(phone, null, "Cfg1"+number+"=" + invert + ohr, smsHelper.sentPI, smsHelper.delivertPI);
            Toast.makeText(this, "SMS: Cfg1"+number+"=" + invert + ohr, Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            sms_failed = true;
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            sms_failed = true;
            Toast.makeText(getApplicationContext(), "Не удалось отправить СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Asks the device for the configuration of all inputs; the reply is expected in the
     * paired-digit form parsed by SMS_handler_in_sost. Any exception sets sms_failed and shows the
     * permission message.
     */
    public void sms_chek_in() {
        String phone = mSettings.getString("phone_rele", "+7");
        String smsContent = "Cfg?";
    /*Запрос текущей конфигурации входов*/
        SmsManagerSingleton smsHelper = SmsManagerSingleton.getInstance(context);
        SmsManager sms = smsHelper.getSmsManager();
        try {
            sms.sendTextMessage(phone, null, smsContent, smsHelper.sentPI, smsHelper.delivertPI);
            Toast.makeText(this, "SMS: " + smsContent, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            sms_failed = true;
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * id 0 selects the guard/round-the-clock switch and any other id selects the contact-type
     * switch. Only the in-memory array and the caption change here, and nothing is saved until the
     * device answers.
     */
    public void rele_switches(Boolean b, int in, int id) {
        if (id == 0) {
            b_sost_switch_ohr[in] = b;
            if (b) {
                switch_ohr[in].setText("Круглосуточный");
            } else {
                switch_ohr[in].setText("Охранный");
            }
        } else {
            b_sost_switch_invert[in] = b;
            if (b) {
                switch_invert[in].setText("Нормально-разомкнутый");
            } else {
                switch_invert[in].setText("Нормально-замкнутый");
            }
        }
    }
    /**
     * Consumes and resets sms_failed, so a failed send starts no wait and the next send is not
     * blocked. The string "zapr" marks the all-inputs query; any other value is shown as an input
     * name.
     */
    protected void prog_bar(String progress){
        if (sms_failed) {
            sms_failed = false;
            return;
        }
        if(progress.equals("zapr"))
            timer_start("Выполняется запрос конфигурации входов");
        else
            timer_start("Выполняется конфигурирование " + progress + "...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the inflated
        // views would not use it.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_dop);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.setTitle("Настройка входов");

        registerReceiver(sendSms, new IntentFilter(SENT), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), Context.RECEIVER_EXPORTED);
        Bundle arguments = getIntent().getExtras();
        // The launching intent must carry an "id" extra; without extras this line throws.
        s_id = arguments.get("id").toString();
        mSettings = getSharedPreferences("mysettings" + s_id, Context.MODE_PRIVATE);
        i_time_wait = mSettings.getInt("i_time_wait", 0);
        // Maps the stored setting to minutes: 0, 1 and 2 become 1, 2 and 3, 3 becomes 5, and
        // anything else gets 6 added, for example 4 becomes 10.
        if (i_time_wait>=0&&i_time_wait < 3) i_time_wait++;
        else if (i_time_wait==3) i_time_wait+=2;
        else i_time_wait+=6;


        // массив текстовых Label входов
        text = new TextView[7];
        // The four view arrays share one index, so slot n in each belongs to the same input; the
        // preference key arrays use the same index.
        text[0] = findViewById(R.id.textView10);
        text[1] = findViewById(R.id.textView11);
        text[2] = findViewById(R.id.textView12);
        text[3] = findViewById(R.id.textView13);
        text[4] = findViewById(R.id.textView14);
        text[5] = findViewById(R.id.textView15);
        text[6] = findViewById(R.id.textView16);

        //находим в активити переключатели и заносим их в массив
        switch_ohr = new Switch[7];
        switch_ohr[0] = findViewById(R.id.Switch);
        switch_ohr[1] = findViewById(R.id.Switch3);
        switch_ohr[2] = findViewById(R.id.Switch5);
        switch_ohr[3] = findViewById(R.id.Switch7);
        switch_ohr[4] = findViewById(R.id.Switch9);
        switch_ohr[5] = findViewById(R.id.Switch11);
        switch_ohr[6] = findViewById(R.id.Switch13);

        switch_invert = new Switch[7];
        switch_invert[0] = findViewById(R.id.Switch2);
        switch_invert[1] = findViewById(R.id.Switch4);
        switch_invert[2] = findViewById(R.id.Switch6);
        switch_invert[3] = findViewById(R.id.Switch8);
        switch_invert[4] = findViewById(R.id.Switch10);
        switch_invert[5] = findViewById(R.id.Switch12);
        switch_invert[6] = findViewById(R.id.Switch14);
        //заносим фреймы

        frame_in = new FrameLayout[7];
        frame_in[0] = findViewById(R.id.frame1);
        frame_in[1] = findViewById(R.id.frame2);
        frame_in[2] = findViewById(R.id.frame3);
        frame_in[3] = findViewById(R.id.frame4);
        frame_in[4] = findViewById(R.id.frame5);
        frame_in[5] = findViewById(R.id.frame6);
        frame_in[6] = findViewById(R.id.frame7);

        //заносим кнопки отправки
        zadat_sost = new Button[7];
        zadat_sost[0] = findViewById(R.id.but_in1);
        zadat_sost[1] = findViewById(R.id.but_in2);
        zadat_sost[2] = findViewById(R.id.but_in3);
        zadat_sost[3] = findViewById(R.id.but_in4);
        zadat_sost[4] = findViewById(R.id.but_in5);
        zadat_sost[5] = findViewById(R.id.but_in6);
        zadat_sost[6] = findViewById(R.id.but_in7);

//заносим кнопку опроса
        zapr_all = findViewById(R.id.button_all_in);
//заносим надпись об успешном сохранении
        text_in_save = findViewById(R.id.text_in_save);
//загружаем количество используемых входов
        i_in = mSettings.getInt("sp_in", 0);
//заносим состояние переключателей режимов работы
        b_sost_switch_ohr = new Boolean[7];
        // Before any reply arrives, both switches default to false (guard, normally-closed) when
        // nothing is stored.
        b_sost_switch_invert = new Boolean[7];
        for (i = 0; i < 7; i++) {
            b_sost_switch_ohr[i] = mSettings.getBoolean(b_sw_in_ohr_values[i], false);
            b_sost_switch_invert[i] = mSettings.getBoolean(b_sw_in_invert_values[i], false);
        }

// обработчик переключателей
        CompoundButton.OnCheckedChangeListener OnCheckedChangeListener_switch_ohr = new CompoundButton.OnCheckedChangeListener() {
            // One listener serves all fourteen switches. The odd-numbered view ids are the mode
            // switches and the even ones are the contact switches, and each is mapped to its input
            // index.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switch (compoundButton.getId()) {
                    case R.id.Switch:
                        rele_switches(b, 0, 0);
                        break;
                    case R.id.Switch3:
                        rele_switches(b, 1, 0);
                        break;
                    case R.id.Switch5:
                        rele_switches(b, 2, 0);
                        break;
                    case R.id.Switch7:
                        rele_switches(b, 3, 0);
                        break;
                    case R.id.Switch9:
                        rele_switches(b, 4, 0);
                        break;
                    case R.id.Switch11:
                        rele_switches(b, 5, 0);
                        break;
                    case R.id.Switch13:
                        rele_switches(b, 6, 0);
                        break;

                    case R.id.Switch2:
                        rele_switches(b, 0, 1);
                        break;
                    case R.id.Switch4:
                        rele_switches(b, 1, 1);
                        break;
                    case R.id.Switch6:
                        rele_switches(b, 2, 1);
                        break;
                    case R.id.Switch8:
                        rele_switches(b, 3, 1);
                        break;
                    case R.id.Switch10:
                        rele_switches(b, 4, 1);
                        break;
                    case R.id.Switch12:
                        rele_switches(b, 5, 1);
                        break;
                    case R.id.Switch14:
                        rele_switches(b, 6, 1);
                        break;
                }
            }
        };

//заносим my_on_click для всех кнопок
        View.OnClickListener oclButton = new View.OnClickListener() {
            // These two strings are scratch fields of the listener and are overwritten on every
            // click.
            String s_b_inv, s_b_ohr;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.but_in1:
                        in_number = 0;
                        // A checked switch is sent as "0" and an unchecked one as "1", which is
                        // the reverse of the bit's usual meaning and matches how the reply parser
                        // decodes it.
                        if (b_sost_switch_ohr[0]) s_b_ohr = "0";
                        else s_b_ohr = "1";
                        if (b_sost_switch_invert[0]) s_b_inv = "0";
                        else s_b_inv = "1";
                        sms_in_sost(1,s_b_ohr, s_b_inv);
                        // in_number is set before the send so that a later "OK" reply saves this
                        // input's state.
                        prog_bar(mSettings.getString(text_values[0], text[0].getText().toString()));
                        break;
                    case R.id.but_in2:
                        in_number = 1;
                        if (b_sost_switch_ohr[1]) s_b_ohr = "0";
                        else s_b_ohr = "1";
                        if (b_sost_switch_invert[1]) s_b_inv = "0";
                        else s_b_inv = "1";
                        sms_in_sost(2,s_b_ohr, s_b_inv);
                        prog_bar(mSettings.getString(text_values[1], text[1].getText().toString()));
                        break;
                    case R.id.but_in3:
                        in_number = 2;
                        if (b_sost_switch_ohr[2]) s_b_ohr = "0";
                        else s_b_ohr = "1";
                        if (b_sost_switch_invert[2]) s_b_inv = "0";
                        else s_b_inv = "1";
                        sms_in_sost(3,s_b_ohr, s_b_inv);
                        prog_bar(mSettings.getString(text_values[2], text[2].getText().toString()));
                        break;
                    case R.id.but_in4:
                        in_number = 3;
                        if (b_sost_switch_ohr[3]) s_b_ohr = "0";
                        else s_b_ohr = "1";
                        if (b_sost_switch_invert[3]) s_b_inv = "0";
                        else s_b_inv = "1";
                        sms_in_sost(4,s_b_ohr, s_b_inv);
                        prog_bar( mSettings.getString(text_values[3], text[3].getText().toString()));
                        break;
                    case R.id.but_in5:
                        in_number = 4;
                        if (b_sost_switch_ohr[4]) s_b_ohr = "0";
                        else s_b_ohr = "1";
                        if (b_sost_switch_invert[4]) s_b_inv = "0";
                        else s_b_inv = "1";
                        sms_in_sost(5, s_b_ohr, s_b_inv);
                        prog_bar(mSettings.getString(text_values[4], text[4].getText().toString()));
                        break;
                    case R.id.but_in6:
                        in_number = 5;
                        if (b_sost_switch_ohr[5]) s_b_ohr = "0";
                        else s_b_ohr = "1";
                        if (b_sost_switch_invert[5]) s_b_inv = "0";
                        else s_b_inv = "1";
                        sms_in_sost(6,s_b_ohr, s_b_inv);
                        prog_bar(mSettings.getString(text_values[5], text[5].getText().toString()));
                        break;
                    case R.id.but_in7:
                        in_number = 6;
                        if (b_sost_switch_ohr[6]) s_b_ohr = "0";
                        else s_b_ohr = "1";
                        if (b_sost_switch_invert[6]) s_b_inv = "0";
                        else s_b_inv = "1";
                        sms_in_sost(7,s_b_ohr, s_b_inv);
                        prog_bar( mSettings.getString(text_values[6], text[6].getText().toString()));
                        break;
                    case R.id.button_all_in:
                        sms_chek_in();
                        prog_bar("zapr");
                        break;
                }
            }
        };
        in_is_t=new Boolean[7];
        in_is_a=new Boolean[7];
        for(i=0;i<7;i++){
            in_is_t[i]=mSettings.getBoolean(in_is_t_values_bool[i],false);
            in_is_a[i]=mSettings.getBoolean(in_is_a_values_bool[i],false);
        }
        if (i_in > 0) {
            // включаем ссответствующие выбранному кол-ву переключатели
            // включаем кнопку опроса всех входов
            zapr_all.setVisibility(View.VISIBLE);
            // The query button appears whenever at least one input is in use, even if every input
            // turns out to be hidden as alarm or temperature.
            zapr_all.setOnClickListener(oclButton);
            for (i = 0; i < i_in; i++) {
                // Если вход не аварийный
                if (!in_is_a[i]&&!in_is_t[i]) {
                    // Inputs past i_in, or flagged as alarm or temperature, keep the layout's own
                    // visibility and get no listeners, so their switches and buttons are not set
                    // up here.
                    frame_in[i].setVisibility(View.VISIBLE);
                    text[i].setVisibility(View.VISIBLE);
                    // устанавливаем переключатели в положение заданное ранее
                    switch_ohr[i].setVisibility(View.VISIBLE);
                    // setChecked runs before the listener is attached, so the caption is set by
                    // hand just below.
                    switch_ohr[i].setChecked(b_sost_switch_ohr[i]);
                    //устанавливаем текст на переключателях
                    if (b_sost_switch_ohr[i])
                        switch_ohr[i].setText("Круглосуточный");
                    else
                        switch_ohr[i].setText("Охранный");
                    switch_ohr[i].setOnCheckedChangeListener(OnCheckedChangeListener_switch_ohr);

                    switch_invert[i].setVisibility(View.VISIBLE);
                    switch_invert[i].setChecked(b_sost_switch_invert[i]);
                    //устанавливаем текст на переключателях
                    if (b_sost_switch_invert[i])
                        switch_invert[i].setText("Нормально-разомкнутый");
                    else
                        switch_invert[i].setText("Нормально-замкнутый");
                    switch_invert[i].setOnCheckedChangeListener(OnCheckedChangeListener_switch_ohr);
                    //устанавливаем имя входа на экран
                    text[i].setText(mSettings.getString(text_values[i], text[i].getText().toString()));
                    //включаем кнопку отправки настройки
                    zadat_sost[i].setVisibility(View.VISIBLE);
                    zadat_sost[i].setOnClickListener(oclButton);
                }
            }
        } else {
            // With zero inputs in use, only the first label is reused to show the message.
            text[0].setVisibility(View.VISIBLE);
            text[0].setText("В Вашем устройстве входы не используются");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_menu, menu);
        // Hides the entries that lead to this and the other settings screens, and hides group1,
        // leaving items such as the instructions entry.
        MenuItem id_dop = menu.findItem(R.id.menu_settings_dop);
        id_dop.setVisible(false);
        menu.findItem(R.id.menu_settings_scen).setVisible(false);
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_settings_call).setVisible(false);
        menu.setGroupVisible(R.id.group1, false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation goes to the device screen with the same id and closes this one,
            // instead of popping the back stack.
            case android.R.id.home:
                Intent intent = new Intent(this, device_main.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                finish();
                break;
            case R.id.menu_instr:
                startActivity(new Intent(this, instr_tp.class).putExtra("id", s_id));
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    @Override
    protected void onMyBackPressed() {
        Intent intent = new Intent(this, device_main.class);
        intent.putExtra("id", s_id);
        startActivity(intent);
        finish();
    }

    /**
     * The activity finishes whenever it stops. Reply polling, the timeout and the dialog are
     * cancelled first, so no timer task touches views of a stopped activity.
     */
    @Override
    protected void onStop() {
        try {
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        } catch (Exception ignored) {
        }
        if (timer1 != null) timer1.cancel();
        if (timer2 != null) timer2.cancel();
        if (timer_prog != null) hideDialog();
        super.onStop();
        finish();
    }

    /**
     * Starts three timers: timer_prog redraws the dialog, timer1 polls for a reply every second
     * starting at once, and timer2 fires a single timeout after i_time_wait minutes, for example 5
     * minutes gives 300000 ms.
     */
    public void timer_start(String mess) {
        setDialog(mess);
        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();
        timer1.schedule(mTimerTask1, 0, 1 * 1000);
        timer2.schedule(mTimerTask2, i_time_wait * 60 * 1000);
    }

    /**
     * Runs on the UI thread because the handler updates switches and labels. On success it stops
     * the dialog and both timers, so the timeout never fires.
     */
    class MyTimerTask1 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (SMS_handler_in_sost()) {
                        hideDialog();
                        timer2.cancel();
                        timer1.cancel();
                    }
                }
            });
        }
    }

    /**
     * Reached only if no reply was accepted in time; it stops polling and the dialog and shows the
     * error in red.
     */
    class MyTimerTask2 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    timer1.cancel();
                    hideDialog();
                    text_in_save.setTextColor(Color.RED);
                    text_in_save.setText("Произошла ошибка, попробуйте еще раз");
                    timer2.cancel();
                }
            });
        }
    }
}
