/*
 * Prepares a WebView for the viewer by turning on DOM storage, Web SQL databases and JavaScript.
 * On KitKat and later it also turns on remote content debugging, but only when the app is built
 * debuggable. One shared instance comes from injection and keeps no state, so applyViewerConfig
 * can be applied to any number of views.
 */
package it.taldelix.ilmagazine.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebViewUtils {

    @Inject
	public WebViewUtils() {

	}

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void applyViewerConfig(WebView view)
    {
        view.getSettings().setDomStorageEnabled(true);
        // Below KitKat the database path is set explicitly, to an app-private "webdb" directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // getDir creates the directory if it does not exist yet, so the path is always usable.
            File databasePath = view.getContext().getDir("webdb", Context.MODE_PRIVATE);
            view.getSettings().setDatabasePath(databasePath.getPath());
        }
        view.getSettings().setDatabaseEnabled(true);
        view.getSettings().setJavaScriptEnabled(true);
        // setWebContentsDebuggingEnabled is static, so it applies to every WebView in the process,
        // not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
    }
}
