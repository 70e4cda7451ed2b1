/*
 * Dagger binding that builds WebViewUtils for the object graph by calling its no-argument
 * constructor, with no dependencies to link and no fields to inject.
 */
package it.taldelix.ilmagazine.web;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code WebViewUtils}.
 */
public final class WebViewUtils$$InjectAdapter extends Binding<WebViewUtils> implements Provider<WebViewUtils> {


  public WebViewUtils$$InjectAdapter() {
    // The true flag registers the binding as a singleton, matching the class's @Singleton.
    super("it.taldelix.ilmagazine.web.WebViewUtils", "members/it.taldelix.ilmagazine.web.WebViewUtils", true, WebViewUtils.class);
  }

  @Override
  public WebViewUtils get() {
    WebViewUtils result = new WebViewUtils();

    return result;
  }

}
