/*
 * Sends each JavaScript console message from a WebView into the app log at a matching level,
 * decides whether alert() dialogs appear, and raises Web SQL database quotas when a page needs
 * more room. The alert switch is the only state. It starts false, so alerts are confirmed without
 * a dialog until setJsAlertsEnabled(true) is called.
 */
package it.taldelix.ilmagazine.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

public class DpsWebChromeClient extends WebChromeClient {

    /**
     * Read by onJsAlert on every alert. While false, no alert dialog is shown.
     */
    private boolean _jsAlertsEnabled = false;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only ERROR, LOG and WARNING get their own levels; any other level, such as TIP or DEBUG,
        // falls through to debug. Every entry is the message followed by "at source:line".
        if (ConsoleMessage.MessageLevel.ERROR.equals(consoleMessage.messageLevel()))
            DpsLog.e(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
        else if (ConsoleMessage.MessageLevel.LOG.equals(consoleMessage.messageLevel()))
            DpsLog.i(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
        else if (ConsoleMessage.MessageLevel.WARNING.equals(consoleMessage.messageLevel()))
            DpsLog.w(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
        else
            DpsLog.d(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
        // Returning true tells WebView the message was handled here.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);

        // If alerts are not enabled, confirm them silently and report them as handled.
        boolean blockAlert = !_jsAlertsEnabled;
        // A handled alert must be confirmed or the page's script stays waiting. Returning false
        // instead lets WebView show its default dialog.
        if (blockAlert)
            result.confirm();
        return blockAlert;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

        // The new quota is twice the estimate, and currentQuota and totalUsedQuota are ignored;
        // for example, an estimatedSize of 5000000 bytes sets the quota to 10000000.
        long newQuota = 2 * estimatedSize;
        quotaUpdater.updateQuota(newQuota);

    }

    public void setJsAlertsEnabled(boolean enabled) {
        _jsAlertsEnabled = enabled;
    }

}
