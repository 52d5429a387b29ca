/*
 * Lists whatever the folder holds when the screen is created, sorted into reverse order, and shows
 * each file as a centre-cropped thumbnail 120 dp square. Each file is decoded in getView every
 * time it is displayed, at a quarter of its width and height, so a large saved image takes a
 * sixteenth of its full memory.
 */
package zenvenex.photoblender.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import zenvenex.photoblender.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import unnamed.BaseActivity;
import unnamed.Constants;

/**
 * Shows in a grid the images saved in Constants.FOLDER_NAME under external storage, the newest
 * first.
 */
public class MyCreation extends BaseActivity {

    private final ArrayList<File> creations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        File dir = new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME);
        // listFiles returns null when the folder is absent or unreadable, and then the grid stays
        // empty.
        File[] files = dir.listFiles();
        if (files != null) {
            // The names are save timestamps, so the reverse name order puts the newest first.
            Arrays.sort(files, Collections.reverseOrder());
            creations.addAll(Arrays.asList(files));
        }

        GridView grid = (GridView) findViewById(R.id.gridCreations);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return creations.size();
            }

            @Override
            public Object getItem(int position) {
                return creations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView; its bitmap is replaced below for every position.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MyCreation.this);
                int size = (int) (120 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 keeps every fourth pixel in each direction; e.g. a 2000 ×
                // 1600 image decodes to 500 × 400.
                options.inSampleSize = 4;
                // decodeFile returns null for a file that is not an image, which leaves that cell
                // blank.
                imageView.setImageBitmap(BitmapFactory.decodeFile(creations.get(position).getPath(), options));
                return imageView;
            }
        });
    }
}
