/*
 * Edits the settings of one device, chosen by the "id" extra: its name and phone, which relays,
 * inputs and temperature sensors are used, the siren-and-beacon mode, the alarm sound and wait
 * time, plus the app-wide single-device and theme options. onCreate applies the stored theme and
 * opens the per-device preferences, then settings_processing loads them into the views and
 * attaches the listeners. The save button checks the phone format and looks in the devices table
 * for another row with that number before save_all writes the preferences and the row. The choice
 * dialog from select_items and the theme switch write preferences and call reload, so the activity
 * is rebuilt and reads everything again.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

/**
 * Keeps the chosen values in fields between reading them in settings_processing and writing them
 * in save_all or the dialog handler; the device id in s_id is passed on to every activity it
 * starts.
 */
public class new_device extends AppCompatActivityWithBack {

    DBHelper dbHelper;
    /**
     * Per-device store named "mysettings" plus the id, so each device keeps its own keys; it is
     * opened in onCreate before settings_processing reads it.
     */
    private SharedPreferences mSettings;
    final Context context = this;
    EditText edittextlim[],edit_name,edit_phone, input_text;
    String s_id,s_time_sinhr,name,phone,s_phone_number[],st_lim[];
    TextView Text_settings_saved,text_chastota_zap,textViewlim1,textViewlim2,
            tv_rel_num,tv_in_num,text_num_save, text_tempr, text_tempr_lim2, tv_s_m;
    TextView textview_lim[];
    Button b_save_phone[], b_del_phone[],b_chek_phone[]
            ,b_t_lim,b_phones_numbers, b_save_settings, b_t_lim_ok;
    Boolean b_chek[],b_agres_notif,b_avto_zap, b_ohr_en, b_s_m, b_theme;
    Boolean b_only_one_device, device_wo_tempr;
    CheckBox  checkBox_lim[],ch_only_one_device;

    String [] text_num;
    TextView text_phone_numbers[];
    EditText zapros_timer;
    Spinner sp_in,sp_rel, sp_tempr, sp_s_m, sp_time_wait, sp_type_notif;
    Switch sw_avto_zapr, sw_security, sw_theme;
    int i;
    /**
     * i_rel, i_in and i_tempr start from the stored sp_rel, sp_in and sp_tempr, and are written
     * back by save_all or by the choice dialog's OK handler.
     */
    int i_rel, i_in, i_tempr, t_avto, i_s_m, i_type_notif, i_time_wait;
    int theme;
    /**
     * App-wide store shared by all devices, holding the theme resource id under "THEME", the
     * light-theme flag and the single-device flag.
     */
    private SharedPreferences mIdtheme;
    public static final String MY_THEME = "my_theme";
    /**
     * recreate runs onCreate again, so the theme and every preference are read anew; callers apply
     * their edits first, and apply updates the in-memory values at once, so the new activity
     * already sees them.
     */
    public void reload() {
        recreate ();
    }

