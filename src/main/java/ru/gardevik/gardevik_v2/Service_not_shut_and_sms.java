/*
 * Turns one incoming controller SMS into stored device state and a user notification; the SMS
 * text, device id and device name arrive as intent extras. onStartCommand checks the text against
 * keywords in a fixed order and either handles the case itself or hands it to a parser method.
 * Most parsers read characters at fixed offsets, write values and flags to the per-device
 * preferences, replace sms_body with a readable Russian message and set k. After a parse that
 * throws nothing, the device row's allfine column becomes "no", the service waits two seconds, and
 * showNotification builds the notification from sms_body, notif_color and k. It then broadcasts
 * "newSMS" plus the device id. The fields are the shared state between these steps, so mSettings
 * and norma must be set before a parser runs.
 */
package ru.gardevik.gardevik_v2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Started through startService with the extras s_id, s_name and sms_body. One instance can handle
 * several starts in a row, so fields such as k and notif_color keep their last values when a
 * branch does not assign them.
 */
public class Service_not_shut_and_sms extends Service {

    Timer timer;
    TimerTask mTimerTask;
    /**
     * A new helper is created on each save_allfine call and closed at the end of it.
     */
    DBHelper dbHelper;
    /**
     * Holds the raw SMS text on entry. Parsers read fixed character offsets from it and then
     * overwrite it with the message text that showNotification displays.
     */
    String sms_body;
    /**
     * Per-device preferences file "mysettings" + s_id. It is assigned in onStartCommand before any
     * parser reads from it or writes to it.
     */
    private SharedPreferences mSettings;
    /**
     * Read only in showNotification, for the speak_notifications switch.
     */
    private SharedPreferences mIdtheme;
    public static final String MY_THEME = "my_theme";
    /**
     * Unit suffixes appended to the first and second temperature values. obrabotka_temp resets
     * them to degrees on each call and switches them to the saved pressure units when the body
     * contains a dot.
     */
    String s_t1_a_value, s_t2_a_value;
    /**
     * Phrase placed between the sensor name and its value. onStartCommand sets it before calling
     * obrabotka_temp or the block temperature and analog parsers.
     */
    String norma;
    String nazv_t1, nazv_t2;
    String CHANNEL_ID = "notify";
    /**
     * Vibration pattern in milliseconds: wait 1000, vibrate 500. The trailing zeros add no further
     * pulses.
     */
    long vib[] = {1000,500,0,0,0};
    /**
     * Notification selector. When block_command is false it is an index into NOTIFY_ID; when
     * block_command is true it is the id suffix itself.
     */
    int k;
    /**
     * Starts grey. Each recognised branch sets red for alarms or green for normal states before
     * showNotification colours the notification with it.
     */
    int notif_color = Color.GRAY;
    String s_id, s_name;
    /**
     * Sound choice read from the preferences: 0 notification, 1 alarm, 2 ringtone, 3 silent. The
     * silent choice is honoured only below API 26.
     */
    int type_notif;


    /**
     * Maps k to an id suffix, for example index 0 gives 101, 14 gives 301, 16 gives 401, 53 gives
     * 410 and 58 gives 901. Indexes 0 through 58 are valid.
     */
    int NOTIFY_ID[] = {101,102,103,104,201,202,203,204,205,206,207,208,209,210,301,302,401,501,502,503,504,505,506,
            507,508,509,510,511,512,513,514,601,602,211,212,213,214,701,702,
            515,516,517,518,519,520,521,522,523,524,525,526,527,528,410,
            801,802,803,804,
            901};
    /**
     * Recomputed on each start. It selects whether showNotification treats k as a NOTIFY_ID index
     * or as a ready-made suffix.
     */
    Boolean block_command = false;
    /**
     * Prefix strings that get the block number appended. Indexes 0–6 and 7–13 each run over inputs
     * 1 to 7 (the block parsers choose which range means alarm), and index 14 is used for
     * link-state messages. For example, "503" plus block "2" parses to 5032.
     */
    String NOTIFY_ID_b[] = {"501","502","503","504","505","506","507","508","509","510","511","512","513","514","601","602"};

