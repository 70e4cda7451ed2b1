package it.taldelix.ilmagazine.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.folioview.gesture.OnGestureListener;
import it.taldelix.ilmagazine.jsapi.JsApiMediator;
import it.taldelix.ilmagazine.web.DpsWebChromeClient;
import it.taldelix.ilmagazine.web.WebViewUtils;

/**
 * A web view of the app: viewer settings, the client that routes links and injects the bridge
 * scripts, and the two objects the scripts call (the names below are the ones they use).
 */
public abstract class DpsAbstractWebView extends WebView implements JavascriptEventHandler {
    private static final String JAVASCRIPT_INTERFACE_NAME = "ViewerInterface";
    private static final String MEDIATOR_NAME = "ApiMediator";

    private final DpsWebViewGestureListener _gestureListener;
    private final JsApiMediator _mediator;

    protected DpsAbstractWebView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    /**
     * webOverlayId names the overlay in the analytics of links handed to other apps.
     */
    protected DpsAbstractWebView(Context context, AttributeSet attrs, String webOverlayId) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().get(WebViewUtils.class).applyViewerConfig(this);
        setWebViewClient(new DpsWebViewClient());
        setWebChromeClient(new DpsWebChromeClient());
        addJavascriptInterface(new DpsWebViewJavascriptInterface(this, webOverlayId), JAVASCRIPT_INTERFACE_NAME);
        _mediator = createMediator();
        addJavascriptInterface(_mediator, MEDIATOR_NAME);
        _gestureListener = new DpsWebViewGestureListener(this);
    }

    /**
     * The mediator of this view's page, made with this view. Called from the constructor.
     */
    protected abstract JsApiMediator createMediator();

    /**
     * Starts loading the view's page; false when it can't be loaded now.
     */
    public abstract boolean loadContent();

    /**
     * Called by DpsWebViewClient once a page has loaded and the bridge scripts are injected.
     */
    public void onPageFinished() {
    }

    @Override
    public void destroy() {
        _mediator.release();
        super.destroy();
    }

    public OnGestureListener getGestureListener() {
        return _gestureListener;
    }

    public boolean isUserInteractionEnabled() {
        return true;
    }

    @Override
    public void onJSEvent(String type, int x, int y, int prevX, int prevY, boolean isAnchor) {
        // The touches reach the view itself as well; the page's report needs nothing more here.
    }

    @Override
    public boolean canScroll(int deltaX, int deltaY, int x, int y) {
        return canScrollHorizontally(deltaX) || canScrollVertically(deltaY);
    }
}
