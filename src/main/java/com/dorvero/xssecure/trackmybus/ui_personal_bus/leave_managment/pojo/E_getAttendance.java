package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * Reply of getleavelist: code 200 with the child's leaves, 409 when there are none.
 */
public class E_getAttendance extends DataReply<E_getAttendanceList> {
}
