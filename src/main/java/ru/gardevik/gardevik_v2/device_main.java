package ru.gardevik.gardevik_v2;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import java.util.Timer;
import java.util.TimerTask;

public class device_main extends AppCompatActivityWithBack {

    /**
     * Permission request codes must stay distinct so each permission result can be matched to its
     * own request.
     */
    private static final int MY_PERMISSIONS_REQUEST_RECEIVE_SMS = 1;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 2;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 3;
    /**
     * Each java.util.Timer runs its tasks on its own background thread, so those tasks must not
     * touch views directly. A cancelled Timer cannot be scheduled again.
     */
    Timer timer_ohr1;
    Timer timer_ohr2;
    Timer timer_prog;
    String strDate;
    /**
     * A TimerTask can be scheduled only once, so a new instance is needed each time it is
     * restarted.
     */
    TimerTask   mTimerTask_ohr1,
                mTimerTask_ohr2,
                mTimerTask_prog;
    String s_time_for_rele;
    /**
     * These are boxed Longs and start as null, so unboxing one before it is assigned throws a
     * NullPointerException.
     */
    Long time_current, time_my;
    Long time_razn_progess_bar;
    Long time_timer;
    String[] rele_time_values, rele_on_time_last, rele_on_time_last_sp;
    Boolean[] first_in_a, first_in_t;
    String[]    first_in_t_values_bool, first_in_a_values_bool,
                in_is_t_values_bool, t_values,
                in_is_a_values_bool, a_values, a_types_values;
    Timer timer_rele1;
    Timer timer_rele2;
    TimerTask mTimerTask_rele1;
    TimerTask mTimerTask_rele2;
    TimerTask mTimerTask_rele2_all;
    private AlertDialog alertDialog_mess = null;
    Boolean[] b_in;
    Boolean[] b_sost_rele;
    public static final String MY_THEME = "my_theme";
    /**
     * This is the system broadcast action for incoming SMS.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Whoever sends these broadcasts and whoever receives them must use the same action strings,
     * or no status arrives.
     */
    private static final String SENT = "SENT_SMS_ACTION";
    private static final String DELIVERED = "DELIVERED_SMS_ACTION";
    private static final String ISNULL = "Entered, not all data";
    String[] sms_send;
    /**
     * These are boxed Booleans and start as null, so testing one in a condition before it is
     * assigned throws a NullPointerException.
     */
    Boolean
            b_s_m,
            b_only_one_device,
            deviceIsEth,
            b_avto_zap_start,
            b_buttons_or_switches,
            rele_on_of_time,
            device_wo_tempr,
            b_chek_ohr_tt,
            b_ohr_en,
            b_chek_night_tt,
            its_night_command,
            b_ohr_sost,
            need_see_sms_status,
            permissions,
            flag_ohr;
    /**
     * Elements of a new Boolean[] are null, not false, until they are set.
     */
    Boolean[] block_online;
    Boolean[] block_exists;
    Boolean[] view_all_block;
    Boolean   b_theme, flag_sms,
              wait_sms;
    DBHelper dbHelper;
    int     currentRele,
            i_s_m,
            i_in,
            prosh_version,
            sms_sended,
            sms_delivered;
    int     iRel,
            i_rel,
            i_tempr,
            i_temprk,
            i_time_wait,
            t_cor,
            currentBlock,
            current_num,
            numberOfBlocks,
            kk;
    int j, k;
    int     kolich_in,
            kolich_rele,
            smeshenie,
            theme;
    int     connectNumGet,
            connectNum;
    String[]    firmware_old, firmware_new,
                http_send_block, http_send;
    int numberOfBlocks_old;
    String[] text_values,
            text_values_wo_tempr,
            text_values_termostat, text_values_termostat_n_chekbox, text_values_termostat_o_chekbox, text_values_gisterez,
            in_values, in_values_bool, in_b2_a_ed_values,
            rele_values, b_sw_in_invert_values,
            values_t_lim,
            i_sp_in_ohr_values,
            s_t_gsm;
    Long[] i_sp_repeat;
    Boolean[] in_is_t, in_is_a;
    Block[] block;
    private static final int SWIPE_MIN_DISTANCE = 130;
    private static final int SWIPE_MAX_DISTANCE = 300;
    private static final int SWIPE_MIN_VELOCITY = 200;
    Button all[];
    Button[] button_r_on;
    Button[] button_r_of;
    Button s_on, s_of;
    ConstraintLayout[] cont;
    TableLayout tableLayout_block;
    FrameLayout term1_frame, term2_frame, term3_frame, term4_frame;
    EditText input_text, input_text_in_av, input_text_in_n, edit_t_termostat_ohr, edit_t_termostat_night,
            ed_night_begin, ed_night_end;
    Switch[] rele;
    TextView text_temp, text_v_b_c, timer_text_test, text_time_warn, text_privet,
            text_timer, text_permissions, tv_gist, Timer_text_test;
    TextView[] text;
    TextView[] text_zn;
    TextView[] text_C_t;
    TextView[] text_tempr_lim;
    EditText et_gisterez, et_termostat;
    Switch sw_ohr, sw_theme;
    ToggleButton t_b_ohr;
    Button but_call;
    TextView tw_device_time, sost_ohr, tv_Tt_on, tv_Tt_znach, tv_Tt_C,
            tv_Tt2_on, tv_Tt2_znach, tv_Tt2_C,
            tv_Tt3_on, tv_Tt3_znach, tv_Tt3_C,
            tv_Tt4_on, tv_Tt4_znach, tv_Tt4_C;
    CheckBox night_termostat_needed,
             ohr_termostat_needed;
    Button   zadat_gisterezis, chek_gisterezis;
    String[] s_t_names, a_types, s_in_names, s_in, st_lim;
    String  T_gsm, B_rele, st_deistv, V_rele, Ubat;
    String  s_t1_a_value, s_t2_a_value,
            s_t1, s_t2, s_t3,
            s_id, s_name,
            s_n_b, s_t_block,
            s_Tt, s_Ttg, s_Tt_n, s_n_e,
            curCommand,
            sInsost,
            proverka;
    String  date_time, localTime;
    String  messageContent, phone, name;
    Long sms_time;
    int termostat_number;
    Menu my_menu;
    private SharedPreferences mSettings, mIdtheme;
    ReceiverUpdater receiverUpdater;
    /**
     * This field is final and has no initializer, so every constructor must assign it exactly
     * once.
     */
    final Context context;

    // Display colors
    int salomon = Color.parseColor("#FA8072");
    int orange = Color.parseColor("#FFA500");
    int egreen = Color.parseColor("#9ACD32");
    int light_blue = Color.parseColor("#769cfe");

    // SMS receivers
    SendSMS sendSms;
    DeliverySMS deliverySms;
    My_SMS_Receiver my_SMS;
    MyReceiverData needRenew;
    MySmsStatus smsStat;

    private GestureDetectorCompat lSwipeDetector;

    private View.OnLongClickListener onLongClickListener;
    private View.OnClickListener ClickTempr;
    private View.OnClickListener clickRele_buttons;
    private View.OnClickListener clickRele;
    private View.OnClickListener clickRele_sw;
    View.OnLongClickListener rele_long_listener;

    /**
     * This receiver ignores the intent's contents, so any broadcast it is registered for triggers
     * SMS_handler. As an inner class it holds a reference to the activity.
     */
    public final class MyReceiverData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SMS_handler();
        }
    }
    /**
     * This receiver also ignores the intent and only calls smsStatus on the enclosing activity.
     */
    public final class MySmsStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            smsStatus();
        }
    }
    Timer timer;
    TimerTask mTimerTask;
    TextView text_synh;
    Button synh;
}
