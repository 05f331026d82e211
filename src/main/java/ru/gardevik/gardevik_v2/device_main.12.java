package ru.gardevik.gardevik_v2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

/**
 * Screen for one device, selected by the "id" extra. It shows relays, inputs, temperature sensors
 * and security state from that device's settings file and sends commands through sms_send.
 */
public class device_main extends AppCompatActivityWithBack {

    Button synh;
    Switch[] rele;
    Button[] button_r_on, button_r_of;
    Boolean[] b_sost_rele;
    String V_rele, B_rele, T_gsm, Ubat, s_id, s_name, phone, name, st_deistv, date_time;
    private View.OnClickListener clickRele_sw, clickRele_buttons;
    View.OnLongClickListener rele_long_listener;
    int i_rel, i_tempr, i_in, i_s_m, i_time_wait;
    TextView text_v_b_c, text_timer, text_synh, tv_Tt_on, tv_Tt2_on, tv_Tt3_on, tv_Tt4_on, tv_Tt_znach, tv_Tt2_znach, tv_Tt3_znach, tv_Tt4_znach, tv_Tt_C, tv_Tt2_C, tv_Tt3_C, tv_Tt4_C, text_C_t[], text_privet, text_time_warn, Timer_text_test;
    TextView[] text, text_zn, text_tempr_lim;
    ConstraintLayout[] cont;
    FrameLayout term1_frame, term2_frame, term3_frame, term4_frame;
    Button[] all;
    ToggleButton t_b_ohr;
    Boolean b_ohr_sost, b_ohr_en, need_see_sms_status;
    Boolean[] b_in;
    Boolean b_buttons_or_switches;
    int light_blue = Color.parseColor("#769cfe");
    TextView text_temp, timer_text_test;

    final Context context;
    String[] text_values, in_values, rele_values, values_t_lim;
    String[] sms_send, text_values_wo_tempr, in_values_bool;
    String s_t1, s_t2;
    String[] s_t_names, s_in_names, st_lim;
    int theme;

    Boolean[] first_in_t, first_in_a, in_is_t, in_is_a;
    String[] first_in_t_values_bool, first_in_a_values_bool, in_is_t_values_bool, in_is_a_values_bool;
    String[] a_types;
    private SharedPreferences mSettings, mIdtheme;
    Boolean b_s_m;

