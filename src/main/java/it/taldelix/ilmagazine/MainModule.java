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
}, library = true)
public class MainModule {
    private final MainApplication _application;
    private ObjectGraph _applicationGraph;

    public MainModule(MainApplication application) {
        _application = application;
    }

    void setApplicationGraph(ObjectGraph applicationGraph) {
        _applicationGraph = applicationGraph;
    }

    @Provides
    Context provideContext() {
        return _application;
    }

    @Provides
    ObjectGraph provideApplicationGraph() {
        return _applicationGraph;
    }
}
