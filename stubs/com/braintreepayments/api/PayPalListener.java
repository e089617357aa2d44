// Stand-in for the Braintree SDK v4 (PayPalListener): the outcome of a PayPal flow.
package com.braintreepayments.api;

public interface PayPalListener {

    void onPayPalSuccess(PayPalAccountNonce payPalAccountNonce);

    void onPayPalFailure(Exception error);
}
