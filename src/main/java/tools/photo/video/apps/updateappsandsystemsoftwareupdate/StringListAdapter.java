/*
 * Adapter for a list widget that shows each string in the list as the text of one inflated row.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> items;

	public StringListAdapter(Context context, List<String> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the string; callers that need the text must
		// index the list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call rather than reusing convertView; with a null root, the
		// layout parameters of the inflated root are not applied.
		View view = this.inflater.inflate(R.layout.expandablelistview, null);
		((TextView) view.findViewById(R.id.ExpandableListView)).setText(this.items.get(position));
		return view;
	}
}
