/*
 * STAND-IN. The real renderer is outside code built on a native library that cannot be had here.
 * This plain Java stand-in gives the members the app calls: it opens a file on one worker thread,
 * refuses a file that is not a PDF, and renders a plain white page of the asked size.
 */
package com.adobe.reader;

import android.content.Context;

/**
 * The renderer's process-wide state: its bitmap pool.
 */
public final class ARApp {

    private static ARBitmapPool _bitmapPool;

    private ARApp() {
    }

    public static void init(Context context) {
        _bitmapPool = new ARBitmapPool();
    }

    public static ARBitmapPool getBitmapPool() {
        return _bitmapPool;
    }
}
