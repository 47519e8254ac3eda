/*
 * Builds raw touch events for the views under test and moves the main looper's clock forward, so
 * posted and delayed work runs. All members are static, and the private constructor means no
 * instance is ever made.
 */
package com.dalladex.bookphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import app.ui.CoverItem;

/**
 * Touches and time for the screens under test.
 */
final class Gestures {

    /**
     * Sends the view a touch event with one pointer per x, y pair; returns whether it was taken.
     */
    static boolean touch(View view, int action, float... xy) {
        // An odd trailing value is dropped by the integer division, and pointer ids run from 0 in
        // argument order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, precision is 1, and the meta, button,
        // device, edge, source and flag values are 0. The return value is whatever the view's
        // touch handling reports.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Puts a finger down on the sticker's remove handle, at its bitmap's top left corner.
     */
    static boolean tapRemoveHandle(CoverItem sticker) {
        float[] removeHandle = {0, 0};
        // mapPoints turns the bitmap's (0, 0) into view coordinates through the sticker's current
        // matrix, so a moved or scaled sticker is still hit.
        sticker.matrix.mapPoints(removeHandle);
        return touch(sticker, MotionEvent.ACTION_DOWN, removeHandle[0], removeHandle[1]);
    }

    /**
     * ACTION_POINTER_DOWN of the second pointer.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /**
     * Lets the main looper run what is due in the next millis milliseconds.
     */
    static void wait(int millis) {
        // idleFor moves the looper's clock forward and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Gestures() {
    }
}
