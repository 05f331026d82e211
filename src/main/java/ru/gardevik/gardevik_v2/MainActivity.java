/*
 * Shows the device list screen. Each row of the devices table, in position order, becomes a
 * tappable row whose frame comes from all_fine, which reads that device's "mysettings"+id
 * preferences and returns "yes", "no" or "no_seen". onCreate picks the theme, asks for storage and
 * notification permissions, may start the monitoring service, and then builds the list through
 * main_creation. onStart can skip straight to the first device, and onResume starts a timer that
 * recreates the screen while any row holds allfine='no'. Dialogs add, reorder, reset or delete
 * devices, and each ends by recreating the activity so the table is rebuilt from the database.
 */
package ru.gardevik.gardevik_v2;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivityWithBack
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Name of the shared preferences file used here for the theme, the selected device id
     * ("current_id") and app-wide flags such as only_one_device, first_start and
     * serv_start_manualy.
     */
    public static final String MY_THEME = "my_theme";
    /**
     * Set in onStart, which the platform calls before onResume reads it to decide whether to start
     * the reload timer.
     */
    Boolean b_only_one_device;
    /**
     * Style resource set in onCreate. main_creation and the row click handler compare it with
     * DarkTheme_NoActionBar to pick dark or light frames.
     */
    int theme;
    TextView dev_name_g;

    /**
     * Created in the constructor, so every method shares one helper for the devices table,
     * including the ones called from dialogs and from the timer.
     */
    DBHelper dbHelper;
    final Context context = this;

    Toolbar toolbar;
    Boolean permiss_granted = false;
    File data = Environment.getDataDirectory();
    /**
     * Folder "Wizgard" under the public Downloads directory. It is assigned in onCreate before
     * permissions(), which creates it once storage access is settled.
     */
    File sd;

    /**
     * Request codes that let onRequestPermissionsResult tell the storage request apart from the
     * notification request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ = 1;
    private static final int MY_PERMISSIONS_REQUEST_NOTIF = 2;
    EditText name;
    EditText phone;

    /**
     * Registered in checkUpdate and unregistered in onDestroy.
     */
    ReceiverUpdater receiverUpdater;

    RelativeLayout device;
    int i_id;
    TextView text_new_dev;
    TableLayout table;
    NavigationView navView;
    Boolean first_start;
    boolean really;


    /**
     * The helper is built at construction time, before onCreate runs, with this activity as its
     * context.
     */
    public MainActivity() {

        dbHelper = new DBHelper(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If storage is refused, the activity finishes; if it is granted, the Wizgard folder is
        // created when absent. A refused notification permission only shows a toast.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!sd.exists()) {
                        Boolean created = sd.mkdir();
                    }
                } else {
                    finish();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_NOTIF:{
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context,"Уведомления не могут отображаться", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Up to API 32 both storage permissions are needed, and if either is missing both are
     * requested together. From API 33 storage counts as granted without asking, and notification
     * permission is requested separately when not held.
     */
    public void permissions() {
        int storageCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storageCheckRead = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT <= 32) {
            if (storageCheck == PackageManager.PERMISSION_GRANTED && storageCheckRead == PackageManager.PERMISSION_GRANTED) {
                permiss_granted = true;
                if (!sd.exists()) {
                    Boolean created = sd.mkdir();
                }
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ);
            }
        } else {
            permiss_granted = true;
            if (!sd.exists()) {
                Boolean created = sd.mkdir();
            }
        }
        if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSIONS_REQUEST_NOTIF);

            }
        }
    }

    /**
     * Block count that all_fine writes from the device's numberOfBlocks preference and that
     * allTrue reads. all_fine must therefore set it before it calls allTrue on arrays of that
     * length.
     */
    int numberOfBlocks;
    /**
     * Returns false at the first false entry among the first numberOfBlocks items and true
     * otherwise, which includes the case where numberOfBlocks is 0. The array must hold at least
     * that many filled entries.
     */
    public Boolean allTrue(Boolean[] booleanList) {
        Boolean b_flag = true;
        int block=0;
        Boolean[] b_list = new Boolean[numberOfBlocks];
        while (block<numberOfBlocks){
            if (!booleanList[block]){
                b_flag =false;
                break;
            }
            block++;
        }
        return b_flag;
    }

    /**
     * Merges the device's stored state into one status. It returns "yes" when the main
     * temperatures, main inputs, every extension block, mains power and battery are all normal;
     * otherwise it returns "no_seen" if the last visit time is later than the last alert SMS time,
     * and "no" if not. Missing keys default to normal, so a device whose preferences are empty
     * yields "yes".
     */
    public String all_fine(String s_id) {
        Boolean b_N = false, b_T1 ,b_T2;

        b_T1=true;       b_T2=true;

        String
                in1_b="in1_b",
                in2_b="in2_b",
                in3_b="in3_b",
                in4_b="in4_b",
                in5_b="in5_b",
                in6_b="in6_b",
                in7_b="in7_b",
                b_block  ="_block";

        // Key prefixes for up to seven main inputs. in_block_b adds "_block" to each, and the
        // block number is appended when the key is looked up.
        String [] in_b={in1_b,in2_b,in3_b,in4_b,in5_b,in6_b,in7_b};
        String [] in_block_b={in1_b+b_block,in2_b+b_block,in3_b+b_block,in4_b+b_block,in5_b+b_block,in6_b+b_block,in7_b+b_block};
        // Normal-state keys for main temperature sensors 1 and 2, indexed by sensor position.
        String[] temper= {"norma_t1","norma_t2"};

        SharedPreferences splist = getSharedPreferences("mysettings" + s_id,0);
        Integer tempBlocs = splist.getInt("sp_tempr",0);
        Integer i_in=splist.getInt("sp_in",0);
        Boolean wo_tempr = splist.getBoolean("device_wo_tempr", false);

        Boolean b_block_allfine_temp, b_block_allfine_in;
        String key_internal ="i_sp_in", ohr ="_ohr";
        String key_block_internal ="block_671_online", exists ="block_671_exists";
        String key_normainputs;

        int block = 0;
        // Stored in the field so that allTrue below scans exactly this device's blocks.
        numberOfBlocks = splist.getInt("numberOfBlocks",0);

        if (numberOfBlocks>0) {
            int[] block_sp_in = new int[numberOfBlocks];
            int[] block_tempBlocs = new int[numberOfBlocks];

            Boolean[] block_allfine_in = new Boolean[numberOfBlocks];
            Boolean[] block_allfine_temp = new Boolean[numberOfBlocks];
            // Each block starts as fine. A block not marked as existing stays fine and does not
            // affect the result.
            while (block<numberOfBlocks){
                block_sp_in[block] = splist.getInt("sp_in"+"_block"+(block+1),7);
                block_tempBlocs[block] = splist.getInt("sp_tempr"+"_block"+(block+1),1);
                block_allfine_temp[block]=true;
                block_allfine_in[block] = true;
                // A block is checked only when it exists and its online flag, which defaults to
                // true, is set.
                if (splist.getBoolean(exists+(block+1), false) && splist.getBoolean(key_block_internal + (block+1), true)) {
                    // check block inputs status
                    int b_or_not;
                    // Inputs 1..N of the block are checked, with N defaulting to 7 when unset. The
                    // first input whose flag is false marks the block's inputs as faulty.
                    if (block_sp_in[block] > 0) {
                        int k = 0;
                        while (k < block_sp_in[block]) {
                            // Keys look like "in1_b_block1". A missing key counts as normal.
                            b_or_not = splist.getBoolean(in_block_b[k] + (block+1), true) ? 1 : 0;
                            if (b_or_not == 0) {
                                block_allfine_in[block] = false;
                                break;
                            } else {
                                block_allfine_in[block] = true;
                            }
                            k++;
                        }
                    } else {
                        block_allfine_in[block] = true;
                    }

                    // check block temps status
                    if (block_tempBlocs[block]>0) {

                        // Only the first temperature of a block is checked, under a key like
                        // norma_t1_block2. The block's sensor count defaults to 1, so this check
                        // runs unless the count is stored as 0.
                        key_normainputs="norma_t1"+"_block"+(block+1);
                        b_N = splist.getBoolean(key_normainputs, true);
                        if (!b_N) {
                            block_allfine_temp[block] = false;
                        }
                        else {
                            block_allfine_temp[block]=true;
                        }
                    } else {
                        block_allfine_temp[block]=true;
                    }
                }
                else if(splist.getBoolean(exists+(block+1), false)) {
                    // An existing block that reports itself offline fails on both inputs and
                    // temperatures, so an unreachable block on its own gives a status other than
                    // "yes".
                    if(!splist.getBoolean(key_block_internal +(block+1), true)){
                        block_allfine_in[block] =false;
                        block_allfine_temp[block]=false;
                    }
                }
                block++;
            }
            // Both calls rely on numberOfBlocks holding this device's block count, which was set
            // above.
            b_block_allfine_in=allTrue(block_allfine_in);
            b_block_allfine_temp=allTrue(block_allfine_temp);
        }
        else {
            b_block_allfine_in=true;
            b_block_allfine_temp=true;
        }

        // Main temperatures are skipped when the device is stored as having no sensors. Otherwise
        // sensor k is read from temper, and it fails only when its normal flag is false and its
        // t{k}_use flag, default true, is set.
        if (!wo_tempr && tempBlocs > 0) {
            int k = 0;
            int b_use_temp;
            String key_norma="";
            while (k < tempBlocs) {
                key_norma=temper[k];
                b_N =splist.getBoolean(key_norma, true);
                // k is incremented before the use key is built, so index 0 pairs with "t1_use" and
                // index 1 with "t2_use".
                k++;
                b_use_temp = splist.getBoolean("t" + Integer.toString(k) + "_use", true) ? 1 : 0;
                if (b_N) {
                    b_T1 = true;
                }
                else{
                    if(b_use_temp==1) {
                        b_T1 = false;
                        break;
                    }
                }
            }
        } else {
            b_T1 = true;
        }
        // Example: with sp_in 3, input 2 stored as abnormal, in2_use unset and i_sp_in2_ohr unset
        // (read as 1), b_N_in is 0. b_T2 then becomes false and the loop stops at the second
        // input.
        if (i_in > 0) {
            int k = 0, b_use_in, b_N_in;
            String key_input, key_N_input;
            while (k < i_in) {
                key_input = in_b[k];
                key_N_input=key_internal+(k+1)+ohr;
                b_N =splist.getBoolean(key_input, true);
                k++;
                b_use_in = splist.getBoolean("in" + Integer.toString(k) + "_use", true) ? 1 : 0;
                // b_N_in is 1 only when the stored i_sp_in{k}_ohr value is exactly 0. An unset
                // value reads as 1 and so gives 0.
                b_N_in=splist.getInt(key_N_input, 1) ==0?1:0;
                if (b_N){
                    b_T2 = true;
                }
                else{
                    // an input counts as an alarm only when used and armed
                    if(b_use_in==1 && b_N_in==0) {
                        b_T2 = false;
                        break;
                    }
                }
            }
        } else {
            b_T2 = true;
        }

        // Mains power defaults to present and low battery to absent, so a device that never stored
        // these keys is not flagged.
        Boolean b_est_pitanie = splist.getBoolean("est_pitanie", true);
        Boolean b_low_battery = splist.getBoolean("low_battery", false);

        Long visittime,sms_time,dif_time;

        sms_time=splist.getLong("syst_time_alert_sms_received",0);
        visittime=splist.getLong("syst_time_device_visit",0);

        b_N= false;
        // Every condition must hold for "yes". A single failure falls through to the timing
        // comparison below.
        if(b_T1 && b_T2
                && b_block_allfine_in && b_block_allfine_temp && b_est_pitanie && !b_low_battery) {
            return "yes";
        }

        else{
            // Example: SMS at 1000 and visit at 1500 give a difference of 500, so "no_seen"; a
            // visit at 800 gives "no". Both times unset (0) give 0: an alarm not yet seen, "no".
            dif_time=visittime-sms_time;
            if (dif_time==0){
                return "no";
            }
            b_N = dif_time > 0 ? true:false;
            if (b_N){return "no_seen";}
            else {return "no";}
        }
    }

    /**
     * Recreates the activity, which runs onCreate again and rebuilds the table from the database.
     * Dialogs, the menu and the timer all use it to refresh the screen.
     */
    public void reload() {
        recreate();
    }

    /**
     * Acts only when at least one device has Ethernet monitoring. It then shows the service menu
     * item in its current state and turns the toolbar gray while the service is stopped. navView
     * and toolbar must already be assigned.
     */
    private void renewServ(){
        // start/stop service button status
        if(has_eth_device()){
            menuItembyServiceStatus();

            if(!isMyServiceRunning(Service_monitoring.class)) {
                toolbar.setBackgroundColor(Color.GRAY);
            }
        }
    }

    /**
     * Width of the default display in pixels, used to size each device row.
     */
    private int getDisplayWidth(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    private SharedPreferences mIdtheme;

    /**
     * Builds one table row per device in position order and attaches the tap and long-press
     * actions. theme, table and mIdtheme must be set first, as onCreate does. With an empty table,
     * only a prompt to add a device is shown.
     */
    public void main_creation() {
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = database.query("devices", null, null, null, null, null, "position");

        ContentValues cv = new ContentValues();
        if (cursor.moveToFirst()) {

            String dev_name_now;
            String phone;
            String position;
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            int phoneIndex = cursor.getColumnIndex("phone");
            int positionIndex = cursor.getColumnIndex("position");
            do {
                String s_id_now = cursor.getString(idIndex);
                dev_name_now = cursor.getString(nameIndex);
                phone = cursor.getString(phoneIndex);
                position = cursor.getString(positionIndex);

                // The status is computed once per row and captured by the click listener below, so
                // it reflects the state at build time until the next reload.
                String allfine_now = all_fine(s_id_now);
                cv.put("allfine", "yes");
                int updCount = database.update("devices", cv, "_id=" + s_id_now, null);
                TextView dev_name =  new TextView(this);
                dev_name.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                dev_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                dev_name.setTypeface(Typeface.SERIF, Typeface.BOLD);
                // The phone_in_main setting, default true, shows the phone under the name. Without
                // it, the text is padded to two line heights so rows keep the same height.
                if (mIdtheme.getBoolean("phone_in_main", true)) {
                    dev_name.setText(dev_name_now + "\n" + phone);
                } else {
                    dev_name.setText(dev_name_now);
                    dev_name.setHeight(2*dev_name.getLineHeight());
                }
                dev_name.setGravity(Gravity.CENTER);

                // A "yes" status uses the normal frame, "no" the alert frame and "no_seen" the
                // seen-alert frame, each in a dark or light variant chosen by the theme.
                if (allfine_now.equals("yes")) {
                    if (theme == R.style.DarkTheme_NoActionBar) {
                        dev_name.setBackgroundResource(R.drawable.framestyle_main);
                    } else {
                        dev_name.setBackgroundResource(R.drawable.frame_main_light);
                    }

                } else if (allfine_now.equals("no")) {
                    if (theme == R.style.DarkTheme_NoActionBar) {
                        dev_name.setBackgroundResource(R.drawable.frame_main_alert);
                    } else {
                        dev_name.setBackgroundResource(R.drawable.frame_main_alert_invert);
                    }
                }else if (allfine_now.equals("no_seen")) {
                    if (theme == R.style.DarkTheme_NoActionBar) {
                        dev_name.setBackgroundResource(R.drawable.frame_main_alert_seen);
                    } else {
                        dev_name.setBackgroundResource(R.drawable.frame_main_alert_seen_light);
                    }
                }

                // Example: at density 3.0 the margin is 3 px, the text is the display width minus
                // 30 px, and the row margins are 15 px on each side and 30 px on top, so the text
                // spans the screen between the side margins. The int cast truncates, so a density
                // of 1.5 gives a 1 px margin.
                float density= getApplicationContext().getResources().getDisplayMetrics().density;
                int margin = (int)(1 * density);

                int width = getDisplayWidth()-10*margin;
                dev_name.setWidth(width);
                TableRow row =  new TableRow(this);
                row.setLayoutParams(new ConstraintLayout.LayoutParams( ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT));

                TableRow.LayoutParams trParams = new TableRow.LayoutParams();
                trParams.setMargins(margin*5, margin*10, margin*5, 0);
                row.addView(dev_name, trParams);
                // A tap stores the id as current_id and sets a pressed frame; for "no" the dark
                // and light alert frames are swapped. It then opens device_main with the id and
                // finishes this activity.
                View.OnClickListener myOnlyTextViewOnClickListener = new View.OnClickListener() {
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = mIdtheme.edit();
                        editor.putString("current_id", s_id_now).apply();
                        if (allfine_now.equals("yes") || allfine_now.equals("no_seen")) {
                            if (theme == R.style.DarkTheme_NoActionBar) {
                                dev_name.setBackgroundResource(R.drawable.frame_click_dark);
                            } else {
                                dev_name.setBackgroundResource(R.drawable.frame_click);
                            }
                        }else if (allfine_now.equals("no")) {
                            if (theme == R.style.DarkTheme_NoActionBar) {
                                dev_name.setBackgroundResource(R.drawable.frame_main_alert_invert);
                            } else {
                                dev_name.setBackgroundResource(R.drawable.frame_main_alert);
                            }
                        }
                        Intent intent = new Intent(context, device_main.class);
                        intent.putExtra("id", s_id_now);
                        startActivity(intent);
                        finish();
                    }
                };
                // Returning true consumes the long press, so the tap listener does not fire for
                // the same gesture.
                View.OnLongClickListener onLongClickSelectListener = new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        delete_or_move_device(s_id_now);
                        return true;
                    }
                };

                row.setOnClickListener(myOnlyTextViewOnClickListener);
                row.setOnLongClickListener(onLongClickSelectListener);
                table.addView(row );


            } while (cursor.moveToNext());
        } else {
            Toast.makeText(context, "Добавьте новый прибор", Toast.LENGTH_LONG).show();
        }

        cursor.close();
    }

    /**
     * Scans the running services reported by ActivityManager and matches them by fully qualified
     * class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when any device's preferences show firmware containing "eth" with Ethernet
     * monitoring enabled, and false for an empty table. The cursor is closed on every return path.
     */
    private boolean has_eth_device(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id from devices", null);
        if(cursor.moveToFirst()){
            do {
                int columnIndex = cursor.getColumnIndex("_id");
                String k_id = cursor.getString(columnIndex);
                SharedPreferences splist = getSharedPreferences("mysettings" + k_id, MODE_PRIVATE);
                String firmware_version = splist.getString("firmware_version", "--");
                Boolean b_enable_monitoring_eth = splist.getBoolean("enable_monitoring_eth", false);
                if(firmware_version.contains("eth") && b_enable_monitoring_eth){
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
            cursor.close();
            return false;
        }
        cursor.close();
        return false;
    }

    /**
     * Runs the same scan as has_eth_device but checks only the enable_auto_monitoring_eth flag,
     * without looking at firmware.
     */
    private boolean has_auto_eth_device(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id from devices", null);
        if(cursor.moveToFirst()){
            do {
                int columnIndex = cursor.getColumnIndex("_id");
                String k_id = cursor.getString(columnIndex);
                SharedPreferences splist = getSharedPreferences("mysettings" + k_id, MODE_PRIVATE);
                Boolean b_enable_auto_monitoring_eth = splist.getBoolean("enable_auto_monitoring_eth", false);
                if(b_enable_auto_monitoring_eth){
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
            cursor.close();
            return false;
        }
        cursor.close();
        return false;
    }

    /**
     * Makes the start/stop item visible and sets its icon and title from whether
     * Service_monitoring is currently running.
     */
    private void menuItembyServiceStatus(){
        MenuItem menuItem = navView.getMenu().findItem(R.id.nav_start_service);
        menuItem.setVisible(true);

        if (isMyServiceRunning(Service_monitoring.class)) {
            menuItem.setIcon(R.drawable.ic_pause);
            menuItem.setTitle("Остановить службу мониторинга");
        } else {
            menuItem.setIcon(R.drawable.ic_play_icon);
            menuItem.setTitle("Запустить службу мониторинга");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mIdtheme.edit();
        Intent intent = new Intent(this, Service_monitoring.class);
        // When no device needs Ethernet monitoring, a running service is stopped and
        // serv_start_manualy is cleared.
        if(!has_eth_device() && isMyServiceRunning(Service_monitoring.class)){
            stopService(intent);
            editor.putBoolean("serv_start_manualy", false).apply();
        }
        b_only_one_device = mIdtheme.getBoolean("only_one_device", false);
        // In single-device mode, the device with the lowest position opens directly and this
        // activity finishes. An empty table only shows a toast and leaves the list screen open.
        if (b_only_one_device){
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor cursor = database.query("devices", null, null, null, null, null, "position");
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                int idIndex = cursor.getColumnIndex("_id");
                String id=cursor.getString(idIndex);
                editor.putString("current_id", id).apply();
                Intent intent1 = new Intent(context, device_main.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
                finish();
            }
            else{
                Toast.makeText(context, "База пустая", Toast.LENGTH_LONG).show();
            }
        }

    }

    Timer timer;
    TimerTask mTimerTask;

    @Override
    protected void onResume() {
        super.onResume();

        // The timer is created once per resume; onPause cancels it and sets it to null so the next
        // resume can start a new one. It first runs 2 s after resume and then every 2 s.
        if (!b_only_one_device && timer == null) {
            timer = new Timer();
            mTimerTask = new MyTimerTask();
            timer.schedule(mTimerTask, 2000, 2000);
        }
    }

    /**
     * Forces a font scale of 1 so the system font-size setting does not change text sizes.
     * scaledDensity is set equal to density, and nothing changes when the scale is already 1.
     */
    public void adjustFontScale(Context context, Configuration configuration) {
        if (configuration.fontScale != 1) {
            configuration.fontScale = (float) 1;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The stored THEME value, dark by default, selects the no-action-bar variant of the dark
        // or light theme. setTheme must run before super.onCreate and setContentView for the theme
        // to take effect.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        int theme_flag_mdt = mIdtheme.getInt("THEME", R.style.DarkTheme);
        if (theme_flag_mdt == R.style.DarkTheme)
            theme = (int) R.style.DarkTheme_NoActionBar;
        else theme = (int) R.style.AppTheme_NoActionBar;
        setTheme(theme);

        // sd must be assigned before permissions(), which creates the folder when storage access
        // is available.
        sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
        RoboErrorReporter.bindReporter(this);
        adjustFontScale(getApplicationContext(),getResources().getConfiguration());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // permissions() may show system dialogs. Their result arrives in
        // onRequestPermissionsResult, where a storage refusal finishes the activity.
        permissions();

        // If any device has auto monitoring enabled and the service is not running, the service is
        // started (as a foreground service on API 26 and above) and recorded as started.
        if(has_auto_eth_device()){
            SharedPreferences.Editor editor = mIdtheme.edit();
            Intent intent = new Intent(this, Service_monitoring.class);
            if(!isMyServiceRunning(Service_monitoring.class)) {
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                    editor.putBoolean("serv_start_manualy", true).apply();
                } else {
                    startService(intent);
                    editor.putBoolean("serv_start_manualy", true).apply();
                }
            }

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setLogo(R.drawable.wg1);


        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new_device();
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        navView.setNavigationItemSelectedListener(this);

        // The TableLayout created here is replaced by the one from the layout, and that one
        // receives the rows.
        table = new TableLayout(this);
        table = (TableLayout) findViewById(R.id.tableLayout);

        // main_creation needs table and theme, which are set above. renewServ needs navView and
        // toolbar.
        main_creation();

        renewServ();

        checkUpdate();
        // The privacy dialog is shown on every launch until it is accepted.
        first_start = mIdtheme.getBoolean("first_start", true);
        if (first_start) privacy_policy();
    }

    /**
     * Registers the update receiver for the "update_checker" action on every create, without
     * exporting it to other apps; onDestroy unregisters it. The update check runs only when
     * automatic_update is enabled, and init is called before checkForUpdates.
     */
    private void checkUpdate(){
        ContextCompat.registerReceiver(this, receiverUpdater = new ReceiverUpdater(this), new IntentFilter("update_checker"), RECEIVER_NOT_EXPORTED);
        if(mIdtheme.getBoolean(("automatic_update"), false)){
            UpdateChecker.INSTANCE.init(this);
            UpdateChecker.INSTANCE.checkForUpdates();
        }
    }

    @Override
    protected void onPause() {
        // Cancelling the timer here stops the periodic reload while the screen is not in the
        // foreground.
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMyBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onMyBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in checkUpdate.
        context.unregisterReceiver(receiverUpdater);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_home:

                break;

            // Toggles Service_monitoring. Starting sets serv_start_manualy to true and recreates
            // the screen; stopping sets it to false and only refreshes the menu item and toolbar
            // through renewServ.
            case R.id.nav_start_service:

                Intent intent = new Intent(this, Service_monitoring.class);
                SharedPreferences.Editor editor = mIdtheme.edit();

                if (!isMyServiceRunning(Service_monitoring.class)) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        startForegroundService(intent);
                        editor.putBoolean("serv_start_manualy", true).apply();
                    } else {
                        startService(intent);
                        editor.putBoolean("serv_start_manualy", true).apply();
                    }
                    reload();
                } else {
                    stopService(intent);
                    editor.putBoolean("serv_start_manualy", false).apply();
                    renewServ();
                }

                break;
            case R.id.nav_slideshow:
                break;

            case R.id.nav_gallery:
                Intent intentInstruction = new Intent(this, instr_main.class);
                startActivity(intentInstruction);
                break;

            case R.id.nav_send:
            case R.id.nav_share:
                break;
            // Export/import and settings close this screen after opening theirs, while the
            // instruction screen keeps it on the back stack.
            case R.id.nav_exp_imp:
                Intent intentExpImp = new Intent(this, ExportImport.class);
                startActivity(intentExpImp);
                finish();
                break;

            case R.id.nav_tools:
                Intent intentSettings = new Intent(this, main_tools.class);
                startActivity(intentSettings);
                finish();
                break;

        }

        // The drawer is closed and true is returned for every item, including items with no
        // action.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs on the Timer's background thread every 2 s and switches to the UI thread. There it
     * queries for devices with allfine='no' and recreates the activity if any are found.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                    Cursor cursor = database.rawQuery("SELECT * from devices WHERE allfine='no'", null);
                    if (cursor.getCount() > 0) {
                        reload();
                    }
                    cursor.close();
                }
            });
        }
    }

    // delete_device alert_dialog

    protected void delete_or_move_device(String s_id_now) {

        // Shows a cancelable dialog for one device with move up, move down, reset and delete
        // actions. The device name is read from the devices table for the reset and delete labels,
        // right after moveToFirst, so s_id_now is expected to match a row.
        View view = LayoutInflater.from(context).inflate(R.layout.delete_or_move_device_new, null);

        TextView move_up = (TextView) view.findViewById(R.id.tv_move_up);
        TextView move_down = (TextView) view.findViewById(R.id.tv_move_down);
        TextView reset = (TextView) view.findViewById(R.id.tv_reset_device);
        TextView delete = (TextView) view.findViewById(R.id.tv_delete_device);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String dev_name_now;
        Cursor cursor = database.rawQuery("SELECT name from devices WHERE _id = '" + s_id_now + "'", null);
        cursor.moveToFirst();
        dev_name_now = cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();

        reset.setText("Сбросить настройки устройства " +dev_name_now);
        delete.setText("Удалить устройство " +dev_name_now);

        AlertDialog.Builder popDialog = new AlertDialog.Builder(context);
        popDialog.setView(view);
        popDialog.setCancelable(true);
        AlertDialog alertDialog = popDialog.create();
        alertDialog.show();

        // Reset and delete hand off to a confirmation dialog. Each move swaps the position value
        // with the neighbouring row in position order and then reloads.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.tv_reset_device:
                        really_delete_or_clean(s_id_now, 0);
                        break;
                    case R.id.tv_delete_device:
                        really_delete_or_clean(s_id_now, 1);
                        break;
                    case R.id.tv_move_up:
                        if(true) {
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            Cursor cursor_pos = db.query("devices", null, null, null, null, null, "position");

                            int idIndex = cursor_pos.getColumnIndex("_id");
                            int positionIndex = cursor_pos.getColumnIndex("position");
                            int curMovedPos_now = 0, i = 0, movedPos = 0;
                            cursor_pos.moveToFirst();
                            // Walks the rows in position order until the id matches, keeping that
                            // row's position value and its cursor index.
                            while (i < cursor_pos.getCount()) {

                                String k_id = cursor_pos.getString(idIndex);
                                curMovedPos_now = cursor_pos.getInt(positionIndex);
                                movedPos = cursor_pos.getPosition();
                                if (k_id.equals(s_id_now)) {
                                    break;
                                } else {
                                    cursor_pos.moveToNext();
                                }
                                i++;

                            }
                            // Example: rows A, B, C have positions 1, 3, 7. Moving C up finds it
                            // at index 2, and the neighbour at index 1 is B, so B gets 7 and C
                            // gets 3. For the first row the index becomes -1, moveToPosition fails
                            // and a toast is shown instead.
                            int newMovedPos = movedPos - 1;
                            Boolean mp_move = cursor_pos.moveToPosition(newMovedPos);
                            if (mp_move) {
                                cursor_pos.moveToPosition(newMovedPos);
                                int newMovedPos_now = cursor_pos.getInt(cursor_pos.getColumnIndex("position"));
                                String k_moved_id_now = cursor_pos.getString(cursor_pos.getColumnIndex("_id"));
                                cursor_pos.close();

                                ContentValues cv_move = new ContentValues();
                                cv_move.put("position", curMovedPos_now);
                                // The two updates swap the stored position values, so any gaps
                                // between positions stay as they are.
                                int updCount = db.update("devices", cv_move, "_id=" + k_moved_id_now, null);
                                cv_move = new ContentValues();
                                cv_move.put("position", newMovedPos_now);
                                updCount = db.update("devices", cv_move, "_id=" + s_id_now, null);
                                alertDialog.dismiss();
                                reload();
                            } else {
                                Toast.makeText(getApplicationContext(), "Устройство уже первое", Toast.LENGTH_LONG).show();
                                cursor_pos.close();
                                alertDialog.dismiss();
                                reload();
                            }
                        }
                        break;

                    case R.id.tv_move_down:
                        if(true) {
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            Cursor cursor_pos = db.query("devices", null, null, null, null, null, "position");
                            int idIndex = cursor_pos.getColumnIndex("_id");
                            int positionIndex = cursor_pos.getColumnIndex("position");
                            int curMovedPos_now = 0, i = 0, movedPos = 0;
                            cursor_pos.moveToFirst();
                            while (i < cursor_pos.getCount()) {
                                String k_id = cursor_pos.getString(idIndex);
                                curMovedPos_now = cursor_pos.getInt(positionIndex);
                                movedPos = cursor_pos.getPosition();
                                if (k_id.equals(s_id_now)) {
                                    break;
                                } else {
                                    cursor_pos.moveToNext();
                                }
                                i++;

                            }
                            // Mirrors the move-up case: the neighbour is at the next index, and
                            // moveToPosition fails for the last row.
                            int newMovedPos = movedPos + 1;
                            Boolean mp_move = cursor_pos.moveToPosition(newMovedPos);
                            if (mp_move) {
                                cursor_pos.moveToPosition(newMovedPos);
                                int newMovedPos_now = cursor_pos.getInt(cursor_pos.getColumnIndex("position"));
                                String k_moved_id_now = cursor_pos.getString(cursor_pos.getColumnIndex("_id"));
                                cursor_pos.close();

                                ContentValues cv_move = new ContentValues();
                                cv_move.put("position", curMovedPos_now);
                                int updCount = db.update("devices", cv_move, "_id=" + k_moved_id_now, null);
                                cv_move = new ContentValues();
                                cv_move.put("position", newMovedPos_now);
                                updCount = db.update("devices", cv_move, "_id=" + s_id_now, null);
                                alertDialog.dismiss();
                                reload();
                            } else {
                                Toast.makeText(getApplicationContext(), "Устройство уже последнее", Toast.LENGTH_LONG).show();
                                cursor_pos.close();
                                alertDialog.dismiss();
                                reload();
                            }
                        }
                        break;
                }
            }
        };

        move_down.setOnClickListener(listener);
        move_up.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        reset.setOnClickListener(listener);
    }

    protected void privacy_policy(){
        // The dialog cannot be cancelled, so the user must choose. Accepting clears first_start so
        // the dialog does not appear again; declining finishes the activity and leaves the flag
        // set.
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_policy, null);
        AlertDialog.Builder popDialog = new AlertDialog.Builder(context);
        popDialog.setView(view);
        popDialog.setCancelable(false)
                .setPositiveButton("ПРИНЯТЬ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = mIdtheme.edit();
                        editor.putBoolean("first_start", false);
                        editor.apply();
                    }
                })
                .setNegativeButton("ОТКАЗАТЬСЯ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertDialog = popDialog.create();
        alertDialog.show();
    }

    protected void really_delete_or_clean(String s_id_now, int i_action) {
        // An i_action of 0 resets the device by clearing its whole "mysettings"+id preferences
        // file, and 1 also deletes its row from devices. Every button ends in reload, so the list
        // shows the change or is rebuilt unchanged.
        View view = LayoutInflater.from(context).inflate(R.layout.really_delete_or_clean, null);
        TextView really = (TextView) view.findViewById(R.id.tv_really);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT name from devices WHERE _id = '" + s_id_now + "'", null);
        cursor.moveToFirst();
        String dev_name_now = cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();
        really.setText("Вы действительно хотите " + (i_action==1?"удалить устройство ":"сбросить настройки устройства ") + dev_name_now + " ?" + "\nДанные безвозвратно будут утеряны");

        AlertDialog.Builder popDialog = new AlertDialog.Builder(context);
        popDialog.setView(view);
        popDialog.setCancelable(false)
                .setPositiveButton("ДА", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String key = "mysettings" + s_id_now;
                        if (i_action == 0) {
//       very strong operation!!!
                            getSharedPreferences(key, MODE_PRIVATE).edit().clear().apply();
                            reload();
                        } else if (i_action == 1) {
//       very strong operation!!!
                            getSharedPreferences(key, MODE_PRIVATE).edit().clear().apply();

                            SQLiteDatabase database = dbHelper.getWritableDatabase();
                            // The preferences file is cleared before the row is deleted; both are
                            // identified by the same id.
                            int delCount = database.delete("devices", "_id=" + s_id_now, null);
                            reload();

                        }

                    }
                })

                .setNegativeButton("НЕТ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        reload();
                    }
                });

        AlertDialog alertDialog = popDialog.create();
        alertDialog.show();
    }

    protected void new_device() {
        // Name and phone are kept in fields so the positive-button handler, attached after show,
        // can read them.
        View view = LayoutInflater.from(context).inflate(R.layout.new_device_alert_dialog, null);

        AlertDialog.Builder popDialog = new AlertDialog.Builder(context);
        popDialog.setView(view);

        name = (EditText) view.findViewById(R.id.edit_t_name);
        phone = (EditText) view.findViewById(R.id.edit_t_phone_number);

        popDialog.setCancelable(false)
                .setPositiveButton("OK", null)

                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alertDialog = popDialog.create();
        alertDialog.show();
        // Overriding the handler after show keeps the dialog open on invalid input
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String dev_name_now = name.getText().toString();
                String phone_in = phone.getText().toString();
                // An accepted phone is 12 characters starting with "+", as in "+71234567891" (a
                // plus and 11 digits). The name is not validated and may be empty.
                if (phone_in.length() == 12 && phone_in.startsWith("+")) {
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase database = dbHelper.getWritableDatabase();

                    Cursor cursor_pos = database.query("devices", null, null, null, null, null, "position");

                    // The new device goes after the current last one: if the highest position is 7
                    // it gets 8, and with an empty table it gets 1.
                    int position_now = 1;
                    if (cursor_pos.moveToLast()) {
                        cursor_pos.moveToLast();
                        position_now = cursor_pos.getInt(cursor_pos.getColumnIndex("position")) + 1;
                    }

                    // The phone is passed as a bound argument. A match means a device with that
                    // number already exists, so nothing is inserted and the dialog stays open.
                    Cursor cursor_phone = database.rawQuery("SELECT * from devices WHERE phone = ?", new String[]{phone_in});

                    if (cursor_phone.getCount() > 0) {
                        Toast.makeText(getApplicationContext(), "Прибор с таким номером уже существует", Toast.LENGTH_LONG).show();
                        cursor_pos.close();
                        cursor_phone.close();
                    } else {
                        cv.put("name", dev_name_now);
                        cv.put("phone", phone_in);
                        cv.put("allfine", "yes");
                        cv.put("position", position_now);
                        // A new device starts with allfine "yes". Dismissing the dialog and
                        // reloading shows the new row.
                        long rowID = database.insert("devices", null, cv);
                        cursor_pos.close();
                        cursor_phone.close();
                        alertDialog.dismiss();
                        reload();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Не правильно указан телефон, укажите в формате +71234567891", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
