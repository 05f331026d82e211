/*
 * Screen for viewing, adding, changing and deleting up to ten relay schedules of one device over
 * SMS, with a local copy kept in that device's SharedPreferences. Edits made in rows built by
 * createRaspRow go out through sendNewRasp or sms_send. timer_start then shows a progress dialog,
 * polls once a second for a reply text stored in preferences (MyTimerTask1) and gives up after a
 * timeout (MyTimerTask2). On "OK" the pending values held in the current* fields are saved locally
 * and the table is rebuilt. A reply containing ":" is parsed line by line into slots instead.
 */
package ru.gardevik.gardevik_v2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Point
import android.os.Bundle
import android.telephony.SmsManager
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Timer
import java.util.TimerTask

class settings_rasp_dw : AppCompatActivityWithBack() {

    /**
     * The activity itself, used wherever views, dialogs or toasts need a Context.
     */
    val context: Context = this
    /**
     * Dialog for adding a new schedule; the Cancel and Add buttons of the new row dismiss it
     * through this reference.
     */
    var alertDialog: AlertDialog? = null
    /**
     * Progress dialog shown while waiting for a reply; null means none is on screen, and setDialog
     * only shows a new one in that case.
     */
    private var alertDialog_mess: AlertDialog ? = null
    var prosh_version: String? = null
    private var mSettings: SharedPreferences? = null
    private var mIdtheme: SharedPreferences? = null
    var mytheme:Int = 0
    var tableLayout_rasp: TableLayout? = null
    /**
     * Both receivers are registered in onCreate and unregistered in onStop.
     */
    var sendSms: SendSMS = SendSMS()
    var deliverySms: DeliverySMS = DeliverySMS()
    var zapr_rasp: Button? = null
    /**
     * Device id taken from the launching intent; it selects the preferences file and is passed
     * back to device_main and instr_tp.
     */
    var s_id: String? = null
    /**
     * currentType, currentNum, currentTime and currentRelList hold the schedule waiting for
     * confirmation; they are written to preferences only when the reply is "OK", and resetDefaults
     * clears them.
     */
    var currentType: Int = 0
    var currentNum: Int = 0
    /**
     * Wait time in minutes after conversion in onCreate; it sets the timeout of MyTimerTask2 and
     * is shown in the progress text.
     */
    var i_time_wait: Int = 0
    var currentTime: Float = 0f
    var itsAllRasp = false
    var timer1: Timer? = null
    var timer2: Timer? = null
    var mTimerTask1: TimerTask? = null
    var mTimerTask2: TimerTask? = null
    var timer_prog: Timer? = null
    var mTimerTask_prog: TimerTask? = null
    /**
     * Kind of pending request: 0 set, 1 delete, 2 query all. On an "OK" reply, 0 saves the pending
     * schedule and any other value deletes slot currentNum.
     */
    var typeZapr: Int = 0
    var fab: FloatingActionButton? = null
    /**
     * Start time in milliseconds of the current wait, used to show elapsed seconds.
     */
    var time_current: Long? = null
    var messageContent = ""
/**
 * Pixels per dp, set in onCreate and used to scale the row margins.
 */
var d=0
    /**
     * Slot numbers from 1 to 10 that are not in use, rebuilt by getRaspTable; add_rasp takes the
     * smallest.
     */
    var raspFreeList = mutableListOf<Int>()
    var currentRelList: String = "----"
    companion object {
        const val APP_PREF = "mysettings"
        const val MY_THEME = "my_theme"
        private const val SENT = "SENT_SMS_ACTION"
        private const val DELIVERED = "DELIVERED_SMS_ACTION"
        private const val ACTION = "android.provider.Telephony.SMS_RECEIVED"
        private const val ISNULL = "Entered, not all data"
    }

