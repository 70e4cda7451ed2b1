package it.taldelix.ilmagazine.utils;

import android.content.Context;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetUtils {
	/** The entitlement banner page, shipped in the assets. */
	public static final String BANNER_ASSET = "banner/index.html";

	@Inject Context _context;

	@Inject
	public AssetUtils() {
	}

	/**
	 * The banner is available when its page is among the assets.
	 */
	public boolean evaluateBannerAvailability() {
		try {
			_context.getAssets().open(BANNER_ASSET).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
