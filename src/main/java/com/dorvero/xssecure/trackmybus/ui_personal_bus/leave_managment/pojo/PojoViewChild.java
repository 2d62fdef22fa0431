package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.io.Serializable;

/**
 * What AddChildDialogActvt returns: uniqueid holds the picked category id, pin the typed unique id.
 */
public class PojoViewChild implements Serializable {
    private String uniqueid;
    private String pin;

    public PojoViewChild(String uniqueid, String pin) {
        this.uniqueid = uniqueid;
        this.pin = pin;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public String getPin() {
        return pin;
    }
}
