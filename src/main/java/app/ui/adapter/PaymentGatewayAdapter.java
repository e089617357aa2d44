/*
 * Shows payment gateways as single-choice rows, each with an icon, title, description and radio
 * button. selectedPosition holds the checked row. A tap on a row or its radio button stores that
 * row's adapter position, reports the gateway and position to the listener, and redraws every row
 * so that binding checks only the new selection. selectFirstGateway lets the caller report the
 * first gateway to the listener on its own.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listener.PaymentGatewayListener;

import com.ws.areon.Model.PaymentGetway.PaymentGatewayModel;
import com.ws.areon.R;

import java.util.List;

public class PaymentGatewayAdapter extends RecyclerView.Adapter<PaymentGatewayAdapter.PaymentGatewayViewHolder> {


    public class PaymentGatewayViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView descriptionView;
        public RadioButton radioButton;

        public PaymentGatewayViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgGateway);
            titleView = itemView.findViewById(R.id.txtTitle);
            descriptionView = itemView.findViewById(R.id.txtDescription);
            radioButton = itemView.findViewById(R.id.rdGateway);

            // One handler serves both the row and its radio button, so either tap gives the same
            // result. Without the full redraw, the previously checked radio button would stay
            // checked in its view.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getAdapterPosition();
                    listener.onGatewaySelected(paymentGateways.get(selectedPosition), selectedPosition);
                    notifyDataSetChanged();
                }
            };

            itemView.setOnClickListener(l);
            radioButton.setOnClickListener(l);
        }
    }

    public Context context;
    public List<PaymentGatewayModel> paymentGateways;
    public PaymentGatewayListener listener;
    /**
     * Index into paymentGateways of the checked row. The constructor's value is shown checked
     * before any tap, and a value outside the list leaves every row unchecked.
     */
    public int selectedPosition;

    public PaymentGatewayAdapter(Context context, List<PaymentGatewayModel> paymentGateways, PaymentGatewayListener listener, int selectedPosition) {
        this.context = context;
        this.paymentGateways = paymentGateways;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    /**
     * Only calls the listener with index 0. It neither changes selectedPosition nor redraws, and
     * it does nothing when the list is null or empty.
     */
    public void selectFirstGateway() {
        if (paymentGateways != null && paymentGateways.size() > 0) {
            listener.onGatewaySelected(paymentGateways.get(0), 0);
        }
    }

    public void bindItem(PaymentGatewayViewHolder holder, int position) {

        final PaymentGatewayModel gateway = paymentGateways.get(position);

        // getImgIcon is used as a drawable resource id and resolved through context.
        holder.iconView.setImageDrawable(context.getResources().getDrawable(gateway.getImgIcon()));
        holder.titleView.setText(gateway.getTitle());
        holder.descriptionView.setText(gateway.getDescription());

        // Set on every bind because views are recycled: a reused view keeps the checked state of
        // the row it showed before.
        holder.radioButton.setChecked(position == selectedPosition);

    }

    @NonNull
    @Override
    public PaymentGatewayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_payment_gateway_layout, parent, false);
        return new PaymentGatewayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentGatewayViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return paymentGateways.size();
    }
}
