/*
 * Gathers the details of a PayPal payment, the amount, merchant account, payment-method nonce and
 * order id, together with the payer's names, address and contact, into one object whose fields
 * Gson reads or writes under the annotated keys. All nineteen values are Strings with a getter and
 * a setter each, so a caller fills them one at a time before the object is serialized, and any
 * left unset stay null. Unless the Gson instance is configured with serializeNulls, those null
 * fields are left out of the JSON rather than sent as null.
 */
package com.ws.areon.Model.PaymentGetway;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * PayPal payment details sent with the PayPalTransaction call.
 */
public class PaypalNonceModel implements Serializable {

    /**
     * The amount is a String, so a value such as "25.00" goes out exactly as set, with no rounding
     * or number formatting here.
     */
    @SerializedName("RechargeAmount")
    private String rechargeAmount;
    @SerializedName("MerchantAccountId")
    private String merchantAccountId;
    /**
     * The nonce is stored as an opaque string; nothing in this class validates or alters it.
     */
    @SerializedName("PaymentMethodNonce")
    private String paymentMethodNonce;
    @SerializedName("OrderId")
    private String orderId;
    /**
     * Descriptor, Name and the first and last name fields are independent; setting Name does not
     * fill FirstName or LastName, nor the reverse.
     */
    @SerializedName("Descriptor")
    private String descriptor;
    @SerializedName("Name")
    private String name;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    /**
     * Company through CountryCodeAlpha2 hold the address parts; the key suggests a two-letter
     * country code, but this class accepts any string.
     */
    @SerializedName("Company")
    private String company;
    @SerializedName("StreetAddress")
    private String streetAddress;
    @SerializedName("ExtendedAddress")
    private String extendedAddress;
    @SerializedName("Locality")
    private String locality;
    @SerializedName("Region")
    private String region;
    @SerializedName("PostalCode")
    private String postalCode;
    @SerializedName("CountryCodeAlpha2")
    private String countryCodeAlpha2;
    /**
     * CustomField and Description are free text passed through unchanged.
     */
    @SerializedName("CustomField")
    private String customField;
    @SerializedName("Description")
    private String description;
    /**
     * PaypalEmailID and PaypalMobileNo hold the payer's contact as given, with no format check.
     */
    @SerializedName("PaypalEmailID")
    private String paypalEmailID;
    @SerializedName("PaypalMobileNo")
    private String paypalMobileNo;

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getMerchantAccountId() {
        return merchantAccountId;
    }

    public void setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }

    public String getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    public void setPaymentMethodNonce(String paymentMethodNonce) {
        this.paymentMethodNonce = paymentMethodNonce;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getExtendedAddress() {
        return extendedAddress;
    }

    public void setExtendedAddress(String extendedAddress) {
        this.extendedAddress = extendedAddress;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCodeAlpha2() {
        return countryCodeAlpha2;
    }

    public void setCountryCodeAlpha2(String countryCodeAlpha2) {
        this.countryCodeAlpha2 = countryCodeAlpha2;
    }

    public String getCustomField() {
        return customField;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPaypalEmailID() {
        return paypalEmailID;
    }

    public void setPaypalEmailID(String paypalEmailID) {
        this.paypalEmailID = paypalEmailID;
    }

    public String getPaypalMobileNo() {
        return paypalMobileNo;
    }

    public void setPaypalMobileNo(String paypalMobileNo) {
        this.paypalMobileNo = paypalMobileNo;
    }

    /**
     * Lists all nineteen fields in declaration order, each in single quotes, with null fields
     * printed as the text null; with only orderId set to "A1" the output starts
     * PaypalNonceModel{rechargeAmount='null', merchantAccountId='null', paymentMethodNonce='null',
     * orderId='A1'. A field added to the class must also be added here to appear.
     */
    @Override
    public String toString() {
        return "PaypalNonceModel{"
                + "rechargeAmount='" + rechargeAmount + "'"
                + ", merchantAccountId='" + merchantAccountId + "'"
                + ", paymentMethodNonce='" + paymentMethodNonce + "'"
                + ", orderId='" + orderId + "'"
                + ", descriptor='" + descriptor + "'"
                + ", name='" + name + "'"
                + ", firstName='" + firstName + "'"
                + ", lastName='" + lastName + "'"
                + ", company='" + company + "'"
                + ", streetAddress='" + streetAddress + "'"
                + ", extendedAddress='" + extendedAddress + "'"
                + ", locality='" + locality + "'"
                + ", region='" + region + "'"
                + ", postalCode='" + postalCode + "'"
                + ", countryCodeAlpha2='" + countryCodeAlpha2 + "'"
                + ", customField='" + customField + "'"
                + ", description='" + description + "'"
                + ", paypalEmailID='" + paypalEmailID + "'"
                + ", paypalMobileNo='" + paypalMobileNo + "'"
                + "}";
    }
}
