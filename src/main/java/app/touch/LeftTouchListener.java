/*
 * Handles touches on a left-side item view: one finger drags it, and a two-finger gesture,
 * reported by ScaleGestureHelper to the inner LeftScaleListener, scales, rotates and pans it. Each
 * event goes to the gesture helper first. onTouch then marks the left side selected, raises the
 * view and switches on the action. DOWN records the start point and pointer and hides the book's
 * menus, and UP restores the menu matching Book's open flags. translateView clamps every move, and
 * setViewPoint moves the pivot without making the view jump.
 */
package app.touch;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.dalladex.bookphotoeditor.Book;

import app.ui.App;

public class LeftTouchListener implements View.OnTouchListener {


    /**
     * Stored at construction; onTouch compares it with 11 to decide whether the whole left panel
     * is raised too.
     */
    public int frameType;

    public ScaleGestureHelper gestureDetector;

    /**
     * Id of the pointer that drives dragging, or INVALID_POINTER_ID between gestures. It is set on
     * DOWN, passed to another finger on POINTER_UP and cleared on UP or CANCEL.
     */
    public int pointerId = MotionEvent.INVALID_POINTER_ID;


    /**
     * View-local position of the tracked pointer at gesture start; MOVE measures from here and
     * never updates it.
     */
    public float startX, startY;

    /**
     * The side is only printed and the bitmap is not kept; only frameType is stored before the
     * helper is wired to the inner listener.
     */
    public LeftTouchListener(String side, Bitmap bitmap, int frameType) {
        System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQ sss" + side);
        int itemCount = App.itemCount;

        this.frameType = frameType;

        gestureDetector = new ScaleGestureHelper(new LeftScaleListener());
    }


    /**
     * A non-static inner class, so its callbacks can call this listener's translateView on the
     * touched view.
     */
    public class LeftScaleListener extends ScaleGestureHelper.ScaleListener {
        public SpanVector spanVector = new SpanVector();

        public float focusX, focusY;

        /**
         * Saves the starting focus point and span vector; onScale measures every change from these
         * and never updates them.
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
            // The angle from the saved span vector to the current one is added below to the view's
            // rotation, which View keeps in degrees.
            float deltaAngle = SpanVector.angleBetween(spanVector, renderer.spanVector);
            float deltaX = renderer.focusX - focusX;
            float deltaY = renderer.focusY - focusY;

            float pointX = focusX;
            float pointY = focusY;

            // Moving the pivot to the starting focus makes the scale and rotation below turn
            // around the fingers' start point.
            LeftTouchListener.setViewPoint(v, pointX, pointY);


            translateView(v, deltaX, deltaY);

            System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!! view" + v.getId());
            float newScale = v.getScaleX() * scaleby;
            // Clamps scale to 0.5–10: scale 9 with factor 1.2 gives 10.8, which becomes 10. X and
            // Y get the same value.
            newScale = Math.max(0.5f, Math.min(10.0f, newScale));
            v.setScaleX(newScale);
            v.setScaleY(newScale);


            float newrotation = v.getRotation() + deltaAngle;
            // Wraps rotation into -180..180: 170 plus a change of 20 gives 190, stored as -170.
            if (newrotation > 180) newrotation -= 360;
            else if (newrotation < -180) newrotation += 360;

            v.setRotation(newrotation);


            return false;
        }
    }


    /**
     * Returns true for every event, so the view keeps receiving the rest of each gesture after
     * DOWN.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The helper sees the event before the switch below reads its isInProgress flag.
        gestureDetector.onTouchEvent(view, motionEvent);

        int itemCount = App.itemCount;
        Book.selectedSide = "left";

        view.bringToFront();
        // Frame types 0–11 also raise the left panel as a whole, only on Android Q and later.
        if (frameType <= 11){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                App.leftPanel.bringToFront();
                App.leftPanel.invalidate();
            }
        }

        System.out.println("evnt count..............." + motionEvent.getPointerCount());

        System.out.println("@@@@@@@@@ view tag " + view.getTag());
        final int action = motionEvent.getAction();

        System.out.println("event..........................." + action);

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                // Ends editing on the current book item and clears the selected sticker's
                // background; Book.selectedSticker must be set whenever App.bookItem is.
                if (App.bookItem != null) {
                    App.bookItem.setInEdit(false);
                    Book.selectedSticker.setBackgroundResource(0);
                }

                // getX and getY are relative to this view, so the start point is in view-local
                // coordinates.
                startX = motionEvent.getX();
                startY = motionEvent.getY();
                Book.framesScroll.setVisibility(View.INVISIBLE);
                Book.mainButtonLayout.setVisibility(View.INVISIBLE);
                Book.stickersScroll.setVisibility(View.INVISIBLE);
                pointerId = motionEvent.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                System.out.println("actionMOve...........................");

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


                        // Translating the view shifts its frame under the finger, so this
                        // difference is only the movement not yet applied. A start of 100 and a
                        // current value of 130 give a step of 30.
                        final float xDiff = mprevx - startX;
                        final float yDiff = mprevy - startY;
                        translateView(view, xDiff, yDiff);




                    } else {
                        System.out.println("@@@@@@@@@@@ mScaleGestureDetector is in progress");
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                System.out.println("action Up...........................");

                pointerId = MotionEvent.INVALID_POINTER_ID;
                // The flags are checked in order and each block sets all four panels, so when
                // several are true the last match wins: stickersOpen beats mainMenuOpen, which
                // beats framesOpen.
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
                System.out.println("actionCancel...........................");
                pointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                System.out.println("action Up 2...........................");
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = motionEvent.getPointerId(pointerIndex);
                if (pointerId == this.pointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // When the tracked finger lifts, pointer index 1 takes over if index 0 lifted,
                    // otherwise index 0. The start point resets to the new pointer so the next
                    // MOVE does not jump.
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
     * Adds a step to the view's translation, then pins translation X to -450..450 and Y to
     * -1000..750.
     */
    public final void translateView(View v, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        // mapVectors applies the view's scale and rotation but not its translation, so a
        // view-local step becomes a parent-space step. At scale 2, a step of 30 becomes 60.
        v.getMatrix().mapVectors(deltaVector);
        v.setTranslationX(v.getTranslationX() + deltaVector[0]);
        v.setTranslationY(v.getTranslationY() + deltaVector[1]);

        // A bound applies when the new translation plus the same step again reaches it: X at 400
        // with a step of 30 becomes 430, and 430 + 30 = 460 ≥ 450 sets it to 450.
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
     * Changes the pivot without moving the view on screen. It maps the view's local origin to
     * parent space before and after the change and subtracts how far that point moved from the
     * translation.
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
