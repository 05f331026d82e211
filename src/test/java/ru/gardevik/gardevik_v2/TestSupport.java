package ru.gardevik.gardevik_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What the screen tests share: the main looper, the screens they open, and the state a test starts from. */
final class TestSupport {
    private TestSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the screens' timers post to it from their threads. */
    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 10_000, condition);
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** Opens the screen the intent starts, which must be of the given type; the test's tearDown closes it. */
    static <T extends Activity> T open(List<ActivityController<?>> screens, Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A new process: the app builds its SmsManager (and SIM choice) again from this run's settings. */
    static void resetSmsManager() {
        ReflectionHelpers.setStaticField(SmsManagerSingleton.class, "instance", null);
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The privacy policy was accepted on an earlier start. */
    static void firstStartDone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("my_theme", Context.MODE_PRIVATE).edit()
                .putBoolean("first_start", false).commit();
    }

    /** The row MainActivity's add dialog inserts; returns its id. */
    static String addDevice(String name, String phone, int position) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("phone", phone);
        row.put("allfine", "yes");
        row.put("position", position);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        String id = String.valueOf(db.getWritableDatabase().insert("devices", null, row));
        db.close();
        return id;
    }

    /** What new_device saves: 2 temperatures, 5 inputs, 4 relays, the guard button, a wait of 1 minute; to commit. */
    static SharedPreferences.Editor deviceSettings(SharedPreferences prefs, String name, String phone) {
        SharedPreferences.Editor e = prefs.edit().putString("name", name).putString("phone_rele", phone)
                .putInt("sp_tempr", 2).putInt("sp_in", 5).putInt("sp_rel", 4).putInt("i_time_wait", 0)
                .putBoolean("sw_ohr_en", true).putBoolean("first_start", false);
        for (String use : new String[]{"t1", "t2", "in1", "in2", "in3", "in4", "in5", "rel1", "rel2", "rel3", "rel4"})
            e.putBoolean(use + "_use", true);
        return e;
    }

    /** The device's row on the list: a TableRow around the text with its name. */
    static TableRow row(MainActivity list, String name) {
        for (int i = 0; i < list.table.getChildCount(); i++) {
            View v = list.table.getChildAt(i);
            if (v instanceof TableRow && ((TextView) ((TableRow) v).getChildAt(0)).getText().toString().startsWith(name))
                return (TableRow) v;
        }
        throw new AssertionError("no row for the device");
    }

    /** Taps the device's row on the list (MainActivity) as a user does; returns the intent that starts device_main. */
    static Intent tapDevice(String name) {
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        row(list.get(), name).performClick();
        Intent intent;
        do intent = shadowOf(list.get()).getNextStartedActivity();    // MainActivity asks for permissions first
        while (!intent.getComponent().getClassName().equals(device_main.class.getName()));
        list.pause().stop().destroy();
        return intent;
    }
}
