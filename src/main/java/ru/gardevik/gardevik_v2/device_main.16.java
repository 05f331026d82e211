package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import java.util.Timer;
import java.util.TimerTask;

public class device_main extends AppCompatActivityWithBack {

    final Context context = this;
    private SharedPreferences mSettings;
    SendSMS sendSms;
    DeliverySMS deliverySms;
    Switch[] rele;
    String s_time_for_rele, st_deistv;
    Boolean b_sost_rele[]; //состояние каждого реле по вкл или выкл
    Timer timer;
    TimerTask mTimerTask;
    Timer timer_rele1, timer_rele2;
    TimerTask mTimerTask_rele1, mTimerTask_rele2, mTimerTask_rele2_all;
    Boolean b_avto_zap_start, b_only_one_device, b_buttons_or_switches;
    int i_time_wait; //время ожидания ответа (минут)
    private SharedPreferences mIdtheme;
    ReceiverUpdater receiverUpdater;
    Timer timer_ohr1, timer_ohr2;
    TimerTask mTimerTask_ohr1, mTimerTask_ohr2;
    Block block[];
    int numberOfBlocks;

    String[] rele_on_time_last, rele_on_time_last_sp, rele_time_values, rele_values, sms_send;

    Boolean rele_on_of_time;

    MyReceiverData needRenew;
    MySmsStatus smsStat;

    /**
     * The timer thread cannot touch views, so the work is posted to the UI thread.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    timeFromLastData();
                    renewReleIfOnTime();
                }
            });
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

    /**
     * Fires once after the wait period and stops the one-second polling. The user is then told no
     * reply came.
     */
    class MyTimerTask_rele2_all extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    timer_rele1.cancel();
                    hideDialog();
                    Toast.makeText(getApplicationContext(),"Ответ не получен, рекомендуется запросить состояние",
                            Toast.LENGTH_LONG).show();
                    timer_rele2.cancel();
                }
            });
        }
    }

    /**
     * Checks every second for a reply. Once the handler reports one, both the polling and the
     * timeout timers are stopped.
     */
    class MyTimerTask_rele1 extends TimerTask {
        public void run() {
            runOnUiThread(() -> {
                if (SMS_handler_rele()) {
                    hideDialog();
                    timer_rele2.cancel();
                    timer_rele1.cancel();
                }
            });
        }
    }

    class MyTimerTask_ohr1 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (SMS_handler_ohr()) {
                        hideDialog();
                        timer_ohr2.cancel();
                        timer_ohr1.cancel();
                   }
                }
            });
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
}
