/*
 * Builds the reader's page and table of contents, and keeps the page in step with the folio's
 * focused article. The constructor lays out the views, fixes the starting position, subscribes to
 * the folio, and shows the first page directly. After that, changes to the folio's scroll position
 * and to the focused article each post one shared runnable, which runs showFocusedArticle. That
 * method follows the focused article through _article and draws it once, through _shownArticle.
 * onDestroy must be called to remove both handlers and destroy the overlays, and any run still
 * posted then does nothing.
 */
package it.taldelix.ilmagazine.folioview.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import it.taldelix.ilmagazine.content.ContentFactory;
import it.taldelix.ilmagazine.content.RendererFactory;
import it.taldelix.ilmagazine.content.overlays.web.WebOverlayView;
import it.taldelix.ilmagazine.folioview.view.FolioDrawerLayout;
import it.taldelix.ilmagazine.model.Article;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.FolioPart;
import it.taldelix.ilmagazine.model.PropertyChange;
import it.taldelix.ilmagazine.model.ScrollPosition;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The folio's view: the page of the focused article with its overlays, and a left drawer listing
 * the articles. It follows the folio's scroll position, and shows an article's page once the lazy
 * parse has read it. Changes are shown from a later turn of the UI thread, so a link's web view is
 * never destroyed inside its own callback.
 */
public class FolioViewController {

    private final Folio _folio;
    private final Activity _activity;
    private final RendererFactory _rendererFactory;
    private final ContentFactory _contentFactory;
    private final ThreadUtils _threadUtils;

    /**
     * _page keeps the page image as its child 0, and clearOverlays depends on that index.
     */
    private final FolioDrawerLayout _view;
    private final FrameLayout _page;
    private final ImageView _pageView;

    /** The focused article, and the one whose page is laid out (null until it is parsed). */
    private Article _article;
    private Article _shownArticle;
    /**
     * Set by onDestroy so that runs posted earlier return without touching the views.
     */
    private boolean _destroyed = false;

    /**
     * The same instance is posted by both handlers, so every post names one runnable.
     */
    private final Runnable _showFocusedArticle = new Runnable() {
        @Override
        public void run() {
            showFocusedArticle();
        }
    };

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> changes) {
            // Only scrollPosition changes matter here, and a list that holds two of them posts
            // twice.
            for (PropertyChange<Folio> change : changes) {
                if ("scrollPosition".equals(change.getPropertyName())) {
                    _threadUtils.postOnUiThread(_showFocusedArticle, 0, true);
                }
            }
        }
    };

    /** The lazy parse reports a parsed article through its changed signal, on its own thread. */
    private final Signal.Handler<List<PropertyChange<FolioPart>>> _articleChangedHandler = new Signal.Handler<List<PropertyChange<FolioPart>>>() {
        @Override
        public void onDispatch(List<PropertyChange<FolioPart>> changes) {
            // Posts for any change of the article; showFocusedArticle returns early unless the
            // article is now parsed and not yet shown.
            _threadUtils.postOnUiThread(_showFocusedArticle, 0, true);
        }
    };

    FolioViewController(Folio folio, Activity activity, RendererFactory rendererFactory, ContentFactory contentFactory,
            final NavigationController navigationController, ThreadUtils threadUtils) {
        _folio = folio;
        _activity = activity;
        _rendererFactory = rendererFactory;
        _contentFactory = contentFactory;
        _threadUtils = threadUtils;

        _view = new FolioDrawerLayout(activity);
        _page = new FrameLayout(activity);
        _pageView = new ImageView(activity);
        _pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        _page.addView(_pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These layout params have no gravity, so FolioDrawerLayout treats _page as content, not
        // as a drawer.
        _view.addView(_page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final List<Article> articles = folio.getArticles();
        // Titles follow the order of the articles, so a row's position indexes the article list
        // directly.
        List<String> titles = new ArrayList<String>();
        for (Article article : articles) {
            titles.add(article.getTitle());
        }
        ListView toc = new ListView(activity);
        toc.setBackgroundColor(Color.WHITE);
        toc.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        toc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _view.closeDrawer(Gravity.LEFT);
                // NavigationController matches the URI's host against article ids and saves the
                // current position before it moves.
                navigationController.handleNavToUri(Uri.parse("navto://" + articles.get(position).getId()));
            }
        });
        // Converts 280 dp to pixels; for example, a density of 2.0 gives 560 px.
        int drawerWidth = (int) (280 * activity.getResources().getDisplayMetrics().density);
        // The LEFT gravity makes this the left drawer, which FolioDrawerLayout hides as it is
        // added.
        _view.addView(toc, new FrameLayout.LayoutParams(drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        // A folio not read yet opens on its first article, which is the last one with right binding.
        if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
            // For example, a right-bound folio with 5 articles starts at index 4.
            folio.setScrollPosition(new ScrollPosition(folio.isRightBinding() ? articles.size() - 1 : 0));
        }
        // The handler is added only after the position above is set, so that set posts no extra
        // show.
        folio.getChangedSignal().add(_folioChangedHandler);
        showFocusedArticle();
    }

    public View getView() {
        return _view;
    }

    public void onDestroy() {
        // The flag is set first, so a run that is already posted finds it and returns.
        _destroyed = true;
        _folio.getChangedSignal().remove(_folioChangedHandler);
        if (_article != null) {
            _article.getChangedSignal().remove(_articleChangedHandler);
        }
        clearOverlays();
    }

    private void showFocusedArticle() {
        if (_destroyed) {
            return;
        }
        // An index outside the list leaves the page as it is.
        int index = _folio.getScrollPosition().getFocusIndex();
        List<Article> articles = _folio.getArticles();
        if (index < 0 || index >= articles.size()) {
            return;
        }
        Article article = articles.get(index);
        // The article subscription moves with the focus, so only the focused article's changes
        // trigger a show.
        if (article != _article) {
            if (_article != null) {
                _article.getChangedSignal().remove(_articleChangedHandler);
            }
            _article = article;
            article.getChangedSignal().add(_articleChangedHandler);
        }
        // An unparsed article is shown later, when its changed signal reports the parse.
        if (article == _shownArticle || !article.isParsed()) {
            return;
        }
        // The article is marked as shown before drawing, so a repeated post for it returns early.
        _shownArticle = article;

        clearOverlays();
        _pageView.setContentDescription(article.getTitle());
        _rendererFactory.renderPage(article, _pageView);

        for (WebOverlayView overlayView : _contentFactory.createOverlayViews(_activity, article)) {
            Rect bounds = overlayView.getFolioOverlay().bounds;
            // Bounds are in page pixels; for example, (100, 50, 400, 250) gives a 300×200 view at
            // left 100, top 50.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
            params.leftMargin = bounds.left;
            params.topMargin = bounds.top;
            // Overlays are added after the page image, so they sit above it at index 1 and on.
            _page.addView(overlayView, params);
        }
    }

    /**
     * Removes and destroys the overlay views laid over the page view.
     */
    private void clearOverlays() {
        while (_page.getChildCount() > 1) {
            // Every child after the page image is expected to be a WebOverlayView.
            WebOverlayView overlayView = (WebOverlayView) _page.getChildAt(1);
            // Each view is detached from the page before it is destroyed.
            _page.removeViewAt(1);
            overlayView.destroy();
        }
    }
}
