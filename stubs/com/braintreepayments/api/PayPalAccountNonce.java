// Stand-in for the Braintree SDK v4 (PayPalAccountNonce): the payer details of a paid PayPal flow.
// Only a test makes one (public constructor) and hands it to PayPalClient.setTestNonce.
package com.braintreepayments.api;

public class PayPalAccountNonce {

    private final String nonce;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String phone;
    private final String payerId;
    private final PostalAddress billingAddress;

    public PayPalAccountNonce(String nonce, String email, String firstName, String lastName,
                              String phone, String payerId, PostalAddress billingAddress) {
        this.nonce = nonce;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.payerId = payerId;
        this.billingAddress = billingAddress;
    }

    public String getString() { return nonce; }
    public String getEmail() { return email; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getPhone() { return phone; }
    public String getPayerId() { return payerId; }
    public PostalAddress getBillingAddress() { return billingAddress; }
}
