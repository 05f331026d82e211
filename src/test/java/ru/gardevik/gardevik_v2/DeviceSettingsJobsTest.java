/*
 * Drives device_main and the settings screens it opens under Robolectric, against a device row
 * already in the database with its preferences preset. Each test checks what a screen writes to
 * the "mysettings"+id preferences and the devices table, and which SMS texts it sends. A
 * GsmController bound to the device's phone collects the app's messages. A test clicks a button,
 * calls gsm.answer() so the reply comes back, reads the last text received, then uses waitFor
 * until the screen shows the reply. Every activity is started through start(), which records its
 * controller so tearDown destroys it. The Ethernet test uses an EthernetController on loopback
 * instead of SMS.
 */
package ru.gardevik.gardevik_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.gardevik.gardevik_v2.TestSupport.addDevice;
import static ru.gardevik.gardevik_v2.TestSupport.deviceSettings;
import static ru.gardevik.gardevik_v2.TestSupport.firstStartDone;
import static ru.gardevik.gardevik_v2.TestSupport.grantPermissions;
import static ru.gardevik.gardevik_v2.TestSupport.idle;
import static ru.gardevik.gardevik_v2.TestSupport.resetSmsManager;
import static ru.gardevik.gardevik_v2.TestSupport.tapDevice;
import static ru.gardevik.gardevik_v2.TestSupport.text;
import static ru.gardevik.gardevik_v2.TestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.EthernetController;
import stubs.GsmController;

