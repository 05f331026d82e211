package ru.gardevik.gardevik_v2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class device_main extends AppCompatActivityWithBack {

    private SharedPreferences mSettings;

    Switch[] rele;
    Button zadat_gisterezis, chek_gisterezis;
    TextView tv_gist, tw_device_time;
    EditText et_termostat, edit_t_termostat_night, edit_t_termostat_ohr, et_gisterez, ed_night_begin, ed_night_end;
    CheckBox ohr_termostat_needed, night_termostat_needed;
    /**
     * Requested relay states, applied to storage and switches only on confirmation.
     */
    Boolean[] b_sost_rele;
    Boolean its_night_command;

    int iRel, i_rel;
    String curCommand, messageContent, s_Ttg, s_n_b, s_n_e;
    String[] text_values;
    String[] text_values_termostat;
    String[] text_values_termostat_n_chekbox;
    String[] text_values_termostat_o_chekbox;
    String[] text_values_gisterez;
    String[] rele_values;

    int termostat_number;
    String[] s_t_names;

    // ---- блок ----
    int currentBlock;
    int currentRele;
    /**
     * 0-based array, indexed with the 1-based currentBlock minus one.
     */
    Block[] block;

    /**
     * Handles the last device reply stored under "SMS_from_rele_rele" and picks a branch by its
     * text. The branch order matters: "Ttg" is tested before "Tt" and the "OK" forms before the
     * bare forms, because "Tt" also matches "Ttg" replies. Every recognised branch clears the
     * stored reply so it is not handled a second time. Returns whether the reply was recognised,
     * but returns true whenever "alert_dialog_active" is false.
     */
    public boolean SMS_handler_rele() {
        boolean otvet_prishol = false;
        SharedPreferences.Editor editor = mSettings.edit();
        Long date_time_sms_last = mSettings.getLong("date_time_sms_rele", 0);
        Long curTime = System.currentTimeMillis();
        // Example: a last time of 1,000,000,000 ms and a current time of 1,000,090,000 ms give 90
        // s, so the reply is dropped. With no stored time the default of 0 makes the gap huge, and
        // the reply is always dropped.
        Long seconds_passed = ((curTime - date_time_sms_last) / 1000);
        // ответ старше минуты не учитывается
        if (seconds_passed > 60) {
            messageContent = "";
            // Clears the stale reply in storage as well, so a later call cannot pick it up.
            editor.putString("SMS_from_rele_rele", messageContent);
            editor.apply();
        } else messageContent = mSettings.getString("SMS_from_rele_rele", "");
        String b;

        // While a night-time command is pending, the same texts mean something else. For example,
        // a bare "OK" confirms the night hours, not a relay, so a separate set of formats is
        // checked.
        its_night_command = mSettings.getBoolean("night_time_command", false);
        if (!its_night_command) {
            if (messageContent.length() == 1 || messageContent.startsWith("dem") ||
                    messageContent.startsWith("Z") || messageContent.contains("dw")) {
                // Longer replies carry the IMEI after the version.
                if (messageContent.length() > 10) {
                    if(messageContent.contains("eth"))
                    {
                        // In the "eth" form the version is the first 9 characters, the character
                        // at index 9 is skipped, and the IMEI starts at index 10.
                        b=messageContent.substring(0,9);
                        editor.putString("firmware_version", b);
                        editor.putString("IMEI",messageContent.substring(10));
                        editor.apply();
                    }
                    else {
                        // Char code 10 is the line feed that separates the version from the IMEI.
                        int i = messageContent.indexOf(10);
                        b = messageContent.substring(0, i);
                        editor.putString("firmware_version", b);
                        editor.putString("IMEI", messageContent.substring(i + 1));
                        editor.apply();
                    }
                } else {
                    b = messageContent;
                    editor.putString("firmware_version", b);
                    editor.apply();
                }
                android.widget.Toast toast1 = android.widget.Toast.makeText(getApplicationContext(), "Версия прошивки " + b, Toast.LENGTH_LONG);
                toast1.show();
                otvet_prishol = true;
            } else if (messageContent.startsWith("Ttg") && messageContent.contains("OK")) {
                // Any 'b' anywhere in the reply counts as a block reply, not only a 'b' right
                // after "Ttg".
                boolean its_block_t = messageContent.contains("b");
                char[] s_this=new char[2];
                // после "Ttgb" с номером блока значение сдвинуто на символ
                if (messageContent.charAt(3) == '=') messageContent.getChars(4,6,s_this,0);
                else if (messageContent.startsWith("Ttgb") && Character.toString(messageContent.charAt(4)).matches("[0-9]+"))
                    messageContent.getChars(6,8,s_this,0);
                else messageContent.getChars(5,7,s_this,0);
                // Always two characters are copied, so a one-digit value keeps its padding until
                // space_off.
                b=space_off(new String(s_this));

                String s = "Гистерезис задан";
                Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG);
                toast.show();
                editor.putString("SMS_from_rele_rele", "");

                // A numeric two-character value is stored only for a non-block thermostat. A
                // non-numeric one falls back to s_Ttg rather than the reply text.
                if (b.matches("[0-9]+")) {
                    if (!its_block_t)
                    {
                        editor.putString(text_values_gisterez[termostat_number], b);
                        et_gisterez.setTextColor(Color.GREEN);
                        et_gisterez.setText(b);
                    }

                } else {
                    if (its_block_t)
                    {
                        // currentBlock is 1-based, so it must be at least 1 here.
                        editor.putString(block[currentBlock-1].text_values_gisterez_block, s_Ttg);
                        et_gisterez.setTextColor(Color.GREEN);
                        et_gisterez.setText(s_Ttg);
                    }
                    else  {
                        editor.putString(text_values_gisterez[termostat_number], s_Ttg);
                        et_gisterez.setTextColor(Color.GREEN);
                        et_gisterez.setText(s_Ttg);
                    }
                }
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.startsWith("Ttg")) {
                boolean its_block_t = messageContent.contains("b");
                char[] s_this=new char[2];
                if (messageContent.charAt(3) == '=') messageContent.getChars(4,6,s_this,0);
                else if (messageContent.startsWith("Ttgb") && Character.toString(messageContent.charAt(4)).matches("[0-9]+"))
                    messageContent.getChars(6,8,s_this,0);
                else messageContent.getChars(5,7,s_this,0);
                b=space_off(new String(s_this));
                et_gisterez.setTextColor(Color.GREEN);
                et_gisterez.setText(b);
                Toast toast1 = Toast.makeText(getApplicationContext(), "Гистерезис проверен и отображен выше", Toast.LENGTH_LONG);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                if (its_block_t)
                {
                    editor.putString(block[currentBlock-1].text_values_gisterez_block, b);
                } else
                {
                    editor.putString(text_values_gisterez[termostat_number], b);
                }
                editor.apply();
                otvet_prishol = true;

            } else if (messageContent.startsWith("Tt") && messageContent.contains("OK")) {
                // An "OK" reply containing 'n' or "o " confirms a night or guard setpoint. Any
                // other "OK" reply confirms the day setpoint.
                boolean its_block = false;
                boolean are_temperature_data = false;
                if (messageContent.contains("n") || messageContent.contains("o "))
                    are_temperature_data = true;
                if (messageContent.contains("b")) {
                    its_block = true;
                }

                // The value sits between '=' and the 'O' of "OK".
                String substr_sost = substringAfter('=', messageContent);
                substr_sost = substringBefore('O', substr_sost);
                b = space_off(substr_sost);
                Toast toast1;
                if (!are_temperature_data) {
                    // "of" is the two-character form for off. The night and guard values are reset
                    // to "--" with it.
                    if (b.equals("of")) {
                        toast1 = Toast.makeText(getApplicationContext(), "Термостат отключен", Toast.LENGTH_LONG);
                        toast1.show();
                        et_termostat.setText("Отключен");
                        if (its_block) {
                        editor.putString(block[currentBlock-1].text_values_termostat_block +"n", "--");
                        editor.putString(block[currentBlock-1].text_values_termostat_block +"o", "--");
                        editor.putBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block , false);
                        } else {
                            editor.putString(text_values_termostat[termostat_number]+"n", "--");
                            editor.putString(text_values_termostat[termostat_number]+"o", "--");
                            editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], true);
                        }
                        et_gisterez.setVisibility(View.INVISIBLE);
                        zadat_gisterezis.setVisibility(View.INVISIBLE);
                        chek_gisterezis.setVisibility(View.INVISIBLE);
                        tv_gist.setVisibility(View.INVISIBLE);
                        night_termostat_needed.setVisibility(View.INVISIBLE);
                        ohr_termostat_needed.setChecked(false);
                    } else {
                        toast1 = Toast.makeText(getApplicationContext(), "Температура термостата задана", Toast.LENGTH_LONG);
                        toast1.show();
                        et_gisterez.setVisibility(View.VISIBLE);
                        zadat_gisterezis.setVisibility(View.VISIBLE);
                        chek_gisterezis.setVisibility(View.VISIBLE);
                        tv_gist.setVisibility(View.VISIBLE);
                        night_termostat_needed.setVisibility(View.VISIBLE);
                    }
                    editor.putString("SMS_from_rele_rele", "");
                    if (its_block) {
                        editor.putString(block[currentBlock-1].text_values_termostat_block, b);
                    } else {
                        editor.putString(text_values_termostat[termostat_number], b);
                    }
                    editor.apply();
                } else {
                    if (messageContent.contains("n")) {
                        // The night value carries a trailing 'n', which is cut off before storing.
                        String night_t = substringBefore('n', b);
                        toast1 = Toast.makeText(getApplicationContext(), "Ночная температура термостата задана", Toast.LENGTH_LONG);
                        toast1.show();
                        editor.putString("SMS_from_rele_rele", "");
                        if (its_block) {
                            editor.putString(block[currentBlock-1].text_values_termostat_block +"n", night_t);
                            editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, true);
                        } else {
                            editor.putString(text_values_termostat[termostat_number]+"n", night_t);
                            editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], true);
                        }
                        editor.apply();

                    } else if (messageContent.contains("o ") ) {
                        // The guard value carries a trailing 'o', which is cut off before storing.
                        String night_b_to = substringBefore('o', b);
                        toast1 = Toast.makeText(getApplicationContext(), "Температура термостата на охране задана", Toast.LENGTH_LONG);
                        toast1.show();
                        editor.putString("SMS_from_rele_rele", "");

                        if (its_block) {
                            editor.putString(block[currentBlock-1].text_values_termostat_block +"o", night_b_to);
                            editor.putBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block, true);
                            editor.putBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, true);
                        } else {
                            editor.putString(text_values_termostat[termostat_number]+"o", night_b_to);
                            editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], true);
                            editor.putBoolean("termostat_ohr_exists", true);
                        }
                        editor.apply();
                    }
                }
                otvet_prishol = true;
            } else if (messageContent.startsWith("Tt")) {
                boolean its_block_c_t = false;
                // сдвиг на символ номера блока после "Ttb"
                int k_shift = 0;
                // Any 'b' in the reply marks it as a block reply, and k_shift is set only if index
                // 3 is a digit.
                if (messageContent.contains("b"))
                {
                    if (Character.toString(messageContent.charAt(3)).matches("[0-9]+")) k_shift = 1;
                    its_block_c_t = true;
                }
                char[] s_this=new char[2];
                char[] s_this_night= new char[2];
                if (messageContent.charAt(2)=='=') {
                    int k = 3;
                    // Fixed-width layout after "Tt=". Example: "Tt=22 18 15" (length 11) gives day
                    // "22" at 3..4, night "18" at 6..7 and guard "15" at 9..10.
                    messageContent.getChars(k,  k + 2, s_this,0);
                    b = space_off(new String(s_this));
                    // Night and guard fields are present only if the reply is longer than the day
                    // field. In this form they are always written to the termostat_number keys,
                    // never to a block.
                    if (messageContent.length()> k+2) {
                        k = 6;
                        messageContent.getChars(k,k+2,s_this_night, 0);
                        String s_night = space_off(new String(s_this_night));
                        // "--" means no night setpoint, so the checkbox is cleared.
                        if (s_night.equals("--")) {
                            editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                            editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                            night_termostat_needed.setChecked(false);
                        }
                        else {
                            // A night value is kept while the thermostat is off, but it is not
                            // marked as active.
                            if (b.equals("of")) {
                                editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                                night_termostat_needed.setChecked(false);
                            }
                            else
                            { editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], true);
                                night_termostat_needed.setChecked(true);
                                edit_t_termostat_night.setTextColor(Color.GREEN);
                                edit_t_termostat_night.setText(s_night);
                            }
                        }
                        night_termostat_needed.setVisibility(View.VISIBLE);
                        // A guard field exists only past 10 characters. Example: a length of 11
                        // reaches index 10.
                        if (messageContent.length() > 10) {
                            editor.putBoolean("termostat_ohr_exists", true);
                            ohr_termostat_needed.setVisibility(View.VISIBLE);
                            char[] s_this_ohr = new char[2];
                            messageContent.getChars(9, 11, s_this_ohr, 0);
                            String s_ohr = space_off(new String(s_this_ohr));
                            if (s_ohr.equals("--")) {
                                editor.putString(text_values_termostat[termostat_number]+"o", s_ohr);
                                editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], false);
                                ohr_termostat_needed.setChecked(false);
                            }
                            else {
                                editor.putString(text_values_termostat[termostat_number]+"o", s_ohr);
                                editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], true);
                                ohr_termostat_needed.setChecked(true);
                                edit_t_termostat_ohr.setTextColor(Color.GREEN);
                                edit_t_termostat_ohr.setText(s_ohr);
                            }
                        }
                        else {
                            editor.putBoolean("termostat_ohr_exists", false);
                            ohr_termostat_needed.setVisibility(View.GONE);
                        }
                    }
                    else  {
                        // A reply holding only the day field clears the night and guard settings
                        // and hides their controls.
                        editor.putString(text_values_termostat[termostat_number]+"n", "--");
                        editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                        night_termostat_needed.setChecked(false);
                        night_termostat_needed.setVisibility(View.GONE);
                        editor.putString(text_values_termostat[termostat_number]+"o", "--");
                        editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], false);
                        editor.putBoolean("termostat_ohr_exists", false);
                        ohr_termostat_needed.setChecked(false);
                        ohr_termostat_needed.setVisibility(View.GONE);
                    }
                }
                else  {
                    // The day value starts one character later when a block digit follows "Ttb".
                    messageContent.getChars(k_shift + 4, k_shift + 6, s_this, 0);
                    b = space_off(new String(s_this));
                    if (messageContent.length() > k_shift + 6) {
                        // Fields are fixed-width and shifted by k_shift. Example: "Ttb1=22 18 15"
                        // has k_shift 1 and gives day "22" at 5..6, night "18" at 8..9 and guard
                        // "15" at 11..12.
                        messageContent.getChars(k_shift + 7, k_shift + 9, s_this_night, 0);
                        String s_night = space_off(new String(s_this_night));
                        if (s_night.equals("--")) {
                            if (its_block_c_t) {
                                editor.putString(block[currentBlock-1].text_values_termostat_block + "n", s_night);
                                editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, false);
                            } else {
                                editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                            }
                            night_termostat_needed.setChecked(false);
                        }
                        else if (b.equals("of")) {
                            if (its_block_c_t) {
                                editor.putString(block[currentBlock-1].text_values_termostat_block + "n", s_night);
                                editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, false);
                            } else {
                                editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                            }
                            night_termostat_needed.setChecked(false);
                        }
                        else {
                            if (its_block_c_t) {
                                editor.putString(block[currentBlock-1].text_values_termostat_block + "n", s_night);
                                editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, true);
                            } else {
                                editor.putString(text_values_termostat[termostat_number]+"n", s_night);
                                editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], true);
                            }
                            night_termostat_needed.setChecked(true);
                            edit_t_termostat_night.setTextColor(Color.GREEN);
                            edit_t_termostat_night.setText(s_night);
                        }
                        night_termostat_needed.setVisibility(View.VISIBLE);
                        // The guard field is taken only when the length is over 11, for both the
                        // shifted and the unshifted form.
                        if (messageContent.length() > 11) {
                            if (its_block_c_t) {
                                editor.putBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, true);
                            } else {
                                editor.putBoolean("termostat_ohr_exists", true);
                            }
                            ohr_termostat_needed.setVisibility(View.VISIBLE);
                            char[] s_this_ohr = new char[2];
                            messageContent.getChars(k_shift + 10, k_shift + 12, s_this_ohr, 0);
                            String s_ohr = space_off(new String(s_this_ohr));
                            if (s_ohr.equals("--")) {
                                if (its_block_c_t) {
                                    editor.putString(block[currentBlock-1].text_values_termostat_block + "o", s_ohr);
                                    editor.putBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block, false);
                                } else {
                                    editor.putString(text_values_termostat[termostat_number]+"o", s_ohr);
                                    editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], false);
                                }
                                ohr_termostat_needed.setChecked(false);
                            }
                            else {
                                if (its_block_c_t) {
                                    editor.putString(block[currentBlock-1].text_values_termostat_block + "o", s_ohr);
                                    editor.putBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block, true);
                                } else {
                                    editor.putString(text_values_termostat[termostat_number]+"o", s_ohr);
                                    editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], true);
                                }
                                ohr_termostat_needed.setChecked(true);
                                edit_t_termostat_ohr.setTextColor(Color.GREEN);
                                edit_t_termostat_ohr.setText(s_ohr);
                            }
                        }
                        else {
                            if (its_block_c_t) {
                                editor.putBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, false);
                            } else {
                                editor.putBoolean("termostat_ohr_exists", false);
                            }
                            ohr_termostat_needed.setVisibility(View.GONE);
                        }
                    }
                    else {
                        if (its_block_c_t) {
                            editor.putString(block[currentBlock-1].text_values_termostat_block + "n", "--");
                            editor.putBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, false);
                            editor.putBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, false);
                        } else {
                            editor.putString(text_values_termostat[termostat_number] + "n", "--");
                            editor.putBoolean(text_values_termostat_n_chekbox[termostat_number], false);
                            editor.putString(text_values_termostat[termostat_number] + "o", "--");
                            editor.putBoolean(text_values_termostat_o_chekbox[termostat_number], false);
                            editor.putBoolean("termostat_ohr_exists", false);
                            ohr_termostat_needed.setChecked(false);
                            ohr_termostat_needed.setVisibility(View.GONE);
                        }
                        night_termostat_needed.setChecked(false);
                        night_termostat_needed.setVisibility(View.GONE);
                    }
                }

                // Shared by both layouts. "of" hides the hysteresis controls, and any other value
                // shows them.
                et_termostat.setTextColor(Color.GREEN);
                if (b.equals("of")) {
                    et_termostat.setText("Отключен");
                    Toast toast = Toast.makeText(getApplicationContext(), "Термостат отключен", Toast.LENGTH_LONG);
                    toast.show();

                    et_gisterez.setVisibility(View.INVISIBLE);
                    zadat_gisterezis.setVisibility(View.INVISIBLE);
                    chek_gisterezis.setVisibility(View.INVISIBLE);
                    tv_gist.setVisibility(View.INVISIBLE);
                    night_termostat_needed.setVisibility(View.INVISIBLE);
                } else {
                    et_termostat.setText(b);
                    et_gisterez.setVisibility(View.VISIBLE);
                    zadat_gisterezis.setVisibility(View.VISIBLE);
                    chek_gisterezis.setVisibility(View.VISIBLE);
                    tv_gist.setVisibility(View.VISIBLE);
                    Toast toast1 = Toast.makeText(getApplicationContext(), "Температура термостата проверена и отображена выше", Toast.LENGTH_LONG);
                    toast1.show();
                }
                editor.putString("SMS_from_rele_rele", "");
                if (its_block_c_t)
                {
                    editor.putString(block[currentBlock-1].text_values_termostat_block, b);
                } else
                {
                    editor.putString(text_values_termostat[termostat_number], b);
                }
                editor.apply();

                otvet_prishol = true;
              }
                else if (messageContent.contains("Tk1=")) {
                int j = 4;
                char[] s_this=new char[2];
                // Two characters from index 4. Example: "Tk1=-2" gives "-2". The name falls back
                // to s_t_names[0] when no custom name is stored.
                messageContent.getChars(j, j + 2, s_this,0);
                String korekcia = space_off(new String(s_this));
                Toast toast1 = Toast.makeText(getApplicationContext(), "Текущая коррекция для " + mSettings.getString(text_values[0],s_t_names[0]) + " = " + korekcia + " °С", Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.contains("Tk2=")) {
                int j = 4;
                char[] s_this=new char[2];
                // Same layout as "Tk1=", but for the second sensor name.
                messageContent.getChars(j, j + 2, s_this,0);
                String korekcia = space_off(new String(s_this));
                Toast toast1 = Toast.makeText(getApplicationContext(), "Текущая коррекция для "  + mSettings.getString(text_values[1],s_t_names[1]) + " = " + korekcia + " °С", Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.contains("Tk") || messageContent.equals("yes_eth_tk")) {
                Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG).show();
                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;

            } else if (messageContent.contains("a OK") || messageContent.equals("yes_eth_rel") ||
                    messageContent.matches("REL[0-9]+ OK") && messageContent.length() == 7 ||
                    messageContent.matches("REL[1-9] (ON|OF) OK")) {
                // The requested relay state is stored and shown only once the device confirms it.
                editor.putBoolean(rele_values[iRel], b_sost_rele[iRel]);
                editor.apply();
                rele[iRel].setChecked(b_sost_rele[iRel]);
                Toast toast1 = Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.equals("OK")) {
                // A bare "OK" carries no relay number. The pending-command flags decide which
                // relay it confirms, and with neither flag set it is left unrecognised.
                if (mSettings.getBoolean("its_block_command", false)) {
                    // The block relay key is the relay key with the 1-based block number appended.
                    // Example: block 2 appends "2".
                    editor.putBoolean(block[currentBlock-1].rele_values_block[currentRele] + currentBlock, block[currentBlock-1].b_sost_rele_block[currentRele]);
                    editor.apply();
                    block[currentBlock-1].rele_block[currentRele].setChecked(block[currentBlock-1].b_sost_rele_block[currentRele]);
                    Toast toast1 = Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG);
                    toast1.show();
                    editor.putString("SMS_from_rele_rele", "");
                    // Resets the flag so the next bare "OK" is not applied to the same block relay
                    // again.
                    editor.putBoolean("its_block_command", false);
                    editor.apply();
                    otvet_prishol = true;
                } else {
                    if (mSettings.getBoolean("its_s_m_command", false)) {
                        // Resets the flag before use so the next bare "OK" is not treated as a
                        // relay confirmation.
                        editor.putBoolean("its_s_m_command", false);
                        editor.putBoolean(rele_values[iRel], b_sost_rele[iRel]);
                        editor.apply();
                        rele[iRel].setChecked(b_sost_rele[iRel]);
                        Toast toast1 = Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG);
                        toast1.show();
                        editor.putString("SMS_from_rele_rele", "");
                        editor.apply();
                        otvet_prishol = true;
                    }
                    else otvet_prishol = false;
                }

            }  else if (messageContent.contains("RELAl") || messageContent.contains("REL13 OK") ||
                    messageContent.equals("RELA OK") || messageContent.matches("RELA (ON|OF) OK")) {
                int k = i_rel;
                // Applies the requested states to the first i_rel relays only.
                for (int i = 0; i < k; i++) {
                    rele[i].setChecked(b_sost_rele[i]);
                    editor.putBoolean(rele_values[i], b_sost_rele[i]);
                    editor.apply();

                }
                Toast toast1 = Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG);
                toast1.show();

                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            } else if (messageContent.equals("no eth conn")) {
                  // Without a connection, the switch goes back to the opposite of the requested
                  // state. Stored values are left as they were.
                  if (curCommand.equals("yes_eth_rel")) {
                    rele[iRel].setChecked(!b_sost_rele[iRel]);
                } else {
                    if (mSettings.getBoolean("its_block_command", false)) {
                        block[currentBlock-1].rele_block[currentRele].setChecked(!block[currentBlock-1].b_sost_rele_block[currentRele] ); }

                }

                editor.putString("SMS_from_rele_rele", "");
                editor.apply();
                otvet_prishol = true;
            }

            else otvet_prishol = false;
        }
        else {

            // In night mode, "OK" confirms the night hours. The values the screen sent, s_n_b and
            // s_n_e, are saved only now.
            if(messageContent.equals("OK")||messageContent.equals("yes_eth_nightt")) {

                Toast toast1 = Toast.makeText(getApplicationContext(), "Ночное время задано", Toast.LENGTH_LONG);
                toast1.show();
                editor.putString("SMS_from_rele_rele", "");
                editor.putString("night_begin", s_n_b);
                editor.putString("night_end", s_n_e);
                editor.putBoolean("night_time_command", false);
                editor.apply();
                otvet_prishol = true;

            }
            else if (messageContent.contains("/")&&messageContent.contains(":")) {

                Toast toast = Toast.makeText(getApplicationContext(), "Время в приборе проверено", Toast.LENGTH_LONG);
                toast.show();
                tw_device_time.setTextColor(Color.GREEN);
                tw_device_time.setText(messageContent);
                editor.putString("SMS_from_rele_rele", "");
                editor.putBoolean("night_time_command", false);
                editor.apply();
                otvet_prishol = true;

            } else if (messageContent.contains("N") && messageContent.contains(",")) {
                Toast toast4 = Toast.makeText(getApplicationContext(), "Ночное время проверено", Toast.LENGTH_LONG);
                toast4.show();

                // Begin hour at 1..2 and end hour at 4..5. Example: "N22,06" gives "22" and "06".
                char [] s_this=new char[2];
                messageContent.getChars(1,3, s_this,0);
                String s1=new String(s_this);
                char [] s_this2=new char[2];
                messageContent.getChars(4,6,s_this2,0);
                String s2=new String(s_this2);

                ed_night_begin.setTextColor(Color.GREEN);
                ed_night_end.setTextColor(Color.GREEN);
                ed_night_begin.setText(s1);
                ed_night_end.setText(s2);
                editor.putString("night_begin", s1);
                editor.putString("night_end", s2);
                editor.putString("SMS_from_rele_rele", "");
                editor.putBoolean("night_time_command", false);
                editor.apply();
                otvet_prishol = true;
            }
            else if (messageContent.equals("no eth conn")) {
                // Clears the night flag so the next reply is parsed in normal mode.
                its_night_command=false;
                editor.putString("SMS_from_rele_rele", "");
                editor.putBoolean("night_time_command", false);
                editor.apply();
                otvet_prishol = true;
            }
            else otvet_prishol = false;
        }

        // Runs after every reply, whether it was recognised or not.
        renew_znach();
        if (mSettings.getBoolean("alert_dialog_active", false)) return otvet_prishol;
        else return true;
    }


}
