/*
 * Creates the ImageView before the superclass constructor runs, by passing it through the private
 * constructor. That one view then serves both as StickerView's main view and as this class's
 * handle for setImageBitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker that shows a bitmap.
 */
public class StickerImageView extends StickerView {

    private final ImageView imageView;

    public StickerImageView(Context context, StickerListener listener) {
        this(context, listener, new ImageView(context));
    }

    private StickerImageView(Context context, StickerListener listener, ImageView imageView) {
        super(context, listener, imageView);
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
