package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.util.List;

/**
 * Reply of getcategories: code 200 with the provider's categories, 409 when it has none.
 */
public class CategoryHeader {
    private int code;
    private List<CategoryData> data;

    public int getCode() {
        return code;
    }

    public List<CategoryData> getData() {
        return data;
    }
}
