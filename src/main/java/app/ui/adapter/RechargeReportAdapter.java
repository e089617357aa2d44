/*
 * Shows a history of recharge transactions. Each row has order number, amount, phone number,
 * received value, operator name and icon, and an optional user name. A per-item error flag decides
 * whether a row shows a standalone repeat button or the usual repeat layout. All buttons report to
 * the RechargeListener's onRepeatClicked. An action code tells details (0) apart from repeat (1).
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
import com.ws.areon.Model.RechargeReport.RechargeReportResponse;
import com.ws.areon.R;

import listener.RechargeListener;

import java.util.List;

public class RechargeReportAdapter extends RecyclerView.Adapter<RechargeReportAdapter.RechargeReportViewHolder> {

    Context context;
    List<RechargeReportResponse> items;
    RechargeListener listener;

    public RechargeReportAdapter(Context context, List<RechargeReportResponse> items, RechargeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RechargeReportViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RechargeReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_history_layout, parent, false);
        return new RechargeReportViewHolder(view);
    }

    private void bindItem(final RechargeReportViewHolder holder, final int position) {

        final RechargeReportResponse item = items.get(position);
        // The user name row is shown only when the name is non-null and non-empty. Otherwise it is
        // hidden, so a recycled row does not display a blank line or an old name.
        if (item.getUserName() != null && !item.getUserName().equalsIgnoreCase("")) {
            holder.userName.setText(item.getUserName().toString());
            holder.userName.setVisibility(View.VISIBLE);
        } else {
            holder.userName.setVisibility(View.GONE);
        }

        // The label comes from string resources, then a space and the transaction id.
        holder.orderNumber.setText(context.getResources().getString(R.string.txt_order_no) + " " + item.getTransactionid());
        // Math.round returns a long that is cast to int. For example, 9.5 gives 10 and 9.49 gives
        // 9. The same rounded value is used for both the plan amount and the received value.
        int roundOff = (int) Math.round(item.getProductAmount());
        holder.planAmount.setText(roundOff + " " + item.getDestinationCurrency());
        holder.phoneNumber.setText(context.getResources().getString(R.string.mo_col) + " " + item.getDestinationMsisdn());
        // Reuses the rounded amount and currency with a different label. An amount of 49.6 in a
        // currency coded "XYZ" shows as the label followed by "50 XYZ".
        holder.receiverAmount.setText(context.getResources().getString(R.string.txt_received_value_col) + " " + roundOff + " " + item.getDestinationCurrency());
        holder.operatorName.setText(item.getOperatorname());


        // Load the operator icon
        Picasso.get()
                .load(item.getOperatorimage())
                /** Image url*/
                .into(holder.operatorIcon, /** Imageview for preview*/
                        /**  Callback class */
                        new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

        // Only a flag value of exactly 1 shows the standalone repeat button and hides the layout.
        // Every other value shows the layout instead.
        if (item.getIs301Error()==1)
        {
            holder.newRepeatButton.setVisibility(View.VISIBLE);
            holder.repeatLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.newRepeatButton.setVisibility(View.GONE);
            holder.repeatLayout.setVisibility(View.VISIBLE);

        }
        // Action code 0 marks the details button. Each listener captures the item bound here.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRepeatClicked(0, item);
            }
        });

        holder.repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRepeatClicked(1, item);
            }
        });

        // Sends the same code 1 as the repeat button in the layout, so the listener handles both
        // repeat paths the same way.
        holder.newRepeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRepeatClicked(1, item);
            }
        });

    }

    /**
     * Caches each row's views once at inflation so that bindItem can update them on every bind.
     */
    public class RechargeReportViewHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private TextView orderNumber;
        private TextView detailButton;
        private TextView repeatButton;
        private TextView planAmount;
        private TextView phoneNumber;
        private TextView receiverAmount;
        private TextView operatorName;
        private RoundedImageView operatorIcon;
        private View viewLine;
        private TextView newRepeatButton;
        private LinearLayout repeatLayout;

        public RechargeReportViewHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.txtUserName);
            orderNumber = itemView.findViewById(R.id.txtOrderNumber);
            planAmount = itemView.findViewById(R.id.txtPlanAmount);
            phoneNumber = itemView.findViewById(R.id.txtPhoneNumber);
            operatorName = itemView.findViewById(R.id.txtOperatorName);
            receiverAmount = itemView.findViewById(R.id.txtReceiverAmount);
            detailButton = itemView.findViewById(R.id.btnDetail);
            repeatButton = itemView.findViewById(R.id.btnRepeat);
            viewLine = itemView.findViewById(R.id.viewLine);
            operatorIcon = itemView.findViewById(R.id.imgOperatorIcon);
            newRepeatButton = itemView.findViewById(R.id.btnNewRepeat);
            repeatLayout = itemView.findViewById(R.id.llRepeatRecharge);

        }
    }
}
