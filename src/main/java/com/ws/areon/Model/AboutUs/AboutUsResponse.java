package com.ws.areon.Model.AboutUs;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One element of the GetAboutUs reply; Body is HTML.
 */
public class AboutUsResponse implements Serializable {

    @SerializedName("Body")
    private String body;

    public String getBody() {
        return body;
    }

}
