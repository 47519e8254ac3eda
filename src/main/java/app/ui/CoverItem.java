/*
 * Draws a sticker bitmap through one matrix that covers the whole view, and lets touches drag,
 * zoom, turn, flip or remove it. setBitmap must run before any draw or touch; it fixes the scale
 * limits, the icon sizes and the starting place. corners() maps the bitmap's corners through the
 * matrix. Drawing and handle hit tests both use those corners, so the handles follow every change.
 * onTouchEvent chooses a mode on ACTION_DOWN, and moves then change the matrix about the mapped
 * centre.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dalladex.bookphotoeditor.R;

/**
 * A sticker on an editor. The view fills the editor and draws its bitmap through matrix. In edit
 * mode it also draws a border and the handle icons at the corners: remove at the top left, rotate
 * at the top right, zoom at the bottom right and flip at the bottom left. A touch outside the
 * sticker and its handles is not taken, so it reaches the views underneath.
 */
public class CoverItem extends View {

    public interface CoverItemListener {
        void selectItem(CoverItem item);

        void bringToFront(CoverItem item);

        void removeItem();
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ROTATE = 3;

    /**
     * Maps bitmap pixels to view pixels. Drawing, the handle positions, hit tests and every
     * gesture read or change this one matrix; the flip is kept out of it.
     */
    public Matrix matrix = new Matrix();
    public Bitmap bitmap;
    public Bitmap deleteIcon, rotateIcon, flipIcon, zoomIcon;
    public int deleteIconWidth, deleteIconHeight, rotateIconWidth, rotateIconHeight;
    public int flipIconWidth, flipIconHeight, zoomIconWidth, zoomIconHeight;
    /**
     * Half the bitmap's diagonal: the distance from the centre to the zoom corner at scale 1.
     */
    public double halfDiagonal;
    /**
     * Read once in the constructor from the display metrics; setBitmap sizes the sticker against
     * it.
     */
    public int screenWidth;
    public float minScale, maxScale;
    public int originalWidth;

    private CoverItemListener listener;
    private boolean inEdit;
    /**
     * Mirrors the bitmap inside its frame, so the handles keep their corners.
     */
    private boolean flipped;
    /**
     * One of NONE, DRAG, ZOOM or ROTATE. It is chosen on ACTION_DOWN by what was touched and
     * cleared on up or cancel.
     */
    private int mode = NONE;
    /**
     * The previous event's position, from which drag and rotate measure each move.
     */
    private float lastX, lastY;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CoverItem(Context context) {
        super(context);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3.0f);
    }

