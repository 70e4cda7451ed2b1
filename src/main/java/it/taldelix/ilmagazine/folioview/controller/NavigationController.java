package it.taldelix.ilmagazine.folioview.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.folioview.FolioActivity;
import it.taldelix.ilmagazine.library.LibraryActivity;
import it.taldelix.ilmagazine.model.Article;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.ScrollPosition;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;
import it.taldelix.ilmagazine.webview.InAppBrowserClient;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the reader: to an article of the current folio (saving the position left, to go back to),
 * to another folio of the library, to a web page, or to the library.
 */
@Singleton
public class NavigationController {

    private final Context _context;
    private final ThreadUtils _threadUtils;
    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;

    private final Deque<ScrollPosition> _savedPositions = new ArrayDeque<ScrollPosition>();
    private Folio _currentFolio;

    @Inject
    public NavigationController(Context context, ThreadUtils threadUtils, SignalFactory signalFactory) {
        _context = context;
        _threadUtils = threadUtils;
        _newPositionSavedSignal = signalFactory.createSignal();
        _navigatedBackSignal = signalFactory.createSignal();
    }

    /**
     * The saved positions belong to the folio they were saved in, so another folio drops them.
     */
    public void setCurrentFolio(Folio folio) {
        if (folio != _currentFolio) {
            _currentFolio = folio;
            _savedPositions.clear();
        }
    }

    /**
     * navto://&lt;articleId&gt;: saves the current position and shows that article.
     */
    public void handleNavToUri(Uri uri) {
        if (_currentFolio == null) {
            return;
        }
        List<Article> articles = _currentFolio.getArticles();
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getId().equals(uri.getHost())) {
                _savedPositions.push(_currentFolio.getScrollPosition());
                _newPositionSavedSignal.dispatch(null);
                _currentFolio.setScrollPosition(new ScrollPosition(i));
                return;
            }
        }
        DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No article for %s", uri);
    }

    /**
     * goto://&lt;folioId&gt;: opens that folio of the library in the reader.
     */
    public void handleGoToUri(Uri uri) {
        startActivity(new Intent(_context, FolioActivity.class).putExtra("folioId", uri.getHost()));
    }

    /**
     * Shows an http or file page: in a web view over the reader when inAppBrowser, else in the
     * app that takes it. May be called from any thread.
     */
    public void handleUri(final Uri uri, final boolean inAppBrowser) {
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = MainApplication.getCurrentActivity();
                if (!inAppBrowser || activity == null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return;
                }
                final WebView webView = new WebView(activity);
                webView.getSettings().setAllowFileAccess(true);
                webView.setWebViewClient(new InAppBrowserClient());
                webView.loadUrl(uri.toString());
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
                dialog.setContentView(webView);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        webView.destroy();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Goes back to the position saved last.
     */
    public void goToLastSavedPosition() {
        if (_currentFolio != null && !_savedPositions.isEmpty()) {
            _currentFolio.setScrollPosition(_savedPositions.pop());
            _navigatedBackSignal.dispatch(null);
        }
    }

    public boolean canGoToPreviousReadingPosition() {
        return !_savedPositions.isEmpty();
    }

    public void gotoLibrary() {
        startActivity(new Intent(_context, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Dispatched when a position has been saved, before the reader moves on.
     */
    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    /**
     * Dispatched when the reader has gone back to a saved position.
     */
    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    private void startActivity(Intent intent) {
        Activity activity = MainApplication.getCurrentActivity();
        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                _context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, e, "No activity for %s", intent);
        }
    }
}
