package ru.gardevik.gardevik_v2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * Status screen for one device. SMS_handler fills its widgets and SharedPreferences from the last
 * status text stored in preferences. Each parsed value is written both to a preference key and to
 * the view, and later reads take the preference as the reference.
 */
public class device_main extends AppCompatActivityWithBack {
    private SharedPreferences mSettings;

    String messageContent;
    Boolean flag_sms;
    Long sms_time;
    Boolean b_ohr_en, b_ohr_sost, b_s_m;
    ToggleButton t_b_ohr;
    int i_s_m;
    /**
     * This method uses relay indexes 0–5 and input indexes 0–6, so rele, b_sost_rele, rele_values,
     * button_r_on and button_r_of need 6 entries and in_values_bool needs 7.
     */
    Boolean[] b_sost_rele, b_in;
    int kolich_rele, kolich_in, smeshenie;
    String s_t1, s_t2, T_gsm, V_rele, B_rele, date_time, Ubat;
    /**
     * in_values and s_in_names hold two label slots per input: 2i shown green and 2i+1 shown red.
     */
    String[] s_in_names, in_values, in_values_bool, rele_values;
    TextView text_timer,text_v_b_c, text[],text_zn[];
    TableLayout tableLayout_block;
    Switch rele[];
    Button button_r_of[], button_r_on[];
    Boolean need_see_sms_status, b_buttons_or_switches;
    Boolean flag_ohr;
    Button synh;
    /**
     * block[i] is filled when a text first reports block i+1. numberOfBlocks counts built rows,
     * and numberOfBlocks_old is the count last built into tableLayout_block.
     */
    Block block[];
    Boolean block_exists[], block_online[];
    int numberOfBlocks, numberOfBlocks_old;
    int theme;

