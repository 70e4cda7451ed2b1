/*
 * Dagger binding that only injects fields into DpsWebViewGestureListener; the null provide key
 * means the graph never constructs one, since the listener needs a web view passed to its
 * constructor. attach links the TrackerService binding and the superclass's members binding.
 * injectMembers sets the tracker and then hands the object to the superclass binding for that
 * class's own injected fields.
 */
package it.taldelix.ilmagazine.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import it.taldelix.ilmagazine.analytics.TrackerService;
import it.taldelix.ilmagazine.folioview.gesture.OnGestureListener;

import java.util.Set;

/**
 * A {@code Binder} of {@code DpsWebViewGestureListener}.
 */
public final class DpsWebViewGestureListener$$InjectAdapter extends Binding<DpsWebViewGestureListener> implements MembersInjector<DpsWebViewGestureListener> {
  private Binding<TrackerService> _trackerService;
  /**
   * Members binding of the superclass, which injects fields that
   * OnGestureListener.SimpleOnGestureListener declares.
   */
  private Binding<OnGestureListener.SimpleOnGestureListener> supertype;

  public DpsWebViewGestureListener$$InjectAdapter() {
    super(null, "members/it.taldelix.ilmagazine.webview.DpsWebViewGestureListener", false, DpsWebViewGestureListener.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _trackerService = (Binding<TrackerService>) linker.requestBinding("it.taldelix.ilmagazine.analytics.TrackerService", DpsWebViewGestureListener.class);
    // The superclass is requested by its members key, so this link injects fields rather than
    // constructing an object.
    supertype = (Binding<OnGestureListener.SimpleOnGestureListener>) linker.requestBinding("members/it.taldelix.ilmagazine.folioview.gesture.OnGestureListener$SimpleOnGestureListener", DpsWebViewGestureListener.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DpsWebViewGestureListener object) {
    object._trackerService = _trackerService.get();
    // The superclass's fields are injected after this class's own field.
    supertype.injectMembers(object);
  }

}
