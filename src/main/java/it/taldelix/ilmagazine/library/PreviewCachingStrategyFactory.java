/*
 * Singleton factory that builds a new PreviewCachingStrategy for each CoverGridView and passes
 * along the one injected FolioPreviewProvider.
 */
package it.taldelix.ilmagazine.library;

import it.taldelix.ilmagazine.library.preview.FolioPreviewProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreviewCachingStrategyFactory {
	@Inject
	FolioPreviewProvider _folioPreviewProvider;
	
	@Inject
	public PreviewCachingStrategyFactory() {
	}
	
	public PreviewCachingStrategy create(CoverGridView coverGridView) {
		return new PreviewCachingStrategy(coverGridView, _folioPreviewProvider);
	}
}
