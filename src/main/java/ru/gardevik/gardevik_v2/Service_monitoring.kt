/*
 * Runs as a foreground Android service that regularly polls devices over HTTP and turns their JSON
 * status into stored settings and alerts. A Timer runs MyTimerTask_rdt every time_between_conn ms.
 * Each run reads the devices table and picks the devices whose monitoring is enabled and whose
 * last successful poll is older than their chosen interval, then starts one ReceiveDataByTime task
 * for each. A task makes a Basic-auth GET on /d01, records the connection state, and parses the
 * main unit (b0) and extra blocks (b1, b2...) into that device's SharedPreferences, raising alerts
 * through alert_handler. Alert texts go into notificationQueue, which processQueue hands to
 * Service_not_shut_and_sms one at a time, waiting for a "SpeechCompleted" broadcast before sending
 * the next.
 */
package ru.gardevik.gardevik_v2

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.util.Base64
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import java.util.Timer
import java.util.TimerTask

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

val connect_google: Int = 3000 //Время ожидания ответа от гугл
/**
 * Period of the polling timer in ms. Each tick polls only the devices whose own interval has run
 * out, so a device on the 10 s option whose last success was 9 s ago is skipped and picked up one
 * tick later, about 17 s after that success.
 */
val time_between_conn: Long = 8000 //Время между проверками подключения

class Service_monitoring : Service() {
    private var mSettings: SharedPreferences? = null
    /**
     * Used by the inner task classes for broadcasts, service starts and receiver registration.
     */
    val context: Context = this
    /**
     * A null timer means polling is not running. onStartCommand checks this so that repeated start
     * commands do not create a second timer, and onDestroy cancels the timer and sets it back to
     * null.
     */
    var timer_rdt: Timer? = null
    var mTimerTask_rdt: TimerTask? = null
    private var appSettings: SharedPreferences? = null
    var CHANNEL_ID: String = "notify"
    /**
     * Also used as the channel id in createNotificationChannel_2, so the foreground notification
     * lands on that silent channel.
     */
    var CHANNEL_ID_2: String = "Служба мониторинга"
    private var notificationManager: NotificationManager? = null
    /**
     * Name of the app-wide preferences file that holds the "Service_monitoring_running" flag.
     */
    val APP_SETTINGS = "my_theme"
    /**
     * Poll intervals in seconds, indexed by the per-device "interval_ip1_eth" setting. For
     * example, index 3 gives 300 s. connection_lost reuses the same value as the base for its
     * lost-connection delay. A stored index of 11 or more would fall outside the array.
     */
    val i_sp_interval: Array<Int> = arrayOf(  10,       30,       60,   5 * 60,    10 * 60,    30 * 60,   60 * 60,    3 * 60 * 60,   6 * 60 * 60,  12 * 60 * 60, 24 * 60 * 60)
    //                                          10 c      30 c      1 мин    5 мин       10 мин      30 мин     1 час        3 часа            6 часов         12 часов     24 часа
    val i_sp_connection: Array<Int> = arrayOf(0, 2, 5, 10)
    /**
     * Repeat periods in seconds for an alarm that stays active, indexed by "for_sp_repeat_alert".
     * Index 0 gives 0, which alert_handler treats as "notify once until the reading returns to
     * normal".
     */
    var i_sp_repeat: Array<Int> = arrayOf(0, 5 * 60, 10 * 60, 30 * 60, 60 * 60, 2 * 60 * 60, 4 * 60 * 60, 8 * 60 * 60, 12 * 60 * 60, 24 * 60 * 60)
//                                          выкл         5 мин         10 мин        30 мин      1 час          2часа          4 часа           8 часов           12 часов           24 часа

    var rele_time_values: Array<String> = arrayOf("rele_time1", "rele_time2", "rele_time3", "rele_time4")
    var rele_on_time_last: Array<String> = arrayOf("rele_time1_last", "rele_time2_last", "rele_time3_last", "rele_time4_last")
    var rele_on_time_last_sp: Array<String> = arrayOf("rele_time1_last_sp", "rele_time2_last_sp", "rele_time3_last_sp", "rele_time4_last_sp")
    /**
     * The seven-entry input key arrays here and below are indexed by input position j from the
     * device's "it" array, so j must stay below seven.
     */
    var in_is_t_values_bool: Array<String> = arrayOf("in1_is_t", "in2_is_t", "in3_is_t", "in4_is_t", "in5_is_t", "in6_is_t", "in7_is_t")
    var t_values: Array<String> = arrayOf("s_t3", "s_t4", "s_t5", "s_t6", "s_t7")
    var i_sp_in_ohr_values: Array<String> = arrayOf("i_sp_in1_ohr", "i_sp_in2_ohr", "i_sp_in3_ohr", "i_sp_in4_ohr", "i_sp_in5_ohr", "i_sp_in6_ohr", "i_sp_in7_ohr")
    var b_sw_in_invert_values: Array<String> = arrayOf("b_sw_in1_invert", "b_sw_in2_invert", "b_sw_in3_invert", "b_sw_in4_invert", "b_sw_in5_invert", "b_sw_in6_invert", "b_sw_in7_invert")
    var in_is_a_values_bool: Array<String> = arrayOf("in1_is_a", "in2_is_a", "in3_is_a", "in4_is_a", "in5_is_a", "in6_is_a", "in7_is_a")
    var a_values: Array<String> = arrayOf("s_a1", "s_a2", "s_a3", "s_a4", "s_a5")
    /**
     * Indexed by triplet number in jsonDeviceHandler, so the "tt" array can hold at most six
     * triplets, and "tg" at most six values for text_values_gisterez.
     */
    var text_values_termostat: Array<String> = arrayOf("T_termostat1", "T_termostat2", "T_termostat3", "T_termostat4", "T_termostat_block", "T_termostat_block2")
    var text_values_termostat_n_chekbox: Array<String> = arrayOf("b_chek_night_tt1", "b_chek_night_tt2", "b_chek_night_tt3", "b_chek_night_tt4", "b_chek_night_tt_block", "b_chek_night_tt_block2")
    var text_values_gisterez: Array<String> = arrayOf("Termostat_gisterezis1", "Termostat_gisterezis2", "Termostat_gisterezis3", "Termostat_gisterezis4", "Termostat_gisterezis_block", "Termostat_gisterezis_block2")
    var in_values_bool: Array<String> = arrayOf("in1_b", "in2_b", "in3_b", "in4_b", "in5_b", "in6_b", "in7_b")
    var in_values_bool_block: Array<String> = arrayOf("in1_b_block", "in2_b_block", "in3_b_block", "in4_b_block", "in5_b_block", "in6_b_block", "in7_b_block")
    var in_values_bool_block2: Array<String> = arrayOf("in1_b_block2", "in2_b_block2", "in3_b_block2", "in4_b_block2", "in5_b_block2", "in6_b_block2", "in7_b_block2")

