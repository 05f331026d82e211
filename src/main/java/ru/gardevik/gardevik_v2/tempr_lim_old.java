/*
 * Lets the user set or query temperature limits for up to two sensors on a relay by SMS, and waits
 * for the relay's reply. A set or query button sends an SMS and calls timer_start, which shows a
 * progress dialog and starts two timers. One timer polls the saved reply every second through
 * SMS_handler_tlim until it sees a result, and the other gives up after i_time_wait minutes. The
 * state shared between the click, send and reply steps is current_num (which sensor pair) and
 * st_lim (the values last submitted), so both must be set before the timers start.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.Timer;
import java.util.TimerTask;

public class tempr_lim_old extends AppCompatActivityWithBack {
    CheckBox[] checkBox_lim;
    /**
     * Shared index of the sensor pair (0 or 1) that Checkboxes acts on; callers set it before
     * calling Checkboxes.
     */
    int checkIndex;
    TextView textViewlim1,textViewlim2,text_lim_ok,text_tempr_lim2;
    TextView[] textview_lim;
    /**
     * Four limit fields, low then high for each sensor: pair n uses indices n*2 and n*2+1, the
     * same layout as st_lim and values_t_lim.
     */
    EditText[] edittextlim;
    Button[] b_t_lim_ok,b_zap_lim;
    Boolean[] b_chek;

    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    final Context context = this;
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();

    TimerTask mTimerTask_prog;
    private AlertDialog alertDialog_mess = null;
    Timer timer_prog,timer4,timer3;
    TimerTask mTimerTask4,mTimerTask3;
    /**
     * Start time of the current wait in milliseconds, set by setDialog and used to show elapsed
     * seconds.
     */
    Long time_current;
    private SharedPreferences mSettings,mIdtheme;
    /**
     * i_time_wait is the reply timeout in minutes, derived in onCreate from the stored setting.
     */
    int i_time_wait,i_tempr;

    public static  final String MY_THEME = "my_theme";
    int theme;
    /**
     * Sensor pair (0 or 1) that the pending request is for; SMS_handler_tlim uses it to choose
     * which fields and preference keys to update.
     */
    int current_num;
    String phone,messageContent,st_deistv;
    /**
     * values_t_lim and values_chek are preference keys indexed per pair, e.g. pair 1 uses
     * "tlim2low", "tlim2hi" and "t2chek".
     */
    String[] st_lim,values_t_lim = { "tlim1low","tlim1hi","tlim2low","tlim2hi"},values_chek = {"t1chek","t2chek"};
    String[] sms_tlim = {"Tlim1=", "Tlim2="};
    String[] sms_tlim_zap = {"Tlim1?", "Tlim2?"};

    private final static String ISNULL = "Entered, not all data";


    /**
     * Shows a non-cancelable waiting dialog whose text is rewritten every second with mess, the
     * timeout in minutes and the elapsed seconds. Each call creates a new timer_prog, but a dialog
     * is shown only if none is open.
     */
    public void setDialog(final String mess) {
        // окошко ожидания загрузки данных
        time_current = (Long) java.lang.System.currentTimeMillis();
        LayoutInflater li_ = LayoutInflater.from(context);
        View formWaiting_ = li_.inflate(R.layout.progress, null);
        AlertDialog.Builder Dialog = new AlertDialog.Builder(context);
        Dialog.setView(formWaiting_);
        Dialog.setCancelable(false);
        final TextView T_mess = (TextView) formWaiting_.findViewById(R.id.loading_msg);
        timer_prog = new Timer();

        class MyTimerTask_progress extends TimerTask {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Long time_n = (Long) java.lang.System.currentTimeMillis();
                        time_n = (Long) ((time_n - time_current) / 1000);
                        String t_n = String.valueOf(time_n);
                        // Pads single-digit seconds to two characters, e.g. 7 becomes "07"; values
                        // of 100 and more are shown unpadded.
                        if (t_n.length() == 1) {
                            t_n = "0" + t_n;
                        }
                        T_mess.setText(mess + "\n" + "Время ожидания до " + String.valueOf(i_time_wait) + " мин.\n" + "Прошло: " + t_n + " сек.");
                    }
                });
            }
        }

        mTimerTask_prog = new MyTimerTask_progress() ;
        timer_prog.schedule(mTimerTask_prog, 0, 1000);
        if (alertDialog_mess==null) {
            try{
                alertDialog_mess = Dialog.show();
            }catch (Exception e){alertDialog_mess=null;}
        }
    }

    /**
     * Must follow setDialog, which creates timer_prog; cancels the progress updates and closes the
     * dialog if one is open.
     */
    public void hideDialog(){
        timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }

    /**
     * Polling task: TimerTask runs on a background thread, so the check is posted to the UI thread
     * because it touches views. Once a reply is handled it stops both timers and the dialog.
     */
    class MyTimerTask3 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (SMS_handler_tlim()){
                        hideDialog();
                        timer4.cancel();
                        timer3.cancel();
                    }
                }
            });
        }
    };

    /**
     * Reads the relay reply from preferences and acts on it. It returns true when a final answer
     * was handled, which ends the wait, and false to keep polling.
     */
    public boolean SMS_handler_tlim()
    {
        SharedPreferences.Editor edit_prf = mSettings.edit();
        long lastTLimSmsTime = mSettings.getLong("date_time_sms_Tlim", 0);
        //Если смс от реле пришла слишком давно, то не останавливаем ожидание и таймер

        if ((System.currentTimeMillis() - lastTLimSmsTime)/1000 > 60){
            messageContent = "";
            edit_prf.putString("SMS_from_rele_Tlim", "");
            edit_prf.apply();
        }
        else messageContent = mSettings.getString("SMS_from_rele_Tlim", "");

        // Confirmation of a set request: saves the pair from st_lim that set_lim submitted, for
        // pair current_num, and marks that sensor as enabled.
        if (messageContent.equals("Tlim OK")) {
            edit_prf.putString(values_t_lim[current_num*2], st_lim[current_num*2]);
            edit_prf.putString(values_t_lim[current_num*2+1], st_lim[current_num*2+1]);
            edit_prf.putBoolean(values_chek[current_num], true);
            edit_prf.apply();
            text_lim_ok.setTextColor(Color.GREEN);
            text_lim_ok.setText("Пределы сохранены");
            // Each handled reply is cleared so the next poll or the next request does not act on
            // it again.
            edit_prf.putString("SMS_from_rele_Tlim", "");
            edit_prf.apply();
            return true;
        } else if (messageContent.equals("Tlim ER")) {
            text_lim_ok.setTextColor(Color.RED);
            text_lim_ok.setText("Произошла ошибка, задайте корректно пределы, обратитесь к инструкции");
            edit_prf.putString("SMS_from_rele_Tlim", "");
            edit_prf.apply();
            return true;
        }

        else if (messageContent.contains("=") && messageContent.length() >= 11){
            char[] temp = new char[2];
            // This assumes a reply shaped like the sent command, e.g. "Tlim1=20 35": chars 6-7
            // give "20" and chars 9-10 give "35". A reply containing "=" and shorter than 11
            // chars is not parsed here.
            messageContent.getChars(6, 8, temp, 0);
            String Tlim1 = new String(temp);
            temp = new char[2];
            messageContent.getChars(9, 11, temp, 0);
            String Tlim2 = new String(temp);
            // Both values equal to "95" are shown as "--" in blue with a not-set message, and
            // nothing is saved to preferences in that case.
            if (Tlim1.equals("95") && Tlim2.equals("95")){
                edittextlim[current_num*2].setTextColor(Color.BLUE);
                edittextlim[current_num*2].setText("--");
                edittextlim[current_num*2+1].setTextColor(Color.BLUE);
                edittextlim[current_num*2+1].setText("--");
                text_lim_ok.setTextColor(Color.BLUE);
                text_lim_ok.setText("Пределы не заданы");
            }
            else {
                edittextlim[current_num*2].setTextColor(Color.GREEN);
                edittextlim[current_num*2].setText(Tlim1);
                edittextlim[current_num*2+1].setTextColor(Color.GREEN);
                edittextlim[current_num*2+1].setText(Tlim2);
                edit_prf.putString(values_t_lim[current_num*2], Tlim1);
                edit_prf.putString(values_t_lim[current_num*2+1], Tlim2);
                edit_prf.putBoolean(values_chek[current_num],true);
                edit_prf.apply();
                text_lim_ok.setTextColor(Color.GREEN);
                text_lim_ok.setText("Пределы проверены и сохранены");
            }
            edit_prf.putString("SMS_from_rele_Tlim", "");
            edit_prf.apply();
            return true;
        }

        else return false;
    }

    /**
     * Timeout task, run once after i_time_wait minutes: stops polling, closes the dialog and shows
     * a retry message.
     */
    class MyTimerTask4 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    timer3.cancel();
                    hideDialog();
                    text_lim_ok.setTextColor(Color.RED);
                    text_lim_ok.setText("Произошла ошибка, попробуйте еще раз");
                    timer4.cancel();
                }
            });
        }
    };

    /**
     * setDialog runs first so time_current is set before the first tick. Polling starts at once
     * with a 1 s period. The timeout is cast to long before multiplying, e.g. 5 minutes gives
     * 5*60*1000 = 300000 ms.
     */
    public void timer_start(String text){
        setDialog(text);
        timer3 = new Timer();
        timer4 = new Timer();
        mTimerTask3 = new MyTimerTask3();
        mTimerTask4 = new MyTimerTask4();
        timer3.schedule(mTimerTask3, 0, 1000);
        timer4.schedule(mTimerTask4, (long) i_time_wait*60*1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout is inflated
        // with it.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tempr_lim_old);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Пределы температуры");

        // Settings are stored per device: an "id" extra of 3 selects the preferences file
        // "mysettings3". The activity expects the intent to carry this extra.
        mSettings = getSharedPreferences("mysettings" + getIntent().getExtras().get("id").toString(), Context.MODE_PRIVATE);

        i_time_wait=mSettings.getInt("i_time_wait",0);
        // Maps the stored setting to minutes: 0..2 add one (0 gives 1, 2 gives 3), 3 gives 5, and
        // any other value adds six (4 gives 10).
        if ((i_time_wait >= 0) && (i_time_wait < 3)) {
            i_time_wait++;
        } else if(i_time_wait == 3){i_time_wait=i_time_wait+2;}
        else i_time_wait=i_time_wait+6;

        // Registered here and again in onRestart because onStop unregisters both receivers.
        registerReceiver(sendSms, new IntentFilter(SENT), RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), RECEIVER_EXPORTED);
        text_lim_ok = (TextView) findViewById(R.id.text_lim_ok);
        checkBox_lim=new CheckBox[2];
        checkBox_lim[0] = (CheckBox) findViewById(R.id.checkBox_lim1);
        checkBox_lim[1] = (CheckBox) findViewById(R.id.checkBox_lim2);
        edittextlim = new EditText[4];
        edittextlim[0] = (EditText) findViewById(R.id.lim1_low);
        edittextlim[1] = (EditText) findViewById(R.id.lim1_high);
        edittextlim[2] = (EditText) findViewById(R.id.lim2_low);
        edittextlim[3] = (EditText) findViewById(R.id.lim2_high);
        textview_lim = new TextView[4];
        textview_lim[0] = (TextView) findViewById(R.id.text_low_t1);
        textview_lim[1] = (TextView) findViewById(R.id.text_hi_t1);
        textview_lim[2] = (TextView) findViewById(R.id.text_low_t2);
        textview_lim[3] = (TextView) findViewById(R.id.text_hi_t2);
        text_tempr_lim2 = (TextView) findViewById(R.id.text_zadat_lim2);
        textViewlim2 = (TextView) findViewById(R.id.textViewlim2);
        textViewlim1 = (TextView) findViewById(R.id.textViewlim1);
        b_t_lim_ok = new Button[2];
        b_t_lim_ok[0] = (Button) findViewById(R.id.btnOk1);
        b_t_lim_ok[1] = (Button) findViewById(R.id.btnOk2);
        b_zap_lim = new Button[2];
        b_zap_lim[0] = (Button) findViewById(R.id.b_zap_lim);
        b_zap_lim[1] = (Button) findViewById(R.id.b_zap_lim2);
        st_lim = new String[4];
        b_chek = new Boolean[2];

        i_tempr=mSettings.getInt("sp_tempr", 0);
        // With one sensor, the second sensor's label and limit captions are hidden; with two, they
        // are shown. Any other value leaves the layout as inflated.
        if (i_tempr == 1) {
            textViewlim1.setText(mSettings.getString("t_t1", "Температура 1, °С"));
            text_tempr_lim2.setVisibility(View.INVISIBLE);
            textViewlim2.setVisibility(View.INVISIBLE);
            textview_lim[2].setVisibility(View.INVISIBLE);
            textview_lim[3].setVisibility(View.INVISIBLE);
        } else if (i_tempr == 2) {
            text_tempr_lim2.setVisibility(View.VISIBLE);
            textViewlim2.setVisibility(View.VISIBLE);
            checkBox_lim[1].setVisibility(View.VISIBLE);
            textViewlim2.setText(mSettings.getString("t_t2", "Температура 2, °С"));
            textViewlim1.setText(mSettings.getString("t_t1", "Температура 1, °С"));
        }

        for (checkIndex = 0; checkIndex < 4; checkIndex++){
            edittextlim[checkIndex].setText(mSettings.getString(values_t_lim[checkIndex],""));
        }


        // The loop counter is the shared field checkIndex, which is what lets Checkboxes apply the
        // restored checkbox state to each pair in turn; after the loop it holds 2 until a checkbox
        // click resets it.
        for (checkIndex = 0; checkIndex < 2; checkIndex++) {
            checkBox_lim[checkIndex].setOnClickListener(chkboxes);
            b_zap_lim[checkIndex].setOnClickListener(chkboxes);
            b_t_lim_ok[checkIndex].setOnClickListener(chkboxes);
            checkBox_lim[checkIndex].setChecked(mSettings.getBoolean(values_chek[checkIndex],false));
            Checkboxes();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            //обрабатываем нажатие на Up
            case android.R.id.home:
                // close this activity and return to the previous activity (if there is any)
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-registers the receivers that onStop removed, so SMS status broadcasts keep arriving
        // after the activity returns.
        registerReceiver(sendSms, new IntentFilter(SENT), RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), RECEIVER_EXPORTED);
    }

    @Override
    protected void onStop() {
        // Receivers are registered in onCreate and again in onRestart. Any exception from
        // unregistering is ignored.
        try {
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        }catch (Exception e){};
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each timer is null-checked because timers exist only after the first request, and the
        // progress dialog is closed so it does not outlive the activity.
        if (timer3 != null) timer3.cancel();
        if (timer4 != null) timer4.cancel();
        if (timer_prog != null) timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
        super.onDestroy();
    }

    /**
     * One listener for all six controls: checkboxes set checkIndex and update visibility, OK
     * buttons send new limits, and the query buttons ask the relay for its current limits.
     */
    View.OnClickListener chkboxes = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.checkBox_lim1:
                    checkIndex=0;
                    Checkboxes();
                    break;
                case R.id.checkBox_lim2:
                    checkIndex=1;
                    Checkboxes();
                    break;
                case R.id.btnOk1:
                    set_lim(0);
                    break;
                case R.id.btnOk2:
                    set_lim(1);
                    break;
                case R.id.b_zap_lim:
                    tlim_chek(0);
                    break;
                case R.id.b_zap_lim2:
                    tlim_chek(1);
                    break;
            }
        }
    };

    /**
     * Validates the pair entered for sensor num_rele and, if it passes, sends it and waits for the
     * reply. Checks run in order: empty field, then any "-" sign, then high above low.
     */
    protected void set_lim(int num_rele){
        st_deistv="Выполняется установка пределов...";
        st_lim[num_rele*2]=edittextlim[num_rele*2].getText().toString();
        st_lim[num_rele*2+1]=edittextlim[num_rele*2+1].getText().toString();

        if (st_lim[num_rele*2].equals("") || st_lim[num_rele*2+1].equals("")){
            text_lim_ok.setTextColor(Color.RED);
            text_lim_ok.setText("Пределы не указаны, укажите значения пределов");
            return;
        }
        if (!(st_lim[num_rele*2].contains("-") || (st_lim[num_rele*2+1].contains("-")))) {
            int low = Integer.parseInt(st_lim[num_rele*2]);
            int hi = Integer.parseInt(st_lim[num_rele*2+1]);
            // Pads values below 10 to two digits so each value is two characters, matching the
            // fixed positions the reply parser reads: "5" and "30" become "05" and "30", sent as
            // "Tlim1=05 30".
            if (low < 10 && !st_lim[num_rele*2].startsWith("0"))
                st_lim[num_rele*2] = "0" + st_lim[num_rele*2];
            if (hi < 10 && !st_lim[num_rele*2+1].startsWith("0"))
                st_lim[num_rele*2+1] = "0" + st_lim[num_rele*2+1];

            if (hi > low) {
                // The SMS is sent before current_num is set; that is enough because the reply is
                // only read by the polling timer started right after.
                sms_lim(num_rele);
                current_num=num_rele;
                timer_start(st_deistv);
            } else {
                text_lim_ok.setTextColor(Color.RED);
                text_lim_ok.setText("Пределы заданы не корректно, верхний предел должен быть выше нижнего");
            }
        }else{
            text_lim_ok.setTextColor(Color.RED);
            text_lim_ok.setText("Заданы отрицательные пределы, контролируются только положительные");
        }
    }

    /**
     * Sends "TlimN=low high" to the relay number, which defaults to "+7" when none is stored. Any
     * exception from sending is caught and shown as a toast with a stack trace, and set_lim still
     * starts the wait afterwards.
     */
    public void sms_lim(int num_rele){
        phone = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsHandler = SmsManagerSingleton.getInstance(context);
        SmsManager smsManager = smsHandler.getSmsManager();
        // отправка СМС
        try {
            smsManager.sendTextMessage(phone, null, sms_tlim[num_rele]+ st_lim[num_rele*2] + " " + st_lim[num_rele*2+1], smsHandler.sentPI, smsHandler.delivertPI);

            Toast.makeText(this, "SMS: " + (sms_tlim[num_rele] + st_lim[num_rele*2] + " " + st_lim[num_rele*2+1]), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Sends the query "Tlim1?" or "Tlim2?", with the same phone default and exception handling as
     * sms_lim.
     */
    public void sms_lim_zap(int num_rele){
        phone = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsHandler = SmsManagerSingleton.getInstance(context);
        SmsManager smsManager = smsHandler.getSmsManager();
        // отправка СМС
        try {
            smsManager.sendTextMessage(phone, null, sms_tlim_zap[num_rele], smsHandler.sentPI, smsHandler.delivertPI);
            Toast.makeText(this, "SMS: " + sms_tlim_zap[num_rele], Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * current_num is set before sending so the reply handler updates the fields and keys of the
     * queried pair.
     */
    protected void tlim_chek(int num_rele){
        st_deistv="Выполняется запрос пределов...";
        current_num=num_rele;
        sms_lim_zap(num_rele);
        timer_start(st_deistv);
    }


    /**
     * Shows or hides the query and OK buttons, captions and fields of pair checkIndex to match its
     * checkbox; pair k uses the caption and field indices k*2 and k*2+1.
     */
    protected void Checkboxes() {
        if (checkBox_lim[checkIndex].isChecked()) {
            b_zap_lim[checkIndex].setVisibility(View.VISIBLE);
            b_t_lim_ok[checkIndex].setVisibility(View.VISIBLE);
            textview_lim[checkIndex*2].setVisibility(View.VISIBLE);
            textview_lim[checkIndex*2+1].setVisibility(View.VISIBLE);
            edittextlim[checkIndex*2].setVisibility(View.VISIBLE);
            edittextlim[checkIndex*2+1].setVisibility(View.VISIBLE);
        } else {
            b_zap_lim[checkIndex].setVisibility(View.INVISIBLE);
            b_t_lim_ok[checkIndex].setVisibility(View.INVISIBLE);
            textview_lim[checkIndex*2].setVisibility(View.INVISIBLE);
            textview_lim[checkIndex*2+1].setVisibility(View.INVISIBLE);
            edittextlim[checkIndex*2].setVisibility(View.INVISIBLE);
            edittextlim[checkIndex*2+1].setVisibility(View.INVISIBLE);
        }
    }

}
