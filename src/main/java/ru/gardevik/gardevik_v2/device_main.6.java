package ru.gardevik.gardevik_v2;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class device_main extends AppCompatActivityWithBack{
    TextView[] text_zn;
    Long time_my;
    Long sms_time;
    Boolean b_buttons_or_switches;
    /**
     * These two colours mark the hour and minute bands of the data age in timeFromLastData.
     */
    int salomon = Color.parseColor("#FA8072");
    int egreen = Color.parseColor("#9ACD32");
    TextView[] text;
    String s_t3;
    int theme;
    private SharedPreferences mIdtheme;
    TextView text_temp;
    private SharedPreferences mSettings;
    private AlertDialog alertDialog_mess = null;
    String messageContent;
    String[] s_in_names;
    Switch[] rele;
    int i_rel;
    Button[] button_r_on;
    Button[] button_r_of;
    Boolean[] first_in_t;
    Boolean[] in_is_a;
    Boolean[] in_is_t;
    String[] rele_time_values;
    String[] in_values;
    String[] first_in_t_values_bool;
    String[] first_in_a_values_bool;
    String[] in_is_t_values_bool;
    String[] t_values;
    String[] in_is_a_values_bool;
    String[] text_values;
    String[] in_values_bool;
    String[] rele_values;
    private View.OnClickListener ClickTempr;

    public int in_handler_new() {
        //Обрабатываем поставленные значения на каждом приемнике
        int pos_t=0;
        SharedPreferences.Editor editor = mSettings.edit();
        // If "IN:" is missing, lastIndexOf gives -1 and pos_in becomes 2, so the loop reads from
        // near the start of the message. At least five characters must follow that point, or
        // charAt throws StringIndexOutOfBoundsException.
        int pos_in = messageContent.lastIndexOf("IN:")+3;
        for(int i=0; i<5; i++) {
            char x = messageContent.charAt(i+pos_in);
            if (x == '+') {
                in_is_t[i] = false;
                editor.putBoolean(in_is_t_values_bool[i], false);
                editor.putBoolean(first_in_t_values_bool[i], false);
                editor.apply();
                in_is_a[i] = false;
                editor.putBoolean(in_is_a_values_bool[i], false);
                editor.putBoolean(first_in_a_values_bool[i], false);
                editor.apply();
                String s = mSettings.getString(text_values[i + 2], "Вход " + String.valueOf(i + 1));
                // && binds tighter than ||, and in_is_t and in_is_a were cleared just above. So
                // this only tests whether the stored label is an auto-assigned temperature, analog
                // or humidity name, and such a label reverts to "Вход N".
                if (s.equals("Температура " + String.valueOf(i + 3)) && !in_is_t[i] || (s.contains(" (Аналоговый)") || s.contains(" (Влажность)")) && !in_is_a[i]) {
                    editor.putString(text_values[i + 2], "Вход " + String.valueOf(i + 1));
                    editor.apply();
                    text[i + 2].setText(mSettings.getString(text_values[i + 2], "Вход " + String.valueOf(i + 1)));
                }
                editor.putBoolean(in_values_bool[i], true);
                editor.apply();

                // s_in_names keeps two labels per input: index i*2 for the normal state and i*2+1
                // for the alarm state.
                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                text_zn[i + 2].setTextColor(Color.GREEN);
                text_zn[i + 2].setText(s_in_names[i * 2]);
            } else if(x == 't'){
                // four characters of the message per temperature input
                pos_t += 4;
                first_in_t[i] = mSettings.getBoolean(first_in_t_values_bool[i], false);
                // The label is overwritten only on the first temperature reading. Later renames
                // survive until the input leaves temperature mode, where this flag is reset to
                // false.
                if (!first_in_t[i]) {

                    editor.putBoolean(first_in_t_values_bool[i], true);
                    editor.putString(text_values[i + 2], "Температура " + String.valueOf(i+3));
                    editor.apply();
                }
                in_is_t[i] = true;
                editor.putBoolean(in_is_t_values_bool[i], true);
                editor.apply();
                text[i + 2].setText(mSettings.getString(text_values[i + 2], "Температура " + String.valueOf(i+3)));

                char[] my_arr = new char[3];
                // Temperature digits come from fixed positions, not from pos_in: input i takes
                // characters 16+i*4 to 18+i*4, so input 0 reads indices 16–18 and input 2 reads
                // 24–26.
                messageContent.getChars((16+i*4), (19+i*4), my_arr, 0);
                s_t3 = new String(my_arr);

                editor.putString(t_values[i], s_t3);
                editor.apply();
                if (theme == R.style.DarkTheme)text_zn[i + 2].setTextColor(getResources().getColor(R.color.primary_light));
                else text_zn[i + 2].setTextColor(getResources().getColor(R.color.gray_light_theme));
                text_zn[i + 2].setText(s_t3+"  °C");
                text_zn[i + 2].setOnClickListener(ClickTempr);
            }else{
                in_is_t[i] = false;
                editor.putBoolean(in_is_t_values_bool[i], false);
                editor.putBoolean(first_in_t_values_bool[i], false);
                editor.apply();
                in_is_a[i] = false;
                editor.putBoolean(in_is_a_values_bool[i], false);
                editor.putBoolean(first_in_a_values_bool[i], false);
                editor.apply();
                String s = mSettings.getString(text_values[i + 2], "Вход " + String.valueOf(i + 1));
                if (s.equals("Температура " + String.valueOf(i + 3)) && !in_is_t[i] || (s.contains(" (Аналоговый)") || s.contains(" (Влажность)")) && !in_is_a[i]) {
                    editor.putString(text_values[i + 2], "Вход " + String.valueOf(i + 1));
                    editor.apply();
                    text[i + 2].setText(mSettings.getString(text_values[i + 2], "Вход " + String.valueOf(i + 1)));
                }
                editor.putBoolean(in_values_bool[i], false);
                editor.apply();

                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");

                text_zn[i + 2].setTextColor(Color.RED);
                text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
            }
        }
        // The result is four per temperature input, so inputs 1 and 4 reporting 't' give 8.
        return pos_t;
    }
    public void in_handler_block_rele(int my_pos_f, int my_pos) {
        mSettings.edit();
    }


    public void chek_pressure()
    {
        Boolean flag_pres;
        SharedPreferences.Editor editor = mSettings.edit();

        flag_pres = messageContent.contains("P=");
        if(flag_pres)
        {
            char[] my_arr = new char[4];
            // Pressure is read from fixed indices 59–62 whenever "P=" appears anywhere, so the
            // message must be at least 63 characters long. The value goes to row 3, the row of
            // input 2.
            messageContent.getChars((59), (63), my_arr, 0);
            String s_t4 = new String(my_arr);
            editor.putString("pressurein2", s_t4);
            editor.putBoolean("in2_is_pressure", true);
            editor.apply();
            if (theme == R.style.DarkTheme)text_zn[3].setTextColor(getResources().getColor(R.color.primary_light));
            else text_zn[3].setTextColor(getResources().getColor(R.color.gray_light_theme));
            text_zn[3].setText(s_t4+"  МПа");
        }
        else {
            editor.putBoolean("in2_is_pressure", false);
            editor.apply();
        }
    }

    public void timeFromLastData() {
        sms_time =  mSettings.getLong("date_time_sms", 0);
        Boolean on_line = mSettings.getBoolean("flag_eth", false);
        // A value of 0 means no SMS time has been stored yet.
        if (sms_time != 0) {
            time_my = System.currentTimeMillis();
            Long sms_time_received =  mSettings.getLong("syst_time_sms_received", 0);
            Long long_sec = ( time_my-sms_time )/1000;
            //Проверка времени в телефоне
            if (!on_line){
                Long long_sec_r = ( sms_time_received-sms_time )/1000;
                if(  long_sec_r < -30 || long_sec_r > 30 ){
                    Toast.makeText(getApplicationContext(), "Время отличается более чем на " + long_sec_r + " cек.", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "Не корректно задано время в телефоне, корректная работа приложения не гарантируется", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putLong("syst_time_sms_received", sms_time);
                    editor.apply();
                }
            }
            // For example, 5400 s falls in the hour band and shows "( >1 час)", with whole units
            // truncated. A timestamp in the future gives a negative value, which lands in this
            // seconds band.
            if(long_sec < 60){
                text_temp.setTextColor(Color.GREEN);
                String s= String.valueOf(long_sec);
                text_temp.setText("("+s+" сек)");
            }else if (long_sec >= 60 && long_sec < 3600){
                String s= String.valueOf(long_sec/60);
                text_temp.setTextColor(egreen);
                text_temp.setText("( >"+s+" мин)");
            }else if (long_sec >= 3600 && long_sec < 86400){
                String s= String.valueOf(long_sec/3600);
                text_temp.setTextColor(salomon);
                text_temp.setText("( >"+s+" час)");
            }else if(long_sec >= 86400){
                String s= String.valueOf(long_sec/86400);
                text_temp.setTextColor(Color.RED);
                text_temp.setText("( >"+s+" дней)");
            }
        }else{
            text_temp.setText("--");
        }
    }

    protected void renewReleIfOnTime(){
        // Relay state is left untouched while a message dialog is shown.
        if(alertDialog_mess == null) {
            for (int i = 0; i < i_rel; i++) {
                if (mSettings.getLong(rele_time_values[i], 0) != 0) {
                    // A scheduled relay fires once. After its time plus the stored delivery offset
                    // has passed, its stored state is flipped and its time is reset to 0.
                    if ((System.currentTimeMillis() - (mSettings.getLong(rele_time_values[i], 0) + mSettings.getLong("time_sms_delivered_for_rele", 0))) > 0) {
                        SharedPreferences.Editor editor = mSettings.edit();
                        if (mSettings.getBoolean(rele_values[i], false)) {
                            editor.putLong(rele_time_values[i], 0);
                            editor.putBoolean(rele_values[i], false);
                            editor.apply();
                        } else {
                            editor.putLong(rele_time_values[i], 0);
                            editor.putBoolean(rele_values[i], true);
                            editor.apply();
                        }
                    }
                }
            }
            // b_buttons_or_switches must be set before this runs, since unboxing null throws.
            if (b_buttons_or_switches) {
                // The display loops always cover six relays regardless of i_rel, so these arrays
                // must hold at least six entries.
                for (int i = 0; i<6; i++) {
                    if (mSettings.getBoolean(rele_values[i], false)) {
                        button_r_on[i].setPressed(true);
                        button_r_on[i].setText("Включено");
                        if (theme == R.style.DarkTheme)
                            button_r_on[i].setTextColor(getResources().getColor(R.color.accent));
                        else button_r_on[i].setTextColor(getResources().getColor(R.color.colorAccent));
                        // Both buttons mirror one stored state: the pressed one shows the current
                        // state and the other offers the opposite action.
                        button_r_of[i].setPressed(false);
                        button_r_of[i].setText("Выключить");
                        if (theme == R.style.DarkTheme)
                            button_r_of[i].setTextColor(getResources().getColor(R.color.primary_light));
                        else button_r_of[i].setTextColor(getResources().getColor(R.color.dark_grey));
                    } else {
                        button_r_on[i].setPressed(false);
                        button_r_on[i].setText("Включить");
                        if (theme == R.style.DarkTheme)
                            button_r_on[i].setTextColor(getResources().getColor(R.color.primary_light));

                        else button_r_on[i].setTextColor(getResources().getColor(R.color.dark_grey));
                        button_r_of[i].setPressed(true);
                        button_r_of[i].setText("Выключено");
                        if (theme == R.style.DarkTheme)
                            button_r_of[i].setTextColor(getResources().getColor(R.color.accent));
                        else button_r_of[i].setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
            } else {
                for (int i = 0; i<6; i++) {
                    rele[i].setChecked(mSettings.getBoolean(rele_values[i], false));
                }
            }
        }
    }

    private void speak_zapr_if_needed(){
        mIdtheme = getSharedPreferences("my_theme", Context.MODE_PRIVATE);
        // Speaking is enabled by "speak_zapr_sost" in the "my_theme" preferences. The text goes to
        // SpeakService in the "string" extra.
        if(mIdtheme.getBoolean("speak_zapr_sost", false)) {
            Intent service2 = new Intent(this, SpeakService.class);
            String str = say_current_data();
            service2.putExtra("string", str);
            startService(service2);
        }
    }
}