    DBHelper dbHelper;
    Block[] block;
    TableLayout tableLayout_block;
    int numberOfBlocks, numberOfBlocks_old;
    Boolean[] block_exists, block_online, view_all_block;
    int prosh_version;
    Boolean deviceIsEth, b_only_one_device, device_wo_tempr;
    private View.OnClickListener ClickTempr;
    private View.OnLongClickListener onLongClickListener;
    MyReceiverData needRenew;
    MySmsStatus smsStat;
    My_SMS_Receiver my_SMS;
    Boolean permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is read and applied before super.onCreate and setContentView so that the
        // inflated views pick it up. DarkTheme is the default.
        RoboErrorReporter.bindReporter(this);
        mIdtheme = getSharedPreferences("my_theme", MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        setContentView(R.layout.activity_device_main);

        b_only_one_device = mIdtheme.getBoolean("only_one_device", false);
        b_buttons_or_switches = mIdtheme.getBoolean("buttons_or_switches", false); // Переключаем кнопки/свитчи
        timer_text_test = findViewById(R.id.Timer_text_test);
        checkUpdate();
        if (b_only_one_device) {
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
        } else {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an "id" extra, and the id must match a row in devices.
        // The name and phone are read from that first row.
        s_id = extras.get("id").toString();

        dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT name, phone from devices WHERE _id = ?", new String[]{s_id});
        c.moveToFirst();
        s_name = c.getString(c.getColumnIndex("name"));
        // This local shadows the phone field. The field is filled later from the settings just
        // written.
        String phone = c.getString(c.getColumnIndex("phone"));
        c.close();
        dbHelper.close();
        // Settings and broadcast actions are suffixed with the device id, so each device keeps its
        // own settings file and its own update channels.
        String mysettings = "mysettings" + s_id;
        String myNewSms = "newSMS" + s_id;
        String mySmsStat = "smsStat" + s_id;
        // Not exported: only broadcasts from this app reach these receivers.
        ContextCompat.registerReceiver(context, needRenew, new IntentFilter(myNewSms), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(context, smsStat, new IntentFilter(mySmsStat), ContextCompat.RECEIVER_NOT_EXPORTED);

        mSettings = getSharedPreferences(mysettings, Context.MODE_PRIVATE);
        Boolean first_start = mSettings.getBoolean("first_start", true);
        deviceIsEth = mSettings.getBoolean("enable_monitoring_eth", false);
        Boolean auto_serv = mSettings.getBoolean("enable_auto_monitoring_eth", false);
        if (auto_serv && !isMyServiceRunning(Service_monitoring.class)) {
            SharedPreferences.Editor editor2 = mIdtheme.edit();
            Intent intent = new Intent(this, Service_monitoring.class);
            // From Android O the service is started as a foreground service. The flag is written
            // the same way on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
                editor2.putBoolean("serv_start_manualy", true).apply();
            } else {
                startService(intent);
                editor2.putBoolean("serv_start_manualy", true).apply();
            }
        }
        // A gray action bar marks an Ethernet-monitored device whose monitoring service is not
        // running.
        if (deviceIsEth && !isMyServiceRunning(Service_monitoring.class)) {
            bar.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        }

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString("id", s_id);
        editor.putString("phone_rele", phone);
        editor.putString("name", s_name);
        editor.putLong("syst_time_device_visit", System.currentTimeMillis());
        // New installs are marked as already migrated before the check below reads the flag.
        // apply() updates the in-memory values at once, so the migration is skipped for them.
        if (first_start) {
            editor.putBoolean("oldSharedCheked", true);
        }
        editor.putString("test_serv", "200");
        editor.putString("test_serv1", "---");
        editor.apply();
        if (mSettings.getBoolean("time_error_after_restart", false))
            time_error_when_restart();


        permissions();

        // Перенос старых настроек
        Boolean block_671_exists = mSettings.getBoolean("block_671_exists", false);
        Boolean oldSharedCheked = mSettings.getBoolean("oldSharedCheked", false);
        // The export runs first so a copy of the old settings exists before replaceOldShared
        // rewrites them.
        if (block_671_exists && !oldSharedCheked) { //Если это старая версия, то делаем копию настроек, и переводим в новый формат таблицы
            exportFiles();
            replaceOldShared();
        }

        tableLayout_block = findViewById(R.id.tableLayout_block);
        // Blocks are capped at 10 slots. numberOfBlocks above 10 would overrun these arrays.
        block_exists = new Boolean[10];
        block_online = new Boolean[10];
        view_all_block = new Boolean[10];

        numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
        // Keeps the count as loaded, before anything on this screen changes numberOfBlocks.
        numberOfBlocks_old = numberOfBlocks;
        block = new Block[10];
        if (numberOfBlocks > 0) {
            for (int i = 0; i < numberOfBlocks; i++) {
                block[i] = new Block(i);
                tableLayout_block.addView(block[i].row_tempr());
            }
        }

        // Stored step to wait time: 0-2 becomes 1-3, 3 becomes 5, and anything else gets +6. For
        // example, 4 becomes 10 and -1 becomes 5.
        i_time_wait = mSettings.getInt("i_time_wait", 0);
        if (i_time_wait >= 0 && i_time_wait < 3) {
            i_time_wait = i_time_wait + 1;
        } else if (i_time_wait == 3) {
            i_time_wait = i_time_wait + 2;
        } else {
            i_time_wait = i_time_wait + 6;
        }
        device_wo_tempr = mSettings.getBoolean("device_wo_tempr", false);
        if (device_wo_tempr) i_tempr = 0;
        else {
            i_tempr = mSettings.getInt("sp_tempr", 0);
        }
        i_rel = mSettings.getInt("sp_rel", 0);
        i_in = mSettings.getInt("sp_in", 0);
        text_v_b_c = findViewById(R.id.text_v_b_c);
        text_synh = findViewById(R.id.text_sinhr);

        text_timer = findViewById(R.id.TimerText);

        text_time_warn = findViewById(R.id.text_correct_time);

        tv_Tt_on = findViewById(R.id.textTt);
        tv_Tt_znach = findViewById(R.id.t_Tt);
        tv_Tt_C = findViewById(R.id.text_C_Tt);
        term1_frame = findViewById(R.id.term1_frame);
        tv_Tt2_on = findViewById(R.id.textTt2);
        tv_Tt2_znach = findViewById(R.id.t_Tt2);
        tv_Tt2_C = findViewById(R.id.text_C_Tt2);
        term2_frame = findViewById(R.id.term2_frame);
        tv_Tt3_on = findViewById(R.id.textTt3);
        tv_Tt3_znach = findViewById(R.id.t_Tt3);
        tv_Tt3_C = findViewById(R.id.text_C_Tt3);
        term3_frame = findViewById(R.id.term3_frame);
        tv_Tt4_on = findViewById(R.id.textTt4);
        tv_Tt4_znach = findViewById(R.id.t_Tt4);
        tv_Tt4_C = findViewById(R.id.text_C_Tt4);
        term4_frame = findViewById(R.id.term4_frame);
        // Two layouts share these slots. With temperature sensors, 0-1 are sensors and 2-6 are
        // inputs; without them, 0-6 are inputs. Relays always occupy 7-12, which is why the relay
        // loops below use text[i + 7].
        text = new TextView[13];
        if (i_in <= 5 && !device_wo_tempr) { // есть датчики температуры и не больше 5 входов
            text[0] = findViewById(R.id.texttempr1);
            text[1] = findViewById(R.id.texttempr2);
            text[2] = findViewById(R.id.text_in1);
            text[3] = findViewById(R.id.text_in2);
            text[4] = findViewById(R.id.text_in3);
            text[5] = findViewById(R.id.text_in4);
            text[6] = findViewById(R.id.text_in5);
            text[7] = findViewById(R.id.textrele1);
            text[8] = findViewById(R.id.textrele2);
            text[9] = findViewById(R.id.textrele3);
            text[10] = findViewById(R.id.textrele4);
            text[11] = findViewById(R.id.textrele5);
            text[12] = findViewById(R.id.textrele6);
        } else { // только входы, без датчиков температуры
            text[0] = findViewById(R.id.text_in1);
            text[1] = findViewById(R.id.text_in2);
            text[2] = findViewById(R.id.text_in3);
            text[3] = findViewById(R.id.text_in4);
            text[4] = findViewById(R.id.text_in5);
            text[5] = findViewById(R.id.text_in6);
            text[6] = findViewById(R.id.text_in7);
            text[7] = findViewById(R.id.textrele1);
            text[8] = findViewById(R.id.textrele2);
            text[9] = findViewById(R.id.textrele3);
            text[10] = findViewById(R.id.textrele4);
            text[11] = findViewById(R.id.textrele5);
            text[12] = findViewById(R.id.textrele6);
            // Forcing zero here means i_tempr > 0 later implies the temperature layout, even when
            // sp_tempr is set but more than 5 inputs are configured.
            i_tempr = 0;
            // The temperature rows are not used in this layout, so the first input is re-anchored
            // under the sync text, 16 px down and 160 dp wide (density * 160 converts dp to
            // pixels).
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToBottom = R.id.text_sinhr;
            params.leftToLeft = R.id.text_sinhr;
            params.setMargins(0, 16, 0, 0);
            params.width = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 160.0F);
            text[0].setLayoutParams(params);
        }
        need_see_sms_status = mSettings.getBoolean("need_sms_status", false);
        // Transient command flags are cleared every time the screen opens, so a flag left from an
        // earlier visit is not carried over.
        SharedPreferences.Editor editor1 = mSettings.edit();
        editor1.putBoolean("t_b_ohr_pressed", false);
        editor1.putBoolean("night_time_command", false);
        editor1.putBoolean("its_s_m_command", false);
        editor1.apply();

        first_in_t = new Boolean[5];
        first_in_a = new Boolean[5];
        // The key arrays used here need at least 5 entries each.
        for (int i = 0; i < 5; i++) {
            first_in_t[i] = mSettings.getBoolean(first_in_t_values_bool[i], false);
            first_in_a[i] = mSettings.getBoolean(first_in_a_values_bool[i], false);
        }

        in_is_t = new Boolean[5];
        in_is_a = new Boolean[5];
        a_types = new String[5];
        for (int i = 0; i < 5; i++) {
            in_is_t[i] = mSettings.getBoolean(in_is_t_values_bool[i], false);
            in_is_a[i] = mSettings.getBoolean(in_is_a_values_bool[i], false);
        }

        text_zn = new TextView[7];
        if (i_in <= 5 && !device_wo_tempr) { // есть датчики температуры и не больше 5 входов
            text_zn[0] = findViewById(R.id.tempr1);
            text_zn[1] = findViewById(R.id.tempr2);
            text_zn[2] = findViewById(R.id.in1);
            text_zn[3] = findViewById(R.id.in2);
            text_zn[4] = findViewById(R.id.in3);
            text_zn[5] = findViewById(R.id.in4);
            text_zn[6] = findViewById(R.id.in5);
        } else {
            text_zn[0] = findViewById(R.id.in1);
            text_zn[1] = findViewById(R.id.in2);
            text_zn[2] = findViewById(R.id.in3);
            text_zn[3] = findViewById(R.id.in4);
            text_zn[4] = findViewById(R.id.in5);
            text_zn[5] = findViewById(R.id.in6);
            text_zn[6] = findViewById(R.id.in7);
        }

        rele = new Switch[6];
        rele[0] = findViewById(R.id.switch1);
        rele[1] = findViewById(R.id.switch2);
        rele[2] = findViewById(R.id.switch3);
        rele[3] = findViewById(R.id.switch4);
        rele[4] = findViewById(R.id.switch5);
        rele[5] = findViewById(R.id.switch6);
        // The button arrays exist only in button mode and stay null with switches, so every use of
        // button_r_on or button_r_of must sit behind this same flag.
        if (b_buttons_or_switches) {
            button_r_on = new Button[6];
            button_r_of = new Button[6];
            button_r_on[0] = findViewById(R.id.button_r1_on);
            button_r_on[1] = findViewById(R.id.button_r2_on);
            button_r_on[2] = findViewById(R.id.button_r3_on);
            button_r_on[3] = findViewById(R.id.button_r4_on);
            button_r_on[4] = findViewById(R.id.button_r5_on);
            button_r_on[5] = findViewById(R.id.button_r6_on);
            button_r_of[0] = findViewById(R.id.button_r1_of);
            button_r_of[1] = findViewById(R.id.button_r2_of);
            button_r_of[2] = findViewById(R.id.button_r3_of);
            button_r_of[3] = findViewById(R.id.button_r4_of);
            button_r_of[4] = findViewById(R.id.button_r5_of);
            button_r_of[5] = findViewById(R.id.button_r6_of);
        }

        text_tempr_lim = new TextView[14];
        text_tempr_lim[0] = findViewById(R.id.text_lim_t1);
        text_tempr_lim[1] = findViewById(R.id.text_lim_t1_hi);
        text_tempr_lim[2] = findViewById(R.id.text_lim_t2);
        text_tempr_lim[3] = findViewById(R.id.text_lim_t2_hi);
        text_tempr_lim[4] = findViewById(R.id.text_lim_in1);
        text_tempr_lim[5] = findViewById(R.id.text_lim_in1_hi);
        text_tempr_lim[6] = findViewById(R.id.text_lim_in2);
        text_tempr_lim[7] = findViewById(R.id.text_lim_in2_hi);
        text_tempr_lim[8] = findViewById(R.id.text_lim_in3);
        text_tempr_lim[9] = findViewById(R.id.text_lim_in3_hi);
        text_tempr_lim[10] = findViewById(R.id.text_lim_in4);
        text_tempr_lim[11] = findViewById(R.id.text_lim_in4_hi);
        text_tempr_lim[12] = findViewById(R.id.text_lim_in5);
        text_tempr_lim[13] = findViewById(R.id.text_lim_in5_hi);
        // All 14 limit labels get the handler, whether or not they are shown.
        for (int i = 0; i < 14; i++) text_tempr_lim[i].setOnClickListener(ClickTempr);

        text_C_t = new TextView[2];
        text_C_t[0] = findViewById(R.id.text_C_t1);
        text_C_t[1] = findViewById(R.id.text_C_t2);
        text_temp = findViewById(R.id.text_temp);

        Timer_text_test = findViewById(R.id.Timer_text_test);
        all = new Button[2];
        all[0] = findViewById(R.id.b_all_on);
        all[1] = findViewById(R.id.b_all_off);
        synh = findViewById(R.id.b_chek_main);

        t_b_ohr = findViewById(R.id.t_b_ohr);
        text_privet = findViewById(R.id.text_privet);


        b_ohr_en = mSettings.getBoolean("sw_ohr_en", false);
        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);

