/*
 * Speaks the text passed in the "string" extra with the Russian text-to-speech engine, then stops
 * itself and broadcasts "SpeechCompleted". onCreate starts engine setup, which finishes
 * asynchronously in onInit. If the engine is not ready yet, onStartCommand only stores the text,
 * and onInit speaks it once the language is set. onInit also starts a timer that polls isSpeaking
 * each second after a 3 s delay and stops the service when speech has ended. onDestroy shuts the
 * engine down before sending the broadcast.
 */
package ru.gardevik.gardevik_v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakService extends Service implements TextToSpeech.OnInitListener {
    //text-to-speech
    private String string;
    private boolean ttsReady;
    public static TextToSpeech tts;
    /**
     * Latest start id; stopSelf(startid) stops the service only if no newer start has arrived
     * since.
     */
    int startid;
    Timer timer;
    TimerTask mTimerTask;


    public SpeakService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        tts = new TextToSpeech(this, this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        Log.d("SpeakService", "Служба закрыта");
        super.onDestroy();

        // Restricted to this app's package, so only its own receivers learn that speaking has
        // finished.
        Intent intent = new Intent("SpeechCompleted");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        //Берём текст, который нужно воспроизвести
        string = intent != null ? intent.getStringExtra("string") : null;
        // For example, "+5°С" becomes "+5°".
        if (string != null && string.contains("°С")) {
            string = string.replace("°С", "°");
        }
        startid = startId;
        // When the engine is not ready, the stored text is spoken later by onInit.
        if (ttsReady && !TextUtils.isEmpty(string)) {
            speak(string);
        }
        // A sticky restart delivers a null intent, which the null check above turns into no text.
        return START_STICKY; // Поведение по умолчанию
    }


    //on Init
    @Override
    public void onInit(int status) {

        // The timer starts whatever the init status, and its 3 s delay gives speech time to begin
        // before the first check.
        timer = new Timer();
        mTimerTask = new MyTimerTask();
        timer.schedule(mTimerTask, 3000, 1000);  //run in 3 sec. ,  run every sec.

        if (status == TextToSpeech.SUCCESS) {
            Locale loc = new Locale("ru", "RU");
            int ttsLang = tts.setLanguage(loc);

            if (ttsLang == TextToSpeech.LANG_MISSING_DATA ||
                    ttsLang == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("SpeakService", "Language is not available.");
            } else {
                ttsReady = true;
                if (!TextUtils.isEmpty(string)) {
                    speak(string);
                    Log.d("SpeakService", "Сказал " + string);
                } else {
                    // Speaks a fixed word when no text was supplied.
                    speak("Ошибка");
                }
            }
        } else {
            Log.d("SpeakService", "Could not initialize TextToSpeech.");
        }
    }


    private void speak(String text) {
        // QUEUE_FLUSH cuts off any utterance in progress, so a newer command replaces the current
        // speech.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    // Интерфейс класса TimerTask позволяет задать работу, которая будет выполнятся
    // каждые несколько секунд
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            //Проверка воспроизводит ли объект tts звук или нет.
            if (!tts.isSpeaking()) {
                //Если закончил, то служба "завершает работу"
                SpeakService.this.stopSelf(startid);
                //Также отменяем работу таймера
                timer.cancel();
            }
        }
    }
}
