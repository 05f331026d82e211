/*
 * Turns the "notify" text of an update broadcast into UI feedback. The values match what
 * UpdateChecker.sendToActivity sends. "downloading" disables checkButton, "ready_to_install" opens
 * a dialog that leads to the system Downloads screen, and any other text is shown as a toast. Both
 * of the latter re-enable the button.
 */
package ru.gardevik.gardevik_v2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

class ReceiverUpdater(private val activity: Activity) : BroadcastReceiver() {


    /**
     * Assigned by the owner after construction. While it is null, every button update here does
     * nothing.
     */
    var checkButton: Button? = null

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without a "notify" extra is ignored and leaves the button in its current
        // state.
        val text_mess = intent.getStringExtra("notify") ?: return

        when (text_mess) {
            "downloading" -> {
                // Отключаем кнопку на время загрузки
                checkButton?.isEnabled = false
                checkButton?.text = "Обновление загружается"
            }

            "ready_to_install" -> {
                // Показываем сообщение о готовности файла к установке
                AlertDialog.Builder(activity)
                    .setTitle("Обновление загружено")
                    .setMessage("Обновление загружено в папку Загрузки.\n\nНажмите на скачанный файл, чтобы установить приложение.")
                    .setPositiveButton("Открыть Загрузки") { _, _ ->
                        val downloadsIntent = Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS)
                        downloadsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(downloadsIntent)
                    }
                    .setNegativeButton("Закрыть", null)
                    .show()

                // Включаем кнопку обратно
                enableButton()
            }

            else -> {
                // Стандартное сообщение
                Toast.makeText(activity, text_mess, Toast.LENGTH_LONG).show()
                // This branch also covers error texts and the "no updates" text, so the button is
                // never left disabled after a finished check or download.
                enableButton()
            }
        }
    }

    private fun enableButton() {
        checkButton?.isEnabled = true
        checkButton?.text = "Проверить обновления вручную"
    }
}