        i_s_m = mSettings.getInt("sp_s_m", 0);
        // This reads back the phone written just above. apply() makes it visible immediately, so
        // the field matches the database row.
        this.phone = mSettings.getString("phone_rele", "+7");
        b_sost_rele = new Boolean[6];
        st_lim = new String[14];
        b_s_m = mSettings.getBoolean("has_siren_mk", false);
        // The siren module is ignored when security is enabled or sp_s_m is 3.
        if (b_ohr_en || i_s_m == 3) {
            b_s_m = false;
        }


        if (b_buttons_or_switches) {
            for (int i = 0; i < 6; i++) {
                b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                // setPressed only changes how the pair looks. The pressed button shows the stored
                // relay state.
                if (mSettings.getBoolean(rele_values[i], false)) { //включено
                    button_r_on[i].setPressed(true);
                    button_r_on[i].setText("Включено");
                    button_r_of[i].setPressed(false);
                    button_r_of[i].setText("Выключить");
                } else {
                    button_r_on[i].setPressed(false);
                    button_r_on[i].setText("Включить");
                    button_r_of[i].setPressed(true);
                    button_r_of[i].setText("Выключено");
                }
                button_r_on[i].setOnClickListener(clickRele_buttons);
                button_r_on[i].setOnLongClickListener(rele_long_listener);
                button_r_of[i].setOnClickListener(clickRele_buttons);
                button_r_of[i].setOnLongClickListener(rele_long_listener);
            }
        } else {
            for (int i = 0; i < 6; i++) {
                b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                rele[i].setChecked(b_sost_rele[i]);
                rele[i].setOnClickListener(clickRele_sw);
                rele[i].setOnLongClickListener(rele_long_listener);
            }
        }
        // Only limits 0-3 (low and high for two sensors) are loaded, and text_C_t holds two views.
        // The limit loop below therefore needs i_tempr at or below 2.
        for (int i = 0; i < 4; i++) st_lim[i] = mSettings.getString(values_t_lim[i], "");
        date_time = mSettings.getString("date_time", "");
        text_timer.setText(date_time);
        if (i_tempr > 0) {
            s_t1 = mSettings.getString("s_t1", "--");
            s_t2 = mSettings.getString("s_t2", "--");
            text_zn[0].setText(s_t1);
            text_zn[1].setText(s_t2);
            text_zn[0].setOnClickListener(ClickTempr);
            text[0].setOnClickListener(ClickTempr);
            text_zn[1].setOnClickListener(ClickTempr);
            text[1].setOnClickListener(ClickTempr);
            // Inputs start at text_zn[2] in the temperature layout, the only one reachable when
            // i_tempr > 0. Only inputs flagged as t or a open the limit dialog.
            for (int i = 0; i < 5; i++) {
                if (in_is_t[i] || in_is_a[i])
                    text_zn[i + 2].setOnClickListener(ClickTempr);
            }
            term1_frame.setOnClickListener(ClickTempr);
            term2_frame.setOnClickListener(ClickTempr);
            term3_frame.setOnClickListener(ClickTempr);
            term4_frame.setOnClickListener(ClickTempr);
            text_zn[0].setOnLongClickListener(onLongClickListener);
            text_zn[1].setOnLongClickListener(onLongClickListener);

        }