    /**
     * Records the start time and starts a one-second timer that refreshes the dialog text.
     * Exceptions from showing the dialog are swallowed, so the wait continues without a visible
     * dialog.
     */
    fun setDialog(message:String){
        time_current = System.currentTimeMillis()
        var message_text = message
        val inflater = LayoutInflater.from(context)
        var view: View = inflater.inflate(R.layout.progress, null)
        var builder : AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setView(view)
        builder.setCancelable(false)
        var loadingMsg:TextView = view.findViewById(R.id.loading_msg)

        timer_prog = Timer()
        mTimerTask_prog = MyTimerTask_progress(loadingMsg, message_text)
        timer_prog!!.schedule(mTimerTask_prog, 0, 1000)

        if (alertDialog_mess == null) {
            try {
                alertDialog_mess = builder.show()
            } catch (e: Exception) { }
        }

    }

    /**
     * Needs setDialog to have run first, since timer_prog is dereferenced without a null check.
     */
    fun hideDialog(){
        timer_prog!!.cancel()
        if (alertDialog_mess != null) {
            alertDialog_mess!!.dismiss()
            alertDialog_mess = null
        }
    }


    /**
     * Checks the stored reply once. It returns true when the reply was recognised and consumed,
     * which ends the wait in MyTimerTask1. It returns false to keep polling.
     */
    fun SMS_handler_rasp(): Boolean {

        var editor = mSettings!!.edit()

        // Replies older than 60 seconds are discarded. A reply stamped 90 s ago gives 90000/1000 =
        // 90 > 60, so it is cleared. A missing timestamp reads as 0, so any stored text is cleared
        // as stale.
        if (((System.currentTimeMillis() - mSettings!!.getLong("date_time_sms_sost_in", 0)) / 1000) > 60){
            editor.putString("SMS_from_rele_sost_in", "")
            editor.apply()
            messageContent = ""
        }else
            messageContent = mSettings!!.getString("SMS_from_rele_sost_in","")?:""

        // Confirmation: apply the pending change locally, then clear the reply so it is not
        // handled twice.
        if (messageContent == "OK"){
            editor.putString("SMS_from_rele_sost_in", "")
            editor.apply()
            if (typeZapr == 0) {
                save_rasp(currentNum, currentType, currentTime, currentRelList)
            } else {
                del_rasp(currentNum)
            }
            return true
        }
        // Ends the wait without changing any local schedule.
        if (messageContent == "no eth conn"){
            editor.putString("SMS_from_rele_sost_in", "")
            editor.apply()
            return true
        }
        if (messageContent == "eth all rasp"){
            editor.putString("SMS_from_rele_sost_in", "")
            editor.apply()
            itsAllRasp = true
            return true
        }

        if (messageContent.contains(":")){
            val dataArr = messageContent.split("\n")
            for ((index, i) in dataArr.withIndex()) {
                parseLine(i, (index+1))
            }
            getRaspTable()
            editor.putString("SMS_from_rele_sost_in", "")
            editor.apply()
            return true
        }

        return false
    }

    private fun parseLine(line:String, i_rale:Int){
        val parts = line.split(",")
        val param_1 = parts.getOrNull(0)?:"--"

        val editor = mSettings!!.edit()

        // A first field other than "--" or "of" marks the slot used; unknown type text falls back
        // to 0 through textToType.
        if (param_1 != "--" && param_1 != "of"){
            editor.putBoolean("Rasp$i_rale", true)
            editor.putInt("Rasp${i_rale}_type", textToType(param_1))
            editor.putFloat("Rasp${i_rale}_time", stringToFloatTime(parts.getOrNull(1)?:"00:00"))
            // A missing third field passes null, which SharedPreferences treats as removing the
            // key, so getRaspTable later reads the default "----".
            editor.putString("Rasp${i_rale}_rel_list", parts.getOrNull(2))
            editor.apply()
        }else{
            editor.putBoolean("Rasp$i_rale", false).apply()
        }
    }

