/*
 * One help subject's id and title, read by Gson from the keys HelpId and HelpTitle and also
 * settable, so instances can be built in code as well.
 */
package com.ws.areon.Model.Help;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One subject of the HelpMaster reply.
 */
public class HelpSubjectResponse implements Serializable {

    @SerializedName("HelpId")
    private String helpId;
    @SerializedName("HelpTitle")
    private String helpTitle;

    public String getHelpId() {
        return helpId;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

    public void setHelpTitle(String helpTitle) {
        this.helpTitle = helpTitle;
    }

}
