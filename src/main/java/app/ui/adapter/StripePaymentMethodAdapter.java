/*
 * Lists saved payment cards as single-choice rows showing the masked number, expiry and brand,
 * with a delete icon on each row. selectedPosition marks the checked row. Tapping the card area or
 * its radio button stores that row's adapter position, reports the card and position through
 * onCardSelected, and redraws all rows so that only the new selection is checked. The delete icon
 * reports a card and a position through onCardDelete.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listener.CardSelectListener;

import com.ws.areon.Model.PaymentMethod.Stripe.StripePaymentMethod;
import com.ws.areon.R;

import java.util.List;

public class StripePaymentMethodAdapter extends RecyclerView.Adapter<StripePaymentMethodAdapter.StripeCardViewHolder> {

    public Context context;
    public List<StripePaymentMethod> paymentMethods;
    public CardSelectListener listener;
    /**
     * Index into paymentMethods of the checked card. The value passed to the constructor is shown
     * checked before any tap, and it is also the index the delete icon reports.
     */
    public int selectedPosition;

    public StripePaymentMethodAdapter(Context context, List<StripePaymentMethod> paymentMethods, CardSelectListener listener, int selectedPosition) {
        this.context = context;
        this.paymentMethods = paymentMethods;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(StripeCardViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public class StripeCardViewHolder extends RecyclerView.ViewHolder {
        public TextView cardDetailView;
        public TextView cardTypeView;
        public RadioButton radioButton;
        public LinearLayout cardLayout;
        public ImageView deleteIcon;

        public StripeCardViewHolder(View itemView) {
            super(itemView);
            cardDetailView = itemView.findViewById(R.id.txtCardDetail);
            cardTypeView = itemView.findViewById(R.id.txtCardType);
            radioButton = itemView.findViewById(R.id.rdPaymentMethodType);
            cardLayout = itemView.findViewById(R.id.llCard);
            deleteIcon = itemView.findViewById(R.id.imgDelete);


            // Shared by the card area and the radio button. notifyDataSetChanged rebinds every row
            // so the previously checked radio button is cleared.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getAdapterPosition();
                    listener.onCardSelected(paymentMethods.get(selectedPosition), selectedPosition);
                    notifyDataSetChanged();

                }
            };

            cardLayout.setOnClickListener(l);
            radioButton.setOnClickListener(l);
        }
    }

    public void bindItem(final StripeCardViewHolder holder, final int position) {

        final StripePaymentMethod method = paymentMethods.get(position);

        // Text is the star string, the last four digits, a bar, and month/year. For example, last4
        // 4242, month 4 and year 2030 print as "<star> 4242 | 4/2030" when month and year are
        // plain numbers. getCard must return non-null.
        holder.cardDetailView.setText(context.getResources().getString(R.string.star) + " " + method.getCard().getLast4() + " | " +
                method.getCard().getExpMonth() + "/" + method.getCard().getExpYear());

        holder.cardTypeView.setText(method.getCard().getBrand());

        // Set on every bind because recycled views keep their last checked state.
        holder.radioButton.setChecked(position == selectedPosition);

        // Acts on the currently selected card
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardDelete(paymentMethods.get(selectedPosition), selectedPosition);
            }
        });
    }

    @Override
    public StripeCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recyclerview_item, parent, false);
        return new StripeCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

}
