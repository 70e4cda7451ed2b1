/*
 * Drives FolioActivity through Robolectric with folios taken from the stub server's data folders,
 * from temporary folders, or from the library database. It checks which start-ups finish at once
 * and which reach a page, and how taps, flings, the table of contents, links, back and home move
 * through a folio. A page is recognised by the content description of the first child of the page
 * view. waitForPage polls for it while running the UI queue, because pages appear only after
 * queued work runs. Each test starts from the fresh process AppTestCase sets up.
 */
package it.taldelix.ilmagazine.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import it.taldelix.ilmagazine.AppTestCase;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.content.overlays.web.WebOverlayView;
import it.taldelix.ilmagazine.folioview.model.FolioViewModel;
import it.taldelix.ilmagazine.folioview.view.FolioDrawerLayout;
import it.taldelix.ilmagazine.library.LibraryActivity;
import it.taldelix.ilmagazine.model.ContentImpl;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.FolioFactory;
import it.taldelix.ilmagazine.model.ScrollPosition;
import it.taldelix.ilmagazine.model.vo.FolioDescriptor;
import it.taldelix.ilmagazine.utils.ModificationKey;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class FolioActivityTest extends AppTestCase {
    /**
     * Resolved against the working directory of the test run; each folio id names a folder holding
     * its Folio.xml.
     */
    private static final String DATA = "stubs/server/data/folios/";
    /**
     * Has one article, a1, whose src matches the a1/Article.xml that folder() writes. Replacing
     * "both" empties the orientation, which the reader refuses with the window-size toast.
     */
    private static final String FOLIO = "<folio id='t' title='T' orientation='both'><article id='a1' title='A' src='a1/Article.xml'/></folio>";

    /**
     * Kept so tests can pause, deliver a new intent, or make the activity visible after start
     * returns.
     */
    private ActivityController<FolioActivity> _controller;

    /** Android goes on past onCreate only when the activity did not finish there. */
    private FolioActivity start(String key, String value) {
        // Only onCreate runs first, so an activity that finishes there is returned as it stands,
        // with isFinishing true.
        _controller = Robolectric.buildActivity(FolioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra(key, value)).create();
        if (!_controller.get().isFinishing()) {
            _controller.start().postCreate(null).resume().visible();
        }
        return _controller.get();
    }

    private FolioActivity startFolder(String name) {
        // The reader takes the folder's absolute path in the folio_dir extra.
        return start("folio_dir", new File(DATA + name).getAbsolutePath());
    }

    /** A folder holding the given Folio.xml and article file (none when null). */
    private static String folder(String folioXml, String articleXml) throws Exception {
        // Makes a new temporary folder on each call, so tests never see each other's files. With
        // folioXml null the folder stays empty, with no Folio.xml at all.
        Path dir = Files.createTempDirectory("folio");
        if (folioXml != null) {
            Files.write(dir.resolve("Folio.xml"), folioXml.getBytes());
            Files.createDirectories(dir.resolve("a1"));
            // articleXml must be non-null whenever folioXml is, or getBytes throws.
            Files.write(dir.resolve("a1/Article.xml"), articleXml.getBytes());
        }
        return dir.toString();
    }

    private static ModificationKey key(Folio folio) throws Exception {
        // The folio's setters for installed, viewable and volume take this key, which is held in a
        // private field of ContentImpl.
        Field field = ContentImpl.class.getDeclaredField("modificationKey");
        field.setAccessible(true);
        return (ModificationKey) field.get(folio);
    }

    /** Puts a folio of the test data in the library, installed on "internal", as a download does. */
    private static void libraryFolio(String id, boolean viewable, int focusIndex) throws Exception {
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = id;
        Folio folio = get(FolioFactory.class).createFolio(descriptor);
        folio.setInstalled(key(folio), true);
        folio.setViewable(key(folio), viewable);
        folio.setVolumeId(key(folio), "internal");
        folio.setScrollPosition(new ScrollPosition(focusIndex));
        // Files.walk visits the root first and each folder before its files. The root's relative
        // path is empty, so the root is copied onto the destination itself. Files.copy of a folder
        // makes an empty one and fails if the target exists, which is why only the parent is
        // created beforehand.
        Path from = Paths.get(DATA + id), to = folio.getRootFolder().toPath();
        Files.createDirectories(to.getParent());
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, to.resolve(from.relativize(file).toString()));
            }
        }
        // Stored so that opening by folioId finds it as a library folio.
        folio.persist();
    }

    private static Folio currentFolio() {
        return get(FolioViewModel.class).getCurrentFolio();
    }

    private static FolioDrawerLayout layout(Activity activity) {
        // The drawer layout is the single view set as content; its first child is the page and its
        // second the table-of-contents list.
        return (FolioDrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ViewGroup page(Activity activity) {
        return (ViewGroup) layout(activity).getChildAt(0);
    }

    private static void waitForPage(Activity activity, String title) throws InterruptedException {
        // A page's title is the content description of its first child image, which appears only
        // after queued UI work.
        waitUntil(() -> title.equals(((ImageView) page(activity).getChildAt(0)).getContentDescription()));
    }

    private static void touch(Activity activity, int action, long time, float x) {
        // Builds the event with down time 0, the given event time, action and x, a fixed y of 420,
        // and no meta state.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 420, 0));
    }

    /**
     * Sends down, a move halfway at 20 ms, and up at 40 ms. From 300 to 60 that is 240 pixels
     * leftward in 40 ms, read as a fling to the next article; 60 to 300 goes back.
     */
    private static void fling(Activity activity, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, time, fromX);
        touch(activity, MotionEvent.ACTION_MOVE, time + 20, (fromX + toX) / 2);
        touch(activity, MotionEvent.ACTION_UP, time + 40, toX);
    }


    @Test
    public void opensAFolderFolioOnItsFirstArticle() throws Exception {
        FolioActivity activity = startFolder("free1");
        Folio folio = currentFolio();
        // A folder folio opens installed and viewable, with its third article installed and the
        // folio placed on the "internal" volume.
        assertTrue(folio.isInstalled() && folio.isViewable() && folio.getArticles().get(2).isInstalled());
        assertEquals("internal", folio.getVolumeId());
        waitForPage(activity, "Copertina");
        // Three articles give three rows in the table of contents.
        assertEquals(3, ((ListView) layout(activity).getChildAt(1)).getCount());
        assertEquals("Numero Gratuito", activity.getActionBar().getTitle());

        // The second folder folio opens at focus index 1, the page titled Rubrica, rather than at
        // its first article.
        activity = startFolder("paid2");
        assertEquals(1, currentFolio().getScrollPosition().getFocusIndex());
        waitForPage(activity, "Rubrica");
    }

    @Test
    public void unreadableFolderFolioFinishes() throws Exception {
        // An empty folder and a truncated Folio.xml both finish in onCreate.
        assertTrue(start("folio_dir", folder(null, null)).isFinishing());
        assertTrue(start("folio_dir", folder("<folio id='t'", "")).isFinishing());
        String message = RuntimeEnvironment.getApplication().getString(R.string.can_not_open_folio_window_size_unsupported);

        // With no orientation the reader gets past onCreate and finishes only after the queued
        // work runs, leaving the unsupported-window-size toast.
        FolioActivity activity = start("folio_dir", folder(FOLIO.replace("both", ""), "<article/>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        // A malformed article, and one without a page.
        for (String article : new String[] {"<article><page", "<article/>"}) {
            // Cleared so the toast checked below is this iteration's, not the previous one's.
            ShadowToast.reset();
            FolioActivity badArticle = start("folio_dir", folder(FOLIO, article));
            // These folios open and then fail while loading the article, so finishing comes later
            // and has to be polled.
            waitUntil(badArticle::isFinishing);
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void opensAViewableLibraryFolioAtItsSavedPosition() throws Exception {
        // The saved focus index 2 of free1 is the page titled Intervista.
        libraryFolio("free1", true, 2);
        libraryFolio("paid1", false, 0);
        waitForPage(start("folioId", "free1"), "Intervista");
        // A library folio that is not viewable, and an id not in the library, both finish the
        // reader.
        assertTrue(start("folioId", "paid1").isFinishing());
        assertTrue(start("folioId", "unknown").isFinishing());
    }

    @Test
    public void tapsToggleTheHudAndMenuToggleTheToc() {
        FolioActivity activity = startFolder("free1");
        for (boolean shown : new boolean[] { true, false }) {
            long time = SystemClock.uptimeMillis();
            // A 50 ms press at x 160 with no movement is a tap; the first one shows the action bar
            // and the second hides it.
            touch(activity, MotionEvent.ACTION_DOWN, time, 160);
            touch(activity, MotionEvent.ACTION_UP, time + 50, 160);
            // Advancing the UI clock by 400 ms lets the delayed work of the tap run before the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(shown, activity.getActionBar().isShowing());
        }

        shadowOf(activity).clickMenuItem(R.id.menu_folio_show_toc);
        assertTrue(layout(activity).isDrawerOpen(Gravity.LEFT));
        // The menu key closes the table of contents that the menu item opened.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(layout(activity).isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void tocAndNavToLinksMoveWithBackAndHomeLeaves() throws Exception {
        FolioActivity activity = startFolder("free1");
        waitForPage(activity, "Copertina");
        RoboMenu menu = new RoboMenu(activity);
        // The activity keeps the items of this menu, so their visibility follows the reading
        // history.
        activity.onCreateOptionsMenu(menu);
        MenuItem back = menu.findItem(R.id.menu_folioview_back);
        assertFalse(back.isVisible());

        ListView toc = (ListView) layout(activity).getChildAt(1);
        // Row 1 is the second article; jumping there adds history, which shows the back item.
        toc.performItemClick(null, 1, 1);
        waitForPage(activity, "Editoriale");
        assertTrue(back.isVisible());
        // Going back to the first page empties the history and hides the back item again.
        shadowOf(activity).clickMenuItem(R.id.menu_folioview_back);
        waitForPage(activity, "Copertina");
        assertFalse(back.isVisible());

        WebOverlayView overlay = (WebOverlayView) page(activity).getChildAt(1);
        // A navto link in an overlay is handled by the view's client and jumps to article a3,
        // titled Intervista.
        shadowOf(overlay).getWebViewClient().shouldOverrideUrlLoading(overlay, "navto://a3");
        waitForPage(activity, "Intervista");
        assertTrue(back.isVisible());

        // Home leaves the reader for the library activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(LibraryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flingsMoveAndPausePersistsThePosition() throws Exception {
        FolioActivity activity = startFolder("free1");
        // Left, left, right: the focus index goes 0, 1, 2, 1.
        fling(activity, 300, 60);
        fling(activity, 300, 60);
        fling(activity, 60, 300);
        assertEquals(1, currentFolio().getScrollPosition().getFocusIndex());
        // Pausing saves the position. The database is polled because the save completes later, and
        // a failed query counts as not yet saved.
        _controller.pause();
        waitUntil(() -> {
            try {
                return Folio.getDao().queryForId("free1").getScrollPosition().getFocusIndex() == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void goToLinkOpensTheLibraryFolioInTheReader() throws Exception {
        // The goto target must be a viewable library folio.
        libraryFolio("paid1", true, 0);
        FolioActivity activity = startFolder("free1");
        waitForPage(activity, "Copertina");
        WebOverlayView overlay = (WebOverlayView) page(activity).getChildAt(1);
        // A goto link starts the reader again with the folio's id, and that intent is delivered as
        // a new intent to the running activity.
        shadowOf(overlay).getWebViewClient().shouldOverrideUrlLoading(overlay, "goto://paid1");
        _controller.newIntent(shadowOf(activity).getNextStartedActivity());
        // Robolectric recreates it with the intent it was built with, not the one set since.
        assertEquals("paid1", activity.getIntent().getStringExtra("folioId"));
        // Running the queue lets the activity recreate itself for the new folio, which gives a
        // different instance.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, _controller.get());
    }

    @Test
    public void removedVolumeClosesTheReader() throws Exception {
        FolioActivity activity = startFolder("free1");
        // Any id other than "internal" has no storage location, so the next storage check finds
        // the folio's volume gone.
        currentFolio().setVolumeId(key(currentFolio()), "sdcard");
        // A file: URI matches the filter StorageUtils registers, which then dispatches its
        // storage-changed signal.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolioHeldTheOtherWayRecreatesTheReaderOnceRotated() throws Exception {
        // Sets landscape device qualifiers before creation, while paid2 is to be held in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        _controller = Robolectric.buildActivity(FolioActivity.class, new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class)
                .putExtra("folio_dir", new File(DATA + "paid2").getAbsolutePath())).create().start().postCreate(null).resume();
        FolioActivity activity = _controller.get();
        // The reader asks for portrait and builds no content while the device is held the other
        // way.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

        // The device turns as asked; the recreate posted by onResume then builds the reader.
        RuntimeEnvironment.setQualifiers("+port");
        // With the device now portrait, making the activity visible runs the posted recreate, and
        // the new instance shows paid2's second page.
        _controller.visible();
        assertNotSame(activity, _controller.get());
        waitForPage(_controller.get(), "Rubrica");
    }
}
