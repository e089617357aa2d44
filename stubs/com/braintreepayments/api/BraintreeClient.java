// Stand-in for the Braintree SDK v4 (BraintreeClient): holds the authorization; contacts nothing.
package com.braintreepayments.api;

import android.content.Context;

public class BraintreeClient {

    private final String authorization;

    public BraintreeClient(Context context, String authorization) {
        this.authorization = authorization;
    }
}
