// Stand-in for the image cropper view, which no registry here serves: a small working
// replacement with the members that CropActivity calls. It shows the image with the crop
// window's outline over it and answers the real pixels of that window: with a fixed aspect
// ratio the largest centred square, else the whole image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    private final Paint windowPaint = new Paint();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private Uri loadingUri;
    private boolean fixedAspectRatio;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        windowPaint.setColor(Color.WHITE);
    }

    /**
     * Decodes the image off the UI thread and shows it, unless another image was set meanwhile.
     */
    public void setImageUriAsync(final Uri uri) {
        loadingUri = uri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    // Decodes at full size and unrotated; the library samples the image down and
                    // applies its EXIF rotation.
                    decoded = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // A failed read just prints and keeps the old image; the library reports it to
                    // its completion listener.
                    e.printStackTrace();
                }
                final Bitmap result = decoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(loadingUri) && result != null) {
                            show(result);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        loadingUri = null;
        show(bitmap);
    }

    private void show(Bitmap shown) {
        bitmap = shown;
        super.setImageBitmap(shown);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    /**
     * The crop window's pixels of the image now shown, or null while none is shown.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect window = cropWindow();
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
    }

    private Rect cropWindow() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!fixedAspectRatio) {
            return new Rect(0, 0, width, height);
        }
        // Always square here, while the library's fixed window keeps its set aspect ratio, 1:1 by
        // default.
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF window = new RectF(cropWindow());
            getImageMatrix().mapRect(window);
            window.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(window, windowPaint);
        }
    }
}
