// Stand-in for the Braintree SDK v4 (PostalAddress): a payer's address.
package com.braintreepayments.api;

/**
 * Unlike the SDK class, this stub has no recipient name and is not Parcelable.
 */
public class PostalAddress {

    private String streetAddress;
    private String extendedAddress;
    private String locality;
    private String region;
    private String postalCode;
    private String countryCodeAlpha2;

    public String getStreetAddress() { return streetAddress; }
    public void setStreetAddress(String streetAddress) { this.streetAddress = streetAddress; }
    public String getExtendedAddress() { return extendedAddress; }
    public void setExtendedAddress(String extendedAddress) { this.extendedAddress = extendedAddress; }
    public String getLocality() { return locality; }
    public void setLocality(String locality) { this.locality = locality; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getCountryCodeAlpha2() { return countryCodeAlpha2; }
    public void setCountryCodeAlpha2(String countryCodeAlpha2) { this.countryCodeAlpha2 = countryCodeAlpha2; }
}
