/*
 * Lets the user write, read back and clear ten phone number slots on a remote device. When
 * monitoring is on, each command goes over HTTP to the device's address; otherwise, or when HTTP
 * fails, it is sent as an SMS command. Each button calls phone_save, phone_chek or phone_del,
 * which set current_num, issue the command and start timers that show an elapsed-time dialog and
 * poll SharedPreferences once a second. A reply is a text under "SMS_from_rele_Num" with a
 * timestamp in "date_time_sms_Num"; SMS_handler_Num interprets it and ends the wait, or a second
 * timer ends it after i_time_wait minutes. A full read over HTTP parses the device's
 * comma-separated memory dump into per-slot and schedule preferences.
 */
package ru.gardevik.gardevik_v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class phone_numbers extends AppCompatActivityWithBack {

    /**
     * Alias of the activity used as the Context for dialogs, inflaters and toasts, including
     * inside listeners and lambdas where this would name the inner object.
     */
    final Context context = this;
    /**
     * The progress dialog currently on screen, or null; setDialog shows a new one only while this
     * is null and hideDialog resets it, so at most one is tracked at a time.
     */
    private AlertDialog alertDialog_mess = null;
    /**
     * Device id from the launching intent; it selects the per-device preferences file "mysettings"
     * + id.
     */
    String s_id;
    private SharedPreferences mSettings;
    /**
     * Slot index 0-9 of the operation being waited on; SMS_handler_Num uses it to pick the field,
     * label and preference key that receive the reply, so it must be set before timer_start.
     */
    int current_num;
    /**
     * Reply timeout in minutes, derived in onCreate from the stored "i_time_wait" setting and used
     * both for the timeout timer and the dialog text.
     */
    int  i_time_wait;
    /**
     * Start time in milliseconds of the current wait, set by setDialog and read each second to
     * compute the elapsed seconds shown.
     */
    Long time_current;
    /**
     * timer_prog refreshes the dialog text, timer1 polls for a reply each second and timer2 fires
     * once at the timeout; a cancelled java.util.Timer cannot be reused, so each wait creates new
     * ones.
     */
    Timer timer_prog, timer1, timer2;
    TimerTask mTimerTask_prog, mTimerTask1, mTimerTask2;
    /**
     * Intent actions for the send and delivery receivers registered in onCreate and onRestart.
     */
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    private static final String ISNULL = "Entered, not all data";
    // Константа, содержит название настроечного файла.
    public static final String MY_THEME = "my_theme";
    /**
     * Theme preferences read in onCreate; key "THEME" holds a style resource id.
     */
    private SharedPreferences mIdtheme;
    int theme;

    /**
     * Broadcast receivers registered for the SENT and DELIVERED actions, kept as fields so onStop
     * can unregister the same instances.
     */
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();

    // расписание по часам 00-23
    String[] rasp_val = {
            "Hh00", "Hh01", "Hh02", "Hh03", "Hh04", "Hh05", "Hh06", "Hh07", "Hh08", "Hh09",
            "Hh10", "Hh11", "Hh12", "Hh13", "Hh14", "Hh15", "Hh16", "Hh17", "Hh18", "Hh19",
            "Hh20", "Hh21", "Hh22", "Hh23"};

    // расписание по событиям 00-24
    String[] event_val = {
            "Ev00", "Ev01", "Ev02", "Ev03", "Ev04", "Ev05", "Ev06", "Ev07", "Ev08", "Ev09",
            "Ev10", "Ev11", "Ev12", "Ev13", "Ev14", "Ev15", "Ev16", "Ev17", "Ev18", "Ev19",
            "Ev20", "Ev21", "Ev22", "Ev23", "Ev24"};
    // Команды SMS для устройства
    String [] sms_nastr = {
            "Num1 ", "Num2 ", "Num3 ", "Num4 ", "Num5 ", "Num6 ", "Num7 ", "Num8 ", "Num9 ", "NumA ",
            "Num1?", "Num2?", "Num3?", "Num4?", "Num5?", "Num6?", "Num7?", "Num8?", "Num9?", "NumA?",
            "Num1 del", "Num2 del", "Num3 del", "Num4 del", "Num5 del", "Num6 del", "Num7 del", "Num8 del", "Num9 del", "NumA del"};
    /*0-9 - конманды по записи, 10-19 - по проверке, 20-29 - по обнулению*/
    String [] text_num;
    /**
     * Cleaned numbers per slot, filled by phone_save; the save SMS and the HTTP save body read
     * from here, so a slot must pass phone_save before its number is sent.
     */
    String [] s_phone_number;
    String messageContent;
    /**
     * Label views per slot; their text is copied into text_num at startup for use in status
     * messages.
     */
    TextView[] text_phone_numbers;
    /**
     * Shared status line under the list: green for success, red for errors and timeouts.
     */
    TextView text_num_save;
    /**
     * Editable number field per slot, its index matching phone_values and sms_nastr.
     */
    EditText[] phone_number;
    Button[] b_save_phone;
    Button[] b_chek_phone;
    Button[] b_del_phone;
    /**
     * Preference keys for the ten slots, starting with adminphone at index 0; getPhones writes
     * numbers read from the device under the same keys.
     */
    String[] phone_values = {
            "adminphone",
            "phone2",
            "phone3",
            "phone4",
            "phone5",
            "phone6",
            "phone7",
            "phone8",
            "phone9",
            "phone10"};

    /**
     * Loop counter that onCreate uses as a field.
     */
    int i;
    /**
     * Text of the running action, passed to setDialog as the first line of the progress message.
     */
    String st_deistv;
    Boolean flag_sms;
    String phone;
    Boolean b_avto_zap_start;
    CheckBox avto_zap_start;

    /**
     * Last network status text, set on the worker threads and shown in toasts and the SMS prompt
     * on the UI thread after the callback runs.
     */
    String proverka = "";
    /**
     * Retry counters for the POST and GET paths; each is reset to 0 after a 200 response or after
     * the final failed attempt.
     */
    int connectNum = 0;
    int connectNumGet = 0;

    /**
     * Starts a wait: shows the progress dialog, then polls for a reply every 1000 ms from now on
     * and schedules one timeout after i_time_wait minutes, e.g. 5 minutes gives a delay of 300000
     * ms. The first success or the timeout cancels the other timer.
     */
    public void timer_start(String deistv) {
        setDialog(deistv);
        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();
        timer1.schedule(mTimerTask1, 0, 1000);  // наличие СМС каждую сек
        timer2.schedule(mTimerTask2, i_time_wait * 60000); // таймаут ожидания
    }

    /**
     * Poll task: Timer runs it on a background thread, so the check is posted to the UI thread,
     * where SMS_handler_Num may touch views. A true result closes the dialog and cancels both
     * timers, ending the wait.
     */
    class MyTimerTask1 extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(SMS_handler_Num() == true){
                        hideDialog();
                        timer2.cancel();
                        timer1.cancel();
                    }
                }
            });
        }
    }

    /**
     * Timeout task: stops polling, closes the dialog and shows a red retry message. A reply that
     * arrives later stays in preferences and may be read by the next wait if it is still under 60
     * seconds old.
     */
    class MyTimerTask2 extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timer1.cancel();
                    hideDialog();
                    text_num_save.setTextColor(Color.RED);
                    text_num_save.setText("Произошла ошибка, попробуйте еще раз");
                    timer2.cancel();
                }
            });
        }
    }

    /**
     * Records the start time, builds a non-cancelable dialog from the progress layout and starts
     * timer_prog, which rewrites the message every second with the action text, the timeout and
     * the elapsed seconds. If a dialog is already tracked, no new one is shown but the timer still
     * starts; if show() throws, the field stays null.
     */
    public void setDialog(String mess){

          /*Build a progress bar */
        time_current  = System.currentTimeMillis();
        View view = LayoutInflater.from(context).inflate(R.layout.progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        TextView T_mess=(TextView)view.findViewById(R.id.loading_msg);

        // A new timer on each call, since hideDialog cancels the previous one.
        timer_prog = new Timer();
        class MyTimerTask_progress extends java.util.TimerTask   {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed whole seconds since setDialog, e.g. 7450 ms gives 7, padded
                        // below to "07"; values from 10 up keep their digits as they are.
                        Long time_passed = (System.currentTimeMillis() - time_current) / 1000;
                        String s_time_passed = String.valueOf(time_passed);
                        if (s_time_passed.length() == 1) s_time_passed = "0" + s_time_passed;
                        T_mess.setText(mess + "\nВремя ожидания до " + i_time_wait + " мин." + "\nПрошло: " + s_time_passed + " сек.");
                    }
                });
            }
        }

        mTimerTask_prog = new MyTimerTask_progress();

        timer_prog.schedule(mTimerTask_prog, 0, 1000);
        if (alertDialog_mess == null) {
            try {
                  alertDialog_mess = builder.show();
            } catch (Exception e) {
                alertDialog_mess = null;
            }
        }
    }

    /**
     * Stops the elapsed-time updates and closes the dialog; clearing the field lets the next
     * setDialog show a new one. setDialog must have run first, since timer_prog is only created
     * there.
     */
    public void hideDialog() {
        timer_prog.cancel();
        if(alertDialog_mess != null){
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }
    /**
     * Reads the pending reply and applies it to the current slot, returning true when the wait
     * should end and false to keep polling. A reply older than 60 s is discarded, so a stale text
     * from an earlier action cannot complete this one. Every handled branch clears the stored
     * reply, so each reply is consumed once. Branch order matters: "Num saved" and "Del" match
     * anywhere in the text, "+7" and "eth all num" only at the start and "No num" only exactly.
     */
    public boolean SMS_handler_Num() {
        final SharedPreferences.Editor editor = mSettings.edit();
        // A missing timestamp defaults to 0, making delta huge, so the reply counts as stale; e.g.
        // a reply stored 45 s ago gives delta 45 and is read, one stored 61 s ago gives 61 and is
        // cleared.
        long date_time = mSettings.getLong("date_time_sms_Num", 0);
        long curr_time = System.currentTimeMillis();
        long delta_time = (curr_time - date_time) / 1000;
        if(delta_time > 60) {
            messageContent = "";
            editor.putString("SMS_from_rele_Num", "");
            editor.apply();
        }else messageContent = mSettings.getString("SMS_from_rele_Num", "");

        // Save confirmed: only now is the cleaned number stored under the slot's key.
        if (messageContent.contains("Num saved")){
            editor.putString(phone_values[current_num], s_phone_number[current_num]);
            editor.apply();
            text_num_save.setTextColor(Color.GREEN);
            text_num_save.setText(text_num[current_num] + " сохранен");
            editor.putString("SMS_from_rele_Num", "");
            editor.apply();
            return true;
        }else if (messageContent.contains("Del")){
            editor.putString(phone_values[current_num], "+7");
            editor.apply();
            phone_number[current_num].setText("+7");
            text_num_save.setTextColor(Color.RED);
            text_num_save.setText(text_num[current_num] + " удален");
            editor.putString("SMS_from_rele_Num", "");
            editor.apply();
            return true;
        } else if (messageContent.startsWith("+7")) {
                phone_number[current_num].setTextColor(Color.GREEN);
                phone_number[current_num].setText(messageContent);
                editor.putString(phone_values[current_num], messageContent);
                editor.apply();
                text_num_save.setTextColor(Color.GREEN);
                text_num_save.setText(text_num[current_num] + " проверка выполнена");
                editor.putString("SMS_from_rele_Num", "");
                editor.apply();
                return true;
            }else if (messageContent.startsWith("eth all num")){
                for (int i=0;i<10;i++) {
                    phone_number[i].setText(mSettings.getString(phone_values[i],""));
                }
                text_num_save.setTextColor(Color.GREEN);
                text_num_save.setText("Проверка всех номеров выполнена");
                editor.putString("SMS_from_rele_Num", "");
                editor.apply();
                return true;
            }else if (messageContent.equals("No num")){
                    phone_number[current_num].setTextColor(Color.GREEN);
                    phone_number[current_num].setText("Номер не задан");
                    text_num_save.setTextColor(Color.GREEN);
                    text_num_save.setText(text_num[current_num] + " проверка выполнена");
                    editor.putString("SMS_from_rele_Num", "");
                    editor.apply();
                    return true;
                }else if (messageContent.contains("no eth conn")) {
                        editor.putString("SMS_from_rele_Num", "");
                        editor.apply();
                        return true;
                     }else return false;

    }
    /**
     * Deletes a slot: with monitoring on, it posts an empty value for the slot first and turns to
     * SMS only if the HTTP request fails; otherwise it goes straight to SMS. On HTTP success it
     * stores "Del OK" with the current time, which SMS_handler_Num turns into a completed delete.
     */
    protected void sms_del(int number_){
        final int number_c = number_;
        final Boolean monitoring = mSettings.getBoolean("enable_monitoring_eth", false);
        final Boolean smsEnabled = mSettings.getBoolean("sms_enable_eth",true);
        final Boolean notifEnabled = mSettings.getBoolean("sms_notific_eth",false);

        if (monitoring == true) {
            sendPostRequest(number_, true, (boolean success) -> {
                if (success) { // Code to run if the connection was successful.
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString("SMS_from_rele_Num", "Del OK");
                        editor.putLong("date_time_sms_Num", System.currentTimeMillis());
                        editor.apply();
                    });
                } else { // Code to run if the connection was not successful.
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                        // Fallback choice: with prompts on, ask before sending, and send nothing
                        // if SMS is disabled, so the wait runs to its timeout. With prompts off,
                        // send at once, or record "no eth conn" when SMS is disabled so the wait
                        // ends at the next poll.
                        if(notifEnabled){
                            if(smsEnabled) smsNotif(number_c, 0);

                        }else{
                            if(smsEnabled) smsDel(number_c);
                            else {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("SMS_from_rele_Num","no eth conn");
                                editor.putLong("date_time_sms_Num", System.currentTimeMillis());
                                editor.apply();
                            }
                        }
                    });
                }
            });
        }else{
            // Without monitoring the same SMS choice applies, but nothing is recorded when SMS is
            // disabled, so the dialog stays until the timeout.
            if(notifEnabled){
                if(smsEnabled) smsNotif(number_c, 0);
            }else{
                if(smsEnabled) smsDel(number_c);
            }
        }
    }
    /**
     * Same flow as sms_del, applied to writing a number: the POST carries the cleaned number,
     * success records "Num saved", and the SMS fallback sends the save command.
     */
    protected void sms_save_phone(int number_){

        final Boolean monitoring = mSettings.getBoolean("enable_monitoring_eth", false);
        final Boolean smsEnabled = mSettings.getBoolean("sms_enable_eth",true);
        final Boolean notifEnabled = mSettings.getBoolean("sms_notific_eth",false);
        final int number_c = number_;
        if (monitoring) {
            sendPostRequest(number_, false, (boolean success) -> {
                if (success) { //Code to run if the connection was successful.
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString("SMS_from_rele_Num", "Num saved");
                        editor.putLong("date_time_sms_Num", System.currentTimeMillis());
                        editor.apply();
                    });
                    } else { //Code to run if the connection was not successful.
                        runOnUiThread(() -> {
                            Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                            if(notifEnabled){
                                if(smsEnabled) smsNotif(number_c, 1);

                            }else{
                                if(smsEnabled) smsSavePhone(number_c);
                                else {
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putString("SMS_from_rele_Num", "no eth conn");
                                    editor.putLong("date_time_sms_Num", System.currentTimeMillis());
                                    editor.apply();
                                }
                            }
                        });
                    }
                });

            } else {
                if (notifEnabled) {
                    if (smsEnabled) smsNotif(number_c, 1);

                } else {
                    if (smsEnabled) smsSavePhone(number_c);
                }
            }
    }


    //По типу разрешений на смс
    protected void smsNotif(int number_c, int del){
        // Asks whether to send the SMS after a failed HTTP attempt; del selects the command: 0
        // delete, 1 save, anything else check. Declining records "no eth conn" with the current
        // time so the waiting poll ends on its next tick.
        View view = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView tvRelly = (TextView) view.findViewById(R.id.tv_really);//Текстовое поле диалогового окна для уведомления

        final int type_monitoring = mSettings.getInt("sp_monitoring_type", 0);
        String strText = "";

        // Monitoring type 1 shows the status text without the connection-error prefix; any other
        // value, including the default 0, adds it.
        if (type_monitoring != 1) strText = "Ошибка соединения: ";
        tvRelly.setText(strText + proverka + "\nОтправить СМС? " + "\n");//Текстовое поле диалогового окна для уведомления


        builder.setView(view);
        builder
                .setCancelable(false)
                .setPositiveButton("Да",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                if (del == 0) smsDel(number_c);
                                else if (del == 1) smsSavePhone(number_c);
                                else smsChek(number_c);

                            }
                        })
                .setNegativeButton("Нет",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("SMS_from_rele_Num","no eth conn");
                                editor.putLong("date_time_sms_Num", System.currentTimeMillis());
                                editor.apply();
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialogReally = builder.create();
        alertDialogReally.show();
    }
    /**
     * Builds the form body for slot _N: e.g. slot 2 holding "+71234567891" gives
     * "m2=+71234567891&", and canc=true gives "m2=&", an empty value for that slot.
     */
    public String command(int _N, boolean canc){
        String str_fin = "";
        if(!canc)
            str_fin = "m" + _N + "=" + s_phone_number[_N] + "&";
        else str_fin = "m" + _N + "=" + "&";
        return str_fin;
    }
    /**
     * Posts the command for one slot to the device's /p24 path on a new thread and reports the
     * outcome through callback on that same thread, so callers must post any UI work. Connection
     * details come from the per-device preferences, with fixed defaults when unset. A non-200
     * answer fails at once; an exception goes to noConnect, which may retry.
     */
    protected void sendPostRequest(int number_, boolean canc_, device_main.Callback callback) {
        final String ip = mSettings.getString("device_ip1", "192.168.0.200");
        final String port = mSettings.getString("device_port_ip1", "80");
        final String login = mSettings.getString("device_login_ip1", "admin");
        final String pass = mSettings.getString("device_pass_ip1", "1234");
        final int number_m1 = number_;
        final boolean canc_m1 = canc_;
        // HTTP Basic credentials: Base64 of "login:pass" with NO_WRAP, since a line break would
        // corrupt the header value.
        String basicAuth = "Basic " + Base64.encodeToString((login + ":" + pass).getBytes(), Base64.NO_WRAP);

        String link =  "http://" + ip + ":" + port + "/p24";

        new Thread(()-> {
            boolean success = false;
            String data = command(number_m1, canc_m1);


            try {
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Authorization", basicAuth);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Length", "" + Integer.toString(data.getBytes().length));
                OutputStream os = conn.getOutputStream();

                os.write(data.getBytes("UTF-8"));




                conn.connect();

                // getResponseCode sends the written body and blocks up to the read timeout for the
                // status line.
                int responseCode=conn.getResponseCode();

                // Only 200 counts as success and resets the retry counter; other codes set the
                // status text and report failure without a retry.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    proverka ="Выполнено";
                    connectNum = 0;
                    success = true;
                } else {
                    proverka = "Код ответа " + responseCode;
                }
                os.close();
                callback.onComplete(success);
                return;
            } catch (SocketTimeoutException e) {
                proverka = "Соединение установлено, данные не получены";
                noConnect(number_m1,canc_m1,callback);
            } catch (ConnectException  e){
                proverka = "IP доступен, не открыт порт";
                noConnect(number_m1,canc_m1,callback);
            }catch(MalformedURLException e) {
                proverka = "Нет связи 3";
                noConnect(number_m1,canc_m1,callback);
            }catch (IOException io) {
                proverka = "IP недоступен";
                noConnect(number_m1,canc_m1,callback);
            } catch (Exception e1) {
                proverka =  e1.toString();
                noConnect(number_m1,canc_m1,callback);
            }

        }).start();

    }
    /**
     * Retry gate for sendPostRequest. When connectNum equals the timesToConnect resource value, it
     * reports failure and resets the counter; otherwise it waits threadSleeplTime ms on a new
     * thread and posts again. With a value of 2 the request is tried 3 times in total. The counter
     * is a field, so overlapping requests share it.
     */
    private void noConnect(int number_,boolean canc_,device_main.Callback callback){
        if(connectNum == Integer.parseInt(context.getResources().getString(R.string.timesToConnect))) {
            callback.onComplete(false);
            connectNum = 0;
        } else {
            connectNum++;
            new Thread(()-> {
                try {
                    Thread.sleep(Integer.parseInt(context.getResources().getString(R.string.threadSleeplTime)));
                } catch (Exception ignore) {
                }
                sendPostRequest(number_,canc_,callback);
            } ).start();
        }
    }
    /**
     * Sends the save command for slot c_num to the device number stored under "phone_rele", e.g.
     * slot 2 sends "Num3 +71234567891;". Any exception while sending is reported with the same
     * no-permission toast and does not end the wait.
     */
    public void smsSavePhone(int c_num){
        // Отправляем sms через синлтон SmsManagerSingleton

        phone = mSettings.getString("phone_rele", "+7");
        //Отправить с помощью SMS Manager
        SmsManagerSingleton smsManager = SmsManagerSingleton.getInstance(context);
        // The singleton supplies the SmsManager and the sent and delivery PendingIntents used for
        // the send.
        SmsManager sms = smsManager.getSmsManager();
        try
        {
            //отправить sms
            sms.sendTextMessage(phone, null, sms_nastr[c_num] + s_phone_number[c_num] + ";", smsManager.sentPI, smsManager.delivertPI);
            Toast toast = Toast.makeText(this,"SMS: " + sms_nastr[c_num] + s_phone_number[c_num] + ";", Toast.LENGTH_LONG);
            toast.show();

        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС" , Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
    /**
     * Check for one slot: over HTTP it reads the whole device memory with a GET instead of asking
     * for one slot, and on success records "eth all num" so every field is reloaded. Failures fall
     * back to SMS as in sms_del, with prompt code 2.
     */
    public void sms_chek(int number_) {
        final Boolean monitoring = mSettings.getBoolean("enable_monitoring_eth", false);
        final Boolean smsEnabled = mSettings.getBoolean("sms_enable_eth",true);
        final Boolean notifEnabled = mSettings.getBoolean("sms_notific_eth",false);
        final int number_c = number_;

        if (monitoring) {
            // httpGetRequest blocks and calls the callback on this worker thread, so the network
            // work stays off the UI thread and results are posted back.
            Thread thread = new Thread(() -> httpGetRequest(phone_numbers.this,mSettings,(boolean success) -> {
                    if (success) { // Code to run if the connection was successful.
                        runOnUiThread(() -> {
                                // A successful GET leaves the status text untouched, so an empty
                                // one is replaced with the done message.
                                if (proverka.isEmpty()) proverka = "Выполнено";
                                Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("SMS_from_rele_Num", "eth all num");
                                editor.putLong("date_time_sms_Num", System.currentTimeMillis());
                                editor.apply();
                        });
                    } else { // Code to run if the connection was not successful.
                        runOnUiThread(() -> {
                            Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                            if(notifEnabled){
                                if(smsEnabled) smsNotif(number_c, 2);

                            }else{
                                if(smsEnabled) smsChek(number_c);
                                else{
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putString("SMS_from_rele_Num", "no eth conn");
                                    editor.putLong("date_time_sms_Num", System.currentTimeMillis());
                                    editor.apply();
                                }
                            }
                        });
                    }
            }));
            thread.start();
        }else{
            if(notifEnabled){
                if(smsEnabled) smsNotif(number_c, 2);
            }else{
                if(smsEnabled) smsChek(number_c);
            }
        }
    }
    /**
     * Sends the query command from the middle third of sms_nastr, e.g. slot 3 gives "Num4?".
     */
    public void smsChek(int c_num){
        // Отправляем sms через синлтон SmsManagerSingleton
        phone = mSettings.getString("phone_rele", "+7");
        //Отправить с помощью SMS Manager
        SmsManagerSingleton smsManager = SmsManagerSingleton.getInstance(context);
        SmsManager sms = smsManager.getSmsManager();
        try
        {
            //отправить sms
            sms.sendTextMessage(phone, null, sms_nastr[c_num+10], smsManager.sentPI, smsManager.delivertPI);

            Toast toast = Toast.makeText(this,"SMS: " + sms_nastr[c_num+10], Toast.LENGTH_LONG);
            toast.show();

        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС" , Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
    /**
     * Sends the clear command from the last third of sms_nastr, e.g. slot 0 gives "Num1 del".
     */
    public void smsDel(int c_num){
        // Отправляем sms через синлтон SmsManagerSingleton
        phone = mSettings.getString("phone_rele", "+7");
        //Отправить с помощью SMS Manager
        SmsManagerSingleton smsManager = SmsManagerSingleton.getInstance(context);
        SmsManager sms = smsManager.getSmsManager();
        try
        {
            //отправить sms
            sms.sendTextMessage(phone, null, sms_nastr[c_num + 20], smsManager.sentPI, smsManager.delivertPI);

            Toast toast = Toast.makeText(this,"SMS: " + sms_nastr[c_num+20], Toast.LENGTH_LONG);
            toast.show();

        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС" , Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
    /**
     * Validates and sends the number typed into a slot. Spaces, dashes and parentheses are
     * removed; the result must be 12 characters starting with "+" and differ from the device's own
     * number. E.g. "+7 (123) 456-78-91" becomes "+71234567891" and passes. Failures mark the field
     * red and show the reason without starting a wait.
     */
    protected void phone_save(int number_) {
        // The local shadows the field; this.current_num is assigned below only once the number is
        // accepted.
        int current_num = number_;
        st_deistv = "Выполняется сохранение...";
        s_phone_number[current_num] = phone_number[current_num].getText().toString();
        s_phone_number[current_num] = s_phone_number[current_num].replace(" ", "");
        s_phone_number[current_num] = s_phone_number[current_num].replace("-", "");
        s_phone_number[current_num] = s_phone_number[current_num].replace("(", "");
        s_phone_number[current_num] = s_phone_number[current_num].replace(")", "");
        if (s_phone_number[current_num].length()==12 && s_phone_number[current_num].startsWith("+")){
            String ph_rele = mSettings.getString("phone_rele", "+7");
            // Rejects the device's own number; the default "+7" can never equal a 12-character
            // number.
            if (!s_phone_number[current_num].equals(ph_rele)){
                //Сохранение номера
                sms_save_phone(current_num);
                // Set before timer_start so the first poll already targets this slot.
                this.current_num = current_num;
                //**********Timer**********
                timer_start(st_deistv);
            }else{
                phone_number[current_num].setTextColor(Color.RED);
                Toast.makeText(getApplicationContext(), "ОШИБКА " + text_num[current_num] + " совпадает с номером устройства", Toast.LENGTH_LONG).show();
                text_num_save.setTextColor(Color.RED);
                text_num_save.setText("ОШИБКА " + text_num[current_num] + " совпадает с номером устройства");
            }
        }else{
            phone_number[current_num].setTextColor(Color.RED);
            Toast.makeText(getApplicationContext(), text_num[current_num] + " указан не верно, укажите в формате +71234567891", Toast.LENGTH_LONG).show();
            text_num_save.setTextColor(Color.RED);
            text_num_save.setText(text_num[current_num] + " указан не верно, укажите в формате +71234567891");
        }
    }
    /**
     * Starts a check of one slot; unlike phone_save no input is validated, since the command
     * carries no number.
     */
    protected void phone_chek(int number_) {
        int current_num = number_;
        st_deistv = "Выполняется проверка...";
        //**********SMS********
        this.current_num = current_num;
        sms_chek(current_num);
        //**********Timer**********
        timer_start(st_deistv);

    }

    /**
     * Starts a delete of one slot; the stored value becomes "+7" only when the confirmation is
     * read.
     */
    protected void phone_del(int number_) {
        int current_num = number_;
        st_deistv = "Выполняется удаление...";
        //**********SMS********
        this.current_num = current_num;
        sms_del(current_num);
        //**********Timer**********
        timer_start(st_deistv);
    }

    /**
     * Reads the device's memory dump from /d02 on the calling thread and, on a 200 answer, parses
     * it into preferences before reporting success. Timeouts are 4 s to connect and 3 s per read.
     * Exceptions go to noConnectGet for a retry; a non-200 code reports failure at once.
     */
    protected void httpGetRequest(Activity activity, SharedPreferences settingsIn, device_main.Callback callback) {
        final String ip = settingsIn.getString("device_ip1", "192.168.0.200");
        final String port = settingsIn.getString("device_port_ip1", "80");
        final String login = settingsIn.getString("device_login_ip1", "admin");
        final String pass = settingsIn.getString("device_pass_ip1", "1234");
        String basicAuth = "Basic " + Base64.encodeToString((login + ":" + pass).getBytes(), Base64.NO_WRAP);
        // The GET needs only the credentials, not a slot; the whole dump is fetched every time.
        String link =  "http://" + ip + ":" + port + "/d02";
        try {
            URL url = new URL(link);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization", basicAuth);
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(3000);
            conn.connect();
            int responseCode=conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                connectNumGet = 0;
                StringBuilder json_str = new StringBuilder();
                String bufStr = "";
                String str = "";
                BufferedReader inBR = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((str = inBR.readLine()) != null) {
                    bufStr = str + "\n";
                    json_str.append(bufStr);
                }
                // The parser sees only characters 6 to 16388 of the body. A body shorter than
                // 16389 characters makes substring throw, which counts as a failed attempt and is
                // retried.
                jsonHandler(activity,json_str.substring(6,16389),settingsIn);

            } else {
                proverka = "Код ответа " + responseCode;
            }
            // Success is reported only after the preferences are written, so the "eth all num"
            // reload sees the new values.
            callback.onComplete(responseCode == HttpURLConnection.HTTP_OK);
        } catch (SocketTimeoutException e) {
            proverka ="Соединение установлено, данные не получены";
            noConnectGet(activity,settingsIn,callback);
        }catch (ConnectException e){
            proverka = "IP доступен, не открыт порт";
            noConnectGet(activity,settingsIn,callback);
        }catch(MalformedURLException e) {
            proverka ="Нет связи 3";
            noConnectGet(activity,settingsIn,callback);
        }catch (IOException io) {
            proverka = "IP недоступен";
            noConnectGet(activity,settingsIn,callback);
        } catch (Exception e1) {
            proverka =  e1.toString();
            noConnectGet(activity,settingsIn,callback);
        }
    }
    /**
     * Retry gate for the GET, working like noConnect but with its own counter and with resources
     * read through the passed activity.
     */
    private void noConnectGet(Activity activity, SharedPreferences settingsIn,device_main.Callback callback){
        if(connectNumGet == Integer.parseInt(activity.getString(R.string.timesToConnect))) {
            connectNumGet = 0;
            callback.onComplete(false);
        } else {
            connectNumGet++;
            new Thread(()-> {
                try {
                    Thread.sleep(Integer.parseInt(activity.getString(R.string.threadSleeplTime)));
                } catch (Exception ignore) {
                }
                httpGetRequest(activity,settingsIn,callback);
            } ).start();
        }
    }
    /**
     * Reads five phone records of 17 entries each from the split dump. Entry 0 is only tested for
     * 0 or 255, which mean an empty slot stored as "". Entries 1-16 are character codes, with 255
     * skipped as padding. add shifts the slot index, so the block at 1264 fills slots 5-9 and the
     * block at 1538 fills slots 0-4.
     */
    private void getPhones(String[] arrayOfStrings, int startAdres, SharedPreferences settingsIn, int add){
        // номера 1-ый - стартовый адрес, 5 размер 17 байт - 1 байт длина, 16 байт строка

        String st_num;
        int id_num;
        SharedPreferences.Editor editor = settingsIn.edit();
        int current_adres;
        for (int i = 0; i < 5; i++) {
            // Record i starts at startAdres + 17i; e.g. i=2 with startAdres 1264 gives 1298, so
            // its characters come from entries 1299 to 1314.
            current_adres = i * (1 + 16) + startAdres;
            // A non-numeric entry throws here; jsonHandler catches it and skips the remaining
            // blocks, keeping the writes already applied.
            id_num = Integer.parseInt(arrayOfStrings[current_adres]);
            if(id_num == 0 || id_num == 255){
                editor.putString(phone_values[i + add], "");
                editor.apply();

            }else {
                st_num = "";
                for (int j = 0; j < 16; j++) {
                    id_num = Integer.parseInt(arrayOfStrings[current_adres + j + 1]);
                    if (id_num != 255) st_num = st_num + (char) id_num;
                    else st_num = st_num;
                }
                editor.putString(phone_values[i + add], st_num).apply();
            }
        }
    }
    /**
     * Reads schedule entries of 30 dump entries each, with three items per entry: an on value at
     * offset 0-2 and an off value 15 entries later. Results go under keys built from the name,
     * e.g. "Ev03r1", "Ev03r1on" and "Ev03r1of"; an item whose on and off are both "255" is stored
     * disabled. The first 20 event entries also get a send-SMS flag.
     */
    private void  getRaspOrEvents(String[] arrayOfStrings, int startAdres, SharedPreferences settingsIn, String [] str_event) {
        // 25 или 24 записи - стартовый адрес, по 30 значений на запись

        String c_on, c_of;
        int current_adres;
        SharedPreferences.Editor editor = settingsIn.edit();
        int add = 0;
        for (int event_n = 0; event_n < str_event.length; event_n++) {
            // Only the event table has a 25th entry, and it is read from a separate area: add
            // makes its base 3260 + 24*30 = 3980 whatever startAdres is.
            if (event_n == 24) {
                add = 3260 - startAdres;
            }
            for (int playOne_n = 0; playOne_n < 3; playOne_n++) {
                // E.g. event 2, item 1 in the block at 1700: 1 + 0 + 60 + 1700 = 1761 for on, and
                // 1776 for off.
                current_adres = playOne_n + add + event_n * 30 + startAdres;
                c_on = arrayOfStrings[current_adres];
                c_of = arrayOfStrings[current_adres + 15];
                if (c_on.equals("255") && c_of.equals("255")) {
                    editor.putBoolean(str_event[event_n] + "r" + playOne_n, false);
                    editor.putString(str_event[event_n] + "r" + playOne_n + "on", "255");
                    editor.putString(str_event[event_n] + "r" + playOne_n + "of", "255");
                    editor.apply();
                } else {
                    boolean is_enable = true;
                    editor.putBoolean(str_event[event_n] + "r" + playOne_n, is_enable);
                    editor.putString(str_event[event_n] + "r" + playOne_n + "on", c_on);
                    editor.putString(str_event[event_n] + "r" + playOne_n + "of", c_of);
                    editor.apply();
                }
            }
            // True only in the event block, since the hour block starts at 3260; entry 4043+n
            // holds the flag for event n, and any text other than "000" enables it.
            if (event_n < 20 && startAdres + add < 3260) {
                int current_adres_event = event_n + 4043;
                boolean is_enable = !arrayOfStrings[current_adres_event].equals("000");
                editor.putBoolean(event_val[event_n] + "_sendSms", is_enable).apply();
            }
        }
    }

    /**
     * Splits the dump on commas and fills, in order, slots 5-9, slots 0-4, the event schedule and
     * the hour schedule. Any exception stops the rest and is only printed, so httpGetRequest still
     * reports success with partly updated preferences.
     */
    protected void jsonHandler(Activity activity, String inputData, SharedPreferences settingsIn) {

        String arrayOfString[];
        try {
            arrayOfString = inputData.split(",");
            getPhones(arrayOfString, 1264,settingsIn, 5);
            getPhones(arrayOfString, 1538, settingsIn,0);
            getRaspOrEvents(arrayOfString,1700, settingsIn,event_val);
            getRaspOrEvents(arrayOfString,3260, settingsIn,rasp_val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it; DarkTheme is the default.
        mIdtheme = getSharedPreferences(MY_THEME, MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_numbers);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Номера телефонов");

        Intent intent = getIntent();
        Bundle arguments = intent.getExtras();
        // The activity must be started with an "id" extra; without extras, arguments is null and
        // this line throws.
        s_id = arguments.get("id").toString();
        mSettings = getSharedPreferences("mysettings" + s_id, Context.MODE_PRIVATE);
        // Подключаем BroadcastReceiver для посылки sms
        registerReceiver(sendSms, new IntentFilter(SENT), RECEIVER_NOT_EXPORTED);
        // Подключаем BroadcastReceiver для доставки sms
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), RECEIVER_NOT_EXPORTED);

        i_time_wait = mSettings.getInt("i_time_wait", 0);
        // Maps the stored setting to minutes: 0, 1, 2 give 1, 2, 3; 3 gives 5; anything else adds
        // 6, e.g. 4 gives 10.
        if ((i_time_wait >= 0) && (i_time_wait < 3)) i_time_wait = i_time_wait + 1;
        else if (i_time_wait == 3) i_time_wait = i_time_wait + 2;
        else i_time_wait = i_time_wait + 6;
        // Извлекаем поле времени ожидания из ранее созданной базы данных и задаем ее как таймаут ожидания отпарвки и принятия SMS
        text_num_save = (TextView) findViewById(R.id.text_num_saved);

        // The view arrays are filled in slot order, so index n of each array, phone_values and
        // sms_nastr refer to the same slot.
        text_phone_numbers = new TextView[10];
        text_phone_numbers[0]=(TextView) findViewById(R.id.text_num1);
        text_phone_numbers[1]=(TextView) findViewById(R.id.text_num2);
        text_phone_numbers[2]=(TextView) findViewById(R.id.text_num3);
        text_phone_numbers[3]=(TextView) findViewById(R.id.text_num4);
        text_phone_numbers[4]=(TextView) findViewById(R.id.text_num5);
        text_phone_numbers[5]=(TextView) findViewById(R.id.text_num6);
        text_phone_numbers[6]=(TextView) findViewById(R.id.text_num7);
        text_phone_numbers[7]=(TextView) findViewById(R.id.text_num8);
        text_phone_numbers[8]=(TextView) findViewById(R.id.text_num9);
        text_phone_numbers[9]=(TextView) findViewById(R.id.text_num10);

        phone_number = new EditText[10];
        phone_number [0]=(EditText)findViewById(R.id.admin_phone);
        phone_number [1]=(EditText)findViewById(R.id.phone2);
        phone_number [2]=(EditText)findViewById(R.id.phone3);
        phone_number [3]=(EditText)findViewById(R.id.phone4);
        phone_number [4]=(EditText)findViewById(R.id.phone5);
        phone_number [5]=(EditText)findViewById(R.id.phone6);
        phone_number [6]=(EditText)findViewById(R.id.phone7);
        phone_number [7]=(EditText)findViewById(R.id.phone8);
        phone_number [8]=(EditText)findViewById(R.id.phone9);
        phone_number [9]=(EditText)findViewById(R.id.phone10);

        b_save_phone = new Button[10];
        b_save_phone [0]=(Button) findViewById(R.id.b_save_phone);
        b_save_phone [1]=(Button) findViewById(R.id.b_save_phone2);
        b_save_phone [2]=(Button) findViewById(R.id.b_save_phone3);
        b_save_phone [3]=(Button) findViewById(R.id.b_save_phone4);
        b_save_phone [4]=(Button) findViewById(R.id.b_save_phone5);
        b_save_phone [5]=(Button) findViewById(R.id.b_save_phone6);
        b_save_phone [6]=(Button) findViewById(R.id.b_save_phone7);
        b_save_phone [7]=(Button) findViewById(R.id.b_save_phone8);
        b_save_phone [8]=(Button) findViewById(R.id.b_save_phone9);
        b_save_phone [9]=(Button) findViewById(R.id.b_save_phone10);

        b_chek_phone = new Button[10];
        b_chek_phone [0]=(Button) findViewById(R.id.b_chek_phone);
        b_chek_phone [1]=(Button) findViewById(R.id.b_chek_phone2);
        b_chek_phone [2]=(Button) findViewById(R.id.b_chek_phone3);
        b_chek_phone [3]=(Button) findViewById(R.id.b_chek_phone4);
        b_chek_phone [4]=(Button) findViewById(R.id.b_chek_phone5);
        b_chek_phone [5]=(Button) findViewById(R.id.b_chek_phone6);
        b_chek_phone [6]=(Button) findViewById(R.id.b_chek_phone7);
        b_chek_phone [7]=(Button) findViewById(R.id.b_chek_phone8);
        b_chek_phone [8]=(Button) findViewById(R.id.b_chek_phone9);
        b_chek_phone [9]=(Button) findViewById(R.id.b_chek_phone10);

        b_del_phone = new Button[10];
        b_del_phone [0]=(Button) findViewById(R.id.b_del_phone);
        b_del_phone [1]=(Button) findViewById(R.id.b_del_phone2);
        b_del_phone [2]=(Button) findViewById(R.id.b_del_phone3);
        b_del_phone [3]=(Button) findViewById(R.id.b_del_phone4);
        b_del_phone [4]=(Button) findViewById(R.id.b_del_phone5);
        b_del_phone [5]=(Button) findViewById(R.id.b_del_phone6);
        b_del_phone [6]=(Button) findViewById(R.id.b_del_phone7);
        b_del_phone [7]=(Button) findViewById(R.id.b_del_phone8);
        b_del_phone [8]=(Button) findViewById(R.id.b_del_phone9);
        b_del_phone [9]=(Button) findViewById(R.id.b_del_phone10);

        text_num = new String[10];
        s_phone_number = new String[10];
        // Each field starts with the stored number, or "+7" when unset; the three listeners are
        // shared and take the slot from the button id.
        for (i = 0; i < 10; i++) {
            String st_id;
            st_id =mSettings.getString(phone_values[i], "+7");
            phone_number[i].setText(st_id);
            // Slot names come from the layout labels, so status messages use whatever text the
            // layout sets.
            text_num[i] = text_phone_numbers[i].getText().toString();
            b_save_phone[i].setOnClickListener(phoneOk);
            b_chek_phone[i].setOnClickListener(phone_zap);
            b_del_phone[i].setOnClickListener(phone_del);
        }
    }

    /**
     * Maps each save button id to its slot index; ids not listed do nothing.
     */
    View.OnClickListener phoneOk = new View.OnClickListener() {
        public void onClick(View v) {

            // по id определеяем кнопку, вызвавшую этот обработчик
            switch (v.getId()) {
                case R.id.b_save_phone:
                    phone_save(0);
                    break;
                case R.id.b_save_phone2:
                    phone_save(1);
                    break;
                case R.id.b_save_phone3:
                    phone_save(2);
                    break;
                case R.id.b_save_phone4:
                    phone_save(3);
                    break;
                    case R.id.b_save_phone5:
                        phone_save(4);
                        break;
                case R.id.b_save_phone6:
                    phone_save(5);
                    break;
                case R.id.b_save_phone7:
                    phone_save(6);
                    break;
                case R.id.b_save_phone8:
                    phone_save(7);
                    break;
                case R.id.b_save_phone9:
                    phone_save(8);
                    break;
                case R.id.b_save_phone10:
                    phone_save(9);
                    break;
        }
    }
    };
    /**
     * Maps each check button id to its slot index.
     */
    View.OnClickListener phone_zap = new View.OnClickListener() {
        public void onClick(View v) {

            // по id определеяем кнопку, вызвавшую этот обработчик
            switch (v.getId()) {
                case R.id.b_chek_phone:
                    phone_chek(0);
                    break;
                case R.id.b_chek_phone2:
                    phone_chek(1);
                    break;
                case R.id.b_chek_phone3:
                    phone_chek(2);
                    break;
                case R.id.b_chek_phone4:
                    phone_chek(3);
                    break;
                case R.id.b_chek_phone5:
                    phone_chek(4);
                    break;
                case R.id.b_chek_phone6:
                    phone_chek(5);
                    break;
                case R.id.b_chek_phone7:
                    phone_chek(6);
                    break;
                case R.id.b_chek_phone8:
                    phone_chek(7);
                    break;
                case R.id.b_chek_phone9:
                    phone_chek(8);
                    break;
                case R.id.b_chek_phone10:
                    phone_chek(9);
                    break;
            }
        }
    };
    /**
     * Maps each delete button id to its slot index.
     */
    View.OnClickListener phone_del = new View.OnClickListener() {
        public void onClick(View v) {

            // по id определеяем кнопку, вызвавшую этот обработчик
            switch (v.getId()) {
                case R.id.b_del_phone:
                    phone_del(0);
                    break;
                case R.id.b_del_phone2:
                    phone_del(1);
                    break;
                case R.id.b_del_phone3:
                    phone_del(2);
                    break;
                case R.id.b_del_phone4:
                    phone_del(3);
                    break;
                case R.id.b_del_phone5:
                    phone_del(4);
                    break;
                case R.id.b_del_phone6:
                    phone_del(5);
                    break;
                case R.id.b_del_phone7:
                    phone_del(6);
                    break;
                case R.id.b_del_phone8:
                    phone_del(7);
                    break;
                case R.id.b_del_phone9:
                    phone_del(8);
                    break;
                case R.id.b_del_phone10:
                    phone_del(9);
                    break;
            }
        }
    };
    /**
     * The action bar's home arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-registers the receivers that onStop removed, since onCreate does not run again on a
     * restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        registerReceiver(sendSms, new IntentFilter(SENT), RECEIVER_NOT_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters both receivers; the exception from unregistering a receiver that is not
     * registered is swallowed.
     */
    @Override
    protected void onStop(){
        try{
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        }
        catch(Exception e){}
        super.onStop();
    }
//Write file array

    private void saveJson(String currentString){

        // Appends the given text to out_array1.txt in a Wizgard folder under the public Downloads
        // directory. The folder is not created here, so if it is missing the write fails and the
        // IOException is ignored, as are close errors.
        FileWriter fw = null;
        File sdFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
        File logFile = new File(sdFile.getPath(), "out_array1.txt");
        try {
            fw = new FileWriter(logFile, true);
            fw.write(currentString);
        } catch (IOException e) {
        }
        finally {
            if (fw != null)
                try {
                    fw.close();
                } catch (IOException e) {
                }
        }
    }

//Write file Ascii

    private void  saveAscii() {
        // Appends a 256-line table to ASCII.txt in the same folder, each line holding a code from
        // 0 to 255, four spaces and the char with that code; errors are ignored.
        FileWriter fw = null;
        File sdFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
        File logFile = new File(sdFile.getPath(), "ASCII.txt");
        String currentString = "";
        for (int i = 0; i < 256; i++) {
            String c_ch = String.valueOf((char) i);
            currentString = currentString + String.valueOf(i)  + "    "+ c_ch + "\n";
        }
            try {
            fw = new FileWriter(logFile, true);
            fw.write(currentString);
        } catch (IOException e) {
        }
        finally {
            if (fw != null)
                try {
                    fw.close();
                } catch (IOException e) {
                }
        }
    }

//Write file myAscii

    private void  myAscii(int ch, int i) {
        // Appends one line with the given index, the value i and the character with code i to
        // ASCII_my.txt; errors are ignored.
        FileWriter fw = null;
        File sdFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
        File logFile = new File(sdFile.getPath(), "ASCII_my.txt");
        String currentString = "";

        currentString =  "Индекс: " + ch +  ";  "+ "Значение: " + i  + ";  " + "Символ : "+ (char) i + "\n";
        try {
            fw = new FileWriter(logFile, true);
            fw.write(currentString);
        } catch (IOException e) {
        } finally {
            if (fw != null)
                try {
                    fw.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * Returns the position of the first element equal to "194", scanning from the start.
     */
    private int getIndex(String[] arrayOfString) {
        //Проверка загрузки массива с панели
        for (int i = 0; i < arrayOfString.length; i++) {
            String id_str = arrayOfString[i];
            if (id_str.equals("194")) {
                return i;
            }
        }
        // 0 is returned both when nothing matches and when the first element matches, so callers
        // cannot tell these apart.
        return 0;

    }

}
