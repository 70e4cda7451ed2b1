/*
 * STAND-IN. The real renderer is outside code built on a native library that cannot be had here.
 * This plain Java stand-in gives the members the app calls: it opens a file on one worker thread,
 * refuses a file that is not a PDF, and renders a plain white page of the asked size.
 */
package com.adobe.reader;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The renderer's own pool of page bitmaps, which it draws pages into before copying them out.
 */
public class ARBitmapPool {

    /** The most free bitmaps kept once a new document comes. */
    private static final int MAX_FREE = 4;

    private final List<Bitmap> _free = new ArrayList<Bitmap>();

    synchronized Bitmap obtain(int width, int height) {
        Iterator<Bitmap> it = _free.iterator();
        while (it.hasNext()) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                it.remove();
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    synchronized void recycle(Bitmap bitmap) {
        _free.add(bitmap);
    }

    /**
     * Drops the oldest free bitmaps beyond MAX_FREE.
     */
    public synchronized void onNewPDFDocument() {
        while (_free.size() > MAX_FREE) {
            _free.remove(0).recycle();
        }
    }

    /**
     * Drops every free bitmap.
     */
    public synchronized void releaseResource() {
        for (Bitmap bitmap : _free) {
            bitmap.recycle();
        }
        _free.clear();
    }
}
