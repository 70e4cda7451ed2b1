package it.taldelix.ilmagazine.folioview.gesture;

import android.view.MotionEvent;

/**
 * What a view under a gesture is asked by the folio view: whether it takes a touch or a tap, and
 * how much of a scroll it lets through.
 */
public interface OnGestureListener {

    boolean onDown(MotionEvent e);

    boolean onSingleTapConfirmed(MotionEvent e);

    /**
     * Returns the part of the scroll delta the folio view may still apply.
     */
    Vector2D allowScroll(Vector2D delta);

    class Vector2D {
        public int x;
        public int y;

        public Vector2D(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Takes nothing and lets every scroll through.
     */
    class SimpleOnGestureListener implements OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public Vector2D allowScroll(Vector2D delta) {
            return delta;
        }
    }
}
