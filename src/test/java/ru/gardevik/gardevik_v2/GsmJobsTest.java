/*
 * Drives the device screen, the schedule screen, the device list and the app's services through
 * SMS exchanges with a GsmController bound to the device's number, then checks the screens, the
 * device's SharedPreferences, toasts, notifications and speech. setUp adds one device row with its
 * settings, and each test opens that device from the list and sends a command with a click. The
 * controller then takes the SMS, answers it, or stays silent, and the test idles or polls with
 * waitFor until the app has handled the reply. Timeouts are forced by running the app's reply-wait
 * timer tasks directly. tearDown winds down the opened screen and clears the shared SmsManager's
 * last sent message.
 */
package ru.gardevik.gardevik_v2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.gardevik.gardevik_v2.TestSupport.addDevice;
import static ru.gardevik.gardevik_v2.TestSupport.deviceSettings;
import static ru.gardevik.gardevik_v2.TestSupport.grantPermissions;
import static ru.gardevik.gardevik_v2.TestSupport.idle;
import static ru.gardevik.gardevik_v2.TestSupport.resetSmsManager;
import static ru.gardevik.gardevik_v2.TestSupport.row;
import static ru.gardevik.gardevik_v2.TestSupport.tapDevice;
import static ru.gardevik.gardevik_v2.TestSupport.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubs.GsmController;

/** The jobs that talk to a GSM controller by SMS, against its stand-in (stubs/GsmController). */
@RunWith(RobolectricTestRunner.class)
public class GsmJobsTest {
    /**
     * The device's number: the controller is built with it so its texts count as the device's; the
     * unknown-number test uses a second controller with another number.
     */
    private static final String PHONE = "+79001234567";
    /**
     * Toast the app shows when a command's wait ends with no reply; the relay and guard tests both
     * expect it after running the timeout task by hand.
     */
    private static final String NO_REPLY = "Ответ не получен, рекомендуется запросить состояние";

    private Application app;
    private GsmController gsm;
    /**
     * Row id from addDevice; it names the device's prefs file ("mysettings" + id) and prefixes the
     * notification ids checked in the alarm test.
     */
    private String id;
    private SharedPreferences prefs;
    /**
     * Set only by openDevice, so tearDown winds down a screen only in tests that opened one.
     */
    private ActivityController<device_main> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a new process: the app builds its SmsManager (and SIM choice) again from this run's settings
        resetSmsManager();
        grantPermissions();
        // the row MainActivity's add dialog inserts
        id = addDevice("Дача", PHONE, 1);
        // what new_device saves: 2 temperatures, 5 inputs, 4 relays, the guard button, a wait of 1 minute
        prefs = app.getSharedPreferences("mysettings" + id, Context.MODE_PRIVATE);
        // commit, not apply, so the settings are written before the controller or any screen reads
        // them.
        deviceSettings(prefs, "Дача", PHONE).commit();
        // Built after the settings so it starts from a device the app already knows.
        gsm = new GsmController(app, PHONE);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy in lifecycle order, so timers the screen stops in its pause or
        // destroy steps do not outlive the test.
        if (screen != null) screen.pause().stop().destroy();
        // the host's SmsManager outlives the test: leave no SMS behind for the next test class
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** Opens the device as a user does: the list (MainActivity), a tap on its row. */
    private device_main openDevice() {
        // setup() runs create through resume, so the screen has read the device's settings and
        // registered its receivers before any click; the intent comes from tapDevice, carrying
        // what the list sends.
        screen = Robolectric.buildActivity(device_main.class, tapDevice("Дача")).setup();
        return screen.get();
    }

    private String last() {
        // The newest text the controller received; fails with IndexOutOfBoundsException when it
        // has received none.
        return gsm.received.get(gsm.received.size() - 1);
    }

