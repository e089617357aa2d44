package com.ws.areon.Model.TermsAndCondition;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One element of the GetTermsAndCondition reply; Body is HTML.
 */
public class TermsAndConditionResponse implements Serializable {

    @SerializedName("Body")
    private String body;

    public String getBody() {
        return body;
    }

}
