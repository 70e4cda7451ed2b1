/*
 * Builds and injects ModelObjectCache for the dependency graph. attach requests the ObjectGraph
 * binding for the applicationGraph field and a members binding for ReferenceObjectCache.
 * getDependencies lists both as member bindings, because the constructor takes no arguments. get
 * runs the no-arg constructor and then injectMembers, which fills applicationGraph, the graph that
 * ModelObjectCache.put uses to inject cached entities.
 */
package it.taldelix.ilmagazine.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<ModelObjectCache>} implementation which satisfies
 * Dagger's infrastructural requirements:
 * <ul>
 * <li>Injecting the constructor {@link ModelObjectCache#ModelObjectCache()}
 * <li>Injecting the non-static, accessible
 * field {@link ModelObjectCache#applicationGraph}
 * <li>Injecting into all super types of {@link ModelObjectCache}
 * </ul>
 */
public final class ModelObjectCache$$InjectAdapter extends Binding<ModelObjectCache> implements MembersInjector<ModelObjectCache>, Provider<ModelObjectCache> {
  private Binding<ObjectGraph> applicationGraphBinding;
  private Binding<ReferenceObjectCache> superBinding;

  public ModelObjectCache$$InjectAdapter() {
    // The provide key and the members key, with true marking the binding as a singleton.
    super("it.taldelix.ilmagazine.persistence.ModelObjectCache", "members/it.taldelix.ilmagazine.persistence.ModelObjectCache", true, ModelObjectCache.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    applicationGraphBinding = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", ModelObjectCache.class);
    // Members-only lookup for the superclass, which is allowed to have no injectable members.
    superBinding = (Binding<ReferenceObjectCache>) linker.requestBinding("members/com.j256.ormlite.dao.ReferenceObjectCache", ModelObjectCache.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(applicationGraphBinding);
    injectMembersBindings.add(superBinding);
  }

  @Override
  public ModelObjectCache get() {
    ModelObjectCache result = new ModelObjectCache();
    // Without this, applicationGraph would be null and put would fail for any PostConstruct entity
    // that asks to be post-constructed.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ModelObjectCache object) {
    object.applicationGraph = applicationGraphBinding.get();
    superBinding.injectMembers(object);
  }

}
