package ru.gardevik.gardevik_v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ToggleButton;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Migration of old shared-preference keys, backup export of settings and database files,
 * and the timer tasks and broadcast receivers of the device_main activity.
 *
 * Members used here but declared elsewhere in the class:
 *   public void smsStatus()
 *   public void hideDialog()
 *   public void timeFromLastData()
 *   protected void renewReleIfOnTime()
 *   public void SMS_handler()
 *   public boolean SMS_handler_rele()
 *   public boolean SMS_handler_ohr()
 *   class Block
 */
public class device_main extends AppCompatActivityWithBack {

    final Context context;

    private SharedPreferences mSettings;

    /**
     * Each *1 timer polls for a reply and each *2 timer is the timeout for the same request; both
     * must exist before either task runs, since each task cancels both.
     */
    Timer timer_rele1;
    Timer timer_rele2;
    Timer timer_ohr1;
    Timer timer_ohr2;

    ToggleButton t_b_ohr;

    Boolean flag_ohr;
    Block[] block;
    Switch[] rele;
    Boolean b_ohr_sost;

    Boolean[] b_sost_rele;

    // Moves values stored under old preference keys to the per-block keys (suffix "1" or "2")
    private void replaceOldShared(){
        SharedPreferences.Editor editor = mSettings.edit();
        // All keys in this array are read as strings, so the old value under each must have been
        // stored as a string.
        String[] t = new String[15];
        t[0] = "block_name"; t[1] = "t_t1_block";
        t[2] = "t_in1_block"; t[3] = "t_in2_block"; t[4] = "t_in3_block"; t[5] = "t_in4_block";
        t[6] = "t_in5_block"; t[7] = "t_in6_block"; t[8] = "t_in7_block";
        t[9] = "t_rel1_block"; t[10] = "t_rel2_block"; t[11] = "t_rel3_block"; t[12] = "t_rel4_block";
        t[13] = "t_rel5_block"; t[14] = "t_rel6_block";
        for(int i = 0; i < 15; i++) if(mSettings.contains(t[i])){
            // Each put and remove is applied at once, so the in-memory preferences drop the old
            // key right away and a second run finds nothing left to move.
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[3];
        t[0] = "T_termostat_block"; t[1] = "Termostat_gisterezis_block"; t[2] = "s_t_block";
        for(int i = 0; i < 3; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        if(mSettings.contains("block2_name")) {
            // Renamed from "block2_name" to "block_name2" directly, not through the suffix rule.
            editor.putString("block_name2", mSettings.getString("block2_name", "")).apply();
            editor.remove("block2_name").apply();
        }
        if(mSettings.contains("block2_671_exists")) {
            editor.putBoolean("block_671_exists2", mSettings.getBoolean("block2_671_exists", false)).apply();
            // A migrated second block raises numberOfBlocks to at least 2 and never lowers a
            // larger count.
            if(mSettings.getInt("numberOfBlocks", 0) < 2) editor.putInt("numberOfBlocks", 2).apply();
            editor.remove("block2_671_exists").apply();
        }
        if(mSettings.contains("block2_671_online")) {
            editor.putBoolean("block_671_online2", mSettings.getBoolean("block2_671_online", false)).apply();
            editor.remove("block2_671_online").apply();
        }

        t = new String[14];
        t[0] = "in1_zn_n_block"; t[1] = "in1_zn_av_block"; t[2] = "in2_zn_n_block";
        t[3] = "in2_zn_av_block"; t[4] = "in3_zn_n_block"; t[5] = "in3_zn_av_block";
        t[6] = "in4_zn_n_block"; t[7] = "in4_zn_av_block"; t[8] = "in5_zn_n_block";
        t[9] = "in5_zn_av_block"; t[10] = "in6_zn_n_block"; t[11] = "in6_zn_av_block";
        t[12] = "in7_zn_n_block"; t[13] = "in7_zn_av_block";
        for(int i = 0; i < 14; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[11];
        t[0] = "in1_b_block"; t[1] = "in2_b_block"; t[2] = "in3_b_block";
        t[3] = "in4_b_block"; t[4] = "in5_b_block"; t[5] = "in6_b_block";
        t[6] = "in7_b_block"; t[7] = "block_671_exists";
        t[8] = "block_671_online"; t[9] = "b_chek_night_tt_block"; t[10] = "norma_t1_block";
        // These keys are read as booleans with default false.
        for(int i = 0; i < 11; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
            // Index 7 is "block_671_exists", so block 1 existing raises numberOfBlocks to at least
            // 1; reordering the array moves this check onto another key.
            if(i == 7) if(mSettings.getInt("numberOfBlocks", 0) < 1) editor.putInt("numberOfBlocks", 1).apply();
        }


        t = new String[7];
        t[0] = "first_in1_b1_t"; t[1] = "first_in2_b1_t"; t[2] = "first_in3_b1_t";
        t[3] = "first_in4_b1_t"; t[4] = "first_in5_b1_t"; t[5] = "first_in6_b1_t";
        t[6] = "first_in7_b1_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        // block 2 values are stored under the block 1 key names with suffix "2"
        String[] t2 = t;
        t = new String[7];
        t[0] = "first_in1_b2_t"; t[1] = "first_in2_b2_t"; t[2] = "first_in3_b2_t";
        t[3] = "first_in4_b2_t"; t[4] = "first_in5_b2_t"; t[5] = "first_in6_b2_t";
        t[6] = "first_in7_b2_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            // Block 2 keys are renamed by position onto the block 1 names, so "first_in3_b2_t"
            // becomes "first_in3_b1_t2"; both arrays must keep the same order.
            editor.putBoolean(t2[i] + "2", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_is_t"; t[1] = "in2_b1_is_t"; t[2] = "in3_b1_is_t";
        t[3] = "in4_b1_is_t"; t[4] = "in5_b1_is_t"; t[5] = "in6_b1_is_t";
        t[6] = "in7_b1_is_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_is_t"; t[1] = "in2_b2_is_t"; t[2] = "in3_b2_is_t";
        t[3] = "in4_b2_is_t"; t[4] = "in5_b2_is_t"; t[5] = "in6_b2_is_t";
        t[6] = "in7_b2_is_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t2[i] + "2", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_t"; t[1] = "in2_b1_t"; t[2] = "in3_b1_t";
        t[3] = "in4_b1_t"; t[4] = "in5_b1_t"; t[5] = "in6_b1_t";
        t[6] = "in7_b1_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_t"; t[1] = "in2_b2_t"; t[2] = "in3_b2_t";
        t[3] = "in4_b2_t"; t[4] = "in5_b2_t"; t[5] = "in6_b2_t";
        t[6] = "in7_b2_t";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t2[i] + "2", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "first_in1_b1_a"; t[1] = "first_in2_b1_a"; t[2] = "first_in3_b1_a";
        t[3] = "first_in4_b1_a"; t[4] = "first_in5_b1_a"; t[5] = "first_in6_b1_a";
        t[6] = "first_in7_b1_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "first_in1_b2_a"; t[1] = "first_in2_b2_a"; t[2] = "first_in3_b2_a";
        t[3] = "first_in4_b2_a"; t[4] = "first_in5_b2_a"; t[5] = "first_in6_b2_a";
        t[6] = "first_in7_b2_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t2[i] + "2", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_is_a"; t[1] = "in2_b1_is_a"; t[2] = "in3_b1_is_a";
        t[3] = "in4_b1_is_a"; t[4] = "in5_b1_is_a"; t[5] = "in6_b1_is_a";
        t[6] = "in7_b1_is_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t[i] + "1", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_is_a"; t[1] = "in2_b2_is_a"; t[2] = "in3_b2_is_a";
        t[3] = "in4_b2_is_a"; t[4] = "in5_b2_is_a"; t[5] = "in6_b2_is_a";
        t[6] = "in7_b2_is_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putBoolean(t2[i] + "2", mSettings.getBoolean(t[i], false)).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_a"; t[1] = "in2_b1_a"; t[2] = "in3_b1_a";
        t[3] = "in4_b1_a"; t[4] = "in5_b1_a"; t[5] = "in6_b1_a";
        t[6] = "in7_b1_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_a"; t[1] = "in2_b2_a"; t[2] = "in3_b2_a";
        t[3] = "in4_b2_a"; t[4] = "in5_b2_a"; t[5] = "in6_b2_a";
        t[6] = "in7_b2_a";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t2[i] + "2", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[7];
        t[0] = "in1_b1_a_ed"; t[1] = "in2_b1_a_ed"; t[2] = "in3_b1_a_ed";
        t[3] = "in4_b1_a_ed"; t[4] = "in5_b1_a_ed"; t[5] = "in6_b1_a_ed";
        t[6] = "in7_b1_a_ed";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[7];
        t[0] = "in1_b2_a_ed"; t[1] = "in2_b2_a_ed"; t[2] = "in3_b2_a_ed";
        t[3] = "in4_b2_a_ed"; t[4] = "in5_b2_a_ed"; t[5] = "in6_b2_a_ed";
        t[6] = "in7_b2_a_ed";
        for(int i = 0; i < 7; i++) if(mSettings.contains(t[i])){
            editor.putString(t2[i] + "2", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t = new String[2];
        t[0] = "tlimblow"; t[1] = "tlimbhi";
        for(int i = 0; i < 2; i++) if(mSettings.contains(t[i])){
            editor.putString(t[i] + "1", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        t2 = t;
        t = new String[2];
        t[0] = "tlimb2low"; t[1] = "tlimb2hi";
        for(int i = 0; i < 2; i++) if(mSettings.contains(t[i])){
            // "tlimb2low" is stored as "tlimblow2", matching the block 1 name plus suffix "2".
            editor.putString(t2[i] + "2", mSettings.getString(t[i], "")).apply();
            editor.remove(t[i]).apply();
        }

        // Set only after every group is processed.
        editor.putBoolean("oldSharedCheked", true).apply();
    }

    // Copies the theme and device settings files and the devices database to Downloads/Wizgard
    private void exportFiles() {
        // The data directory, not external storage, is the base for all source paths below.
        File sd = Environment.getDataDirectory();
        File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
        if (!dirs.exists()) {
            // mkdir creates only the last level, Wizgard, inside Downloads.
            dirs.mkdir();
        }
        // Each copy has its own try, so one missing file only shows its own error and the other
        // copies still run.
        try {
            // The doubled slashes collapse in java.io.File, giving
            // /data/data/ru.gardevik.gardevik_v2/shared_prefs/my_theme.xml.
            String currentDBPath = "//data//ru.gardevik.gardevik_v2//shared_prefs//my_theme.xml";
            String currentDBPath2 = "my_theme.gsk";

            File currentDB  = new File(sd, currentDBPath);
            File backupDB = new File(dirs, currentDBPath2);
            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(backupDB).getChannel();
            // Copies src.size() bytes from position 0; FileOutputStream truncates, so an earlier
            // backup of the same name is replaced.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
        } catch (Exception e) {
            Log.d("Files" + "my_theme", e.toString());
            Toast.makeText(context, "Ошибка файлов my_theme", Toast.LENGTH_LONG).show();
        }
        DBHelper dbHelper = new DBHelper(this);
        // подключаемся к БД
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor b = database.query("devices", null, null, null, null, null, null);
        if (b.moveToFirst()) {
            int deviceIDColIndex = b.getColumnIndex("_id");
            b.moveToFirst();
            // The loop runs getCount times and advances the cursor at the end of each pass.
            for (int ik = 0; ik < b.getCount(); ik++) {
                String deviceId = b.getString(deviceIDColIndex);
                String deviceName = b.getString(b.getColumnIndex("name"));
                try {
                    // One settings file per device row, named by _id: _id 3 copies mysettings3.xml
                    // to mysettings3.gsk.
                    String currentDBPath = "//data//ru.gardevik.gardevik_v2//shared_prefs//mysettings" + deviceId + ".xml";
                    String currentDBPath2 = "mysettings" + deviceId + ".gsk";

                    File currentDB  = new File(sd, currentDBPath);
                    File backupDB = new File(dirs, currentDBPath2);
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                } catch (Exception e) {
                    // The error names the device by its "name" column, not by its _id.
                    Log.d("Files" + deviceName, e.toString());
                    Toast.makeText(context, "Ошибка файлов " + deviceName, Toast.LENGTH_LONG).show();
                }
                b.moveToNext();
            }
            b.close();
            dbHelper.close();
        } else {
            // With no device rows only this message is shown and no per-device file is copied.
            Toast.makeText(getApplicationContext(), "Нет базы", Toast.LENGTH_LONG).show();
        }
        // The database file is copied whether or not any device rows were found.
        try {
            String currentDBPath = "//data//ru.gardevik.gardevik_v2//databases//Devices_Db";
            String currentDBPath2 = "Devices_Db_back";

        File currentDB  = new File(sd, currentDBPath);
        File backupDB = new File(dirs, currentDBPath2);
        FileChannel src = new FileInputStream(currentDB).getChannel();
        FileChannel dst = new FileOutputStream(backupDB).getChannel();
        dst.transferFrom(src, 0, src.size());
        src.close();
        dst.close();
            // "Экспорт" is shown only when the database copy succeeds.
            Toast.makeText(context, "Экспорт", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.d("Main", e.toString());
            Toast.makeText(context, "Ошибка" + "1", Toast.LENGTH_LONG).show();
        }
        return;
    }

    public final class MyReceiverData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SMS_handler();
        }
    }

    public final class MySmsStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            smsStatus();
        }
    }

    /**
     * currentBlock is 1-based; currentRele and iRel are used as 0-based array indexes by the relay
     * timeout.
     */
    int currentBlock;
    int currentRele;
    int iRel;

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so view updates are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    timeFromLastData();
                    renewReleIfOnTime();
                }
            });
        }
    }

