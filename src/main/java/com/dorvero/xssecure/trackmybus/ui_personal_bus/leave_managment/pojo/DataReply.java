package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.util.List;

/**
 * A parents' server reply: its code (200, or 409 for "not found") and its list of items.
 */
public class DataReply<T> {
    private int code;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }
}
