/*
 * Stores ten contact parts, each paired with an enabled flag that decides whether the part shows
 * in getAsText. The values have setters while the flags only have getters, so in this class the
 * flags change only through copy. The base validate uses getAsText, so a mandatory contact passes
 * once any enabled part has text.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaField;

/**
 * A contact person: name, e-mail, phone and address; each part can be switched off.
 */
public class ContactMetaField extends MetaField {

    private String firstName;
    /**
     * Flags gate display only; a value is still stored and returned by its getter while its flag
     * is off.
     */
    private boolean isFirstNameEnabled;
    private String lastName;
    private boolean isLastNameEnabled;
    private String email;
    private boolean isEmailEnabled;
    private String phone;
    private boolean isPhoneEnabled;
    private String streetAddress;
    private boolean isStreetAddressEnabled;
    private String streetAddress2;
    private boolean isStreetAddress2Enabled;
    private String city;
    private boolean isCityEnabled;
    private String state;
    private boolean isStateEnabled;
    private String zip;
    private boolean isZipEnabled;
    private String country;
    private boolean isCountryEnabled;

    /**
     * The enabled parts that have a value, joined by commas.
     */
    @Override
    public String getAsText(boolean withUnits) {
        // withUnits is ignored; the result is empty, never null, when no part qualifies.
        StringBuilder sb = new StringBuilder();
        // A disabled part becomes null here so the loop treats it like a missing value; the array
        // order fixes the output order.
        String[] parts = {isFirstNameEnabled ? firstName : null, isLastNameEnabled ? lastName : null,
                isEmailEnabled ? email : null, isPhoneEnabled ? phone : null,
                isStreetAddressEnabled ? streetAddress : null, isStreetAddress2Enabled ? streetAddress2 : null,
                isCityEnabled ? city : null, isStateEnabled ? state : null, isZipEnabled ? zip : null,
                isCountryEnabled ? country : null};
        for (String part : parts) {
            // Skips null and empty parts, so no empty segments or doubled separators appear.
            if (part == null || part.isEmpty()) continue;
            // Separator only between parts: first name Ann, last name Lee and a disabled city Oslo
            // give "Ann, Lee".
            if (sb.length() > 0) sb.append(", ");
            sb.append(part);
        }
        // Empty when every part is disabled or blank, which makes a mandatory contact fail
        // validate.
        return sb.toString();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public boolean isFirstNameEnabled() {
        return isFirstNameEnabled;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isLastNameEnabled() {
        return isLastNameEnabled;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmailEnabled() {
        return isEmailEnabled;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPhoneEnabled() {
        return isPhoneEnabled;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public boolean isStreetAddressEnabled() {
        return isStreetAddressEnabled;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public boolean isStreetAddress2Enabled() {
        return isStreetAddress2Enabled;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isCityEnabled() {
        return isCityEnabled;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isStateEnabled() {
        return isStateEnabled;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public boolean isZipEnabled() {
        return isZipEnabled;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isCountryEnabled() {
        return isCountryEnabled;
    }
}
