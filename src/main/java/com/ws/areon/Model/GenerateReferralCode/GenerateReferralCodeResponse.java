/*
 * A read-only holder for the referral code, a ShowReferral number and four text lines, filled by
 * Gson from keys of the same names. There are no setters, so the values come only from parsing.
 */
package com.ws.areon.Model.GenerateReferralCode;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Decrypted GenerateReferralCode reply.
 */
public class GenerateReferralCodeResponse implements Serializable {

    @SerializedName("ReferralCode")
    private String referralCode;
    /**
     * An int, so Gson leaves it 0 when the key is absent, while absent text fields stay null.
     */
    @SerializedName("ShowReferral")
    private int showReferral;
    @SerializedName("ReferralText1")
    private String referralText1;
    @SerializedName("ReferralText2")
    private String referralText2;
    @SerializedName("ReferralText3")
    private String referralText3;
    @SerializedName("ReferralText4")
    private String referralText4;

    public String getReferralCode() {
        return referralCode;
    }

    public int getShowReferral() {
        return showReferral;
    }

    public String getReferralText1() {
        return referralText1;
    }

    public String getReferralText2() {
        return referralText2;
    }

    public String getReferralText3() {
        return referralText3;
    }

    public String getReferralText4() {
        return referralText4;
    }

}
