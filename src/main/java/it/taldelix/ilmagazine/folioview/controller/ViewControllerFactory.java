/*
 * A singleton that holds the shared renderer, content factory, navigation controller and thread
 * helper. It passes them to each new controller, so callers supply only the activity and the
 * folio.
 */
package it.taldelix.ilmagazine.folioview.controller;

import android.app.Activity;

import it.taldelix.ilmagazine.content.ContentFactory;
import it.taldelix.ilmagazine.content.RendererFactory;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the reader's controllers for a folio and the activity that shows it.
 */
@Singleton
public class ViewControllerFactory {

    @Inject RendererFactory _rendererFactory;
    @Inject ContentFactory _contentFactory;
    @Inject NavigationController _navigationController;
    @Inject ThreadUtils _threadUtils;

    @Inject
    public ViewControllerFactory() {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio) {
        return new HudViewController(activity, folio, _threadUtils);
    }

    public FolioViewController createFolioController(Folio folio, Activity activity) {
        // Each new controller subscribes to the folio at once, and stays subscribed until its
        // onDestroy is called.
        return new FolioViewController(folio, activity, _rendererFactory, _contentFactory, _navigationController, _threadUtils);
    }
}
