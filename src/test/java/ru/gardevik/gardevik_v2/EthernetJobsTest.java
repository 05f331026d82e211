/*
 * These tests drive the app's Ethernet device screens under Robolectric against a local
 * EthernetController that expects login admin and password secret. Most tests first run
 * ethSettings, which fills in the Ethernet settings screen, presses back and returns the intent
 * that opens device_main. A test then clicks a control and waits on the per-device preferences
 * file or on the controller's state, because the replies arrive asynchronously. setUp seeds the
 * device row and its preferences. tearDown stops the controller, destroys every opened screen and
 * destroys the monitoring service if one was built.
 */
package ru.gardevik.gardevik_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.gardevik.gardevik_v2.TestSupport.addDevice;
import static ru.gardevik.gardevik_v2.TestSupport.grantPermissions;
import static ru.gardevik.gardevik_v2.TestSupport.idle;
import static ru.gardevik.gardevik_v2.TestSupport.open;
import static ru.gardevik.gardevik_v2.TestSupport.text;
import static ru.gardevik.gardevik_v2.TestSupport.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.EthernetController;

/** The Ethernet jobs (status, relays, guard, phone numbers, monitoring, wrong password) against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EthernetJobsTest {
    /**
     * The device's phone number is stored here, yet the status and wrong-password tests assert
     * that no SMS is sent, so these jobs must run over HTTP.
     */
    private static final String PHONE = "+79000000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new controller is built in setUp and stopped in tearDown; the monitoring test also stops
     * it midway to cut the connection.
     */
    private EthernetController controller;
    private String id;
    private SharedPreferences settings;
    /**
     * open() adds each screen here, so tearDown can take every one of them through its lifecycle
     * to the end.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Only the monitoring test sets this, which is why tearDown checks it for null.
     */
    private ServiceController<Service_monitoring> monitoringService;

    @Before
    public void setUp() throws Exception {
        grantPermissions();
        // The controller is given port 0, and the settings screen reads the real port back through
        // controller.port(), so each run listens where it can.
        controller = new EthernetController(0, "admin", "secret");
        // the row and the prefs that the add-device dialog and new_device write
        id = addDevice("Дача", PHONE, 1);
        // Each device has its own preferences file, named "mysettings" plus the row id that
        // addDevice returned.
        settings = app.getSharedPreferences("mysettings" + id, 0);
        // apply() is enough here: SharedPreferences updates its in-memory copy at once, and the
        // tests read from that same instance.
        settings.edit().putString("name", "Дача").putString("phone_rele", PHONE).putInt("sp_rel", 4).putInt("sp_in", 5)
                .putInt("sp_tempr", 2).putInt("i_time_wait", 0).putBoolean("sw_ohr_en", true)
                .putBoolean("first_start", false).apply();
    }

    @After
    public void tearDown() {
        controller.stop();
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();   // ends their timers
        if (monitoringService != null) monitoringService.destroy();
    }

    /** Fills the app's Ethernet settings screen and leaves it; returns the intent it starts device_main with. */
    private Intent ethSettings(String password, int monitoringType, int lostAfter) {
        // open() records the screen in screens, so tearDown destroys it even when the test fails.
        device_settings_eth screen = open(screens, device_settings_eth.class, new Intent(app, device_settings_eth.class).putExtra("id", id));
        ((EditText) screen.findViewById(R.id.et_ip1)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.et_ip1_port)).setText(String.valueOf(controller.port()));
        ((EditText) screen.findViewById(R.id.et_login_ip1)).setText("admin");
        ((EditText) screen.findViewById(R.id.et_pass_ip1)).setText(password);
        ((Spinner) screen.findViewById(R.id.sp_type_monitoring)).setSelection(monitoringType);
        ((Spinner) screen.findViewById(R.id.sp_connect_alert_1)).setSelection(lostAfter);
        // idle() runs the pending main-looper work, so the spinner selections reach the screen
        // before back is pressed.
        idle();
        // Pressing back is what saves the settings and starts device_main; the status test checks
        // the saved address right after this.
        screen.getOnBackPressedDispatcher().onBackPressed();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The test fails here if back started any screen other than device_main.
        assertEquals(device_main.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private device_main deviceScreen(String password, int monitoringType) {
        // lostAfter is 0; only the monitoring test asks for a nonzero value.
        return open(screens, device_main.class, ethSettings(password, monitoringType, 0));
    }

    @Test
    public void statusRequestFillsTheScreenFromD01() {
        // The controller's state is set before the request, so the single status reply carries all
        // of it.
        controller.setTemperature(1, "+27.5");
        controller.setInput(2, true);
        controller.setGsmLevel(31);
        device_main screen = deviceScreen("secret", 0);
        // The settings screen saved the address, and with monitoring type 0 it turned on
        // enable_monitoring_eth.
        assertEquals("127.0.0.1", settings.getString("device_ip1", ""));
        assertTrue(settings.getBoolean("enable_monitoring_eth", false));

        screen.findViewById(R.id.b_chek_main).performClick();
        // The test waits on the first temperature field, which is filled from the reply; the other
        // fields are checked once it shows.
        waitFor("the status", 10000, () -> text(screen, R.id.tempr1).equals("+27.5"));

        assertEquals("Выполнено", ShadowToast.getTextOfLatestToast());
        // Input 1 was left off and reads "Норма"; input 2 was set to true and reads "Авария".
        assertEquals("Норма", text(screen, R.id.in1));
        assertEquals("Авария", text(screen, R.id.in2));
        assertTrue(text(screen, R.id.text_v_b_c), text(screen, R.id.text_v_b_c).contains("Питание: 12.5 B"));
        assertEquals("dem-eth", settings.getString("firmware_version", ""));
        assertEquals("100", settings.getString("S_gsm", ""));                 // GSM level 31 of 31
        assertNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
        // Both levels fit an integer level*100/31: level 31 gives 100, and level 9 gives 900/31 =
        // 29.
        controller.setGsmLevel(9);
        screen.findViewById(R.id.b_chek_main).performClick();
        waitFor("the GSM level", 10000, () -> settings.getString("S_gsm", "").equals("29"));
    }

    @Test
    public void relayAndGuardOnAndOffAreConfirmed() {
        // This test uses monitoring type 2.
        device_main screen = deviceScreen("secret", 2);
        CompoundButton relay1 = screen.findViewById(R.id.switch1);
        CompoundButton guard = screen.findViewById(R.id.t_b_ohr);

        relay1.performClick();
        // The test waits on sw_rel1 because it is written once the controller has confirmed; only
        // then are the controller's relay and the switch checked.
        waitFor("relay 1 on", 10000, () -> settings.getBoolean("sw_rel1", false));
        assertTrue(controller.relay(1));
        assertTrue(relay1.isChecked());
        relay1.performClick();
        waitFor("relay 1 off", 10000, () -> !settings.getBoolean("sw_rel1", true));
        assertFalse(controller.relay(1));
        assertFalse(relay1.isChecked());

        screen.findViewById(R.id.b_all_on).performClick();
        // Only relays 1 and 2 are checked after the all-on and all-off buttons.
        waitFor("all relays on", 10000, () -> controller.relay(1) && controller.relay(2));
        screen.findViewById(R.id.b_all_off).performClick();
        waitFor("all relays off", 10000, () -> !controller.relay(1) && !controller.relay(2));

        guard.performClick();
        waitFor("guard on", 10000, () -> settings.getBoolean("sw_ohr_main", false));
        assertTrue(controller.guard());
        assertTrue(guard.isChecked());
        guard.performClick();
        waitFor("guard off", 10000, () -> !settings.getBoolean("sw_ohr_main", true));
        assertFalse(controller.guard());
        assertFalse(guard.isChecked());
        assertEquals("Выполнено", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneNumberIsSavedAndReadBack() {
        // This call only stores the connection settings; the intent it returns is not used.
        ethSettings("secret", 2, 0);
        // The controller's phone 1 is preset, and the check must show it in admin_phone.
        controller.setPhone(1, "+79990001122");
        phone_numbers screen = open(screens, phone_numbers.class, new Intent(app, phone_numbers.class).putExtra("id", id));
        EditText third = screen.findViewById(R.id.phone3);

        third.setText("+7 916 123-45-67");
        screen.findViewById(R.id.b_save_phone3).performClick();
        waitFor("the save", 10000, () -> text(screen, R.id.text_num_saved).endsWith("сохранен"));
        // The screen strips the spaces and dashes before sending: "+7 916 123-45-67" is stored as
        // "+79161234567".
        assertEquals("+79161234567", controller.phone(3));

        // The field is cleared, so only the check-all read can fill it again.
        third.setText("");
        ((Button) screen.findViewById(R.id.b_chek_phone)).performClick();
        waitFor("the check", 10000, () -> text(screen, R.id.text_num_saved).equals("Проверка всех номеров выполнена"));
        assertEquals("+79161234567", third.getText().toString());
        assertEquals("+79990001122", text(screen, R.id.admin_phone));
        // Phone 2 was never set on the controller and reads back empty.
        assertEquals("", text(screen, R.id.phone2));
    }

    /** The next start of Service_not_shut_and_sms that the app asked for, run as the system would run it. */
    private String runNotificationService(long millis) {
        // The array has one slot so that the lambda can store the intent it finds.
        Intent[] found = new Intent[1];
        waitFor("an alarm for Service_not_shut_and_sms", millis, () -> {
            // Every started service is drained, and the last Service_not_shut_and_sms intent is
            // kept; other services are skipped.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(Service_not_shut_and_sms.class.getName())) found[0] = i;
            return found[0] != null;
        });
        // One start command runs the found intent the way the system would when the alarm fires.
        Robolectric.buildService(Service_not_shut_and_sms.class, found[0]).create().startCommand(0, 1);
        idle();
        // The sms_body extra tells which event the monitoring reported.
        return found[0].getStringExtra("sms_body");
    }

    private boolean notified(String text) {
        // The text must match exactly; String.valueOf turns a missing text into "null", so a
        // notification without text only matches the string "null".
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return true;
        return false;
    }

    @Test
    public void monitoringRaisesAnAlarmAndConnectionLost() {
        // Monitoring type 0 with lostAfter 1 turns on enable_auto_monitoring_eth, as the next line
        // checks.
        Intent toDevice = ethSettings("secret", 0, 1);
        assertTrue(settings.getBoolean("enable_auto_monitoring_eth", false));
        // Input 1 is put in alarm before device_main opens, so the first monitoring pass sees it.
        controller.setInput(1, true);
        open(screens, device_main.class, toDevice);
        Intent monitoring = null;
        // The started services are drained to find the Service_monitoring intent that device_main
        // asked for.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(Service_monitoring.class.getName())) monitoring = i;
        assertTrue("device_main starts the monitoring", monitoring != null);
        monitoringService = Robolectric.buildService(Service_monitoring.class, monitoring).create().startCommand(0, 1);

        // The test allows 20 seconds for the alarm notification.
        assertEquals("TREVOGA IN1", runNotificationService(20000));
        assertTrue(notified("Вход 1 Авария"));
        DBHelper db = new DBHelper(app);
        // The alarm also writes "no" to the allfine column of the device's row.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT allfine FROM devices WHERE _id = ?", new String[]{id});
        assertTrue(c.moveToFirst());
        assertEquals("no", c.getString(0));
        c.close();
        db.close();

        // Once the controller is stopped, requests fail; the lost-connection message gets a
        // 60-second limit. tearDown calls stop() again.
        controller.stop();
        assertEquals("Connection Lost", runNotificationService(60000));
        assertTrue(notified("Отсутствует соединение с контроллером"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheAppSaysSo() {
        // The password "wrong" does not match the "secret" that the controller expects.
        device_main screen = deviceScreen("wrong", 2);
        screen.findViewById(R.id.b_chek_main).performClick();
        waitFor("the refusal", 10000, () -> "Не верно задан логин или пароль".equals(ShadowToast.getTextOfLatestToast()));
        // The check button must be clickable again after the refusal.
        assertTrue(screen.findViewById(R.id.b_chek_main).isClickable());
        // Nothing was written, so the default "--" comes back.
        assertEquals("--", settings.getString("firmware_version", "--"));
        assertNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
