/*
 * Supplies the graph's two provided values, the application as Context and the application's own
 * ObjectGraph, and names the classes the graph may inject. Both values are fields of the module.
 * The application is fixed at construction, but the graph can only be set after ObjectGraph.create
 * has built it from this module. So MainApplication.onCreate creates the module, builds the graph,
 * then calls setApplicationGraph, and any request for ObjectGraph made before that step gets null.
 */
package it.taldelix.ilmagazine;

import android.content.Context;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import it.taldelix.ilmagazine.library.model.LibraryModel;

/**
 * The application's module: the application context, the graph itself, and the classes whose
 * instances are injected through the graph. Its adapter, MainModule$$ModuleAdapter, is written by
 * hand and must list the same classes.
 */
@Module(injects = {
        LibraryModel.class,
        it.taldelix.ilmagazine.library.operation.LibraryUpdate.class,
        it.taldelix.ilmagazine.library.operation.SignIn.class,
        it.taldelix.ilmagazine.library.operation.SignOut.class,
        it.taldelix.ilmagazine.library.operation.Subscribe.class,
        it.taldelix.ilmagazine.library.operation.BaseFolioDownload.class,
        it.taldelix.ilmagazine.library.operation.OperationFactory.class,
        it.taldelix.ilmagazine.configuration.SettingsService.class,
        it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor.class,
        it.taldelix.ilmagazine.webview.DpsWebViewClient.class,
        it.taldelix.ilmagazine.webview.DpsWebViewGestureListener.class,
        it.taldelix.ilmagazine.webview.DpsWebViewJavascriptInterface.class,
        it.taldelix.ilmagazine.jsapi.LibraryApiMediator.class,
        it.taldelix.ilmagazine.jsapi.ReadingApiMediator.class,
        it.taldelix.ilmagazine.content.overlays.web.WebOverlayView.class,
        it.taldelix.ilmagazine.library.settings.SettingsActivity.class,
        it.taldelix.ilmagazine.web.WebViewUtils.class,
        it.taldelix.ilmagazine.analytics.TrackerService.class,
        it.taldelix.ilmagazine.foliomodel.parser.FolioXmlReader.class,
        it.taldelix.ilmagazine.folioview.controller.NavigationController.class,
        it.taldelix.ilmagazine.pdf.PdfManager.class,
        it.taldelix.ilmagazine.image.BitmapFactory.class,
        it.taldelix.ilmagazine.model.Folio.class,
        it.taldelix.ilmagazine.persistence.PersistenceManager.class,
        it.taldelix.ilmagazine.library.LibraryActivity.class,
        it.taldelix.ilmagazine.library.CoverGridView.class,
        it.taldelix.ilmagazine.library.CoverView.class,
        it.taldelix.ilmagazine.folioview.FolioActivity.class,
        it.taldelix.ilmagazine.library.operation.FolioParse.class,
        it.taldelix.ilmagazine.folioview.model.FolioViewModel.class,
        it.taldelix.ilmagazine.model.FolioFactory.class,
        it.taldelix.ilmagazine.utils.concurrent.ThreadUtils.class,
}, library = true)
public class MainModule {
    private final MainApplication _application;
    // Null until setApplicationGraph runs; it cannot be passed to the constructor because the
    // graph is built from this module.
    private ObjectGraph _applicationGraph;

    public MainModule(MainApplication application) {
        _application = application;
    }

    // Package-private, so it is set from this package, as MainApplication.onCreate does; calling
    // it again replaces the graph that later requests receive.
    void setApplicationGraph(ObjectGraph applicationGraph) {
        _applicationGraph = applicationGraph;
    }

    @Provides
    Context provideContext() {
        // The Context handed out is the application itself, so injected classes get the
        // application context rather than an Activity.
        return _application;
    }

    @Provides
    ObjectGraph provideApplicationGraph() {
        return _applicationGraph;
    }
}
