// Stand-in for SmartLocation's LocationState (io.nlopez.smartlocation.location.utils): reads the
// providers' enabled state from Android's LocationManager.
package io.nlopez.smartlocation.location.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationState {
    private final LocationManager manager;

    public LocationState(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isGpsAvailable() { return manager.isProviderEnabled(LocationManager.GPS_PROVIDER); }
}
