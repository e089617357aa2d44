/*
 * Maps one past recharge from JSON, exposed read-only through getters: ids, user, country and
 * operator, both numbers and currencies, product, amounts, gateway, statuses, refund flags,
 * display texts, a tracking URL and three date strings. Gson fills the fields by reflection under
 * the annotated keys, so no setters are needed, and a missing key leaves the field at its default.
 * Serializable lets a row be put in an Intent or Bundle.
 */
package com.ws.areon.Model.RechargeReport;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One recharge of the history, recent and refund lists.
 */
public class RechargeReportResponse implements Serializable {

    /**
     * Transactionid and InitiatedId are separate identifiers, both read as strings.
     */
    @SerializedName("Transactionid")
    private String transactionid;
    @SerializedName("InitiatedId")
    private String initiatedId;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Countryname")
    private String countryname;
    @SerializedName("OperatorId")
    private String operatorId;
    @SerializedName("Operatorname")
    private String operatorname;
    @SerializedName("Operatorimage")
    private String operatorimage;
    @SerializedName("Msisdn")
    private String msisdn;
    @SerializedName("DestinationMsisdn")
    private String destinationMsisdn;
    @SerializedName("OriginatingCurrency")
    private String originatingCurrency;
    @SerializedName("DestinationCurrency")
    private String destinationCurrency;
    @SerializedName("ProductId")
    private String productId;
    /**
     * ProductAmount and RetailPrice are boxed Double, so an absent or JSON null value stays null;
     * unboxing the getter's result into a double then throws NullPointerException, so check for
     * null first.
     */
    @SerializedName("ProductAmount")
    private Double productAmount;
    @SerializedName("RetailPrice")
    private Double retailPrice;
    /**
     * GatewayType is a primitive int and reads 0 when the key is missing.
     */
    @SerializedName("GatewayType")
    private int gatewayType;
    /**
     * Rechargestatus and PaymentStatus are two separate status strings, and either may be null
     * while the other is set.
     */
    @SerializedName("Rechargestatus")
    private String rechargestatus;
    @SerializedName("PaymentStatus")
    private String paymentStatus;
    /**
     * IsRefund and Is301Error are ints, not booleans, and default to 0 when absent, so callers
     * compare them as numbers.
     */
    @SerializedName("IsRefund")
    private int isRefund;
    @SerializedName("Is301Error")
    private int is301Error;
    /**
     * PaypalRefundTxnID stays null unless the reply includes it.
     */
    @SerializedName("PaypalRefundTxnID")
    private String paypalRefundTxnID;
    /**
     * The three status texts and two error texts are separate display strings; none is derived
     * from the status fields in this class.
     */
    @SerializedName("StatusText")
    private String statusText;
    @SerializedName("StatusText2")
    private String statusText2;
    @SerializedName("StatusText3")
    private String statusText3;
    @SerializedName("ErrorTxt")
    private String errorTxt;
    @SerializedName("ErrorTxt2")
    private String errorTxt2;
    /**
     * TrackUrl is a plain string and is not parsed as a URL here.
     */
    @SerializedName("TrackUrl")
    private String trackUrl;
    /**
     * CreatedDateTime, Displaydate and UpdatedDateTime stay raw strings, so any sorting or
     * formatting by date needs parsing by the caller.
     */
    @SerializedName("CreatedDateTime")
    private String createdDateTime;
    @SerializedName("Displaydate")
    private String displaydate;
    @SerializedName("UpdatedDateTime")
    private String updatedDateTime;

    public String getTransactionid() {
        return transactionid;
    }

    public String getInitiatedId() {
        return initiatedId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCountryname() {
        return countryname;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public String getOperatorimage() {
        return operatorimage;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getDestinationMsisdn() {
        return destinationMsisdn;
    }

    public String getOriginatingCurrency() {
        return originatingCurrency;
    }

    public String getDestinationCurrency() {
        return destinationCurrency;
    }

    public String getProductId() {
        return productId;
    }

    public Double getProductAmount() {
        return productAmount;
    }

    public Double getRetailPrice() {
        return retailPrice;
    }

    public int getGatewayType() {
        return gatewayType;
    }

    public String getRechargestatus() {
        return rechargestatus;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public int getIs301Error() {
        return is301Error;
    }

    public String getPaypalRefundTxnID() {
        return paypalRefundTxnID;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getStatusText2() {
        return statusText2;
    }

    public String getStatusText3() {
        return statusText3;
    }

    public String getErrorTxt() {
        return errorTxt;
    }

    public String getErrorTxt2() {
        return errorTxt2;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getDisplaydate() {
        return displaydate;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    /**
     * Prints all twenty-nine fields in declaration order; strings are quoted, but the two Doubles
     * and the three ints are not, so a row with amount 5.0 shows productAmount=5.0 and a row
     * without one shows productAmount=null.
     */
    @Override
    public String toString() {
        return "RechargeReportResponse{"
                + "transactionid='" + transactionid + "'"
                + ", initiatedId='" + initiatedId + "'"
                + ", userName='" + userName + "'"
                + ", countryname='" + countryname + "'"
                + ", operatorId='" + operatorId + "'"
                + ", operatorname='" + operatorname + "'"
                + ", operatorimage='" + operatorimage + "'"
                + ", msisdn='" + msisdn + "'"
                + ", destinationMsisdn='" + destinationMsisdn + "'"
                + ", originatingCurrency='" + originatingCurrency + "'"
                + ", destinationCurrency='" + destinationCurrency + "'"
                + ", productId='" + productId + "'"
                + ", productAmount=" + productAmount
                + ", retailPrice=" + retailPrice
                + ", gatewayType=" + gatewayType
                + ", rechargestatus='" + rechargestatus + "'"
                + ", paymentStatus='" + paymentStatus + "'"
                + ", isRefund=" + isRefund
                + ", is301Error=" + is301Error
                + ", paypalRefundTxnID='" + paypalRefundTxnID + "'"
                + ", statusText='" + statusText + "'"
                + ", statusText2='" + statusText2 + "'"
                + ", statusText3='" + statusText3 + "'"
                + ", errorTxt='" + errorTxt + "'"
                + ", errorTxt2='" + errorTxt2 + "'"
                + ", trackUrl='" + trackUrl + "'"
                + ", createdDateTime='" + createdDateTime + "'"
                + ", displaydate='" + displaydate + "'"
                + ", updatedDateTime='" + updatedDateTime + "'"
                + "}";
    }
}
