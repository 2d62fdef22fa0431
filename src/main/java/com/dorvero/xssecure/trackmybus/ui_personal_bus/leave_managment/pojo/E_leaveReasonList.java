/*
 * Gson fills both fields by name. leaveMessageID has the same name as the field a leave request
 * sends.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * One leave reason.
 */
public class E_leaveReasonList {
    private String leaveMessageID;
    private String messageTitle;

    public String getLeaveMessageID() {
        return leaveMessageID;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
