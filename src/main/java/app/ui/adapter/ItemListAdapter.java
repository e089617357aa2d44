/*
 * Shows a list of option cards, each with a title and an icon taken from an ItemModel. Tapping a
 * card sends both the row position and the item to the ItemListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.Model.MyAccount.ItemModel;
import com.ws.areon.R;

import listener.ItemListener;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>{

    Context context;
    List<ItemModel> items;
    ItemListener listener;

    public ItemListAdapter(Context context, List<ItemModel> items, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        bindItem(holder,position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_list_layout, parent, false);
        return new ItemListAdapter.ItemViewHolder(view);
    }

    private void bindItem(final ItemViewHolder holder, final int position) {

        holder.title.setText(items.get(position).getTitle());
        // The model already holds a Drawable, so no resource lookup or image loading happens here.
        holder.icon.setImageDrawable(items.get(position).getImgIcon());

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound, but the item is read from the list
                // at click time. If the list changes without a rebind, the item reported is
                // whichever one now sits at that position.
                listener.onItemSelected(position,items.get(position));
            }
        });

    }

    /**
     * Caches the title, icon and card views found once per inflated row, so binds do not repeat
     * the view lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;
        private CardView card;

        public ItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txtTitle);
            icon = itemView.findViewById(R.id.imgIcon);
            card = itemView.findViewById(R.id.cvOption);
        }
    }
}
