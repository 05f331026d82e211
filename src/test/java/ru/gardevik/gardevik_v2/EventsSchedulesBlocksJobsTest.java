/*
 * These tests reach the expansion-block, event, schedule and extra-settings screens through
 * device_main's options menu. A GsmController answers the SMS-driven devices and an
 * EthernetController answers the HTTP ones. The firmware version saved in the device's preferences
 * decides which screen a menu item opens. gsmDevice gets it through a "Fw" request, and
 * ethernetDevice gets it through a status request. Each SMS step follows the same order: click,
 * gsm.answer() to produce the device's reply, last() to check the command text, then answered() or
 * waitFor until the screen has taken the reply. Opened screens are collected and destroyed in
 * tearDown, and the SMS manager is reset in setUp and cleared in tearDown.
 */
package ru.gardevik.gardevik_v2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.gardevik.gardevik_v2.TestSupport.addDevice;
import static ru.gardevik.gardevik_v2.TestSupport.deviceSettings;
import static ru.gardevik.gardevik_v2.TestSupport.firstStartDone;
import static ru.gardevik.gardevik_v2.TestSupport.grantPermissions;
import static ru.gardevik.gardevik_v2.TestSupport.idle;
import static ru.gardevik.gardevik_v2.TestSupport.open;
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
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.EthernetController;
import stubs.GsmController;

