package com.ws.areon.Model.Help;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One video of the HelpVideoMaster reply; HelpLink is a YouTube URL.
 */
public class VideoHelpModel implements Serializable {

    @SerializedName("HelpLink")
    private String helpLink;
    @SerializedName("HelpTitle")
    private String helpTitle;

    public String getHelpLink() {
        return helpLink;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

}