    String t_values[] = {"s_t3","s_t4","s_t5","s_t6","s_t7"};
    /**
     * Per-input state flags, indexed by input number minus one.
     */
    String in_values_bool[] = {"in1_b","in2_b","in3_b","in4_b","in5_b","in6_b","in7_b"};
    /**
     * Pairs per input: index (n-1)*2 holds the key for the normal-state text and the next index
     * holds the alarm text. For input 2 these are indexes 2 and 3.
     */
    String in_values[] = {"in1_zn_n","in1_zn_av","in2_zn_n","in2_zn_av","in3_zn_n","in3_zn_av","in4_zn_n","in4_zn_av","in5_zn_n","in5_zn_av","in6_zn_n","in6_zn_av","in7_zn_n","in7_zn_av"};
    /**
     * Name keys. Inputs 1–5 sit at index 1+n and inputs 6–7 at index 6+n; for example, input 7
     * uses index 13, "t_in7".
     */
    String text_values[] = {"t_t1","t_t2","t_in1","t_in2","t_in3","t_in4","t_in5","t_rel1","t_rel2","t_rel3","t_rel4","sw_ohr_main","t_in6","t_in7"};
    /**
     * Index 0 is the block name, 1 the block temperature and 1+n input n. The block number is
     * appended to the key before lookup.
     */
    String text_values_block[] = {"block_name","t_t1_block","t_in1_block","t_in2_block","t_in3_block","t_in4_block","t_in5_block","t_in6_block","t_in7_block",
            "t_rel1_block","t_rel2_block","t_rel3_block","t_rel4_block","t_rel5_block","t_rel6_block"};
    /**
     * Same pair layout as in_values, with the block number appended to the key.
     */
    String in_values_block[] = {"in1_zn_n_block","in1_zn_av_block","in2_zn_n_block","in2_zn_av_block","in3_zn_n_block","in3_zn_av_block","in4_zn_n_block","in4_zn_av_block",
            "in5_zn_n_block","in5_zn_av_block","in6_zn_n_block","in6_zn_av_block","in7_zn_n_block","in7_zn_av_block"};
    String in_values_bool_block[] = {"in1_b_block","in2_b_block","in3_b_block","in4_b_block","in5_b_block","in6_b_block","in7_b_block"};


    /**
     * Returns null, so the service cannot be bound and runs only through start requests.
     */
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    /**
     * Writes trevoga into the allfine column of the devices row whose _id equals s_id. The where
     * clause is built by concatenating s_id into the text.
     */
    private void save_allfine(String trevoga) {
        // подключаемся к базе
        dbHelper = new DBHelper(this.getApplicationContext());

        // объект для данных
        ContentValues contentValues = new ContentValues();

        // подключаемся к базе
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Checks only that the table has at least one row. When the table is empty the update is
        // skipped; otherwise it touches only the matching _id.
        Cursor c = db.query("devices", null, null, null, null, null, null);
        boolean hasRows = c.moveToFirst();
        // The cursor is closed right after the check, before the update runs on the same database.
        c.close();
        if (hasRows) {
            // подготовим данные для вставки в виде пар: наименование столбца - значение


            contentValues.put("allfine", trevoga);
            db.update("devices", contentValues, "_id=" + s_id, null);
        }
        // Closing the helper releases the writable database opened above.
        dbHelper.close();
    }