/** The device's settings screens (jobs 13-17, 21, 22), reached from device_main, against the controllers' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest {
    /**
     * The device's number: it is saved as the row's phone, and the GsmController is bound to it,
     * so texts sent there land in gsm.received.
     */
    private static final String PHONE = "+79001234567";

    /**
     * Robolectric's application; the preferences and the database the screens use live in it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each controller built by start, kept so tearDown can destroy all of them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private GsmController gsm;
    /**
     * The row id returned by addDevice, as text; it is the "id" extra and the suffix of the
     * preferences name.
     */
    private String id;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        resetSmsManager();                                            // a new process
        grantPermissions();
        firstStartDone();
        // the row MainActivity's add dialog inserts, and what new_device saved for it before
        id = addDevice("Дача", PHONE, 1);
        // With id "1" the file is "mysettings1", the same file the screens read and write.
        prefs = app.getSharedPreferences("mysettings" + id, Context.MODE_PRIVATE);
        // commit writes synchronously, so screens opened later in the test already see these
        // values.
        deviceSettings(prefs, "Дача", PHONE)
                .putString("firmware_version", "5").commit();         // the controller's "Fw" answer, asked before
        gsm = new GsmController(app, PHONE);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();   // ends their timers
        // Clears Robolectric's record of the last sent SMS so it doesn't carry into the next test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    private String last() {
        // The latest text the GSM controller received; it fails when nothing has arrived yet.
        return gsm.received.get(gsm.received.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so any intent a screen started can be
        // opened as a real activity; setup() runs create, start and resume.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** The next screen the given one started, opened. */
    private <T extends Activity> T next(Activity from, Class<T> type) throws ClassNotFoundException {
        // Takes one intent the screen started; the assertion fails when it targets another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(start(intent).get());
    }

    /** Opens the device as a user does: the list (MainActivity), a tap on its row. */
    private device_main openDevice() throws ClassNotFoundException {
        return openDevice("Дача");
    }

    private device_main openDevice(String name) throws ClassNotFoundException {
        return (device_main) start(tapDevice(name)).get();
    }

    /** Picks an item of the screen's options menu, which must be shown. */
    private static void menu(Activity screen, int item) {
        // A fresh menu filled by the activity's own onCreateOptionsMenu; a hidden item fails the
        // assertion instead of being selected anyway.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertTrue("menu item shown", menu.findItem(item).isVisible());
        screen.onOptionsItemSelected(menu.findItem(item));
        idle();
    }

    // ---- call the device ----

    @Test
    public void callItemCallsTheDevice() throws Exception {
        device_main dm = openDevice();
        menu(dm, R.id.item_call);
        Intent call;
        // Skips any other activities the screen started until the dial intent turns up.
        do call = shadowOf(dm).getNextStartedActivity();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction()));
        // The dialled URI must be tel:+79001234567.
        assertEquals(Uri.fromParts("tel", PHONE, null), call.getData());
    }

    // ---- device settings (new_device) ----

    /** Unticks the given boxes of a new_device choice dialog (opened by tapping the view) and confirms it. */
    private new_device choose(ActivityController<new_device> screen, int view, int... untick) {
        // The tap opens the dialog, so the latest AlertDialog is that one.
        screen.get().findViewById(view).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TableLayout boxes = dialog.findViewById(R.id.tl_chekboxes);
        // Box numbers start at 1, so box n is child n-1; every box starts ticked here and a click
        // unticks it.
        for (int box : untick) boxes.getChildAt(box - 1).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();                                                       // the screen is recreated
        // The screen is fetched again because the recreated activity is a new instance with new
        // views.
        return screen.get();
    }

    @Test
    public void settingsAreSavedToPrefsAndTheDevicesRow() throws Exception {
        device_main dm = openDevice();
        menu(dm, R.id.menu_settings);
        // The settings menu item started new_device; it is opened with that same intent.
        ActivityController<new_device> screen = start(shadowOf(dm).getNextStartedActivity());
        new_device nd = screen.get();
        assertEquals(PHONE, text(nd, R.id.edit_device_phone));

        ((EditText) nd.findViewById(R.id.edit_device_phone)).setText("+7900123");
        nd.findViewById(R.id.b_save_settings).performClick();
        String refused = "Не правильно указан телефон, укажите в формате +71234567891";
        assertEquals(refused, text(nd, R.id.Text_settings_saved));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, prefs.getString("phone_rele", null));

        choose(screen, R.id.textView_rele_num, 4);                   // relays 1-3
        // The per-box flag for relay 4 is now false.
        assertFalse(prefs.getBoolean("rel4_use", true));
        assertEquals(3, prefs.getInt("sp_rel", 0));
        choose(screen, R.id.textView_in_num, 2);                     // inputs 1, 3, 4, 5
        assertFalse(prefs.getBoolean("in2_use", true));
        nd = choose(screen, R.id.textView_tempr_num, 2);             // T1 only
        assertFalse(prefs.getBoolean("t2_use", true));

        ((EditText) nd.findViewById(R.id.edit_device_name)).setText("Дом");
        ((EditText) nd.findViewById(R.id.edit_device_phone)).setText("+79007654321");
        ((Spinner) nd.findViewById(R.id.sp_type_notif)).setSelection(2);     // "Звонок - настойчивый режим"
        ((Spinner) nd.findViewById(R.id.sp_time_wait)).setSelection(3);      // 5 minutes
        nd.findViewById(R.id.sw_security).performClick();                    // no guard button
        // Every field has been edited, so this save writes all of them at once.
        nd.findViewById(R.id.b_save_settings).performClick();
        idle();

        assertEquals("Настройки сохранены", text(nd, R.id.Text_settings_saved));
        assertEquals("Дом", prefs.getString("name", null));
        assertEquals("+79007654321", prefs.getString("phone_rele", null));
        // The counts store the highest ticked number, not how many are ticked. Relays 1-3 give 3,
        // inputs 1, 3, 4, 5 give 5 rather than 4, and T1 alone gives 1.
        assertEquals(3, prefs.getInt("sp_rel", 0));
        assertEquals(5, prefs.getInt("sp_in", 0));
        assertEquals(1, prefs.getInt("sp_tempr", 0));
        // Spinner positions are stored as their indices, 2 and 3.
        assertEquals(2, prefs.getInt("i_type_notif", 0));
        assertEquals(3, prefs.getInt("i_time_wait", 0));
        // The tap has switched the guard button off.
        assertFalse(prefs.getBoolean("sw_ohr_en", true));
        // The save also updates the name and phone in the devices row whose _id is the test's id.
        SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
        Cursor row = db.rawQuery("SELECT name, phone FROM devices WHERE _id = ?", new String[]{id});
        assertTrue(row.moveToFirst());
        assertEquals("Дом", row.getString(0));
        assertEquals("+79007654321", row.getString(1));
        row.close();
        db.close();
    }

    @Test
    public void newDeviceSavedAsShownUsesTheShownChoices() throws Exception {
        // Position 2 puts it after Дача; no preferences are saved for it, so its screens start
        // from defaults.
        addDevice("Баня", "+79007654321", 2);                         // a new device: nothing saved for it yet
        Intent tap = tapDevice("Баня");
        device_main greeting = (device_main) start(tap).get();
        // For a device with no saved settings, device_main shows a text whose tap opens
        // new_device.
        greeting.findViewById(R.id.text_privet).performClick();
        ActivityController<new_device> screen = start(shadowOf(greeting).getNextStartedActivity());
        screen.get().findViewById(R.id.textView_rele_num).performClick();
        // The negative button closes the relay dialog without changing the ticks; the save then
        // stores the shown default of 4 relays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.get().findViewById(R.id.b_save_settings).performClick();
        idle();

        // The tap intent's "id" extra is the new row's id, which names its preferences file.
        assertEquals(4, app.getSharedPreferences("mysettings" + tap.getStringExtra("id"), 0).getInt("sp_rel", 0));
        device_main dm = openDevice("Баня");                          // what the dialogs showed ticked is used
        // Relay 4, input 5 and T2 being shown means the full default counts were used.
        for (int shown : new int[]{R.id.cont_rel4, R.id.cont_in5, R.id.cont_t2})
            assertEquals(View.VISIBLE, dm.findViewById(shown).getVisibility());
    }

    // ---- phone numbers ----

    @Test
    public void phoneNumberSavedCheckedAndDeletedBySms() throws Exception {
        device_main dm = openDevice();
        menu(dm, R.id.menu_settings);
        new_device nd = next(dm, new_device.class);
        nd.findViewById(R.id.b_phones_numbers).performClick();
        phone_numbers screen = next(nd, phone_numbers.class);
        EditText third = screen.findViewById(R.id.phone3);

        // Typed with spaces and dashes; it is sent and saved with only the + and digits.
        third.setText("+7 916 123-45-67");
        screen.findViewById(R.id.b_save_phone3).performClick();
        // answer() has to return 1 here, so the save sent one message.
        assertEquals(1, gsm.answer());
        assertEquals("Num3 +79161234567;", last());
        waitFor("the save", () -> text(screen, R.id.text_num_saved).equals("Номер 3 сохранен"));
        assertEquals("+79161234567", prefs.getString("phone3", null));

        // The field is emptied so that only the check's reply can refill it.
        third.setText("");
        screen.findViewById(R.id.b_chek_phone3).performClick();
        gsm.answer();
        assertEquals("Num3?", last());
        waitFor("the check", () -> text(screen, R.id.text_num_saved).equals("Номер 3 проверка выполнена"));
        assertEquals("+79161234567", third.getText().toString());

        screen.findViewById(R.id.b_del_phone3).performClick();
        gsm.answer();
        assertEquals("Num3 del", last());
        waitFor("the deletion", () -> text(screen, R.id.text_num_saved).equals("Номер 3 удален"));
        // Deleting resets both the field and the stored number to the "+7" prefix.
        assertEquals("+7", third.getText().toString());
        assertEquals("+7", prefs.getString("phone3", null));

        screen.findViewById(R.id.b_chek_phone3).performClick();
        gsm.answer();
        // After a deletion, the check's reply puts "Номер не задан" into the field itself.
        waitFor("the check", () -> third.getText().toString().equals("Номер не задан"));
    }

    // ---- temperature limits ----

    @Test
    public void temperatureLimitSetAndQueried() throws Exception {
        device_main dm = openDevice();
        menu(dm, R.id.menu_settings);
        new_device nd = next(dm, new_device.class);
        nd.findViewById(R.id.b_t_lim).performClick();
        tempr_lim screen = next(nd, tempr_lim.class);
        // The first row of the limits table belongs to T1.
        View t1 = ((TableLayout) screen.findViewById(R.id.tableLayout_tempr)).getChildAt(0);
        EditText low = t1.findViewById(R.id.lim_low), high = t1.findViewById(R.id.lim_high);

        // Ticks the row's checkbox; the tick is saved as t1chek.
        t1.findViewById(R.id.checkBox_lim).performClick();
        low.setText("-5");
        high.setText("30");
        t1.findViewById(R.id.btn_set_lim).performClick();
        gsm.answer();
        // Each limit is sent with a sign and two digits: -5 becomes "-05" and 30 becomes "+30".
        assertEquals("Tlim1=-05 +30", last());
        waitFor("the limits' confirmation", () -> text(screen, R.id.text_lim_ok_new).equals("Пределы сохранены"));
        assertEquals("-05", prefs.getString("tlim1low", null));
        assertEquals("+30", prefs.getString("tlim1hi", null));
        assertTrue(prefs.getBoolean("t1chek", false));

        low.setText("");
        high.setText("");
        t1.findViewById(R.id.b_zap_lim).performClick();
        gsm.answer();
        assertEquals("Tlim1?", last());
        waitFor("the limits", () -> text(screen, R.id.text_lim_ok_new).equals("Пределы проверены и сохранены"));
        // The queried limits come back into the fields without padding: "-5" and "30".
        assertEquals("-5", low.getText().toString());
        assertEquals("30", high.getText().toString());

        // A value already padded is sent unchanged, and 25 gains its plus: "-08 +25".
        low.setText("-08");                                           // a one-digit limit with its leading zero
        high.setText("25");
        t1.findViewById(R.id.btn_set_lim).performClick();
        gsm.answer();
        assertEquals("Tlim1=-08 +25", last());
        waitFor("the limits' confirmation", () -> text(screen, R.id.text_lim_ok_new).equals("Пределы сохранены"));
        // Both limits may be negative; -3 is sent as "-03".
        low.setText("-12");
        high.setText("-03");
        t1.findViewById(R.id.btn_set_lim).performClick();
        gsm.answer();
        assertEquals("Tlim1=-12 -03", last());
        // Waits on the preferences, not the text: the text already reads "Пределы сохранены" from
        // the earlier set, so waiting on it would end at once.
        waitFor("the limits' confirmation", () -> "-03".equals(prefs.getString("tlim1hi", null)));
        // An unpadded "-8" and a "+25" typed with its plus give the same "-08 +25" as before.
        low.setText("-8");
        high.setText("+25");                                          // typed with its plus
        t1.findViewById(R.id.btn_set_lim).performClick();
        gsm.answer();
        assertEquals("Tlim1=-08 +25", last());
        waitFor("the limits' confirmation", () -> "+25".equals(prefs.getString("tlim1hi", null)));

        // an analog T1 beside a digital T2: its limits come back with decimals
        prefs.edit().putBoolean("t1_is_analog", true).commit();
        // The screen is reopened so it reads the analog flag just saved.
        nd.findViewById(R.id.b_t_lim).performClick();
        tempr_lim analog = next(nd, tempr_lim.class);
        View a1 = ((TableLayout) analog.findViewById(R.id.tableLayout_tempr)).getChildAt(0);
        ((EditText) a1.findViewById(R.id.lim_low)).setText("1.25");
        ((EditText) a1.findViewById(R.id.lim_high)).setText("3.50");
        a1.findViewById(R.id.btn_set_lim).performClick();
        gsm.answer();
        // Analog limits are sent as typed, with neither sign nor padding.
        assertEquals("Tlim1=1.25 3.50", last());
        waitFor("the limits' confirmation", () -> text(analog, R.id.text_lim_ok_new).equals("Пределы сохранены"));
        a1.findViewById(R.id.b_zap_lim).performClick();
        gsm.answer();
        waitFor("the limits", () -> text(analog, R.id.text_lim_ok_new).equals("Пределы проверены и сохранены"));
        // The decimals survive the query round trip.
        assertEquals("3.50", ((EditText) a1.findViewById(R.id.lim_high)).getText().toString());
    }

    // ---- call function ----

    @Test
    public void callFunctionSetAndQueried() throws Exception {
        device_main dm = openDevice();
        menu(dm, R.id.menu_settings_call);
        activity_phone_call screen = next(dm, activity_phone_call.class);

        // A query before anything is set: the reply reports the call function as off.
        screen.findViewById(R.id.but_zapr_call).performClick();
        gsm.answer();
        assertEquals("Ca?", last());
        waitFor("the function", () -> text(screen, R.id.text_zapr_call).equals("Проверка выполнена"));
        assertEquals("Функция звонка отключена", text(screen, R.id.text_func));

        ((Spinner) screen.findViewById(R.id.call_function)).setSelection(15);
        screen.findViewById(R.id.button_zadat_call).performClick();
        gsm.answer();
        // Spinner position 15 is sent as code 8; func_call_number keeps the position, 15.
        assertEquals("Ca=8", last());
        waitFor("the confirmation", () -> text(screen, R.id.text_zapr_call).equals("Функция звонка задана"));
        assertEquals("Снятие трубки по звонку", text(screen, R.id.text_func));

        screen.findViewById(R.id.but_zapr_call).performClick();
        gsm.answer();
        waitFor("the function", () -> text(screen, R.id.text_zapr_call).equals("Функция звонка проверена"));
        assertEquals("Снятие трубки по звонку", text(screen, R.id.text_func));
        assertEquals(15, prefs.getInt("func_call_number", 0));

        // a version outside the older firmware list ("3.12") offers two functions; one set before still shows
        prefs.edit().putString("firmware_version", "3.12").commit();
        menu(dm, R.id.menu_settings_call);
        activity_phone_call newer = next(dm, activity_phone_call.class);
        // The saved function's name shows as soon as the screen opens, before any query.
        assertEquals("Снятие трубки по звонку", text(newer, R.id.text_func));
        newer.findViewById(R.id.but_zapr_call).performClick();
        gsm.answer();
        waitFor("the function", () -> text(newer, R.id.text_zapr_call).equals("Функция звонка проверена"));
        assertEquals("Снятие трубки по звонку", text(newer, R.id.text_func));
    }

    // ---- Ethernet settings ----

    @Test
    public void ethernetSettingsAreSavedAndTheStatusGoesOverHttp() throws Exception {
        // Port 0; the port in use is read back through eth.port().
        EthernetController eth = new EthernetController(0, "admin", "secret");
        try {
            // The temperature the HTTP status will report for sensor 1.
            eth.setTemperature(1, "+27.5");
            // With this firmware value device_main shows the Ethernet settings item, which menu()
            // asserts.
            prefs.edit().putString("firmware_version", "dem-eth").commit();
            device_main dm = openDevice();
            menu(dm, R.id.menu_settings_eth);
            device_settings_eth settings = next(dm, device_settings_eth.class);
            ((EditText) settings.findViewById(R.id.et_ip1)).setText("127.0.0.1");
            ((EditText) settings.findViewById(R.id.et_ip1_port)).setText(String.valueOf(eth.port()));
            ((EditText) settings.findViewById(R.id.et_login_ip1)).setText("admin");
            ((EditText) settings.findViewById(R.id.et_pass_ip1)).setText("secret");
            ((Spinner) settings.findViewById(R.id.sp_type_monitoring)).setSelection(2);   // Ethernet only
            ((Spinner) settings.findViewById(R.id.sp_interval_ip)).setSelection(2);       // 1 minute
            // Lets the spinner listeners run before Back is pressed.
            idle();
            // Back saves the fields and starts device_main again, which next() picks up.
            settings.getOnBackPressedDispatcher().onBackPressed();

            assertEquals("127.0.0.1", prefs.getString("device_ip1", null));
            assertEquals(String.valueOf(eth.port()), prefs.getString("device_port_ip1", null));
            assertEquals("admin", prefs.getString("device_login_ip1", null));
            assertEquals("secret", prefs.getString("device_pass_ip1", null));
            assertEquals(2, prefs.getInt("sp_monitoring_type", 0));
            assertEquals(2, prefs.getInt("interval_ip1_eth", 0));
            // Monitoring type 2 turns Ethernet monitoring on and SMS off.
            assertTrue(prefs.getBoolean("enable_monitoring_eth", false));
            assertFalse(prefs.getBoolean("sms_enable_eth", true));

            device_main again = next(settings, device_main.class);
            again.findViewById(R.id.b_chek_main).performClick();
            waitFor("the status", () -> text(again, R.id.tempr1).equals("+27.5"));
            // take() must return 0: nothing reached the GSM controller.
            assertEquals(0, gsm.take());                               // no SMS
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the server running.
            eth.stop();
        }
    }

    // ---- instructions ----

    @Test
    public void instructionsShowAndQueryFirmwareAndGsmLevel() throws Exception {
        device_main dm = openDevice();
        menu(dm, R.id.menu_instr);
        instr_tp screen = next(dm, instr_tp.class);
        assertEquals("Инструкция 452", text(screen, R.id.instr452));
        assertEquals("Демонстрация", text(screen, R.id.instrdem));
        // The version shown is the "5" saved in setUp.
        assertEquals("5", text(screen, R.id.text_version));
        assertEquals("Не запрашивалось", text(screen, R.id.signal_level));

        screen.findViewById(R.id.b_zapr_firm).performClick();
        gsm.answer();
        assertEquals("Fw", last());
        // The reply to "Fw" both updates the screen and overwrites the saved version.
        waitFor("the firmware", () -> text(screen, R.id.text_version).equals("Z"));
        assertEquals("Z", prefs.getString("firmware_version", null));

        screen.findViewById(R.id.b_sig_level).performClick();
        gsm.answer();
        assertEquals("Sgsm", last());
        waitFor("the GSM level", () -> text(screen, R.id.signal_level).equals("74 %"));   // 23 of 31
        gsm.gsmLevel = 9;
        screen.findViewById(R.id.b_sig_level).performClick();
        gsm.answer();
        // 9 of 31 gives 29 %, rounded down from 29.03; only the number is saved.
        waitFor("the GSM level", () -> text(screen, R.id.signal_level).equals("29 %"));
        assertEquals("29", prefs.getString("S_gsm", null));
    }

    @Test
    public void settingsScreensOpenTheInstructionsForTheirDevice() throws Exception {
        // Nine settings screens, each started directly with the device's "id" extra.
        Class<?>[] types = {new_device.class, activity_phone_call.class, in_settings_new.class, settings_block.class,
                settings_dop.class, settings_rasp.class, settings_scen.class, settings_scen_new.class, settings_rasp_dw.class};
        for (Class<?> type : types) {
            Activity screen = start(new Intent(app, type).putExtra("id", id)).get();
            menu(screen, R.id.menu_instr);
            // The screen's simple name is the failure message, so a failure names the screen; each
            // one must open instr_tp showing version "5".
            assertEquals(type.getSimpleName(), "5", text(next(screen, instr_tp.class), R.id.text_version));
        }
    }
}
