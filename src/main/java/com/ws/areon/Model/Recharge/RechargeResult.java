/*
 * Extends the shared reply envelope with recharge-specific strings: a request id, the recharge
 * status, the payment status, and the two encrypted texts with the value paired with the second
 * one. Gson fills them from the reply, and the class exposes them only through getters.
 */
package com.ws.areon.Model.Recharge;

import com.google.gson.annotations.SerializedName;
import com.ws.areon.Model.ResponseResult;

/**
 * DoRecharge reply: the envelope plus FAQ (encrypted with IV) and FailPolicy (encrypted with Fiv).
 */
public class RechargeResult extends ResponseResult {

    @SerializedName("FAQ")
    private String faq;
    @SerializedName("RequestId")
    private String requestId;
    @SerializedName("Status")
    private String status;
    @SerializedName("PaymentStatus")
    private String paymentStatus;
    @SerializedName("FailPolicy")
    private String failPolicy;
    @SerializedName("Fiv")
    private String fiv;

    public String getFAQ() {
        return faq;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getFailPolicy() {
        return failPolicy;
    }

    public String getFiv() {
        return fiv;
    }

    /**
     * Appends this class's six fields inside braces after whatever the parent's toString returns,
     * so the envelope part comes first; when only the request id R1 is present, the tail reads
     * {faq='null', requestId='R1', status='null', and so on.
     */
    @Override
    public String toString() {
        return super.toString()
                + "{faq='" + faq + "'"
                + ", requestId='" + requestId + "'"
                + ", status='" + status + "'"
                + ", paymentStatus='" + paymentStatus + "'"
                + ", failPolicy='" + failPolicy + "'"
                + ", fiv='" + fiv + "'"
                + "}";
    }
}
