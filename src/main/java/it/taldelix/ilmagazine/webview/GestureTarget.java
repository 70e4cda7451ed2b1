/*
 * Enumerates three gesture target values: WEBVIEW, CENTRAL and UNKNOWN.
 */
package it.taldelix.ilmagazine.webview;

public enum GestureTarget {
    WEBVIEW,
    CENTRAL,
    UNKNOWN
}