    /**
     * tip_sms is 0 for an alarm and 1 for normal, and selects the notification slot. znak is
     * stored as the sensor's normal-state flag. The sensor character is read at index iStartNumb,
     * and the value is taken from two positions after it up to iLine_break.
     */
    public void obrabotka_temp(int tip_sms, boolean znak) {

        s_t1_a_value = " °С";
        s_t2_a_value = " °С";

        // Default layout: sensor character at index 7, and three value characters at indexes 9–11.
        int iStartNumb = 7;
        int iLine_break = 12;
        int idelta = 3;


        // These markers shift the layout by two, giving sensor character at index 9 and value at
        // indexes 11–13. The dot test runs only when neither marker is present.
        if (sms_body.contains("TREVOGA T") || sms_body.contains("V NORME T")) {
            iStartNumb = 9;
            iLine_break = 14;
        } else if (sms_body.contains(".")) {
            // A dot widens the value to four characters (indexes 9–12) and switches both unit
            // suffixes to the stored pressure units, with "Bar" as the default.
            iLine_break++;
            idelta++;
            s_t1_a_value = " " + mSettings.getString("s_t1_a_value","Bar");
            s_t2_a_value = " " + mSettings.getString("s_t2_a_value","Bar");
        }

        char trig_inp = sms_body.charAt(iStartNumb);


        if (trig_inp == 'H') {
            // Humidity: k is 5 for an alarm and 10 for norm, which gives NOTIFY_ID 202 or 207.
            k = 5 + 5*tip_sms;

            char[] s_otv = new char[3];
            sms_body.getChars(iStartNumb+2, iLine_break, s_otv, 0); // влажность

            String pars = new String(s_otv);
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString("s_in2", pars); // влажность
            editor.putBoolean("in2_b", znak);
            // The alert time is recorded only for alarms, so a normal-state message leaves the
            // last alarm time unchanged.
            if(tip_sms == 0) editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
            editor.apply();

            sms_body = mSettings.getString("t_in2","Вход 2 (Влажность)") + norma + pars + " RH";

        } else if (trig_inp == '1' || trig_inp == '=') {
            // First sensor: k is 0 for an alarm and 1 for normal, which gives NOTIFY_ID 101 or
            // 102.
            k = tip_sms;

            char[] s_otv = new char[idelta];
            sms_body.getChars(iStartNumb+2, iLine_break, s_otv, 0); // температура

            String pars = new String(s_otv);
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString("s_t1", pars); // температура
            editor.putBoolean("norma_t1", znak);
            if(tip_sms == 0) editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
            editor.apply();

            nazv_t1 = mSettings.getString("t_t1","Температура 1"); // получаем название температуры

            sms_body = nazv_t1 + norma + pars + s_t1_a_value;

        } else if (trig_inp == '2') {
            // Second sensor: k is 2 or 3, which gives NOTIFY_ID 103 or 104.
            k = 2 + tip_sms;

            char[] s_otv = new char[idelta];
            sms_body.getChars(iStartNumb+2, iLine_break, s_otv, 0); // температура

            String pars = new String(s_otv);
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString("s_t2", pars); // температура
            editor.putBoolean("norma_t2", znak);
            if(tip_sms == 0) editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
            editor.apply();

            nazv_t2 = mSettings.getString("t_t2","Температура 2"); // получаем название температуры

            sms_body = nazv_t2 + norma + pars + s_t2_a_value;

        } else if (Integer.parseInt(String.valueOf(trig_inp)) >= 3) {

            // Digit d gives k = d + 1 for an alarm and d + 6 for norm, so d = 3 maps to
            // NOTIFY_ID[4] = 201 or NOTIFY_ID[9] = 206.
            k = (Integer.parseInt(String.valueOf(trig_inp))) + 1 + 5*tip_sms;

            char[] s_otv = new char[3];
            sms_body.getChars(iStartNumb+2, iLine_break, s_otv, 0); // температура

            String pars = new String(s_otv);
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString("s_t" + String.valueOf(trig_inp), pars); // температура
            // Digit d writes the flag for input d-2; for example, d = 3 sets in1_b.
            editor.putBoolean(in_values_bool[Integer.parseInt(String.valueOf(trig_inp))-3], znak);
            if(tip_sms == 0) editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
            editor.apply();

            // The name key also uses d-2, so d = 3 reads t_in1, with "Температура 3" as the
            // default.
            nazv_t2 = mSettings.getString("t_in" + String.valueOf(Integer.parseInt(String.valueOf(trig_inp))-2),"Температура " + String.valueOf(trig_inp)); // получаем название температуры

            sms_body = nazv_t2 + norma + pars + " °С";
        }
    }

    public void obrabotka_temp_block(boolean znak) {

        // Block number is the single character at index 17; the value is read from indexes 9–11.
        String nomer_bl = String.valueOf(sms_body.charAt(17));

        // k is used directly as the id suffix here, because onStartCommand set block_command for
        // text containing BLOK. Block 2 gives 532 when normal and 552 on alarm.
        if (znak) {
            k = 530+Integer.parseInt(nomer_bl);
        }
        else {
            k = 550+Integer.parseInt(nomer_bl);
        }

        char[] s_otv = new char[3];
        sms_body.getChars(9, 12, s_otv, 0); // температура

        String pars = new String(s_otv);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString("s_t_block"+nomer_bl, pars); // температура
        editor.putBoolean("norma_t1_block"+nomer_bl, znak);
        // Only an alarm records the alert time.
        if(!znak) editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
        editor.apply();

        String nazv_t1 = mSettings.getString("block_name"+nomer_bl,"Блок расширения "+nomer_bl) + ":\n" + mSettings.getString("t_t1_block"+nomer_bl,"Температура") ; // получаем название температуры

        sms_body = nazv_t1 + norma + pars + " °С";
    }

