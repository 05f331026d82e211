package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public class device_main extends AppCompatActivityWithBack {
    private SharedPreferences mSettings;
    final Context context;
    String[] sms_send;
    String st_deistv;
    EditText input_text;
    Boolean b_buttons_or_switches;
    // Представление и диалоги одного блока
    class Block {
        FrameLayout block_frame;
        FrameLayout term_frame_block;
        TextView tv_Tt_on_block;
        TextView tv_Tt_znach_block;
        TextView tv_Tt_C_block;
        TextView text_tempr_lim_block;
        TextView text_tempr_lim_hi_block;
        ConstraintLayout[] cont_block;
        Button[] button_r_of_block;
        Button[] button_r_on_block;
        Switch[] rele_block;
        Boolean[] b_sost_rele_block;
        TextView text_C_block;
        TextView[] text_block;
        Boolean[] b_in_block;
        TextView[] text_zn_block;
        String[] s_in_names_block;
        String[] s_t_names_block;
        /**
         * Relay index, 0 to 5, that rele_switches_block and rele_buttons_block act on. The caller
         * sets it before each call, because those methods take no index.
         */
        int i;
        int i_rel_block;
        int i_in_block;
        int i_tempr_block;
        Boolean[] in_b1_is_a;
        Boolean[] in_b1_is_t;
        Boolean need_sms = true;
        /**
         * The first six entries are "on" commands for relays 1 to 6 and the next six are "of"
         * commands in the same order. So the off command for relay index n sits at n + 6.
         */
        String[] sms_send = {"r1 on", "r2 on", "r3 on", "r4 on", "r5 on", "r6 on","r1 of", "r2 of",
    "r3 of", "r4 of", "r5 of", "r6 of", "Ttb=", "Ttgb=", "Ttb?", "Ttgb?", "Ttb=of"};
        String[] in_b1_a_values = {"in1_b1_a", "in2_b1_a", "in3_b1_a", "in4_b1_a", "in5_b1_a", "in6_b1_a", "in7_b1_a"};
        /**
         * Keys are suffixed with blNum. Index 0 is the block name and 1 the temperature label, 2
         * to 8 are inputs 1 to 7, and 9 to 14 are relays 1 to 6. This is why labels use
         * text_block[i + 2] and text_block[i + 9].
         */
        String[] text_values_block ={"block_name", "t_t1_block", "t_in1_block", "t_in2_block","t_in3_block",
        "t_in4_block", "t_in5_block", "t_in6_block", "t_in7_block", "t_rel1_block", "t_rel2_block",
        "t_rel3_block","t_rel4_block", "t_rel5_block", "t_rel6_block"};
        String[] in_values_bool_block = {"in1_b_block", "in2_b_block", "in3_b_block", "in4_b_block","in5_b_block", "in6_b_block", "in7_b_block"};
        String[] in_b1_a_ed_values = {"in1_b1_a_ed", "in2_b1_a_ed", "in3_b1_a_ed", "in4_b1_a_ed", "in5_b1_a_ed", "in6_b1_a_ed", "in7_b1_a_ed"};
        String[] rele_values_block = {"sw_rel1_b", "sw_rel2_b", "sw_rel3_b", "sw_rel4_b", "sw_rel5_b", "sw_rel6_b"};
        String[] values_t_lim_block = {"tlimblow", "tlimbhi"};
        int blNum;
        /**
         * Counts default to 6 relays, 7 inputs and 1 temperature. Counts above 6 and 7 would index
         * past the last label slot, 14, that block_671_gone clears. A count of 0 leaves that group
         * hidden.
         */
        public void block_671() {
            i_rel_block = mSettings.getInt("sp_rel_block" + blNum, 6);
            i_in_block = mSettings.getInt("sp_in_block" + blNum, 7);
            i_tempr_block = mSettings.getInt("sp_tempr_block" + blNum, 1);
            block_frame.setVisibility(View.VISIBLE);
            text_block[0].setVisibility(View.VISIBLE);
            // The two spaces before the marker are the separator that my_names_block cuts at.
            text_block[0].setText(mSettings.getString(text_values_block[0] + blNum, s_t_names_block[0]+ " " + blNum) + "  " + Html.fromHtml("&#9650;"));
            if (i_rel_block != 0) {
                for (int i = 0; i < i_rel_block; i++) {
                    if (b_buttons_or_switches) {
                        button_r_on_block[i].setVisibility(View.VISIBLE);
                        button_r_of_block[i].setVisibility(View.VISIBLE);
                    } else {
                        rele_block[i].setVisibility(View.VISIBLE);
                    }
                    text_block[i + 9].setVisibility(View.VISIBLE);
                }
            }
            if (i_tempr_block != 0) {
                text_block[1].setVisibility(View.VISIBLE);
                text_C_block.setVisibility(View.VISIBLE);
                text_zn_block[0].setVisibility(View.VISIBLE);
                text_tempr_lim_block.setVisibility(View.VISIBLE);
                text_tempr_lim_hi_block.setVisibility(View.VISIBLE);
                // An unset limit shows only the letter, "Н " or "В ".
                text_tempr_lim_block.setText("Н " + mSettings.getString(values_t_lim_block[0] + blNum, ""));
                text_tempr_lim_hi_block.setText("В " + mSettings.getString(values_t_lim_block[1] + blNum, ""));
            }
            if (i_in_block != 0) {
                for (int i = 0; i < i_in_block; i++) {
                    text_block[i + 2].setVisibility(View.VISIBLE);
                    text_zn_block[i + 1].setVisibility(View.VISIBLE);
                }
            }
            used_containers_block();
        }
        /**
         * Only the title and the red frame stay visible. The title has no double space here, only
         * a newline before ОФФЛАЙН.
         */
        public void block_671_offline() {
            block_frame.setVisibility(View.VISIBLE);
            block_frame.setBackground(getResources().getDrawable(R.drawable.frame_termostat_red));
            text_block[0].setVisibility(View.VISIBLE);
            text_block[0].setText(mSettings.getString(text_values_block[0] + blNum, s_t_names_block[0]+ " " + blNum) + "\nОФФЛАЙН");
            for (int i = 0; i < cont_block.length; i++) {
                cont_block[i].setVisibility(View.GONE);
            }
        }
        public void block_671_minimized() {
            block_frame.setVisibility(View.VISIBLE);
            text_block[0].setVisibility(View.VISIBLE);
            text_block[0].setText(mSettings.getString(text_values_block[0] + blNum, s_t_names_block[0]+ " " + blNum) + "  " + Html.fromHtml("&#9660;"));
            for (int i = 0; i < cont_block.length; i++) {
                cont_block[i].setVisibility(View.GONE);
            }
        }
        /**
         * Hides with fixed counts of 6 relays, 15 labels and 7 input values, so it covers whatever
         * block_671 showed for any stored counts. Only the relay controls matching the current
         * b_buttons_or_switches are hidden.
         */
        public void block_671_gone() {
            block_frame.setVisibility(View.GONE);
            for (int i = 0; i < 6; i++) {
                if (b_buttons_or_switches) {
                    button_r_on_block[i].setVisibility(View.GONE);
                    button_r_of_block[i].setVisibility(View.GONE);
                } else {
                    rele_block[i].setVisibility(View.GONE);
                }
            }
            text_C_block.setVisibility(View.GONE);
            text_zn_block[0].setVisibility(View.GONE);
            for (int i = 0; i < 15; i++) {
                text_block[i].setVisibility(View.GONE);
            }
            for (int i = 0; i < 7; i++) {
                text_zn_block[i + 1].setVisibility(View.GONE);
            }
            tv_Tt_on_block.setVisibility(View.GONE);
            tv_Tt_znach_block.setVisibility(View.GONE);
            tv_Tt_C_block.setVisibility(View.GONE);
            term_frame_block.setVisibility(View.GONE);
            text_tempr_lim_block.setVisibility(View.GONE);
            text_tempr_lim_hi_block.setVisibility(View.GONE);
        }
        /**
         * k indexes text_values_block, 0 to 14.
         */
        protected void my_names_block(int k) {  // переименование подписей блока
            LayoutInflater li = LayoutInflater.from(context);
            View promtView = li.inflate(R.layout.my_names, null);
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setView(promtView);
            final EditText input_text = promtView.findViewById(R.id.input_text);
            s_t_names_block[k] = text_block[k].getText().toString();
            if (k == 0) {
                // The title must contain the two-space separator that block_671 and
                // block_671_minimized put before the arrow marker. It is cut at the first double
                // space, so a name that itself holds two spaces loses everything after them.
                s_t_names_block[0] = s_t_names_block[0].substring(0, s_t_names_block[0].indexOf("  "));
            }
            // A stored name wins over the label text just read.
            input_text.setText(mSettings.getString(text_values_block[k] + blNum, s_t_names_block[k])); //вывод полученного значения
            input_text.selectAll();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // отображение клавиатуры на экране
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            // setCancelable(false) forces every exit through OK or Отмена. Each handler toggles
            // the keyboard exactly once, which pairs with the toggle that opened it, so the
            // keyboard does not stay shown.
            ad.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    s_t_names_block[k] = input_text.getText().toString();
                    // An empty entry becomes a placeholder text, so the label never goes blank.
                    if (s_t_names_block[k].equals("")) {
                        s_t_names_block[k] = "Задано пустое значение";
                    }
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putString(text_values_block[k] + blNum, s_t_names_block[k]);
                    e.apply();
                    // apply() updates the in-memory preferences at once, so this read returns the
                    // value just written.
                    text_block[k].setText(mSettings.getString(text_values_block[k] + blNum, ""));
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // скрытие клавиатуры на экране
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }).setNegativeButton("Отмена",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // скрытие клавиатуры на экране
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    });
            ad.create().show();//показываем все это
        }
        /**
         * k is the 0-based input. Its value sits at text_zn_block[k + 1] because slot 0 holds the
         * temperature. An empty unit is saved as typed.
         */
        protected void my_names_in_ed_block(int k) {  // переименование единиц измерения аналоговых входов
            LayoutInflater li = LayoutInflater.from(context);
            View promtView = li.inflate(R.layout.my_names, null);
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setView(promtView);
            final EditText input_text = promtView.findViewById(R.id.input_text);
            input_text.setText(mSettings.getString(in_b1_a_ed_values[k] + blNum, "Bar")); //вывод полученного значения
            input_text.selectAll();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // отображение клавиатуры на экране
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            ad.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    SharedPreferences.Editor e = mSettings.edit();
                    e.putString(in_b1_a_ed_values[k] + blNum, input_text.getText().toString());
                    e.apply();
                    // Shows value then unit, e.g. "2.5  Bar". An unset value shows "--".
                    text_zn_block[k + 1].setText(mSettings.getString(in_b1_a_values[k] + blNum, "--") + "  " + mSettings.getString(in_b1_a_ed_values[k] + blNum, "Bar"));
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }).setNegativeButton("Отмена",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    });
            ad.create().show();//показываем все это
        }
        /**
         * Names come in pairs: 2k is the normal-state name and 2k + 1 the alarm name. For example,
         * input k = 2 uses entries 4 and 5.
         */
        protected void my_names_in_block(int k) {  // переименование состояний входов
            LayoutInflater li = LayoutInflater.from(context);
            View promtView = li.inflate(R.layout.my_names_in, null);
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setView(promtView);
            final EditText input_text_in_n = promtView.findViewById(R.id.edit_t_norma);
            final EditText input_text_in_av = promtView.findViewById(R.id.edit_t_avar);
            input_text_in_n.setText(mSettings.getString(in_values_block[k * 2] + blNum, s_in_names_block[k * 2])); //вывод полученного значения
            input_text_in_n.selectAll();
            input_text_in_av.setText(mSettings.getString(in_values_block[k * 2 + 1] + blNum, s_in_names_block[k * 2 + 1])); //вывод полученного значения
            input_text_in_av.selectAll();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // отображение клавиатуры на экране
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            ad.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    s_in_names_block[k * 2] = input_text_in_n.getText().toString();
                    // Empty entries fall back to the default pair Норма and Авария.
                    if (s_in_names_block[k * 2].equals("")) {
                        s_in_names_block[k * 2] = "Норма";
                    }
                    s_in_names_block[k * 2 + 1] = input_text_in_av.getText().toString();
                    if (s_in_names_block[k * 2 + 1].equals("")) {
                        s_in_names_block[k * 2 + 1] = "Авария";
                    }
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putString(in_values_block[k * 2] + blNum, s_in_names_block[k * 2]);
                    e.putString(in_values_block[k * 2 + 1] + blNum, s_in_names_block[k * 2 + 1]);
                    e.apply();
                    // True in b_in_block means the normal state, so the normal name is shown.
                    if (b_in_block[k]) {
                        text_zn_block[k + 1].setText(s_in_names_block[k * 2]);
                    } else {
                        text_zn_block[k + 1].setText(s_in_names_block[k * 2 + 1]);
                    }
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // скрытие клавиатуры на экране
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }).setNegativeButton("Отмена",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); // скрытие клавиатуры на экране
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    });
            ad.create().show();//показываем все это
        }
        /**
         * Acts on relay i, the field, not on a parameter.
         */
        protected void rele_switches_block(boolean on_off) {  // нажатия на switches
            SharedPreferences.Editor e = mSettings.edit();
            // The flag is written before the command goes out.
            e.putBoolean("its_block_command", true);
            e.apply();
            if (on_off) {
                b_sost_rele_block[i] = true;
                // need_sms is false only while rele_long_click_block calls setChecked, so a switch
                // change made there sends no command.
                if (need_sms) {
                    sms_send(i, blNum);
                    st_deistv = "Выполняется включение реле блока ...";
                    timer_start(st_deistv, 0);
                }
            } else {
                b_sost_rele_block[i] = false;
                if (need_sms) {
                    // Offset 6 picks the off command, e.g. relay index 2 gives 8, "r3 of".
                    sms_send(i + 6, blNum);
                    st_deistv = "Выполняется выключение реле блока...";
                    timer_start(st_deistv, 0);
                }
            }
        }
        protected void rele_buttons_block(String on_off) {  // нажатия на buttons
            SharedPreferences.Editor e = mSettings.edit();
            e.putBoolean("its_block_command", true);
            e.apply();
            // Any value other than "on" is handled as off.
            if (on_off.equals("on")) {
                b_sost_rele_block[i] = true;
                if (need_sms) {
                    sms_send(i, blNum);
                    st_deistv = "Выполняется включение реле блока ...";
                    timer_start(st_deistv, 0);
                }
            } else {
                b_sost_rele_block[i] = false;
                if (need_sms) {
                    sms_send(i + 6, blNum);
                    st_deistv = "Выполняется выключение реле блока...";
                    timer_start(st_deistv, 0);
                }
            }
        }
        protected void rele_buttons_long_click_block(int i, String on_off) {
        }
        /**
         * Flips the stored flag under rele_values_block[i] and mirrors it on the switch without
         * sending a command. Here i is the parameter, not the field.
         */
        protected void rele_long_click_block(int i) {  //долгое нажатие rele
            SharedPreferences.Editor e = mSettings.edit();
            if (mSettings.getBoolean(rele_values_block[i] + blNum, false)) {
                need_sms = false;
                rele_block[i].setChecked(false);
                e.putBoolean(rele_values_block[i] + blNum, false);
                e.apply();
                // Restored in both branches, so later switch presses send commands again.
                need_sms = true;
            } else {
                need_sms = false;
                rele_block[i].setChecked(true);
                e.putBoolean(rele_values_block[i] + blNum, true);
                e.apply();
                need_sms = true;
            }
        }
        /**
         * Marks the temperature and every analog or temperature input as normal. The loop uses the
         * input count read in the last block_671 call.
         */
        public void exit_block() {
            SharedPreferences.Editor e = mSettings.edit();
            e.putBoolean("norma_t1_block" + blNum, true).apply();
            for (int i = 0; i < i_in_block; i++) {
                if (in_b1_is_a[i] || in_b1_is_t[i]) {
                    e.putBoolean(in_values_bool_block[i] + blNum, true).apply();
                }
            }
        }
    }
}
