/*
 * Holds one shared SmsManager chosen from the SIM saved under "selected_sim" in the "my_theme"
 * preferences, plus two immutable broadcast PendingIntents for the sent and delivered actions. The
 * instance is created lazily by getInstance, and the constructor picks the manager. Callers then
 * read the cached manager through getSmsManager.
 */
package ru.gardevik.gardevik_v2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

public class SmsManagerSingleton {


    private static final String ISNULL = "Entered, not all data";
    public static final String MY_THEME = "my_theme";
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    PendingIntent sentPI;
    PendingIntent delivertPI;

    private static SmsManagerSingleton instance;
    private SmsManager smsManager;
    private Context context;

    private SmsManagerSingleton(Context context) {
        // Keeps the application context, since the single instance outlives whichever component
        // first requested it.
        this.context = context.getApplicationContext();
        updateSmsManager();
         // Both use request code 0, but their different actions keep the two PendingIntents
         // distinct.
         sentPI = PendingIntent.getBroadcast(context, 0,
                new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);

        delivertPI = PendingIntent.getBroadcast(context, 0,
                new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Only the first caller's context builds the instance; contexts passed later are ignored.
     */
    public static SmsManagerSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new SmsManagerSingleton(context);
        }
        return instance;
    }

    public SmsManager getSmsManager() {
        return smsManager;
    }

    /**
     * getSmsManager returns the cached value, so call this again after the stored SIM choice
     * changes.
     */
    public void updateSmsManager() {
        SharedPreferences sPref = context.getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        int mSimPos = sPref.getInt("selected_sim", -1);
        // -1 means nothing is saved and selects the default manager; any other stored int is used
        // as a subscription id.
        if (mSimPos == -1) {
            smsManager = SmsManager.getDefault();
        } else {
            smsManager = SmsManager.getSmsManagerForSubscriptionId(mSimPos);
        }
    }
}
