/*
 * Runs the library's operations (update, sign-in, sign-out, subscribe and folio download) against
 * a local content server, then checks the model, the folios and the database. await asserts the
 * operation started and waits until the model has no current state-changing operation; download
 * starts a folio download on the BackgroundExecutor and waits on the folio's own current operation
 * instead. Holding the model's monitor stalls an update at its first call on the model, which lets
 * tests see a second request refused or queued while it is current.
 */
package it.taldelix.ilmagazine.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import contentserver.ContentServer;

import it.taldelix.ilmagazine.AppTestCase;
import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.Subscription;
import it.taldelix.ilmagazine.purchasing.PurchasingService.PurchaseResponse;
import it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The library's operations as the app starts them, against the server stand-in.
 */
public class LibraryOperationsTest extends AppTestCase {
    private ContentServer _server;
    private LibraryModel _model;

    @Before
    public void startServer() throws Exception {
        // The shared DATA tree is served; the first test restarts the server on a copy it may
        // alter.
        _server = ContentServer.start(ContentServer.PORT, ContentServer.DATA);
        _model = get(LibraryModel.class);
    }

    @After
    public void stopServer() {
        _server.stop();
    }

    /**
     * The operation is only checked for null; waiting on the model also covers any operation
     * queued behind it.
     */
    private void await(Operation<?> operation) throws InterruptedException {
        assertNotNull(operation);
        waitUntil(() -> _model.getCurrentStateChangingOperation() == null);
    }

    private Folio folio(String id) {
        return _model.getFolios().get(id);
    }

    private BaseFolioDownload download(Folio folio) throws Exception {
        BaseFolioDownload download = get(OperationFactory.class).createFolioDownload(folio);
        download.start(get(BackgroundExecutor.class));
        waitUntil(() -> folio.getCurrentStateChangingOperation() == null);
        return download;
    }

    @Test
    public void updateAddsFoliosSkipsWhenNotModifiedAndMarksUnlisted() throws Exception {
        // The server is stopped and restarted on a temporary copy; REPLACE_EXISTING is needed
        // because the walk's first entry is the source root, whose target directory
        // createTempDirectory already made.
        _server.stop();
        Path data = Files.createTempDirectory("data");
        Path source = ContentServer.DATA.toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        _server = ContentServer.start(ContentServer.PORT, data.toFile());

        LibraryUpdate update;
        // The update waits at its first call on the model while this holds the model's monitor.
        synchronized (_model) {
            update = _model.update();
            // While the first update is current, a second update and a sign-in both return null.
            assertNull(_model.update());
            assertNull(_model.signIn("reader", "secret"));
        }
        await(update);
        // Three folios are loaded into the model and all three are written to the database.
        assertEquals(3, _model.getFolios().values().size());
        assertEquals(3, Folio.getDao().countOf());
        assertNotNull(_model.getServerLastModifiedDate());
        Folio paid2 = folio("paid2");
        assertEquals("Numero Abbonati", paid2.getTitle());
        assertEquals("it.taldelix.paid2", paid2.getProductId());
        assertFalse(paid2.isFree());
        assertTrue(folio("free1").isFree());

        File folios = data.resolve("folios").toFile();
        long listed = folios.lastModified();
        // Reverse order deletes children before their folders.
        try (Stream<Path> files = Files.walk(data.resolve("folios/paid2"))) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
        // Last-Modified counts whole seconds: the folder's time is set to say unchanged, then later.
        folios.setLastModified(listed);
        // With the folder time restored, the server reports no change: the update finishes without
        // error and paid2, though its files are gone, is still kept.
        LibraryUpdate notModified = _model.update();
        await(notModified);
        assertNull(notModified.getThrowable());
        assertTrue(paid2.shouldPersist());
        // Two seconds later is a different whole second, so the listing is read again; paid2 is no
        // longer in it and is marked not to persist, while paid1 still is.
        folios.setLastModified(listed + 2000);
        await(_model.update());
        assertFalse(paid2.shouldPersist());
        assertTrue(folio("paid1").shouldPersist());
    }

    @Test
    public void signInAppliesEntitlementsOnlyWithTheRightPassword() throws Exception {
        await(_model.update());
        // A wrong password ends with a throwable, leaves the reader signed out and gives paid1 no
        // entitlement.
        SignIn wrong = _model.signIn("reader", "wrong");
        await(wrong);
        assertNotNull(wrong.getThrowable());
        assertFalse(_model.isSignedIn());
        assertNull(folio("paid1").getEntitlementType());

        await(_model.signIn("reader", "secret"));
        assertTrue(_model.isSignedIn());
        // The right password gives paid1 the "integrator" entitlement; paid2 gets none.
        assertEquals("integrator", folio("paid1").getEntitlementType());
        assertNull(folio("paid2").getEntitlementType());
    }

