/*
 * Tests main_tools' update-check button against a local HTTPS UpdateServer. setUp trusts the
 * server's certificate, points the "update_url" setting at its version.json and opens the screen.
 * Each test then writes or withholds version.json, clicks the button and pumps the main looper
 * until a dialog or toast appears. It then checks the dialog, the DownloadManager request or the
 * toast. tearDown waits for UpdateChecker's static isChecking flag to clear before destroying the
 * screen and stopping the server, because the checker outlives each test.
 */
package ru.gardevik.gardevik_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.gardevik.gardevik_v2.TestSupport.idle;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.UpdateServer;

/** main_tools' "check for updates" button against the stand-in update server (stubs/UpdateServer). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private UpdateServer server;
    private ActivityController<main_tools> controller;
    private Button check;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        // the run trusts the stand-in's certificate; the setting points UpdateChecker at it
        HttpsURLConnection.setDefaultSSLSocketFactory(server.ssl.getSocketFactory());
        // commit() writes synchronously, so the URL is stored before the screen is built and
        // before any click can start a check.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_theme", Context.MODE_PRIVATE).edit()
                .putString("update_url", server.url("version.json")).commit();
        controller = Robolectric.buildActivity(main_tools.class).setup();
        check = controller.get().findViewById(R.id.button_check_update);
    }

    @After
    public void tearDown() throws Exception {
        // UpdateChecker is one object for the whole run: let its check end before the next test clicks
        Field checking = UpdateChecker.class.getDeclaredField("isChecking");
        checking.setAccessible(true);
        // Reads the flag reflectively with a null receiver, which works only because the field is
        // static; after about 10 s the wait gives up silently and teardown goes on.
        waitFor(() -> {
            try {
                return !checking.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        controller.destroy();
        server.stop();
    }

    /**
     * Serves a small apk file and a version.json whose apk_url points back at it, so a download
     * request can be matched against the server's own URL.
     */
    private void version(int code) throws Exception {
        Files.write(new File(server.dir, "app.apk").toPath(), new byte[] {'P', 'K', 3, 4});
        String json = "{\"versioncode\": " + code + ", \"version\": \"2.0\", \"changelog\": \"Новые реле\", "
                + "\"apk_url\": \"" + server.url("app.apk") + "\"}";
        Files.write(new File(server.dir, "version.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done, for at most 10 s: the check itself runs on Dispatchers.IO. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; a timeout is not reported here, so the
        // assertions that follow fail instead.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // One more idle runs anything posted after the last check of the condition.
        idle();
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsApk() throws Exception {
        // 75 is one above the 74 that sameVersionOffersNothing uses for the installed code, so an
        // update dialog is expected.
        version(75);
        check.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Версия: 2.0\n\nНовые реле", message.getText().toString());

        Button download = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Скачать", download.getText().toString());
        download.performClick();
        // The button disables once the download starts, which marks when the DownloadManager
        // request exists.
        waitFor(() -> !check.isEnabled());

        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The request must target the apk_url from version.json, not a URL the app builds itself.
        assertEquals(server.url("app.apk"), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals("Обновление загружается", check.getText().toString());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        version(74);
        check.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Обновления не найдены", ShadowToast.getTextOfLatestToast());
        // With no newer code, only the toast appears; no dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(check.isEnabled());
    }

    @Test
    public void serverDownGivesErrorMessage() throws Exception {
        // With nothing listening, the connection fails; the app must show the error toast and
        // leave the button enabled.
        server.stop();
        check.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Ошибка проверки обновлений", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(check.isEnabled());
    }
}
