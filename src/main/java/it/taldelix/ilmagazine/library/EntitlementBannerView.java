package it.taldelix.ilmagazine.library;

import android.content.Context;
import android.util.AttributeSet;

import it.taldelix.ilmagazine.jsapi.JsApiMediator;
import it.taldelix.ilmagazine.jsapi.LibraryApiMediator;
import it.taldelix.ilmagazine.utils.AssetUtils;
import it.taldelix.ilmagazine.webview.DpsAbstractWebView;

/**
 * The banner above the covers that invites the user to sign in: the banner page from the assets,
 * with the library's API as its bridge. It loads as soon as it is inflated.
 */
public class EntitlementBannerView extends DpsAbstractWebView {

	public EntitlementBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadContent();
	}

	@Override
	protected JsApiMediator createMediator() {
		return new LibraryApiMediator(this);
	}

	@Override
	public boolean loadContent() {
		loadUrl("file:///android_asset/" + AssetUtils.BANNER_ASSET);
		return true;
	}
}