    public void obrabotka_in_block_analog(boolean znak) {

        // Index 7 holds the analog input number and index 22 the block number. An 'T' at index 6
        // selects temperature keys ("t"); any other character selects pressure keys ("a").
        char nomer_bl = sms_body.charAt(7);
        char nomer_in = sms_body.charAt(22);
        String zav_nomer;
        String e_t = "a";
        String text_e_t = "Давление ";
        char[] s_otv = new char[4];
        String pars;


        if(sms_body.charAt(6)=='T') {
            e_t = "t";
            text_e_t = "Температура ";
        }

        int analog_numb = Integer.parseInt(String.valueOf(nomer_bl));
        if (znak) {
            // For normal, analog input 1 uses NOTIFY_ID_b[0] = "501", and for an alarm it uses
            // index 7 = "508". Either way the block digit is appended, so block 3 gives 5013 or
            // 5083.
            k = Integer.valueOf(NOTIFY_ID_b[analog_numb-1]+String.valueOf(nomer_in));
        } else {
            k = Integer.valueOf(NOTIFY_ID_b[analog_numb+6]+String.valueOf(nomer_in));
        }

        // The value takes four characters (indexes 9–12). The three characters at 14–16 become the
        // default unit text when no unit is saved.
        sms_body.getChars(9,13, s_otv, 0); // температура
        pars = new String(s_otv);

        char[] s_otv_zav_nomer = new char[3];
        sms_body.getChars(14, 17, s_otv_zav_nomer, 0); // заводской номер
        zav_nomer = new String(s_otv_zav_nomer);

        SharedPreferences.Editor editor = mSettings.edit();
        // Any message from a block also marks that block as existing and online.
        editor.putBoolean("block_671_exists"+nomer_in,true);
        editor.putBoolean("block_671_online"+nomer_in, true);
        editor.putBoolean("in"+nomer_bl+"_b1_is_"+e_t+nomer_in, true); // выход 1 существует
        editor.putString("in"+nomer_bl+"_b1_"+e_t+nomer_in, pars); //значение выхода 1
        editor.putBoolean("in"+nomer_bl+"_b_block"+nomer_in,znak);

        if(!znak) editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
        editor.apply();

        String nazv_t1 = mSettings.getString("block_name"+nomer_in,"Блок расширения "+nomer_in) ;
        nazv_t1 = nazv_t1 + ":\n" + mSettings.getString("t_in"+nomer_bl+"_blcok"+nomer_in,text_e_t+nomer_bl); // получаем название температуры
        // A unit saved under the unit key takes precedence over the text taken from the SMS.
        String ed_t = mSettings.getString("in"+nomer_bl+"_b1_"+e_t+"ed"+nomer_in,zav_nomer);

        sms_body = nazv_t1 + norma + pars + " " + ed_t;
    }

