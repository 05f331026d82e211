package ru.gardevik.gardevik_v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ToggleButton;

@SuppressWarnings("deprecation")
public class device_main extends AppCompatActivityWithBack {

    /**
     * Range 0–5, the same index as rele and rele_values. Each relay handler assigns it before
     * calling the rele_* helpers, so keep that order.
     */
    int iRel;   //номер выбранного реле
    private SharedPreferences mSettings;
    Switch[] rele;
    ToggleButton t_b_ohr;
    FrameLayout term1_frame;
    FrameLayout term2_frame;
    FrameLayout term3_frame;
    FrameLayout term4_frame;

    Boolean need_see_sms_status = false;
    SendSMS sendSms = new SendSMS();
    DeliverySMS deliverySms = new DeliverySMS();
    My_SMS_Receiver my_SMS = new My_SMS_Receiver();
    MyReceiverData needRenew = new MyReceiverData();
    MySmsStatus smsStat = new MySmsStatus();
    /**
     * Inside the anonymous listeners below, this is the listener, so they use this field whenever
     * the activity is needed as Context, as in new Intent(context, tempr_lim.class).
     */
    final Context context = this;
    Boolean flag_ohr = true;

    int k;  //номер текстового поля
    Boolean rele_on_of_time = false;
    /**
     * These three arrays hold one key per relay 1–4 at index 0–3.
     */
    String rele_time_values[] = {"rele_time1", "rele_time2", "rele_time3", "rele_time4"};
    String rele_on_time_last[] = {"rele_time1_last", "rele_time2_last","rele_time3_last", "rele_time4_last"};
    String rele_on_time_last_sp[] = {"rele_time1_last_sp", "rele_time2_last_sp"
            ,"rele_time3_last_sp", "rele_time4_last_sp"};
    /**
     * Two keys per input. Input i uses indexes 2(i-1) and 2(i-1)+1, so input 3 is "in3_zn_n" at 4
     * and "in3_zn_av" at 5.
     */
    String in_values[] = {"in1_zn_n", "in1_zn_av","in2_zn_n", "in2_zn_av","in3_zn_n", "in3_zn_av","in4_zn_n", "in4_zn_av"
            ,"in5_zn_n", "in5_zn_av","in6_zn_n", "in6_zn_av","in7_zn_n", "in7_zn_av"};
    String i_sp_in_ohr_values[] = {"i_sp_in1_ohr", "i_sp_in2_ohr","i_sp_in3_ohr", "i_sp_in4_ohr"
            ,"i_sp_in5_ohr", "i_sp_in6_ohr", "i_sp_in7_ohr"};
    /**
     * The first_in_*, in_is_* and s_t/s_a key arrays cover inputs 1–5 only, while in_values_bool,
     * in_b2_a_ed_values and b_sw_in_invert_values cover 7.
     */
    String first_in_t_values_bool[] = {"first_in1_t", "first_in2_t","first_in3_t", "first_in4_t", "first_in5_t"};
    String first_in_a_values_bool[] = {"first_in1_a", "first_in2_a","first_in3_a", "first_in4_a", "first_in5_a"};
    String in_is_t_values_bool[] = {"in1_is_t", "in2_is_t","in3_is_t", "in4_is_t", "in5_is_t"};
    /**
     * Index i maps to s_t(i+3), so index 0 is "s_t3". a_values below maps index i to s_a(i+1)
     * instead.
     */
    String t_values[] = {"s_t3", "s_t4","s_t5", "s_t6", "s_t7"};
    String in_is_a_values_bool[] = {"in1_is_a", "in2_is_a","in3_is_a", "in4_is_a", "in5_is_a"};
    String a_values[] = {"s_a1", "s_a2","s_a3", "s_a4", "s_a5"};
    String a_types_values[] = {"s_type_a1", "s_type_a2","s_type_a3", "s_type_a4", "s_type_a5"};
    Boolean in_is_t[], in_is_a[];
    Boolean wait_sms = false;
    String firmware_old[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H"
            , "I", "J", "K", "L", "M"};
    String firmware_new[] = {"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "Z1"};
    /**
     * Pairs by position with http_send. Both arrays hold 81 entries: index 1 is "1 on" here and
     * "p01 r1n" there, index 19 is "Tt=" and "p01 m4=", and index 53 is "TimeN" and "p81 k8 k9".
     * Insert or remove entries in both arrays at the same spot.
     */
    String sms_send[] = {"Data", "1 on", "2 on", "3 on", "4 on", "1 of", "2 of", "3 of", "4 of", "All on", "All of", "Ohr=1",
                     "Ohr=0", "Ohr=1m", "Ohr=0m", "Tk1", "Tk2", "Tk1?", "Tk2?", "Tt=", "Tt2=", "Tt3=", "Tt4=", "Ttg=",
                            "Ttg2=", "Ttg3=", "Ttg4=", "Tt?", "Tt2?", "Tt3?", "Tt4?", "Ttg?", "Ttg2?", "Ttg3?", "Ttg4?",
                            "Tt=of",  "Tt2=of", "Tt3=of",  "Tt4=of",  "B1r1 on",  "B1r2 on",  "B1r3 on",  "B1r4 on",  "B1r5 on",  "B1r6 on",
                            "B1r1 of",  "B1r2 of",  "B1r3 of",  "B1r4 of",  "B1r5 of",  "B1r6 of",  "Time?",  "TimeN?", "TimeN", "Fw",
                            "B2r1 on",  "B2r2 on",  "B2r3 on",  "B2r4 on",  "B2r5 on",  "B2r6 on",  "B2r1 of",  "B2r2 of",  "B2r3 of",  "B2r4 of",
                            "B2r5 of",  "B2r6 of", "S on",  "M on",  "S of",  "M of",  "Ttb=",  "Ttb2=",  "Ttgb=",  "Ttgb2=",
                            "Ttb?",  "Ttb2?",  "Ttgb?",  "Ttgb2?", "Ttb=of", "Ttb2=of"};

    String http_send_block[] = {"r1n", "r2n", "r3n", "r4n", "r5n", "r6n", "r1f", "r2f", "r3f", "r4f", "r5f", "r6f"
            , "m10=", "Ttgb=",
            "Ttb?", "Ttgb?", "m10="
    };
    /**
     * Keeps the same positions as sms_send. Entries equal to sms_send, such as "All on" at 9 or
     * "Fw" at 54, still take their slot so that later indexes line up.
     */
    String http_send[] = {"Data", "p01 r1n", "p01 r2n", "p01 r3n", "p01 r4n", "p01 r1f", "p01 r2f", "p01 r3f",
            "p01 r4f", "All on", "All of", "p03 oh1",
            "p03 oh0", "Ohr=1m", "Ohr=0m", "p81 k5", "p81 k6", "Tk1?", "Tk2?", "p01 m4=", "p01 m6="
            ,"p01 m10=",  "Tt4=", "p81 k16=", "p81 k17=",  "Ttg3=",  "Ttg4=",  "Tt?",  "Tt2?",  "Tt3?",  "Tt4?",
            "Ttg?",  "Ttg2?",  "Ttg3?",  "Ttg4?", "p01 m4=--", "p01 m6=--", "p01 m10=--",
            "Tt4=of",  "p07 r1n", "p07 r2n", "p07 r3n", "p07 r4n", "p07 r5n", "p07 r6n", "p07 r1f",
            "p07 r2f", "p07 r3f", "p07 r4f", "p07 r5f", "p07 r6f", "Time?", "TimeN?", "p81 k8 k9","Fw","p08 r1n", "p08 r2n", "p08 r3n", "p08 r4n", "p08 r5n", "p08 r6n", "p08 r1f",
            "p08 r2f", "p08 r3f", "p08 r4f", "p08 r5f", "p08 r6f","p01 r4n", "p01 r5n", "p01 r4f", "p01 r5f",
            "Ttb=",  "Ttb2=",  "Ttgb=",  "Ttgb2=",
            "Ttb?",  "Ttb2?",  "Ttgb?",  "Ttgb2?", "Ttb=of",  "Ttb2=of"

            };
    /**
     * t_rel1–t_rel6 sit at 7–12 and sw_ohr_main at 13, both here and in text_values_wo_tempr.
     * Input keys differ: t_in1 is at 2 here and 0 there, and t_in6 and t_in7 come last here.
     */
    String text_values[] = {"t_t1", "t_t2", "t_in1", "t_in2", "t_in3", "t_in4"
            ,"t_in5","t_rel1","t_rel2","t_rel3","t_rel4","t_rel5","t_rel6","sw_ohr_main","t_in6","t_in7"

    };
    String text_values_wo_tempr[] = {"t_in1", "t_in2", "t_in3", "t_in4"
            ,"t_in5","t_in6","t_in7","t_rel1","t_rel2","t_rel3","t_rel4","t_rel5","t_rel6","sw_ohr_main"};
    /**
     * The four termostat arrays run in parallel with six slots: thermostats 1–4, then block and
     * block2. One index selects the T_termostat key, the night and ohr checkbox keys, and the
     * gisterezis key.
     */
    String text_values_termostat[] = {"T_termostat1", "T_termostat2", "T_termostat3"
            ,"T_termostat4","T_termostat_block","T_termostat_block2"};
    String text_values_termostat_n_chekbox[] = {"b_chek_night_tt1","b_chek_night_tt2","b_chek_night_tt3"
            ,"b_chek_night_tt4","b_chek_night_tt_block","b_chek_night_tt_block2"};

    String text_values_termostat_o_chekbox[] = {"b_chek_ohr_tt1","b_chek_ohr_tt2","b_chek_ohr_tt3"
            ,"b_chek_ohr_tt4","b_chek_ohr_tt_block","b_chek_ohr_tt_block2"};

    String text_values_gisterez[] = {"Termostat_gisterezis1","Termostat_gisterezis2","Termostat_gisterezis3"
            ,"Termostat_gisterezis4","Termostat_gisterezis_block","Termostat_gisterezis_block2"};
    String in_values_bool[] = {"in1_b", "in2_b", "in3_b", "in4_b","in5_b","in6_b","in7_b"};
    String in_b2_a_ed_values[] = {"in1_b2_a_ed", "in2_b2_a_ed", "in3_b2_a_ed", "in4_b2_a_ed","in5_b2_a_ed"
            ,"in6_b2_a_ed","in7_b2_a_ed"};
    String rele_values[] = {"sw_rel1", "sw_rel2", "sw_rel3", "sw_rel4", "sw_rel5", "sw_rel6"};
    /**
     * Low/high pairs per sensor. Sensor n uses 2(n-1) and 2n-1, so tlim4low is at 6 and tlim4hi at
     * 7.
     */
    String values_t_lim[] = {"tlim1low", "tlim1hi","tlim2low", "tlim2hi","tlim3low", "tlim3hi"
            ,"tlim4low", "tlim4hi","tlim5low", "tlim5hi","tlim6low", "tlim6hi","tlim7low", "tlim7hi"};
    String s_id;
    String curCommand = "yes_eth_rel";
    String proverka = "";
    int connectNumGet = 0, connectNum = 0;
    Long[] i_sp_repeat = {0L, 300L, 600L, 1800L, 3600L, 7200L, 14400L, 28800L, 43200L, 86400L};
    String[] b_sw_in_invert_values = new String[]{"b_sw_in1_invert", "b_sw_in2_invert", "b_sw_in3_invert",
            "b_sw_in4_invert", "b_sw_in5_invert", "b_sw_in6_invert", "b_sw_in7_invert"};
    String sInsost = "";

    //долгое нажатие: переименование входов, реле и датчиков, коррекция температуры
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.in1:
                    // in_is_t must be filled before a long press can arrive. When input 1 is a
                    // temperature sensor, the long press opens correction 17 instead of renaming
                    // it.
                    if (!in_is_t[0]) {
                        // k is the zero-based input index read by my_names_in: in1 gives 0, and
                        // in7 gives 6.
                        k = 0;
                        my_names_in();
                    } else if (in_is_t[0]) {
                        tempr_corr(17);
                    } else if (in_is_a[0]) {
                        tempr_corr(17);
                    }
                    break;
                case R.id.in2:
                    // A renameable input only while not in pressure mode. In pressure mode the
                    // inner break is not reached, and the toast below runs instead.
                    if (!mSettings.getBoolean("in2_is_pressure", false)) {
                        k = 1;
                        my_names_in();
                        break;
                    }
                    Toast.makeText(getApplicationContext(),
                            "Значение давления не задается вручную", Toast.LENGTH_LONG).show();
                    break;
                case R.id.in3:
                    k = 2;
                    my_names_in();
                    break;
                case R.id.in4:
                    k = 3;
                    my_names_in();
                    break;
                case R.id.in5:
                    k = 4;
                    my_names_in();
                    break;
                case R.id.in6:
                    k = 5;
                    my_names_in();
                    break;
                case R.id.in7:
                    k = 6;
                    my_names_in();
                    break;
                case R.id.t_b_ohr:
                    silent_ohr();
                    break;
                case R.id.tempr1:
                    // An analog sensor gets no temperature correction. Its long press edits the
                    // stored value under s_t1_a_value, with "Bar" as the default text.
                    if (mSettings.getBoolean("t1_is_analog", false))
                        my_names("s_t1_a_value", "Bar");
                    else
                        tempr_corr(15);
                    break;
                case R.id.tempr2:
                    if (mSettings.getBoolean("t2_is_analog", false))
                        my_names("s_t2_a_value", "Bar");
                    else
                        tempr_corr(16);
                    break;
                case R.id.text_in1:
                    my_names("t_in1", "Вход 1");
                    break;
                case R.id.text_in2:
                    my_names("t_in2", "Вход 2");
                    break;
                case R.id.text_in3:
                    my_names("t_in3", "Вход 3");
                    break;
                case R.id.text_in4:
                    my_names("t_in4", "Вход 4");
                    break;
                case R.id.text_in5:
                    my_names("t_in5", "Вход 5");
                    break;
                case R.id.text_in6:
                    my_names("t_in6", "Вход 6");
                    break;
                case R.id.text_in7:
                    my_names("t_in7", "Вход 7");
                    break;
                case R.id.textrele1:
                    my_names("t_rel1", "Реле 1");
                    break;
                case R.id.textrele2:
                    my_names("t_rel2", "Реле 2");
                    break;
                case R.id.textrele3:
                    my_names("t_rel3", "Реле 3");
                    break;
                case R.id.textrele4:
                    my_names("t_rel4", "Реле 4");
                    break;
                case R.id.textrele5:
                    my_names("t_rel5", "Сирена");
                    break;
                case R.id.textrele6:
                    my_names("t_rel6", "Маяк");
                    break;
                case R.id.texttempr1:
                    my_names("t_t1", "Температура 1");
                    break;
                case R.id.texttempr2:
                    my_names("t_t2", "Температура 2");
                    break;
                default:
                    break;
            }
            // Returning true consumes the long press, so the view's click listener does not also
            // fire for the same touch.
            return true;
        }
    };

    //нажатие на датчики и рамки термостатов: открытие термостата или пределов температуры
    private View.OnClickListener ClickTempr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.in1:
                    // Inputs 1 and 2 open thermostats 2 and 3, the same ones opened by term3_frame
                    // and term4_frame.
                    termostat(2);
                    break;
                case R.id.in2:
                    termostat(3);
                    break;
                case R.id.tempr1:
                case R.id.texttempr1:
                    // For an analog sensor the tap does nothing here, while term1_frame and
                    // text_C_t1 still open termostat(0) unconditionally.
                    if (!mSettings.getBoolean("t1_is_analog", false))
                        termostat(0);
                    break;
                case R.id.tempr2:
                case R.id.texttempr2:
                    if (!mSettings.getBoolean("t2_is_analog", false))
                        termostat(1);
                    break;
                case R.id.term1_frame:
                case R.id.text_C_t1:
                    termostat(0);
                    break;
                case R.id.term2_frame:
                case R.id.text_C_t2:
                    termostat(1);
                    break;
                case R.id.term3_frame:
                    termostat(2);
                    break;
                case R.id.term4_frame:
                    termostat(3);
                    break;
                case R.id.text_lim_in1:
                case R.id.text_lim_in1_hi:
                case R.id.text_lim_in2:
                case R.id.text_lim_in2_hi:
                case R.id.text_lim_in3:
                case R.id.text_lim_in3_hi:
                case R.id.text_lim_in4:
                case R.id.text_lim_in4_hi:
                case R.id.text_lim_in5:
                case R.id.text_lim_in5_hi:
                case R.id.text_lim_t1:
                case R.id.text_lim_t1_hi:
                case R.id.text_lim_t2:
                case R.id.text_lim_t2_hi:
                    // All limit labels open the same screen with s_id as the "id" extra, so s_id
                    // should be set before these labels can be tapped.
                    Intent intent = new Intent(context, tempr_lim.class);
                    intent.putExtra("id", s_id);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    //кнопки включения/отключения реле
    private View.OnClickListener clickRele_buttons = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor = mSettings.edit();
            switch (view.getId()) {
                case R.id.button_r1_of:
                    iRel = 0;
                    rele_buttons("of");
                    break;
                case R.id.button_r1_on:
                    iRel = 0;
                    rele_buttons("on");
                    break;
                case R.id.button_r2_of:
                    iRel = 1;
                    rele_buttons("of");
                    break;
                case R.id.button_r2_on:
                    iRel = 1;
                    rele_buttons("on");
                    break;
                case R.id.button_r3_of:
                    iRel = 2;
                    rele_buttons("of");
                    break;
                case R.id.button_r3_on:
                    iRel = 2;
                    rele_buttons("on");
                    break;
                case R.id.button_r4_of:
                    iRel = 3;
                    rele_buttons("of");
                    break;
                case R.id.button_r4_on:
                    iRel = 3;
                    rele_buttons("on");
                    break;
                case R.id.button_r5_of:
                    // Relays 5 and 6 raise its_s_m_command before the command is built. apply()
                    // updates the in-memory preferences at once and writes to disk later, so any
                    // read in rele_buttons already sees the flag.
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 4;
                    rele_buttons("of");
                    break;
                case R.id.button_r5_on:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 4;
                    rele_buttons("on");
                    break;
                case R.id.button_r6_of:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 5;
                    rele_buttons("of");
                    break;
                case R.id.button_r6_on:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 5;
                    rele_buttons("on");
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickRele = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mSettings.edit();
            view.getId();
        }
    };

    //переключатели реле
    private View.OnClickListener clickRele_sw = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor = mSettings.edit();
            switch (view.getId()) {
                case R.id.switch1:
                    iRel = 0;
                    // The switch has already toggled when onClick runs, so isChecked() is the
                    // newly requested state.
                    rele_switches(rele[0].isChecked());
                    break;
                case R.id.switch2:
                    iRel = 1;
                    rele_switches(rele[1].isChecked());
                    break;
                case R.id.switch3:
                    iRel = 2;
                    rele_switches(rele[2].isChecked());
                    break;
                case R.id.switch4:
                    iRel = 3;
                    rele_switches(rele[3].isChecked());
                    break;
                case R.id.switch5:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 4;
                    rele_switches(rele[4].isChecked());
                    break;
                case R.id.switch6:
                    editor.putBoolean("its_s_m_command", true);
                    editor.apply();
                    iRel = 5;
                    rele_switches(rele[5].isChecked());
                    break;
                default:
                    break;
            }
        }
    };

    //долгое нажатие на кнопки и переключатели реле
    View.OnLongClickListener rele_long_listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            String s = "on";
            switch (view.getId()) {
                case R.id.button_r1_of:
                    iRel = 0;
                    rele_buttons_long_click(0, "of");
                    break;
                case R.id.button_r1_on:
                    iRel = 0;
                    rele_buttons_long_click(0, "on");
                    break;
                case R.id.button_r2_of:
                    iRel = 1;
                    rele_buttons_long_click(1, "of");
                    break;
                case R.id.button_r2_on:
                    iRel = 1;
                    rele_buttons_long_click(1, "on");
                    break;
                case R.id.button_r3_of:
                    iRel = 2;
                    rele_buttons_long_click(2, "of");
                    break;
                case R.id.button_r3_on:
                    iRel = 2;
                    rele_buttons_long_click(2, "on");
                    break;
                case R.id.button_r4_of:
                    iRel = 3;
                    rele_buttons_long_click(3, "of");
                    break;
                case R.id.button_r4_on:
                    iRel = 3;
                    rele_buttons_long_click(3, "on");
                    break;
                case R.id.switch1:
                    iRel = 0;
                    // The direction is the opposite of the last stored state in rele_values. With
                    // nothing stored, the default false gives "on".
                    rele_buttons_long_click(0, mSettings.getBoolean(rele_values[0], false) ? "of" : s);
                    break;
                case R.id.switch2:
                    iRel = 1;
                    rele_buttons_long_click(1, mSettings.getBoolean(rele_values[1], false) ? "of" : s);
                    break;
                case R.id.switch3:
                    iRel = 2;
                    rele_buttons_long_click(2, mSettings.getBoolean(rele_values[2], false) ? "of" : s);
                    break;
                case R.id.switch4:
                    iRel = 3;
                    rele_buttons_long_click(3, mSettings.getBoolean(rele_values[3], false) ? "of" : s);
                    break;
                case R.id.switch5:
                    iRel = 4;
                    // Relays 5 and 6 go through rele_long_click, which takes no direction.
                    rele_long_click(4);
                    break;
                case R.id.switch6:
                    iRel = 5;
                    rele_long_click(5);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Ignores the intent's contents and re-runs smsStatus(). A receiver registered without a
     * handler gets onReceive on the main thread, so views can be updated from there.
     */
    public final class MySmsStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            smsStatus();
        }
    }

    /**
     * Any broadcast delivered here triggers a full SMS_handler() pass. The intent is not read.
     */
    public final class MyReceiverData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SMS_handler();
        }
    }
}
