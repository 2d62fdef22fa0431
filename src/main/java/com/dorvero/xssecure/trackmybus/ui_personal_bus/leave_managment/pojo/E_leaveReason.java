package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * Reply of geteleavemsg: code 200 with the leave reasons, 409 when there are none.
 */
public class E_leaveReason extends DataReply<E_leaveReasonList> {
}
