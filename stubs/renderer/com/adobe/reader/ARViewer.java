/*
 * STAND-IN. The real renderer is outside code built on a native library that cannot be had here.
 * This plain Java stand-in gives the members the app calls: it opens a file on one worker thread,
 * refuses a file that is not a PDF, and renders a plain white page of the asked size.
 */
package com.adobe.reader;

import android.content.Context;

import it.taldelix.ilmagazine.pdf.TetraPdfLibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the renderer's work on its one worker thread, and trims the open documents' page caches.
 */
public class ARViewer {

    private final ExecutorService _worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ARViewer worker");
        thread.setDaemon(true);
        return thread;
    });

    public ARViewer(Context context, TetraPdfLibrary library) {
    }

    public void postToWorkerThread(Runnable runnable) {
        _worker.execute(runnable);
    }

    /**
     * Gives back the cached pages of every open document but the given one (all when null).
     */
    public void trimCache(ARDocViewManager kept) {
        for (ARDocViewManager manager : ARDocViewManager.getOpenManagers()) {
            if (manager != kept) {
                manager.trimCache();
            }
        }
    }
}
