/*
 * Builds and injects PersistenceManager for the dependency graph. attach requests the
 * ModelObjectCache and ApplicationOpenHelper bindings for the two fields, and getDependencies
 * lists both as member bindings, since the constructor takes nothing. get constructs the instance
 * and then runs injectMembers, so callers receive it with both fields set. No superclass binding
 * is requested, so only these two fields are injected.
 */
package it.taldelix.ilmagazine.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<PersistenceManager>} implementation which satisfies
 * Dagger's infrastructural requirements:
 * <ul>
 * <li>Injecting the constructor {@link PersistenceManager#PersistenceManager()}
 * <li>Injecting the non-static, accessible
 * field {@link PersistenceManager#_modelObjectCache}
 * <li>Injecting the non-static, accessible
 * field {@link PersistenceManager#_helper}
 * </ul>
 */
public final class PersistenceManager$$InjectAdapter extends Binding<PersistenceManager> implements MembersInjector<PersistenceManager>, Provider<PersistenceManager> {
  private Binding<ModelObjectCache> modelObjectCacheBinding;
  private Binding<ApplicationOpenHelper> helperBinding;

  public PersistenceManager$$InjectAdapter() {
    // The provide key and the members key, with true marking the binding as a singleton.
    super("it.taldelix.ilmagazine.persistence.PersistenceManager", "members/it.taldelix.ilmagazine.persistence.PersistenceManager", true, PersistenceManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    modelObjectCacheBinding = (Binding<ModelObjectCache>) linker.requestBinding("it.taldelix.ilmagazine.persistence.ModelObjectCache", PersistenceManager.class);
    helperBinding = (Binding<ApplicationOpenHelper>) linker.requestBinding("it.taldelix.ilmagazine.persistence.ApplicationOpenHelper", PersistenceManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(modelObjectCacheBinding);
    injectMembersBindings.add(helperBinding);
  }

  @Override
  public PersistenceManager get() {
    PersistenceManager result = new PersistenceManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersistenceManager object) {
    object._modelObjectCache = modelObjectCacheBinding.get();
    // The helper's constructor throws if a second instance is created, so this binding has to
    // resolve to the one shared helper.
    object._helper = helperBinding.get();
  }

}
