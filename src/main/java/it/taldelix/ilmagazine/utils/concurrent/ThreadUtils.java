package it.taldelix.ilmagazine.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    /**
     * Runs at once when called on the UI thread, else posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            _uiHandler.post(runnable);
        }
    }

    /**
     * Posts to the UI thread after delayMs; with replacePending, an earlier post of the same
     * runnable that has not run yet is dropped first.
     */
    public void postOnUiThread(Runnable runnable, long delayMs, boolean replacePending) {
        if (replacePending) {
            _uiHandler.removeCallbacks(runnable);
        }
        _uiHandler.postDelayed(runnable, delayMs);
    }
}