    /**
     * Starts the progress dialog and the wait timers before sending. If sending throws, only a
     * toast is shown and the wait still runs until the timeout.
     */
    fun sms_send(sms: String, type_z: Int = 0){
        typeZapr = type_z
        prog_bar(type_z)
        // The relay phone number comes from this device's preferences, with "+7" as the default.
        val phone_rele = mSettings!!.getString("phone_rele","+7") ?: ""
        val sms_manager : SmsManagerSingleton = SmsManagerSingleton.getInstance(context)
        val smsManager : SmsManager = sms_manager.getSmsManager()
        try {
            smsManager.sendTextMessage(
                phone_rele,
                null,
                sms,
                sms_manager.sentPI,
                sms_manager.delivertPI
            )
            Toast.makeText(this, "SMS: $sms", Toast.LENGTH_LONG).show()
        } catch (e: Exception){
            Toast.makeText(
                applicationContext,
                "У приложения нет разрешения на отправку СМС",
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }
    }

    /**
     * Chooses the progress text by request type; unknown types get the same text as type 0.
     */
    protected fun prog_bar(type_z: Int = 0){

        var st: String = when(type_z){
            0 -> "Выполняется задание расписания..."
            1 -> "Выполняется удадение расписания..."
            2 -> "Выполняется проверка всех расписаний..."
            else -> "Выполняется задание расписания..."
        }
        timer_start(st)
    }

    /**
     * Screen width in pixels, used to size each schedule block.
     */
    private fun getDisplayWidth(): Int {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        mIdtheme = getSharedPreferences(MY_THEME, MODE_PRIVATE)
        mytheme = mIdtheme!!.getInt("THEME",R.style.DarkTheme)

        // The stored theme is applied before super.onCreate and setContentView so the layout is
        // inflated with it.
        setTheme(mytheme)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings_rasp_dw)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!
            .setDisplayHomeAsUpEnabled(true)
        title = "Настройка расписаний"

        registerReceiver(sendSms, IntentFilter(SENT), RECEIVER_EXPORTED)
        registerReceiver(deliverySms, IntentFilter(DELIVERED), RECEIVER_EXPORTED)


        val scale: Float = context.resources.displayMetrics.density
        val dpAsPixels = (1 * scale).toInt()
        d = dpAsPixels
        val extras: Bundle? = intent.extras
        // The launching intent must carry extras with "id"; a missing bundle throws here.
        s_id = extras!!["id"].toString()

        mSettings = getSharedPreferences(APP_PREF+s_id.toString(), Context.MODE_PRIVATE)

        // Stored wait setting index is converted to minutes
        i_time_wait = mSettings!!.getInt("i_time_wait", 0)
        // Example conversions: index 0, 1, 2 become 1, 2, 3 minutes; 3 becomes 5; 4 becomes 10.
        if (i_time_wait in 0..2) {
            i_time_wait++
        } else if (i_time_wait == 3) {
            i_time_wait += 2
        } else {
            i_time_wait += 6
        }

        zapr_rasp = findViewById(R.id.but_check_rasp)
        zapr_rasp!!.setOnClickListener {
            // Request type 2 asks the relay for all schedules; its reply is parsed by the ":"
            // branch of SMS_handler_rasp.
            sms_send("Rasp?",2)

        }
        tableLayout_rasp = TableLayout(this)
        tableLayout_rasp = findViewById(R.id.tableLayout_rasp)
        fab = FloatingActionButton(context)
        fab = findViewById(R.id.fab1)
        fab!!.setOnClickListener {
            add_rasp()
        }
        getRaspTable()
    }

