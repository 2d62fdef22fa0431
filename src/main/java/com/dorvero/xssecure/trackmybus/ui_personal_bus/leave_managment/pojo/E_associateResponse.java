package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * Reply carrying only a code (200 on success, 409 otherwise) and a message.
 */
public class E_associateResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
