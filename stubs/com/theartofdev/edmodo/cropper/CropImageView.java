// Stand-in for the image cropper's CropImageView: it shows a bitmap with a crop window outline and
// crops it. The window cannot be dragged: it is the whole image, or with a fixed aspect ratio the
// largest centred rectangle of that ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This stub extends ImageView, whereas the real CropImageView is a FrameLayout holding an image
 * view and a crop overlay. ImageView members reached through it exist only in this stub.
 */
public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private final Paint windowPaint = new Paint();

    public CropImageView(Context context) {
        super(context);
        initPaint();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStrokeWidth(3f);
        windowPaint.setAntiAlias(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        if (x <= 0 || y <= 0) {
            throw new IllegalArgumentException("Aspect ratio values must be greater than 0");
        }
        aspectRatioX = x;
        aspectRatioY = y;
        invalidate();
    }

    /** Turns the image by the given number of degrees. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        setImageBitmap(rotated);
    }

    /** Returns the pixels under the crop window, or null when there is no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect window = getCropWindow();
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(),
                window.height());
    }

    /** The crop window in bitmap pixels. */
    private Rect getCropWindow() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!fixedAspectRatio) {
            return new Rect(0, 0, width, height);
        }
        int windowWidth;
        int windowHeight;
        if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
            // The image is wider than the ratio: use the full height.
            windowHeight = height;
            windowWidth = (int) ((long) height * aspectRatioX / aspectRatioY);
        } else {
            windowWidth = width;
            windowHeight = (int) ((long) width * aspectRatioY / aspectRatioX);
        }
        windowWidth = Math.max(1, Math.min(width, windowWidth));
        windowHeight = Math.max(1, Math.min(height, windowHeight));
        int left = (width - windowWidth) / 2;
        int top = (height - windowHeight) / 2;
        return new Rect(left, top, left + windowWidth, top + windowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (bitmap == null || drawable == null || bitmap.getWidth() <= 0
                || bitmap.getHeight() <= 0) {
            return;
        }
        RectF rect = new RectF(getCropWindow());
        // The image matrix works in drawable units, which may differ from bitmap pixels.
        float scaleX = drawable.getIntrinsicWidth() > 0
                ? drawable.getIntrinsicWidth() / (float) bitmap.getWidth() : 1f;
        float scaleY = drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicHeight() / (float) bitmap.getHeight() : 1f;
        rect.set(rect.left * scaleX, rect.top * scaleY, rect.right * scaleX, rect.bottom * scaleY);
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(rect, windowPaint);
    }
}
