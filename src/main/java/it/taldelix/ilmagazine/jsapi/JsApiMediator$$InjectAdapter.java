package it.taldelix.ilmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import java.util.Set;

/**
 * A Binding<JsApiMediator> implementation which satisfies Dagger's
 * infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields of JsApiMediator
 * <li>Copying JsApiMediator's annotated fields to support field
 *     injection of JsApiMediator subclasses
 * </ul>
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator> implements MembersInjector<JsApiMediator> {
  private Binding<ThreadUtils> _threadUtils;

  public JsApiMediator$$InjectAdapter() {
    super(null, "members/it.taldelix.ilmagazine.jsapi.JsApiMediator", false, JsApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("it.taldelix.ilmagazine.utils.concurrent.ThreadUtils", JsApiMediator.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(JsApiMediator object) {
    object._threadUtils = _threadUtils.get();
  }

}
