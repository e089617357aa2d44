// Stand-in for the Braintree SDK v4 (PayPalClient): no PayPal is reached, so every flow ends
// unpaid: the listener gets onPayPalFailure(UserCanceledException) on the main thread. Only a
// test's own call to setTestNonce makes the next flow (that one only) answer paid with its nonce.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

public class PayPalClient {

    private static PayPalAccountNonce testNonce;

    private PayPalListener listener;

    public PayPalClient(FragmentActivity activity, BraintreeClient braintreeClient) {
    }

    /** Test hook: the next tokenizePayPalAccount answers paid with this nonce; null clears it. */
    public static synchronized void setTestNonce(PayPalAccountNonce nonce) {
        testNonce = nonce;
    }

    private static synchronized PayPalAccountNonce takeTestNonce() {
        PayPalAccountNonce nonce = testNonce;
        testNonce = null;
        return nonce;
    }

    public void setListener(PayPalListener listener) {
        this.listener = listener;
    }

    public void tokenizePayPalAccount(FragmentActivity activity, PayPalRequest payPalRequest) {
        PayPalAccountNonce nonce = takeTestNonce();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (nonce != null) {
                listener.onPayPalSuccess(nonce);
            } else {
                listener.onPayPalFailure(new UserCanceledException("User canceled PayPal."));
            }
        });
    }
}
