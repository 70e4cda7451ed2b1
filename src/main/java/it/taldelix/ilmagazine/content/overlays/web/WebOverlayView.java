/*
 * Shows one web overlay of an article in a web view and reports its start to tracking. The
 * constructor injects the view's fields from the application graph. It then either loads a file
 * URI at once and records an automatic start, or hides the view. loadContent is the later entry
 * point: it loads the overlay when its URI can be resolved and shows it.
 */
package it.taldelix.ilmagazine.content.overlays.web;

import android.content.Context;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.analytics.TrackerService;
import it.taldelix.ilmagazine.foliomodel.WebviewOverlay;
import it.taldelix.ilmagazine.foliomodel.parser.OverlayType;
import it.taldelix.ilmagazine.jsapi.JsApiMediator;
import it.taldelix.ilmagazine.jsapi.ReadingApiMediator;
import it.taldelix.ilmagazine.utils.NetworkUtils;
import it.taldelix.ilmagazine.utils.UriUtils;
import it.taldelix.ilmagazine.webview.DpsAbstractWebView;

import javax.inject.Inject;

/**
 * The web view of an article's web overlay. A page from the folio's files loads at once; any
 * other stays hidden until a tap loads it.
 */
public class WebOverlayView extends DpsAbstractWebView {

    @Inject TrackerService _trackerService;
    @Inject NetworkUtils _networkUtils;

    private final WebviewOverlay _folioOverlay;
    private final Tracker _tracker = new Tracker();

    public WebOverlayView(Context context, WebviewOverlay folioOverlay) {
        super(context, null, folioOverlay.id);
        _folioOverlay = folioOverlay;
        // Must run before loadContent below, which reads _networkUtils; the injected fields are
        // null until this line, including while the superclass constructor runs.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        if (UriUtils.isFileUri(folioOverlay.uri)) {
            loadContent();
            _tracker.trackStart(true);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected JsApiMediator createMediator() {
        return new ReadingApiMediator(this);
    }

    @Override
    public boolean loadContent() {
        boolean resolvable = UriUtils.isResolvableUri(_folioOverlay.uri, _networkUtils);
        if (resolvable) {
            loadUrl(_folioOverlay.uri.toString());
            setVisibility(VISIBLE);
        }
        // False leaves the view as it was, hidden if it was never loaded, so a caller can try
        // again later.
        return resolvable;
    }

    public WebviewOverlay getFolioOverlay() {
        return _folioOverlay;
    }

    public Tracker getTracker() {
        return _tracker;
    }

    /**
     * Reports the overlay's start to TrackerService, once per view.
     */
    public class Tracker {
        private boolean _started = false;

        public void trackStart(boolean autoStarted) {
            if (!_started) {
                // Set before the report, so a second call, such as a manual start after an
                // automatic one, reports nothing.
                _started = true;
                _trackerService.trackOverlayStart(_folioOverlay.id, OverlayType.WEBVIEW, autoStarted);
            }
        }
    }
}
