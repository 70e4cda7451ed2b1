package it.taldelix.ilmagazine.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Every link, whatever its scheme, is loaded in this same WebView and none is passed to other
 * apps.
 */
public class InAppBrowserClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Load every url in this same WebView instead of handing it off.
        view.loadUrl(url);
        // We return true here in order to inform Android that we handled the url loading
        return true;
    }
}
