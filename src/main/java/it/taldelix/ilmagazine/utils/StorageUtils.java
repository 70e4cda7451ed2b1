/*
 * Maps a volume id to a StorageLocation, and turns the platform's media mount and unmount
 * broadcasts into a signal that listeners subscribe to. The receiver is registered once, in the
 * constructor, on the application context, and this class never unregisters it.
 */
package it.taldelix.ilmagazine.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The storage volumes by id ("internal" is the app's files folder), and a signal of the media being
 * mounted or unmounted.
 */
@Singleton
public class StorageUtils {
    private static final String INTERNAL = "internal";

    private final Context _context;
    private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

    private final BroadcastReceiver _mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not inspected: mount and unmount fire the same empty signal, so
            // listeners must recheck their volumes themselves.
            _storageChangedSignal.dispatch(null);
        }
    };

    @Inject
    public StorageUtils(Context context, SignalFactory signalFactory) {
        _context = context.getApplicationContext();
        _storageChangedSignal = signalFactory.createSignal();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: data URI, and without this scheme the filter would match
        // none of them.
        filter.addDataScheme("file");
        _context.registerReceiver(_mediaReceiver, filter);
    }

    /**
     * Null for an unknown volume.
     */
    public StorageLocation getLocation(String volumeId) {
        // Only "internal" resolves, and each call builds a new location on the files folder. Any
        // other id, null included, gives null.
        return INTERNAL.equals(volumeId) ? new StorageLocation(_context.getFilesDir()) : null;
    }

    public Signal<Void> getStorageChangedSignal() {
        return _storageChangedSignal;
    }
}
