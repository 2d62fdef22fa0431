// Stand-in for Android-GoogleDirectionLibrary's GoogleDirection (com.akexorcist.googledirection),
// a client of the Google Directions server, which can't be had here: the request is answered
// locally with one route of one leg running straight from the origin to the destination, handed
// to the callback on the main thread as the library does.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Collections;

public final class GoogleDirection {
    private GoogleDirection() {}

    public static Request withServerKey(String apiKey) { return new Request(); }

    public static final class Request {
        private LatLng origin, destination;

        public Request from(LatLng origin) { this.origin = origin; return this; }
        public Request to(LatLng destination) { this.destination = destination; return this; }
        /** Accepted for the caller's sake: the local answer is the same line for every mode. */
        public Request transitMode(String transitMode) { return this; }

        public void execute(final DirectionCallback callback) {
            final LatLng start = origin, end = destination;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (start == null || end == null) {
                    callback.onDirectionFailure(new IllegalArgumentException("origin and destination are required"));
                    return;
                }
                ArrayList<LatLng> points = new ArrayList<>();
                points.add(start);
                points.add(end);
                Route route = new Route(Collections.singletonList(new Leg(points)));
                callback.onDirectionSuccess(new Direction("OK", Collections.singletonList(route)));
            });
        }
    }
}
