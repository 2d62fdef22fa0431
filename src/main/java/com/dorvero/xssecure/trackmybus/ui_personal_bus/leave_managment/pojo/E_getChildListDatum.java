/*
 * All ten fields are strings with no setters. Gson fills them by name from each child in the
 * reply, and the app only reads them back through the getters.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * One child: dob and userSubscriptionValidTill as yyyy-MM-dd (time may follow), photo as an image URL.
 */
public class E_getChildListDatum {
    private String elementID;
    private String accountID;
    private String uniqueID;
    private String name;
    private String categoryName;
    private String status;
    /**
     * Kept as the server's text. DateFormate parses only its leading yyyy-MM-dd part, so a time
     * after it changes nothing, and a null shows as empty.
     */
    private String dob;
    private String gender;
    private String photo;
    /**
     * Uses the same date form as dob, so DateFormate's rules apply to it too.
     */
    private String userSubscriptionValidTill;

    public String getElementID() {
        return elementID;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getStatus() {
        return status;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUserSubscriptionValidTill() {
        return userSubscriptionValidTill;
    }
}
