/*
 * Drives the library screen under Robolectric against a local content server that serves a
 * temporary copy of the test data, then reads back what the screen shows. Each test starts
 * LibraryActivity through startLibrary, which waits until the library model has no state-changing
 * operation and then drains the main looper, so the cover grid reflects the finished load. The
 * helpers rows, covers, cover and titles walk the CoverGridView's CoverGroup children and their
 * visible CoverView cells, and read titles and images from them. The server is started before and
 * stopped after every test, and tests that edit served files change only the temporary copy.
 */
package it.taldelix.ilmagazine.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import it.taldelix.ilmagazine.AppTestCase;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.folioview.FolioActivity;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class LibraryScreenTest extends AppTestCase {
    /**
     * Each test gets its own folder, which becomes the served data root, so renames and deletions
     * never touch ContentServer.DATA.
     */
    @Rule public TemporaryFolder _folder = new TemporaryFolder();
    private ContentServer _server;
    private LibraryActivity _activity;

    /** The stand-in serves a copy of the data in which paid2 has no cover. */
    @Before
    public void startServer() throws Exception {
        Path data = _folder.getRoot().toPath();
        // Files.walk yields a directory before its contents, so every folder exists before the
        // files copied into it; plain Files.copy fails on an existing target, which the fresh
        // folder rules out.
        try (Stream<Path> files = Files.walk(ContentServer.DATA.toPath())) {
            for (Path from : (Iterable<Path>)files::iterator) {
                // The path relative to DATA is resolved as a string against the temporary root, so
                // the copy keeps the same layout.
                Path to = data.resolve(ContentServer.DATA.toPath().relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        // The cover is deleted from the copy only, so "Numero Abbonati" (paid2) has no image to
        // fetch and must show the placeholder.
        Files.delete(data.resolve("folios/paid2/cover.png"));
        // The server starts only after the copy is complete, so it never serves a partial tree.
        _server = ContentServer.start(ContentServer.PORT, data.toFile());
    }

    @After
    public void stopServer() {
        _server.stop();
    }

    /**
     * setup runs the activity through create, start and resume; _activity is overwritten on each
     * call, so after a second call the helpers read the newest screen. The controller is returned
     * so a caller can destroy that screen later.
     */
    private ActivityController<LibraryActivity> startLibrary() throws Exception {
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        _activity = controller.get();
        // The folios load in a model operation; waiting until none is current and then idling the
        // looper lets posted UI updates build the grid.
        waitUntil(() -> get(LibraryModel.class).getCurrentStateChangingOperation() == null);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Children of the grid that are not CoverGroup rows are skipped.
     */
    private List<CoverGroup> rows() {
        CoverGridView grid = (CoverGridView)_activity.findViewById(R.id.cover_grid);
        List<CoverGroup> rows = new ArrayList<CoverGroup>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof CoverGroup) {
                rows.add((CoverGroup)grid.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Cells that are not VISIBLE are left out, so the list holds one entry per shown folio, in
     * row-then-column order.
     */
    private List<CoverView> covers() {
        List<CoverView> covers = new ArrayList<CoverView>();
        for (CoverGroup row : rows()) {
            for (int i = 0; i < row.getNumColumns(); i++) {
                if (row.getCoverView(i).getVisibility() == View.VISIBLE) {
                    covers.add(row.getCoverView(i));
                }
            }
        }
        return covers;
    }

    /**
     * A missing title fails the test with an AssertionError naming it, instead of returning null.
     */
    private CoverView cover(String title) {
        for (CoverView cover : covers()) {
            if (((TextView)cover.findViewById(R.id.cover_title)).getText().toString().equals(title)) {
                return cover;
            }
        }
        throw new AssertionError("no cover " + title);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (CoverView cover : covers()) {
            titles.add(((TextView)cover.findViewById(R.id.cover_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The cast assumes the image view holds a BitmapDrawable; any other drawable throws
     * ClassCastException.
     */
    private static Bitmap image(CoverView cover) {
        return ((BitmapDrawable)((ImageView)cover.findViewById(R.id.cover_image)).getDrawable()).getBitmap();
    }

    /**
     * Decodes from the original DATA tree; for free1 and paid1 the copy is identical, since only
     * paid2's cover was deleted.
     */
    private static Bitmap served(String folioId) {
        return BitmapFactory.decodeFile(new File(ContentServer.DATA, "folios/" + folioId + "/cover.png").getPath());
    }

    @Test
    public void showsTheLibrarysFoliosAsCoversInRowsWithTheirImagesOrThePlaceholder() throws Exception {
        startLibrary();

        // Covers appear in title order, row by row: "Numero Abbonati" < "Numero Gratuito" <
        // "Numero Speciale".
        assertEquals(Arrays.asList("Numero Abbonati", "Numero Gratuito", "Numero Speciale"), titles());
        // 320dp wide in portrait: two columns.
        for (CoverGroup row : rows()) {
            assertEquals(2, row.getNumColumns());
        }

        // Cover images arrive asynchronously, so the test waits until both served bitmaps are
        // shown; sameAs compares pixels.
        waitUntil(() -> image(cover("Numero Gratuito")).sameAs(served("free1")) && image(cover("Numero Speciale")).sameAs(served("paid1")));
        Bitmap placeholder = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.cover_placeholder);
        // paid2's cover was deleted from the served copy, so its cell keeps the placeholder
        // decoded from resources.
        assertTrue(image(cover("Numero Abbonati")).sameAs(placeholder));
    }

    @Test
    @Config(qualifiers = "land")
    public void rowsFollowTheLandscapeWidth() throws Exception {
        startLibrary();

        // 470dp wide in landscape: three columns, so the three folios fill one row.
        assertEquals(1, rows().size());
        assertEquals(3, rows().get(0).getNumColumns());
    }

    private View banner() {
        return _activity.findViewById(R.id.entitlement_banner);
    }

    /**
     * signIn returns null when it cannot start, so a non-null result means the operation began;
     * the wait lets it finish before isSignedIn is read.
     */
    private void signIn() throws Exception {
        assertNotNull(get(LibraryModel.class).signIn("reader", "secret"));
        waitUntil(() -> get(LibraryModel.class).getCurrentStateChangingOperation() == null);
        assertTrue(get(LibraryModel.class).isSignedIn());
    }

    /** As shipped, the banner (the only way to sign out and to the settings) stays after a sign-in. */
    @Test
    public void bannerShowsWhileSignedOutAndStaysAfterSignIn() throws Exception {
        // The test depends on the default being false, so it checks that first.
        assertEquals(Boolean.FALSE, get(SettingsService.class).getBoolean("AutoHideEntitlementBanner"));
        startLibrary();
        assertEquals(View.VISIBLE, banner().getVisibility());
        // The banner is a WebView loading a page bundled in the app's assets.
        assertEquals("file:///android_asset/banner/index.html", shadowOf((android.webkit.WebView)banner()).getLastLoadedUrl());

        signIn();
        assertEquals(View.VISIBLE, banner().getVisibility());

        // A fresh screen built after sign-in shows the banner too, not just the screen that was
        // open during it.
        startLibrary();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void bannerHidesOnSignInWhenAutoHideIsSet() throws Exception {
        // The private _settings Properties is changed by reflection before startLibrary, so the
        // screen built afterward sees the flag as true.
        Field settings = SettingsService.class.getDeclaredField("_settings");
        settings.setAccessible(true);
        ((Properties)settings.get(get(SettingsService.class))).setProperty("AutoHideEntitlementBanner", "true");
        startLibrary();
        assertEquals(View.VISIBLE, banner().getVisibility());

        signIn();
        // GONE rather than INVISIBLE, so the banner also gives up its space in the layout.
        assertEquals(View.GONE, banner().getVisibility());
    }

    /**
     * Counts the entries in SignalImpl's private _handlers map; the reflective read assumes every
     * signal passed in is a SignalImpl.
     */
    private static int handlers(Signal<?> signal) throws Exception {
        Field field = SignalFactory.SignalImpl.class.getDeclaredField("_handlers");
        field.setAccessible(true);
        return ((Map<?, ?>)field.get(signal)).size();
    }

    /** A destroyed screen leaves no handler on the library, its view model or its folios, and releases its banner. */
    @Test
    public void destroyedScreenLetsGoOfTheLibrary() throws Exception {
        startLibrary();
        Folio folio = get(LibraryModel.class).getFolios().get("free1");
        List<Signal<?>> signals = Arrays.asList(get(LibraryModel.class).getChangedSignal(), _activity._libraryViewModel.getChangedSignal(), folio.getChangedSignal());
        // Baseline counts taken with one screen alive.
        List<Integer> counts = new ArrayList<Integer>();
        for (Signal<?> signal : signals) {
            counts.add(handlers(signal));
        }

        // A second screen is started and destroyed; each count must return to the baseline, so
        // every handler the second screen added must be removed on destroy. banner() now reads the
        // second screen's view.
        ActivityController<LibraryActivity> second = startLibrary();
        WebView banner = (WebView)banner();
        second.destroy();
        for (int i = 0; i < signals.size(); i++) {
            assertEquals(counts.get(i).intValue(), handlers(signals.get(i)));
        }
        assertTrue(shadowOf(banner).wasDestroyCalled());
    }

    /** Renames a folio in the served data, as a newer Folio.xml. */
    private void rename(String folioId, String from, String to) throws Exception {
        // Edits the temporary copy, replacing the exact title attribute text; if `from` is not
        // present the content stays the same and only the time changes.
        Path xml = _folder.getRoot().toPath().resolve("folios/" + folioId + "/Folio.xml");
        Files.write(xml, new String(Files.readAllBytes(xml), "UTF-8").replace("title=\"" + from + "\"", "title=\"" + to + "\"").getBytes("UTF-8"));
        // The time is set five seconds ahead so the file reads as newer than anything fetched
        // before, even at whole-second resolution.
        Files.setLastModifiedTime(xml, FileTime.fromMillis(System.currentTimeMillis() + 5000));
    }

    @Test
    public void titlesChangedOnTheServerShowInTheirSortedPlaceAfterTheNextUpdate() throws Exception {
        startLibrary();
        // free1 moves to the front; paid1 keeps its place, in the same row as before.
        rename("free1", "Numero Gratuito", "Alfa");
        rename("paid1", "Numero Speciale", "Numero Zeta");
        // update returns null when it cannot start; non-null means the refresh began.
        assertNotNull(get(LibraryModel.class).update());
        // After the update the order is "Alfa" < "Numero Abbonati" < "Numero Zeta".
        waitUntil(() -> titles().equals(Arrays.asList("Alfa", "Numero Abbonati", "Numero Zeta")));
    }

    @Test
    public void tapDownloadsAFolioNotInstalledAndOpensAViewableOne() throws Exception {
        startLibrary();
        Folio folio = get(LibraryModel.class).getFolios().get("free1");

        // free1 is not viewable just after the library loads, so the first tap must start a
        // download and open no activity.
        assertFalse(folio.isViewable());
        cover("Numero Gratuito").performClick();
        assertNull(shadowOf(_activity).getNextStartedActivity());

        waitUntil(folio::isViewable);
        // Once viewable, the same tap opens FolioActivity with the folio id as the "folioId"
        // extra.
        cover("Numero Gratuito").performClick();
        Intent started = shadowOf(_activity).getNextStartedActivity();
        assertEquals(FolioActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("free1", started.getStringExtra("folioId"));
    }
}
