/*
 * Opens FolioActivity on folio folders and checks PDF page rendering, error logging and the
 * lifetime of PdfLibrary documents. open builds the activity with a "folio_dir" extra and runs it
 * to resumed; leave finishes it and walks it through pause, stop and destroy. page searches the
 * decor view tree depth-first for an ImageView whose bitmap has the view's exact size, and takes
 * that as the rendered page. The last test drives PdfLibrary and PdfDocument directly to check one
 * shared document per path, reference counting and one outstanding page request.
 */
package it.taldelix.ilmagazine.pdf;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.taldelix.ilmagazine.AppTestCase;
import it.taldelix.ilmagazine.folioview.FolioActivity;
import it.taldelix.ilmagazine.image.BitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class PdfPageTest extends AppTestCase {

    private static ActivityController<FolioActivity> open(File folioDir) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class)
                .putExtra("folio_dir", folioDir.getAbsolutePath());
        return Robolectric.buildActivity(FolioActivity.class, intent).setup();
    }

    private static void leave(ActivityController<FolioActivity> reader) {
        // finish is called first so the activity reports isFinishing during the callbacks that
        // follow.
        reader.get().finish();
        reader.pause().stop().destroy();
    }

    /** The bitmap of an image view in the tree that is of the view's own size, or null. */
    private static Bitmap page(View view) {
        // A bitmap of another size is skipped, and the search goes on into the view's children.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            if (bitmap.getWidth() == view.getWidth() && bitmap.getHeight() == view.getHeight()) {
                return bitmap;
            }
        }
        // The instanceof test in the loop condition stops the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Bitmap bitmap = page(((ViewGroup) view).getChildAt(i));
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    @Test
    public void readerShowsThePageAndLeavingReleasesEverything() throws Exception {
        ActivityController<FolioActivity> reader = open(new File("stubs/server/data/folios/free1"));
        View root = reader.get().getWindow().getDecorView();
        // The page renders asynchronously, so the test waits until a page-sized bitmap appears.
        waitUntil(() -> page(root) != null);
        Bitmap bitmap = page(root);
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        PdfLibrary library = get(PdfManager.class).getPdfLibrary();
        // The shown page keeps its document open in the library.
        assertFalse(library._pdfDocMap.isEmpty());

        leave(reader);
        assertTrue(library._pdfDocMap.isEmpty());
        // Only a bitmap the renderer gave back to the pool is recycled by BitmapFactory.
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void missingOrNonPdfPageStaysEmptyAndIsLogged() throws Exception {
        // Builds a minimal folio: one article whose single page points to a1/page.pdf.
        File dir = Files.createTempDirectory("folio").toFile();
        new File(dir, "a1").mkdir();
        Files.write(new File(dir, "Folio.xml").toPath(), ("<folio id=\"t\" title=\"T\" orientation=\"both\""
                + " binding=\"left\" productId=\"t\" free=\"true\"><article id=\"a1\" title=\"A\""
                + " src=\"a1/Article.xml\"/></folio>").getBytes());
        Files.write(new File(dir, "a1/Article.xml").toPath(), "<article><page src=\"page.pdf\"/></article>".getBytes());
        // The first pass writes no file, so the page is missing; the second writes HTML under the
        // PDF name. Each pass clears the log and waits for an ERROR entry tagged "PDF", and no
        // page bitmap may be found.
        for (String content : new String[] {null, "<html>not a PDF</html>"}) {
            if (content != null) {
                Files.write(new File(dir, "a1/page.pdf").toPath(), content.getBytes());
            }
            ShadowLog.clear();
            ActivityController<FolioActivity> reader = open(dir);
            waitUntil(() -> ShadowLog.getLogsForTag("PDF").stream().anyMatch(l -> l.type == Log.ERROR));
            assertNull(page(reader.get().getWindow().getDecorView()));
            leave(reader);
        }
    }

    @Test
    public void oneDocumentPerPathRefCountedAndOneRequestUntilCancel() throws Exception {
        String path = new File("stubs/server/data/folios/free1/a1/page.pdf").getAbsolutePath();
        PdfLibrary library = get(PdfManager.class).getPdfLibrary();
        PdfDocument document = library.newPdfDocument(path);
        // A second request for the same path returns the same document, and one Release of the two
        // leaves it in the map.
        assertSame(document, library.newPdfDocument(path));
        document.Release();
        assertSame(document, library._pdfDocMap.get(path));

        AtomicBoolean rendered = new AtomicBoolean();
        // Requests page 0 into a 4 by 6 bitmap; the callback sets the flag when rendering is done.
        PdfPageBitmapRequest request = new PdfPageBitmapRequest(0, get(BitmapFactory.class).createBitmap(4, 6), rendered::set);
        document.getPageBitmapAsync(request);
        // A second request while one is outstanding throws UnsupportedOperationException; after
        // cancelGetPageBitmap the same request is accepted again.
        assertThrows(UnsupportedOperationException.class, () -> document.getPageBitmapAsync(request));
        waitUntil(rendered::get);
        document.cancelGetPageBitmap();
        document.getPageBitmapAsync(request);
        document.cancelGetPageBitmap();

        // The last Release removes the document, so the next request for the path builds a new
        // one.
        document.Release();
        assertTrue(library._pdfDocMap.isEmpty());
        assertNotSame(document, library.newPdfDocument(path));
    }
}
