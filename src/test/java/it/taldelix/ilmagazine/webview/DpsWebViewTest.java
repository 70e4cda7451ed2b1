package it.taldelix.ilmagazine.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import it.taldelix.ilmagazine.AppTestCase;
import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.content.overlays.web.WebOverlayView;
import it.taldelix.ilmagazine.foliomodel.WebviewOverlay;
import it.taldelix.ilmagazine.folioview.controller.NavigationController;
import it.taldelix.ilmagazine.folioview.gesture.OnGestureListener;
import it.taldelix.ilmagazine.jsapi.JsApiMediatorTest;
import it.taldelix.ilmagazine.model.Folio;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class DpsWebViewTest extends AppTestCase {
    /**
     * Started activities are recorded on this application's shadow, and getNextStartedActivity()
     * takes them off one at a time.
     */
    private final Application _app = RuntimeEnvironment.getApplication();

    private WebOverlayView overlay(String uri) {
        // The empty Rect and id "ov1" give a bare overlay, and the view's constructor alone
        // decides whether the URL loads at once.
        return new WebOverlayView(_app, new WebviewOverlay("ov1", Uri.parse(uri), new Rect()));
    }

    /** The reader's folio, with no activity resumed. */
    private Folio currentFolio() throws Exception {
        MainApplication.setCurrentActivity(null);
        Folio folio = JsApiMediatorTest.readFolio("free1");
        get(NavigationController.class).setCurrentFolio(folio);
        return folio;
    }

    @Test
    public void clientRoutesLinksAndInjectsScripts() throws Exception {
        Folio folio = currentFolio();
        WebOverlayView view = overlay("http://localhost/p.html");
        WebViewClient client = shadowOf(view).getWebViewClient();
        // In the "free1" fixture, the link to a3 is consumed and moves the focus to index 2.
        assertTrue(client.shouldOverrideUrlLoading(view, "navto://a3"));
        assertEquals(2, folio.getScrollPosition().getFocusIndex());
        assertTrue(client.shouldOverrideUrlLoading(view, "goto://paid1"));
        assertEquals("paid1", shadowOf(_app).getNextStartedActivity().getStringExtra("folioId"));
        // An http link loads in place while a network is active, but once the active network is
        // null the same link is consumed.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://localhost/q.html"));
        shadowOf((ConnectivityManager) _app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(view, "http://localhost/q.html"));

        client.onPageFinished(view, "http://localhost/p.html");
        // Only the presence of window.open is checked in the script injected when the page
        // finishes.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.open"));
    }

    @Test
    public void newWindowLinksAreRouted() throws Exception {
        Folio folio = currentFolio();
        DpsWebViewJavascriptInterface page = (DpsWebViewJavascriptInterface)
                shadowOf(overlay("http://localhost/p.html")).getJavascriptInterface("ViewerInterface");
        page.openInNewWindow("navto://a2");
        assertEquals(1, folio.getScrollPosition().getFocusIndex());
        page.openInNewWindow("goto://paid2");
        assertEquals("paid2", shadowOf(_app).getNextStartedActivity().getStringExtra("folioId"));
        // Any other URL, mailto included, goes out as an ACTION_VIEW intent whose data is that
        // exact URL.
        for (String url : new String[] { "http://localhost/q.html", "mailto:redazione@example.com" }) {
            page.openInNewWindow(url);
            Intent intent = shadowOf(_app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        page.openInNewWindow("");
        // The loop took every earlier intent, so null here shows the empty URL started nothing.
        assertNull(shadowOf(_app).getNextStartedActivity());
    }

    @Test
    public void tapLoadsAHiddenOverlayAndIsLeftToAVisibleOne() {
        WebOverlayView view = overlay("http://localhost/p.html");
        // A remote page starts hidden and unloaded.
        assertEquals(View.INVISIBLE, view.getVisibility());
        OnGestureListener listener = view.getGestureListener();
        assertTrue(listener.onDown(null));
        // The first tap is consumed: it loads the URL and shows the view.
        assertTrue(listener.onSingleTapConfirmed(null));
        assertEquals("http://localhost/p.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
        // Once the view is visible, taps are no longer consumed and are left to the page.
        assertFalse(listener.onSingleTapConfirmed(null));
        // Only one analytics line is expected, so the second tap logs nothing.
        assertEquals(1, ShadowLog.getLogsForTag("ANALYTICS").stream().filter(l -> l.msg.startsWith("URL click: http://localhost/p.html")).count());

        // A file: page is shown and loaded at construction, without any tap.
        WebOverlayView local = overlay("file:///sdcard/index.html");
        assertEquals(View.VISIBLE, local.getVisibility());
        assertEquals("file:///sdcard/index.html", shadowOf(local).getLastLoadedUrl());
    }
}
