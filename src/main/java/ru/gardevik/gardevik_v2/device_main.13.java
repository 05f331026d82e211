package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Arrays;
import java.util.Locale;

public class device_main extends AppCompatActivityWithBack {
    private SharedPreferences mSettings;
    private SharedPreferences mIdtheme;
    Menu my_menu;

    String[] firmware_old;
    String[] firmware_new;
    String[] sms_send;
    int i_in;
    int i_rel;
    String st_deistv;
    String s_Ttg;
    Boolean b_only_one_device;
    Block[] block;
    int numberOfBlocks;
    int prosh_version;

    String s_id;
    String phone;
    String s_n_b, s_n_e;
    EditText ed_night_begin, ed_night_end;
    TextView tw_device_time;
    /**
     * Returns true for an optional leading minus followed by at least one ASCII digit. An empty
     * string, null, or a lone "-" gives false. The magnitude is not checked.
     */
    public boolean checkString(String str) {
        if (str == null || str.length() == 0)
            return false;
        int i = 0;

        if (str.charAt(0) == '-') {
            if (str.length() == 1)
                return false;
            i = 1;
        }
        for (; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9')
                return false;
        }
        return true;
    }

    final Context context;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        my_menu = menu;
        getMenuInflater().inflate(R.menu.my_menu, menu);
        menu.setGroupVisible(R.id.group1, false);
        // With i_in at 0, the extra-settings item is hidden.
        if (i_in == 0)
            menu.findItem(R.id.menu_settings_dop).setVisible(false);
        MenuItem menu_scen = menu.findItem(R.id.menu_settings_scen);
        MenuItem menu_rasp = menu.findItem(R.id.menu_settings_rasp);
        // The default "A" is in neither firmware list and falls below both letter thresholds.
        // Without a stored version, the new-firmware title and the schedule item are therefore not
        // applied.
        String f = mSettings.getString("firmware_version", "A");
        Boolean b_T = false;
        if (prosh_version == 110) b_T = true;

        // With i_rel at 0, neither the scenario title nor the schedule item is touched.
        if (i_rel == 0)
            menu_scen.setVisible(false);
        else {
            // для новых прошивок пункт сценариев называется "Настройка событий"
            if (Arrays.asList(firmware_new).contains(f) || f.contains("dem") || f.contains("dw"))
                menu_scen.setTitle("\u041D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0430 \u0441\u043E\u0431\u044B\u0442\u0438\u0439");

            // расписание доступно, начиная с определённой буквы в версии прошивки
            int m = (b_T && !f.contains("dw")) ? (String.valueOf(f.charAt(0)).toLowerCase(Locale.ENGLISH).compareTo("n")) :
                    (f.contains("dem") ? (String.valueOf(f.charAt(4)).toLowerCase(Locale.ENGLISH).compareTo("s")) :
                            (f.contains("dw")) ? 1 : (String.valueOf(f.charAt(0)).toLowerCase(Locale.ENGLISH).compareTo("t")));
            // m says whether the letter in the firmware version is at or after a threshold letter,
            // compared case-insensitively. With prosh_version 110 and no "dw", the first letter is
            // compared with "n". For "dem" versions the fifth letter is compared with "s". "dw"
            // versions always get 1. All others compare the first letter with "t". For example,
            // "u…" gives 'u' - 't' = 1, so the schedule item is shown, while the default "A" gives
            // a negative value, so it stays as inflated. This method only ever makes the item
            // visible.
            if (m >= 0)
                menu_rasp.setVisible(true);
        }

        MenuItem menu_call = menu.findItem(R.id.item_call);
        MenuItem menu_call_set = menu.findItem(R.id.menu_settings_call);
        // "+7" with nothing after it counts as no phone number, so both call items are hidden.
        // phone must be non-null here.
        if (phone.equals("+7")) {
            menu_call_set.setVisible(false);
            menu_call.setVisible(false);
        } else {
            menu_call.setVisible(true);
            // New, "dem" and "dw" firmware hide the call settings item but keep the call button.
            if (Arrays.asList(firmware_new).contains(f) || f.contains("dem") || f.contains("dw"))
                menu_call_set.setVisible(false);
            else
                menu_call_set.setVisible(true);
        }

        menu.findItem(R.id.menu_instr).setVisible(true);

        MenuItem menu_eth = menu.findItem(R.id.menu_settings_eth);
        if (f.contains("eth"))
            menu_eth.setVisible(true);
        else
            menu_eth.setVisible(false);

