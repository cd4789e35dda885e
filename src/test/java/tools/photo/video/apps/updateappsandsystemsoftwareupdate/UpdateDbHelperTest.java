package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.junit.Assert.assertEquals;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.PackageRecord;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.UpdateDbHelper;

@RunWith(RobolectricTestRunner.class)
public class UpdateDbHelperTest {

    private UpdateDbHelper db(String... pkgs) {
        UpdateDbHelper db = new UpdateDbHelper(RuntimeEnvironment.getApplication());
        for (String pkg : pkgs) {
            db.insertRecord(new PackageRecord(pkg));
        }
        return db;
    }

    private static String records(UpdateDbHelper db) {
        return db.getAllRecords().stream().map(r -> r.getId() + ":" + r.getPkName()).collect(Collectors.joining(" "));
    }

    @Test
    public void recordsComeNewestFirst() {
        assertEquals("3:c 2:b 1:a", records(db("a", "b", "c")));
    }

    @Test
    public void clearTableEmptiesAndRestartsIds() {
        UpdateDbHelper db = db("a", "b");
        db.clearTable();
        assertEquals("", records(db));
        db.insertRecord(new PackageRecord("c"));
        assertEquals("1:c", records(db));
    }

    @Test
    public void deleteByIdRemovesOnlyThatRecord() {
        UpdateDbHelper db = db("a", "b", "c");
        db.deleteById(2);
        db.deleteById(99);
        assertEquals("3:c 1:a", records(db));
    }
}
