package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.util.List;

/**
 * Reply of geteleavemsg: code 200 with the leave reasons, 409 when there are none.
 */
public class E_leaveReason {
    private int code;
    private List<E_leaveReasonList> data;

    public int getCode() {
        return code;
    }

    public List<E_leaveReasonList> getData() {
        return data;
    }
}
