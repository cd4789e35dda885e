/*
 * Builds one CardItem for each entry of the titles array, paired with the description at the same
 * index, and shows the cards in a vertical RecyclerView through CardAdapter. The adapter reports
 * the index of a tapped card, and that index picks the activity class from screens. So
 * descriptions needs at least as many entries as titles, and screens needs one class per card in
 * the same order.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity.ExitActivity;

/**
 * Home screen: one card per screen, in the order of the home_card_titles array. Back opens the
 * exit screen.
 */
public class MainActivity extends Activity {

    // Card i opens screens[i].
    private final Class[] screens = {ScanActivity.class, UpdateForDownLoadedApp.class,
            HintActivity.class, UpgradeActivity.class};

    RecyclerView cardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String[] titles = getResources().getStringArray(R.array.home_card_titles);
        String[] descriptions = getResources().getStringArray(R.array.home_card_descriptions);
        List<CardItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            items.add(new CardItem(titles[i], descriptions[i]));
        }

        CardAdapter adapter = new CardAdapter(this, items);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // i is the adapter position of the tapped card, used directly as an index into
                // screens.
                startActivity(new Intent(MainActivity.this, screens[i]));
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        cardList = findViewById(R.id.home_card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        cardList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
        // Finishing takes the home screen off the back stack, so it does not sit under the exit
        // screen.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
