/*
 * Exercises the bridge mediator that web views register for their page under the name ApiMediator.
 * The test plays the page by calling out with JSON strings, and reads what the mediator sent back
 * from the last javascript: URL the view was asked to load. A page first announces the bridge and
 * its API-ready event, which makes the mediator send an _initialize message with one entry per
 * service path; later model changes arrive as _update messages. Library pages are checked through
 * EntitlementBannerView and reading pages through WebOverlayView, covering library,
 * authentication, settings and current-folio updates.
 */
package it.taldelix.ilmagazine.jsapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Switch;

import it.taldelix.ilmagazine.AppTestCase;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.content.overlays.web.WebOverlayView;
import it.taldelix.ilmagazine.foliomodel.WebviewOverlay;
import it.taldelix.ilmagazine.foliomodel.parser.FolioXmlReader;
import it.taldelix.ilmagazine.folioview.model.FolioViewModel;
import it.taldelix.ilmagazine.library.EntitlementBannerView;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.library.operation.OperationFactory;
import it.taldelix.ilmagazine.library.settings.SettingsActivity;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.FolioFactory;
import it.taldelix.ilmagazine.model.ScrollPosition;
import it.taldelix.ilmagazine.model.Subscription;
import it.taldelix.ilmagazine.model.vo.FolioDescriptor;
import it.taldelix.ilmagazine.utils.ModificationKey;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class JsApiMediatorTest extends AppTestCase {
    /**
     * The page's opening messages. The bridge announces itself at window.ApiBridge, the object
     * sent() expects every reply to call, and %s gives the API-ready event type. They are written
     * with single quotes and bare keys, a form the mediator reads.
     */
    private static final String READY = "[{event:{type:'BridgeInitialized',bridgeLocation:'window.ApiBridge'}},"
            + "{event:{type:'%s',version:'1.0',id:'page'}}]";

    /** The mediator's messages of the given method in what the view was last asked to load. */
    static JSONArray sent(WebView view, String method) throws Exception {
        // Replies take the form javascript:window.ApiBridge.input(<json>,'method'); for example
        // input([...],'_update') yields the array between the prefix and the suffix.
        String url = shadowOf(view).getLastLoadedUrl(), start = "javascript:window.ApiBridge.input(", end = ",'" + method + "')";
        // Fails, showing the actual URL, when the last load was not a reply or was a reply for
        // another method.
        assertTrue(url, url.startsWith(start) && url.endsWith(end));
        return new JSONArray(url.substring(start.length(), url.length() - end.length()));
    }

    static JsApiMediator mediator(WebView view) {
        // Returns the object DpsAbstractWebView registers for its page under this name.
        return (JsApiMediator) shadowOf(view).getJavascriptInterface("ApiMediator");
    }

    public static Folio readFolio(String id) throws Exception {
        File folder = new File("stubs/server/data/folios/" + id);
        // Read straight from the stub folder's Folio.xml, with the folder URI as its base, without
        // going through the library.
        return get(FolioXmlReader.class).readTopLevelFolioXml(new FileInputStream(new File(folder, "Folio.xml")), Uri.fromFile(folder));
    }

    /**
     * Returns the update of the first message with that path, and fails listing all messages when
     * none has it.
     */
    private static JSONObject byPath(JSONArray messages, String path) throws Exception {
        for (int i = 0; i < messages.length(); i++)
            if (messages.getJSONObject(i).getString("path").equals(path))
                return messages.getJSONObject(i).getJSONObject("update");
        throw new AssertionError(path + " not in " + messages);
    }

    @Test
    public void libraryPageGetsTheLibraryAndItsChanges() throws Exception {
        EntitlementBannerView banner = new EntitlementBannerView(RuntimeEnvironment.getApplication(), null);
        JsApiMediator mediator = mediator(banner);
        // Unparseable input sends nothing, so the view's last load is still not a javascript:
        // reply.
        mediator.out("{not json");
        assertFalse(shadowOf(banner).getLastLoadedUrl().startsWith("javascript:"));
        mediator.out(String.format(READY, "LibraryAPIReady"));
        JSONArray init = sent(banner, "_initialize");
        // The fresh process's library holds no folios, and analytics starts enabled.
        assertEquals(0, byPath(init, "libraryService").getJSONArray("folioMap").length());
        assertTrue(byPath(init, "settingsService").getJSONObject("analytics").getJSONObject("update").getBoolean("isEnabled"));

        LibraryModel library = get(LibraryModel.class);
        // LibraryModel's mutators need its private modification key, which the folio's setters
        // below also accept.
        Field keyField = LibraryModel.class.getDeclaredField("_modificationKey");
        keyField.setAccessible(true);
        ModificationKey key = (ModificationKey) keyField.get(library);
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = "f1";
        Folio folio = get(FolioFactory.class).createFolio(descriptor);
        // An added folio reaches the page as one _update whose add list holds the folio with its
        // id.
        library.addFolios(key, Collections.singletonList(folio));
        JSONObject update = sent(banner, "_update").getJSONObject(0);
        assertEquals("libraryService.folioMap", update.getString("path"));
        assertEquals("f1", update.getJSONArray("add").getJSONObject(0).getString("id"));

        // Negating the flag always changes it, so an update is sure to be sent; the update
        // addresses the folio's own entry and carries the new value.
        folio.setViewable(key, !folio.isViewable());
        update = sent(banner, "_update").getJSONObject(0);
        assertEquals("libraryService.folioMap['f1']", update.getString("path"));
        assertEquals(folio.isViewable(), update.getJSONObject("update").getBoolean("viewable"));

        // Removal lists only ids.
        library.removeFolios(key, Collections.singletonList(folio));
        update = sent(banner, "_update").getJSONObject(0);
        assertEquals("f1", update.getJSONArray("remove").getString(0));

        // Adding a subscription updates transactionService, which then reports the reader as
        // subscribed.
        library.addSubscriptions(key, Collections.singletonList(new Subscription("p1", new Date(), null)));
        update = sent(banner, "_update").getJSONObject(0);
        assertEquals("transactionService", update.getString("path"));
        assertTrue(update.getJSONObject("update").getBoolean("isCurrentlySubscribed"));
    }

    /** Sends the page's call to the authentication service and waits for the operation it starts. */
    private static void callAuthentication(JsApiMediator mediator, String data) throws Exception {
        // The call starts a state-changing library operation. Polling until it clears and then
        // running the UI queue delivers the update it posts.
        mediator.out("{event:{type:'LibraryAPIActions',actions:[{destination:'authenticationService',action:'call',data:{" + data + "}}]}}");
        waitUntil(() -> get(LibraryModel.class).getCurrentStateChangingOperation() == null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void libraryPageSignsInAndOutAndGetsTheNewState() throws Exception {
        // The sign-in calls go to a local content server, stopped in finally so the port is free
        // for other tests.
        ContentServer server = ContentServer.start(ContentServer.PORT, ContentServer.DATA);
        try {
            EntitlementBannerView banner = new EntitlementBannerView(RuntimeEnvironment.getApplication(), null);
            JsApiMediator mediator = mediator(banner);
            mediator.out(String.format(READY, "LibraryAPIReady"));
            callAuthentication(mediator, "method:'signIn',username:'reader',password:'wrong'");
            // A rejected sign-in sends no update: the last reply is still the _initialize, which
            // reports not authenticated.
            assertFalse(byPath(sent(banner, "_initialize"), "authenticationService").getBoolean("isAuthenticated"));

            callAuthentication(mediator, "method:'signIn',username:'reader',password:'secret'");
            JSONObject update = sent(banner, "_update").getJSONObject(0);
            assertEquals("authenticationService", update.getString("path"));
            assertTrue(update.getJSONObject("update").getBoolean("isAuthenticated"));

            // Signing out sends an update back to not authenticated.
            callAuthentication(mediator, "method:'signOut'");
            assertFalse(sent(banner, "_update").getJSONObject(0).getJSONObject("update").getBoolean("isAuthenticated"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void settingsActionsAndTrackingSwitch() throws Exception {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Activity activity = controller.get();
        // Made with the activity's context, so the settings dialog call starts its activity from
        // there.
        EntitlementBannerView banner = new EntitlementBannerView(activity, null);
        JsApiMediator mediator = mediator(banner);
        mediator.out(String.format(READY, "LibraryAPIReady"));
        String call = "{event:{type:'LibraryAPIActions',actions:[{destination:'settingsService',action:'call',data:{%s}}]}}";
        mediator.out(String.format(call, "method:'displaySettingsDialog'"));
        // getNextStartedActivity also takes the intent off the queue, so the null check below sees
        // only later starts.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        mediator.out(String.format(call, "method:'unknown'"));
        mediator.out(String.format(call, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An unknown method and a missing one each log one warning under JS_BRIDGE and start
        // nothing.
        assertEquals(2, ShadowLog.getLogsForTag("JS_BRIDGE").stream().filter(l -> l.type == android.util.Log.WARN).count());

        ((Switch) activity.findViewById(R.id.settings_tracking_switch)).performClick();
        // Turning the tracking switch off from its enabled default sends the analytics update.
        JSONObject update = sent(banner, "_update").getJSONObject(0);
        assertEquals("settingsService.analytics", update.getString("path"));
        assertFalse(update.getJSONObject("update").getBoolean("isEnabled"));
        controller.pause();
    }

    @Test
    public void readingPageGetsTheCurrentFolioAndItsChanges() throws Exception {
        Folio first = readFolio("free1"), second = readFolio("paid1");
        FolioViewModel viewModel = get(FolioViewModel.class);
        // Set before the folio becomes current, so the _initialize already carries position 1.
        first.setScrollPosition(new ScrollPosition(1));
        viewModel.setCurrentFolio(first);
        WebOverlayView view = new WebOverlayView(RuntimeEnvironment.getApplication(),
                new WebviewOverlay("ov1", Uri.parse("http://localhost/p.html"), new Rect()));
        mediator(view).out(String.format(READY, "ReadingAPIReady"));
        JSONObject current = byPath(sent(view, "_initialize"), "readingService").getJSONObject("currentFolio");
        assertEquals("free1", current.getString("id"));
        assertEquals(1, current.getInt("scrollPosition"));

        // A change to the current folio's position is pushed as an update of currentFolio.
        first.setScrollPosition(new ScrollPosition(2));
        JSONObject update = sent(view, "_update").getJSONObject(0);
        assertEquals("readingService.currentFolio", update.getString("path"));
        assertEquals(2, update.getJSONObject("update").getInt("scrollPosition"));
        // An operation has no JSON form, so its change sends nothing.
        String last = shadowOf(view).getLastLoadedUrl();
        first.registerOperation(get(OperationFactory.class).createFolioDownload(first));
        // assertSame on the URL string shows that no new load happened.
        assertSame(last, shadowOf(view).getLastLoadedUrl());

        // A new current folio replaces the whole currentFolio object.
        viewModel.setCurrentFolio(second);
        update = sent(view, "_update").getJSONObject(0);
        assertEquals("paid1", update.getJSONObject("update").getJSONObject("currentFolio").getString("id"));
        last = shadowOf(view).getLastLoadedUrl();
        // The folio that is no longer current is not followed any more.
        first.setScrollPosition(new ScrollPosition(1));
        assertSame(last, shadowOf(view).getLastLoadedUrl());

        // A destroyed overlay's page gets no more updates.
        view.destroy();
        // destroy releases the mediator, so changing the current folio sends nothing.
        viewModel.setCurrentFolio(first);
        assertSame(last, shadowOf(view).getLastLoadedUrl());
    }
}
