/*
 * Shows four tip buttons, each opening ReadActivity with a "title" string and a "pos" index from 0
 * to 3, and tries to show an interstitial ad when the user navigates. onCreate sets up three ad
 * sources. A Facebook interstitial, with this activity as its listener, shows as soon as it loads.
 * A PublisherInterstitial's listener shows it on load. An AdMob interstitial is preloaded and
 * shown only on button taps or Back. Closing the AdMob ad requests the next one.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads.PublisherInterstitial;

public class HintActivity extends android.support.v7.app.AppCompatActivity implements com.facebook.ads.InterstitialAdListener {

    private ImageView buttonEasyTips;
    private ImageView buttonDownloadInstall;
    private ImageView buttonCheckUpdates;
    private ImageView buttonUpgrade;
    ProgressDialog progressDialog;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private PublisherInterstitial publisherInterstitial;

    /**
     * Only creates and configures the AdMob instance; requestAdmobAd must run afterwards to start
     * loading.
     */
    private void loadAdmobInterstitial(Context context) {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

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
                // Requests a fresh ad after the current one closes so that isLoaded() can pass
                // again before the next tap or Back press.
                requestAdmobAd();
            }

            @Override
            public void d() {
                super.d();
            }
        });

    }

    /**
     * Because the activity itself is the listener, onAdLoaded below shows this ad as soon as it
     * arrives, and onError leaves failures unhandled.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter));
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd();
    }

    /**
     * Does nothing until loadAdmobInterstitial has created the instance.
     */
    private void requestAdmobAd() {
        if (admobInterstitial != null) {
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows only when the instance exists and its isLoaded() check passes. Otherwise callers carry on
     * without an ad.
     */
    private void showAdmobInterstitial() {

        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }

    }

    private void loadPublisherInterstitial() {
        publisherInterstitial = new PublisherInterstitial(this);

        // The ad is shown from onAdLoaded the moment loading finishes; load failures are only
        // logged.
        publisherInterstitial.setAdListener(new PublisherInterstitial.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.e("adload finish", " ");
                publisherInterstitial.showAd();
            }

            @Override
            public void onAdFailedToLoad(String adFailedToLoadError) {
                super.onAdFailedToLoad(adFailedToLoadError);
                Log.e("error", " " + adFailedToLoadError);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish() runs first, then any loaded AdMob ad is shown.
        finish();
        showAdmobInterstitial();
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // Shows right away rather than waiting for a user action, unlike the AdMob ad.
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    @Override
    public void b(com.facebook.ads.Ad ad) {

    }

    @Override
    public void c(com.facebook.ads.Ad ad) {

    }

    @Override
    public void d(com.facebook.ads.Ad ad) {

    }

    @Override
    public void e(com.facebook.ads.Ad ad) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);

        loadFacebookInterstitial();
        loadPublisherInterstitial();

        // Order matters here: the AdMob instance must exist before requestAdmobAd, which skips a
        // null instance without loading anything.
        loadAdmobInterstitial(this);
        requestAdmobAd();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        buttonEasyTips = findViewById(R.id.button_easy_tips);
        buttonDownloadInstall = findViewById(R.id.button_download_and_install);
        buttonCheckUpdates = findViewById(R.id.button_check_software_updates);
        buttonUpgrade = findViewById(R.id.button_upgrade_your_smartphone);

        // Each button starts ReadActivity first and only then shows the AdMob ad, so navigation
        // happens whether or not an ad has loaded.
        buttonEasyTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HintActivity.this, ReadActivity.class);
                intent.putExtra("title", "Easy Tips");
                intent.putExtra("pos", 0);
                startActivity(intent);
                showAdmobInterstitial();
            }
        });

        buttonDownloadInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HintActivity.this, ReadActivity.class);
                intent.putExtra("title", "Steps to download and install the update");
                intent.putExtra("pos", 1);
                startActivity(intent);
                showAdmobInterstitial();
            }
        });

        buttonCheckUpdates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HintActivity.this, ReadActivity.class);
                intent.putExtra("title", "Check software Updates");
                intent.putExtra("pos", 2);
                startActivity(intent);
                showAdmobInterstitial();
            }
        });

        buttonUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HintActivity.this, ReadActivity.class);
                intent.putExtra("title", "Upgrade your Smartphone");
                intent.putExtra("pos", 3);
                startActivity(intent);
                showAdmobInterstitial();
            }
        });
    }
}
