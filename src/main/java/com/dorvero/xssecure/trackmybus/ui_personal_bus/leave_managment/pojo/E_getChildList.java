package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * Reply of getelementlist and findelement: code 200 with the children, 409 when none is found.
 */
public class E_getChildList extends DataReply<E_getChildListDatum> {
}
