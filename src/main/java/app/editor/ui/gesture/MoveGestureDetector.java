/*
 * Tracks how far the mean position of the pointers moves between touch events. onTouchEvent
 * averages the pointers that stay down, and on each move it writes the step since the previous
 * event into focusDelta before calling onMove. focusX and focusY carry the last focus from one
 * event to the next, so every event of the stream must pass through in order.
 */
package app.editor.ui.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus, the mean position of the pointers on a view. focusDelta is how far it moved
 * since the last event. A pointer going down or up starts from the new focus, so a change in the
 * pointer count makes no jump.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    public PointF focusDelta = new PointF();

    private final SimpleOnMoveGestureListener listener;
    private float focusX, focusY;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A pointer going up is still in the event: leave it out of the focus.
        int leaving = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // Example: pointers at (100, 200) and (300, 400) give a focus of (200, 300), or (100, 200)
        // when the second is the one leaving. The count is never zero, because a pointer-up event
        // still holds the pointer that stays.
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = sumX / count;
        float y = sumY / count;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            focusDelta.set(x - focusX, y - focusY);
            listener.onMove(this);
        }
        // Stored on every action, not only on moves, so the next move is measured from the focus
        // after a pointer change.
        focusX = x;
        focusY = y;
        return true;
    }
}