    /** Starts the services the app asked for, as the system does, and returns them. */
    private List<Service> runStartedServices() throws ClassNotFoundException {
        // Drains the app's queue of started-service intents, building each service from its
        // intent's component class.
        List<Service> started = new ArrayList<>();
        Intent intent;
        // Idling after each start lets a service start further services, which this same loop then
        // picks up: the temperature alarm yields the alarm service and then the speech service,
        // two in all.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // asSubclass throws ClassCastException if the named class is not a Service.
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // startId counts from 1 in start order: the first service gets 1, the second 2.
            started.add(Robolectric.buildService(type, intent).create().startCommand(0, started.size() + 1).get());
            idle();
        }
        return started;
    }

    @Test
    public void statusRequestFillsTheScreen() {
        // Controller state is set before the screen opens, so the status reply to "Data" carries
        // these values.
        gsm.t1 = "+21";
        gsm.t2 = "-05";
        // Index 1 is input 2; '-' puts it in alarm, which the screen shows as red "Авария" while
        // input 1 stays green.
        gsm.inputs[1] = '-';
        gsm.relays[0] = true;
        gsm.relays[2] = true;
        gsm.guard = true;
        device_main dm = openDevice();
        Button request = dm.findViewById(R.id.b_chek_main);
        assertEquals("Запросить состояние", request.getText().toString());

        // The click sends "Data"; answer() takes it and replies, and the test expects exactly one
        // SMS.
        request.performClick();
        assertEquals(1, gsm.answer());
        assertEquals("Data", last());
        // Lets the reply's handling reach the views before they are read.
        idle();

        assertEquals("+21", ((TextView) dm.findViewById(R.id.tempr1)).getText().toString());
        assertEquals("-05", ((TextView) dm.findViewById(R.id.tempr2)).getText().toString());
        TextView in1 = dm.findViewById(R.id.in1), in2 = dm.findViewById(R.id.in2);
        assertEquals("Норма", in1.getText().toString());
        assertEquals(Color.GREEN, in1.getCurrentTextColor());
        assertEquals("Авария", in2.getText().toString());
        assertEquals(Color.RED, in2.getCurrentTextColor());
        // Indexes 0 and 2 were set above, so relays 1 and 3 show on and 2 and 4 off, both on the
        // switches and in the sw_rel keys.
        boolean[] on = {true, false, true, false};
        int[] switches = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4};
        for (int i = 0; i < 4; i++) {
            assertEquals("relay " + (i + 1), on[i], ((Switch) dm.findViewById(switches[i])).isChecked());
            assertEquals("relay " + (i + 1), on[i], prefs.getBoolean("sw_rel" + (i + 1), false));
        }
        assertTrue(((ToggleButton) dm.findViewById(R.id.t_b_ohr)).isChecked());
        assertTrue(prefs.getBoolean("sw_ohr_main", false));
        assertTrue(((TextView) dm.findViewById(R.id.text_v_b_c)).getText().toString().contains("12.5"));
        // After the reply the button gets its request label back and can be pressed again.
        assertEquals("Запросить состояние", request.getText().toString());
        assertTrue(request.isClickable());

        // inputs 1 and 2 as temperature sensors: their readings follow T1 and T2, four characters each
        request.performClick();
        // take() consumes the request with no answer, so the hand-written status below can carry
        // four temperatures.
        gsm.take();
        // "IN:tt+++" marks inputs 1 and 2 with 't', so they show the third and fourth readings,
        // +25 and +26, with " °C" added.
        gsm.send("OHR=1 T:+21 -05 +25 +26 IN:tt+++ REL:ON OF ON OF U:12.5 13.1 S=O H=45%");
        idle();
        assertEquals("+25 \u00b0C", in1.getText().toString());
        assertEquals("+26 \u00b0C", in2.getText().toString());
    }

    @Test
    public void relaySwitchesOnlyOnTheControllersReply() {
        device_main dm = openDevice();
        Switch relay = dm.findViewById(R.id.switch1);

        // The click sends "1 on"; the controller's relay 1 is on once it has taken the command.
        relay.performClick();
        assertEquals(1, gsm.take());
        assertEquals("1 on", last());
        assertTrue(gsm.relays[0]);
        idle();
        // The pref is written only on the controller's confirmation, not on the click.
        assertFalse("stored before the reply", prefs.getBoolean("sw_rel1", false));
        gsm.reply();
        // waitFor polls, since the reply's handling is not finished by a single idle.
        waitFor("the relay's confirmation", () -> prefs.getBoolean("sw_rel1", false));
        assertTrue(relay.isChecked());
        assertTrue(ShadowToast.showedToast("Выполнено"));

        // Switching off sends "1 of" and clears the pref once confirmed.
        relay.performClick();
        gsm.answer();
        assertEquals("1 of", last());
        waitFor("the relay's confirmation", () -> !prefs.getBoolean("sw_rel1", true));
        assertFalse(relay.isChecked());

        // no reply: when the wait ends (the app's timeout task), the switch goes back
        relay.performClick();
        // The switch flips at once on the click, before any reply.
        assertTrue(relay.isChecked());
        assertEquals(1, gsm.take());
        // The app's reply-wait timer exists only after the command has gone out; its task is then
        // run directly instead of waiting out the real delay.
        waitFor("the reply poll", () -> dm.timer_rele2 != null);
        dm.mTimerTask_rele2.run();
        idle();
        assertFalse(relay.isChecked());
        assertTrue(ShadowToast.showedToast(NO_REPLY));
        // With no reply the pref keeps its earlier off value.
        assertFalse(prefs.getBoolean("sw_rel1", true));
    }

    @Test
    public void timedRelayGoesBackAfterItsTime() {
        device_main dm = openDevice();
        Switch relay = dm.findViewById(R.id.switch2);

        // A long click asks for an on-time; the entered 1 second goes out zero-padded to two
        // digits, as "2 on 01".
        relay.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_on_edit_events)).setText("1");   // 1 second
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, gsm.answer());
        assertEquals("2 on 01", last());
        waitFor("the relay's confirmation", () -> prefs.getBoolean("sw_rel2", false));
        assertTrue(relay.isChecked());
        // The delivery time of a timed command is stored so the app can tell when the relay's time
        // ends.
        assertTrue("delivery time of the timed command", prefs.getLong("time_sms_delivered_for_rele", 0) > 0);

        // Waits out the real second; the app turns the switch off by itself and clears sw_rel2.
        waitFor("the relay's time to end", () -> !relay.isChecked());
        assertFalse(prefs.getBoolean("sw_rel2", true));
        // the controller switched it back too
        dm.findViewById(R.id.b_chek_main).performClick();
        gsm.answer();
        idle();
        assertFalse(relay.isChecked());
        assertFalse(gsm.relays[1]);
    }

    @Test
    public void guardOnAndOffByReply() {
        device_main dm = openDevice();
        ToggleButton guard = dm.findViewById(R.id.t_b_ohr);

        // The toggle sends "Ohr=1"; the guard counts as on only after the reply stores
        // sw_ohr_main.
        guard.performClick();
        gsm.answer();
        assertEquals("Ohr=1", last());
        waitFor("the guard's confirmation", () -> prefs.getBoolean("sw_ohr_main", false));
        assertTrue(guard.isChecked());
        assertTrue(gsm.guard);

        guard.performClick();
        gsm.answer();
        assertEquals("Ohr=0", last());
        waitFor("the guard's confirmation", () -> !prefs.getBoolean("sw_ohr_main", true));
        assertFalse(guard.isChecked());

        // an input in alarm: the controller refuses ("Ohr ER") and the toggle goes back
        gsm.inputs[2] = '-';
        guard.performClick();
        gsm.answer();
        waitFor("the refusal", () -> !guard.isChecked());
        assertTrue(ShadowToast.showedToast("Не включено, проверьте норму всех датчиков"));
        assertFalse(prefs.getBoolean("sw_ohr_main", true));
        assertFalse(gsm.guard);

        // no reply: when the wait ends, the toggle goes back
        gsm.inputs[2] = '+';
        guard.performClick();
        assertTrue(guard.isChecked());
        gsm.take();
        // Both the timer and its task must exist before the task is run by hand.
        waitFor("the reply poll", () -> dm.timer_ohr2 != null && dm.mTimerTask_ohr2 != null);
        dm.mTimerTask_ohr2.run();
        idle();
        assertFalse(guard.isChecked());
        assertTrue(ShadowToast.showedToast(NO_REPLY));
        assertFalse(prefs.getBoolean("sw_ohr_main", true));
    }

    @Test
    public void thermostatSetAndQueried() {
        // Three values for thermostat 1, stored as T_termostat1, T_termostat1n and T_termostat1o;
        // the day field shows the first.
        gsm.thermostats[0] = new String[]{"20", "18", "05"};
        device_main dm = openDevice();
        dm.findViewById(R.id.tempr1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText day = dialog.findViewById(R.id.edit_t_termostat);

        // The check button sends "Tt?" and fills the field from the reply.
        dialog.findViewById(R.id.button_chek_tt).performClick();
        gsm.answer();
        assertEquals("Tt?", last());
        waitFor("the thermostat's values", () -> "20".equals(prefs.getString("T_termostat1", null)));
        assertEquals("20", day.getText().toString());
        assertEquals("18", prefs.getString("T_termostat1n", null));
        assertEquals("05", prefs.getString("T_termostat1o", null));

        day.setText("22");
        // The set button sends the field's value as "Tt=22"; the pref changes only on
        // confirmation.
        dialog.findViewById(R.id.button_zapr_tt).performClick();
        gsm.answer();
        assertEquals("Tt=22", last());
        waitFor("the setpoint's confirmation", () -> "22".equals(prefs.getString("T_termostat1", null)));
        assertTrue(ShadowToast.showedToast("Температура термостата задана"));
        assertEquals("22", gsm.thermostats[0][0]);

        // Clearing the field first shows that the next query refills it.
        day.setText("");
        dialog.findViewById(R.id.button_chek_tt).performClick();
        gsm.answer();
        waitFor("the thermostat's values", () -> day.getText().toString().equals("22"));
        // Closing the dialog with its positive button writes the setpoint into the screen's
        // thermostat line.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(((TextView) dm.findViewById(R.id.textTt)).getText().toString().startsWith("Термостат 1 на: 22"));
    }

    @Test
    public void temperatureCorrectionSetAndQueried() {
        device_main dm = openDevice();
        // "-2" is typed as is, "+3" without its plus; the command always carries a sign, as
        // "Tk1=-2" and "Tk1=+3".
        for (String value : new String[]{"-2", "+3"}) {
            dm.findViewById(R.id.tempr1).performLongClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.input_text_corr)).setText(value.replace("+", ""));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            gsm.answer();
            assertEquals("Tk1=" + value, last());
            // The expected unit ends in U+0421, a Cyrillic letter, not a Latin C.
            waitFor("the correction", () -> ShadowToast.showedToast("Текущая коррекция для Температура 1 = " + value + " \u00b0\u0421"));
        }
        // Without the reset, the earlier "+3" toast would satisfy the query's check below before
        // any reply.
        ShadowToast.reset();
        dm.findViewById(R.id.tempr1).performLongClick();
        // The neutral button queries the correction with "Tk1?".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        gsm.answer();
        assertEquals("Tk1?", last());
        waitFor("the correction", () -> ShadowToast.showedToast("Текущая коррекция для Температура 1 = +3 \u00b0\u0421"));

        // A sign with no digits is refused locally with the range toast.
        dm.findViewById(R.id.tempr1).performLongClick();   // a sign with no digits
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_text_corr)).setText("-");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Укажите в пределах от -9 до +9", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the controller for a refused value.
        assertEquals(0, gsm.take());
    }

    @Test
    public void nightHoursSetAndQueriedAndTheDevicesClockShown() {
        device_main dm = openDevice();
        dm.findViewById(R.id.tempr1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_go_to_night_time).performClick();
        AlertDialog night = ShadowAlertDialog.getLatestAlertDialog();
        EditText from = night.findViewById(R.id.night_begin_znach), to = night.findViewById(R.id.night_end_znach);
        // Each row is typed start, typed end, expected start, expected end: "22","6" goes out as
        // "TimeN22,06", "0","7" as "TimeN00,07", hours zero-padded to two digits.
        for (String[] hours : new String[][]{{"22", "6", "22", "06"}, {"0", "7", "00", "07"}}) {
            from.setText(hours[0]);
            to.setText(hours[1]);
            night.findViewById(R.id.button_zadat_night).performClick();
            gsm.answer();
            assertEquals("TimeN" + hours[2] + "," + hours[3], last());
            waitFor("the night hours", () -> hours[2].equals(prefs.getString("night_begin", null)));
            assertEquals(hours[3], prefs.getString("night_end", null));

            // The check button sends "TimeN?" and fills both fields from the reply.
            night.findViewById(R.id.button_chek_night).performClick();
            gsm.answer();
            assertEquals("TimeN?", last());
            waitFor("the night hours", () -> to.getText().toString().equals(hours[3]));
            assertEquals(hours[2], from.getText().toString());
        }

        TextView clock = night.findViewById(R.id.time_device_current);
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM HH:mm");
        // The controller's clock is offset by 0 and by minus three days (3 × 86,400,000 ms).
        for (long offset : new long[]{0, -3 * 86_400_000L}) {
            gsm.clockOffset = offset;
            // The time is formatted before and after the exchange, and either is accepted, since a
            // minute can turn while the reply is handled.
            String before = shown.format(new Date(System.currentTimeMillis() + offset));
            night.findViewById(R.id.button_cheсk_device_time).performClick();
            gsm.answer();
            assertEquals("Time?", last());
            String after = shown.format(new Date(System.currentTimeMillis() + offset));
            waitFor("the device's time", () -> asList(before, after).contains(clock.getText().toString()));
        }
    }

    @Test
    public void alarmWithNoScreenOpenNotifiesSpeaksAndMarksTheDevice() throws Exception {
        // Speech of notifications is turned on in the app-wide prefs, so an alarm also starts the
        // speech service.
        app.getSharedPreferences("my_theme", Context.MODE_PRIVATE).edit().putBoolean("speak_notifications", true).commit();
        // Robolectric's speech engine must report the ru-RU locale as available.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ru", "RU"));

        // No screen is open, so the alarm is handled entirely by the services the app starts.
        gsm.setTemperature(1, "+45");
        idle();
        List<Service> started = runStartedServices();
        assertEquals(2, started.size());                      // the alarm service, then the speech
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids join the device id and a suffix for the alarm kind as strings, then
        // parse them: id "1" with "101" gives 1101.
        Notification n = shadowOf(nm).getNotification(Integer.parseInt(id + "101"));
        assertNotNull(n);
        assertEquals("Дача", shadowOf(n).getContentTitle().toString());
        assertEquals("Температура 1 НЕ в норме +45 °С", shadowOf(n).getContentText().toString());
        // The alarm also marks temperature 1 out of range and stores its reading.
        assertFalse(prefs.getBoolean("norma_t1", true));
        assertEquals("+45", prefs.getString("s_t1", null));

        // The speech service keeps its engine in a static field; the text is spoken only after
        // onInit reports success.
        TextToSpeech tts = SpeakService.tts;
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);   // the speech engine is ready
        // The spoken text ends in the degree sign alone, unlike the notification's.
        assertEquals("ВНИМАНИЕ! Дача. Температура 1 НЕ в норме +45 °", shadowOf(tts).getLastSpokenText());

        // an input alarm: "TREVOGA IN3"
        gsm.setInput(3, true);
        idle();
        runStartedServices();
        Notification in3 = shadowOf(nm).getNotification(Integer.parseInt(id + "203"));
        assertEquals("Вход 3 Авария", shadowOf(in3).getContentText().toString());
        // in3_b false marks input 3 in alarm.
        assertFalse(prefs.getBoolean("in3_b", true));

        // the mains fail: "NET PITANIYA U=00.0 11.8"
        gsm.mainsLost();
        idle();
        runStartedServices();
        assertEquals("Пропало напряжение питания",
                shadowOf(shadowOf(nm).getNotification(Integer.parseInt(id + "301"))).getContentText().toString());
        // est_pitanie false marks the mains as lost; the two readings of the "U=" message go to
        // V_rele and B_rele.
        assertFalse(prefs.getBoolean("est_pitanie", true));
        assertEquals("00.0", prefs.getString("V_rele", null));
        assertEquals("11.8", prefs.getString("B_rele", null));

        // input 6 in the "IN<n>" form and a block's lost link ("BL2 OFLINE"), each under its own notification
        gsm.send("IN6 !!");
        gsm.send("BL2 OFLINE");
        idle();
        runStartedServices();
        assertEquals("Вход 6 Авария",
                shadowOf(shadowOf(nm).getNotification(Integer.parseInt(id + "211"))).getContentText().toString());
        assertEquals("Пропала связь с Блоком расширения",
                shadowOf(shadowOf(nm).getNotification(Integer.parseInt(id + "6012"))).getContentText().toString());
        // Block 2's link is marked lost under block_671_online2.
        assertFalse(prefs.getBoolean("block_671_online2", true));

        // The list then draws this device's row with the alert frame.
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(R.drawable.frame_main_alert, shadowOf(row(list.get(), "Дача").getChildAt(0).getBackground()).getCreatedFromResId());
        list.pause().stop().destroy();
    }

    @Test
    public void alarmWithTheDeviceOpenedTwiceIsHandledOnce() throws Exception {
        // The device is opened twice, and services its opening started are drained first, so only
        // the alarm's starts are counted below.
        openDevice();
        ActivityController<device_main> again = Robolectric.buildActivity(device_main.class, tapDevice("Дача")).setup();
        runStartedServices();
        gsm.setInput(3, true);
        idle();
        List<Service> started = runStartedServices();
        // One alarm service although two screens are open.
        assertEquals(1, started.size());
        assertTrue(started.get(0) instanceof Service_not_shut_and_sms);
        again.pause().stop().destroy();
    }

    @Test
    public void sentAndDeliveredReachTheDevicesPrefsAndToasts() {
        device_main dm = openDevice();
        Button request = dm.findViewById(R.id.b_chek_main);
        request.performClick();
        // The sent counter is 0 right after the click.
        assertEquals(0, prefs.getInt("SMS_sended", -1));

        // Sent and delivered are reported once the controller takes the SMS; the idle lets both
        // reach the prefs, the toasts and the button label.
        assertEquals(1, gsm.take());
        idle();
        assertEquals(1, prefs.getInt("SMS_sended", 0));
        assertEquals(1, prefs.getInt("SMS_delivered", 0));
        assertTrue(ShadowToast.showedToast("SMS отправлено"));
        assertTrue(ShadowToast.showedToast("SMS доставлено"));
        assertEquals("СМС доставлено", request.getText().toString());

        gsm.reply();
        idle();
        assertEquals("Запросить состояние", request.getText().toString());
        // The reply puts the label back and resets the sent counter to 0.
        assertEquals(0, prefs.getInt("SMS_sended", -1));
    }

    @Test
    public void scheduleListLongerThanOneSmsArrivesWhole() {
        // Slots 1 and 3 are filled, 2 left empty; the app stores each slot under a 1-based key:
        // rasp[0] as Rasp1, rasp[2] as Rasp3.
        gsm.rasp[0] = "on,07:30,1-0-";
        gsm.rasp[2] = "bu,18:00,--1-";
        Intent intent = new Intent(app, settings_rasp_dw.class).putExtra("id", id);   // as device_main's menu opens it
        ActivityController<settings_rasp_dw> rasp = Robolectric.buildActivity(settings_rasp_dw.class, intent).setup();

        rasp.get().findViewById(R.id.but_check_rasp).performClick();
        gsm.answer();
        assertEquals("Rasp?", last());
        // Waiting for Rasp3, the last filled slot, means the whole list has arrived even when it
        // spans more than one SMS.
        waitFor("the schedule list", () -> prefs.getBoolean("Rasp3", false));
        assertTrue(prefs.getBoolean("Rasp1", false));
        // "on" is stored as type 0 and "bu" as type 2, and "07:30" as the float 7.3, hours before
        // the point and minutes after.
        assertEquals(0, prefs.getInt("Rasp1_type", -1));
        assertEquals(7.3f, prefs.getFloat("Rasp1_time", 0), 0.001);
        assertEquals("1-0-", prefs.getString("Rasp1_rel_list", null));
        assertFalse(prefs.getBoolean("Rasp2", true));
        assertEquals(2, prefs.getInt("Rasp3_type", -1));
        assertEquals("--1-", prefs.getString("Rasp3_rel_list", null));
        // Empty slots, here 2 and 10, are stored as false.
        assertFalse(prefs.getBoolean("Rasp10", true));
        rasp.pause().stop().destroy();
    }

    @Test
    public void textFromAnUnknownNumberIsIgnored() {
        device_main dm = openDevice();
        GsmController stranger = new GsmController(app, "+79990000000");
        stranger.relays[0] = true;
        stranger.guard = true;
        dm.findViewById(R.id.b_chek_main).performClick();
        // The request went to the device's number, so the stranger took nothing.
        assertEquals(0, stranger.take());                    // the request went to the device, not the stranger
        stranger.send("OHR=1 T:+30 +30 +35 IN:----- REL:ON ON ON ON U:12.5 11.8");
        stranger.send("REL1 ON OK");
        stranger.send("TREVOGA IN3");
        idle();

        // Texts from a number no device has start no service, write no prefs and leave the screen
        // as it was: guard off, temperature still "--".
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs.contains("SMS_from_rele"));
        assertFalse(prefs.contains("SMS_from_rele_rele"));
        assertFalse(prefs.getBoolean("sw_rel1", false));
        assertTrue(prefs.getBoolean("in3_b", true));
        assertFalse(((ToggleButton) dm.findViewById(R.id.t_b_ohr)).isChecked());
        assertEquals("--", ((TextView) dm.findViewById(R.id.tempr1)).getText().toString());
    }
}
