/*
 * Feeds a list of CardItem title and name pairs into a RecyclerView. The framework calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createHolder and bindHolder: one
 * inflates the card layout, the other copies the item at the bound position into the row's two
 * text views. Each holder registers itself as its row's click handler and passes clicks, with the
 * adapter position, to the listener given through setListener.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {
    OnItemClickListener listener;
    List<CardItem> items;

    public class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        TextView nameView;
        TextView titleView;

        CardHolder(View v) {
            super(v);
            this.cardView = v.findViewById(R.id.cv);
            this.titleView = v.findViewById(R.id.titleOfContent);
            this.nameView = v.findViewById(R.id.person_name);
            v.setOnClickListener(this);
        }

        public void onClick(View v) {
            // The listener is read from the enclosing adapter at click time, so setListener also
            // takes effect for holders created before it was called.
            CardAdapter.this.listener.onItemClick(v, getAdapterPosition());
        }
    }

    CardAdapter(Context context, List<CardItem> items) {
        this.items = items;
    }

    public CardHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage, parent, false);
        return new CardHolder(v);
    }

    public void bindHolder(CardHolder holder, int position) {
        holder.titleView.setText(this.items.get(position).getTitle());
        holder.nameView.setText(this.items.get(position).getName());
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CardHolder instances.
        bindHolder((CardHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