    int not_click = Color.parseColor("#f5f5f5");
    int click = Color.parseColor("#a9a9a9");
    /**
     * Labels in spinner order; the selected position, not the text, is stored as i_type_notif.
     */
    String st_type_notif [] = {"Звук стандартного уведомления", "Звук будильника",
            "Звонок - настойчивый режим", "Без звука"};
    // массив названий параметров
    String values[] = { "name", "phone_rele", "phone_1", "phone_2", "phone_3", "phone_4", "phone_5",
            "t1_text_lim", "t2_Text_lim","num_t", "num_in", "num_rele", "sw_avto_zap", "sw_ohr_en",
            "sw_ohr", "time_sinhr","ch_t1", "ch_t2", "t1_lim_low", "t1_lim_hi", "t2_lim_low", "t3_lim_hi",
            "sp_rel", "sp_in", "sp_tempr"};
    String values_t_lim [] = {"tlim1low", "tlim1hi","tlim2low", "tlim2hi"};
    String values_chek [] = {"t1chek", "t2chek"};
    String st_sp_rele [] = {"Не используется", "1 реле", "2 реле", "3 реле", "4 реле"};
    String st_sp_in [] = {"Не используется", "1 вход", "2 входа", "3 входа",
            "4 входа", "5 входов", "6 входов", "7 входов"};
    String st_sp_s_m[] = {"Сирена+Маяк", "Сирена", "Маяк", "Не использовать"};
    /**
     * The selected position is stored as i_time_wait; the last entry waits only for delivery
     * instead of a fixed time.
     */
    String st_sp_time_wait[] = {"1 минута", "2 минуты", "3 минуты", "5 минут",
            "10 минут", "Ожидать только доставки"};
    String st_sp_tempr [] = {"Не используется", "1 температура", "2 температуры"};
    String phone_values[] = {"adminphone","phone2" ,"phone3" ,"phone4" ,"phone5"};
    String sms_tlim = "";

//--------------------------------------------------------
    // обработчик нажатия на кнопки
    public View.OnClickListener clickBut = new View.OnClickListener() {
        // Both targets get the current device id, so the phone list and temperature limit screens
        // work on this device's data.
        public void onClick(View v) {
            Intent CIntent1;
            Intent CIntent2;
            CIntent1 = new Intent(new_device.this, phone_numbers.class);
            CIntent2 = new Intent(new_device.this, tempr_lim.class);
            // Определяем нажатую кнопку
            switch (v.getId()) {
                case R.id.b_phones_numbers:
                    CIntent1.putExtra("id", s_id);
                    startActivity(CIntent1);
                    break;
                case R.id.b_t_lim:
                    CIntent2.putExtra("id", s_id);
                    startActivity(CIntent2);
                    break;
            }
        }
    };

