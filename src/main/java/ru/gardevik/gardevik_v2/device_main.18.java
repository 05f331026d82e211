package ru.gardevik.gardevik_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Screen for a controller that drives expansion blocks by SMS; each Block inner instance handles
 * one block's views, menu item and commands.
 */
public class device_main extends AppCompatActivityWithBack{
final Context context = this;
    private SharedPreferences mSettings;
    String phone;
    String s_id;
    /**
     * Relay index (0–5) of the last relay command sent by smsSendB; thermostat and query commands
     * leave it unchanged.
     */
    int currentRele;
    /**
     * Block number (1-based) of the last command, set by smsSendB and by the thermostat click
     * before termostat(4).
     */
    int currentBlock;
    /**
     * One-shot time suffix for the next relay command; smsSendB appends it only while
     * rele_on_of_time is true, then clears both.
     */
    String s_time_for_rele;
    Boolean rele_on_of_time;
    String s_Tt, s_Ttg;
    Block[] block;
    Boolean[] view_all_block;
    String[] i_sp_in_ohr_values;
    String[] sms_send;

    interface Callback {
        void onComplete(boolean result);
    }

    /**************************************** БЛОКИ ***********************************************/

    // Класс для блоков расширения

    class Block {
        TextView text_sinhr;
        FrameLayout block_frame;
        Button[] button_r_of_block;
        Button[] button_r_on_block;
        ConstraintLayout[] cont_block;
        Switch[] rele_block;
        TextView[] text_block;
        int ID_BLOCK;
        TextView[] text_zn_block;
        int i;
        int i_rel_block, i_in_block, i_tempr_block;


        public Block(int num_bl) {
            // blNum is 1-based and goes into preference keys and SMS text; blockInfo(blNum - 1)
            // turns it back into a 0-based index.
            blNum = num_bl + 1;
        }

        int blNum;
        /**************************************************************************************
         ************ функция получения ширины экрана ******************************************
         *****************************************************************************************/

        private int getDisplayWidth() {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            return width;
        }
        /**************************************************************************************
         ************************** Меню НАСТРОЙКИ в Action Bar ***************************
         *****************************************************************************************/

        public boolean onCreateOptionsMenu(Menu menu) {

            // The item id is blNum + 100, so block 1 gets 101 and block 2 gets 102. ID_BLOCK is
            // set only here, so it stays 0 until the menu has been built. The title uses the saved
            // block name and falls back to a numbered default.
            menu.add(Menu.NONE, ID_BLOCK = (blNum + 100), Menu.NONE, "Настройки " + mSettings.getString("block_name" + (blNum), "блока расширения " + (blNum)));
            return true;
        }