        // These layout params are for the "all off" button, placed below the last used input row.
        // With temperature, input n is text[n + 1]; for example, i_in = 3 anchors to text[4].
        // Without temperature it is text[n - 1], so that layout needs i_in from 1 to 7.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        if (i_in <= 5 && !device_wo_tempr) {
            params.topToBottom = text[i_in + 1].getId();
        } else {
            params.topToBottom = text[i_in - 1].getId();
        }
        params.leftToRight = R.id.textrele1;
        int H = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 10.0F);
        int W = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 2.0F);
        params.setMargins(W, H, 0, 0);
        W = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 70.0F);
        H = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 35.0F);
        params.width = W;
        params.height = H;

        // On first start the main panel stays hidden, and tapping the greeting reloads the screen.
        if (first_start) {
            findViewById(R.id.main_scroll).setVisibility(View.GONE);
            text_privet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload_when_new();
                }
            });
        } else { // Скрываем первые всяческие надписи и включаем всё вспомогательное
            name = mSettings.getString("name", "");
            T_gsm = mSettings.getString("T_gsm", "--");
            V_rele = mSettings.getString("V_rele", "--");
            B_rele = mSettings.getString("B_rele", "--");
            Ubat = mSettings.getString("Ubat", "--");
            prosh_version = mSettings.getInt("prosh_version", 2);
            if (!name.equals("") && name != null) setTitle(name);
            else name = "Визгард";
            // The firmware version selects the status line format. The default of 2 falls through
            // to the last branch, which shows supply, battery and temperature.
            if (prosh_version == 1 || prosh_version == 0) {
                text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
            } else if (prosh_version == 11) {
                text_v_b_c.setText("Темп.модуля " + T_gsm + "°С  Батарея " + Ubat + " В");
            } else if (prosh_version == 110) {
                text_v_b_c.setText("Уровень сигнала GSM " + T_gsm + " %");
            } else if (prosh_version == 3 || prosh_version == 4) {
                text_v_b_c.setText("Питание: " + V_rele + " B;   Батарея: " + B_rele + " B");
            } else {
                text_v_b_c.setText("Питание: " + V_rele + " B;   Батарея: " + B_rele + " B;  " + T_gsm + " °С");
            }

            text_time_warn.setVisibility(View.INVISIBLE);
            text_privet.setVisibility(View.INVISIBLE);
            text_synh.setVisibility(View.VISIBLE);
            text_v_b_c.setVisibility(View.VISIBLE);
            text_v_b_c.setTextColor(Color.WHITE);
            if (theme == R.style.DarkTheme) {
                text_v_b_c.setBackgroundColor(getResources().getColor(R.color.dark_blue));
            } else {
                text_v_b_c.setBackgroundColor(getResources().getColor(R.color.primary_light_new));
            }
            text_timer.setVisibility(View.VISIBLE);
            text_temp.setVisibility(View.VISIBLE);
            synh.setVisibility(View.VISIBLE);
            // Only rel1_use to rel4_use are counted. With one relay, or one marked as used, the
            // group buttons are hidden but keep their space (INVISIBLE, not GONE).
            if (i_rel != 0) {
                int k = 0;
                for (int i = 0; i < 4; i++) {
                    if (mSettings.getBoolean("rel" + String.valueOf(i + 1) + "_use", false)) k++;
                }
                if (i_rel == 1 || k == 1) {
                    all[0].setVisibility(View.INVISIBLE);
                    all[1].setVisibility(View.INVISIBLE);
                    all[1].setLayoutParams(params);
                } else {
                    all[0].setVisibility(View.VISIBLE);
                    all[1].setVisibility(View.VISIBLE);
                    all[1].setLayoutParams(params);
                }
                for (int i = 0; i < i_rel; i++) {
                    text[i + 7].setVisibility(View.VISIBLE);
                    if (b_buttons_or_switches) {
                        button_r_on[i].setVisibility(View.VISIBLE);
                        button_r_of[i].setVisibility(View.VISIBLE);
                    } else
                        rele[i].setVisibility(View.VISIBLE);
                }
            } else {
                all[0].setVisibility(View.GONE);
                all[1].setVisibility(View.GONE);
                all[1].setLayoutParams(params);
            }
            if (b_s_m) {
                int start_for = 0, end_for = 0;
                // The siren relays are slots 4-5 (relays 5 and 6). A value of 1 shows only relay 5
                // and 2 shows only relay 6; any other value shows both.
                switch (i_s_m) {
                    case 0:
                        start_for = 4;
                        end_for = 6;
                        break;
                    case 1:
                        start_for = 4;
                        end_for = 5;
                        break;
                    case 2:
                        start_for = 5;
                        end_for = 6;
                        break;
                    default:
                        start_for = 4;
                        end_for = 6;
                        break;
                }
                for (int i = start_for; i < end_for; i++) {
                    text[i + 7].setVisibility(View.VISIBLE);
                    if (b_buttons_or_switches) {
                        button_r_on[i].setVisibility(View.VISIBLE);
                        button_r_of[i].setVisibility(View.VISIBLE);
                    } else
                        rele[i].setVisibility(View.VISIBLE);
                }
            }
            if (i_tempr != 0) {
                for (int i = 0; i < i_tempr; i++) {
                    text[i].setVisibility(View.VISIBLE);
                    text_zn[i].setVisibility(View.VISIBLE);
                    text_C_t[i].setVisibility(View.VISIBLE);
                    // Sensor i uses slots 2i (low, blue, "Н") and 2i + 1 (high, red, "В"). For
                    // example, sensor 1 uses slots 2 and 3.
                    text_tempr_lim[i * 2].setVisibility(View.VISIBLE);
                    text_tempr_lim[i * 2].setTextColor(light_blue);
                    text_tempr_lim[i * 2].setText("Н " + st_lim[i * 2]);
                    text_tempr_lim[i * 2 + 1].setVisibility(View.VISIBLE);
                    text_tempr_lim[i * 2 + 1].setTextColor(Color.RED);
                    text_tempr_lim[i * 2 + 1].setText("В " + st_lim[i * 2 + 1]);
                }
            }
            if (b_ohr_en) t_b_ohr.setVisibility(View.VISIBLE);
            else t_b_ohr.setVisibility(View.INVISIBLE);
            if (b_ohr_sost) t_b_ohr.setChecked(true);
            else t_b_ohr.setChecked(false);
            // The SMS receiver is registered only after the first start.
            registerReceiver(my_SMS, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
        t_b_ohr.setOnLongClickListener(onLongClickListener);
        s_t_names = new String[13];
        s_in_names = new String[14];
        b_in = new Boolean[7];

        if (i_in <= 5 && !device_wo_tempr) {
            if (i_in != 0) {
                for (int i = 0; i < i_in; i++) {
                    text[i + 2].setVisibility(View.VISIBLE);
                    text_zn[i + 2].setVisibility(View.VISIBLE);
                }
            }
            // The layout's own label is kept as the fallback when no custom name has been saved.
            for (int i = 0; i < 13; i++) {
                s_t_names[i] = text[i].getText().toString();
                text[i].setText(mSettings.getString(text_values[i], s_t_names[i]));
                text[i].setOnLongClickListener(onLongClickListener);
            }
            for (int i = 0; i < 5; i++) {
                text_zn[i + 2].setOnLongClickListener(onLongClickListener);
            }
        } else {
            if (i_in != 0) {
                for (int i = 0; i < i_in; i++) {
                    text[i].setVisibility(View.VISIBLE);
                    text_zn[i].setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < 13; i++) {
                s_t_names[i] = text[i].getText().toString();
                text[i].setText(mSettings.getString(text_values_wo_tempr[i], s_t_names[i]));
                text[i].setOnLongClickListener(onLongClickListener);
            }
            // Always 7 inputs, so in_values needs 14 keys: even for the normal text, odd for the
            // alarm text. For example, input 3 uses keys 6 and 7. true shows the green normal text
            // and false the red alarm text.
            for (int i = 0; i < 7; i++) {
                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                if (b_in[i]) {
                    text_zn[i].setTextColor(Color.GREEN);
                    text_zn[i].setText(s_in_names[i * 2]);
                } else {
                    text_zn[i].setTextColor(Color.RED);
                    text_zn[i].setText(s_in_names[i * 2 + 1]);
                }
                text_zn[i].setOnLongClickListener(onLongClickListener);
            }
        }

        t_b_ohr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The press is recorded before the command is sent. The flag is cleared again at
                // every screen open.
                final SharedPreferences.Editor editor = mSettings.edit();
                editor.putBoolean("t_b_ohr_pressed", true);
                editor.apply();
                if (t_b_ohr.isChecked()) {
                    b_ohr_sost = true;
                    sms_send(11, 0);
                    timer_start_ohr("Включение охраны...");
                } else {
                    b_ohr_sost = false;
                    sms_send(12, 0);
                    timer_start_ohr("Выключение охраны...");
                }
            }
        });
        View.OnClickListener allOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sms_send(9, 0);
                // Only the first i_rel relays are marked; the siren relays keep their stored
                // state.
                for (int i = 0; i < i_rel; i++)
                    b_sost_rele[i] = true;
                st_deistv = "Выполняется включение всех реле...";
                timer_start(st_deistv, 1);
            }
        };
        all[0].setOnClickListener(allOnListener);
        View.OnClickListener allOffListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sms_send(10, 0);
                for (int i = 0; i < i_rel; i++)
                    b_sost_rele[i] = false;
                st_deistv = "Выполняется выключение всех реле...";
                timer_start(st_deistv, 1);
            }
        };
        all[1].setOnClickListener(allOffListener);
        View.OnClickListener SynhOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sms_send(0, 0);
                // Disabled after sending, so further taps send no new sync request while the
                // button stays disabled.
                synh.setClickable(false);
                synh.setPressed(true);
            }
        };
        synh.setOnClickListener(SynhOnClickListener);
        cont();
        used_containers();
        SMS_handler();
    }

}
