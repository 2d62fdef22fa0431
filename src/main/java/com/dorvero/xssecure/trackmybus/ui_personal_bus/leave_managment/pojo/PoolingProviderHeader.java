package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * Reply of getproviders: code 200 with the providers, 409 when there are none.
 */
public class PoolingProviderHeader extends DataReply<PoolingProviderData> {
}
