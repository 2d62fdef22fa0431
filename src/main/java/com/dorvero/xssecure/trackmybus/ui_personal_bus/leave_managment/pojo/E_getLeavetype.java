package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.util.List;

/**
 * Reply of geteleavetype (index 0 half day, index 1 full day) and of cancelleave (code only).
 */
public class E_getLeavetype {
    private int code;
    private List<E_getLeavetypeList> data;

    public int getCode() {
        return code;
    }

    public List<E_getLeavetypeList> getData() {
        return data;
    }
}
