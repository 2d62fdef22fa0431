// Stand-in for Android-GoogleDirectionLibrary's Route (com.akexorcist.googledirection.model).
package com.akexorcist.googledirection.model;

import java.util.List;

/**
 * Only legs, unlike the library.
 */
public class Route {
    private final List<Leg> legList;

    public Route(List<Leg> legList) { this.legList = legList; }

    public List<Leg> getLegList() { return legList; }
}
