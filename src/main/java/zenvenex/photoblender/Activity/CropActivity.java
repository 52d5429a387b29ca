/*
 * Lets the user crop and rotate the image at MainActivity.selectedImageUri, then hands the crop to
 * BlendActivity. onCreate decodes that URI into a bitmap kept for rotation and also has the crop
 * view load the same URI asynchronously. The rotate button swaps the view's image for the rotated
 * bitmap. The save button stores the crop in the static croppedBitmap, sets RESULT_OK, starts
 * BlendActivity, shows an interstitial ad if one has loaded and finishes. An ad is requested at
 * creation and again each time one closes.
 */
package zenvenex.photoblender.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import zenvenex.photoblender.MainActivity;
import zenvenex.photoblender.R;

import java.io.IOException;

import android.support.v7.app.AppCompatActivity;

public class CropActivity extends AppCompatActivity {

    ImageView iv_ok_creation, cnvs_back;
    private CropImageView cropImageView;
    private Bitmap bitmap;
    private InterstitialAd interstitialAd;
    /**
     * Static, so it outlives this activity after finish(); written only by the save button, each
     * save replacing the last crop.
     */
    public static Bitmap croppedBitmap;

    /**
     * Always set to 90 before use, so it is the step per tap, not the total angle turned.
     */
    private int rotation = 0;
    public ImageView ivRotate;
    private Uri imageUri = null;

    /**
     * Builds a filtered copy turned clockwise by rotation degrees; the size follows the turn, so a
     * 400x300 bitmap turned by 90 becomes 300x400, while the source is left as it is.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Creates the ad object and hooks its close event to request a fresh ad, so another can load
     * after one is shown; it loads nothing itself.
     */
    private InterstitialAd loadInterstitialAd() {
        InterstitialAd admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // load the next ad
                requestAdRequest();
            }
        });
        return admobInterstitial;
    }

    /**
     * Needs interstitialAd already assigned, which is why onCreate calls loadInterstitialAd before
     * this.
     */
    private void requestAdRequest() {
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    /**
     * Does nothing while no ad has finished loading, so the save flow never waits on an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        interstitialAd = loadInterstitialAd();
        requestAdRequest();

        try {
            // Decoded synchronously only for rotation; on IOException the field stays null, while
            // the crop view below still gets the image from the URI by itself.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.selectedImageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setImageUriAsync(MainActivity.selectedImageUri);
        cropImageView.setFixedAspectRatio(true);

        iv_ok_creation = (ImageView) findViewById(R.id.ivSave);
        cnvs_back = (ImageView) findViewById(R.id.Iv_back_creation);

        ivRotate = (ImageView) findViewById(R.id.ivRotate);


        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored bitmap is replaced by its rotated copy, so each tap adds another 90
                // degrees. Four taps return to the start. The rotated bitmap replaces the image
                // loaded from the URI. Without a decoded image there is nothing to turn.
                if (bitmap == null) {
                    return;
                }
                rotation = 90;
                bitmap = rotateBitmap(bitmap, rotation);
                cropImageView.setImageBitmap(bitmap);
            }
        });


        cnvs_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_ok_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                croppedBitmap = cropImageView.getCroppedImage();
                // No image has been loaded to crop, so BlendActivity would have nothing to blend.
                if (croppedBitmap == null) {
                    return;
                }

                // RESULT_OK is set before finish() so the caller sees success; an activity
                // embedded in a parent reports through that parent instead.
                Intent returnIntent = new Intent();
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    getParent().setResult(Activity.RESULT_OK, returnIntent);
                }

                // The order is start the blend screen, show the ad, finish; only the ad step may
                // do nothing.
                Intent i = new Intent(CropActivity.this, BlendActivity.class);
                startActivity(i);
                showInterstitialAd();
                finish();
            }
        });

    }
}