    var in_b1_is_t_values_bool: Array<String> = arrayOf("in1_b1_is_t", "in2_b1_is_t", "in3_b1_is_t", "in4_b1_is_t", "in5_b1_is_t", "in6_b1_is_t", "in7_b1_is_t")
    var in_b2_is_t_values_bool: Array<String> = arrayOf("in1_b2_is_t", "in2_b2_is_t", "in3_b2_is_t", "in4_b2_is_t", "in5_b2_is_t", "in6_b2_is_t", "in7_b2_is_t")
    var in_b1_t_values: Array<String> = arrayOf("in1_b1_t", "in2_b1_t", "in3_b1_t", "in4_b1_t", "in5_b1_t", "in6_b1_t", "in7_b1_t")
    var in_b2_t_values: Array<String> = arrayOf("in1_b2_t", "in2_b2_t", "in3_b2_t", "in4_b2_t", "in5_b2_t", "in6_b2_t", "in7_b2_t")
    var in_b1_is_a_values_bool: Array<String> = arrayOf("in1_b1_is_a", "in2_b1_is_a", "in3_b1_is_a", "in4_b1_is_a", "in5_b1_is_a", "in6_b1_is_a", "in7_b1_is_a")
    var in_b2_is_a_values_bool: Array<String> = arrayOf("in1_b2_is_a", "in2_b2_is_a", "in3_b2_is_a", "in4_b2_is_a", "in5_b2_is_a", "in6_b2_is_a", "in7_b2_is_a")
    var in_b1_a_values: Array<String> = arrayOf("in1_b1_a", "in2_b1_a", "in3_b1_a", "in4_b1_a", "in5_b1_a", "in6_b1_a", "in7_b1_a")
    var in_b2_a_values: Array<String> = arrayOf("in1_b2_a", "in2_b2_a", "in3_b2_a", "in4_b2_a", "in5_b2_a", "in6_b2_a", "in7_b2_a")
    var in_b1_a_ed_values: Array<String> = arrayOf("in1_b1_a_ed", "in2_b1_a_ed", "in3_b1_a_ed", "in4_b1_a_ed", "in5_b1_a_ed", "in6_b1_a_ed", "in7_b1_a_ed")
    var in_b2_a_ed_values: Array<String> = arrayOf("in1_b2_a_ed", "in2_b2_a_ed", "in3_b2_a_ed", "in4_b2_a_ed", "in5_b2_a_ed", "in6_b2_a_ed", "in7_b2_a_ed")
    var rele_values: Array<String> = arrayOf("sw_rel1", "sw_rel2", "sw_rel3", "sw_rel4", "sw_rel5", "sw_rel6")
    var rele_values_block: Array<String> = arrayOf("sw_rel1_b", "sw_rel2_b", "sw_rel3_b", "sw_rel4_b", "sw_rel5_b", "sw_rel6_b")
    var rele_values_block2: Array<String> = arrayOf("sw_rel1_b2", "sw_rel2_b2", "sw_rel3_b2", "sw_rel4_b2", "sw_rel5_b2", "sw_rel6_b2")
    /**
     * Low/high pairs for seven sensors, filled from the flat "tl" array two entries at a time.
     */
    var values_t_lim: Array<String> = arrayOf("tlim1low", "tlim1hi", "tlim2low", "tlim2hi", "tlim3low", "tlim3hi", "tlim4low", "tlim4hi", "tlim5low", "tlim5hi", "tlim6low", "tlim6hi", "tlim7low", "tlim7hi")
    var values_t_lim_block: Array<String> = arrayOf("tlimblow","tlimbhi")
    var values_t_lim_block2: Array<String> = arrayOf("tlimb2low","tlimb2hi")
    var NOTIFY_ID: IntArray = intArrayOf(101, 102, 103, 104, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 301, 302, 401, 501, 502, 503, 504, 505, 506, 507,
        508, 509, 510, 511, 512, 513, 514, 601, 602, 211, 212, 213, 214, 701, 702, 515, 516, 517, 518, 519, 520, 521,
        522, 523, 524, 525, 526, 527, 528, 410, 801, 802, 803, 804)
    /**
     * Pending alert texts in the form "text@id#name". The polling threads add to it and
     * processQueue takes from it, so every access is done under the service instance's lock.
     */
    private val notificationQueue: Queue<String> = LinkedList()

