/*
 * Supplies one cell per AppItem to an AdapterView, showing the item's name and remote icon. Cells
 * are recycled through a SkipHolder kept in the view's tag, so findViewById runs only when a new
 * cell is inflated. The compact and showRows flags pick the cell layout at inflation time.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.R;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.model.AppItem;

public class SkipAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Activity activity;
    ArrayList<AppItem> apps;
    boolean compact;
    SparseBooleanArray selected;
    boolean showRows;

    static class SkipHolder {
        LinearLayout card;
        ImageView icon;
        TextView name;
    }

    /**
     * apps must be non-null, since its size is read here and in getCount.
     */
    public SkipAdapter(Activity activity, ArrayList<AppItem> apps, boolean compact, boolean showRows) {
        this.apps = apps;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selected = new SparseBooleanArray(apps.size());
        this.compact = compact;
        this.showRows = showRows;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the AppItem, so callers must index apps
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"NewApi"})
    public View getView(int position, View convertView, ViewGroup parent) {
        SkipHolder holder;
        if (convertView == null) {
            // With showRows true, item_skip is always used; otherwise compact true picks
            // item_skip1 and false picks item_skip. A recycled view keeps the layout it was first
            // inflated with.
            if (!showRows) {
                if (this.compact) {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_skip1, parent, false);
                } else {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_skip, parent, false);
                }
            } else {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_skip, parent, false);
            }
            holder = new SkipHolder();
            holder.icon = convertView.findViewById(R.id.ivApp);
            holder.name = convertView.findViewById(R.id.txtName);
            holder.card = convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);
        } else {
            holder = (SkipHolder) convertView.getTag();
        }
        holder.name.setText(this.apps.get(position).getName());
        // Selecting the name lets a marquee ellipsize scroll long names, if the layout sets one.
        holder.name.setSelected(true);
        // Glide shows the app icon mipmap until the remote icon loads, and with(activity) ties the
        // request to that activity's lifecycle.
        Glide.with(this.activity).load(this.apps.get(position).getIcon()).placeholder(R.mipmap.appicon).into(holder.icon);
        // setClipToOutline needs API 21, which is why NewApi is suppressed on this method.
        holder.icon.setClipToOutline(true);
        System.gc();
        return convertView;
    }
}
