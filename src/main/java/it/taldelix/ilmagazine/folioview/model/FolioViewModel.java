package it.taldelix.ilmagazine.folioview.model;

import it.taldelix.ilmagazine.foliomodel.SupportedOrientations;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.Orientation;
import it.taldelix.ilmagazine.signal.ChangeSignalMessage;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The state of the reader: the folio it shows and the orientation it was laid out in.
 */
@Singleton
public class FolioViewModel {

    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;
    private Folio _currentFolio;
    private Orientation _currentOrientation;

    @Inject
    public FolioViewModel(SignalFactory signalFactory) {
        _currentFolioChangedSignal = signalFactory.createSignal();
    }

    public synchronized Folio getCurrentFolio() {
        return _currentFolio;
    }

    public void setCurrentFolio(Folio folio) {
        Folio oldFolio;
        synchronized (this) {
            oldFolio = _currentFolio;
            _currentFolio = folio;
        }
        if (oldFolio != folio) {
            _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(oldFolio, folio));
        }
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
    }

    public synchronized Orientation getCurrentOrientation() {
        return _currentOrientation;
    }

    public synchronized void setCurrentOrientation(Orientation orientation) {
        _currentOrientation = orientation;
    }

    /**
     * The orientations the current folio can be read in; NONE when there is no folio or it
     * declares none.
     */
    public SupportedOrientations getOrientationToRequest() {
        Folio folio = getCurrentFolio();
        return folio == null ? SupportedOrientations.NONE : folio.getSupportedOrientations();
    }
}
