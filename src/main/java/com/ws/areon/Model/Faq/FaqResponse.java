package com.ws.areon.Model.Faq;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One FAQ of the DoRecharge reply; isselected is the expanded state of its row.
 */
public class FaqResponse implements Serializable {

    @SerializedName("FaqTitle")
    private String faqTitle;
    @SerializedName("FaqBody")
    private String faqBody;

    public String getFaqTitle() {
        return faqTitle;
    }

    public String getFaqBody() {
        return faqBody;
    }

    public boolean isselected;

}
