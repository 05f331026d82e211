/*
 * Fetches a JSON version file, compares its versioncode with a fixed local code, and offers to
 * download the newer package into the public Downloads folder through DownloadManager. Each stage
 * is reported as an "update_checker" broadcast whose "notify" extra holds either a keyword
 * ("downloading", "ready_to_install") or a message to display. init must run first; until then
 * context is null, so sendToActivity and downloadApk return at once. Without an Activity, no
 * dialog appears. Shared object fields link the steps: isChecking blocks overlapping checks, and
 * downloadId lets the completion receiver recognise its own download.
 */
package ru.gardevik.gardevik_v2

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import java.io.File
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

object UpdateChecker {
    private const val APK_FILE_NAME = "ru.gardevik.gardevik_v2.apk"
    /**
     * The application context serves broadcasts, DownloadManager and receiver registration. The
     * Activity is used only for dialogs and for reading the archive's version.
     */
    private var context: Context? = null
    private var activityContext: Activity? = null

    /**
     * Set on entry and cleared in the coroutine's finally block, so a call made while a check is
     * still running returns without doing anything.
     */
    private var isChecking = false

    private const val updateUrl = "https://app-updates.example/files/last_app_ver/json/version.json"

    /**
     * Stays -1 until the first enqueue. Each new download replaces it, and the receiver reads it
     * when a completion arrives.
     */
    private var downloadId: Long = -1
    private var downloadCompleteReceiver: BroadcastReceiver? = null

    private var prefs: SharedPreferences? = null
    private const val MY_THEME = "my_theme"

    fun init(ctx: Context) {
        // as? yields null for a non-Activity context, in which case the update dialog step is
        // skipped silently.
        activityContext = ctx as? Activity
        context = ctx.applicationContext
        prefs = ctx.getSharedPreferences(MY_THEME, Context.MODE_PRIVATE)
    }

    fun checkForUpdates() {
        if (isChecking) return
        isChecking = true

        CoroutineScope(Dispatchers.IO).launch {
            var conn: HttpsURLConnection? = null
            try {
                // A stored "update_url" preference overrides the built-in address. A non-https
                // address fails the cast below and ends in the generic error message.
                val url = URL(prefs?.getString("update_url", null) ?: updateUrl)
                conn = url.openConnection() as HttpsURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 15000
                conn.readTimeout = 15000

                // Any status other than 200 reports a network error. The finally block still
                // disconnects and clears isChecking.
                if (conn.responseCode != 200) {
                    conn.errorStream?.close()
                    sendToActivity("Ошибка сети при проверке обновлений")
                    return@launch
                }

                val response = conn.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(response)
                // A missing key throws JSONException, which ends in the generic error message.
                val remoteCode = json.getInt("versioncode")
                val remoteVersion = json.getString("version")
                val changelog = json.getString("changelog")
                val apkUrl = json.getString("apk_url")

                val localCode = 74

                // Only a strictly larger remote code leads on. For example, versioncode 75 against
                // 74 proceeds, while 74 reports that no updates were found.
                if (localCode < remoteCode) {
                    // File checks and the dialog run on the main thread, which AlertDialog
                    // requires.
                    withContext(Dispatchers.Main) {
                        // Проверяем, что context доступен
                        val activity = activityContext ?: return@withContext

                        // Проверяем, есть ли уже скачанный файл
                        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        val apkFile = File(downloadsDir, APK_FILE_NAME)

                        if (apkFile.exists()) {
                            val fileVersionCode = getApkVersionCode(apkFile, activity)
                            // A file already in Downloads is reused when its own version code is
                            // at least the remote one. An unreadable file gives -1 and is
                            // downloaded again.
                            if (fileVersionCode >= remoteCode) {
                                // Файл уже скачан — просто предлагаем установить
                                sendToActivity("ready_to_install")
                                return@withContext
                            }
                        }

                        // Файла нет или он устарел — показываем диалог
                        AlertDialog.Builder(activity)
                            .setTitle("Доступно обновление")
                            .setMessage("Версия: $remoteVersion\n\n$changelog")
                            .setPositiveButton("Скачать") { _, _ -> downloadApk(apkUrl) }
                            .setNegativeButton("Отмена", null)
                            .show()
                    }
                } else {
                    sendToActivity("Обновления не найдены")
                }

            } catch (e: Exception) {
                sendToActivity("Ошибка проверки обновлений")
            } finally {
                conn?.disconnect()
                isChecking = false
            }
        }
    }

    // Получение версии из APK файла (работает для любого API)
    private fun getApkVersionCode(apkFile: File, context: Context): Int {
        val pm = context.packageManager
        // Returns null when the file cannot be parsed as a package.
        val info = pm.getPackageArchiveInfo(apkFile.absolutePath, 0) ?: return -1

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The long code is truncated to Int to match the JSON value.
            info.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            info.versionCode
        }
    }

    private fun downloadApk(apkUrl: String) {
        val ctx = context ?: return


        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(downloadsDir, APK_FILE_NAME)

        // Удаляем существующий файл, если он есть
        if (file.exists()) file.delete()

        // The destination is the same file name that checkForUpdates looks for, so a completed
        // download is found by the next check.
        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle("Загрузка обновления")
            .setDescription("Обновление приложения")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(file))

        val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = dm.enqueue(request)

        // Registration is skipped while an earlier receiver is still waiting. That receiver reads
        // downloadId at completion time, so it follows the latest enqueue.
        registerDownloadCompleteReceiver()
        sendToActivity("downloading")
    }

    private fun registerDownloadCompleteReceiver() {
        val ctx = context ?: return

        if (downloadCompleteReceiver != null) {
            return
        }

        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        downloadCompleteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Completions of other downloads are ignored and keep the receiver registered.
                if (id == downloadId) {
                    if (isDownloadSuccessful(ctx, id)) {
                        sendToActivity("ready_to_install")
                    } else {
                        sendToActivity("Ошибка загрузки обновления")
                    }
                    try {
                        ctx.unregisterReceiver(this)
                    } catch (e: Exception) {
                        // Уже отписан
                    }
                    // Clearing the field allows the next download to register a fresh receiver.
                    downloadCompleteReceiver = null
                }
            }
        }

        ContextCompat.registerReceiver(
            ctx,
            downloadCompleteReceiver!!,
            filter,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    private fun isDownloadSuccessful(ctx: Context, id: Long): Boolean {
        val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // use closes the cursor. Success needs a row whose status column equals STATUS_SUCCESSFUL;
        // a missing row or column counts as failure.
        dm.query(DownloadManager.Query().setFilterById(id))?.use { c ->
            if (c.moveToFirst()) {
                val idx = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                return idx >= 0 && c.getInt(idx) == DownloadManager.STATUS_SUCCESSFUL
            }
        }
        return false
    }

    private fun sendToActivity(text: String) {
        val ctx = context ?: return
        val intent = Intent("update_checker")
        intent.putExtra("notify", text)
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(ctx.packageName)
        ctx.sendBroadcast(intent)
    }
}
