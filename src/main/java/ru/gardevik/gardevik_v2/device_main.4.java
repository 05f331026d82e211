package ru.gardevik.gardevik_v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Main device screen. Everything it shows is read from the SharedPreferences in mSettings.
 */
public class device_main extends AppCompatActivityWithBack {

    private SharedPreferences mSettings;

    String[] in_values_bool;

    String[] t_values;

    String[] a_types_values;

    String[] a_values;

    String[] values_t_lim;

    String[] in_is_t_values_bool;

    String[] in_is_a_values_bool;

    String[] in_values;

    String[] i_sp_in_ohr_values;

    Boolean[] b_in;

    int theme;

    TextView[] text, text_zn,text_tempr_lim, text_C_t;
    TextView tv_Tt_on, tv_Tt_C, tv_Tt_znach,
            tv_Tt2_on, tv_Tt2_C, tv_Tt2_znach,
            tv_Tt3_on, tv_Tt3_C, tv_Tt3_znach,
            tv_Tt4_on, tv_Tt4_C, tv_Tt4_znach;

    String s_t1,s_t2,s_t1_a_value,s_t2_a_value;
    int light_blue = Color.parseColor("#769cfe");
    String phone, V_rele,date_time,B_rele,T_gsm, name,Ubat;
    Long sms_time;

    int i_in,i_tempr,i_rel,
            numberOfBlocks,numberOfBlocks_old;

    TextView text_timer, text_v_b_c, timer_text_test;

    Boolean device_wo_tempr;

    String[] s_in_names;

    Boolean b_s_m;
    ToggleButton t_b_ohr;
    int prosh_version;
    Boolean b_ohr_sost,
            flag_ohr;
    String[] a_types;
    final Context context;
    Boolean[] in_is_a;
    Boolean[] in_is_t;

    FrameLayout term1_frame, term2_frame,
            term3_frame, term4_frame;


