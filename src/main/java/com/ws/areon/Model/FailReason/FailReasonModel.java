package com.ws.areon.Model.FailReason;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One reason of the DoRecharge FailPolicy list.
 */
public class FailReasonModel implements Serializable {

    @SerializedName("Reason")
    private String reason;

    public String getReason() {
        return reason;
    }

}