    public void obrabotka_in_block(boolean znak) {

        // analog_bool selects the NOTIFY_ID_b half: 7 for the normal range, 0 for the alarm range.
        // av_shift picks the alarm text within an in_values_block pair.
        int analog_bool = 7;
        int av_shift = 0;
        String str_norma_tr = "Норма";
        if(!(znak)) {
            analog_bool = 0;
            av_shift = 1;
            str_norma_tr = "Авария";
            notif_color = Color.RED;
        }
        else
        {
            notif_color = Color.GREEN;
        }

        String nomer_bl;
        // The block number is the last two characters unless the character before the last is 'K',
        // in which case only the last character is used. A body ending in "12" gives block 12, and
        // one ending in "K3" gives block 3.
        if (sms_body.charAt(sms_body.length() - 2) != 'K') {
            nomer_bl = String.valueOf(sms_body.charAt(sms_body.length() - 2)) + String.valueOf(sms_body.charAt(sms_body.length() - 1));
        } else {
            nomer_bl = String.valueOf(sms_body.charAt(sms_body.length() - 1));
        }
        int nom_bl = Integer.parseInt(nomer_bl);

        String nom_in = String.valueOf(sms_body.charAt(10));
        int nom_i_b = Integer.parseInt(nom_in);
        // Input digit at index 10. For example, input 2 on an alarm from block 3 uses
        // NOTIFY_ID_b[1] = "502", giving suffix 5023; when normal it uses index 8, giving 5093.
        k = Integer.valueOf(NOTIFY_ID_b[nom_i_b-1+analog_bool]+String.valueOf(nom_bl));

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("block_671_exists"+nom_bl,true);
        editor.putBoolean("block_671_online"+nom_bl, true);
        editor.putBoolean(in_values_bool_block[nom_i_b-1]+nom_bl, znak);
        // Unlike the other parsers, this records the alert time for both alarm and normal
        // messages.
        editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
        editor.apply();

        // Input n reads key 1+n; for input 2 on block 3 that is "t_in2_block3".
        String nazv_t1 = mSettings.getString(text_values_block[1+nom_i_b]+nom_bl,"Вход " + nom_in) ; // получаем название входа
        // For that case the alarm text key is in_values_block[3] + "3" = "in2_zn_av_block3".
        String ed_t = mSettings.getString(in_values_block[av_shift+(nom_i_b-1)*2]+nom_bl,str_norma_tr);
        sms_body = mSettings.getString(text_values_block[0]+nom_bl,"Блок расширения") + ": " + nazv_t1 + " " + ed_t; // тревога с блока
    }

    /**
     * Reads the main voltage from indexes 15–18 and the battery voltage from 20–23. It leaves k
     * and sms_body to the caller, which must call it before replacing sms_body.
     */
    public void obrabotka_u(boolean znak) {

        char[] s_otv_v = new char[4];
        sms_body.getChars(15, 19, s_otv_v, 0);
        char[] s_otv_b = new char[4];
        sms_body.getChars(20, 24, s_otv_b, 0);
        String pars_v = new String(s_otv_v);
        String pars_b = new String(s_otv_b);

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString("V_rele", pars_v); // напряжение основное
        editor.putString("B_rele", pars_b); // напряжение батареи
        editor.putBoolean("est_pitanie",znak);
        if(!znak) editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
        editor.apply();
    }



