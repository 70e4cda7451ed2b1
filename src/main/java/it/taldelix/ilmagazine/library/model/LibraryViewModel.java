package it.taldelix.ilmagazine.library.model;

import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.PropertyChange;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;
import it.taldelix.ilmagazine.signal.collection.SignalingMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library's folios as the library screen shows them: sorted by title, and refreshed whenever
 * folios are added to the library or removed from it, or a folio's title changes.
 */
@Singleton
public class LibraryViewModel {
	private final LibraryModel _libraryModel;
	private final SignalFactory.SignalImpl<Void> _changedSignal;
	private List<Folio> _displayableFolios;

	private final Signal.Handler<List<Folio>> _foliosChangedHandler = new Signal.Handler<List<Folio>>() {
		@Override
		public void onDispatch(List<Folio> folios) {
			updateDisplayableFolios();
		}
	};

	private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
		@Override
		public void onDispatch(List<PropertyChange<Folio>> changes) {
			for (PropertyChange<Folio> change : changes) {
				if (change.getPropertyName().equals("title")) {
					updateDisplayableFolios();
					return;
				}
			}
		}
	};

	private static final Comparator<Folio> BY_TITLE = new Comparator<Folio>() {
		@Override
		public int compare(Folio a, Folio b) {
			return a.getTitle().compareToIgnoreCase(b.getTitle());
		}
	};

	@Inject
	public LibraryViewModel(LibraryModel libraryModel, SignalFactory signalFactory) {
		_libraryModel = libraryModel;
		_changedSignal = signalFactory.createSignal();
		SignalingMap<String, Folio> folios = libraryModel.getFolios();
		folios.getAddSignal().add(_foliosChangedHandler);
		folios.getRemoveSignal().add(_foliosChangedHandler);
		updateDisplayableFolios();
	}

	public synchronized List<Folio> getDisplayableFolios() {
		return _displayableFolios;
	}

	/**
	 * Rebuilds the list from the library and dispatches the changed signal, on the calling thread.
	 */
	public void updateDisplayableFolios() {
		List<Folio> folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
		Collections.sort(folios, BY_TITLE);
		// Adding a handler a folio already has changes nothing.
		for (Folio folio : folios) {
			folio.getChangedSignal().add(_folioChangedHandler);
		}
		synchronized (this) {
			_displayableFolios = folios;
		}
		_changedSignal.dispatch(null);
	}

	public Signal<Void> getChangedSignal() {
		return _changedSignal;
	}
}
