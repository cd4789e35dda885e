/*
 * Runs an exit screen with a four-column grid of promoted apps and a slide-up panel that asks
 * whether to leave. The app list comes from DataLoader, which reports back through onAppsLoaded
 * and fills AppConfig.exitApps when online; offline, the list is parsed from the JSON stored under
 * the "exit_json" preference. Confirming exit shows a full-screen thank-you dialog and then an
 * interstitial ad if one has loaded, and closing that ad requests the next one. A rate dialog may
 * follow 1.5 s after creation. A ConnectivityReceiver is registered in onResume and unregistered
 * in onPause.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.adapter.SplashAdapter;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.loader.DataLoader;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.model.AppItem;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.AppConfig;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.ConnectivityReceiver;

/**
 * Implements DataLoader.DataLoaderListener so that loadApps can pass this activity to DataLoader
 * and receive the result in onAppsLoaded.
 */
public class ExitActivity extends AppCompatActivity implements DataLoader.DataLoaderListener {
    DataLoader dataLoader;
    RelativeLayout exitDialog;
    RecyclerView appList;
    TextView noButton, yesButton, homeButton;
    LinearLayout privacyButton;
    private InterstitialAd interstitialAd;
    BroadcastReceiver connectivityReceiver;
    public static ArrayList<AppItem> sharedApps = new ArrayList<>();

    /**
     * AppConfig.rateDialogShown is set before the dialog is built, so the check in onCreate skips
     * the dialog later while that static flag stays true, even if the user only closes it.
     * setCancelable(false) means back and outside taps do nothing, so only the two buttons close
     * the dialog.
     */
    private void showRateDialog(final Context context) {
        AppConfig.rateDialogShown = true;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        // FEATURE_NO_TITLE must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rateus);
        dialog.setCancelable(false);
        ImageView closeButton = dialog.findViewById(R.id.ivCloseRate);
        LinearLayout rateButton = dialog.findViewById(R.id.tv_rateNow);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + ExitActivity.this.getPackageName()));
                    ExitActivity.this.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                } finally {
                    dialog.dismiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a new adapter over the given list on each call, so the whole grid is replaced rather
     * than updated in place.
     */
    private void showApps(ArrayList<AppItem> apps) {
        this.appList.setAdapter(new SplashAdapter(this, apps));
    }

    /**
     * Passes this activity as the listener, so the result arrives in onAppsLoaded; both flags go
     * to DataLoader unchanged.
     */
    private void loadApps(boolean forceReload, boolean storeCache) {
        this.dataLoader.loadApps(this, AppConfig.exitAppsUrl, forceReload, storeCache);
    }

    private void showThankYou(Context context) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thankyou);
        // MATCH_PARENT for width and height, so the dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every key event except the release of the back key
                return keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP;
            }
        });
        // Done starts the home screen, finishes this activity and then ends the process with
        // System.exit(0).
        dialog.findViewById(R.id.ll_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ExitActivity.this.startActivity(intent);
                    ExitActivity.this.finish();
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only creates the ad and attaches its listener; nothing loads until requestInterstitial runs.
     * onAdClosed requests a fresh ad, so a later Yes tap can show another one.
     */
    private void setupInterstitial(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ExitActivity.this.requestInterstitial();
            }

            @Override
            public void d() {
                super.d();
            }

            @Override
            public void e() {
                super.e();
            }

            @Override
            public void f() {
                super.f();
            }
        });
    }

    /**
     * Expects the stored string to be an object holding a "data" array, as in {"data":[...]}. An
     * empty or absent string, an empty array or a parse error leaves the grid unchanged.
     */
    private void loadCachedApps() {
        String json = AppConfig.getPrefString(this, "exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONObject(json).getJSONArray("data");
                if (array.length() != 0) {
                    showApps(this.dataLoader.parseApps(array));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until setupInterstitial has created the ad.
     */
    private void requestInterstitial() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Only network results are used; a call with fromNetwork false is ignored. A null result
     * becomes an empty list, so AppConfig.exitApps is not set to null here and the grid is
     * cleared.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> result, boolean fromNetwork, boolean storeCache) {
        if (fromNetwork) {
            if (result == null) {
                result = new ArrayList<>();
            }
            AppConfig.exitApps = result;
            showApps(AppConfig.exitApps);
        }
    }

    /**
     * Online, any list already in AppConfig.exitApps is shown at once, and a forced reload from
     * exitAppsUrl follows with storeCache false; its result replaces the grid through
     * onAppsLoaded. Offline, the cached JSON is used instead.
     */
    public void refreshApps() {
        if (AppConfig.isOnline(this)) {
            if (AppConfig.exitApps.size() > 0) {
                showApps(AppConfig.exitApps);
            }
            loadApps(true, false);
            return;
        }
        loadCachedApps();
    }

    public void showInterstitial() {
        // Does nothing unless isLoaded() returns true.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Back only reveals the panel and never finishes the activity; the No button hides it
        // again.
        if (this.exitDialog.getVisibility() == View.GONE) {
            this.exitDialog.setVisibility(View.VISIBLE);
            this.exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both applied before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        setupInterstitial(this);

        requestInterstitial();
        this.dataLoader = new DataLoader();
        this.appList = findViewById(R.id.ad_inter_recycle_view);
        this.appList.setHasFixedSize(true);
        this.appList.setLayoutFrozen(true);
        // Four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.appList.setLayoutManager(gridLayoutManager);
        this.privacyButton = findViewById(R.id.ll_privacypolicy);
        this.privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing browser or an unparsable URL is caught and only logged.
                    ExitActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.noButton = findViewById(R.id.btnNo);
        this.yesButton = findViewById(R.id.btnYes);
        this.homeButton = findViewById(R.id.btnHome);
        this.exitDialog = findViewById(R.id.exit_dialog);
        this.exitDialog.setSelected(true);
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen and then starts the app again from its launcher intent;
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of that
                // launch activity in the task.
                ExitActivity.this.finish();
                    Intent intent = ExitActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(ExitActivity.this.getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ExitActivity.this.startActivity(intent);

            }
        });
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thank-you dialog is shown first, then the interstitial if isLoaded() allows it.
                ExitActivity.this.showThankYou(ExitActivity.this);
                ExitActivity.this.showInterstitial();
            }
        });
        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is attached before the view is hidden so the slide-down can play.
                if (ExitActivity.this.exitDialog.getVisibility() == View.VISIBLE) {
                    ExitActivity.this.exitDialog.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide_down));
                    ExitActivity.this.exitDialog.setVisibility(View.GONE);
                }
            }
        });
        // The dialog is scheduled only when neither the in-memory flag nor the stored isRate
        // preference is set. The 1500 ms delay lets the exit screen appear first.
        if (!AppConfig.rateDialogShown && !AppConfig.getPrefBoolean(this, "isRate")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen already closed by Home or Done gets no dialog.
                    if (!ExitActivity.this.isFinishing())
                        ExitActivity.this.showRateDialog(ExitActivity.this);
                }
            }, 1500);
        }

    }
    /**
     * Pairs with onResume: a new receiver is created and registered on each resume and
     * unregistered on the next pause, so the field holds the one that is currently registered.
     */
    @Override
    protected void onPause(){
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }
    @Override
    protected void onResume(){
        super.onResume();
        connectivityReceiver=new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,new IntentFilter((ConnectivityManager.CONNECTIVITY_ACTION)));
    }

}