    /**
     * Rebuilds the whole table from preferences slots 1 to 10. Each used slot becomes an editable
     * block, and each free slot is added to raspFreeList.
     */
    private fun getRaspTable(){
        tableLayout_rasp!!.removeAllViews()
        raspFreeList.clear()
        var count = 0
        for (i in 1..10){
            if (mSettings!!.getBoolean("Rasp$i", false)){
                count ++
                val type = mSettings!!.getInt("Rasp${i}_type", 0)
                val time = mSettings!!.getFloat("Rasp${i}_time", 0f)
                val rel_list = mSettings!!.getString("Rasp${i}_rel_list", "----") ?: "----"
                // relToArray throws on any character other than '1', '-' or '0', so stored lists
                // must use only those.
                val relArr=relToArray(rel_list)
                var table = createRaspRow(type, time, relArr, false, i)

                val tableRow = TableRow(context)
                // Block width is the display width minus 20 pixels; the margins are in dp scaled
                // by d.
                val params = TableRow.LayoutParams(
                    (getDisplayWidth() - 20),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                    5 * d,
                    0 * d,
                    5 * d,
                    10 * d
                )
                tableRow.addView(table, params)
                tableLayout_rasp!!.addView(tableRow)
            }else{
                raspFreeList.add(i)
            }
        }
        // No free schedule slots left: hide the add button
        fab!!.visibility = if (count >= 10) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Maps relay codes to spinner indexes of list_rel_sost: '1' is 1 (on), '-' is 0 (no change),
     * '0' is 2 (off). For example "1-0-" becomes [1, 0, 2, 0].
     */
    private fun relToArray(in_rel: String): Array<Int> = in_rel.map {
        when (it) {
            '1' -> 1
            '-' -> 0
            '0' -> 2
            else -> throw IllegalArgumentException("Invalid character")
        }
    }.toTypedArray()

    /**
     * Inverse of relToArray: [1, 0, 2, 0] becomes "1-0-"; any other number throws.
     */
    private fun arrayToRel(arr: List<Int>) = arr.joinToString(separator = "") {
        when (it) {
            1 -> "1"
            2 -> "0"
            0 -> "-"
            else -> throw IllegalArgumentException("Invalid number")
        }
    }

    /**
     * Hides every menu entry except those not listed here, such as the instructions item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.my_menu, menu)
        menu.findItem(R.id.menu_settings_dop).isVisible = false
        menu.findItem(R.id.menu_settings_scen).isVisible = false
        menu.findItem(R.id.menu_settings).isVisible = false
        menu.findItem(R.id.menu_settings_call).isVisible = false
        menu.setGroupVisible(R.id.group1, false)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_instr -> {
                val i = Intent(this, instr_tp::class.java).putExtra("id", s_id)
                startActivity(i)
            }

            // The Up button and back press both return to device_main with the same device id and
            // close this screen.
            android.R.id.home -> {
                val i = Intent(this, device_main::class.java)
                i.putExtra("id", s_id)
                startActivity(i)
                finish()
            }

            else -> {
            }
        }
        // Every item, handled or not, is reported as consumed.
        return true
    }

    override fun onMyBackPressed() {
        val intent1 =
            Intent(this, device_main::class.java)
        intent1.putExtra("id", s_id)
        startActivity(intent1)
        finish()
    }

    /**
     * Unregistering is wrapped so that a receiver that is not registered does not crash. finish()
     * then closes the screen whenever it is left.
     */
    override fun onStop() {
        try {
            unregisterReceiver(sendSms)
            unregisterReceiver(deliverySms)
        } catch (e: java.lang.Exception) {
        }
        super.onStop()
        finish()
    }

    /**
     * Stops all timers and the dialog so that no task touches the activity after it is gone.
     */
    override fun onDestroy() {
        timer1?.cancel()
        timer2?.cancel()
        timer_prog?.cancel()
        alertDialog_mess?.dismiss()
        alertDialog_mess = null
        super.onDestroy()
    }

    /**
     * Splits the float's text at the dot. 7.3 gives "7" and "3", which become "07:30"; 7.05 gives
     * "07:05". A single minute digit is therefore a tens digit, matching FloatRangeFilter.
     */
    fun formatRaspTime(value: Float): String {
        var hours = value.toString().substringBefore(".")
        var minutes = value.toString().substringAfter(".")

        if (hours.length < 2)
            hours = "0$hours"
        if (minutes.length < 2)
            minutes = "${minutes}0"

        return "$hours:$minutes"
    }

    /**
     * "07:30" becomes "07.30", which is 7.3. Text without exactly one colon gives 0, and
     * non-numeric parts make toFloat throw.
     */
    fun stringToFloatTime(timeString: String): Float {
        val parts = timeString.split(":")
        return if (parts.size == 2) {
            "${parts[0]}.${parts[1]}".toFloat()
        } else {
            0f
        }
    }

    /**
     * Builds one schedule block. The type, time and relay values are local copies that the
     * listeners update, and the save button reads them. With add_new it is the body of the add
     * dialog; otherwise it is a block in the table with a number header.
     */
    private fun createRaspRow(
        type: Int = 0,
        rasp_time: Float = 0.0f,
        rel_list_rasp: Array<Int> = arrayOf(0, 0, 0, 0),
        add_new: Boolean = true,
        rasp_number: Int = 0
    ): TableLayout {
        var type_rasp = type
        var rasp_time_loc = rasp_time
        var rel_list_rasp_loc = rel_list_rasp.toMutableList()

        var tableLayout = TableLayout(context)
        var listOfViews = mutableListOf<View>()

        var text_save: String
        var text_del = "Отмена"

        if (!add_new) {
            tableLayout.setBackgroundResource(R.drawable.frame_termostat)
            listOfViews.add(
                add_row(
                    add_text("Расписание "),
                    add_text("№ $rasp_number", false)
                )
            )
            text_del = "Удалить"
            text_save = "Изменить"
        } else {
            text_save = "Добавить"
        }

        val list_type = arrayOf("Ежедневно", "Однократно", "Пн-Пт (Будни)", "Сб-Вск (Выходные)")

        val list_rel_sost = arrayOf("---", "Включить", "Выключить")

        var timeEditText = EditText(context)
        // Shows the float as text, for example 7.3 as "7.3", which the filter reads as 7 hours and
        // 30 minutes.
        timeEditText.setText(rasp_time.toString())
        timeEditText.layoutParams = TableRow.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        )
        timeEditText.gravity = Gravity.START
        timeEditText.inputType =
            android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        timeEditText.filters = arrayOf<InputFilter>(FloatRangeFilter())
        timeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty or partial text such as "" falls back to 0f.
                rasp_time_loc = timeEditText.text.toString().toFloatOrNull() ?: 0f
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        listOfViews.add(
            add_row(
                add_text("Тип расписания "),
                add_spinner(
                    type, list_type, false
                ) { element -> type_rasp = element }
            )
        )
        listOfViews.add(
            add_row(
                add_text("Время "),
                timeEditText
            )
        )

        mSettings!!.getInt("sp_rel", 0)
        // Four relays. A row is shown only when rel{j}_use is true, and hidden relays keep the
        // values they were given.
        for (i in 0..3) {
            var j = i + 1

            var sp_i = mSettings!!.getString("t_rel${j}", "Реле ${j}") + " "

            var editindex = i
            // rel_list_rasp must have at least four entries, or this index throws.
            var rowSpinner = add_spinner(rel_list_rasp[editindex], list_rel_sost, false) { value -> rel_list_rasp_loc[editindex] = value }

            if (mSettings!!.getBoolean("rel${j}_use", false))
                listOfViews.add(
                    add_row(
                        add_text(sp_i),
                        rowSpinner
                    )
                )
        }

        listOfViews.add(
            add_row(
                add_button(
                    text_del,
                    rasp_number
                ) { num_rasp ->
                    if (!add_new) {
                        // A delete request such as "Rasp3 of"; sms_send with type 1 makes an "OK"
                        // reply call del_rasp.
                        var sms_del = "Rasp$num_rasp of"
                        currentNum = num_rasp
                        sms_send(sms_del, 1)
                    } else
                        alertDialog!!.dismiss()
                },
                add_button(
                    text_save,
                    rasp_number,
                    false
                ) { num_rasp ->
                    var currentRaspParams = RaspData(type_rasp, rasp_time_loc, rel_list_rasp_loc)
                    // The add dialog is closed before sending; in the table block the values are
                    // sent directly.
                    if (add_new)
                        alertDialog!!.dismiss()

                    sendNewRasp(num_rasp, currentRaspParams)
                })
        )

        listOfViews.forEach { item ->
            tableLayout.addView(item)
        }
        return tableLayout
    }

