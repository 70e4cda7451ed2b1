/*
 * Gives Dagger the bindings of MainModule without reflection. The constructor registers the
 * module's class, its members-injection entry points and its flags. getBindings adds one provider
 * adapter per @Provides method, under the string key of the type that method returns. Each adapter
 * keeps the module instance and forwards get() to it, so the values come from MainModule's fields.
 * INJECTS and the keys here must match MainModule's annotation and the return types of its
 * methods, because Dagger looks bindings up by these strings.
 */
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
  /**
   * Each entry is "members/" followed by a class's full name, in the same order as MainModule's
   * injects; the graph refuses members injection for a class that is not listed here.
   */
  private static final String[] INJECTS = {
      "members/it.taldelix.ilmagazine.library.model.LibraryModel",
      "members/it.taldelix.ilmagazine.library.operation.LibraryUpdate",
      "members/it.taldelix.ilmagazine.library.operation.SignIn",
      "members/it.taldelix.ilmagazine.library.operation.SignOut",
      "members/it.taldelix.ilmagazine.library.operation.Subscribe",
      "members/it.taldelix.ilmagazine.library.operation.BaseFolioDownload",
      "members/it.taldelix.ilmagazine.library.operation.OperationFactory",
      "members/it.taldelix.ilmagazine.configuration.SettingsService",
      "members/it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor",
      "members/it.taldelix.ilmagazine.webview.DpsWebViewClient",
      "members/it.taldelix.ilmagazine.webview.DpsWebViewGestureListener",
      "members/it.taldelix.ilmagazine.webview.DpsWebViewJavascriptInterface",
      "members/it.taldelix.ilmagazine.jsapi.LibraryApiMediator",
      "members/it.taldelix.ilmagazine.jsapi.ReadingApiMediator",
      "members/it.taldelix.ilmagazine.content.overlays.web.WebOverlayView",
      "members/it.taldelix.ilmagazine.library.settings.SettingsActivity",
      "members/it.taldelix.ilmagazine.web.WebViewUtils",
      "members/it.taldelix.ilmagazine.analytics.TrackerService",
      "members/it.taldelix.ilmagazine.foliomodel.parser.FolioXmlReader",
      "members/it.taldelix.ilmagazine.folioview.controller.NavigationController",
      "members/it.taldelix.ilmagazine.pdf.PdfManager",
      "members/it.taldelix.ilmagazine.image.BitmapFactory",
      "members/it.taldelix.ilmagazine.model.Folio",
      "members/it.taldelix.ilmagazine.persistence.PersistenceManager",
      "members/it.taldelix.ilmagazine.library.LibraryActivity",
      "members/it.taldelix.ilmagazine.library.CoverGridView",
      "members/it.taldelix.ilmagazine.library.CoverView",
      "members/it.taldelix.ilmagazine.folioview.FolioActivity",
      "members/it.taldelix.ilmagazine.library.operation.FolioParse",
      "members/it.taldelix.ilmagazine.folioview.model.FolioViewModel",
      "members/it.taldelix.ilmagazine.model.FolioFactory",
      "members/it.taldelix.ilmagazine.utils.concurrent.ThreadUtils",
  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public MainModule$$ModuleAdapter() {
    // The flags mirror the module: it overrides nothing and includes no other module. It is
    // complete, so every dependency of its classes must be bound in this graph. It is a library,
    // so it may provide bindings that no listed class uses.
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup bindings, MainModule module) {
    // The keys are the plain type names with no qualifier, so only unqualified Context and
    // ObjectGraph dependencies resolve to these two bindings.
    bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    bindings.contributeProvidesBinding("dagger.ObjectGraph", new ProvideApplicationGraphProvidesAdapter(module));
  }

  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> {
    private final MainModule module;

    public ProvideContextProvidesAdapter(MainModule module) {
      // NOT_SINGLETON makes Dagger call provideContext on every request; the method still returns
      // the same MainApplication each time.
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
      // This binding's value is whatever the module holds when it is requested: null until
      // MainApplication.onCreate hands the created graph to setApplicationGraph.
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
