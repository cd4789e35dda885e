/*
 * Shows a full-screen splash while an interstitial ad loads, then hands over to SkipActivity.
 * onCreate creates the ad and requests it, and from then on the listener callbacks drive the flow.
 * On success, SkipActivity is started first, showAd runs next and finish comes last, so the splash
 * leaves the back stack. A failed load takes the same route without the ad.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.R;

/**
 * Splash screen that always hands over to SkipActivity two seconds after the ad fails to load or
 * loads.
 */
public class FirstSplashActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    /**
     * Must run before requestAd; until it does, interstitialAd is null and requestAd does nothing.
     */
    private void setupAd(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On a failed load, it moves on to SkipActivity after 2000 ms without calling showAd.
                super.onAdFailedToLoad(errorCode);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FirstSplashActivity.this, SkipActivity.class);
                        FirstSplashActivity.this.startActivity(intent);
                        FirstSplashActivity.this.finish();
                    }
                }, 2000L);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FirstSplashActivity.this, SkipActivity.class);
                        FirstSplashActivity.this.startActivity(intent);
                        FirstSplashActivity.this.showAd();
                        FirstSplashActivity.this.finish();
                    }
                }, 2000L);
            }

            // Closing the ad triggers nothing here, because the handover already happened in
            // onAdLoaded.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    private void requestAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd((new AdRequest.Builder()).build());
        }

    }

    private void showAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }

    }

    /**
     * Left empty so back cannot close the splash before a load callback moves on.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The window feature and the fullscreen flag are set before setContentView, because
     * requestWindowFeature must precede it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_first_splash);
        this.setupAd(this);
        this.requestAd();
    }
}
