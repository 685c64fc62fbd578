/*
 * Shows the language choices from a string array. On continue it clears the first-launch flag
 * through PrefManager and replaces itself with StartActivity.
 */
package com.syvolor.screenmirroring.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolor.screenmirroring.SplashExit.Activity.StartActivity;
import com.screencasttv.smarttv.screenmirror.R;

import java.util.Arrays;

/**
 * First-launch screen: the language list, and a continue button that stores the launch and opens
 * StartActivity.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        RecyclerView languageList = findViewById(R.id.rv_languages);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        // Besides the list, the adapter gets the language code of the device's current locale.
        languageList.setAdapter(new LanguageAdapter(this, Arrays.asList(getResources().getStringArray(R.array.languages)),
                getResources().getConfiguration().locale.getLanguage()));
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the next screen starts; PrefManager decides how it is
                // stored.
                new PrefManager(WelcomeActivity.this).setFirstTimeLaunch(false);
                startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                // Finishing takes this screen off the back stack, so back from StartActivity does
                // not return here.
                finish();
            }
        });
    }
}
