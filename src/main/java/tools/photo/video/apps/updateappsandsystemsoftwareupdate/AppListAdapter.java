/*
 * Feeds a list view with app rows, mixes "demo" rows in at fixed positions, and narrows the rows
 * by a name prefix. The constructor inserts the "demo" entries into the given list, and
 * getItemViewType repeats the same position test. getFilter builds matches from allItems on a
 * worker thread, and publishResults swaps them into items, which getCount, getItem and getView
 * read. Tapping a row or its button opens DownLoadAppDetails for that package when a network is
 * up, and then notifies the hosting activity.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * These are the rows currently shown. Filter results replace this list, so it can differ from
     * allItems.
     */
    private List<AppItem> items;
    private LayoutInflater inflater;
    /**
     * Starts as the same list object as items, so the "demo" inserts land in both lists and in the
     * caller's list. Filtering always reads from this list.
     */
    private List<AppItem> allItems;
    private ArrayList<AppItem> filteredItems;
    /**
     * Compared with "Update Found", ignoring case, to choose the button label.
     */
    private String  statusText;

    public AppListAdapter(Context con, List<AppItem> products,String text) {
        this.context = con;
        this.items = products;
        this.allItems  = products;
        statusText = text;
        inflater = LayoutInflater.from(this.context);

        //insert placeholder entries at the ad positions
        for (int i = 0; i < this.items.size(); i++) {
            // Positions 6, 20, 30, 40 and so on get a "demo" entry; 10 is left out by the i > 10
            // test. The bound is read again on each pass, so inserted rows count too. With 8 apps,
            // one entry goes in at 6 and the size becomes 9. With 25 apps, entries go in at 6 and
            // 20 and the size becomes 27.
            if (i != 0 && (i == 6 || (i % 10 == 0 && i > 10))) {
                AppItem v = new AppItem();
                v.setName("demo");
                v.setInstallDate("demo");
                v.setApkSize("demo");
                v.setPackageName("demo");
                v.setIcon(con.getResources().getDrawable(R.drawable.app_icon100));
                v.setId(1);
                v.setVersionName("demo");
                // Inserting at i moves the real item at i to i+1, which the next pass then checks.
                this.items.add(i, v);
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Replaces the shown rows without touching allItems, so a later filter still starts from the
     * full list.
     */
    public void setItems(List<AppItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Filter getFilter() {
        // Runs performFiltering off the UI thread and publishResults on it.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,FilterResults results) {

                System.out.println("constraint " + constraint);
                System.out.println("here if the final result value " + results.values);
                System.out.println("here is final  result count "+ results.count);
                System.out.println("here is the final count "+results.count);

                // A prefix with no match leaves values null and count 0, so the else branch shows
                // an empty list. An empty prefix returns allItems and brings every row back.
                if (results.values != null || results.count > 0) {

                    // The result is the filteredItems or allItems object built in
                    // performFiltering.
                    items = (List<AppItem>) results.values;
                    setItems(items);
                } else {
                    // no filter matched
                    items = new ArrayList<AppItem>();
                    notifyDataSetChanged();

                    System.out.println("here is the final count array "+items.size());
                }

            }

            //invoked in a worker thread to filter the data according to the
            // constraint
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                System.out.println("here is the final 0432 " + constraint);
                FilterResults results = new FilterResults();
                // A fresh list is made for each run, so matches from an earlier run are not kept.
                filteredItems = new ArrayList<AppItem>();
                if (constraint != null && constraint.length() != 0) {
                    System.out.println("here is the final 0432  else " + constraint + "  " + items.size());
                    // Compare constraint to all names preserving insertion order
                    String filterSeq = constraint.toString().toLowerCase();

                    // The match is a case-insensitive prefix test on the label: "ch" matches
                    // "Chrome" but not "Rich". The "demo" rows also match prefixes such as "d".
                    for (int i = 0; i < allItems.size(); i++) {
                        System.out.println("here is the final dummy" + allItems.size());
                        // String.valueOf turns a null label into the text "null" instead of
                        // throwing.
                        String filterableString = String.valueOf(allItems.get(i).getName()).toLowerCase();
                        if (filterableString.startsWith(filterSeq)) {
                            // If TRUE add item in Suggestions
                            AppItem copy = new AppItem();
                            // The copy takes the name, size, id, date, package name and icon. The
                            // version name is not set on it.
                            copy.setName(allItems.get(i).getName());
                            copy.setApkSize(allItems.get(i).getApkSize());
                            copy.setId(allItems.get(i).getId());
                            copy.setInstallDate(allItems.get(i).getInstallDate());
                            copy.setPackageName(allItems.get(i).getPackageName());
                            copy.setIcon(allItems.get(i).getIcon());
                            filteredItems.add(copy);
                            System.out.println("here is the final data " + filteredItems.size());
                            // Count and values are updated after each match, so once the loop ends
                            // they describe the whole match list.
                            results.count = filteredItems.size();
                            results.values = filteredItems;
                        }
                    }
                } else {
                    System.out.println("here is the final 0432  if ");
                    // add all objects
                    results.count = allItems.size();
                    results.values = allItems;
                }
                return results;
            }
        };

        return filter;
    }
    @Override
    public Object getItem(int position) {

        // The index counts the "demo" rows too, so positions line up with getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * typeAdView marks the "demo" positions and typeAppView the others. These two values must
     * match getViewTypeCount.
     */
    private final int typeAdView = 0;
    private final int typeAppView =1;


    @Override
    public int getViewTypeCount() {
        // The list recycles a row view only into rows of the same type, so this count must cover
        // both values from getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same position test as the constructor, so positions 6, 20, 30 and so on report
        // typeAdView.
        if (position != 0 && (position == 6 || (position % 10 == 0 && position > 10))) {
            return typeAdView;

        }
        return typeAppView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new row inflates the layout once and keeps its child views in a ViewHolder stored as
        // the tag. A recycled row reads that holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.updatedownloadedapplistview,
                    parent, false);
            holder.iconView = view.findViewById(R.id.iconList);

            holder.nameText = view.findViewById(R.id.listViewAppDisplay);
            holder.clickText = view.findViewById(R.id.listViewClickUpdate);

            holder.sizeText = view.findViewById(R.id.listViewApkSize);
            holder.dateText = view.findViewById(R.id.listViewInstallationDate);
            // updateButton and clickText are looked up from the same view id.
            holder.updateButton=view.findViewById(R.id.listViewClickUpdate);
            holder.clickLayout=view.findViewById(R.id.holeLayoutClick);

            view.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.iconView.setImageDrawable(items.get(position).getIcon());
        holder.nameText.setText(items.get(position).getName());
        holder.sizeText.setText(String.valueOf(items.get(position).getApkSize()));
        holder.dateText.setText(items.get(position).getInstallDate());
        // The label changes only when the status matches; otherwise the button text is left as it
        // is.
        if(statusText.equalsIgnoreCase("Update Found")){
            System.out.println("here is button text change "+statusText);
            holder.updateButton.setText("UPDATE NOW");
        }
        // The listener is attached again on every bind, so it captures the position this view now
        // shows.
        holder.updateButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkAvailable()) {
                            // The package goes in the "PackageName" extra with request code 74.
                            // The context must be an Activity and an UpdateForDownLoadedApp, or
                            // the casts below throw ClassCastException.
                            Intent intent = new Intent(context, DownLoadAppDetails.class);
                            intent.putExtra("PackageName", items.get(position).getPackageName());
                            System.out.println("package name is here " + items.get(position).getPackageName());
                            ((Activity) context).startActivityForResult(intent, 74);
                            ((UpdateForDownLoadedApp) context).onDetailsOpened();
                        } else {
                            Toast.makeText(context,R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Tapping the whole row does the same as tapping the update button.
        holder.clickLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkAvailable()) {
                            Intent intent = new Intent(context, DownLoadAppDetails.class);
                            intent.putExtra("PackageName", items.get(position).getPackageName());
                            System.out.println("package name is here " + items.get(position).getPackageName());
                            ((Activity) context).startActivityForResult(intent, 74);
                            ((UpdateForDownLoadedApp) context).onDetailsOpened();
                        } else {
                            Toast.makeText(context,R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                        }

                    }
                });



        return view;
    }

    /**
     * Keeps a row's child views so that getView does not look them up again on recycled rows.
     */
    private class ViewHolder {
        private ImageView iconView;
        private LinearLayout clickLayout;
        private TextView nameText;
        private TextView sizeText;
        private TextView dateText;
        private TextView clickText;
        private Button updateButton;


    }

}
