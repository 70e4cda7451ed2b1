package it.taldelix.ilmagazine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

/**
 * The application: builds the object graph that every injected class of the app comes from.
 */
public class MainApplication extends Application {

    private static MainApplication _application;
    private static Activity _currentActivity;

    private ObjectGraph _applicationGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        _application = this;
        MainModule module = new MainModule(this);
        _applicationGraph = ObjectGraph.create(module);
        module.setApplicationGraph(_applicationGraph);
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    public static MainApplication getApplication() {
        return _application;
    }

    public static Context getAppContext() {
        return _application;
    }

    /**
     * The resumed activity of the app, or null when none is.
     */
    public static Activity getCurrentActivity() {
        return _currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        _currentActivity = activity;
    }
}
