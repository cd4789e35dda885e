package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads;

public class AdItem {
    private String name;
    private String icon;
    private String link;

    public AdItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
