/*
 * Gson fills this holder from a JSON reply: one string id and eight Integer flags, each read from
 * the key in its annotation. The class implements Serializable, so a filled instance can go into
 * an Intent or Bundle extra and reach another screen. The class itself never reads or interprets
 * the flag values. Callers decide what each number means, and toString prints every field.
 */
package com.ws.areon.Model.ValidatePayment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidatePaymentModel implements Serializable
{
    /**
     * The field is read from the lower-case key "initiatedid". The JSON key must match it exactly,
     * or the field stays null.
     */
    @SerializedName("initiatedid")
    private String initiatedid;

    /**
     * Each Show* field is an Integer, not a boolean. It holds whatever number the reply sends and
     * stays null when that key is absent, so callers comparing it must allow for null.
     */
    @SerializedName("ShowRazorPay")
    private Integer showRazorPay;

    @SerializedName("ShowPaypal")
    private Integer showPaypal;

    @SerializedName("ShowStripe")
    private Integer showStripe;

    /**
     * ShowPG4 through ShowPG8 follow the same pattern as the three named flags: one key per field.
     * Each key maps to its same-named getter and setter.
     */
    @SerializedName("ShowPG4")
    private Integer showPG4;

    @SerializedName("ShowPG5")
    private Integer showPG5;

    @SerializedName("ShowPG6")
    private Integer showPG6;

    @SerializedName("ShowPG7")
    private Integer showPG7;

    @SerializedName("ShowPG8")
    private Integer showPG8;

    public String getInitiatedid() {
        return initiatedid;
    }

    public void setInitiatedid(String initiatedid) {
        this.initiatedid = initiatedid;
    }

    public Integer getShowRazorPay() {
        return showRazorPay;
    }

    public void setShowRazorPay(Integer showRazorPay) {
        this.showRazorPay = showRazorPay;
    }

    public Integer getShowPaypal() {
        return showPaypal;
    }

    public void setShowPaypal(Integer showPaypal) {
        this.showPaypal = showPaypal;
    }

    public Integer getShowStripe() {
        return showStripe;
    }

    public void setShowStripe(Integer showStripe) {
        this.showStripe = showStripe;
    }

    public Integer getShowPG4() {
        return showPG4;
    }

    public void setShowPG4(Integer showPG4) {
        this.showPG4 = showPG4;
    }

    public Integer getShowPG5() {
        return showPG5;
    }

    public void setShowPG5(Integer showPG5) {
        this.showPG5 = showPG5;
    }

    public Integer getShowPG6() {
        return showPG6;
    }

    public void setShowPG6(Integer showPG6) {
        this.showPG6 = showPG6;
    }

    public Integer getShowPG7() {
        return showPG7;
    }

    public void setShowPG7(Integer showPG7) {
        this.showPG7 = showPG7;
    }

    public Integer getShowPG8() {
        return showPG8;
    }

    public void setShowPG8(Integer showPG8) {
        this.showPG8 = showPG8;
    }

    @Override
    public String toString() {
        return "ValidatePaymentModel{" +
                "initiatedid='" + initiatedid + '\'' +
                ", showRazorPay=" + showRazorPay +
                ", showPaypal=" + showPaypal +
                ", showStripe=" + showStripe +
                ", showPG4=" + showPG4 +
                ", showPG5=" + showPG5 +
                ", showPG6=" + showPG6 +
                ", showPG7=" + showPG7 +
                ", showPG8=" + showPG8 +
                '}';
    }
}
