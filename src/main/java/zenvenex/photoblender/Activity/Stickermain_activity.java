/*
 * Lets the user pick one sticker image from the app's assets and hands it back as a Bitmap. Five
 * cards each stand for one asset folder (love, smiley, magic, cool, comic). Tapping a card lists
 * that folder into stickerPaths, builds a StickerAdapter over it on that card's grid, shows that
 * grid, hides the other four and moves the indicator. Tapping a grid cell decodes the asset at
 * that position into the static selectedBitmap, sets RESULT_OK and finishes. The love folder is
 * listed in onCreate, so the first grid is filled before any card is tapped.
 */
package zenvenex.photoblender.Activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import zenvenex.photoblender.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.StickerAdapter;

public class Stickermain_activity extends BaseActivity implements View.OnClickListener {


    /**
     * Exactly one of the five indicators is made VISIBLE by each card tap, marking the category
     * whose grid is shown.
     */
    private ImageView backButton, startIndicator1, startIndicator2, startIndicator3, startIndicator4, startIndicator5;
    private TextView stickerName;
    private GridView stickerGrid1, stickerGrid2, stickerGrid3, stickerGrid4, stickerGrid5;
    private CardView stickerCard1, stickerCard2, stickerCard3, stickerCard4, stickerCard5;
    private StickerAdapter stickerAdapter;
    /**
     * Holds the asset paths of the most recently tapped category; each load method swaps in a new
     * list rather than editing the old one.
     */
    private ArrayList<String> stickerPaths ;

