package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows one hint topic: the "title" extra and the text at index "pos" (0 to 3) of read_texts.
 */
public class ReadActivity extends Activity {

    TextView titleText;
    TextView bodyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);

        titleText = findViewById(R.id.read_title);
        bodyText = findViewById(R.id.read_text);

        titleText.setText(getIntent().getStringExtra("title"));
        bodyText.setText(getResources().getStringArray(R.array.read_texts)[getIntent().getIntExtra("pos", 0)]);
    }
}
