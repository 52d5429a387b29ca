/*
 * Lets the user blend two copies of the cropped photo, one over the other. The lower ImageView
 * shows a copy at alpha 125 and the upper one a copy at alpha 150, each over a gradient
 * background. The offset seek bar shifts the upper view sideways through its margins, and the
 * alpha bar sets its opacity. Four mode buttons choose a gradient pair and a shift direction, and
 * each installs an offset listener with that direction. Next renders the frame layout, trims its
 * transparent edges, stores the result in sharedBitmap and opens EditImage.
 */
package zenvenex.photoblender.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import zenvenex.photoblender.R;

import unnamed.BaseActivity;

public class BlendActivity extends BaseActivity {

    /**
     * Holds the trimmed capture made by the Next button. It is written just before EditImage
     * starts and replaced on every press.
     */
    public static Bitmap sharedBitmap;

    /**
     * This is the start shift in pixels. setProgress clamps it to the offset bar's maximum, so on
     * a screen 280 px wide the bar's maximum is 140 and the start shift is 140.
     */
    int defaultOffset = 150;
    /**
     * This is the start value for both the alpha bar and the upper view's alpha, restored whenever
     * a mode is chosen. ImageView.setAlpha(int) takes 0 to 255, so the bar's maximum of 200 keeps
     * the upper copy partly see-through.
     */
    int defaultAlpha = 150;
    /**
     * This is a square copy of the cropped bitmap, screenWidth on each side. Every layout params
     * object here takes its size from it, so both views stay the same size.
     */
    private Bitmap scaledBitmap;


    int screenHeight;
    int screenWidth;


    ImageView mainImage, backImage;
    ImageView blendedImage;                 // Child image (src to change image)

    RelativeLayout blendLayout;             // Entire layout

    RelativeLayout frameLayout;             // Layout whose view is captured

    RelativeLayout seekBarLayout;           // layout for 2 seek bars

    SeekBar alphaSeekBar, offsetSeekBar;    // seek bars


    LinearLayout settingsButton;            // layout to take us from blending types to adjust

    BitmapDrawable baseDrawable;

    BitmapDrawable overlayDrawable;

    //blend modes
    LinearLayout leftButton, left2Button;
    LinearLayout rightButton, right2Button;


    ImageView nextButton;

