/*
 * Shows a full-screen page of promoted apps in up to four horizontal rows, with a skip button that
 * opens SplashActivity and requests an AdMob interstitial. initContent picks a path: when online,
 * AdParser and DataLoader fetch ads and apps and report back through onAdsLoaded and onAppsLoaded;
 * when offline, JSON cached in preferences under "ads_json" and "skip_json" is parsed instead. Ad
 * items from either path end up in the static PublisherInterstitial.adItems, and app items go to
 * showAppLists, which fills the four static AppConfig row lists that the row click handlers later
 * read by position. onResume and onPause register and unregister the connectivity receiver and
 * start and stop the background animation as a pair. A Handler loop cross-fades the skip button
 * until onDestroy clears it.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.R;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.adapter.SkipAdapter;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.horizontalgridview.GridAdapterView;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.horizontalgridview.TwoWayGridView;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.loader.DataLoader;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.model.AppItem;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads.AdItem;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads.AdParser;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.AppConfig;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.ConnectivityReceiver;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.token.RegistrationIntentService;

public class SkipActivity extends AppCompatActivity implements DataLoader.DataLoaderListener, AdParser.AdParserListener {
    private String statusCode = "0";
    TwoWayGridView appList1, appList2, appList3, appList4;
    TextView skipView;
    LinearLayout adsLayout, startLayout, list1Layout, list2Layout, list3Layout, list4Layout;
    SkipAdapter primaryAdapter, secondaryAdapter;
    private AdParser adParser;
    private Handler handler = new Handler();
    DataLoader dataLoader;
    ConnectivityReceiver connectivityReceiver;
    AnimationDrawable backgroundAnimation;
    private InterstitialAd interstitialAd;

    /**
     * Drawables for the skip button cross-fade, used in array order and wrapping back to the first
     * after the last.
     */
    int[] backgroundImages = {R.drawable.original_state,
            R.drawable.new_state,
            R.drawable.new_state1,
            R.drawable.new_state2,
            R.drawable.new_state3,
            R.drawable.new_state4,
            R.drawable.new_state5,
            R.drawable.new_state6,
            R.drawable.new_state7};

    /**
     * This activity is passed as the listener, so the apps arrive in onAppsLoaded; loading always
     * uses AppConfig.appsUrl.
     */
    private void loadApps(boolean forceReload, boolean storeCache) {
        dataLoader.loadApps(this, AppConfig.appsUrl, forceReload, storeCache);
    }

    /**
     * Request code handed to requestPermissions and echoed back in the permission result for that
     * request.
     */
    int permissionRequestCode = 1;

    String[] requiredPermissions = {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    /**
     * Returns false at the first permission that is not granted. It returns true without checking
     * anything below Android M, where install-time grants apply, and also when context or
     * permissions is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Left empty so the back key does nothing; the skip button and the app rows are the ways off
     * this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_skip);
        adParser = new AdParser();

        // The request is asynchronous, so setup goes on without waiting for the user's answer.
        if (!hasPermissions(this, requiredPermissions))
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        LinearLayout mainLayout = findViewById(R.id.container);
        // The cast needs the container's background in activity_skip to be an AnimationDrawable,
        // or onCreate throws ClassCastException; onResume and onPause start and stop this
        // animation.
        backgroundAnimation = (AnimationDrawable) mainLayout.getBackground();
        backgroundAnimation.setEnterFadeDuration(1000);
        backgroundAnimation.setExitFadeDuration(1000);

        dataLoader = new DataLoader();
        adsLayout = findViewById(R.id.llads);
        startLayout = findViewById(R.id.llstart);
        list1Layout = findViewById(R.id.llList1);
        list2Layout = findViewById(R.id.llList2);
        list3Layout = findViewById(R.id.llList3);
        list4Layout = findViewById(R.id.llList4);

        appList1 = findViewById(R.id.rvAppList1);
        appList2 = findViewById(R.id.rvAppList2);
        appList3 = findViewById(R.id.rvAppList3);
        appList4 = findViewById(R.id.rvAppList4);
        skipView = findViewById(R.id.tvSkip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SplashActivity is started before the interstitial is requested, and the ad is
                // shown later from its own load callback.
                startActivity(new Intent(SkipActivity.this, SplashActivity.class));
                loadInterstitial();
            }
        });
        // Each row's position indexes the AppConfig list that showAppLists bound to that row, so
        // rows and lists must stay paired: appList1 with firstAppList, and so on.
        appList1.setOnItemClickListener(new GridAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                try {
                    // The item link is opened with ACTION_VIEW; when no installed app can handle
                    // it, the catch shows a toast instead of letting the activity crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.firstAppList.get(position).getLink())));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        appList2.setOnItemClickListener(new GridAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.secondAppList.get(position).getLink())));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        appList3.setOnItemClickListener(new GridAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.thirdAppList.get(position).getLink())));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        appList4.setOnItemClickListener(new GridAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.fourthAppList.get(position).getLink())));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


        // cross-fades the skip button background, repeating every 2000ms
        final int[] stateFrom = {0};
        // Single-element arrays let the anonymous Runnable change these indices, since captured
        // locals must be effectively final.
        final int[] stateTo = {stateFrom[0] + 1};
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Handler was created on the main thread in the field initializer, so this already
                // runs on the UI thread; runOnUiThread then runs the block at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Resources res = getApplicationContext().getResources();
                        Drawable[] drawables = new Drawable[2];
                        // Each tick builds a new two-layer TransitionDrawable from the current
                        // pair, replacing the previous one on the button.
                        drawables[0] = res.getDrawable(backgroundImages[stateFrom[0]]);
                        drawables[1] = res.getDrawable(backgroundImages[stateTo[0]]);
                        TransitionDrawable crossfader = new TransitionDrawable(drawables);
                        crossfader.setCrossFadeEnabled(true);
                        skipView.setBackgroundDrawable(crossfader);
                        crossfader.startTransition(4000);
                        // Both indices step together and wrap at length 9. From (7,8) they step to
                        // (8,9), and stateTo resets to give (8,0); the next step gives (9,1), and
                        // stateFrom resets to give (0,1), so the cycle starts again.
                        stateFrom[0]++;
                        stateTo[0]++;
                        if (stateTo[0] == backgroundImages.length) {
                            stateTo[0] = 0;
                        } else if (stateFrom[0] == backgroundImages.length) {
                            stateFrom[0] = 0;
                        }
                        // The first run comes 1000ms after onCreate; this repost keeps the loop
                        // alive until onDestroy removes all callbacks.
                        handler.postDelayed(this, 2000);// handler calls this runnable again in 2000ms
                    }
                });
            }
        }, 1000);
    }

    /**
     * Clearing all four static lists first keeps rows from a previous call from piling up.
     */
    private void showAppLists(ArrayList<AppItem> appItemList) {
        AppConfig.firstAppList.clear();
        AppConfig.thirdAppList.clear();
        AppConfig.secondAppList.clear();
        AppConfig.fourthAppList.clear();
        if (appItemList.size() > 0) {
            // Items go in by index: 0–4 to the first row, 5–9 to the second, 10–14 to the third,
            // and everything from 15 on to the fourth. For 12 items that gives 5, 5, 2 and 0, so
            // the fourth row is hidden.
            for (int i = 0; i < appItemList.size(); i++) {
                if (i < 5) {
                    AppConfig.firstAppList.add(appItemList.get(i));
                } else if (i >= 5 && i < 10) {
                    AppConfig.secondAppList.add(appItemList.get(i));
                } else if (i >= 10 && i < 15) {
                    AppConfig.thirdAppList.add(appItemList.get(i));
                } else {
                    AppConfig.fourthAppList.add(appItemList.get(i));
                }
            }
        }

        // A row shows only when its list is non-empty; otherwise its whole wrapping layout is set
        // to GONE, and the grid's own visibility is left as it is.
        if (AppConfig.firstAppList.size() > 0) {
            list1Layout.setVisibility(View.VISIBLE);
            appList1.setVisibility(View.VISIBLE);
            primaryAdapter = new SkipAdapter(SkipActivity.this, AppConfig.firstAppList, true, false);
            appList1.setAdapter(primaryAdapter);
        } else {
            list1Layout.setVisibility(View.GONE);
        }
        if (AppConfig.secondAppList.size() > 0) {
            list2Layout.setVisibility(View.VISIBLE);
            appList2.setVisibility(View.VISIBLE);
            // primaryAdapter is overwritten for rows one to three, so the field holds only the
            // third row's adapter once this method returns.
            primaryAdapter = new SkipAdapter(SkipActivity.this, AppConfig.secondAppList, true, false);
            appList2.setAdapter(primaryAdapter);
        } else {
            list2Layout.setVisibility(View.GONE);
        }
        if (AppConfig.thirdAppList.size() > 0) {
            list3Layout.setVisibility(View.VISIBLE);
            appList3.setVisibility(View.VISIBLE);
            primaryAdapter = new SkipAdapter(SkipActivity.this, AppConfig.thirdAppList, true, false);
            appList3.setAdapter(primaryAdapter);
        } else {
            list3Layout.setVisibility(View.GONE);
        }
        if (AppConfig.fourthAppList.size() > 0) {
            list4Layout.setVisibility(View.VISIBLE);
            appList4.setVisibility(View.VISIBLE);
            secondaryAdapter = new SkipAdapter(SkipActivity.this, AppConfig.fourthAppList, true, false);
            appList4.setAdapter(secondaryAdapter);
        } else {
            list4Layout.setVisibility(View.GONE);
        }
    }

    private void loadStartAds() {
        adParser.loadAds(this, AppConfig.adsUrl);
    }

    private void registerTokenService() {
        // The service is started only while the "token" preference is false, so once that flag is
        // set, later online starts skip registration.
        if (!AppConfig.getPrefBoolean(this, "token")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Offline fallback for the app rows, reading the last stored "skip_json" preference string.
     */
    private void loadSkipJson() {
        final String data = AppConfig.getPrefString(this, "skip_json");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing "data" key throws JSONException, which is only printed, leaving the
                // rows as they were.
                JSONArray datArray = jsonObject.getJSONArray("data");
                // An empty array changes nothing, while a null or empty parse result hides the
                // whole ads layout.
                if (datArray.length() != 0) {
                    ArrayList<AppItem> appsArrayList = dataLoader.parseApps(datArray);
                    if (appsArrayList == null) {
                        adsLayout.setVisibility(View.GONE);
                    } else {

                        if (appsArrayList.size() > 0) {
                            showAppLists(appsArrayList);
                        } else {
                            adsLayout.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline fallback for ad items, reading the "ads_json" preference string.
     */
    private void loadAdsJson() {
        String data = AppConfig.getPrefString(this, "ads_json");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean adsStatus = jsonObject.getBoolean("status");
                // When "status" is false, or "data" is empty, PublisherInterstitial.adItems keeps
                // whatever value it already had.
                if (adsStatus) {
                    JSONArray datArray = jsonObject.getJSONArray("data");
                    if (datArray.length() != 0) {
                        ArrayList<AdItem> adArrayList = adParser.parseAds(datArray);
                        // A null parse result becomes an empty list, so this path never leaves
                        // adItems null.
                        if (adArrayList == null)
                            PublisherInterstitial.adItems = new ArrayList<>();
                        else
                            PublisherInterstitial.adItems = adArrayList;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When isOnline reports a connection, ads and apps are fetched from the AppConfig URLs. Any
     * appList is shown first, so rows appear before the fetch returns. Otherwise the last
     * cached JSON from preferences is used.
     */
    public void initContent() {
        boolean online = AppConfig.isOnline(this);
        if (online) {
            loadStartAds();
            registerTokenService();
            // AppConfig.appList is static and can still hold a list from an earlier load, which is
            // shown at once before the new fetch returns.
            if (AppConfig.appList.size() > 0) {
                showAppLists(AppConfig.appList);
            }
            // forceReload false and storeCache true are passed on to DataLoader unchanged.
            loadApps(false, true);
        } else {
            loadAdsJson();
            loadSkipJson();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the skip button crossfade, which reposts itself.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each resume registers a new receiver, and this
        // releases it so pause and resume do not stack receivers.
        unregisterReceiver(connectivityReceiver);
        // The animation is stopped only while it runs, and onResume restarts it only while it is
        // stopped.
        if (backgroundAnimation != null && backgroundAnimation.isRunning())
            backgroundAnimation.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is given this activity; its connectivity broadcasts are delivered only
        // between onResume and onPause.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (backgroundAnimation != null && !backgroundAnimation.isRunning())
            backgroundAnimation.start();
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> adArrayList) {
        // Null or empty results both become an empty list, so later readers of adItems get no null
        // from this callback.
        if (adArrayList != null && adArrayList.size() > 0) {
            PublisherInterstitial.adItems = adArrayList;
        } else {
            PublisherInterstitial.adItems = new ArrayList<>();
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> appArrayList, boolean status, boolean subscribed) {
        // A screen destroyed while the apps loaded, e.g. by a rotation, has no rows to fill.
        if (isDestroyed()) {
            return;
        }
        // An empty or null list hides the ads layout. A non-empty list is stored and shown only
        // when subscribed is true; when it is false, nothing on screen changes.
        if (appArrayList == null || appArrayList.size() <= 0) {
            adsLayout.setVisibility(View.GONE);
        } else if (subscribed) {
            if (appArrayList != null) {
                // Storing into the static AppConfig.appList lets the next online initContent show
                // these rows before its fetch completes.
                AppConfig.appList = appArrayList;
                adsLayout.setVisibility(View.VISIBLE);
            } else {
                AppConfig.appList = new ArrayList<>();
            }
            showAppLists(AppConfig.appList);
        }
    }

    private void loadInterstitial() {
        // Each skip tap builds a new InterstitialAd, replacing the reference kept in the field.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.e("rrrrrr", "onAdLoaded: " + interstitialAd);
        // The listener is attached right after loadAd; when loading finishes, onAdLoaded shows the
        // ad through showInterstitial.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
               showInterstitial();
            }
        });
    }
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.e("rrrrrr123", "onAdshow: " + interstitialAd);
        }
    }
}
