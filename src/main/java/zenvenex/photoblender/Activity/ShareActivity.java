/*
 * Shows the image that EditImage last saved (its static savedBitmap and savedImagePath) and lets
 * the user send it on. onCreate inflates the layout, loads a native banner ad only when a network
 * is up, wires every button to onClick and starts a blink on the album label. onClick builds one
 * ACTION_SEND intent carrying the image file and share text. It then either pins that intent to
 * one app's package, opens a system chooser, or opens MyCreation followed by an interstitial.
 * onResume builds a fresh interstitial each time, so one may be loaded by the time the album label
 * is tapped.
 */
package zenvenex.photoblender.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import zenvenex.photoblender.R;

import java.io.File;

import unnamed.AppInfo;
import unnamed.BaseActivity;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivFinalImage, whatsappButton, facebookButton, instagramButton, hikeButton, shareMoreButton;
    private TextView pathText, albumButton;

    /**
     * Replaced by a new instance on every onResume; showInterstitialAd only shows whichever
     * instance is current and already loaded.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Runs after setContentView, so the window is already showing the inflated layout when the
        // fullscreen flag is applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

//loading banner ad
        loadBannerAd();

//initialize all views
        initViews();

//Blinking animation text
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        // albumButton is assigned in initViews, so the animation must start after that call or
        // this line would hit a null field.
        albumButton.startAnimation(anim);
    }

//initialize all views
    private void initViews() {
        pathText = (TextView) findViewById(R.id.ic_path);
        // Relies on EditImage having saved an image before this activity opens; the path label and
        // the preview below both read its static fields.
        pathText.setText(EditImage.savedImagePath);


        ivFinalImage = (ImageView) findViewById(R.id.ivFinalImage);
        ivFinalImage.setImageBitmap(EditImage.savedBitmap);
        ivFinalImage.setOnClickListener(this);


        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);

        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);

        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);

        hikeButton = (ImageView) findViewById(R.id.iv_Hike);
        hikeButton.setOnClickListener(this);

        shareMoreButton = (ImageView) findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);

        albumButton = (TextView) findViewById(R.id.album_btn);
        albumButton.setOnClickListener(this);
    }

    //handles clicks on all views
    @Override
    public void onClick(View v) {
        // One intent serves every case, so it is built before the switch even for the album label,
        // which never uses it.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, AppInfo.shareText + " Created By : " + AppInfo.creatorName);
        // EditImage.savedImagePath must be non-null here: new File(null) throws
        // NullPointerException before the switch, for every button including the album one.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditImage.savedImagePath)));
        switch (v.getId()) {
            case R.id.iv_whatsapp:
                try {
                    // Pinning the package makes startActivity throw ActivityNotFoundException when
                    // that app is not installed, and the catch below turns that into a toast.
                    share.setPackage("com.whatsapp");//package name for whatsapp
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_facebook:
                try {
                    share.setPackage("com.facebook.katana");//package name for facebook
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_instagram:
                try {
                    share.setPackage("com.instagram.android");//package name for instagram
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_Hike:
                try {
                    share.setPackage("com.bsb.hike");//package name for hike
                    startActivity(share);
                } catch (Exception ex) {
                    Toast.makeText(ShareActivity.this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_Share_More:
                // Unlike the four package cases, this builds its own intent and wraps it in a
                // chooser, so no package is required and no exception is caught.
                Intent shareMoreInt = new Intent(Intent.ACTION_SEND);
                shareMoreInt.setType("image/*");
                shareMoreInt.putExtra(Intent.EXTRA_TEXT, AppInfo.shareText + " Create By : " + AppInfo.creatorName);
                shareMoreInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditImage.savedImagePath)));
                startActivity(Intent.createChooser(shareMoreInt, "Share Image using"));
                break;
            case R.id.album_btn:
                Intent intent = new Intent(this, MyCreation.class);
                startActivity(intent);
                // MyCreation is started first, so the interstitial, when one is ready, is shown on
                // top of the newly opened screen.
                showInterstitialAd();
                break;
        }
    }

//Native express banner ad function
    private void loadBannerAd() {
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        // The banner takes space only when a network is connected or connecting; otherwise it is
        // hidden with GONE so the layout closes the gap.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which this treats as
        // offline rather than dereferencing it.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate means returning to this screen from MyCreation
        // brings a newly requested ad.
        loadInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Facebook Interstitial Ad function
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads the same instance after it is closed, so a second tap on the album label
                // within one visit can show another ad.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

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
        });

        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // The ad is shown only when the field is set and isAdLoaded() returns true. Otherwise the
        // click just opens MyCreation.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
