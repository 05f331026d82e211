package ru.gardevik.gardevik_v2;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Keeps the report of an uncaught exception in the app's file "error_report.txt", then hands
 * the exception on to the handler that was there before.
 */
public class RoboErrorReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;
    private final File reportFile;

    private RoboErrorReporter(Context context, Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
        this.reportFile = new File(context.getApplicationContext().getFilesDir(), "error_report.txt");
    }

    // MainActivity and device_main call this first in onCreate; binding twice keeps one reporter.
    public static void bindReporter(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof RoboErrorReporter) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new RoboErrorReporter(context, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try (PrintWriter out = new PrintWriter(new FileWriter(reportFile, true))) {
            out.println(new Date() + " " + thread.getName());
            e.printStackTrace(out);
        } catch (Exception ex) {
            Log.d("RoboErrorReporter", ex.toString());
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
