package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * One leave of a child as getleavelist lists it; description is the reason.
 */
public class E_getAttendanceList {
    private String leaveID;
    private String leaveDate;
    private String leaveTypeName;
    private String description;

    public String getLeaveID() {
        return leaveID;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public String getDescription() {
        return description;
    }
}
