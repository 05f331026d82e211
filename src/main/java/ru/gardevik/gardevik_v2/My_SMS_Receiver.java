/*
 * Classifies each incoming text from a registered device, then stores it or passes it on.
 * onReceive joins the PDU bodies and looks the sender up in the devices table through DBHelper. It
 * loads that device's "mysettings" plus _id preferences and walks one long else-if chain over the
 * text, where the first matching branch wins, so the order of the tests matters. Replies are saved
 * under branch-specific keys with their SMS timestamps, and alarm, online and power notices go to
 * Service_not_shut_and_sms. A full status report updates the block flags and sends "newSMS" plus
 * the id within the app; getNumberOfBlocks reads the block count from long reports.
 */
package ru.gardevik.gardevik_v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class My_SMS_Receiver
extends BroadcastReceiver {
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Holds the joined text; the Cin strip and the alarm regex rewrite it before it is stored or
     * sent on.
     */
    String SMS_from_rele;
    String phone;
    Boolean s_m_command;
    /**
     * Starts as the count saved for the device and is replaced only for reports longer than 155
     * characters.
     */
    int numberOfBlocks = 0;
    Boolean block_true = false;
    String number;
    SmsMessage message;
    Long date_time_sms;
    Boolean[] block_command;
    private Bundle bundle;
    private SharedPreferences mSettings;
    Boolean its_night_time_command;
    String phone_in_base;
    DBHelper dbHelper;
    String body;
    /**
     * Read from preferences; when true, OHRANA and Ohr replies are stored as answers and the flag
     * is cleared.
     */
    Boolean t_b_ohr_pressed;

    public void onReceive(Context context, Intent intent) {
        // The action is compared without regard to case; only this action fills number, text and
        // time.
        if (intent != null && intent.getAction() != null && "android.provider.Telephony.SMS_RECEIVED".compareToIgnoreCase(intent.getAction()) == 0) {
            this.bundle = intent.getExtras();
            Object[] pduArray = (Object[])intent.getExtras().get("pdus");
            // The format extra is passed so each PDU is decoded with the encoding the message
            // arrived in.
            String format = this.bundle.getString("format");
            // A long text comes in several PDUs: their bodies are joined in order. The address and
            // time below come from the last PDU.
            this.SMS_from_rele = "";
            for (int i = 0; i < pduArray.length; ++i) {
                this.message = SmsMessage.createFromPdu((byte[])pduArray[i], format);
                this.SMS_from_rele += this.message.getDisplayMessageBody();
            }
            this.number = this.message.getOriginatingAddress();
            this.date_time_sms = this.message.getTimestampMillis();
        }
        // The helper and cursor are opened for every message and both closed at the end of
        // onReceive.
        this.dbHelper = new DBHelper(context);
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // String.valueOf keeps the query argument non-null; the sender address must equal the
        // stored phone exactly.
        Cursor cursor = db.rawQuery("SELECT * from devices WHERE phone = ?", new String[]{String.valueOf(this.number)});
        // only messages from a known device number are handled
        if (cursor.getCount() > 0) {
            // If several rows share the number, only the first row's id and name are used.
            cursor.moveToFirst();
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            String s_id = cursor.getString(idIndex);
            String s_name = cursor.getString(nameIndex);
            // Every branch below reads and writes this per-device file, not shared settings.
            this.mSettings = context.getSharedPreferences("mysettings" + s_id, Context.MODE_PRIVATE);
            this.s_m_command = this.mSettings.getBoolean("its_s_m_command", false);
            this.numberOfBlocks = this.mSettings.getInt("numberOfBlocks", 0);
            this.block_true = this.mSettings.getBoolean("its_block_command", false);
            this.t_b_ohr_pressed = this.mSettings.getBoolean("t_b_ohr_pressed", false);
            this.its_night_time_command = this.mSettings.getBoolean("night_time_command", false);
            // The prefix is dropped before matching, so "CinOK" is handled exactly like "OK".
            if (this.SMS_from_rele.startsWith("Cin")) {
                this.SMS_from_rele = this.SMS_from_rele.substring(3);
            }
            // Number-list replies, such as a text starting with +7 or exactly "No num", go to the
            // _Num keys.
            if (this.SMS_from_rele.contains("Num") || this.SMS_from_rele.contains("Del") || this.SMS_from_rele.startsWith("+7") || this.SMS_from_rele.equals("No num")) {
                SharedPreferences.Editor editor = this.mSettings.edit();
                editor.putString("SMS_from_rele_Num", this.SMS_from_rele);
                editor.putLong("date_time_sms_Num", this.date_time_sms);
                editor.apply();
            } else if (this.SMS_from_rele.contains("TREVOGA") || this.SMS_from_rele.contains("V NORME") || this.SMS_from_rele.startsWith("IN")) {
                // Only the first TREVOGA or V NORME INn phrase is kept; e.g. "x TREVOGA IN3 y"
                // becomes "TREVOGA IN3". A text starting with IN and holding no such phrase is
                // passed on unchanged.
                Pattern pattern = Pattern.compile("(TREVOGA IN[1-7]|V NORME IN[1-7])");
                Matcher matcher = pattern.matcher(this.SMS_from_rele);
                if (matcher.find()) {
                    this.SMS_from_rele = matcher.group();
                }
                // The service gets the text plus the id and name from the matched devices row.
                Intent intn = new Intent(context, Service_not_shut_and_sms.class);
                intn.putExtra("sms_body", this.SMS_from_rele);
                intn.putExtra("s_id", s_id);
                intn.putExtra("s_name", s_name);
                context.startService(intn);
            } else if (this.SMS_from_rele.contains("ONLINE") || this.SMS_from_rele.contains("OFLINE")) {
                Intent intn = new Intent(context, Service_not_shut_and_sms.class);
                intn.putExtra("sms_body", this.SMS_from_rele);
                intn.putExtra("s_id", s_id);
                intn.putExtra("s_name", s_name);
                context.startService(intn);
            } else if (this.SMS_from_rele.length() == 1 || this.SMS_from_rele.contains("dem") && this.SMS_from_rele.length() == 5 || this.SMS_from_rele.contains("dem") && this.SMS_from_rele.contains("eth") || this.SMS_from_rele.startsWith("Z") || this.SMS_from_rele.contains("dw") && this.SMS_from_rele.contains(".")) {
                SharedPreferences.Editor editor = this.mSettings.edit();
                editor.putString("SMS_from_rele_rele", this.SMS_from_rele);
                editor.putLong("date_time_sms_rele", this.date_time_sms);
                editor.apply();
            } else if (this.SMS_from_rele.equals("OK") || this.SMS_from_rele.contains("/") && this.SMS_from_rele.contains(":") || this.SMS_from_rele.contains("N") && this.SMS_from_rele.contains(",") || (this.SMS_from_rele.length() == 10 && !this.SMS_from_rele.contains("Tt") && !this.SMS_from_rele.contains("Tlim") && !this.SMS_from_rele.contains("Ohr") && !this.SMS_from_rele.contains("REL") || this.SMS_from_rele.matches("[0-9]+") || this.SMS_from_rele.equals("no")) || this.SMS_from_rele.length() == 31 && this.SMS_from_rele.contains(";") || this.SMS_from_rele.length() >= 130 && this.SMS_from_rele.contains(":") && this.SMS_from_rele.contains(",")) {
                // A pending night-time command wins, then a block or s_m command; otherwise the
                // text is stored as an input-state answer under _sost_in.
                if (this.its_night_time_command) {
                    SharedPreferences.Editor editor = this.mSettings.edit();
                    editor.putString("SMS_from_rele_rele", this.SMS_from_rele);
                    editor.putLong("date_time_sms_rele", this.date_time_sms);
                    editor.apply();
                } else if (this.block_true || this.s_m_command) {
                    SharedPreferences.Editor editor = this.mSettings.edit();
                    editor.putString("SMS_from_rele_rele", this.SMS_from_rele);
                    editor.putLong("date_time_sms_rele", this.date_time_sms);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = this.mSettings.edit();
                    editor.putString("SMS_from_rele_sost_in", this.SMS_from_rele);
                    editor.putLong("date_time_sms_sost_in", this.date_time_sms);
                    editor.apply();
                }
            } else if (this.SMS_from_rele.contains("Tlim")) {
                SharedPreferences.Editor editor = this.mSettings.edit();
                editor.putString("SMS_from_rele_Tlim", this.SMS_from_rele);
                editor.putLong("date_time_sms_Tlim", this.date_time_sms);
                editor.apply();
            } else if (this.SMS_from_rele.contains("ALERT") || this.SMS_from_rele.contains("NORMA") || this.SMS_from_rele.contains("Alert") || this.SMS_from_rele.contains("Norma")) {
                Intent intn = new Intent(context, Service_not_shut_and_sms.class);
                intn.putExtra("sms_body", this.SMS_from_rele);
                intn.putExtra("s_id", s_id);
                intn.putExtra("s_name", s_name);
                context.startService(intn);
            } else if (this.SMS_from_rele.contains("NIZKIY ZARYAD BAT")) {
                Intent intn = new Intent(context, Service_not_shut_and_sms.class);
                intn.putExtra("sms_body", this.SMS_from_rele);
                intn.putExtra("s_id", s_id);
                intn.putExtra("s_name", s_name);
                context.startService(intn);
            } else if (this.SMS_from_rele.contains("NET PITANIYA") || this.SMS_from_rele.contains("Net Pitaniya") || this.SMS_from_rele.contains("EST PITANIE") || this.SMS_from_rele.contains("Est Pitanie") || this.SMS_from_rele.contains("TIME ERR")) {
                Intent intn = new Intent(context, Service_not_shut_and_sms.class);
                intn.putExtra("sms_body", this.SMS_from_rele);
                intn.putExtra("s_id", s_id);
                intn.putExtra("s_name", s_name);
                context.startService(intn);
            } else if (this.SMS_from_rele.startsWith("REL") && this.SMS_from_rele.length() < 30 || this.SMS_from_rele.startsWith("Tk") && this.SMS_from_rele.length() < 30 || this.SMS_from_rele.startsWith("Tt") && this.SMS_from_rele.length() < 30 && this.SMS_from_rele.contains("=")) {
                SharedPreferences.Editor editor = this.mSettings.edit();
                editor.putString("SMS_from_rele_rele", this.SMS_from_rele);
                editor.putLong("date_time_sms_rele", this.date_time_sms);
                editor.apply();
            } else if (this.SMS_from_rele.contains("Ohr OK") || this.SMS_from_rele.contains("Ohr ER")) {
                SharedPreferences.Editor editor = this.mSettings.edit();
                editor.putString("SMS_from_rele_ohr", this.SMS_from_rele);
                editor.putLong("date_time_sms_ohr", this.date_time_sms);
                // Clearing the flag makes the next OHRANA text take the non-pressed path again.
                editor.putBoolean("t_b_ohr_pressed", false);
                editor.apply();
            } else if (this.SMS_from_rele.equals("Err")) {
                Toast.makeText(context, "\u041e\u0431\u0449\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430", Toast.LENGTH_LONG).show();
            } else if (this.SMS_from_rele.startsWith("NoKey:")) {
                // E.g. "NoKey:ABCDEFGHIJKLMNOP" gives keyEnd 18, so characters 6 to 17
                // ("ABCDEFGHIJKL") are shown. A shorter text shows everything after the colon.
                int keyEnd = Math.min(18, this.SMS_from_rele.length());
                char[] dst = new char[keyEnd - 6];
                this.SMS_from_rele.getChars(6, keyEnd, dst, 0);
                Toast.makeText(context, "\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d \u043d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u043a\u043b\u044e\u0447 " + String.valueOf(dst), Toast.LENGTH_LONG).show();
            } else if (this.SMS_from_rele.startsWith("OHRANA ON")) {
                SharedPreferences.Editor editor = this.mSettings.edit();
                if (this.t_b_ohr_pressed) {
                    editor.putString("SMS_from_rele_ohr", this.SMS_from_rele);
                    editor.putLong("date_time_sms_ohr", this.date_time_sms);
                    editor.putBoolean("t_b_ohr_pressed", false);
                    editor.apply();
                } else {
                    editor.putBoolean("sw_ohr_main", true);
                    editor.putBoolean("flag_ohr_bykey", true);
                    editor.apply();
                }
            } else if (this.SMS_from_rele.startsWith("OHRANA OF")) {
                SharedPreferences.Editor editor = this.mSettings.edit();
                if (this.t_b_ohr_pressed) {
                    editor.putString("SMS_from_rele_ohr", this.SMS_from_rele);
                    editor.putLong("date_time_sms_ohr", this.date_time_sms);
                    editor.putBoolean("t_b_ohr_pressed", false);
                    editor.apply();
                } else {
                    editor.putBoolean("sw_ohr_main", false);
                    editor.putBoolean("flag_ohr_bykey", true);
                    editor.apply();
                }
            } else if (this.SMS_from_rele.equals("RESTART")) {
                // a restart notice needs no handling
            } else if (this.SMS_from_rele.length() < 30) {
                Toast.makeText(context, "\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0442\u0432\u0435\u0442\u0430, \u043d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0440\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u0447\u0438\u043a\u0443 (\u043a\u043e\u0434 \u043e\u0448\u0438\u0431\u043a\u0438 30)", Toast.LENGTH_LONG).show();
            } else {
                // Texts of 30 or more characters that reach here are treated as full status
                // reports.
                SharedPreferences.Editor editor = this.mSettings.edit();
                editor.putString("SMS_from_rele", this.SMS_from_rele);
                editor.putLong("date_time_sms", this.date_time_sms);
                // Over 155 characters the count comes from getNumberOfBlocks; e.g. a last B
                // followed by 3 stores 3 and sets block_671_exists1 to block_671_exists3 true.
                if (this.SMS_from_rele.length() > 155) {
                    this.numberOfBlocks = this.getNumberOfBlocks(this.SMS_from_rele);
                    editor.putInt("numberOfBlocks", this.numberOfBlocks);
                    for (int i = 1; i < this.numberOfBlocks + 1; ++i) {
                        editor.putBoolean("block_671_exists" + i, true);
                    }
                } else if (this.SMS_from_rele.contains("R:O") && this.SMS_from_rele.length() > 94 || this.SMS_from_rele.contains("B1") && this.SMS_from_rele.contains("B2")) {
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_exists2", true);
                    editor.putInt("numberOfBlocks", 2);
                } else if (this.SMS_from_rele.contains("R:O") && this.SMS_from_rele.length() > 48) {
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_exists2", false);
                    editor.putInt("numberOfBlocks", 1);
                } else if (this.SMS_from_rele.contains("B1")) {
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_exists2", false);
                    editor.putInt("numberOfBlocks", 1);
                } else {
                    editor.putBoolean("block_671_exists1", false);
                    editor.putBoolean("block_671_exists2", false);
                    editor.putInt("numberOfBlocks", 0);
                    if (this.numberOfBlocks > 2) {
                        for (int i = 1; i < this.numberOfBlocks + 1; ++i) {
                            editor.putBoolean("block_671_exists" + i, false);
                        }
                    }
                }
                // The flag is set only when S=O and M=O both appear in the same report.
                if (this.SMS_from_rele.contains("S=O") && this.SMS_from_rele.contains("M=O")) {
                    editor.putBoolean("has_siren_mk", true);
                } else {
                    editor.putBoolean("has_siren_mk", false);
                }
                // The reception time and flag_sms mark a fresh report, and the newSMS broadcast,
                // kept inside this package, tells listeners for this device id to reread it.
                editor.putLong("syst_time_sms_received", System.currentTimeMillis());
                editor.putBoolean("flag_sms", true);
                editor.apply();
                Intent smsStat = new Intent("newSMS" + s_id);
                smsStat.setPackage(context.getPackageName());
                context.sendBroadcast(smsStat);
            }
        }
        // Reached for matched and unmatched senders alike.
        cursor.close();
        this.dbHelper.close();
    }

    // the digit after the last 'B' in the message is the block count
    public int getNumberOfBlocks(String SMS_from_rele) {
        // E.g. "B1 ... B4" finds the last B, reads '4' and returns 4; a B at the very end returns
        // 0. With no B, idx is -1, so the first character is tested.
        int idx = SMS_from_rele.lastIndexOf("B");
        if (idx + 1 >= SMS_from_rele.length()) {
            return 0;
        }
        char symbol = SMS_from_rele.charAt(idx + 1);
        // A non-digit after B returns 0, so the result is one digit, 0 to 9.
        if (Character.digit(symbol, 10) < 0) {
            return 0;
        }
        String numberOfBlocksStr = Character.toString(symbol);
        int num = Integer.parseInt(numberOfBlocksStr);
        return num;
    }
}
