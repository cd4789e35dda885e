/*
 * Works from the static adItems list rather than a network request. loadAd only reports whether
 * the list has entries, and showAd picks one entry at random and shows it in a no-title dialog
 * built from dialog_house_ad. The loaded flag links the two calls: a successful loadAd sets it and
 * each showAd clears it. The AdLoadListener receives loaded, failed and closed events.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.R;

/**
 * The app's own interstitial, showing one of adItems in a dialog.
 */
public class PublisherInterstitial {
    /**
     * Shared by every instance and filled elsewhere; loadAd and showAd read it as it stands at
     * call time.
     */
    public static ArrayList<AdItem> adItems = new ArrayList<>();

    private Context context;
    private AdLoadListener adListener;
    private boolean loaded;

    public static abstract class AdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(String error) {
        }

        public void onAdClosed() {
        }
    }

    public PublisherInterstitial(Context context) {
        this.context = context;
    }

    public void setAdListener(AdLoadListener adListener) {
        this.adListener = adListener;
    }

    /**
     * setAdListener must be called first, because both branches call the listener.
     */
    public void loadAd() {
        if (adItems.size() > 0) {
            loaded = true;
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad("No ads available");
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
        // adItems must not be empty at this point, because Random.nextInt(0) throws.
        final AdItem ad = adItems.get(new Random().nextInt(adItems.size()));
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_house_ad);
        ImageView icon = dialog.findViewById(R.id.ivHouseAdIcon);
        TextView name = dialog.findViewById(R.id.tvHouseAdName);
        Button install = dialog.findViewById(R.id.btnHouseAdInstall);
        ImageView close = dialog.findViewById(R.id.ivHouseAdClose);
        Glide.with(context).load(ad.getIcon()).placeholder(R.mipmap.appicon).into(icon);
        name.setText(ad.getName());
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after the link is opened; only the close icon or another
                // dismissal ends it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any dismissal, whether by the close icon or by Back, reports onAdClosed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                adListener.onAdClosed();
            }
        });
        dialog.show();
    }
}