    private void showNotification(String message) {

        // Read on each call, so a change in the settings applies to the next notification.
        type_notif = mSettings.getInt("i_type_notif", 0);

        mIdtheme = getSharedPreferences(MY_THEME , Context.MODE_PRIVATE);
        // When speech is on, SpeakService receives "ВНИМАНИЕ! " plus the device name and message.
        // Otherwise a "SpeechCompleted" broadcast limited to this package is sent instead.
        if (mIdtheme.getBoolean("speak_notifications", false)) { // голосовые оповещения
            Intent intent_speech = new Intent(Service_not_shut_and_sms.this, SpeakService.class);
            intent_speech.putExtra("string", "ВНИМАНИЕ! " + s_name +". " + message);
            startService(intent_speech);
        } else {
            Intent intent_for_speech = new Intent("SpeechCompleted");
            intent_for_speech.setPackage(this.getPackageName());
            sendBroadcast(intent_for_speech);
        }

        Intent intn = new Intent(this, device_main.class);
        intn.putExtra("id", s_id);
        // Tapping the notification opens device_main for this device. FLAG_UPDATE_CURRENT replaces
        // the extras of a matching existing PendingIntent with the current id.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intn, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // API 26 and later play sound and vibration through a notification channel. Type 3 leaves
        // the default notification sound set above.
        if (Build.VERSION.SDK_INT >= 26) {

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if(type_notif==0) { // стандартный звук
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else if(type_notif==1) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            } else if(type_notif==2) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }

            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            //vibraciya po uvet
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Канал для уведомлений", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(vib);
            notificationChannel.setSound(defaultSoundUri,att);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setVibrate(vib)
                    .setLights(Color.RED, 3000, 3000)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.logo_tr_196)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_512))
                    .setColor(notif_color)
                    .setColorized(true)
                    .setContentTitle(s_name)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setContentIntent(pIntent)
                    .setChannelId(CHANNEL_ID)
                    .setSound(defaultSoundUri)
                    .build();

            // Creating a channel that already exists keeps the sound and vibration it was first
            // created with.
            mNotificationManager.createNotificationChannel(notificationChannel);
            int k1;
            if(block_command) k1 = k; else k1 = NOTIFY_ID[k];
            // The id is the digits of s_id followed by the suffix. For example, s_id "12" with
            // suffix 201 gives 12201, so each device and event kind has its own slot and a newer
            // message replaces an older one. A non-numeric s_id throws NumberFormatException,
            // which onStartCommand catches.
            mNotificationManager.notify(Integer.parseInt(s_id + k1), notification);

        } else {
            //ДЛЯ ВСЕХ ОСТАЛЬНЫХ

            // Create notification
            Uri sound;
            NotificationCompat.Builder nb = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setVibrate(vib)
                    .setLights(Color.RED, 3000, 3000)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.logo_tr_196)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_512))
                    .setColor(notif_color)
                    .setColorized(true)
                    .setContentTitle(s_name)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setContentIntent(pIntent);

            if(type_notif==0) { // стандартный звук
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                nb.setSound(sound);
            } else if(type_notif==1) {
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                nb.setSound(sound);
            } else if(type_notif==2) {
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                nb.setSound(sound);
            } else if(type_notif==3) {
                sound = null;
                nb.setSound(sound);
            }

            // вибрация
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the pattern once.
            v.vibrate(vib, -1,null);

            Notification notification = nb.build();
            // FLAG_INSISTENT repeats the ringtone sound until the notification is cancelled or
            // opened.
            if(type_notif==2) notification.flags |= Notification.FLAG_INSISTENT;

            int k1;
            if(block_command) k1 = k; else k1 = NOTIFY_ID[k];
            mNotificationManager.notify(Integer.parseInt(s_id + k1), notification);
        }
        // Per-device broadcast, limited to this package, sent after each notification.
        Intent pIntent_new_sms = new Intent("newSMS" + s_id);
        pIntent_new_sms.setPackage(this.getPackageName());
        sendBroadcast(pIntent_new_sms);
    }

    private void showNotification_1(String message) {

        Intent intn = new Intent(this, device_main.class);
        intn.putExtra("id", s_id);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intn, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(this)
                .setLights(1, 500, 500)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(s_name)
                .setContentText(message)
                .setContentIntent(pIntent).build();
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFY_ID[k], notification);
    }

    @SuppressLint("WrongThread")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent arrives when the system restarts the service after a kill, because
        // onStartCommand returns START_STICKY. With nothing to parse, the service stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        s_id = intent.getExtras().getString("s_id");
        s_name = intent.getExtras().getString("s_name");
        mSettings = getSharedPreferences("mysettings" + s_id, Context.MODE_PRIVATE);

        sms_body = intent.getExtras().getString("sms_body"); // считываем переданные данные смс

        // The BL ONLINE and OFLINE branches also set this flag. Their text has no BLOK, but their
        // k is a ready-made suffix.
        if (sms_body.contains("BLOK")) block_command = true; else block_command = false;

        // Branch order matters. The keyword tests are substring checks, so the BLOK-specific
        // branches must come before the plain TREVOGA and V NORME branches. Any parse failure
        // skips the database update, the pause and the notification.
        try {
        // разбираем смс

        if ((sms_body.contains("ALERT") || sms_body.contains("Alert") || sms_body.contains("TREVOGA T")) && !sms_body.contains("BLOK")) { // блока нет
            norma = " НЕ в норме ";
            notif_color = Color.RED;
            obrabotka_temp(0, false);
        } else if ((sms_body.contains("NORMA") || sms_body.contains("Norma") || sms_body.contains("V NORME T")) && !sms_body.contains("BLOK"))  { // блока нет
            norma = "  в норме ";
            notif_color = Color.GREEN;
            obrabotka_temp(1, true);
        }
        else if (sms_body.startsWith("BL") && sms_body.contains("ONLINE"))
        {
            block_command = true;
            char nomer_bl = sms_body.charAt(2);

            // Both link messages use prefix "601" plus the block digit; for example, block 1 gives
            // 6011, so a newer state replaces the older one.
            k = Integer.valueOf(NOTIFY_ID_b[14]+String.valueOf(nomer_bl));
            notif_color = Color.GREEN;
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("block_671_exists"+nomer_bl,true);
            editor.putBoolean("block_671_online"+nomer_bl, true);
            editor.apply();

            sms_body = "Появилась связь с " + mSettings.getString(text_values_block[0]+nomer_bl,"Блоком расширения");
        }
        else if (sms_body.startsWith("BL") && sms_body.contains("OFLINE"))
        {
            block_command = true;
            char nomer_bl = sms_body.charAt(2);

            k = Integer.valueOf(NOTIFY_ID_b[14]+String.valueOf(nomer_bl));
            notif_color = Color.RED;
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("block_671_exists"+nomer_bl,true);
            editor.putBoolean("block_671_online"+nomer_bl, false);
            editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
            editor.apply();

            sms_body = "Пропала связь с " + mSettings.getString(text_values_block[0]+nomer_bl,"Блоком расширения");
        } else if (sms_body.contains("TREVOGA") && sms_body.contains("BLOK")) { // блок есть - дискретный вход
            obrabotka_in_block(false);
        } else if (sms_body.contains("V NORME") && sms_body.contains("BLOK")) {
            obrabotka_in_block(true);
        } else if (sms_body.contains("ALERT") && sms_body.contains("BLOK")) {
            norma = " НЕ в норме ";
            notif_color = Color.RED;
            if (sms_body.contains("T1=")) { // блок есть - температура
                obrabotka_temp_block(false);
            } else { // блок есть - аналоговый вход
                obrabotka_in_block_analog(false);
            }
        } else if (sms_body.contains("NORMA") && sms_body.contains("BLOK")) {
            norma = " в норме ";
            notif_color = Color.GREEN;
            if (sms_body.contains("T1=")) { // блок есть - температура
                obrabotka_temp_block(true);
            } else { // блок есть - аналоговый вход
                obrabotka_in_block_analog(true);
            }
        } else if (sms_body.contains("TREVOGA")) {
            notif_color = Color.RED;

            // Input digit at index 10. A digit of 0 or above 7 falls outside in_values_bool, and
            // onStartCommand catches the exception.
            char vx_numb = sms_body.charAt(10);
            int nomer_vxoda = Integer.parseInt(String.valueOf(vx_numb));
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean(in_values_bool[nomer_vxoda-1],false);
            editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
            editor.apply();
            // Inputs 1–5 and 6–7 use different offsets. Input 2 gives name "t_in2" and k = 5
            // (NOTIFY_ID 202); input 7 gives "t_in7" and k = 34 (NOTIFY_ID 212).
            if(nomer_vxoda<6) {
                sms_body = mSettings.getString(text_values[1+nomer_vxoda],"Вход "+vx_numb);
                k = 3+nomer_vxoda;
            }
            else
            {
                sms_body = mSettings.getString(text_values[6+nomer_vxoda],"Вход "+vx_numb);
                k = 27+nomer_vxoda;
            }
            // The odd pair index selects the alarm text; input 2 reads "in2_zn_av".
            sms_body = sms_body + " " + mSettings.getString(in_values[1+(nomer_vxoda-1)*2],"Авария");

        } else if (sms_body.contains("V NORME")) {
            notif_color = Color.GREEN;

            char vx_numb = sms_body.charAt(10);
            int nomer_vxoda = Integer.parseInt(String.valueOf(vx_numb));
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean(in_values_bool[nomer_vxoda-1],true);
            editor.apply();
            if(nomer_vxoda<6) {
                sms_body = mSettings.getString(text_values[1+nomer_vxoda],"Вход "+vx_numb);
                // For normal messages, input 2 gives k = 10 (NOTIFY_ID 207) and input 7 gives k =
                // 36 (NOTIFY_ID 214). No alert time is recorded.
                k = 8+nomer_vxoda;
            }
            else
            {
                sms_body = mSettings.getString(text_values[6+nomer_vxoda],"Вход "+vx_numb);
                k = 29+nomer_vxoda;
            }
            sms_body = sms_body + " " + mSettings.getString(in_values[(nomer_vxoda-1)*2],"Норма");
        } else if (sms_body.startsWith("IN")) { // входы без блоков

            // Input digit at index 2. The alarm markers are tested first, so the OK/ON test runs
            // only when neither "!!" nor "OF" appears. If no marker matches, the raw text is shown
            // with the previous k.
            if (sms_body.contains("!!") || sms_body.contains("OF")) {
                notif_color = Color.RED;

                char vx_numb = sms_body.charAt(2);
                int nomer_vxoda = Integer.parseInt(String.valueOf(vx_numb));
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putBoolean(in_values_bool[nomer_vxoda - 1], false);
                editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
                editor.apply();
                sms_body = mSettings.getString(text_values[nomer_vxoda < 6 ? 1 + nomer_vxoda : 6 + nomer_vxoda], "Вход " + vx_numb);
                k = nomer_vxoda < 6 ? nomer_vxoda + 3 : 27 + nomer_vxoda;

                sms_body = sms_body + " " + mSettings.getString(in_values[1 + (nomer_vxoda - 1) * 2], "Авария");

            } else if (sms_body.contains("OK") || sms_body.contains("ON")) {
                notif_color = Color.GREEN;

                char vx_numb = sms_body.charAt(2);
                int nomer_vxoda = Integer.parseInt(String.valueOf(vx_numb));
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putBoolean(in_values_bool[nomer_vxoda - 1], true);
                editor.apply();
                sms_body = mSettings.getString(text_values[nomer_vxoda < 6 ? 1 + nomer_vxoda : 6 + nomer_vxoda], "Вход " + vx_numb);
                k = nomer_vxoda < 6 ? nomer_vxoda + 8 : 29 + nomer_vxoda;

                sms_body = sms_body + " " + mSettings.getString(in_values[(nomer_vxoda - 1) * 2], "Норма");
            }


        } else if (sms_body.contains("NET PITANIYA") || sms_body.contains("Net Pitaniya")) { // НЕТ ПИТАНИЯ

            // Called before sms_body is replaced, because it reads the voltages from their raw
            // offsets. k = 14 gives NOTIFY_ID 301.
            obrabotka_u(false);
            notif_color = Color.RED;
            k = 14;
            sms_body = "Пропало напряжение питания";

        } else if (sms_body.contains("EST PITANIE") || sms_body.contains("Est Pitanie")) {

            obrabotka_u(true);
            notif_color = Color.GREEN;
            // k = 15 gives NOTIFY_ID 302, the slot next to the power-loss notification.
            k = 15;
            sms_body = "Появилось напряжение питания";

        } else if (sms_body.contains("TIME ERR")) {
            notif_color = Color.RED;
            // k = 53 gives NOTIFY_ID 410.
            k = 53;

            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("time_error_after_restart", true);
            editor.apply();

            sms_body = "Сбилось время после перезагрузки";
        } else if (sms_body.contains("NIZKIY ZARYAD BAT")) // НИЗКИЙ ЗАРЯД БАТАРЕИ
        {
            notif_color = Color.RED;

            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString("Ubat", "U < 10,5 В");
            editor.putBoolean("low_battery", true);
            editor.putLong("syst_time_alert_sms_received", System.currentTimeMillis());
            editor.apply();
            // k = 16 gives NOTIFY_ID 401.
            k = 16;
            sms_body = "Низкий заряд батареи";
        }
        else if (sms_body.contains("Connection Lost")) // пропало соединение с контроллером
        {
            notif_color = Color.RED;
            // Lost and restored connection messages share k = 58 (NOTIFY_ID 901), so the newer
            // notification replaces the older one.
            k = 58;
            sms_body = "Отсутствует соединение с контроллером";
        }
        else if (sms_body.contains("Connection OK")) // соединение с контроллером восстановлено
        {
            notif_color = Color.GREEN;
            k = 58;
            sms_body = "Cоединение с контроллером восстановлено";
        }

        // Runs for every message that parses, including normal-state ones.
        save_allfine("no");

        // Waits 2000 ms before notifying. An interrupt ends the wait early and is ignored.
        try { Thread.sleep(2000); } catch (Exception e){};

        // Запуск уведомления
            showNotification(sms_body);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            // сообщение не соответствует ожидаемому формату
        }
            // Stops the service after each message, whether or not parsing succeeded.
            stopSelf();
        return START_STICKY;
    }
}
