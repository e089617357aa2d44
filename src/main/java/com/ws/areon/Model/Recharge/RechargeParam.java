/*
 * Holds the state of one recharge order in a mutable object whose fields map to JSON keys through
 * Gson: identifiers, operator, source and destination numbers and currencies, product and charges,
 * messages, gateway and promo choice, and refund data. Setters let each step of the flow fill in
 * what it learns, such as an order id or a PayPal transaction id, and Serializable lets the same
 * object ride along in an Intent to the next screen. Most fields are Strings and start as null;
 * the three primitives start at 0 or false.
 */
package com.ws.areon.Model.Recharge;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The order being paid and recharged, handed between the payment and result screens.
 */
public class RechargeParam implements Serializable {

    /**
     * OrderId, Requestid and Initiatedid are three separate identifiers, each set on its own; this
     * class does not derive one from another.
     */
    @SerializedName("OrderId")
    private String orderId;
    @SerializedName("Requestid")
    private String requestid;
    @SerializedName("Initiatedid")
    private String initiatedid;
    /**
     * Country and operator ids are kept as strings, alongside the operator's display name and
     * image.
     */
    @SerializedName("Countryid")
    private String countryid;
    @SerializedName("Operatorid")
    private String operatorid;
    @SerializedName("OperatorName")
    private String operatorName;
    @SerializedName("OperatorImage")
    private String operatorImage;
    /**
     * Msisdn and DestinationMsisdn are two distinct numbers, each paired with its own currency
     * field below; both currencies are free strings.
     */
    @SerializedName("Msisdn")
    private String msisdn;
    @SerializedName("DestinationMsisdn")
    private String destinationMsisdn;
    @SerializedName("OriginatingCurrency")
    private String originatingCurrency;
    @SerializedName("DestinationCurrency")
    private String destinationCurrency;
    /**
     * Product and RechargeCharges are strings, so a charge such as "1.99" is not parsed or checked
     * here.
     */
    @SerializedName("Product")
    private String product;
    @SerializedName("RechargeCharges")
    private String rechargeCharges;
    /**
     * Sms and SenderSms hold two independent texts passed through as set.
     */
    @SerializedName("Sms")
    private String sms;
    @SerializedName("SenderSms")
    private String senderSms;
    /**
     * UserName and ReferralCode are copied as given; nothing here ties the referral code to the
     * user.
     */
    @SerializedName("UserName")
    private String userName;
    @SerializedName("ReferralCode")
    private String referralCode;
    /**
     * Gatewaytype is a primitive int, so if it is never set, or the JSON lacks the key, it reads
     * as 0 rather than null.
     */
    @SerializedName("Gatewaytype")
    private int gatewaytype;
    /**
     * PromoCodeApplyStatus defaults to false; PromoCodeId and PromoCodePrice are separate strings
     * that stay null unless set, whatever the flag says.
     */
    @SerializedName("PromoCodeApplyStatus")
    private boolean promoCodeApplyStatus;
    @SerializedName("PromoCodeId")
    private String promoCodeId;
    @SerializedName("PromoCodePrice")
    private String promoCodePrice;
    /**
     * IsRefund is an int, not a boolean, and defaults to 0 when unset.
     */
    @SerializedName("IsRefund")
    private int isRefund;
    /**
     * PaypalTxnID stays null until a caller sets it.
     */
    @SerializedName("PaypalTxnID")
    private String paypalTxnID;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Each setter replaces its field outright with no check, so passing null clears a value set
     * earlier.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getInitiatedid() {
        return initiatedid;
    }

    public void setInitiatedid(String initiatedid) {
        this.initiatedid = initiatedid;
    }

    public String getCountryid() {
        return countryid;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorImage() {
        return operatorImage;
    }

    public void setOperatorImage(String operatorImage) {
        this.operatorImage = operatorImage;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getDestinationMsisdn() {
        return destinationMsisdn;
    }

    public void setDestinationMsisdn(String destinationMsisdn) {
        this.destinationMsisdn = destinationMsisdn;
    }

    public String getOriginatingCurrency() {
        return originatingCurrency;
    }

    public void setOriginatingCurrency(String originatingCurrency) {
        this.originatingCurrency = originatingCurrency;
    }

    public String getDestinationCurrency() {
        return destinationCurrency;
    }

    public void setDestinationCurrency(String destinationCurrency) {
        this.destinationCurrency = destinationCurrency;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getRechargeCharges() {
        return rechargeCharges;
    }

    public void setRechargeCharges(String rechargeCharges) {
        this.rechargeCharges = rechargeCharges;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getSenderSms() {
        return senderSms;
    }

    public void setSenderSms(String senderSms) {
        this.senderSms = senderSms;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public int getGatewaytype() {
        return gatewaytype;
    }

    public void setGatewaytype(int gatewaytype) {
        this.gatewaytype = gatewaytype;
    }

    public boolean isPromoCodeApplyStatus() {
        return promoCodeApplyStatus;
    }

    public void setPromoCodeApplyStatus(boolean promoCodeApplyStatus) {
        this.promoCodeApplyStatus = promoCodeApplyStatus;
    }

    public String getPromoCodeId() {
        return promoCodeId;
    }

    public void setPromoCodeId(String promoCodeId) {
        this.promoCodeId = promoCodeId;
    }

    public String getPromoCodePrice() {
        return promoCodePrice;
    }

    public void setPromoCodePrice(String promoCodePrice) {
        this.promoCodePrice = promoCodePrice;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public String getPaypalTxnID() {
        return paypalTxnID;
    }

    public void setPaypalTxnID(String paypalTxnID) {
        this.paypalTxnID = paypalTxnID;
    }

    /**
     * Lists all twenty-three fields in declaration order; strings are wrapped in single quotes but
     * the three primitives are not, so a fresh object prints gatewaytype=0,
     * promoCodeApplyStatus=false and isRefund=0, while every unset string prints as 'null'.
     */
    @Override
    public String toString() {
        return "RechargeParam{"
                + "orderId='" + orderId + "'"
                + ", requestid='" + requestid + "'"
                + ", initiatedid='" + initiatedid + "'"
                + ", countryid='" + countryid + "'"
                + ", operatorid='" + operatorid + "'"
                + ", operatorName='" + operatorName + "'"
                + ", operatorImage='" + operatorImage + "'"
                + ", msisdn='" + msisdn + "'"
                + ", destinationMsisdn='" + destinationMsisdn + "'"
                + ", originatingCurrency='" + originatingCurrency + "'"
                + ", destinationCurrency='" + destinationCurrency + "'"
                + ", product='" + product + "'"
                + ", rechargeCharges='" + rechargeCharges + "'"
                + ", sms='" + sms + "'"
                + ", senderSms='" + senderSms + "'"
                + ", userName='" + userName + "'"
                + ", referralCode='" + referralCode + "'"
                + ", gatewaytype=" + gatewaytype
                + ", promoCodeApplyStatus=" + promoCodeApplyStatus
                + ", promoCodeId='" + promoCodeId + "'"
                + ", promoCodePrice='" + promoCodePrice + "'"
                + ", isRefund=" + isRefund
                + ", paypalTxnID='" + paypalTxnID + "'"
                + "}";
    }
}
