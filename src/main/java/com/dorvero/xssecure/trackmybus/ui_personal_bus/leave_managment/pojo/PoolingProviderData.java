/*
 * Gson fills the five string fields by name from each provider in the reply. latitude and
 * longitude stay text, so a caller must parse them to get numbers.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.io.Serializable;

/**
 * One provider (school). Serializable because the list travels in an Intent.
 */
public class PoolingProviderData implements Serializable {
    private String accountID;
    private String accountName;
    private String latitude;
    private String longitude;
    private String parentID;

    public String getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getParentID() {
        return parentID;
    }
}
