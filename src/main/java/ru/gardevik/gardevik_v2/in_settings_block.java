/*
 * Runs the screen that sets up the seven inputs of one expansion block. Each input gets a mode
 * (off, round-the-clock or security) and a normally-open or normally-closed contact. A row's set
 * button turns those two values into a one-digit code with inSost. The code goes out by HTTP POST
 * when Ethernet monitoring is on, with timed retries, and falls back to SMS as the stored settings
 * allow. The query button asks the block for its whole input configuration the same way. After
 * either request, a progress dialog and two timers wait for an answer in the shared preferences:
 * one polls SMS_handler_in_sost every second and the other ends the wait after i_time_wait
 * minutes.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class in_settings_block extends AppCompatActivityWithBack {
    TableLayout tableLayout_inBlock;
    Button zapr_all, zadat_sost[];
    Spinner []spinner_in;
    Switch []switch_invert;
    FrameLayout []frame_in;
    TextView text_in_save;
    String[] stInName;
    /**
     * Pending mode of each input, 0 to 2 as the spinner position, indexed 0 to 6; it is saved to
     * preferences only once the block confirms it.
     */
    int []i_sost_spinner_block;
    Boolean []b_sost_switch_invert;
    /**
     * blNum is the block number appended to every preference key; i_in is how many inputs may get
     * rows; in_number is the zero-based input whose set button was pressed last; i_time_wait is
     * the wait in minutes worked out in onCreate.
     */
    int theme, i, i_in, in_number, i_time_wait, i_rel,i_tempr,blNum,t_avto;
    /**
     * Indexed by blNum to pick the SMS suffix, so blNum must be 0 to 3. For example, blNum 0 adds
     * nothing, giving "Cin?", and blNum 2 gives "Cinb?".
     */
    String []stBlNumSms={"","a","b","c"};
    final Context context = this;
    /**
     * Each of these key prefixes gets blNum appended, so input 3 of block 2 stores its mode under
     * "i_sp_in3_ohr_block2".
     */
    String [] text_values_block = {"t_in1_block","t_in2_block","t_in3_block","t_in4_block","t_in5_block","t_in6_block","t_in7_block",};
    String [] i_sp_in_ohr_values = {"i_sp_in1_ohr_block","i_sp_in2_ohr_block","i_sp_in3_ohr_block","i_sp_in4_ohr_block","i_sp_in5_ohr_block","i_sp_in6_ohr_block","i_sp_in7_ohr_block"};
    String [] b_sw_in_invert_values_block= {"b_sw_in1_invert_block","b_sw_in2_invert_block","b_sw_in3_invert_block","b_sw_in4_invert_block","b_sw_in5_invert_block","b_sw_in6_invert_block","b_sw_in7_invert_block"};
    String [] in_b1_is_t_values_bool = {"in1_b1_is_t","in2_b1_is_t","in3_b1_is_t","in4_b1_is_t","in5_b1_is_t","in6_b1_is_t","in7_b1_is_t",};
    String [] in_b1_is_a_values_bool = {"in1_b1_is_a","in2_b1_is_a","in3_b1_is_a","in4_b1_is_a","in5_b1_is_a","in6_b1_is_a","in7_b1_is_a"};
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String ISNULL ="Entered, not all data";
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    /**
     * Stays null while no progress dialog is shown, so setDialog never opens a second one.
     */
    private AlertDialog alertDialog_mess = null;
    Long time_current;
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();
    /**
     * Number of retries made so far for the current POST; noConnect compares it with a limit, and
     * any HTTP response sets it back to zero.
     */
    int connectNum=0;
    /**
     * proverka holds the result text of the last HTTP attempt and is shown in toasts and in the
     * smsNotif prompt.
     */
    String type_of_in,messageContent, proverka="";
    Boolean [] in_is_t,in_is_a, in_is_used;
    Timer timer_prog, timer1,timer2;
    TimerTask mTimerTask_prog, mTimerTask1,mTimerTask2;
    private SharedPreferences mIdtheme,mSettings;
    public static final String MY_THEME = "my_theme";
    /**
     * Records the start time and starts timer_prog, which updates the dialog text with the elapsed
     * seconds once a second on the UI thread. The dialog cannot be cancelled by the user;
     * hideDialog or the timeout closes it.
     */
    public void setDialog(final String mess) {
        time_current=System.currentTimeMillis();
        View view = LayoutInflater.from(context).inflate(R.layout.progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        final TextView T_mess = (TextView) view.findViewById(R.id.loading_msg);
        final String f=mess;
        timer_prog = new Timer();
        class MyTimerTask_progress extends TimerTask {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Long progress = Long.valueOf(System.currentTimeMillis());
                        progress= Long.valueOf((progress-time_current)/1000);
                        String str=String.valueOf(progress);
                        String r="";
                        // Pads single-digit seconds only: 7 seconds shows as "07", and 125 stays
                        // "125".
                        if(str.length()==1){
                            r="0"+str;
                        }
                        else{
                            r=str;
                        }
                        T_mess.setText(f+"\nВремя ожидания до " +i_time_wait+" мин.\nПрошло: "+r+" сек.");
                    }
                });
            }
        }
        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog, 0, 1000);
        if(alertDialog_mess == null){
            try {
                // If showing fails, the field goes back to null, so the next call can try again.
                alertDialog_mess = builder.show();} catch (Exception e){alertDialog_mess = null;}
        }
    }
    /**
     * Needs setDialog to have run first, because it cancels timer_prog unconditionally.
     */
    public void hideDialog(){
        timer_prog.cancel();
        if(alertDialog_mess!=null){
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }
    /**
     * Reads the answer that the callbacks left in "SMS_from_rele_sost_in" with its time. It
     * returns true once a final answer has been handled, and then clears the stored answer so the
     * next poll does not handle it again.
     */
    public boolean SMS_handler_in_sost(){
        long slll;
        SharedPreferences.Editor editor = mSettings.edit();
        slll = mSettings.getLong("date_time_sms_sost_in",0);
        long  timeDiff = (System.currentTimeMillis() - slll) / 1000;
        // An answer older than 60 seconds is discarded. A value stored at time t and read at t+61
        // s gives timeDiff 61, so it is blanked and treated as empty.
        if(timeDiff>60L) {
            messageContent = "";
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
        }
        else {
            messageContent=mSettings.getString("SMS_from_rele_sost_in","");
        }

        // "OK" confirms the single input that was set: only index in_number has its pending mode
        // and contact state written to preferences.
        if(messageContent.equals("OK")){
            editor.putInt(i_sp_in_ohr_values[in_number]+blNum,i_sost_spinner_block[in_number]);
            editor.putBoolean(b_sw_in_invert_values_block[in_number]+blNum,b_sost_switch_invert[in_number]);
            editor.apply();
            text_in_save.setTextColor(Color.GREEN);
            text_in_save.setText(stInName[in_number]+" сконфигурирован");
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
            return true;
        }
        else if(messageContent.equals("no eth conn")){
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
            return true;
        }
        else if(messageContent.length()>=5){
            String val;
            // One character per input: 9 - off, 0/1 - round-the-clock, 2/3 - security; odd codes are inverted
            int count = Math.min(messageContent.length(), i_sost_spinner_block.length);
            for(int i=0;i<count;i++){
                val=String.valueOf(messageContent.charAt(i));
                if (val.equals("1")) {
                    i_sost_spinner_block[i] = 1;
                    b_sost_switch_invert[i] = true;
                }
                else if (val.equals("0")) {
                    i_sost_spinner_block[i] = 1;
                    b_sost_switch_invert[i] =  false;
                }
                else if (val.equals("2")) {
                    i_sost_spinner_block[i]  = 2;
                    b_sost_switch_invert[i] = false;
                }
                else if (val.equals("3")){
                    i_sost_spinner_block[i]  = 2;
                    b_sost_switch_invert[i] = true;
                }
                else if (val.equals("9")) {
                    i_sost_spinner_block[i] = 0;
                    b_sost_switch_invert[i] = false;
                }
                editor.putInt(i_sp_in_ohr_values[i]+blNum,i_sost_spinner_block[i]);
                editor.putBoolean(b_sw_in_invert_values_block[i]+blNum,b_sost_switch_invert[i]);
                editor.apply();
                // Inputs without a row on screen have no spinner or switch
                if (spinner_in[i] != null) {
                    spinner_in[i].setSelection(i_sost_spinner_block[i]);
                    switch_invert[i].setChecked(b_sost_switch_invert[i]);
                }
            }
            text_in_save.setTextColor(Color.GREEN);
            text_in_save.setText("Конфигурация входов проверена и отображена выше");
            editor.putString("SMS_from_rele_sost_in","");
            editor.apply();
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * Sends the whole-configuration query. With monitoring on, it first tries device_main's POST.
     * Any failure, or monitoring off, leads to an SMS prompt, a direct SMS, or a "no eth conn"
     * marker when SMS is disabled. That marker lets the poller stop waiting instead of running
     * until the timeout.
     */
    private void sms_chek_in(){
        final boolean monitoring = mSettings.getBoolean("enable_monitoring_eth", false);
        final boolean enableSms = mSettings.getBoolean("sms_enable_eth",true);
        final boolean notifSms = mSettings.getBoolean("sms_notific_eth",false);
        if(monitoring){
            device_main omain = new device_main();
            omain.sendPostRequest(this,0,0,mSettings,new device_main.Callback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        runOnUiThread(() -> {
                            Toast.makeText(context, "Выполнено", Toast.LENGTH_LONG).show();
                            SharedPreferences.Editor editor = mSettings.edit();
                            // The successful HTTP query stores the marker that stops the wait, and
                            // renew then redraws the rows from the preferences.
                            editor.putString("SMS_from_rele_sost_in", "no eth conn");
                            editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                            editor.apply();
                            renew();
                        });
                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(context, omain.proverka, Toast.LENGTH_LONG).show();
                            if(notifSms){
                                if(enableSms){
                                    // The 8 sends smsNotif down its query branch; the "9" is not
                                    // used there.
                                    smsNotif(8,"9");
                                }
                                else{
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                    editor.apply();
                                }
                            }
                            else{
                                if(enableSms){
                                    smsChekIn();
                                } else{
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                    editor.apply();
                                }
                            }

                        });
                    }
                }
            });
        }
        else{
            if(notifSms){
                if(enableSms){
                    smsNotif(8,"9");
                }
                else{
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            }
            else{
                if(enableSms){
                    smsChekIn();
                } else{
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            }
        }
    }
    /**
     * Reloads the saved mode and contact state into every row on screen. It uses the same
     * condition onCreate used to build rows, so it only touches spinners and switches that exist.
     */
    private void renew(){
        for (int k=0;k<i_in;k++) {
            if (!in_is_t[k]&&!in_is_a[k]&&in_is_used[k]) {
                spinner_in[k].setSelection(mSettings.getInt(i_sp_in_ohr_values[k]+blNum, 0));
                switch_invert[k].setChecked(mSettings.getBoolean(b_sw_in_invert_values_block[k]+blNum, false));
            }
        }
    }
    /**
     * Asks for the configuration by SMS to the stored relay phone number. Any exception from
     * sending, not only a missing permission, ends in the permission toast.
     */
    public void smsChekIn() {
        String rs = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton instance = SmsManagerSingleton.getInstance(context);
        SmsManager sms = instance.getSmsManager();
        try {
            sms.sendTextMessage(rs, null, "Cin" + stBlNumSms[blNum] + "?", instance.sentPI, instance.delivertPI);
            Toast.makeText(this, "SMS: Cin" + stBlNumSms[blNum] + "?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "У приложения нет разрешения на отправку СМС",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Sends one input's code, i being the 1-based input number and s the digit from inSost. The
     * channel choice follows sms_chek_in. An HTTP 200 stores "OK", which makes the poller save the
     * pending values for in_number.
     */
    protected void sms_in_sost(final int i, final String s) {
        final boolean monitoring = mSettings.getBoolean("enable_monitoring_eth", false);
        final boolean notifSms = mSettings.getBoolean("sms_notific_eth",false);
        final boolean enableSms = mSettings.getBoolean("sms_enable_eth",true);
        if(monitoring){
            sendPostRequest(i, s, new device_main.Callback() {
                @Override
                public void onComplete(boolean success) {
                    if(success){
                        runOnUiThread(() -> {
                            Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putString("SMS_from_rele_sost_in", "OK");
                            editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                            editor.apply();
                        });
                    }
                    else {
                        runOnUiThread(() -> {
                            Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                            if(notifSms){
                                if(enableSms){
                                    smsNotif(i,s);
                                }
                                else{
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                    editor.apply();
                                }
                            }
                            else{
                                if(enableSms){
                                    smsInSost(i, s);
                                }
                                else{
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                    editor.apply();
                                }
                            }
                        });
                    }
                }
            });

        }
        else{
            if(notifSms){
                if(enableSms){
                    smsNotif(i,s);
                }
                else{
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            }
            else{
                if(enableSms){
                    smsInSost(i, s);
                }
                else{
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Asks whether to fall back to SMS after the HTTP attempt. The text is prefixed with a
     * connection-error label unless sp_monitoring_type is 1. An i below 8 means one input (1 to 7)
     * and resends it; 8 or more means the configuration query.
     */
    protected void smsNotif(final int i, final String s_in){
        View view = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean,null);
        TextView txt_warning = (TextView) view.findViewById(R.id.tv_really);
        String mess;
        if(mSettings.getInt("sp_monitoring_type",0)==1) {
            mess = "";
        }
        else {
            mess = "Ошибка соединения: ";
        }
        txt_warning.setText(mess+proverka+"\nОтправить СМС? \n");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false).setPositiveButton("Да",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(i<8) {
                        smsInSost(i, s_in);
                    }
                    else{
                        smsChekIn();
                    }
                }
            });
        builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining still stores the marker with a fresh time, so the progress dialog
                // closes on the next poll and does not wait for the timeout.
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString("SMS_from_rele_sost_in","no eth conn");
                editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                editor.apply();
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Builds Basic authentication from the stored login and password and posts to path "/p0" +
     * (blNum+6), for example "/p07" for block 1. The body is "t" + (i-1) + "=" + code, so input 3
     * set to security sends "t2=2&". It runs on a new thread, and the callback is invoked from
     * that thread, which is why callers switch to runOnUiThread.
     */
    protected void sendPostRequest(final int i, final String sspin,final device_main.Callback callback) {
        final String rip = mSettings.getString("device_ip1","192.168.0.200");
        final String rport = mSettings.getString("device_port_ip1","80");
        final String s=mSettings.getString("device_login_ip1","admin")+":"+mSettings.getString("device_pass_ip1","1234");
        String auth = "Basic " + Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
        final String srel = "http://"+rip+":"+rport+"/p0"+(blNum+6);

        new Thread(() -> {
            String soutput;
            soutput = "t"+String.valueOf(i-1)+"="+sspin+"&";
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(srel);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Authorization", auth);
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(10000);
                // Content-Length is the byte length of the body, which is ASCII here, so it
                // matches the UTF-8 bytes written next.
                urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(soutput.getBytes().length));
                OutputStream os = urlConnection.getOutputStream();
                os.write(soutput.getBytes("UTF-8"));
                urlConnection.connect();
                int y = urlConnection.getResponseCode();
                connectNum=0;
                // A non-200 response is final: it reports the code and fails without a retry,
                // since only exceptions reach noConnect.
                if (y==200){
                    proverka="Выполнено";
                }
                else{
                    proverka="Код ответа "+y;
                }
                boolean success = (y==200);
                os.close();
                callback.onComplete(success);
            } catch (final SocketTimeoutException e) {
                proverka="Соединение установлено, данные не получены";
                noConnect(i,sspin,callback);
            } catch (final ConnectException e) {
                proverka="IP доступен, не открыт порт";
                noConnect(i,sspin,callback);
            } catch (MalformedURLException e) {
                proverka="Нет связи 3";
                noConnect(i,sspin,callback);
            } catch (IOException e) {
                // proverka is a shared field, so it is set again for this attempt.
                proverka="IP недоступен";
                noConnect(i,sspin,callback);
            } catch (Exception e) {
                proverka=e.toString();
                noConnect(i,sspin,callback);
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }).start();
    }
    /**
     * Shows the title and message together in one long toast.
     */
    private void showMessage(final String title, final String message) {
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_LONG).show();}

    /**
     * Retries the POST on a new thread after sleeping threadSleeplTime milliseconds. With
     * timesToConnect set to N, the first attempt plus N retries are made; the next failure reports
     * false and resets the counter. For N = 2, failures raise connectNum 0→1 and 1→2, and the
     * third failure ends it.
     */
    private void noConnect(final int i, final String sspin,final device_main.Callback callback){
        if(connectNum==Integer.parseInt(getString(R.string.timesToConnect))) {
            callback.onComplete(false);
            connectNum=0;
            return;}
        connectNum++;
            new Thread(() -> {
                try {Thread.sleep(Integer.parseInt(getString(R.string.threadSleeplTime)));}
                    catch (Exception ignored) {}
                        sendPostRequest(i, sspin,callback);
        }).start();
    }
    /**
     * Encodes a spinner position and contact state as the block's digit: 0 gives "9"; 1 gives "1"
     * or "0"; 2 gives "3" or "2", where the first of each pair is for an inverted contact. Any
     * other id gives "0".
     */
    protected String inSost(int id, Boolean inv){
        if(id==0){return "9";}
        else if(inv && id==1){return "1";}
        else if(inv && id==2){return "3";}
        else if(!inv && id==1){return "0";}
        else if(!inv && id==2){return "2";}
        else{return "0";}
    }
    /**
     * Sets one input by SMS as "Cin" + block suffix + k + "=" + code. For example, blNum 0, input
     * 3 and code "2" give "Cin3=2".
     */
    public void smsInSost(int k, String s) {
        String rs = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton instance = SmsManagerSingleton.getInstance(context);
        SmsManager sms = instance.getSmsManager();
        try {
            sms.sendTextMessage(rs, null, "Cin" + stBlNumSms[blNum] + k + "=" + s, instance.sentPI, instance.delivertPI);
            Toast.makeText(this, "SMS: Cin" + stBlNumSms[blNum] + k + "=" + s, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "У приложения нет разрешения на отправку СМС",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Called from the switch listener, so the pending contact state always follows the switch.
     * Checked means inverted and is labelled normally-open.
     */
    public void rele_switches(Boolean isChecked, int i) {
        b_sost_switch_invert[i] = isChecked;
        if (isChecked) {
            switch_invert[i].setText("Нормально-разомкнутый");
        } else {
            switch_invert[i].setText("Нормально-замкнутый");
        }
    }
    /**
     * "zapr" marks the whole-configuration query; any other value is an input name shown in the
     * wait message. Either way the dialog and both timers start.
     */
    protected void prog_bar(String sf) {
        String s;
        if(sf.equals("zapr")){
            s="Выполняется запрос конфигурации входов блока";
        }
        else{
            s="Выполняется конфигурирование "+sf+"...";
        }

        timer_start(s);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_settings_block);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        registerReceiver(sendSms, new IntentFilter(SENT), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), Context.RECEIVER_EXPORTED);
        Bundle intent = getIntent().getExtras();
        String id = intent.getString("id");
        blNum = intent.getInt("block_number");
        mSettings = getSharedPreferences("mysettings"+id, MODE_PRIVATE);
        i_time_wait = mSettings.getInt("i_time_wait", 0);
        // Turns the stored wait setting into minutes: 0 to 2 give 1 to 3, 3 gives 5, and larger
        // values add 6, so 4 gives 10.
        if (i_time_wait>=0 && i_time_wait <3) {i_time_wait++;}
        else if (i_time_wait==3){i_time_wait=i_time_wait+2;}
        else {i_time_wait=6+i_time_wait;}
        String s = mSettings.getString("block_name"+blNum,"Блок расширения "+blNum);
        setTitle(s);
        tableLayout_inBlock = (TableLayout) findViewById(R.id.tableLayout_in_set_block);
        zapr_all = findViewById(R.id.button_all_in_block);
        text_in_save = (TextView) findViewById(R.id.text_in_save_block);
        // All seven inputs are always loaded, but rows are offered only for the first i_in, which
        // defaults to 7. The row loop expects i_in to be at most 7, the length of every per-input
        // array.
        i_in=mSettings.getInt("sp_in_block"+blNum,7);
        i_sost_spinner_block = new int[7];
        b_sost_switch_invert = new Boolean[7];
        stInName = new String[7];
        in_is_t = new Boolean[7];
        in_is_a = new Boolean[7];
        in_is_used = new Boolean[7];
        spinner_in = new Spinner[7];
        switch_invert = new Switch[7];

        for (i=0;i<7;i++){
            i_sost_spinner_block[i] = mSettings.getInt(i_sp_in_ohr_values[i]+blNum, 0);
            b_sost_switch_invert[i] = mSettings.getBoolean(b_sw_in_invert_values_block[i]+blNum, false);
            stInName[i] = mSettings.getString(text_values_block[i]+blNum,"Вход "+(i+1));
            in_is_t[i] = mSettings.getBoolean(in_b1_is_t_values_bool[i]+blNum, false);
            in_is_a[i] = mSettings.getBoolean(in_b1_is_a_values_bool[i]+blNum, false);
            in_is_used[i] = mSettings.getBoolean("in"+String.valueOf(i+1)+"_use_block"+blNum, true);
        }
        // Inputs flagged by the _is_t or _is_a keys, or marked unused, get no row. Their
        // spinner_in and switch_invert entries stay null, which is why the reply handler checks
        // before updating views.
        for (int k=0;k<i_in;k++) {
            if(!in_is_t[k]&&!in_is_a[k]&&in_is_used[k]) {
                TableRow tr = row_in(k);
                tableLayout_inBlock.addView(tr);
            }
        }
        View.OnClickListener oclickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_all_in_block:
                        // The request is sent before the wait starts. The HTTP answer arrives on
                        // another thread, and the poller reads it from preferences, so the order
                        // of the two does not matter for correctness.
                        sms_chek_in();
                        prog_bar("zapr");
                        break;
                }
            }
        };
        // With no inputs configured, the query button stays hidden and a notice is shown instead.
        if(i_in>0) {
        zapr_all.setVisibility(View.VISIBLE);
        zapr_all.setOnClickListener(oclickListener);
        }
        else{
            text_in_save.setVisibility(View.VISIBLE);
            text_in_save.setText("В Вашем устройстве входы блока не используются");
        }
    }
    /**
     * Builds the row for input i and stores its spinner and switch in the shared arrays. The
     * spinner entries are in the same order as the ids that inSost expects: 0 off, 1
     * round-the-clock, 2 security.
     */
    protected TableRow row_in(final int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.in_settings_row,null);
        TextView tv_in = (TextView)view.findViewById(R.id.tv_in_number);
        tv_in.setText(stInName[i]);
        spinner_in[i]=(Spinner)view.findViewById(R.id.spinner_in_status);
        switch_invert[i]=(Switch)view.findViewById(R.id.switch_in_status);

        String[]status = {"Выключен", "Круглосуточный", "Охранный"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_in[i].setAdapter(adapter);
        spinner_in[i].setSelection(i_sost_spinner_block[i]);
        spinner_in[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The contact type is meaningless for a switched-off input, so its switch is
                // hidden while position 0 is selected.
                if (position == 0) {switch_invert[i].setVisibility(View.INVISIBLE);}
                else{switch_invert[i].setVisibility(View.VISIBLE);}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        switch_invert[i].setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.switch_in_status:
                        rele_switches(isChecked, i);
                        break;
                }
            }
        });
        // The listener is attached first, so a stored true fires it and sets the matching label. A
        // stored false leaves the switch unchanged, so no callback fires and the layout's own text
        // stays.
        switch_invert[i].setChecked(b_sost_switch_invert[i]);

        View.OnClickListener oclickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.but_in_set:
                        // in_number tells SMS_handler_in_sost which input an "OK" confirms. The
                        // mode is read from the spinner at click time, while the contact state is
                        // already in the array through the switch listener. The number is passed
                        // 1-based.
                        in_number=i;
                        i_sost_spinner_block[i] = spinner_in[i].getSelectedItemPosition();
                        sms_in_sost(i+1,inSost(i_sost_spinner_block[i],b_sost_switch_invert[i]));
                        prog_bar(stInName[i]);
                       break;
                }
            }
        };
        Button set=(Button)view.findViewById(R.id.but_in_set);
        set.setOnClickListener(oclickListener);
        TableRow row = new TableRow(this);
        // Each row is stretched to the full display width in pixels, from getDisplayWidth.
        row.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        int i_width;
        float sc = getApplicationContext().getResources().getDisplayMetrics().density;
        params.setMargins(0, 0, 0, 0);
        i_width=getDisplayWidth();
        params.width=i_width;
        row.addView(view, params);
        return row;
    }
    private int getDisplayWidth(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size=new Point();
        display.getSize(size);
        int i_width=size.x;
        return i_width;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The SMS sent and delivered receivers are registered again here because onStop
        // unregisters them.
        registerReceiver(sendSms, new IntentFilter(SENT), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onStop() {
        // Unregistering fails if a receiver is not registered; that exception is swallowed so
        // onStop always completes.
        try {
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        } catch (Exception e) {}
        super.onStop();
    }
    /**
     * timer1 polls for an answer every second from now on. timer2 fires once after i_time_wait
     * minutes, for example 5 minutes is 300000 ms. Whichever task finishes first cancels the
     * other.
     */
    public void timer_start(String s) {
        setDialog(s);
        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();
        timer1.schedule(mTimerTask1, 0, 1000);
        timer2.schedule(mTimerTask2, i_time_wait * 60 * 1000);
    }
    /**
     * Timeout path: stops polling, closes the dialog and reports an error in red. No preferences
     * are changed, so the pending values are not saved.
     */
    class MyTimerTask2 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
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
     * Polls on the UI thread because SMS_handler_in_sost updates views. As soon as it reports a
     * final answer, the dialog and both timers are stopped.
     */
    class MyTimerTask1 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(SMS_handler_in_sost()) {
                        hideDialog();
                        timer2.cancel();
                        timer1.cancel();
                    }
                }
            });
        }
    }
}
