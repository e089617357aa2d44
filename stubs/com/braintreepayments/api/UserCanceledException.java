// Stand-in for the Braintree SDK v4 (UserCanceledException): the PayPal flow ended unpaid.
package com.braintreepayments.api;

import java.io.IOException;

public class UserCanceledException extends IOException {

    public UserCanceledException(String message) {
        super(message);
    }
}
