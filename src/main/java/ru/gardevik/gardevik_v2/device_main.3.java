package ru.gardevik.gardevik_v2;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class device_main extends AppCompatActivityWithBack {
    int theme, numberOfBlocks;
    Boolean b_buttons_or_switches, need_see_sms_status;
    int sms_sended, sms_delivered;
    Button synh;
    Boolean[] view_all_block,block_online, block_exists;
    TextView tv_Tt3_on;
    String[] a_types;
    TableLayout tableLayout_block;
    Block[] block;
    private SharedPreferences mSettings;
    String phone;
    private AlertDialog alertDialog_mess = null;

    /**
     * Without CALL_PHONE this only asks for the permissions (request code 1) and places no call.
     * The number comes from "phone_rele", defaulting to "+7".
     */
    public void phone_call(){
        phone = mSettings.getString("phone_rele","+7");
        if (ContextCompat.checkSelfPermission(device_main.this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone, null)));

        }else {
            ActivityCompat.requestPermissions(device_main.this, new String[]
                    {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, 1);//permissions
        }
    }
    /**
     * Keeps only the first three characters when the value ends with a dot, e.g. "1.5." becomes
     * "1.5". Such values must be at least three characters long or substring throws.
     */
    public String dot_delete(String s_days){
        if (s_days.endsWith("."))
            return s_days.substring(0,3);
        else return s_days;
    }

    /**
     * Drops every row and rebuilds blocks 0..numberOfBlocks-1, so block must hold at least
     * numberOfBlocks entries.
     */
    public void blocksRecreate(){
        tableLayout_block.removeAllViews();
        for(int i=0; i < numberOfBlocks; i++){
            block[i] = new Block(i);
            tableLayout_block.addView(block[i].row_tempr());
        }
    }
    /**
     * Preference keys use the 1-based block number, so block[0] reads keys ending in "1". block[i]
     * must already exist (see blocksRecreate).
     */
    public void blockInfo(int i) {
        int n = i + 1;//номер блока
        String T_termostat_block = mSettings.getString("T_termostat_block" + n, "of");
        String Termostat_gisterezis_block = mSettings.getString("Termostat_gisterezis_block" + n, "1");
        String T_termostat_blockn = mSettings.getString("T_termostat_blockn" + n, "--");
        String T_termostat_blocko = mSettings.getString("T_termostat_blocko" + n, "--");
        block_exists[i] = mSettings.getBoolean("block_671_exists" + n, false);
        block_online[i] = mSettings.getBoolean("block_671_online" + n, true);
        view_all_block[i] = mSettings.getBoolean("view_all_block" + n, true);

        // Full view needs exists, online and expanded together. Otherwise the order is: minimized
        // if online, offline, or gone if not added. A block with no stored online flag counts as
        // online.
        if (block_exists[i] && block_online[i] && view_all_block[i]) {
            block[i].block_671();
            block[i].block_frame.setBackground(getResources().getDrawable(R.drawable.frame_termostat));
            if (block[i].i_tempr_block > 0) {//i_tempr_block == 0 не выводим темп
                block[i].text_zn_block[0].setText(mSettings.getString("s_t_block" + n, "--"));//text_zn_block
                Boolean norma_t1_block = mSettings.getBoolean("norma_t1_block" + n, true);
                if (!norma_t1_block) {
                    block[i].text_zn_block[0].setTextColor(Color.RED);
                    block[i].text_C_block.setTextColor(Color.RED);//////red
                }
            }
            if (!T_termostat_block.equals("of") && !T_termostat_block.equals("--") && block[i].i_tempr_block != 0) {
                showTermosat(block[i].tv_Tt_on_block, block[i].tv_Tt_znach_block, block[i].tv_Tt_C_block, T_termostat_blockn, T_termostat_block, Termostat_gisterezis_block, block[i].term_frame_block, block[i].tv_Tt_on_block.getId(), block[i].text_block[1], 5, T_termostat_blocko, false);//тнастрока
            } else if (T_termostat_block.equals("of") && T_termostat_block.equals("--") || block[i].i_tempr_block == 0 || T_termostat_blocko.equals("--")) {
                dontShowTermostat(block[i].tv_Tt_on_block, block[i].tv_Tt_znach_block, block[i].tv_Tt_C_block, block[i].term_frame_block, block[i].text_block[0].getId(), block[i].text_block[2].getId(), block[i].text_block[1], 5);
            } else {
                // Reached only when the main setpoint is "of" or "--", the block has a temperature
                // and the guard setpoint is set, so only the guard value is shown.
                showTermosat(block[i].tv_Tt_on_block, block[i].tv_Tt_znach_block, block[i].tv_Tt_C_block,T_termostat_blockn, T_termostat_block ,Termostat_gisterezis_block, block[i].term_frame_block,block[i].tv_Tt_on_block.getId(),block[i].text_block[1],5,T_termostat_blocko,true);//тнастрока
            }

            //входа
            for (int i_r_in_b = 0; i_r_in_b < 7; i_r_in_b++) {
                // Each of the 7 inputs owns two names, normal at 2*k and alarm at 2*k+1. Its text
                // sits at k+1 because slot 0 holds the temperature. Example: input 3 uses names 6
                // and 7 and text 4.
                block[i].in_b1_is_t[i_r_in_b] = mSettings.getBoolean(block[i].in_b1_is_t_values_bool[i_r_in_b] + n, false);
                block[i].in_b1_is_a[i_r_in_b] = mSettings.getBoolean(block[i].in_b1_is_a_values_bool[i_r_in_b] + n, false);

                // Inputs flagged as temperature are skipped. Inputs flagged as analog show a value
                // with its unit instead of a state name.
                if (!block[i].in_b1_is_t[i_r_in_b])//не показываем температуру
                    if (!block[i].in_b1_is_a[i_r_in_b]) {
                        // A stored 0 marks the input as switched off. A missing key counts as
                        // enabled.
                        int i_sp_in_ohr = mSettings.getInt(block[i].i_sp_in_ohr_values[i_r_in_b] + n, 1);
                        if (i_sp_in_ohr != 0) {
                            block[i].s_in_names_block[i_r_in_b * 2] = mSettings.getString(block[i].in_values_block[i_r_in_b * 2] + n, "Норма");
                            block[i].s_in_names_block[i_r_in_b * 2 + 1] = mSettings.getString(block[i].in_values_block[i_r_in_b * 2 + 1] + n, "Авария");
                            block[i].b_in_block[i_r_in_b] = mSettings.getBoolean(block[i].in_values_bool_block[i_r_in_b] + n, false);

                            if (block[i].b_in_block[i_r_in_b]) {
                                block[i].text_zn_block[i_r_in_b + 1].setTextColor(Color.GREEN);
                                block[i].text_zn_block[i_r_in_b + 1].setText(block[i].s_in_names_block[i_r_in_b * 2]);
                            } else {
                                block[i].text_zn_block[i_r_in_b + 1].setTextColor(Color.RED);
                                block[i].text_zn_block[i_r_in_b + 1].setText(block[i].s_in_names_block[i_r_in_b * 2 + 1]);
                            }
                        } else {
                            block[i].text_zn_block[i_r_in_b + 1].setTextColor(Color.GRAY);////
                            block[i].text_zn_block[i_r_in_b + 1].setText("Выключен");
                        }
                    } else {
                        // Unlike digital inputs, an analog input with no stored flag counts as
                        // normal, so it is not drawn red.
                        block[i].b_in_block[i_r_in_b] = mSettings.getBoolean(block[i].in_values_bool_block[i_r_in_b] + n, true);
                        block[i].text_zn_block[i_r_in_b + 1].setText(dot_delete(mSettings.getString(block[i].in_b1_a_values[i_r_in_b] + n, "--")) + "  " + mSettings.getString(block[i].in_b1_a_ed_values[i_r_in_b] + n, "Bar"));
                        if (!block[i].b_in_block[i_r_in_b])
                            block[i].text_zn_block[i_r_in_b + 1].setTextColor(Color.RED);//////red
                    }//if не показываем параметр1 или параметр2
            }

            // Relay views are left as they are while alertDialog_mess is set.
            if (alertDialog_mess == null) {//если не работает диалоговое окно
                //рисуем реле
                if (b_buttons_or_switches) {
                    // Six relays, each drawn as an on/off button pair. Exactly one of the pair is
                    // pressed and gets the accent colour of the current theme.
                    for (int i_r_in_b = 0; i_r_in_b < 6; i_r_in_b++) {
                        if (mSettings.getBoolean(block[i].rele_values_block[i_r_in_b] + n, false)) {
                            block[i].button_r_on_block[i_r_in_b].setPressed(true);
                            block[i].button_r_on_block[i_r_in_b].setText("Включено");
                            if (theme == R.style.DarkTheme)
                                block[i].button_r_on_block[i_r_in_b].setTextColor(getResources().getColor(R.color.accent));
                            else
                                block[i].button_r_on_block[i_r_in_b].setTextColor(getResources().getColor(R.color.colorAccent));

                            block[i].button_r_of_block[i_r_in_b].setPressed(false);
                            block[i].button_r_of_block[i_r_in_b].setText("Выключить");
                            if (theme == R.style.DarkTheme)
                                block[i].button_r_of_block[i_r_in_b].setTextColor(getResources().getColor(R.color.primary_light));
                            else
                                block[i].button_r_of_block[i_r_in_b].setTextColor(getResources().getColor(R.color.dark_grey));

                        } else {
                            block[i].button_r_on_block[i_r_in_b].setPressed(false);
                            block[i].button_r_on_block[i_r_in_b].setText("Включить");
                            if (theme == R.style.DarkTheme)
                                block[i].button_r_on_block[i_r_in_b].setTextColor(getResources().getColor(R.color.primary_light));
                            else
                                block[i].button_r_on_block[i_r_in_b].setTextColor(getResources().getColor(R.color.dark_grey));

                            block[i].button_r_of_block[i_r_in_b].setPressed(true);
                            block[i].button_r_of_block[i_r_in_b].setText("Выключено");
                            if (theme == R.style.DarkTheme)
                                block[i].button_r_of_block[i_r_in_b].setTextColor(getResources().getColor(R.color.accent));
                            else
                                block[i].button_r_of_block[i_r_in_b].setTextColor(getResources().getColor(R.color.colorAccent));
                        }
                    }
                }else{//switches
                    for (int i_r_in_b = 0; i_r_in_b < 6; i_r_in_b++) {
                        block[i].rele_block[i_r_in_b].setChecked(mSettings.getBoolean(block[i].rele_values_block[i_r_in_b] + n, false));
                    }
                }

            }//alert
        } else if(block_exists[i]&&!view_all_block[i]&&block_online[i]) {
            block[i].block_671_minimized();
        }else if(block_exists[i] && !block_online[i]) { //блок не онлайн
            block[i].block_671_offline();
        }else{// блок не добавлен
            block[i].block_671_gone();
        }
    }

    /**
     * Codes: 0 means no status, 1 means success, 2 means failure. The delivery check runs after
     * the send check, so a delivery status overwrites the "sent" text.
     */
    public void smsStatus(){
        sms_sended = mSettings.getInt("SMS_sended",0); //1 отправилось //2 не отправилось
        sms_delivered = mSettings.getInt("SMS_delivered",0);//1 доставлено //2 не доставлено
        if (sms_sended == 0 && sms_delivered == 0|| !need_see_sms_status) {//нет статусов
            synh.setText("Запросить состояние");///////// нет статуса
        }else if (sms_sended == 1 && sms_delivered == 0 && need_see_sms_status) {//СМС отправлено
            synh.setText("СМС отправлено");
        }else if (sms_sended == 2 && need_see_sms_status)  {//СМС не отправлено
            synh.setText("СМС не отправлено");
            // Failure clears need_see_sms_status, so later calls fall back to "Запросить
            // состояние" until it is set again.
            need_see_sms_status = false;
        }
        if (sms_delivered == 1 && need_see_sms_status){//СМС доставлено
            synh.setText("СМС доставлено");
        }else if (sms_delivered == 2 && need_see_sms_status) {//СМС не доставлено
            synh.setText("СМС не доставлено");
            need_see_sms_status = false;
        }
    }

    /**
     * The range shown is setpoint .. setpoint + hysteresis, e.g. "20" and "2" give "20 .. 22".
     * Setpoints and hysteresis must parse as integers. Only s_tempr and the guard value may be
     * "--".
     */
    private void showTermosat(TextView tv_Tt_on, TextView tv_Tt_znach, TextView tv_Tt_C, String s_tempr, String T_termostat, String Termostat_gisterezis,FrameLayout term_frame, int id_anchor, TextView text_nazv,int i, String Termostat_gisterezis_ohr, Boolean if_ohr) {
        tv_Tt_on.setVisibility(View.VISIBLE);//показать термостат
        String Tt_type_ed=" \u00b0\u0421";
        // Above 2, i picks a_types[i-3]; type "H" switches the unit from °C to %.
        if (i>2){
            if (a_types[i - 3].equals("H")) {
                tv_Tt3_on.setText("Регулятор RH (in"+ String.valueOf(i-2)+")");
                Tt_type_ed = " %";
            }
        }
        String s_i = i+" ";
        int anhor_l_sinhr=R.id.text_sinhr, shag = 10;
        // i above 4 is the block form: no number in the label, aligned to block[i-5].
        if (i>4){
            s_i = "";
            anhor_l_sinhr = block[i-5].text_block[2].getId();
        }


        tv_Tt_znach.setVisibility(View.GONE);
        tv_Tt_C.setVisibility(View.GONE);

        if (if_ohr){
                tv_Tt_on.setText("Термостат "+s_i+"на охране: " +  Termostat_gisterezis_ohr  + " " +Tt_type_ed);
        }else{
            int int_T_termostat = Integer.parseInt(space_off(T_termostat));
            int int_Termostat_gisterezis = Integer.parseInt(space_off(Termostat_gisterezis));
            String str_value = "";
            // A current reading of "--" or empty is left out of the label.
            if (!(s_tempr.equals("--")||s_tempr.isEmpty())) {
                int s = Integer.parseInt(s_tempr);
                str_value = " (" + String.valueOf(s) + ")";
            }
            if (!Termostat_gisterezis_ohr.equals("--")) {
                int int_Termostat_gisterezis_ohr = Integer.parseInt(Termostat_gisterezis_ohr);
                tv_Tt_on.setText("Термостат " + s_i + "на: " + Integer.parseInt(T_termostat) + str_value + " .. " + String.valueOf(int_T_termostat + int_Termostat_gisterezis) + Tt_type_ed +"\n"+
                        "    На охране: " + int_Termostat_gisterezis_ohr   + " .. " + String.valueOf(Integer.valueOf(space_off(Termostat_gisterezis_ohr)) + Integer.valueOf(space_off(Termostat_gisterezis))) +Tt_type_ed);
            }else{
                tv_Tt_on.setText("Термостат " + s_i + "на: " + Integer.parseInt(T_termostat) + str_value + " .. " + String.valueOf(int_T_termostat + int_Termostat_gisterezis) + Tt_type_ed);
            }/////если нет термостата на охране
        }

        term_frame.setVisibility(View.VISIBLE);
        int int_Termostat_gisterezis = Integer.parseInt(space_off(Termostat_gisterezis));
        // Positive hysteresis gives the red frame and negative the plain one. Zero keeps whatever
        // background the frame already had.
        if (int_Termostat_gisterezis>0)//green term red heat
            term_frame.setBackground(getResources().getDrawable(R.drawable.frame_termostat_red));
        else if (int_Termostat_gisterezis<0)
            term_frame.setBackground(getResources().getDrawable(R.drawable.frame_termostat));


        ConstraintLayout.LayoutParams params_term = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params_term.topToBottom=id_anchor;
        params_term.leftToLeft = anhor_l_sinhr;
        // setMargins takes pixels, so this is 30 px whatever the density.
        params_term.setMargins(0,shag*3,0,0);
        float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // 160 dp in pixels, e.g. density 2.0 gives 320 px.
        int pixels = (int) (scale * 160.0f);
        params_term.width = pixels;
        text_nazv.setLayoutParams(params_term);
    }

    private void dontShowTermostat(TextView tv_Tt_on, TextView tv_Tt_znach, TextView tv_Tt_C,FrameLayout term_frame,int id_top, int id_right, TextView text_nazv,int i){
        tv_Tt_on.setVisibility(View.GONE);////no term
        tv_Tt_znach.setVisibility(View.GONE);
        tv_Tt_C.setVisibility(View.GONE);
        term_frame.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams params_term = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Below 5 the name aligns with the top of id_top. From 5 up it is placed under id_top.
        if (i<5)
            params_term.topToTop=id_top;
        else
            params_term.topToBottom=id_top;
        params_term.leftToLeft = id_right;
        params_term.setMargins(0,16,0,0);
        float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        int pixels = (int) (scale * 160.0f);
        params_term.width = pixels;
        text_nazv.setLayoutParams(params_term);
    }
}
