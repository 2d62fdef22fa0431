/*
 * All five values are fixed by the constructor, and no setters exist to change them.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.io.Serializable;

/**
 * The provider picked in ActivityFilterResult, sent back in an Intent.
 */
public class Pojo_FilteredList implements Serializable {
    private String name;
    private String id;
    private String latitude;
    private String longitude;
    private String parentID;

    /**
     * Serialization carries every field, so a receiver gets the coordinates and parentID along
     * with the name and id.
     */
    public Pojo_FilteredList(String name, String id, String latitude, String longitude, String parentID) {
        this.name = name;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.parentID = parentID;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
