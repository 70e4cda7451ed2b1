package it.taldelix.ilmagazine.folioview.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * {@link GestureDetector} that combines normal gestures with scale gestures of a {@link FolioViewScaleGestureDetector}.
 */
@Singleton
public class FolioViewGestureDetector extends GestureDetector
{
    /** Indicates that a pointer is currently down and being handled. */
    private boolean _dpsHandlingPointer = false;

    /** Indicates that we are currently in the process of scaling. */
    private boolean _isScaling = false;

    /** Runnable to reset the isScaling flag. */
    private Runnable _resetIsScaling = new Runnable() {
        @Override
        public void run() {
            _isScaling = false;
        }
    };

    /** Shared handler, so that a pending reset can be removed again. */
    private final Handler _handler = new Handler(Looper.getMainLooper());

    /** Typed reference to the gesture listener. */
    private FolioViewGestureListener _gestureListener;

    /** {@link FolioViewScaleGestureDetector} used to detect scale gestures. */
    private FolioViewScaleGestureDetector _scaleGestureDetector;

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener) {
        super(context, listener);

        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null.");
        }

        // Disable longpress events.
        setIsLongpressEnabled(false);

        _gestureListener = listener;

        _scaleGestureDetector = new FolioViewScaleGestureDetector(context, _gestureListener);
    }

    /**
     * The scale detector sees every event, including those then passed on to normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Process the scale gestures.
        _scaleGestureDetector.onTouchEvent(ev);

        // result will be true if the event is handled.
        boolean result = false;

        // Scaling only takes over with exactly two pointers. With one or three pointers, events go
        // to normal handling even while the scale detector reports progress.
        if (_scaleGestureDetector.isInProgress() && ev.getPointerCount() == 2) {
            // We are scaling. Set result to true to skip the 'normal' motion handling.
            result = true;
            _isScaling = true;
        }
        else {
            // Process the 'normal' gestures.
            result |= super.onTouchEvent(ev);
        }

        final int action = ev.getActionMasked();

        switch(action) {
            // Start of a new interaction: cancel any pending reset of the scale flag.
            case MotionEvent.ACTION_DOWN:
                _dpsHandlingPointer = true;
                _isScaling = false;
                // Drops a reset posted by an earlier up, so it cannot clear the flag during a
                // scale that starts within that 100 ms window.
                _handler.removeCallbacks(_resetIsScaling);
                break;                
            case MotionEvent.ACTION_UP:
                result |= _gestureListener.onUp(ev);
                _dpsHandlingPointer = false;
                // Reset isScaling after a small delay.
                _handler.postDelayed(_resetIsScaling, 100);
                break;
            // Cancel leaves the scale flag as it is. Only the next down or a pending reset clears
            // it.
            case MotionEvent.ACTION_CANCEL:
                _dpsHandlingPointer = false;
                break;
        }

        return result;
    }

    /**
     * Getter for the flag indicating that a pointer is being handled.
     * @return true when the flag is set.
     */
    public boolean isDpsHandlingPointer() {
        return _dpsHandlingPointer;
    }

    /**
     * Setter for the DPS handling flag.
     * @param handlingPointer The wanted value for the flag.
     */
    public void setDpsHandlingPointer(boolean handlingPointer) {
        _dpsHandlingPointer = handlingPointer;
    }

    /**
     * Getter for the scale flag of the {@link FolioViewGestureDetector}.
     */
    public boolean isScaling() {
        return _isScaling;
    }
}
