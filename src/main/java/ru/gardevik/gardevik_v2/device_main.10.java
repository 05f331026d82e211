package ru.gardevik.gardevik_v2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class device_main extends AppCompatActivityWithBack {

    String[] b_sw_in_invert_values;
    String[] i_sp_in_ohr_values;
    String[] in_values_bool;
    String[] in_is_t_values_bool;
    String[] in_is_a_values_bool;
    String[] rele_values;
    String[] text_values_termostat;
    String[] text_values_gisterez;
    String[] values_t_lim;
    Long[] i_sp_repeat;

    int termostat_number;
    String curCommand;

    /**
     * Stores the device's own data from b0. cmd selects which field is echoed into curCommand.
     */
    private void jsonDeviceHandler(Activity activity, JSONObject jo, int cmd, SharedPreferences sharedPref) throws JSONException {

        SharedPreferences.Editor prefEditor = sharedPref.edit();
        int indx;
        if(jo.has("t")){
            prefEditor.putBoolean("device_wo_tempr", false).apply();
            JSONArray t_ar = jo.getJSONArray("t");
            // If "t" is present, "ta", "tk", "tt", "tg" and "tl" must be too. Otherwise
            // JSONException ends processing of this packet, and values applied so far stay stored.
            JSONArray ta_ar = jo.getJSONArray("ta");
            JSONArray tk_ar = jo.getJSONArray("tk");
            JSONArray tt_ar = jo.getJSONArray("tt");
            JSONArray tg_ar = jo.getJSONArray("tg");
            JSONArray tl_ar = jo.getJSONArray("tl");

            for(indx = 0; indx < t_ar.length(); indx++){
                prefEditor.putString("s_t" + String.valueOf(indx+1), t_ar.getString(indx)).apply();
                prefEditor.putString("s_t" + String.valueOf(indx+1) + "k", tk_ar.getString(indx)).apply();
                if(cmd==17+indx){
                    // Integer division truncates toward zero. For example, "125" gives 12 and
                    // "Tk1=+12". Non-numeric text throws NumberFormatException, which is not a
                    // JSONException and leaves jsonHandler.
                    int tk = Integer.parseInt(tk_ar.getString(indx))/10;
                    String str_plus_minus = tk < 0 ? "-" : "+";
                    curCommand = "Tk" + String.valueOf(indx+1) + "=" + str_plus_minus + String.valueOf(tk);
                }
            }
            // tt holds triples of value, "n" and "o". A trailing partial triple is ignored: 7
            // entries give 2 thermostats.
            for(indx = 0; indx < boundedLength(tt_ar.length()/3, text_values_termostat); indx++){
                prefEditor.putString(text_values_termostat[indx], tt_ar.getString(0+indx*3));
                prefEditor.putString(text_values_termostat[indx]+"n", tt_ar.getString(0+indx*3 +1));
                prefEditor.putString(text_values_termostat[indx]+"o", tt_ar.getString(0+indx*3 +2));
                prefEditor.putBoolean("termostat_ohr_exists", true);
                prefEditor.apply();
                if(cmd==27+indx){
                    String tv = tt_ar.getString(0+indx*3);
                    String tr = tv.equals("--") ? "of" : tv;
                    // "--" is shown as "of". termostat_number 0 adds no suffix; 1 gives "Tt2=".
                    curCommand = "Tt" + (termostat_number>0 ? String.valueOf(termostat_number+1) : "") + "=" + tr + "(" + tt_ar.getString(0+indx*3 +1)+ ")" + tt_ar.getString(0+indx*3 +2);
                }
            }
            for(indx = 0; indx < boundedLength(tg_ar.length(), text_values_gisterez); indx++){
                prefEditor.putString(text_values_gisterez[indx],tg_ar.getString(indx)).apply();
                if(cmd==31+indx){
                    curCommand = "Ttg" + (termostat_number>0 ? String.valueOf(termostat_number+1) : "") + "=" + tg_ar.getString(indx);
                }
            }
            // tl holds low/high pairs and values_t_lim holds two key names per pair. The second
            // test keeps both names in range: with 4 names, only pairs 0 and 1 are stored.
            for(indx = 0; indx < boundedLength(tl_ar.length()/2, values_t_lim) && 0+indx*2+1 < values_t_lim.length; indx++){
                prefEditor.putString(values_t_lim[0+indx*2],tl_ar.getString(0+indx*2));
                prefEditor.putString(values_t_lim[0+indx*2+1],tl_ar.getString(0+indx*2+1)).apply();
            }

            long cur_time = System.currentTimeMillis();
            // The stored choice indexes i_sp_repeat and seconds become milliseconds. For example,
            // 60 gives 60000.
            long sms_repeat_time = 1000L * i_sp_repeat[sharedPref.getInt("for_sp_repeat_alert",0)];

            long first_alert_time;
            boolean need_show_norma_alert;
            for(indx = 0; indx < ta_ar.length(); indx++) {
                first_alert_time = sharedPref.getLong("first_alert_time_" + indx, 0L);
                need_show_norma_alert = sharedPref.getBoolean("need_show_norma_" + indx, false);
                if (ta_ar.getInt(indx) == 1) {
                    // With a nonzero repeat, the alert is re-sent once more than the repeat
                    // interval has passed since the last send. With repeat 0, it is sent only
                    // while first_alert_time is still 0, so once per alert episode.
                    if ((cur_time > (first_alert_time + sms_repeat_time) && sms_repeat_time != 0L) || (first_alert_time == 0L && sms_repeat_time == 0L)) {
                        Intent serviceIntent = new Intent(activity, Service_not_shut_and_sms.class);
                        // The reading must have at least three characters, or substring throws.
                        // For example, "-12.5" is sent as "-12".
                        serviceIntent.putExtra("sms_body", "ALERT T" + String.valueOf(indx + 1) + "=" + t_ar.getString(indx).substring(0,3));
                        serviceIntent.putExtra("s_id", sharedPref.getString("id", ""));
                        serviceIntent.putExtra("s_name", sharedPref.getString("name", ""));
                        activity.startService(serviceIntent);
                        // Records the send time for the repeat check and arms the NORMA message.
                        prefEditor.putLong("first_alert_time_" + indx, cur_time).apply();
                        prefEditor.putBoolean("need_show_norma_" + indx, true).apply();
                    }
                } else {
                    // Clearing the time means the next alert is sent at once.
                    prefEditor.putLong("first_alert_time_" + indx, 0L).apply();
                    // NORMA goes out only once after an alert has been sent.
                    if(need_show_norma_alert == true){
                        Intent serviceIntent = new Intent(activity, Service_not_shut_and_sms.class);
                        serviceIntent.putExtra("sms_body", "NORMA T" + String.valueOf(indx + 1) + "=" + t_ar.getString(indx).substring(0,3));
                        serviceIntent.putExtra("s_id", sharedPref.getString("id", ""));
                        serviceIntent.putExtra("s_name", sharedPref.getString("name", ""));
                        activity.startService(serviceIntent);
                        prefEditor.putBoolean("need_show_norma_" + indx, false).apply();
                    }
                }
            }
        }else{
            prefEditor.putBoolean("device_wo_tempr", true).apply();
        }

        if(jo.has("it")){
            JSONArray i_ar = jo.getJSONArray("i");
            JSONArray it_ar = jo.getJSONArray("it");

            int in_count = boundedLength(it_ar.length(), in_values_bool, i_sp_in_ohr_values, b_sw_in_invert_values, in_is_t_values_bool, in_is_a_values_bool);
            for(indx = 0; indx < in_count; indx++){
                // A raw value of 9 skips the input before its type is read. So case 9 below runs
                // only when the type is 9 and the value is not. Unlisted types leave the stored
                // settings as they were.
                if(i_ar.getInt(indx)==9){//pass. in not use
                    continue;
                }
                // Types 0 and 1 store mode 1, and types 2 and 3 store mode 2. The odd types set
                // the invert flag.
                switch (it_ar.getInt(indx)){
                    case 0:
                        // The input is stored as true when its raw value is 0.
                        prefEditor.putBoolean(in_values_bool[indx], Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 1);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx], false);
                        prefEditor.putBoolean(in_is_t_values_bool[indx], false);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    case 1:
                        prefEditor.putBoolean(in_values_bool[indx], Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 1);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx], true);
                        prefEditor.putBoolean(in_is_t_values_bool[indx], false);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    case 2:
                        prefEditor.putBoolean(in_values_bool[indx], Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 2);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx], false);
                        prefEditor.putBoolean(in_is_t_values_bool[indx], false);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    case 3:
                        prefEditor.putBoolean(in_values_bool[indx], Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 2);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx], true);
                        prefEditor.putBoolean(in_is_t_values_bool[indx], false);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    // Type 5 leaves the input state and mode untouched.
                    case 5://t
                        prefEditor.putBoolean(in_is_t_values_bool[indx],true);
                        prefEditor.putBoolean(in_is_a_values_bool[indx], false);
                        prefEditor.apply();
                        break;
                    case 9://not use
                        prefEditor.putInt(i_sp_in_ohr_values[indx], 0);
                        prefEditor.apply();
                        break;
                }
            }
        }
        if(jo.has("r")){
            JSONArray r_ar = jo.getJSONArray("r");
            for (int i = 0; i < boundedLength(r_ar.length(), rele_values); i++) {
                // Each pair of codes carries on/off, with the higher code meaning on. Codes 2 to 5
                // also mark the siren, and 9 marks the relay unused. The unused flag is only ever
                // set false here.
                switch (r_ar.getInt(i)) {
                    case 0:
                    case 1:
                        // The same element is both the type and the state. For example, 3 stores
                        // true.
                        prefEditor.putBoolean(rele_values[i], Integer.parseInt(r_ar.getString(i))==1).apply();
                        break;
                    case 2:
                    case 3:
                        prefEditor.putBoolean(rele_values[i], Integer.parseInt(r_ar.getString(i))==3).apply();
                        prefEditor.putBoolean("has_siren_mk",true).apply();
                        break;
                    case 4:
                    case 5:
                        prefEditor.putBoolean(rele_values[i], Integer.parseInt(r_ar.getString(i))==5).apply();
                        prefEditor.putBoolean("has_siren_mk",true).apply();
                        break;
                    case 9:
                        prefEditor.putBoolean("rel"+String.valueOf(i+1)+"_use", false).apply();
                        break;
                }
            }
        }
        if(jo.has("v")){
            JSONArray v_ar = jo.getJSONArray("v");
            // v needs at least two entries.
            prefEditor.putString("V_rele",  v_ar.getString(0));
            prefEditor.putString("B_rele",  v_ar.getString(1));
            prefEditor.apply();
        }
        if(jo.has("o")){
            prefEditor.putBoolean("sw_ohr_main", jo.getInt("o")==1).apply();
        }
    }

    /**
     * Stores an attached block's data under keys suffixed with its index.
     */
    private void jsonBlocksHandler(Activity activity, JSONObject jo, int indx_block, SharedPreferences sharedPref) throws JSONException {

        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Written before any field is read, so an empty block still counts as existing.
        prefEditor.putBoolean("block_671_exists" + indx_block, true).apply();

        if(jo.has("o")) {
            int connected = jo.getInt("o");
            prefEditor.putBoolean("block_671_online" + indx_block, connected == 1).apply();
        }

        if(jo.has("t")) {
            JSONArray t_ar = jo.getJSONArray("t");
            JSONArray ta_ar = jo.getJSONArray("ta");
            JSONArray tt_ar = jo.getJSONArray("tt");
            JSONArray tg_ar = jo.getJSONArray("tg");
            JSONArray tl_ar = jo.getJSONArray("tl");

            // Only the first sensor of a block is stored.
            prefEditor.putString("s_t_block" + indx_block, t_ar.getString(0)).apply();
            // The bound is a sixth of the entries, but each pass reads three and writes the same
            // three keys, so the last pass wins. With 6 entries it runs once and stores entries 0
            // to 2; with fewer than 6 it stores nothing.
            for (int indx = 0; indx < tt_ar.length()/6; indx++) {
                prefEditor.putString("T_termostat_block" + indx_block, tt_ar.getString(indx*3)).apply();
                prefEditor.putString("T_termostat_blockn" + indx_block, tt_ar.getString(indx*3+1)).apply();
                prefEditor.putString("T_termostat_blocko" + indx_block, tt_ar.getString(indx*3+2)).apply();
            }
            prefEditor.putString("Termostat_gisterezis_block" + indx_block, tg_ar.getString(0)).apply();
            // tl needs at least two entries.
            prefEditor.putString("tlimblow" + indx_block, tl_ar.getString(0));
            prefEditor.putString("tlimbhi" + indx_block, tl_ar.getString(1));
            prefEditor.apply();

            Long cur_time = System.currentTimeMillis();
            Long sms_repeat_time = 1000L * i_sp_repeat[sharedPref.getInt("for_sp_repeat_alert", 0)];
            Long first_alert_time = sharedPref.getLong("first_alert_time_block" + indx_block, 0L);
            Boolean need_show_norma_alert = sharedPref.getBoolean("need_show_norma_block" + indx_block, false);
            if (ta_ar.getInt(0) == 1) {
                if ((cur_time > (first_alert_time + sms_repeat_time) && sms_repeat_time != 0L) || (first_alert_time == 0L && sms_repeat_time == 0L)) {
                    Intent serviceIntent = new Intent(activity, Service_not_shut_and_sms.class);
                    serviceIntent.putExtra("sms_body", "ALERT T1=" + t_ar.getString(0).substring(0,3) + " BLOK" + indx_block);
                    serviceIntent.putExtra("s_id", sharedPref.getString("id", ""));
                    serviceIntent.putExtra("s_name", sharedPref.getString("name", ""));
                    activity.startService(serviceIntent);
                    prefEditor.putLong("first_alert_time_block" + indx_block, cur_time).apply();
                    prefEditor.putBoolean("need_show_norma_block" + indx_block, true).apply();
                }
            } else {
                prefEditor.putLong("first_alert_time_block" + indx_block, 0L).apply();
                if(need_show_norma_alert == true) {
                    Intent serviceIntent = new Intent(activity, Service_not_shut_and_sms.class);
                    serviceIntent.putExtra("sms_body", "NORMA T1=" + t_ar.getString(0).substring(0,3) + " BLOK" + indx_block);
                    serviceIntent.putExtra("s_id", sharedPref.getString("id", ""));
                    serviceIntent.putExtra("s_name", sharedPref.getString("name", ""));
                    activity.startService(serviceIntent);
                    prefEditor.putBoolean("need_show_norma_block" + indx_block, false).apply();
                }
            }
        }
        if(jo.has("it")){
            JSONArray i_ar = jo.getJSONArray("i");
            JSONArray it_ar = jo.getJSONArray("it");

            // Only two key arrays bound this loop. The state key is built from the index, and keys
            // get a "_block" suffix.
            for(int indx = 0; indx < boundedLength(it_ar.length(), i_sp_in_ohr_values, b_sw_in_invert_values); indx++){
                if(i_ar.getInt(indx)==9){//pass. in not use
                    continue;
                }
                switch (it_ar.getInt(indx)){
                    case 0:
                        prefEditor.putBoolean("in" + (indx+1) + "_b_block" + indx_block, Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 1);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx]+ "_block" + indx_block, false);
                        prefEditor.apply();
                        break;
                    case 1:
                        prefEditor.putBoolean("in" + (indx+1) + "_b_block" + indx_block, Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 1);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx]+ "_block" + indx_block, true);
                        prefEditor.apply();
                        break;
                    case 2:
                        prefEditor.putBoolean("in" + (indx+1) + "_b_block" + indx_block, Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 2);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx]+ "_block" + indx_block, false);
                        prefEditor.apply();
                        break;
                    case 3:
                        prefEditor.putBoolean("in" + (indx+1) + "_b_block" + indx_block, Integer.parseInt(i_ar.getString(indx)) == 0);
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 2);
                        prefEditor.putBoolean(b_sw_in_invert_values[indx]+ "_block" + indx_block, true);
                        prefEditor.apply();
                        break;
                    case 9://not use
                        prefEditor.putInt(i_sp_in_ohr_values[indx]+ "_block" + indx_block, 0);
                        prefEditor.apply();
                        break;
                }
            }
        }
        if(jo.has("r")){
            JSONArray r_ar = jo.getJSONArray("r");
            // Not bounded, since the keys are built from the index. Relay codes 2 to 5 are ignored
            // for blocks.
            for (int i = 0; i < r_ar.length(); i++) {
                switch (r_ar.getInt(i)) {
                    case 0:
                    case 1:
                        prefEditor.putBoolean("sw_rel"+(i+1)+"_b"+indx_block, Integer.parseInt(r_ar.getString(i))==1).apply();
                        break;
                    case 9:
                        prefEditor.putBoolean("rel"+(i+1)+"_use_block"+indx_block, false).apply();
                        break;
                }
            }
        }
    }

    /**
     * Returns the smallest of length and every array's length, so index loops stay inside both the
     * JSON data and the key-name arrays. With no arrays, length comes back unchanged. For example,
     * (4, 3-element array) gives 3.
     */
    private static int boundedLength(int length, Object[]... arrays) {
        for (Object[] array : arrays) {
            length = Math.min(length, array.length);
        }
        return length;
    }

    /**
     * Parses a reply and stores its fields in sharedPref. command picks which value is copied into
     * curCommand.
     */
    protected void jsonHandler(Activity activity ,String str, int command, SharedPreferences sharedPref) {
        try {
            JSONObject jo = new JSONObject(str);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
            if(jo.has("f")) {
                prefEditor.putString("firmware_version", jo.getString("f")).apply();
                // Written whenever a firmware version is present.
                prefEditor.putInt("prosh_version",3).apply();
            }
            if(jo.has("d")) {
                String t_device = jo.getString("d");
                prefEditor.putString("current_device_time", t_device).apply();
                // Command 51 echoes the device time.
                if(command==51){
                    curCommand = t_device;
                }
            }
            if(jo.has("n")) {
                JSONArray n_ar = jo.getJSONArray("n");
                prefEditor.putString("night_begin", n_ar.getString(0)).apply();
                prefEditor.putString("night_end", n_ar.getString(1)).apply();
                if(command==52){
                    curCommand = "N" + n_ar.getString(0)+","+n_ar.getString(1);
                }
            }
            if(jo.has("g")){
            	// Scales 0..31 to a percentage with integer division. For example, 31 gives 100
            	// and 15 gives 48.
            	String s_gsm=String.valueOf(jo.getInt("g")*100/31);
            	prefEditor.putString("S_gsm", s_gsm).apply();
            	String date_time=getDate(System.currentTimeMillis());
            	prefEditor.putString("date_time_sms_s_gsm", date_time).apply();
            }
            // "b0" is the device itself, "b1".."bN" are the attached blocks
            int indx;
            // Blocks are read while the keys are consecutive. With b0, b1 and b3, the loop stops
            // at b2 and b3 is ignored.
            for(indx = 0; jo.has("b"+indx); indx++) {
                JSONObject jo_block = jo.getJSONObject("b"+indx);
                if(indx==0){
                    jsonDeviceHandler(activity, jo_block, command, sharedPref);
                }else{
                    jsonBlocksHandler(activity, jo_block, indx, sharedPref);
                }
            }
            // Written only when at least one attached block arrived, so b0 alone keeps the
            // previous count. With b0 to b2, indx ends at 3 and 2 is stored.
            if(indx>1){
                prefEditor.putInt("numberOfBlocks",indx-1).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
