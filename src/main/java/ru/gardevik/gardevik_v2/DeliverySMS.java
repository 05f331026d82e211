/*
 * Handles the delivery report for an outgoing SMS. It finds the device currently selected in the
 * "my_theme" preferences, records in that device's settings file whether the message arrived, and
 * then broadcasts "smsStat" plus the same id inside the app so listeners can reread the stored
 * state.
 */
package ru.gardevik.gardevik_v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

public class DeliverySMS
extends BroadcastReceiver {
    public static final String MY_THEME = "my_theme";
    private static final String MY_TAG = "MyTag";
    private SharedPreferences mIdtheme;
    private SharedPreferences mSettings;

    public void onReceive(Context context, Intent intent) {
        this.mIdtheme = context.getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        String id_from_manspinner_str = this.mIdtheme.getString("current_id", "0");
        // The id defaults to "0", so with no selection the file used is "mysettings0";
        // My_SMS_Receiver and SendSMS use the same "mysettings" plus id naming.
        this.mSettings = context.getSharedPreferences("mysettings" + id_from_manspinner_str, Context.MODE_PRIVATE);
        Boolean tumbler = this.mSettings.getBoolean("rele_on_time_command", false);
        SharedPreferences.Editor editor = this.mSettings.edit();
        int resultCode = this.getResultCode();
        switch (resultCode) {
            // SMS_delivered is 1 for delivered and 2 for not delivered.
            case Activity.RESULT_OK: {
                Log.i(MY_TAG, "SMS delivered");
                Toast.makeText(context, "SMS \u0434\u043e\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u043e", Toast.LENGTH_SHORT).show();
                editor.putInt("SMS_delivered", 1);
                // When a timed relay command is pending, the delivery time is saved and the flag
                // cleared, so a later delivery report does not write that time again.
                if (tumbler) {
                    editor.putLong("time_sms_delivered_for_rele", System.currentTimeMillis());
                    editor.putBoolean("rele_on_time_command", false);
                }
                editor.apply();
                break;
            }
            // Any other result code writes nothing, but the broadcast below is still sent.
            case Activity.RESULT_CANCELED: {
                Log.i(MY_TAG, "SMS not delivered");
                Toast.makeText(context, "SMS \u043d\u0435 \u0434\u043e\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u043e", Toast.LENGTH_SHORT).show();
                editor.putInt("SMS_delivered", 2);
                // alert_dialog_active is reset only when delivery fails.
                editor.putBoolean("alert_dialog_active", false);
                editor.apply();
                break;
            }
        }
        // setPackage keeps the broadcast inside this app; it is sent whatever the result code was.
        Intent smsStat = new Intent("smsStat" + id_from_manspinner_str);
        smsStat.setPackage(context.getPackageName());
        context.sendBroadcast(smsStat);
    }
}
