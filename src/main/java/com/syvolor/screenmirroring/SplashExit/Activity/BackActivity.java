/*
 * Shows an exit screen with a grid of apps read from a JSON list cached in preferences, two
 * rate-us rows, and a back-press dialog for rating, returning to StartActivity or quitting.
 * onCreate creates and loads an interstitial, then checkExitTime uses the saved fetch time to
 * choose between showing the cached list and fetching a new one on a background thread. A
 * successful fetch caches the response and the time, then runs checkExitTime again, which now
 * finds the cache fresh and shows it. The three static lists hold the current grid rows and are
 * read by the adapter and the click handler.
 */
package com.syvolor.screenmirroring.SplashExit.Activity;

import prefs.AppPrefs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.screencasttv.smarttv.screenmirror.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import adapters.ExitAppAdapter;
import api.ApiClient;
import api.ApiConfig;

public class BackActivity extends Activity {
    /**
     * Index i in all three lists describes the same app, so they are cleared and refilled
     * together. Being static, they outlive this activity and keep the last list for the next
     * instance.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    GridView appGrid;
    private LinearLayout rateUsLayout;
    private LinearLayout rateUsSecondLayout;
    private AppPrefs appPrefs;
    /**
     * Set on a successful fetch so that loadExitApps does not fetch again. Without it, a server
     * reply with an empty "data" array would loop fetch, checkExitTime, loadExitApps, fetch.
     */
    private boolean exitDataLoaded = false;
    /**
     * Whole hours since the saved fetch time, truncated toward zero.
     */
    private int hoursSinceExit;
    private boolean adClosed;
    private InterstitialAd interstitialAd;


    /**
     * Needs interstitialAd to be set first, so both callers run createInterstitialAd just before
     * it.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Both times pass through the same pattern, so the current time is cut to whole seconds before
     * the difference is taken.
     */
    private void checkExitTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String currentTime = dateFormat.format(calendar.getTime());
        String savedTime = appPrefs.getString("time_of_get_app_EXIT");
        Date currentDate = null;
        Date savedDate = null;

        try {
            currentDate = dateFormat.parse(currentTime);
            savedDate = dateFormat.parse(savedTime);
            long diff = currentDate.getTime() - savedDate.getTime();

            // Long division truncates toward zero. For example, 5 h 59 min gives 5, so the cache
            // is used, and 6 h 0 min gives 6, so a fetch runs. A saved time 30 min in the future
            // gives 0, but one 2 h ahead gives -2 and goes to the fetch branch.
            hoursSinceExit = (int) (diff / (60 * 60 * 1000));


        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable or absent saved time counts as 0 hours, so the cached list is shown.
            // When that cache is empty, loadExitApps falls back to fetching.
            hoursSinceExit = 0;
        }

