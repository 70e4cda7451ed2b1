/*
 * Supplies Dagger with a way to create a SignOut and fill its six injected fields, then hands the
 * object to the members binding of its supertype Operation. attach must run first, because it
 * looks up the bindings that get and injectMembers later read and that are null until then. get
 * builds the object with the no-argument constructor and then calls injectMembers.
 */
package it.taldelix.ilmagazine.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.auth.AuthenticationProvider;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.entitlement.EntitlementService;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.persistence.PersistenceManager;
import it.taldelix.ilmagazine.utils.NetworkUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Inject}-annotated constructors, fields and methods.
 */
public final class SignOut$$InjectAdapter extends Binding<SignOut> implements MembersInjector<SignOut>, Provider<SignOut> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<EntitlementService> _entitlementService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<SettingsService> _settingsService;
  private Binding<Operation> supertype;

  public SignOut$$InjectAdapter() {
    // The first key is used to provide SignOut instances and the "members/" key only to inject an
    // existing one; false means the binding is not a singleton, so each get call builds a new
    // SignOut.
    super("it.taldelix.ilmagazine.library.operation.SignOut", "members/it.taldelix.ilmagazine.library.operation.SignOut", false, SignOut.class);
  }

  /**
   * Requests the bindings of the injected fields and of the supertype.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("it.taldelix.ilmagazine.auth.AuthenticationProvider", SignOut.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("it.taldelix.ilmagazine.entitlement.EntitlementService", SignOut.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("it.taldelix.ilmagazine.library.model.LibraryModel", SignOut.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("it.taldelix.ilmagazine.utils.NetworkUtils", SignOut.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("it.taldelix.ilmagazine.persistence.PersistenceManager", SignOut.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("it.taldelix.ilmagazine.configuration.SettingsService", SignOut.class);
    // The supertype is requested by its "members/" key so that Operation's own injected members
    // are filled too; the two flags loosen the lookup, so Operation need not declare injections of
    // its own.
    supertype = (Binding<Operation>) linker.requestBinding("members/it.taldelix.ilmagazine.library.operation.Operation", SignOut.class, false, true);
  }

  /**
   * Used internally by Dagger to collect the dependencies of the user's class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into the members set and none into the get set, because SignOut takes
    // nothing through its constructor.
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SignOut get() {
    SignOut result = new SignOut();
    // The new object holds no dependencies until injectMembers runs.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SignOut object) {
    // Each field receives whatever its own binding returns; SignOut's fields are filled before the
    // supertype's members.
    object._authenticationProvider = _authenticationProvider.get();
    object._entitlementService = _entitlementService.get();
    object._libraryModel = _libraryModel.get();
    object._networkUtils = _networkUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._settingsService = _settingsService.get();
    // Operation's members are filled last, so anything Operation injects is present before the
    // caller uses the object.
    supertype.injectMembers(object);
  }
}
