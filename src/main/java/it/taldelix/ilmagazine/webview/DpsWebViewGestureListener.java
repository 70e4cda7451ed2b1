/*
 * Decides, gesture by gesture, whether a DpsAbstractWebView takes the touch. A hidden view claims
 * single taps so that a tap loads its content, while a visible view lets taps pass and claims the
 * down event only when user interaction is enabled. For web overlays it also starts tracking on
 * each down event, and records a URL click when a tap loads an overlay whose URI is http. The
 * tracker service is injected from the application graph in the constructor.
 */
package it.taldelix.ilmagazine.webview;

import android.view.MotionEvent;
import android.view.View;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.analytics.TrackerService;
import it.taldelix.ilmagazine.analytics.UrlDestination;
import it.taldelix.ilmagazine.content.overlays.web.WebOverlayView;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.foliomodel.WebviewOverlay;
import it.taldelix.ilmagazine.foliomodel.parser.OverlayType;
import it.taldelix.ilmagazine.folioview.gesture.OnGestureListener;
import it.taldelix.ilmagazine.utils.UriUtils;

import javax.inject.Inject;

public class DpsWebViewGestureListener extends OnGestureListener.SimpleOnGestureListener {

    /**
     * The view whose visibility and loading state drive every callback.
     */
    private final DpsAbstractWebView _dpsWebView;

    @Inject
    TrackerService _trackerService;

    DpsWebViewGestureListener(DpsAbstractWebView dpsWebView) {
        _dpsWebView = dpsWebView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (_dpsWebView instanceof WebOverlayView) {
            ((WebOverlayView)_dpsWebView).getTracker().trackStart(false);
        }
        // A hidden view always claims the down event; a visible view claims it only if interaction
        // is enabled. For example, visible with interaction off returns false.
        return !(_dpsWebView.getVisibility() == View.VISIBLE) || _dpsWebView.isUserInteractionEnabled();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean consumed;
        if (_dpsWebView.getVisibility() == View.VISIBLE) {
            consumed = false;
        } else {
            // A click is tracked only when loadContent returns true, the view is a WebOverlayView
            // and the overlay URI is http.
            if (_dpsWebView.loadContent() && _dpsWebView instanceof WebOverlayView) {
                WebviewOverlay overlay = ((WebOverlayView)_dpsWebView).getFolioOverlay();
                if (UriUtils.isHttpUri(overlay.uri)) {
                    _trackerService.trackURLClicks(overlay.uri.toString(), UrlDestination.IN_WEB_VIEWER, overlay.id, OverlayType.WEBVIEW);
                }
            }
            // A hidden view claims the tap even when loadContent returns false.
            consumed = true;
        }
        return consumed;
    }

    @Override
    public OnGestureListener.Vector2D allowScroll(OnGestureListener.Vector2D delta) {
        DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView allowScroll [%d, %d]", delta.x, delta.y);
        // The delta is returned unchanged, so scrolling is never limited here.
        return delta;
    }

}
