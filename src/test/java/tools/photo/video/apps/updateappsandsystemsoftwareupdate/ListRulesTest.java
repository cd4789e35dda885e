/*
 * Exercises list logic without a device: where AppListAdapter places "demo" placeholder rows, how
 * its filter matches, how DownLoadAppDetails.formatSize prints sizes, and how CardAdapter binds a
 * card. Adapters are built from named AppItem lists and read back as lists of names, so each check
 * compares plain strings.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one AppItem per name, in the given order, and passes an empty string as the third
     * constructor argument.
     */
    private AppListAdapter adapter(String... names) {
        List<AppItem> items = new ArrayList<>();
        for (String name : names) {
            items.add(new AppItem());
            items.get(items.size() - 1).setName(name);
        }
        return new AppListAdapter(context, items, "");
    }

    private static List<String> names(AppListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Reads every row through getItem, placeholders included, so the result reflects the
        // adapter's rows rather than the input list.
        for (int p = 0; p < adapter.getCount(); p++) names.add(((AppItem) adapter.getItem(p)).getName().toString());
        return names;
    }

    @Test
    public void placeholdersSitAtAdSlotsOnly() {
        // 30 apps plus 3 placeholders gives 33 rows; the placeholders take rows 6, 20 and 30 with
        // view type 0, and every app row has type 1.
        AppListAdapter adapter = adapter(Collections.nCopies(30, "app").toArray(new String[0]));
        List<String> names = names(adapter);
        assertEquals(33, names.size());
        for (int p = 0; p < 33; p++) {
            boolean slot = p == 6 || p == 20 || p == 30;
            assertEquals("" + p, slot, names.get(p).equals("demo"));
            assertEquals(slot ? 0 : 1, adapter.getItemViewType(p));
        }
    }

    @Test
    public void filterKeepsCaseInsensitivePrefixMatches() throws Exception {
        AppListAdapter adapter = adapter("Camera", "calc", "Zoo", "Mail", "Maps", "Notes", "Clock");
        assertEquals(List.of("Camera", "calc"), filter(adapter, "CA"));
        // With seven apps, row 6 is a placeholder, so "dE" matches it, and the empty filter keeps
        // all 8 rows.
        assertEquals(List.of("demo"), filter(adapter, "dE"));
        assertEquals(List.of(), filter(adapter, "xyz"));
        assertEquals(8, filter(adapter, "").size());
    }

    private static List<String> filter(AppListAdapter adapter, String text) throws Exception {
        boolean[] done = {false};
        // Filtering completes through a callback; the flag it sets is polled by TestHost.await,
        // which idles the main looper between polls so the result can be published.
        adapter.getFilter().filter(text, count -> done[0] = true);
        TestHost.await(() -> done[0]);
        return names(adapter);
    }

    @Test
    public void formatSizeUsesBinaryUnits() {
        long[] sizes = {0, -5, 1023, 1536, 1L << 20, 2L << 30, 1L << 40};
        List<String> shown = new ArrayList<>();
        for (long size : sizes) shown.add(DownLoadAppDetails.formatSize(size));
        // 1536 / 1024 gives 1.5 KB and 1L << 20 gives exactly 1 MB; 1023 stays in bytes with a
        // grouping comma, and zero or negative sizes print "0".
        assertEquals(List.of("0", "0", "1,023 B", "1.5 KB", "1 MB", "2 GB", "1 TB"), shown);
    }

    @Test
    public void cardShowsTitleAndName() {
        CardAdapter adapter = new CardAdapter(context, List.of(new CardItem("Title", "Name")));
        // The FrameLayout only serves as the parent for inflation, and view type 0 is passed as
        // is.
        var holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Title", ((TextView) holder.itemView.findViewById(R.id.titleOfContent)).getText().toString());
        assertEquals("Name", ((TextView) holder.itemView.findViewById(R.id.person_name)).getText().toString());
    }
}
