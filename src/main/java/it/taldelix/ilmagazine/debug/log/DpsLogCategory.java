package it.taldelix.ilmagazine.debug.log;

/**
 * The area of the app a log line comes from; its name is the log tag.
 */
public enum DpsLogCategory {
    FOLIO_VIEW,
    FOLIO_CONTROLLER,
    FOLIO_VIEWMODEL,
    DATABASE,
    ACTIVITY,
    MODEL,
    AUTHENTICATION,
    JS_BRIDGE,
    WEBVIEW,
    PDF,
    LIBRARY,
    NETWORK,
    ANALYTICS
}
