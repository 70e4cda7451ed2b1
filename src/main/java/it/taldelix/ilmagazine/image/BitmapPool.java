package it.taldelix.ilmagazine.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps released bitmaps to hand them out again for the same size.
 */
@Singleton
public class BitmapPool {

    private final List<Bitmap> _free = new ArrayList<Bitmap>();

    @Inject
    public BitmapPool() {
    }

    /**
     * A free bitmap of that size, or a new one. Its pixels are left as they were.
     */
    public synchronized Bitmap get(int width, int height) {
        Iterator<Bitmap> it = _free.iterator();
        while (it.hasNext()) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                it.remove();
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public synchronized void put(Bitmap bitmap) {
        _free.add(bitmap);
    }

    /**
     * Recycles the free bitmaps.
     */
    public synchronized void clear() {
        for (Bitmap bitmap : _free) {
            bitmap.recycle();
        }
        _free.clear();
    }
}
