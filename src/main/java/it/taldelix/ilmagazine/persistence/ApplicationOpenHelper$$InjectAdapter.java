/*
 * Builds and injects ApplicationOpenHelper for the dependency graph. attach looks up bindings by
 * key string for the constructor's Context, the _upgradeHelper field and the
 * OrmLiteSqliteOpenHelper members. getDependencies reports the Context as a get binding and the
 * other two as member bindings. get constructs the helper with the Context and then calls
 * injectMembers. attach must run before get or injectMembers, because the binding fields stay null
 * until it does.
 */
package it.taldelix.ilmagazine.persistence;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<ApplicationOpenHelper>} implementation which satisfies
 * Dagger's infrastructural requirements:
 * <ul>
 * <li>Injecting the constructor {@link ApplicationOpenHelper#ApplicationOpenHelper(Context)}
 * <li>Injecting the non-static, accessible
 * field {@link ApplicationOpenHelper#_upgradeHelper}
 * <li>Injecting into all super types of {@link ApplicationOpenHelper}
 * </ul>
 */
public final class ApplicationOpenHelper$$InjectAdapter extends Binding<ApplicationOpenHelper> implements MembersInjector<ApplicationOpenHelper>, Provider<ApplicationOpenHelper> {
  private Binding<Context> contextBinding;
  private Binding<UpgradeHelper> upgradeHelperBinding;
  private Binding<OrmLiteSqliteOpenHelper> superBinding;

  public ApplicationOpenHelper$$InjectAdapter() {
    // The first key is used to provide instances and the second to inject members; true marks the
    // binding as a singleton.
    super("it.taldelix.ilmagazine.persistence.ApplicationOpenHelper", "members/it.taldelix.ilmagazine.persistence.ApplicationOpenHelper", true, ApplicationOpenHelper.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationOpenHelper.class);
    upgradeHelperBinding = (Binding<UpgradeHelper>) linker.requestBinding("it.taldelix.ilmagazine.persistence.UpgradeHelper", ApplicationOpenHelper.class);
    // The extra flags ask for a members-only binding of the superclass that may have no injectable
    // members at all.
    superBinding = (Binding<OrmLiteSqliteOpenHelper>) linker.requestBinding("members/com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper", ApplicationOpenHelper.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    injectMembersBindings.add(upgradeHelperBinding);
    injectMembersBindings.add(superBinding);
  }

  @Override
  public ApplicationOpenHelper get() {
    ApplicationOpenHelper result = new ApplicationOpenHelper(contextBinding.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApplicationOpenHelper object) {
    object._upgradeHelper = upgradeHelperBinding.get();
    // The superclass members are injected after the own field, so injectable fields declared
    // higher up are filled too.
    superBinding.injectMembers(object);
  }

}
