package ru.gardevik.gardevik_v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Screen that builds one row per block from the saved settings. Switching between button pairs and
 * switches is decided by b_buttons_or_switches.
 */
public class device_main extends AppCompatActivityWithBack {

    /**
     * True shows each relay as an on/off button pair, false as a Switch. It is unboxed in
     * block_671_variables, so it must be set before any row is built.
     */
    Boolean b_buttons_or_switches;
    Boolean[] block_exists;
    int light_blue = Color.parseColor("#769cfe");

    private SharedPreferences mSettings;
    private View.OnClickListener ClickTempr;

    final Context context;

    String s_t_block;
    /**
     * One device block. All of its settings keys are a base name with blNum appended, so
     * "t_in1_block" for block 2 is stored as "t_in1_block2".
     */
    class Block{
        int i, blNum;
        int i_rel_block, i_in_block, i_tempr_block;

        String s_t_block;

        TextView[] text_zn_block;
        TextView[] text_block;
        TextView text_C_block;
        TextView text_tempr_lim_block;
        TextView text_tempr_lim_hi_block;

        TextView tv_Tt_on_block;
        TextView tv_Tt_znach_block;
        TextView tv_Tt_C_block;

        FrameLayout block_frame;
        FrameLayout term_frame_block;

        Switch[] rele_block;
        ConstraintLayout[] cont_block;

        Button[] button_r_on_block;
        Button[] button_r_of_block;

        Boolean block_exists;

        int light_blue = Color.parseColor("#769cfe");

        String[] s_t_names_block, s_in_names_block;
        
        String[] in_b1_a_values = new String[]{"in1_b1_a", "in2_b1_a", "in3_b1_a", "in4_b1_a", "in5_b1_a", "in6_b1_a", "in7_b1_a"};     // Значение аналоговых входов для сохранения
        String[] text_values_block =new String[]{"block_name", "t_t1_block", "t_in1_block", "t_in2_block", "t_in3_block", "t_in4_block", "t_in5_block", "t_in6_block", "t_in7_block", "t_rel1_block", "t_rel2_block", "t_rel3_block", "t_rel4_block", "t_rel5_block", "t_rel6_block" }; //+blNum
        String[] in_values_bool_block =new String[]{"in1_b_block", "in2_b_block", "in3_b_block", "in4_b_block", "in5_b_block", "in6_b_block", "in7_b_block"}; //+blNum
        String[] first_in_b1_t_values_bool = new String[]{"first_in1_b1_t", "first_in2_b1_t", "first_in3_b1_t", "first_in4_b1_t", "first_in5_b1_t", "first_in6_b1_t", "first_in7_b1_t"}; //+blNum
        String[] first_in_b1_a_values_bool = new String[]{"first_in1_b1_a", "first_in2_b1_a", "first_in3_b1_a", "first_in4_b1_a", "first_in5_b1_a", "first_in6_b1_a", "first_in7_b1_a"}; //+blNum
        String[] in_b1_a_ed_values = new String[]{"in1_b1_a_ed", "in2_b1_a_ed", "in3_b1_a_ed", "in4_b1_a_ed", "in5_b1_a_ed", "in6_b1_a_ed", "in7_b1_a_ed"}; //+blNum
        String[] in_b1_is_t_values_bool = new String[]{"in1_b1_is_t", "in2_b1_is_t", "in3_b1_is_t", "in4_b1_is_t", "in5_b1_is_t", "in6_b1_is_t", "in7_b1_is_t"}; //+blNum
        String[] in_b1_is_a_values_bool = new String[]{"in1_b1_is_a", "in2_b1_is_a", "in3_b1_is_a", "in4_b1_is_a", "in5_b1_is_a", "in6_b1_is_a", "in7_b1_is_a"}; //+blNum
        String[] rele_values_block =new String[] {"sw_rel1_b", "sw_rel2_b", "sw_rel3_b", "sw_rel4_b", "sw_rel5_b", "sw_rel6_b"}; //+blNum
        String[] values_t_lim_block =new String[]{"tlimblow", "tlimbhi"}; //+blNum
        String text_values_termostat_block = "T_termostat_block"; //+blNum
        String text_values_termostat_n_chekbox_block = "b_chek_night_tt_block"; //+blNum
        String text_values_gisterez_block = "Termostat_gisterezis_block"; //+blNum

        Boolean[] b_sost_rele_block, b_in_block;
        Boolean[] in_b1_is_t, in_b1_is_a;

        Boolean[] first_in_b1_t, first_in_b1_a;

