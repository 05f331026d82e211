/*
 * Lets the user set, delete and check hour-by-hour on/off schedules for up to four relays of one
 * device, and shows each relay's saved schedules as tappable rows. A change goes out as an HTTP
 * POST to the device or as a text message. The activity then waits behind a progress dialog while
 * a one-second poller (MyTimerTask1) looks for a reply stored in the device's preferences, and a
 * second timer gives up after the configured wait. A recognised reply is written into per-hour
 * preference keys, and the relay tables are rebuilt from those keys. The fields r_number and
 * event_sms_position carry the relay and hour of the request in flight between sender, page
 * builder and reply handler, so only one request should run at a time.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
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

public class settings_rasp extends AppCompatActivityWithBack {

    /**
     * Start time in milliseconds of the current wait, set by setDialog and used by the progress
     * task to show elapsed seconds.
     */
    Long time_current;

    TextView[] text, text_on, text_of;
    TextView[] text_cur;
    FrameLayout[] frame_r;
    Button[] zadat_sost;
    Button[] button_sms;
    EditText[] edit_on, edit_of;
    CheckBox[] ch_invert_new;
    Switch[] switch_ohr, switch_invert;
    Boolean[] b_sost_switch_ohr, b_sost_switch_invert;
    TableLayout[] table_cur_events;

    /**
     * Entry 0 is a prompt, so the label for hour h sits at index h + 1; check_events_and_out and
     * edit_event rely on this offset, e.g. hour 5 shows sp_hour[6] = "05:00".
     */
    String[] sp_hour = { "Выберите час для проверки расписания", "00:00", "01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
            "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };

    /**
     * Per-device preference store, opened in onCreate as APP_PREF plus the device id; schedules,
     * the pending reply text with its timestamp and the HTTP connection settings are all read from
     * it.
     */
    private SharedPreferences mSettings;
    public static final String APP_PREF = "mysettings";
    public static final String MY_THEME = "my_theme";
    private SharedPreferences mIdtheme;

    /**
     * Intent actions for the sent and delivered broadcasts; onCreate registers sendSms and
     * deliverySms for them and onStop unregisters both.
     */
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    private static final String ISNULL = "Entered, not all data";
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    TextView text_scen_save;
    /**
     * Hour spinner for the all-relay check; its position 0 is the prompt, so position p means hour
     * p - 1.
     */
    Spinner sp_check;
    Spinner[] sp_r, sp_on, sp_of;
    Button zapr_scen, zapr_sms;
    /**
     * r_number is the 0-based relay of the pending set or delete, event_sms_position the 0-based
     * hour (0 = 00:00) it targets, i_rel the number of relays configured for the device,
     * i_time_wait the wait limit in minutes, and i a loop counter used by renewAllRasp.
     */
    int r_number, i_rel, event_sms_position, i_time_wait, i;
    int[] i_sp_rele_scen, i_sp_on_rele_scen, i_sp_of_rele_scen;
    final Context context = this;
    /**
     * Pending on/off codes per relay as strings such as "105"; when an OK reply arrives,
     * SMS_handler_scen copies entry r_number into preferences.
     */
    String[] s_edit_on, s_edit_of;
    /**
     * Preference keys holding user-given relay names, indexed by 0-based relay; when a key is
     * absent the name falls back to "Реле n" with n = index + 1.
     */
    String[] text_values = { "t_rel1", "t_rel2", "t_rel3", "t_rel4" };

    /**
     * Hour prefixes used both in SMS commands and in preference keys, indexed by hour: the flag
     * for relay 2 at 05:00 is "Hh05r2", with "on" or "of" appended for the two codes.
     */
    String[] event_val = { "Hh00", "Hh01", "Hh02", "Hh03", "Hh04", "Hh05", "Hh06", "Hh07", "Hh08", "Hh09", "Hh10",
            "Hh11", "Hh12", "Hh13", "Hh14", "Hh15", "Hh16", "Hh17", "Hh18", "Hh19", "Hh20", "Hh21", "Hh22", "Hh23" };

    /**
     * Status text of the last HTTP attempt, written on the request thread and shown in toasts and
     * in the SMS confirmation dialog.
     */
    String proverka = "";
    /**
     * The two lists order their first two entries differently. On position 0 means code 000
     * (switch at once) and position 1 means 255, while off position 0 means 255 and position 1
     * means 000; the spinner listeners in onCreate and edit_event follow this order. Positions 2
     * to 4 pick seconds, minutes or hours.
     */
    String[] on_from = { "Включить сразу", "Не включать", "Секунд", "Минут", "Часов" };
    String[] of_from = { "Не выключать", "Выключить сразу", "Секунд", "Минут", "Часов" };
    /**
     * The wait dialog, or null when none is shown; setDialog checks it so a second call does not
     * stack another dialog.
     */
    private AlertDialog alertDialog_mess = null;
    String messageContent;
    String s_id;

    /**
     * Read once in onCreate from enable_monitoring_eth; it chooses HTTP or SMS in sms_scen and in
     * the check button, while delete_event reads the same key afresh.
     */
    Boolean deviceIsEth;
    String prosh_version;
    int theme;
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();

    /**
     * timer1 polls for a reply, timer2 ends the wait after i_time_wait minutes and timer_prog
     * updates the elapsed counter. A cancelled Timer cannot be scheduled again, so each wait
     * creates new ones.
     */
    Timer timer1, timer2, timer_prog;
    TimerTask mTimerTask1, mTimerTask2, mTimerTask_prog;

    /**
     * Set by an "eth all rasp" or hour reply so MyTimerTask1 redraws every relay instead of one.
     */
    boolean itsAllRasp = false;

    /**
     * Shows the non-cancelable wait dialog with the message, the limit and elapsed seconds,
     * refreshed each second from timer_prog. A TimerTask runs on the Timer's own thread, so the
     * text update is posted to the UI thread. If show() throws, the field stays null and the
     * counter keeps running until hideDialog.
     */
    public void setDialog(String mess) {
        time_current = System.currentTimeMillis();

        final View loadingDialog = LayoutInflater.from(context).inflate(R.layout.progress, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(loadingDialog);
        mDialogBuilder.setCancelable(false);
        final TextView T_mess = loadingDialog.findViewById(R.id.loading_msg);

        timer_prog = new Timer();
        class MyTimerTask_progress extends TimerTask {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Seconds elapsed since time_current, padded to two digits, so 7 s shows
                        // as "07" and 125 s as "125".
                        String ms = String.valueOf(((Long.valueOf(System.currentTimeMillis())) - time_current) / 1000);
                        if (ms.length() == 1)
                            ms = "0" + ms;
                        T_mess.setText(mess + "\n" + "Время ожидания до " + i_time_wait + " мин."
                                + "\n" + "Прошло: " + ms + " сек.");
                    }
                });
            }
        }
        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog, 0, 1000);

        if (alertDialog_mess == null) {
            try {
                alertDialog_mess = mDialogBuilder.show();
            } catch (Exception e) {
                alertDialog_mess = null;
            }
        }
    }

    /**
     * Stops the counter and closes the wait dialog; it assumes setDialog has run, since timer_prog
     * is null before that. Resetting the field lets the next setDialog show a fresh dialog.
     */
    public void hideDialog() {
        timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
        }
    }

    /**
     * One-shot timeout: if no reply was recognised within i_time_wait minutes, it stops the
     * poller, closes the dialog and shows an error. It also clears itsAllRasp so an all-relay flag
     * does not carry into the next wait.
     */
    class MyTimerTask2 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    itsAllRasp = false;
                    timer1.cancel();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Произошла ошибка, попробуйте еще раз", Toast.LENGTH_LONG)
                            .show();
                    timer2.cancel();
                }
            });
        }
    }

    /**
     * Poll run every second. When SMS_handler_scen recognises a reply, the dialog closes, the
     * tables are redrawn and both timers stop. A set or delete redraws only relay r_number, while
     * an all-relay check redraws every relay through renewAllRasp. An unrecognised or empty reply
     * leaves the timers running.
     */
    class MyTimerTask1 extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    if (SMS_handler_scen()) {
                        hideDialog();

                        if (!itsAllRasp) {
                            check_events_and_out(r_number);
                        } else {
                            renewAllRasp();
                            itsAllRasp = false;
                        }
                        timer2.cancel();
                        timer1.cancel();
                    }

                }
            });

        }
    }

    /**
     * Starts a wait: the dialog, a poller that runs now and then every 1000 ms, and a single
     * timeout after i_time_wait minutes, e.g. 3 minutes is 3 * 1000 * 60 = 180000 ms.
     */
    public void timer_start(String mess) {
        setDialog(mess);

        timer1 = new Timer();
        timer2 = new Timer();
        mTimerTask1 = new MyTimerTask1();
        mTimerTask2 = new MyTimerTask2();
        timer1.schedule(mTimerTask1, 0, 1000);
        timer2.schedule(mTimerTask2, i_time_wait * 1000 * 60);
    }

    /**
     * Reads the stored reply and acts on it, returning true when the wait should end. A reply
     * stamped more than 60 seconds ago counts as empty and is erased, so an old answer cannot end
     * a new wait. Each handled branch clears the stored text so the next poll does not handle it
     * twice.
     */
    public boolean SMS_handler_scen() {

        SharedPreferences.Editor editor = mSettings.edit();

        Long date_time_sms_sost_in = mSettings.getLong("date_time_sms_sost_in", 0);

        if (((System.currentTimeMillis() - date_time_sms_sost_in) / 1000) > 60) {
            messageContent = "";
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
        } else {
            messageContent = mSettings.getString("SMS_from_rele_sost_in", "");
        }

        // An OK confirms the pending change for relay r_number at hour event_sms_position. Both
        // codes 255 mean nothing happens that hour, so the hour flag is cleared and the row
        // disappears on redraw; otherwise the flag is set and both codes are stored.
        if (messageContent.equals("OK")) {
            if (s_edit_on[r_number].equals("255") && s_edit_of[r_number].equals("255")) {
                editor.putBoolean(event_val[event_sms_position] + "r" + r_number, false);
                editor.putString(event_val[event_sms_position] + "r" + r_number + "on", s_edit_on[r_number]);
                editor.putString(event_val[event_sms_position] + "r" + r_number + "of", s_edit_of[r_number]);
                editor.apply();
            } else {
                editor.putBoolean(event_val[event_sms_position] + "r" + r_number, true);
                editor.putString(event_val[event_sms_position] + "r" + r_number + "on", s_edit_on[r_number]);
                editor.putString(event_val[event_sms_position] + "r" + r_number + "of", s_edit_of[r_number]);
                editor.apply();
            }
            Toast.makeText(getApplicationContext(),
                    mSettings.getString(text_values[r_number], "Реле " + String.valueOf(r_number + 1)) + " расписание задано", Toast.LENGTH_LONG)
                    .show();
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();

            return true;
        } else if (messageContent.equals("no eth conn")) {
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();

            return true;
        } else if (messageContent.equals("eth all rasp")) {
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
            itsAllRasp = true;

            return true;
        } else if (messageContent.length() == 31 && messageContent.contains(";")) {
            for (int i = 0; i < 4; i++) {
                char[] char_on = new char[3];
                char[] char_of = new char[3];
                messageContent.getChars(4 * i, (4 * i) + 3, char_on, 0);
                messageContent.getChars(16 + (4 * i), (16 + (4 * i)) + 3, char_of, 0);
                String nul_rast_on = new String(char_on);
                String nul_rast_of = new String(char_of);
                if (nul_rast_on.equals("255") && nul_rast_of.equals("255")) {
                    editor.putBoolean(event_val[event_sms_position] + "r" + i, false);
                    editor.putString(event_val[event_sms_position] + "r" + i + "on", "255");
                    editor.putString(event_val[event_sms_position] + "r" + i + "of", "255");
                    editor.apply();
                } else {
                    editor.putBoolean(event_val[event_sms_position] + "r" + i, true);
                    editor.putString(event_val[event_sms_position] + "r" + i + "on", nul_rast_on);
                    editor.putString(event_val[event_sms_position] + "r" + i + "of", nul_rast_of);
                    editor.apply();
                }
            }
            Toast.makeText(getApplicationContext(),
                    "Расписание на час для всех реле проверено и отображено ниже", Toast.LENGTH_LONG).show();
            editor.putString("SMS_from_rele_sost_in", "");
            editor.apply();
            itsAllRasp = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes relay r_number's schedule for hour i_event by sending codes 255/255 and waiting for
     * confirmation; the caller must set r_number first. HTTP is used when enable_monitoring_eth is
     * on, with SMS as fallback if it fails. sms_notific_eth asks before texting, and
     * sms_enable_eth off skips SMS. Each path that sends nothing writes "no eth conn" with a fresh
     * stamp, so the poller ends the wait instead of running to the timeout.
     */
    public void delete_event(int i_event, String event_on, String event_of_from) {
        event_sms_position = i_event;
        s_edit_on[r_number] = event_on;
        s_edit_of[r_number] = event_of_from;

        // The wait must start before the request so the poller is running when a reply is stored;
        // the relay name becomes the progress message.
        prog_bar(mSettings.getString(text_values[r_number], "Реле " + String.valueOf(r_number + 1)));

        Boolean eth_monitoring = mSettings.getBoolean("enable_monitoring_eth", false);
        Boolean sms_enable = mSettings.getBoolean("sms_enable_eth", true);
        Boolean sms_notif = mSettings.getBoolean("sms_notific_eth", false);

//        рассписание часа на выбранное реле удаление
        if (eth_monitoring) {
            sendPostRequest(event_on, event_of_from, success -> {
                if (success) {
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();

                        SharedPreferences.Editor editor = mSettings.edit();
                        // Storing OK with the current time lets the poller save the 255/255 codes
                        // exactly as it does for any OK reply.
                        editor.putString("SMS_from_rele_sost_in", "OK");
                        editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                        editor.apply();

                    });
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();

                        if (sms_notif) {
                            if (sms_enable) {
                                smsNotif(s_edit_on[r_number], s_edit_of[r_number], false);
                            } else {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                editor.apply();
                            }
                        } else {
                            if (sms_enable) {
                                smsScen(s_edit_on[r_number], s_edit_of[r_number]);

                            } else {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                editor.apply();
                            }
                        }

                    });
                }
            });
        } else {
            if (sms_notif) {
                if (sms_enable) {
                    smsNotif(event_on, event_of_from, false);
                } else {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            } else {
                if (sms_enable) {
                    smsScen(event_on, event_of_from);
                } else {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Asks whether to fall back to a text message, showing proverka prefixed with a
     * connection-error label unless sp_monitoring_type is 1. With zapr true, time_on carries the
     * check spinner position as text and an hour query is sent; otherwise time_on and time_of are
     * the codes for smsScen. Declining, or querying without an hour ("0"), writes "no eth conn" so
     * the wait ends.
     */
    protected void smsNotif(final String time_on, final String time_of, final Boolean zapr) {
        final View infoDialog = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean, null);
        TextView tv_really = infoDialog.findViewById(R.id.tv_really);
        if (mSettings.getInt("sp_monitoring_type", 0) == 1) {
            tv_really.setText(proverka + "\nОтправить СМС? \n");
        } else {
            tv_really.setText("Ошибка соединения: " + proverka + "\nОтправить СМС? \n");
        }

        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(infoDialog);
        mDialogBuilder.setCancelable(false).setPositiveButton("Да", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (zapr) {
                    if (time_on.equals("0")) {
                        Toast.makeText(context,
                                "Для СМС запроса необходимо выбрать час для проверки", Toast.LENGTH_LONG)
                                .show();

                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString("SMS_from_rele_sost_in", "no eth conn");
                        editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                        editor.apply();

                        dialog.cancel();
                    } else {
                        smsScenAll(Integer.parseInt(time_on));
                    }
                } else {
                    smsScen(time_on, time_of);
                }
            }
        }).setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString("SMS_from_rele_sost_in", "no eth conn");
                editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                editor.apply();

                dialog.cancel();
            }
        });
        AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts the two codes to the device on a new thread, with Basic authorization built from the
     * stored login and password. Each page holds two hours, so positions 0 and 1 go to p61, 2 and
     * 3 to p62, and 23 to p72. The body comes from getPage, which reads r_number and
     * event_sms_position when the thread runs, so those fields must not change during a request.
     * The callback runs on this background thread and gets true only for response code 200.
     */
    protected void sendPostRequest(final String time_on, final String time_of, final device_main.Callback callback) {
        String ip = mSettings.getString("device_ip1", "192.168.0.200");
        String port = mSettings.getString("device_port_ip1", "80");
        String login = mSettings.getString("device_login_ip1", "admin");
        String password = mSettings.getString("device_pass_ip1", "1234");

        // NO_WRAP keeps the encoded credentials on one line, as an HTTP header value requires.
        String base64Credentials = Base64.encodeToString((login + ":" + password).getBytes(), Base64.NO_WRAP);

        String baseURL = "http://" + ip + ":" + port + "/";

        new Thread(new Runnable() {
            @Override
            public void run() {
                String param2send = baseURL + "p" + String.valueOf((event_sms_position / 2) + 61);
                String pagesettings = getPage(time_on, time_of);
                try {
                    URL url = null;
                    boolean success = false;
                    url = new URL(param2send);
                    HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                    httpCon.setRequestMethod("POST");
                    httpCon.setRequestProperty("Authorization", "Basic " + base64Credentials);
                    httpCon.setDoOutput(true);
                    httpCon.setDoInput(true);
                    httpCon.setConnectTimeout(5000);
                    httpCon.setReadTimeout(10000);
                    httpCon.setRequestProperty("Content-Length", "" + Integer.toString(pagesettings.getBytes().length));
                    OutputStream os = httpCon.getOutputStream();
                    os.write(pagesettings.getBytes("UTF-8"));
                    httpCon.connect();
                    // Any status code received resets the retry count, even when it is not 200.
                    int responseCode = httpCon.getResponseCode();

                    connectNum = 0;
                    if (responseCode == 200) {
                        proverka = "Выполнено";
                        success = true;
                    } else {
                        proverka = "Код ответа " + responseCode;
                    }

                    os.close();
                    callback.onComplete(success);

                } catch (SocketTimeoutException e) {
                    proverka = "Соединение установлено, данные не получены";
                    noConnect(time_on, time_of, callback);
                } catch (ConnectException e) {
                    proverka = "IP доступен, не открыт порт";
                    noConnect(time_on, time_of, callback);
                } catch (MalformedURLException e) {
                    proverka = "Нет связи 3";
                    noConnect(time_on, time_of, callback);
                } catch (IOException e) {
                    proverka = "IP недоступен";
                    noConnect(time_on, time_of, callback);
                } catch (Exception e) {
                    proverka = e.toString();
                    noConnect(time_on, time_of, callback);
                }
            }
        }).start();
    }

    /**
     * Shows two strings as one long toast, one per line.
     */
    private void twoLinesToast(String text1, String text2) {
        Toast.makeText(context, text1 + "\n" + text2, Toast.LENGTH_LONG).show();
    }

    /**
     * Shared attempt counter. It is reset on any reply and after retries run out, so each request
     * starts from 0.
     */
    int connectNum = 0;

    /**
     * Retries the same request after a pause of R.string.threadSleeplTime milliseconds, counting
     * attempts in connectNum. When the count already equals R.string.timesToConnect it reports
     * failure and resets, so a request is tried that count plus one times in total. Both resources
     * must hold integer text, or parseInt throws.
     */
    private void noConnect(String time_on, String time_of, final device_main.Callback callback) {
        if (connectNum == Integer.parseInt(getString(R.string.timesToConnect))) {
            callback.onComplete(false);
            connectNum = 0;
        } else {
            connectNum++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(Integer.parseInt(getString(R.string.threadSleeplTime)));
                    } catch (Exception e) {
                    }
                    sendPostRequest(time_on, time_of, callback);
                }
            }).start();
        }
    }

    /**
     * Builds the form body for sendPostRequest. Within a page, the even hour uses fields m0 to m7
     * and the odd hour m30 to m37, two per relay; for relay 2 at 05:00 the on field is m34 and the
     * off field m35. Both codes 255 send the two fields empty ("m34=&m35=&"). If only one code is
     * 255, that field is left out, so on 010 with off 255 gives "m34=010&".
     */
    protected String getPage(String time_on, String time_of) {
        String page = "";
        int addM = 0;
        if (event_sms_position % 2 != 0) {
            addM = 30;
        }
        if (time_on.equals("255") && time_of.equals("255")) {
            String par1 = "m" + String.valueOf((r_number * 2) + addM) + "=";
            String par2 = "m" + String.valueOf((r_number * 2) + 1 + addM) + "=";
            page = par1 + "&" + par2 + "&";
        } else {
            String par1 = "";
            if (!time_on.equals("255")) {
                par1 = "m" + String.valueOf((r_number * 2) + addM) + "=" + time_on;
            }
            String par2 = "";
            if (!time_of.equals("255")) {
                par2 = "m" + String.valueOf((r_number * 2) + 1 + addM) + "=" + time_of;
            }
            if (par1.isEmpty())
                page = par2 + "&";
            else if (par2.isEmpty())
                page = par1 + "&";
            else
                page = par1 + "&" + par2 + "&";
        }
        return page;
    }

    /**
     * Returns the characters of s before the first eth_device_char, or all of s when the character
     * is absent; an empty s gives an empty result.
     */
    protected String substringBefore(char eth_device_char, String s) {
        String par1 = "";
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == eth_device_char) {
                break;
            }
            par1 = par1 + s.charAt(i);
        }
        return par1;
    }

    /**
     * Returns everything after the first eth_device_char, or an empty string when it is absent;
     * later occurrences are copied as ordinary characters.
     */
    protected String substringAfter(char eth_device_char, String s) {
        Boolean flag_eth_device_logi = false;
        String par2 = "";
        for (int i = 0; i < s.length(); i++) {
            if (flag_eth_device_logi) {
                par2 = par2 + s.charAt(i);
            } else if (s.charAt(i) == eth_device_char) {
                flag_eth_device_logi = true;
            }
        }
        return par2;
    }

    /**
     * Encodes the chosen on/off times into the device's three-digit codes and keeps them in
     * s_edit_on/s_edit_of for the reply handler. It then sends them by HTTP or SMS with the same
     * fallback and no-send handling as delete_event. rele_id is 1-based and sp_position is the
     * hour spinner position, so position 6 targets hour 5. The caller must already have set
     * r_number to the same relay.
     */
    public void sms_scen(String rele_id, int sp_position, int event_on, int event_of, String time_on, String time_of) {
        event_sms_position = sp_position - 1;
        prog_bar(mSettings.getString(text_values[Integer.valueOf(rele_id) - 1], "Реле " + String.valueOf(rele_id)));
        // Seconds are zero-padded to three digits: 7 becomes "007", 45 becomes "045", and 100
        // stays "100".
        if (event_on == 2) {// секунды
            if (Integer.parseInt(time_on) < 10) {
                time_on = "00" + time_on;
            } else if (Integer.valueOf(time_on) < 100) {
                time_on = "0" + time_on;
            }
        } else if (event_on == 3) {// минуты
            if (Integer.parseInt(time_on) < 10) {
                time_on = "10" + time_on;
            } else if (Integer.parseInt(time_on) < 100) {
                time_on = "1" + time_on;
            } else {
                time_on = "200";
            }
        } else if (event_on == 4) {// часы
            if (Integer.valueOf(time_on) < 10) {
                time_on = "20" + time_on;
            } else {
                time_on = "2" + time_on;
            }
        }
        s_edit_on[r_number] = time_on;
        // The off time uses the same encoding as the on time.
        if (event_of == 2) {
            if (Integer.valueOf(time_of) < 10) {
                time_of = "00" + time_of;
            } else if (Integer.valueOf(time_of) < 100) {
                time_of = "0" + time_of;
            }
        } else if (event_of == 3) {
            if (Integer.valueOf(time_of) < 10) {
                time_of = "10" + time_of;
            } else if (Integer.valueOf(time_of) < 100) {
                time_of = "1" + time_of;
            } else {
                time_of = "200";
            }
        } else if (event_of == 4) {
            if (Integer.valueOf(time_of) < 10) {
                time_of = "20" + time_of;
            } else {
                time_of = "2" + time_of;
            }
        }
        s_edit_of[r_number] = time_of;

        Boolean sms_enable = mSettings.getBoolean("sms_enable_eth", true);
        Boolean sms_notif = mSettings.getBoolean("sms_notific_eth", false);

        if (deviceIsEth) {
            sendPostRequest(time_on, time_of, success -> {
                if (success) {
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

                        if (sms_notif) {
                            if (sms_enable) {
                                smsNotif(s_edit_on[r_number], s_edit_of[r_number], false);
                            } else {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                editor.apply();
                            }
                        } else {
                            if (sms_enable) {
                                smsScen(s_edit_on[r_number], s_edit_of[r_number]);
                            } else {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                editor.apply();
                            }
                        }
                    });
                }
            });
        } else {
            if (sms_notif) {
                if (sms_enable) {
                    smsNotif(time_on, time_of, false);
                } else {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            } else {
                if (sms_enable) {
                    smsScen(time_on, time_of);
                } else {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Texts the set command for relay r_number + 1 to the stored relay phone; e.g.
     * "Hh05r3=107,255" at 05:00 switches relay 3 on after 7 minutes and never off. Any exception
     * from sending, whatever its cause, ends in the same permission toast.
     */
    public void smsScen(String time_on, String time_of) {
        String id_rele = String.valueOf(r_number + 1);
        String my_phone_rele = mSettings.getString("phone_rele", "+7"); // телефон куда слать смс
        SmsManagerSingleton singleton = SmsManagerSingleton.getInstance(context);
        SmsManager sms = singleton.getSmsManager();
        try {
            sms.sendTextMessage(my_phone_rele, null, event_val[event_sms_position] + "r" + id_rele + "=" + time_on + ","
                    + time_of, singleton.sentPI, singleton.delivertPI);
            Toast.makeText(this, "SMS: " + event_val[event_sms_position] + "r" + id_rele + "=" + time_on + "," + time_of,
                    Toast.LENGTH_LONG).show();
        } catch (Exception err) {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            err.printStackTrace();
        }
    }

    /**
     * Starts the all-relay check for check-spinner position item (0 = no hour). With HTTP, the
     * request goes through phone_numbers.httpGetRequest on a new thread, and on success "eth all
     * rasp" makes the poller redraw every table. On failure, or without HTTP, it falls back to an
     * hour query by SMS, which needs an hour. Position 0 is refused here or in smsNotif, and the
     * button handler already refuses 0 when HTTP is off.
     */
    public void sms_scen_all(int item) {
        Boolean sms_enable = mSettings.getBoolean("sms_enable_eth", true);
        Boolean sms_notif = mSettings.getBoolean("sms_notific_eth", false);
        String item_s = String.valueOf(item);

        if (deviceIsEth) {
            phone_numbers phone_numbers = new phone_numbers();
            new Thread(() ->
                    phone_numbers.httpGetRequest(this, mSettings, (success) -> {
                                if (success) {
                                    runOnUiThread(() -> {
                                        Toast.makeText(context, "Выполнено", Toast.LENGTH_LONG).show();

                                        SharedPreferences.Editor editor = mSettings.edit();
                                        editor.putString("SMS_from_rele_sost_in", "eth all rasp");
                                        editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                        editor.apply();

                                    });
                                } else {
                                    runOnUiThread(() -> {
                                        Toast.makeText(context, phone_numbers.proverka, Toast.LENGTH_LONG).show();

                                        if (sms_notif) {
                                            if (sms_enable) {
                                                smsNotif(item_s, "255", true);
                                            } else {
                                                SharedPreferences.Editor editor = mSettings.edit();
                                                editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                                editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                                editor.apply();
                                            }
                                        } else {
                                            if (sms_enable) {
                                                if (item == 0) {
                                                    Toast.makeText(context,
                                                            "Для СМС запроса необходимо выбрать час для проверки",
                                                            Toast.LENGTH_LONG).show();

                                                    SharedPreferences.Editor editor = mSettings.edit();
                                                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                                    editor.apply();
                                                } else {
                                                    smsScenAll(item);
                                                }
                                            } else {
                                                SharedPreferences.Editor editor = mSettings.edit();
                                                editor.putString("SMS_from_rele_sost_in", "no eth conn");
                                                editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                                                editor.apply();
                                            }
                                        }
                                    });
                                }
                            }
                    )
            ).start();
        } else {
            if (sms_notif) {
                if (sms_enable) {
                    smsNotif(item_s, "255", true);
                } else {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            } else {
                if (sms_enable) {
                    smsScenAll(item);
                } else {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", "no eth conn");
                    editor.putLong("date_time_sms_sost_in", System.currentTimeMillis());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Sends an hour query such as "Hh05?" for spinner position 6 and records hour 5 in
     * event_sms_position, where the 31-character reply branch later stores the four relays' codes.
     */
    public void smsScenAll(int sp_position) {
        event_sms_position = sp_position - 1;
        String my_phone_rele = mSettings.getString("phone_rele", "+7"); // телефон куда слать смс
        SmsManagerSingleton singleton = SmsManagerSingleton.getInstance(context);
        SmsManager sms = singleton.getSmsManager();
        try {
            sms.sendTextMessage(my_phone_rele, null, event_val[event_sms_position] + "?", singleton.sentPI,
                    singleton.delivertPI);
            Toast.makeText(this, "SMS: " + event_val[event_sms_position] + "?", Toast.LENGTH_LONG).show();
        } catch (Exception err) {
            Toast.makeText(getApplicationContext(), "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG).show();
            err.printStackTrace();
        }
    }

    /**
     * Picks the wait message from mode: "zapr" names the hour chosen in sp_check, "zaprhttp" is
     * the HTTP check, and any other text is taken as a relay name for a set or delete. It then
     * starts the wait timers.
     */
    protected void prog_bar(String mode) {
        String mess;

        if (mode.equals("zapr")) {
            mess = "Выполняется проверка расписаний всех реле на " + sp_hour[sp_check.getSelectedItemPosition()]
                    + " ч.";
        } else if (mode.equals("zaprhttp")) {
            mess = "Выполняется проверка всех расписаний для всех реле";
        } else {
            mess = "Выполняется задание расписания для " + mode + "...";
        }

        timer_start(mess);
    }

    /**
     * Validates row i's inputs and passes them to sms_scen. Empty fields count as 0. For a unit
     * choice the text is parsed and rewritten without leading zeros ("007" becomes "7"). Seconds
     * and minutes must be 1 to 100 and hours 1 to 18; otherwise a toast is shown and nothing is
     * sent. Positions 0 and 1 skip the check and send the 000 or 255 text from the listener. The
     * fields must hold digits only, since parseInt throws otherwise.
     */
    protected void check_and_go(int i) {
        Spinner sp_rele = sp_r[i];
        String id_rele = String.valueOf(i + 1);

        s_edit_on[i] = edit_on[i].getText().toString();
        s_edit_of[i] = edit_of[i].getText().toString();
        if (s_edit_on[i].isEmpty())
            s_edit_on[i] = "0";
        if (s_edit_of[i].isEmpty())
            s_edit_of[i] = "0";

        Boolean flag_on = false;
        Boolean flag_of = false;
        int sp_on_position = sp_on[i].getSelectedItemPosition();
        int sp_of_position = sp_of[i].getSelectedItemPosition();

        switch (sp_on_position) {
            case 0:
            case 1:
                flag_on = true;
                break;
            case 2:
                s_edit_on[i] = String.valueOf(Integer.parseInt(s_edit_on[i]));
                if (Integer.parseInt(s_edit_on[i]) > 0 && Integer.parseInt(s_edit_on[i]) <= 100)
                    flag_on = true;
                else
                    Toast.makeText(getBaseContext(), "Задайте время включения в пределах от 1 до 100", Toast.LENGTH_LONG)
                            .show();
                break;
            case 3:
                s_edit_on[i] = String.valueOf(Integer.parseInt(s_edit_on[i]));
                if (Integer.parseInt(s_edit_on[i]) > 0 && Integer.parseInt(s_edit_on[i]) <= 100)
                    flag_on = true;
                else
                    Toast.makeText(getBaseContext(), "Задайте время включения в пределах от 1 до 100", Toast.LENGTH_LONG)
                            .show();
                break;
            case 4:
                s_edit_on[i] = String.valueOf(Integer.parseInt(s_edit_on[i]));
                if (Integer.parseInt(s_edit_on[i]) > 0 && Integer.parseInt(s_edit_on[i]) <= 18)
                    flag_on = true;
                else
                    Toast.makeText(getBaseContext(), "Задайте время включения в пределах от 1 до 18", Toast.LENGTH_LONG)
                            .show();
                break;
        }

        switch (sp_of_position) {
            case 0:
            case 1:
                flag_of = true;
                break;
            case 2:
                s_edit_of[i] = String.valueOf(Integer.parseInt(s_edit_of[i]));
                if (Integer.parseInt(s_edit_of[i]) > 0 && Integer.parseInt(s_edit_of[i]) <= 100)
                    flag_of = true;
                else
                    Toast.makeText(getBaseContext(), "Задайте время выключения в пределах от 1 до 100", Toast.LENGTH_LONG)
                            .show();
                break;
            case 3:
                s_edit_of[i] = String.valueOf(Integer.parseInt(s_edit_of[i]));
                if (Integer.parseInt(s_edit_of[i]) > 0 && Integer.parseInt(s_edit_of[i]) <= 100)
                    flag_of = true;
                else
                    Toast.makeText(getBaseContext(), "Задайте время выключения в пределах от 1 до 100", Toast.LENGTH_LONG)
                            .show();
                break;
            case 4:
                s_edit_of[i] = String.valueOf(Integer.parseInt(s_edit_of[i]));
                if (Integer.parseInt(s_edit_of[i]) > 0 && Integer.parseInt(s_edit_of[i]) <= 18)
                    flag_of = true;
                else
                    Toast.makeText(getBaseContext(), "Задайте время выключения в пределах от 1 до 18", Toast.LENGTH_LONG)
                            .show();
                break;
        }
        // Both times must pass and an hour must be chosen; position 0 of sp_r is the "Выберите
        // час" prompt.
        if (flag_on && flag_of) {
            if (sp_rele.getSelectedItemPosition() > 0)
                sms_scen(id_rele, sp_rele.getSelectedItemPosition(), sp_on_position, sp_of_position, s_edit_on[i], s_edit_of[i]);
            else
                Toast.makeText(getBaseContext(), "Час не выбран", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restarts this screen for the same device id and closes the current instance.
     */
    public void reload() {
        Intent intent = new Intent(this, settings_rasp.class);
        intent.putExtra("id", s_id);
        // Запуск активности.
        startActivity(intent);
        // Закрываемся.
        finish();
    }

    /**
     * Rebuilds relay i's table (0-based) from preferences, with one row per hour whose flag key,
     * such as "Hh05r0", is true. Each row is labelled by get_event_name_time from the stored
     * codes, which default to 255. Tapping a row opens delete_edit_events with the relay as a
     * 1-based number. When no hour is flagged, a single "отсутствуют" row is shown.
     */
    protected void check_events_and_out(int i) {
        table_cur_events[i].removeAllViews();
        int stroka_count = 0;
        String str = "";
        for (int i_event = 0; i_event < 24; i_event++) {

            if (i_event < 10) {
                str = "Hh0";
            } else {
                str = "Hh";
            }

            if (mSettings.getBoolean(str + i_event + "r" + i, false)) {
                stroka_count = stroka_count + 1;
                String s_sp_hour = sp_hour[i_event + 1];
                final String f_s_event_on = mSettings.getString(str + i_event + "r" + i + "on", "255");
                final String f_s_event_of = mSettings.getString(str + i_event + "r" + i + "of", "255");
                final int f_r_number = i + 1;

                TextView event_name = new TextView(this);
                TableRow.LayoutParams row_params = new TableRow.LayoutParams();
                // One density-independent pixel in pixels. The row gets 30 dp side margins and the
                // label gets the display width minus 60 dp, so it fits between them.
                int lr_dp_margin = (int) (1 * getApplicationContext().getResources().getDisplayMetrics().density);
                row_params.setMargins(30 * lr_dp_margin, 5 * lr_dp_margin, 30 * lr_dp_margin, 5 * lr_dp_margin);
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                event_name.setLayoutParams(lParams);
                event_name.setGravity(Gravity.CENTER);
                event_name.setText(get_event_name_time(s_sp_hour, f_s_event_on, f_s_event_of));
                if (theme == R.style.DarkTheme) {
                    event_name.setBackgroundResource(R.drawable.framestyle_main);
                } else {
                    event_name.setBackgroundResource(R.drawable.frame_main_light);
                }
                int WidthBtLayout = getDisplayWidth() - ((60) * (int) (1 * getApplicationContext().getResources()
                        .getDisplayMetrics().density));
                event_name.setWidth(WidthBtLayout);

                TableRow row = new TableRow(this);
                RelativeLayout.LayoutParams row_do_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                row.setLayoutParams(row_do_param);
                row.addView(event_name, row_params);
                final int f_i_event = i_event;
                // The row acts as a button. Pressing shows the pressed frame, and moving or
                // cancelling restores it; lifting the finger restores it and opens the edit/delete
                // menu. Returning true keeps the rest of the gesture coming to this row.
                row.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (theme == R.style.DarkTheme) {
                                    event_name.setBackgroundResource(R.drawable.frame_click_dark);
                                } else {
                                    event_name.setBackgroundResource(R.drawable.frame_click);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (theme == R.style.DarkTheme) {
                                    event_name.setBackgroundResource(R.drawable.framestyle_main);
                                } else {
                                    event_name.setBackgroundResource(R.drawable.frame_main_light);
                                }

                                break;
                            case MotionEvent.ACTION_CANCEL:
                                if (theme == R.style.DarkTheme) {
                                    event_name.setBackgroundResource(R.drawable.framestyle_main);
                                } else {
                                    event_name.setBackgroundResource(R.drawable.frame_main_light);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (theme == R.style.DarkTheme) {
                                    event_name.setBackgroundResource(R.drawable.framestyle_main);
                                } else {
                                    event_name.setBackgroundResource(R.drawable.frame_main_light);
                                }
                                delete_edit_events(f_i_event, f_s_event_on, f_s_event_of, f_r_number);
                                break;
                        }
                        return true;
                    }
                });
                table_cur_events[i].addView(row);
            }
        }
        // The empty case uses 10 dp margins and a correspondingly wider label.
        if (stroka_count == 0) {
            TextView event_name = new TextView(this);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            event_name.setLayoutParams(lParams);
            event_name.setGravity(Gravity.CENTER);
            event_name.setText("отсутствуют");
            int WidthBtLayout = getDisplayWidth()
                    - ((10) * (int) (1 * getApplicationContext().getResources().getDisplayMetrics().density));
            event_name.setWidth(WidthBtLayout);

            TableRow row = new TableRow(this);
            ConstraintLayout.LayoutParams row_do_param = new ConstraintLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            row.setLayoutParams(row_do_param);
            TableRow.LayoutParams row_params = new TableRow.LayoutParams();
            int lr_dp_margin = (int) (1 * getApplicationContext().getResources().getDisplayMetrics().density);
            row_params.setMargins(10 * lr_dp_margin, 5 * lr_dp_margin, 10 * lr_dp_margin, 5 * lr_dp_margin);
            row.addView(event_name, row_params);
            table_cur_events[i].addView(row);
        }

    }

    /**
     * Turns stored codes into text: 1 to 100 are seconds, 101 to 200 minutes with 100 taken off,
     * and 201 to 218 hours with 200 taken off. 0 means at once and 255 never; for on, 254 means
     * toggle. "105" reads "Включить через 5 минут". The unit word comes from the raw code via
     * correct_time_name. A code outside these sets is shown as the number itself, and non-numeric
     * text makes valueOf throw.
     */
    private String get_event_name_time(String s_sp_hour, String f_s_event_on, String f_s_event_of) {
        if (Integer.valueOf(f_s_event_on) > 0 && Integer.valueOf(f_s_event_on) < 101) {
            f_s_event_on = "Включить через " + Integer.valueOf(f_s_event_on) + " "
                    + correct_time_name(Integer.valueOf(f_s_event_on));
        } else if (Integer.valueOf(f_s_event_on) > 100 && Integer.valueOf(f_s_event_on) < 201) {
            f_s_event_on = "Включить через " + String.valueOf((Integer.valueOf(f_s_event_on) - 100)) + " "
                    + correct_time_name(Integer.valueOf(f_s_event_on));
        } else if (Integer.valueOf(f_s_event_on) > 200 && Integer.valueOf(f_s_event_on) < 219) {
            f_s_event_on = "Включить через " + String.valueOf((Integer.valueOf(f_s_event_on) - 200)) + " "
                    + correct_time_name(Integer.valueOf(f_s_event_on));
        } else if (Integer.valueOf(f_s_event_on) == 0) {
            f_s_event_on = "Включить сразу";
        } else if (Integer.valueOf(f_s_event_on) == 255) {
            f_s_event_on = "Не включать";
        } else if (Integer.valueOf(f_s_event_on) == 254) {
            f_s_event_on = "Переключать текущее состояние реле";
        }

        if (Integer.valueOf(f_s_event_of) > 0 && Integer.valueOf(f_s_event_of) < 101) {
            f_s_event_of = "Выключить через " + Integer.valueOf(f_s_event_of) + " "
                    + correct_time_name(Integer.valueOf(f_s_event_of));
        } else if (Integer.valueOf(f_s_event_of) > 100 && Integer.valueOf(f_s_event_of) < 201) {
            f_s_event_of = "Выключить через " + String.valueOf((Integer.valueOf(f_s_event_of) - 100)) + " "
                    + correct_time_name(Integer.valueOf(f_s_event_of));
        } else if (Integer.valueOf(f_s_event_of) > 200 && Integer.valueOf(f_s_event_of) < 219) {
            f_s_event_of = "Выключить через " + String.valueOf((Integer.valueOf(f_s_event_of) - 200)) + " "
                    + correct_time_name(Integer.valueOf(f_s_event_of));
        } else if (Integer.valueOf(f_s_event_of) == 0) {
            f_s_event_of = "Выключить сразу";
        } else if (Integer.valueOf(f_s_event_of) == 255) {
            f_s_event_of = "Не выключать";
        }
        return "Расписание на " + s_sp_hour + "\n" + f_s_event_on + "\n" + f_s_event_of;
    }

    /**
     * Picks the Russian unit form from a raw code, using the same ranges. For seconds and minutes,
     * a last digit of 1 gives the singular and 2 to 4 the few-form, with anything else taking the
     * many-form. Values 10 to 19 always take the many-form: 21 gives "секунду", 23 "секунды", 12
     * "секунд". Hours 1 to 18 use a simpler rule: 1 gives "час", 2 to 4 give "часа", 5 and up give
     * "часов".
     */
    private String correct_time_name(int i) {
        if (i > 0 && i < 101) {
            if (i % 10 == 1 && i / 10 != 1)
                return "секунду";
            else if (i % 10 > 1 && i % 10 < 5 && i / 10 != 1)
                return "секунды";
            else
                return "секунд";
        } else if (i > 100 && i < 201) {
            i = i - 100;
            if (i % 10 == 1 && i / 10 != 1)
                return "минуту";
            else if (i % 10 > 1 && i % 10 < 5 && i / 10 != 1)
                return "минуты";
            else
                return "минут";
        } else {
            i = i - 200;
            if (i == 1)
                return "час";
            else if (i > 1 && i < 5)
                return "часа";
            else
                return "часов";
        }
    }

    /**
     * Current display width in pixels, used to size the schedule labels.
     */
    private int getDisplayWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Opens an edit dialog for relay i (0-based) at hour i_event, preloaded from the stored codes.
     * Each code is mapped back to a spinner position and a number; e.g. "145" gives minutes
     * (position 3) and 45. Code 254 ticks the invert box and leaves the on spinner at 0. Because
     * the on and off lists order "at once" and "never" oppositely, code 0 maps to on position 0
     * but off position 1.
     */
    private void edit_event(int i_event, String s_event_on, String s_event_of, int i) {

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_events, null);
        TextView text_edit_events = dialogView.findViewById(R.id.text_edit_events);
        Spinner spinner_on_edit_events = dialogView.findViewById(R.id.spinner_on_edit_events);
        Spinner spinner_off_edit_events = dialogView.findViewById(R.id.spinner_off_edit_events);
        EditText edit_on_edit_events = dialogView.findViewById(R.id.edit_on_edit_events);
        EditText edit_off_edit_events = dialogView.findViewById(R.id.edit_off_edit_events);
        CheckBox ch_invert_edit_events = dialogView.findViewById(R.id.ch_invert_edit_events);
        TextView text_off_edit_events = dialogView.findViewById(R.id.text_off_edit_events);// надпись Выключить
        TextView text_on_edit_events = dialogView.findViewById(R.id.text_on_edit_events);// надпись Включить

        text_edit_events.setText("Редактирование расписания " + mSettings.getString(text_values[i], "Реле " + String.valueOf(i + 1)) + " на час "
                + sp_hour[i_event + 1]);

        String s_on_edit_events = "";
        int i_on_edit_events = 0;
        if (Integer.valueOf(s_event_on) > 0 && Integer.valueOf(s_event_on) < 101) {// секунды
            s_on_edit_events = String.valueOf(Integer.valueOf(s_event_on));
            i_on_edit_events = 2;
        } else if (Integer.valueOf(s_event_on) > 100 && Integer.valueOf(s_event_on) < 201) {// минуты
            s_on_edit_events = String.valueOf(Integer.valueOf(s_event_on) - 100);
            i_on_edit_events = 3;
        } else if (Integer.valueOf(s_event_on) > 200 && Integer.valueOf(s_event_on) < 219) {// часы
            s_on_edit_events = String.valueOf(Integer.valueOf(s_event_on) - 200);
            i_on_edit_events = 4;
        } else if (Integer.valueOf(s_event_on) == 0) {
            s_on_edit_events = s_event_on;
            i_on_edit_events = 0; // Включить немедленно
        } else if (Integer.valueOf(s_event_on) == 255) {
            s_on_edit_events = s_event_on;
            i_on_edit_events = 1; // Не включать
        } else if (Integer.valueOf(s_event_on) == 254) {
            ch_invert_edit_events.setChecked(true);
        }

        String s_of_edit_events = "";
        int i_of_edit_events = 0;
        if (Integer.valueOf(s_event_of) > 0 && Integer.valueOf(s_event_of) < 101) {// секунды
            s_of_edit_events = String.valueOf(Integer.valueOf(s_event_of));
            i_of_edit_events = 2;
        } else if (Integer.valueOf(s_event_of) > 100 && Integer.valueOf(s_event_of) < 201) {// минуты
            s_of_edit_events = String.valueOf(Integer.valueOf(s_event_of) - 100);
            i_of_edit_events = 3;
        } else if (Integer.valueOf(s_event_of) > 200 && Integer.valueOf(s_event_of) < 219) {// часы
            s_of_edit_events = String.valueOf(Integer.valueOf(s_event_of) - 200);
            i_of_edit_events = 4;
        } else if (Integer.valueOf(s_event_of) == 0) {
            s_of_edit_events = s_event_of;
            i_of_edit_events = 1; // Выключить немедленно
        } else if (Integer.valueOf(s_event_of) == 255) {
            s_of_edit_events = s_event_of;
            i_of_edit_events = 0; // Не выключать
        }

        /**
         * Стринг для On
         */
        ArrayAdapter<String> adapter_on_from_popup = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, on_from);
        adapter_on_from_popup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_on_edit_events.setAdapter(adapter_on_from_popup);
        spinner_on_edit_events.setSelection(i_on_edit_events);

        /**
         * Стринг для OFF
         */
        ArrayAdapter<String> adapter_of_from_popup = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, of_from);
        adapter_of_from_popup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_off_edit_events.setAdapter(adapter_of_from_popup);
        spinner_off_edit_events.setSelection(i_of_edit_events);

        // When the user picks a unit, the field shows the stored number, but not the 255 or 000
        // placeholders. Picking position 0 or 1 hides the field and puts the matching code in it
        // for check_and_go.
        final String s_on = s_on_edit_events;
        spinner_on_edit_events.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                if (selectedItemPosition == 0) {
                    edit_on_edit_events.setVisibility(View.INVISIBLE);
                    edit_on_edit_events.setText("000");
                } else if (selectedItemPosition == 1) {
                    edit_on_edit_events.setVisibility(View.INVISIBLE);
                    edit_on_edit_events.setText("255");
                } else {
                    edit_on_edit_events.setVisibility(View.VISIBLE);
                    if (s_on.equals("255") || s_on.equals("000"))
                        edit_on_edit_events.setText("");
                    else
                        edit_on_edit_events.setText(s_on);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        final String s_of = s_of_edit_events;
        spinner_off_edit_events.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                if (selectedItemPosition == 0) {
                    edit_off_edit_events.setVisibility(View.INVISIBLE);
                    edit_off_edit_events.setText("255");
                } else if (selectedItemPosition == 1) {
                    edit_off_edit_events.setVisibility(View.INVISIBLE);
                    edit_off_edit_events.setText("000");
                } else {
                    edit_off_edit_events.setVisibility(View.VISIBLE);
                    if (s_of.equals("255") || s_of.equals("000"))
                        edit_off_edit_events.setText("");
                    else
                        edit_off_edit_events.setText(s_of);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(dialogView);
        mDialogBuilder.setCancelable(false).setPositiveButton("ЗАДАТЬ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // For this call, row i's edit and spinner array entries point at the dialog's
                // widgets, so check_and_go reads the edited values through its usual path.
                EditText row_edit_on = edit_on[i];
                EditText row_edit_of = edit_of[i];
                Spinner row_sp_on = sp_on[i];
                Spinner row_sp_of = sp_of[i];
                edit_on[i] = edit_on_edit_events;
                edit_of[i] = edit_off_edit_events;
                sp_on[i] = spinner_on_edit_events;
                sp_of[i] = spinner_off_edit_events;
                // check_and_go reads the hour from sp_r, so selecting i_event + 1 gives it the
                // event's hour; the main row keeps this hour selected afterwards.
                sp_r[i].setSelection(i_event + 1);
                // Restoring the row's own widgets right after is possible because check_and_go
                // copies the texts and positions before it returns.
                check_and_go(i);
                edit_on[i] = row_edit_on;
                edit_of[i] = row_edit_of;
                sp_on[i] = row_sp_on;
                sp_of[i] = row_sp_of;
            }
        }).setNegativeButton("ОТМЕНА", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Menu for a tapped schedule row, reusing a device menu layout with its two other items
     * hidden. i is the 1-based relay, so both actions set r_number to i - 1 before editing or
     * deleting; the send path and the reply handler read that field.
     */
    protected void delete_edit_events(int i_event, String s_event_on, String s_event_of_from, int i) {

        final View changeDeviceInfo = LayoutInflater.from(context)
                .inflate(R.layout.delete_or_move_device_new, null);
        TextView tv_move_up = changeDeviceInfo.findViewById(R.id.tv_move_up);
        TextView tv_move_down = changeDeviceInfo.findViewById(R.id.tv_move_down);
        TextView tv_reset_device = changeDeviceInfo.findViewById(R.id.tv_reset_device);
        TextView tv_delete_device = changeDeviceInfo.findViewById(R.id.tv_delete_device);

        tv_move_up.setText("Редактировать расписание");
        tv_move_down.setVisibility(View.GONE);
        tv_delete_device.setText("Удалить расписание");
        tv_reset_device.setVisibility(View.GONE);

        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(changeDeviceInfo);
        mDialogBuilder.setCancelable(true);

        final AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.show();

        View.OnClickListener oclBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_move_up:
                        r_number = i - 1;
                        edit_event(i_event, s_event_on, s_event_of_from, i - 1);
                        alertDialog.dismiss();
                        break;
                    case R.id.tv_delete_device:
                        r_number = i - 1;
                        delete_event(i_event, "255", "255");
                        alertDialog.dismiss();
                        break;
                }
            }
        };

        tv_move_up.setOnClickListener(oclBtn);
        tv_delete_device.setOnClickListener(oclBtn);
    }

    /**
     * Redraws the tables of the first i_rel relays after an all-relay check. It loops through the
     * shared field i, so the field ends equal to i_rel.
     */
    private void renewAllRasp() {
        i = 0;
        while (i < i_rel) {
            check_events_and_out(i);
            i++;
        }
    }

    @Override
    protected void onCreate(Bundle SavedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout is inflated
        // with it; the dark theme is the default.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(SavedInstanceState);
        setContentView(R.layout.activity_settings_scen_new);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.setTitle("Настройка расписаний");

        // Receivers for the sent and delivered actions; onStop unregisters them and finishes the
        // activity.
        registerReceiver(sendSms, new IntentFilter(SENT), Context.RECEIVER_EXPORTED);
        registerReceiver(deliverySms, new IntentFilter(DELIVERED), Context.RECEIVER_EXPORTED);

        Intent intent = getIntent();
        Bundle arguments = intent.getExtras();
        // The activity needs an "id" extra naming the device, which selects the preference file;
        // without it this lookup fails.
        s_id = arguments.get("id").toString();

        mSettings = getSharedPreferences(APP_PREF + s_id, Context.MODE_PRIVATE);

        // Converts the stored wait setting into minutes: 0, 1 and 2 give 1, 2 and 3 minutes, 3
        // gives 5, and any higher value v gives v + 6, e.g. 4 gives 10.
        i_time_wait = mSettings.getInt("i_time_wait", 0);
        if (i_time_wait >= 0 && i_time_wait < 3)
            i_time_wait = i_time_wait + 1;
        else if (i_time_wait == 3)
            i_time_wait = i_time_wait + 2;
        else
            i_time_wait = i_time_wait + 6;

        deviceIsEth = mSettings.getBoolean("enable_monitoring_eth", false);
        prosh_version = mSettings.getString("firmware_version", "--");

        // Views are kept in four-entry arrays indexed by 0-based relay, matching the four rows of
        // the layout. The loop at the end makes visible only the rows of relays in use.
        text = new TextView[4];
        text[0] = findViewById(R.id.text_select1_new);
        text[1] = findViewById(R.id.text_select2_new);
        text[2] = findViewById(R.id.text_select3_new);
        text[3] = findViewById(R.id.text_select4_new);
        text_on = new TextView[4];
        text_on[0] = findViewById(R.id.text_on1_from_new);
        text_on[1] = findViewById(R.id.text_on2_from_new);
        text_on[2] = findViewById(R.id.text_on3_from_new);
        text_on[3] = findViewById(R.id.text_on4_from_new);
        text_of = new TextView[4];
        text_of[0] = findViewById(R.id.text_off1_from_new);
        text_of[1] = findViewById(R.id.text_off2_from_new);
        text_of[2] = findViewById(R.id.text_off3_from_new);
        text_of[3] = findViewById(R.id.text_off4_from_new);

        text_cur = new TextView[4];
        text_cur[0] = findViewById(R.id.text_current1_new);
        text_cur[1] = findViewById(R.id.text_current2_new);
        text_cur[2] = findViewById(R.id.text_current3_new);
        text_cur[3] = findViewById(R.id.text_current4_new);

        sp_r = new Spinner[4];
        sp_r[0] = findViewById(R.id.spinner1_scen_new);
        sp_r[1] = findViewById(R.id.spinner2_scen_new);
        sp_r[2] = findViewById(R.id.spinner3_scen_new);
        sp_r[3] = findViewById(R.id.spinner4_scen_new);

        sp_on = new Spinner[4];
        sp_on[0] = findViewById(R.id.spinner1_on_new);
        sp_on[1] = findViewById(R.id.spinner2_on_new);
        sp_on[2] = findViewById(R.id.spinner3_on_new);
        sp_on[3] = findViewById(R.id.spinner4_on_new);

        sp_of = new Spinner[4];
        sp_of[0] = findViewById(R.id.spinner1_off_new);
        sp_of[1] = findViewById(R.id.spinner2_off_new);
        sp_of[2] = findViewById(R.id.spinner3_off_new);
        sp_of[3] = findViewById(R.id.spinner4_off_new);

        frame_r = new FrameLayout[4];
        frame_r[0] = findViewById(R.id.frame1_scen_new);
        frame_r[1] = findViewById(R.id.frame2_scen_new);
        frame_r[2] = findViewById(R.id.frame3_scen_new);
        frame_r[3] = findViewById(R.id.frame4_scen_new);

        zadat_sost = new Button[4];
        zadat_sost[0] = findViewById(R.id.button_zadat1_new);
        zadat_sost[1] = findViewById(R.id.button_zadat2_new);
        zadat_sost[2] = findViewById(R.id.button_zadat3_new);
        zadat_sost[3] = findViewById(R.id.button_zadat4_new);

        edit_on = new EditText[4];
        edit_on[0] = findViewById(R.id.edit_on1_new);
        edit_on[1] = findViewById(R.id.edit_on2_new);
        edit_on[2] = findViewById(R.id.edit_on3_new);
        edit_on[3] = findViewById(R.id.edit_on4_new);

        edit_of = new EditText[4];
        edit_of[0] = findViewById(R.id.edit_off1_new);
        edit_of[1] = findViewById(R.id.edit_off2_new);
        edit_of[2] = findViewById(R.id.edit_off3_new);
        edit_of[3] = findViewById(R.id.edit_off4_new);

        ch_invert_new = new CheckBox[4];
        ch_invert_new[0] = findViewById(R.id.ch_invert1_new);
        ch_invert_new[1] = findViewById(R.id.ch_invert2_new);
        ch_invert_new[2] = findViewById(R.id.ch_invert3_new);
        ch_invert_new[3] = findViewById(R.id.ch_invert4_new);

        table_cur_events = new TableLayout[4];
        table_cur_events[0] = findViewById(R.id.tableLayout_scen1);
        table_cur_events[1] = findViewById(R.id.tableLayout_scen2);
        table_cur_events[2] = findViewById(R.id.tableLayout_scen3);
        table_cur_events[3] = findViewById(R.id.tableLayout_scen4);

        zapr_scen = findViewById(R.id.b_chek_scen_new);
        zapr_scen.setText("Проверить расписание");

        zapr_sms = findViewById(R.id.b_chek_sms_scen_new);
        zapr_sms.setVisibility(View.INVISIBLE);
        sp_check = (Spinner) findViewById(R.id.spinner_check_scen);

        // Number of relays configured for the device; only the first i_rel rows can be shown, and
        // the check button is wired only when it is above 0.
        i_rel = mSettings.getInt("sp_rel", 0);

        i_sp_rele_scen = new int[4];
        i_sp_on_rele_scen = new int[4];
        i_sp_of_rele_scen = new int[4];
        s_edit_on = new String[4];
        s_edit_of = new String[4];

        // Per-row spinner listeners. Choosing at-once or never hides the number field and puts the
        // matching code in it, and a unit choice shows the field empty for typing. rowIndex is a
        // final copy so each listener edits its own row.
        for (int z = 0; z < 4; z++) {

            ch_invert_new[z].setVisibility(View.GONE);

            final int rowIndex = z;

            sp_on[z].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,
                                           long selectedId) {

                    if (selectedItemPosition == 0) {
                        edit_on[rowIndex].setVisibility(View.INVISIBLE);
                        edit_on[rowIndex].setText("000");
                    } else if (selectedItemPosition == 1) {
                        edit_on[rowIndex].setVisibility(View.INVISIBLE);
                        edit_on[rowIndex].setText("255");
                    } else {
                        edit_on[rowIndex].setVisibility(View.VISIBLE);
                        edit_on[rowIndex].setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });

            sp_of[z].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,
                                           long selectedId) {

                    if (selectedItemPosition == 0) {
                        edit_of[rowIndex].setVisibility(View.INVISIBLE);
                        edit_of[rowIndex].setText("255");
                    } else if (selectedItemPosition == 1) {
                        edit_of[rowIndex].setVisibility(View.INVISIBLE);
                        edit_of[rowIndex].setText("000");
                    } else {
                        edit_of[rowIndex].setVisibility(View.VISIBLE);
                        edit_of[rowIndex].setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }

            });

        }

        // Shared click handler. A set button stores r_number before check_and_go, since the send
        // path and reply handler read that field. The check button needs an hour unless HTTP is
        // used.
        View.OnClickListener oclBtn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_zadat1_new:
                        r_number = 0;
                        check_and_go(0);
                        break;
                    case R.id.button_zadat2_new:
                        r_number = 1;
                        check_and_go(1);
                        break;
                    case R.id.button_zadat3_new:
                        r_number = 2;
                        check_and_go(2);
                        break;
                    case R.id.button_zadat4_new:
                        r_number = 3;
                        check_and_go(3);
                        break;
                    case R.id.b_chek_scen_new:
                        int sp_check_position = sp_check.getSelectedItemPosition();
                        if (sp_check_position == 0 && !deviceIsEth) {
                            Toast.makeText(getBaseContext(), "Необходимо выбрать час для проверки", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            // The poller is started before the request, so a confirm dialog
                            // opened by the request shows above the wait dialog.
                            if (deviceIsEth) {
                                prog_bar("zaprhttp");
                            } else {
                                prog_bar("zapr");
                            }

                            sms_scen_all(sp_check_position);

                        }
                        break;

                }
            }
        };

        ArrayAdapter<String> adapterSp_check = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                sp_hour);
        adapterSp_check.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_check.setAdapter(adapterSp_check);

        // A copy with a shorter prompt serves the per-row hour spinners, leaving sp_hour unchanged
        // for sp_check and the labels.
        String[] sp_hour_r = sp_hour.clone();
        sp_hour_r[0] = "Выберите час";
        for (int i = 0; i < 4; i++) {
            ArrayAdapter<String> adapterSp_r = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    sp_hour_r);
            sp_r[i].setAdapter(adapterSp_r);

            /**
             * Стринг для On
             */
            ArrayAdapter<String> adapter_on_from = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    on_from);
            adapter_on_from.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_on[i].setAdapter(adapter_on_from);

            /**
             * Стринг для OFF
             */
            ArrayAdapter<String> adapter_of_from = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    of_from);
            adapter_of_from.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_of[i].setAdapter(adapter_of_from);

        }

        // Only rows whose relN_use flag is set, for N from 1 to i_rel, are shown and filled from
        // preferences; with no relays the first label says so instead.
        if (i_rel > 0) {

            zapr_scen.setOnClickListener(oclBtn);

            for (int i = 0; i < i_rel; i++) {

                int i_i = i + 1;
                String param = "rel" + String.valueOf(i_i);

                if (Boolean.valueOf(mSettings.getBoolean(param + "_use", false))) {

                    check_events_and_out(i);

                    frame_r[i].setVisibility(View.VISIBLE);
                    text[i].setVisibility(View.VISIBLE);
                    sp_r[i].setVisibility(View.VISIBLE);
                    sp_on[i].setVisibility(View.VISIBLE);
                    sp_of[i].setVisibility(View.VISIBLE);

                    text_on[i].setVisibility(View.VISIBLE);
                    text_of[i].setVisibility(View.VISIBLE);
                    text_cur[i].setVisibility(View.VISIBLE);
                    text[i].setText("Установите расписание для "
                            + mSettings.getString(text_values[i], "Реле " + String.valueOf(i + 1)) + " на");

                    text_cur[i].setText("Текущие расписания для "
                            + mSettings.getString(text_values[i], "Реле " + String.valueOf(i + 1)));

                    zadat_sost[i].setVisibility(View.VISIBLE);

                    zadat_sost[i].setOnClickListener(oclBtn);
                }
            }
        } else {
            text[0].setVisibility(View.VISIBLE);
            text[0].setText("В Вашем устройстве реле не используются");
        }
    }

    /**
     * Hides the menu entries that lead to the other settings screens, as well as group1, leaving
     * the rest visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_menu, menu);

        MenuItem action_dop = menu.findItem(R.id.menu_settings_dop);
        action_dop.setVisible(false);
        MenuItem action_scen = menu.findItem(R.id.menu_settings_scen);
        action_scen.setVisible(false);
        MenuItem action_settings = menu.findItem(R.id.menu_settings);
        action_settings.setVisible(false);
        MenuItem action_call = menu.findItem(R.id.menu_settings_call);
        action_call.setVisible(false);

        menu.setGroupVisible(R.id.group1, false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up returns to device_main for this device and closes this screen; the instructions item
     * opens on top of it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, device_main.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                finish();
                break;
            case R.id.menu_instr:
                intent = new Intent(this, instr_tp.class).putExtra("id", s_id);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    protected void onMyBackPressed() {
        Intent intent = new Intent(this, device_main.class);
        intent.putExtra("id", s_id);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        try {
            unregisterReceiver(sendSms);
            unregisterReceiver(deliverySms);
        } catch (Exception exception) {
            /* ignore */ }
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timer1 != null)
            timer1.cancel();
        if (timer2 != null)
            timer2.cancel();
        if (timer_prog != null)
            timer_prog.cancel();
        super.onDestroy();
    }

}
