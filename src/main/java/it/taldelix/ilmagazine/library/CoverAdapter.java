package it.taldelix.ilmagazine.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import it.taldelix.ilmagazine.library.model.LibraryViewModel;
import it.taldelix.ilmagazine.library.preview.FolioPreviewProvider;
import it.taldelix.ilmagazine.library.preview.PreviewLoadPriority;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.signal.Signal;

import java.util.List;

/**
 * An adapter to display available folios in LibraryView
 *
 */
public class CoverAdapter extends BaseAdapter implements Filterable {

	FolioPreviewProvider _previewProvider;
	
	private CoverFilter _coverFilter = null;
	private LibraryViewModel _libraryViewModel;
	private List<Folio> _folioList = null;
	private final Signal.Handler<Void> _changeHandler;

	private final Activity _activity;

	private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;

	private int _numColumns = 1;
	private int _verticalSpacing;
	private int _horizontalSpacing;

	/**
	 * Create an adapter to be used with the library grid view
	 * @param activity the activity which is collecting the view
	 * @param libraryViewModel
	 * @param previewProvider provider to provide cover preview
	 * @param folios the folios to be shown at grid view
	 */
	public CoverAdapter(final Activity activity, final LibraryViewModel libraryViewModel, final FolioPreviewProvider previewProvider, final List<Folio> folios) {
		this._previewProvider = previewProvider;
		_activity = activity;
		_folioList = folios;
		_libraryViewModel = libraryViewModel;

		_changeHandler = new Signal.Handler<Void>() {
			@Override
			public void onDispatch(Void module) {
				setFolioList(libraryViewModel.getDisplayableFolios());
			}
		};
		libraryViewModel.getChangedSignal().add(_changeHandler);

		_loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
	}

	/**
	 * Specify the number of columns for this grid view
	 * @param numColumns the number of columns
	 */
	public void setNumColumns(final int numColumns) {
		// Values of 0 or below are ignored, which keeps at least 1 column for the divisions in
		// getCount and the loop in getView. An unchanged value skips the refresh, so it is cheap
		// to call on every measure.
		if (numColumns > 0 && this._numColumns != numColumns) {
			this._numColumns = numColumns;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Configure the spacing  (height space and width space) to be added between the images in library view
	 * @param horizontalSpacing the width space to be inserted in an horizontal direction
	 * @param verticalSpacing the height space to be inserted in a vertical direction
	 */
	public void setSpacing(final int horizontalSpacing, final int verticalSpacing) {
		// There is no refresh here. The spacing only reaches CoverGroups created after this call,
		// because reused groups are checked only for their column count.
		this._verticalSpacing = verticalSpacing;
		this._horizontalSpacing = horizontalSpacing;
	}
	
	/**
	 * Stops following the library view model; called when the screen is destroyed.
	 */
	public void onDestroy() {
		_libraryViewModel.getChangedSignal().remove(_changeHandler);
	}
	
	@Override
	public int getCount() {
		// Each list row holds _numColumns covers. For example, 7 folios in 3 columns give
		// ceil(7/3) = 3 rows.
		return (int)Math.ceil((_folioList == null ? 0 : _folioList.size()) / (double)_numColumns);
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public Object getItem(int position) {
		// With 3 columns, row 2 covers folios 6 up to min(9, 7) = 7. That gives one folio for a
		// 7-folio list.
		int first = position * _numColumns;
		int last = Math.min(first + _numColumns, _folioList.size());
		return _folioList == null ? null : _folioList.subList(first, last);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoverGroup result;
		
		// A recycled row is reused only if it was built for the current column count. Otherwise a
		// new group is built, because getViewTypeCount reports a single type.
		if (convertView instanceof CoverGroup && ((CoverGroup)convertView).getNumColumns() == _numColumns) {
			result = (CoverGroup)convertView;
		}
		else {
			result = new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);
		}
		
		for (int i = 0; i < _numColumns; i++) {
			int folioIndex = _numColumns * position + i;
			CoverView view = result.getCoverView(i);
			// check if the folio index has to be shown. If not set a null folio
			if (folioIndex < _folioList.size()) {
				view.setFolio(_folioList == null ? null : _folioList.get(folioIndex));
			} else {
				view.setFolio(null);
			}
		}
		
		return result;		
	}
	
	private void setFolioList(final List<Folio> folios) {
		// The signal may dispatch on any thread, but adapter data must be changed and notified on
		// the UI thread. A null list or an equal list (compared element by element) causes no
		// refresh.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (folios !=null && !folios.equals(_folioList)) {
					_folioList = folios; 
					notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public Filter getFilter() {
		if (_coverFilter == null) {
			_coverFilter = new CoverFilter();
		}
		return _coverFilter;
	}
	
	private class CoverFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// This runs on the Filter's worker thread and ignores the constraint. The adapter's
			// list changes only through the model's changed signal, so publishResults has nothing
			// to do.
			_libraryViewModel.updateDisplayableFolios();
			return null;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {			
		}
	}
}