        /**
         * Always returns true, even when the item belongs to something else.
         */
        public boolean onOptionsItemSelected(MenuItem item) {

            if (item.getItemId() == ID_BLOCK) {
                Intent intent = new Intent(context, settings_block.class);
                intent.putExtra("id", s_id);
                intent.putExtra("block_number", blNum);
                startActivity(intent);
                // This screen closes once settings open, so back from settings does not return to
                // it.
                finish();
            }
            return true;
        }
        Boolean need_sms = true;
        /**
         * Command table for smsSendB. Indices 0–5 turn relays 1–6 on, 6–11 turn them off, 12–13
         * set thermostat values, and 14–16 are sent as they stand.
         */
        String[] sms_send = {"r1 on", "r2 on", "r3 on", "r4 on", "r5 on", "r6 on", "r1 of", "r2 of", "r3 of", "r4 of", "r5 of", "r6 of", "Ttb=", "Ttgb=", "Ttb?", "Ttgb?", "Ttb=of"};
        /**
         * Builds and sends one SMS to the number saved under "phone_rele", or to an empty number
         * if none is saved.
         */
        private void smsSendB(int i) {
            currentBlock = blNum;
            // Off commands sit six places after on commands, so i = 8 means relay 3 off and sets
            // currentRele to 2.
            if (i < 6)
                currentRele = i;
            else if (i < 12) {
                currentRele = i - 6;
            }


            String s_time = "";
            // The time suffix is used up and cleared before the command type is checked, so a
            // pending time is lost if the command is 12 or above.
            if(rele_on_of_time) {
                s_time = " " + s_time_for_rele;  rele_on_of_time = false;s_time_for_rele = "";
            }

            phone = mSettings.getString("phone_rele", "");
             // Relay commands get the block prefix. For example, blNum 2 and i = 7 give "B2r2 of",
             // plus " " and the time if one is pending.
             String Smssend = "B" + blNum + sms_send[i] + s_time;
            // Thermostat commands replace the whole text and have no "B" prefix or time. For
            // example, i = 12 sends "Ttb=" followed by s_Tt.
            if (i == 12) {
                Smssend = sms_send[i] + s_Tt;
            } else if (i == 13) {
                Smssend = sms_send[i] + s_Ttg;
            }else if(i > 13 )
                Smssend = sms_send[i];

            SmsManagerSingleton sms_m = SmsManagerSingleton.getInstance(context);
            SmsManager smsm = sms_m.getSmsManager();

            try {
                smsm.sendTextMessage(phone, null, Smssend, sms_m.sentPI, sms_m.delivertPI);
                Toast.makeText(getApplicationContext(), "SMS: " + Smssend, Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "У приложения нет разрешения на отправку СМС",
                        Toast.LENGTH_LONG).show();

                e.printStackTrace();

            }

        }




        /**************************************************************************************
         ************ функция нажатия кнопок Блока ***********************************************
         ***************************************************************************************/

