package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * Reply carrying only a code (200 on success, 409 otherwise).
 */
public class E_DateResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
