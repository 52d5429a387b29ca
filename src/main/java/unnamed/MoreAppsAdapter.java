/*
 * Adapts three parallel lists, of links, icon URLs and names, to grid items. The names list sets
 * the count, so the other two must be at least as long, and getItem answers the link for a
 * position. getView builds a vertical layout of icon and label once per position and caches it. It
 * also starts a background thread that downloads and decodes the icon, then posts the bitmap back
 * so that the view is changed on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The exit screen's grid of other apps: each item is the app's name under its icon. The icon is
 * fetched from its URL off the UI thread; until then, or when the fetch fails, a grey square
 * stands in its place.
 */
public class MoreAppsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> links;
    private final ArrayList<String> imageUrls;
    private final ArrayList<String> names;
    /**
     * Each item is built, and its icon fetched, once: the grid asks for the same position again
     * on every layout.
     */
    private final SparseArray<View> items = new SparseArray<>();

    public MoreAppsAdapter(Context context, ArrayList<String> links, ArrayList<String> imageUrls, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.imageUrls = imageUrls;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returning the cached item ignores convertView, so a recycled view never carries another
        // position's icon.
        View built = items.get(position);
        if (built != null) {
            return built;
        }
        // 64 dp in pixels for the side of the icon.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(8, 8, 8, 8);

        final ImageView icon = new ImageView(context);
        icon.setBackgroundColor(Color.LTGRAY);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(names.get(position));
        name.setGravity(Gravity.CENTER);
        item.addView(name);

        // The URL and the icon view are final so that the worker thread can use them; a thread
        // starts only when a position is first built.
        final String url = imageUrls.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, and then the grey
                    // square stays.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // post runs the setter on the UI thread, because views must not be changed
                        // from this worker thread.
                        icon.post(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        items.put(position, item);
        return item;
    }
}
