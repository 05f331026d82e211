/*
 * Settings screen whose controls each read and write one key in the "my_theme" SharedPreferences
 * file, which holds every setting here and not only the theme. onCreate applies the stored theme
 * before inflating the layout, then binds each switch or checkbox: it loads the saved value first
 * and attaches the listener after, so loading never triggers a write. Choosing a SIM needs
 * READ_PHONE_STATE: updateSelectedSimText either calls update directly or requests the permission,
 * and onRequestPermissionsResult then calls update or hides the SIM views. The update receiver is
 * registered in onCreate and unregistered in onDestroy, and both back and up navigation start
 * MainActivity and finish this screen.
 */
package ru.gardevik.gardevik_v2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;

public class main_tools extends AppCompatActivityWithBack {
    /**
     * Style resource id read from the "THEME" key and passed to setTheme.
     */
    int theme;
    public static final String MY_THEME = "my_theme";
    private SharedPreferences mIdtheme;
    CheckBox сh_speak_zapr_sost, ch_only_one_device, сh_phone_in_main, сh_speak_notif;
    /**
     * These hold the values loaded in onCreate and are not refreshed by the listeners, so after a
     * click only SharedPreferences has the current value.
     */
    Boolean b_speak_zapr_sost, b_only_one_device, b_phone_in_main, b_speak_notif;
    DBHelper dbHelper;
    Button buttonSelectSim;
    ReceiverUpdater receiverUpdater;
    TextView tv_update_downloading;
        /**
         * Captured by the listeners and the receiver registration, where "this" would refer to the
         * listener instead of the activity.
         */
        final Context context = this;

    /**
     * Request code for the phone-state permission; onRequestPermissionsResult handles only this
     * code.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ = 1;
    /**
     * Recreating the activity runs onCreate again, which reads the newly saved THEME and applies
     * it before the layout is inflated.
     */
    public void reload() {
        this.recreate();
    }

