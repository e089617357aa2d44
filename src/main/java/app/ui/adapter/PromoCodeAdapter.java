/*
 * Shows a list of promo codes in a RecyclerView, one row per PromoCodeModel, and hands the chosen
 * code to a PromoCodeListener. onCreateViewHolder inflates a row and looks up its views once, and
 * onBindViewHolder casts the holder and calls populate, which fills the texts and wires the apply
 * button. The list is stored by reference, so its size at each getItemCount call sets the row
 * count.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.Model.PromoCode.PromoCodeModel;
import com.ws.areon.R;

import listener.PromoCodeListener;

import java.util.List;

public class PromoCodeAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<PromoCodeModel> promoCodes;
    public PromoCodeListener listener;

    public PromoCodeAdapter(Context context, List<PromoCodeModel> promoCodes, PromoCodeListener listener) {
        this.context = context;
        this.promoCodes = promoCodes;
        this.listener = listener;
    }

    /**
     * Fills one row from the model at position; the expiry line joins the localized valid-till
     * label and the model's expiry value with a single space.
     */
    public void populate(PromoCodeViewHolder holder, int position) {
        holder.titleView.setText(promoCodes.get(position).getPmcName());
        holder.descriptionView.setText(promoCodes.get(position).getPmcDes());
        holder.dateView.setText(context.getResources().getString(R.string.valid_till) + " " + promoCodes.get(position).getPromoExpiredate());
        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the model together with the position captured when this row was bound,
                // not a position looked up at click time.
                listener.onPromoCodeSelected(promoCodes.get(position), position);
            }
        });
    }

    @Override
    public PromoCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the parent's layout params
        // while leaving RecyclerView to attach it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_promocode_list_layout, parent, false);
        return new PromoCodeViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return promoCodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PromoCodeViewHolder
        // instances; the raw adapter type is why a cast is needed at all.
        populate((PromoCodeViewHolder) holder, position);
    }

    public class PromoCodeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView descriptionView;
        public Button applyButton;

        public PromoCodeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
            descriptionView = itemView.findViewById(R.id.txtDescription);
            applyButton = itemView.findViewById(R.id.btnApply);
            dateView = itemView.findViewById(R.id.txtDate);
        }
    }
}
