/*
 * Gives the user a way to copy the app's data out to a Wizgard folder under the public Downloads
 * directory, and back in from it. Export is handed to device_main.exportFiles, and the screen then
 * shows the folder path. Import lists that folder and maps each known file name to its place in
 * the app's data. It copies each file over and reports every file done or failed in textView6.
 * Both Back and the home arrow return to MainActivity.
 */
package ru.gardevik.gardevik_v2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import ru.gardevik.gardevik_v2.databinding.ActivityExportImportBinding;

/**
 * Export and import of the app's data: the theme and device settings files and the devices
 * database, to and from Downloads/Wizgard. The export is device_main's own.
 */
public class ExportImport extends AppCompatActivityWithBack {
    /**
     * Preferences file that holds the chosen theme's style id.
     */
    public static final String MY_THEME = "my_theme";
    ActivityExportImportBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and inflation so the views take it;
        // DarkTheme is used when no "THEME" value was saved.
        SharedPreferences mIdtheme = getSharedPreferences(MY_THEME, MODE_PRIVATE);
        setTheme(mIdtheme.getInt("THEME", R.style.DarkTheme));
        super.onCreate(savedInstanceState);
        binding = ActivityExportImportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActionBar actionBar = getSupportActionBar();
        // The up arrow's press arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Экспорт / импорт");

        binding.bExportData.setOnClickListener(v -> {
            device_main.exportFiles(this);
            // Shows the folder path, not a result reported by the export call.
            binding.textView6.setText("Экспорт в " + backupDir());
        });
        binding.bImportData.setOnClickListener(v -> binding.textView6.setText(importFiles()));
    }

    /**
     * Built anew on each call, so export and import always name the same folder.
     */
    private File backupDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
    }

    // Copies each exported file back in place and returns what was done
    private String importFiles() {
        // listFiles gives null when the folder is missing or unreadable and an empty array when it
        // holds nothing; both end in the same message.
        File[] files = backupDir().listFiles();
        if (files == null || files.length == 0) {
            return "Нет файлов в " + backupDir();
        }
        // The app's private data directory, the parent of shared_prefs.
        File data = new File(getApplicationInfo().dataDir);
        StringBuilder done = new StringBuilder("Импорт:");
        for (File file : files) {
            String name = file.getName();
            File target;
            if (name.equals("Devices_Db_back")) {
                target = getDatabasePath("Devices_Db");
            } else if (name.endsWith(".gsk")) {
                // For example "mysettings3.gsk" becomes shared_prefs/mysettings3.xml.
                target = new File(data, "shared_prefs/" + name.replace(".gsk", ".xml"));
            } else {
                // Any other file is skipped and not listed in the report.
                continue;
            }
            // Creates shared_prefs or databases when they don't exist yet, so opening the output
            // stream doesn't fail.
            target.getParentFile().mkdirs();
            // FileOutputStream truncates the target, and both channels are closed by
            // try-with-resources.
            try (FileChannel src = new FileInputStream(file).getChannel();
                 FileChannel dst = new FileOutputStream(target).getChannel()) {
                dst.transferFrom(src, 0, src.size());
                // the running app keeps preferences in memory: this mode reloads a file changed under it
                if (name.endsWith(".gsk")) getSharedPreferences(name.replace(".gsk", ""), MODE_MULTI_PROCESS);
                done.append("\n").append(name);
            } catch (Exception e) {
                Log.d("Files" + name, e.toString());
                done.append("\nОшибка ").append(name);
            }
        }
        // For example "Импорт:\nDevices_Db_back\nmysettings1.gsk".
        return done.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onMyBackPressed();
        }
        // Returns true for every item, so every item counts as handled.
        return true;
    }

    @Override
    protected void onMyBackPressed() {
        // Starts the list screen anew, then closes this one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