    /**
     * Returns a category, not a count: 0 for no rows, 2 for more than one row, 1 for exactly one.
     * For example, 3 devices gives 2. Each call opens its own DBHelper and closes it on every
     * path.
     */
    private int chek_number_of_devices(){
        dbHelper = new DBHelper(this);
        SQLiteDatabase db;
        db = dbHelper.getReadableDatabase();
        Cursor cursor;

        // Fetches every row and column of "devices" only so getCount can be compared.
        cursor = db.query("devices", null, null, null, null, null, null);
            if (cursor.getCount() < 1) {
                cursor.close();
                dbHelper.close();
                return 0;
            } else {
             if (cursor.getCount() > 1) {
                    cursor.close();
                    dbHelper.close();
                    return 2;
                } else {
                    // всё впорядке
                    cursor.close();
                    dbHelper.close();
                    return 1;
                }
            }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // keep the previous style. DarkTheme is the default when no THEME key has been saved.
        mIdtheme = getSharedPreferences(MY_THEME, MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tools);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Настройки");

        Switch switchTheme = (Switch) findViewById(R.id.switch_tema);
        ch_only_one_device = (CheckBox) findViewById(R.id.checkBox_onlyone);
        сh_phone_in_main = (CheckBox) findViewById(R.id.checkBox_phone_in_main);
        buttonSelectSim = (Button) findViewById(R.id.button_select_sim);
        // Runs during onCreate, so a permission prompt can appear as soon as the screen opens.
        updateSelectedSimText();
        // The dialog does not block, so the second call refreshes the text before the user picks.
        // The dialog's own callback refreshes it again after a choice.
        buttonSelectSim.setOnClickListener(v -> {
            showSimSelectionDialog();
            updateSelectedSimText();
        });

        // True means the light AppTheme. The switch text is only overridden in that case;
        // otherwise the layout's text stays.
        Boolean b_theme = mIdtheme.getBoolean("b_theme", false);
        switchTheme.setChecked(b_theme);
        if(b_theme){
            switchTheme.setText("Светлая тема");
        }
        // Each branch saves both the flag and the matching style id so the two keys agree, then
        // recreates the screen. Because setChecked ran before this listener was attached, loading
        // the value does not cause a reload loop.
        switchTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences.Editor editor = mIdtheme.edit();
                    editor.putBoolean("b_theme", true);
                    editor.putInt("THEME", R.style.AppTheme);
                    editor.apply();
                    reload();
                }else{
                    SharedPreferences.Editor editor = mIdtheme.edit();
                    editor.putBoolean("b_theme", false);
                    editor.putInt("THEME", R.style.DarkTheme);
                    editor.apply();
                    reload();
                }
            }
        });

        // использовать кнопки или переключатель для управления релюхой

        Switch s = (Switch) findViewById(R.id.sw_buttons_or_switches);
        // True selects buttons for relay control, false a switch; the label is set to match in
        // both cases.
        Boolean buttons_or_switches = mIdtheme.getBoolean("buttons_or_switches", false);
        s.setChecked(buttons_or_switches);
        if(buttons_or_switches){
            s.setText("Использовать кнопки для реле");}
        else {
            s.setText("Использовать переключатель для реле");
        }
        s.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                SharedPreferences.Editor editor = mIdtheme.edit();
                editor.putBoolean("buttons_or_switches", true);
                editor.apply();
                s.setText("Использовать кнопки для реле");
            }else{
                SharedPreferences.Editor editor = mIdtheme.edit();
                editor.putBoolean("buttons_or_switches", false);
                editor.apply();
                s.setText("Использовать переключатель для реле");
            }
        });


        // Проверяем обновления
        tv_update_downloading = (TextView) findViewById(R.id.textview_update_downloading);
        receiverUpdater = new ReceiverUpdater(this);
        // Not exported, so only broadcasts with the "update_checker" action sent from inside the
        // app reach the receiver. Registration uses the activity context, which is why onDestroy
        // must unregister it.
        ContextCompat.registerReceiver(context, receiverUpdater, new IntentFilter("update_checker"), ContextCompat.RECEIVER_NOT_EXPORTED);


        Button button_check_upd = (Button) findViewById(R.id.button_check_update);
        // Hands the manual-check button to the receiver.
        receiverUpdater.setCheckButton(button_check_upd);

        Switch sAutoUpd = (Switch) findViewById(R.id.sw_automatic_update);
        // With automatic updates on, the manual check button is hidden; the listener below keeps
        // its visibility in step with the switch.
        Boolean automatic_update = mIdtheme.getBoolean("automatic_update", false);
        sAutoUpd.setChecked(automatic_update);
        if(automatic_update){
            button_check_upd.setVisibility(View.GONE);
            }else{
            button_check_upd.setVisibility(View.VISIBLE);
        }

        sAutoUpd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = mIdtheme.edit();
            if(isChecked){
                editor.putBoolean("automatic_update", true).apply();
                button_check_upd.setVisibility(View.GONE);
            }
            else
            {
                editor.putBoolean("automatic_update", false).apply();
                button_check_upd.setVisibility(View.VISIBLE);
            }
        });

        // init is called before every manual check, with the activity context.
        button_check_upd.setOnClickListener(view -> {
            UpdateChecker.INSTANCE.init(context);
            UpdateChecker.INSTANCE.checkForUpdates();
        });

        // использовать 1 устройство
        b_only_one_device = mIdtheme.getBoolean("only_one_device", false);
        if(b_only_one_device){
            ch_only_one_device.setChecked(true);
        } else {
            ch_only_one_device.setChecked(false);
        }

        // Turning the option on is only accepted when exactly one device is stored.
        // chek_number_of_devices runs again for each comparison, one query per call. With two
        // rows, the first check returns 2, which is not 0; the second also returns 2, so a toast
        // is shown and the box is unchecked without saving. Turning it off is always saved, with
        // no device check.
        View.OnClickListener oclamsg = v -> {
            if (v.getId() == R.id.checkBox_onlyone) {
                     SharedPreferences.Editor editor = mIdtheme.edit();
                    if (ch_only_one_device.isChecked()) {

                        if(chek_number_of_devices()==0){
                            Toast messageToast = Toast.makeText(context, "Сначала добавьте устройство", Toast.LENGTH_LONG);
                            messageToast.show();
                            // setChecked does not fire an OnClickListener, so undoing the user's
                            // tick does not re-enter this handler.
                            ch_only_one_device.setChecked(false);
                            return;
                        } else {
                        if(chek_number_of_devices()==2){
                            Toast messageToast = Toast.makeText(context, "Сначала оставьте одно устройство", Toast.LENGTH_LONG);
                            messageToast.show();
                            ch_only_one_device.setChecked(false);
                            return;
                        } else {
                        if(chek_number_of_devices()==1) {
                            editor.putBoolean("only_one_device", true);
                            editor.apply();
                            Toast messageToast = Toast.makeText(context, "Установлена работа с одним устройством", Toast.LENGTH_LONG);
                            messageToast.show();
                            return;
                            } else {
                            Toast messageToast = Toast.makeText(context, "Что-то не то", Toast.LENGTH_LONG);
                            messageToast.show();
                            return;
                        }
                        }
                        }


                    } else {
                        editor.putBoolean("only_one_device", false);
                        editor.apply();
                        Toast messageToast = Toast.makeText(context, "Установлена работа с несколькими устройствами", Toast.LENGTH_LONG);
                        messageToast.show();
                        return;
                }


            }
        };

        ch_only_one_device.setOnClickListener(oclamsg);

        //Показывать ли номер телефона в главном окне

        b_phone_in_main = mIdtheme.getBoolean("phone_in_main", true);
        if(b_phone_in_main){
            сh_phone_in_main.setChecked(true);
        } else {
            сh_phone_in_main.setChecked(false);
        }

        View.OnClickListener oclamsg4 = v -> {
            if (v.getId() == R.id.checkBox_phone_in_main) {
                    SharedPreferences.Editor editor = mIdtheme.edit();
                    if (сh_phone_in_main.isChecked()) {

                            editor.putBoolean("phone_in_main", true);
                            editor.apply();
                            Toast messageToast = Toast.makeText(context, "Номер телефона отображается в списке устройств", Toast.LENGTH_LONG);
                            messageToast.show();



                    } else {
                        editor.putBoolean("phone_in_main", false);
                        editor.apply();
                        Toast messageToast = Toast.makeText(context, "Номер телефона не отображается в списке устройств", Toast.LENGTH_LONG);
                        messageToast.show();

                    }


            }
        };

        сh_phone_in_main.setOnClickListener(oclamsg4);

        сh_speak_notif = (CheckBox) findViewById(R.id.checkBox_speak_service);
        b_speak_notif = mIdtheme.getBoolean("speak_notifications", false);
        if(b_speak_notif){
            сh_speak_notif.setChecked(true);
        } else {
            сh_speak_notif.setChecked(false);
        }

        // When enabled, SpeakService is started with a confirmation phrase in the "string" extra,
        // so the user hears that speech works. When disabled, only a toast is shown.
        View.OnClickListener oclamsg5 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.checkBox_speak_service) {
                        SharedPreferences.Editor editor = mIdtheme.edit();
                        if (сh_speak_notif.isChecked()) {

                            editor.putBoolean("speak_notifications", true);
                            editor.apply();
                            Intent intent = new Intent(getApplicationContext(), SpeakService.class);
                            intent.putExtra("string", "Я буду озвучивать уведомления от устройств");
                            startService(intent);

                        } else {
                            editor.putBoolean("speak_notifications", false);
                            editor.apply();
                            Toast messageToast = Toast.makeText(context, "Уведомления от устройств не будут озвучиваться", Toast.LENGTH_LONG);
                            messageToast.show();
                        }
                }
            }
        };

        сh_speak_notif.setOnClickListener(oclamsg5);

        // Озвучивать ответы на запросы



        сh_speak_zapr_sost = (CheckBox) findViewById(R.id.checkBox_speak_zapr_sost);
        // Same pattern as speak_notifications. When enabled, SpeakService speaks a confirmation;
        // when disabled, a toast is shown.
        b_speak_zapr_sost = mIdtheme.getBoolean("speak_zapr_sost", false);
        if(b_speak_zapr_sost){
        сh_speak_zapr_sost.setChecked(true);
        } else {
        сh_speak_zapr_sost.setChecked(false);
        }

        View.OnClickListener oclamsg3 = v -> {
            if (v.getId() == R.id.checkBox_speak_zapr_sost) {
                    SharedPreferences.Editor editor = mIdtheme.edit();
                    if (сh_speak_zapr_sost.isChecked()) {

                        editor.putBoolean("speak_zapr_sost", true);
                        editor.apply();
                        Intent intent = new Intent(getApplicationContext(), SpeakService.class);
                        intent.putExtra("string", "Я буду озвучивать информацию о состоянии устройств");
                            startService(intent);

                    } else {
                        editor.putBoolean("speak_zapr_sost", false);
                        editor.apply();
                        Toast messageToast = Toast.makeText(context, "Озвучивание состояния устройства отключено", Toast.LENGTH_LONG);
                        messageToast.show();

                    }


            }
        };

        сh_speak_zapr_sost.setOnClickListener(oclamsg3);



        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button starts a fresh MainActivity and finishes this one. The method returns true
        // for every item, so all menu selections are treated as handled here.
        if(item.getItemId() == android.R.id.home){
            Intent upIntent = new Intent(this, MainActivity.class);
            startActivity(upIntent);
            finish();
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The request code ties this result to the request made in updateSelectedSimText.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ: {
                // Если запрос отменен, результаты будут пустыми.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Разрешение получено. Продолжаем работу.
                    update();
                } else {
                    // Разрешение не получено. Скрываем выбор SIM
                    TextView other = findViewById(R.id.textview_current_sim);
                    // With the permission denied, both the current-SIM text and the select button
                    // are hidden for the rest of this activity instance.
                    other.setVisibility(View.GONE);
                    buttonSelectSim.setVisibility(View.GONE);
                }
        }
    }
    }

    

    /**
     * Shows which subscription is used for SMS. A stored value of -1 means the system default.
     * Otherwise the stored id is looked up among the active subscriptions: for a stored 3 with
     * active ids 1 and 2, the loop finds nothing and the "no SIM with this id" text is shown.
     */
    private void update(){

        // Обновление текста с текущей SIM-картой

        SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Reading the subscription list requires READ_PHONE_STATE. update is only reached after
        // that permission is confirmed or granted. A null list is handled separately below.
        List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        TextView tvCurrentSim = findViewById(R.id.textview_current_sim);
        int selectedSubscriptionId = mIdtheme.getInt("selected_sim", -1);
        if (selectedSubscriptionId == -1) {
            tvCurrentSim.setText("Текущая SIM для СМС: Система (SIM по умолчанию)");
        } else {
            if (subInfoList != null) {
                for (SubscriptionInfo subInfo : subInfoList) {
                    if (subInfo.getSubscriptionId() == selectedSubscriptionId) {
                        tvCurrentSim.setText("Текущая SIM для СМС: " + subInfo.getDisplayName());
                        return;
                    }
                }
                tvCurrentSim.setText("Нет доступной SIM с данным идентификатором");
            } else {
                tvCurrentSim.setText("Нет доступных SIM-карт");
            }
        }

    }

    /**
     * When the permission is missing, this only starts the request and returns. The text is filled
     * in later by onRequestPermissionsResult if the user grants it.
     */
    private void updateSelectedSimText() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ);}
        else {
            update();
        }
    }

    /**
     * Builds a list with the system default at index 0 and each active subscription at the index
     * after it. With two SIMs there are three options, and choosing index 2 stores
     * subInfoList.get(1)'s id.
     */
    private void showSimSelectionDialog() {

        @SuppressLint("MissingPermission") SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        @SuppressLint("MissingPermission") List<SubscriptionInfo> activeSubInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        // Без активных SIM-карт система может вернуть null
        final List<SubscriptionInfo> subInfoList = activeSubInfoList != null ? activeSubInfoList : Collections.<SubscriptionInfo>emptyList();
        // One extra slot for the system-default entry. With no active SIMs, only that entry is
        // shown.
        String[] options = new String[subInfoList.size() + 1];
        options[0] = "Системная настройка (SIM по умолчанию)";
        for (int i = 0; i < subInfoList.size(); i++) {
            options[i + 1] = subInfoList.get(i).getDisplayName().toString();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Выберите SIM для отправки SMS");
        // "which" indexes options, so subscription entries are shifted by one relative to
        // subInfoList.
        builder.setItems(options, (dialog, which) -> {

            SharedPreferences.Editor editor = mIdtheme.edit();
            if (which == 0) {
                // Системная настройка, сбрасываем выбранную SIM-карту
                editor.putInt("selected_sim", -1);

            } else {
                // Выбор конкретной SIM-карты
                int subscriptionId = subInfoList.get(which - 1).getSubscriptionId();
                editor.putInt("selected_sim", subscriptionId);

            }

            // apply updates the in-memory preferences at once, so the text refresh and
            // updateSmsManager that follow already see the new selected_sim value.
            editor.apply();
            updateSelectedSimText();
            SmsManagerSingleton.getInstance(this).updateSmsManager();
            // Uses the same options array as the dialog, so the toast shows the label the user
            // tapped.
            Toast.makeText(this, "Выбрана SIM: " + options[which], Toast.LENGTH_SHORT).show();


        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onMyBackPressed() {
        Intent upIntent = new Intent(this, MainActivity.class);
        // начать новое активити
        startActivity(upIntent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver stays registered after
        // the activity is gone.
        unregisterReceiver(receiverUpdater);
    }
}
