package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

/**
 * Reply of getcategories: code 200 with the provider's categories, 409 when it has none.
 */
public class CategoryHeader extends DataReply<CategoryData> {
}
