/*
 * Runs a pinch as a small state machine. The second pointer going down measures the pair, resets
 * the reference span and asks onScaleBegin whether to start. While the pinch is started, each move
 * measures again and calls onScale. Dropping to one pointer, lifting the last one or a cancel ends
 * it. measure fills the public focus and spanVector, which listeners read during those calls.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch detector for the page pieces, fed with the touch stream of one view. It follows the first
 * two pointers: focusX and focusY are their midpoint, spanVector goes from the first to the
 * second. As in Android's ScaleGestureDetector, a true from onScale moves the reference span on
 * to the current one, and a false keeps it.
 */
public class ScaleGestureHelper {

    public abstract static class ScaleListener {
        public abstract boolean onScaleBegin(View view, ScaleGestureHelper detector);

        public abstract boolean onScale(View view, ScaleGestureHelper detector);
    }

    public boolean isInProgress;
    public float focusX, focusY;
    public SpanVector spanVector = new SpanVector();

    private final ScaleListener listener;
    private float referenceSpan, currentSpan;

    public ScaleGestureHelper(ScaleListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second pointer starts a pinch. A third pointer going down keeps the
                // current pair and the reference span.
                if (event.getPointerCount() == 2) {
                    measure(event);
                    referenceSpan = currentSpan;
                    isInProgress = listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If onScaleBegin returned false, isInProgress stays false and moves are ignored
                // until the next second-pointer-down.
                if (isInProgress && event.getPointerCount() >= 2) {
                    measure(event);
                    // Example: a reference span of 100 and a current span of 150 give a factor of
                    // 1.5. If onScale returns false and the next move spans 200, the factor is
                    // 2.0, still measured against 100.
                    if (listener.onScale(view, this)) {
                        referenceSpan = currentSpan;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Down to one pointer: the pinch is over.
                if (event.getPointerCount() == 2) {
                    // The count still includes the pointer going up, so 2 means only one remains.
                    // Lifting one of three pointers keeps the pinch going.
                    isInProgress = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isInProgress = false;
                break;
        }
    }

    /**
     * The span now over the span at the last accepted event, 1 when that span was zero.
     */
    public float getScaleFactor() {
        return referenceSpan > 0 ? currentSpan / referenceSpan : 1.0f;
    }

    /**
     * Uses pointer indices 0 and 1, so with three pointers down the third never enters the span.
     */
    private void measure(MotionEvent event) {
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
        spanVector.x = event.getX(1) - event.getX(0);
        spanVector.y = event.getY(1) - event.getY(0);
        currentSpan = (float) Math.hypot(spanVector.x, spanVector.y);
    }
}
