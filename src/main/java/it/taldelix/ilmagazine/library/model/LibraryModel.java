/*
 * Singleton library state that holds the folios and subscriptions loaded lazily from the database,
 * plus the operations currently running against it. Mutators check the current ModificationKey.
 * registerOperation hands that key only to the state-changing operation, and operationComplete
 * replaces it, so only the operation in progress can change the maps. update, signIn, signOut and
 * subscribe each start an operation directly only when no state-changing one is registered.
 * Changed-signal listeners receive PropertyChange lists for isSignedIn,
 * currentStateChangingOperation and isCurrentlySubscribed.
 */
package it.taldelix.ilmagazine.library.model;

import it.taldelix.ilmagazine.auth.AuthenticationProvider;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.library.operation.LibraryUpdate;
import it.taldelix.ilmagazine.library.operation.Operation;
import it.taldelix.ilmagazine.library.operation.OperationFactory;
import it.taldelix.ilmagazine.library.operation.OperationOwner;
import it.taldelix.ilmagazine.library.operation.SignIn;
import it.taldelix.ilmagazine.library.operation.SignOut;
import it.taldelix.ilmagazine.library.operation.Subscribe;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.FolioFactory;
import it.taldelix.ilmagazine.model.PropertyChange;
import it.taldelix.ilmagazine.model.Subscription;
import it.taldelix.ilmagazine.model.Subscription.SubscriptionHashKey;
import it.taldelix.ilmagazine.persistence.PersistenceManager;
import it.taldelix.ilmagazine.purchasing.PurchasingService;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;
import it.taldelix.ilmagazine.signal.collection.SignalingHashMap;
import it.taldelix.ilmagazine.signal.collection.SignalingMap;
import it.taldelix.ilmagazine.utils.AssetUtils;
import it.taldelix.ilmagazine.utils.ModificationKey;
import it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LibraryModel implements OperationOwner {
	/**
	 * Compared by identity in validateKey and replaced each time a state-changing operation
	 * completes, so a key handed out earlier stops working.
	 */
	protected ModificationKey _modificationKey = new ModificationKey();
	
	@Inject PersistenceManager _persistenceManager;	
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;
	@Inject SignalFactory _signalFactory;
	@Inject FolioFactory _folioFactory;
	@Inject AssetUtils _assetUtils;
	@Inject SettingsService _settingsService;
	
	/**
	 * Every registered operation, keyed by its id, whether state-changing or not; entries leave in
	 * operationComplete.
	 */
	protected final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();
	
	// This variable is coupled with _currentOperations.
	// _currentOperations is the source of truth, but this is a cached answer to
	// a question we ask often, so we maintain it ourselves
	protected Operation<?> _currentStateChangingOperation = null;
	
	/**
	 * Set before the first load runs and also used as the lock for it, so the database is read at
	 * most once per instance, even when that read fails.
	 */
	private AtomicBoolean _haveLoadedFolios = new AtomicBoolean(false);
	protected AtomicBoolean _haveLoadedSubscriptions = new AtomicBoolean(false);
	
	final AuthenticationProvider _authenticationProvider;
	
	private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
	private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
	private final SignalingHashMap<SubscriptionHashKey, Subscription> _subscriptions = new SignalingHashMap<SubscriptionHashKey, Subscription>();
	
	private String _serverLastModifiedDate = null;
	/**
	 * The first subscription found with no end date, or null; it is the only subscription whose
	 * changed signal this model listens to.
	 */
	private Subscription _activeSubscription = null;
	
	/**
	 * signOut registers this once on a LibraryUpdate's removed signal, so the sign-out starts
	 * after the cancelled update is gone; the SignOut it creates is returned to no caller.
	 */
	private final Signal.Handler<Operation<Void>> _chainedSignOutHandler = new Signal.Handler<Operation<Void>>() {
		@Override
		public void onDispatch(Operation<Void> object) {
			_signOut();
		}
	};
	
	/**
	 * Only end-date changes can move a subscription into or out of the open state, so other
	 * property changes are ignored.
	 */
	private final Signal.Handler<List<PropertyChange<Subscription>>> _subscriptionChangedHandler = new Signal.Handler<List<PropertyChange<Subscription>>>() {
		@Override
		public void onDispatch(List<PropertyChange<Subscription>> object) {
			for (PropertyChange<Subscription> change : object) {
				if (change.getPropertyName().equals("endDate")) {
					refreshIsCurrentlySubscribed();
				}
			}
		}
	};
	
	/**
	 * The old value is taken as the negation of the new one, so each authentication change is
	 * reported as a flip of isSignedIn.
	 */
	private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>() {
		@Override
		public void onDispatch(Boolean object) {
			boolean isAuthenticated = object;
			_changedSignal.dispatch(PropertyChange.createList(LibraryModel.this, "isSignedIn", !isAuthenticated, isAuthenticated));
		}
	};
	
	@Inject
	public LibraryModel(SignalFactory signalFactory, AuthenticationProvider authenticationProvider) {
		// The signal is created before the handler is registered because the handler dispatches on
		// it; the injected fields are not yet set here.
		_changedSignal = signalFactory.createSignal();
		_authenticationProvider = authenticationProvider;
		_authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
	}
	
	/**
	 * If loading throws, returns the current map whether loaded or not, so callers always get a
	 * non-null map.
	 */
	public SignalingMap<String, Folio> getFolios() {
		SignalingHashMap<String, Folio> folios;
		try {
			folios = _getFolios();
		} catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
			folios = _folios;
		}
		return folios;
	}
	
	private SignalingHashMap<String, Folio> _getFolios() throws SQLException  {
		synchronized(_haveLoadedFolios) {
			// getAndSet lets only the first caller load; later callers block on the same lock
			// until that load finishes, then return the filled map.
			if (!_haveLoadedFolios.getAndSet(true)) {
				synchronized(this) {
					try {
						// Locks are taken flag first, then this; addFolios and removeFolios keep
						// that order by calling _getFolios before locking this.
						for (Folio folio : Folio.getDao()) {
							if (!folio.shouldPersist() && folio.getInstalledVersion() <= -1) {
								// Folios that should not be persisted and are not installed
								// are removed from the database instead of being loaded.
								folio.unpersist();
							} else {
								_folios.put(folio.getId(), folio);
							}
						}
					} catch (SQLException e) {
						DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
					}
				}
			}
		}
		return _folios;
	}
	
	public SignalingMap<Subscription.SubscriptionHashKey, Subscription> getSubscriptions() {
		return _getSubscriptions();
	}
	
	private SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _getSubscriptions() {
		synchronized(_haveLoadedSubscriptions) {
			if (!_haveLoadedSubscriptions.getAndSet(true)) {
				try {
					synchronized(this) {
						for (Subscription subscription : Subscription.getDao()) {
							_subscriptions.put(subscription.getHashKey(), subscription);
						}
						
						// Re-enters _getSubscriptions, which returns at once because the flag is
						// already true and this thread holds both locks.
						refreshIsCurrentlySubscribed();
					}
				} catch (SQLException e) {
					DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
				}
			}
		}
		return _subscriptions;
	}
	
	public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
		return _changedSignal;
	}
	
	/**
	 * Entries are gathered into a map first. If the list has two folios with the same id, only the
	 * later one is kept, and it replaces any stored folio with that id.
	 */
	public void addFolios(ModificationKey key, List<Folio> folios) {
		if (!validateKey(key)) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		
		try {
			Map<String, Folio> folioMap = new HashMap<String, Folio>();
			for (Folio folio : folios) {
				folioMap.put(folio.getId(), folio);
			}
			
			// The local name shadows the field but refers to the same map; the call also ensures
			// stored folios are loaded before new ones are merged.
			SignalingHashMap<String, Folio> _folios = _getFolios();
			
			synchronized (this) {
				_folios.putAll(folioMap);
			}
		} catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
		}
	}
	
	/**
	 * Accepts either the library key or a key that every listed folio validates. For example, with
	 * folios A and B, if A accepts the key and B does not, the loop stops at B and the call
	 * throws. An empty list with a non-library key also throws, because the loop never sets
	 * validated.
	 */
	public void removeFolios(ModificationKey key, List<Folio> folios) {
		boolean validated = validateKey(key);
		
		if (!validated) {
			// Without the library key, every folio must accept the key
			for (Folio folio : folios) {
				validated = folio.validateKey(key);
				if (!validated) {
					break;
				}
			}
		}
		
		if (!validated) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		
		try {
			List<String> folioIds = new ArrayList<String>();
			for (Folio folio : folios) {
				folioIds.add(folio.getId());
			}
			
			SignalingHashMap<String, Folio> _folios = _getFolios();
			
			synchronized (this) {
				_folios.removeAll(folioIds);
			}
		} catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
		}
	}
	
	public void addSubscriptions(ModificationKey key, List<Subscription> subscriptions) {
		if (!validateKey(key)) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		
		Map<SubscriptionHashKey, Subscription> map = new HashMap<SubscriptionHashKey, Subscription>();
		for (Subscription subscription : subscriptions) {
			map.put(subscription.getHashKey(), subscription);
		}
		
		SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _subscriptions = _getSubscriptions();
		
		synchronized (this) {
			// The active subscription is recomputed in the same locked block, so the
			// isCurrentlySubscribed change follows the map change.
			_subscriptions.putAll(map);
			refreshIsCurrentlySubscribed();
		}
	}
	
	public void removeSubscriptions(ModificationKey key, List<Subscription> subscriptions) {
		if (!validateKey(key)) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		
		List<SubscriptionHashKey> keys = new ArrayList<SubscriptionHashKey>();
		for (Subscription subscription : subscriptions) {
			keys.add(subscription.getHashKey());
		}
		
		SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _subscriptions = _getSubscriptions();
		
		synchronized (this) {
			_subscriptions.removeAll(keys);
			refreshIsCurrentlySubscribed();
		}
	}
	
	/**
	 * Returns the started update, or null when a state-changing operation is already registered or
	 * the start fails.
	 */
	public LibraryUpdate update() {
		if (getCurrentStateChangingOperation() == null) {
			LibraryUpdate operation = _operationFactory.createUpdate(this);
			try {
				operation.start(_executor);
				return operation;
			} catch (Operation.DoubleStartException e) {
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
			}
		}
		return null;
	}
	
	public SignIn signIn(String username, String password) {
		if (getCurrentStateChangingOperation() == null) {
			SignIn operation = _operationFactory.createSignIn(username, password, null);
			try {
				operation.start(_executor);
				return operation;
			} catch (Operation.DoubleStartException e) {
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
			}
		}
		return null;
	}
	
	/**
	 * With no state-changing operation, the sign-out starts at once. If an update is running, it
	 * is cancelled, the sign-out is chained to its removal, and null is returned. Any other
	 * running state-changing operation also yields null, with nothing started.
	 */
	public SignOut signOut() {
		SignOut operation;
		Operation<?> currentStateChangingOperation = getCurrentStateChangingOperation();
		if (currentStateChangingOperation == null) {
			operation = _signOut();
		} else {
			if (currentStateChangingOperation instanceof LibraryUpdate) {
				LibraryUpdate libUpdate = (LibraryUpdate) currentStateChangingOperation;
				// Added before cancel so the handler is in place even if cancel fires the removed
				// signal immediately.
				libUpdate.getRemovedSignal().addOnce(_chainedSignOutHandler);
				libUpdate.cancel();
			}
			
			operation = null;
		}
		return operation;
	}
	
	private SignOut _signOut() {
		if (getCurrentStateChangingOperation() == null) {
			SignOut operation = _operationFactory.createSignOut();
			try {
				operation.start(_executor);
				return operation;
			} catch (Operation.DoubleStartException e) {
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
			}
		}
		return null;
	}
	
	/**
	 * Unlike update and signIn, this returns the created operation even when its start throws;
	 * null only means a state-changing operation was already registered.
	 */
	public Subscribe subscribe(String productId, PurchasingService.PurchaseResponse billingResponse) {
		Subscribe operation = null;
		if (getCurrentStateChangingOperation() == null) {
			operation = _operationFactory.createSubscribe(this, productId, billingResponse);
			try {
				operation.start(_executor);
			} catch (Operation.DoubleStartException e) {
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
			}
		}
		return operation;
	}
	
	/**
	 * A key obtained before the last operationComplete fails here, since that call replaced
	 * _modificationKey with a new object.
	 */
	public synchronized boolean validateKey(ModificationKey key) {
		return key == _modificationKey;
	}
	
	public synchronized Operation<?> getCurrentStateChangingOperation() {
		return _currentStateChangingOperation;
	}
	
	@Override
	public synchronized void registerOperation(Operation<?> operation) {
		List<PropertyChange<LibraryModel>> changes = null;
		
		if (operation.isStateChanging()) {
			if (_currentStateChangingOperation != null) {
				throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
			}
			_currentStateChangingOperation = operation;
			operation.provideKey(_modificationKey);
			changes = PropertyChange.createList(this, "currentStateChangingOperation", null, _currentStateChangingOperation);
		}
		
		_currentOperations.put(operation.getId(), operation);
		
		if (changes != null) {
			_changedSignal.dispatch(changes);
		}
	}
	
	@Override
	public synchronized void operationComplete(Operation<?> operation) {
		_currentOperations.remove(operation.getId());
		
		// Only completing the current state-changing operation clears it, rotates the key and
		// reports currentStateChangingOperation going from that operation to null.
		if (_currentStateChangingOperation == operation) {
			_currentStateChangingOperation = null;
			
			// We make this a new ModificationKey so that someone holding on to the old
			// one has no chance of modifying our Library at a later date.
			_modificationKey = new ModificationKey();
			
			List<PropertyChange<LibraryModel>> changes = PropertyChange.createList(this, "currentStateChangingOperation", operation, null);
			_changedSignal.dispatch(changes);
		}
	}
	
	public synchronized String getServerLastModifiedDate() {
		return _serverLastModifiedDate;
	}
	
	public void setServerLastModifiedDate(ModificationKey key, String dateString) {
		if (!validateKey(key)) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		
		synchronized (this) {
			_serverLastModifiedDate = dateString;
		}
	}
	
	public boolean isSignedIn() {
		return _authenticationProvider.isAuthenticated();
	}
	
	public boolean isCurrentlySubscribed() {
		// Loading subscriptions on first use runs refreshIsCurrentlySubscribed, so
		// _activeSubscription reflects the database before it is read.
		if (!_haveLoadedSubscriptions.get()) {
			_getSubscriptions();
		}
		return _activeSubscription != null;
	}
	
	/**
	 * Picks the first subscription with no end date in map iteration order and moves the handler
	 * to it, or clears the active one when none is open. For example, with A ended and B open
	 * while none was active, B becomes active and isCurrentlySubscribed is dispatched as false to
	 * true. If B is already active, nothing is dispatched.
	 */
	private void refreshIsCurrentlySubscribed() {
		boolean changed = false;
		boolean changeValue = false;
		SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _subscriptions = _getSubscriptions();
		
		synchronized (this) {
			for (Subscription subscription : _subscriptions.values()) {
				if (subscription.getEndDate() != null) {
					continue;
				}
				
				changeValue = true;
				if (_activeSubscription != subscription) {
					changed = true;
					if (_activeSubscription != null) {
						// Stop listening to the previously active subscription
						_activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
					}
					_activeSubscription = subscription;
					_activeSubscription.getChangedSignal().add(_subscriptionChangedHandler);
				}
				break;
			}
			
			if (!changeValue) {
				if (_activeSubscription != null) {
					changed = true;
					_activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
					_activeSubscription = null;
				}
			}
		}
		
		// Dispatched outside the lock. The old value is the negation of the new one, so switching
		// between two open subscriptions is also reported as false to true.
		if (changed) {
			_changedSignal.dispatch(PropertyChange.createList(this, "isCurrentlySubscribed", !changeValue, changeValue));
		}
	}
	
	/**
	 * Loads both collections if needed and persists subscriptions before folios; the first
	 * SQLException raised in the block stops the rest.
	 */
	public void persist() {
		try {
			SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _subscriptions = _getSubscriptions();
			for (Subscription sub : _subscriptions.values()) {
				sub.persist();
			}
			
			SignalingHashMap<String, Folio> _folios = _getFolios();
			for (Folio folio : _folios.values()) {
				folio.persist();
			}
		} catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist LibraryModel state to database");
		}
	}
}
