/*
 * STAND-IN. The real renderer is outside code built on a native library that cannot be had here.
 * This plain Java stand-in gives the members the app calls: it opens a file on one worker thread,
 * refuses a file that is not a PDF, and renders a plain white page of the asked size.
 */
package com.adobe.reader;

public final class JNIInitializer {

    private JNIInitializer() {
    }

    /**
     * The stand-in has no native library, so there is nothing to load: it is always ready.
     */
    public static boolean ensureInit(String libraryPath) {
        return true;
    }
}
