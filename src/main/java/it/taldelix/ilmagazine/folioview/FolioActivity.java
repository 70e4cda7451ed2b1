/*
 * Shows one folio full screen. onCreate resolves the folio from intent extras, either by id from
 * the library model or by reading a top-level XML manifest from a directory URI. It then fixes the
 * allowed orientation and, unless the activity must first rotate, builds the folio view controller
 * and starts a background lazy parse focused on the current article. The injected view model holds
 * the current folio and orientation, and a lock guards the parse operation that onCreate replaces,
 * the completion handler clears and onDestroy cancels. Navigation and storage signal handlers are
 * added in onCreate and removed in onDestroy. The folio is persisted on the executor when the
 * activity pauses, and the activity recreates itself when the screen is on and unlocked and the
 * rendered orientation no longer matches the device.
 */
package it.taldelix.ilmagazine.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.common.io.Closeables;

import it.taldelix.ilmagazine.MainApplication;
import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.content.ContentFactory;
import it.taldelix.ilmagazine.content.MediaPlaybackManager;
import it.taldelix.ilmagazine.content.RendererFactory;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.foliomodel.SupportedOrientations;
import it.taldelix.ilmagazine.foliomodel.parser.FolioReaderException;
import it.taldelix.ilmagazine.foliomodel.parser.FolioXmlReader;
import it.taldelix.ilmagazine.folioview.controller.FolioViewController;
import it.taldelix.ilmagazine.folioview.controller.HudViewController;
import it.taldelix.ilmagazine.folioview.controller.NavigationController;
import it.taldelix.ilmagazine.folioview.controller.ViewControllerFactory;
import it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureDetector;
import it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureListener;
import it.taldelix.ilmagazine.folioview.model.FolioViewModel;
import it.taldelix.ilmagazine.folioview.view.FolioDrawerLayout;
import it.taldelix.ilmagazine.image.BitmapFactory;
import it.taldelix.ilmagazine.image.BitmapPool;
import it.taldelix.ilmagazine.library.model.LibraryModel;
import it.taldelix.ilmagazine.library.operation.FolioParse;
import it.taldelix.ilmagazine.library.operation.Operation;
import it.taldelix.ilmagazine.library.operation.OperationFactory;
import it.taldelix.ilmagazine.model.Article;
import it.taldelix.ilmagazine.model.ContentImpl;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.Orientation;
import it.taldelix.ilmagazine.model.ScrollPosition;
import it.taldelix.ilmagazine.pdf.PdfManager;
import it.taldelix.ilmagazine.persistence.PersistenceManager;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.utils.DeviceUtils;
import it.taldelix.ilmagazine.utils.DpsActivity;
import it.taldelix.ilmagazine.utils.ModificationKey;
import it.taldelix.ilmagazine.utils.StorageLocation;
import it.taldelix.ilmagazine.utils.StorageUtils;
import it.taldelix.ilmagazine.utils.concurrent.BackgroundExecutor;
import it.taldelix.ilmagazine.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Iterator;

import javax.inject.Inject;

public class FolioActivity extends DpsActivity
{
    /**
     * These fields have package visibility so the injection adapter in this package can assign
     * them. The constructor fills all of them before any lifecycle callback runs.
     */
    @Inject DeviceUtils _deviceUtils;
    @Inject NavigationController _navigationController;
    @Inject ContentFactory _contentFactory;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject LibraryModel _libraryModel;
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject FolioViewModel _viewModel;
    @Inject RendererFactory _rendererFactory;
    @Inject BitmapFactory _bitmapFactory;
    @Inject BitmapPool _bitmapPool;
    @SuppressWarnings("unused")
    @Inject PdfManager _pdfManager;
    @SuppressWarnings("unused")
    @Inject MediaPlaybackManager _mediaPlaybackManager;
    @SuppressWarnings("unused")
    @Inject PersistenceManager _persistenceManager;
    @Inject ThreadUtils _threadUtils;

    @Inject StorageUtils _storageUtils;
    
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject FolioViewGestureListener _gestureListener;

