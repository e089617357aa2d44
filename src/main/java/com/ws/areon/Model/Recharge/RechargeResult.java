package com.ws.areon.Model.Recharge;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * DoRecharge reply: the envelope plus FAQ (encrypted with IV) and FailPolicy (encrypted with Fiv).
 */
public class RechargeResult implements Serializable {

    @SerializedName("Code")
    private Integer code;
    @SerializedName("IV")
    private String iV;
    @SerializedName("Message")
    private String message;
    @SerializedName("DisplayMessage")
    private String displayMessage;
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

    public Integer getCode() {
        return code;
    }

    public String getIV() {
        return iV;
    }

    public String getMessage() {
        return message;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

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

    @Override
    public String toString() {
        return "RechargeResult{"
                + "code=" + code
                + ", iV='" + iV + "'"
                + ", message='" + message + "'"
                + ", displayMessage='" + displayMessage + "'"
                + ", faq='" + faq + "'"
                + ", requestId='" + requestId + "'"
                + ", status='" + status + "'"
                + ", paymentStatus='" + paymentStatus + "'"
                + ", failPolicy='" + failPolicy + "'"
                + ", fiv='" + fiv + "'"
                + "}";
    }
}
