/*
 * Dagger binding that supplies the singleton LibraryModel. attach resolves nine bindings by
 * class-name key. getDependencies splits them into the two constructor arguments and the seven
 * injected fields. get calls the constructor with the first two, then injectMembers sets the rest.
 * attach must have run before get or injectMembers, because both read the binding fields.
 */
package it.taldelix.ilmagazine.library.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.auth.AuthenticationProvider;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.library.operation.OperationFactory;
import it.taldelix.ilmagazine.model.FolioFactory;
import it.taldelix.ilmagazine.persistence.PersistenceManager;
import it.taldelix.ilmagazine.signal.SignalFactory;
import it.taldelix.ilmagazine.utils.AssetUtils;
import it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code LibraryModel}.
 */
public final class LibraryModel$$InjectAdapter
    extends Binding<LibraryModel>
    implements MembersInjector<LibraryModel>, Provider<LibraryModel> {
  /**
   * One binding per injected field of LibraryModel, each assigned to the matching field in
   * injectMembers.
   */
  private Binding<PersistenceManager> persistenceManagerBinding;
  private Binding<OperationFactory> operationFactoryBinding;
  private Binding<BackgroundExecutor> executorBinding;
  /**
   * Kept apart from signalFactoryParamBinding because the SignalFactory key is needed twice, once
   * for the constructor and once for the _signalFactory field; both are requested with the same
   * key.
   */
  private Binding<SignalFactory> signalFactoryFieldBinding;
  private Binding<FolioFactory> folioFactoryBinding;
  private Binding<AssetUtils> assetUtilsBinding;
  private Binding<SettingsService> settingsServiceBinding;
  /**
   * Corresponds to the parameter {@code signalFactory} in the only constructor.
   */
  private Binding<SignalFactory> signalFactoryParamBinding;
  /**
   * Corresponds to the parameter {@code authenticationProvider} in the only constructor.
   */
  private Binding<AuthenticationProvider> authenticationProviderBinding;

  public LibraryModel$$InjectAdapter() {
    super("it.taldelix.ilmagazine.library.model.LibraryModel",
        "members/it.taldelix.ilmagazine.library.model.LibraryModel",
        true, // singleton
        LibraryModel.class);
  }

  @Override
  public void attach(Linker linker) {
    // Every request names LibraryModel as the class that needs the binding, and each key string is
    // the fully qualified type name.
    this.signalFactoryParamBinding = (Binding<SignalFactory>) linker.requestBinding(
        "it.taldelix.ilmagazine.signal.SignalFactory", LibraryModel.class);
    this.authenticationProviderBinding = (Binding<AuthenticationProvider>) linker.requestBinding(
        "it.taldelix.ilmagazine.auth.AuthenticationProvider", LibraryModel.class);
    this.persistenceManagerBinding = (Binding<PersistenceManager>) linker.requestBinding(
        "it.taldelix.ilmagazine.persistence.PersistenceManager", LibraryModel.class);
    this.operationFactoryBinding = (Binding<OperationFactory>) linker.requestBinding(
        "it.taldelix.ilmagazine.library.operation.OperationFactory", LibraryModel.class);
    this.executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding(
        "it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor", LibraryModel.class);
    this.signalFactoryFieldBinding = (Binding<SignalFactory>) linker.requestBinding(
        "it.taldelix.ilmagazine.signal.SignalFactory", LibraryModel.class);
    this.folioFactoryBinding = (Binding<FolioFactory>) linker.requestBinding(
        "it.taldelix.ilmagazine.model.FolioFactory", LibraryModel.class);
    this.assetUtilsBinding = (Binding<AssetUtils>) linker.requestBinding(
        "it.taldelix.ilmagazine.utils.AssetUtils", LibraryModel.class);
    this.settingsServiceBinding = (Binding<SettingsService>) linker.requestBinding(
        "it.taldelix.ilmagazine.configuration.SettingsService", LibraryModel.class);
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go into getBindings and field dependencies into injectMembersBindings,
    // matching how get and injectMembers use them.
    getBindings.add(signalFactoryParamBinding);
    getBindings.add(authenticationProviderBinding);
    injectMembersBindings.add(persistenceManagerBinding);
    injectMembersBindings.add(operationFactoryBinding);
    injectMembersBindings.add(executorBinding);
    injectMembersBindings.add(signalFactoryFieldBinding);
    injectMembersBindings.add(folioFactoryBinding);
    injectMembersBindings.add(assetUtilsBinding);
    injectMembersBindings.add(settingsServiceBinding);
  }

  @Override
  public LibraryModel get() {
    // The constructor runs before injectMembers, so LibraryModel's injected fields are still null
    // while its constructor executes; only the two parameters are usable there.
    LibraryModel result = new LibraryModel(signalFactoryParamBinding.get(), authenticationProviderBinding.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryModel object) {
    // These assignments reach package-private fields directly, which works because this adapter is
    // in the same package as LibraryModel.
    object._persistenceManager = persistenceManagerBinding.get();
    object._operationFactory = operationFactoryBinding.get();
    object._executor = executorBinding.get();
    object._signalFactory = signalFactoryFieldBinding.get();
    object._folioFactory = folioFactoryBinding.get();
    object._assetUtils = assetUtilsBinding.get();
    object._settingsService = settingsServiceBinding.get();
  }

}