    /**
     * Created in onCreate right after the folio check and before the orientation checks, so it
     * exists even when onCreate returns early to let the activity rotate.
     */
    private HudViewController _hudController;
    /**
     * Stays null when onCreate returns early for rotation. onCreateOptionsMenu and onDestroy check
     * for that case.
     */
    private FolioViewController _folioViewController;
    /**
     * The running lazy parse, if there is one. It is only read or written while holding
     * _folioParseOperationLock, because it is set in onCreate and cleared from the parse's
     * completion signal.
     */
    private FolioParse _folioParseOperation;
    private final Object _folioParseOperationLock = new Object();

    /**
     * Added with addOnce, so it fires a single time per parse. It clears the stored operation
     * under the lock, then logs and reports any error outside the lock, so postParseError never
     * runs while the lock is held.
     */
    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {
        @Override
        public void onDispatch(Operation<FolioParse.Progress> op) {
            String folioName = null;
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    folioName = _folioParseOperation.getFolioId();
                }
                // Cleared so that onDestroy finds nothing left to cancel once the parse has
                // finished.
                _folioParseOperation = null;
            }
            DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioName == null ? "<unknown>" : folioName);
            Throwable throwable = op.getThrowable();
            // Only a parse that finished with a throwable reaches postParseError. A parse that
            // succeeds just logs.
            if (throwable != null) {
                postParseError(throwable);
            }
        }
    };

    public FolioActivity()
    {
        // Injection happens in the constructor, so every @Inject field is already set when the
        // framework calls onCreate.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A null or non-viewable folio ends the activity before the view model, the handlers or
        // the controllers are touched.
        Folio folio = getFolioFromExtras(getIntent().getExtras());
        if (folio == null || !folio.isViewable()) {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            finish();
            return;
        }

        // Set first because the storage handler below reads the current folio from the view model.
        _viewModel.setCurrentFolio(folio);

        // Finishes the activity when the folio's storage volume disappears or can no longer be
        // written. If there is no current folio, as after onDestroy clears it, the event is
        // ignored.
        _storageChangedHandler = new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void message) {
                Folio folio = _viewModel.getCurrentFolio();
                if (folio != null) {
                    StorageLocation location = _storageUtils.getLocation(folio.getVolumeId());
                    if (location == null || !location.canWrite()) {
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
                        finish();
                    }
                }
            }
        };
        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

        _hudController = _controllerFactory.createHudViewController(this, folio);
        _hudController.hideHud();

        // NONE means neither orientation can show this folio, so the activity shows a toast and
        // finishes before asking for any orientation.
        SupportedOrientations requestedOrientations = _viewModel.getOrientationToRequest();
        if (requestedOrientations == SupportedOrientations.NONE) {
            DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.can_not_open_folio_window_size_unsupported));
            finish();
            return;
        }

        // _activityNeedsRotation becomes true only for a single-orientation folio while the device
        // is held the other way. For example, LANDSCAPE_ONLY on a device in PORTRAIT sets it to
        // true. Any other requested value keeps the false default.
        Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();

        if (requestedOrientations == SupportedOrientations.PORTRAIT_ONLY) {
            _activityNeedsRotation = deviceOrientation == Orientation.LANDSCAPE;
        }
        else if (requestedOrientations == SupportedOrientations.LANDSCAPE_ONLY) {
            _activityNeedsRotation = deviceOrientation == Orientation.PORTRAIT;
        }
        _deviceUtils.setRequestedOrientation(this, requestedOrientations, true);

        if (_activityNeedsRotation) { return; } // no need to create view controller, activity will be killed and recreated before rendering

        // Hardware volume keys then adjust the music stream rather than the ringer while this
        // activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        _navigationController.setCurrentFolio(folio);
        // These handlers keep the menu's back item in step with navigation: saving a position
        // shows the item, and navigating back may hide it.
        _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
        _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

        // The controller's view is cast to FolioDrawerLayout, so the factory must return that
        // layout type. toggleToc opens and closes its left drawer.
        _folioViewController = _controllerFactory.createFolioController(folio, this);
        _contentView = (FolioDrawerLayout)_folioViewController.getView();
        setContentView(_contentView);
        // Records the orientation that was actually rendered. shouldRecreate later compares it
        // with the device to detect a rotation the activity has not yet rebuilt for.
        _viewModel.setCurrentOrientation(deviceOrientation);
        _gestureListener.setRoot(_contentView);
        // Single taps the gesture listener does not handle itself close the soft keyboard and
        // toggle the HUD. Both double-tap callbacks return false, so double taps are never
        // consumed here.
        _gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // If the keyboard is open, then hide the keyboard
                // and de-focus from the editText
                View focused = getCurrentFocus();
                if (focused != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    focused.clearFocus();
                }

                // hide/show hud menu
                boolean result = false;
                if (_hudController != null) {
                    if(_hudController.hudIsVisible()) {
                        _hudController.hideHud();
                    }
                    else {
                        _hudController.showHud();
                    }
                    // The tap counts as consumed only when a HUD exists to toggle.
                    result = true;
                }

                return result;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) { return false;}
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) { return false;}
        });

        {
            String folioName = folio.getId();
            final int focusIndex;
            // Picks the article to parse first. At BEGINNING, a right-bound folio starts from its
            // last article: with 12 articles focusIndex is 11, and any other folio gets 0. A saved
            // position uses its own focus index.
            if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
                focusIndex = folio.isRightBinding() ? folio.getArticles().size()-1 : 0;
            }
            else {
                focusIndex = folio.getScrollPosition().getFocusIndex();
            }

            // Any earlier parse is cancelled before a new one starts, so at most one lazy parse is
            // stored. The lock keeps this replacement from interleaving with the completion
            // handler clearing the field.
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }

                _folioParseOperation = _operationFactory.createFolioParse(folio, focusIndex);
                _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);
                DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioName);
                try {
                    // A DoubleStartException is only logged, and the operation stays stored so
                    // that onDestroy can still cancel it.
                    _folioParseOperation.start(_executor);
                }
                catch (Operation.DoubleStartException err) {
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, err);
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The HUD is hidden on every resume. The activity then recreates itself if the device
        // rotated while the rendered orientation stayed the same.
        _hudController.hideHud(); //hide on resume
        if(shouldRecreate()) {
            recreateActivity();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch that reaches the activity goes to the injected detector, and its return
        // value reports whether the event was consumed.
        return _gestureDetector.onTouchEvent(ev);
    }

    /**
     * Returns null on each failure path it catches: no extras, no id and no folio_dir, a missing
     * or unparsable manifest, or a failure while marking the folio. onCreate finishes on null, and
     * onNewIntent then recreates only when isResetActivity is set.
     */
    private Folio getFolioFromExtras(Bundle extras)
    {
        Folio folio = null;
        if (extras == null) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
        }
        else {
            // A folioId takes precedence. folio_dir is read only when no id is given.
            String folioId = extras.getString("folioId");
            if (folioId != null) {
                // Recover the folio from the library model
                folio = _libraryModel.getFolios().get(folioId);
            } else {
                Object dirName = extras.get("folio_dir");
                if (dirName == null) {
                    DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
                } else {
                    Object extra = extras.get("folio_scheme");
                    String scheme = extra instanceof String ? (String) extra : "file";
                    extra = extras.get("folio_manifest");
                    String manifestId = extra instanceof String ? (String) extra : "Folio.xml";
                    Uri uri;
                    // A Uri extra is used as it is and ignores folio_scheme. Any other object is
                    // turned into a string under the chosen scheme.
                    if (dirName instanceof Uri)
                        uri = (Uri) dirName;
                    else
                        uri = Uri.parse(scheme + "://" + dirName.toString());

                    Uri sourceFolioManifestUri = Uri.withAppendedPath(uri, manifestId);

                    InputStream fis = null;
                    Context ctx = getApplicationContext();
                    try {
                        // The stream is opened through the ContentResolver, so both file and
                        // content URIs can be read.
                        fis = ctx.getContentResolver().openInputStream(sourceFolioManifestUri);
                        folio = _folioXmlReader.readTopLevelFolioXml(fis, uri);

                        // because the folio is read from intent, mark it and its parts as installed
                        // and viewable on internal storage
                        try {
                            // The folio's modification key is read by reflection from
                            // ContentImpl's private field, because the setters below require it.
                            // Any exception from here on is logged and the folio is discarded.
                            Field f = ContentImpl.class.getDeclaredField("modificationKey");
                            f.setAccessible(true);
                            ModificationKey mk = (ModificationKey)(f.get(folio));

                            // A folio opened from a directory is marked installed, viewable and on
                            // the internal volume. This lets onCreate's isViewable check and the
                            // storage handler's volume lookup accept it.
                            folio.setInstalled(mk, true);
                            folio.setViewable(mk, true);
                            folio.setVolumeId(mk, "internal");

                            // Every part in the parts map is marked installed with the same key.
                            Iterator<String> it=folio.getPartsMap().keySet().iterator();
                            while (it.hasNext()) {
                                // Get element
                                String partId = it.next();
                                folio.getPartsMap().get(partId).setInstalled(mk, true);
                            }
                        } catch (Exception e) {
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                            folio = null;
                        }
                    } catch (FolioReaderException e) {
                        // do nothing, folio is already null
                    } catch (FileNotFoundException e) {
                        // Logged, and folio stays null because the reader was never reached.
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                    } finally {
                        // Runs on every path, including when openInputStream threw and the stream
                        // is still null, which Guava's closeQuietly ignores.
                        Closeables.closeQuietly(fis);
                    }
                }
            }
        }

        return folio;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus it switches to full screen unless the HUD is showing. The
        // flag is only ever added here, never cleared.
        if (hasFocus) {
            if(!_hudController.hudIsVisible()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The folio is captured on the UI thread before the task is queued. The write therefore
        // still targets it even if onDestroy clears the view model before the task runs.
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null)
        {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
                    try {
                        // SQL failures are only logged, and the pause never waits for the write or
                        // learns of its result.
                        folio.persist();
                    } catch (SQLException err) {
                        DpsLog.e(DpsLogCategory.DATABASE, err);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleanup runs only when the activity is finishing or being rebuilt for a configuration
        // change, and is skipped on any other destroy.
        if(isFinishing() || isChangingConfigurations()) {
            // Cancel any pending parse operation
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }

            if (_folioViewController != null) {
                _folioViewController.onDestroy();
                _folioViewController = null;
            }

            //recycle bitmaps and release content renderer resources
            _rendererFactory.releaseResources();
            _bitmapFactory.releaseResources(false);
            
            // Clearing the current folio before removing the storage handler turns a late storage
            // event into a no-op.
            _viewModel.setCurrentFolio(null);
            _viewModel.setCurrentOrientation(null);

            // Guarded by the same flag as in onCreate, where these two handlers are added only
            // when no rotation is pending.
            if (!_activityNeedsRotation) {
                _navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
                _navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
            }
            _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // On the rotation path there is no folio view controller, so nothing is inflated, yet
        // returning true still lets the menu show.
        if (_folioViewController != null)
        {
            final MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.folio, menu);
            // The help item is removed right after inflating, so this menu never offers it.
            menu.removeItem(R.id.menu_folioview_help);
            
            // The item is kept in a field so the navigation handlers can change its visibility
            // later. Its first visibility follows whether a previous reading position exists.
            _backButton = menu.findItem(R.id.menu_folioview_back);
            _backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.menu_folioview_help:
            showAboutDialog();
            break;
        case R.id.menu_folioview_back:
            _navigationController.goToLastSavedPosition();
            break;
        case R.id.menu_folio_show_toc:
            toggleToc();
            break;
        // The action bar's home button leaves the folio and goes to the library.
        case android.R.id.home:
            _navigationController.gotoLibrary();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
        Bundle extras = intent.getExtras();
        Folio folio = getFolioFromExtras(extras);
        // The activity recreates only for a different folio object or an explicit isResetActivity
        // flag. The comparison is by reference, so a folio freshly read from a manifest always
        // counts as different.
        boolean isResetActivity = extras != null && extras.getBoolean("isResetActivity");

        if((folio != null && folio != _viewModel.getCurrentFolio()) || isResetActivity)
        {
            setIntent(intent); // done so that next time the activity comes up, the new extras are used
            recreate();
        }
    }

    private void postParseError(final Throwable t)
    {
        // The toast and finish are posted to the UI thread because this is called from the parse
        // completion handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.can_not_open_folio_window_size_unsupported));
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
        super.onConfigurationChanged(config);
        // Checked after the superclass applies the new configuration. The rebuild itself is
        // deferred through recreateActivity.
        if(shouldRecreate()) {
            recreateActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the table of contents and returns true, so the options
        // menu does not open.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleToc();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleToc() {
        if (_contentView != null ) {
            if (_contentView.isDrawerOpen(Gravity.LEFT)) {
                _contentView.closeDrawer(Gravity.LEFT);
            } else {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        // hide HUD
        _hudController.hideHud();
    }

    /***
     * Displays a dialog with the folio ID and the focused article ID in it.
     */
    private void showAboutDialog()
    {
        final Folio folio = _viewModel.getCurrentFolio();
        if(folio != null)
        {
            String text = "Folio ID: " + folio.getLocalStorageId() + "\n";
            Article article = folio.getArticles().get(folio.getScrollPosition().getFocusIndex());
            text += "Article ID: " + article.getLocalStorageId();

            // The dialog is attached to the application's current activity rather than to this
            // one, and is skipped with a log when there is none.
            final Activity currentActivity = MainApplication.getCurrentActivity();
            if(currentActivity != null)
            {
                new AlertDialog.Builder(currentActivity)
                    .setMessage(text)
                    .setPositiveButton(R.string.alert_ok, null)
                    .show();
            }
            else 
            {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }
    
    private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
        Orientation currentModelOrientation = _viewModel.getCurrentOrientation();
        Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();
        // Compared by reference. Once onDestroy has set the model orientation to null, any
        // non-null device orientation counts as a mismatch.
        return deviceOrientation == currentModelOrientation;
    }
    
    private boolean shouldRecreate() {

        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // All three conditions must hold: the keyguard is not restricting input, the screen is on,
        // and the orientations differ. For example, a rotation while the lock screen shows returns
        // false, and the next onResume checks again.
        if (!isActivityPaused() && powerManager.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation())
            return true;

        return false;
    }
    
    private void recreateActivity() {
        // Posts recreate to the UI thread with a delay argument of 1, rather than recreating
        // inside the current lifecycle callback.
        _threadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                FolioActivity.this.recreate();
            }
        }, 1L, false);
    }
    
    private boolean isActivityPaused() {
        KeyguardManager keyguardManager = (KeyguardManager) MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, which shouldRecreate treats as the activity
        // being paused.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Set in onCreate when the folio's only orientation differs from the device's. onCreate then
     * stops early, and onDestroy skips removing the navigation handlers.
     */
    private boolean _activityNeedsRotation = false;

    private FolioDrawerLayout _contentView = null;

    /**
     * Null until onCreateOptionsMenu runs with a folio view controller.
     */
    private MenuItem _backButton = null;

    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {

        @Override
        public void onDispatch(Void data) {
            // Menu changes are posted to the UI thread. This handler only ever shows the back item
            // and never hides it.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null && !_backButton.isVisible()) {
                        _backButton.setVisible(true);
                    }
                }
            });
        }
    };

    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {

        @Override
        public void onDispatch(Void data) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After navigating back, the item is hidden once no earlier position remains,
                    // and the HUD timer restarts.
                    if (!_navigationController.canGoToPreviousReadingPosition()) {
                        _backButton.setVisible(false);
                    }
                    _hudController.startHudTimer();
                }
            });
        }
    };

    /**
     * Assigned in onCreate after the folio check, so it stays null when the activity finishes
     * because it has no folio.
     */
    private Signal.Handler<Void> _storageChangedHandler = null;

}
