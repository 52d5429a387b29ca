/*
 * Final editing screen: shows BlendActivity.sharedBitmap in a square frame, lets the user apply
 * one of 19 effects, add image and text stickers, and save the frame as a PNG. Stickers come back
 * from Stickermain_activity and TextActivity through onActivityResult, are read from their static
 * bitmaps, and join the frame under random ids kept in stickerIds so hideStickerControls can find
 * them again. Saving hides the sticker controls and effect list, draws the frame into a bitmap,
 * trims its transparent border, writes it to external storage and opens ShareActivity. A missing
 * write permission is requested and the save retried once it is granted.
 */
package zenvenex.photoblender.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import zenvenex.photoblender.HorizontalListView;
import zenvenex.photoblender.R;
import zenvenex.photoblender.TextSticker.TextActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import unnamed.Constants;
import android.support.v4.content.ContextCompat;
import unnamed.EffectAdapter;
import unnamed.EffectItem;
import unnamed.Effects;
import unnamed.StickerImageView;
import unnamed.StickerView;

public class EditImage extends AppCompatActivity implements View.OnClickListener {
    private ImageView mainImage;
    private ImageView textButton;
    private ImageView stickerButton;
    private ImageView saveButton;
    private ImageView backButton;
    private ImageView effectButton;
    private FrameLayout frameLayout;
    /**
     * Read in onCreate before initViews, which sizes the frame from it.
     */
    private int screenWidth;
    private int screenHeight;
    private StickerImageView currentSticker;
    private HorizontalListView effectListView;
    private EffectAdapter effectAdapter;
    ArrayList<EffectItem> effectItems;
    private InterstitialAd interstitialAd;
    /**
     * Absolute path of the PNG last built by saveImage; static, so it stays readable after this
     * activity ends.
     */
    public static String savedImagePath;
    private int stickerId;
    /**
     * Ids of every sticker added, in order; hideStickerControls finds sticker views in the frame
     * only through this list.
     */
    ArrayList<Integer> stickerIds = new ArrayList<Integer>();
    /**
     * Last captured frame, assigned before the save is tried; static, so it outlives this
     * activity.
     */
    public static Bitmap savedBitmap;
    /**
     * A touch on any sticker hides the controls of all stickers.
     */
    private StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        @Override
        public void onStickerTouch() {
            hideStickerControls();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        // Screen size is read before initViews because the frame's side is taken from screenWidth.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        initViews();
        initEffects();

        // Shows the blended bitmap as it is; the effects then act on this ImageView.
        mainImage.setImageBitmap(BlendActivity.sharedBitmap);


    }

    private void initViews() {
        mainImage = (ImageView) findViewById(R.id.idImage);
        textButton = (ImageView) findViewById(R.id.idText);
        textButton.setOnClickListener(this);
        stickerButton = (ImageView) findViewById(R.id.idSticker);
        stickerButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.idSave);
        saveButton.setOnClickListener(this);
        effectButton = (ImageView) findViewById(R.id.idEffect);
        effectButton.setOnClickListener(this);
        frameLayout = (FrameLayout) findViewById(R.id.editFrame);
        frameLayout.setOnClickListener(this);
        // Both sides use the width, making the frame square: a 1080-pixel-wide screen gives
        // 1080x1080, the size captureView later starts from.
        frameLayout.getLayoutParams().width = screenWidth;
        frameLayout.getLayoutParams().height = screenWidth;

        backButton = (ImageView) findViewById(R.id.edit_back);
        backButton.setOnClickListener(this);

