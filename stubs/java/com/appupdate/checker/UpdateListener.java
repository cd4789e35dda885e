// Stand-in for the app-update checker library's listener: the outcomes of one store check.
package com.appupdate.checker;

public interface UpdateListener {
    void showUpdateAvailable(String storeVersion, String installedVersion);

    void showUpdateReady(String storeVersion, String installedVersion);

    void showNoUpdate(String storeVersion, String installedVersion);

    void showNetworkError();

    void showUpdateError();

    void showAppUnpublished();

    void showStoreError();
}
