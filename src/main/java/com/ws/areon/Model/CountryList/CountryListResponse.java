/*
 * Maps one country's id, name, code, flag image URL and dial code from Gson keys of the same
 * names. Each field has a getter and a setter, so rows can be built by parsing or in code.
 * CountryAdapter filters these on the name and shows the dial code after a plus sign.
 */
package com.ws.areon.Model.CountryList;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One country of the GetCountries reply, also a row of tab_Country.
 */
public class CountryListResponse implements Serializable {

    @SerializedName("CountryId")
    private String countryId;
    @SerializedName("CountryName")
    private String countryName;
    @SerializedName("CountryCode")
    private String countryCode;
    @SerializedName("CountryImage")
    private String countryImage;
    /**
     * The key and the accessor names keep the spelling Dailcode; renaming the key breaks the JSON
     * mapping, and renaming the accessors breaks their callers.
     */
    @SerializedName("CountryDailcode")
    private String countryDailcode;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryImage() {
        return countryImage;
    }

    public void setCountryImage(String countryImage) {
        this.countryImage = countryImage;
    }

    public String getCountryDailcode() {
        return countryDailcode;
    }

    public void setCountryDailcode(String countryDailcode) {
        this.countryDailcode = countryDailcode;
    }

}
