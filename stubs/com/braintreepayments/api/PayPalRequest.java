// Stand-in for the Braintree SDK v4 (PayPalRequest): base of the PayPal requests.
package com.braintreepayments.api;

public abstract class PayPalRequest {
}
