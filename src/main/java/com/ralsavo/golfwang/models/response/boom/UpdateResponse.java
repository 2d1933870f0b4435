/*
 * Gson model of an update reply that adds a customer id, customer hash and email address to the
 * BoomResponse status fields. None of the three fields has a SerializedName annotation, so Gson
 * maps each one from the JSON key that matches its Java name. The setters let code fill in or
 * replace these values after parsing.
 */
package com.ralsavo.golfwang.models.response.boom;

public class UpdateResponse extends BoomResponse{

    private String customerID;

    private String customerHash;

    private String emailAddress;

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getCustomerHash() {
        return customerHash;
    }

    public void setCustomerHash(String customerHash) {
        this.customerHash = customerHash;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