    /**
     * Builds a dialog of check boxes for relays (click_pos 0, four boxes), inputs (1, seven boxes)
     * or temperatures (any other value, two boxes). Each box is ticked from shown_as_used and
     * titled by a stored name such as "t_rel2", falling back to the label and number, e.g. "Реле
     * 2".
     */
    protected void select_items (int click_pos) {
        // диалоговое окно выбора используемых элементов
        LayoutInflater li = LayoutInflater.from(context);
        View difialog_save_view =  li.inflate(R.layout.selected_items, null);
        AlertDialog.Builder save_device = new AlertDialog.Builder(context);
        save_device.setView(difialog_save_view);
        final TextView tv_head = (TextView) difialog_save_view.findViewById(R.id.tv_head_chekboxes);
        final TableLayout linear_general = (TableLayout)difialog_save_view.findViewById(R.id.tl_chekboxes);
        int number = 7;
        String num_prefix = "p";
        String in_t_t_r = "";
        String label;
        //определяем есть ли 4 реле
        Boolean rel4 =  mSettings.getBoolean("rel4_exists", true);
        // The count is rebuilt from the ticked boxes on OK; "Отмена" leaves it as it was.
        if (click_pos == 0) {
            in_t_t_r = "rel";
            tv_head.setText("Выберите используемые реле");
            number = 4;
            num_prefix = "t_rel";
            label = "Реле ";
        }
        else if (click_pos == 1 ){
            in_t_t_r = "in";
            number = 7;
            tv_head.setText("Выберите используемые входы");
            num_prefix = "t_in";
            label = "Вход ";
        }
        else {
            in_t_t_r = "t";
            number = 2;
            tv_head.setText("Выберите используемые темпертауры");
            num_prefix = "t_t";
            label = "Температура ";
        }
        // The array is final so the OK handler can read the boxes' states after the user has
        // changed them.
        final CheckBox[] ch_t = new CheckBox[number];
        for(int i=0; i<number; i++ ) {
            ch_t[i] =  new CheckBox(context);
            int n = i + 1;
            Boolean b_ch_t = shown_as_used(in_t_t_r, n);
            String tx_ch_t = mSettings.getString(num_prefix + String.valueOf(n), label + String.valueOf(n) );
            ch_t[i].setChecked(b_ch_t);
            ch_t[i].setText(tx_ch_t );
            linear_general.addView(ch_t[i]);
        }
        final int count = number;
        final String use_prefix = in_t_t_r;

        // Not cancelable, so the dialog closes only through OK or Отмена.
        save_device.setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = mSettings.edit();
                        int num = count;
                        // Only the value for this dialog's kind is reset, then the loop sets it to
                        // the number of the last ticked box: with inputs 1 and 3 ticked, i_in ends
                        // as 3; with none ticked it stays 0.
                        if (click_pos == 0) i_rel = 0;
                        else if (click_pos == 1) i_in = 0;
                        else i_tempr = 0;
                        for (int i = 0; i < num; i++) {
                            if (ch_t[i].isChecked()) {
                                if (click_pos == 0) {
                                    i_rel = i + 1;
                                }
                                else if (click_pos == 1 ) {
                                    i_in = i + 1;
                                }
                                else {
                                    i_tempr = i + 1;
                                }
                            }
                            int n = i + 1;
                            editor.putBoolean(use_prefix + String.valueOf(n) + "_use", ch_t[i].isChecked());
                            // Only the inputs dialog has more than five boxes, so this block runs
                            // just for its boxes 6 and 7. Ticking either makes the device one
                            // without temperature: i_in ends as 7 whichever of the two is ticked,
                            // both sensors are stored as unused and sp_tempr is stored as 0.
                            if (i > 4) {
                                if (ch_t[5].isChecked() || ch_t[6].isChecked()) {
                                    editor.putBoolean("device_wo_tempr", true);// температуры не будет
                                    i_tempr = 0;// сбрасываем позицию спинера температуры на 0

                                    i_in = 7; // устанавливаем спинер на параметр макс. кол-во входов
                                    editor.putBoolean("t1_use", false);
                                    editor.putBoolean("t2_use", false);
                                    editor.putInt("sp_tempr", i_tempr);
                                }
                                else {
                                    editor.putBoolean("device_wo_tempr", false);// забираем параметр, устанавливающий нет температуры
                                }
                            }
                            // In the temperature dialog, a ticked sensor lowers i_in to at most 5
                            // in memory, stores inputs 6 and 7 as unused and clears the
                            // no-temperature flag, because more than five inputs and temperature
                            // sensors exclude each other in this code.
                            if (click_pos > 1) {
                                if (ch_t[i].isChecked()) {
                                    if (i_in > 5) {
                                        i_in = 5;// устанавливаем максимальное кол-во задействованных входов
                                    }

                                    editor.putBoolean("in6_use", false);
                                    editor.putBoolean("in7_use", false);
                                    editor.putBoolean("device_wo_tempr", false);// забираем параметр, устанавливающий нет температуры
                                }
                            }
                        }

                        if (click_pos == 0) {
                            editor.putInt("sp_rel", i_rel);
                        }
                        else if (click_pos == 1 ) {
                            editor.putInt("sp_in", i_in);
                        }
                        else {// если температуры
                            editor.putInt("sp_tempr", i_tempr);
                        }
                        // Applied before reload so the recreated activity reads the new counts and
                        // flags.
                        editor.apply();
                        new_device.this.reload();
                    }
                })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        // create alert dialog
        AlertDialog alertDialog = save_device.create();
        // show it
        alertDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; DarkTheme is used when no theme has been stored.
        mIdtheme = getSharedPreferences(MY_THEME, MODE_PRIVATE );
        theme = mIdtheme.getInt("THEME",R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device);
        ActionBar dpar = getSupportActionBar();
        dpar.setHomeButtonEnabled(true);
        dpar.setDisplayHomeAsUpEnabled(true);
        setTitle("Настройки");
        Bundle extras = getIntent().getExtras();
        // Without an "id" extra this line throws, because either the bundle or the value is null.
        s_id = extras.get("id").toString();
        // Every later read and write of device settings goes to this device's own preferences
        // file.
        mSettings = getSharedPreferences("mysettings"+ s_id, Context.MODE_PRIVATE);
        name = mSettings.getString("name", "");
        phone = mSettings.getString("phone_rele", "+7");
        dbHelper = new DBHelper(getApplicationContext());
        settings_processing();
    }

    /**
     * Writes the in-memory settings to the device preferences, then updates the device row. It is
     * reached only from the save button, after the phone format check and the duplicate-number
     * check have passed.
     */
    private void save_all () {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString("name",name);
        editor.putString("phone_rele",phone);
        editor.putInt("sp_rel", i_rel);
        editor.putInt("sp_in", i_in);
        // sp_s_m is stored only for a device with a siren and beacon; otherwise the stored
        // position is left untouched.
        if (b_s_m) {
            editor.putInt("sp_s_m",i_s_m);

        }
        // More than five inputs rules out temperature sensors: with i_in 6 and i_tempr 2, sp_tempr
        // is stored as 0 and the user is warned.
        if (i_in > 5 ) {// если выбраны 6 или 7 входы
            if (i_tempr != 0) { // и при этом температура используется
                i_tempr = 0;
                Toast.makeText(getApplicationContext(), "При количестве входов больше 5, датчики тем" +
                                "ператуы не используются",
                        Toast.LENGTH_LONG).show();
            }
        }
        editor.putInt("sp_tempr", i_tempr);
        // The relays, inputs and sensors are stored as chosen as the choice dialogs show them
        for (int n = 1; n <= 7; n++) {
            // Reading each flag through shown_as_used and writing it back stores the defaults
            // explicitly, so unset relays, inputs 1 to 5 and sensors become true and unset inputs
            // 6 and 7 become false.
            if (n <= 4) editor.putBoolean("rel" + n + "_use", shown_as_used("rel", n));
            editor.putBoolean("in" + n + "_use", shown_as_used("in", n));
            if (n <= 2) editor.putBoolean("t" + n + "_use", shown_as_used("t", n));
        }
        editor.putInt("i_type_notif", i_type_notif);
        editor.putInt("i_time_wait", i_time_wait);
        editor.putBoolean("sw_ohr_en", b_ohr_en);
        editor.putBoolean("first_start", false);
        editor.apply();
        // проверяем наличие записей
        Cursor cursor = db.query("devices", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            // определяем параметры в таблице
            cv.put(values[0], name);
            cv.put("phone", phone);
            // сохраняем значения в таблице
            db.update("devices", cv, "_id=?", new String[]{s_id});
            // закрываем БД
            dbHelper.close();
        }
        else {
            Toast.makeText(getApplicationContext(), "Базы данных не существует", Toast.LENGTH_LONG).show();
            }
        // These run whatever the database branch did, so the phone list and limit buttons become
        // usable after any save.
        b_phones_numbers.setEnabled(true);
        b_t_lim.setEnabled(true);
        Text_settings_saved.setText("Настройки сохранены");
        Toast.makeText(getApplicationContext(), "Настройки сохранены", Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether the choice dialog shows box n ticked. Keys look like "rel2_use", "in6_use" or
     * "t1_use". A box with no stored flag starts ticked, except inputs 6 and 7, which start
     * unticked.
     */
    private boolean shown_as_used(String prefix, int n) {
        return mSettings.getBoolean(prefix + n + "_use", !(prefix.equals("in") && n > 5));
    }

    /**
     * Binds the views, loads this device's stored values into them and into the fields, and
     * attaches every listener. It relies on mSettings, mIdtheme and dbHelper having been set up in
     * onCreate.
     */
    protected void settings_processing() {
        ch_only_one_device = (CheckBox)  findViewById(R.id.checkBox_onlyone2);
        b_only_one_device = mIdtheme.getBoolean("only_one_device",false);
        Text_settings_saved = (TextView)  findViewById(R.id.Text_settings_saved);
        text_tempr = (TextView)  findViewById(R.id.textView_tempr_num);
        tv_in_num = (TextView)  findViewById(R.id.textView_in_num);
        tv_rel_num = (TextView)  findViewById(R.id.textView_rele_num);
        tv_s_m = (TextView)  findViewById(R.id.textView_s_m);
        edit_name=(EditText) findViewById(R.id.edit_device_name);
        edit_phone=(EditText) findViewById(R.id.edit_device_phone);
        sp_rel = (Spinner) findViewById(R.id.rele_number);
        sp_s_m = (Spinner) findViewById(R.id.s_m_number);
        sp_in = (Spinner) findViewById(R.id.sp_in_number);
        sp_tempr = (Spinner) findViewById(R.id.tempr_number);
        sp_type_notif = (Spinner) findViewById(R.id.sp_type_notif);
        sp_time_wait = (Spinner) findViewById(R.id.sp_time_wait);
        sw_security = (Switch) findViewById(R.id.sw_security);
        sw_theme = (Switch) findViewById(R.id.switch_tema2);
        b_phones_numbers = (Button)  findViewById(R.id.b_phones_numbers);
        b_t_lim = (Button)  findViewById(R.id.b_t_lim);
        b_save_settings = (Button)  findViewById(R.id.b_save_settings);
        edit_name.setText(mSettings.getString("name", ""));
        edit_phone.setText(mSettings.getString("phone_rele", "+7"));
        device_wo_tempr = mSettings.getBoolean("device_wo_tempr", false);
        b_s_m = mSettings.getBoolean("has_siren_mk", false);
        b_ohr_en = mSettings.getBoolean("sw_ohr_en", false);
        sw_security.setChecked(b_ohr_en);
        // The siren-and-beacon spinner appears only for a device that has one, and only while
        // security is off; the listener that toggles it is attached only in that case too.
        if (b_s_m) {
            if (!b_ohr_en) {
                sp_s_m.setVisibility(View.VISIBLE);
                tv_s_m.setVisibility(View.VISIBLE);
            }
            sw_security.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tv_s_m.setVisibility(View.GONE);
                        sp_s_m.setVisibility(View.GONE);
                    }
                    else {
                        tv_s_m.setVisibility(View.VISIBLE);
                        sp_s_m.setVisibility(View.VISIBLE);

                    }
                }
            });
        }
        // A device marked as without temperature hides the temperature count and forces i_tempr to
        // 0; otherwise the stored count is used, two when none is stored.
        if (device_wo_tempr) {
            i_tempr = 0;
            sp_tempr.setVisibility(View.GONE);
            text_tempr.setVisibility(View.GONE);
        }
        else {
            i_tempr = mSettings.getInt("sp_tempr", 2);
        }
        // The single-device checkbox and the theme switch appear only when single-device mode is
        // already on; turning the mode on elsewhere shows them the next time this screen is built.
        if (b_only_one_device) {
            sw_theme.setVisibility(View.VISIBLE);
            ch_only_one_device.setVisibility(View.VISIBLE);
            ch_only_one_device.setChecked(true);
            Boolean light_theme = mIdtheme.getBoolean("b_theme", false);// если 1 - значит вкл. светлая
            sw_theme.setChecked(light_theme);
            if (light_theme) sw_theme.setText("Светлая тема");
            // Each change stores the theme resource id that onCreate reads and recreates the
            // activity so it takes effect at once; AppTheme goes with the light flag, DarkTheme
            // with the dark one.
            sw_theme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SharedPreferences.Editor editor = mIdtheme.edit();
                        editor.putBoolean("b_theme", true);
                        editor.putInt("THEME",R.style.AppTheme);
                        editor.apply();
                        new_device.this.reload();
                    }
                    else {
                        SharedPreferences.Editor editor = mIdtheme.edit();
                        editor.putBoolean("b_theme", false);
                        editor.putInt("THEME",R.style.DarkTheme);
                        editor.apply();
                        new_device.this.reload();

                    }
                }
            });
        }
        else {
            sw_theme.setVisibility(View.GONE);
            ch_only_one_device.setVisibility(View.GONE);
            ch_only_one_device.setChecked(false);
        }
        // обработка нажатия на чекбоксы
        View.OnClickListener ch_click = new  View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();

                switch (id) {

                    // The single-device flag lives in the app-wide theme store, not in this
                    // device's preferences, so it applies to all devices.
                    case R.id.checkBox_onlyone2:// если выбран чекбокс, работа с одним устройством
                        SharedPreferences.Editor editor = mIdtheme.edit();
                        if (ch_only_one_device.isChecked()){
                            editor.putBoolean("only_one_device", true);
                            editor.apply();
                            Toast.makeText(context, "Установлена работа с одним устройством", Toast.LENGTH_LONG).show();
                        }
                        else {
                            editor.putBoolean("only_one_device", false);
                            editor.apply();
                            Toast.makeText(context, "Установлена работа с несколькими устройствами", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // The count labels open the choice dialog with the kind number select_items
                    // expects: 2 for temperatures, 0 for relays, 1 for inputs.
                    case R.id.textView_tempr_num:// обработка нажатия на температуру
                        select_items (2);
                        break;
                    case R.id.textView_rele_num:// обработка нажатия на реле
                        select_items (0);
                        break;
                    case R.id.textView_in_num:// обработка нажатия на входы
                        select_items (1);
                        break;
                }}};

        // вешаем обработчики
        ch_only_one_device.setOnClickListener(ch_click);
        text_tempr.setOnClickListener(ch_click);
        tv_in_num.setOnClickListener(ch_click);
        tv_rel_num.setOnClickListener(ch_click);

        // Defaults when nothing is stored: siren-and-beacon position 0, four relays and five
        // inputs.
        i_s_m = mSettings.getInt("sp_s_m", 0);
        i_rel = mSettings.getInt("sp_rel", 4);
        i_in = mSettings.getInt("sp_in", 5);
        i_type_notif = mSettings.getInt("i_type_notif", 0);
        i_time_wait = mSettings.getInt("i_time_wait", 0);
        // The temperature limit button is shown only when at least one sensor is in use.
        if (i_tempr != 0) {
            b_t_lim.setVisibility(View.VISIBLE);
        }
        phone = mSettings.getString("phone_rele","+7");
        // адаптер спинера сирена+маяк
        ArrayAdapter<String> adapterS_M = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, st_sp_s_m);
        adapterS_M.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_s_m.setAdapter(adapterS_M);
        sp_s_m.setSelection(i_s_m);

        // адаптер спинера, как будет уведомлять о тревоге
        ArrayAdapter<String> adapterTypeNotif = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, st_type_notif);
        adapterTypeNotif.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_type_notif.setAdapter(adapterTypeNotif);
        sp_type_notif.setSelection(i_type_notif);

        // адаптер спинера time wait
        ArrayAdapter<String> adapterTimeWait = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, st_sp_time_wait);
        adapterTimeWait.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_time_wait.setAdapter(adapterTimeWait);
        sp_time_wait.setSelection(i_time_wait);

        // вешаем обработчик кнопкам
        b_save_settings.setOnClickListener(new View.OnClickListener() {
            // Copies every edited value into the fields first, so save_all stores what is on
            // screen.
            public void onClick(View v) {
                // имя
                name=edit_name.getText().toString();
                phone=edit_phone.getText().toString();
                i_type_notif = sp_type_notif.getSelectedItemPosition();
                i_time_wait = sp_time_wait.getSelectedItemPosition();
                if (b_s_m) { // если сирена маяк есть
                    i_s_m = sp_s_m.getSelectedItemPosition();
                }
                b_ohr_en = sw_security.isChecked();
                // проверка формата телефона
                if (phone.length()==12 && phone.startsWith("+")) {
                    // проверяем наличие записи с таким телефонным номером
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    // Runs only for a phone of 12 characters starting with "+", e.g.
                    // "+71234567891". The count of rows with this phone decides: none means the
                    // number is free.
                    String selection = "SELECT * from devices WHERE phone = ?";
                    Cursor cursor = db.rawQuery(selection, new String[]{phone});
                    int id_save_dev = cursor.getCount();
                    if (id_save_dev == 0) {// никого нет - сохраняем


                        cursor.close();

                        save_all();

                    }
                    else {
                        // With exactly one matching row, saving goes ahead only if that row is
                        // this device, compared by _id, so saving again with an unchanged phone
                        // still works.
                        if (id_save_dev == 1) {
                            cursor.moveToFirst();
                            DBHelper dbHelper2 = dbHelper;
                            String current_id = cursor.getString(cursor.getColumnIndex("_id"));
                            cursor.close();
                            if (current_id.equals(s_id)) {
                                save_all();
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "Прибор с таким номером уже существует",
                                        Toast.LENGTH_LONG).show();
                                cursor.close();
                                dbHelper.close();
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Прибор с таким номером уже существует",
                                    Toast.LENGTH_LONG).show();
                            cursor.close();
                            dbHelper.close();
                        }
                    }
                }
                else {
                    // A badly formatted phone disables the phone list and limit screens until a
                    // later valid save enables them again in save_all.
                    b_phones_numbers.setEnabled(false);
                    b_t_lim.setEnabled(false);
                    Text_settings_saved.setTextColor(Color.RED);
                    Text_settings_saved.setText("Не правильно указан телефон, укажите в формате +71234567891");
                    Toast.makeText(getApplicationContext(), "Не правильно указан телефон, укажите в формате +71234567891",
                            Toast.LENGTH_LONG).show();
                        }
            }
        });
        // настраиваем обработчики для кнопок
        b_phones_numbers.setOnClickListener(clickBut);
        b_t_lim.setOnClickListener(clickBut);

        // While the phone is still the "+7" default, the screens that need a device phone stay
        // disabled.
        if (phone.equals("+7")) {
            b_phones_numbers.setEnabled(false);
            b_t_lim.setEnabled(false);
        }
        else {
            b_phones_numbers.setEnabled(true);
            b_t_lim.setEnabled(true);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_menu, menu);
        // Hides the four settings entries and the whole group1 of the shared my_menu layout on
        // this screen.
        int idSettings = R.id.menu_settings;
        MenuItem settingsItem = menu.findItem(idSettings);
        settingsItem.setVisible(false);
        idSettings = R.id.menu_settings_dop;
        settingsItem = menu.findItem(idSettings);
        settingsItem.setVisible(false);
        idSettings = R.id.menu_settings_scen;
        settingsItem = menu.findItem(idSettings);
        settingsItem.setVisible(false);
        idSettings = R.id.menu_settings_call;
        settingsItem = menu.findItem(idSettings);
        settingsItem.setVisible(false);
        menu.setGroupVisible(R.id.group1,false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, handled or not.
        switch (item.getItemId()) {
            case R.id.menu_instr:
                Intent intent = new Intent(this, instr_tp.class).putExtra("id", s_id);
                startActivity(intent);
                break;
            // Home opens device_main for the same id and finishes, so this settings screen does
            // not stay on the back stack.
            case android.R.id.home:
                Intent CIntent = new Intent(context, device_main.class);
                CIntent.putExtra("id", s_id);
                startActivity(CIntent);
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onMyBackPressed() {
        Intent CIntent = new Intent(context, device_main.class);
        CIntent.putExtra("id", s_id);
        startActivity(CIntent);
        finish();
    }
}