        private View.OnClickListener Click_block = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles whether the full block is shown. A missing key counts as true, so the
                // first click hides it. apply() updates the in-memory preferences at once, so
                // blockInfo already reads the new value.
                SharedPreferences.Editor blEditor = mSettings.edit();
                view_all_block =  mSettings.getBoolean("view_all_block" + blNum, true);
                if(view_all_block){
                    blEditor.putBoolean("view_all_block" + blNum, false); blEditor.apply();
                    blockInfo(blNum-1);
                } else {
                    blEditor.putBoolean("view_all_block" + blNum, true); blEditor.apply();
                    blockInfo(blNum-1);
                }
            }
        };

        /*******************************************************
         **************** ФУНКЦИЯ ЛОНГ КЛИКА НА БЛОКАХ РАСШИРЕНИЯ ******************
         ********************************************************/
        private View.OnLongClickListener onLongClickListener_block = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Name indices follow text_values_block: 0 is the block name, 1 the temperature,
                // 2–8 inputs 1–7, and 9–14 relays 1–6.
                switch (v.getId()) {
                    case R.id.text_in1_block:
                        my_names_block(2);
                        break;
                    case R.id.text_in2_block:
                        my_names_block(3);
                        break;
                    case R.id.text_in3_block:
                        my_names_block(4);
                        break;
                    case R.id.text_in4_block:
                        my_names_block(5);
                        break;
                    case R.id.text_in5_block:
                        my_names_block(6);
                        break;
                    case R.id.text_in6_block:
                        my_names_block(7);
                        break;
                    case R.id.text_in7_block:
                        my_names_block(8);
                        break;
                    case R.id.text_block:
                        my_names_block(0);
                        break;
                    case R.id.texttempr_block:
                        my_names_block(1);
                        break;
                    case R.id.in1_block: {
                        // Inputs set up as temperature or analog open the editor that also has
                        // units; all other inputs open the plain name editor. The index is 0–6.
                        if (in_b1_is_t[0] || in_b1_is_a[0])
                            my_names_in_ed_block(0);
                        else
                            my_names_in_block(0);
                        break;
                    }
                    case R.id.in2_block:
                        if (in_b1_is_t[1] || in_b1_is_a[1])
                            my_names_in_ed_block(1);
                        else
                            my_names_in_block(1);
                        break;
                    case R.id.in3_block:
                        if (in_b1_is_t[2] || in_b1_is_a[2])
                            my_names_in_ed_block(2);
                        else
                            my_names_in_block(2);
                        break;
                    case R.id.in4_block:
                        if (in_b1_is_t[3] || in_b1_is_a[3])
                            my_names_in_ed_block(3);
                        else
                            my_names_in_block(3);
                        break;
                    case R.id.in5_block:
                        if (in_b1_is_t[4] || in_b1_is_a[4])
                            my_names_in_ed_block(4);
                        else
                            my_names_in_block(4);
                        break;
                    case R.id.in6_block:
                        if (in_b1_is_t[5] || in_b1_is_a[5])
                            my_names_in_ed_block(5);
                        else
                            my_names_in_block(5);
                        break;
                    case R.id.in7_block:
                        if (in_b1_is_t[6] || in_b1_is_a[6])
                            my_names_in_ed_block(6);
                        else
                            my_names_in_block(6);
                        break;
                    case R.id.textrele1_block:
                        my_names_block(9);
                        break;
                    case R.id.textrele2_block:
                        my_names_block(10);
                        break;
                    case R.id.textrele3_block:
                        my_names_block(11);
                        break;
                    case R.id.textrele4_block:
                        my_names_block(12);
                        break;
                    case R.id.textrele5_block:
                        my_names_block(13);
                        break;
                    case R.id.textrele6_block:
                        my_names_block(14);
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

        /*******************************************************
         **************** НАЧАЛЬНЫЕ ДАННЫЕ БЛОКОВ РАСШИРЕНИЯ ******************
         ********************************************************/
        TextView tv_Tt_on_block, tv_Tt_C_block, tv_Tt_znach_block;
        FrameLayout term_frame_block;
        Boolean[] b_in_block;
        Boolean[] b_sost_rele_block;
        Boolean[] in_b1_is_t, first_in_b1_a, first_in_b1_t, in_b1_is_a;
        Boolean block_exists, block_online, view_all_block;
        TextView text_C_block, text_tempr_lim_block, text_tempr_lim_hi_block;
         String s_t_block;
        String[] s_t_names_block, s_in_names_block, s_in_b1_znach_t;
        int  light_blue = Color.parseColor("#769cfe");
        String[] in_b1_a_values = {"in1_b1_a", "in2_b1_a", "in3_b1_a", "in4_b1_a", "in5_b1_a", "in6_b1_a", "in7_b1_a"};//доп 7 входов
        String[] text_values_block = {"block_name", "t_t1_block", "t_in1_block", "t_in2_block", "t_in3_block",
                "t_in4_block", "t_in5_block", "t_in6_block", "t_in7_block", "t_rel1_block", "t_rel2_block", "t_rel3_block", "t_rel4_block",
                "t_rel5_block", "t_rel6_block"}; //доп 7 входов
        /**
         * Two keys per input, normal and alarm, so input k+1 uses positions 2k and 2k+1; input 3
         * uses 4 and 5.
         */
        String[] in_values_block = {"in1_zn_n_block", "in1_zn_av_block", "in2_zn_n_block",
                "in2_zn_av_block", "in3_zn_n_block", "in3_zn_av_block", "in4_zn_n_block", "in4_zn_av_block",
                "in5_zn_n_block", "in5_zn_av_block", "in6_zn_n_block", "in6_zn_av_block",//доп 7 входов
                "in7_zn_n_block", "in7_zn_av_block"};//доп 7 входов
        String[] in_values_bool_block = {"in1_b_block", "in2_b_block", "in3_b_block", //доп 7 входов
                "in4_b_block", "in5_b_block", "in6_b_block", "in7_b_block"};//доп 7 входов
        String[] first_in_b1_t_values_bool = {"first_in1_b1_t", "first_in2_b1_t", "first_in3_b1_t","first_in4_b1_t", "first_in5_b1_t", "first_in6_b1_t","first_in7_b1_t"};//доп 7 входов

        String[] in_b1_t_values = {"in1_b1_t", "in2_b1_t", "in3_b1_t","in4_b1_t", "in5_b1_t", "in6_b1_t","in7_b1_t"};
        String[] first_in_b1_a_values_bool = {"first_in1_b1_a", "first_in2_b1_a", "first_in3_b1_a",//доп 7 входов
                "first_in4_b1_a", "first_in5_b1_a", "first_in6_b1_a","first_in7_b1_a"};
        String[] in_b1_a_ed_values = {"in1_b1_a_ed", "in2_b1_a_ed", "in3_b1_a_ed",//доп 7 входов
                "in4_b1_a_ed", "in5_b1_a_ed", "in6_b1_a_ed","in7_b1_a_ed"};//доп 7 входо
        String[] in_b1_is_t_values_bool = {"in1_b1_is_t", "in2_b1_is_t", "in3_b1_is_t",//доп 7 входов
                "in4_b1_is_t", "in5_b1_is_t", "in6_b1_is_t", "in7_b1_is_t"};//доп 7 входов
        String[] in_b1_is_a_values_bool = {"in1_b1_is_a", "in2_b1_is_a", "in3_b1_is_a",//доп 7 входов
                "in4_b1_is_a", "in5_b1_is_a", "in6_b1_is_a", "in7_b1_is_a"};//доп 7 входо
        String[] rele_values_block = {"sw_rel1_b", "sw_rel2_b", "sw_rel3_b", "sw_rel4_b", "sw_rel5_b", "sw_rel6_b"};
        /**
         * Lower and upper temperature limits, in that order.
         */
        String[] values_t_lim_block = {"tlimblow", "tlimbhi"};
        String[] i_sp_in_ohr_values = {"i_sp_in1_ohr_block", "i_sp_in2_ohr_block", "i_sp_in3_ohr_block", //доп 7 входов
                "i_sp_in4_ohr_block", "i_sp_in5_ohr_block", "i_sp_in6_ohr_block", "i_sp_in7_ohr_block"};//доп 7 входов
        String text_values_termostat_block = "T_termostat_block";
        String text_values_termostat_n_chekbox_block = "b_chek_night_tt_block";
        String text_values_termostat_o_chekbox_block = "b_chek_ohr_tt_block";
        String text_values_gisterez_block = "Termostat_gisterezis_block";
        String text_values_ohr_tt_block_exists = "termostat_ohr_exists_block";


        /*******************************************************
         **************** ФУНКЦИЯ СОЗДАНИЯ в наличии ИЛИ удалении ИЗ ПРОСМОТРА
         ******** Контейнера блока , в зависимодти от настроек на контроллере ********
         ********************************************************/
        private void used_containers_block(){
            int index;
            String prefix = "";
                // Container 0 is the temperature ("t1"), containers 1–8 are "in1"–"in8", and
                // containers 9 and above are "rel1" onward. For example, i = 10 on block 2 reads
                // "rel2_use_block2".
                for (int i = 0; i < cont_block.length; i++) {
                    if(i > 0) {
                        prefix = "in";
                        index = i - 1;
                    } else {index = i;
                       prefix ="t";}
                    // This check runs after the in/t choice and overrides it for relay containers.
                    if(i>8) {
                        prefix ="rel";
                        index = i - 9;
                    }

                    if (mSettings.getBoolean(prefix + String.valueOf(index+1) + "_use_block" + blNum, true)) {
                        cont_block[i].setVisibility(View.VISIBLE);
                    } else {
                        cont_block[i].setVisibility(View.GONE);
                    }
                }
        }
        /*******************************************************
         **************** ФУНКЦИЯ НАЖАТИЯ РЕЛЕ на блоке ******************
         ********************************************************/
        private View.OnClickListener rele_click_listener_block = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared field i is set to the relay index (0–5) before each call. isChecked()
                // already gives the state after this click.
                switch (v.getId()) {
                    case R.id.switch1_block:
                        i = 0;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch2_block:
                        i = 1;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch3_block:

                        i = 2;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch4_block:

                        i = 3;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch5_block:
                        i = 4;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                    case R.id.switch6_block:
                        i = 5;
                        rele_switches_block(rele_block[i].isChecked());
                        break;
                }
            }
        };
        private View.OnClickListener clickRele_buttons_block = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each relay has separate on and off buttons. The field i carries the relay index
                // and the argument carries the action.
                switch (v.getId()) {
                    case R.id.button_r1_on_block:
                        i = 0;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r1_of_block:
                        i = 0;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r2_on_block:
                        i = 1;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r2_of_block:
                        i = 1;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r3_on_block:
                        i = 2;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r3_of_block:
                        i = 2;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r4_on_block:
                        i = 3;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r4_of_block:
                        i = 3;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r5_on_block:
                        i = 4;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r5_of_block:
                        i = 4;
                        rele_buttons_block("of");
                        break;
                    case R.id.button_r6_on_block:
                        i = 5;
                        rele_buttons_block("on");
                        break;
                    case R.id.button_r6_of_block:
                        i = 5;
                        rele_buttons_block("of");
                        break;
                    default:
                        break;
                }
            }
        };
        View.OnLongClickListener rele_long_listener_block = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks pass the relay index (0–5) as an argument.
                switch (v.getId()) {
                    case R.id.switch1_block:
                        rele_long_click_block(0);
                        break;
                    case R.id.switch2_block:
                        rele_long_click_block(1);
                        break;
                    case R.id.switch3_block:
                        rele_long_click_block(2);
                        break;
                    case R.id.switch4_block:
                        rele_long_click_block(3);
                        break;
                    case R.id.switch5_block:
                        rele_long_click_block(4);
                        break;
                    case R.id.switch6_block:
                        rele_long_click_block(5);
                        break;
                    case R.id.button_r1_on_block:
                        rele_buttons_long_click_block(0, "on");
                        break;
                    case R.id.button_r1_of_block:
                        rele_buttons_long_click_block(0, "of");
                        break;
                    case R.id.button_r2_on_block:
                        i = 1;
                        rele_buttons_long_click_block(1, "on");
                        break;
                    case R.id.button_r2_of_block:
                        i = 1;
                        rele_buttons_long_click_block(1, "of");
                        break;
                    case R.id.button_r3_on_block:
                        i = 2;
                        rele_buttons_long_click_block(2, "on");
                        break;
                    case R.id.button_r3_of_block:
                        i = 2;
                        rele_buttons_long_click_block(2, "of");
                        break;
                    case R.id.button_r4_on_block:
                        i = 3;
                        rele_buttons_long_click_block(3, "on");
                        break;
                    case R.id.button_r4_of_block:
                        i = 3;
                        rele_buttons_long_click_block(3, "of");
                        break;
                    case R.id.button_r5_on_block:
                        i = 4;
                        rele_buttons_long_click_block(4, "on");
                        break;
                    case R.id.button_r5_of_block:
                        i = 4;
                        rele_buttons_long_click_block(4, "of");
                        break;
                    case R.id.button_r6_on_block:
                        i = 5;
                        rele_buttons_long_click_block(5, "on");
                        break;
                    case R.id.button_r6_of_block:
                        i = 5;
                        rele_buttons_long_click_block(5, "of");
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
        /*****************************************************
         ***************** ФУНКЦИЯ задания температуры с графиками блока **********************
         *****************************************************/
        private View.OnClickListener ClickTempr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thermostat views record this block in currentBlock before opening the
                // thermostat, since termostat(4) gets no block number.
                switch (v.getId()) {
                    case R.id.tempr_block:
                    case R.id.text_C_Tt_block:
                    case R.id.term_frame_block:
                    case R.id.texttempr_block :
                        currentBlock = blNum;
                        termostat(4);
                        break;
                    case R.id.text_lim_t_block:
                    case R.id.text_lim_t_hi_block:

                        // The limits screen gets only the device id, with no block number and no
                        // change to currentBlock.
                        Intent intent = new Intent(context, tempr_lim.class);
                        intent.putExtra("id", s_id);

                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        };


    }

}
