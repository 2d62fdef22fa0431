package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.util.List;

/**
 * Reply of getleavelist: code 200 with the child's leaves, 409 when there are none.
 */
public class E_getAttendance {
    private int code;
    private List<E_getAttendanceList> data;

    public int getCode() {
        return code;
    }

    public List<E_getAttendanceList> getData() {
        return data;
    }
}
