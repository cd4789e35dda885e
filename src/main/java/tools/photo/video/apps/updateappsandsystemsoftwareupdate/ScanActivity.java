/*
 * Checks every user-installed app for a store update while the screen plays animations, then
 * passes the apps that need an update to the next screen. onCreate starts loading three
 * interstitial ads, counts the non-system packages into totalCount, starts the rudder and icon
 * animations, and starts a worker thread that sends each package to UpdateChecker, one every
 * delayMillis. The checker answers through the UpdateListener callbacks, which use
 * currentPackageName to update the label, the icon and the counts; apps with an update go into
 * updatePackageNames. When the rudder's last turn ends, the list loses its repeats and goes to
 * AdsActivity. stopRequested lets the buttons, the back key and a network error end the loop.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appupdate.checker.UpdateChecker;
import com.appupdate.checker.UpdateListener;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.ripple.RippleBackground;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads.PublisherInterstitial;

public class ScanActivity extends Activity implements UpdateListener, InterstitialAdListener {
    String currentYear;
    ImageButton backButton;
    ImageView appIcon;
    PackageInfo currentPackage;
    ImageView firstImage;
    ImageView secondImage;
    ImageView thirdImage;
    Animation topInAnim;
    Animation bottomOutAnim;
    Animation topDownAnim;
    Animation botUpAnim;
    LinearLayout adsLayout;
    /**
     * The number of non-system packages, counted in onCreate before the animations start. It sets
     * the rudder's repeat count and is the divisor for the progress bar.
     */
    int totalCount = 0;
    /**
     * The icon animations keep restarting each other while this stays true.
     */
    private boolean animating = true;
    List<PackageInfo> installedPackages;
    PackageManager packageManager;
    /**
     * The scan thread writes this just before each check, and every UpdateListener callback reads
     * it to name the package being reported.
     */
    String currentPackageName;
    /**
     * Packages handed to the checker so far. It drives the progress bar and the "(n/total)" label.
     */
    int scannedCount = 0;
    /**
     * Volatile so that the worker thread sees a stop set from the UI thread.
     */
    volatile boolean stopRequested = false;
    TextView packageNameText;
    CircleProgressBar progressBar;
    RippleBackground rippleBackground;
    ImageView rudderImage;
    /**
     * The pause after each check, also used as the base for the length of a rudder turn.
     */
    int delayMillis = 2000;
    TextView updateCountText;
    /**
     * Packages reported as having an update, shown as "Update Wait : n".
     */
    int updateCount = 0;
    TextView stopButton;
    /**
     * Used at the end of the rudder animation to remove repeated names from updatePackageNames.
     */
    HashSet<String> uniquePackages = new HashSet<>();
    /**
     * Counts packages reported as unpublished, up to date or failed.
     */
    int finishedCount = 0;
    Thread scanThread;
    /**
     * Filled by showUpdateAvailable and showUpdateReady; the same package can appear more than
     * once.
     */
    List<String> updatePackageNames = new ArrayList<>();
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private PublisherInterstitial publisherInterstitial;


    //rotates the rudder while the scan runs, then opens the ads screen with the apps that have updates
    private void spinRudderThenShowAds() {

        // The rudder spins about its own centre. Each turn lasts two scan intervals, which is
        // 4000 ms with delayMillis at 2000.
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(delayMillis * 2);
        animation.setInterpolator(new LinearInterpolator());
        // A repeat count of totalCount / 2 gives totalCount / 2 + 1 turns. With 10 apps that is 6
        // turns of 4000 ms, or 24000 ms, against 10 × 2000 = 20000 ms of sleeps. The turns always
        // last longer than totalCount sleeps, and the animation's end, not the thread's end,
        // closes the scan.
        animation.setRepeatCount(totalCount / 2);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //drop duplicate package names
                uniquePackages.addAll(updatePackageNames);
                // Refilling the list from the set removes repeats, but the order then follows the
                // HashSet instead of the scan order.
                updatePackageNames.clear();
                updatePackageNames.addAll(uniquePackages);
                    Intent intent = new Intent(ScanActivity.this, AdsActivity.class);
                    // The cast works because updatePackageNames is created as an ArrayList.
                    intent.putStringArrayListExtra("PkListUpdate", (ArrayList) updatePackageNames);
                    startActivityForResult(intent, 1003);
                    // The scan screen closes as soon as AdsActivity has been started.
                    finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rudderImage.startAnimation(animation);
    }


    private void loadFacebookInterstitial() {
        // This activity is the ad's listener, and its onAdLoaded shows the ad as soon as it
        // arrives.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter));
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd();
    }


    private void loadPublisherInterstitial() {
        // Only creates the ad and its listener. showPublisherInterstitial starts the load, and the
        // listener's onAdLoaded shows the ad right away.
        publisherInterstitial = new PublisherInterstitial(this);
        publisherInterstitial.setAdListener(new PublisherInterstitial.AdLoadListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("adload finish", " ");
                publisherInterstitial.showAd();
            }

            @Override
            public void onAdFailedToLoad(String errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("error", " " + errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

        });
    }


    private void showPublisherInterstitial() {
        // Starts a load only when no ad is loaded yet; the ad itself appears later through the
        // listener.
        if (publisherInterstitial != null && !publisherInterstitial.isLoaded()) {
            Log.e("adload start", " ");
            publisherInterstitial.loadAd();
        }
    }


    /**
     * The listener's onAdClosed() requests a new ad, so one stays queued for showAdmobInterstitial.
     * a() and onAdLoaded() do nothing.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                requestAdmobAd();
            }
        });
        return interstitial;
    }

    private void requestAdmobAd() {
        // Needs admobInterstitial to be assigned, which is why onCreate creates it before the
        // first request.
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }




    private void showAdmobInterstitial() {
        // Shows nothing if no ad has finished loading.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }






    /**
     * Makes firstImage alternate between the bottom-out and top-in animations, each one starting
     * the other when it ends, for as long as animating is true.
     */
    public void startIconAnimations() {
        this.firstImage.startAnimation(this.bottomOutAnim);
        this.topInAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                ScanActivity.this.firstImage.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (ScanActivity.this.animating) {
                    ScanActivity.this.firstImage.startAnimation(ScanActivity.this.bottomOutAnim);
                }
            }
        });
        this.bottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                ScanActivity.this.firstImage.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (ScanActivity.this.animating) {
                    ScanActivity.this.firstImage.startAnimation(ScanActivity.this.topInAnim);
                }
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A callback for an ad that is not loaded yet is ignored.
        if (this.facebookInterstitial != null) {
            if (!this.facebookInterstitial.isAdLoaded()) {
                return;
            }
            this.facebookInterstitial.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }


    public void showAppIcon(String packageName) {
        Drawable icon = null;
        try {
            // If the package is no longer installed, icon stays null and the image is cleared.
            icon = getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appIcon.setImageDrawable(icon);
    }


    @Override
    public void b(Ad ad) {
    }

    @Override
    public void c(Ad ad) {
    }

    /**
     * The scan thread reads this flag before each package it checks.
     */
    public void stopScan() {
        stopRequested = true;
        Log.e("Stop ",""+scannedCount);
    }

    /**
     * Reports against currentPackageName, the field last set by the scan thread, not the
     * version arguments. If the lookup fails, the result is dropped.
     */
    @Override
    public void showUpdateAvailable(String storeVersion, String installedVersion) {

        try {

            currentPackage = packageManager.getPackageInfo(currentPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Repeats are allowed here; the rudder animation's end handler removes them.
        updatePackageNames.add(currentPackageName);

        //Update info
        updateCount++;
        updateCountText.setText("Update Wait : " + updateCount);
        // The label reads "(scanned/total)" followed by the app's name.
        packageNameText.setText("(" + scannedCount + "/" + totalCount + ") " + currentPackage.applicationInfo.loadLabel(getPackageManager()).toString());
        showAppIcon(currentPackageName);
    }

    @Override
    public void d(Ad ad) {
    }

    /**
     * Handled exactly like showUpdateAvailable, so the package counts as having an update.
     */
    @Override
    public void showUpdateReady(String storeVersion, String installedVersion) {

        try {

            currentPackage = packageManager.getPackageInfo(currentPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        updatePackageNames.add(currentPackageName);

        //Update info
        updateCount++;
        updateCountText.setText("Update Wait : " + updateCount);
        packageNameText.setText("(" + scannedCount + "/" + totalCount + ") " + currentPackage.applicationInfo.loadLabel(getPackageManager()).toString());
        showAppIcon(currentPackageName);
    }

    @Override
    public void showAppUnpublished() {

        try {

            currentPackage = packageManager.getPackageInfo(currentPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // An unpublished app counts as finished, with no update.
        finishedCount++;
        packageNameText.setText("(" + scannedCount + "/" + totalCount + ") " + currentPackage.applicationInfo.loadLabel(getPackageManager()).toString());
        showAppIcon(currentPackageName);
    }

    @Override
    public void e(Ad ad) {
    }

    @Override
    public void showNoUpdate(String storeVersion, String installedVersion) {

        try {

            currentPackage = packageManager.getPackageInfo(currentPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // An app with no update counts as finished.
        finishedCount++;
        packageNameText.setText("(" + scannedCount + "/" + totalCount + ") " + currentPackage.applicationInfo.loadLabel(getPackageManager()).toString());
        showAppIcon(currentPackageName);

    }

    @Override
    public void showNetworkError() {

        try {

            currentPackage = packageManager.getPackageInfo(currentPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        finishedCount++;
        packageNameText.setText("(" + scannedCount + "/" + totalCount + ") " + currentPackage.applicationInfo.loadLabel(getPackageManager()).toString());
        showAppIcon(currentPackageName);
        // A network error ends the whole scan: the loop is told to stop, MainActivity opens and
        // this screen closes.
        stopScan();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        Toast.makeText(this, "Network Error!!!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUpdateError() {

        try {

            currentPackage = packageManager.getPackageInfo(currentPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // An update error counts as finished, and the scan goes on with the next package.
        finishedCount++;
        packageNameText.setText("(" + scannedCount + "/" + totalCount + ") " + currentPackage.applicationInfo.loadLabel(getPackageManager()).toString());
        showAppIcon(currentPackageName);

    }

    @Override
    public void showStoreError() {

        try {

            currentPackage = packageManager.getPackageInfo(currentPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // A store error counts as finished, and the scan goes on with the next package.
        finishedCount++;
        packageNameText.setText("(" + scannedCount + "/" + totalCount + ") " + currentPackage.applicationInfo.loadLabel(getPackageManager()).toString());
        showAppIcon(currentPackageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code, against 1003.
        if(resultCode == 1003) {
            setResult(Activity.RESULT_OK);
            finish();
            // Starts loading the publisher ad, which its listener shows once loaded.
            showPublisherInterstitial();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass closes the screen; the stop flag then makes the worker stop before its
        // next package.
        super.onBackPressed();
        stopScan();
        finish();
        // Shows the AdMob ad only if one has already loaded.
        showAdmobInterstitial();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);


        loadFacebookInterstitial();

        // The AdMob ad must exist before requestAdmobAd runs, because that method uses the field.
        admobInterstitial = createAdmobInterstitial();
        requestAdmobAd();

        loadPublisherInterstitial();


        adsLayout = findViewById(R.id.layout_ads);

        currentYear = new SimpleDateFormat("yyyy").format(new Date());
        appIcon = findViewById(R.id.icon_app);

        this.firstImage = findViewById(R.id.iv0);
        this.secondImage = findViewById(R.id.iv1);
        this.thirdImage = findViewById(R.id.iv2);

        this.botUpAnim = AnimationUtils.loadAnimation(this, R.anim.bot_up);
        this.topDownAnim = AnimationUtils.loadAnimation(this, R.anim.top_down);

        this.topInAnim = AnimationUtils.loadAnimation(this, R.anim.activity_top_in);
        this.bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_out);

        rippleBackground = findViewById(R.id.content);
        rippleBackground.startRippling();

        rudderImage = findViewById(R.id.im_rudder);
        progressBar = findViewById(R.id.solid_progress);

        packageNameText = findViewById(R.id.namePk);
        updateCountText = findViewById(R.id.numUpdate);
        stopButton = findViewById(R.id.btn_stop);

        // The stop and back buttons both set the stop flag and close the screen; the worker exits
        // at its next package check.
        stopButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                stopScan();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        backButton = findViewById(R.id.ib_back);

        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                stopScan();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });



        // This activity is both the context and the listener, so results arrive through the show
        // callbacks above.
        final UpdateChecker updateChecker = new UpdateChecker(this, this);

        packageManager = getPackageManager();
        installedPackages = packageManager.getInstalledPackages(0);

        // Counts only non-null, non-system packages, the same test the scan loop uses, so
        // totalCount matches the packages the loop can check.
        for (final PackageInfo installedPackage : installedPackages) {
            if (installedPackage != null
                    && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                totalCount++;
                Log.e("pkgMgr",""+totalCount);
            }
        }

        // Both animations start before the scan thread does.
        spinRudderThenShowAds();
        startIconAnimations();
        //checks the user-installed apps one by one, waiting between checks
        scanThread = new Thread() {
            public void run() {
                try {
                    // The stop flag is read once before the loop and again before each package.
                    if (!stopRequested) {
                        for (final PackageInfo installedPackage : installedPackages) {
                            if (stopRequested) {
                                break;
                            }
                            if (installedPackage != null
                                    && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                CharSequence sequence = installedPackage.applicationInfo.loadLabel(packageManager);
                                Log.e("pkgMgr",""+sequence.length());
                                // Packages with an empty label are skipped and not added to
                                // scannedCount, so the progress bar can stop short of 100.
                                if (sequence!=null && sequence.toString().length()>0) {
                                    // Set before checkForUpdate so that the callbacks report this
                                    // package.
                                    currentPackageName = installedPackage.packageName;
                                    updateChecker.setCheckMode(2);
                                    updateChecker.checkForUpdate(installedPackage.versionName, installedPackage.packageName);
                                    scannedCount++;

                                    // The percentage uses integer division: 3 of 7 gives 300 / 7 =
                                    // 42. totalCount is at least 1 here, because this package
                                    // passed the same test that counted it.
                                    progressBar.setProgress(scannedCount*100/totalCount);
                                    // An interrupt during this sleep ends the whole loop through
                                    // the catch below.
                                    Thread.sleep(delayMillis);

                                    Log.e("pkgMgr",installedPackage.packageName);
                                }
                            }
                        }
                    }
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        scanThread.start();
    }
}
