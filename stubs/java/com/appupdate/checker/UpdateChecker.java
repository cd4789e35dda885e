// Stand-in for the app-update checker library: reads the version from the package's store page and compares it.
package com.appupdate.checker;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

public class UpdateChecker {
    private static UpdateChecker current;
    private final Activity activity;
    private final UpdateListener listener;

    public UpdateChecker(Activity activity, UpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
        current = this;
    }

    // This stand-in has one way of checking: the store page.
    public static void setCheckMode(int mode) {
    }

    public static void checkForUpdate(final String installedVersion, final String packageName) {
        final UpdateChecker checker = current;
        if (checker == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                checker.check(installedVersion, packageName);
            }
        }).start();
    }

    private void check(final String installed, String packageName) {
        Runnable outcome;
        try {
            String url = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getString("store_url", "https://play.google.com/store/apps/details?id=") + packageName;
            Element div = Jsoup.connect(url).timeout(15000).get().select("div[itemprop=softwareVersion]").first();
            final String store = div == null ? "" : div.text().trim();
            if (store.isEmpty()) {
                outcome = new Runnable() {
                    public void run() {
                        listener.showStoreError();
                    }
                };
            } else if (compareVersions(store, installed) > 0) {
                outcome = new Runnable() {
                    public void run() {
                        listener.showUpdateAvailable(store, installed);
                    }
                };
            } else {
                outcome = new Runnable() {
                    public void run() {
                        listener.showNoUpdate(store, installed);
                    }
                };
            }
        } catch (final Exception e) {
            outcome = new Runnable() {
                public void run() {
                    if (e instanceof HttpStatusException && ((HttpStatusException) e).getStatusCode() == 404) {
                        listener.showAppUnpublished();
                    } else if (e instanceof ConnectException || e instanceof UnknownHostException
                            || e instanceof NoRouteToHostException) {
                        listener.showNetworkError();
                    } else {
                        listener.showUpdateError();
                    }
                }
            };
        }
        activity.runOnUiThread(outcome);
    }

    // Compares dotted versions part by part: numbers by value, other parts as text; a missing part counts as 0.
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a.trim()).split("\\.");
        String[] y = (b == null ? "" : b.trim()).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            if (p.matches("\\d+") && q.matches("\\d+")) {
                p = p.replaceFirst("^0+(?=.)", "");
                q = q.replaceFirst("^0+(?=.)", "");
                c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            } else {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
