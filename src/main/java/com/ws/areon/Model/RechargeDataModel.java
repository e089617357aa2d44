/*
 * Builds one recharge row to be written out: the class has only setters, so callers fill the
 * fields and Gson turns them into JSON under the annotated keys. It records the user, country and
 * operator, numbers and currencies, messages, prices, ids, device data, one string slot per
 * payment provider, the payment and recharge statuses, a count and extra charges. Serializable
 * lets a filled row travel between components.
 */
package com.ws.areon.Model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One row of tab_Recharge.
 */
public class RechargeDataModel implements Serializable {

    /**
     * Every String field stays null until its setter runs; unless the Gson instance is configured
     * with serializeNulls, null fields are omitted from the output JSON rather than written as
     * null.
     */
    @SerializedName("UserId")
    private String userId;
    @SerializedName("EmailId")
    private String emailId;
    @SerializedName("Country")
    private String country;
    @SerializedName("CountryId")
    private String countryId;
    @SerializedName("OperatorId")
    private String operatorId;
    @SerializedName("Operator")
    private String operator;
    /**
     * Currencies, numbers and messages are free strings with no format check, passed through
     * exactly as set.
     */
    @SerializedName("OriginatingCurrency")
    private String originatingCurrency;
    @SerializedName("DestinationCurrency")
    private String destinationCurrency;
    @SerializedName("DestinationMsisdn")
    private String destinationMsisdn;
    @SerializedName("Msisdn")
    private String msisdn;
    @SerializedName("Sms")
    private String sms;
    /**
     * RetailPrice and ProductAmount are separate strings; nothing here computes one from the
     * other, so both must be set.
     */
    @SerializedName("RetailPrice")
    private String retailPrice;
    @SerializedName("ProductAmount")
    private String productAmount;
    @SerializedName("SenderSms")
    private String senderSms;
    @SerializedName("RequestId")
    private String requestId;
    @SerializedName("DeviceType")
    private String deviceType;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("InitiatedId")
    private String initiatedId;
    /**
     * GatewayType is a primitive int, so it always appears in the JSON, as 0 if never set.
     */
    @SerializedName("GatewayType")
    private int gatewayType;
    @SerializedName("Imei")
    private String imei;
    /**
     * Paypal, RazorPay and Stripe are three independent string slots, each set on its own; this
     * class places no rule on how many are filled.
     */
    @SerializedName("Paypal")
    private String paypal;
    @SerializedName("RazorPay")
    private String razorPay;
    @SerializedName("Stripe")
    private String stripe;
    @SerializedName("PaymentStatus")
    private String paymentStatus;
    @SerializedName("RechargeStatus")
    private String rechargeStatus;
    /**
     * RechargeCount is an int and is written as 0 when not set, like GatewayType.
     */
    @SerializedName("RechargeCount")
    private int rechargeCount;
    /**
     * AdditionalCharges is a string, so an amount such as "0.50" is written exactly as given.
     */
    @SerializedName("AdditionalCharges")
    private String additionalCharges;

    /**
     * Setters assign without checks; calling one twice keeps only the last value.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOriginatingCurrency(String originatingCurrency) {
        this.originatingCurrency = originatingCurrency;
    }

    public void setDestinationCurrency(String destinationCurrency) {
        this.destinationCurrency = destinationCurrency;
    }

    public void setDestinationMsisdn(String destinationMsisdn) {
        this.destinationMsisdn = destinationMsisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public void setSenderSms(String senderSms) {
        this.senderSms = senderSms;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setInitiatedId(String initiatedId) {
        this.initiatedId = initiatedId;
    }

    public void setGatewayType(int gatewayType) {
        this.gatewayType = gatewayType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPaypal(String paypal) {
        this.paypal = paypal;
    }

    public void setRazorPay(String razorPay) {
        this.razorPay = razorPay;
    }

    public void setStripe(String stripe) {
        this.stripe = stripe;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setRechargeStatus(String rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public void setRechargeCount(int rechargeCount) {
        this.rechargeCount = rechargeCount;
    }

    public void setAdditionalCharges(String additionalCharges) {
        this.additionalCharges = additionalCharges;
    }

}
