/*
 * Shows one folio's cover and title in the library grid and acts on taps. setFolio moves the
 * change handler from the old folio to the new one, resets the image to the placeholder and asks
 * the preview provider for the cover, which comes back through onPreviewLoaded. The handler keeps
 * the title current by posting to the UI thread, and onClick opens FolioActivity for a viewable
 * folio or starts a download when no state-changing operation is running.
 */
package it.taldelix.ilmagazine.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.folioview.FolioActivity;
import it.taldelix.ilmagazine.library.operation.Operation;
import it.taldelix.ilmagazine.library.operation.OperationFactory;
import it.taldelix.ilmagazine.library.preview.FolioPreviewProvider;
import it.taldelix.ilmagazine.library.preview.PreviewLoadPriority;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.PropertyChange;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor;

import java.util.List;

import javax.inject.Inject;

/**
 * One cover of the library: the folio's cover image (a placeholder until it loads) and its title.
 * A tap reads a viewable folio and downloads any other.
 */
public class CoverView extends LinearLayout implements View.OnClickListener, FolioPreviewProvider.Callback {
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;

	private final Activity _activity;
	private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
	private final FolioPreviewProvider _previewProvider;
	private final ImageView _imageView;
	private final TextView _titleView;
	private Folio _folio;

	/**
	 * Shows the folio's current title after each change of the folio, on the UI thread.
	 */
	private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
		@Override
		public void onDispatch(List<PropertyChange<Folio>> changes) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_folio != null) {
						_titleView.setText(_folio.getTitle());
					}
				}
			});
		}
	};

	public CoverView(Activity activity, PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator, FolioPreviewProvider previewProvider) {
		super(activity);
		// Injection fills the operation factory and executor that onClick needs, before the click
		// listener is set.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_activity = activity;
		_loadPriorityGenerator = loadPriorityGenerator;
		_previewProvider = previewProvider;
		setOrientation(VERTICAL);
		inflate(activity, R.layout.cover_view, this);
		_imageView = (ImageView)findViewById(R.id.cover_image);
		_titleView = (TextView)findViewById(R.id.cover_title);
		setOnClickListener(this);
	}

	/**
	 * A null folio leaves an empty place in the row.
	 */
	public void setFolio(Folio folio) {
		// The same folio again is a no-op, so its preview is not requested twice; null is never
		// skipped, so clearing always resets the view.
		if (folio != null && folio == _folio) {
			return;
		}
		// Unhooking first means changes of a folio no longer shown stop posting title refreshes to
		// this view.
		if (_folio != null) {
			_folio.getChangedSignal().remove(_folioChangedHandler);
		}
		_folio = folio;
		// Reset before the new load so a reused view does not show the previous folio's cover
		// while it waits.
		_imageView.setImageResource(R.drawable.cover_placeholder);
		if (folio == null) {
			_titleView.setText(null);
			// INVISIBLE rather than GONE keeps the cover's weighted slot, so the other covers in
			// the row keep their width.
			setVisibility(View.INVISIBLE);
			return;
		}
		_titleView.setText(folio.getTitle());
		folio.getChangedSignal().add(_folioChangedHandler);
		setVisibility(View.VISIBLE);
		_previewProvider.loadPreview(folio, _loadPriorityGenerator.next(), this);
	}

	@Override
	public void onPreviewLoaded(Folio folio, Bitmap preview) {
		// The view may show another folio by the time the preview arrives.
		if (folio == _folio) {
			_imageView.setImageBitmap(preview);
		}
	}

	@Override
	public void onClick(View view) {
		if (_folio == null) {
			return;
		}
		if (_folio.isViewable()) {
			Intent intent = new Intent(_activity, FolioActivity.class);
			intent.putExtra("folioId", _folio.getId());
			_activity.startActivity(intent);
		} else if (_folio.getCurrentStateChangingOperation() == null) {
			try {
				_operationFactory.createFolioDownload(_folio).start(_executor);
			} catch (Operation.DoubleStartException e) {
				DpsLog.w(DpsLogCategory.LIBRARY, e, "Unexpected double start");
			}
		}
	}
}
