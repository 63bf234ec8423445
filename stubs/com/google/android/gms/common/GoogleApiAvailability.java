// Stand-in for Google Play services' GoogleApiAvailability (not served here): tells whether the device has Play
// services. The stand-in device has them (up to date), so the cast framework (CastContext) can start.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
