/*
 * Callback for a chosen or deleted saved card, with its list position.
 */
package listener;

import com.ws.areon.Model.PaymentMethod.Stripe.StripePaymentMethod;

public interface CardSelectListener {
    void onCardSelected(StripePaymentMethod paymentMethod, int position);

    void onCardDelete(StripePaymentMethod paymentMethod, int position);
}
