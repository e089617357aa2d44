package com.ws.areon.Model.PrivacyPolicy;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One element of the GetPrivacyPolicy reply; Body is HTML.
 */
public class PrivacyPolicyResponse implements Serializable {

    @SerializedName("Body")
    private String body;

    public String getBody() {
        return body;
    }

}