        // Reuse the cached list for 6 hours before fetching it again
        if (hoursSinceExit >= 0 && hoursSinceExit < 6) {
            loadExitApps();
        } else {
            // When offline, a stale cache is shown rather than nothing.
            if (isNetworkAvailable()) {
                fetchExitData();
            } else {
                loadExitApps();
            }

        }
    }

    /**
     * Each call builds a new ad object with the unit id from resources. onResume always follows
     * onCreate, so the field ends up holding the object made in onResume.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(BackActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // Listener for the ad's events
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void a() {


            }
            @Override
            public void d() {
                adClosed = true;
            }

            @Override
            public void e() {
            }
        });

        return interstitialAd;
    }

    private void showInterstitialIfLoaded() {
        // Covers a call made before onCreate has assigned the field.
        if (interstitialAd == null) {
            return;
        }
        // Show the ad only once it has loaded.
        if (interstitialAd.b()) {
            interstitialAd.show();
        }
    }

    /**
     * Rebuilds the grid from the cached "exit_json". An empty cache triggers a fetch unless one
     * has already succeeded on this screen. Each item in
     * "data" needs application_name, application_link and icon. A missing key throws
     * JSONException, which is only logged, and the lists keep the entries added before the
     * failure.
     */
    private void loadExitApps() {
        String json = appPrefs.getString("exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                JSONArray jsonarray = jo.getJSONArray("data");

                // An empty array leaves the lists and grid as they were.
                if (jsonarray.length() > 0) {
                    imageUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String appName = jsonobject.getString("application_name");
                        String appLink = jsonobject.getString("application_link");
                        String appIcon = jsonobject.getString("icon");
                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);
                        // The icon field is a file name under images/ on the list's server.
                        imageUrls.add(ApiConfig.baseUrl() + "images/" + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }
                    // loadExitApps can be reached from the fetch callback, so the adapter is
                    // attached through runOnUiThread.
                    final ExitAppAdapter adapter = new ExitAppAdapter(BackActivity.this, appLinks, imageUrls, appNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appGrid.setAdapter(adapter);
                        }
                    });
                } else if (!exitDataLoaded) {
                    fetchExitData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!exitDataLoaded) {
            fetchExitData();
        }

        // The listener is set again on every call and reads appLinks at click time, so tapping
        // position 2 opens whatever appLinks.get(2) holds then.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Uri.parse does not check the link. A link no app can handle lands in the catch,
                // whose message names Google Play whatever the link was.
                Uri uri = Uri.parse(appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * super is not called, so back never closes this screen directly and the dialog decides what
     * happens. Touching outside the dialog cancels it and stays here.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.backdlg);
        // The animation style is set on the window attributes before show so that it applies when
        // the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView yesbtn = dialog.findViewById(R.id.btn_yes);
        ImageView nobtn = dialog.findViewById(R.id.btn_no);
        GifImageView sm1 = dialog.findViewById(R.id.smile_1);
        GifImageView sm2 = dialog.findViewById(R.id.smile_2);
        GifImageView sm3 = dialog.findViewById(R.id.smile_3);
        GifImageView sm4 = dialog.findViewById(R.id.smile_4);
        GifImageView sm5 = dialog.findViewById(R.id.smile_5);


        // The first three faces only show a thank-you toast and leave the dialog open.
        sm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BackActivity.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();
            }
        });

        sm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BackActivity.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();
            }
        });

        sm3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BackActivity.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();
            }
        });

        // The last two faces open this package's store listing, with the same fallback toast as
        // openPlayStore.
        sm4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri uri = Uri.parse("market://details?id=" + BackActivity.this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        sm5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri uri = Uri.parse("market://details?id=" + BackActivity.this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });



        // Goes back to StartActivity and finishes this activity, so back from there does not
        // return here.
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent(BackActivity.this, StartActivity.class);
                startActivity(intent);
                finish();

            }
        });

        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                dialog.dismiss();
                // When interstitialAd.b() is true, ThankyouActivity starts and
                // showInterstitialIfLoaded checks b() again. Otherwise finishAffinity runs. The
                // field is set in onCreate, before the dialog can open.
                if (interstitialAd.b()) {
                    final Intent i = new Intent(BackActivity.this.getApplicationContext(), ThankyouActivity.class);
                    startActivity(i);
                    showInterstitialIfLoaded();
                } else {
                    // Finishes this activity and those below it in the task that share its
                    // affinity.
                    finishAffinity();
                }

            }
        });
        dialog.show();
    }

    @Override
    @TargetApi(16)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Load Interstitial(Full-Screen) Ad
        interstitialAd = createInterstitialAd();
        loadAdRequest();

        appPrefs = AppPrefs.getInstance(this);




        appGrid = findViewById(R.id.gvAppList);
        rateUsLayout = findViewById(R.id.llRateUs);
        // Both rate-us rows act the same: offline they show a toast instead of opening the store.
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    openPlayStore();
                } else {
                    Toast.makeText(BackActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rateUsSecondLayout = findViewById(R.id.llRateUs1);
        rateUsSecondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    openPlayStore();
                } else {
                    Toast.makeText(BackActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ShimmerFrameLayout shimmer_view_container = findViewById(R.id.shimmer_view_container);
        shimmer_view_container.startShimmer();
        ShimmerFrameLayout shimmer_view_container1 = findViewById(R.id.shimmer_view_container1);
        shimmer_view_container1.startShimmer();
        // Must run after appPrefs and appGrid are assigned: checkExitTime reads the first, and
        // loadExitApps sets up the second.
        checkExitTime();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Makes a new ad object on every resume and requests an ad for it, replacing the previous
        // object.
        interstitialAd = createInterstitialAd();
        loadAdRequest();
    }

    /**
     * Each call starts a new thread. On failure nothing changes, and exitDataLoaded stays false,
     * so a later loadExitApps that finds an empty cache tries again.
     */
    private void fetchExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.get("", "exit_12/" + ApiConfig.endpoint, false, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(int responseCode, String responseString) {
                        exitDataLoaded = true;
                        System.out.println("Response-" + responseString);
                        System.out.println("Code-" + responseCode);
                        // The body is cached before any JSON check. An invalid body is stored
                        // anyway, and loadExitApps then logs the JSONException and shows nothing
                        // new.
                        appPrefs.putString("exit_json", responseString);
                        // Saving the time first makes checkExitTime see about 0 hours, so it shows
                        // the cache instead of fetching again.
                        saveExitTime();
                        checkExitTime();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {

                    }
                });
            }
        }).start();
    }


    /**
     * Uses the same pattern that checkExitTime parses. If the two differ, parsing fails and every
     * check counts as 0 hours.
     */
    void saveExitTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String currentTime = dateFormat.format(calendar.getTime());

        appPrefs.putString("time_of_get_app_EXIT", currentTime);

    }


    /**
     * A market: URI needs a store app to handle it. Without one, the catch shows a toast instead
     * of crashing.
     */
    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A network that is still connecting counts as available, and no active network returns false.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }
}
