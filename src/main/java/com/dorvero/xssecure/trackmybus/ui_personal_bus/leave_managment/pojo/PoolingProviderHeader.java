package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.util.List;

/**
 * Reply of getproviders: code 200 with the providers, 409 when there are none.
 */
public class PoolingProviderHeader {
    private int code;
    private List<PoolingProviderData> data;

    public int getCode() {
        return code;
    }

    public List<PoolingProviderData> getData() {
        return data;
    }
}
