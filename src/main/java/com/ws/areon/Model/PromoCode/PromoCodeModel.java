/*
 * Maps one promo code's name, description and expiry date from JSON; the expiry stays the raw
 * string received, so any date comparison must parse it first.
 */
package com.ws.areon.Model.PromoCode;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One promo code offered on the order summary.
 */
public class PromoCodeModel implements Serializable {

    @SerializedName("PmcName")
    private String pmcName;
    @SerializedName("PmcDes")
    private String pmcDes;
    @SerializedName("PromoExpiredate")
    private String promoExpiredate;

    public String getPmcName() {
        return pmcName;
    }

    public String getPmcDes() {
        return pmcDes;
    }

    public String getPromoExpiredate() {
        return promoExpiredate;
    }

}
