package com.ws.areon.Model.AppBanner;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One slide of the GetAppBanner reply; BannerImage is the image URL.
 */
public class AppBannerResponse implements Serializable {

    @SerializedName("BannerImage")
    private String bannerImage;

    public String getBannerImage() {
        return bannerImage;
    }

}
