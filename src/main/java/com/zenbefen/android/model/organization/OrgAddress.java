package com.zenbefen.android.model.organization;

/**
 * Postal address of an organization or client.
 */
public class OrgAddress {

    private String fullAddress;
    private String city;
    private String state;
    private String country;
    private String zip;

    public OrgAddress() {
    }

    public void copy(OrgAddress other) {
        this.fullAddress = other.fullAddress;
        this.city = other.city;
        this.state = other.state;
        this.country = other.country;
        this.zip = other.zip;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