    @Test
    public void signOutReconcilesEntitlementsOnlineAndClearsIntegratorOnesOffline() throws Exception {
        await(_model.update());
        await(_model.signIn("reader", "secret"));
        await(_model.signOut());
        assertFalse(_model.isSignedIn());
        // Signing out online sets the entitlement to an empty string, not null.
        assertEquals("", folio("paid1").getEntitlementType());

        await(_model.signIn("reader", "secret"));
        assertEquals("integrator", folio("paid1").getEntitlementType());
        Context context = MainApplication.getAppContext();
        // Clearing the active network makes the device offline; sign-out still clears the
        // integrator entitlement.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        await(_model.signOut());
        assertEquals("", folio("paid1").getEntitlementType());
    }

    @Test
    public void signOutCancelsARunningUpdateAndRunsAfterIt() throws Exception {
        await(_model.signIn("reader", "secret"));
        LibraryUpdate update;
        synchronized (_model) {
            update = _model.update();
            // The update is stalled, so signOut returns null, yet the sign-out still runs once the
            // update ends.
            assertNull(_model.signOut());
        }
        waitUntil(() -> !_model.isSignedIn());
        await(update);
        assertTrue(update.isCancelled());
        // The update ends cancelled and the sign-out leaves the library with no folios.
        assertTrue(_model.getFolios().values().isEmpty());
    }

    @Test
    public void paidFolioDownloadsOnlyOnceSubscribed() throws Exception {
        await(_model.update());
        // The purchase response built from the product id alone is refused, and the operation ends
        // with a throwable.
        Subscribe unpaid = _model.subscribe("it.taldelix.sub", new PurchaseResponse("it.taldelix.sub"));
        await(unpaid);
        assertNotNull(unpaid.getThrowable());
        Folio paid2 = folio("paid2");
        // Without a subscription the paid folio's download fails and nothing is installed.
        assertNotNull(download(paid2).getThrowable());
        assertFalse(paid2.isInstalled());

        // The response with the extra arguments is accepted: one subscription row is stored and
        // the same download then succeeds.
        await(_model.subscribe("it.taldelix.sub", new PurchaseResponse("it.taldelix.sub", true, "receipt")));
        assertTrue(_model.isCurrentlySubscribed());
        assertEquals(1, Subscription.getDao().countOf());
        assertNull(download(paid2).getThrowable());
        assertTrue(paid2.isInstalled());
    }

    @Test
    public void freeFolioDownloadInstallsAndStaysOnContentViewerSignOut() throws Exception {
        await(_model.update());
        Folio free1 = folio("free1");
        assertNull(download(free1).getThrowable());
        // The folio is unpacked under the app's files directory, one folder per article.
        File root = new File(MainApplication.getAppContext().getFilesDir(), "folios/free1");
        assertTrue(new File(root, "a1/web/index.html").isFile());
        assertTrue(free1.isInstalled());
        assertTrue(free1.isViewable());
        assertEquals("internal", free1.getVolumeId());

        // The ContentViewer setting is switched on by reflection; sign-out then keeps only the
        // installed free1, in the model and in the database.
        Field settings = SettingsService.class.getDeclaredField("_settings");
        settings.setAccessible(true);
        ((Properties) settings.get(get(SettingsService.class))).setProperty("ContentViewer", "true");
        await(_model.signOut());
        assertEquals(Collections.singleton("free1"), _model.getFolios().clone().keySet());
        assertEquals(1, Folio.getDao().countOf());
    }

    @Test
    public void signOutCancelsARunningPaidDownload() throws Exception {
        await(_model.update());
        await(_model.signIn("reader", "secret"));
        Folio paid1 = folio("paid1");
        // The download's work is collected here instead of running, so the sign-out happens while
        // the download is current for its folio.
        List<Runnable> work = new ArrayList<Runnable>();
        BaseFolioDownload download = get(OperationFactory.class).createFolioDownload(paid1);
        // Started and downloading for its folio; its work goes to the executor after the sign-out.
        download.start(work::add);
        await(_model.signOut());
        assertTrue(download.isCancelled());
        get(BackgroundExecutor.class).execute(work.get(0));
        waitUntil(() -> paid1.getCurrentStateChangingOperation() == null);
        assertFalse(paid1.isInstalled());
    }
}
