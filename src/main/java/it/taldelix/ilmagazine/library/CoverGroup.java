/*
 * Builds one row of the cover grid as a horizontal LinearLayout holding a fixed number of
 * CoverViews, all created in the constructor and then reached through getCoverView.
 */
package it.taldelix.ilmagazine.library;

import android.app.Activity;
import android.widget.LinearLayout;

import it.taldelix.ilmagazine.library.preview.FolioPreviewProvider;
import it.taldelix.ilmagazine.library.preview.PreviewLoadPriority;

/**
 * One row of the library: numColumns covers of equal width, with the horizontal spacing around
 * them and the vertical spacing below.
 */
public class CoverGroup extends LinearLayout {
	private final CoverView[] _coverViews;

	public CoverGroup(Activity activity, int numColumns, int horizontalSpacing, int verticalSpacing,
			PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator, FolioPreviewProvider previewProvider) {
		super(activity);
		setOrientation(HORIZONTAL);
		// Left padding plus each cover's right margin puts one horizontalSpacing before, between
		// and after the covers; three columns give four gaps.
		setPadding(horizontalSpacing, 0, 0, verticalSpacing);
		_coverViews = new CoverView[numColumns];
		for (int i = 0; i < numColumns; i++) {
			_coverViews[i] = new CoverView(activity, loadPriorityGenerator, previewProvider);
			// Width 0 with weight 1 splits the width left after padding and margins equally among
			// the covers.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
			params.rightMargin = horizontalSpacing;
			addView(_coverViews[i], params);
		}
	}

	public int getNumColumns() {
		return _coverViews.length;
	}

	public CoverView getCoverView(int i) {
		return _coverViews[i];
	}
}
