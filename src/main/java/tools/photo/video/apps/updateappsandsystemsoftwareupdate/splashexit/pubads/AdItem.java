package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.model.AppItem;

/**
 * One house ad: a promoted app's name, image address and link.
 */
public class AdItem extends AppItem {

    public AdItem(String name, String icon, String link) {
        super(name, icon, link);
    }
}