    /**
     * Creates a channel with IMPORTANCE_NONE and no lights, vibration or sound, so the permanent
     * foreground notification stays silent. On Android 8.0+ the channel must exist before
     * showNotification_2 posts on it.
     */
    private fun createNotificationChannel_2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID_2, "Служба мониторинга Примерон", NotificationManager.IMPORTANCE_NONE)
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setSound(null, null)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }


    /**
     * Puts the service in the foreground with an ongoing notification. Tapping it opens
     * MainActivity, and its stop button re-sends this service an intent with action STOP_SERVICE,
     * which onStartCommand handles. Request codes 1 and 0 keep the two PendingIntents distinct.
     */
    fun showNotification_2() {
        val text = getText(R.string.main_service_started)
        val intent = Intent(this, Service_monitoring::class.java).apply {
            action = "STOP_SERVICE"
        }
        val stopServiceIntent = PendingIntent.getService(
            this,
            1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID_2)
            .setSmallIcon(R.drawable.logo_tr_196)
            .setTicker(text)
            .setWhen(System.currentTimeMillis())
            .setUsesChronometer(true)
            .setContentTitle(getText(R.string.main_service_label))
            .setContentText(text)
            .addAction(0, "Остановить службу", stopServiceIntent)
            .setOngoing(true)
            .build()
        // NOTIFICATION is the id that onStartCommand and onDestroy later cancel.
        startForeground(NOTIFICATION, notification)
    }

    fun isWiFiOn(): Boolean {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return try {
            val method = wifiManager.javaClass.getDeclaredMethod("isWifiEnabled")
            method.isAccessible = true
            method.invoke(wifiManager) as Boolean
        } catch (ignored: Throwable) {
            Toast.makeText(this, "Ошибка проверкри wi-fi", Toast.LENGTH_SHORT).show()
            false
        }
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    /**
     * Sets up appSettings and notificationManager, which onStartCommand and onDestroy access with
     * !!. It also enters the foreground at once, before any start command is handled.
     */
    override fun onCreate() {
        appSettings = getSharedPreferences(APP_SETTINGS, MODE_PRIVATE)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel_2()
        }
        showNotification_2()
    }
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Marks the service as running in the app-wide preferences. onDestroy writes false to the
        // same key.
        val editor: SharedPreferences.Editor = appSettings!!.edit()
        editor.putBoolean("Service_monitoring_running", true)
        editor.apply()

        if(timer_rdt == null){
            timer_rdt = Timer()
            mTimerTask_rdt = MyTimerTask_rdt()
            // The first run comes 3000 ms from now, then one every time_between_conn ms, all on
            // the Timer's own background thread.
            timer_rdt!!.schedule(mTimerTask_rdt, 3000, time_between_conn)
        }
        // This action arrives from the notification's stop button. stopSelf leads to onDestroy,
        // which clears the running flag and cancels the timer.
        if (intent?.action == "STOP_SERVICE") {
            stopSelf()
            notificationManager!!.cancel(NOTIFICATION)
        }
        // Each "SpeechCompleted" broadcast marks the current queued message as finished, so
        // speechCompletedReceiver can release the next one. RECEIVER_EXPORTED lets the broadcast
        // come from other components.
        val filter = IntentFilter("SpeechCompleted")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(speechCompletedReceiver, filter, RECEIVER_EXPORTED)
        } else context.registerReceiver(speechCompletedReceiver, filter)
        // START_STICKY lets the system recreate the service after it is killed. It then calls this
        // method with a null intent, which is why the action check uses intent?.
        return START_STICKY
    }

    /**
     * Reverses onStartCommand: it clears the running flag, stops further timer ticks, removes the
     * foreground notification and unregisters the receiver. Tasks already started keep running
     * until they finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        val editor: SharedPreferences.Editor? = appSettings!!.edit()
        editor!!.putBoolean("Service_monitoring_running", false)
        editor.apply()
        if (timer_rdt != null) {
            timer_rdt!!.cancel()
            timer_rdt = null
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        } else notificationManager!!.cancel(NOTIFICATION)
        // Removes every notification this app has posted, not only the foreground one.
        notificationManager?.cancelAll()
        context.unregisterReceiver(speechCompletedReceiver)
    }

    /**
     * Formats an epoch time in ms as local "yyyy-MM-dd HH:mm:ss". For example, 0 in a UTC zone
     * gives "1970-01-01 00:00:00". It is used to timestamp the S_gsm value.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getDate(time: Long): String {
        val tz = Calendar.getInstance().timeZone
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        formatter.timeZone = tz
        return formatter.format(Date(time))
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    inner class MyTimerTask_rdt : TimerTask() {
        @SuppressLint("Range")
        private fun getIP(): ArrayList<Pair<String, String>> {
            val list = ArrayList<Pair<String, String>>()
            val dbHelper = DBHelper(applicationContext)
            val db = dbHelper.readableDatabase
            val c = db.rawQuery("SELECT _id, name from devices WHERE allfine != 'off'", null)
            if (c.moveToFirst()) {
                do {
                    val s_id = c.getString(c.getColumnIndex("_id"))
                    val s_name = c.getString(c.getColumnIndex("name"))
                    val mSettings = getSharedPreferences("mysettings$s_id", MODE_PRIVATE)
                    val interval_ip1_eth = mSettings.getBoolean("enable_auto_monitoring_eth", false)
                    if (interval_ip1_eth) {
                        // Time since the last successful poll. getContent writes "date_time_sms"
                        // only on HTTP 200. A device never polled reads 0, so the elapsed time is
                        // huge and it is polled at once. A failing device keeps its old stamp and
                        // is retried on every tick.
                        val date_time = System.currentTimeMillis() - mSettings.getLong("date_time_sms", 0)
                        val my_interval = mSettings.getInt("interval_ip1_eth", 0)
                        // For index 3 the value is 300, so the device is polled once at least
                        // 300000 ms have passed since its last success.
                        val temp = i_sp_interval[my_interval].toLong()
                        if(date_time >= temp * 1000){
                            val addr = mSettings.getString("device_ip1", "192.168.0.200")
                            val port = mSettings.getString("device_port_ip1", "80")
                            val login = mSettings.getString("device_login_ip1", "admin")
                            val pass = mSettings.getString("device_pass_ip1", "1234")
                            list.add(Pair("$addr:$port", "$login:$pass@$s_id#$s_name"))
                        }
                    }
                } while (c.moveToNext())
                // Both branches close the cursor and the helper before returning, so an empty
                // table gives an empty list.
                c.close()
                dbHelper.close()
                return list
            } else {
                c.close()
                dbHelper.close()
                return list
            }
        }

        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        override fun run() {
            val list: ArrayList<Pair<String, String>> = getIP()
            val repeats = list.size
            for (i in 0 until repeats) {
                val url = "http://" + list[i].first + "/d01"
                val extra = list[i].second
                ReceiveDataByTime().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, extra)
            }
        }
    }

    /**
     * One instance per device per tick. doInBackground fills the fields on a worker thread, and
     * onPostExecute then parses the reply on a new Thread. As a result, the handler methods and
     * alert_handler never run on the main thread.
     */
    inner class ReceiveDataByTime : AsyncTask<String, String, String>() {

        /**
         * Preferences for this task's device, set in doInBackground. Every later !! access relies
         * on that call having run first.
         */
        var mSettings: SharedPreferences? = null
        val appSettings: SharedPreferences = getSharedPreferences(APP_SETTINGS, MODE_PRIVATE)
        /**
         * Armed state taken from the main unit's "o" field. Both handlers use it to decide whether
         * fire-type inputs raise alerts. Blocks see the value from b0 because b0 is always parsed
         * first.
         */
        var ohr = 0
        /**
         * Set by getContent for the outcome of the request, and read by connection_lost in
         * getContent's finally block.
         */
        var connection_failed = false
        /**
         * Multiplier from i_sp_connection for the lost-connection delay. A value of 0 turns
         * lost-connection alerts off.
         */
        var connection_attempts: Int = 0
        var s_id = ""
        var s_name = ""
        var userpass: String = "admin:1234"
        /**
         * The "newSMS<id>" broadcast is limited to this app's package. It is sent after a request
         * finishes and after parsing, to signal that the device's stored values changed.
         */
        var intent: Intent = Intent()

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg path: String?): String {
            val url: String? = path[0]
            userpass = path[1]!!.substringBefore("@")
            s_id = path[1]!!.substringAfter("@").substringBefore("#")
            s_name = path[1]!!.substringAfter("#")

            intent = Intent("newSMS$s_id")
            intent.setPackage(context.packageName)
            val mSettings_name = "mysettings$s_id"
            mSettings = getSharedPreferences(mSettings_name, MODE_PRIVATE)
            // Index into i_sp_connection, for example 2 gives 5 attempts. Values of 4 or more fall
            // outside the array.
            connection_attempts = i_sp_connection[mSettings!!.getInt("sp_notif_no_connect", 0)]
            var result = ""
            try {
                result = getContent(url!!)
            } catch (e: IOException) {
                result = e.message!!
            }
            return result
        }

        /**
         * Stores the main unit's JSON (b0) in the device preferences. Each group is handled only
         * when its key exists. When "t" is present, "ta", "tk", "tt", "tg" and "tl" must also be
         * present; otherwise a JSONException stops parsing in onPostExecute, and values already
         * applied stay written.
         */
        private fun jsonDeviceHandler(json: JSONObject) {
            val mEditor = mSettings!!.edit()

            if (json.has("o")) {
                ohr = json.getInt("o")
                // Saved as sw_ohr_main and kept in ohr for the input and block alert checks below.
                mEditor.putBoolean("sw_ohr_main", ohr == 1).apply()
            }

            if (json.has("t")) {
                mEditor.putBoolean("device_wo_tempr", false).apply()
                val t1 = json.getJSONArray("t")
                val ta = json.getJSONArray("ta")
                val tk = json.getJSONArray("tk")
                val tt = json.getJSONArray("tt")
                val tg_old = json.getJSONArray("tg")
                val tl = json.getJSONArray("tl")
                // Sensor i is stored as s_t<i+1> with its "tk" value in s_t<i+1>k, so "tk" must be
                // at least as long as "t".
                for (i in 0 until t1.length()) {
                    mEditor.putString("s_t" + (i + 1), t1[i].toString()).apply()
                    mEditor.putString("s_t" + (i + 1) + "k", tk[i].toString()).apply()
                }
                // "tt" is a flat list of triplets. For example, tt=[22,18,1] gives
                // T_termostat1="22", T_termostat1n="18" and T_termostat1o="1". The length is
                // divided by 3 with rounding down, so a trailing partial triplet is ignored.
                for (i in 0 until tt.length()/3) {
                    mEditor.putString(text_values_termostat[i], tt[i*3].toString())
                    mEditor.putString(text_values_termostat[i] + "n", tt[i*3+1].toString())
                    mEditor.putString(text_values_termostat[i] + "o", tt[i*3+2].toString())
                    mEditor.apply()
                }
                for (i in 0 until tg_old.length()) {
                    mEditor.putString(text_values_gisterez[i], tg_old[i].toString()).apply()
                }
                // "tl" holds low/high pairs. For example, tl=[-5,30] gives tlim1low="-5" and
                // tlim1hi="30".
                for (i in 0 until tl.length()/2) {
                    mEditor.putString(values_t_lim[i*2], tl[i*2].toString())
                    mEditor.putString(values_t_lim[i*2+1], tl[i*2+1].toString())
                    mEditor.apply()
                }

                // ta[i] is compared as a boxed JSON value, so only the integer 1 counts as an
                // alarm. The text drops the fractional part: for t=23.7 with an alarm it reads
                // "ALERT T1=23", and without one "NORMA T1=23".
                for (i in 0 until ta.length()) {
                    alert_handler(ta[i] == 1,
                        if(ta[i] == 1) "ALERT T" + (i+1) + "=" + t1[i].toString().substringBefore(".")
                        else "NORMA T" + (i+1) + "=" + t1[i].toString().substringBefore("."),
                        false, 0, i)
                }
            } else {
                // Set when the reply has no temperature group.
                mEditor.putBoolean("device_wo_tempr", true).apply()
            }

            if (json.has("it")) {  //типы входов
                // "i" holds the input states and "it" the input types at the same positions. An
                // input whose state is 9 is skipped entirely, with nothing stored and no alert.
                val i = json.getJSONArray("i")
                val it = json.getJSONArray("it")
                for (j in 0 until it.length()) {
                    if(i[j] == 9) continue
                    when (it[j]) {
                        0 -> {  //NO-охр
                            // For types 0–3 the stored flag is true when the state is 0. The
                            // invert flag separates NO types (0, 2) from NC types (1, 3), and
                            // i_sp_in_ohr_values records 1 for security inputs and 2 for fire
                            // inputs.
                            mEditor.putBoolean(in_values_bool[j], (i[j].toString()).toInt() == 0)
                            mEditor.putInt(i_sp_in_ohr_values[j], 1)
                            mEditor.putBoolean(b_sw_in_invert_values[j], false)
                            mEditor.putBoolean(in_is_t_values_bool[j], false)
                            mEditor.putBoolean(in_is_a_values_bool[j], false)
                            mEditor.apply()
                        }
                        1 -> { //NС-охр
                            mEditor.putBoolean(in_values_bool[j], (i[j].toString()).toInt() == 0)
                            mEditor.putInt(i_sp_in_ohr_values[j], 1)
                            mEditor.putBoolean(b_sw_in_invert_values[j], true)
                            mEditor.putBoolean(in_is_t_values_bool[j], false)
                            mEditor.putBoolean(in_is_a_values_bool[j], false)
                            mEditor.apply()
                        }
                        2 -> {  //NO-пож
                            mEditor.putBoolean(in_values_bool[j], (i[j].toString()).toInt() == 0)
                            mEditor.putInt(i_sp_in_ohr_values[j], 2)
                            mEditor.putBoolean(b_sw_in_invert_values[j], false)
                            mEditor.putBoolean(in_is_t_values_bool[j], false)
                            mEditor.putBoolean(in_is_a_values_bool[j], false)
                            mEditor.apply()
                        }
                        3 -> { //NС-пож
                            mEditor.putBoolean(in_values_bool[j], (i[j].toString()).toInt() == 0)
                            mEditor.putInt(i_sp_in_ohr_values[j], 2)
                            mEditor.putBoolean(b_sw_in_invert_values[j], true)
                            mEditor.putBoolean(in_is_t_values_bool[j], false)
                            mEditor.putBoolean(in_is_a_values_bool[j], false)
                            mEditor.apply()
                        }
                        4 -> {  //вход аналоговый
                            mEditor.putBoolean(in_is_t_values_bool[j], false)
                            mEditor.putBoolean(in_is_a_values_bool[j], true)
                            mEditor.apply()
                        }
                        5 -> { //вход термодатчика
                            mEditor.putBoolean(in_is_t_values_bool[j], true)
                            mEditor.putBoolean(in_is_a_values_bool[j], false)
                            mEditor.apply()
                        }
                        9 -> { //не используется
                            mEditor.putInt(i_sp_in_ohr_values[j], 0)
                            mEditor.apply()
                        }
                    }
                    // Security inputs (types 0 and 1) always go through alert_handler. Fire inputs
                    // (types 2 and 3) do so only while ohr is 1. Analog, thermo-sensor and unused
                    // inputs never raise alerts. State 1 counts as the alarm.
                    if (it[j] in 0..1 || (it[j] in 2..3 && ohr == 1)) {
                        alert_handler(i[j] == 1,
                            if (i[j] == 1) "TREVOGA IN" + (j + 1)
                            else "V NORME IN" + (j + 1),
                            true, 0, j)
                    }
                }
            }
            // Relay codes come in off/on pairs: 0/1 for a plain relay, 2/3 and 4/5 for relays that
            // also mark has_siren_mk. For example, r=[1,3] gives sw_rel1=true, sw_rel2=true and
            // has_siren_mk=true. This method only ever sets has_siren_mk to true. A code of 9
            // marks rel<j+1>_use as false.
            if (json.has("r")) {
                val r = json.getJSONArray("r")
                for (j in 0 until r.length()) {
                    if (r[j] in 0..1) {
                        mEditor.putBoolean(rele_values[j], r[j].toString().toInt() == 1).apply()
                    } else if (r[j] in 2..3) {
                        mEditor.putBoolean(rele_values[j], r[j].toString().toInt() == 3).apply()
                        mEditor.putBoolean("has_siren_mk", true).apply()
                    } else if (r[j] in 4..5) {
                        mEditor.putBoolean(rele_values[j], r[j].toString().toInt() == 5).apply()
                        mEditor.putBoolean("has_siren_mk", true).apply()
                    } else if (r[j] == 9) { //не используется
                        mEditor.putBoolean("rel${j+1}_use", false).apply()
                    }
                }
            }
            // Only the first two elements are read, so "v" must have at least two.
            if (json.has("v")) {
                val v = json.getJSONArray("v")
                mEditor.putString("V_rele", v[0].toString())
                mEditor.putString("B_rele", v[1].toString()).apply()
            }
        }

        /**
         * Stores an extension block's JSON under keys suffixed with its number, which is 1 or
         * more. "block_671_exists<n>" is set on every call, so a block seen once stays marked as
         * existing.
         */
        private fun jsonBlocksHandler(json: JSONObject, whichBlock: Int) {
            val mEditor = mSettings!!.edit()
            var new_trevoga: String
            mEditor.putBoolean("block_671_exists$whichBlock", true).apply()

            if (json.has("o")) {
                val online = json.getInt("o")
                mEditor.putBoolean("block_671_online$whichBlock", online == 1).apply()
            }

            if (json.has("t")) {
                val t1 = json.getJSONArray("t")
                val ta = json.getJSONArray("ta")
                val tt = json.getJSONArray("tt")
                val tg_old = json.getJSONArray("tg")
                val tl = json.getJSONArray("tl")
                // Only the block's first sensor is stored, as s_t_block<n>.
                mEditor.putString("s_t"+"_block"+whichBlock, t1[0].toString()).apply()

                // This loop runs tt.length()/6 times but always reads triplet i into the same
                // keys. With 6 entries it stores the first triplet once; with 3 entries nothing is
                // stored; with 12 entries the second triplet overwrites the first.
                for (i in 0 until tt.length()/6) {
                    mEditor.putString("T_termostat_block$whichBlock", tt[i*3].toString())
                    mEditor.putString("T_termostat_block${whichBlock}n", tt[i*3+1].toString())
                    mEditor.putString("T_termostat_block${whichBlock}o", tt[i*3+2].toString())
                    mEditor.apply()
                }
                mEditor.putString("Termostat_gisterezis_block$whichBlock", tg_old[0].toString()).apply()
                // Keys take the block number as a suffix, for example "tlimblow1" and "tlimbhi1"
                // for block 1.
                mEditor.putString(values_t_lim_block[0]+whichBlock, tl[0].toString())
                mEditor.putString(values_t_lim_block[1]+whichBlock, tl[1].toString())
                mEditor.apply()
                new_trevoga = if(ta[0] == 1) "ALERT T1="+
                        t1[0].toString()
                    .substringBefore(".")+" BLOK"+whichBlock
                else "NORMA T1="+t1[0].toString()
                    .substringBefore(".")+" BLOK"+whichBlock
                // With its_in false and a non-zero block, the repeat timer key is
                // "first_alert_time_block<n>", so a block has one temperature alarm state.
                alert_handler(ta[0] == 1, new_trevoga,false, whichBlock, 0)

            }

            if (json.has("it")) {  //типы входов
                val i = json.getJSONArray("i")
                val it = json.getJSONArray("it")
                for (j in 0 until it.length()) {
                    // Same skip rule as in jsonDeviceHandler. Block inputs of type 4 or 5 store
                    // nothing here.
                    if(i[j] == 9) continue
                    when (it[j]) {
                    // 0 - NO, 1 - NC, 2 - NO-пож, 3 - NC-пож, 4 - аналоговый вход, 5 - термодатчик, 9 - вход не используется
                        0 -> {  //NO-охр
                            mEditor.putBoolean(in_values_bool_block[j] + whichBlock, (i[j].toString()).toInt() == 0)
                            mEditor.putInt(i_sp_in_ohr_values[j] + "_block" + whichBlock, 1)
                            mEditor.putBoolean(b_sw_in_invert_values[j] + "_block" + whichBlock, false)
                            mEditor.apply()
                        }
                        1 -> { //NС-охр
                            mEditor.putBoolean(in_values_bool_block[j] + whichBlock, (i[j].toString()).toInt() == 0)
                            mEditor.putInt(i_sp_in_ohr_values[j] + "_block" + whichBlock, 1)
                            mEditor.putBoolean(b_sw_in_invert_values[j] + "_block" + whichBlock, true)
                            mEditor.apply()
                        }
                        2 -> {  //NO-пож
                            mEditor.putBoolean(in_values_bool_block[j] + whichBlock, (i[j].toString()).toInt() == 0)
                            mEditor.putInt(i_sp_in_ohr_values[j] + "_block" + whichBlock, 2)
                            mEditor.putBoolean(b_sw_in_invert_values[j] + "_block" + whichBlock, false)
                            mEditor.apply()
                        }
                        3 -> { //NС-пож
                            mEditor.putBoolean(in_values_bool_block[j] + whichBlock, (i[j].toString()).toInt() == 0)
                            mEditor.putInt(i_sp_in_ohr_values[j] + "_block" + whichBlock, 2)
                            mEditor.putBoolean(b_sw_in_invert_values[j] + "_block" + whichBlock, true)
                            mEditor.apply()
                        }
                        9 -> { //не используется
                            mEditor.putInt(i_sp_in_ohr_values[j] +"_block"+ whichBlock, 0)
                            mEditor.apply()
                        }
                    }
                    // && binds tighter than ||, so this matches the main unit's rule: fire inputs
                    // alert only while the main unit's ohr is 1.
                    if (it[j] in 0..1 || it[j] in 2..3 && ohr == 1) {
                        alert_handler(i[j] == 1,
                            if (i[j] == 1) "TREVOGA IN" + (j + 1)+" BLOK"+whichBlock
                            else "V NORME IN" + (j + 1)+" BLOK"+whichBlock,
                            true, whichBlock, j)
                    }
                }
            }
            if (json.has("r")) {
                val r = json.getJSONArray("r")
                for (j in 0 until r.length()) {
                    // Only codes 0, 1 and 9 are handled for blocks, and any other code leaves the
                    // stored value unchanged. For example, r=[1] gives sw_rel1_b1=true.
                    when (r[j]) {
                        0 -> mEditor.putBoolean(rele_values_block[j] + whichBlock, r[j].toString().toInt() == 1).apply()
                        1 -> mEditor.putBoolean(rele_values_block[j] + whichBlock, r[j].toString().toInt() == 1).apply()
                        9 -> mEditor.putBoolean("rel${j+1}_use_block$whichBlock", false).apply()
                    }
                }
            }
        }

        /**
         * Runs on the main thread. Only replies starting with "{" are parsed; failures arrive as
         * "" and the connection state was already handled in getContent. Parsing and the many
         * preference writes are moved onto a new Thread.
         */
        override fun onPostExecute(result: String?) {

            if(result!!.startsWith("{")) {
                Thread {
                    try {
                        var json: JSONObject
                        json = JSONObject(result)
                        // Keeps the raw reply text. On a parse error the exception text replaces
                        // it.
                        mSettings!!.edit().putString("test_serv1", json.toString()).apply()

                        val myEditor = mSettings!!.edit()

                            if (json.has("f")) {
                                val resultmsv = json.getString("f")
                                myEditor.putString("firmware_version", resultmsv.toString()).apply()
                                myEditor.putInt("prosh_version", 3).apply()
                            }
                            if (json.has("d")) {
                                val deviceTime = json.getString("d")
                                myEditor.putString("current_device_time", deviceTime.toString()).apply()
                            }
                            if (json.has("n")) {
                                val sn2 = json.getJSONArray("n")
                                myEditor.putString("night_begin", sn2[0].toString()).apply()
                                myEditor.putString("night_end", sn2[1].toString()).apply()
                            }
                            if (json.has("g")) {  //значение модуля связи в процентах
                                // The "g" value is scaled from 0–31 to a percent with integer
                                // division. For example, g=31 gives 100 and g=15 gives 1500/31 =
                                // 48.
                                myEditor.putString("S_gsm", ((100 * json.getInt("g") / 31)).toString()).apply()
                                myEditor.putString("date_time_sms_s_gsm", getDate(System.currentTimeMillis())).apply()
                            }

                            // Blocks are read as b0, b1, b2... in order, and the scan stops at the
                            // first missing number. b0 goes to jsonDeviceHandler, all others to
                            // jsonBlocksHandler.
                            var i = 0
                            while (json.has("b$i")){
                                val jsonBlok = json.getJSONObject("b$i")
                                if(i == 0) jsonDeviceHandler(jsonBlok)
                                else jsonBlocksHandler(jsonBlok, i)
                                i++
                            }
                            // Counts extension blocks only: b0, b1 and b2 give i=3, which stores
                            // 2. With b0 alone nothing is written and the old value stays.
                            if(i > 1) myEditor.putInt("numberOfBlocks", i - 1).apply()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        mSettings!!.edit().putString("test_serv1", e.toString()).apply()
                    }
                    // Sent whether or not parsing succeeded, so listeners re-read whatever was
                    // stored.
                    context.sendBroadcast(intent)
                }.start()

            }
        }

        /**
         * a is the alarm state, mes the text, its_in marks an input rather than a temperature,
         * bl_num is 0 for the main unit, and ih is the sensor or input index. Keys are built per
         * source: main sensor 1 gives "first_alert_time_0", input 3 of block 2 gives
         * "in_first_alert_time_block2_2", and a block temperature gives "first_alert_time_block1".
         */
        private fun alert_handler(a: Boolean, mes: String, its_in: Boolean, bl_num: Int, ih: Int){
            val mEditor = mSettings!!.edit()

            val now = System.currentTimeMillis()
            // A repeat index of 2 gives 600 s, so limit is 600000 ms. Index 0 gives 0.
            val limit: Long = (i_sp_repeat[mSettings!!.getInt("for_sp_repeat_alert",0)] * 1000).toLong()

            val key_first_alert_time = (if(its_in) "in_" else "")+
                    "first_alert_time_"+
                    (if(bl_num == 0) "$ih"
                    else if (!its_in) "block$bl_num"
                    else "block$bl_num"+"_$ih")

            val key_need_show_norma = (if(!its_in) "" else "in_")+
                    "need_show_norma_"+
                    (if(bl_num == 0) "$ih"
                    else if (!its_in) "block$bl_num"
                    else "block$bl_num"+"_$ih")

            val first_alert_time = mSettings!!.getLong(key_first_alert_time, 0)
            val need_show_norma = mSettings!!.getBoolean(key_need_show_norma, false)

            if(a) {
                // With repeats on, an alarm is queued once now passes the last alert time plus
                // limit; a stored time of 0 qualifies at once. For example, with limit 300000 an
                // alarm at time T is queued, then skipped on polls until T+300 s. With repeats
                // off, only a stored time of 0 qualifies, so the alarm is sent once until a normal
                // reading resets it.
                if((now > first_alert_time + limit && limit != 0L) || (first_alert_time == 0L && limit == 0L)) {
                    // The "@id#name" suffix lets processQueue recover the device. The lock is the
                    // service instance, which is the same monitor as processQueue and the
                    // receiver.
                    synchronized(this@Service_monitoring) { notificationQueue.add(mes+"@$s_id#$s_name") }
                    processQueue()
                    mEditor.putLong(key_first_alert_time, now).apply()
                    mEditor.putBoolean(key_need_show_norma, true).apply()
                }
            }else{
                // A normal reading resets the timer so the next alarm is reported at once. The
                // "back to normal" text is sent directly, outside the queue, and only once per
                // alarm episode.
                mEditor.putLong(key_first_alert_time, 0L).apply()
                if(need_show_norma){
                    val intent = Intent(context, Service_not_shut_and_sms::class.java)
                    intent.putExtra("sms_body", mes)
                    intent.putExtra("s_id", s_id)
                    intent.putExtra("s_name", s_name)
                    context.startService(intent)
                    mEditor.putBoolean(key_need_show_norma, false).apply()
                }
            }
        }

        /**
         * Called from getContent's finally after every request. The first failure stores its time
         * and sets the count to 1. Later failures add to the count until interval × attempts
         * seconds have passed since that first failure. Then "Connection Lost" is queued and the
         * count goes back to 0, so the next failure starts a new cycle. When attempts is 0, the
         * else branch runs even after a failure.
         */
        private fun connection_lost() {
            val editor = mSettings!!.edit()
            if (connection_failed && connection_attempts > 0) {
                if (mSettings!!.getInt("failed_connections", 0) == 0) {
                    editor.putLong("failed_connection_time", System.currentTimeMillis())
                    editor.putInt("failed_connections", 1)
                    editor.apply()
                } else {
                    // With interval index 1 (30 s) and 2 attempts, the alert comes 60 s after the
                    // first failure. The largest product, 86400 × 10 × 1000, still fits in Int.
                    val interval = i_sp_interval[mSettings!!.getInt("interval_ip1_eth", 0)]
                    val failed_connection_attempts = mSettings!!.getInt("failed_connections", 0)
                    val controlTime = System.currentTimeMillis()
                    val connectionTime = mSettings!!.getLong("failed_connection_time", 0)
                    if (controlTime - connectionTime >= interval * connection_attempts * 1000) {

                        synchronized(this@Service_monitoring) { notificationQueue.add("Connection Lost@$s_id#$s_name") }
                        processQueue()

                        connection_failed = false
                        editor.putInt("failed_connections", 0).apply()
                    } else {
                        editor.putInt("failed_connections", failed_connection_attempts + 1).apply()
                    }
                }
            } else {
                //если соединение есть
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel((s_id+"901").toInt())
                // On success, cancels the notification whose id is s_id followed by 901, for
                // example 5901 for device 5, and clears the failure count.
                connection_failed = false
                editor.putInt("failed_connections", 0).apply()
            }
        }

        @SuppressLint("SuspiciousIndentation")
        private fun getContent(path: String): String {

            var reader: BufferedReader? = null
            var connection: HttpURLConnection? = null

            try {
                val bytes = userpass.toByteArray(Charsets.UTF_8)
                val authorization = "Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP)

                connection = URL(path).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty("Authorization", authorization)
                connection.connectTimeout = 7000
                connection.readTimeout = 4000
                connection.connect()

                when (connection.responseCode) {
                    // Stamps date_time_sms, which getIP uses to decide when this device is next
                    // due, and clears the failure count.
                    200 -> {       //ок соединение есть
                        connection_failed = false
                        mSettings!!.edit().putString("test_serv", "200").apply()
                        context.sendBroadcast(intent)
                        val myEditor = mSettings!!.edit()
                        myEditor.putLong("date_time_sms", System.currentTimeMillis())
                        myEditor.putInt("failed_connections", 0)
                        myEditor.putBoolean("flag_eth", true).apply()

                        reader = BufferedReader(InputStreamReader(connection.inputStream))
                        val lines = StringBuilder()
                        var line = reader.readLine()
                        while (line != null) {
                            // For a non-blank line such as {"f":1}, this appends the line with its
                            // leading whitespace removed, followed by one newline.
                            lines.append(
                                ("""
                            $line
                            
                            """).trimIndent()
                            )
                            line = reader.readLine()
                        }
                        return lines.toString()
                    }
                    // The 401 and 404 messages are stored in test_serv for the screens that read
                    // it. Other status codes fail without storing a message.
                    401 -> { //неверно задан логин или пароль
                        connection_failed = true
                        mSettings!!.edit().putString("test_serv", "Не верно задан логин или пароль").apply()
                        context.sendBroadcast(intent)
                        return ""
                    }
                    404 -> { //неверно задан IP-адрес или порт
                        connection_failed = true
                        mSettings!!.edit().putString("test_serv", "Не верно задан IP-адрес или порт").apply()
                        context.sendBroadcast(intent)
                        return ""
                    }
                    else -> {
                        connection_failed = true
                    return ""
                }
                }

            } catch (e: SocketTimeoutException) {
                connection_failed = true
                return ""
            } catch (e: ConnectException) {
                connection_failed = true
                return ""
            } catch (e: IOException) {
                connection_failed = true
                mSettings!!.edit().putString("test_serv", e.toString()).apply()
                return ""
            } finally {
                reader?.close()
                connection?.disconnect()
                context.sendBroadcast(intent)
                connection_lost()
            }
        }
    }

    @Synchronized
    private fun processQueue() {
        if (!isSpeaking && !notificationQueue.isEmpty()) {
            val nextNotificationd = notificationQueue.poll()!!
            isSpeaking = true

            // For example, "ALERT T1=23@5#Home" gives the body "ALERT T1=23", the id "5" and the
            // name "Home".
            val afterAt = nextNotificationd.substringAfter("@")
            val notifyId = afterAt.substringBefore("#")
            val s_name = afterAt.substringAfter("#")

            val intent_service = Intent(context, Service_not_shut_and_sms::class.java)
            intent_service.putExtra("sms_body", nextNotificationd.substringBefore("@"))
            intent_service.putExtra("s_id", notifyId)
            intent_service.putExtra("s_name", s_name)
            this.context.startService(intent_service)
        }
    }

    /**
     * Registered in onStartCommand and removed in onDestroy. It clears isSpeaking under the shared
     * lock and then releases the next queued message.
     */
    private val speechCompletedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            synchronized(this@Service_monitoring) { isSpeaking = false }
            processQueue()
        }
    }

    /**
     * True while Service_not_shut_and_sms is handling a queued message. Read and written only
     * under the service's lock.
     */
    private var isSpeaking = false
    /**
     * The string resource id doubles as the foreground notification id for startForeground and
     * cancel.
     */
    private val NOTIFICATION = R.string.main_service_started
}
