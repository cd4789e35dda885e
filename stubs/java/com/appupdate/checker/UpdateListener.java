// Stand-in for the app-update checker library's listener: the outcomes of one store check.
package com.appupdate.checker;

public interface UpdateListener {
    void showUpdateAvailable(String version, String s);

    void showUpdateReady(String version, String s);

    void showNoUpdate(String version, String s);

    void showNetworkError();

    void showUpdateError();

    void showAppUnpublished();

    void showStoreError();
}
