/*
 * STAND-IN. The real renderer is outside code built on a native library that cannot be had here.
 * This plain Java stand-in gives the members the app calls: it opens a file on one worker thread,
 * refuses a file that is not a PDF, and renders a plain white page of the asked size.
 */
package com.adobe.reader;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The view state of one open document: its last rendered page, kept as a cache.
 */
public class ARDocViewManager {

    private static final Set<ARDocViewManager> _openManagers = new LinkedHashSet<ARDocViewManager>();

    private Bitmap _page;
    private int _pageIndex;

    ARDocViewManager() {
        synchronized (_openManagers) {
            _openManagers.add(this);
        }
    }

    static List<ARDocViewManager> getOpenManagers() {
        synchronized (_openManagers) {
            return new ArrayList<ARDocViewManager>(_openManagers);
        }
    }

    /**
     * Draws the page into the target, at the target's size: a plain white page.
     */
    synchronized void drawPage(int pageIndex, Bitmap target) {
        int width = target.getWidth();
        int height = target.getHeight();
        if (_page == null || _pageIndex != pageIndex || _page.getWidth() != width || _page.getHeight() != height) {
            trimCache();
            _page = ARApp.getBitmapPool().obtain(width, height);
            _page.eraseColor(Color.WHITE);
            _pageIndex = pageIndex;
        }
        int[] pixels = new int[width * height];
        _page.getPixels(pixels, 0, width, 0, 0, width, height);
        target.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    synchronized void trimCache() {
        if (_page != null) {
            ARApp.getBitmapPool().recycle(_page);
            _page = null;
        }
    }

    void close() {
        trimCache();
        synchronized (_openManagers) {
            _openManagers.remove(this);
        }
    }
}
