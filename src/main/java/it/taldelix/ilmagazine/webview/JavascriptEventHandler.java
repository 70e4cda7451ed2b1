package it.taldelix.ilmagazine.webview;

/**
 * Receives what the page's scripts report through DpsWebViewJavascriptInterface.
 */
public interface JavascriptEventHandler {

    /**
     * A touch on the page: its type (touchstart, touchmove, touchend), the position and the
     * previous position in page pixels, and whether it is on a link.
     */
    void onJSEvent(String type, int x, int y, int prevX, int prevY, boolean isAnchor);

    /**
     * Whether the view can scroll by the given delta, asked at the point x, y.
     */
    boolean canScroll(int deltaX, int deltaY, int x, int y);
}
