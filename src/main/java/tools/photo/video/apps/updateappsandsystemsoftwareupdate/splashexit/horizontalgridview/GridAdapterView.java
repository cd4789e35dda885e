/*
 * An abstract LinearLayout base, typed by an adapter class, that carries only the item-click
 * callback contract (parent, view, position, id) and the two standard constructors. The layout
 * behaviour comes from subclasses such as TwoWayGridView.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public abstract class GridAdapterView<T extends Adapter> extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(GridAdapterView<?> parent, View view, int position, long id);
    }

    public GridAdapterView(Context context) {
        super(context);
    }

    public GridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
