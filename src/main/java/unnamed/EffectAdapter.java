/*
 * Feeds a Gallery strip with one square image view per EffectItem, reusing a recycled ImageView
 * when one is passed in. The highlight follows selectedPosition, which only the caller sets; the
 * adapter applies it on the next getView, so the caller must have the strip redrawn after changing
 * it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The effects strip's items, each showing its drawable. The chosen item gets a coloured frame.
 */
public class EffectAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<EffectItem> items;
    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public EffectAdapter(Context context, ArrayList<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 64 dp in pixels; e.g. at density 2.0 the side is 128 px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 6-pixel padding leaves a band of background colour showing around the drawable,
        // which acts as the frame.
        imageView.setPadding(6, 6, 6, 6);
        imageView.setImageResource(items.get(position).getDrawableId());
        imageView.setBackgroundColor(position == selectedPosition ? Color.rgb(255, 193, 7) : Color.DKGRAY);
        return imageView;
    }
}
