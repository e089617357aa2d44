/*
 * Lists mobile operators, each row showing the operator name and an icon loaded from a URL with
 * Picasso. When an operator has per-state entries, the icon comes from the first entry; otherwise
 * it comes from the operator itself. Tapping a row sends the OperatorListResponse to the
 * OperatorListener.
 */
package app.ui.adapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.CustomViews.RoundedImageView.RoundedImageView;
import com.ws.areon.Model.OperatorList.OperatorListResponse;
import com.ws.areon.R;

import listener.OperatorListener;

import java.util.List;

public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.OperatorViewHolder> {

    Context context;
    List<OperatorListResponse> items;
    OperatorListener listener;

    public OperatorAdapter(Context context, List<OperatorListResponse> items, OperatorListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(OperatorViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_operator_layout, parent, false);
        return new OperatorViewHolder(view);
    }

    private void bindItem(final OperatorViewHolder holder, final int position) {

        final OperatorListResponse item = items.get(position);
        holder.name.setText(item.getOperatorname());
        String operatorImage;
        // A null state list means the operator's own image is used. A non-null list is expected to
        // hold at least one entry, and its first entry's image wins.
        if (item.getOperatorStateListResponses() == null) {
            operatorImage = item.getOperatorImage();
        } else {
            operatorImage = item.getOperatorStateListResponses().get(0).getOperatorImage();
        }

        // Load the operator icon
        Picasso.get()
                .load(operatorImage)
                /** Image url*/
                .into(holder.icon, /** Imageview for preview*/
                        /**  Callback class */
                        new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
        // The click listener captures the item bound here, so the listener always gets the
        // operator shown in this row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOperatorSelected(item);
            }
        });
    }

    /**
     * Caches the icon, name and tappable layout for each inflated row.
     */
    public class OperatorViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView icon;
        private TextView name;
        private LinearLayout layout;

        public OperatorViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.imgOperatorIcon);
            name = itemView.findViewById(R.id.txtOperatorName);
            layout = itemView.findViewById(R.id.llOperator);
        }
    }
}