        effectListView = (HorizontalListView) findViewById(R.id.hvEffect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_back:
                finish();
                break;
            // A tap on empty frame space clears the selection handles of every sticker.
            case R.id.editFrame:
                hideStickerControls();
                break;
            case R.id.idEffect:
                // Each opening builds a new adapter over effectItems; while the list is visible,
                // another tap only hides it.
                if (effectListView.getVisibility() == View.GONE) {
                    effectAdapter = new EffectAdapter(this, effectItems);
                    effectListView.setAdapter(effectAdapter);
                    effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Marks the tapped item and redraws the list, then runs the effect of
                            // the same index; positions 0 to 18 match the 19 items of initEffects
                            // one to one.
                            effectAdapter.setSelectedPosition(position);
                            effectAdapter.notifyDataSetChanged();
                            switch (position) {
                                case 0:
                                    Effects.applyEffect0(mainImage);
                                    break;
                                case 1:
                                    Effects.applyEffect1(mainImage);
                                    break;
                                case 2:
                                    Effects.applyEffect2(mainImage);
                                    break;
                                case 3:
                                    Effects.applyEffect3(mainImage);
                                    break;
                                case 4:
                                    Effects.applyEffect4(mainImage);
                                    break;
                                case 5:
                                    Effects.applyEffect5(mainImage);
                                    break;
                                case 6:
                                    Effects.applyEffect6(mainImage);
                                    break;
                                case 7:
                                    Effects.applyEffect7(mainImage);
                                    break;
                                case 8:
                                    Effects.applyEffect8(mainImage);
                                    break;
                                case 9:
                                    Effects.applyEffect9(mainImage);
                                    break;
                                case 10:
                                    Effects.applyEffect10(mainImage);
                                    break;
                                case 11:
                                    Effects.applyEffect11(mainImage);
                                    break;
                                case 12:
                                    Effects.applyEffect12(mainImage);
                                    break;
                                case 13:
                                    Effects.applyEffect13(mainImage);
                                    break;
                                case 14:
                                    Effects.applyEffect14(mainImage);
                                    break;
                                case 15:
                                    Effects.applyEffect15(mainImage);
                                    break;
                                case 16:
                                    Effects.applyEffect16(mainImage);
                                    break;
                                case 17:
                                    Effects.applyEffect17(mainImage);
                                    break;
                                case 18:
                                    Effects.applyEffect18(mainImage);
                                    break;
                            }
                        }
                    });

                    effectListView.setVisibility(View.VISIBLE);
                } else {
                    effectListView.setVisibility(View.GONE);
                }

                break;
            // Controls and the effect list are hidden before leaving, and request code 12 tells
            // onActivityResult to read the picked sticker.
            case R.id.idSticker:
                hideStickerControls();
                effectListView.setVisibility(View.GONE);
                startActivityForResult(new Intent(EditImage.this, Stickermain_activity.class), 12);
                break;
            case R.id.idText:
                hideStickerControls();
                effectListView.setVisibility(View.GONE);
                // Request code 100 routes the result to addTextSticker.
                startActivityForResult(new Intent(this, TextActivity.class), 100);
                break;
            case R.id.idSave:
                // Hidden first so sticker handles are not drawn into the captured bitmap.
                hideStickerControls();
                effectListView.setVisibility(View.GONE);
                savedBitmap = captureView(frameLayout);
                // ShareActivity opens only when the file was written; a pending permission request
                // makes saveImage return false.
                if (saveImage(savedBitmap)) {
                    startActivity(new Intent(this, ShareActivity.class));
                    showInterstitialAd();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers add nothing; only the two request codes used in onClick are handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    addStickerFromSticker();
                    break;

                case 100:
                    addTextSticker();
                    break;
            }
        }
    }


    /**
     * A granted write request finishes the save that asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since the save asks for a single permission.
        if (requestCode == 20 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(saveButton);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad object is built and loaded on every resume, replacing the previous one.
        loadInterstitialAd();
    }

    private void addStickerFromSticker() {
        // Reads the bitmap Stickermain_activity left in its static field; the new view becomes
        // currentSticker.
        currentSticker = new StickerImageView(this, stickerListener);
        currentSticker.setImageBitmap(Stickermain_activity.selectedBitmap);
        Random stickerRandom = new Random();
        // A random int is drawn, and a negative one is made positive by subtracting twice itself,
        // e.g. -7 - (-14) = 7.
        stickerId = stickerRandom.nextInt();
        if (stickerId < 0) {
            stickerId -= (stickerId * 2);
        }
        // The id is both set on the view and recorded, so findViewById in hideStickerControls can
        // reach this sticker.
        currentSticker.setId(stickerId);
        stickerIds.add(stickerId);
        // Tapping a sticker shows its own controls again after they were hidden.
        currentSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StickerImageView) view).setControlItemsHidden(false);
            }
        });
        frameLayout.addView(currentSticker);
    }

    private void hideStickerControls() {
        View stickerView;
        // Looks up each recorded id in the frame; an id with no view gives null, which fails
        // instanceof and is skipped.
        for (int i = 0; i < stickerIds.size(); i++) {
            stickerView = frameLayout.findViewById(stickerIds.get(i));
            if (stickerView instanceof StickerImageView) {
                ((StickerImageView) stickerView).setControlItemsHidden(true);
            }
        }
    }

    private void addTextSticker() {
        currentSticker = new StickerImageView(this, stickerListener);
        // Same steps as addStickerFromSticker, but the bitmap is the one TextActivity left in
        // textBitmap.
        currentSticker.setImageBitmap(TextActivity.textBitmap);
        Random stickerRandom = new Random();
        stickerId = stickerRandom.nextInt();
        if (stickerId < 0) {
            stickerId -= (stickerId * 2);
        }
        currentSticker.setId(stickerId);
        stickerIds.add(stickerId);
        currentSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StickerImageView) view).setControlItemsHidden(false);
            }
        });
        frameLayout.addView(currentSticker);
    }

    private void initEffects() {
        // Nineteen entries, all with the same drawable; the list position alone picks the effect
        // in onClick.
        effectItems = new ArrayList<>();
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
        effectItems.add(new EffectItem(R.drawable.flower));
    }

    private Bitmap captureView(View v) {
        // Draws the frame, with the image and every sticker child, into an ARGB_8888 bitmap of its
        // current size, so areas nothing covers stay transparent for cropTransparent to trim.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        bitmap = cropTransparent(bitmap);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return bitmap;
    }

    // Trims fully transparent borders; returns null if no pixel is visible
    Bitmap cropTransparent(Bitmap source) {
        // Min bounds start at the full size and max bounds at -1, so any visible pixel moves them;
        // with none, each max stays below its min.
        int maxWidth = source.getWidth();
        int maxHeight = source.getHeight();
        int minWidth = maxWidth;
        int minHeight = maxHeight;
        int realMaxWidth = -1;
        int realMaxHeight = -1;

        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                // Alpha is the top byte of the ARGB int; any value above 0 counts as visible.
                int alpha = (source.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minWidth) minWidth = x;
                    if (x > realMaxWidth) realMaxWidth = x;
                    if (y < minHeight) minHeight = y;
                    if (y > realMaxHeight) realMaxHeight = y;
                }
            }
        }

        if (realMaxWidth < minWidth || realMaxHeight < minHeight) {
            return null;
        }

        // Bounds are inclusive, hence the +1: visible pixels only in columns 10 to 19 of row 5
        // give a 10x1 bitmap taken at (10, 5).
        return Bitmap.createBitmap(source, minWidth, minHeight, realMaxWidth - minWidth + 1, realMaxHeight - minHeight + 1);
    }

    /**
     * Returns true when the file is written. Without the write permission, it asks for it and
     * writes nothing; onRequestPermissionsResult saves again once it is granted.
     */
    private boolean saveImage(Bitmap bMap) {
        // Request code 20 must match the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(EditImage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
            return false;
        }


        Log.v("TAG", "saveImageInCache is called");

        File path = Environment.getExternalStorageDirectory();

        // Folder under external storage named by Constants.FOLDER_NAME; mkdirs leaves an existing
        // folder as it is.
        File dir = new File(path.getAbsolutePath() + "/" + Constants.FOLDER_NAME);
        dir.mkdirs();

        // Names have one-second resolution, so two saves in the same second target the same file
        // and the second write replaces the first.
        String strDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = strDate + ".png";
        File file = new File(dir, fileName);


        file.renameTo(file);
        String fileUri = "file://" + path.getAbsolutePath() + "/" + Constants.FOLDER_NAME + "/" + fileName;

        savedImagePath = path.getAbsolutePath() + "/" + Constants.FOLDER_NAME + "/" + fileName;
        Log.e("_url", savedImagePath);
        Log.d("cache uri=", fileUri);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG, as the file name says, keeps transparent areas. It ignores the quality.
                bMap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // close runs even if compress or flush throws; that exception then reaches the
                // catch below.
                out.close();
            }

            // Once the media scanner has indexed the file, the content uri it returns is broadcast
            // with the scan action.
            MediaScannerConnection.scanFile(this, new String[]{savedImagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                    Intent shareIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(shareIntent);
                }
            });

        } catch (Exception e) {
            // Any failure while writing or scanning shows a toast and returns false, so no share
            // screen opens.
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadInterstitialAd() {
        // Uses the placement id from string resources; every listener callback is empty, so load
        // and display results are ignored.
        interstitialAd = new InterstitialAd(EditImage.this,
                getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // Shows only a fully loaded ad; otherwise the save goes on without one.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
