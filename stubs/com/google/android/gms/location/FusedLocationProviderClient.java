// Stand-in for Google Play services' FusedLocationProviderClient
// (com.google.android.gms.location), which needs Google Play services on the device.
// getLastLocation() hands on to the platform LocationManager: the newest last known fix of the
// enabled providers, or null when there is none (or no location permission), in a completed
// com.google.android.gms.tasks.Task from the real play-services-tasks library.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // No permission for this provider: it gives no location.
            }
        }
        return Tasks.forResult(best);
    }
}
