package ru.gardevik.gardevik_v2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.RuntimeEnvironment;

import stubs.EthernetController;
import stubs.GsmController;

/**
 * The app's start on this machine: Robolectric stands for Android and launches the manifest's launcher activity,
 * MainActivity, with the app's classes, resources and manifest. It prints what the screen shows and writes a PNG of
 * the window to target/main-screen.png. Run with `mvn test -Pstart` (README); the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The device stand-ins are up on loopback before the app starts, as the devices would be.
        EthernetController ethernet = new EthernetController(0, "admin", "admin");
        System.out.println("Ethernet controller stand-in: http://127.0.0.1:" + ethernet.port());
        new GsmController(RuntimeEnvironment.getApplication(), "+79990000001");
        System.out.println("GSM controller stand-in: +79990000001, through the host's SMS");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + activity.getTitle() + " | toolbar: " + toolbar.getTitle());
        TableLayout table = activity.findViewById(R.id.tableLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            System.out.println("Row " + (i + 1) + ": " + texts(table.getChildAt(i)));
        }
        if (table.getChildCount() == 0) {
            System.out.println("Empty list: " + ShadowToast.getTextOfLatestToast());
        }

        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("Dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        controller.pause().stop().destroy();
        ethernet.stop();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