    /**
     * Re-reads every displayed value from mSettings and redraws the screen; safe to call
     * repeatedly.
     */
    public void renew_znach() {

        // Any stored value other than "200" is shown as a toast on every refresh, until that key
        // changes.
        String ims = mSettings.getString("test_serv", "200");
        if (!ims.equals("200")) {
            Toast toast = Toast.makeText(context, ims, Toast.LENGTH_LONG);
            toast.show();
        }

        String test_serv1 = mSettings.getString("test_serv1", "----");
        timer_text_test.setText(test_serv1);


        phone = mSettings.getString("phone_rele", "+7");
        name = mSettings.getString("name", "");
        T_gsm = mSettings.getString("T_gsm", "--");
        V_rele = mSettings.getString("V_rele", "--");
        B_rele = mSettings.getString("B_rele", "--");
        Ubat = mSettings.getString("Ubat", "--");
        prosh_version = mSettings.getInt("prosh_version", 2);

        device_wo_tempr = mSettings.getBoolean("device_wo_tempr", false);
        i_tempr = 0;
        // With no sensors i_tempr stays 0, which skips sensor values and hides thermostats 1 and
        // 2.
        if (!device_wo_tempr)  i_tempr = mSettings.getInt("sp_tempr", 0);


        i_in = mSettings.getInt("sp_in", 0);   //входы
        i_rel = mSettings.getInt("sp_rel", 0);
        b_s_m = mSettings.getBoolean("has_siren_mk", false);

        Boolean flag_ohr_bykey = mSettings.getBoolean("flag_ohr_bykey", false);


        Boolean in2_is_pressure = mSettings.getBoolean("in2_is_pressure", false);
        String pressurein2 = mSettings.getString("pressurein2","no");

        final String firmware_version = mSettings.getString("firmware_version", "--");


        device_wo_tempr = mSettings.getBoolean("device_wo_tempr", false);
        smsStatus();

        Boolean new_prosh_from_SK = mSettings.getBoolean("new_prosh_from_sk", false);
        // Temperature limits for inputs are shown only for this firmware: versions starting with
        // "Z", containing "dw", or flagged from settings.
        Boolean new_prosh = firmware_version.startsWith("Z") || firmware_version.contains("dw") || new_prosh_from_SK;

        // проверяем обновление прошивок вешалок
        if (firmware_version.contains("eth") && firmware_version.startsWith("dem")) {
            // Only "dem…eth" strings get here. charAt(4) needs at least 5 characters. If that
            // character is a digit, characters 5–8 must parse as a float, or Float.valueOf throws;
            // otherwise version 1.36 is assumed.
            if (!Character.isDigit(firmware_version.charAt(4)))
                checkFwUpdate("352", (float)1.36);
            else checkFwUpdate("352", Float.valueOf(firmware_version.substring(5, 9)));
        }
        else if (firmware_version.contains("dw")) {
            // For "dw" firmware the first four characters must parse as a float, or this throws.
            checkFwUpdate("452", Float.valueOf(firmware_version.substring(0, 4)));
        }

        // Five inputs are read, so the key and flag arrays need at least five entries.
        for (int i = 0; i < 5; i++) {
            in_is_t[i] =  mSettings.getBoolean(in_is_t_values_bool[i], false);
            in_is_a[i] =  mSettings.getBoolean(in_is_a_values_bool[i], false);
            a_types[i] = mSettings.getString(a_types_values[i], "");
        }

        String s_term1a = mSettings.getString("T_termostat1", "of");
        String s_term2a = mSettings.getString("T_termostat2", "of");
        String s_term3a = mSettings.getString("T_termostat3", "of");
        String s_term4a = mSettings.getString("T_termostat4", "of");

        String s_term1g = mSettings.getString("Termostat_gisterezis1", "1");
        String s_term2g = mSettings.getString("Termostat_gisterezis2", "1");
        String s_term3g = mSettings.getString("Termostat_gisterezis3", "1");
        String s_term4g = mSettings.getString("Termostat_gisterezis4", "1");

        String s_term1n = mSettings.getString("T_termostat1n", "--");
        String s_term2n = mSettings.getString("T_termostat2n", "--");
        String s_term3n = mSettings.getString("T_termostat3n", "--");
        String s_term4n = mSettings.getString("T_termostat4n", "--");

        String s_term1o = mSettings.getString("T_termostat1o", "--");
        String s_term2o = mSettings.getString("T_termostat2o", "--");
        String s_term3o = mSettings.getString("T_termostat3o", "--");
        String s_term4o = mSettings.getString("T_termostat4o", "--");

        Boolean term_o_exist = mSettings.getBoolean("termostat_ohr_exists",false);



        // "+7" is the stored default, so with no phone set only the generic title is shown.
        if (phone.equals("+7")) {
            setTitle("Визгард");
        } else {
            if (name.equals("") || name == null) name = "Визгард";
            if (prosh_version == 1 || prosh_version == 0) {
                text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
            }else if (prosh_version == 11) {
                text_v_b_c.setText("Темп.модуля " + T_gsm + "°С   Батарея " + Ubat + " В");
                if (Ubat.equals("U < 10,5 В")) {
                    SharedPreferences.Editor editor = mSettings.edit();
                    // Input 0's alarm label becomes the battery text and its state is forced to
                    // alarm. apply() updates memory at once, so the input loop below already reads
                    // both and shows the label in red.
                    editor.putString(in_values[1], Ubat)
                          .putBoolean(in_values_bool[0], false).apply();
                    text_zn[2].setTextColor(Color.RED);
                    text_zn[2].setText(Ubat);
                }
            } else if (prosh_version == 110) {
                text_v_b_c.setText("Уровень сигнала GSM " + T_gsm + " %");

            } else if (prosh_version == 3 || prosh_version == 4) {
                text_v_b_c.setText("Питание: " + V_rele + " B;    Батарея: " + B_rele + " B");
            } else {
                setTitle(name);
                text_v_b_c.setText("Питание: " + V_rele + " B;   Батарея: " + B_rele + " B;  " + T_gsm + " °С");
            }
        }
        sms_time = mSettings.getLong("date_time_sms", 0);

        date_time = getDate(sms_time);
        // 0 means no SMS time is stored; the previous timer text is kept.
        if (sms_time > 0) text_timer.setText(date_time);


        if (i_tempr > 0) {
            Boolean norma_t1 = mSettings.getBoolean("norma_t1", true);
            Boolean norma_t2 = mSettings.getBoolean("norma_t2", true);
            s_t1 = mSettings.getString("s_t1", "--");
            s_t2 = mSettings.getString("s_t2", "--");
            s_t1_a_value = mSettings.getString("s_t1_a_value", "Bar");
            s_t2_a_value = mSettings.getString("s_t2_a_value", "Bar");
            boolean t1_is_analog = mSettings.getBoolean("t1_is_analog", false);
            boolean t2_is_analog = mSettings.getBoolean("t2_is_analog", false);


            if (t1_is_analog) {
                text_C_t[0].setVisibility(View.GONE);
                // A trailing dot is cut to the first three characters, e.g. "0.50." → "0.5". The
                // string needs at least three characters.
                if(s_t1.endsWith(".")) {
                    s_t1 = s_t1.substring(0, 3);
                }
                s_t1 +=  "  " + s_t1_a_value;
            }
            if (t2_is_analog){
                text_C_t[1].setVisibility(View.GONE);
                if(s_t2.endsWith(".")) {
                    s_t2 = s_t2.substring(0, 3);
                }
                s_t2 +=  "  " + s_t2_a_value;
            }
            if (!norma_t1)  text_zn[0].setTextColor(Color.RED);
            if (!norma_t2)  text_zn[1].setTextColor(Color.RED);
            text_zn[0].setText(s_t1);
            text_zn[1].setText(s_t2);

            //      Допустимые значения температуры
            for (int i = 0; i < i_tempr; i ++){
                text_tempr_lim[2 * i].setText("Н " + mSettings.getString(values_t_lim[2 * i],""));
                text_tempr_lim[2 * i +1].setText("В " + mSettings.getString(values_t_lim[2 * i + 1],""));
            }
        }


if ((i_in <6)&& ((!device_wo_tempr))) {
    if (s_term1a.equals("of") || s_term1a.equals("--") || i_tempr == 0) {
        // Thermostat 1 is hidden when there are no sensors, or when its main setting is "of"/"--"
        // and the "o" value is "--" too. With only the "o" value set, it is shown with the last
        // argument true.
        if (!s_term1a.equals("of") && !s_term1a.equals("--") || i_tempr == 0 || s_term1o.equals("--"))
            dontShowTermostat(tv_Tt_on, tv_Tt_znach, tv_Tt_C, term1_frame, R.id.cont_t1, R.id.text_sinhr, text[0], 1); // скрываем термостат
        else  showTermosat(tv_Tt_on, tv_Tt_znach, tv_Tt_C, s_term1n, s_term1a, s_term1g, term1_frame, R.id.textTt, text[0], 1, s_term1o, true);
    }
    else  showTermosat(tv_Tt_on, tv_Tt_znach, tv_Tt_C, s_term1n, s_term1a, s_term1g, term1_frame, R.id.textTt, text[0], 1, s_term1o, false);

    if (s_term2a.equals("of") || s_term2a.equals("--") || i_tempr == 1) {
        // i_tempr of 1 hides thermostat 2; otherwise the same fallback to the "o" value applies.
        if (!s_term2a.equals("of") && !s_term2a.equals("--") || i_tempr == 1 || s_term2o.equals("--"))
            dontShowTermostat(tv_Tt2_on, tv_Tt2_znach, tv_Tt2_C, term2_frame, R.id.cont_t2, R.id.text_sinhr, text[1], 2); // скрываем термостат
        else showTermosat(tv_Tt2_on, tv_Tt2_znach, tv_Tt2_C, s_term2n, s_term2a, s_term2g, term2_frame, R.id.textTt2, text[1], 2, s_term2o, true);
    }
    else  showTermosat(tv_Tt2_on, tv_Tt2_znach, tv_Tt2_C, s_term2n, s_term2a, s_term2g, term2_frame, R.id.textTt2, text[1], 2, s_term2o, false);

    // Besides the usual cases, thermostat 3 is hidden when i_in is 0 or input 0 is neither
    // temperature nor analog.
    if (s_term3a.equals("of") || s_term3a.equals("--") || i_tempr == 1 || (i_in == 0 || !in_is_t[0]) && (i_in == 0 || !in_is_a[0])) {
        if (!s_term3a.equals("of") && !s_term3a.equals("--") || i_tempr == 1 || s_term3o.equals("--") || (i_in == 0 || !in_is_t[0]) && (i_in == 0 || !in_is_a[0]))
            dontShowTermostat(tv_Tt3_on, tv_Tt3_znach, tv_Tt3_C, term3_frame, R.id.cont_in1, R.id.text_sinhr, text[2], 3); // скрываем термостат
        else showTermosat(tv_Tt3_on, tv_Tt3_znach, tv_Tt3_C, s_term3n, s_term3a, s_term3g, term3_frame, R.id.textTt3, text[2], 3, s_term3o, true);
    }
    else  showTermosat(tv_Tt3_on, tv_Tt3_znach, tv_Tt3_C, s_term3n, s_term3a, s_term3g, term3_frame, R.id.textTt3, text[2], 3, s_term3o, false);

    // Thermostat 4 is hidden when i_in is 1 or input 1 is neither temperature nor analog.
    if (s_term4a.equals("of") || s_term4a.equals("--") || i_tempr == 1 || (i_in == 1 || !in_is_t[1]) && (i_in == 1 || !in_is_a[1])) {
        if (!s_term4a.equals("of") && !s_term4a.equals("--") || i_tempr == 1 || s_term4o.equals("--") || (i_in == 1 || !in_is_t[1]) && (i_in == 1 || !in_is_a[1]))
            dontShowTermostat(tv_Tt4_on, tv_Tt4_znach, tv_Tt4_C, term4_frame, R.id.cont_in2, R.id.text_sinhr, text[3], 4); // скрываем термостат
        else showTermosat(tv_Tt4_on, tv_Tt4_znach, tv_Tt4_C, s_term4n, s_term4a, s_term4g, term4_frame, R.id.textTt4, text[3], 4, s_term4o, true);
    }
    else  showTermosat(tv_Tt4_on, tv_Tt4_znach, tv_Tt4_C, s_term4n, s_term4a, s_term4g, term4_frame, R.id.textTt4, text[3], 4, s_term4o, false);

}

//-----------------------------------------------Входы--------------------------------------------------------
if ((i_in <= 5)&& ((!device_wo_tempr))) {
    // In this layout text_zn[0..1] belong to the two sensors, so input i is drawn in text_zn[i +
    // 2].
    for (int i = 0; i <5; i++) {
        if( !in_is_t[i] && !in_is_a[i]) {
            // A missing key counts as enabled; only a stored 0 shows the input as switched off.
            if (mSettings.getInt(i_sp_in_ohr_values[i], 1) != 0) {
                s_in_names[2 * i] = mSettings.getString(in_values[2 * i], "Норма");
                s_in_names[2 * i + 1] = mSettings.getString(in_values[2 * i + 1], "Авария");

                b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                if (b_in[i]) {
                    text_zn[i + 2].setTextColor(Color.GREEN);
                    text_zn[i + 2].setText(s_in_names[2 * i]);
                }
                else {
                    text_zn[i + 2].setTextColor(Color.RED);
                    text_zn[i + 2].setText(s_in_names[2 * i + 1]);
                }
            } else {
                text_zn[i + 2].setTextColor(Color.GRAY);
                text_zn[i + 2].setText("Выключен");
            }
        }else {
            //вход температурный или аналоговый
            if (in_is_t[i]) {
                text_zn[i + 2].setText(mSettings.getString(t_values[i], "--") + " °C");
            }
            else if (in_is_a[i]) {
                text_zn[i + 2].setText(" " + mSettings.getString(a_values[i], "--"));
            }
            if (new_prosh) {
                ConstraintLayout.LayoutParams par = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                par.topToTop = text[i + 2].getId();
                par.leftToRight = text[i + 2].getId();
                // 24 dp converted to pixels, e.g. density 2.0 gives a 48 px left margin.
                par.setMargins((int) (getApplicationContext().getResources().getDisplayMetrics().density * 24.0F), 0, 0, 0);
                text_zn[i + 2].setLayoutParams(par);
                // Limits are stored as low/high pairs at 2k and 2k + 1. Sensors use 0–3 and input
                // i uses 2*(i+2), e.g. input 0 → indices 4 and 5.
                text_tempr_lim[2 * (i + 2)].setVisibility(View.VISIBLE);
                text_tempr_lim[2 * (i + 2)].setTextColor(light_blue);
                text_tempr_lim[2 * (i + 2) + 1].setVisibility(View.VISIBLE);
                text_tempr_lim[2 * (i + 2) + 1].setTextColor(Color.RED);
                //ограничение температуры входа
                text_tempr_lim[2 * (i + 2)].setText("Н " + mSettings.getString(values_t_lim[2 * (i + 2)], ""));
                text_tempr_lim[2 * (i + 2) + 1].setText("В " + mSettings.getString(values_t_lim[2 * (i + 2) + 1], ""));
            }
        }
    }
}
else {
    // With more than five inputs or no sensors, seven inputs map straight to text_zn[0..6].
    // text_zn, b_in and the ohr keys need 7 entries, and the name arrays need 14.
    for (int i = 0; i < 7; i++) {
        if (mSettings.getInt(i_sp_in_ohr_values[i], 1) != 0) {
            s_in_names[2 * i] = mSettings.getString(in_values[2 * i], "Норма");
            s_in_names[2 * i + 1] = mSettings.getString(in_values[2 * i + 1], "Авария");

            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
            if (b_in[i]) {
                text_zn[i].setTextColor(Color.GREEN);
                text_zn[i].setText(s_in_names[2 * i]);
            }
            else {
                text_zn[i].setTextColor(Color.RED);
                text_zn[i].setText(s_in_names[2 * i + 1]);
            }
        } else {
            text_zn[i].setTextColor(Color.GRAY);
            text_zn[i].setText("Выключен");
        }
    }
}

        // Must stay after the input loop so the pressure value overwrites what the loop wrote to
        // text_zn[3].
        if (in2_is_pressure) {
            if (theme == R.style.DarkTheme)
                text_zn[3].setTextColor(getResources().getColor(R.color.primary_light));
            else
                text_zn[3].setTextColor(getResources().getColor(R.color.gray_light_theme));
            text_zn[3].setText(pressurein2 + "  МПа");
        }



        if(flag_ohr_bykey){
            b_ohr_sost=mSettings.getBoolean("sw_ohr_main",false);
            // flag_ohr is false only while setChecked restores the saved guard state. The one-shot
            // flag is then cleared so this restore runs once per request.
            flag_ohr=false;
            t_b_ohr.setChecked(b_ohr_sost);
            flag_ohr = true;
            // снимаем признак Обновить
            SharedPreferences.Editor editor_ohr = mSettings.edit();
            editor_ohr.putBoolean("flag_ohr_bykey",false);
            editor_ohr.apply();
        }

        renewReleIfOnTime();


        numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
        // Blocks are rebuilt only when their count changed; otherwise the existing ones are just
        // refilled.
        if (numberOfBlocks_old != numberOfBlocks){
            blocksRecreate();
        }
        for (int i = 0; i < numberOfBlocks; i++) {
            blockInfo(i);
        }
        used_containers();
    }

}
