/*
 * Callback that receives a selected payment gateway with its position.
 */
package listener;

import com.ws.areon.Model.PaymentGetway.PaymentGatewayModel;

public interface PaymentGatewayListener {
    void onGatewaySelected(PaymentGatewayModel paymentGatewayModel, int position);
}
