/*
 * Feeds a grid with one image view per asset path, decoding the asset synchronously in getView
 * each time an item is shown. No bitmap is cached, so scrolling back to an item decodes it again.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The sticker grid's items: the image at each asset path.
 */
public class StickerAdapter extends BaseAdapter {

    private final ArrayList<String> assetPaths;
    private final Context context;

    public StickerAdapter(ArrayList<String> assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return assetPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return assetPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused, and its layout and bitmap are set again below for the
        // new position.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 80 dp in pixels; e.g. 240 px at density 3.0.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try (InputStream in = context.getAssets().open(assetPaths.get(position))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the bitmap keeps a recycled view from showing the previous position's
            // sticker after an asset fails to open.
            imageView.setImageBitmap(null);
        }
        return imageView;
    }
}