    /**
     * Parses the text stored under "SMS_from_rele" when "flag_sms" is set; otherwise it only calls
     * renew_znach. The format is chosen by prefix, markers and length, and each field is then read
     * at a fixed character index. Only the first matching branch runs, and later tests overlap
     * earlier ones, so the branch order must be kept.
     */
    public void SMS_handler() {
        flag_sms = mSettings.getBoolean("flag_sms", false);
        sms_time = mSettings.getLong("date_time_sms", 0L);
        SharedPreferences.Editor editor = mSettings.edit();

        // With flag_sms false there is nothing new to parse, so only stored values are refreshed.
        if (flag_sms == false)
            renew_znach();
        else{
            messageContent = mSettings.getString("SMS_from_rele", "");
            // Every charAt, getChars and substring below can throw IndexOutOfBoundsException on a
            // short or shifted text. Integer and Float parsing can throw NumberFormatException.
            // Both end in the catch, which only shows a toast. Preference writes applied before
            // the throw stay stored, so a text that breaks halfway leaves new values for its early
            // fields and old values for the rest.
            try {
            // Length > 30 does not cover the indexes this branch reads (up to 45), so a matching
            // text of 31–45 characters ends in the catch. This test must come before the plain
            // RELE= branch, which accepts the same text but reads other offsets.
            if(messageContent.startsWith("RELE=") && messageContent.contains("VHOD2") && messageContent.length()>30) {
                char s = messageContent.charAt(38);
                    if (s == 'F') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        // The stored preference is the reference, not the toggle's current state.
                        // The value is written and the toggle set only when they differ, so an
                        // unchanged state produces no write and no setChecked call.
                        if (b_ohr_sost == true) {
                            b_ohr_sost = false;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            // flag_ohr is false only while setChecked runs. Any listener that
                            // setChecked fires on t_b_ohr sees false, and the flag is true again
                            // right after. Every branch repeats the same bracket.
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    } else if (s == 'N') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == false) {
                            b_ohr_sost = true;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    }

                // Two inputs at 14 and 25 (14 + i*11). Only the stored boolean changes; this
                // format repaints no input label. 'N' means true and any other character false.
                for (int i = 0; i < 2; i++) {
                    char bi = messageContent.charAt(14+i*11);
                    if (bi == 'N') {
                        editor.putBoolean(in_values_bool[i], true);
                        editor.apply();
                    } else {
                        editor.putBoolean(in_values_bool[i], false);
                        editor.apply();
                    }
                }

                // Relay 0's letter is at 6. A letter other than 'N' or 'F' keeps b_sost_rele[0]
                // from before, and setChecked below repaints that value.
                char b = messageContent.charAt(6);
                if (b == 'N') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == false) {
                        b_sost_rele[0] = true;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                } else if (b == 'F') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == true) {
                        b_sost_rele[0] = false;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                }
                rele[0].setChecked(b_sost_rele[0]);

                // уровень сигнала в процентах от максимума 31
                char[] t = new char[2];
                // Two digits at 44–45 on a 0–31 scale. Example: "15" gives 15*100/31 = 48 by
                // integer division, and "31" gives 100. Values above 31 are not capped, and a
                // space or letter throws NumberFormatException.
                messageContent.getChars(44, 46, t, 0);
                T_gsm = new String(t);
                int proc = Integer.valueOf(T_gsm) * 100 / 31;
                String proc_str = String.valueOf(proc);
                // In the RELE= formats "T_gsm" holds this percentage; the other formats store raw
                // characters from the text under the same key.
                editor.putString("T_gsm", proc_str);
                editor.apply();
                text_v_b_c.setText("Уровень сигнала GSM "+proc_str+" %");

                // The time shown comes from "date_time_sms", not from the text.
                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                // Each format writes its own number to "prosh_version": 110 here, and 2, 4, 3, 0,
                // 1 or 11 in the others.
                editor.putInt("prosh_version", 110);
                editor.apply();
                text_timer.setText(date_time);
                
            }
            else if(messageContent.startsWith("RELE=") && messageContent.length()>30) {
                // RELE= texts without "VHOD2". The offsets differ from the branch above: state at
                // 26, input at 13, relay at 6, signal digits at 32–33.
                char s = messageContent.charAt(26);
                if (s == 'F') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == 'N') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }


                // 'N' stores true and shows label slot 0 in green; anything else stores false and
                // shows slot 1 in red. Label texts come from preferences, with the defaults given
                // here. The view is repainted on every text.
                char s_in = messageContent.charAt(13);
                if (s_in == 'N') {
                    editor.putBoolean(in_values_bool[0], true);
                    editor.apply();
                    s_in_names[0] = mSettings.getString(in_values[0], "Норма");
                    text_zn[2].setTextColor(Color.GREEN);
                    text_zn[2].setText(s_in_names[0]);
                    
                } else {
                    editor.putBoolean(in_values_bool[0], false);
                    editor.apply();
                    s_in_names[1] = mSettings.getString(in_values[1], "Авария");
                    text_zn[2].setTextColor(Color.RED);
                    text_zn[2].setText(s_in_names[1]);
                    
                }


                char b = messageContent.charAt(6);
                if (b == 'N') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == false) {
                        b_sost_rele[0] = true;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                } else if (b == 'F') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == true) {
                        b_sost_rele[0] = false;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                }
                rele[0].setChecked(b_sost_rele[0]);



                char[] t = new char[2];
                messageContent.getChars(32, 34, t, 0);
                T_gsm = new String(t);
                // Same 0–31 scale as above: "20" gives 2000/31 = 64.
                int proc = Integer.valueOf(T_gsm) * 100 / 31;
                String proc_str = String.valueOf(proc);
                editor.putString("T_gsm", proc_str);
                editor.apply();
                text_v_b_c.setText("Уровень сигнала GSM "+proc_str+" %");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 110);
                editor.apply();
                text_timer.setText(date_time);
            }
            else if(messageContent.startsWith("T=") && messageContent.contains("VHOD") && messageContent.length()>30) {
                // T= texts carry a temperature, so "device_wo_tempr" is cleared. Layout:
                // temperature 2–4, relay 12, input 19, state 32, signal 38–39.
                editor.putBoolean("device_wo_tempr", false);
                editor.apply();

                char s = messageContent.charAt(32);
                if (s == 'F') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == 'N') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }




                // The three characters at 2–4 are stored and shown as they stand, without parsing.
                char[] t1 = new char[3];
                messageContent.getChars(2, 5, t1, 0);
                s_t1 = new String(t1);
                editor.putString("s_t1", s_t1);
                editor.apply();
                text_zn[0].setText(s_t1);

                char s_in = messageContent.charAt(19);
                if (s_in == 'N') {
                    editor.putBoolean(in_values_bool[0], true);
                    editor.apply();
                    s_in_names[0] = mSettings.getString(in_values[0], "Норма");
                    text_zn[2].setTextColor(Color.GREEN);
                    text_zn[2].setText(s_in_names[0]);
                    
                } else {
                    editor.putBoolean(in_values_bool[0], false);
                    editor.apply();
                    s_in_names[1] = mSettings.getString(in_values[1], "Авария");
                    text_zn[2].setTextColor(Color.RED);
                    text_zn[2].setText(s_in_names[1]);
                    
                }


                char b = messageContent.charAt(12);
                if (b == 'N') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == false) {
                        b_sost_rele[0] = true;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                } else if (b == 'F') {
                    b_sost_rele[0] = mSettings.getBoolean(rele_values[0], false);
                    if (b_sost_rele[0] == true) {
                        b_sost_rele[0] = false;
                        editor.putBoolean(rele_values[0], b_sost_rele[0]);
                        editor.apply();
                    }
                }
                rele[0].setChecked(b_sost_rele[0]);



                char[] t2 = new char[2];
                messageContent.getChars(38, 40, t2, 0);
                T_gsm = new String(t2);
                int proc = Integer.valueOf(T_gsm) * 100 / 31;
                String proc_str = String.valueOf(proc);
                editor.putString("T_gsm", proc_str);
                editor.apply();
                text_v_b_c.setText("Уровень сигнала GSM "+proc_str+" %");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 110);
                editor.apply();
                text_timer.setText(date_time);
            }
            else
            if (messageContent.startsWith("OHR=") && messageContent.length() > 53 && messageContent.length() < 64 && !messageContent.contains("S=O")) {
                // OHR= texts of 54–63 characters without "S=O". The digit at 4: '0' clears the
                // state and '1' sets it; any other character leaves the stored state.
                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }


                // Two three-character fields at 8–10 and 12–14, stored as "s_t1" and "s_t2"
                // without parsing.
                char[] t1 = new char[3];
                messageContent.getChars(8, 11, t1, 0);
                s_t1 = new String(t1);

                char[] t2 = new char[3];
                messageContent.getChars(12, 15, t2, 0);
                s_t2 = new String(t2);

                editor.putString("s_t1", s_t1);
                editor.putString("s_t2", s_t2);
                editor.putBoolean("device_wo_tempr", false);
                editor.apply();

                text_zn[0].setText(s_t1);
                text_zn[1].setText(s_t2);


                // Inputs are handed to in_handler starting at 23; relays follow at 34, 37, 40 and
                // 43.
                in_handler(23, "");

                for (int i = 0; i < 4; i++) {
                    char b = messageContent.charAt(i * 3 + 34);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }

                // Characters 23–27 select the variant. Without a 't' there, the three characters
                // at 16–18 go to "T_gsm" and "prosh_version" becomes 2. With a 't', "T_gsm"
                // becomes "--" and "prosh_version" becomes 4.
                char[] t = new char[5];
                messageContent.getChars(23, 28, t, 0);
                String proverka = new String(t);

                char[] temp = new char[3];

                if(!proverka.contains("t")) {
                    messageContent.getChars(16, 19, temp, 0);
                    T_gsm = new String(temp);
                    text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B; " + T_gsm + "°С");

                    editor.putString("T_gsm", T_gsm);
                    editor.putInt("prosh_version", 2);
                    editor.apply();
                }else {
                    T_gsm = "--";
                    text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");

                    editor.putString("T_gsm", T_gsm);
                    editor.putInt("prosh_version", 4);
                    editor.apply();
                }

                // Supply at 47–50 and battery at 52–55. The guard admits 54 and 55 characters,
                // which run past index 55 and end in the catch.
                char[] t_v = new char[4];
                messageContent.getChars(47, 51, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(52, 56, t_b, 0);
                B_rele = new String(t_b);




                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();


                chek_pressure();


                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.apply();
                text_timer.setText(date_time);
                
            } else if (messageContent.startsWith("OHR=") && messageContent.length() == 44 || messageContent.startsWith("OHR=") && !messageContent.contains("T:") && messageContent.charAt(6) == 'I') {
                // This layout has no temperature fields, so "device_wo_tempr" is set.
                editor.putBoolean("device_wo_tempr", true);
                editor.apply();

                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }


                // Seven inputs at 9–15; '+' is the green state. Input i uses label slots 2i
                // (green) and 2i+1 (red), so in_values and s_in_names need 14 entries and text_zn
                // needs 7.
                for (int i = 0; i < 7; i++) {
                    char s_in = messageContent.charAt(i + 9);
                    if (s_in == '+') {
                        editor.putBoolean(in_values_bool[i], true);
                        editor.apply();
                        s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                        text_zn[i].setTextColor(Color.GREEN);
                        text_zn[i].setText(s_in_names[i * 2]);
                    } else {
                        editor.putBoolean(in_values_bool[i], false);
                        editor.apply();
                        s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                        text_zn[i].setTextColor(Color.RED);
                        text_zn[i].setText(s_in_names[i * 2 + 1]);
                    }
                }
                int smeshenie_v = 0;
                int kol_rele;
                // A 'U' at 33 marks a third relay: three relay letters at 22, 25 and 28, and the
                // voltages move 3 to the right. Without it there are two relays, at 22 and 25.
                char bi = messageContent.charAt(33);
                if(bi == 'U') {
                    kol_rele = 3;
                    smeshenie_v = 3;
                }
                else kol_rele = 2;

                for (int i = 0; i<kol_rele; i++) {
                    char b = messageContent.charAt(i * 3 + 22);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }

                // Supply at 32–35 and battery at 37–40, or 35–38 and 40–43 with the third relay.
                // In a 44-character text index 43 is the last, so the shifted layout fits exactly.
                char[] t_v = new char[4];
                messageContent.getChars(32+smeshenie_v, 36+smeshenie_v, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(37+smeshenie_v, 41+smeshenie_v, t_b, 0);
                B_rele = new String(t_b);


                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");


                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            } else
            if (messageContent.startsWith("OHR=") && messageContent.length() > 50 && messageContent.length() < 54 && messageContent.length() != 53
                    || messageContent.startsWith("OHR=") && messageContent.contains("S=O")) {
                // Reached for OHR= texts of 51 or 52 characters, or for any OHR= text with "S=O",
                // which the 54–63 branch excludes. 53 is excluded here, so a 53-character text
                // goes on to the later branch and gets offset 4 there, unless the 44-character
                // rule above took it first.
                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }



                char[] t1 = new char[3];
                messageContent.getChars(8, 11, t1, 0);
                s_t1 = new String(t1);

                char[] t2 = new char[3];
                messageContent.getChars(12, 15, t2, 0);
                s_t2 = new String(t2);

                editor.putString("s_t1", s_t1);
                editor.putString("s_t2", s_t2);
                editor.putBoolean("device_wo_tempr", false);
                editor.apply();

                text_zn[0].setText(s_t1);
                text_zn[1].setText(s_t2);

                // Offset for every field after the temperatures: 10 for texts longer than 71
                // containing "H=", otherwise whatever in_handler_new returns. The relay, siren and
                // voltage indexes below all add it.
                int zapuskatOT_obratno = 0;

                if(messageContent.length()>71 && messageContent.contains("H=")) zapuskatOT_obratno = 10;
                else zapuskatOT_obratno = in_handler_new();

                // "H=" together with "%" passes the inputs to in_handler at 19 plus the offset in
                // "H" mode and sets "new_prosh_from_sk". Any other text clears that flag.
                if(messageContent.contains("H=") && messageContent.contains("%")) {
                    in_handler(19+zapuskatOT_obratno, "H");
                    editor.putBoolean("new_prosh_from_sk", true);
                    editor.apply();
                }else{
                    editor.putBoolean("new_prosh_from_sk", false);
                    editor.apply();
                }
                // Four relays at 30, 33, 36 and 39, plus the offset.
                for (int i = 0; i < 4; i++) {
                    char b = messageContent.charAt(i * 3 + 30 + zapuskatOT_obratno);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }
                // Two extra relays are read only when both "S=O" and "M=O" are present, at 44 and
                // 49 plus the offset (i*5 + 24 for i = 4 and 5). Their state goes to preferences
                // and b_sost_rele; no switch is set for them here.
                if(messageContent.contains("S=O") && messageContent.contains("M=O")) {
                    for (int i = 4; i < 6; i++) {
                        char b = messageContent.charAt(i * 5 + 24 + zapuskatOT_obratno);
                        if (b == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                    }
                    // Siren controls appear only if "has_siren_mk" is stored and neither b_ohr_en
                    // nor i_s_m == 3 holds. b_ohr_en is unboxed here, so it must be non-null by
                    // this point.
                    b_s_m = mSettings.getBoolean("has_siren_mk", false);

                    if(b_ohr_en || i_s_m == 3 ) b_s_m = false;

                    if (b_s_m) {
                        // показать переключатель сирены и ее состояние
                        int min_siren = 0, max_siren = 0;
                        // i_s_m selects which of relays 4 and 5 to show: 0 both, 1 only 4, 2 only
                        // 5, any other value both. max_siren is exclusive.
                        switch (i_s_m) {
                            case 0: {
                                min_siren = 4;
                                max_siren = 6;
                                break;
                            }
                            case 1: {
                                min_siren = 4;
                                max_siren = 5;
                                break;
                            }
                            case 2: {
                                min_siren = 5;
                                max_siren = 6;
                                break;
                            }
                            default: {
                                min_siren = 4;
                                max_siren = 6;
                                break;
                            }
                        }
                        // The label for relay i is text[i+7], so relays 4 and 5 use text[11] and
                        // text[12]. b_buttons_or_switches chooses the on/off button pair over the
                        // switch. Views are only made visible here, never hidden.
                        for (int i = min_siren; i < max_siren; i++) {
                            if (b_buttons_or_switches) {button_r_on[i].setVisibility(View.VISIBLE); button_r_of[i].setVisibility(View.VISIBLE);text[i+7].setVisibility(View.VISIBLE); }
                            else {rele[i].setVisibility(View.VISIBLE);text[i+7].setVisibility(View.VISIBLE);}
                        }
                    }
                }
                chek_pressure();
                // With "S=O" and "M=O" the two extra relays push the voltages 10 to the right.
                // Example with offset 0: supply 53–56 and battery 58–61; without them, 43–46 and
                // 48–51.
                int smesh = 0;
                if(messageContent.contains("S=O") && messageContent.contains("M=O")) smesh = 10;
                else smesh = 0;
                char[] t_v = new char[4];
                messageContent.getChars(43+zapuskatOT_obratno + smesh, 47+zapuskatOT_obratno +smesh, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(48+zapuskatOT_obratno + smesh, 52+zapuskatOT_obratno +smesh, t_b, 0);
                B_rele = new String(t_b);

                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            } else
            if (messageContent.startsWith("OHR=") && !messageContent.contains("R:O") && messageContent.length() < 155 && !messageContent.contains("I:")) {
                // Reached for OHR= texts under 155 characters without "R:O" and "I:" once the
                // narrower OHR= branches above did not match. This covers 53-character texts and
                // those over 63.
                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }

                int zapuskatOT = 0;


                // A 53-character text, or ';' at 15, moves every later field 4 to the right and
                // sets "new_prosh_from_sk". This branch never clears that flag.
                if(messageContent.length()==53 || messageContent.charAt(15) == ';'){
                    zapuskatOT = 4;
                    editor.putBoolean("new_prosh_from_sk", true);
                    editor.apply();
                }


                
                // One extension block, long layout: "B1" without "B2" and more than 96 characters.
                // These offsets are fixed and not shifted by zapuskatOT.
                if(messageContent.contains("B1") && messageContent.length()>96 && !messageContent.contains("B2")) {
                    // The block row is built once; later texts reuse block[0]. numberOfBlocks and
                    // its stored copy track how many rows tableLayout_block holds.
                    if (numberOfBlocks == 0) {
                        block[0] = new Block(0);
                        tableLayout_block.addView(block[0].row_tempr());
                        numberOfBlocks = 1;
                        numberOfBlocks_old = 1;
                        editor.putInt("numberOfBlocks", 1).apply();
                    }
                    block[0].block_671();
                    block_exists[0] = true;
                    block_online[0] = true;

                    char[] t_b1_t_1 = new char[3];
                    messageContent.getChars(55, 58, t_b1_t_1, 0);
                    String t1_b1 = new String(t_b1_t_1);
                    editor.putString("s_t_block1", t1_b1);
                    editor.apply();
                    // text_zn_block[0] holds the block temperature. Input i is shown at
                    // text_zn_block[i+1], and its label is text_block[i+2].
                    block[0].text_zn_block[0].setText(t1_b1);



                    char[] t_b1_p = new char[2];
                    messageContent.getChars(59, 61, t_b1_p, 0);
                    String p_b1 = new String(t_b1_p);

                    // "P:" at 59–60 marks six four-character analog values at 61, 66, ..., 86,
                    // with relay letters from 96. Otherwise type letters follow from 62 and relays
                    // start at 107.
                    if (p_b1.equals("P:")) {
                        for (int i = 0; i < 6; i++) {
                            // The default label is written only the first time an input appears as
                            // analog. After that, the per-block flag in preferences keeps the
                            // stored label text from being overwritten.
                            block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Давление " + String.valueOf(i + 1));
                                editor.apply();
                                block[0].text_block[i+2].setText("Давление " + String.valueOf(i + 1));
                            }
                            // in_b1_is_a is only ever set to true in this method, so an input that
                            // later reports '+' keeps it.
                            block[0].in_b1_is_a[i] = true;
                            editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                            editor.apply();

                            char[] t_b1_a = new char[4];
                            messageContent.getChars(61 + i * 5, 65 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                            editor.apply();
                            // Analog and temperature values take the theme colour instead of green
                            // or red.
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(a_b_1);
                        }

                        for (int i = 0; i < 6; i++) {
                            // Six relay letters every 3 from 96 (96, 99, ..., 111). Keys get the
                            // block number "1" appended.
                            char b = messageContent.charAt(i * 3 + 96);
                            if (b == 'N') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == false) {
                                    block[0].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == 'F') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == true) {
                                    block[0].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                        }
                    }
                    else{

                        for (int i = 0; i < 7; i++) {
                            // Type letter per input at 62–68: '+' green label, 'a' four-character
                            // analog value at 72 + 5i, 't' three-character temperature at 72 + 3i,
                            // anything else red label. The value index depends only on i, not on
                            // how many earlier inputs are analog.
                            char s_in = messageContent.charAt(i + 62);
                            if (s_in == '+') {
                                editor.putBoolean(block[0].in_values_bool_block[i]+"1", true);
                                editor.apply();
                                block[0].s_in_names_block[i * 2] = mSettings.getString(block[0].in_values_block[i * 2]+"1", "Норма");
                                block[0].text_zn_block[i+1].setTextColor(Color.GREEN);
                                block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2]);
                            } else if (s_in == 'a'){
                                block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                                if (block[0].first_in_b1_a[i] == false) {
                                    editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                    editor.putString(block[0].text_values_block[i+2]+"1", "Давление " + String.valueOf(i + 1));
                                    editor.apply();
                                    block[0].text_block[i+2].setText("Давление " + String.valueOf(i + 1));
                                }
                                block[0].in_b1_is_a[i] = true;
                                editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                                editor.apply();


                                char[] t_b1_a = new char[4];
                                messageContent.getChars(72 + i * 5, 76 + i * 5, t_b1_a, 0);
                                String a_b_1 = new String(t_b1_a);
                                editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                                editor.apply();
                                if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                                else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                                block[0].text_zn_block[i+1].setText(a_b_1);
                            } else if (s_in == 't') {
                                // For a temperature input the default label is "Температура " plus
                                // i + 2. Unlike the analog case, the label view is reloaded from
                                // preferences on every text.
                                block[0].first_in_b1_t[i] = mSettings.getBoolean(block[0].first_in_b1_t_values_bool[i]+"1", false);
                                if (block[0].first_in_b1_t[i] == false) {
                                    editor.putBoolean(block[0].first_in_b1_t_values_bool[i]+"1", true);
                                    editor.putString(block[0].text_values_block[i+2]+"1", "Температура " + String.valueOf(i + 2));
                                    editor.apply();
                                }
                                block[0].in_b1_is_t[i] = true;
                                editor.putBoolean(block[0].in_b1_is_t_values_bool[i]+"1", true);
                                editor.apply();

                                block[0].text_block[i+2].setText(mSettings.getString(block[0].text_values_block[i+2]+"1", "Температура"));

                                char[] t_b1_t = new char[3];
                                messageContent.getChars(72 + i * 3, 75 + i * 3, t_b1_t, 0);
                                String t_b_1 = new String(t_b1_t);
                                editor.putString(block[0].in_b1_t_values[i]+"1", t_b_1);
                                editor.apply();
                                if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                                else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                                block[0].text_zn_block[i+1].setText(t_b_1+ "  °C");
                            } else {
                                editor.putBoolean(block[0].in_values_bool_block[i]+"1", false);
                                editor.apply();
                                block[0].s_in_names_block[i * 2 + 1] = mSettings.getString(block[0].in_values_block[i * 2 + 1]+"1", "Авария");
                                block[0].text_zn_block[i+1].setTextColor(Color.RED);
                                block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2 + 1]);
                            }
                        }
                        for (int i = 0; i < 6; i++) {
                            // Relays for this layout run every 3 from 107 (107, 110, ..., 122).
                            char b = messageContent.charAt(i * 3 + 107);
                            if (b == 'N') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == false) {
                                    block[0].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == 'F') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == true) {
                                    block[0].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                        }
                    }
                    // These stored existence flags let a later text without "B1" know there is a
                    // row to hide.
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_online1", true);
                    editor.apply();
                }
                else if(messageContent.contains("B1") ){
                    // Short or two-block layout; every index shifts by zapuskatOT (0 or 4).
                    // Example with offset 4: temperature 59–61, inputs 66–72, relays 79, 82, ...,
                    // 94.
                    if(numberOfBlocks==0) {
                        block[0] = new Block(0);
                        tableLayout_block.addView(block[0].row_tempr());
                        numberOfBlocks = 1;
                        numberOfBlocks_old = 1;
                        editor.putInt("numberOfBlocks", 1).apply();
                    }
                    block[0].block_671();
                    block_exists[0] = true;
                    block_online[0] = true;

                    char[] t_b1_t = new char[3];
                    messageContent.getChars(55+zapuskatOT, 58+zapuskatOT, t_b1_t, 0);
                    String t1_b1 = new String(t_b1_t);
                    editor.putString("s_t_block1", t1_b1);
                    editor.apply();
                    block[0].text_zn_block[0].setText(t1_b1);

                    // In this layout every input other than '+' is drawn red; the 'a' and 't'
                    // types are not read.
                    for (int i = 0; i < 7; i++) {
                        char s_in = messageContent.charAt(i + 62+zapuskatOT);
                        if (s_in == '+') {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", true);
                            editor.apply();
                            block[0].s_in_names_block[i * 2] = mSettings.getString(block[0].in_values_block[i * 2]+"1", "Норма");
                            block[0].text_zn_block[i+1].setTextColor(Color.GREEN);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2]);
                        } else {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", false);
                            editor.apply();
                            block[0].s_in_names_block[i * 2 + 1] = mSettings.getString(block[0].in_values_block[i * 2 + 1]+"1", "Авария");
                            block[0].text_zn_block[i+1].setTextColor(Color.RED);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2 + 1]);
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        char b = messageContent.charAt(i * 3 + 75+zapuskatOT);
                        if (b == 'N') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == false) {
                                block[0].b_sost_rele_block[i] = true;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == true) {
                                block[0].b_sost_rele_block[i] = false;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        }
                        block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                    }
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_online1", true);
                    editor.apply();



                    if (messageContent.contains("B2")){
                        // block[1] is built on first need; block[0] already exists at this point.
                        if(numberOfBlocks<2) {
                            block[1] = new Block(1);
                            tableLayout_block.addView(block[1].row_tempr());
                            numberOfBlocks = 2;
                            numberOfBlocks_old = 2;
                            editor.putInt("numberOfBlocks", 2).apply();
                        }
                        block[1].block_671();
                        block_exists[1] = true;
                        block_online[1] = true;

                        // Second block: temperature at 97, inputs at 104–110, relays from 117,
                        // each plus zapuskatOT. Keys end in "2".
                        char[] t_b2_t = new char[3];
                        messageContent.getChars(97+zapuskatOT, 100+zapuskatOT, t_b2_t, 0);
                        String t1_b2 = new String(t_b2_t);
                        editor.putString("s_t_block2", t1_b2);
                        editor.apply();
                        block[1].text_zn_block[0].setText(t1_b2);

                        for (int i = 0; i < 7; i++) {
                            char s_in = messageContent.charAt(i + 104+zapuskatOT);
                            if (s_in == '+') {
                                editor.putBoolean(block[1].in_values_bool_block[i]+"2", true);
                                editor.apply();
                                block[1].s_in_names_block[i * 2] = mSettings.getString(block[1].in_values_block[i * 2]+"2", "Норма");
                                block[1].text_zn_block[i+1].setTextColor(Color.GREEN);
                                block[1].text_zn_block[i+1].setText(block[1].s_in_names_block[i * 2]);
                            } else {
                                editor.putBoolean(block[1].in_values_bool_block[i]+"2", false);
                                editor.apply();
                                block[1].s_in_names_block[i * 2 + 1] = mSettings.getString(block[1].in_values_block[i * 2 + 1]+"2", "Авария");
                                block[1].text_zn_block[i+1].setTextColor(Color.RED);
                                block[1].text_zn_block[i+1].setText(block[1].s_in_names_block[i * 2 + 1]);
                            }
                        }
                        for (int i = 0; i < 6; i++) {
                            char b = messageContent.charAt(i * 3 + 117+zapuskatOT);
                            if (b == 'N') {
                                block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                                if (block[1].b_sost_rele_block[i] == false) {
                                    block[1].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == 'F') {
                                block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                                if (block[1].b_sost_rele_block[i] == true) {
                                    block[1].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[1].rele_block[i].setChecked(block[1].b_sost_rele_block[i]);
                        }

                        editor.putBoolean("block_671_exists2", true);
                        editor.putBoolean("block_671_online2", true);
                        editor.apply();
                    }
                    else {
                        // "B2" is absent while stored as present: the flag is cleared first, then
                        // block[1] is hidden. block[1] must already be set.
                        if (mSettings.getBoolean("block_671_exists2", false)) {
                            editor.putBoolean("block_671_exists2", false);
                            editor.apply();
                            block[1].block_671_gone();
                        }
                    }
                }
                else {
                    // Same for block 1 when "B1" is absent; block[0] must already be set.
                    if (mSettings.getBoolean("block_671_exists1", false)) {
                        editor.putBoolean("block_671_exists1", false);
                        editor.apply();
                        block[0].block_671_gone();
                    }
                }


                // Character 6 selects the main temperature layout. Not 'T': two four-character
                // analog values at 6–9 and 11–14, flagged through "t1_is_analog" and
                // "t2_is_analog" and not drawn here. 'T': three-character values at 8–10 and
                // 12–14, drawn into text_zn[0] and text_zn[1]. The 'T' path leaves the analog
                // flags as stored.
                char bi = messageContent.charAt(6);
                if(bi != 'T') {
                    char[] t1 = new char[4];
                    messageContent.getChars(6, 10, t1, 0);
                    s_t1 = new String(t1);

                    char[] t2 = new char[4];
                    messageContent.getChars(11, 15, t2, 0);
                    s_t2 = new String(t2);

                    editor.putString("s_t1", s_t1);
                    editor.putString("s_t2", s_t2);
                    editor.putBoolean("t1_is_analog", true);
                    editor.putBoolean("t2_is_analog", true);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();
                }
                else {
                    char[] t1 = new char[3];
                    messageContent.getChars(8, 11, t1, 0);
                    s_t1 = new String(t1);

                    char[] t2 = new char[3];
                    messageContent.getChars(12, 15, t2, 0);
                    s_t2 = new String(t2);

                    editor.putString("s_t1", s_t1);
                    editor.putString("s_t2", s_t2);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();

                    text_zn[0].setText(s_t1);
                    text_zn[1].setText(s_t2);
                }
                // Inputs start at 19, relays are at 30, 33 and 36, supply at 40–43 and battery at
                // 45–48, each plus zapuskatOT. Example with offset 4: battery at 49–52, the last
                // index of a 53-character text.
                in_handler(19+zapuskatOT, "");
                for (int i = 0; i < 3; i++) {
                    char b = messageContent.charAt(i * 3 + 30 +zapuskatOT);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }
                chek_pressure();

                char[] t_v = new char[4];
                messageContent.getChars(40+zapuskatOT, 44+zapuskatOT,  t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(45+zapuskatOT, 49+zapuskatOT, t_b, 0);
                B_rele = new String(t_b);

                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");




                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            } else if (messageContent.startsWith("OHR=") && messageContent.contains("R:0") || messageContent.length() > 155 || messageContent.startsWith("OHR=") && messageContent.contains("I:") ) {
                char s = messageContent.charAt(4);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }

                // обработка OHR более 50 символов

                int zapuskatOT;

                // 51 to 91 characters: one block at fixed offsets. Temperature 50–52, input types
                // 57–63, analog values at 68 + 5i, temperatures at 68 + 3i, relays every 3 from
                // 76.
                if (messageContent.length() > 50 && messageContent.length() < 92){
                    if(numberOfBlocks==0){
                        block[0] = new Block(0);
                        tableLayout_block.addView(block[0].row_tempr());
                        numberOfBlocks = 1;
                        numberOfBlocks_old = 1;
                        editor.putInt("numberOfBlocks", 1).apply();
                    }
                    block[0].block_671();
                    block_exists[0] = true;
                    block_online[0] = true;

                    char[] t_b1_t_1 = new char[3];
                    messageContent.getChars(50, 53, t_b1_t_1, 0);
                    String t1_b1 = new String(t_b1_t_1);
                    editor.putString("s_t_block1", t1_b1);
                    editor.apply();
                    block[0].text_zn_block[0].setText(t1_b1);

                    for (int i = 0; i < 7; i++) {
                        char s_in = messageContent.charAt(i + 57);
                        if (s_in == '+') {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", true);
                            editor.apply();
                            block[0].s_in_names_block[i * 2] = mSettings.getString(block[0].in_values_block[i * 2]+"1", "Норма");
                            block[0].text_zn_block[i+1].setTextColor(Color.GREEN);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2]);
                            
                        } else if (s_in == 'a'){
                            block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                // The default analog label here is "Аналоговый вход n", unlike the
                                // "Давление n" wording of the "P:" and Oh= layouts.
                                editor.putString(block[0].text_values_block[i+2]+"1", "Аналоговый вход " + String.valueOf(i+1));
                                editor.apply();
                                block[0].text_block[i+2].setText("Аналоговый вход " + String.valueOf(i+1));
                            }
                            block[0].in_b1_is_a[i] = true;
                            editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                            editor.apply();


                            char[] t_b1_a = new char[4];
                            messageContent.getChars(68 + i * 5, 72 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(a_b_1);
                        }
                        else if (s_in == 't'){
                            block[0].first_in_b1_t[i] = mSettings.getBoolean(block[0].first_in_b1_t_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_t[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_t_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Температура " + String.valueOf(i + 2));
                                editor.apply();
                            }
                            block[0].in_b1_is_t[i] = true;
                            editor.putBoolean(block[0].in_b1_is_t_values_bool[i]+"1", true);
                            editor.apply();

                            block[0].text_block[i+2].setText(mSettings.getString(block[0].text_values_block[i+2]+"1", "Температура"));

                            char[] t_b1_t = new char[3];
                            messageContent.getChars(68 + i * 3, 71 + i * 3, t_b1_t, 0);
                            String t_b_1 = new String(t_b1_t);
                            editor.putString(block[0].in_b1_t_values[i]+"1", t_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(t_b_1+ "  °C");
                        }else {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", false);
                            editor.apply();
                            block[0].s_in_names_block[i * 2 + 1] = mSettings.getString(block[0].in_values_block[i * 2 + 1]+"1", "Авария");
                            block[0].text_zn_block[i+1].setTextColor(Color.RED);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2 + 1]);
                            
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        char b = messageContent.charAt(i * 3 + 76);
                        if (b == 'N') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == false) {
                                block[0].b_sost_rele_block[i] = true;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == true) {
                                block[0].b_sost_rele_block[i] = false;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        }
                        block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                    }
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_online1", true);
                    editor.apply();
                    // A one-block text hides a stored second block.
                    if (mSettings.getBoolean("block_671_exists2", false)) {
                        editor.putBoolean("block_671_exists2", false);
                        editor.apply();
                        block[1].block_671_gone();
                    }
                    // zapuskatOT 0 keeps the common fields below at their base positions; only the
                    // over-155 layout uses 1.
                    zapuskatOT = 0;
                }




                // обработка OHR с двумя блоками

                else if(messageContent.length() > 135 && messageContent.length() < 155){
                    // 136 to 154 characters: two blocks at fixed offsets. Every block 2 field lies
                    // 45 after its block 1 counterpart: temperature 95, inputs 102, values 113,
                    // relays 121.
                    if(numberOfBlocks==0) {
                        block[0] = new Block(0);
                        tableLayout_block.addView(block[0].row_tempr());
                        numberOfBlocks = 1;
                        numberOfBlocks_old = 1;
                        editor.putInt("numberOfBlocks", 1).apply();
                    }
                    block[0].block_671();
                    block_exists[0] = true;
                    block_online[0] = true;

                    char[] t_b1_t_1 = new char[3];
                    messageContent.getChars(50, 53, t_b1_t_1, 0);
                    String t1_b1 = new String(t_b1_t_1);
                    editor.putString("s_t_block1", t1_b1);
                    editor.apply();
                    block[0].text_zn_block[0].setText(t1_b1);

                    for (int i = 0; i < 7; i++) {
                        char s_in = messageContent.charAt(i + 57);
                        if (s_in == '+') {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", true);
                            editor.apply();
                            block[0].s_in_names_block[i * 2] = mSettings.getString(block[0].in_values_block[i * 2]+"1", "Норма");
                            block[0].text_zn_block[i+1].setTextColor(Color.GREEN);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2]);
                            
                        } else if (s_in == 'a'){
                            block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Аналоговый вход " + String.valueOf(i + 1));
                                editor.apply();
                                block[0].text_block[i+2].setText("Аналоговый вход " + String.valueOf(i + 1));
                            }
                            block[0].in_b1_is_a[i] = true;
                            editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                            editor.apply();


                            char[] t_b1_a = new char[4];
                            messageContent.getChars(68 + i * 5, 72 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(a_b_1);
                        }
                        else if (s_in == 't'){
                            block[0].first_in_b1_t[i] = mSettings.getBoolean(block[0].first_in_b1_t_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_t[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_t_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Температура " + String.valueOf(i + 2));
                                editor.apply();
                            }
                            block[0].in_b1_is_t[i] = true;
                            editor.putBoolean(block[0].in_b1_is_t_values_bool[i]+"1", true);
                            editor.apply();

                            block[0].text_block[i+2].setText(mSettings.getString(block[0].text_values_block[i+2]+"1", "Температура"));

                            char[] t_b1_t = new char[3];
                            messageContent.getChars(68 + i * 3, 71 + i * 3, t_b1_t, 0);
                            String t_b_1 = new String(t_b1_t);
                            editor.putString(block[0].in_b1_t_values[i]+"1", t_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(t_b_1+ "  °C");
                        }else {
                            editor.putBoolean(block[0].in_values_bool_block[i]+"1", false);
                            editor.apply();
                            block[0].s_in_names_block[i * 2 + 1] = mSettings.getString(block[0].in_values_block[i * 2 + 1]+"1", "Авария");
                            block[0].text_zn_block[i+1].setTextColor(Color.RED);
                            block[0].text_zn_block[i+1].setText(block[0].s_in_names_block[i * 2 + 1]);
                            
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        char b = messageContent.charAt(i * 3 + 76);
                        if (b == 'N') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == false) {
                                block[0].b_sost_rele_block[i] = true;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                            if (block[0].b_sost_rele_block[i] == true) {
                                block[0].b_sost_rele_block[i] = false;
                                editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        }
                        block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                    }
                    editor.putBoolean("block_671_exists1", true);
                    editor.putBoolean("block_671_online1", true);
                    editor.apply();



                    if(numberOfBlocks<2){
                        block[1] = new Block(1);
                        tableLayout_block.addView(block[1].row_tempr());
                        numberOfBlocks = 2;
                        numberOfBlocks_old = 2;
                        editor.putInt("numberOfBlocks", 2).apply();
                    }
                    block[1].block_671();
                    block_exists[1] = true;
                    block_online[1] = true;

                    char[] t_b2_t = new char[3];
                    messageContent.getChars(95, 98, t_b2_t, 0);
                    String t1_b2 = new String(t_b2_t);
                    editor.putString("s_t_block2", t1_b2);
                    editor.apply();
                    block[1].text_zn_block[0].setText(t1_b2);

                    for (int i = 0; i < 7; i++) {
                        char s_in = messageContent.charAt(i + 102);
                        if (s_in == '+') {
                            editor.putBoolean(block[1].in_values_bool_block[i]+"2", true);
                            editor.apply();
                            block[1].s_in_names_block[i * 2] = mSettings.getString(block[1].in_values_block[i * 2]+"2", "Норма");
                            block[1].text_zn_block[i+1].setTextColor(Color.GREEN);
                            block[1].text_zn_block[i+1].setText(block[1].s_in_names_block[i * 2]);
                            
                        } else if (s_in == 'a'){
                            block[1].first_in_b1_a[i] = mSettings.getBoolean(block[1].first_in_b1_a_values_bool[i]+"2", false);
                            if (block[1].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[1].first_in_b1_a_values_bool[i]+"2", true);
                                editor.putString(block[1].text_values_block[i+2]+"2", "Аналоговый вход " + String.valueOf(i + 1));
                                editor.apply();
                                block[1].text_block[i+2].setText("Аналоговый вход " + String.valueOf(i + 1));
                            }
                            block[1].in_b1_is_a[i] = true;
                            editor.putBoolean(block[1].in_b1_is_a_values_bool[i]+"2", true);
                            editor.apply();


                            char[] t_b1_a = new char[4];
                            messageContent.getChars(113 + i * 5, 117 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[1].in_b1_a_values[i]+"2", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[1].text_zn_block[i+1].setText(a_b_1);
                        }
                        else if (s_in == 't'){
                            block[1].first_in_b1_t[i] = mSettings.getBoolean(block[1].first_in_b1_t_values_bool[i]+"2", false);
                            if (block[1].first_in_b1_t[i] == false) {
                                editor.putBoolean(block[1].first_in_b1_t_values_bool[i]+"2", true);
                                editor.putString(block[1].text_values_block[i+2]+"2", "Температура " + String.valueOf(i + 2));
                                editor.apply();
                            }
                            block[1].in_b1_is_t[i] = true;
                            editor.putBoolean(block[1].in_b1_is_t_values_bool[i]+"2", true);
                            editor.apply();

                            block[1].text_block[i+2].setText(mSettings.getString(block[1].text_values_block[i+2]+"2", "Температура"));

                            char[] t_b1_t = new char[3];
                            messageContent.getChars(113 + i * 3, 116 + i * 3, t_b1_t, 0);
                            String t_b_1 = new String(t_b1_t);
                            editor.putString(block[1].in_b1_t_values[i]+"2", t_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[1].text_zn_block[i+1].setText(t_b_1+ "  °C");
                        }else {
                            editor.putBoolean(block[1].in_values_bool_block[i]+"2", false);
                            editor.apply();
                            block[1].s_in_names_block[i * 2 + 1] = mSettings.getString(block[1].in_values_block[i * 2 + 1]+"2", "Авария");
                            block[1].text_zn_block[i+1].setTextColor(Color.RED);
                            block[1].text_zn_block[i+1].setText(block[1].s_in_names_block[i * 2 + 1]);
                            
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        char b = messageContent.charAt(i * 3 + 121);
                        if (b == 'N') {
                            block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                            if (block[1].b_sost_rele_block[i] == false) {
                                block[1].b_sost_rele_block[i] = true;
                                editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                            if (block[1].b_sost_rele_block[i] == true) {
                                block[1].b_sost_rele_block[i] = false;
                                editor.putBoolean(block[1].rele_values_block[i] + "2", block[1].b_sost_rele_block[i]);
                                editor.apply();
                            }
                        }
                        block[1].rele_block[i].setChecked(block[1].b_sost_rele_block[i]);
                    }
                    editor.putBoolean("block_671_exists2", true);
                    editor.putBoolean("block_671_online2", true);
                    editor.apply();
                    zapuskatOT = 0;
                }
                else if(messageContent.length() > 155) {
                    // Over 155 characters, the block count comes from the stored "numberOfBlocks",
                    // not from the text. Markers past that count are ignored. block must hold at
                    // least that many entries.
                    numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
                    // Rows are rebuilt only when the stored count has grown past
                    // numberOfBlocks_old. All views are removed first so that no row appears
                    // twice. If the count shrank, the existing rows stay as they are.
                    if(numberOfBlocks_old < numberOfBlocks) {
                        tableLayout_block.removeAllViews();
                        for (int i = 0; i < numberOfBlocks; i++) {
                            block[i] = new Block(i);
                            tableLayout_block.addView(block[i].row_tempr());
                            block[i].block_671();
                        }
                        editor.putInt("numberOfBlocks", numberOfBlocks).apply();
                        numberOfBlocks_old = numberOfBlocks;
                    }


                        for (int i = 0; i < numberOfBlocks; i++) {
                            int numBlock;
                            String substr_in_b, substr_rel_b;
                            int start_substr, end_substr;
                            // Block n's section runs from 3 characters after the first "Bn" to the
                            // first "B(n+1)", or to the end for the last block. Example: "B1" at
                            // 50 and "B2" at 120 give section 53..119. The first occurrence is
                            // used, so these markers must not appear earlier in the text.
                            start_substr = messageContent.indexOf("B" + String.valueOf(i + 1)) + 3;
                            if (i == (numberOfBlocks - 1)) end_substr = messageContent.length();
                            else
                                end_substr = messageContent.indexOf("B" + String.valueOf(i + 2));
                            // If the next block marker is missing, indexOf returns -1, substring
                            // throws, and the parse ends in the catch.
                            substr_in_b = messageContent.substring(start_substr, end_substr);

                            // The three characters after the first "T:" in the section. If "T:" is
                            // absent, indexOf gives -1, the slice covers 1..3 of the section, and
                            // nothing is thrown.
                            String temp = substr_in_b.substring(substr_in_b.indexOf("T:") + 2, substr_in_b.indexOf("T:") + 5);

                            numBlock = i + 1;
                            editor.putString("s_t_block" +  numBlock, temp);
                            editor.apply();
                            block[i].text_zn_block[0].setText(temp);

                            // Seven type letters after "I:", with the same meaning as in the fixed
                            // layouts.
                            String substr_i_d = substr_in_b.substring(substr_in_b.indexOf("I:") + 2, substr_in_b.indexOf("I:") + 9);
                            for (int p = 0; p < 7; p++) {
                                char s_in = substr_i_d.charAt(p);
                                if (s_in == '+') {
                                    editor.putBoolean(block[i].in_values_bool_block[p]+numBlock, true);
                                    editor.apply();
                                    block[i].s_in_names_block[p * 2] = mSettings.getString(block[i].in_values_block[p * 2]+numBlock, "Норма");
                                    block[i].text_zn_block[p+1].setTextColor(Color.GREEN);
                                    block[i].text_zn_block[p+1].setText(block[i].s_in_names_block[p * 2]);
                                } else if (s_in == 'a'){
                                    block[i].first_in_b1_a[p] = mSettings.getBoolean(block[i].first_in_b1_a_values_bool[p]+numBlock, false);
                                    if (block[i].first_in_b1_a[p] == false) {
                                        editor.putBoolean(block[i].first_in_b1_a_values_bool[p]+numBlock, true);
                                        editor.putString(block[i].text_values_block[p+2]+numBlock, "Аналоговый вход "+String.valueOf(p+1));
                                        editor.apply();
                                        block[i].text_block[p+2].setText("Аналоговый вход "+String.valueOf(p+1));
                                    }
                                    block[i].in_b1_is_a[p] = true;
                                    editor.putBoolean(block[i].in_b1_is_a_values_bool[p]+numBlock, true);
                                    editor.apply();

                                    // In this layout analog and temperature inputs get only their
                                    // label and colour; no value is read from the text.
                                    if(theme == R.style.DarkTheme) block[i].text_zn_block[p+1].setTextColor(getResources().getColor(R.color.primary_light));
                                    else block[i].text_zn_block[p+1].setTextColor(getResources().getColor(R.color.gray_light_theme));

                                }
                                else if (s_in == 't'){
                                    block[i].first_in_b1_t[p] = mSettings.getBoolean(block[i].first_in_b1_t_values_bool[p]+numBlock, false);
                                    if (block[i].first_in_b1_t[p] == false) {
                                        editor.putBoolean(block[i].first_in_b1_t_values_bool[p]+numBlock, true);
                                        editor.putString(block[i].text_values_block[p+2]+numBlock, "Температура " + String.valueOf(p + 2));
                                        editor.apply();
                                    }
                                    block[i].in_b1_is_t[p] = true;
                                    editor.putBoolean(block[i].in_b1_is_t_values_bool[p]+numBlock, true);
                                    editor.apply();

                                    block[i].text_block[p+2].setText(mSettings.getString(block[i].text_values_block[p+2]+numBlock, "Температура"));
                                    if(theme == R.style.DarkTheme) block[i].text_zn_block[p+1].setTextColor(getResources().getColor(R.color.primary_light));
                                    else block[i].text_zn_block[p+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                                }
                                else {
                                    editor.putBoolean(block[i].in_values_bool_block[p]+numBlock, false);
                                    editor.apply();
                                    block[i].s_in_names_block[p * 2 + 1] = mSettings.getString(block[i].in_values_block[p * 2 + 1]+numBlock, "Авария");
                                    block[i].text_zn_block[p+1].setTextColor(Color.RED);
                                    block[i].text_zn_block[p+1].setText(block[i].s_in_names_block[p * 2 + 1]);
                                }
                            }


                            // блоки 1 и 2 передают реле в формате REL:, остальные в формате R:
                            if (numBlock < 3) {
                                // Seventeen characters after "REL:". The letter for relay p sits
                                // at 1 + 3p (1, 4, ..., 16).
                                substr_rel_b = substr_in_b.substring(substr_in_b.indexOf("REL:") + 4, substr_in_b.indexOf("REL:") + 21);
                                for (int p = 0; p < 6; p++) {
                                    char b = substr_rel_b.charAt(p * 3 + 1);
                                    if (b == 'N') {
                                        block[i].b_sost_rele_block[p] = mSettings.getBoolean(block[i].rele_values_block[p]+numBlock, false);
                                        if (block[i].b_sost_rele_block[p] == false) {
                                            block[i].b_sost_rele_block[p] = true;
                                            editor.putBoolean(block[i].rele_values_block[p]+numBlock, block[i].b_sost_rele_block[p]);
                                            editor.apply();
                                        }
                                    } else if (b == 'F') {
                                        block[i].b_sost_rele_block[p] = mSettings.getBoolean(block[i].rele_values_block[p]+numBlock, false);
                                        if (block[i].b_sost_rele_block[p] == true) {
                                            block[i].b_sost_rele_block[p] = false;
                                            editor.putBoolean(block[i].rele_values_block[p]+numBlock, block[i].b_sost_rele_block[p]);
                                            editor.apply();
                                        }
                                    }
                                    block[i].rele_block[p].setChecked(block[i].b_sost_rele_block[p]);
                                }
                            } else {
                                // Six characters after "R:", one '1' or '0' per relay. Any other
                                // character leaves that relay's state as stored.
                                substr_rel_b = substr_in_b.substring(substr_in_b.indexOf("R:") + 2, substr_in_b.indexOf("R:") + 2 + 6);
                                for (int p = 0; p < 6; p++) {
                                    char b = substr_rel_b.charAt(p);
                                    if (b == '1') {
                                        block[i].b_sost_rele_block[p] = mSettings.getBoolean(block[i].rele_values_block[p]+numBlock, false);
                                        if (block[i].b_sost_rele_block[p] == false) {
                                            block[i].b_sost_rele_block[p] = true;
                                            editor.putBoolean(block[i].rele_values_block[p]+numBlock, block[i].b_sost_rele_block[p]);
                                            editor.apply();
                                        }
                                    } else if (b == '0') {
                                        block[i].b_sost_rele_block[p] = mSettings.getBoolean(block[i].rele_values_block[p]+numBlock, false);
                                        if (block[i].b_sost_rele_block[p] == true) {
                                            block[i].b_sost_rele_block[p] = false;
                                            editor.putBoolean(block[i].rele_values_block[p]+numBlock, block[i].b_sost_rele_block[p]);
                                            editor.apply();
                                        }
                                    }
                                    block[i].rele_block[p].setChecked(block[i].b_sost_rele_block[p]);
                                }
                            }
                            editor.putBoolean("block_671_exists" + numBlock, true);
                            editor.putBoolean("block_671_online" + numBlock, true);
                            editor.apply();
                            block_exists[i] = true;
                            block_online[i] = true;
                    }
                    // zapuskatOT 1 moves the common fields below one to the left: inputs from 18,
                    // relays at 28, 31 and 34, supply 38–41, battery 43–46.
                    zapuskatOT = 1;
                }
                else{
                    // Texts of 50 characters or fewer, 92–135, or exactly 155 carry no block data,
                    // so every stored block is marked gone and hidden. A stored "block_671_exists"
                    // flag for block i requires block[i] to be set.
                    numberOfBlocks = mSettings.getInt("numberOfBlocks", 0);
                    for(int i = 0; i<numberOfBlocks;i++) {
                        boolean b = mSettings.getBoolean("block_671_exists"+(i+1), false);
                        if (b == true) {
                            editor.putBoolean("block_671_exists"+(i+1), false);
                            editor.apply();
                            block[i].block_671_gone();
                        }
                    }
                    zapuskatOT = 0;
                }


                // The temperatures at 8–10 and 12–14 are not shifted by zapuskatOT.
                char[] t1 = new char[3];
                messageContent.getChars(8, 11, t1, 0);
                s_t1 = new String(t1);

                char[] t2 = new char[3];
                messageContent.getChars(12, 15, t2, 0);
                s_t2 = new String(t2);

                editor.putString("s_t1", s_t1);
                editor.putString("s_t2", s_t2);
                editor.putBoolean("device_wo_tempr", false);
                editor.apply();

                text_zn[0].setText(s_t1);
                text_zn[1].setText(s_t2);


                in_handler(19-zapuskatOT, "");
                for (int i = 0; i < 3; i++) {
                    // Relays start at 29 here, against 30 in the branch above, and the offset is
                    // subtracted.
                    char b = messageContent.charAt(i * 3 + 29-zapuskatOT);
                    if (b == 'N') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == false) {
                            b_sost_rele[i] = true;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    } else if (b == 'F') {
                        b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                        if (b_sost_rele[i] == true) {
                            b_sost_rele[i] = false;
                            editor.putBoolean(rele_values[i], b_sost_rele[i]);
                            editor.apply();
                        }
                    }
                    rele[i].setChecked(b_sost_rele[i]);
                }
                chek_pressure();

                char[] t_v = new char[4];
                messageContent.getChars(39-zapuskatOT, 43-zapuskatOT, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(44-zapuskatOT, 48-zapuskatOT, t_b, 0);
                B_rele = new String(t_b);

                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            } else if (messageContent.startsWith("Oh=")) {
                // Oh= layout: state digit at 3, first block from 46, second block from 98, main
                // relays at 25–29, supply 33–36, battery 38–41. A text too short for a later field
                // reaches the catch after the earlier fields are already stored.
                char s = messageContent.charAt(3);
                if (s == '0') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == true) {
                        b_ohr_sost = false;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                } else if (s == '1') {
                    b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                    if (b_ohr_sost == false) {
                        b_ohr_sost = true;
                        editor.putBoolean("sw_ohr_main", b_ohr_sost);
                        editor.apply();
                        flag_ohr = false;
                        t_b_ohr.setChecked(b_ohr_sost);
                        flag_ohr = true;
                    }
                }

                if(messageContent.contains("B1")) {
                    // 'T' at 46 means block 1 reported: temperature 48–50, six analog values at 54
                    // + 5i (54–57 through 79–82), input 7 at 84 ('N' is green), relays as '1' or
                    // '0' at 88–93. Any other letter marks the block present but offline.
                    if(messageContent.charAt(46) == 'T'){
                        if(numberOfBlocks==0) {
                            block[0] = new Block(0);
                            tableLayout_block.addView(block[0].row_tempr());
                            numberOfBlocks = 1;
                            editor.putInt("numberOfBlocks", 1).apply();
                        }
                        block[0].block_671();
                        block_exists[0] = true;
                        block_online[0] = true;

                        char[] t_b1_t = new char[3];
                        messageContent.getChars(48, 51, t_b1_t, 0);
                        String t1_b1 = new String(t_b1_t);
                        editor.putString("s_t_block1", t1_b1);
                        editor.apply();
                        block[0].text_zn_block[0].setText(t1_b1);


                        for (int i = 0; i < 6; i++) {
                            block[0].first_in_b1_a[i] = mSettings.getBoolean(block[0].first_in_b1_a_values_bool[i]+"1", false);
                            if (block[0].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[0].first_in_b1_a_values_bool[i]+"1", true);
                                editor.putString(block[0].text_values_block[i+2]+"1", "Давление " + String.valueOf(i + 1));
                                editor.apply();
                                block[0].text_block[i+2].setText("Давление " + String.valueOf(i + 1));
                            }
                            block[0].in_b1_is_a[i] = true;
                            editor.putBoolean(block[0].in_b1_is_a_values_bool[i]+"1", true);
                            editor.apply();

                            char[] t_b1_a = new char[4];
                            messageContent.getChars(54 + i * 5, 58 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[0].in_b1_a_values[i]+"1", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[0].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[0].text_zn_block[i+1].setText(a_b_1);
                        }

                        // Only the seventh input is a contact in this layout. It uses label slots
                        // 12 and 13 and view text_zn_block[7].
                        char in = messageContent.charAt(84);
                        if(in == 'N') {
                            editor.putBoolean(block[0].in_values_bool_block[6]+"1", true);
                            editor.apply();
                            block[0].s_in_names_block[12] = mSettings.getString(block[0].in_values_block[12]+"1", "Норма");
                            block[0].text_zn_block[7].setTextColor(Color.GREEN);
                            block[0].text_zn_block[7].setText(block[0].s_in_names_block[12]);
                        }
                        else {
                            editor.putBoolean(block[0].in_values_bool_block[6]+"1", false);
                            editor.apply();
                            block[0].s_in_names_block[13] = mSettings.getString(block[0].in_values_block[13]+"1", "Авария");
                            block[0].text_zn_block[7].setTextColor(Color.RED);
                            block[0].text_zn_block[7].setText(block[0].s_in_names_block[13]);
                        }
                        for (int i = 0; i < 6; i++) {
                            char b = messageContent.charAt(i + 88);
                            if (b == '1') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == false) {
                                    block[0].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == '0') {
                                block[0].b_sost_rele_block[i] = mSettings.getBoolean(block[0].rele_values_block[i]+"1", false);
                                if (block[0].b_sost_rele_block[i] == true) {
                                    block[0].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[0].rele_values_block[i]+"1", block[0].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[0].rele_block[i].setChecked(block[0].b_sost_rele_block[i]);
                        }
                        editor.putBoolean("block_671_exists1", true);
                        editor.putBoolean("block_671_online1", true);
                        editor.apply();
                    }
                    else {
                        // Offline keeps the row and the existence flag but clears
                        // "block_671_online1". block[0] must already be set.
                        block[0].block_671_offline();
                        block_exists[0] = true;
                        block_online[0] = false;
                        editor.putBoolean("block_671_exists1", true);
                        editor.putBoolean("block_671_online1", false);
                        editor.apply();
                    }

                }
                else {
                    if (mSettings.getBoolean("block_671_exists1", false)) {
                        editor.putBoolean("block_671_exists1", false);
                        editor.putBoolean("block_671_online1", false);
                        editor.apply();
                        block[0].block_671_gone();
                    }
                }


                if(messageContent.contains("B2")) {
                    // Block 2 mirrors block 1 shifted by 52: marker at 98, temperature 100–102,
                    // values from 106, input at 136, relays at 140–145.
                    if(messageContent.charAt(98) == 'T') {
                        if(numberOfBlocks<2) {
                            block[1] = new Block(1);
                            tableLayout_block.addView(block[1].row_tempr());
                            numberOfBlocks = 2;
                            numberOfBlocks_old = 2;
                            editor.putInt("numberOfBlocks", 2).apply();
                        }
                        block[1].block_671();
                        block_exists[1] = true;
                        block_online[1] = true;

                        char[] t_b2_t = new char[3];
                        messageContent.getChars(100, 103, t_b2_t, 0);
                        String t1_b2 = new String(t_b2_t);
                        editor.putString("s_t_block2", t1_b2);
                        editor.apply();
                        block[1].text_zn_block[0].setText(t1_b2);

                        for (int i = 0; i < 6; i++) {
                            block[1].first_in_b1_a[i] = mSettings.getBoolean(block[1].first_in_b1_a_values_bool[i]+"2", false);
                            if (block[1].first_in_b1_a[i] == false) {
                                editor.putBoolean(block[1].first_in_b1_a_values_bool[i]+"2", true);
                                editor.putString(block[1].text_values_block[i+2]+"2", "Давление " + String.valueOf(i + 1));
                                editor.apply();
                                block[1].text_block[i+2].setText("Давление " + String.valueOf(i + 1));
                            }
                            block[1].in_b1_is_a[i] = true;
                            editor.putBoolean(block[1].in_b1_is_a_values_bool[i]+"2", true);
                            editor.apply();

                            char[] t_b1_a = new char[4];
                            messageContent.getChars(106 + i * 5, 110 + i * 5, t_b1_a, 0);
                            String a_b_1 = new String(t_b1_a);
                            editor.putString(block[1].in_b1_a_values[i]+"2", a_b_1);
                            editor.apply();
                            if(theme == R.style.DarkTheme) block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.primary_light));
                            else block[1].text_zn_block[i+1].setTextColor(getResources().getColor(R.color.gray_light_theme));
                            block[1].text_zn_block[i+1].setText(a_b_1);
                        }

                        char in = messageContent.charAt(136);
                        if(in == 'N') {
                            editor.putBoolean(block[1].in_values_bool_block[6]+"2", true);
                            editor.apply();
                            block[1].s_in_names_block[12] = mSettings.getString(block[1].in_values_block[12]+"2", "Норма");
                            block[1].text_zn_block[7].setTextColor(Color.GREEN);
                            block[1].text_zn_block[7].setText(block[1].s_in_names_block[12]);
                        }
                        else {
                            editor.putBoolean(block[1].in_values_bool_block[6]+"2", false);
                            editor.apply();
                            block[1].s_in_names_block[13] = mSettings.getString(block[1].in_values_block[13]+"2", "Авария");
                            block[1].text_zn_block[7].setTextColor(Color.RED);
                            block[1].text_zn_block[7].setText(block[1].s_in_names_block[13]);
                        }

                        for (int i = 0; i < 6; i++) {
                            char b = messageContent.charAt(i + 140);
                            if (b == '1') {
                                block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                                if (block[1].b_sost_rele_block[i] == false) {
                                    block[1].b_sost_rele_block[i] = true;
                                    editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            } else if (b == '0') {
                                block[1].b_sost_rele_block[i] = mSettings.getBoolean(block[1].rele_values_block[i]+"2", false);
                                if (block[1].b_sost_rele_block[i] == true) {
                                    block[1].b_sost_rele_block[i] = false;
                                    editor.putBoolean(block[1].rele_values_block[i]+"2", block[1].b_sost_rele_block[i]);
                                    editor.apply();
                                }
                            }
                            block[1].rele_block[i].setChecked(block[1].b_sost_rele_block[i]);
                        }

                        editor.putBoolean("block_671_exists2", true);
                        editor.putBoolean("block_671_online2", true);
                        editor.apply();
                    }
                    else {
                        block[1].block_671_offline();
                        block_exists[1] = true;
                        block_online[1] = false;
                        editor.putBoolean("block_671_exists2", true);
                        editor.putBoolean("block_671_online2", false);
                        editor.apply();
                    }

                }
                else {
                    if (mSettings.getBoolean("block_671_exists2", false)) {
                        editor.putBoolean("block_671_exists2", false);
                        editor.putBoolean("block_671_online2", false);
                        editor.apply();
                        block[1].block_671_gone();
                    }
                }



                // Character 5 selects the main temperatures. Not 'T': four-character analog values
                // at 5–8 and 10–13, with both analog flags set. 'T': three-character values at
                // 8–10 and 12–14; both flags are cleared and the values drawn.
                char bi = messageContent.charAt(5);
                if(bi != 'T') {
                    char[] t1 = new char[4];
                    messageContent.getChars(5, 9, t1, 0);
                    s_t1 = new String(t1);

                    char[] t2 = new char[4];
                    messageContent.getChars(10, 14, t2, 0);
                    s_t2 = new String(t2);

                    editor.putString("s_t1", s_t1);
                    editor.putString("s_t2", s_t2);
                    editor.putBoolean("t1_is_analog", true);
                    editor.putBoolean("t2_is_analog", true);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();
                }
                else {
                    char[] t1 = new char[3];
                    messageContent.getChars(8, 11, t1, 0);
                    s_t1 = new String(t1);

                    char[] t2 = new char[3];
                    messageContent.getChars(12, 15, t2, 0);
                    s_t2 = new String(t2);

                    editor.putString("s_t1", s_t1);
                    editor.putString("s_t2", s_t2);
                    editor.putBoolean("t1_is_analog", false);
                    editor.putBoolean("t2_is_analog", false);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();

                    text_zn[0].setText(s_t1);
                    text_zn[1].setText(s_t2);
                }


                // Inputs of this layout start at 17.
                in_handler(17,"");




                // Character 28 serves both as the siren marker and as the state of relay 4 in the
                // loop below. A non-space sets "has_siren_mk" and b_s_m; a space leaves both as
                // they were, so b_s_m is only raised here.
                if(messageContent.charAt(28) != ' ') {
                    editor.putBoolean("has_siren_mk", true).apply();
                    b_s_m = true;
                }

                // Five digits at 25–29 map to relays 0, 1, 2, 4 and 5; index 3 is skipped because
                // 1 is added for i = 3 and 4. Example: "10101" turns relays 0, 2 and 5 on and
                // relays 1 and 4 off, and leaves relay 3 untouched.
                for (int i = 0; i < 5; i++) {
                    int min_rel = 0;
                    if (i == 3 || i == 4) min_rel = 1;
                    char b = messageContent.charAt(i + 25);
                    if (b == '1') {
                        b_sost_rele[i+min_rel] = mSettings.getBoolean(rele_values[i+min_rel], false);
                        if (b_sost_rele[i+min_rel] == false) {
                            b_sost_rele[i+min_rel] = true;
                            editor.putBoolean(rele_values[i+min_rel], b_sost_rele[i+min_rel]);
                            editor.apply();
                        }
                    } else if (b == '0') {
                        b_sost_rele[i+min_rel] = mSettings.getBoolean(rele_values[i+min_rel], false);
                        if (b_sost_rele[i+min_rel] == true) {
                            b_sost_rele[i+min_rel] = false;
                            editor.putBoolean(rele_values[i+min_rel] , b_sost_rele[i+min_rel]);
                            editor.apply();
                        }
                    }
                    rele[i+min_rel].setChecked(b_sost_rele[i + min_rel]);
                }

                // Same rule as in the "S=O" branch: b_ohr_en or i_s_m == 3 suppresses the siren
                // controls even when character 28 raised b_s_m.
                if(b_ohr_en || i_s_m == 3 ) b_s_m = false;

                if (b_s_m) {
                    // показать переключатель сирены и ее состояние
                int min_siren = 0, max_siren = 0;
                    switch (i_s_m) {
                        case 0: {
                            min_siren = 4;
                            max_siren = 6;
                            break;
                        }
                        case 1: {
                            min_siren = 4;
                            max_siren = 5;
                            break;
                        }
                        case 2: {
                            min_siren = 5;
                            max_siren = 6;
                            break;
                        }
                        default: {
                            min_siren = 4;
                            max_siren = 6;
                            break;
                        }
                    }
                    for (int i = min_siren; i < max_siren; i++) {
                        if(b_buttons_or_switches) {button_r_on[i].setVisibility(View.VISIBLE); button_r_of[i].setVisibility(View.VISIBLE);  text[i+7].setVisibility(View.VISIBLE); }
                        else {rele[i].setVisibility(View.VISIBLE); text[i+7].setVisibility(View.VISIBLE);}
                    }
                }

                char[] t_v = new char[4];
                messageContent.getChars(33, 37, t_v, 0);
                V_rele = new String(t_v);

                char[] t_b = new char[4];
                messageContent.getChars(38, 42, t_b, 0);
                B_rele = new String(t_b);

                editor.putString("V_rele", V_rele);
                editor.putString("B_rele", B_rele);
                editor.apply();
                text_v_b_c.setText("Питание: " + V_rele + "B; Батарея: " + B_rele + "B");

                sms_time = mSettings.getLong("date_time_sms", 0L);
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 3);
                editor.apply();
                text_timer.setText(date_time);
                
            }
            else if(messageContent.contains("REL1a=") && messageContent.contains("OHR")){
                // REL1a= with "OHR": temperature at 2–4. "IN3=" switches between two and three
                // inputs, which moves every later field.
                char[] t1 = new char[3];
                messageContent.getChars(2, 5, t1, 0);
                s_t1 = new String(t1);
                editor.putString("s_t1", s_t1);
                editor.apply();
                text_zn[0].setText(s_t1);

                if (messageContent.contains("IN3=")) {
                    kolich_in = 3;
                } else kolich_in = 2;

                for (int i = 0; i < kolich_in; i++) {
                    // Input letters every 7 from 12 (12, 19, 26); 'K' is the green state. The view
                    // is repainted only when the stored value flips, so an unchanged input keeps
                    // whatever the view already shows.
                    char bi = messageContent.charAt(i * 7 + 12);
                    if (bi == 'K') {
                        b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                        if (b_in[i] == false) {
                            b_in[i] = true;
                            editor.putBoolean(in_values_bool[i], b_in[i]);
                            editor.apply();
                            s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                            text_zn[i + 2].setTextColor(Color.GREEN);
                            text_zn[i + 2].setText(s_in_names[i * 2]);
                            
                        }
                    } else {
                        b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                        if (b_in[i] == true) {
                            b_in[i] = false;
                            editor.putBoolean(in_values_bool[i], b_in[i]);
                            editor.apply();
                            s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                            text_zn[i + 2].setTextColor(Color.RED);
                            text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
                            
                        }
                    }
                }

                // Two inputs: relays at 28 and 37, module temperature at 42–44, state digit at 51.
                if (kolich_in == 2) {
                    for (int i = 0; i < 2; i++) {
                        char bi = messageContent.charAt(i * 9 + 28);
                        if (bi == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bi == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }
                    char[] t = new char[3];
                    messageContent.getChars(42, 45, t, 0);
                    T_gsm = new String(t);
                    editor.putString("T_gsm", T_gsm);
                    editor.apply();
                    text_v_b_c.setText("Температура модуля " + T_gsm + " °С");

                    char b = messageContent.charAt(51);
                    if (b == '0') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == true) {
                            b_ohr_sost = false;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    } else if (b == '1') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == false) {
                            b_ohr_sost = true;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    }
                }
                else if (kolich_in == 3) {
                    // Three inputs: relays every 9 from 35. A third relay ("REL3a=") pushes the
                    // temperature and state 9 to the right. Example: with three relays,
                    // temperature 58–60 and state at 67; with two, 49–51 and 58.
                    if (messageContent.contains("REL3a=")) {
                        kolich_rele = 3;
                    } else kolich_rele = 2;

                    for (int i = 0; i < kolich_rele; i++) {
                        char bi = messageContent.charAt(i * 9 + 35);
                        if (bi == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bi == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }

                    if (kolich_rele == 2) smeshenie = 0;
                    else if (kolich_rele == 3) smeshenie = 9;
                    char[] t = new char[3];
                    messageContent.getChars(49 + smeshenie, 52 + smeshenie, t, 0);
                    T_gsm = new String(t);
                    editor.putString("T_gsm", T_gsm);
                    editor.apply();
                    text_v_b_c.setText("Температура модуля " + T_gsm + " °С");

                    char b = messageContent.charAt(58 + smeshenie);
                    if (b == '0') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == true) {
                            b_ohr_sost = false;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    } else if (b == '1') {
                        b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
                        if (b_ohr_sost == false) {
                            b_ohr_sost = true;
                            editor.putBoolean("sw_ohr_main", b_ohr_sost);
                            editor.apply();
                            flag_ohr = false;
                            t_b_ohr.setChecked(b_ohr_sost);
                            flag_ohr = true;
                        }
                    }
                }

                // sms_time is the value read at the top of the method; the key is not re-read
                // here.
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 0);
                editor.apply();
                text_timer.setText(date_time);
            }
            else if(messageContent.contains("REL1a=") ){
                // REL1a= without "OHR": this layout has no state field. The relay count also sets
                // how many inputs are read, at 13 + 7i.
                char[] t1 = new char[3];
                messageContent.getChars(2, 5, t1, 0);
                s_t1 = new String(t1);
                editor.putString("s_t1", s_t1);
                editor.apply();
                text_zn[0].setText(s_t1);

                if (messageContent.contains("REL3a=")) {
                    kolich_rele = 3;
                } else kolich_rele = 2;

                for (int i = 0; i < kolich_rele; i++) {
                    char bi = messageContent.charAt(i * 7 + 13);
                    if (bi == 'N') {
                        b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                        if (b_in[i] == false) {
                            b_in[i] = true;
                            editor.putBoolean(in_values_bool[i], b_in[i]);
                            editor.apply();
                            s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                            text_zn[i + 2].setTextColor(Color.GREEN);
                            text_zn[i + 2].setText(s_in_names[i * 2]);
                            
                        }

                    } else {
                        b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                        if (b_in[i] == true) {
                            b_in[i] = false;
                            editor.putBoolean(in_values_bool[i], b_in[i]);
                            editor.apply();
                            s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                            text_zn[i + 2].setTextColor(Color.RED);
                            text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
                            
                        }
                    }
                }

                // Two relays at 29 and 38, with "Tgsm=" adding a module temperature at 45–47.
                // Three relays sit at 36, 45 and 54, with the temperature at 61–63.
                if (kolich_rele == 2) {
                    for (int i = 0; i < kolich_rele; i++) {
                        char bi = messageContent.charAt(i * 9 + 29);
                        if (bi == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bi == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }
                    if (messageContent.contains("Tgsm=")) {
                        char[] t = new char[3];
                        messageContent.getChars(45, 48, t, 0);
                        T_gsm = new String(t);
                        editor.putString("T_gsm", T_gsm);
                        editor.apply();
                        text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
                    }
                    else {
                        editor.putString("T_gsm", "--");
                        editor.apply();
                        text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
                    }
                }
                else {
                    for (int i = 0; i < kolich_rele; i++) {
                        char bi = messageContent.charAt(i * 9 + 36);
                        if (bi == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bi == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }
                    if (messageContent.contains("Tgsm=")) {
                        char[] t = new char[3];
                        messageContent.getChars(61, 64, t, 0);
                        T_gsm = new String(t);
                        editor.putString("T_gsm", T_gsm);
                        editor.apply();
                        text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
                    }
                    else {
                        editor.putString("T_gsm", "--");
                        editor.apply();
                        text_v_b_c.setText("Температура модуля " + T_gsm + " °С");
                    }
                }
                date_time = getDate(sms_time);
                editor.putString("date_time", date_time);
                editor.putInt("prosh_version", 0);
                editor.apply();
                text_timer.setText(date_time);
            }
            else if(messageContent.contains("Tm=")){
                // Tm= layout: a 'U' at 36 or 43 marks the variant with a battery voltage, and 43
                // takes precedence. Both characters are read before any test, so a Tm= text
                // shorter than 44 characters reaches the catch.
                char bi = messageContent.charAt(36);
                char bu = messageContent.charAt(43);
                if(bi == 'U' || bu == 'U') {

                    int smeshenie, smesh, kol_rele;
                    // 'U' at 43: inputs 1 and 2 are read at 11 and 18, and every later field
                    // shifts 7 right. 'U' only at 36: input 0 is read alone at 11 with no shift.
                    // In the first case the input 0 display is taken over by the battery value.
                    if (bu == 'U') {
                        smesh = 1;
                        kol_rele = 3;
                        smeshenie = 7;

                    } else {
                        smesh = 0;
                        kol_rele = 1;
                        smeshenie = 0;
                    }

                    char[] t1 = new char[3];
                    messageContent.getChars(2, 5, t1, 0);
                    s_t1 = new String(t1);
                    editor.putString("s_t1", s_t1);
                    editor.putBoolean("device_wo_tempr", false);
                    editor.apply();
                    text_zn[0].setText(s_t1);

                    for (int i = smesh; i < kol_rele; i++) {
                        // (i - smesh) keeps the text index starting at 11 whatever the first input
                        // number is.
                        char bit = messageContent.charAt((i - smesh) * 7 + 11);
                        if (bit == 'O') {
                            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                            if (b_in[i] == false) {
                                b_in[i] = true;
                                editor.putBoolean(in_values_bool[i], b_in[i]);
                                editor.apply();
                                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                                text_zn[i + 2].setTextColor(Color.GREEN);
                                text_zn[i + 2].setText(s_in_names[i * 2]);
                            }
                        } else {
                            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                            if (b_in[i] == true) {
                                b_in[i] = false;
                                editor.putBoolean(in_values_bool[i], b_in[i]);
                                editor.apply();
                                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                                text_zn[i + 2].setTextColor(Color.RED);
                                text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
                            }
                        }
                    }

                    for (int i = 0; i < 2; i++) {
                        // Two relays every 7 from 19 plus the shift: 19 and 26, or 26 and 33.
                        char bit = messageContent.charAt(i * 7 + 19 + smeshenie);
                        if (bit == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (bit == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }

                    char[] t = new char[3];
                    messageContent.getChars(31 + smeshenie, 34 + smeshenie, t, 0);
                    T_gsm = new String(t);

                    // Ubat keeps eight characters for display, while the five characters starting
                    // 2 further in are parsed. Example with shift 7: Ubat covers 43–50 and the
                    // parsed part 45–49. A non-numeric value throws NumberFormatException in both
                    // variants, although only the 'U'-at-43 variant uses the number.
                    char[] t_b = new char[8];
                    messageContent.getChars(36 + smeshenie, 44 + smeshenie, t_b, 0);
                    Ubat = new String(t_b);

                    char[] v = new char[5];
                    messageContent.getChars(38 + smeshenie, 43 + smeshenie, v, 0);
                    String ubati = new String(v);
                    Float u_bat = Float.valueOf(ubati);

                    // Above 10.5 the battery shows green in text_zn[2] and "low_battery" is false.
                    // At 10.5 and below it shows red and "low_battery" is true. The text is stored
                    // under label key in_values[0] or in_values[1] to match.
                    if(bu == 'U'){
                        if(u_bat>10.5) {
                            editor.putString(in_values[0], Ubat);
                            editor.putBoolean(in_values_bool[0], true);
                            editor.putBoolean("low_battery", false);
                            editor.apply();
                            text_zn[2].setTextColor(Color.GREEN);
                            text_zn[2].setText(Ubat);
                        }
                        else {
                            editor.putString(in_values[1], Ubat);
                            editor.putBoolean("low_battery", true);
                            editor.putBoolean(in_values_bool[0], false);
                            editor.apply();
                            text_zn[2].setTextColor(Color.RED);
                            text_zn[2].setText(Ubat);
                        }
                    }
                    editor.putString("T_gsm", T_gsm);
                    editor.putString("Ubat", Ubat);
                    editor.apply();
                    text_v_b_c.setText("Темп.модуля " + T_gsm + "°С Батарея " + Ubat + " В");


                    date_time = getDate(sms_time);
                    editor.putString("date_time", date_time);
                    editor.putInt("prosh_version", 11);
                    editor.apply();
                    text_timer.setText(date_time);
                }
                else{
                    // Tm= without 'U': five inputs at 10–14 ('+' is green), four relays every 7
                    // from 21, module temperature at 47–49.
                    char[] t1 = new char[3];
                    messageContent.getChars(2, 5, t1, 0);
                    s_t1 = new String(t1);
                    editor.putString("s_t1", s_t1);
                    editor.apply();
                    text_zn[0].setText(s_t1);

                    for (int i = 0; i < 5; i++) {
                        char b = messageContent.charAt(i + 10);
                        if (b == '+') {
                            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                            if (b_in[i] == false) {
                                b_in[i] = true;
                                editor.putBoolean(in_values_bool[i], b_in[i]);
                                editor.apply();
                                s_in_names[i * 2] = mSettings.getString(in_values[i * 2], "Норма");
                                text_zn[i + 2].setTextColor(Color.GREEN);
                                text_zn[i + 2].setText(s_in_names[i * 2]);
                                
                            }
                        } else {
                            b_in[i] = mSettings.getBoolean(in_values_bool[i], false);
                            if (b_in[i] == true) {
                                b_in[i] = false;
                                editor.putBoolean(in_values_bool[i], b_in[i]);
                                editor.apply();
                                s_in_names[i * 2 + 1] = mSettings.getString(in_values[i * 2 + 1], "Авария");
                                text_zn[i + 2].setTextColor(Color.RED);
                                text_zn[i + 2].setText(s_in_names[i * 2 + 1]);
                                
                            }
                        }

                    }
                    for (int i = 0; i < 4; i++) {
                        char b = messageContent.charAt(i * 7 + 21);
                        if (b == 'N') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == false) {
                                b_sost_rele[i] = true;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        } else if (b == 'F') {
                            b_sost_rele[i] = mSettings.getBoolean(rele_values[i], false);
                            if (b_sost_rele[i] == true) {
                                b_sost_rele[i] = false;
                                editor.putBoolean(rele_values[i], b_sost_rele[i]);
                                editor.apply();
                            }
                        }
                        rele[i].setChecked(b_sost_rele[i]);
                    }
                    char[] t = new char[3];
                    messageContent.getChars(47, 50, t, 0);
                    T_gsm = new String(t);
                    editor.putString("T_gsm", T_gsm);
                    editor.apply();
                    text_v_b_c.setText("Температура модуля " + T_gsm + " °С");

                    date_time = getDate(sms_time);
                    editor.putString("date_time", date_time);
                    editor.putInt("prosh_version", 1);
                    editor.apply();
                    text_timer.setText(date_time);


                }
            }
            else Toast.makeText(getApplicationContext(), "SMS не распознано", Toast.LENGTH_LONG).show();
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                // Same toast as for an unknown format. The flags below are cleared either way, so
                // a text that broke off is not parsed again.
                Toast.makeText(getApplicationContext(), "SMS не распознано", Toast.LENGTH_LONG).show();
            }
            // Cleared after every parse attempt, successful or not, so later calls take the
            // renew_znach path until "flag_sms" is set again.
            editor.putBoolean("flag_sms", false);
            editor.putBoolean("flag_eth", false);
            editor.putInt("SMS_sended", 0);
            editor.putInt("SMS_delivered", 0);
            editor.putBoolean("need_sms_status", false);
            editor.apply();
            // The request button is reset and made clickable again once the reply has been
            // handled.
            synh.setText("Запросить состояние");
            need_see_sms_status = false;
            renew_znach();
            speak_zapr_if_needed();
            synh.setClickable(true);//нажатие разрешаем
            synh.setPressed(false);
        }
        // Runs whether or not an SMS was parsed.
        timeFromLastData();
    }

    /**
     * Removes plain spaces only; tabs and line breaks remain. replaceAll treats its first argument
     * as a regular expression, here a single space. Empty input returns empty, and a null argument
     * throws NullPointerException.
     */
    public String space_off(String inppt){
        String str;
        str = inppt.replaceAll(" ", "");
        return str;
    }


}
