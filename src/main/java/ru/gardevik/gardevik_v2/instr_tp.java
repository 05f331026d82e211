/*
 * An activity that shows instruction texts and asks a relay device for its GSM signal level, or
 * for its firmware version and IMEI, by HTTP POST or by SMS, then displays the reply. A button
 * click sets b_its_fimware to choose which pair of preference keys is watched, calls sms_sgsm to
 * send the request, and then starts a progress dialog and two timers through prog_bar and
 * timer_start. Replies are read from the per-device SharedPreferences under those keys. timer1
 * polls them every second through SMS_handler_sgsm, and timer2 fires once after i_time_wait
 * minutes to give up. renew redraws the stored values, and onStop cancels the timers, unregisters
 * the receivers and finishes the activity.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class instr_tp extends AppCompatActivityWithBack {
    final Context context = this;
    private static final String ISNULL = "Entered, not all data";
    /**
     * Selects the request in progress: true for the firmware query, false for the signal query.
     * getSharedValue and SMS_handler_sgsm branch on it, so it must be set before sms_sgsm runs and
     * before the polling timer starts.
     */
    Boolean b_its_fimware = false;

    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";

    /**
     * timer1 polls for a reply each second, timer2 is the one-shot timeout, and timer_prog
     * refreshes the dialog text. A cancelled java.util.Timer cannot be scheduled again, so
     * timer_start and setDialog create fresh timers on every request.
     */
    Timer timer1, timer2, timer_prog;
    TimerTask mTimerTask1, mTimerTask2, mTimerTask_prog;

    Button b_zapr_firm;

    TextView instr, mail;

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    TextView t_signal_level;
    TextView t_sms_time;
    TextView text_version;
    TextView t_imei;
    /**
     * Null whenever no progress dialog is on screen. setDialog shows a new dialog only while this
     * is null, and hideDialog sets it back to null.
     */
    private AlertDialog alertDialog_mess = null;
    /**
     * Timeout in minutes, derived in onCreate from the stored setting. It is used both in the
     * dialog text and as the timer2 delay.
     */
    int i_time_wait;
    String proverka = "";

    /**
     * Both receivers are registered in onCreate and unregistered in onStop.
     */
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();

    private SharedPreferences mIdtheme;
    private SharedPreferences mSettings;
    public static final String MY_THEME = "my_theme";
    int theme;
    /**
     * Start time of the current progress dialog. setDialog sets it, and the per-second task
     * subtracts it to get the elapsed time.
     */
    Long time_current;
    /**
     * Builds a non-cancelable progress dialog, plus a timer that rewrites its message every second
     * with the wait limit and the elapsed seconds.
     */
    public void setDialog(String mess){
        View dialogView_mess;
        AlertDialog.Builder builder_mess;

        time_current = System.currentTimeMillis();
        dialogView_mess = LayoutInflater.from(context).inflate(R.layout.progress, null);
        builder_mess = new AlertDialog.Builder(context);
        builder_mess.setView(dialogView_mess);
        builder_mess.setCancelable(false);

        TextView T_mess = dialogView_mess.findViewById(R.id.loading_msg);

        timer_prog = new Timer();

        class MyTimerTask_progress extends TimerTask {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String sTimeNow = String.valueOf(Long.valueOf(System.currentTimeMillis()));
                        // Elapsed milliseconds since setDialog, truncated to whole seconds. For
                        // example, 7400 ms gives 7, which is padded to "07", while 65000 ms gives
                        // "65" unchanged.
                        Long lTimeNow = Long.valueOf(sTimeNow) - time_current;
                        String sT_waiting = String.valueOf(lTimeNow/1000);
                        if(sT_waiting.length() == 1)
                            sT_waiting = "0" + sT_waiting;
                        T_mess.setText(mess + "\nВремя ожидания до " + i_time_wait + " мин." + "\nПрошло: " + sT_waiting + " сек.");
                    }
                });
            }
        }

        mTimerTask_prog = new MyTimerTask_progress();
        // A zero initial delay makes the text appear at once instead of after the first second.
        timer_prog.schedule(mTimerTask_prog, 0, 1000);

        // Keeps a single dialog. If show throws, the field stays null and the dialog is treated as
        // not shown.
        if (alertDialog_mess == null) {
            try {
                alertDialog_mess = builder_mess.show();
            } catch(Exception e){
                alertDialog_mess = null;
            }
        }
    }

    public void hideDialog(){
        // The progress timer is cancelled before dismissing, so it stops writing into the dialog's
        // text view.
        if (timer_prog != null)
            timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's current time zone and
     * default locale.
     */
    private String getDate(long milliSeconds)
    {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(tz);
        Date date = new Date(milliSeconds);
        return formatter.format(date);
    }

    /**
     * The last reply read by SMS_handler_sgsm, kept as a field between polls.
     */
    String messageContent;
    /**
     * Returns the message key at index 0 and its timestamp key at index 1 for the current request
     * type. Every caller relies on this order.
     */
    private List<String> getSharedValue(){
        List<String> vl = new ArrayList<>();
        if(b_its_fimware) {
            vl.add("SMS_from_rele_rele");
            vl.add("date_time_sms_rele");
        }
        else {
            vl.add("SMS_from_rele_sost_in");
            vl.add("date_time_sms_sost_in");
        }
        return vl;
    }

    /**
     * Returns true when a stored reply was consumed or the "no eth conn" marker was found. That
     * tells MyTimerTask1 to stop waiting; false keeps polling.
     */
    public boolean SMS_handler_sgsm(){//обработчик sms с сигналом gsm
        String sms = getSharedValue().get(0);
        String date_time_sms = getSharedValue().get(1);
        SharedPreferences.Editor editor = mSettings.edit();
        // A missing timestamp reads as 0, so the age becomes huge and any stored text is treated
        // as stale.
        long date_time_sms_long = mSettings.getLong(date_time_sms, 0); // время сохранения последнего сообщения

        long l_time_old_sms =  (System.currentTimeMillis() - date_time_sms_long)/1000; // текущее время - время сохранения сообщения

        // A reply older than 60 s is discarded and wiped so a later poll cannot mistake it for
        // fresh. For example, a reply saved 90 s ago gives an age of 90 and is cleared.
        if (l_time_old_sms > 60) {//если прошло более 1 минуты от последнего sms с реле то
            messageContent = "";
            editor.putString(sms, ""); // очищаем сохранённое сообщение
            editor.apply();          // запускаем запрос  к сохранения настроек

        } else {
            messageContent = mSettings.getString(sms, "");
        }

        // A signal reply must be digits only, and only its first two digits are used. Integer
        // division scales them: "18" gives 1800/31 = 58 (shown green), "5" gives 500/31 = 16
        // (shown red), and "185" is cut to "18".
        if(messageContent.matches("[0-9]+") && !b_its_fimware) {
            String s_level = messageContent.substring(0, Math.min(2, messageContent.length()));
            int i_signal_level = (Integer.valueOf(s_level) * 100) / 31;
            String s_signal_level = String.valueOf(i_signal_level);
            editor.putString("S_gsm", s_signal_level);
            String s_time_sms = getDate(date_time_sms_long);
            editor.putString("date_time_sms_s_gsm", s_time_sms);
            editor.apply();
            // Levels under 30 percent are shown in red.
            if (i_signal_level < 30) {
                t_signal_level.setTextColor(Color.RED);
            } else {
                t_signal_level.setTextColor(Color.GREEN);
            }
            t_signal_level.setText(s_signal_level + " %");
            t_sms_time.setText(s_time_sms);
            editor.putString(sms, ""); // очищаем сохранённое сообщение
            editor.apply();
            return true;
        }

        // This marker is stored when no reply will come, so the poll loop ends on its next tick
        // instead of waiting for timer2.
        if(messageContent.contains("no eth conn")){
            editor.putString(sms, "").apply();
            return true;
        }

        // A firmware reply is any non-empty text received while the firmware flag is set.
        if(!messageContent.equals("") && b_its_fimware){
            // For longer replies containing "eth", characters 0 to 8 are the version, character 9
            // is skipped as a separator, and everything from index 10 on is the IMEI.
            if(messageContent.length() > 10) {
                if(messageContent.contains("eth")) {
                    String s_version = messageContent.substring(0, 9);
                    editor.putString("firmware_version", s_version);
                    editor.putString("IMEI", messageContent.substring(10));
                    editor.apply();
                    text_version.setText(s_version);
                    t_imei.setVisibility(View.VISIBLE);
                    t_imei.setText("IMEI: " + messageContent.substring(10));
                }
                else{
                    // Otherwise the text is split at the first newline into version and IMEI. Both
                    // eth monitoring flags are also switched off.
                    int i_space = messageContent.indexOf('\n');
                    String s_version = messageContent.substring(0, i_space);
                    editor.putString("firmware_version", s_version);
                    editor.putBoolean("enable_auto_monitoring_eth", false);
                    editor.putBoolean("enable_monitoring_eth", false);
                    editor.putString("IMEI", messageContent.substring(i_space + 1));
                    editor.apply();
                    text_version.setText(s_version);
                    t_imei.setVisibility(View.VISIBLE);
                    t_imei.setText("IMEI: " + messageContent.substring(i_space + 1));
                }
            }
            else{
                // A reply of 10 characters or fewer is stored whole as the version, with no IMEI,
                // and eth monitoring is switched off.
                editor.putString("firmware_version", messageContent);
                editor.putBoolean("enable_auto_monitoring_eth", false);
                editor.putBoolean("enable_monitoring_eth", false);
                editor.apply();
                text_version.setText(messageContent);
            }
            // Clearing the stored text stops the same reply from being handled again on the next
            // tick.
            editor.putString(sms, ""); // очищаем сохранённое сообщение
            editor.apply();
            return true;
        }

        return false;
    }

    /**
     * Asks before sending the SMS. "Yes" sends it through smsSgsm. "No" stores the "no eth conn"
     * marker with the current time, so the running poll ends within a second.
     */
    protected void smsNotif(String message){                             // диалог с предложением отправить запрос по СМС
        View dialogView;
        AlertDialog.Builder builder;
        dialogView = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        String place_power_on = "";

        // Monitoring type 1 shows no prefix; any other value prefixes the text with a
        // connection-error label.
        if(mSettings.getInt("sp_monitoring_type", 0) == 1)
            place_power_on = "";
        else
            place_power_on = "Ошибка соединения: ";

        ((TextView) dialogView.findViewById(R.id.tv_really)).setText(place_power_on + proverka + "\nОтправить СМС? \n");

        builder.setCancelable(false)
                .setPositiveButton("Да",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                smsSgsm(message);
                            }
                        })
                .setNegativeButton("Нет",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString(getSharedValue().get(0), "no eth conn"); // помечаем, что ответа не будет
                                editor.putLong(getSharedValue().get(1), System.currentTimeMillis());
                                editor.apply();          // запускаем запрос  к сохранения настроек
                                dialog.cancel();
                            }
                        }
                );

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Chooses the transport. When eth monitoring is on, an HTTP request goes first; success stores
     * the marker and redraws, while failure falls back like the non-eth branch. With notifications
     * on, the user is prompted if SMS is allowed. With notifications off, the SMS is sent directly
     * if allowed. Otherwise only the marker is stored. With the defaults, the SMS is sent without
     * asking.
     */
    private void sms_sgsm(String message) {
        boolean enable_monitoring_eth = mSettings.getBoolean("enable_monitoring_eth", false);
        boolean sms_enable_eth = mSettings.getBoolean("sms_enable_eth", true);
        boolean notif_eth = mSettings.getBoolean("sms_notific_eth", false);
        if(enable_monitoring_eth) {
            final device_main device = new device_main();
            // Each result is passed to the UI thread with runOnUiThread before touching views or
            // showing dialogs.
            device.sendPostRequest(instr_tp.this, 0, 0, mSettings, new device_main.Callback() {
                @Override
                public void onComplete(boolean result) {
                    if (result) {

                        runOnUiThread(() -> {

                            Toast.makeText(context, "Выполнено", Toast.LENGTH_LONG).show();
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putString(getSharedValue().get(0), "no eth conn"); // помечаем, что ответа не будет
                            editor.putLong(getSharedValue().get(1), System.currentTimeMillis());
                            editor.apply();          // запускаем запрос  к сохранения настроек
                            renew();
                        });

                    } else {

                        runOnUiThread(() -> {

                            // Shows the error text that device_main left in its proverka field.
                            Toast.makeText(context, device.proverka, Toast.LENGTH_LONG).show();


                            if (notif_eth) {
                                if (sms_enable_eth) {
                                    smsNotif(message);
                                } else {
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putString(getSharedValue().get(0), "no eth conn"); // помечаем, что ответа не будет
                                    editor.putLong(getSharedValue().get(1), System.currentTimeMillis());
                                    editor.apply();          // запускаем запрос  к сохранения настроек
                                }
                            } else if (sms_enable_eth) {
                                smsSgsm(message);
                            } else {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString(getSharedValue().get(0), "no eth conn"); // помечаем, что ответа не будет
                                editor.putLong(getSharedValue().get(1), System.currentTimeMillis());
                                editor.apply();          // запускаем запрос  к сохранения настроек
                            }
                        });
                    }
                }
            });
        } else{
            if(notif_eth){
                if(sms_enable_eth) {
                    smsNotif(message);
                }
                else{
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString(getSharedValue().get(0), "no eth conn"); // помечаем, что ответа не будет
                    editor.putLong(getSharedValue().get(1), System.currentTimeMillis());
                    editor.apply();          // запускаем запрос  к сохранения настроек
                }
            }
            else if(sms_enable_eth)
                smsSgsm(message);
            else{
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(getSharedValue().get(0), "no eth conn"); // помечаем, что ответа не будет
                editor.putLong(getSharedValue().get(1), System.currentTimeMillis());
                editor.apply();          // запускаем запрос  к сохранения настроек
            }
        }
    }

    /**
     * Sends the request to the stored relay number, which defaults to "+7", using the sent and
     * delivery PendingIntents from SmsManagerSingleton. If sending throws, it shows a permission
     * toast and cancels the dialog and both timers so nothing keeps waiting.
     */
    public void smsSgsm(String message){
        String phoneNo;
        phoneNo = mSettings.getString("phone_rele", "+7");

        SmsManagerSingleton ins = SmsManagerSingleton.getInstance(context);
        SmsManager sms = ins.getSmsManager();

        try {
            sms.sendTextMessage(phoneNo, null, message, ins.sentPI, ins.delivertPI);
            Toast.makeText(this, "SMS: " + message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"У приложения нет разрешения на отправку СМС",Toast.LENGTH_LONG).show();
            hideDialog();
            if (timer2 != null)
                timer2.cancel();
            if (timer1 != null)
                timer1.cancel();

            e.printStackTrace();
        }
    }

    /**
     * A thin wrapper that starts the progress dialog and the timers.
     */
    protected void prog_bar(String string_dialog) {
        timer_start(string_dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that inflated views pick it up.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME",R.style.DarkTheme);
        setTheme(theme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instr_tp);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Инструкции");

        // Each device has its own settings file, named "mysettings" plus the intent's "id" extra,
        // so this activity needs that extra.
        mSettings = getSharedPreferences("mysettings" + getIntent().getExtras().get("id").toString(), Context.MODE_PRIVATE);
        i_time_wait = mSettings.getInt("i_time_wait", 0); // время ожидания ответа в минутах по сохранённой настройке
        // Maps the stored setting to minutes: 0 to 2 add one (0 gives 1, 2 gives 3), 3 gives 5,
        // and anything else adds 6 (4 gives 10, -1 gives 5).
        if(i_time_wait >= 0 && i_time_wait < 3)
            i_time_wait++;
        else if(i_time_wait == 3)
            i_time_wait += 2;
        else
            i_time_wait += 6;

        // Listens for the sent and delivered broadcasts whose actions match the SENT and DELIVERED
        // constants.
        registerReceiver(sendSms, new IntentFilter(SENT), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), Context.RECEIVER_EXPORTED);
        mail = (TextView)findViewById(R.id.my_mail);
        mail.setText("info@vendor.example");
        Linkify.addLinks(mail,Linkify.EMAIL_ADDRESSES);

        t_imei = (TextView) findViewById(R.id.t_imei);
        instr = (TextView) findViewById(R.id.instr);
        TextView instr452 = (TextView) findViewById(R.id.instr452);
        TextView instrdem = (TextView) findViewById(R.id.instrdem);
        TextView instr111w = (TextView) findViewById(R.id.instr111w);
        TextView instr111 = (TextView) findViewById(R.id.instr111);
        TextView instr452dw = (TextView) findViewById(R.id.instr452dw);
        TextView instr240daw = (TextView) findViewById(R.id.instr240daw);

        TextView textView16 = (TextView) findViewById(R.id.textView16);

        t_signal_level = (TextView) findViewById(R.id.signal_level);
        t_sms_time = (TextView) findViewById(R.id.time_sms_tgsm);

        Button tsignal_level = (Button) findViewById(R.id.b_sig_level);
        b_zapr_firm = (Button) findViewById(R.id.b_zapr_firm);

        // The signal-level controls appear only when a relay number other than the default "+7" is
        // stored.
        if(!mSettings.getString("phone_rele","+7").equals("+7")){
            textView16.setVisibility(View.VISIBLE);
            t_signal_level.setVisibility(View.VISIBLE);
            t_sms_time.setVisibility(View.VISIBLE);
            tsignal_level.setVisibility(View.VISIBLE);
        }
        // LinkMovementMethod makes the links inside the instruction texts clickable.
        instr.setMovementMethod(LinkMovementMethod.getInstance());
        instr452.setMovementMethod(LinkMovementMethod.getInstance());
        instrdem.setMovementMethod(LinkMovementMethod.getInstance());
        instr111w.setMovementMethod(LinkMovementMethod.getInstance());
        instr111.setMovementMethod(LinkMovementMethod.getInstance());
        instr452dw.setMovementMethod(LinkMovementMethod.getInstance());
        instr240daw.setMovementMethod(LinkMovementMethod.getInstance());

        text_version = (TextView) findViewById(R.id.text_version);

        TextView text_vers = (TextView) findViewById(R.id.textView7);
        text_vers.setText("Версия прошивки: ");

        b_zapr_firm.setVisibility(View.VISIBLE);

        View.OnClickListener thisListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.b_zapr_firm) {
                    // The flag is set before sending so that polling reads the firmware keys.
                    b_its_fimware = true;
                    sms_sgsm("Fw");        // отправка sms
                    prog_bar("Выполняется запрос версии прошивки");
                }
            }
        };

        b_zapr_firm.setOnClickListener(thisListener);

        View.OnClickListener level_listener = new View.OnClickListener() {
            public void onClick(View vv) {
                if (vv.getId() == R.id.b_sig_level) {
                    // The flag is cleared before sending so that polling reads the signal keys.
                    b_its_fimware = false;
                    sms_sgsm("Sgsm");        // отправка sms
                    prog_bar("Выполняется запрос уровня сигнала GSM");
                }
            }
        };

        tsignal_level.setOnClickListener(level_listener);
        // Shows the last stored values as soon as the screen opens.
        renew();
    }

    /**
     * Redraws the version, signal and IMEI from preferences. The "--" default marks a signal level
     * that was never requested, and in that case the stored level is not parsed.
     */
    private void renew(){
        text_version.setText(mSettings.getString("firmware_version","--"));
        String s = mSettings.getString("date_time_sms_s_gsm","--");
        t_sms_time.setText(mSettings.getString("date_time_sms_s_gsm","--"));
        if(s.equals("--"))
            t_signal_level.setText("Не запрашивалось");
        else {
            String sig_lev = mSettings.getString("S_gsm", "0");
            // Below 30 percent is red; 30 and above is green.
            if (Integer.valueOf(sig_lev) < 30) {
                t_signal_level.setTextColor(Color.RED);
            } else {
                t_signal_level.setTextColor(Color.GREEN);
            }
            t_signal_level.setText(sig_lev + " %");
        }
        String imei = mSettings.getString("IMEI", "");
        // An empty IMEI hides the row entirely.
        if (!imei.equals("")) {
            t_imei.setVisibility(View.VISIBLE);
            t_imei.setText("IMEI: " + imei);
        }
        else
            t_imei.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the activity, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onStop() {
        // Stops the dialog and both timers and releases the receivers, then finishes, so the
        // screen does not survive being left. unregisterReceiver throws for a receiver that is not
        // registered, which the empty catch absorbs.
        hideDialog();
        if (timer1 != null)
            timer1.cancel();
        if (timer2 != null)
            timer2.cancel();
        try {
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        } catch (Exception ignore) {
        }
        super.onStop();
        finish();
    }

    /**
     * Shows the dialog, then polls every second starting now and arms a one-shot timeout. For
     * example, an i_time_wait of 5 gives 300000 ms.
     */
    public void timer_start(String s){

        setDialog(s);
        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();

        timer1.schedule(mTimerTask1, 0, 1000);
        timer2.schedule(mTimerTask2, i_time_wait * 60 * 1000);
    }

    /**
     * The timeout path stops polling, hides the dialog and shows the error in the signal field,
     * whichever request was running.
     */
    class MyTimerTask2 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    timer1.cancel();
                    hideDialog();
                    t_signal_level.setTextColor(Color.RED);
                    t_signal_level.setText("Ошибка, попробуйте еще раз");
                    timer2.cancel();
                }
            });
        }
    }
    /**
     * Polls on the UI thread because the handler updates views. Once it returns true, both timers
     * stop.
     */
    class MyTimerTask1 extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(SMS_handler_sgsm()) {
                        hideDialog();
                        timer2.cancel();
                        timer1.cancel();
                    }
                }
            });
        }
    }
}
