/*
 * Dagger binding that only injects fields into DpsWebViewJavascriptInterface; the null provide key
 * means the graph does not construct it, since the interface needs a handler and overlay id passed
 * to its constructor. attach looks up the NavigationController, ExternalIntentHandler and
 * ThreadUtils bindings by class name. getDependencies reports all three as member-injection
 * dependencies. injectMembers copies their current instances into the object's package-private
 * fields. attach must run before injectMembers, because the three binding fields stay null until
 * it does.
 */
package it.taldelix.ilmagazine.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.folioview.controller.NavigationController;
import it.taldelix.ilmagazine.utils.ExternalIntentHandler;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import java.util.Set;

/**
 * A {@code Binder} of {@code DpsWebViewJavascriptInterface}.
 */
public final class DpsWebViewJavascriptInterface$$InjectAdapter extends Binding<DpsWebViewJavascriptInterface> implements MembersInjector<DpsWebViewJavascriptInterface> {
  private Binding<NavigationController> _navigationController;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<ThreadUtils> _threadUtils;

  public DpsWebViewJavascriptInterface$$InjectAdapter() {
    // The false flag means this binding is not a singleton.
    super(null, "members/it.taldelix.ilmagazine.webview.DpsWebViewJavascriptInterface", false, DpsWebViewJavascriptInterface.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified class name; the second argument names the class that requires
    // the binding.
    _navigationController = (Binding<NavigationController>) linker.requestBinding("it.taldelix.ilmagazine.folioview.controller.NavigationController", DpsWebViewJavascriptInterface.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("it.taldelix.ilmagazine.utils.ExternalIntentHandler", DpsWebViewJavascriptInterface.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("it.taldelix.ilmagazine.utils.concurrent.ThreadUtils", DpsWebViewJavascriptInterface.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(DpsWebViewJavascriptInterface object) {
    // Fields are set directly, so they must stay visible to this adapter in the same package.
    object._navigationController = _navigationController.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._threadUtils = _threadUtils.get();
  }

}
