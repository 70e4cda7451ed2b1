/*
 * Static helpers that send formatted messages to the Android log at each level, using the
 * category's enum name as the tag. toast also shows the message on screen. It reaches the UI
 * thread through the ThreadUtils instance taken from the application graph, so it needs
 * MainApplication.onCreate to have run.
 */
package it.taldelix.ilmagazine.debug.log;

import android.util.Log;
import android.widget.Toast;

import it.taldelix.ilmagazine.MainApplication;

import java.util.Locale;

/**
 * The app's log: each line goes to {@link Log} with its category as the tag. Messages are
 * {@link String#format} patterns, formatted only when arguments are given.
 */
public final class DpsLog {

    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(category.name(), format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(category.name(), format(format, args));
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        Log.i(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable throwable, String format, Object... args) {
        Log.w(category.name(), format(format, args), throwable);
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable) {
        // String.valueOf turns a missing message into the text "null", so the log call always gets
        // a message string.
        Log.e(category.name(), String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args) {
        Log.e(category.name(), format(format, args), throwable);
    }

    /**
     * Logs the message and shows it in a Toast on the UI thread.
     */
    public static void toast(DpsLogCategory category, final String message) {
        Log.i(category.name(), message);
        // The message is logged right away on the calling thread; only the Toast waits for the UI
        // thread.
        MainApplication.getApplication().getApplicationGraph().get(it.taldelix.ilmagazine.utils.concurrent.ThreadUtils.class)
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is logged as given, so a literal "%" needs no escaping. With
        // arguments, Locale.US fixes number formats: "%.1f" of 2.5 gives "2.5" under any device
        // locale.
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
