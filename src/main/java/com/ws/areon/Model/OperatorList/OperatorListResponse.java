/*
 * Models one operator's name, code and image plus a nested list of per-state entries that use the
 * same three JSON keys. Both classes implement Serializable, which Java serialization needs for
 * every object in the list.
 */
package com.ws.areon.Model.OperatorList;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One operator of the Get_Operators reply, with its states.
 */
public class OperatorListResponse implements Serializable {

    @SerializedName("Operatorname")
    private String operatorname;
    @SerializedName("Operatorcode")
    private String operatorcode;
    @SerializedName("OperatorImage")
    private String operatorImage;
    /**
     * The list is null, not empty, when the reply omits this key, so code that iterates it must
     * check first.
     */
    @SerializedName("OperatorStateListResponses")
    private List<OperatorStateListResponse> operatorStateListResponses;

    public String getOperatorname() {
        return operatorname;
    }

    public String getOperatorcode() {
        return operatorcode;
    }

    public String getOperatorImage() {
        return operatorImage;
    }

    public List<OperatorStateListResponse> getOperatorStateListResponses() {
        return operatorStateListResponses;
    }

}
