/*
 * Screen for choosing what the relay device does when it is called, working over SMS. A button
 * sends either a query or a command taken from sms_func_call, then shows a modal progress dialog
 * and starts two timers. A task that runs once per second calls SMS_handler_call, which reads the
 * latest reply stored in the device's preferences. On a recognised answer it updates the labels,
 * saves func_call_number and stops the wait; the second timer ends the wait with an error after
 * i_time_wait minutes. Spinner positions, sms_func_call indices and the saved func_call_number
 * share one numbering, and the firmware version decides whether the full list or the two-item list
 * is offered.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class activity_phone_call extends AppCompatActivityWithBack {

    /**
     * The activity itself, used wherever a Context is needed, including the SMS singleton and the
     * dialog builder.
     */
    final Context context = this;

    /**
     * Start time for the elapsed-seconds counter in the progress dialog, reset by each setDialog
     * call.
     */
    Long time_current;
    Timer timer1,timer2,timer_prog;
    TimerTask mTimerTask1,mTimerTask2,mTimerTask_prog;

    Button b_proverka_func, b_zadat_call, b_func_off;
    TextView text_zapr_call, text_func;
    Spinner sp_phone_call;
    /**
     * i_call is the function index shared by the spinner, sms_func_call and the saved
     * func_call_number; i_time_wait is the wait in minutes computed by timer_start.
     */
    int i,i_call,b_number,i_time_wait;
    Boolean flag_need_sms = true, check_or_not = false, flag_not_avto = true;

    /**
     * Spinner labels, where the index of each label is also the index of its command in
     * sms_func_call; onCreate may point this field at the two-item list instead.
     */
    String[] spinner_func_call = {
            "Отключить функцию звонка",
            "Охрана по звонку",
            "Вкл/выкл Реле 1 по звонку",
            "Вкл/выкл Реле 2 по звонку",
            "Вкл/выкл Реле 3 по звонку",
            "Вкл/выкл Реле 4 по звонку",
            "Выключение Реле 1 по звонку",
            "Выключение Реле 2 по звонку",
            "Выключение Реле 3 по звонку",
            "Выключение Реле 4 по звонку",
            "Включение Реле 1 по звонку",
            "Включение Реле 2 по звонку",
            "Включение Реле 3 по звонку",
            "Включение Реле 4 по звонку",
            "Вкл/выкл все Реле по звонку",
            "Снятие трубки по звонку"
    };

    // Full label list, kept even when onCreate switches the spinner to the short list.
    final String[] spinner_func_call_all = spinner_func_call;


    /**
     * Firmware versions for which the full label list stays in the spinner; any other stored
     * version gets the short list.
     */
    String firmware_old[] = {"1","2","3","4","5","6","7","8","9","A","B","C","D","E","F","G","H","I","J","K","L","M"};
    String firmware_new[] = {"N","O","P","Q","R","S","T","U","V","W","X","Y","Z","Z1"};


    /**
     * Short list for other firmware; its two positions send Ca=- and Ca=0.
     */
    String[] spinner_func_call_new = {
            "Отключить функцию звонка",
            "Охрана по звонку"

    };

    /**
     * Commands by index: 0 to 15 match the labels of the full spinner list, and 16 is the query
     * sent by the check button. Example: position 14, all relays, sends Ca=9.
     */
    String[] sms_func_call = {
            "Ca=-","Ca=0","Ca=1",
            "Ca=2","Ca=3","Ca=4",
            "Ca=5","Ca=6",
            "Ca=7","Ca=10",
            "Ca=11","Ca=12",
            "Ca=13","Ca=14",
            "Ca=9","Ca=8",
            "Ca?"
    };



    public static final String MY_THEME = "my_theme";
    private SharedPreferences mIdtheme, mSettings;
    /**
     * Set by sms_send; callers start the wait only when it is true.
     */
    boolean sms_sent;



    /**
     * Sends sms_func_call[i] to the number saved as phone_rele (default "+7"), using the sent and
     * delivery intents from SmsManagerSingleton; i must be 0 to 16.
     */
    public void sms_send(int i){

        String phone_rele;
        sms_sent = false;

        phone_rele = mSettings.getString("phone_rele", "+7");

        SmsManagerSingleton sms = SmsManagerSingleton.getInstance(this.context);
        SmsManager smsManager = sms.getSmsManager();

        // sms_sent turns true only once sendTextMessage returns; any exception leaves it false, so
        // no wait starts, and shows the permission toast.
        try{
            smsManager.sendTextMessage(phone_rele, null, sms_func_call[i], sms.sentPI, sms.delivertPI);
            sms_sent = true;
            Toast.makeText(this, "SMS: " + sms_func_call[i], Toast.LENGTH_LONG).show();

        } catch (Exception e){
            Toast.makeText(getApplicationContext(),
                    "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    // диалог с сообщением и таймером ---------
    private AlertDialog alertDialog_mess = null;

    /**
     * Shows a non-cancelable progress dialog with mess, the wait limit and the seconds since this
     * call, refreshed each second by timer_prog. A dialog already on screen is kept, but the timer
     * and start time are renewed.
     */
    public void setDialog(final String mess) {

        time_current = System.currentTimeMillis();

        LayoutInflater li = LayoutInflater.from(context);
        View dialog_prog = li.inflate(R.layout.progress, null);;

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setView(dialog_prog);
        alertDialogBuilder.setCancelable(false);
        final TextView T_mess = (TextView) dialog_prog.findViewById(R.id.loading_msg);

        timer_prog = new Timer();

        // раз в секунду обновляет текст диалога с прошедшим временем
        class MyTimerTask_progress extends TimerTask {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Long time_updating = System.currentTimeMillis();
                        // Whole seconds since time_current, padded to two digits: 5 gives "05",
                        // while 75 stays "75" with no minutes.
                        Long remaining_time = ((time_updating-time_current)/1000L);
                        String str_remaining_time = String.valueOf(remaining_time);
                        if (str_remaining_time.length() == 1) {
                            str_remaining_time = "0" + str_remaining_time;
                        }

                        // The first refresh is posted to the UI thread while timer_start is still
                        // running there, so it already shows the i_time_wait computed after
                        // setDialog returns.
                        T_mess.setText(mess +
                                "\nВремя ожидания до " + i_time_wait + " мин." +
                                "\nПрошло: " + str_remaining_time + " сек.");
                    }
                });
            }
        }

        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog,0L,1000L);

        // If show() throws, the reference stays null so a later call can try again, while
        // timer_prog keeps running.
        if (alertDialog_mess == null ) {
            try {
                alertDialog_mess = alertDialogBuilder.show();
            } catch (Exception e) {
                alertDialog_mess = null;
            }
        }
    }


    /**
     * Needs setDialog to have run first, as timer_prog is only created there; onStop checks for
     * null before calling.
     */
    public void hideDialog(){
        timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }



    View.OnClickListener zap_sost_call = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                // Check: sends index 16 (Ca?) and waits for the device to report its current
                // function.
                case R.id.but_zapr_call:
                    sms_send(16);
                    if (sms_sent) timer_start("Идет провекра текущей функции звонка");
                    break;

                // Set: the spinner position is both the command index and the value saved on
                // success; with the short list only Ca=- or Ca=0 can be sent.
                case R.id.button_zadat_call:
                    i_call = sp_phone_call.getSelectedItemPosition();
                    sms_send(i_call);
                    if (sms_sent) timer_start("Задаю выбранную функцию звонка");
                    break;
            }
        }
    };



    /**
     * Opens the progress dialog, then derives the wait from the stored i_time_wait setting: 0 to 2
     * add 1 minute (2 gives 3), 3 gives 5, and any other value adds 6 (4 gives 10, -1 gives 5).
     * timer1 polls for a reply each second, and timer2 ends the wait once.
     */
    public void timer_start(String s_message) {

        setDialog(s_message);

        i_time_wait = mSettings.getInt("i_time_wait", 0);

        if (i_time_wait >= 0 && i_time_wait < 3){
            i_time_wait += 1;
        }else if (i_time_wait == 3){
            i_time_wait += 2;
        } else {
            i_time_wait += 6;
        }

        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();
        timer1.schedule(mTimerTask1, 0L,1000L);
        // The delay is in milliseconds, computed in int: 5 minutes gives 300000.
        timer2.schedule(mTimerTask2, i_time_wait*60*1000);

    }



    /**
     * Polls the stored reply on the UI thread; a recognised answer closes the dialog and stops
     * both timers, otherwise polling goes on until timer2 fires.
     */
    class MyTimerTask1 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SMS_handler_call() == true){
                        hideDialog();
                        timer2.cancel();
                        timer1.cancel();
                    }
                }
            });
        }
    }

    /**
     * Timeout: stops polling and the dialog and reports an error in red; func_call_number and
     * text_func stay as they were.
     */
    class MyTimerTask2 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timer1.cancel();
                    hideDialog();

                    text_zapr_call.setTextColor(Color.RED);
                    text_zapr_call.setText("Произошла ошибка, попробуйте еще раз");

                    timer2.cancel();
                }
            });
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView to apply to this
        // screen.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME",R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Функция звонка");

        // The device id from the intent selects the per-device preferences file, "mysettings" plus
        // the id.
        s_id = getIntent().getExtras().get("id").toString();
        mSettings = getSharedPreferences("mysettings"+s_id, Context.MODE_PRIVATE);

        text_func = (TextView) findViewById(R.id.text_func);
        text_zapr_call = (TextView)findViewById(R.id.text_zapr_call);
        sp_phone_call = (Spinner) findViewById(R.id.call_function);

        b_proverka_func = (Button)findViewById(R.id.but_zapr_call);
        b_zadat_call = (Button)findViewById(R.id.button_zadat_call);

        b_proverka_func.setOnClickListener(zap_sost_call);
        b_zadat_call.setOnClickListener(zap_sost_call);


        String firmware_version = mSettings.getString("firmware_version", "--");
        // "--" means no version is stored yet: device_main is asked for it and the full list
        // stays. A version in firmware_old also keeps the full list; any other version switches to
        // spinner_func_call_new.
        if (firmware_version.equals("--")){
            new device_main().get_firmware_version();
        }else {
            if (Arrays.asList(firmware_old).contains(firmware_version)){
            }else {
                spinner_func_call = spinner_func_call_new;
            }
        }


        // Restores the last confirmed function; its label comes from the full list, so a value
        // beyond the short list still shows its name.
        i_call = mSettings.getInt("func_call_number",0);
        if (i_call != 0) {
            text_func.setText(spinner_func_call_all[i_call]);
            text_func.setTextColor(getResources().getColor(R.color.mycolor));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this,android.R.layout.simple_spinner_item,spinner_func_call);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_phone_call.setAdapter(adapter);
        // The selection only moves when the index exists in the offered list; with the two-item
        // list, a saved 5 leaves the spinner on its first item.
        if (i_call < spinner_func_call.length) sp_phone_call.setSelection(i_call);


    }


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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                Intent intent;
                intent = new Intent(this, device_main.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                finish();
                break;
            case R.id.menu_instr:
                Intent intent_instr;
                intent_instr = new Intent(this, instr_tp.class).putExtra("id", s_id);
                startActivity(intent_instr);
                break;
        }
        return true;
    }

    @Override
    protected void onMyBackPressed(){
        Intent intent;
        intent = new Intent(this, device_main.class);
        intent.putExtra("id", s_id);
        startActivity(intent);
        finish();
    }



    /**
     * Receiver instances unregistered in onStop.
     */
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();


    /**
     * Leaving the screen stops any wait. Receivers are unregistered, and any exception there, such
     * as for a receiver that was never registered, is ignored. Timers and the dialog are stopped,
     * and finish() closes the activity so it is not resumed.
     */
    @Override
    protected void onStop() {
        try{
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        } catch (Exception e) {
        }
        if (timer1 != null) timer1.cancel();
        if (timer2 != null) timer2.cancel();
        if (timer_prog != null) hideDialog();
        super.onStop();
        finish();
    }


    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    String s_id, messageContent;
    private static final String ISNULL = "Entered, not all data";
    int theme;


    /**
     * Reads the latest reply stored under SMS_from_rele_sost_in, with its time under
     * date_time_sms_sost_in, and interprets it. Returns true only when it recognised an answer.
     * Each recognised answer clears the stored reply, so the next poll or request does not reuse
     * it.
     */
    public boolean SMS_handler_call(){

        SharedPreferences.Editor editor = mSettings.edit();

        long saved_time = mSettings.getLong("date_time_sms_sost_in",0);
        long current_time = System.currentTimeMillis();
        // Elapsed time in whole seconds; a missing timestamp defaults to 0, which makes any stored
        // reply count as old.
        long delta_time = (current_time - saved_time ) / 1000L;

        // A reply older than 60 seconds counts as stale and is erased, so only a reply timestamped
        // within the last minute can end a wait.
        if (delta_time > 60) {
            messageContent = "";
            editor.putString("SMS_from_rele_sost_in", messageContent);
            editor.apply();

        }else {
            messageContent = mSettings.getString("SMS_from_rele_sost_in","");

        }

        // OK confirms a set command; the saved function is i_call as chosen when the command was
        // sent, with 0 meaning the function is off.
        if (messageContent.equals("OK")) {
            if (i_call == 0){
                text_zapr_call.setTextColor(Color.GREEN);
                text_zapr_call.setText("Функция звонка отключена");
                editor.putString("SMS_from_rele_sost_in", "");
                editor.putInt("func_call_number", 0);
                editor.apply();

                text_func.setText("Функция звонка отключена");
                text_func.setTextColor(getResources().getColor(R.color.colorAccent));

                return true;

            } else {
                text_zapr_call.setTextColor(Color.GREEN);
                text_zapr_call.setText("Функция звонка задана");
                editor.putString("SMS_from_rele_sost_in", "");
                editor.putInt("func_call_number", i_call);
                editor.apply();

                // Here the label comes from the list currently offered, unlike the branches below,
                // which use the full one.
                text_func.setText(spinner_func_call[i_call]);
                text_func.setTextColor(getResources().getColor(R.color.mycolor));

                return true;
            }

        } else if (messageContent.equals("no")){
            // The reply "no" means the device has no call function set, so 0 is saved and shown.
            text_zapr_call.setTextColor(Color.GREEN);
            text_zapr_call.setText("Проверка выполнена");
            editor.putString("SMS_from_rele_sost_in", "");
            editor.putInt("func_call_number", 0);
            editor.apply();

            text_func.setText("Функция звонка отключена");
            text_func.setTextColor(getResources().getColor(R.color.colorAccent));
            return true;

        } else if (messageContent.length() == 2 && messageContent.matches("[0-9]+")){
            // Only exactly two digits get here ("5" does not). The device number maps to a spinner
            // position: up to 7 adds 1 ("03" gives 4), 8 and 9 give 15 and 14, and 10 and
            // above subtract 1 ("12" gives 11).
            int number_func = Integer.valueOf(messageContent);

            if (number_func <= 7) {
                i_call = number_func + 1;
                text_zapr_call.setTextColor(Color.GREEN);
                text_zapr_call.setText("Функция звонка проверена");
                editor.putString("SMS_from_rele_sost_in", "");
                editor.putInt("func_call_number", i_call);
                editor.apply();

                text_func.setText(spinner_func_call_all[i_call]);
                text_func.setTextColor(getResources().getColor(R.color.mycolor));
                // The spinner follows only when the index fits the offered list, while text_func
                // always shows the full-list label.
                if (i_call < spinner_func_call.length) sp_phone_call.setSelection(i_call);
                return true;

            } else if (number_func == 8 || number_func == 9) {
                // This matches sms_func_call, where Ca=8 sits at index 15 and Ca=9 at index 14.
                i_call = 23 - number_func;
                text_zapr_call.setTextColor(Color.GREEN);
                text_zapr_call.setText("Функция звонка проверена");
                editor.putString("SMS_from_rele_sost_in", "");
                editor.putInt("func_call_number", i_call);
                editor.apply();

                text_func.setText(spinner_func_call_all[i_call]);
                text_func.setTextColor(getResources().getColor(R.color.mycolor));
                if (i_call < spinner_func_call.length) sp_phone_call.setSelection(i_call);
                return true;

            } else if (number_func >= 10){
                // Example: "13" gives 12, the index of Ca=13.
                i_call = number_func - 1;
                text_zapr_call.setTextColor(Color.GREEN);
                text_zapr_call.setText("Функция звонка проверена");
                editor.putString("SMS_from_rele_sost_in", "");
                editor.putInt("func_call_number", i_call);
                editor.apply();

                text_func.setText(spinner_func_call_all[i_call]);
                text_func.setTextColor(getResources().getColor(R.color.mycolor));
                if (i_call < spinner_func_call.length) sp_phone_call.setSelection(i_call);
                return true;
            }


        }

        // Empty, stale or unrecognised replies return false and leave the labels unchanged, so
        // MyTimerTask1 keeps polling.
        return false;
    }



}
