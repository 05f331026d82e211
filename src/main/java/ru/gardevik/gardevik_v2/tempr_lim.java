/*
 * Lets the user set or query the low and high limits of temperature and analog channels and of
 * expansion blocks for one device, whose settings live in a per-device SharedPreferences file.
 * Each row built by row_tempr sends its limits through set_lim or asks for them through tlim_chek.
 * Both try an HTTP POST to the device when monitoring is enabled, fall back to SMS, and then call
 * timer_start. While the progress dialog is open, MyTimerTask3 calls SMS_handler_tlim every second
 * to read the reply text stored under "SMS_from_rele_Tlim", and MyTimerTask4 ends the wait after
 * i_time_wait minutes. The fields current_num, its_blcok and currentBlock carry the pending
 * request from the button to the reply handler.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class tempr_lim extends AppCompatActivityWithBack {
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    private static final String ISNULL = "Entered, not all data";
    public static final String MY_THEME = "my_theme";
    private static final String SENT = "SENT_SMS_ACTION";
    private SharedPreferences mSettings;
    /**
     * Device id taken from the launching intent. It names the preferences file and the broadcast
     * sent when the screen is left.
     */
    String s_id;
    final Context context = this;
    String st_deistv;
    /**
     * Limit strings in pairs: index 2n holds the low limit and 2n+1 the high limit of channel n.
     * Channels 0 and 1 are t1 and t2, 2 to 6 are inputs in1 to in5, and every block row shares
     * index 7.
     */
    String[] st_lim;
    /**
     * Fields of the row whose query button was pressed last, indexed like st_lim. SMS_handler_tlim
     * writes a queried reply into them.
     */
    EditText[] edittextlim;
    TextView text_lim_ok;
    TableLayout tableLayout_tempr;
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();
    TimerTask mTimerTask3;
    TimerTask mTimerTask4;
    Timer timer3;
    Timer timer4;
    TimerTask mTimerTask_prog;
    Timer timer_prog;
    /**
     * Minutes to wait for a reply, derived in onCreate from the stored setting.
     */
    int i_time_wait;
    String phone;
    int theme;
    /**
     * Start time of the current progress dialog in milliseconds, used for the elapsed-seconds
     * display.
     */
    Long time_current;
    Boolean t1_analog, t2_analog;
    Boolean[] tempr_is_used, in_is_t, in_is_a;
    private SharedPreferences mIdtheme;
    private AlertDialog alertDialog_mess = null;
    /**
     * Preference keys of channel names, one for each channel index from 0 to 6.
     */
    String[] text_values = {"t_t1", "t_t2", "t_in1", "t_in2", "t_in3", "t_in4", "t_in5"};
    /**
     * Preference keys of stored limits for channels 0 to 6, paired like st_lim.
     */
    String[] values_t_lim = {"tlim1low", "tlim1hi", "tlim2low", "tlim2hi", "tlim3low", "tlim3hi", "tlim4low", "tlim4hi", "tlim5low", "tlim5hi", "tlim6low", "tlim6hi", "tlim7low", "tlim7hi"};
    /**
     * Key prefixes of block limits. The block number is appended, so block 2 uses "tlimblow2" and
     * "tlimbhi2".
     */
    String[] values_t_lim_block = {"tlimblow", "tlimbhi"};
    String[] values_t_lim_block2 = {"tlimb2low", "tlimb2hi"};
    /**
     * Keys of the per-channel enable flag. Blocks use "tbchek" plus the block number instead.
     */
    String[] values_chek = {"t1chek", "t2chek", "t3chek", "t4chek", "t5chek", "t6chek", "t7chek"};
    /**
     * SMS set-command prefixes indexed by channel. Index 7 is the block command.
     */
    String[] sms_tlim = {"Tlim1=", "Tlim2=", "Tlim3=", "Tlim4=", "Tlim5=", "Tlim6=", "Tlim7=", "Tlimb="};
    /**
     * Query counterparts of sms_tlim, with the same indexing.
     */
    String[] sms_tlim_zap = {"Tlim1?", "Tlim2?", "Tlim3?", "Tlim4?", "Tlim5?", "Tlim6?", "Tlim7?", "Tlimb?"};
    String[] in_is_t_values_bool = {"in1_is_t", "in2_is_t", "in3_is_t", "in4_is_t", "in5_is_t"};
    String[] in_is_a_values_bool = {"in1_is_a", "in2_is_a", "in3_is_a", "in4_is_a", "in5_is_a"};
    TextView[] textview_lim;
    /**
     * Channel of the pending set or query request. SMS_handler_tlim uses it to pick st_lim,
     * edittextlim and the preference keys.
     */
    int current_num;
    int numberOfBlocks;
    Boolean[] b_chek;
    Button[] b_t_lim_ok;
    Button[] b_zap_lim;
    CheckBox[] checkBox_lim;
    TextView text_tempr_lim2, textViewlim1, textViewlim2;
    /**
     * True while the pending request concerns a block row. Replies are then saved under block keys
     * with currentBlock appended.
     */
    Boolean its_blcok = false;
    int currentBlock;
    int i;
    int i_tempr, in_modified_number = 0;
    /**
     * Status text of the last HTTP attempt, shown in toasts and in the SMS prompt.
     */
    String proverka = "";
    String messageContent;

    /**
     * Failed HTTP attempts so far, shared by sendPostRequest and noConnect across retries. It is
     * reset on success or when the retries give up.
     */
    int connectNum = 0;

    /**
     * Shows a non-cancelable progress dialog with mess and starts timer_prog, which rewrites the
     * elapsed seconds once a second, measured from time_current.
     */
    public void setDialog(String mess) {
        Long tsLong = System.currentTimeMillis();
        time_current = tsLong;
        View promptsView = LayoutInflater.from(context).inflate(R.layout.progress, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(promptsView);
        mDialogBuilder.setCancelable(false);
        final TextView T_mess = (TextView) promptsView.findViewById(R.id.loading_msg);

        class MyTimerTask_progress extends TimerTask {  // таймер отображения прошедшего времени
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    public void run() {
                        String s_seconds;
                        Long r = System.currentTimeMillis() - time_current;
                        s_seconds = String.valueOf(r / 1000);
                        // Pads one-digit counts, so 7 seconds shows as "07" while 125 seconds
                        // shows as "125".
                        if (s_seconds.length() == 1) {
                            s_seconds = "0" + s_seconds;
                        }
                        T_mess.setText(mess + "\nВремя ожидания до " + i_time_wait + " мин.\nПрошло: " + s_seconds + " сек.");
                    }
                });
            }
        }
        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog = new Timer();
        timer_prog.schedule(mTimerTask_prog, 0, 1000);
        // A second dialog is not shown while one is still open. If show throws, the field stays
        // null so a later call can try again.
        if (alertDialog_mess == null) {
            try {
                alertDialog_mess = mDialogBuilder.show();
            } catch (Exception e) {
                alertDialog_mess = null;
            }
        }
    }

    /**
     * Expects setDialog to have run first, because timer_prog is cancelled without a null check.
     * Clearing the field lets the next setDialog show a new dialog.
     */
    public void hideDialog() {
        timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }

    /**
     * Checks the stored reply once and returns true when the wait is over, which makes
     * MyTimerTask3 close the dialog and both timers. The text is matched in this order: "Tlim OK",
     * "Tlim ER", exactly "no eth conn", then any text containing "=", treated as queried values.
     * Anything else returns false and polling goes on.
     */
    public boolean SMS_handler_tlim() {
        Boolean stopAction = false;
        SharedPreferences.Editor ed = mSettings.edit();
        String s;
        String s2;
        long sms_date_time = mSettings.getLong("date_time_sms_Tlim", 0);
        // A reply older than 60 seconds, measured by "date_time_sms_Tlim", is discarded and
        // cleared so a stale answer cannot end a new request. For example, a reply stored 61000 ms
        // ago gives 61 > 60 and is dropped.
        if ((System.currentTimeMillis() - sms_date_time) / 1000 > 60) {
            messageContent = "";
            ed.putString("SMS_from_rele_Tlim", "");
            ed.apply();
        } else messageContent = mSettings.getString("SMS_from_rele_Tlim", "");

        // Confirms a set request: the limits just sent, still held in st_lim after set_lim
        // formatted them, become the stored limits and the enable flag is set.
        if (messageContent.contains("Tlim OK")) {
            if (its_blcok) {
                ed.putString(values_t_lim_block[0] + String.valueOf(currentBlock), st_lim[current_num * 2]);  //  Low
                ed.putString(values_t_lim_block[1] + String.valueOf(currentBlock), st_lim[current_num * 2 + 1]);  // High
                ed.putBoolean("tbchek" + String.valueOf(currentBlock), true);
                ed.apply();
            } else {
                ed.putString(values_t_lim[current_num * 2], st_lim[current_num * 2]);
                ed.putString(values_t_lim[current_num * 2 + 1], st_lim[current_num * 2 + 1]);
                ed.putBoolean(values_chek[current_num], true);
                ed.apply();
            }
            stopAction = true;
            text_lim_ok.setTextColor(0xFF00FF00);
            text_lim_ok.setText("Пределы сохранены");
            ed.putString("SMS_from_rele_Tlim", "");
            ed.apply();
        } else if (messageContent.contains("Tlim ER")) {
            stopAction = true;
            text_lim_ok.setTextColor(0xFFFF0000);
            text_lim_ok.setText("Произошла ошибка, задайте корректно пределы, обратитесь к инструкции");
            ed.putString("SMS_from_rele_Tlim", "");
            ed.apply();
        } else if (messageContent.equals("no eth conn")) {
            stopAction = true;
            ed.putString("SMS_from_rele_Tlim", "");
            ed.apply();
        } else if (messageContent.contains("=")) {
            int i_start_num_1;
            int i_end_num_1;
            int i_start_num_2;
            int i_end_num_2;
            int i_num_length;

            if (messageContent.charAt(6) != '+' && !(messageContent.charAt(6) == '-')) {
                if (!messageContent.contains(".")) {
                    i_num_length = 2;
                    i_start_num_1 = 6;
                    i_end_num_1 = 8;
                    i_start_num_2 = 9;
                    i_end_num_2 = 11;
                } else {
                    i_num_length = 4;
                    i_start_num_1 = 6;
                    i_end_num_1 = 10;
                    i_start_num_2 = 11;
                    i_end_num_2 = 15;
                }
            } else {
                i_num_length = 3;
                i_start_num_1 = 6;
                i_end_num_1 = 9;
                i_start_num_2 = 10;
                i_end_num_2 = 13;
            }

            char[] c_prov_number_1 = new char[i_num_length];
            messageContent.getChars(i_start_num_1, i_end_num_1, c_prov_number_1, 0);
            s = new String(c_prov_number_1);
            // Unless the queried channel is analog, the first field goes through Integer.parseInt,
            // which drops padding and a plus sign: "05" becomes "5", "+30" becomes "30" and "-05"
            // becomes "-5".
            boolean chan_analog = is_analog(current_num);
            if (!chan_analog) {

                Integer i = Integer.parseInt(s);
                s = String.valueOf(i);
            }

            char[] c_prov_number_2 = new char[i_num_length];
            messageContent.getChars(i_start_num_2, i_end_num_2, c_prov_number_2, 0);
            s2 = new String(c_prov_number_2);

            // The second field is normalised the same way.
            if (!chan_analog) {

                Integer i = Integer.parseInt(s2);
                s2 = String.valueOf(i);
            }


            // The pairs 95/95 and -1/-1 are handled as limits that are not set. The fields show
            // "--" in blue and the enable flag is cleared.
            if (s.equals("95") && s2.equals("95") || s.equals("-1") && s2.equals("-1")) {

                edittextlim[current_num * 2].setTextColor(Color.BLUE);
                edittextlim[current_num * 2].setText("--");
                edittextlim[current_num * 2 + 1].setTextColor(Color.BLUE);
                edittextlim[current_num * 2 + 1].setText("--");

                stopAction = true;
                text_lim_ok.setTextColor(Color.BLUE);
                text_lim_ok.setText("Пределы не заданы");

                if (its_blcok) {
                    ed.putString(values_t_lim_block[0] + String.valueOf(currentBlock), "--");  //  Low
                    ed.putString(values_t_lim_block[1] + String.valueOf(currentBlock), "--");  // High
                    ed.putBoolean("tbchek" + String.valueOf(currentBlock), false);
                    ed.apply();
                } else {

                    ed.putString(values_t_lim[current_num * 2], "--");
                    ed.putString(values_t_lim[current_num * 2 + 1], "--");
                    ed.putBoolean(values_chek[current_num], false);
                    ed.apply();

                }
            } else {

                // Any other pair is shown in green and stored with the enable flag set.
                edittextlim[current_num * 2].setTextColor(Color.GREEN);
                edittextlim[current_num * 2].setText(s);
                edittextlim[current_num * 2 + 1].setTextColor(Color.GREEN);
                edittextlim[current_num * 2 + 1].setText(s2);

                if (its_blcok) {
                    ed.putString(values_t_lim_block[0] + String.valueOf(currentBlock), s);  //  Low
                    ed.putString(values_t_lim_block[1] + String.valueOf(currentBlock), s2);  // High
                    ed.putBoolean("tbchek" + String.valueOf(currentBlock), true);
                    ed.apply();
                } else {

                    ed.putString(values_t_lim[current_num * 2], s);
                    ed.putString(values_t_lim[current_num * 2 + 1], s2);
                    ed.putBoolean(values_chek[current_num], true);
                    ed.apply();

                }
                stopAction = true;
                text_lim_ok.setTextColor(0xFF00FF00);
                text_lim_ok.setText("Пределы проверены и сохранены");
            }


            // Clearing the stored reply after handling it keeps the next poll from handling it
            // again.
            ed.putString("SMS_from_rele_Tlim", "");
            ed.apply();
        }
        return stopAction;
    }

    /**
     * Sends the limits of channel num over HTTP when "enable_monitoring_eth" is on, and by SMS
     * otherwise. On HTTP success it stores "Tlim OK" with the current time, which SMS_handler_tlim
     * then accepts as a confirmation. On failure, or when monitoring is off, "sms_notific_eth"
     * decides whether smsNotif asks the user first or the SMS goes straight out. When
     * "sms_enable_eth" is off, "no eth conn" is stored instead so the wait ends.
     */
    protected void sms_lim(int num, int current_block) {

        Boolean sp_monitoring = mSettings.getBoolean("enable_monitoring_eth", false);
        Boolean sp_sms_works_eth = mSettings.getBoolean("sms_enable_eth", true);
        Boolean sp_sms_notific_eth = mSettings.getBoolean("sms_notific_eth", false);

        if (sp_monitoring) {
            // The callback runs on the worker thread, so its work moves to the UI thread. Its
            // parameter shadows the field proverka, which is why the toast reads this.proverka.
            sendPostRequest(num, current_block, proverka -> {
                if (proverka) {
                    runOnUiThread(() -> {
                        SharedPreferences.Editor ed = mSettings.edit();
                        ed.putString("SMS_from_rele_Tlim", "Tlim OK");
                        ed.putLong("date_time_sms_Tlim", System.currentTimeMillis());
                        ed.apply();
                    });
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(context, this.proverka, Toast.LENGTH_LONG).show();
                        if (sp_sms_notific_eth) {
                            if (sp_sms_works_eth) {
                                smsNotif(num, current_block, false);
                            } else {
                                SharedPreferences.Editor ed = mSettings.edit();
                                ed.putString("SMS_from_rele_Tlim", "no eth conn");
                                ed.putLong("date_time_sms_Tlim", System.currentTimeMillis());
                                ed.apply();
                            }
                        } else {
                            if (sp_sms_works_eth) {
                                smsLim(num, current_block);
                            } else {
                                SharedPreferences.Editor ed = mSettings.edit();
                                ed.putString("SMS_from_rele_Tlim", "no eth conn");
                                ed.putLong("date_time_sms_Tlim", System.currentTimeMillis());
                                ed.apply();
                            }
                        }
                    });
                }
            });
        } else {
            if (sp_sms_notific_eth) {
                if (sp_sms_works_eth) {
                    smsNotif(num, current_block, false);
                } else {
                    SharedPreferences.Editor ed = mSettings.edit();
                    ed.putString("SMS_from_rele_Tlim", "no eth conn");
                    ed.putLong("date_time_sms_Tlim", System.currentTimeMillis());
                    ed.apply();
                }
            } else {
                if (sp_sms_works_eth) {
                    smsLim(num, current_block);
                } else {
                    SharedPreferences.Editor ed = mSettings.edit();
                    ed.putString("SMS_from_rele_Tlim", "no eth conn");
                    ed.putLong("date_time_sms_Tlim", System.currentTimeMillis());
                    ed.apply();
                }
            }
        }

    }


    /**
     * Asks whether to send an SMS after the HTTP path failed, showing the status from proverka.
     * The connection-error prefix is left out when "sp_monitoring_type" is 1. "Да" sends the query
     * SMS when eZapr is true and the set SMS otherwise. "Нет" stores "no eth conn" so the waiting
     * poller stops.
     */
    protected void smsNotif(int num, int current_block, Boolean eZapr) {
        View promptsView_really = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean, null);
        TextView tv_really = promptsView_really.findViewById(R.id.tv_really);
        String text;
        int monitoringType = mSettings.getInt("sp_monitoring_type", 0);
        if (monitoringType == 1) {
            text = "";
        } else {
            text = "Ошибка соединения: ";
        }
        text += proverka + "\nОтправить СМС? \n";
        tv_really.setText(text);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(promptsView_really);
        mDialogBuilder.setCancelable(false)
                .setPositiveButton("Да",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (!eZapr) {
                                    smsLim(num, current_block);
                                } else {
                                    smsLimZap(num, current_block);
                                }
                            }
                        })
                .setNegativeButton("Нет",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor ed = mSettings.edit();
                                ed.putString("SMS_from_rele_Tlim", "no eth conn");
                                ed.putLong("date_time_sms_Tlim", System.currentTimeMillis());
                                ed.apply();
                                dialog.cancel();
                            }
                        });

        AlertDialog alert2 = mDialogBuilder.create();
        alert2.show();
    }


    /**
     * Sends the set SMS to the number in "phone_rele" through the shared SmsManagerSingleton,
     * whose sent and delivered intents carry the actions the receivers from onCreate listen for.
     * The text is the channel prefix, an optional block number, then the low and high limits. For
     * example, channel 0 with "05" and "30" gives "Tlim1=05 30".
     */
    public void smsLim(int num, int current_block) {


        String s_tmp;
        // A block number is added only for block rows after the first. Index 7 with block 2 gives
        // the prefix "Tlimb=2", while block 1 gives just "Tlimb=".
        if (num > 6 && current_block > 1) {
            s_tmp = Integer.toString(current_block);
        } else {
            s_tmp = "";
        }

        phone = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsSinglton = SmsManagerSingleton.getInstance(context);
        SmsManager smsManager = smsSinglton.getSmsManager();
        try {
            smsManager.sendTextMessage(phone, null, sms_tlim[num] + s_tmp + st_lim[num * 2] + " " + st_lim[num * 2 + 1], smsSinglton.sentPI, smsSinglton.delivertPI);
            Toast.makeText(this, "SMS: " + sms_tlim[num] + s_tmp + st_lim[num * 2] + " " + st_lim[num * 2 + 1], Toast.LENGTH_LONG).show();

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();

        }

    }

    /**
     * Query counterpart of sms_lim. Over HTTP it calls device_main.sendPostRequest with this
     * activity, two zeros and the settings. On success it stores "no eth conn" so the poller ends
     * the wait, then renew rebuilds the rows from the stored preferences. On failure it copies
     * device_main1's status into proverka for the SMS prompt. When "sms_enable_eth" is off nothing
     * is stored, so the wait lasts until MyTimerTask4 fires.
     */
    private void sms_lim_zap(int num, int current_block) {

        Boolean sp_monitoring = this.mSettings.getBoolean("enable_monitoring_eth", false);
        Boolean sp_sms_works_eth = this.mSettings.getBoolean("sms_enable_eth", true);
        Boolean sp_sms_notific_eth = this.mSettings.getBoolean("sms_notific_eth", false);

        if (sp_monitoring) {
            device_main device_main1 = new device_main();
            device_main1.sendPostRequest(this, 0, 0, mSettings, proverka -> {
                if (proverka) {
                    runOnUiThread(() -> {
                        Toast.makeText(context, "Выполнено", Toast.LENGTH_LONG).show();

                        SharedPreferences.Editor ed = mSettings.edit();
                        ed.putString("SMS_from_rele_Tlim", "no eth conn");
                        ed.putLong("date_time_sms_Tlim", System.currentTimeMillis());
                        ed.apply();

                        renew();
                    });
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(context, device_main1.proverka, Toast.LENGTH_LONG).show();
                        this.proverka = device_main1.proverka;
                        if (sp_sms_notific_eth) {
                            if (sp_sms_works_eth)
                                smsNotif(num, current_block, true);
                        } else {
                            if (sp_sms_works_eth)
                                smsLimZap(num, current_block);
                        }
                    });
                }
            });
        } else {
            if (sp_sms_notific_eth) {
                if (sp_sms_works_eth)
                    smsNotif(num, current_block, true);
            } else {
                if (sp_sms_works_eth)
                    smsLimZap(num, current_block);
            }
        }


    }

    /**
     * Rebuilds all rows. A channel is shown when marked used and, for t1 and t2, below i_tempr,
     * or, for inputs, configured as temperature or analog.
     */
    private void renew() {
        // Clearing first keeps rows from doubling when this runs again after a query.
        tableLayout_tempr.removeAllViews();

        for (int i = 0; i < tempr_is_used.length; i++) {

            if (tempr_is_used[i] && (i < 2 ? i < i_tempr : (in_is_t[i - 2] || in_is_a[i - 2]))) {
                tableLayout_tempr.addView(row_tempr(i, 0, 0));
            }
        }
        //blocks#
        numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
        if (numberOfBlocks > 0) {
            // The counter is increased at the top of the loop, so blocks are numbered 1 to
            // numberOfBlocks. For example, numberOfBlocks 2 checks blocks 1 and 2.
            for (int i = 0; i < numberOfBlocks; ) {
                i++;
                Boolean blockLineExists = mSettings.getBoolean("block_671_exists" + i, false);
                int tempCount_0 = mSettings.getInt("sp_tempr_block" + i, 1);
                // A block gets a row only when it exists and its temperature count is above zero;
                // a missing count reads as 1. Every block row uses channel index 7.
                if (blockLineExists) {
                    if (tempCount_0 > 0) {
                        tableLayout_tempr.addView(row_tempr(7, 1, i));
                    }
                }
            }
        }
    }

    /**
     * Sends the query SMS to "phone_rele", for example "Tlim2?" for channel 1 or "Tlimb?2" for
     * block 2. Failures only show a toast, as in smsLim.
     */
    public void smsLimZap(int num, int current_block) {
        String s_tmp;
        if (num > 6 && current_block > 1) {
            s_tmp = Integer.toString(current_block);
        } else {
            s_tmp = "";
        }
        phone = mSettings.getString("phone_rele", "+7");
        SmsManagerSingleton smsSinglton = SmsManagerSingleton.getInstance(context);
        SmsManager smsManager = smsSinglton.getSmsManager();
        try {

            smsManager.sendTextMessage(phone, null, sms_tlim_zap[num] + s_tmp, smsSinglton.sentPI, smsSinglton.delivertPI);
            Toast.makeText(this, "SMS: " + sms_tlim_zap[num] + s_tmp, Toast.LENGTH_LONG).show();
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Builds the form body for the HTTP set request from st_lim with plus signs removed. For a
     * channel, the low limit goes under m(2n+1) and the high limit under m(2n), so channel 0 with
     * "-05" and "+20" gives "m1=-05&m0=20&bt". For a block, the low limit goes under m5 and the
     * high limit under m4, posted to the block's own page.
     */
    public String command(int num, int current_block) {
        int i1;
        int i2;
        int i3;
        String str_command = "";

        if (current_block == 0) {
            i1 = num * 2 + 1;
            i2 = num * 2;
            i3 = num * 2 + 1;
            str_command = "m" + String.valueOf(i1) + "=" + st_lim[i2].replace("+", "") + "&"
                    + "m" + String.valueOf(i2) + "=" + st_lim[i3].replace("+", "") + "&" + "bt";
        } else {
            str_command = "m" + "5" + "=" + st_lim[num * 2].replace("+", "") + "&"
                    + "m" + "4" + "=" + st_lim[num * 2 + 1].replace("+", "") + "&" + "bt";
        }
        return str_command;
    }

    /**
     * Posts command(num, current_block) to the device on a new thread, using the address, port and
     * login from the settings with Basic authentication. The page is "p01" for channels and "p0"
     * plus block+6 for blocks, so block 1 posts to "p07" and block 4 to "p010". Success means an
     * HTTP 200 answer and is passed to callback on the worker thread. Every exception sets
     * proverka and goes to noConnect.
     */
    protected void sendPostRequest(int num, int current_block, device_main.Callback callback) {

        String s_ip1 = mSettings.getString("device_ip1", "192.168.0.200");
        String s_port1 = mSettings.getString("device_port_ip1", "80");
        String credentials = mSettings.getString("device_login_ip1", "admin") + ":" + mSettings.getString("device_pass_ip1", "1234");

        // NO_WRAP keeps the encoded credentials on a single header line.
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        String s_page = "";

        if (current_block > 0) {
            s_page = "p0" + (current_block + 6);
        } else {
            s_page = "p01";
        }

        String url = "http://" + s_ip1 + ":" + s_port1 + "/" + s_page;
        final int finalCurrent_block = current_block;
        final int finalNum = num;
        new Thread(() -> {

            String message = command(finalNum, finalCurrent_block);
            boolean b = true;
            // Reset at the start of each attempt so a status from an earlier attempt does not
            // carry over.
            proverka = "";
            try {
                URL obj = new URL(url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) obj.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Authorization", auth);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                // Connecting may take up to 5 seconds and reading up to 10. A read timeout lands
                // in the SocketTimeoutException clause.
                httpURLConnection.setConnectTimeout(5000); //set timeout to 5 seconds
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setRequestProperty("Content-Length", "" + Integer.toString(message.getBytes().length));
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(message.getBytes("UTF-8"));
                // getOutputStream has already opened the connection and the body is written, so
                // this call has no further effect.
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                   proverka = "Выполнено";
                    connectNum = 0;
               }
                b = responseCode == HttpURLConnection.HTTP_OK;
                outputStream.close();
                callback.onComplete(b);
            } catch (SocketTimeoutException e) {
                proverka = "Соединение установлено, данные не получены";
                noConnect(finalNum, finalCurrent_block, callback);
            } catch (ConnectException e) {
                proverka = "IP доступен, не открыт порт";
                noConnect(finalNum, finalCurrent_block, callback);
            } catch (MalformedURLException e) {
                proverka = "Нет связи 3";
                noConnect(finalNum, finalCurrent_block, callback);
            } catch (IOException e) {
                // A "Выполнено" set earlier in this attempt is kept.
                if (!proverka.equals("Выполнено")) {
                    proverka = "IP недоступен";
                }
                noConnect(finalNum, finalCurrent_block, callback);
            } catch (Exception e) {
                proverka = e.toString();
                noConnect(finalNum, finalCurrent_block, callback);
            }
        }).start();
    }

    private void showResult(String res, String mess) {
        Toast.makeText(context, res + "\n" + mess, Toast.LENGTH_LONG).show();
    }

    /**
     * Retries the HTTP request after a pause until connectNum reaches the count in
     * R.string.timesToConnect. At that point it reports false once and resets the counter, so a
     * limit of N allows up to N+1 attempts. The pause in milliseconds comes from
     * R.string.threadSleeplTime and runs on a new thread. An interrupted sleep is ignored and the
     * retry still runs. Both resources must parse as integers.
     */
    private void noConnect(int num, int current_block, device_main.Callback callback) {
        if (connectNum == Integer.parseInt(getString(R.string.timesToConnect))) {
            callback.onComplete(false);
            connectNum = 0;
        } else {
            connectNum++;
            new Thread(() -> {
                try {
                    Thread.sleep(Integer.parseInt(getString(R.string.threadSleeplTime)));
                } catch (Exception e) {
                }

                sendPostRequest(num, current_block, callback);
            }).start();
        }
    }

    /**
     * Only t1 and t2 (channels 0 and 1) can be analog, when set so in the settings.
     */
    private boolean is_analog(int num) {
        return (num == 0 && t1_analog) || (num == 1 && t2_analog);
    }

    /**
     * Checks and formats the limits already copied into st_lim for channel num, then sends them
     * with sms_lim and starts the wait. Empty or "--" values stop with a prompt. A notSet of 0
     * marks a channel row. Any other value marks a block row and records num_block in currentBlock
     * for the reply handler.
     */
    protected void set_lim(int num, int notSet, int num_block) {

        int i1;

        st_deistv = "Выполняется установка пределов...";

        if (!st_lim[num * 2].equals("") && !st_lim[num * 2 + 1].equals("") && !st_lim[num * 2].equals("--") && !st_lim[num * 2 + 1].equals("--")) {

            // Analog limits are parsed as floats and sent as typed, for example "1.5" and "3". The
            // only check is that the high limit is above the low one.
            if (is_analog(num)) {
                float f1 = Float.parseFloat(st_lim[num * 2]);
                float f2 = Float.parseFloat(st_lim[num * 2 + 1]);
                if (f2 > f1) {
                    if (notSet == 0) {
                        sms_lim(num, num_block);
                        its_blcok = false;
                    } else {
                        sms_lim(num, num_block);
                        its_blcok = true;
                        currentBlock = num_block;
                    }
                    // The pending channel is recorded before timer_start, so the first poll
                    // already knows which row a reply belongs to.
                    current_num = num;

                    timer_start(st_deistv);
                } else {
                    text_lim_ok.setTextColor(0xFFFF0000);
                    text_lim_ok.setText("Пределы заданы не корректно, верхний предел должен быть выше нижнего");
                    return;
                }
            } else {
                // Integer limits are padded to two digits and given signs before sending. Low -5
                // with high 20 becomes "-05" and "+20". Both negative, -20 and -5, becomes "-20"
                // and "-05". Non-negative 5 and 30 becomes "05" and "30".
                int i_low = Integer.parseInt(st_lim[num * 2]);
                int i_hi = Integer.parseInt(st_lim[num * 2 + 1]);

                i1 = Math.abs(i_low);

                String cLow = "";
                String cHi = "";

                if ((i_low < 0) && (i_hi < 0)) {
                    cLow = "-";
                    cHi = "-";
                } else {
                    if (i_low < 0) {
                        cLow = "-";
                        cHi = "+";
                    }
                }

                // Only a low limit whose absolute value is below 10 is rebuilt. A larger one keeps
                // its sign as typed.
                if (i1 < 10) {
                    st_lim[num * 2] = st_lim[num * 2].replace("-", "");
                    st_lim[num * 2] = st_lim[num * 2].replace("+", "");
                    if (!st_lim[num * 2].startsWith("0")) {
                        st_lim[num * 2] = "0" + st_lim[num * 2];
                    }
                    st_lim[num * 2] = cLow + st_lim[num * 2];
                }
                // The high limit always loses its typed sign and takes cHi, which is empty unless
                // the low limit is negative.
                st_lim[num * 2 + 1] = st_lim[num * 2 + 1].replace("-", "");
                st_lim[num * 2 + 1] = st_lim[num * 2 + 1].replace("+", "");
                i1 = Math.abs(i_hi);
                if (i1 < 10) {
                    if (!st_lim[num * 2 + 1].startsWith("0")) {
                        st_lim[num * 2 + 1] = "0" + st_lim[num * 2 + 1];
                    }
                }
                st_lim[num * 2 + 1] = cHi + st_lim[num * 2 + 1];

                // The comparison uses the parsed values, so equal limits are refused too.
                if (i_hi > i_low) {
                    if (notSet == 0) {
                        sms_lim(num, num_block);
                        its_blcok = false;
                    } else {
                        sms_lim(num, num_block);
                        its_blcok = true;
                        currentBlock = num_block;
                    }

                    current_num = num;

                    timer_start(st_deistv);
                } else {
                    text_lim_ok.setTextColor(0xFFFF0000);
                    text_lim_ok.setText("Пределы заданы не корректно, верхний предел должен быть выше нижнего");

                    return;
                }
            }
        } else {
            text_lim_ok.setTextColor(0xFFFF0000);
            text_lim_ok.setText("Пределы не указаны, укажите значения пределов");

        }

    }

    /**
     * Starts a query for channel num, or for block num_block when notSet is not 0. It records the
     * request in current_num, its_blcok and currentBlock before the poller starts.
     */
    protected void tlim_chek(int num, int notSet, int num_block) {

        st_deistv = "Выполняется запрос пределов...";
        current_num = num;
        if (notSet == 0) {
            sms_lim_zap(num, num_block);
            its_blcok = false;
        } else {
            sms_lim_zap(num, num_block);
            its_blcok = true;
            currentBlock = num_block;
        }

        timer_start(st_deistv);

    }

    /**
     * Builds one row: type_temp 0 is channel i, and 1 is block b with i fixed at 7. The label, the
     * limits and the enable box come from the settings, and the row item is as wide as the
     * display.
     */
    protected TableRow row_tempr(int i, int type_temp, int b) {

        LayoutInflater ltInflater = LayoutInflater.from(context);
        View item_tempr_lim = ltInflater.inflate(R.layout.temr_lim_view, null, false);
        TableRow row = new TableRow(this);
        CheckBox checkBox_lim = (CheckBox) item_tempr_lim.findViewById(R.id.checkBox_lim);
        EditText edittextlim_low = (EditText) item_tempr_lim.findViewById(R.id.lim_low);
        EditText edittextlim_hi = (EditText) item_tempr_lim.findViewById(R.id.lim_high);
        String sMeasure = "°С";
        if (type_temp == 0) {
            // Analog t1 or t2 fields accept decimals and show the unit stored in the settings
            // instead of °С.
            if (is_analog(i)) {
                edittextlim_low.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                edittextlim_hi.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                if (i == 0)
                    sMeasure = mSettings.getString("s_t1_a_value", "Bar");
                if (i == 1)
                    sMeasure = mSettings.getString("s_t2_a_value", "Bar");
            }
        }

        TextView text_tempr_lim = (TextView) item_tempr_lim.findViewById(R.id.textView_tempr_lim);
        TextView textViewlim = (TextView) item_tempr_lim.findViewById(R.id.textViewlim);
        TextView textview_lim_low = (TextView) item_tempr_lim.findViewById(R.id.text_low_t);
        TextView textview_lim_hi = (TextView) item_tempr_lim.findViewById(R.id.text_hi_t);
        Button b_t_lim_ok = (Button) item_tempr_lim.findViewById(R.id.btn_set_lim);
        Button b_zap_lim = (Button) item_tempr_lim.findViewById(R.id.b_zap_lim);

        if (type_temp == 0) {
            textViewlim.setText(mSettings.getString(text_values[i], "Температура" + (i + 1)) + ", " + sMeasure);
        } else {
            if (type_temp == 1) {
                text_tempr_lim.setText(mSettings.getString("block_name" + b, "Блок расширения" + " " + b));
                textViewlim.setText(mSettings.getString("t_t1_block" + b, "Температура" + ", °С"));
            }
        }


        if (type_temp == 0) {
            edittextlim_low.setText(mSettings.getString(values_t_lim[i * 2], ""));
        } else if (type_temp == 1)
            edittextlim_low.setText(mSettings.getString(values_t_lim_block[0] + b, ""));
        if (type_temp == 0) {
            edittextlim_hi.setText(mSettings.getString(values_t_lim[i * 2 + 1], ""));
        } else if (type_temp == 1)
            edittextlim_hi.setText(mSettings.getString(values_t_lim_block[1] + b, ""));

        // One listener serves the box and both buttons, told apart by view id. It captures this
        // row's views together with i, type_temp and b.
        View.OnClickListener oclBtnOk = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.checkBox_lim) {
                    if (checkBox_lim.isChecked()) {
                        b_zap_lim.setVisibility(View.VISIBLE);
                        b_t_lim_ok.setVisibility(View.VISIBLE);
                        textview_lim_low.setVisibility(View.VISIBLE);
                        textview_lim_hi.setVisibility(View.VISIBLE);
                        edittextlim_low.setVisibility(View.VISIBLE);
                        edittextlim_hi.setVisibility(View.VISIBLE);
                    } else {
                        b_zap_lim.setVisibility(View.GONE);
                        b_t_lim_ok.setVisibility(View.GONE);
                        textview_lim_low.setVisibility(View.GONE);
                        textview_lim_hi.setVisibility(View.GONE);
                        edittextlim_low.setVisibility(View.GONE);
                        edittextlim_hi.setVisibility(View.GONE);
                    }
                } else if (id == R.id.btn_set_lim) {
                    // The fields are read at click time into st_lim before set_lim formats them.
                    st_lim[i * 2] = edittextlim_low.getText().toString();
                    st_lim[i * 2 + 1] = edittextlim_hi.getText().toString();
                    set_lim(i, type_temp, b);
                } else if (id == R.id.b_zap_lim) {
                    // Hands this row's fields to edittextlim so the reply handler writes the
                    // queried values into this row.
                    edittextlim[i * 2] = edittextlim_low;
                    edittextlim[i * 2 + 1] = edittextlim_hi;
                    tlim_chek(i, type_temp, b);
                }
            }
        };

        checkBox_lim.setOnClickListener(oclBtnOk);
        b_zap_lim.setOnClickListener(oclBtnOk);
        b_t_lim_ok.setOnClickListener(oclBtnOk);
        if (type_temp == 0) {
            checkBox_lim.setChecked(mSettings.getBoolean(values_chek[i], false));
        } else if (type_temp == 1)
            checkBox_lim.setChecked(mSettings.getBoolean("tbchek" + b, false));

        // Initial visibility follows the stored enable flag, the same way a click on the box does.
        if (checkBox_lim.isChecked()) {
            b_zap_lim.setVisibility(View.VISIBLE);
            b_t_lim_ok.setVisibility(View.VISIBLE);
            textview_lim_low.setVisibility(View.VISIBLE);
            textview_lim_hi.setVisibility(View.VISIBLE);
            edittextlim_low.setVisibility(View.VISIBLE);
            edittextlim_hi.setVisibility(View.VISIBLE);
        } else {
            b_zap_lim.setVisibility(View.GONE);
            b_t_lim_ok.setVisibility(View.GONE);
            textview_lim_low.setVisibility(View.GONE);
            textview_lim_hi.setVisibility(View.GONE);
            edittextlim_low.setVisibility(View.GONE);
            edittextlim_hi.setVisibility(View.GONE);
        }
        row.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        // Converts dp to pixels. With a density of 2, the margins become 10, 20, 10 and 0 pixels.
        int pixel = (int) (1.0f * getApplicationContext().getResources().getDisplayMetrics().density);
        params.setMargins(5 * pixel, 10 * pixel, 5 * pixel, 0);
        params.width = getDisplayWidth();

        row.addView(item_tempr_lim, params);
        return row;
    }

    /**
     * Width of the default display in pixels, used as the row item width.
     */
    private int getDisplayWidth() {
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so that the views inflated afterwards use it.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tempr_lim);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Пределы температуры");

        // Requires an "id" extra. Its text selects the device's preference file, "mysettings" plus
        // the id.
        s_id = getIntent().getExtras().get("id").toString();
        mSettings = getSharedPreferences("mysettings" + s_id, Context.MODE_PRIVATE);

        // Turns the stored choice into minutes: 0, 1 and 2 give 1, 2 and 3, 3 gives 5, and any
        // other value has 6 added, so 4 gives 10.
        i_time_wait = mSettings.getInt("i_time_wait", 0);
        if ((i_time_wait >= 0) && (i_time_wait < 3)) {
            i_time_wait = i_time_wait + 1;
        } else {
            if (i_time_wait == 3) {
                i_time_wait = i_time_wait + 2;
            } else {
                i_time_wait = i_time_wait + 6;
            }
        }

        // Receivers for SMS sent and delivery reports. They are unregistered in onStop and
        // registered again in onRestart.
        registerReceiver(sendSms, new IntentFilter(SENT), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), Context.RECEIVER_EXPORTED);


        i_tempr = mSettings.getInt("sp_tempr", 2);
        t1_analog = mSettings.getBoolean("t1_is_analog", false);
        t2_analog = mSettings.getBoolean("t2_is_analog", false);
        // Pairs for channel indexes 0 to 7 use 16 of these 18 slots.
        st_lim = new String[18];
        edittextlim = new EditText[18];
        text_lim_ok = (TextView) findViewById(R.id.text_lim_ok_new);

        tableLayout_tempr = (TableLayout) findViewById(R.id.tableLayout_tempr);

        in_is_t = new Boolean[5];
        in_is_a = new Boolean[5];
        tempr_is_used = new Boolean[7];
        // Channels 0 and 1 read "t1_use" and "t2_use", and channels 2 to 6 read "in1_use" to
        // "in5_use".
        for (int i = 0; i < 7; i++) {
            if (i < 2) tempr_is_used[i] = mSettings.getBoolean("t" + String.valueOf(i + 1) + "_use", false);
            else tempr_is_used[i] = mSettings.getBoolean("in" + String.valueOf(i - 1) + "_use", false);
        }

        for (int i = 0; i < 5; i++) {
            in_is_t[i] = mSettings.getBoolean(in_is_t_values_bool[i], false);
            in_is_a[i] = mSettings.getBoolean(in_is_a_values_bool[i], false);
            // Counts inputs configured as temperature or analog.
            if(in_is_t[i] || in_is_a[i]) in_modified_number++;
        }

        // The rows are built last, after every flag that renew reads has been loaded.
        renew();

    }

    /**
     * The Up button sends the "newSMS" plus id broadcast, limited to this package, before
     * finishing, the same as onMyBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent("newSMS" + s_id);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onMyBackPressed() {
        Intent intent = new Intent("newSMS" + s_id);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onStop() {
        // unregisterReceiver throws when a receiver is not registered, and that is ignored.
        try {
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        } catch (Exception e) {
        }
        super.onStop();

    }

    /**
     * Registers the receivers again after onStop removed them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        registerReceiver(sendSms, new IntentFilter(SENT), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), Context.RECEIVER_EXPORTED);
    }

    /**
     * Cancels every timer and dismisses the dialog so that no task updates views after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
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
     * Opens the progress dialog, then starts the poller and the timeout. Whichever ends the wait
     * first cancels both timers.
     */
    public void timer_start(String mess) {
        setDialog(mess);
        timer3 = new Timer();
        timer4 = new Timer();
        mTimerTask3 = new MyTimerTask3();
        mTimerTask4 = new MyTimerTask4();
        timer3.schedule(mTimerTask3, 0, 1000);  // ежесекундная проверка ответа
        // The timeout fires once, for example after 180000 ms when i_time_wait is 3.
        timer4.schedule(mTimerTask4, i_time_wait * 60000);  // таймаут ожидания ответа
    }

    /**
     * Timeout task: stops polling, closes the dialog and shows an error. Its work runs on the UI
     * thread, like the poller's, so the two never overlap.
     */
    class MyTimerTask4 extends TimerTask {  // таймаут ожидания ответа

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {
                    timer3.cancel();
                    hideDialog();
                    text_lim_ok.setTextColor(0xFFFF0000);
                    text_lim_ok.setText("Произошла ошибка, попробуйте еще раз");
                    timer4.cancel();
                }
            });
        }
    }

    /**
     * Poller task: runs SMS_handler_tlim on the UI thread because it updates views. On true it
     * closes the dialog and cancels both timers, and cancelling timer3 from its own task stops its
     * later runs.
     */
    class MyTimerTask3 extends TimerTask {  // проверка ответа по пределам

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {
                    if (SMS_handler_tlim()) {
                        hideDialog();
                        timer4.cancel();
                        timer3.cancel();
                    }
                }
            });
        }
    }

}
