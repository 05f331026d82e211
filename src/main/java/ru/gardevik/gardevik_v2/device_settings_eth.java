/*
 * Edits the Ethernet monitoring settings of one device, identified by the "id" extra, in a
 * SharedPreferences file of its own. onCreate loads stored values into the text fields, switch,
 * checkbox and four spinners. It then attaches listeners that copy the user's choices into the
 * Boolean fields and show or hide dependent rows. save_all writes fields and spinner positions
 * back only when all four text fields are non-empty. Both the up arrow and the back press call it
 * and, on success, return to device_main with the same id.
 */
package ru.gardevik.gardevik_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

public class device_settings_eth  extends AppCompatActivityWithBack {
    DBHelper dbHelper;
    Spinner sp_interval_ip;
    Spinner sp_repeat_alert;
    Spinner sp_monitorType;
    Switch sw_enable_monitoring;
    TextView tv_interval_ip;
    CheckBox ch_sms_inform;
    /**
     * Working copies of the switch, checkbox and monitoring-type choices; the listeners keep them
     * current, and save_all stores these fields rather than reading the widgets.
     */
    Boolean b_en_monitor;
    Boolean b_sms_inform;
    Boolean b_sms_enable;
    Boolean b_en_http;
    String s_id;
    /**
     * Spinner positions as loaded in onCreate; they are not updated afterwards and serve to reset
     * the spinners when monitoring is switched off.
     */
    int i_interval_ip;
    int i_repeat_alert;
    int i_type_monitoring;
    EditText et_ip;
    EditText et_port;
    EditText et_login;
    EditText et_pass;
    Spinner sp_notif_no_connect;
    int i_notif_no_connect;
    TextView tv_notif;
    TextView tv_repeat;
    public static final String MY_THEME = "my_theme";
    private SharedPreferences mIdtheme;
    final Context context = this;
    /**
     * Only the chosen position is stored, so reordering or inserting labels changes the meaning of
     * positions already saved under interval_ip1_eth.
     */
    String[] st_sp_interval_ip1 = {"10 сек.", "30 сек.","1 мин.","5 мин.","10 мин.","30 мин.","1 час","3 часа","6 часов","12 часов","1 сутки"};
    /**
     * The position order defines sp_monitoring_type: 0 turns on both HTTP and SMS, 1 SMS only, 2
     * HTTP only, as set in the type listener.
     */
    String[] st_sp_mon = {"Ethernet + СМС", "СМС", "Ethernet"};
    String[] st_sp_connection = {"Не выводить", "2 попытки", "5 попыток", "10 попыток"};
    String[] st_sp_repeat = {"Не повторять", "5 минут", "10 минут", "30 минут", "1 час", "2 часа", "4 часа", "8 часов", "12 часов", "1 сутки"};
    int theme;
    private SharedPreferences mSettings;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; DarkTheme is the fallback when none was saved.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings_eth);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Настройки Ethernet");



        // The launching Intent must carry an "id" extra; it selects the preferences file and is
        // handed back to device_main on exit.
        s_id = getIntent().getExtras().get("id").toString();
        // Each device gets its own preferences file, e.g. id "3" gives "mysettings3".
        mSettings = getSharedPreferences("mysettings" + String.valueOf(s_id), Context.MODE_PRIVATE);
        et_ip = (EditText) findViewById(R.id.et_ip1);
        et_port = (EditText) findViewById(R.id.et_ip1_port);
        et_login = (EditText) findViewById(R.id.et_login_ip1);
        et_pass = (EditText) findViewById(R.id.et_pass_ip1);
        sw_enable_monitoring = (Switch) findViewById(R.id.sw_enable_monitoring);
        ch_sms_inform = (CheckBox) findViewById(R.id.checkBox_sms_notification);
        tv_interval_ip =  (TextView) findViewById(R.id.tv_interval_ip_main);
        tv_notif =  (TextView) findViewById(R.id.tv_connect_ip1);
        tv_repeat = (TextView) findViewById(R.id.tv_repeat_alert);
        sp_monitorType = (Spinner) findViewById(R.id.sp_type_monitoring);
        sp_interval_ip = (Spinner) findViewById(R.id.sp_interval_ip);
        sp_notif_no_connect = (Spinner) findViewById(R.id.sp_connect_alert_1);
        sp_repeat_alert =  (Spinner) findViewById(R.id.sp_repeat_alert);

        // These defaults show only when nothing has been saved for this device yet.
        et_ip.setText(mSettings.getString("device_ip1","192.168.0.200"));
        et_port.setText(mSettings.getString("device_port_ip1","80"));
        et_login.setText(mSettings.getString("device_login_ip1","admin"));
        et_pass.setText(mSettings.getString("device_pass_ip1","1234"));
        b_sms_enable = mSettings.getBoolean("sms_enable_eth",true);
        b_sms_inform = mSettings.getBoolean("sms_notific_eth",false);
        ch_sms_inform.setChecked(b_sms_inform);
        // Programmatic setChecked calls in the type listener also pass through here, so they
        // change b_sms_inform too.
        ch_sms_inform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){ b_sms_inform = true;}else {b_sms_inform = false;};
            }
        });
        // Stored positions go straight to setSelection, so they must lie within the matching label
        // array.
        i_type_monitoring = mSettings.getInt("sp_monitoring_type",0);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, st_sp_mon);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_monitorType.setAdapter(adapter1);
        sp_monitorType.setSelection(i_type_monitoring);
        i_interval_ip = mSettings.getInt("interval_ip1_eth",0);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, st_sp_interval_ip1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_interval_ip.setAdapter(adapter);
        sp_interval_ip.setSelection(i_interval_ip);
        i_notif_no_connect = mSettings.getInt("sp_notif_no_connect",0);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, st_sp_connection);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_notif_no_connect.setAdapter(adapter2);
        sp_notif_no_connect.setSelection(i_notif_no_connect);
        i_repeat_alert = mSettings.getInt("for_sp_repeat_alert",0);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, st_sp_repeat);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_repeat_alert.setAdapter(adapter3);
        sp_repeat_alert.setSelection(i_repeat_alert);
        b_en_monitor = mSettings.getBoolean("enable_auto_monitoring_eth",true);
        // Registered before the switch is set from storage, so that setting it runs this listener
        // and applies the matching visibility whenever the stored state differs from the switch's
        // current one.
        sw_enable_monitoring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    b_en_monitor = true;
                    tv_interval_ip.setVisibility(View.VISIBLE);
                    tv_notif.setVisibility(View.VISIBLE);
                    tv_repeat.setVisibility(View.VISIBLE);
                    sp_interval_ip.setVisibility(View.VISIBLE);
                    sp_notif_no_connect.setVisibility(View.VISIBLE);
                    sp_repeat_alert.setVisibility(View.VISIBLE);
                }  else {
                    b_en_monitor = false;
                    tv_interval_ip.setVisibility(View.GONE);
                    tv_notif.setVisibility(View.GONE);
                    tv_repeat.setVisibility(View.GONE);
                    sp_interval_ip.setVisibility(View.GONE);
                    sp_notif_no_connect.setVisibility(View.GONE);
                    sp_repeat_alert.setVisibility(View.GONE);
                    // While hidden, the spinners go back to their loaded positions, so save_all
                    // stores those rather than any choice made before switching off.
                    sp_interval_ip.setSelection(i_interval_ip);
                    sp_notif_no_connect.setSelection(i_notif_no_connect);
                    sp_repeat_alert.setSelection(i_repeat_alert);
                }
            }
        });
        sw_enable_monitoring.setChecked(b_en_monitor);
        sp_monitorType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Both channels: the switch and checkbox are shown again and restored from the
                // current field values.
                if(selectedItemPosition == 0){
                    b_en_http = true;
                    b_sms_enable = true;
                    sw_enable_monitoring.setVisibility(View.VISIBLE);
                    sw_enable_monitoring.setChecked(b_en_monitor);
                    ch_sms_inform.setVisibility(View.VISIBLE);
                    ch_sms_inform.setChecked(b_sms_inform);
                }
                else if(selectedItemPosition == 1){
                    // SMS only: HTTP is off, and unchecking the checkbox makes its listener clear
                    // b_sms_inform before the checkbox is hidden.
                    b_en_http = false;
                    b_sms_enable = true;
                    ch_sms_inform.setVisibility(View.GONE);
                    ch_sms_inform.setChecked(false);
                    // Checking then unchecking forces the switch listener to run its off branch
                    // even if the switch was already off, since the listener fires only on a
                    // change. That hides the interval rows, resets their spinners and sets
                    // b_en_monitor false.
                    sw_enable_monitoring.setChecked(true);
                    sw_enable_monitoring.setChecked(false);
                    sw_enable_monitoring.setVisibility(View.GONE);
                }
                else {
                    // Ethernet only: SMS is off; the checkbox is hidden but keeps its value, so
                    // b_sms_inform is saved as it stands.
                    b_sms_enable = false;
                    b_en_http = true;
                    sw_enable_monitoring.setVisibility(View.VISIBLE);
                    sw_enable_monitoring.setChecked(b_en_monitor);
                    ch_sms_inform.setVisibility(View.GONE);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }




    /**
     * Returns false and writes nothing if the IP, port, login or password is empty. Otherwise it
     * stores them with the Boolean fields and the four spinner positions, committed asynchronously
     * by apply.
     */
    private Boolean save_all(){
        if (!et_ip.getText().toString().equals("") && !et_port.getText().toString().equals("") && !et_login.getText().toString().equals("") && !et_pass.getText().toString().equals("")) {
            SharedPreferences.Editor ed = mSettings.edit();
            ed.putString("device_ip1",et_ip.getText().toString());
            ed.putString("device_port_ip1",et_port.getText().toString());
            ed.putString("device_login_ip1",et_login.getText().toString());
            ed.putString("device_pass_ip1",et_pass.getText().toString());
            ed.putBoolean("enable_auto_monitoring_eth",b_en_monitor);
            ed.putBoolean("enable_monitoring_eth",b_en_http);
            ed.putBoolean("sms_enable_eth",b_sms_enable);
            ed.putBoolean("sms_notific_eth",b_sms_inform);
            // Positions, not durations, are stored: choosing the third interval entry saves 2.
            ed.putInt("interval_ip1_eth",sp_interval_ip.getSelectedItemPosition());
            ed.putInt("sp_notif_no_connect",sp_notif_no_connect.getSelectedItemPosition());
            ed.putInt("sp_monitoring_type",sp_monitorType.getSelectedItemPosition());
            ed.putInt("for_sp_repeat_alert",sp_repeat_alert.getSelectedItemPosition());
            ed.apply();
            return true;

        }
        else {
            return false;
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //Кнопка назад на панели

        if (id == android.R.id.home) {
            // On success this screen is replaced by device_main for the same id; on failure a
            // Toast appears and the screen stays open. Either way the home press counts as
            // handled.
            if(save_all()){
                Intent intent = new Intent(context, device_main.class);
                intent.putExtra("id", s_id);
                startActivity(intent);
                finish();
            }else {
                Toast toast = Toast.makeText(context,
                        "Проверьте корректность настроек, ни одно поле не должно быть пустым", Toast.LENGTH_LONG);
                toast.show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Событие при нажатии на кнопку назад

    @Override
    protected void onMyBackPressed() {
        // Same save-and-return path as the up arrow, with a shorter warning text.
        if(save_all()){
            Intent intent = new Intent(context, device_main.class);
            intent.putExtra("id", s_id);
            startActivity(intent);
            finish();
        }else {
            Toast toast = Toast.makeText(context,
                    "Проверьте проверьте корректность настроек", Toast.LENGTH_LONG);
            toast.show();
        }

    }



}
