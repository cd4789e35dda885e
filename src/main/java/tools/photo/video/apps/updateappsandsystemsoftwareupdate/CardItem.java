/*
 * Holds the title and name shown on one card; the constructor takes the title first and the name
 * second, the reverse of the field order.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

public class CardItem {
    String name;
    String title;

    public CardItem(String title, String name) {
        this.title = title;
        this.name = name;
    }

    public String getTitle() {
        return this.title;
    }

    public String getName() {
        return this.name;
    }
}
