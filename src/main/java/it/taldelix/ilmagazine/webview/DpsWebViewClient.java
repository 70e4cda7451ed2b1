/*
 * Handles page loads for the viewer's WebViews. Link clicks are intercepted: links that fail
 * UriUtils' resolvable check are blocked, navto and goto links go to the NavigationController, and
 * all others load normally. Bundled JavaScript is read from the app's assets and injected into
 * every page except about:blank, one script when the page starts and three when it finishes. After
 * that the view, which must be a DpsAbstractWebView, is told loading is done. Dependencies come
 * from the application graph in the constructor, so MainApplication must be ready before a client
 * is created.
 */
package it.taldelix.ilmagazine.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.folioview.controller.NavigationController;
import it.taldelix.ilmagazine.utils.NetworkUtils;
import it.taldelix.ilmagazine.utils.UriUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.inject.Inject;

public class DpsWebViewClient extends WebViewClient {

    @Inject
    NetworkUtils _networkUtils;

    @Inject
    NavigationController _navigationController;

    public DpsWebViewClient() {
        // Injecting in the constructor means clients made with plain new also get their fields.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts true so that only the final else branch lets WebView load the URL itself.
        boolean overrideLoading = true;
        Uri uri = Uri.parse(url);

        // Checked before the scheme, so a link that fails this test is blocked and only logged,
        // even if it is navto or goto.
        if (!UriUtils.isResolvableUri(uri, _networkUtils)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", url);
        } else if ("navto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleNavToUri(uri);
        } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleGoToUri(uri);
        } else
            overrideLoading = false;

        if (!overrideLoading)
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", url);
        return overrideLoading;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DpsLog.e(DpsLogCategory.WEBVIEW, "Received Error [\"%d: %s\"] for url: %s", errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Blank pages are skipped both here and in onPageFinished, so they get no scripts and
        // trigger no finish notification.
        if (!url.equals("about:blank")) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "onPageStarted for url: %s", url);
            // The early bridge is injected as soon as the page starts, ahead of the scripts added
            // when it finishes.
            injectJavascript(view, readFile(view, "webview/adobe_event_bridge_early.js"));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DpsLog.d(DpsLogCategory.WEBVIEW, "onPageFinished for url: %s", url);
        if (!url.equals("about:blank")) {
            // The placeholder in the asset becomes the text true below JELLY_BEAN (API 16) and
            // false from API 16 on.
            injectJavascript(view, readFile(view, "webview/adobe_event_bridge.js").replace("VALUE_FROM_JAVA__IS_API_15", Boolean.toString(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)));
            injectJavascript(view, readFile(view, "webview/adobedps_walk_dom_elements.js"));
            injectJavascript(view, readFile(view, "webview/adobedps_new_windows.js"));

            ((DpsAbstractWebView)view).onPageFinished(); // Notify the view that loading has completed.
        }
    }

    @SuppressLint("NewApi")
    private void injectJavascript(WebView view, String javascript) {
        // Before KitKat there is no evaluateJavascript, so the script runs through a javascript:
        // URL instead. On newer versions the null callback means any result is discarded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.loadUrl("javascript:" + javascript);
        } else {
            view.evaluateJavascript(javascript, null);
        }
    }

    /**
     * Returns the asset's text, or null after logging if it cannot be opened or read. The Closer
     * closes the stream on both paths, and errors while closing are ignored.
     */
    private String readFile(WebView view, String filename) {
        String jsString = null;
        Closer closer = Closer.create();
        try {
            InputStream is = closer.register(view.getContext().getAssets().open(filename));
            // Decoded as UTF-8 whatever the platform default charset is.
            jsString = CharStreams.toString(new InputStreamReader(is, Charsets.UTF_8));
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, e, "Cannot read %s", filename);
        } finally {
            try {
                closer.close();
            } catch (IOException e) { /* no-op */ }
        }
        return jsString;
    }
}
