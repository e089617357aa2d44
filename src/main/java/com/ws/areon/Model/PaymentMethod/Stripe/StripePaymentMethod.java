/*
 * Maps one saved card from JSON: the outer object holds only the Card, which carries the brand,
 * the expiry month and year, and the last four digits.
 */
package com.ws.areon.Model.PaymentMethod.Stripe;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A saved Stripe card.
 */
public class StripePaymentMethod implements Serializable {

    @SerializedName("Card")
    private Card card;

    public Card getCard() {
        return card;
    }

    /**
     * The nested class is static and itself Serializable, so Gson can create it without an
     * enclosing instance and Java serialization of the outer object does not fail on this field.
     */
    public static class Card implements Serializable {

        @SerializedName("Brand")
        private String brand;
        /**
         * Month and year are ints, so a missing key reads as 0 rather than null.
         */
        @SerializedName("ExpMonth")
        private int expMonth;
        @SerializedName("ExpYear")
        private int expYear;
        @SerializedName("Last4")
        private String last4;

        public String getBrand() {
            return brand;
        }

        public int getExpMonth() {
            return expMonth;
        }

        public int getExpYear() {
            return expYear;
        }

        public String getLast4() {
            return last4;
        }
    }

}
