package com.syvolor.screenmirroring.SplashExit.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.screencasttv.smarttv.screenmirror.R;

/**
 * Last screen of the exit flow; leaving it closes the app.
 */
public class ThankyouActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
