// Stand-in for Android-GoogleDirectionLibrary's Direction (com.akexorcist.googledirection.model):
// the answer's status and routes.
package com.akexorcist.googledirection.model;

import java.util.List;

/**
 * Holds only status and routes, unlike the library's fuller Direction.
 */
public class Direction {
    private final String status;
    private final List<Route> routeList;

    public Direction(String status, List<Route> routeList) {
        this.status = status;
        this.routeList = routeList;
    }

    public String getStatus() { return status; }
    public boolean isOK() { return "OK".equals(status); }
    public List<Route> getRouteList() { return routeList; }
}
