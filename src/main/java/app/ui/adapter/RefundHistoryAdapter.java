/*
 * Lists refund records (RechargeReportResponse) in a RecyclerView and routes two kinds of taps out
 * of each row. populate writes the amounts, ids, phone number, status and date into a
 * RefundViewHolder, loads the operator logo with Picasso, and turns the error text into a
 * description with a tappable view-detail link. bindErrorText and attachClickSpan build that link,
 * whose tap reaches the HistoryListener, while the help-line text opens HelpActivity. The context
 * must be an Activity, since the help tap casts it to one.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.common.Logger;
import app.network.ApiCrypto;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ws.areon.Model.RechargeReport.RechargeReportResponse;
import com.ws.areon.R;
import com.ws.areon.Screen.More.HelpActivity;

import listener.HistoryListener;

import java.util.List;

public class RefundHistoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<RechargeReportResponse> refunds;
    public HistoryListener listener;

    public RefundHistoryAdapter(Context context, List<RechargeReportResponse> refunds, HistoryListener listener) {
        this.context = context;
        this.refunds = refunds;
        this.listener = listener;
    }

    /**
     * Html.fromHtml turns the appended anchor into a URLSpan over the localized view-detail label,
     * and every URLSpan in the result, including any produced by markup inside errorText, is
     * swapped for a ClickableSpan. Without LinkMovementMethod the TextView would not deliver taps
     * to those spans.
     */
    private void bindErrorText(TextView descriptionView, final RechargeReportResponse order, String errorText) {

        Spanned result = Html.fromHtml(errorText + " <a href='view_more' style='text-decoration:none'>" + context.getResources().getString(R.string.view_detail) + "</a> ");
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(result);
        URLSpan[] spans = strBuilder.getSpans(0, result.length(), URLSpan.class);
        for (URLSpan span : spans) {
            attachClickSpan(strBuilder, span, order);
        }
        descriptionView.setText(strBuilder);
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    // Replaces the link span with a click handler that reports the order's gateway type
    public void attachClickSpan(SpannableStringBuilder strBuilder, final URLSpan span, final RechargeReportResponse order) {
        // Start, end and flags are read before the URLSpan is removed, because a removed span no
        // longer reports its range; the new span then covers the same characters with the same
        // flags.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Only the anchor whose href is view_more acts; gateway types 1, 2 and 3 are
                // passed on as the action code, and any other gateway type does nothing.
                if (span.getURL().equalsIgnoreCase("view_more")) {
                    Logger.logError("View More Detail");
                    if (order.getGatewayType() == 1) {
                        listener.onRecordAction(1, order);
                    } else if (order.getGatewayType() == 2) {
                        listener.onRecordAction(2, order);
                    } else if (order.getGatewayType() == 3) {
                        listener.onRecordAction(3, order);
                    }

                }


            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan leaves the new handler as the only clickable span on that range, so
        // a tap does not also go through URLSpan's own handling of view_more as a link.
        strBuilder.removeSpan(span);
    }

    public void populate(final RefundViewHolder holder, int position) {
        final RechargeReportResponse refund = refunds.get(position);
        // The product amount is rounded to the nearest whole number before display: 824.6 becomes
        // 825 and 824.4 becomes 824.
        int amount = (int) Math.round(refund.getProductAmount().doubleValue());
        // The line reads: refund label, a dash, the retail price with the originating currency,
        // then the rounded amount with the destination currency in parentheses.
        holder.rechargeAmountView.setText(context.getResources().getString(R.string.txt_refund_amount) + " - " + refund.getRetailPrice() + " " + refund.getOriginatingCurrency() + " (" + amount + " " + refund.getDestinationCurrency() + ")");
        holder.orderNumberView.setText(context.getResources().getString(R.string.txt_refund_id) + " " + refund.getPaypalRefundTxnID());
        holder.phoneNumberView.setText(context.getResources().getString(R.string.txt_mobile_no) + " " + refund.getDestinationMsisdn());
        holder.orderTimeView.setText(context.getResources().getString(R.string.txt_date) + " " + refund.getUpdatedDateTime());
        holder.tokenIdView.setText(context.getResources().getString(R.string.txt_token_id_col) + " " + refund.getInitiatedId());
        // The order-time row stays hidden; the updated time appears instead in the status-date row
        // set below.
        holder.orderTimeView.setVisibility(View.GONE);
        holder.refundStatusView.setText(refund.getStatusText());
        holder.refundStatusView.setTextColor(context.getResources().getColor(R.color.green));
        holder.refundStatusDateView.setText(context.getResources().getString(R.string.txt_date) + " " + refund.getUpdatedDateTime());
        holder.refundStatusDateView.setTextColor(context.getResources().getColor(R.color.gray_color_6));
        holder.refundTitleView.setText(refund.getStatusText3());
        bindErrorText(holder.refundDescriptionView, refund, refund.getErrorTxt2());
        // The status-date row shows only when the updated time is non-null and non-empty, even
        // though its text was already set above. The explicit VISIBLE branch matters because
        // holders are recycled and an earlier row may have hidden this view.
        if (refund.getUpdatedDateTime() != null && !refund.getUpdatedDateTime().equalsIgnoreCase("")) {
            holder.refundStatusDateView.setVisibility(View.VISIBLE);
        } else {
            holder.refundStatusDateView.setVisibility(View.GONE);
        }
        Picasso.get().load(refund.getOperatorimage())
                .into(holder.operatorIconView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

        holder.helpLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole refund record travels to HelpActivity under ApiCrypto.ORDER_DATA.
                Intent i = new Intent(context, HelpActivity.class);
                i.putExtra(ApiCrypto.ORDER_DATA, refund);
                // Requires context to be an Activity: the transition call below casts it, and any
                // other context type throws ClassCastException on this tap.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }

    @Override
    public RefundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_refund_history_list_layout, parent, false);
        return new RefundViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return refunds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates RefundViewHolder instances.
        populate((RefundViewHolder) holder, position);
    }

    /**
     * Views are looked up once per inflated row, so rebinding while scrolling does not search the
     * view tree again.
     */
    public class RefundViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView operatorIconView;
        public TextView rechargeAmountView;
        public TextView orderNumberView;
        public TextView phoneNumberView;
        public TextView orderTimeView;
        public TextView helpLineView;
        public TextView tokenIdView;
        public TextView refundStatusView;
        public TextView refundStatusDateView;
        public TextView refundReasonView;
        public TextView refundTitleView;
        public TextView refundDescriptionView;

        public RefundViewHolder(View itemView) {
            super(itemView);

            rechargeAmountView = itemView.findViewById(R.id.txtRechargeAmount);
            helpLineView = itemView.findViewById(R.id.txtHelpLine);
            orderNumberView = itemView.findViewById(R.id.txtOrderNumber);
            phoneNumberView = itemView.findViewById(R.id.txtPhoneNumber);
            orderTimeView = itemView.findViewById(R.id.txtOrderTime);
            operatorIconView = itemView.findViewById(R.id.imgOperatorIcon);
            cardView = itemView.findViewById(R.id.cardView);
            tokenIdView = itemView.findViewById(R.id.txtTokenId);
            refundStatusView = itemView.findViewById(R.id.txtRefundStatus2);
            refundStatusDateView = itemView.findViewById(R.id.txtRefundStatus2_Date);
            refundReasonView = itemView.findViewById(R.id.txtRefundReason);
            refundTitleView = itemView.findViewById(R.id.txtRefundTitle);
            refundDescriptionView = itemView.findViewById(R.id.txtRefundDescription);


        }
    }
}