        protected TableRow row_tempr(){
            // The row is inflated with no parent, so the TableRow.LayoutParams given in addView
            // below decide its size.
            View view = LayoutInflater.from(context).inflate(R.layout.block_row, null, false);

            block_671_variables(view);

            TableRow row = new TableRow(context);
            ConstraintLayout.LayoutParams layoutParams =new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            row.setLayoutParams(layoutParams);
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            // The density is cast to int before multiplying. At density 2.625 the top margin is 2
            // * 10 = 20 px, not 26.
            params.setMargins(0, (int)((1.0f) * getApplicationContext().getResources().getDisplayMetrics().density)*10, 0, 0);
            params.width = getDisplayWidth();
            row.addView(view, params);

            return row;
        }

        /**
         * Call this once per Block. Each call appends blNum to the three thermostat key fields
         * again.
         */
        public void block_671_variables(View view) {
            // Clears this block's command flag every time the row is built. apply() writes
            // asynchronously.
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("its_block_command"+blNum, false);
            editor.apply();

            text_values_termostat_block += blNum;
            text_values_termostat_n_chekbox_block += blNum;
            text_values_gisterez_block += blNum;

            tv_Tt_on_block = view.findViewById(R.id.textTt_block);
            tv_Tt_znach_block = view.findViewById(R.id.t_Tt_block);
            tv_Tt_C_block = view.findViewById(R.id.text_C_Tt_block);

            term_frame_block =  view.findViewById(R.id.term_frame_block);

            block_frame =  view.findViewById(R.id.block_frame);

            text_block = new TextView[15];
            text_block[0] =  view.findViewById(R.id.text_block);
            text_block[1] =  view.findViewById(R.id.texttempr_block);
            text_block[2] =  view.findViewById(R.id.text_in1_block);
            text_block[3] =  view.findViewById(R.id.text_in2_block);
            text_block[4] =  view.findViewById(R.id.text_in3_block);
            text_block[5] =  view.findViewById(R.id.text_in4_block);
            text_block[6] =  view.findViewById(R.id.text_in5_block);
            text_block[7] =  view.findViewById(R.id.text_in6_block);
            text_block[8] =  view.findViewById(R.id.text_in7_block);
            text_block[9] =  view.findViewById(R.id.textrele1_block);
            text_block[10] =  view.findViewById(R.id.textrele2_block);
            text_block[11] =  view.findViewById(R.id.textrele3_block);
            text_block[12] =  view.findViewById(R.id.textrele4_block);
            text_block[13] =  view.findViewById(R.id.textrele5_block);
            text_block[14] =  view.findViewById(R.id.textrele6_block);

            text_zn_block = new TextView[8];
            text_zn_block[0] =  view.findViewById(R.id.tempr_block);
            text_zn_block[1] =  view.findViewById(R.id.in1_block);
            text_zn_block[2] =  view.findViewById(R.id.in2_block);
            text_zn_block[3] =  view.findViewById(R.id.in3_block);
            text_zn_block[4] =  view.findViewById(R.id.in4_block);
            text_zn_block[5] =  view.findViewById(R.id.in5_block);
            text_zn_block[6] =  view.findViewById(R.id.in6_block);
            text_zn_block[7] =  view.findViewById(R.id.in7_block);

            // Buttons are looked up only in button mode. In switch mode both button arrays stay
            // null and must not be touched.
            if(b_buttons_or_switches){
                button_r_on_block = new Button[6];
                button_r_of_block = new Button[6];
                button_r_on_block[0] =  view.findViewById(R.id.button_r1_on_block);
                button_r_on_block[1] =  view.findViewById(R.id.button_r2_on_block);
                button_r_on_block[2] =  view.findViewById(R.id.button_r3_on_block);
                button_r_on_block[3] =  view.findViewById(R.id.button_r4_on_block);
                button_r_on_block[4] =  view.findViewById(R.id.button_r5_on_block);
                button_r_on_block[5] =  view.findViewById(R.id.button_r6_on_block);

                button_r_of_block[0] =  view.findViewById(R.id.button_r1_of_block);
                button_r_of_block[1] =  view.findViewById(R.id.button_r2_of_block);
                button_r_of_block[2] =  view.findViewById(R.id.button_r3_of_block);
                button_r_of_block[3] =  view.findViewById(R.id.button_r4_of_block);
                button_r_of_block[4] =  view.findViewById(R.id.button_r5_of_block);
                button_r_of_block[5] =  view.findViewById(R.id.button_r6_of_block);
            }

            rele_block = new Switch[6];
            rele_block[0] = view.findViewById(R.id.switch1_block);
            rele_block[1] =  view.findViewById(R.id.switch2_block);
            rele_block[2] =  view.findViewById(R.id.switch3_block);
            rele_block[3] =  view.findViewById(R.id.switch4_block);
            rele_block[4] =  view.findViewById(R.id.switch5_block);
            rele_block[5] =  view.findViewById(R.id.switch6_block);

            cont_block = new ConstraintLayout[14];
            cont_block[0] = view.findViewById(R.id.cont_t1_block);
            cont_block[1] = view.findViewById(R.id.cont_in1_block);
            cont_block[2] = view.findViewById(R.id.cont_in2_block);
            cont_block[3] = view.findViewById(R.id.cont_in3_block);
            cont_block[4] = view.findViewById(R.id.cont_in4_block);
            cont_block[5] = view.findViewById(R.id.cont_in5_block);
            cont_block[6] = view.findViewById(R.id.cont_in6_block);
            cont_block[7] = view.findViewById(R.id.cont_in7_block);
            cont_block[8] = view.findViewById(R.id.cont_rel1_block);
            cont_block[9] = view.findViewById(R.id.cont_rel2_block);
            cont_block[10] = view.findViewById(R.id.cont_rel3_block);
            cont_block[11] = view.findViewById(R.id.cont_rel4_block);
            cont_block[12] = view.findViewById(R.id.cont_rel5_block);
            cont_block[13] = view.findViewById(R.id.cont_rel6_block);

            text_C_block =  view.findViewById(R.id.text_C_block);

            text_tempr_lim_block =  view.findViewById(R.id.text_lim_t_block);
            text_tempr_lim_hi_block =  view.findViewById(R.id.text_lim_t_hi_block);
            text_tempr_lim_block.setOnClickListener(ClickTempr);
            text_tempr_lim_hi_block.setOnClickListener(ClickTempr);

            // An empty string is shown after the prefix when no limit is saved.
            text_tempr_lim_block.setText("Н "+mSettings.getString(values_t_lim_block[0]+blNum, ""));
            text_tempr_lim_hi_block.setText("В "+mSettings.getString(values_t_lim_block[1]+blNum, ""));
            text_tempr_lim_block.setTextColor(light_blue);
            text_tempr_lim_hi_block.setTextColor(Color.RED);

            // The counts bound every loop below. Relays can range from 0 to 6 and inputs from 0 to
            // 7 to stay inside the arrays. The defaults are 6 relays, 7 inputs and 1 temperature
            // sensor.
            i_rel_block = mSettings.getInt("sp_rel_block"+blNum, 6);
            i_in_block = mSettings.getInt("sp_in_block"+blNum, 7);
            i_tempr_block = mSettings.getInt("sp_tempr_block"+blNum, 1);

            s_t_names_block = new String[15];

            b_sost_rele_block = new Boolean[6];
            // Holds two captions per input: index 2*i is the normal text and 2*i+1 is the alarm
            // text, so 7 inputs need 14 entries.
            s_in_names_block = new String[14];
            b_in_block = new Boolean[7];
            in_b1_is_t = new Boolean[7];
            in_b1_is_a = new Boolean[7];



            // Присваиваем имена названиям на экране
            text_block[0].setOnClickListener(Click_block);
            // Only block 1 lets the temperature label, value, unit and frame open the temperature
            // dialog.
            if (blNum == 1) {
                text_block[1].setOnClickListener(ClickTempr);
                text_zn_block[0].setOnClickListener(ClickTempr);
                text_C_block.setOnClickListener(ClickTempr);
                term_frame_block.setOnClickListener(ClickTempr);
            }
            // The label text from the layout is kept as the fallback. A saved name replaces it
            // when present.
            for (int i = 0; i < 15; i++) {
                s_t_names_block[i] = text_block[i].getText().toString();
                text_block[i].setText(mSettings.getString(text_values_block[i]+blNum, s_t_names_block[i]));
                text_block[i].setOnLongClickListener(onLongClickListener_block);
            }

            // With no relays, relay state and the relay area position are left untouched.
            if(i_rel_block != 0) {
            // Присваиваем сотояние тумблеров
                if (b_buttons_or_switches) {
                    // Each button pair mirrors the saved state. The pressed button and its "...о"
                    // caption mark the current state, and the other button offers the change.
                    for (int i = 0; i < i_rel_block; i++) {
                        b_sost_rele_block[i] = mSettings.getBoolean(rele_values_block[i]+blNum, false);
                        if (mSettings.getBoolean(rele_values_block[i]+blNum, false)) {
                            button_r_on_block[i].setPressed(true);
                            button_r_on_block[i].setText("Включено");
                            button_r_of_block[i].setPressed(false);
                            button_r_of_block[i].setText("Выключить");
                        } else {
                            button_r_on_block[i].setPressed(false);
                            button_r_on_block[i].setText("Включить");
                            button_r_of_block[i].setPressed(true);
                            button_r_of_block[i].setText("Выключено");
                        }
                        button_r_on_block[i].setOnClickListener(clickRele_buttons_block);
                        button_r_of_block[i].setOnClickListener(clickRele_buttons_block);
                    }}
                else {
                    for (int i = 0; i < i_rel_block; i++) {
                        b_sost_rele_block[i] = mSettings.getBoolean(rele_values_block[i]+blNum, false);
                        rele_block[i].setChecked(b_sost_rele_block[i]);
                        rele_block[i].setOnClickListener(rele_click_listener_block);
                        rele_block[i].setOnLongClickListener(rele_long_listener_block);
                    }
                }

                //если нет ни одного датчика, то смещаем кнопки реле ближе к верху
                //Квадратики для нажатия реле
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Relay captions sit below the last visible input label. For example, i_in_block =
                // 3 gives text_block[4], the third input; with 0 inputs it gives text_block[1],
                // the temperature label.
                layoutParams.topToBottom =  text_block[i_in_block + 1].getId();
                // With neither inputs nor temperature, the relay area is anchored to the frame's
                // left edge with its own left margin instead of to a label.
                if (i_in_block + i_tempr_block == 0) {
                    layoutParams.leftToLeft =  block_frame.getId();
                    layoutParams.setMargins((int) (11 * getApplicationContext().getResources().getDisplayMetrics().density), (int) (16 * getApplicationContext().getResources().getDisplayMetrics().density), 0, 0);
                }
                else {
                    layoutParams.leftToLeft =  text_block[i_in_block + 1].getId();
                    layoutParams.setMargins(0, (int) (16 * getApplicationContext().getResources().getDisplayMetrics().density), 0, 0);
                }
                // The relay area is fixed at 150 dp wide.
                layoutParams.width = (int) (150 * getApplicationContext().getResources().getDisplayMetrics().density);
                text_block[9].setLayoutParams(layoutParams);
            }

            // Присваиваем значение температуры
            if(i_tempr_block != 0) {
                // "--" is shown until a reading has been saved.
                s_t_block = mSettings.getString("s_t_block"+blNum, "--");
                text_zn_block[0].setText(s_t_block);
            }

            // Присваиваем значение аналоговых входов
            if (i_in_block != 0) {
                for (int i = 0; i < i_in_block; i++) {
                    in_b1_is_t[i] = mSettings.getBoolean(in_b1_is_t_values_bool[i]+blNum, false);
                    in_b1_is_a[i] = mSettings.getBoolean(in_b1_is_a_values_bool[i]+blNum, false);

                    // Inputs marked as temperature get no text here. They only receive the
                    // long-click listener below.
                    if (!in_b1_is_t[i]) {
                        if (in_b1_is_a[i]) {
                            // An analog input shows its value and unit, with "Bar" as the default
                            // unit.
                            text_zn_block[i + 1].setText(mSettings.getString(in_b1_a_values[i]+blNum, "--") +"  "+ mSettings.getString(in_b1_a_ed_values[i]+blNum, "Bar"));
                        }
                        else {
                            s_in_names_block[i * 2] = mSettings.getString(in_values_block[i * 2]+blNum, "Норма");
                            s_in_names_block[i * 2 + 1] = mSettings.getString(in_values_block[i * 2 + 1]+blNum, "Авария");
                            b_in_block[i] = mSettings.getBoolean(in_values_bool_block[i]+blNum, false);
                            // A true input state shows the green normal caption, false shows the
                            // red alarm caption. Defaults are "Норма" and "Авария".
                            if (b_in_block[i]) {
                                text_zn_block[i + 1].setTextColor(Color.GREEN);
                                text_zn_block[i + 1].setText(s_in_names_block[i * 2]);
                            } else {
                                text_zn_block[i + 1].setTextColor(Color.RED);
                                text_zn_block[i + 1].setText(s_in_names_block[i * 2 + 1]);
                            }
                        }
                    }
                    text_zn_block[i+1].setOnLongClickListener(onLongClickListener_block);
                }
            }

            // Fresh arrays. The branch below fills all 7 entries only when the block exists,
            // otherwise they remain null.
            first_in_b1_t = new Boolean[7];
            first_in_b1_a = new Boolean[7];
            in_b1_is_t = new Boolean[7];
            in_b1_is_a = new Boolean[7];

            used_containers_block();

            // A block with no saved existence flag counts as absent.
            block_exists = (mSettings.getBoolean("block_671_exists"+blNum, false));

            if(block_exists){

                for (int i = 0; i < 7; i++){
                    first_in_b1_t[i] = mSettings.getBoolean(first_in_b1_t_values_bool[i]+blNum, false);
                    first_in_b1_a[i] = mSettings.getBoolean(first_in_b1_a_values_bool[i]+blNum, false);
                    in_b1_is_t[i] = mSettings.getBoolean(in_b1_is_t_values_bool[i]+blNum, false);
                    in_b1_is_a[i] = mSettings.getBoolean(in_b1_is_a_values_bool[i]+blNum, false);
                }

                block_671();

            }
            else {

                block_671_gone();
            }
        }
    }
}
