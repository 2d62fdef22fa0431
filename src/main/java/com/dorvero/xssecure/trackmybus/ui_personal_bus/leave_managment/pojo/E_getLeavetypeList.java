/*
 * Gson fills both fields by name from the reply. With no setters, the app only reads them.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * One leave type.
 */
public class E_getLeavetypeList {
    private String leaveTypeID;
    private String leaveTypeName;

    public String getLeaveTypeID() {
        return leaveTypeID;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }
}
