/*
 * Measures how far the line from pointer 0 to pointer 1 turns between consecutive move events, and
 * reports each step through onRotate. rotationDelta keeps that step until the next one. Any other
 * action, or fewer than two pointers, drops tracking, so the first move after that only records
 * the angle.
 */
package app.editor.ui.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two pointers on a view. getRotationDegreesDelta() is how
 * far it turned since the last event, positive counter-clockwise on the screen.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener listener;
    private boolean tracking;
    private float previousAngle, rotationDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
            // Each change in the pointers starts a new line.
            tracking = false;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (tracking) {
            // The y axis points down, so a counter-clockwise turn lowers the angle.
            rotationDelta = previousAngle - angle;
            // Keeps the step between -180 and 180 when the angle crosses the ±180 line: 170
            // followed by -170 gives 340, which becomes -20, a 20-degree clockwise step.
            if (rotationDelta > 180) {
                rotationDelta -= 360;
            } else if (rotationDelta < -180) {
                rotationDelta += 360;
            }
            listener.onRotate(this);
        }
        previousAngle = angle;
        tracking = true;
        return true;
    }

    public float getRotationDegreesDelta() {
        return rotationDelta;
    }
}
