package it.taldelix.ilmagazine.image;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out pooled bitmaps; a released one goes back to the pool.
 */
@Singleton
public class BitmapFactory {

    private final BitmapPool _bitmapPool;
    private final Set<RefCountedBitmap> _inUse = new HashSet<RefCountedBitmap>();

    @Inject
    public BitmapFactory(BitmapPool bitmapPool) {
        _bitmapPool = bitmapPool;
    }

    public synchronized RefCountedBitmap createBitmap(int width, int height) {
        RefCountedBitmap bitmap = new RefCountedBitmap(_bitmapPool.get(width, height), this);
        _inUse.add(bitmap);
        return bitmap;
    }

    synchronized void onReleased(RefCountedBitmap bitmap) {
        if (_inUse.remove(bitmap)) {
            _bitmapPool.put(bitmap.getBitmap());
        }
    }

    /**
     * Recycles the pool's free bitmaps; with recycleInUse also the ones still handed out, which
     * their holders must then no longer draw.
     */
    public synchronized void releaseResources(boolean recycleInUse) {
        if (recycleInUse) {
            for (RefCountedBitmap bitmap : _inUse) {
                bitmap.getBitmap().recycle();
            }
            _inUse.clear();
        }
        _bitmapPool.clear();
    }
}
