/*
 * Handles touches on a right-side item view much like the left listener. The difference is that a
 * fresh DOWN hit-tests the stored bitmap and turns down touches outside it or on an empty pixel.
 * Each event first goes to ScaleGestureHelper, whose inner RightScaleListener scales, rotates and
 * pans the view from the two-finger focus and span. onTouch then marks the right side selected,
 * raises the view and switches on the action. DOWN records the start point and pointer and hides
 * menus, MOVE drags through translateView, and UP restores menus from Book's open flags.
 */
package app.touch;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.dalladex.bookphotoeditor.Book;

import app.ui.App;

public class RightTouchListener implements View.OnTouchListener {

    /**
     * Bitmap used only for the DOWN hit test; when it is null, every DOWN is accepted.
     */
    public Bitmap image;
    public int frameType;

    public ScaleGestureHelper gestureDetector;

    /**
     * Id of the pointer that drives dragging, or INVALID_POINTER_ID between gestures.
     */
    public int pointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Gate for the DOWN hit test. MOVE also sets it false. A DOWN that fails the hit test returns
     * before clearing it, so it stays true for the next touch.
     */
    public boolean touchIdle = true;

    /**
     * View-local position of the tracked pointer at gesture start; MOVE measures drag distance
     * from it.
     */
    public float startX, startY;

    /**
     * The side is only printed; the bitmap and frameType are stored and the helper is wired to the
     * inner listener.
     */
    public RightTouchListener(String side, Bitmap bitmap, int frameType) {
        System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQ sss" + side);
        int itemCount = App.itemCount;
        this.image = bitmap;
        this.frameType = frameType;

        gestureDetector = new ScaleGestureHelper(new RightScaleListener());
    }




    /**
     * A non-static inner class, so it can call the enclosing translateView and setViewPoint.
     */
    public class RightScaleListener extends ScaleGestureHelper.ScaleListener {
        public SpanVector spanVector = new SpanVector();
        public float focusX, focusY;

        /**
         * Saves the starting focus and span vector; onScale measures from these and never updates
         * them.
         */
        @Override
        public boolean onScaleBegin(View v, ScaleGestureHelper renderer) {
            focusX = renderer.focusX;
            focusY = renderer.focusY;
            spanVector.set(renderer.spanVector);
            return true;
        }

        @Override
        public boolean onScale(View v, ScaleGestureHelper renderer) {
            float scaleby = renderer.getScaleFactor();
            // The angle from the saved span vector to the current one is added to the view's
            // rotation, which View keeps in degrees.
            float deltaAngle = SpanVector.angleBetween(spanVector, renderer.spanVector);
            float deltaX = renderer.focusX - focusX;
            float deltaY = renderer.focusY - focusY;

            float pointX = focusX;
            float pointY = focusY;

            // The pivot moves to the starting focus so scaling and rotation turn around it, with
            // the translation offset to avoid a jump.
            setViewPoint(v, pointX, pointY);


            translateView(v, deltaX, deltaY);

            float newScale = v.getScaleX() * scaleby;
            // Clamps scale to 0.5–10: scale 0.6 with factor 0.5 gives 0.3, which becomes 0.5.
            newScale = Math.max(0.5f, Math.min(10.0f, newScale));
            v.setScaleX(newScale);
            v.setScaleY(newScale);

            float newrotation = v.getRotation() + deltaAngle;
            // Wraps rotation into -180..180: -170 plus a change of -20 gives -190, stored as 170.
            if (newrotation > 180) newrotation -= 360;
            else if (newrotation < -180) newrotation += 360;
            v.setRotation(newrotation);

            return false;
        }
    }