/**
 * Jobs 12 and 18–20: expansion blocks, events, schedules and extra settings, each reached from device_main's menu with
 * the firmware version that selects the screen, against the controller stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsSchedulesBlocksJobsTest {
    /**
     * The same number goes to addDevice and to GsmController, so the controller's replies come
     * from the device's own number.
     */
    private static final String PHONE = "+79001234567";
    private static final String ETH_FIRMWARE = "dem Z eth";     // "dem", letter Z at 4 (schedules shown), "eth"

    private final Application app = RuntimeEnvironment.getApplication();
    private String id;
    private SharedPreferences prefs;
    private EthernetController eth;
    private GsmController gsm;
    /**
     * open() adds each screen here, and tearDown destroys each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        grantPermissions();
        firstStartDone();
        resetSmsManager();
        // the row MainActivity's add dialog inserts, and what new_device saves: 2 temperatures, 5 inputs, 4 relays
        id = addDevice("Дача", PHONE, 1);
        prefs = app.getSharedPreferences("mysettings" + id, Context.MODE_PRIVATE);
        // commit() writes at once, before any screen reads these settings.
        deviceSettings(prefs, "Дача", PHONE).commit();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (eth != null) eth.stop();
        // The last sent SMS is cleared, so the next test does not see this test's message.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    // ---- helpers ----

    /** An Ethernet device as its settings screen leaves it (HTTP only); the status request reads its firmware. */
    private device_main ethernetDevice() throws Exception {
        // The controller is given port 0, and the port written into the form is read back through
        // eth.port().
        eth = new EthernetController(0, "admin", "secret");
        eth.setFirmware(ETH_FIRMWARE);
        device_settings_eth settings = open(screens, device_settings_eth.class, new Intent(app, device_settings_eth.class).putExtra("id", id));
        ((EditText) settings.findViewById(R.id.et_ip1)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.et_ip1_port)).setText(String.valueOf(eth.port()));
        ((EditText) settings.findViewById(R.id.et_login_ip1)).setText("admin");
        ((EditText) settings.findViewById(R.id.et_pass_ip1)).setText("secret");
        ((Spinner) settings.findViewById(R.id.sp_type_monitoring)).setSelection(2);
        // idle() lets the spinner selection reach the screen before back saves the form.
        idle();
        settings.getOnBackPressedDispatcher().onBackPressed();
        // device_main is opened from the intent that the back press started.
        device_main dm = open(screens, device_main.class, shadowOf(settings).getNextStartedActivity());
        // The firmware version arrives only with the status reply, and the menu depends on it, so
        // the helper waits for the saved firmware_version before returning.
        dm.findViewById(R.id.b_chek_main).performClick();
        waitFor("the firmware version", 15_000, () -> ETH_FIRMWARE.equals(prefs.getString("firmware_version", "")));
        return dm;
    }

    /** Opens the device as a user does: the list (MainActivity), a tap on its row. */
    private device_main openDevice() {
        // tapDevice yields the intent that a tap on the "Дача" row starts.
        return open(screens, device_main.class, tapDevice("Дача"));
    }

    /** A GSM device opened from the list; a version-dependent menu item asks for its firmware version first. */
    private device_main gsmDevice(String firmware) {
        // The firmware field must be set before the device opens, because the first "Fw" request
        // is answered from it.
        gsm = new GsmController(app, PHONE);
        gsm.firmware = firmware;
        device_main dm = openDevice();
        // With no firmware version saved, the item starts no screen (menu returns null) and a
        // dialog offers to request the version.
        assertNull(menu(dm, R.id.menu_settings_scen));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // "ЗАПРОСИТЬ"
        idle();
        // answer() returns 1 here, and last() shows that the request sent was "Fw".
        assertEquals(1, gsm.answer());
        assertEquals("Fw", last());
        waitFor("the firmware version", 15_000, () -> firmware.equals(prefs.getString("firmware_version", "")));
        return dm;
    }

    private String last() {
        // This is the controller's most recent received message; it throws if the controller has
        // received none.
        return gsm.received.get(gsm.received.size() - 1);
    }

    /** Taps a visible item of the screen's options menu and returns the screen it starts. */
    private Intent menu(Activity screen, int itemId) {
        while (shadowOf(screen).getNextStartedActivity() != null) ;   // what it started before
        MenuBuilder menu = new MenuBuilder(screen);
        // A fresh menu is built each time, so the item's visibility reflects the current
        // preferences, such as the firmware version.
        screen.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(itemId);
        // If the item is hidden, the failure message carries its title.
        assertTrue(item.getTitle() + " is shown", item.isVisible());
        screen.onOptionsItemSelected(item);
        idle();
        // This is null when the item started nothing, as gsmDevice relies on.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The texts of a table's rows (an event or schedule list). */
    private static List<String> rows(Activity screen, int tableId) {
        TableLayout table = screen.findViewById(tableId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            texts.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText().toString());
        return texts;
    }

    /** Lifts a finger from a row of the list (the screens act on ACTION_UP) and picks "delete" in the menu shown. */
    private static void deleteRow(Activity screen, int tableId, int row) {
        TableLayout table = screen.findViewById(tableId);
        // Only an ACTION_UP at (0, 0) is sent, with no ACTION_DOWN before it, because the screens
        // act on the lift alone.
        table.getChildAt(row).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_delete_device).performClick();
        // idle() lets the delete request start before the caller waits for the answer.
        idle();
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /** Waits until the screen's wait dialog (the latest dialog) closes: the device's answer was taken. */
    private static void answered(String what) {
        // The latest dialog is captured first, so this must be called after the click that shows
        // the wait dialog; called earlier, it would wait on an older dialog.
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(what, 15_000, () -> !wait.isShowing());
    }

    // ---- expansion blocks ----

    @Test
    public void expansionBlockHasItsRowItsRelayAndItsSettings() {
        gsm = new GsmController(app, PHONE);
        // The controller reports an expansion block in its status reply only when block is set.
        gsm.block = true;
        gsm.blockInputs[1] = '1';                            // block input 2: round the clock, normally open
        // With rel6_use_block1 false, device_main hides relay 6's row in the block table.
        prefs.edit().putBoolean("rel6_use_block1", false).commit();   // relay 6 unticked in the block's settings
        device_main dm = openDevice();
        TableLayout blocks = dm.findViewById(R.id.tableLayout_block);
        // No block row exists before the status reply.
        assertEquals(0, blocks.getChildCount());

        dm.findViewById(R.id.b_chek_main).performClick();
        assertEquals(1, gsm.answer());
        // The status request is the SMS "Data".
        assertEquals("Data", last());
        waitFor("the block's row", 15_000, () -> blocks.getChildCount() == 1);
        assertEquals("+20", text(dm, R.id.tempr_block));
        // Relay 6 is hidden and relay 5 is shown, which follows from the unticked flag written in
        // the test's first lines.
        assertEquals(View.GONE, blocks.findViewById(R.id.cont_rel6_block).getVisibility());
        assertEquals(View.VISIBLE, blocks.findViewById(R.id.cont_rel5_block).getVisibility());

        Switch relay = blocks.findViewById(R.id.switch1_block);
        assertTrue(relay.isShown());
        relay.performClick();
        assertEquals(1, gsm.answer());
        // Block 1, relay 1 is switched with "B1r1 on".
        assertEquals("B1r1 on", last());
        // sw_rel1_b1 is written only after the confirmation; the switch state and the controller's
        // relay array are checked after it.
        waitFor("the relay's confirmation", 15_000, () -> prefs.getBoolean("sw_rel1_b1", false));
        assertTrue(relay.isChecked());
        assertTrue(gsm.blockRelays[0]);
        assertTrue(ShadowToast.showedToast("Выполнено"));

        // the block's menu item: relays 5 and 6 not used, saved
        settings_block settings = open(screens, settings_block.class, menu(dm, 101));
        settings.findViewById(R.id.textView_rele_block).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        TableLayout boxes = choose.findViewById(R.id.tl_chekboxes);
        ((CheckBox) boxes.getChildAt(4)).setChecked(false);
        ((CheckBox) boxes.getChildAt(5)).setChecked(false);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog restarts settings_block, so the new instance is opened from the
        // intent it started.
        settings = open(screens, settings_block.class, shadowOf(settings).getNextStartedActivity());   // the screen again
        // The reopened screen's relay-count spinner sits at position 4, which is saved below as
        // sp_rel_block1.
        assertEquals(4, ((Spinner) settings.findViewById(R.id.rele_number_block)).getSelectedItemPosition());
        ((Spinner) settings.findViewById(R.id.sp_in_number_block)).setSelection(5);   // 5 inputs, chosen on the screen
        settings.findViewById(R.id.b_save_settings_block).performClick();
        // Saving writes the counts and the rel5_use_block1 flag at once, with no SMS to wait for.
        assertEquals("Настройки сохранены", text(settings, R.id.Text_settings_saved_block));
        assertEquals(4, prefs.getInt("sp_rel_block1", 0));
        assertEquals(5, prefs.getInt("sp_in_block1", 0));
        assertFalse(prefs.getBoolean("rel5_use_block1", true));

        // the block's inputs: read and one set by SMS
        settings.findViewById(R.id.b_settings_block_in).performClick();
        in_settings_block inputs = open(screens, in_settings_block.class, shadowOf(settings).getNextStartedActivity());
        TableLayout rows = inputs.findViewById(R.id.tableLayout_in_set_block);
        inputs.findViewById(R.id.button_all_in_block).performClick();
        gsm.answer();
        // "Cina?" reads the configuration of all the block's inputs.
        assertEquals("Cina?", last());
        answered("the block's inputs");
        // Row 1 is input 2; its spinner position 1 and checked switch come from blockInputs[1] =
        // '1'.
        assertEquals(1, ((Spinner) rows.getChildAt(1).findViewById(R.id.spinner_in_status)).getSelectedItemPosition());
        assertTrue(((Switch) rows.getChildAt(1).findViewById(R.id.switch_in_status)).isChecked());

        ((Spinner) rows.getChildAt(0).findViewById(R.id.spinner_in_status)).setSelection(2);   // input 1: guard
        idle();
        rows.getChildAt(0).findViewById(R.id.but_in_set).performClick();
        gsm.answer();
        // The command joins the input number 1 and the spinner position 2 as "Cina1=2".
        assertEquals("Cina1=2", last());
        answered("the input's setting");
        assertEquals("Вход 1 сконфигурирован", text(inputs, R.id.text_in_save_block));
        // The controller stores the code at index 0, and the screen saves the same value 2 in
        // i_sp_in1_ohr_block1.
        assertEquals('2', gsm.blockInputs[0]);
        assertEquals(2, prefs.getInt("i_sp_in1_ohr_block1", 0));
    }

    @Test
    public void expansionBlockThermostatAndInputStates() {
        gsm = new GsmController(app, PHONE);
        gsm.block = true;
        // Index 2 is input 3; '-' reports an alarm and '+' reports normal.
        gsm.blockInputStates[2] = '-';                       // block input 3: alarm
        device_main dm = openDevice();
        TableLayout blocks = dm.findViewById(R.id.tableLayout_block);
        dm.findViewById(R.id.b_chek_main).performClick();
        gsm.answer();
        waitFor("the block's row", 15_000, () -> blocks.getChildCount() == 1);
        assertEquals("Авария", text(dm, R.id.in3_block));
        // The block input's state is also saved: false while it is in alarm, and true after the
        // second status reply.
        assertFalse(prefs.getBoolean("in3_b_block1", true));
        gsm.blockInputStates[2] = '+';
        dm.findViewById(R.id.b_chek_main).performClick();
        gsm.answer();
        waitFor("the block's input", 15_000, () -> prefs.getBoolean("in3_b_block1", false));
        assertEquals("Норма", text(dm, R.id.in3_block));

        dm.findViewById(R.id.tempr_block).performClick();
        AlertDialog thermostat = ShadowAlertDialog.getLatestAlertDialog();
        EditText day = thermostat.findViewById(R.id.edit_t_termostat), step = thermostat.findViewById(R.id.edit_t_gisterez);
        // A second pass with different values shows that both the writes and the read-backs
        // replace the earlier values.
        for (String[] values : new String[][]{{"21", "3"}, {"18", "12"}}) {
            day.setText(values[0]);
            thermostat.findViewById(R.id.button_zapr_tt).performClick();
            gsm.answer();
            assertEquals("Ttb=" + values[0], last());
            // The setpoint is saved in preferences only after the device confirms it.
            waitFor("the setpoint", 15_000, () -> values[0].equals(prefs.getString("T_termostat_block1", null)));
            step.setText(values[1]);
            thermostat.findViewById(R.id.button_zapr_tg).performClick();
            gsm.answer();
            assertEquals("Ttgb=" + values[1], last());
            answered("the hysteresis");

            // Both fields are cleared, so only the read-back replies can fill them again.
            day.setText("");
            step.setText("");
            thermostat.findViewById(R.id.button_chek_tt).performClick();
            gsm.answer();
            assertEquals("Ttb?", last());
            waitFor("the setpoint", 15_000, () -> day.getText().toString().equals(values[0]));
            thermostat.findViewById(R.id.button_chek_tg).performClick();
            gsm.answer();
            assertEquals("Ttgb?", last());
            waitFor("the hysteresis", 15_000, () -> step.getText().toString().equals(values[1]));
            assertEquals(values[1], prefs.getString("Termostat_gisterezis_block1", null));
        }
        ((EditText) thermostat.findViewById(R.id.edit_t_termostat_night)).setText("16");
        thermostat.findViewById(R.id.button_zapr_tt_night).performClick();
        gsm.answer();
        // The night setpoint goes in the same command with an "n" suffix: "Ttb=16n".
        assertEquals("Ttb=16n", last());
        waitFor("the night setpoint", 15_000, () -> "16".equals(prefs.getString("T_termostat_block1n", null)));
        thermostat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The block row shows the second pass's day setpoint 18 and the night setpoint 16 in
        // brackets.
        assertEquals("Термостат на: 18 (16) .. 30 \u00b0\u0421", text(dm, R.id.textTt_block));   // the block row shows them

        // settings of the older layout with block 1 and no block 2: block 2 is counted but absent, and back goes to the list
        prefs.edit().putBoolean("block_671_exists", true).putBoolean("block2_671_exists", false).commit();
        device_main again = openDevice();
        // Opening the device with these flags sets numberOfBlocks to 2.
        assertEquals(2, prefs.getInt("numberOfBlocks", 0));
        again.getOnBackPressedDispatcher().onBackPressed();
        // Back from device_main starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- events ----

    @Test
    public void scenariosOfOlderFirmwareAreReadSetAndClearedBySms() {
        // Firmware "K" makes the scenarios item open settings_scen.
        device_main dm = gsmDevice("K");
        // Index 1 is relay 2; the read must select position 5 on its spinner.
        gsm.scenarios[1] = 5;                                // relay 2: "5.Выключатель"
        settings_scen scen = open(screens, settings_scen.class, menu(dm, R.id.menu_settings_scen));
        Spinner relay1 = scen.findViewById(R.id.spinner1_scen), relay2 = scen.findViewById(R.id.spinner2_scen);

        scen.findViewById(R.id.button_zap_scen).performClick();
        assertEquals(1, gsm.answer());
        assertEquals("Crl?", last());
        answered("the scenarios");
        assertEquals(5, relay2.getSelectedItemPosition());
        assertEquals(0, relay1.getSelectedItemPosition());

        relay1.setSelection(3);                              // "3.Подогрев по T1"
        scen.findViewById(R.id.but_r1_scen).performClick();
        gsm.answer();
        // The command is the relay number and the spinner position: "Crl1=3".
        assertEquals("Crl1=3", last());
        answered("the scenario");
        assertEquals("Реле 1 сценарий задан", text(scen, R.id.text_scen_save));
        assertEquals(3, gsm.scenarios[0]);

        relay2.setSelection(0);                              // " 0.Не задан"
        scen.findViewById(R.id.but_r2_scen).performClick();
        gsm.answer();
        assertEquals("Crl2=0", last());
        answered("the scenario");
        assertEquals(0, gsm.scenarios[1]);
        // Each relay's chosen position is saved as i_sp_rele_scen_val plus the relay number; relay
        // 1 keeps its 3.
        assertEquals(0, prefs.getInt("i_sp_rele_scen_val2", -1));
        assertEquals(3, prefs.getInt("i_sp_rele_scen_val1", -1));
    }

    @Test
    public void eventsAreReadAddedAndDeletedOverHttp() throws Exception {
        // Ethernet firmware: settings_scen_new over HTTP; the device already has "input 3 normal" on relay 2
        device_main dm = ethernetDevice();
        eth.setEvent(5, 2, 0, 105);
        settings_scen_new events = open(screens, settings_scen_new.class, menu(dm, R.id.menu_settings_scen));
        // Before any read, the list shows only its placeholder row.
        assertEquals(asList("События отсутствуют"), rows(events, R.id.tableLayout_scen2));

        // Over HTTP no answer() is needed; the test only waits for the wait dialog to close.
        events.findViewById(R.id.b_chek_scen_new).performClick();
        answered("the events");
        assertEquals(asList("Вход 3 Норма\nВключить сразу\nВыключить через 5 минут"), rows(events, R.id.tableLayout_scen2));

        // relay 1 on "input 2 alarm": on at once, off after 10 seconds
        select(events, R.id.spinner1_scen_new, 3);
        select(events, R.id.spinner1_off_new, 2);
        // With the off time empty, the screen refuses and asks for it in a toast.
        events.findViewById(R.id.button_zadat1_new).performClick();          // no number yet: refused
        assertEquals("Задайте время выключения", ShadowToast.getTextOfLatestToast());
        ((EditText) events.findViewById(R.id.edit_off1_new)).setText("10");
        events.findViewById(R.id.button_zadat1_new).performClick();
        answered("the new event");
        // The new event shows in tableLayout_scen1, relay 1's list.
        assertEquals(asList("Вход 2 Авария\nВключить сразу\nВыключить через 10 секунд"), rows(events, R.id.tableLayout_scen1));

        // This deletes the first row of relay 2's list, which is the event preset on the
        // controller.
        deleteRow(events, R.id.tableLayout_scen2, 0);
        answered("the deletion");
        assertEquals(asList("События отсутствуют"), rows(events, R.id.tableLayout_scen2));

        // read again: the device has the new event and not the deleted one
        events.findViewById(R.id.b_chek_scen_new).performClick();
        answered("the events");
        assertEquals(asList("Вход 2 Авария\nВключить сразу\nВыключить через 10 секунд"), rows(events, R.id.tableLayout_scen1));
        assertEquals(asList("События отсутствуют"), rows(events, R.id.tableLayout_scen2));
    }

    // ---- schedules ----

    /** A schedule of settings_rasp_dw's list: a table of rows (label, field); the last row holds its two buttons. */
    private static View cell(TableLayout schedule, int row, int column) {
        // A negative row counts from the end: -1 is the last row, which holds the buttons.
        return ((TableRow) schedule.getChildAt(row < 0 ? schedule.getChildCount() + row : row)).getChildAt(column);
    }

    private static TableLayout schedule(TableLayout list, int i) {
        // Each row of the list wraps one schedule's table in its first cell.
        return (TableLayout) ((TableRow) list.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void schedulesOfDwFirmwareAreReadAddedAndDeletedBySms() {
        // Firmware "4.52dw" makes the schedule item open settings_rasp_dw.
        device_main dm = gsmDevice("4.52dw");
        gsm.rasp[0] = "on,07:30,1-0-";
        settings_rasp_dw rasp = open(screens, settings_rasp_dw.class, menu(dm, R.id.menu_settings_rasp));
        TableLayout list = rasp.findViewById(R.id.tableLayout_rasp);
        // The list stays empty until the first read.
        assertEquals(0, list.getChildCount());

        rasp.findViewById(R.id.but_check_rasp).performClick();
        gsm.answer();
        assertEquals("Rasp?", last());
        answered("the schedules");
        assertEquals(1, list.getChildCount());
        assertEquals("№ 1", ((TextView) cell(schedule(list, 0), 0, 1)).getText().toString());
        // The controller's "07:30" is shown in the time field as "7.3".
        assertEquals("7.3", ((EditText) cell(schedule(list, 0), 2, 1)).getText().toString());

        // a new one in the first free place: weekdays at 18:15, relay 3 on
        rasp.findViewById(R.id.fab1).performClick();
        TableLayout form = (TableLayout) ((TableLayout) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.table_alert_rasp)).getChildAt(0);
        ((Spinner) cell(form, 0, 1)).setSelection(2);
        ((EditText) cell(form, 1, 1)).setText("18.15");
        ((Spinner) cell(form, 4, 1)).setSelection(1);
        idle();
        cell(form, -1, 1).performClick();                    // "Добавить"
        gsm.answer();
        // Slot 1 is taken, so the new schedule goes into slot 2, and the time typed as "18.15" is
        // sent as "18:15".
        assertEquals("Rasp2 bu,18:15,--1-", last());
        answered("the new schedule");
        assertEquals(2, list.getChildCount());
        assertEquals("bu,18:15,--1-", gsm.rasp[1]);

        cell(schedule(list, 0), -1, 0).performClick();       // "Удалить" on schedule 1
        gsm.answer();
        // Deleting schedule 1 sends "Rasp1 of", and the controller clears slot 0.
        assertEquals("Rasp1 of", last());
        answered("the deletion");
        assertNull(gsm.rasp[0]);
        assertEquals(1, list.getChildCount());
        // The remaining schedule keeps its number 2.
        assertEquals("№ 2", ((TextView) cell(schedule(list, 0), 0, 1)).getText().toString());
    }

    @Test
    public void schedulesAreReadAddedAndDeletedOverHttp() throws Exception {
        // Ethernet firmware: settings_rasp over HTTP; the device already switches relay 2 at 07:00
        device_main dm = ethernetDevice();
        eth.setSchedule(7, 2, 0, 201);
        settings_rasp rasp = open(screens, settings_rasp.class, menu(dm, R.id.menu_settings_rasp));
        rasp.findViewById(R.id.b_chek_scen_new).performClick();
        answered("the schedules");
        // The controller's preset schedule is read into relay 2's list.
        assertEquals(asList("Расписание на 07:00\nВключить сразу\nВыключить через 1 час"), rows(rasp, R.id.tableLayout_scen2));

        // relay 1 at 22:00: on after 30 minutes, never off
        select(rasp, R.id.spinner1_scen_new, 23);
        select(rasp, R.id.spinner1_on_new, 3);
        rasp.findViewById(R.id.button_zadat1_new).performClick();            // no number yet: refused
        // With the on time empty, the screen refuses and gives the allowed range of 1 to 100 in
        // its toast.
        assertEquals("Задайте время включения в пределах от 1 до 100", ShadowToast.getTextOfLatestToast());
        ((EditText) rasp.findViewById(R.id.edit_on1_new)).setText("30");
        rasp.findViewById(R.id.button_zadat1_new).performClick();
        answered("the new schedule");
        assertEquals(asList("Расписание на 22:00\nВключить через 30 минут\nНе выключать"), rows(rasp, R.id.tableLayout_scen1));

        deleteRow(rasp, R.id.tableLayout_scen2, 0);
        answered("the deletion");
        // The schedule screen's placeholder text is "отсутствуют", unlike the events screen's.
        assertEquals(asList("отсутствуют"), rows(rasp, R.id.tableLayout_scen2));

        rasp.findViewById(R.id.b_chek_scen_new).performClick();
        answered("the schedules");
        assertEquals(asList("Расписание на 22:00\nВключить через 30 минут\nНе выключать"), rows(rasp, R.id.tableLayout_scen1));
        assertEquals(asList("отсутствуют"), rows(rasp, R.id.tableLayout_scen2));
    }

    // ---- extra settings ----

    @Test
    public void inputOptionsOfOlderFirmwareAreReadAndSetBySms() {
        device_main dm = gsmDevice("K");
        // Index 1 is input 2; the read must check both of its switches.
        gsm.inputConfig[1] = "00";                           // input 2: normally open, round the clock
        settings_dop dop = open(screens, settings_dop.class, menu(dm, R.id.menu_settings_dop));
        // Switch3 and Switch4 belong to input 2 and Switch5 to input 3, as the asserts below show.
        Switch roundTheClock2 = dop.findViewById(R.id.Switch3), open2 = dop.findViewById(R.id.Switch4);
        Switch roundTheClock3 = dop.findViewById(R.id.Switch5);

        dop.findViewById(R.id.button_all_in).performClick();
        gsm.answer();
        assertEquals("Cfg?", last());
        answered("the inputs");
        assertTrue(roundTheClock2.isChecked());
        assertTrue(open2.isChecked());
        assertFalse(roundTheClock3.isChecked());

        roundTheClock3.performClick();
        // Switching it on also changes the switch's label to "Круглосуточный".
        assertEquals("Круглосуточный", roundTheClock3.getText().toString());
        dop.findViewById(R.id.but_in3).performClick();
        gsm.answer();
        // The setting for input 3 is sent as "Cfg13=10", and the controller stores "10".
        assertEquals("Cfg13=10", last());
        answered("the setting");
        assertEquals("Вход 3 сконфигурирован", text(dop, R.id.text_in_save));
        assertEquals("10", gsm.inputConfig[2]);
        assertTrue(prefs.getBoolean("b_sw_in3_ohr", false));
    }

    @Test
    public void inputOptionsOfDemFirmwareAreReadAndSetBySms() {
        // Firmware "dem Z" makes the settings item open in_settings_new.
        device_main dm = gsmDevice("dem Z");
        in_settings_new inputs = open(screens, in_settings_new.class, menu(dm, R.id.menu_settings_dop));
        Spinner mode2 = inputs.findViewById(R.id.spinner2_in_new), mode3 = inputs.findViewById(R.id.spinner3_in_new);
        // The code is set after the screen opens, so only the read can bring it in.
        gsm.inputCodes[2] = '3';                             // input 3 set on the device: guard, normally open

        inputs.findViewById(R.id.button_all_in_new).performClick();
        gsm.answer();
        assertEquals("Cin?", last());
        answered("the inputs");
        // Code '3' shows as spinner position 2 with the switch checked.
        assertEquals(2, mode3.getSelectedItemPosition());
        assertTrue(((Switch) inputs.findViewById(R.id.switch3_in_new)).isChecked());

        select(inputs, R.id.spinner2_in_new, 2);             // input 2: guard, normally closed
        inputs.findViewById(R.id.but_in2_new).performClick();
        gsm.answer();
        assertEquals("Cin2=2", last());
        answered("the setting");
        assertEquals("Вход 2 сконфигурирован", text(inputs, R.id.text_in_save_new));
        // The controller stores the sent position as the character '2' for input 2.
        assertEquals('2', gsm.inputCodes[1]);

        select(inputs, R.id.spinner2_in_new, 0);             // not sent: the next read shows the device's
        inputs.findViewById(R.id.button_all_in_new).performClick();
        gsm.answer();
        answered("the inputs");
        assertEquals(2, mode2.getSelectedItemPosition());
        // The preference keeps the confirmed value 2, because position 0 was never sent.
        assertEquals(2, prefs.getInt("i_sp_in2_ohr", 0));
    }

    @Test
    public void inputOptionsAreReadAndSetOverHttp() throws Exception {
        // "dem" firmware: in_settings_new; its Ethernet form reads /d01 and posts to /p01
        device_main dm = ethernetDevice();
        // The same in_settings_new screen is used here, this time talking HTTP to the Ethernet
        // controller.
        in_settings_new inputs = open(screens, in_settings_new.class, menu(dm, R.id.menu_settings_dop));
        Spinner mode2 = inputs.findViewById(R.id.spinner2_in_new), mode3 = inputs.findViewById(R.id.spinner3_in_new);
        eth.setInputType(3, 3);                              // input 3 set on the device: guard, normally open

        inputs.findViewById(R.id.button_all_in_new).performClick();
        // Over HTTP no answer() call is needed; the test only waits for the wait dialog to close.
        answered("the inputs");
        assertEquals(2, mode3.getSelectedItemPosition());
        assertTrue(((Switch) inputs.findViewById(R.id.switch3_in_new)).isChecked());

        select(inputs, R.id.spinner2_in_new, 2);             // input 2: guard, normally closed
        inputs.findViewById(R.id.but_in2_new).performClick();
        answered("the setting");
        assertEquals("Вход 2 сконфигурирован", text(inputs, R.id.text_in_save_new));

        select(inputs, R.id.spinner2_in_new, 0);             // not sent: the next read shows the device's
        inputs.findViewById(R.id.button_all_in_new).performClick();
        answered("the inputs");
        // As in the SMS test, the unsent position 0 is replaced by the device's stored value on
        // the next read.
        assertEquals(2, mode2.getSelectedItemPosition());
        assertEquals(2, prefs.getInt("i_sp_in2_ohr", 0));
    }
}
