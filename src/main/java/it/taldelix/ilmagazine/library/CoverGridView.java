/*
 * Shows the library covers as rows of a ListView through a CoverAdapter, choosing the number of
 * covers per row from the measured width and the device orientation. Each constructor injects
 * dependencies first, because processAttributes reads settings and asset availability from them.
 * processAttributes then reads the spacing attributes and adds the header views, which happens
 * before any adapter is set. An optional entitlement banner header is shown or hidden as the
 * library model's sign-in state changes. onDestroy undoes the model subscription and clears the
 * covers.
 */
package it.taldelix.ilmagazine.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.model.Orientation;
import it.taldelix.ilmagazine.model.PropertyChange;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.utils.AssetUtils;
import it.taldelix.ilmagazine.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CoverGridView extends ListView {
	@Inject LibraryModel _libraryModel;
	@Inject SettingsService _settingsService;
	@Inject AssetUtils _assetUtils;
	@Inject DeviceUtils _deviceUtils;

	private Context _context;
	private AttributeSet _attrs;
	private EntitlementBannerView _entitlementBanner;

	private Boolean _bannerAutoHide;
	private float _dpiMultiplier;

	private CoverAdapter _adapter;
	private int _verticalSpacing = 0;
	private int _horizontalSpacing = 0;

	private boolean _bannerAvailable;

	public CoverGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
		this._bannerAvailable = false;
		this._context = context;
		this._attrs = attrs;
		
		processAttributes();

		// Converts pixels to density-independent units, where 160 dpi counts as one. For example,
		// xdpi 320 gives 2, so a width of 1080 px measures as 540, which yields 3 columns in
		// portrait and 4 in landscape.
		this._dpiMultiplier = getResources().getDisplayMetrics().xdpi / 160.0f;

		// _changeHandler is a field initializer, so it is already set when the constructor body
		// runs. It is removed again in onDestroy.
		_libraryModel.getChangedSignal().add(_changeHandler);
	}

	public CoverGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
		this._bannerAvailable = false;
		this._context = context;
		this._attrs = attrs;

		processAttributes();

		this._dpiMultiplier = getResources().getDisplayMetrics().xdpi / 160.0f;

		_libraryModel.getChangedSignal().add(_changeHandler);
	}

	private void processAttributes() {
		this._bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
		this._bannerAvailable = _assetUtils.evaluateBannerAvailability();

		TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
		// Spacing is read before addHeaders because the spacer header takes its height from
		// _verticalSpacing.
		_horizontalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_horizontal_spacing, 0);
		_verticalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_vertical_spacing, 0);

		addHeaders();

		a.recycle();
	}

	/**
	 * Set the adapter to be used by grid view
	 * @param adapter the new adapter 
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any adapter that is not a CoverAdapter is ignored entirely, and the list keeps its
		// previous adapter.
		if (adapter instanceof CoverAdapter) {
			((CoverAdapter)adapter).setSpacing(_horizontalSpacing, _verticalSpacing);
			super.setAdapter(adapter);
			this._adapter = (CoverAdapter)adapter;
		}
	}

	/**
	 * Called when the screen that holds the grid is destroyed: the grid, its adapter and its covers
	 * stop following the library, and the banner's page is released.
	 */
	public void onDestroy() {
		_libraryModel.getChangedSignal().remove(_changeHandler);
		if (_adapter != null) {
			_adapter.onDestroy();
		}
		// reclaimViews collects the row views the list still holds, and each row is treated as a
		// CoverGroup so that its covers can be cleared.
		List<View> rows = new ArrayList<View>();
		reclaimViews(rows);
		for (View row : rows) {
			CoverGroup group = (CoverGroup)row;
			for (int i = 0; i < group.getNumColumns(); i++) {
				group.getCoverView(i).setFolio(null);
			}
		}
		if (_entitlementBanner != null) {
			_entitlementBanner.destroy();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width in density-independent units, measured after the parent's onMeasure has set
		// getMeasuredWidth.
		float currentWidth = getMeasuredWidth() / _dpiMultiplier;

		if (_adapter != null) {
			// Portrait allows 1 to 4 columns and every other orientation allows 2 to 6.
			// setNumColumns only refreshes the list when the count actually changes.
			if( _deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT ) {
				if (currentWidth < 300) {
					_adapter.setNumColumns(1);
				} else if (currentWidth < 512) {
					_adapter.setNumColumns(2);
				} else if (currentWidth < 1024) {
					_adapter.setNumColumns(3);
				} else {
					_adapter.setNumColumns(4);
				}
			} else {
				if (currentWidth < 400) {
					_adapter.setNumColumns(2);
				} else if (currentWidth < 500) {
					_adapter.setNumColumns(3);
				} else if (currentWidth < 700) {
					_adapter.setNumColumns(4);
				} else if (currentWidth < 1024) {
					_adapter.setNumColumns(5);
				} else {
					_adapter.setNumColumns(6);
				}
			}
		}
	}

	private void addHeaders() {
		addEntitlementBanner();

		View empty = new View(getContext());
		// An empty header as tall as the vertical spacing, which puts a gap above the first row of
		// covers.
		empty.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, _verticalSpacing));
		addHeaderView(empty);
	}

	private boolean isShowingEntitlementBanner() {
		// The banner counts as showing only while it is configured and not GONE, so a null banner
		// is never touched when it is not configured.
		return entitlementBannerConfigured() && _entitlementBanner.getVisibility() != View.GONE;
	}

	private void addEntitlementBanner() {
		if (entitlementBannerConfigured()) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View container = inflater.inflate(R.layout.entitlement_banner_container, null);	
			_entitlementBanner = (EntitlementBannerView)container.findViewById(R.id.entitlement_banner);
			// The banner starts hidden and is made visible only if the current sign-in state and
			// settings allow it.
			_entitlementBanner.setVisibility(View.GONE);

			addHeaderView(container);

			if (canShowEntitlementBanner()) {
				_entitlementBanner.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean canShowEntitlementBanner() {
		// The banner may show when the user is signed out, or when the auto-hide setting is
		// missing or false. For example, a signed-in user with AutoHideEntitlementBanner true gets
		// no banner.
		return entitlementBannerConfigured() && (!_libraryModel.isSignedIn() || _bannerAutoHide == null || !_bannerAutoHide.booleanValue());
	}

	private boolean entitlementBannerConfigured() {
		return _bannerAvailable && !_settingsService.isAdobeContentViewer();
	}

	private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = 
			new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
			for (PropertyChange<LibraryModel> change : changes) {
				if (change.getPropertyName().equals("isSignedIn")) {
					// Only "isSignedIn" changes matter. The UI update is posted only when the
					// wanted state differs from the current one, and post runs it on the view's UI
					// thread.
					if (canShowEntitlementBanner() != isShowingEntitlementBanner()) {
						post(new Runnable() {
							@Override
							public void run() {
								// The visibility flips based on the state at run time, not the
								// state at the moment the change was dispatched.
								if (isShowingEntitlementBanner()) {
									_entitlementBanner.setVisibility(View.GONE);
								} else {
									_entitlementBanner.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}
			}
		}
	};
}