    /**
     * Returns true except on a DOWN rejected by the hit test, so an accepted gesture keeps
     * delivering events here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // This runs before the hit test, so even a rejected DOWN has already reached the helper.
        gestureDetector.onTouchEvent(view, motionEvent);


        int itemCount = App.itemCount;
        // Set before the hit test, so a rejected touch still marks the right side selected and
        // raises the view.
        Book.selectedSide = "right";

        view.bringToFront();

        // Frame types 0–11 also raise the whole right panel, but only on Android Q and later.
        if (frameType <= 11) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                App.rightPanel.bringToFront();
                App.rightPanel.invalidate();
            }

        }
        System.out.println("@@@@@@@@@ right view tag " + view.getTag());
        System.out.println("evnt count..............." + motionEvent.getPointerCount());
        final int action = motionEvent.getAction();

        System.out.println("event  right ..........................." + action);

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                System.out.println("actionDown  right ...........................");
                // The hit test runs only at the start of a fresh touch. touchIdle goes false on
                // DOWN and true again on UP or CANCEL.
                if (touchIdle && image != null) {
                    // The view-local x and y are used directly as bitmap pixel coordinates. Any
                    // point outside 0..width-1 or 0..height-1 reads as 0.
                    final float x = motionEvent.getX();
                    final float y = motionEvent.getY();

                    // Touches outside the image or on a fully transparent pixel are not handled
                    final long pixel = (!(x < 0.0f) && !(y < 0.0f) && !(x >= image.getWidth()) && !(y >= image.getHeight()))
                            ? image.getPixel((int) x, (int) y) : 0L;
                    // Only an ARGB value of exactly 0 counts as empty. Returning false on DOWN
                    // leaves the gesture unconsumed, so this view gets none of its later events.
                    if (pixel == 0) {
                        System.out.println("@@@@@@@@@@@ right outside");
                        return false;
                    }
                    System.out.println("@@@@@@@@@@@ right inside");
                }

                // Cleared only after the hit test passes or is skipped, so this DOWN starts a
                // gesture.
                touchIdle = false;

                // Ends editing on the current book item; Book.selectedSticker must be set whenever
                // App.bookItem is.
                if (App.bookItem != null) {
                    App.bookItem.setInEdit(false);
                    Book.selectedSticker.setBackgroundResource(0);
                }

                // Start point in view-local coordinates, matching the values MOVE reads.
                startX = motionEvent.getX();
                startY = motionEvent.getY();
                Book.framesScroll.setVisibility(View.INVISIBLE);
                Book.mainButtonLayout.setVisibility(View.INVISIBLE);
                Book.stickersScroll.setVisibility(View.INVISIBLE);

                pointerId = motionEvent.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                System.out.println("actionMOve    right ...........................");
                // Keeps the hit test off for any DOWN that arrives while a gesture is still
                // underway.
                touchIdle = false;



                // Only move if the ScaleGestureDetector isn't processing a
                // gesture.
                    final int pointerIndex = motionEvent.findPointerIndex(pointerId);
                    if (pointerIndex != -1) {

                        final float nowx = motionEvent.getX(pointerIndex);
                        final float nowy = motionEvent.getY(pointerIndex);
                        final float mprevx = nowx;
                        final float mprevy = nowy;

                        System.out.println("@@@@@@@@@@@@ mprevx " + mprevx);

                        System.out.println("@@@@@@@@@@@@ mprevy " + startY);

                        if (!gestureDetector.isInProgress) {



                            // The view moves with the finger, so this view-local difference is
                            // only the movement not yet applied: start 50 and current 45 give a
                            // step of -5.
                            final float xDiff = mprevx - startX;
                            final float yDiff = mprevy - startY;
                            translateView(view, xDiff, yDiff);
                        }
                    }
                break;
            }

            case MotionEvent.ACTION_UP: {
                System.out.println("action Up  right ...........................");

                touchIdle = true;

                pointerId = MotionEvent.INVALID_POINTER_ID;
                // Each flag block sets all four panels, so the last true flag wins: stickersOpen
                // beats mainMenuOpen, which beats framesOpen.
                if ((Book.framesOpen)) {
                    Book.effectsScroll.setVisibility(View.INVISIBLE);
                    Book.mainButtonLayout.setVisibility(View.INVISIBLE);
                    Book.stickersScroll.setVisibility(View.INVISIBLE);
                    Book.framesScroll.setVisibility(View.VISIBLE);
                }

                if (Book.mainMenuOpen) {
                    Book.mainButtonLayout.setVisibility(View.VISIBLE);
                    Book.stickersScroll.setVisibility(View.INVISIBLE);
                    Book.effectsScroll.setVisibility(View.INVISIBLE);
                    Book.framesScroll.setVisibility(View.INVISIBLE);
                }

                if ((Book.stickersOpen)) {
                    Book.mainButtonLayout.setVisibility(View.INVISIBLE);
                    Book.stickersScroll.setVisibility(View.VISIBLE);
                    Book.effectsScroll.setVisibility(View.INVISIBLE);
                    Book.framesScroll.setVisibility(View.INVISIBLE);
                }


                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                System.out.println("actionCancel  right ...........................");
                // Resetting touchIdle lets the next DOWN run the hit test again; the menus hidden
                // on DOWN stay hidden.
                touchIdle = true;
                pointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                System.out.println("action Up 2   right ...........................");
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = motionEvent.getPointerId(pointerIndex);
                if (pointerId == this.pointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // When the tracked finger lifts, index 1 takes over if index 0 lifted,
                    // otherwise index 0. The start point resets to it so dragging continues
                    // without a jump.
                    startX = motionEvent.getX(newPointerIndex);
                    startY = motionEvent.getY(newPointerIndex);
                    this.pointerId = motionEvent.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Adds a step to the translation, then pins X to -450..450 and Y to -1000..750.
     */
    public final void translateView(View v, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        // mapVectors applies the view's scale and rotation but not its translation. At 90 degrees
        // of rotation, a step of (10, 0) becomes about (0, 10).
        v.getMatrix().mapVectors(deltaVector);
        v.setTranslationX(v.getTranslationX() + deltaVector[0]);
        v.setTranslationY(v.getTranslationY() + deltaVector[1]);

        // Bounds compare the new translation plus the step once more: Y at 700 with a step of 40
        // becomes 740, and 780 ≥ 750 pins it to 750.
        if (v.getTranslationX() + deltaVector[0] <= -450) {
            v.setTranslationX(-450.0f);
        }

        if (v.getTranslationX() + deltaVector[0] >= 450) {
            v.setTranslationX(450.0f);
        }

        if (v.getTranslationY() + deltaVector[1] <= -1000) {
            v.setTranslationY(-1000.0f);
        }

        if (v.getTranslationY() + deltaVector[1] >= 750) {
            v.setTranslationY(750.0f);
        }

    }

    /**
     * Moves the pivot while keeping the view visually still. It maps the local origin before and
     * after the change and subtracts the shift from the translation; an unchanged pivot returns
     * early.
     */
    private static void setViewPoint(View v, float pivotX, float pivotY) {
        if (v.getPivotX() == pivotX && v.getPivotY() == pivotY) {
            return;
        }
        float[] prevPoint = {0.0f, 0.0f};
        v.getMatrix().mapPoints(prevPoint);
        v.setPivotX(pivotX);
        v.setPivotY(pivotY);
        float[] currPoint = {0.0f, 0.0f};
        v.getMatrix().mapPoints(currPoint);
        float offsetX = currPoint[0] - prevPoint[0];
        float offsetY = currPoint[1] - prevPoint[1];
        v.setTranslationX(v.getTranslationX() - offsetX);
        v.setTranslationY(v.getTranslationY() - offsetY);
    }

}
