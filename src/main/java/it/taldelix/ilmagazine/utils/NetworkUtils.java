/*
 * Answers whether the device is online by asking the platform connectivity service for the active
 * network on every call. Nothing is cached, so each answer reflects the state at that moment.
 */
package it.taldelix.ilmagazine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkUtils {
    private final Context _context;

    @Inject
    public NetworkUtils(Context context) {
        _context = context;
    }

    /**
     * True while the device has a connected network.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // With no active network the service gives null, which counts as offline.
        return network != null && network.isConnected();
    }
}
