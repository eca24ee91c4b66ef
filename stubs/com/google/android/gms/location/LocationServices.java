// Stand-in for Google Play services location (com.google.android.gms.location.LocationServices),
// which needs Google Play services on the device: hands out a FusedLocationProviderClient
// that reads the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
