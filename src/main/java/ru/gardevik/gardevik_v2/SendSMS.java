/*
 * Handles the sent-status result of an outgoing SMS for the device selected in the "my_theme"
 * preferences. It writes SMS_sended to that device's "mysettings" file and shows a toast for the
 * result. On every failure it also clears alert_dialog_active. It then broadcasts "smsStat" plus
 * the id within the app, the same action DeliverySMS sends, so one listener sees both send and
 * delivery updates.
 */
package ru.gardevik.gardevik_v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

public class SendSMS
extends BroadcastReceiver {
    public static final String MY_THEME = "my_theme";
    private SharedPreferences mIdtheme;
    private SharedPreferences mSettings;
    private static final String MY_TAG = "MyTag";

    public void onReceive(Context context, Intent intent) {
        int resultCode;
        this.mIdtheme = context.getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        // With no stored selection the id is "0" and the file is "mysettings0".
        String id_from_manspinner_str = this.mIdtheme.getString("current_id", "0");
        this.mSettings = context.getSharedPreferences("mysettings" + id_from_manspinner_str, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.mSettings.edit();
        // SMS_sended is 1 on success and 2 on any failure.
        switch (resultCode = this.getResultCode()) {
            case Activity.RESULT_OK: {
                Log.i(MY_TAG, "SMS send");
                Toast.makeText(context, "SMS \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e", Toast.LENGTH_SHORT).show();
                editor.putInt("SMS_sended", 1);
                editor.apply();
                break;
            }
            // The three named SmsManager failures differ only in their log text and toast message;
            // they store the same values.
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
                Log.i(MY_TAG, "unknown problems");
                Toast.makeText(context, "SMS \u043d\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e: \u043f\u0440\u0438\u0447\u0438\u043d\u0438\u044b \u043d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b", Toast.LENGTH_SHORT).show();
                editor.putInt("SMS_sended", 2);
                editor.putBoolean("alert_dialog_active", false);
                editor.apply();
                break;
            }
            case SmsManager.RESULT_ERROR_RADIO_OFF: {
                Log.i(MY_TAG, "modul is down");
                Toast.makeText(context, "SMS \u043d\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e: \u0440\u0430\u0434\u0438\u043e \u043c\u043e\u0434\u0443\u043b\u044c \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d", Toast.LENGTH_SHORT).show();
                editor.putInt("SMS_sended", 2);
                editor.putBoolean("alert_dialog_active", false);
                editor.apply();
                break;
            }
            case SmsManager.RESULT_ERROR_NULL_PDU: {
                Log.i(MY_TAG, "PDU error");
                Toast.makeText(context, "SMS \u043d\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e: \u043d\u0435 \u0432\u0435\u0440\u043d\u044b\u0439 \u0444\u043e\u0440\u043c\u0430\u0442", Toast.LENGTH_SHORT).show();
                editor.putInt("SMS_sended", 2);
                editor.putBoolean("alert_dialog_active", false);
                editor.apply();
                break;
            }
            // Any other code, including newer SmsManager errors, counts as a failure and shows the
            // numeric code in the toast.
            default: {
                Toast.makeText(context, "SMS \u043d\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e: \u043a\u043e\u0434 \u043e\u0448\u0438\u0431\u043a\u0438 " + String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
                editor.putInt("SMS_sended", 2);
                editor.putBoolean("alert_dialog_active", false);
                editor.apply();
            }
        }
        // Sent after every outcome and kept inside this package by setPackage.
        Intent smsStat = new Intent("smsStat" + id_from_manspinner_str);
        smsStat.setPackage(context.getPackageName());
        context.sendBroadcast(smsStat);
    }
}
