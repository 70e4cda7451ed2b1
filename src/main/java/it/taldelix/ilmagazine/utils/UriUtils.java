package it.taldelix.ilmagazine.utils;

import android.net.Uri;

/**
 * Scheme checks for the links of web views.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * An http(s) URI can be reached only while the device is online; any other URI is taken to be
     * reachable.
     */
    public static boolean isResolvableUri(Uri uri, NetworkUtils networkUtils) {
        return !isHttpUri(uri) || networkUtils.isOnline();
    }

    public static boolean isHttpUri(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isFileUri(Uri uri) {
        return "file".equalsIgnoreCase(uri.getScheme());
    }
}