    /**
     * Snapshot of one edited schedule: type index, time as HH.MM float, and relay spinner indexes.
     */
    data class RaspData(
        var type: Int,
        var raspTime: Float,
        val relStatuses: List<Int>
    )

    /**
     * The click handler receives raspNum, so each block's buttons know their slot.
     */
    private fun add_button(name: String, raspNum: Int = 0, left: Boolean = true, onClick: (Int) -> Unit): Button {
        val button = Button(context).apply {
            text = name
            layoutParams = TableRow.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f
            )
            gravity = Gravity.CENTER
            setOnClickListener {
                onClick(raspNum)
            }
        }
        return button
    }

    /**
     * Both views get weight 1 and margins of 5 dp left and right and 3 dp top and bottom.
     */
    private fun add_row(first: View, second: View): TableRow {
        val scale: Float = context.resources.displayMetrics.density
        val dpAsPixels = (1 * scale).toInt()

        val param = TableRow.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1f

        ).apply {
            setMargins(
                5 * dpAsPixels,
                3 * dpAsPixels,
                5 * dpAsPixels,
                3 * dpAsPixels
            )
        }

        val tableRow = TableRow(context).apply {
            addView(first, param)
            addView(second, param)
        }
        return tableRow
    }

    /**
     * Labels (left = true) are aligned to the end so they sit next to their value.
     */
    private fun add_text(name: String, left: Boolean = true): TextView {
        val text_view: TextView = TextView(context)
        text_view.text = name
        text_view.layoutParams = TableRow.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f
        )
        text_view.gravity = if (left) {
            Gravity.END
        } else {
            Gravity.START
        }
        return text_view
    }

    /**
     * The callback receives the chosen index; when nothing is selected it is given back the
     * initial index.
     */
    private fun add_spinner(
        num: Int = 0,
        sp_list: Array<String>,
        left: Boolean = false,
        onItemSelected: (Int) -> Unit
    ): Spinner {
    val spinner = Spinner(context).apply {
        layoutParams = TableRow.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f
        )
        gravity = if (left) {
            Gravity.END
        } else {
            Gravity.START
        }
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, sp_list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        setAdapter(adapter)
        setSelection(num)

        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                onItemSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                onItemSelected(num)
            }
        }
    }
    return spinner
    }

    /**
     * Opens the add dialog for the lowest free slot. The !! relies on raspFreeList not being
     * empty, which holds while the add button is visible, since getRaspTable hides it when all ten
     * slots are used.
     */
    private fun add_rasp() {
        var view: View = LayoutInflater.from(context).inflate(R.layout.new_rasp_alert_dialog, null)
        var tableLayout = view.findViewById(R.id.table_alert_rasp) as TableLayout
        var tv_alert_rasp = view.findViewById(R.id.tv_alert_rasp) as TextView


        var rasp_free = raspFreeList.minOrNull()!!

        tableLayout.addView(createRaspRow(add_new = true, rasp_number = rasp_free))
        tv_alert_rasp.text = "Добавление расписания № $rasp_free"
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setView(view)
        builder.setCancelable(true)

        alertDialog = builder.create()
        alertDialog!!.show()
    }


    // Accepts only time values in the form HH.MM (hours 0..23, minutes 0..59)
    class FloatRangeFilter : InputFilter {
        /**
         * Checks the text the edit would produce. Returning "" rejects the edit, returning null
         * accepts it. Examples: "23.5" passes, "24" fails, "7.65" fails because 6 is not in 0..5,
         * and "7." passes because the empty minute part has length 0. An empty result is accepted
         * so the field can be cleared.
         */
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            val result = (dest.toString().substring(0, dstart)
                    + source
                    + dest.toString().substring(dend))

            if (result.isNotEmpty()) {
                val splits = result.split(".")

                if (splits.size > 2) {
                    return ""
                } else {
                    val hours = splits[0].toIntOrNull() ?: return ""

                    if (hours !in 0..23) {
                        return ""
                    }

                    if (splits.size == 2) {
                        val minutes = splits[1]
                        when (minutes.length) {
                            1 -> {
                                val h1Digit = minutes[0].toString().toIntOrNull() ?: return ""
                                if (h1Digit !in 0..5) {
                                    return ""
                                }
                            }
                            2 -> {
                                val h1Digit = minutes[0].toString().toIntOrNull() ?: return ""
                                val h2Digit = minutes[1].toString().toIntOrNull() ?: return ""

                                if (h1Digit !in 0..5 || h2Digit !in 0..9) {
                                    return ""
                                }
                            }
                            else -> if (minutes.length > 2) return ""
                        }
                    }
                }
            }
            return null
        }
    }

    /**
     * Local delete after the relay confirms; the table is rebuilt.
     */
    private fun del_rasp(i: Int){
            mSettings!!.edit().putBoolean("Rasp$i",false).apply()
        getRaspTable()
    }

    /**
     * Local save after the relay confirms; the table is rebuilt.
     */
    private fun save_rasp(i: Int, type: Int, time: Float, rel_list: String){
        val editor = mSettings!!.edit()
        editor.putBoolean("Rasp$i", true)
        editor.putInt("Rasp${i}_type", type)
        editor.putFloat("Rasp${i}_time", time)
        editor.putString("Rasp${i}_rel_list", rel_list)
        editor.apply()

        getRaspTable()
    }

    /**
     * Example: slot 2, type 2, time 7.3, relays [1, 0, 2, 0] gives "Rasp2 bu,07:30,1-0-". The
     * pending fields are set after sending; the poll posts its work to the UI thread, where this
     * method runs, so they are in place before the first reply check.
     */
    private fun sendNewRasp(num: Int, currentRaspParams: RaspData) {
        var type = typeToText(currentRaspParams.type)
        var raspTime = formatRaspTime(currentRaspParams.raspTime)
        var relList = arrayToRel(currentRaspParams.relStatuses)
        var sms = "Rasp$num $type,$raspTime,$relList"
        sms_send(sms)

        currentNum = num
        currentType = currentRaspParams.type
        currentTime = currentRaspParams.raspTime
        currentRelList = relList
    }

    private fun resetDefaults(){
        typeZapr = 0
        currentType = 0
        currentNum = 0
        currentTime = 0f
        currentRelList = "----"
    }

    /**
     * Runs once a second. When a reply is consumed it hides the dialog, clears the pending state
     * and stops both timers.
     */
    inner class MyTimerTask1 : TimerTask() {
        override fun run() {
            runOnUiThread {
                if(SMS_handler_rasp()){
                    hideDialog()
                    resetDefaults()
                    timer2!!.cancel()
                    timer1!!.cancel()
                }
            }
        }
    }

    /**
     * Fires once after the timeout, for example after 300000 ms when the wait is 5 minutes. It
     * drops the pending change and shows an error.
     */
    inner class MyTimerTask2 : TimerTask() {
        override fun run() {
            runOnUiThread {
                resetDefaults()
                timer1!!.cancel()
                hideDialog()
                Toast.makeText(
                    applicationContext,
                    "Произошла ошибка, попробуйте еще раз",
                    Toast.LENGTH_LONG
                )
                    .show()
                timer2!!.cancel()
            }
        }
    }

    private inner class MyTimerTask_progress(private val messageView: TextView, private val message:String) : TimerTask() {
        override fun run() {
            runOnUiThread {
                // Elapsed whole seconds, padded to two digits: 7 becomes "07", while 125 stays
                // "125".
                val timeOut = ((System.currentTimeMillis() - time_current!!) / 1000).toString()
                val formattedTimeOut =
                    if (timeOut.length == 1) "0$timeOut" else timeOut
                messageView.text = "$message\nВремя ожидания до $i_time_wait мин.\nПрошло: $formattedTimeOut сек."
            }
        }
    }

    /**
     * setDialog runs first so that time_current and timer_prog exist before the tasks that use
     * them start.
     */
    fun timer_start(st: String){
        setDialog(st)
        timer1 = Timer()
        timer2 = Timer()
        mTimerTask1 = MyTimerTask1()
        mTimerTask2 = MyTimerTask2()
        timer1!!.schedule(mTimerTask1, 0, 1000)
        timer2!!.schedule(mTimerTask2, (i_time_wait * 60000).toLong())
    }

    /**
     * Codes follow the order of list_type in createRaspRow: daily "on", once "od", weekdays "bu",
     * weekend "vh".
     */
    private fun typeToText(type: Int): String = when (type) {
        0 -> "on"
        1 -> "od"
        2 -> "bu"
        3 -> "vh"
        else -> "of"
    }

    /**
     * Unknown text, including "of", maps to type 0.
     */
    private fun textToType(text: String): Int = when (text) {
        "bu" -> 2
        "od" -> 1
        "vh" -> 3
        "on" -> 0
        else -> 0
    }
}
