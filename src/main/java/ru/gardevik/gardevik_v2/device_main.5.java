package ru.gardevik.gardevik_v2;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class device_main extends AppCompatActivityWithBack {

    final Context context;
    Timer timer_prog;
    TimerTask mTimerTask_prog;
    Boolean permissions;
    TextView[] text, text_zn;
    Boolean[] in_is_t, in_is_a, first_in_a, first_in_t, b_sost_rele, b_in;
    int theme, i_in, i_rel, i_tempr, i_time_wait;
    String name, localTime, s_id, s_t3;
    String[] t_values, a_values, a_types_values, text_values, in_values, rele_values, s_in_names,
            in_values_bool, in_is_a_values_bool, in_is_t_values_bool, first_in_a_values_bool, first_in_t_values_bool;

    String messageContent;
    Boolean b_ohr_en, device_wo_tempr;
    private SharedPreferences mSettings;
    private AlertDialog alertDialog_mess = null;
    private View.OnClickListener ClickTempr;
    Long time_current, time_timer, time_razn_progess_bar;

    public void setDialog(final String mess) {
        time_current = System.currentTimeMillis();

        View rl_progress = LayoutInflater.from(this.context).inflate(R.layout.progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(rl_progress);
        builder.setCancelable(false);
        final TextView T_mess = rl_progress.findViewById(R.id.loading_msg);

        timer_prog = new Timer();
        class MyTimerTask_progress extends TimerTask {
            public void run() {
                // TimerTask runs on a background thread, so the TextView is only updated via the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        time_timer = System.currentTimeMillis();
                        // Whole seconds since setDialog was called. One digit is padded, so 7
                        // shows as "07", while 125 stays "125".
                        time_razn_progess_bar = (time_timer - time_current) / 1000;
                        String s = String.valueOf(time_razn_progess_bar);
                        if (s.length() == 1) {
                            s = "0" + s;
                        }
                        T_mess.setText(mess+"\nВремя ожидания до "+i_time_wait+" мин.\nПрошло: "+s+" сек.");
                    }
                });
            }
        }

        mTimerTask_prog = new MyTimerTask_progress();
        timer_prog.schedule(mTimerTask_prog, 0, 1000);
        SharedPreferences.Editor editor = mSettings.edit();

        // An existing dialog is not replaced. "alert_dialog_active" records whether a dialog is
        // showing, and it stays false if show() throws.
        if (alertDialog_mess == null) {
            try{
                alertDialog_mess = builder.show();
                editor.putBoolean("alert_dialog_active", true);
                editor.apply();
            }
            catch (Exception e){
                alertDialog_mess = null;
                editor.putBoolean("alert_dialog_active", false);
                editor.apply();
            }


        }
    }

    public void hideDialog() {
        SharedPreferences.Editor editor = mSettings.edit();
        // Cancelling stops further ticks from rewriting the message once the dialog is gone.
        timer_prog.cancel();
        if (alertDialog_mess != null) {
            alertDialog_mess.dismiss();
            alertDialog_mess = null;
            editor.putBoolean("alert_dialog_active", false);
            editor.apply();
        }
    }

    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
        if ((paramInt == 1) && (paramArrayOfInt.length > 0)) {
            int result = paramArrayOfInt[0];
        }
    }

    public void permissions() {
        int sms_send_p = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int sms_recieve_p = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int read_phone_p = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int call_phone_p = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int write_storage_p = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If any one of the five permissions is missing, all five are requested together.
        if (!(sms_recieve_p == PackageManager.PERMISSION_GRANTED && sms_send_p == PackageManager.PERMISSION_GRANTED
                && read_phone_p == PackageManager.PERMISSION_GRANTED && call_phone_p == PackageManager.PERMISSION_GRANTED && write_storage_p == PackageManager.PERMISSION_GRANTED)) {
            final String[] requiredPermissions = new String[]{
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Request code 1 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        }
    }

    private String getDate(long milliSeconds) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(tz);
        Date date = new Date(milliSeconds);
        // This also leaves the formatted text in localTime. It uses the device's default time zone
        // and locale.
        localTime = formatter.format(date);
        return localTime;
    }

    public boolean check_all_in_norma(int i) {
        // This also refreshes b_in, but it stops at the first input that breaks the rule, so later
        // entries keep older values. A missing key counts as normal.
        for (int j = 0; j < i; j++) {
            b_in[j] = mSettings.getBoolean(in_values_bool[j], true);
            if (!b_in[j]) {
                return false;
            }
        }
        return true;
    }

    public boolean check_all_in_ne_norma(int i) {
        for (int j = 0; j < i; j++) {
            b_in[j] = mSettings.getBoolean(in_values_bool[j], true);
            if (b_in[j]) {
                return false;
            }
        }
        return true;
    }

    public boolean check_all_rele_on(int i) {
        for (int j = 0; j < i; j++) {
            // A relay with no stored state counts as off.
            b_sost_rele[j] = mSettings.getBoolean(rele_values[j], false);
            if (!b_sost_rele[j]) {
                return false;
            }
        }
        return true;
    }

    public boolean check_all_rele_off(int i) {
        for (int j = 0; j < i; j++) {
            b_sost_rele[j] = mSettings.getBoolean(rele_values[j], false);
            if (b_sost_rele[j]) {
                return false;
            }
        }
        return true;
    }

    public String say_current_data() {
        String mess_text = "";
        name = mSettings.getString("name", "");
        if (b_ohr_en) {
            if (mSettings.getBoolean("sw_ohr_main", false)) {
                mess_text += "Охрана включена.";
            } else {
                mess_text += "Охрана выключена.";
            }
        }
        // Display slots differ by layout. In this branch inputs start at text[0]. Otherwise slots
        // 0..i_tempr-1 are temperatures and inputs start at text[2]. Relays always start at
        // text[7].
        if (i_in > 5 || device_wo_tempr) {
            // With a count of 0 both "all" checks return true, so this guard stops "all normal"
            // being reported for a device with no inputs.
            if (i_in != 0) {
                if (check_all_in_norma(i_in)) {
                    mess_text = mess_text.concat("Все входы в норме.");
                } else if (check_all_in_ne_norma(i_in)) {
                    mess_text = mess_text.concat("Все входы не в норме.");
                } else {
                    String mess_text_in = "";
                    for (int i = 0; i < i_in; i++) {
                        mess_text_in += text[i].getText().toString() + text_zn[i].getText().toString() + ".";
                    }
                    mess_text += mess_text_in;
                }
            }
        } else {
            if (i_tempr > 0)
            {
                String mess_text_tempr = "";
                for (int i = 0; i < i_tempr; i++) {
                    mess_text_tempr+=text[i].getText().toString() + text_zn[i].getText().toString() + "\u00B0.";
                }
                mess_text+=mess_text_tempr;
            }
            if (i_in != 0) {
                if (check_all_in_norma(i_in)) {
                    mess_text += "Все входы в норме.";
                } else if (check_all_in_ne_norma(i_in)) {
                    mess_text += "Все входы не в норме.";
                } else {
                    String mess_text_in = "";
                    for (int i = 0; i < i_in; i++) {
                        mess_text_in+= text[i + 2].getText().toString() + text_zn[i + 2].getText().toString() + ".";
                    }
                    mess_text += mess_text_in;
                }
            }
        }
        if (i_rel > 0) {
            if (check_all_rele_on(i_rel)) {
                mess_text += "Все реле включены.";
            } else if (check_all_rele_off(i_rel)) {
                mess_text += "Все реле выключены.";
            } else {
                String mess_text_rele="";
                for (int i = 0; i < i_rel; i++) {
                    b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                    String mess_text_on = "", mess_text_off = "";
                    if (b_sost_rele[i]) {
                        mess_text_on = "включено.";
                    } else {
                        mess_text_off = "выключено.";
                    }
                    mess_text_rele += text[i + 7].getText().toString() + mess_text_on + mess_text_off;
                }
                mess_text+=mess_text_rele;
            }
        }
        // The result always starts with the name and a dot, so an empty name gives a leading ".".
        // Sentences are joined with no spaces.
        return name + "." + mess_text;
    }

    public void reload_when_new() {
        Intent intent = new Intent(this, new_device.class);
        intent.putExtra("id", s_id);
        startActivity(intent);
        // finish() removes this screen, so going back from new_device does not return here.
        finish();
    }

    public void in_handler(int k, String mess_h) {
        SharedPreferences.Editor editor = mSettings.edit();
        String in_text , mess_t;
        int n_t=0;
        for (int i = 0; i < 5; i++) {
            int i1=i+1;
            in_text = "Вход " + String.valueOf(i1)+ " (Аналоговый)";
            // Входы
            char s_in = messageContent.charAt(i + k);
            if (s_in == '+') {
                // текущий вход цифровой
                in_is_t[i] = false;
                editor.putBoolean(in_is_t_values_bool[i], in_is_t[i]);
                // Clearing the first-seen flags means that if this input later reports 't' or 'a'
                // again, it gets its default label again.
                editor.putBoolean(first_in_t_values_bool[i], false);
                editor.apply();
                in_is_a[i] = false;
                editor.putBoolean(in_is_a_values_bool[i], in_is_a[i]);
                editor.putBoolean(first_in_a_values_bool[i], false);
                editor.apply();
                String     mess_temp = "Вход " + String.valueOf(i1);
                // in_is_t and in_is_a were just set to false, so this only checks the stored
                // label. A leftover default "Температура N", "(Аналоговый)" or "(Влажность)" label
                // goes back to plain "Вход N". Any other name stays as it is.
                if (((mSettings.getString(text_values[i + 2], mess_temp).equals("Температура " + String.valueOf(i + 3))) && !in_is_t[i]) ||
                        ((mSettings.getString(text_values[i + 2], mess_temp).contains(" (Аналоговый)")||mSettings.getString(text_values[i + 2], mess_temp).contains(" (Влажность)")) && !in_is_a[i]) ){
                    editor.putString(text_values[i + 2], mess_temp);
                    editor.apply();
                    text[i + 2].setText(mSettings.getString(text_values[i + 2], mess_temp));
                }

                editor.putBoolean(in_values_bool[i], true);
                editor.apply();

                String s_in_names_tek = "Норма";
                // s_in_names holds two names per input: index i*2 is the normal-state name and
                // i*2+1 is the alarm-state name.
                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], s_in_names_tek);
                text_zn[i + 2].setTextColor(Color.GREEN);
                text_zn[i + 2].setText(s_in_names[i * 2]);
            } else if (s_in == 't') {
                // текущий вход температурный
                n_t++;
                first_in_t[i] = mSettings.getBoolean(first_in_t_values_bool[i], false);
                // The default label is written only the first time the input is seen as
                // temperature, so a name set later is not overwritten on each message.
                if (!first_in_t[i]) {
                    editor.putBoolean(first_in_t_values_bool[i], true);
                    // The label number is i+3 because input i uses display slot i+2. For example,
                    // input 0 uses slot 2 and is labelled "Температура 3".
                    mess_t = "Температура " + String.valueOf(i+3);
                    editor.putString(text_values[i + 2], mess_t);
                    editor.apply();
                }
                in_is_t[i] = true;
                editor.putBoolean(in_is_t_values_bool[i], in_is_t[i]);
                editor.apply();
                // apply() updates the in-memory preferences at once, so this read already sees the
                // label written above.
                text[i + 2].setText(mSettings.getString(text_values[i + 2], "Температура " + String.valueOf(i + 3)));
                char[] mess4 = new char[3];
                // A temperature is read at a position that depends only on i and not on earlier
                // analog inputs. For i = 1 it is chars 17..19.
                messageContent.getChars(i + 16, i + 19, mess4, 0);
                String sdfs_s = new String(mess4);
                s_t3 = sdfs_s;
                editor.putString(t_values[i], s_t3);
                editor.apply();
                if(theme==R.style.DarkTheme){text_zn[i + 2].setTextColor(getResources().getColor(R.color.primary_light));}
                else {text_zn[i + 2].setTextColor(getResources().getColor(R.color.gray_light_theme));}
                text_zn[i + 2].setText(s_t3 + "  \u00B0C");
                text_zn[i+2].setOnClickListener(ClickTempr);

            } else if (s_in == 'a') {
                // текущий вход аналоговый
                first_in_a[i] = mSettings.getBoolean(first_in_a_values_bool[i], false);
                if (!first_in_a[i]) {
                    editor.putBoolean(first_in_a_values_bool[i], true);
                    // With mess_h "H" the analog input is labelled and typed as humidity.
                    // a_types_values is only ever set to "H" here and is never reset.
                    if(mess_h.equals("H")){in_text = "Вход "+String.valueOf(i+1)+" (Влажность)"; }
                    editor.putString(text_values[i + 2], in_text);
                    editor.apply();
                }
                in_is_a[i] = true;
                if(mess_h.equals("H")){editor.putString(a_types_values[i], "H");}
                editor.putBoolean(in_is_a_values_bool[i], in_is_a[i]);
                editor.apply();

                text[i + 2].setText(mSettings.getString(text_values[i + 2], in_text));
                char[] mess4 = new char[3];
                // analog values are 6 chars apart, temperature values take 4 chars each
                messageContent.getChars((i - n_t) * 6 + 18 + n_t * 4, (i - n_t) * 6 + 21 + n_t * 4, mess4, 0);
                String sdfs_s = new String(mess4);
                editor.putString(a_values[i], sdfs_s);
                editor.apply();
                if(theme==R.style.DarkTheme){text_zn[i + 2].setTextColor(getResources().getColor(R.color.primary_light));}
                else {text_zn[i + 2].setTextColor(getResources().getColor(R.color.gray_light_theme));}
                text_zn[i + 2].setText(sdfs_s);
                text_zn[i+2].setOnClickListener(ClickTempr);

            } else {
                // текущий вход авария
                in_is_t[i] = false;
                editor.putBoolean(in_is_t_values_bool[i], in_is_t[i]);
                editor.putBoolean(first_in_t_values_bool[i], false);
                editor.apply();
                in_is_a[i] = false;
                editor.putBoolean(in_is_a_values_bool[i], in_is_a[i]);
                editor.putBoolean(first_in_a_values_bool[i], false);
                editor.apply();
                String     mess_temp = "Вход " + String.valueOf(i1);
                if (((mSettings.getString(text_values[i + 2], mess_temp).equals("Температура " + String.valueOf(i + 3))) && !in_is_t[i]) ||
                        ((mSettings.getString(text_values[i + 2], mess_temp).contains(" (Аналоговый)")||mSettings.getString(text_values[i + 2], mess_temp).contains(" (Влажность)")) && !in_is_a[i]) ){
                    editor.putString(text_values[i + 2], mess_temp);
                    editor.apply();
                    text[i + 2].setText(mSettings.getString(text_values[i + 2], mess_temp));
                }

                editor.putBoolean(in_values_bool[i], false);
                editor.apply();
                String s_in_names_tek = "Авария";
                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], s_in_names_tek);
                text_zn[i + 2].setTextColor(Color.RED);
                text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
            }
        }
    }

}
