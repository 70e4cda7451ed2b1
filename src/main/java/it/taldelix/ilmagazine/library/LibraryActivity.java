/*
 * Hosts the library screen. onCreate fills the cover grid from LibraryViewModel's current folio
 * list and attaches the prefetching scroll listener; onResume asks LibraryModel to update each
 * time the screen returns; onDestroy calls the grid's own onDestroy before the activity's.
 */
package it.taldelix.ilmagazine.library;

import android.os.Bundle;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.library.model.LibraryViewModel;
import it.taldelix.ilmagazine.library.preview.FolioPreviewProvider;
import it.taldelix.ilmagazine.utils.DpsActivity;

import javax.inject.Inject;

/**
 * The app's start: the library's folios as a grid of covers, brought up to date with the server
 * each time the screen comes to the front.
 */
public class LibraryActivity extends DpsActivity {
	@Inject LibraryModel _libraryModel;
	@Inject LibraryViewModel _libraryViewModel;
	@Inject FolioPreviewProvider _previewProvider;
	@Inject PreviewCachingStrategyFactory _previewCachingStrategyFactory;

	public LibraryActivity() {
		// Injection runs in the constructor, so the fields are set before onCreate reads them.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);
		CoverGridView grid = (CoverGridView)findViewById(R.id.cover_grid);
		grid.setAdapter(new CoverAdapter(this, _libraryViewModel, _previewProvider, _libraryViewModel.getDisplayableFolios()));
		grid.setOnScrollListener(_previewCachingStrategyFactory.create(grid));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume on every return to the front, not only the first.
		_libraryModel.update();
	}

	@Override
	protected void onDestroy() {
		((CoverGridView)findViewById(R.id.cover_grid)).onDestroy();
		super.onDestroy();
	}
}
