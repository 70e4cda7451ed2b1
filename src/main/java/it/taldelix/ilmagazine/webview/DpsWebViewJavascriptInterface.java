/*
 * Methods that page JavaScript calls through the WebView's @JavascriptInterface bridge.
 * openInNewWindow sorts a URL by kind and sends it on: navto and goto links to navigation on the
 * UI thread, file and http links to the navigation controller, and anything else to the external
 * intent handler. jsEvent and api15CanScroll pass touch events and scroll questions to the
 * JavascriptEventHandler and return its answer. Bridge methods run on a WebView background thread,
 * not the main thread. Injected fields come from the application graph during construction.
 */
package it.taldelix.ilmagazine.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.common.base.Strings;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.foliomodel.parser.OverlayType;
import it.taldelix.ilmagazine.folioview.controller.NavigationController;
import it.taldelix.ilmagazine.utils.ExternalIntentHandler;
import it.taldelix.ilmagazine.utils.UriUtils;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

public class DpsWebViewJavascriptInterface {

    private JavascriptEventHandler _handler;
    private String _webOverlayId;

    @Inject
    NavigationController _navigationController;

    @Inject
    ExternalIntentHandler _externalIntentHandler;

    @Inject
    ThreadUtils _threadUtils;

    public DpsWebViewJavascriptInterface(JavascriptEventHandler handler, String webOverlayId) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // Rejecting a null handler here lets jsEvent and api15CanScroll call it without checks.
        if (null == handler) {
            throw new IllegalArgumentException("Handler cannot be null.");
        }
        _handler = handler;
        _webOverlayId = webOverlayId;
    }

    @JavascriptInterface
    public void openInNewWindow(String url) {
        // A null or empty URL is ignored without logging.
        if (!Strings.isNullOrEmpty(url)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", url);
            final Uri uri = Uri.parse(url);
            // Branch order: navto, goto, file or http, then everything else; for example
            // "mailto:x" fails the first three and goes to the external handler.
            if ("navto".equalsIgnoreCase(uri.getScheme())) {
                _threadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        // redirect url must be called from ui thread
                        _navigationController.handleNavToUri(uri);
                    }
                });
            } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
                _threadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        _navigationController.handleGoToUri(uri);
                    }
                });
            } else if (UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri)) {
                // Unlike the navto and goto branches, this call runs directly on the bridge
                // thread.
                _navigationController.handleUri(uri, true);
            } else {
                // A false result means no activity could open the URI; that case is only logged.
                if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW))
				DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", url);
            }
        }
    }

    @JavascriptInterface
    public void jsEvent(String type, int x, int y, int prev_x, int prev_y, boolean isAnchor) {
        // Previous coordinates are not logged, and the value shown as consumed is isAnchor.
        DpsLog.d(DpsLogCategory.JS_BRIDGE, "received event! Type: [%s], Position: [%d, %d], consumed: %s", type, x, y, isAnchor);
        _handler.onJSEvent(type, x, y, prev_x, prev_y, isAnchor);
    }

    @JavascriptInterface
    public boolean api15CanScroll(int deltaX, int deltaY, int x, int y) {
        // The handler's answer goes back to the calling script as the call's return value.
        return _handler.canScroll(deltaX, deltaY, x, y);
    }

}
