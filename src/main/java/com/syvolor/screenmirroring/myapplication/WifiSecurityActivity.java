/*
 * Plays a staged scan screen. A rudder image spins first. When that animation ends, a Wi-Fi scan
 * starts and a repeating timer begins. Each timer tick advances a circular progress bar and a
 * shared step counter, and at fixed steps the four stage bars are marked done and revealed in turn
 * until the activity finishes itself. Timer ticks run on a background thread and post their view
 * work to the UI thread. The back button and onDestroy both cancel the timer.
 */
package com.syvolor.screenmirroring.myapplication;

import android.app.Activity;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.screencasttv.smarttv.screenmirror.R;

import java.util.Timer;
import java.util.TimerTask;

public class WifiSecurityActivity extends Activity{

    public ImageView rudderImage, okImage1, okImage2, okImage3, okImage4, processImage1, processImage2, processImage3, processImage4;
    public LinearLayout firstBar, secondBar, thirdBar, fourthBar, mainBar;
    public CircleProgressBar progressBar;

    WifiManager wifiManager;
    Animation slideInAnimation;
    private Timer progressTimer;
    boolean isScanning;
    /**
     * Counts timer ticks and is never reset, so each stage transition fires once per activity
     * instance.
     */
    int progressStep = 0;

    private ImageButton backButton;

    /**
     * Must run after setContentView because every lookup reads the inflated layout. At start only
     * the first stage bar is visible, and every tick image is hidden.
     */
    private void initViews() {
        progressBar = findViewById(R.id.solid_progress);

        firstBar = findViewById(R.id.bar_scan);
        secondBar = findViewById(R.id.bar_scan1);
        thirdBar = findViewById(R.id.bar_scan2);
        fourthBar = findViewById(R.id.bar_scan3);
        mainBar = findViewById(R.id.main_bar_scan);

        secondBar.setVisibility(View.GONE);
        thirdBar.setVisibility(View.GONE);
        fourthBar.setVisibility(View.GONE);
        mainBar.setVisibility(View.GONE);

        rudderImage = findViewById(R.id.im_rudder);
        processImage1 = findViewById(R.id.image_process);
        okImage1 = findViewById(R.id.image_ok);
        okImage1.setVisibility(View.GONE);

        processImage2 = findViewById(R.id.image_process1);
        okImage2 = findViewById(R.id.image_ok1);
        okImage2.setVisibility(View.GONE);

        processImage3 = findViewById(R.id.image_process2);
        okImage3 = findViewById(R.id.image_ok2);
        okImage3.setVisibility(View.GONE);

        processImage4 = findViewById(R.id.image_process3);
        okImage4 = findViewById(R.id.image_ok3);
        okImage4.setVisibility(View.GONE);

        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled before finish so that no more ticks post UI work to the
                // closing activity.
                isScanning = false;
                cancelTimer();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    private void startRotateAnimation(){
        // Spins one full turn around the view's own centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setInterpolator(new LinearInterpolator());
        // A repeat count of 2 gives three runs of 1500 ms, so the scan begins about 4.5 s after
        // the animation starts.
        rotate.setRepeatCount(2);

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The progress timer is created only here, so a cancelTimer call made before this
                // point finds it null and does nothing.
                wifiManager.startScan();
                progressBar.setVisibility(View.VISIBLE);
                rudderImage.setVisibility(View.GONE);
                mainBar.setVisibility(View.VISIBLE);
                mainBar.startAnimation(slideInAnimation);

                isScanning = true;
                startProgressTimer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rudderImage.startAnimation(rotate);
    }

    /**
     * i selects which of the four stage spinners to rotate; any other value builds the animation
     * but starts nothing.
     */
    public void startProcessAnimation(int i) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        // Eleven runs of 1000 ms outlast the 2.5 s between stages, so each stage stops its spinner
        // explicitly with clearAnimation.
        rotate.setRepeatCount(10);

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (i == 1) {
            processImage1.startAnimation(rotate);
        } else if (i == 2) {
            processImage2.startAnimation(rotate);
        } else if (i == 3) {
            processImage3.startAnimation(rotate);
        } else if(i == 4){
            processImage4.startAnimation(rotate);
        }
    }

    public void startProgressTimer(){
        // Each call creates a new Timer and replaces the reference that cancelTimer later uses.
        progressTimer = new Timer();

        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so every view change is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progressBar.getProgress() + 1);
                        progressStep++;
                        // Tick k arrives about 1000 + (k - 1) * 100 ms after scheduling, so step
                        // 25 lands at 3.4 s and step 100 at 10.9 s. Steps 25, 50 and 75 each
                        // colour the finished bar, swap its spinner for a tick, slide in the next
                        // bar and start that bar's spinner.
                        if(progressStep == 1) {
                            startProcessAnimation(1);
                        } else if (progressStep == 25) {
                            processImage1.clearAnimation();
                            firstBar.setBackgroundColor(Color.parseColor("#55b3e5"));
                            processImage1.setVisibility(View.GONE);
                            okImage1.setVisibility(View.VISIBLE);
                            secondBar.setVisibility(View.VISIBLE);
                            secondBar.startAnimation(slideInAnimation);
                            startProcessAnimation(2);
                        } else if (progressStep == 50) {
                            processImage2.clearAnimation();
                            secondBar.setBackgroundColor(Color.parseColor("#55b3e5"));
                            processImage2.setVisibility(View.GONE);
                            okImage2.setVisibility(View.VISIBLE);
                            thirdBar.setVisibility(View.VISIBLE);
                            thirdBar.startAnimation(slideInAnimation);
                            startProcessAnimation(3);
                        } else if(progressStep == 75) {
                            processImage3.clearAnimation();
                            thirdBar.setBackgroundColor(Color.parseColor("#55b3e5"));
                            processImage3.setVisibility(View.GONE);
                            okImage3.setVisibility(View.VISIBLE);
                            fourthBar.setVisibility(View.VISIBLE);
                            fourthBar.startAnimation(slideInAnimation);
                            startProcessAnimation(4);
                        }else if(progressStep == 100) {
                            processImage4.clearAnimation();
                            fourthBar.setBackgroundColor(Color.parseColor("#55b3e5"));
                            processImage4.setVisibility(View.GONE);
                            okImage4.setVisibility(View.VISIBLE);


                            // Ending the activity leads to onDestroy, which stops the timer; ticks
                            // already posted can still run this handler with step counts above
                            // 100, which match no branch.
                            finish();
                        }

                    }
                });
            }
        }, 1000L, 100L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi_security);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // Loaded once and reused for the main bar and every stage-bar slide-in.
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_right);
        initViews();
        // Starts the chain: rotation end, then scan, then progress timer.
        startRotateAnimation();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check in cancelTimer covers an activity destroyed before the rotation ended and
        // created the timer.
        cancelTimer();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    public void cancelTimer() {
        if(progressTimer != null)
            progressTimer.cancel();
    }
}
