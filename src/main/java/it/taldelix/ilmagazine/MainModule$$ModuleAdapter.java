package it.taldelix.ilmagazine;

import android.content.Context;

import dagger.ObjectGraph;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * The adapter Dagger loads for {@link MainModule}. INJECTS lists, as members keys, the classes of
 * MainModule's injects.
 */
public final class MainModule$$ModuleAdapter extends ModuleAdapter<MainModule> {
  private static final String[] INJECTS = {
      "members/it.taldelix.ilmagazine.library.model.LibraryModel",
  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public MainModule$$ModuleAdapter() {
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup bindings, MainModule module) {
    bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    bindings.contributeProvidesBinding("dagger.ObjectGraph", new ProvideApplicationGraphProvidesAdapter(module));
  }

  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> {
    private final MainModule module;

    public ProvideContextProvidesAdapter(MainModule module) {
      super("android.content.Context", NOT_SINGLETON, "it.taldelix.ilmagazine.MainModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }

  public static final class ProvideApplicationGraphProvidesAdapter extends ProvidesBinding<ObjectGraph> {
    private final MainModule module;

    public ProvideApplicationGraphProvidesAdapter(MainModule module) {
      super("dagger.ObjectGraph", NOT_SINGLETON, "it.taldelix.ilmagazine.MainModule", "provideApplicationGraph");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ObjectGraph get() {
      return module.provideApplicationGraph();
    }
  }
}
