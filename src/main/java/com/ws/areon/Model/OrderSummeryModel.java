/*
 * Collects the country, operator, number and plan the user picked into one mutable object, with
 * each field bound to a JSON key so Gson can build it or write it out. Every value, prices
 * included, is held as a String, so any arithmetic must parse first. Setters let a screen fill the
 * fields step by step, and Serializable lets the finished object pass to the next screen inside an
 * Intent or Bundle.
 */
package com.ws.areon.Model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The chosen plan handed to the order summary screen.
 */
public class OrderSummeryModel implements Serializable {

    /**
     * Country fields hold an id, display name, image URL and dialing code, kept as strings exactly
     * as received.
     */
    @SerializedName("CountryId")
    private String countryId;
    @SerializedName("CountryName")
    private String countryName;
    @SerializedName("CountryImageUrl")
    private String countryImageUrl;
    @SerializedName("CountryDialCode")
    private String countryDialCode;
    /**
     * Operator fields follow the same pattern as the country ones: an id, a name and an image URL.
     */
    @SerializedName("OperatorId")
    private String operatorId;
    @SerializedName("OperatorName")
    private String operatorName;
    @SerializedName("OperatorImageUrl")
    private String operatorImageUrl;
    /**
     * MobileNumber and Number are two separate keys with separate setters; nothing in this class
     * links them, so each must be set on its own.
     */
    @SerializedName("MobileNumber")
    private String mobileNumber;
    @SerializedName("Number")
    private String number;
    /**
     * Currency, PlanPrice and PlanCharges are plain strings, so a value such as "10.50" stays text
     * and any formatting or summing is left to the caller.
     */
    @SerializedName("Currency")
    private String currency;
    @SerializedName("PlanPrice")
    private String planPrice;
    @SerializedName("PlanCharges")
    private String planCharges;
    @SerializedName("PlanType")
    private String planType;
    @SerializedName("PlanTitle")
    private String planTitle;
    @SerializedName("PlanDetails")
    private String planDetails;
    /**
     * PriceID is stored as given; this class neither checks nor derives it.
     */
    @SerializedName("PriceID")
    private String priceID;
    /**
     * ContactName is set independently of the number fields and stays null until a setter or the
     * JSON supplies it.
     */
    @SerializedName("ContactName")
    private String contactName;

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

    public String getCountryImageUrl() {
        return countryImageUrl;
    }

    public void setCountryImageUrl(String countryImageUrl) {
        this.countryImageUrl = countryImageUrl;
    }

    public String getCountryDialCode() {
        return countryDialCode;
    }

    public void setCountryDialCode(String countryDialCode) {
        this.countryDialCode = countryDialCode;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorImageUrl() {
        return operatorImageUrl;
    }

    public void setOperatorImageUrl(String operatorImageUrl) {
        this.operatorImageUrl = operatorImageUrl;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPlanPrice() {
        return planPrice;
    }

    public void setPlanPrice(String planPrice) {
        this.planPrice = planPrice;
    }

    public String getPlanCharges() {
        return planCharges;
    }

    public void setPlanCharges(String planCharges) {
        this.planCharges = planCharges;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public String getPlanDetails() {
        return planDetails;
    }

    public void setPlanDetails(String planDetails) {
        this.planDetails = planDetails;
    }

    public String getPriceID() {
        return priceID;
    }

    public void setPriceID(String priceID) {
        this.priceID = priceID;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Builds one line listing every field in declaration order, each in single quotes; a field
     * added to the class must also be added here to appear.
     */
    @Override
    public String toString() {
        // Java string concatenation turns a null field into the text null, so an unset countryId
        // prints as countryId='null'.
        return "OrderSummeryModel{"
                + "countryId='" + countryId + "'"
                + ", countryName='" + countryName + "'"
                + ", countryImageUrl='" + countryImageUrl + "'"
                + ", countryDialCode='" + countryDialCode + "'"
                + ", operatorId='" + operatorId + "'"
                + ", operatorName='" + operatorName + "'"
                + ", operatorImageUrl='" + operatorImageUrl + "'"
                + ", mobileNumber='" + mobileNumber + "'"
                + ", number='" + number + "'"
                + ", currency='" + currency + "'"
                + ", planPrice='" + planPrice + "'"
                + ", planCharges='" + planCharges + "'"
                + ", planType='" + planType + "'"
                + ", planTitle='" + planTitle + "'"
                + ", planDetails='" + planDetails + "'"
                + ", priceID='" + priceID + "'"
                + ", contactName='" + contactName + "'"
                + "}";
    }
}
