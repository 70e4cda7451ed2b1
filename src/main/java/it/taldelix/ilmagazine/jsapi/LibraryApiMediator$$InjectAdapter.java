/*
 * Dagger members injector for LibraryApiMediator: it fills the eight service fields and then
 * delegates to the JsApiMediator members binding, which sets the thread utilities. It never
 * constructs a mediator; JsApiMediator's constructor asks the application graph to inject the new
 * instance.
 */
package it.taldelix.ilmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Binding<LibraryApiMediator> implementation which satisfies Dagger's
 * infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields of LibraryApiMediator
 * <li>Copying LibraryApiMediator's annotated fields to support field
 *     injection of LibraryApiMediator subclasses
 * </ul>
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator> implements MembersInjector<LibraryApiMediator> {
  /**
   * One binding per injected field, each resolved in attach.
   */
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<LibraryApi> _libraryApi;
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<SettingsApi> _settingsApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<JsApiMediator> supertype;

  public LibraryApiMediator$$InjectAdapter() {
    // Null provide key and singleton false: only members injection is offered, since the mediator
    // needs a WebView to be constructed.
    super(null, "members/it.taldelix.ilmagazine.jsapi.LibraryApiMediator", false, LibraryApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each service is looked up with its fully qualified class name as the key.
    _authenticationApi = (Binding<AuthenticationApi>)linker.requestBinding("it.taldelix.ilmagazine.jsapi.AuthenticationApi", LibraryApiMediator.class);
    _libraryApi = (Binding<LibraryApi>)linker.requestBinding("it.taldelix.ilmagazine.jsapi.LibraryApi", LibraryApiMediator.class);
    _transactionApi = (Binding<TransactionApi>)linker.requestBinding("it.taldelix.ilmagazine.jsapi.TransactionApi", LibraryApiMediator.class);
    _dialogApi = (Binding<DialogApi>)linker.requestBinding("it.taldelix.ilmagazine.jsapi.DialogApi", LibraryApiMediator.class);
    _deviceApi = (Binding<DeviceApi>)linker.requestBinding("it.taldelix.ilmagazine.jsapi.DeviceApi", LibraryApiMediator.class);
    _settingsApi = (Binding<SettingsApi>)linker.requestBinding("it.taldelix.ilmagazine.jsapi.SettingsApi", LibraryApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>)linker.requestBinding("it.taldelix.ilmagazine.jsapi.ConfigurationApi", LibraryApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>)linker.requestBinding("it.taldelix.ilmagazine.jsapi.AnalyticsApi", LibraryApiMediator.class);
    // Superclass members binding, requested as not required to have injections and as a library
    // binding.
    supertype = (Binding<JsApiMediator>)linker.requestBinding("members/it.taldelix.ilmagazine.jsapi.JsApiMediator", LibraryApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All dependencies are members-injection dependencies because nothing here is built through
    // get().
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_libraryApi);
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_settingsApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LibraryApiMediator object) {
    // Subclass fields are set first and the superclass's last, so after this call all nine
    // injected fields are filled.
    object._authenticationApi = _authenticationApi.get();
    object._libraryApi = _libraryApi.get();
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._settingsApi = _settingsApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    supertype.injectMembers(object);
  }

}
