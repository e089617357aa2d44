/*
 * Renders recharge history entries and narrows them by a substring search on each entry's creation
 * date. Binding fills the order details and then picks one of two layouts. Entries with isRefund 1
 * show a two-step refund timeline, refund id, title, reason and a description ending in a
 * view-detail link. Other entries show the recharge status, colored by its status code, and show a
 * failure reason only for one status combination. The view-detail link sends the entry and its
 * gateway type to the HistoryListener, and the help-line text opens HelpActivity with the entry;
 * filtering builds matches from originalList and swaps them into filteredList.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import listener.HistoryListener;
import app.network.ApiCrypto;

import com.ws.areon.Model.RechargeReport.RechargeReportResponse;
import com.ws.areon.R;
import com.ws.areon.Screen.More.HelpActivity;

import java.util.ArrayList;
import java.util.List;

public class RechargeReportAdapter2 extends RecyclerView.Adapter<RechargeReportAdapter2.RechargeReportViewHolder> implements Filterable {

    public Context context;
    /**
     * What RecyclerView counts and binds. It starts as the same list object as originalList and is
     * replaced by each published filter result.
     */
    public List<RechargeReportResponse> filteredList;
    /**
     * The full data; filtering reads it but never changes it.
     */
    public List<RechargeReportResponse> originalList;
    public HistoryListener listener;

    public RechargeReportAdapter2(Context context, List<RechargeReportResponse> data, HistoryListener listener) {
        this.context = context;
        this.filteredList = data;
        this.originalList = data;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RechargeReportViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public class RechargeReportViewHolder extends RecyclerView.ViewHolder {

        public TextView amountView;
        public TextView helpLineView;
        public TextView orderNumberView;
        public TextView phoneNumberView;
        public TextView tokenIdView;
        public TextView statusView;
        public TextView reasonView;
        public TextView orderTimeView;
        public ImageView operatorIconView;
        public LinearLayout refundStatusLayout;
        public LinearLayout rechargeStatusLayout;
        public TextView refundStatus1View;
        public TextView refundDate1View;
        public TextView refundStatus2View;
        public TextView refundDate2View;
        public LinearLayout refundDetailLayout;
        public TextView refundTitleView;
        public TextView refundIdView;
        public TextView refundReasonView;
        public TextView refundDescriptionView;
        public LinearLayout refundLayout;

        public RechargeReportViewHolder(View itemView) {
            super(itemView);
            amountView = itemView.findViewById(R.id.txtRechargeAmount);
            helpLineView = itemView.findViewById(R.id.txtHelpLine);
            orderNumberView = itemView.findViewById(R.id.txtOrderNumber);
            phoneNumberView = itemView.findViewById(R.id.txtPhoneNumber);
            operatorIconView = itemView.findViewById(R.id.imgOperatorIcon);
            tokenIdView = itemView.findViewById(R.id.txtTokenId);
            statusView = itemView.findViewById(R.id.txtStatus);
            rechargeStatusLayout = itemView.findViewById(R.id.llRechargeStatus);
            refundLayout = itemView.findViewById(R.id.llRefundLayout);
            reasonView = itemView.findViewById(R.id.txtReason);
            orderTimeView = itemView.findViewById(R.id.txtOrderTime);
            refundStatus1View = itemView.findViewById(R.id.txtRefundStatus1);
            refundDate1View = itemView.findViewById(R.id.txtRefundStatus1_Date);
            refundStatus2View = itemView.findViewById(R.id.txtRefundStatus2);
            refundDate2View = itemView.findViewById(R.id.txtRefundStatus2_Date);
            refundStatusLayout = itemView.findViewById(R.id.llRefundStatus);
            refundReasonView = itemView.findViewById(R.id.txtRefundReason);
            refundDetailLayout = itemView.findViewById(R.id.llRefundDetail);
            refundTitleView = itemView.findViewById(R.id.txtRefundTitle);
            refundDescriptionView = itemView.findViewById(R.id.txtRefundDescription);
            refundIdView = itemView.findViewById(R.id.txtRefundId);
        }

    }

    public void bindItem(final RechargeReportViewHolder holder, int position) {

        final RechargeReportResponse response = filteredList.get(position);

        // Rounds the destination amount to a whole number for display. For example, a product
        // amount of 99.5 shows as 100 and 99.4 as 99.
        int receiveAmount = (int) Math.round(response.getProductAmount());

        // Shows the label, the retail price with the originating currency, and the rounded amount
        // with the destination currency in brackets. For example, an amount of 99.5 with
        // destination INR ends the text with "(100 INR)".
        holder.amountView.setText(context.getResources().getString
                (R.string.txt_recharge_amount) + " - " + response.getRetailPrice() + " "
                + response.getOriginatingCurrency() + " (" + receiveAmount + " " + response.getDestinationCurrency() + ")");

        holder.orderNumberView.setText(context.getResources().getString
                (R.string.txt_order_no) + " " + response.getTransactionid());

        holder.phoneNumberView.setText(context.getResources().getString
                (R.string.txt_mobile_no) + " " + response.getDestinationMsisdn());

        holder.tokenIdView.setText(context.getResources().getString
                (R.string.txt_token_id_col) + " " + response.getInitiatedId());

        holder.orderTimeView.setText(context.getResources().getString (R.string.txt_date) + " " + response.getDisplaydate());

        holder.statusView.setText(response.getStatusText());

        // The order number row is hidden when the id is null, empty or N/A in any letter case. Its
        // text is set above either way, so only visibility changes here.
        if (response.getTransactionid() != null && !response.getTransactionid().equalsIgnoreCase("") && !response.getTransactionid().equalsIgnoreCase("N/A")) {
            holder.orderNumberView.setVisibility(View.VISIBLE);
        } else {
            holder.orderNumberView.setVisibility(View.GONE);
        }

        // Unlike the order number, the token id row has no N/A check and hides only for a null or
        // empty id.
        if (response.getInitiatedId() != null && !response.getInitiatedId().equalsIgnoreCase("")) {
            holder.tokenIdView.setVisibility(View.VISIBLE);
        } else {
            holder.tokenIdView.setVisibility(View.GONE);
        }

        //REFUND CASE
        if (response.getIsRefund() == 1) {
            // Each branch sets the visibility of both the recharge-status layout and the refund
            // layout and of the order time, because a recycled holder may still be showing the
            // other kind of entry.
            holder.rechargeStatusLayout.setVisibility(View.GONE);
            holder.orderTimeView.setVisibility(View.GONE);
            holder.refundLayout.setVisibility(View.VISIBLE);

            //Status 1
            holder.refundStatus1View.setText(response.getStatusText());
            // The first timeline step reuses the main status text and display date in gray. The
            // second step below uses statusText2 and the updated time in green.
            holder.refundStatus1View.setTextColor(context.getResources().getColor(R.color.gray_color_8));
            holder.refundDate1View.setText(context.getResources().getString(R.string.txt_date) + " " + response.getDisplaydate());
            holder.refundDate1View.setTextColor(context.getResources().getColor(R.color.gray_color_6));

            //Status 2
            holder.refundStatus2View.setText(response.getStatusText2());
            holder.refundStatus2View.setTextColor(context.getResources().getColor(R.color.green));
            holder.refundDate2View.setText(context.getResources().getString(R.string.txt_date) + " " + response.getUpdatedDateTime());
            holder.refundDate2View.setTextColor(context.getResources().getColor(R.color.gray_color_6));

            //Refund ID
            holder.refundIdView.setText(context.getResources().getString(R.string.txt_refund_id) + " " + response.getPaypalRefundTxnID());

            //Refund Title
            holder.refundTitleView.setText(response.getStatusText3());

            //Refund Description
            setLinkedText(holder.refundDescriptionView, response, response.getErrorTxt2());

            //Refund Reason
            holder.refundReasonView.setText(response.getErrorTxt());

            //Refund Status (visibility); shown again first, as a reused holder may have them hidden
            holder.refundStatusLayout.setVisibility(View.VISIBLE);
            holder.refundDate2View.setVisibility(View.VISIBLE);
            holder.refundStatus2View.setVisibility(View.VISIBLE);
            // Worked cases: an empty updated time with statusText2 set keeps the status layout and
            // hides only the second date. Both values set shows both. Both values empty hides the
            // whole refund status layout. Both values must be non-null, since equalsIgnoreCase is
            // called on them directly.
            if (!response.getUpdatedDateTime().equalsIgnoreCase("") || !response.getStatusText2().equalsIgnoreCase("")) {
                if (response.getUpdatedDateTime().equalsIgnoreCase("")) {
                    holder.refundDate2View.setVisibility(View.GONE);
                }
                if (response.getStatusText2().equalsIgnoreCase("")) {
                    holder.refundStatus2View.setVisibility(View.GONE);
                }
            } else {
                holder.refundStatusLayout.setVisibility(View.GONE);
            }

            //ACTUAL RECHARGE CASE
        } else {
            holder.rechargeStatusLayout.setVisibility(View.VISIBLE);
            holder.refundLayout.setVisibility(View.GONE);
            holder.orderTimeView.setVisibility(View.VISIBLE);
            // The reason is shown only for recharge status F together with payment status S,
            // compared case-insensitively. Otherwise the reason is hidden and its text cleared, so
            // a recycled view shows none. The recharge status must be non-null here.
            if (response.getRechargestatus().equalsIgnoreCase("F") && response.getPaymentStatus().equalsIgnoreCase("S")) {
                holder.reasonView.setVisibility(View.VISIBLE);
                holder.reasonView.setText(response.getErrorTxt());
            } else {
                holder.reasonView.setVisibility(View.GONE);
                holder.reasonView.setText("");
            }
            // Codes S, F and P get green, gray and yellow; any other code sets no color.
            if (response.getRechargestatus().equalsIgnoreCase("S")) {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
            } else if (response.getRechargestatus().equalsIgnoreCase("F")) {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray_color_8));
            } else if (response.getRechargestatus().equalsIgnoreCase("P")) {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.yellow));
            }
        }

        // Loads the operator image by URL into the icon view; neither callback method takes any
        // action.
        Picasso.get().load(response.getOperatorimage()).into(holder.operatorIconView, new Callback() {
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
                Intent intent = new Intent(context, HelpActivity.class);
                // HelpActivity receives the whole response under ApiCrypto.ORDER_DATA, so the
                // response type must be storable as an Intent extra.
                intent.putExtra(ApiCrypto.ORDER_DATA, response);
                // context must be an Activity, because the next line casts it to apply the
                // slide_in and slide_out transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

    }

    @Override
    public RechargeReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.custom_history_list_layout, parent, false);
        return new RechargeReportViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        // Returns the shared filter instance; a new one is made only if the field has been set to
        // null.
        if (filter == null) {
            filter = new RechargeReportFilter();
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public RechargeReportFilter filter = new RechargeReportFilter();


    public class RechargeReportFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            // Lowercased for a case-insensitive match, so an empty constraint matches every entry
            // and restores the full list. Both the constraint and each entry's created date must
            // be non-null.
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Matches the creation date of each entry in the full list
            final List list = new ArrayList<RechargeReportResponse>(originalList.size());
            for (int i = 0; i < originalList.size(); i++) {
                // Matches against createdDateTime, not the displaydate shown in the row, so the
                // search text has to follow the created date's format to find anything.
                if (originalList.get(i).getCreatedDateTime().toLowerCase().contains(filterString)) {
                    list.add(originalList.get(i));
                }
            }

            results.values = list;
            results.count = list.size();


            Logger.logError("Search Data :" + ((ArrayList) results.values).size());
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Called on the UI thread with the result of performFiltering. Replacing filteredList
            // and redrawing changes getItemCount and what each position binds, while originalList
            // stays whole for the next search.
            filteredList = ((ArrayList) results.values);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends an anchor labelled with the view_detail string and href view_more to desc, then
     * parses the result as HTML. Every URL span is swapped for a clickable span through
     * makeSpanClickable. LinkMovementMethod is needed for taps on the spans to reach their
     * onClick. Any anchors already inside desc are swapped too, and tapping them then does
     * nothing, because only the view_more href is acted on.
     */
    public final void setLinkedText(TextView textView, RechargeReportResponse response,
                               String desc) {

        CharSequence sequence = Html.fromHtml(desc + " " + "<a href='view_more' style='text-decoration:none'>" + context.getResources().getString(R.string.view_detail) + "</a> ");

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

        // fromHtml turns each anchor into a URLSpan, so this array holds the view_more link plus
        // any anchors desc contained.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeSpanClickable(strBuilder, span, response);
        }

        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    public void makeSpanClickable(SpannableStringBuilder strBuilder, final URLSpan span,
                                  final RechargeReportResponse response) {

        // The clickable span covers exactly the same range with the same flags. The URLSpan is
        // removed afterwards so that a tap runs this handler instead of opening the href as a URL.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Gateway types 1, 2 and 3 are passed through unchanged as the listener's action
                // code. Any other gateway type, or any other href, makes the tap do nothing.
                if (span.getURL().equalsIgnoreCase("view_more")) {
                    Logger.logError("View More Detail");
                    if (response.getGatewayType() == 1) {
                        listener.onRecordAction(1, response);

                    } else if (response.getGatewayType() == 2) {
                        listener.onRecordAction(2, response);
                    } else if (response.getGatewayType() == 3) {
                        listener.onRecordAction(3, response);
                    }
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


}
