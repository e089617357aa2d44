/*
 * Wraps one OperatorResponse under the key OperatorResponse. The nested class carries the country,
 * operator, operator image, destination number and currency, plus the plan groups under
 * RechargeData. Gson fills the private fields by reflection, and destinationMsisdn is the one
 * private field with a setter.
 */
package com.ws.areon.Model.GetMsisInfo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Operator and plans for a number (GetOperators_Pricing / Get_OperatorPricing replies).
 */
public class GetMsisInfomationResponse implements Serializable {

    /**
     * Stays null if the reply has no OperatorResponse key.
     */
    @SerializedName("OperatorResponse")
    private OperatorResponse operatorResponse;

    public OperatorResponse getOperatorResponse() {
        return operatorResponse;
    }

    public static class OperatorResponse implements Serializable {

        @SerializedName("Country")
        private String country;
        @SerializedName("Countryid")
        private String countryid;
        @SerializedName("Operatorid")
        private String operatorid;
        @SerializedName("Operator")
        private String operator;
        @SerializedName("OperatorImage")
        private String operatorImage;
        @SerializedName("DestinationMsisdn")
        private String destinationMsisdn;
        @SerializedName("DestinationCurrency")
        private String destinationCurrency;

        public String getCountry() {
            return country;
        }

        public String getCountryid() {
            return countryid;
        }

        public String getOperatorid() {
            return operatorid;
        }

        public String getOperator() {
            return operator;
        }

        public String getOperatorImage() {
            return operatorImage;
        }

        public String getDestinationMsisdn() {
            return destinationMsisdn;
        }

        public void setDestinationMsisdn(String destinationMsisdn) {
            this.destinationMsisdn = destinationMsisdn;
        }

        public String getDestinationCurrency() {
            return destinationCurrency;
        }

        /**
         * Public, unlike the other fields, and null when the reply has no RechargeData key, so
         * readers must check it before iterating.
         */
        @SerializedName("RechargeData")
        public ArrayList<RechargeDataResponse> rechargeData;
    }

}
