package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * Reply of geteleavetype (index 0 half day, index 1 full day) and of cancelleave (code only).
 */
public class E_getLeavetype extends DataReply<E_getLeavetypeList> {
}
