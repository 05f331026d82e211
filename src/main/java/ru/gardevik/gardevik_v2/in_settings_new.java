/*
 * Activity screen that lets the user set, for each of up to seven device inputs, an arming mode
 * from a spinner and an inversion switch, then sends that setting to the device as an HTTP POST or
 * an SMS, or asks the device for all input settings at once. A button click records the input
 * index, encodes spinner and switch into a one-character code with inSost, dispatches it through
 * sms_in_sost or sms_chek_in, and calls timer_start, which shows a progress dialog. A one-second
 * poll (MyTimerTask1) reads a status string from the per-device preferences through
 * SMS_handler_in_sost, and a one-shot timer (MyTimerTask2) ends the wait with an error after the
 * configured minutes. In this file the network callbacks reach the poll only through the
 * preference keys SMS_from_rele_sost_in and date_time_sms_sost_in.
 */
package ru.gardevik.gardevik_v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class in_settings_new extends AppCompatActivityWithBack {

    /**
     * Per-device preferences opened in onCreate from the "id" extra; every read and write of input
     * settings and of the polled status goes through it, so it must be set before any click
     * handler or timer runs.
     */
    private SharedPreferences mSettings;
    public final static String MY_THEME = "my_theme";
    private SharedPreferences mIdtheme;
    /**
     * Theme resource id read from the shared "my_theme" preferences, falling back to
     * R.style.DarkTheme.
     */
    int theme;

    /**
     * Start time in milliseconds of the current progress dialog, set by setDialog and used to
     * count the elapsed seconds shown in it.
     */
    Long time_current;
    /**
     * Wait limit in minutes, derived in onCreate from the stored choice; it is shown in the dialog
     * text and sets the delay of the timeout timer.
     */
    int i_time_wait;
    TextView[] text;
    /**
     * Number of device inputs read from "sp_in"; onCreate and renew only touch indexes below it.
     */
    int i_in;
    Spinner[] spinner_ohr;
    /**
     * Spinner entries; their positions 0, 1 and 2 are the values that inSost encodes and
     * SMS_handler_in_sost decodes.
     */
    String[] sp_ohr = {"Выключен", "Круглосуточный", "Охранный"};
    TextView text_in_save;
    Button[] zadat_sost;
    Button zapr_all;
    Switch[] switch_invert;
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * The key arrays here and below are indexed by input number minus one, so index 0 is input 1,
     * and each holds seven entries matching the seven view arrays.
     */
    String[] text_values = {"t_in1", "t_in2", "t_in3", "t_in4", "t_in5", "t_in6", "t_in7"};
    String[] i_sp_in_ohr_values = {"i_sp_in1_ohr", "i_sp_in2_ohr", "i_sp_in3_ohr", "i_sp_in4_ohr", "i_sp_in5_ohr", "i_sp_in6_ohr", "i_sp_in7_ohr"};
    String[] b_sw_in_invert_values = {"b_sw_in1_invert", "b_sw_in2_invert", "b_sw_in3_invert", "b_sw_in4_invert", "b_sw_in5_invert", "b_sw_in6_invert", "b_sw_in7_invert"};
    String s_id;
    /**
     * timer1 drives the status poll and timer2 the timeout; timer_start creates both anew for
     * every wait.
     */
    Timer timer1;
    Timer timer2;
    TimerTask mTimerTask1;
    TimerTask mTimerTask2;
    FrameLayout[] frame_in;

    /**
     * Receivers for the sent and delivered SMS broadcasts, registered in onCreate and released in
     * onStop.
     */
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();

    final Context context = this;

    final Activity act = this;

    /**
     * Working copies of each input's spinner position and switch state; a change made in the UI
     * lives only here until a confirming "OK" status writes it to the preferences.
     */
    int[] i_sost_spinner;
    Boolean[] b_sost_switch_invert;
    private static final String ISNULL = "Entered, not all data";

    /**
     * Index of the input whose button was pressed last; SMS_handler_in_sost reads it to know which
     * input an "OK" confirms.
     */
    int in_number;
    /**
     * Field used as the loop counter in onCreate; because it is a field that keeps changing, the
     * spinner listener there captures a local switch reference instead of indexing with it.
     */
    int i;
    /**
     * Status string last read from the preferences by SMS_handler_in_sost.
     */
    String messageContent;

    String[] in_is_t_values_bool = {"in1_is_t", "in2_is_t", "in3_is_t", "in4_is_t", "in5_is_t", "in6_is_t", "in7_is_t"};
    String[] in_is_a_values_bool = {"in1_is_a", "in2_is_a", "in3_is_a", "in4_is_a", "in5_is_a", "in6_is_a", "in7_is_a"};
    /**
     * Per-input flags loaded in onCreate; an input gets controls only when it is neither
     * thermometer nor analog and is marked used.
     */
    Boolean[] in_is_t; //Termometer
    Boolean[] in_is_a; //Analog
    Boolean[] in_is_used;

    /**
     * The single progress dialog; null means none is showing, which lets setDialog skip showing a
     * second one.
     */
    private AlertDialog alertDialog_mess = null;
    /**
     * Result text of the last HTTP request, written on the request thread and shown in toasts and
     * in the SMS prompt of smsNotif.
     */
    String proverka = "";
    TimerTask mTimerTask_prog;
    Timer timer_prog;
    int i_rel, i_tempr, t_avto;
    /**
     * Count of failed HTTP attempts in the current retry chain; noConnect compares it with
     * R.string.timesToConnect, and it returns to 0 on any HTTP response or when the chain gives
     * up.
     */
    int connectNum = 0;
    Boolean needRecreate=false;
    /**
     * Shows a non-cancelable progress dialog and starts timer_prog, which once per second rewrites
     * its text on the UI thread with the message, the wait limit and the seconds passed since
     * time_current; if showing throws, alertDialog_mess stays null.
     */
    public void setDialog(String mess) {
        time_current = System.currentTimeMillis();
        View addItemView = LayoutInflater.from(context).inflate(R.layout.progress, null);
        AlertDialog.Builder alertBuilderItems = new AlertDialog.Builder(context);
        alertBuilderItems.setView(addItemView);
        alertBuilderItems.setCancelable(false);

        TextView T_mess = (TextView) addItemView.findViewById(R.id.loading_msg);
        timer_prog = new Timer();
        class MyTimerTask_progress extends TimerTask {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Long tsLong = Long.valueOf(System.currentTimeMillis()) - time_current;
                        tsLong = tsLong / 1000;
                        String ts = String.valueOf(tsLong);
                        // Pads one-digit seconds: 7 becomes "07", while 125 stays "125".
                        if(ts.length()==1)ts="0"+ts;
                        T_mess.setText(mess + "\nВремя ожидания до " + i_time_wait + " мин.\nПрошло: " + ts + " сек.");
                    }
                });
            }
        }
        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog, 0, 1000);

        if (alertDialog_mess == null) {
            try {
                alertDialog_mess = alertBuilderItems.show();
            } catch (Exception e) {
                alertDialog_mess = null;
            }
        }
    }

    /**
     * Скрываем диалоговое окно
     */
    public void hideDialog() {
        // timer_prog is created only in setDialog, so this must follow a setDialog call; the
        // dialog reference is reset so the next setDialog can show a new one.
        timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }

    /**
     * Encodes spinner position and switch as the code the device receives: position 0 gives "9"
     * whatever the switch; position 1 gives "1" with the switch on and "0" with it off; position 2
     * gives "3" on and "2" off; any other position gives "0". SMS_handler_in_sost decodes the same
     * digits back, e.g. position 2 with the switch on yields "3".
     */
    protected String inSost(int i_sp, Boolean b_sw){//Возвращает значение состояния входов
        String s = "";
        if(i_sp==0){
            s="9";
        }
        else{
            if(b_sw && i_sp==1){
                s="1";
            }
            else if(b_sw && i_sp==2){
                s="3";
            }
            else if(!b_sw && i_sp==1){
                s="0";
            }
            else if(!b_sw && i_sp==2){
                s="2";
            }
            else s="0";
        }
        return s;
    }

    /**
     * Chooses the channel from three preference flags. With Ethernet monitoring on, it first posts
     * over HTTP, and success writes "OK" with the current time to the status keys, which the poll
     * then takes as confirmation. On failure, or with monitoring off, SMS is used only when
     * sms_enable_eth is set: through the prompt of smsNotif when sms_notific_eth is set, otherwise
     * sent directly.
     */
    protected void sms_in_sost(int numIn, String message) {
        boolean b_enable_monitoring_eth = mSettings.getBoolean("enable_monitoring_eth", false);
        boolean b_sms_enable_eth = mSettings.getBoolean("sms_enable_eth", true);
        boolean b_sms_notific_eth = mSettings.getBoolean("sms_notific_eth", false);
        if (b_enable_monitoring_eth) {
            // The callback runs on the request thread, so every toast and preference step inside
            // is moved to the UI thread.
            sendPostRequest(numIn, message, isOK -> {
                if (isOK) {
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString("SMS_from_rele_sost_in", "OK");
                        editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                        editor.apply();
                    });
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                        if (b_sms_notific_eth) {
                            if (b_sms_enable_eth) smsNotif(numIn, message);
                        } else {
                            if (b_sms_enable_eth) smsInSost(numIn, message);
                            else{
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("SMS_from_rele_sost_in","no eth conn");
                                editor.putLong("date_time_sms_sost_in",System.currentTimeMillis());
                                editor.apply();
                            }
                        }
                    });
                }
            });
        } else {
            if (b_sms_notific_eth) {
                if (b_sms_enable_eth) smsNotif(numIn, message);
            } else {
                if (b_sms_enable_eth) smsInSost(numIn, message);
            }
        }
    }

    /**
     * Asks whether to fall back to SMS. Channels 1 to 7 are inputs and send "Cin" with the state;
     * 8 is the value sms_chek_in passes to request the full configuration instead. The error
     * prefix is added unless sp_monitoring_type is 1.
     */
    protected void smsNotif(int my_chanal, String message) {

        View addItemView = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean, null);
        TextView t = (TextView) addItemView.findViewById(R.id.tv_really);
        String alert="";
        if (mSettings.getInt("sp_monitoring_type", 0) != 1) alert="Ошибка соединения: ";

        t.setText(alert+proverka+"\nОтправить СМС? \n");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(addItemView);
        dialogBuilder.setCancelable(false)
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (my_chanal < 8 ) {
                            smsInSost(my_chanal, message);
                        } else {
                            smsChekIn();
                        }
                    }
                })
                .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining writes "no eth conn" with a fresh time so the poll ends the
                        // progress dialog without a result.
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString("SMS_from_rele_sost_in","no eth conn");
                        editor.putLong("date_time_sms_sost_in",System.currentTimeMillis());
                        editor.apply();
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts one form field to /p01 at the address, port and Basic credentials stored under the
     * "_ip1" keys, on a new thread. The field name is "a" followed by the input number plus 3, so
     * input 3 with code "3" sends "a6=3&". Any HTTP response completes the callback, true only for
     * status 200; every exception sets proverka and hands over to noConnect for a retry.
     */
    protected void sendPostRequest(int numIn, String message, device_main.Callback callback) {
        String deviceIP = mSettings.getString("device_ip1", "192.168.0.200");
        String devicePort = mSettings.getString("device_port_ip1", "80");
        String deviceLogin = mSettings.getString("device_login_ip1", "admin");
        String devicePass = mSettings.getString("device_pass_ip1", "1234");
        String authString = deviceLogin + ":" + devicePass;
        // NO_WRAP keeps the encoded credentials on one line, as a header value requires.
        String base64AuthString = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
        String requestString = "Basic " + base64AuthString;
        String COMMAND_URL = "http://" + deviceIP + ":" + devicePort + "/p01";

        new Thread(() -> {
            String data = "a" + String.valueOf(numIn + 3) + "=" + message + "&";
            HttpURLConnection connection = null;
            try {
                URL url = new URL(COMMAND_URL);
                // Создание соединения
                connection = (HttpURLConnection) url.openConnection();

                // Определение типа запроса
                connection.setRequestMethod("POST");
                // Определение заголовка аунтификации
                connection.setRequestProperty("Authorization", requestString);
                // Позволяет получить поток вывода соединения
                connection.setDoOutput(true);
                // Включим поддержку приёма данных по соединению
                connection.setDoInput(true);
                // Определение таймаута соединения
                connection.setConnectTimeout(5 * 1000);
                // Определение таймаута выполения операции
                connection.setReadTimeout(10 * 1000);
                // Укажем длину передаваемых данных
                connection.setRequestProperty("Content-Length", "" + Integer.toString(data.getBytes().length));
                // Создаём поток вывода и записываем в него данные
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                connection.connect();

                int responceCode = connection.getResponseCode();
                boolean isOK = false;
                if (responceCode == 200) {
                    isOK = true;
                    proverka = "Выполнено";
                } else {
                    proverka = "Код ответа " + responceCode;
                }
                // A response of any status ends the retry chain, so the counter starts again from
                // 0 for the next request.
                connectNum = 0;
                os.close();
                callback.onComplete(isOK);

            } catch (SocketTimeoutException e) {
                proverka = "Соединение установлено, данные не получены";
                noConnect(numIn, message, callback);
            } catch (ConnectException e) {
                proverka = "IP доступен, не открыт порт";
                noConnect(numIn, message, callback);
            } catch (MalformedURLException e) {
                proverka = "Нет связи 3";
                noConnect(numIn, message, callback);
            } catch (IOException e) {
                // Any text left in proverka by an earlier request is replaced.
                proverka = "IP недоступен";
                noConnect(numIn, message, callback);
            } catch (Exception e) {
                proverka = e.toString();
                noConnect(numIn, message, callback);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }).start();
    }


    private void showSendResult(String message1, String message2) {
        Toast.makeText(context, message1 + "\n" + message2, Toast.LENGTH_LONG).show();
    }

    /**
     * Retries after a failed attempt. With R.string.timesToConnect set to 3, failures at counter
     * 0, 1 and 2 raise it and retry after R.string.threadSleeplTime milliseconds, and the fourth
     * failure, at 3, reports false and resets it, so four attempts are made in all. The sleep runs
     * on its own thread, and the retry starts yet another one through sendPostRequest.
     */
    private void noConnect(int numIn, String message, device_main.Callback callback) {
        int num = Integer.parseInt(getString(R.string.timesToConnect));
        if (connectNum == num) {
            callback.onComplete(false);
            connectNum = 0;
        } else {
            connectNum++;
            new Thread(() -> {
                try {
                    Thread.sleep(Integer.parseInt(getString(R.string.threadSleeplTime)));
                } catch (Exception e) {
                }
                sendPostRequest(numIn, message, callback);
            }).start();
        }
    }

    /**
     * Reads the status left in the preferences and returns true when the wait is over. A status
     * older than 60 seconds is discarded and cleared, so a result from an earlier request cannot
     * end a new wait. "OK" commits the working settings of in_number; "no eth conn" ends the wait
     * without a result; a string of five or more characters is read as per-input codes; anything
     * else, including empty, returns false and the poll keeps waiting.
     */
    public boolean SMS_handler_in_sost() {
        SharedPreferences.Editor ed = mSettings.edit();
        Long ts = mSettings.getLong("date_time_sms_sost_in", 0);
        ts = (System.currentTimeMillis() - ts) / 1000;
        if (ts > 60) {
            messageContent = "";
            ed.putString("SMS_from_rele_sost_in", "");
            ed.apply();
        } else {
            messageContent = mSettings.getString("SMS_from_rele_sost_in", "");
        }
        //Проверяем на подтверждение выполнения
        if (messageContent.equals("OK")) {
            // Only here are the chosen spinner and switch values of the confirmed input saved;
            // before this they lived only in the working arrays.
            ed.putInt(i_sp_in_ohr_values[in_number], i_sost_spinner[in_number]);
            ed.putBoolean(b_sw_in_invert_values[in_number], b_sost_switch_invert[in_number]);
            ed.apply();
            text_in_save.setTextColor(Color.GREEN);
            text_in_save.setText(mSettings.getString(text_values[in_number], text[in_number].getText().toString()) + " сконфигурирован");
            // Clearing the status after handling keeps the next poll tick from acting on it again.
            ed.putString("SMS_from_rele_sost_in", "");
            ed.apply();
            return true;
        }
        if (messageContent.equals("no eth conn")) {
            ed.putString("SMS_from_rele_sost_in", "");
            ed.apply();
            return true;
        }
        //Проверяем на сообщение с конфигурацией входов
        if (messageContent.length() >= 5) {
            // Character i applies to input i+1, decoded as the reverse of inSost. Example: "90231"
            // gives input 1 off, input 2 position 1 with switch off, input 3 position 2 off, input
            // 4 position 2 on and input 5 position 1 on. An unknown character leaves that input's
            // working values as they were, but they are still saved and shown.
            for (int i = 0; i < messageContent.length(); i++) {
                char c = messageContent.charAt(i);
                if (c == '1') {
                    i_sost_spinner[i] = 1;
                    b_sost_switch_invert[i] = true;
                } else if (c == '0') {
                    i_sost_spinner[i] = 1;
                    b_sost_switch_invert[i] = false;
                } else if (c == '2') {
                    i_sost_spinner[i] = 2;
                    b_sost_switch_invert[i] = false;
                } else if (c == '3') {
                    i_sost_spinner[i] = 2;
                    b_sost_switch_invert[i] = true;
                } else if (c == '9') {
                    i_sost_spinner[i] = 0;
                    b_sost_switch_invert[i] = false;
                }
                ed.putInt(i_sp_in_ohr_values[i], i_sost_spinner[i]);
                ed.putBoolean(b_sw_in_invert_values[i], b_sost_switch_invert[i]);
                ed.apply();
                spinner_ohr[i].setSelection(i_sost_spinner[i]);
                switch_invert[i].setChecked(b_sost_switch_invert[i]);
            }
            text_in_save.setTextColor(Color.GREEN);
            text_in_save.setText("Конфигурация входов проверена и отображена выше");
            ed.putString("SMS_from_rele_sost_in", "");
            ed.apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends "Cin" followed by the input number, "=" and the state to the number stored under
     * phone_rele, e.g. "Cin3=3" for input 3 at code "3", with the sent and delivery intents of
     * SmsManagerSingleton; any exception is reported as a missing SMS permission.
     */
    public void smsInSost(int n, String state) {
        String smsNumber = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsManagerSingleton = SmsManagerSingleton.getInstance(context);
        SmsManager smsManager = smsManagerSingleton.getSmsManager();
        PendingIntent sentPI = smsManagerSingleton.sentPI;
        PendingIntent delivertPI = smsManagerSingleton.delivertPI;

        String SMSText = "";

        try {
            SMSText = "Cin" + n + "=" + state;
            smsManager.sendTextMessage(smsNumber, null, SMSText, sentPI, delivertPI);
            Toast.makeText(this, "SMS: " + SMSText, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Same channel choice as sms_in_sost, but for the request of all input settings: it posts
     * through device_main.sendPostRequest with both numbers 0 and, for SMS, uses smsChekIn or the
     * prompt with channel 8. On HTTP success it writes "no eth conn" so the poll closes the
     * dialog, and reloads the controls from the preferences with renew.
     */
    private void sms_chek_in() {
        boolean b_enable_monitoring_eth = mSettings.getBoolean("enable_monitoring_eth", false);
        boolean b_sms_enable_eth = mSettings.getBoolean("sms_enable_eth", true);
        boolean b_sms_notific_eth = mSettings.getBoolean("sms_notific_eth", false);

        if (b_enable_monitoring_eth) {
            device_main device = new device_main();
            device.sendPostRequest(act, 0, 0, mSettings, isOK -> {
                if (isOK) {
                    runOnUiThread(() -> {
                        Toast.makeText(context, "Выполнено", Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString("SMS_from_rele_sost_in", "no eth conn");
                        editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                        editor.apply();
                        renew();
                    });
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(context, device.proverka, Toast.LENGTH_LONG).show();
                        if (b_sms_notific_eth) {
                            if (b_sms_enable_eth) smsNotif(8, "9");
                        } else {
                            if (b_sms_enable_eth) smsChekIn();
                        }
                    });
                }
            });
        } else {
            if (b_sms_notific_eth) {
                if (b_sms_enable_eth) smsNotif(8, "9");
            } else {
                if (b_sms_enable_eth) smsChekIn();
            }
        }
    }

    /**
     * Sets the spinner and switch of each of the first i_in inputs from the saved preferences,
     * defaulting to position 0 and switch off.
     */
    private void renew() {
        for(int i=0;i<i_in;i++){
            spinner_ohr[i].setSelection(mSettings.getInt(i_sp_in_ohr_values[i], 0));
            switch_invert[i].setChecked(mSettings.getBoolean(b_sw_in_invert_values[i], false));
        }
    }


    /**
     * Sends the fixed query "Cin?" to the phone_rele number, with the same intents and error
     * handling as smsInSost.
     */
    private void smsChekIn() {

        String smsNumber = mSettings.getString("phone_rele", "+7");

        SmsManagerSingleton smsManagerSingleton = SmsManagerSingleton.getInstance(context);

        SmsManager smsManager = smsManagerSingleton.getSmsManager();
        PendingIntent sentPI = smsManagerSingleton.sentPI;
        PendingIntent delivertPI = smsManagerSingleton.delivertPI;

        String SMSText = "";
        try {
            SMSText = "Cin?";
            smsManager.sendTextMessage(smsNumber, null, SMSText, sentPI, delivertPI);
            Toast.makeText(this, "SMS: " + SMSText, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Keeps the working invert flag of one input in step with its switch and sets the label to
     * match; nothing is saved until a confirmation arrives.
     */
    public void rele_switches(Boolean b, int position) {
        b_sost_switch_invert[position] = b;
        if (b_sost_switch_invert[position]) {
            switch_invert[position].setText("Нормально-разомкнутый");
        } else {
            switch_invert[position].setText("Нормально-замкнутый");
        }
    }

    /**
     * Each of the seven input buttons stores its index in in_number, copies the current spinner
     * position into the working array, sends the code from inSost for input in_number+1 and opens
     * the wait named after the input's saved title or, lacking one, its label text. The cases
     * differ only in the index; the last button asks for all settings instead.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.but_in1_new:
                    in_number=0;
                    i_sost_spinner[in_number] = spinner_ohr[in_number].getSelectedItemPosition();
                    sms_in_sost(in_number+1, inSost(i_sost_spinner[in_number], b_sost_switch_invert[in_number]));
                    prog_bar(mSettings.getString(text_values[in_number], text[in_number].getText().toString()));
                    break;
                case R.id.but_in2_new:
                    in_number=1;
                    i_sost_spinner[in_number] = spinner_ohr[in_number].getSelectedItemPosition();
                    sms_in_sost(in_number+1, inSost(i_sost_spinner[in_number], b_sost_switch_invert[in_number]));
                    prog_bar(mSettings.getString(text_values[in_number], text[in_number].getText().toString()));
                    break;
                case R.id.but_in3_new:
                    in_number=2;
                    i_sost_spinner[in_number] = spinner_ohr[in_number].getSelectedItemPosition();
                    sms_in_sost(in_number+1, inSost(i_sost_spinner[in_number], b_sost_switch_invert[in_number]));
                    prog_bar(mSettings.getString(text_values[in_number], text[in_number].getText().toString()));
                    break;
                case R.id.but_in4_new:
                    in_number=3;
                    i_sost_spinner[in_number] = spinner_ohr[in_number].getSelectedItemPosition();
                    sms_in_sost(in_number+1, inSost(i_sost_spinner[in_number], b_sost_switch_invert[in_number]));
                    prog_bar(mSettings.getString(text_values[in_number], text[in_number].getText().toString()));
                    break;
                case R.id.but_in5_new:
                    in_number=4;
                    i_sost_spinner[in_number] = spinner_ohr[in_number].getSelectedItemPosition();
                    sms_in_sost(in_number+1, inSost(i_sost_spinner[in_number], b_sost_switch_invert[in_number]));
                    prog_bar(mSettings.getString(text_values[in_number], text[in_number].getText().toString()));
                    break;
                case R.id.but_in6_new:
                    in_number=5;
                    i_sost_spinner[in_number] = spinner_ohr[in_number].getSelectedItemPosition();
                    sms_in_sost(in_number+1, inSost(i_sost_spinner[in_number], b_sost_switch_invert[in_number]));
                    prog_bar(mSettings.getString(text_values[in_number], text[in_number].getText().toString()));
                    break;
                case R.id.but_in7_new:
                    in_number=6;
                    i_sost_spinner[in_number] = spinner_ohr[in_number].getSelectedItemPosition();
                    sms_in_sost(in_number+1, inSost(i_sost_spinner[in_number], b_sost_switch_invert[in_number]));
                    prog_bar(mSettings.getString(text_values[in_number], text[in_number].getText().toString()));
                    break;
                case R.id.button_all_in_new:
                    sms_chek_in();
                    // "zapr" is the name prog_bar treats as the query and not as an input title.
                    prog_bar("zapr");
                    break;
            }
        }
    };

    /**
     * Routes each of the seven switches to rele_switches with its input index 0 to 6.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch1_in_new:
                    rele_switches(isChecked, 0);
                    break;
                case R.id.switch2_in_new:
                    rele_switches(isChecked, 1);
                    break;
                case R.id.switch3_in_new:
                    rele_switches(isChecked, 2);
                    break;
                case R.id.switch4_in_new:
                    rele_switches(isChecked, 3);
                    break;
                case R.id.switch5_in_new:
                    rele_switches(isChecked, 4);
                    break;
                case R.id.switch6_in_new:
                    rele_switches(isChecked, 5);
                    break;
                case R.id.switch7_in_new:
                    rele_switches(isChecked, 6);
                    break;
            }
        }
    };

    /**
     * Builds the waiting message, naming the input being configured, or a query message when the
     * name is exactly "zapr", and starts the dialog and timers.
     */
    protected void prog_bar(String name) {
        String mess = "Выполняется конфигурирование " + name + "...";
        if(name.equals("zapr"))mess = "Выполняется запрос конфигурации входов";
        timer_start(mess);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView for the layout to use
        // it.
        mIdtheme = getSharedPreferences(MY_THEME, MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_settings_new);

        //Возвращение на предыдущее активити
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("Настройка входов");

        // Both receivers registered here are released in onStop.
        registerReceiver(sendSms, new IntentFilter(SENT), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), Context.RECEIVER_EXPORTED);

        Intent intent = getIntent();
        Bundle arguments = intent.getExtras();
        // The "id" extra must be present: it picks the preferences file "mysettings" plus the id
        // and is passed back when leaving this screen.
        s_id = arguments.get("id").toString();
        mSettings = getSharedPreferences("mysettings" + s_id, Context.MODE_PRIVATE);

        //Время ожидания прихода смс
        i_time_wait = mSettings.getInt("i_time_wait", 0);
        // Stored choice to wait minutes: 0, 1 and 2 become 1, 2 and 3; 3 becomes 5; any other
        // value gets 6 added, so 4 becomes 10.
        if (i_time_wait >= 0 && i_time_wait < 3) i_time_wait += 1;
        else if (i_time_wait == 3) i_time_wait += 2;
        else i_time_wait += 6;

        text = new TextView[7];
        text[0] = findViewById(R.id.textView10_new);
        text[1] = findViewById(R.id.textView11_new);
        text[2] = findViewById(R.id.textView12_new);
        text[3] = findViewById(R.id.textView13_new);
        text[4] = findViewById(R.id.textView14_new);
        text[5] = findViewById(R.id.textView15_new);
        text[6] = findViewById(R.id.textView16_new);

        spinner_ohr = new Spinner[7];
        spinner_ohr[0] = findViewById(R.id.spinner1_in_new);
        spinner_ohr[1] = findViewById(R.id.spinner2_in_new);
        spinner_ohr[2] = findViewById(R.id.spinner3_in_new);
        spinner_ohr[3] = findViewById(R.id.spinner4_in_new);
        spinner_ohr[4] = findViewById(R.id.spinner5_in_new);
        spinner_ohr[5] = findViewById(R.id.spinner6_in_new);
        spinner_ohr[6] = findViewById(R.id.spinner7_in_new);

        switch_invert = new Switch[7];
        switch_invert[0] = findViewById(R.id.switch1_in_new);
        switch_invert[1] = findViewById(R.id.switch2_in_new);
        switch_invert[2] = findViewById(R.id.switch3_in_new);
        switch_invert[3] = findViewById(R.id.switch4_in_new);
        switch_invert[4] = findViewById(R.id.switch5_in_new);
        switch_invert[5] = findViewById(R.id.switch6_in_new);
        switch_invert[6] = findViewById(R.id.switch7_in_new);

        frame_in = new FrameLayout[7];
        frame_in[0] = findViewById(R.id.frame1_in_new);
        frame_in[1] = findViewById(R.id.frame2_in_new);
        frame_in[2] = findViewById(R.id.frame3_in_new);
        frame_in[3] = findViewById(R.id.frame4_in_new);
        frame_in[4] = findViewById(R.id.frame5_in_new);
        frame_in[5] = findViewById(R.id.frame6_in_new);
        frame_in[6] = findViewById(R.id.frame7_in_new);

        zadat_sost = new Button[7];
        zadat_sost[0] = findViewById(R.id.but_in1_new);
        zadat_sost[1] = findViewById(R.id.but_in2_new);
        zadat_sost[2] = findViewById(R.id.but_in3_new);
        zadat_sost[3] = findViewById(R.id.but_in4_new);
        zadat_sost[4] = findViewById(R.id.but_in5_new);
        zadat_sost[5] = findViewById(R.id.but_in6_new);
        zadat_sost[6] = findViewById(R.id.but_in7_new);

        zapr_all = findViewById(R.id.button_all_in_new);
        text_in_save = findViewById(R.id.text_in_save_new);

        i_in = mSettings.getInt("sp_in", 0);

        //region Восстанавливаем состояние спинеров и переключателей
        i_sost_spinner = new int[7];
        b_sost_switch_invert = new Boolean[7];
        // Working arrays start from the saved values, so an unchanged input re-sends what was
        // stored.
        for (i = 0; i < 7; i++) {
            i_sost_spinner[i] = mSettings.getInt(i_sp_in_ohr_values[i], 0);
            b_sost_switch_invert[i] = mSettings.getBoolean(b_sw_in_invert_values[i], false);
        }
        //endregion


        in_is_t = new Boolean[7];
        in_is_a = new Boolean[7];
        in_is_used = new Boolean[7];
        for (int j = 0; j < 7; j++) {
            in_is_t[j] = mSettings.getBoolean(in_is_t_values_bool[j], false);
            in_is_a[j] = mSettings.getBoolean(in_is_a_values_bool[j], false);
            in_is_used[j] = mSettings.getBoolean("in" + String.valueOf(j + 1) + "_use", false);

        }

        // Controls are shown only within the first i_in inputs and only for a used input that is
        // neither analog nor thermometer; other views keep the visibility set by the layout.
        if (i_in > 0) {
            zapr_all.setVisibility(View.VISIBLE);
            zapr_all.setOnClickListener(clickListener);
            for (i = 0; i < i_in; i++) {
                if (!(in_is_a[i]) && !(in_is_t[i]) && (in_is_used[i])) {
                    frame_in[i].setVisibility(View.VISIBLE);
                    text[i].setVisibility(View.VISIBLE);
                    spinner_ohr[i].setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sp_ohr);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ohr[i].setAdapter(adapter);
                    spinner_ohr[i].setSelection(i_sost_spinner[i]);
                    // The loop counter is a field that keeps changing, so the listener holds its
                    // own switch reference.
                    Switch local_sw = switch_invert[i];
                    spinner_ohr[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                            // Position 0 hides the switch, since inSost sends "9" for it whatever
                            // the switch says.
                            if (selectedItemPosition == 0) {
                                local_sw.setVisibility(View.INVISIBLE);
                            } else {
                                local_sw.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    switch_invert[i].setChecked(b_sost_switch_invert[i]);
                    if (b_sost_switch_invert[i]) switch_invert[i].setText("Нормально-разомкнутый");
                    else switch_invert[i].setText("Нормально-замкнутый");
                    switch_invert[i].setOnCheckedChangeListener(checkListener);
                    // Title comes from the saved name, falling back to the layout text.
                    text[i].setText(mSettings.getString(text_values[i], text[i].getText().toString()));
                    zadat_sost[i].setVisibility(View.VISIBLE);
                    zadat_sost[i].setOnClickListener(clickListener);
                }
            }
        } else {
            text[0].setVisibility(View.VISIBLE);
            text[0].setText("В Вашем устройстве входы не используются");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_menu, menu);
        // This screen hides the settings items and group1 of the shared menu, leaving the other
        // items visible.
        menu.findItem(R.id.menu_settings_dop).setVisible(false);
        menu.findItem(R.id.menu_settings_scen).setVisible(false);
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_settings_call).setVisible(false);
        menu.setGroupVisible(R.id.group1, false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_instr:
                Intent intent = new Intent(this, instr_tp.class).putExtra("id", s_id);
                startActivity(intent);
                break;
            // The up button returns to device_main for the same id and closes this screen, as
            // onMyBackPressed does.
            case android.R.id.home:
                Intent i = new Intent(this, device_main.class);
                i.putExtra("id", s_id);
                startActivity(i);
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onMyBackPressed() {
        Intent i = new Intent(this, device_main.class);
        i.putExtra("id", s_id);
        startActivity(i);
        finish();
    }

    @Override
    protected void onStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // empty catch lets onStop continue.
        try{
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        }
        catch (Exception e){

        }
        super.onStop();
        // Finishing on every stop means returning here always goes through onCreate again, which
        // registers the receivers anew.
        finish();
    }


    /**
     * Opens the dialog, then starts timer1 at once with a one-second period to poll the status and
     * timer2 as a single timeout after i_time_wait minutes; 2 minutes give 120000 milliseconds.
     * Whichever fires its end first cancels both.
     */
    public void timer_start(String mes) {
        setDialog(mes);
        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();
        timer1.schedule(mTimerTask1, 0, 1000);
        timer2.schedule(mTimerTask2, i_time_wait * 1000 * 60);
    }

    /**
     * Runs once at the timeout: stops polling, closes the dialog and shows the error in red.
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

    /**
     * Poll tick; runs the handler on the UI thread because it touches views, and when the wait is
     * over closes the dialog and cancels both timers.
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
}
