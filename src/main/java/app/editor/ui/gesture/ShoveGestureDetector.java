/*
 * Reports how far pointers 0 and 1 move vertically between consecutive move events, through
 * onShove and getShovePixelsDelta. Any other action, or fewer than two pointers, drops tracking,
 * so the next move only records the positions.
 */
package app.editor.ui.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the first two pointers on a view moving up or down together. getShovePixelsDelta() is
 * how far they moved down on average since the last event, negative when they moved up.
 */
public class ShoveGestureDetector {

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnShoveGestureListener listener;
    private boolean tracking;
    private float previousY0, previousY1, shoveDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
            tracking = false;
            return true;
        }
        float deltaY0 = event.getY(0) - previousY0;
        float deltaY1 = event.getY(1) - previousY1;
        // Only a move of both pointers in the same direction is a shove.
        if (tracking && deltaY0 * deltaY1 > 0) {
            // The mean of the two steps: steps of 4 and 6 give 5. A step of 0 on either pointer
            // makes the product 0, so nothing is reported.
            shoveDelta = (deltaY0 + deltaY1) / 2;
            listener.onShove(this);
        }
        // Updated even when no shove was reported, so each step is measured from the latest event.
        previousY0 = event.getY(0);
        previousY1 = event.getY(1);
        tracking = true;
        return true;
    }

    public float getShovePixelsDelta() {
        return shoveDelta;
    }
}
