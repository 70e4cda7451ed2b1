package it.taldelix.ilmagazine.library;

import android.widget.AbsListView;
import android.widget.ListAdapter;

import it.taldelix.ilmagazine.library.preview.FolioPreviewProvider;
import it.taldelix.ilmagazine.library.preview.PreviewLoadPriority;
import it.taldelix.ilmagazine.model.Folio;

import java.util.List;

/**
 * While the library scrolls, asks the preview provider for the covers of the rows just past the
 * visible ones, so they are cached when they come into view.
 */
public class PreviewCachingStrategy implements AbsListView.OnScrollListener {
	private static final int PREFETCH_ROWS = 2;

	private final CoverGridView _coverGridView;
	private final FolioPreviewProvider _previewProvider;
	private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator =
			new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.PREFETCH);

	private int _prefetchedFrom = -1;
	private int _prefetchedTo = -1;

	public PreviewCachingStrategy(CoverGridView coverGridView, FolioPreviewProvider previewProvider) {
		_coverGridView = coverGridView;
		_previewProvider = previewProvider;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int from = firstVisibleItem + visibleItemCount;
		int to = Math.min(from + PREFETCH_ROWS, totalItemCount);
		// onScroll comes on every layout and scroll step: the same rows are asked for only once.
		if (from == _prefetchedFrom && to == _prefetchedTo) {
			return;
		}
		_prefetchedFrom = from;
		_prefetchedTo = to;

		// The grid's adapter counts the header views too, and gives null for them.
		ListAdapter adapter = _coverGridView.getAdapter();
		for (int position = from; position < to; position++) {
			Object row = adapter.getItem(position);
			if (row instanceof List) {
				for (Object folio : (List<?>)row) {
					_previewProvider.loadPreview((Folio)folio, _loadPriorityGenerator.next(), null);
				}
			}
		}
	}
}
