// Stand-in for SmartLocation (io.nlopez.smartlocation), which fetches the device location: this one
// goes straight to Android's LocationManager (GPS, else network provider). A one-fix request gets
// the provider's last known location at once when there is one, otherwise its next update.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import io.nlopez.smartlocation.location.utils.LocationState;

public class SmartLocation {
    private final Context context;

    private SmartLocation(Context context) { this.context = context; }

    public static SmartLocation with(Context context) { return new SmartLocation(context); }

    public LocationControl location() { return new LocationControl(context); }

    public static class LocationControl {
        private final Context context;
        private boolean oneFix;

        LocationControl(Context context) { this.context = context; }

        public LocationState state() { return new LocationState(context); }

        public LocationControl oneFix() { oneFix = true; return this; }

        /**
         * There is no stop() here, unlike SmartLocation's LocationControl, so updates asked for
         * without oneFix are never removed from the LocationManager.
         */
        public void start(final OnLocationUpdatedListener listener) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) return;
            LocationListener updates = new LocationListener() {
                @Override public void onLocationChanged(Location location) { listener.onLocationUpdated(location); }
                @Override public void onStatusChanged(String p, int status, Bundle extras) {}
                @Override public void onProviderEnabled(String p) {}
                @Override public void onProviderDisabled(String p) {}
            };
            try {
                Location last = oneFix ? manager.getLastKnownLocation(provider) : null;
                if (last != null) listener.onLocationUpdated(last);
                else if (oneFix) manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
                else manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.w("SmartLocation", "no location permission", e);
            }
        }
    }
}
