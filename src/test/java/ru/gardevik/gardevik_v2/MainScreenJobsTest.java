/*
 * Starts MainActivity as a user would and checks the device list, the add, move, reset and delete
 * dialogs, the drawer's screens, app settings, export and import, and the crash report. Before
 * each test the privacy policy counts as accepted, notifications are allowed and the process-wide
 * SMS manager is reset. Every screen goes through open(), which sets it up, idles the looper and
 * records it so leave() can pause it. Screens the app starts are followed by building the next
 * started activity's intent, and main always holds the newest list, so row, rows and backgrounds
 * read the list on screen now.
 */
package ru.gardevik.gardevik_v2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.gardevik.gardevik_v2.TestSupport.addDevice;
import static ru.gardevik.gardevik_v2.TestSupport.firstStartDone;
import static ru.gardevik.gardevik_v2.TestSupport.idle;
import static ru.gardevik.gardevik_v2.TestSupport.resetSmsManager;
import static ru.gardevik.gardevik_v2.TestSupport.text;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SubscriptionManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** Jobs 1–6, 22 and 28: the device list and what starts from it, each run from MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Toast for a number not in the +7 form with ten digits after it.
     */
    private static final String BAD_PHONE = "Не правильно указан телефон, укажите в формате +71234567891";
    /**
     * Toast for a number another device already has.
     */
    private static final String TAKEN_PHONE = "Прибор с таким номером уже существует";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by launch(), back() and the one-device test, so the list helpers always read the
     * newest list.
     */
    private ActivityController<MainActivity> main;
    /**
     * Kept because switching the theme recreates the settings screen, and the test must read the
     * new instance from it.
     */
    private ActivityController<main_tools> settings;
    /**
     * Every screen set up through open(), so leave() can pause each.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The privacy policy was accepted on an earlier start (its own test starts without it); notifications allowed. */
    @Before
    public void policyAccepted() {
        firstStartDone();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Each test is a new start of the app: the process-wide SMS manager must not keep an earlier test's context. */
    @Before
    public void newProcess() throws Exception {
        resetSmsManager();
    }

    /** The user leaves every screen: the list's refresh timer stops with onPause. */
    @After
    public void leave() {
        for (ActivityController<?> screen : opened) {
            // Pausing stops the list's refresh timer; the screens are not destroyed.
            screen.pause();
        }
    }

    // ---- the list, and the first start ----

    @Test
    public void listShowsDevicesInPositionOrderColouredByAllFineAndTapOpensDevice() {
        // Positions 2, 1, 3, 4, 5: the list orders by position, not by when a row was added.
        String fine = addDevice("Дача", "+79000000001", 2);
        String blockAlarm = addDevice("Гараж", "+79000000002", 1);
        String blockOffline = addDevice("Баня", "+79000000003", 3);
        String seen = addDevice("Дом", "+79000000004", 4);
        // keys as device_main writes them: blocks numbered from 1; the alarm came after the last visit
        prefs("mysettings" + blockAlarm).edit().putInt("numberOfBlocks", 1).putBoolean("block_671_exists1", true)
                .putBoolean("in1_b_block1", false).putLong("syst_time_alert_sms_received", 2000)
                .putLong("syst_time_device_visit", 1000).commit();
        // Block 2 has lost its link, again after the last visit.
        prefs("mysettings" + blockOffline).edit().putInt("numberOfBlocks", 2).putBoolean("block_671_exists2", true)
                .putBoolean("block_671_online2", false).putLong("syst_time_alert_sms_received", 2000)
                .putLong("syst_time_device_visit", 1000).commit();
        // an input alarm already seen on the device's screen
        prefs("mysettings" + seen).edit().putInt("sp_in", 1).putBoolean("in1_b", false)
                .putLong("syst_time_alert_sms_received", 1000).putLong("syst_time_device_visit", 2000).commit();
        // an input alarm on a device never visited and with no alert SMS
        String neverSeen = addDevice("Склад", "+79000000005", 5);
        // No alert time and no visit time: still framed as an alert.
        prefs("mysettings" + neverSeen).edit().putInt("sp_in", 1).putBoolean("in1_b", false).commit();

        launch();
        assertEquals(asList("Гараж\n+79000000002", "Дача\n+79000000001", "Баня\n+79000000003", "Дом\n+79000000004",
                "Склад\n+79000000005"), rows());
        // In list order: Гараж alert, Дача fine, Баня alert, Дом seen, Склад alert.
        assertEquals(asList(R.drawable.frame_main_alert, R.drawable.framestyle_main, R.drawable.frame_main_alert,
                R.drawable.frame_main_alert_seen, R.drawable.frame_main_alert), backgrounds());

        // Row 1 is Дача because of position order.
        row(1).performClick();
        assertOpensDevice(main.get(), fine);
    }

    @Test
    public void firstStartShowsPrivacyPolicyUntilAccepted() {
        // With first_start gone the policy dialog shows on launch.
        prefs("my_theme").edit().remove("first_start").commit();
        MainActivity refused = launch();
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        // Refusing the policy finishes the list.
        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(refused.isFinishing());

        MainActivity accepted = launch();
        policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(accepted.isFinishing());
        // Accepting stores first_start as false.
        assertFalse(prefs("my_theme").getBoolean("first_start", true));

        launch();
        // A third launch shows no new dialog: the latest is still the accepted one.
        assertSame(policy, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- jobs 2 and 3: add from the FAB; move, reset, delete from a long tap ----

    @Test
    public void fabAddsDeviceAndRefusesBadOrTakenPhone() {
        addDevice("Дача", "+79000000001", 1);
        launch().findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A number without the plus, one with too few digits, and a taken number; each is refused
        // with a toast and the dialog stays open.
        for (String[] refused : new String[][]{{"79000000002", BAD_PHONE}, {"+7900000002", BAD_PHONE},
                {"+79000000001", TAKEN_PHONE}}) {
            enterDevice(dialog, "Гараж", refused[0]);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // A valid new number closes the dialog and adds the row after the first.
        enterDevice(dialog, "Гараж", "+79000000002");
        assertFalse(dialog.isShowing());
        assertEquals(asList("Дача\n+79000000001", "Гараж\n+79000000002"), rows());
    }

    @Test
    public void longTapMovesResetsAndDeletes() {
        addDevice("Дача", "+79000000001", 1);
        String garage = addDevice("Гараж", "+79000000002", 2);
        // A setting for Гараж, so the reset has something to clear.
        prefs("mysettings" + garage).edit().putInt("sp_rel", 2).commit();
        launch();

        // The first row cannot move up, nor the last down; each refusal is a toast.
        longTap(0, R.id.tv_move_up);
        assertEquals("Устройство уже первое", ShadowToast.getTextOfLatestToast());
        longTap(1, R.id.tv_move_down);
        assertEquals("Устройство уже последнее", ShadowToast.getTextOfLatestToast());
        // Moving row 0 down swaps the two; moving the new row 1 up swaps them back.
        longTap(0, R.id.tv_move_down);
        assertEquals(asList("Гараж\n+79000000002", "Дача\n+79000000001"), rows());
        longTap(1, R.id.tv_move_up);
        assertEquals(asList("Дача\n+79000000001", "Гараж\n+79000000002"), rows());

        longTap(1, R.id.tv_reset_device);
        confirm();
        // The reset clears every key of the device's prefs file, not only the one set above.
        assertTrue(prefs("mysettings" + garage).getAll().isEmpty());
        longTap(1, R.id.tv_delete_device);
        confirm();
        assertEquals(asList("Дача\n+79000000001"), rows());
    }

    // ---- jobs 4 and 22: the drawer ----

    @Test
    public void drawerOpensInstructionsExportImportAndSettings() {
        MainActivity list = launch();
        drawer(R.id.nav_gallery);
        // The drawer's item starts the instructions screen, which is then built from that intent.
        Intent instructions = shadowOf(list).getNextStartedActivity();
        assertEquals(instr_main.class.getName(), instructions.getComponent().getClassName());
        instr_main help = open(Robolectric.buildActivity(instr_main.class, instructions)).get();
        assertEquals("Инструкция", text(help, R.id.instr));
        assertEquals("info@vendor.example", text(help, R.id.my_mail));
        assertEquals(app.getString(R.string.version), text(help, R.id.text_version));

        drawer(R.id.nav_exp_imp);
        assertEquals(ExportImport.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // A new list is launched, so the next started activity is read from its intents only.
        list = launch();
        drawer(R.id.nav_tools);
        assertEquals(main_tools.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerStartsAndStopsMonitoringOfEthernetDevice() {
        String office = addDevice("Офис", "+79000000005", 1);
        // A firmware ending in "eth" with monitoring enabled makes the drawer show the monitoring
        // item.
        prefs("mysettings" + office).edit().putString("firmware_version", "452eth")
                .putBoolean("enable_monitoring_eth", true).commit();
        launch();
        assertEquals("Запустить службу мониторинга", monitoringItem().getTitle().toString());
        assertTrue(monitoringItem().isVisible());

        // Starts the service, which the test then builds from the started intent.
        nav().getMenu().performIdentifierAction(R.id.nav_start_service, 0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Service_monitoring.class.getName(), started.getComponent().getClassName());
        ServiceController<Service_monitoring> service = Robolectric.buildService(Service_monitoring.class, started)
                .create().startCommand(0, 1);
        // The relaunched list sees the service as running and offers to stop it instead.
        serviceRuns(Service_monitoring.class);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.main_service_label), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.main_service_started), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        launch();
        assertEquals("Остановить службу мониторинга", monitoringItem().getTitle().toString());

        // The same item now stops the service.
        drawer(R.id.nav_start_service);
        assertEquals(Service_monitoring.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    // ---- app settings ----

    @Test
    public void oneDeviceModeOpensTheOnlyDeviceAtOnce() {
        String first = addDevice("Дача", "+79000000001", 1);
        addDevice("Гараж", "+79000000002", 2);
        launch();
        main_tools tools = openSettings();
        tools.findViewById(R.id.checkBox_onlyone).performClick();
        // With two devices the one-device mode is refused and not stored.
        assertEquals("Сначала оставьте одно устройство", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("my_theme").getBoolean("only_one_device", false));

        launch();
        // After one device is deleted the mode is accepted.
        longTap(1, R.id.tv_delete_device);
        confirm();
        tools = openSettings();
        tools.findViewById(R.id.checkBox_onlyone).performClick();
        assertEquals("Установлена работа с одним устройством", ShadowToast.getTextOfLatestToast());

        tools.getOnBackPressedDispatcher().onBackPressed();
        // Back from settings starts the list again.
        Intent back = shadowOf(tools).getNextStartedActivity();
        main = open(Robolectric.buildActivity(MainActivity.class, back));
        // In one-device mode the list finishes at once and opens the only device, storing its id
        // as current.
        assertTrue(main.get().isFinishing());
        assertOpensDevice(main.get(), first);
    }

    @Test
    public void appSettingsReachTheScreensSpeechAndSmsManager() {
        String dacha = addDevice("Дача", "+79000000001", 1);
        // Two relays, and the device's own first start marked done.
        prefs("mysettings" + dacha).edit().putBoolean("first_start", false).putInt("sp_rel", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // One active subscription with id 7, readable because READ_PHONE_STATE is granted, for the
        // SIM choice below.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setDisplayName("МТС").buildSubscriptionInfo());
        launch();
        // Before the changes: the dark frame and the name with the phone.
        assertEquals(asList(R.drawable.framestyle_main), backgrounds());
        assertEquals(asList("Дача\n+79000000001"), rows());

        main_tools tools = openSettings();
        tools.findViewById(R.id.switch_tema).performClick();
        idle();
        // The theme switch recreates the settings screen, so the rest of the clicks go to the new
        // instance.
        tools = settings.get();
        // Relays as buttons instead of switches; the phone number hidden from the list; speech of
        // notifications on, which starts the speech service with a greeting.
        tools.findViewById(R.id.sw_buttons_or_switches).performClick();
        tools.findViewById(R.id.checkBox_phone_in_main).performClick();
        tools.findViewById(R.id.checkBox_speak_service).performClick();
        Intent speech = shadowOf(app).getNextStartedService();
        assertEquals(SpeakService.class.getName(), speech.getComponent().getClassName());
        assertEquals("Я буду озвучивать уведомления от устройств", speech.getStringExtra("string"));
        // The manager already exists before the SIM is chosen, so the choice must change the held
        // manager.
        SmsManagerSingleton.getInstance(app); // the app already holds its SMS manager, on the default SIM
        tools.findViewById(R.id.button_select_sim).performClick();
        androidx.appcompat.app.AlertDialog sims = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the SIM list selects the subscription added above, id 7.
        sims.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(7, SmsManagerSingleton.getInstance(app).getSmsManager().getSubscriptionId());

        launch();
        // After the changes: the light frame and the name alone.
        assertEquals(asList(R.drawable.frame_main_light), backgrounds());
        assertEquals(asList("Дача"), rows());
        device_main device = open(Robolectric.buildActivity(device_main.class,
                new Intent(app, device_main.class).putExtra("id", dacha))).get();
        // The device screen shows the relay button and hides the switch.
        assertEquals(View.VISIBLE, device.findViewById(R.id.button_r1_on).getVisibility());
        assertEquals(View.GONE, device.findViewById(R.id.switch1).getVisibility());
    }

    // ---- export / import ----

    @Test
    public void exportThenImportBringsADeletedDeviceBackWithItsSettings() {
        launch().findViewById(R.id.fab).performClick();
        enterDevice(ShadowAlertDialog.getLatestAlertDialog(), "Дача", "+79000000001");
        // The database was empty, so the new device gets id "1" and the prefs file "mysettings1".
        String dacha = "1";                                            // the first row of a new database
        prefs("mysettings" + dacha).edit().putInt("sp_rel", 3).commit();
        // A theme value and a device setting are stored before export, changed or deleted
        // afterwards, and expected back after import.
        prefs("my_theme").edit().putBoolean("b_theme", true).commit();
        ExportImport exchange = openExportImport();
        exchange.findViewById(R.id.b_export_data).performClick();

        back(exchange);
        longTap(0, R.id.tv_delete_device);
        confirm();
        assertEquals(Collections.emptyList(), rows());
        prefs("my_theme").edit().putBoolean("b_theme", false).commit();

        exchange = openExportImport();
        exchange.findViewById(R.id.b_import_data).performClick();
        // The import reports the database backup file it read.
        assertTrue(text(exchange, R.id.textView6).contains("Devices_Db_back"));
        back(exchange);
        assertEquals(asList("Дача\n+79000000001"), rows());
        // the running app reads the imported settings at once
        assertEquals(3, prefs("mysettings" + dacha).getInt("sp_rel", 0));
        assertTrue(prefs("my_theme").getBoolean("b_theme", false));
    }

    // ---- crash reports ----

    @Test
    public void uncaughtExceptionIsKeptInReportAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler stands in as the default one, so the app's handler, installed at
        // launch, has something to hand the crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            launch();
            RuntimeException crash = new RuntimeException("сбой для проверки");
            Thread worker = new Thread(() -> { throw crash; }, "worker-1");
            worker.start();
            // join() ensures the handler has run before the report is read.
            worker.join();
            String report = new String(Files.readAllBytes(new File(app.getFilesDir(), "error_report.txt").toPath()),
                    StandardCharsets.UTF_8);
            // The report names the thread and holds the exception's message.
            assertTrue(report, report.contains("worker-1") && report.contains("сбой для проверки"));
            // The crash is handed on exactly once to the handler that was there before.
            assertEquals(asList(crash), handedOn);
        } finally {
            // Restored in any case, so other tests keep the runner's handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    // ---- helpers ----

    private SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }

    private <T extends android.app.Activity> ActivityController<T> open(ActivityController<T> screen) {
        // setup() then idle(), so work the screen posted at start has run before the test reads
        // it.
        opened.add(screen.setup());
        idle();
        return screen;
    }

    private MainActivity launch() {
        main = open(Robolectric.buildActivity(MainActivity.class));
        return main.get();
    }

    /** The rows of the list on screen now (after a reload the controller holds the recreated activity). */
    private TableRow row(int i) {
        // Reads the rows of the newest list held by main.
        return (TableRow) ((TableLayout) main.get().findViewById(R.id.tableLayout)).getChildAt(i);
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        TableLayout table = main.get().findViewById(R.id.tableLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each row's first child holds the text: "name\nphone", or the name alone when the
            // phone is hidden.
            texts.add(((TextView) row(i).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    private List<Integer> backgrounds() {
        List<Integer> ids = new ArrayList<>();
        TableLayout table = main.get().findViewById(R.id.tableLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            // The resource id the row's frame drawable was created from.
            ids.add(shadowOf(row(i).getChildAt(0).getBackground()).getCreatedFromResId());
        }
        return ids;
    }

    private void assertOpensDevice(MainActivity list, String id) {
        // The list must have started device_main with the id as an extra and stored it as
        // current_id in the app-wide prefs.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(device_main.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("id"));
        assertEquals(id, prefs("my_theme").getString("current_id", null));
    }

    private void enterDevice(AlertDialog dialog, String name, String phone) {
        ((EditText) dialog.findViewById(R.id.edit_t_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_t_phone_number)).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the dialog's checks and the list's refresh finish before the caller asserts.
        idle();
    }

    private void longTap(int row, int action) {
        // A long tap opens the row's action dialog; the chosen action is clicked in it.
        row(row).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(action).performClick();
        idle();
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private NavigationView nav() {
        return main.get().findViewById(R.id.nav_view);
    }

    private MenuItem monitoringItem() {
        return nav().getMenu().findItem(R.id.nav_start_service);
    }

    private void drawer(int item) {
        // Runs the drawer item's action directly, without opening the drawer.
        nav().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private main_tools openSettings() {
        drawer(R.id.nav_tools);
        // The settings screen is built from the intent the list started and kept in settings.
        settings = open(Robolectric.buildActivity(main_tools.class, shadowOf(main.get()).getNextStartedActivity()));
        return settings.get();
    }

    private ExportImport openExportImport() {
        drawer(R.id.nav_exp_imp);
        return open(Robolectric.buildActivity(ExportImport.class, shadowOf(main.get()).getNextStartedActivity())).get();
    }

    /** Back from ExportImport starts the list again. */
    private void back(ExportImport exchange) {
        exchange.getOnBackPressedDispatcher().onBackPressed();
        // The new list becomes main, so later row checks read it.
        main = open(Robolectric.buildActivity(MainActivity.class, shadowOf(exchange).getNextStartedActivity()));
    }

    /** The host lists the service as running, as Android does once it has started it. */
    private void serviceRuns(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        // Replaces the host's running-services list with this one service alone.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(asList(info));
    }
}
