/*
 * Holds one per-state entry inside an operator's list, mapped by Gson from the same Operatorname,
 * Operatorcode and OperatorImage keys as the parent operator; each field is null when its key is
 * absent.
 */
package com.ws.areon.Model.OperatorList;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One state (circle) of an operator.
 */
public class OperatorStateListResponse implements Serializable {

    @SerializedName("Operatorname")
    private String operatorname;
    @SerializedName("Operatorcode")
    private String operatorcode;
    @SerializedName("OperatorImage")
    private String operatorImage;

    public String getOperatorname() {
        return operatorname;
    }

    public String getOperatorcode() {
        return operatorcode;
    }

    public String getOperatorImage() {
        return operatorImage;
    }

}
