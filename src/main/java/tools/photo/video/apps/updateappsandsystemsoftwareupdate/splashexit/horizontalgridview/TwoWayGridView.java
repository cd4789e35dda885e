/*
 * Lays out each adapter item as a direct child of a horizontal LinearLayout. There is no scrolling
 * or view recycling here. A click on a child is forwarded, with that item's position and id, to a
 * single listener.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A horizontal row holding one view per adapter item; a tap reports that item's position.
 */
public class TwoWayGridView extends GridAdapterView<ListAdapter> {
    private OnItemClickListener onItemClickListener;

    public TwoWayGridView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Each call drops the old children and inflates every item at once with no convertView.
        // Later changes to the adapter only appear after another setAdapter call.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final long id = adapter.getItemId(i);
            View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after setAdapter, but
                    // it must be set before the first tap.
                    onItemClickListener.onItemClick(TwoWayGridView.this, v, position, id);
                }
            });
            addView(view);
        }
    }
}
