package it.taldelix.ilmagazine.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import it.taldelix.ilmagazine.folioview.model.FolioViewModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.ScrollPosition;
import it.taldelix.ilmagazine.webview.DpsAbstractWebView;
import it.taldelix.ilmagazine.webview.GestureTarget;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Handles the gestures on the folio view. A gesture goes first to the web view under its start
 * (hidden ones too, which load on a tap); when that view takes the touch down, it stays the
 * gesture's target. A tap nobody takes goes to the unhandled listener, and a horizontal fling
 * moves to the next or previous article.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    private final FolioViewModel _viewModel;

    private View _root;
    private GestureDetector.OnDoubleTapListener _unhandledOnDoubleTapListener;

    private GestureTarget _gestureTarget = GestureTarget.UNKNOWN;
    private OnGestureListener _targetListener;

    @Inject
    public FolioViewGestureListener(FolioViewModel viewModel) {
        _viewModel = viewModel;
    }

    public void setRoot(View root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledOnDoubleTapListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        DpsAbstractWebView webView = _root == null ? null : findWebViewAt(_root, e.getRawX(), e.getRawY());
        _targetListener = webView == null ? null : webView.getGestureListener();
        if (_targetListener != null && _targetListener.onDown(e)) {
            _gestureTarget = GestureTarget.WEBVIEW;
        } else {
            _targetListener = null;
            _gestureTarget = GestureTarget.CENTRAL;
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (_gestureTarget == GestureTarget.WEBVIEW && _targetListener.onSingleTapConfirmed(e)) {
            return true;
        }
        return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Folio folio = _viewModel.getCurrentFolio();
        if (e1 == null || folio == null) {
            return false;
        }
        OnGestureListener.Vector2D delta = new OnGestureListener.Vector2D((int) (e2.getX() - e1.getX()), (int) (e2.getY() - e1.getY()));
        if (_gestureTarget == GestureTarget.WEBVIEW) {
            delta = _targetListener.allowScroll(delta);
        }
        if (delta.x == 0 || Math.abs(delta.x) < Math.abs(delta.y)) {
            return false;
        }
        // A fling to the left brings in the article to the right, that is the next in the list.
        int index = folio.getScrollPosition().getFocusIndex() + (delta.x < 0 ? 1 : -1);
        if (index < 0 || index >= folio.getArticles().size()) {
            return false;
        }
        folio.setScrollPosition(new ScrollPosition(index));
        return true;
    }

    /**
     * The end of a gesture. Taps and flings have been handled by then, so nothing is left to do.
     */
    public boolean onUp(MotionEvent e) {
        return false;
    }

    /**
     * Pinches are taken so they do not turn into flings; the page is not zoomed.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The topmost web view in the tree whose screen bounds hold the point.
     */
    private static DpsAbstractWebView findWebViewAt(View view, float x, float y) {
        if (view instanceof DpsAbstractWebView) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            boolean inside = x >= location[0] && x < location[0] + view.getWidth() && y >= location[1] && y < location[1] + view.getHeight();
            return inside ? (DpsAbstractWebView) view : null;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                DpsAbstractWebView found = findWebViewAt(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