        // Blocks are given the menu after this method sets its own visibility, so a block can
        // override those settings.
        for (int b = 0; b < numberOfBlocks; b++) block[b].onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // "--" marks a version that has not been requested yet. The version-dependent items then
        // show the request dialog instead of opening a screen.
        String f = mSettings.getString("firmware_version", "--");

        switch (item.getItemId()) {
            case R.id.item_call:
                phone_call();
                break;
            case R.id.menu_settings:
                intent = new Intent(this, new_device.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                // The settings screens finish this activity, so going back does not return here.
                // The instruction screen is the one exception.
                finish();
                break;

            case R.id.menu_settings_call:
                if (f.equals("--")) get_firmware_version();
                else {
                    intent = new Intent(this, activity_phone_call.class);
                    intent.putExtra("id", s_id);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.menu_settings_scen:
                if (f.equals("--")) get_firmware_version();
                else {
                    // Only versions listed in firmware_old open the old scenario screen. Any other
                    // known version opens the new one.
                    if (Arrays.asList(firmware_old).contains(f)) {
                        intent = new Intent(this, settings_scen.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(this, settings_scen_new.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    }
                }
                break;

            case R.id.menu_settings_rasp:
                if (f.equals("--")) get_firmware_version();
                else {
                    if (f.contains("dw")) {
                        intent = new Intent(this, settings_rasp_dw.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(this, settings_rasp.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.menu_settings_dop:
                if (f.equals("--")) get_firmware_version();
                else {
                    // Only versions starting with "dem" or containing "dw" open in_settings_new.
                    // All others open settings_dop.
                    if (f.startsWith("dem") || f.contains("dw")) {
                        intent = new Intent(this, in_settings_new.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(this, settings_dop.class);
                        intent.putExtra("id", s_id);
                        startActivity(intent);
                        finish();
                    }
                }
                break;

            case R.id.menu_settings_eth:
                intent = new Intent(this, device_settings_eth.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                finish();
                break;

            case R.id.menu_instr:
                intent = new Intent(this, instr_tp.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                break;

            // The norma flags are reset and every block gets exit_block() before the activity
            // leaves.
            case android.R.id.home:
                SharedPreferences.Editor ed1 = mSettings.edit();
                ed1.putBoolean("norma_t1", true);
                ed1.putBoolean("norma_t2", true);
                ed1.apply();
                if (numberOfBlocks > 0)
                    for (int b = 0; b < numberOfBlocks; b++) block[b].exit_block();

                b_only_one_device = mIdtheme.getBoolean("only_one_device", false);
                if (b_only_one_device) {
                    finish();
                } else {
                    SharedPreferences.Editor editor3 = mSettings.edit();
                    // The visit time is stored only on the path that returns to MainActivity.
                    editor3.putLong("syst_time_device_visit", System.currentTimeMillis());
                    editor3.apply();
                    Intent intent4 = new Intent(this, MainActivity.class);
                    startActivity(intent4);
                    finish();
                }
                break;

            default:
                break;
        }
        // Every item is passed on to the blocks after the activity's own handling, even when
        // finish() was already called. The result is always true.
        for (int b = 0; b < numberOfBlocks; b++) block[b].onOptionsItemSelected(item);

        return true;
    }

    /**
     * The time-error dialog can only be closed by its buttons. OK clears time_error_after_restart.
     * Cancel leaves the flag set.
     */
    protected void time_error_when_restart() {
        LayoutInflater LayoutInflater4 = LayoutInflater.from(context);
        View stateDialogView = LayoutInflater4.inflate(R.layout.really_delete_or_clean, null);
        TextView tw = (TextView) stateDialogView.findViewById(R.id.tv_really);
        tw.setText("В приборе сбилось время после перезагрузки. \n" +
                "Если используется календарь или ночное время, \n" +
                "запросите состояние с номера администратора");
        AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
        alert1.setView(stateDialogView);
        alert1.setCancelable(false)
                .setPositiveButton("\u041e\u041a",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor edt = mSettings.edit();
                                edt.putBoolean("time_error_after_restart", false);
                                edt.apply();
                            }
                        })
                .setNegativeButton("\u041e\u0422\u041c\u0415\u041d\u0410",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alert1.create();
        alert.show();
    }

    // диалоговое окно Еще не запросили версию прошивки
    protected void get_firmware_version() {
        LayoutInflater LayoutInflater4 = LayoutInflater.from(context);
        View stateDialogView = LayoutInflater4.inflate(R.layout.really_delete_or_clean, null);
        TextView tw = (TextView) stateDialogView.findViewById(R.id.tv_really);
        tw.setText("Для корректного отображения настройки, необходимо запросить версию прошивки устройства");
        AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
        alert1.setView(stateDialogView);
        alert1.setCancelable(false)
                .setPositiveButton("ЗАПРОСИТЬ",
                        new DialogInterface.OnClickListener() {
                            // The command is sent before the status text is passed to the timer.
                            public void onClick(DialogInterface dialog, int id) {
                                sms_send(54, 0);
                                st_deistv = "Выполняется запрос версии прошивки...";
                                timer_start(st_deistv, 0);
                            }
                        })
                .setNegativeButton("\u041e\u0422\u041c\u0415\u041d\u0410",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alert1.create();
        alert.show();

    }

    protected void night_time() {
        LayoutInflater LayoutInflater4 = LayoutInflater.from(context);
        View stateDialogView = LayoutInflater4.inflate(R.layout.night_time, null);
        Button button_cheсk_device_time = (Button) stateDialogView.findViewById(R.id.button_cheсk_device_time);
        Button button_chek_night = (Button) stateDialogView.findViewById(R.id.button_chek_night);
        Button button_zadat_night = (Button) stateDialogView.findViewById(R.id.button_zadat_night);
        ed_night_begin = (EditText) stateDialogView.findViewById(R.id.night_begin_znach);
        ed_night_end = (EditText) stateDialogView.findViewById(R.id.night_end_znach);
        tw_device_time = (TextView) stateDialogView.findViewById(R.id.time_device_current);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(stateDialogView);

        // With nothing stored, the fields start at 23 and 07.
        ed_night_begin.setText(mSettings.getString("night_begin", "23"));
        ed_night_end.setText(mSettings.getString("night_end", "07"));

        View.OnClickListener oclickListener = new View.OnClickListener() {
            // A single editor is created per dialog and reused by every button press.
            public SharedPreferences.Editor ed = mSettings.edit();

            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_cheсk_device_time:
                        // Each of the three buttons sets night_time_command before its command
                        // goes out, even when the input later turns out to be invalid.
                        ed.putBoolean("night_time_command", true);
                        ed.apply();
                        sms_send(51, 0);
                        st_deistv = "Выполняется запрос времени прибора...";
                        timer_start(st_deistv, 0);
                        break;

                    case R.id.button_chek_night:
                        ed.putBoolean("night_time_command", true);
                        ed.apply();
                        sms_send(52, 0);
                        st_deistv = "Выполняется запрос ночного времени...";
                        timer_start(st_deistv, 0);
                        break;

                    case R.id.button_zadat_night: {
                        ed.putBoolean("night_time_command", true);
                        ed.apply();
                        s_n_b = ed_night_begin.getText().toString();
                        s_n_e = ed_night_end.getText().toString();

                        // The pattern accepts only digits, so no sign and no empty value can reach
                        // the hour check. The accepted range is 0 to 23.
                        if (s_n_b.matches("[0-9]+") && s_n_e.matches("[0-9]+")) {
                            int ii1 = Integer.valueOf(s_n_b);
                            int ii2 = Integer.valueOf(s_n_e);
                            if (ii1 < 0 || ii1 > 23) {
                                Toast.makeText(getApplicationContext(), "Укажите начало ночи от 00 до 23", Toast.LENGTH_LONG).show();
                            } else if (ii2 < 0 || ii2 > 23) {
                                Toast.makeText(getApplicationContext(), "Укажите конец ночи от 00 до 23", Toast.LENGTH_LONG).show();
                            } else {
                                // Single digits get a zero in front. For example, "7" and "23"
                                // give s_Ttg = "23,07".
                                if (s_n_b.length() < 2) s_n_b = "0" + s_n_b;
                                if (s_n_e.length() < 2) s_n_e = "0" + s_n_e;
                                // s_Ttg is assigned before sms_send(53, 0) is called.
                                s_Ttg = s_n_b + "," + s_n_e;
                                sms_send(53, 0);
                                st_deistv = "Выполняется задание ночного времени...";
                                timer_start(st_deistv, 0);
                            }
                        } else {
                            // On a non-numeric value only the toast is shown, and nothing is sent.
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
            }
        };
        button_cheсk_device_time.setOnClickListener(oclickListener);
        button_chek_night.setOnClickListener(oclickListener);
        button_zadat_night.setOnClickListener(oclickListener);

        // The dialog can only be left through ВЫХОД. Back or an outside tap does not close it.
        alert.setCancelable(false)
                .setPositiveButton("ВЫХОД", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert_dialog = alert.create();
        alert_dialog.show();
    }


}
