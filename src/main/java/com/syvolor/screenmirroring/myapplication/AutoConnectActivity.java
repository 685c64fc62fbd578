/*
 * Shows a spinning image for a fixed time and then opens SuccessActivity, with a back button to
 * leave early. onCreate sets the layout, wires the views and starts the animation. The animation's
 * end callback is the only thing that opens the next screen and closes this one.
 */
package com.syvolor.screenmirroring.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.screencasttv.smarttv.screenmirror.R;

public class AutoConnectActivity extends Activity {
    private ImageView rudderImage;
    private ImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_auto_connect);
        initViews();
        // initViews must come first because startRotation animates rudderImage, which is only
        // assigned there.
        startRotation();
    }

    private void initViews() {
        rudderImage = findViewById(R.id.im_rudder);
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    private void startRotation() {
        // Both pivots are RELATIVE_TO_SELF at 0.5, so the image turns about its own centre rather
        // than a corner.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(1500);
        anim.setInterpolator(new LinearInterpolator());
        // A repeat count of 2 gives three passes in all: 3 × 1500 ms is about 4.5 s before
        // onAnimationEnd opens SuccessActivity.
        anim.setRepeatCount(2);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startActivity(new Intent(AutoConnectActivity.this, SuccessActivity.class));
                finish();
            }
        });
        rudderImage.startAnimation(anim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
