/*
 * Dagger binding that creates DpsWebViewClient instances and fills their NetworkUtils and
 * NavigationController fields. attach looks up both bindings by key, getDependencies reports them
 * as member-injection dependencies, and injectMembers copies their current instances into the
 * client's package-private fields. get builds a client with new and then injects it. attach must
 * run before get or injectMembers, because the two binding fields stay null until it does.
 */
package it.taldelix.ilmagazine.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.folioview.controller.NavigationController;
import it.taldelix.ilmagazine.utils.NetworkUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code DpsWebViewClient}.
 */
public final class DpsWebViewClient$$InjectAdapter extends Binding<DpsWebViewClient> implements MembersInjector<DpsWebViewClient>, Provider<DpsWebViewClient> {
  private Binding<NetworkUtils> _networkUtils;
  private Binding<NavigationController> _navigationController;

  public DpsWebViewClient$$InjectAdapter() {
    // The false flag means this is not a singleton, so each get call returns a new client.
    super("it.taldelix.ilmagazine.webview.DpsWebViewClient", "members/it.taldelix.ilmagazine.webview.DpsWebViewClient", false, DpsWebViewClient.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified class names; the second argument names the class that requires the
    // binding.
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("it.taldelix.ilmagazine.utils.NetworkUtils", DpsWebViewClient.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("it.taldelix.ilmagazine.folioview.controller.NavigationController", DpsWebViewClient.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_navigationController);
  }

  @Override
  public DpsWebViewClient get() {
    DpsWebViewClient result = new DpsWebViewClient();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DpsWebViewClient object) {
    // Assignment goes straight to fields, so they must stay non-private and in the same package as
    // this adapter.
    object._networkUtils = _networkUtils.get();
    object._navigationController = _navigationController.get();
  }

}