    class MyTimerTask_ohr1 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // When the reply is found both timers stop, so the timeout task in
                    // MyTimerTask_ohr2 never runs.
                    if (SMS_handler_ohr()) {
                        hideDialog();
                        timer_ohr2.cancel();
                        timer_ohr1.cancel();
                    }
                }
            });
        }
    }

    class MyTimerTask_ohr2 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Timeout path: the polling timer stops, the toggle is set opposite to
                    // b_ohr_sost, and the pressed flag is cleared.
                    timer_ohr1.cancel();
                    // flag_ohr is held false only while the toggle is changed from code and is set
                    // true again right after.
                    flag_ohr = false;
                    t_b_ohr.setChecked(!b_ohr_sost);
                    flag_ohr = true;
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean("t_b_ohr_pressed", false);
                    editor.apply();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Ответ не получен, рекомендуется запросить состояние", Toast.LENGTH_LONG).show();
                    timer_ohr2.cancel();
                }
            });
        }
    }

    // first part of timer to check queryes of the rele
    class MyTimerTask_rele1 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                // When the reply is found both timers stop, so the timeout task in
                // MyTimerTask_rele2 or MyTimerTask_rele2_all never runs.
                if (SMS_handler_rele()) {
                    hideDialog();
                    timer_rele2.cancel();
                    timer_rele1.cancel();
                }
            });
        }
    }

    // second part of timer to check queryes of the rele
    // it stops the first part and reverts the switch when no responce came
    class MyTimerTask_rele2 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Stopping the polling timer first keeps a late reply check from running after
                    // the revert.
                    timer_rele1.cancel();
                    // This flag selects which switch is reverted: a top-level relay or a relay
                    // inside a block; it is cleared only after a block command.
                    boolean its_block_command = mSettings.getBoolean("its_block_command", false);
                    if (!its_block_command) {
                        // The switch is set back to the opposite of the state recorded in
                        // b_sost_rele for the same index.
                        rele[iRel].setChecked(!b_sost_rele[iRel]);
                    } else if (its_block_command) {
                        // currentBlock is 1-based, so currentBlock 2 reverts a switch in block[1];
                        // currentRele indexes rele_block directly.
                        block[currentBlock - 1].rele_block[currentRele].setChecked(!block[currentBlock - 1].b_sost_rele_block[currentRele]);
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putBoolean("its_block_command", false);
                        editor.apply();
                    }
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Ответ не получен, рекомендуется запросить состояние", Toast.LENGTH_LONG).show();
                    timer_rele2.cancel();
                }
            });
        }
    }

    /**
     * Same timeout as MyTimerTask_rele2 but reverts no switch.
     */
    class MyTimerTask_rele2_all extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    timer_rele1.cancel();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Ответ не получен, рекомендуется запросить состояние", Toast.LENGTH_LONG).show();
                    timer_rele2.cancel();
                }
            });
        }
    }

    public void get_type_of_in() {}
}
