/*
 * Neither field has a setter, so Gson fills both by name from the server's JSON reply.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * One category (class) of a provider.
 */
public class CategoryData {
    private String categoryID;
    private String categoryName;

    public String getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