    /**
     * Sizes and places the sticker as Book.methodstickers does by hand for its own: the longer
     * side sets the scale limits against the screen width, the sticker starts at a quarter of the
     * limits' sum and its centre at a quarter of the screen width on both axes. Like Book, which
     * reads the editor's size and drops it, the placement does not depend on the editor size.
     */
    public void setBitmap(Bitmap bitmap, int editorWidth, int editorHeight) {
        // Resetting first makes a second call place the new bitmap from scratch instead of on top
        // of the old transform.
        matrix.reset();
        this.bitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        halfDiagonal = Math.hypot(width, height) / 2.0;
        int longerSide = Math.max(width, height);
        // screenWidth / 8 is integer division. Example with screenWidth 1080 and a 600 by 400
        // bitmap: limit is 135, minScale is 135 * 0.5 / 600 = 0.1125 and maxScale is 1080 / 600 =
        // 1.8.
        final float limit = screenWidth / 8;
        // A bitmap shorter than limit gets a fixed minimum of 0.5. A bitmap longer than the screen
        // width gets a maximum of 1, its own size.
        minScale = longerSide < limit ? 0.5f : limit * 0.5f / longerSide;
        maxScale = longerSide <= screenWidth ? screenWidth * 1.0f / longerSide : 1.0f;
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rotate);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
        flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.flip);
        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.zoom);
        // Each icon is drawn and hit-tested at a fifth of its decoded size, in a box centred on
        // its corner.
        deleteIconWidth = (int) (deleteIcon.getWidth() * 0.2f);
        deleteIconHeight = (int) (deleteIcon.getHeight() * 0.2f);
        rotateIconWidth = (int) (rotateIcon.getWidth() * 0.2f);
        rotateIconHeight = (int) (rotateIcon.getHeight() * 0.2f);
        flipIconWidth = (int) (flipIcon.getWidth() * 0.2f);
        flipIconHeight = (int) (flipIcon.getHeight() * 0.2f);
        zoomIconWidth = (int) (zoomIcon.getWidth() * 0.2f);
        zoomIconHeight = (int) (zoomIcon.getHeight() * 0.2f);
        originalWidth = width;
        // Continuing the example: scale is (0.1125 + 1.8) / 4 ≈ 0.478, applied about the bitmap
        // centre (300, 200). The translation by (-30, 70) then moves that centre to (270, 270).
        float scale = (minScale + maxScale) / 4.0f;
        matrix.postScale(scale, scale, width / 2, height / 2);
        int offset = screenWidth / 4;
        matrix.postTranslate(offset - width / 2, offset - height / 2);
        invalidate();
    }

    public void setOperationListener(CoverItemListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix drawMatrix = new Matrix(matrix);
        // The mirror is applied in bitmap space about the bitmap centre, before the matrix. The
        // picture flips inside the same frame, and corners() is unchanged.
        if (flipped) {
            drawMatrix.preScale(-1.0f, 1.0f, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        }
        canvas.drawBitmap(bitmap, drawMatrix, null);
        if (!inEdit) {
            return;
        }
        // The border joins each corner to the next, and % 8 closes the last side back to the top
        // left.
        float[] c = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
        }
        drawIcon(canvas, deleteIcon, c[0], c[1], deleteIconWidth, deleteIconHeight);
        drawIcon(canvas, rotateIcon, c[2], c[3], rotateIconWidth, rotateIconHeight);
        drawIcon(canvas, zoomIcon, c[4], c[5], zoomIconWidth, zoomIconHeight);
        drawIcon(canvas, flipIcon, c[6], c[7], flipIconWidth, flipIconHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The remove handle is tested first and returns at once. Handles respond only in
                // edit mode, while dragging by the body works in either mode.
                if (inEdit && onIcon(x, y, c[0], c[1], deleteIconWidth, deleteIconHeight)) {
                    listener.removeItem();
                    return true;
                }
                if (inEdit && onIcon(x, y, c[2], c[3], rotateIconWidth, rotateIconHeight)) {
                    mode = ROTATE;
                } else if (inEdit && onIcon(x, y, c[4], c[5], zoomIconWidth, zoomIconHeight)) {
                    mode = ZOOM;
                } else if (inEdit && onIcon(x, y, c[6], c[7], flipIconWidth, flipIconHeight)) {
                    flipped = !flipped;
                    mode = NONE;
                    invalidate();
                } else if (contains(x, y)) {
                    mode = DRAG;
                    listener.bringToFront(this);
                    listener.selectItem(this);
                } else {
                    // Returning false on the down means this view gets no more events of the
                    // gesture, so the touch reaches the views underneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The centre is mapped again on every move, because drag, zoom and rotate each
                // change where it lies.
                float[] centre = {bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f};
                matrix.mapPoints(centre);
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    // The zoom corner lies halfDiagonal * scale from the centre, so the finger's
                    // distance gives the new scale.
                    float[] values = new float[9];
                    matrix.getValues(values);
                    // The length of the mapped x axis, which equals the uniform scale whatever the
                    // rotation.
                    float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
                    // Example: a 600 by 400 bitmap has halfDiagonal ≈ 360.6, so a finger 540.8
                    // pixels from the centre asks for scale 1.5. That value is clamped, and the
                    // ratio to the current scale is applied about the centre so the centre stays
                    // put.
                    float newScale = (float) (Math.hypot(x - centre[0], y - centre[1]) / halfDiagonal);
                    newScale = Math.max(minScale, Math.min(maxScale, newScale));
                    matrix.postScale(newScale / scale, newScale / scale, centre[0], centre[1]);
                } else if (mode == ROTATE) {
                    // The change in the finger's angle about the centre since the last event. With
                    // y pointing down a positive value turns clockwise, as postRotate does. A step
                    // across the ±180 line gives nearly ±360 degrees, which brings the sticker to
                    // the same place as the small step.
                    double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                    matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Also set on the down, so the first move of a drag or turn is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The bitmap's corners on the view, clockwise from the top left, as x, y pairs.
     */
    private float[] corners() {
        // Index pairs 0, 2, 4 and 6 are the remove, rotate, zoom and flip handles in onDraw and
        // onTouchEvent.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean contains(float x, float y) {
        // Maps the touch back into bitmap space and tests it against the bitmap's bounds, so a
        // turned or scaled sticker is hit exactly on its own area. The flip stays within those
        // bounds.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static boolean onIcon(float x, float y, float cornerX, float cornerY, int width, int height) {
        // Example: a 40 by 30 icon takes touches within 20 pixels across and 15 pixels down of its
        // corner.
        return Math.abs(x - cornerX) <= width / 2.0f && Math.abs(y - cornerY) <= height / 2.0f;
    }

    private static void drawIcon(Canvas canvas, Bitmap icon, float cornerX, float cornerY, int width, int height) {
        canvas.drawBitmap(icon, null, new RectF(cornerX - width / 2.0f, cornerY - height / 2.0f, cornerX + width / 2.0f, cornerY + height / 2.0f), null);
    }
}