    /**
     * The settings button checks this flag, and onCreate and every mode button set it to true.
     */
    boolean blendModeSelected = false;
    /**
     * Its parity decides the next settings press: odd slides the seek bar panel down, and even
     * brings it back. Each mode button resets it to 1, so the first press after a mode change
     * always slides the panel down.
     */
    int settingsClickCount = 1;
    int modeChangeCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);


        // Every view field is looked up here, after setContentView, because the code below uses
        // them straight away.
        bindViews();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        alphaSeekBar.setMax(200);


        // onCreate reads CropActivity.croppedBitmap, so it must be set before this activity
        // starts. The image is scaled to screenWidth by screenWidth, which stretches a non-square
        // crop, and filter false skips bilinear filtering.
        scaledBitmap = Bitmap.createScaledBitmap(CropActivity.croppedBitmap,
                screenWidth, screenWidth, false);

        mainImage.setLayoutParams(new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
        blendedImage.setLayoutParams(new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));

        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        blendedImage.setScaleType(ImageView.ScaleType.FIT_XY);


        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for main image
        p1.addRule(RelativeLayout.CENTER_VERTICAL);

        mainImage.setLayoutParams(p1);

        mainImage.setImageBitmap(scaledBitmap);


        // Both drawables wrap the same scaled bitmap and differ only in alpha: 150 for the upper
        // copy and 125 for the lower one.
        overlayDrawable = new BitmapDrawable(scaledBitmap);
        overlayDrawable.setAlpha(150);


        baseDrawable = new BitmapDrawable(scaledBitmap);
        baseDrawable.setAlpha(125);


        // The scaled width always equals screenWidth, so the else branch runs and the bar spans 0
        // to half the width; on a 1080 px screen that is 0 to 540 px of shift.
        if (scaledBitmap.getWidth() > screenWidth)
            offsetSeekBar.setMax(screenWidth / 2);
        else
            offsetSeekBar.setMax(scaledBitmap.getWidth() / 2);

        // Listeners are attached before the start values below, so the alpha setProgress already
        // reaches AlphaSeekListener. The offset bar gets its listener only after its start margins
        // are set by hand further down.
        setListeners();


        // The lines from here set the same state as BlendMode1Listener: gradient2 under gradient1,
        // with the upper copy shifted left. Unlike that listener, they leave the seek bar panel's
        // visibility as it is.
        offsetSeekBar.setProgress(defaultOffset);
        modeChangeCount++;
        settingsClickCount = 1;
        blendModeSelected = true;
        blendedImage.setAlpha(defaultAlpha);
        alphaSeekBar.setProgress(defaultAlpha);

        mainImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient2));
        mainImage.setImageDrawable(baseDrawable);
        blendedImage.setImageDrawable(overlayDrawable);
        blendedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient1));


        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
        // A negative left margin with an equal positive right margin moves the upper view left by
        // the progress and keeps its width. With 150, its left edge sits 150 px left of the lower
        // view's.
        p.setMargins(-offsetSeekBar.getProgress(), 0, offsetSeekBar.getProgress(), 0);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        p.height = scaledBitmap.getHeight();
        p.width = scaledBitmap.getWidth();


        blendedImage.setLayoutParams(p);
        offsetSeekBar.setProgress(offsetSeekBar.getProgress());
        settingsButton.setClickable(true);



        // update seekbar


        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // A new params object is built on each change, so the rule and margins from the
                // previous one are not carried over; width and height repeat the constructor
                // values.
                final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
                p.setMargins(-progress, 0, progress, 0);
                p.addRule(RelativeLayout.CENTER_VERTICAL);
                p.height = scaledBitmap.getHeight();
                p.width = scaledBitmap.getWidth();



                blendedImage.setLayoutParams(p);

            }
        });

    }


    private void bindViews() {


        mainImage = (ImageView) findViewById(R.id.blenderMainImage);
        blendedImage = (ImageView) findViewById(R.id.blenderBlendedImage);

        alphaSeekBar = (SeekBar) findViewById(R.id.seekBar);
        offsetSeekBar = (SeekBar) findViewById(R.id.seekBar2);

        settingsButton = (LinearLayout) findViewById(R.id.blenderSettingsButton);

        leftButton = (LinearLayout) findViewById(R.id.blenderLeftButton);
        rightButton = (LinearLayout) findViewById(R.id.blenderRightButton);
        seekBarLayout = (RelativeLayout) findViewById(R.id.blenderSeekBarLayout);

        left2Button = (LinearLayout) findViewById(R.id.blenderLeft2Button);
        right2Button = (LinearLayout) findViewById(R.id.blenderRight2Button);
        blendLayout = (RelativeLayout) findViewById(R.id.blenderlayout);

        nextButton = (ImageView) findViewById(R.id.idNext);

        frameLayout = (RelativeLayout) findViewById(R.id.blenderframe);

        backImage = (ImageView) findViewById(R.id.blend_back);


    }

    private void setListeners() {


        leftButton.setOnClickListener(new BlendMode1Listener());

        rightButton.setOnClickListener(new BlendMode4Listener());

        left2Button.setOnClickListener(new BlendMode6Listener());

        right2Button.setOnClickListener(new BlendMode7Listener());

        alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekListener());

        settingsButton.setOnClickListener(new SettingsButtonListener());


        nextButton.setOnClickListener(new NextButtonListener());

        backImage.setOnClickListener(new BackButtonListener());
    }

    /**
     * Draws the view as it currently stands into an ARGB_8888 bitmap of the same size, then crops
     * it. The view must already be laid out, because a zero width or height makes createBitmap
     * throw. Areas the view doesn't paint stay at alpha 0, and that is what the trim step removes.
     */
    private Bitmap captureViewBitmap(View v) {

        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        v.draw(canvas);

        returnedBitmap = trimTransparentBorders(returnedBitmap);

        return returnedBitmap;
    }


    /**
     * Finds the bounding box of pixels with non-zero alpha by reading every pixel, then returns
     * that region as a new bitmap, or null when every pixel is fully transparent. Example: a 1080
     * by 1920 capture painted in columns 0 to 1079 and rows 420 to 1499 gives a 1080 by 1080
     * bitmap starting at row 420.
     */
    Bitmap trimTransparentBorders(Bitmap compositBitmap) {
        // The start bounds are crossed, with min at the size and max at -1, so the first visible
        // pixel sets all four. If no pixel is visible they stay crossed, and the check below
        // returns null.
        int minx = compositBitmap.getWidth();
        int maxx = -1;
        int miny = compositBitmap.getHeight();
        int maxy = -1;

        for (int y = 0; y < compositBitmap.getHeight(); y++) {
            for (int x = 0; x < compositBitmap.getWidth(); x++) {
                // The top byte of the packed ARGB int is the alpha. Masking with 255 after the
                // shift clears the sign bits that the arithmetic shift copies in.
                int alpha = (compositBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) // pixel is not 100% transparent
                {
                    if (x < minx)
                        minx = x;
                    if (x > maxx)
                        maxx = x;
                    if (y < miny)
                        miny = y;
                    if (y > maxy)
                        maxy = y;
                }
            }
        }

        if ((maxx < minx) || (maxy < miny))
            return null; // Bitmap is entirely transparent

        return Bitmap.createBitmap(compositBitmap, minx, miny, (maxx - minx)
                + 1, (maxy - miny) + 1);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /******************** Seekbar listeners *************************/

    class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Puts the bar's 0 to 200 straight onto the upper view's image alpha and leaves the
            // lower copy unchanged.
            blendedImage.setAlpha(progress);
        }
    }


    /**
     * This mode puts gradient2 under gradient1 and shifts the upper copy left. It restores the
     * default alpha, keeps the current offset, lays out the upper view again in this direction,
     * and then installs a listener that keeps that direction for later drags.
     */
    class BlendMode1Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            modeChangeCount++;

            settingsClickCount = 1;
            // Shows the seek bar panel again if Next hid it.
            if (seekBarLayout.getVisibility() == View.GONE)
                seekBarLayout.setVisibility(View.VISIBLE);
            blendModeSelected = true;
            blendedImage.setAlpha(defaultAlpha);
            alphaSeekBar.setProgress(defaultAlpha);

            mainImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient2));
            mainImage.setImageDrawable(baseDrawable);

            blendedImage.setImageDrawable(overlayDrawable);
            blendedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient1));
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
            p.setMargins(-offsetSeekBar.getProgress(), 0, offsetSeekBar.getProgress(), 0);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.height = scaledBitmap.getHeight();
            p.width = scaledBitmap.getWidth();
            blendedImage.setLayoutParams(p);
            offsetSeekBar.setProgress(offsetSeekBar.getProgress());
            settingsButton.setClickable(true);

            // Replacing the listener here makes later offset drags follow this mode's direction.
            // Without it, the previous mode's sign would stay.
            offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());

        }

        class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {


                final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
                p.setMargins(-progress, 0, progress, 0);
                p.addRule(RelativeLayout.CENTER_VERTICAL);
                p.height = scaledBitmap.getHeight();
                p.width = scaledBitmap.getWidth();


                blendedImage.setLayoutParams(p);

            }
        }

    }

    /**
     * This mode repeats the steps of BlendMode1Listener with gradient4 under gradient3 and a
     * rightward shift. The left margin is positive, so with progress 150 the upper view starts 150
     * px to the right of the lower one.
     */
    class BlendMode4Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            modeChangeCount++;


            settingsClickCount = 1;
            if (seekBarLayout.getVisibility() == View.GONE)
                seekBarLayout.setVisibility(View.VISIBLE);
            blendModeSelected = true;
            blendedImage.setAlpha(defaultAlpha);
            alphaSeekBar.setProgress(defaultAlpha);

            mainImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient4));
            mainImage.setImageDrawable(baseDrawable);

            blendedImage.setImageDrawable(overlayDrawable);
            blendedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient3));
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
            p.setMargins(offsetSeekBar.getProgress(), 0, -offsetSeekBar.getProgress(), 0);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.height = scaledBitmap.getHeight();
            p.width = scaledBitmap.getWidth();


            blendedImage.setLayoutParams(p);

            offsetSeekBar.setProgress(offsetSeekBar.getProgress());

            settingsButton.setClickable(true);
            offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());

        }

        /**
         * This is the rightward counterpart: a positive left margin with an equal negative right
         * margin.
         */
        class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {


                final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
                p.setMargins(progress, 0, -progress, 0);
                p.addRule(RelativeLayout.CENTER_VERTICAL);
                p.height = scaledBitmap.getHeight();
                p.width = scaledBitmap.getWidth();


                blendedImage.setLayoutParams(p);

            }
        }


    }

    /**
     * This mode puts gradient6 under gradient5 and shifts left, like BlendMode1Listener.
     */
    class BlendMode6Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            modeChangeCount++;

            settingsClickCount = 1;
            if (seekBarLayout.getVisibility() == View.GONE)
                seekBarLayout.setVisibility(View.VISIBLE);
            blendModeSelected = true;
            blendedImage.setAlpha(defaultAlpha);
            alphaSeekBar.setProgress(defaultAlpha);

            mainImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient6));
            mainImage.setImageDrawable(baseDrawable);

            blendedImage.setImageDrawable(overlayDrawable);
            blendedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient5));
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
            p.setMargins(-offsetSeekBar.getProgress(), 0, offsetSeekBar.getProgress(), 0);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.height = scaledBitmap.getHeight();
            p.width = scaledBitmap.getWidth();

            blendedImage.setLayoutParams(p);

            offsetSeekBar.setProgress(offsetSeekBar.getProgress());

            settingsButton.setClickable(true);

            offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());

        }

        class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {


                final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
                p.setMargins(-progress, 0, progress, 0);
                p.addRule(RelativeLayout.CENTER_VERTICAL);
                p.height = scaledBitmap.getHeight();
                p.width = scaledBitmap.getWidth();


                blendedImage.setLayoutParams(p);

            }
        }

    }

    /**
     * This mode puts gradient7 under gradient5 and shifts right, like BlendMode4Listener.
     */
    class BlendMode7Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            modeChangeCount++;


            settingsClickCount = 1;
            if (seekBarLayout.getVisibility() == View.GONE)
                seekBarLayout.setVisibility(View.VISIBLE);
            blendModeSelected = true;
            blendedImage.setAlpha(defaultAlpha);
            alphaSeekBar.setProgress(defaultAlpha);

            mainImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient7));
            mainImage.setImageDrawable(baseDrawable);

            blendedImage.setImageDrawable(overlayDrawable);
            blendedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient5));
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
            p.setMargins(offsetSeekBar.getProgress(), 0, -offsetSeekBar.getProgress(), 0);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.height = scaledBitmap.getHeight();
            p.width = scaledBitmap.getWidth();
            blendedImage.setLayoutParams(p);
            offsetSeekBar.setProgress(offsetSeekBar.getProgress());
            settingsButton.setClickable(true);
            offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());

        }


        class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {


                final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        scaledBitmap.getWidth(), scaledBitmap.getHeight());    // layout for blenImage images
                p.setMargins(progress, 0, -progress, 0);
                p.addRule(RelativeLayout.CENTER_VERTICAL);
                p.height = scaledBitmap.getHeight();
                p.width = scaledBitmap.getWidth();


                blendedImage.setLayoutParams(p);

            }
        }


    }


    // Settings button listener


    class SettingsButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {


            if (!blendModeSelected)
                Toast.makeText(BlendActivity.this, "Please Select A Blend Mode First",
                        Toast.LENGTH_SHORT).show();
            else {
                // translationY by the panel's own height slides it down by exactly that height,
                // and 0 returns it to its laid-out place. The height is read at click time.
                if ((settingsClickCount % 2) != 0) {
                    if (seekBarLayout.getVisibility() == View.GONE)
                        seekBarLayout.setVisibility(View.VISIBLE);
                    seekBarLayout.animate().translationY(seekBarLayout.getHeight());
                    settingsClickCount++;
                } else {
                    seekBarLayout.animate().translationY(0);
                    settingsClickCount++;
                }

            }

        }
    }

    //moves to next activity


    class NextButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {


            // Hides the seek bar panel before the capture; a mode button or an odd settings press
            // shows it again.
            seekBarLayout.setVisibility(View.GONE);

            // The capture keeps only the frame layout's non-transparent area, trimmed by
            // captureViewBitmap.
            sharedBitmap = captureViewBitmap(frameLayout);


            Log.e("nextBmp.width", String.valueOf(sharedBitmap.getWidth()));
            Log.e("nextBmp.height", String.valueOf(sharedBitmap.getHeight()));

            // The intent carries no extras, and the capture is left in sharedBitmap.
            Intent intent = new Intent(BlendActivity.this, EditImage.class);
            startActivity(intent);


        }

    }


    class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Closes only this screen, the same as pressing back.
            BlendActivity.this.finish();

        }

    }


}
