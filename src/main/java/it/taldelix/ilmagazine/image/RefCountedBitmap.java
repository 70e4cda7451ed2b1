package it.taldelix.ilmagazine.image;

import android.graphics.Bitmap;

/**
 * A bitmap handed out by {@link BitmapFactory}: its holder releases it once done, which gives it
 * back to the pool.
 */
public class RefCountedBitmap {

    private final Bitmap _bitmap;
    private final BitmapFactory _bitmapFactory;
    private int _refCount = 1;

    RefCountedBitmap(Bitmap bitmap, BitmapFactory bitmapFactory) {
        _bitmap = bitmap;
        _bitmapFactory = bitmapFactory;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public void release() {
        boolean last;
        synchronized (this) {
            last = --_refCount == 0;
        }
        if (last) {
            _bitmapFactory.onReleased(this);
        }
    }
}
