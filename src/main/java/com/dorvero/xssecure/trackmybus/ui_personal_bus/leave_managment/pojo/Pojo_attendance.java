/*
 * Gson writes each field into the request body under its own name, so renaming a field changes the
 * JSON key the server receives.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * One leave request, sent as the JSON body of seteleavemngmnt; leaveDate is dd/MM/yyyy, times HH:mm:ss.
 */
public class Pojo_attendance {
    private String mobileNumber;
    private String elementID;
    private String leaveTypeID;
    /**
     * Must already be in dd/MM/yyyy form when built. Nothing here converts it.
     */
    private String leaveDate;
    private String leaveFromTime;
    private String leaveToTime;
    private String description;
    private String leaveID;
    private String leaveMessageID;

    /**
     * All nine parameters are strings, so swapping two still compiles but sends each value under
     * the other's key.
     */
    public Pojo_attendance(String mobileNumber, String elementID, String leaveTypeID, String leaveDate, String leaveFromTime, String leaveToTime, String description, String leaveID, String leaveMessageID) {
        this.mobileNumber = mobileNumber;
        this.elementID = elementID;
        this.leaveTypeID = leaveTypeID;
        this.leaveDate = leaveDate;
        this.leaveFromTime = leaveFromTime;
        this.leaveToTime = leaveToTime;
        this.description = description;
        this.leaveID = leaveID;
        this.leaveMessageID = leaveMessageID;
    }

    public String getLeaveDate() {
        return leaveDate;
    }
}