    /**
     * Static so the picked sticker outlives this activity; together with setResult(RESULT_OK) it
     * is how the choice is handed back.
     */
    public static Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickermain_activity);

        // Must run before initViews, because the adapters built there take stickerPaths and would
        // receive null otherwise.
        loadLoveStickers("love");

        initViews();
    }

    //initialize all views
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.st_Back);
        backButton.setOnClickListener(this);
        stickerName = (TextView)findViewById(R.id.textsticker_name);

        stickerGrid1 = (GridView) findViewById(R.id.cd_gridview_sticker);
        // stickerAdapter is overwritten several times below; only the grids keep references to
        // their adapters, so the field itself just points at the last one built.
        stickerAdapter = new StickerAdapter(stickerPaths, this);
        stickerGrid1.setAdapter(stickerAdapter);

        stickerGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssetManager am = getAssets();
                try {
                    // Reads the stickerPaths field at click time, not a captured copy, so the list
                    // must match this grid's adapter or the position points at a different
                    // sticker.
                    InputStream in = am.open(stickerPaths.get(position));
                    selectedBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // The activity finishes only after a successful open and decode; on
                    // IOException it stays open and the stack trace is printed.
                    setResult(RESULT_OK);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // This grid gets no adapter here, so it stays empty until its card is tapped and the
        // smiley folder is listed.
        stickerGrid2 = (GridView) findViewById(R.id.cd_gridview_sticker2);

        stickerGrid3 = (GridView) findViewById(R.id.cd_gridview_sticker3);
        // Grids three to five start with adapters over the love list and no click listener; both
        // are replaced when their own card is tapped.
        stickerAdapter = new StickerAdapter(stickerPaths, this);
        stickerGrid3.setAdapter(stickerAdapter);

        stickerGrid4 = (GridView) findViewById(R.id.cd_gridview_sticker4);
        stickerAdapter = new StickerAdapter(stickerPaths, this);
        stickerGrid4.setAdapter(stickerAdapter);

        stickerGrid5 = (GridView) findViewById(R.id.cd_gridview_sticker5);
        stickerAdapter = new StickerAdapter(stickerPaths, this);
        stickerGrid5.setAdapter(stickerAdapter);

        startIndicator1 = (ImageView) findViewById(R.id.start1);
        startIndicator2 = (ImageView) findViewById(R.id.start2);
        startIndicator3 = (ImageView) findViewById(R.id.start3);
        startIndicator4 = (ImageView) findViewById(R.id.start4);
        startIndicator5 = (ImageView) findViewById(R.id.start5);



        stickerCard1 = (CardView)findViewById(R.id.cd_stick1);
        stickerCard2 = (CardView)findViewById(R.id.cd_stick2);
        stickerCard3 = (CardView)findViewById(R.id.cd_stick3);
        stickerCard4 = (CardView)findViewById(R.id.cd_stick4);
        stickerCard5 = (CardView)findViewById(R.id.cd_stick5);

        stickerCard1.setOnClickListener(this);
        stickerCard2.setOnClickListener(this);
        stickerCard3.setOnClickListener(this);
        stickerCard4.setOnClickListener(this);
        stickerCard5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.st_Back:
                finish();
                break;
            case R.id.cd_stick1:

                // Each card case follows the same steps: set the indicators, set the title, reload
                // stickerPaths from that card's folder, attach a new adapter and click listener,
                // then hide the other grids.
                startIndicator1.setVisibility(View.VISIBLE);
                startIndicator2.setVisibility(View.GONE);
                startIndicator3.setVisibility(View.GONE);
                startIndicator4.setVisibility(View.GONE);
                startIndicator5.setVisibility(View.GONE);

                stickerName.setText("Love");

                // Lists the folder again on every tap, so stickerPaths always matches the grid
                // just made visible.
                loadLoveStickers("love");

                // A new adapter is needed because the load call replaced stickerPaths with a new
                // list; the old adapter still holds the previous one.
                stickerAdapter = new StickerAdapter(stickerPaths, this);
                stickerGrid1.setAdapter(stickerAdapter);

                stickerGrid1.setVisibility(View.VISIBLE);

                // Replaces the listener set in initViews with an identical one that reads the
                // reloaded stickerPaths.
                stickerGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AssetManager am = getAssets();
                        try {
                            InputStream in = am.open(stickerPaths.get(position));
                            selectedBitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

                stickerGrid2.setVisibility(View.GONE);
                stickerGrid3.setVisibility(View.GONE);
                stickerGrid4.setVisibility(View.GONE);
                stickerGrid5.setVisibility(View.GONE);
                break;

            case R.id.cd_stick2:
                startIndicator1.setVisibility(View.GONE);
                startIndicator2.setVisibility(View.VISIBLE);
                startIndicator3.setVisibility(View.GONE);
                startIndicator4.setVisibility(View.GONE);
                startIndicator5.setVisibility(View.GONE);

                stickerName.setText("Smiely");

                // For example, if the smiley folder lists a.png and b.png, stickerPaths becomes
                // smiley/a.png and smiley/b.png, and tapping position 1 opens smiley/b.png.
                loadSmileyStickers("smiley");

                stickerAdapter = new StickerAdapter(stickerPaths, this);
                stickerGrid2.setAdapter(stickerAdapter);

                stickerGrid2.setVisibility(View.VISIBLE);

                // Grid two has had no listener until now, so taps on it do nothing before the
                // smiley card is first tapped.
                stickerGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AssetManager am = getAssets();
                        try {
                            InputStream in = am.open(stickerPaths.get(position));
                            selectedBitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                stickerGrid1.setVisibility(View.GONE);
                stickerGrid3.setVisibility(View.GONE);
                stickerGrid4.setVisibility(View.GONE);
                stickerGrid5.setVisibility(View.GONE);
                break;

            case R.id.cd_stick3:
                startIndicator1.setVisibility(View.GONE);
                startIndicator2.setVisibility(View.GONE);
                startIndicator3.setVisibility(View.VISIBLE);
                startIndicator4.setVisibility(View.GONE);
                startIndicator5.setVisibility(View.GONE);

                stickerName.setText("Magic");

                // Only this grid's adapter is rebuilt on the new list; the hidden grids keep
                // adapters over whatever list they were given earlier.
                loadMagicStickers("magic");

                stickerAdapter = new StickerAdapter(stickerPaths, this);
                stickerGrid3.setAdapter(stickerAdapter);
                stickerGrid3.setVisibility(View.VISIBLE);

                stickerGrid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AssetManager am = getAssets();
                        try {
                            InputStream in = am.open(stickerPaths.get(position));
                            selectedBitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                stickerGrid1.setVisibility(View.GONE);
                stickerGrid2.setVisibility(View.GONE);
                stickerGrid4.setVisibility(View.GONE);
                stickerGrid5.setVisibility(View.GONE);
                break;

            case R.id.cd_stick4:
                startIndicator1.setVisibility(View.GONE);
                startIndicator2.setVisibility(View.GONE);
                startIndicator3.setVisibility(View.GONE);
                startIndicator4.setVisibility(View.VISIBLE);
                startIndicator5.setVisibility(View.GONE);

                stickerName.setText("Cool");

                // Same sequence as the other cards, with the cool folder and the fourth grid and
                // indicator.
                loadCoolStickers("cool");

                stickerAdapter = new StickerAdapter(stickerPaths, this);
                stickerGrid4.setAdapter(stickerAdapter);
                stickerGrid4.setVisibility(View.VISIBLE);

                stickerGrid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AssetManager am = getAssets();
                        try {
                            InputStream in = am.open(stickerPaths.get(position));
                            selectedBitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                stickerGrid1.setVisibility(View.GONE);
                stickerGrid3.setVisibility(View.GONE);
                stickerGrid2.setVisibility(View.GONE);
                stickerGrid5.setVisibility(View.GONE);
                break;

            case R.id.cd_stick5:
                startIndicator1.setVisibility(View.GONE);
                startIndicator2.setVisibility(View.GONE);
                startIndicator3.setVisibility(View.GONE);
                startIndicator4.setVisibility(View.GONE);
                startIndicator5.setVisibility(View.VISIBLE);

                stickerName.setText("Comic");

                // Same sequence as the other cards, with the comic folder and the fifth grid and
                // indicator.
                loadComicStickers("comic");

                stickerAdapter = new StickerAdapter(stickerPaths, this);
                stickerGrid5.setAdapter(stickerAdapter);
                stickerGrid5.setVisibility(View.VISIBLE);

                stickerGrid5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AssetManager am = getAssets();
                        try {
                            InputStream in = am.open(stickerPaths.get(position));
                            selectedBitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                stickerGrid1.setVisibility(View.GONE);
                stickerGrid3.setVisibility(View.GONE);
                stickerGrid4.setVisibility(View.GONE);
                stickerGrid2.setVisibility(View.GONE);
                break;
        }
    }

    // Love Stickers load
    private void loadLoveStickers(String getDir) {
        // A new list is made each call so the adapter already attached to a grid keeps its old
        // list and is not changed underneath it.
        stickerPaths = new ArrayList<>();
        stickerPaths.clear();
        AssetManager mg = getResources().getAssets();
        try {
            // AssetManager.list returns the entry names directly under the folder, without the
            // folder prefix, so the prefix is added back below.
            String[] sticks = mg.list(getDir);
            if (sticks != null)
                for (String path : sticks) {
                    // Joins folder and entry name into the path that AssetManager.open expects,
                    // e.g. love with x.png gives love/x.png.
                    stickerPaths.add(getDir + "/" + path);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Smiley Stickers load
    private void loadSmileyStickers(String getSmiley) {
        // Same listing as loadLoveStickers; only the folder name passed in differs.
        stickerPaths = new ArrayList<>();
        stickerPaths.clear();
        AssetManager mg = getResources().getAssets();
        try {
            String[] sticks = mg.list(getSmiley);
            if (sticks != null)
                for (String path : sticks) {
                    stickerPaths.add(getSmiley + "/" + path);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Magic Stickers load
    private void loadMagicStickers(String getMagic) {
        // Same listing as loadLoveStickers, called with the magic folder.
        stickerPaths = new ArrayList<>();
        stickerPaths.clear();
        AssetManager mg = getResources().getAssets();
        try {
            String[] sticks = mg.list(getMagic);
            if (sticks != null)
                for (String path : sticks) {
                    stickerPaths.add(getMagic + "/" + path);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Cool Stickers load
    private void loadCoolStickers(String getCool) {
        // Same listing as loadLoveStickers, called with the cool folder.
        stickerPaths = new ArrayList<>();
        stickerPaths.clear();
        AssetManager mg = getResources().getAssets();
        try {
            String[] sticks = mg.list(getCool);
            if (sticks != null)
                for (String path : sticks) {
                    stickerPaths.add(getCool + "/" + path);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Comic Stickers load
    private void loadComicStickers(String getComic) {
        // Same listing as loadLoveStickers, called with the comic folder.
        stickerPaths = new ArrayList<>();
        stickerPaths.clear();
        AssetManager mg = getResources().getAssets();
        try {
            String[] sticks = mg.list(getComic);
            if (sticks != null)
                for (String path : sticks) {
                    stickerPaths.add(getComic + "/" + path);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //on back press finish this activity
    @Override
    public void onBackPressed() {
        // Leaving this way never calls setResult, so no RESULT_OK is set and selectedBitmap is not
        // changed by this visit.
        super.onBackPressed();
        finish();
    }
}
