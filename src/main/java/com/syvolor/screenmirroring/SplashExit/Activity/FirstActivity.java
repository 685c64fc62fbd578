/*
 * Splash screen that shows a loading GIF for splashInterval ms, then swaps it for a tappable
 * image. A tap sends a first launch, as PrefManager reports it, to WelcomeActivity and any other
 * launch to StartActivity, then tries the interstitial and finishes. The delayed runnable reads
 * visible, which onPause and onResume keep up to date. If the activity is paused when the delay
 * ends, it calls onBackPressed, which goes home and ends the process. onDestroy drops the pending
 * runnable so it cannot run after the activity is gone.
 */
package com.syvolor.screenmirroring.SplashExit.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvolor.screenmirroring.Activities.PrefManager;
import com.syvolor.screenmirroring.Activities.WelcomeActivity;
import com.screencasttv.smarttv.screenmirror.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.droidsonroids.gif.GifImageView;

public class FirstActivity extends AppCompatActivity {


    /**
     * 9000 ms, so the image appears 9 s after onCreate.
     */
    private static int splashInterval = 9000;

    private PrefManager prefManager;
    GifImageView textImage;
    private GifImageView loadingImage;
    /**
     * Cleared in onPause and set again in onResume. If the delay ends while the activity is
     * paused, the app exits instead of showing the image.
     */
    public boolean visible = true;
    private final Handler splashHandler = new Handler();

    private InterstitialAd interstitialAd;

    /*Load Interstitial*/
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /*Create Interstitial Ad Object*/
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(FirstActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // The override a requests a new ad on the same object through loadAdRequest.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {

                loadAdRequest();
            }

            @Override
            public void d() {

            }

            @Override
            public void e() {

            }
        });

        return interstitialAd;
    }

    /*Show Loaded Interstitial*/
    private void showInterstitialIfLoaded() {
        if (interstitialAd == null) {
            return;
        }

        if (interstitialAd.b()) {
            interstitialAd.show();
        }
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity, the home intent moves the user to the launcher, and
        // System.exit(0) then ends the whole process.
        super.onBackPressed();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        System.exit(0);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        interstitialAd = createInterstitialAd();
        loadAdRequest();

        // Full-screen window without the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        textImage = findViewById(R.id.text);
        loadingImage = findViewById(R.id.loading);

        printHashKey(this);
        splashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // For example, if the user leaves at 5 s and is still away at 9 s, visible is
                // false and the app exits.
                if (visible) {
                    loadingImage.setVisibility(View.GONE);
                    textImage.setVisibility(View.VISIBLE);
                } else {
                    onBackPressed();
                }
            }
        }, splashInterval);

        textImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prefManager = new PrefManager(FirstActivity.this);
                // isFirstTimeLaunch defaults to true and nothing here sets it, so every tap goes
                // to WelcomeActivity until other code stores false.
                if (!prefManager.isFirstTimeLaunch()) {
                    startActivity(new Intent(FirstActivity.this, StartActivity.class));
                    // The next activity is started before the ad is shown and before finish, so
                    // the ad appears over it.
                    showInterstitialIfLoaded();
                    finish();
                } else {
                    Intent i = new Intent(FirstActivity.this, WelcomeActivity.class);
                    startActivity(i);
                    showInterstitialIfLoaded();
                    finish();
                }

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable and message on this handler, including the
        // splash delay.
        splashHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 456) {
            int result = grantResults[0];
        }
    }

    /**
     * For each signing certificate, logs the Base64 of its SHA-1 digest under an empty tag.
     * Base64.DEFAULT adds a trailing newline, and any failure is only logged.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("", "printHashKey()", e);
        }
    }

}
