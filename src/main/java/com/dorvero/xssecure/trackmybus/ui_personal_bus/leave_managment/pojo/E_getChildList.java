package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.util.List;

/**
 * Reply of getelementlist and findelement: code 200 with the children, 409 when none is found.
 */
public class E_getChildList {
    private int code;
    private List<E_getChildListDatum> data;

    public int getCode() {
        return code;
    }

    public List<E_getChildListDatum> getData() {
        return data;
    }
}
