/*
 * Binds AppItem objects to RecyclerView cells inflated from item_splash, each with an icon, a name
 * and a card. Because the adapter uses the raw RecyclerView.Adapter type, onBindViewHolder casts
 * each holder to ItemHolder. That cast works because onCreateViewHolder only ever builds
 * ItemHolder through createHolder. Tapping a card opens the item's link with ACTION_VIEW.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.R;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.model.AppItem;

public class SplashAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<AppItem> apps;

    public SplashAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splash, parent, false));
    }

    public void bindHolder(ItemHolder holder, int position) {
        // Glide shows ic_progress until the remote icon loads. The text size is set to 12 sp on
        // every bind, which overrides any size in the layout.
        Glide.with(this.context).load(this.apps.get(position).getIcon()).placeholder(R.drawable.ic_progress).into(holder.icon);
        holder.name.setText(this.apps.get(position).getName());
        holder.name.setTextSize(12.0f);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView icon;
        public TextView name;

        public ItemHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.appicon);
            this.name = itemView.findViewById(R.id.appname);
            this.card = itemView.findViewById(R.id.cardview_cardall);
            this.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at click time through getAdapterPosition, so a
                        // reused holder opens the item it currently shows. Only
                        // ActivityNotFoundException is caught, and it is reported with a toast.
                        SplashAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SplashAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
