// Stand-in for the Google Cast SDK's CastDevice (not served here): a cast receiver found on a media route.
package com.google.android.gms.cast;

import android.os.Bundle;

public final class CastDevice {
    /** The route extra naming the device. */
    public static final String EXTRA_CAST_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";

    private final String deviceId, friendlyName, modelName;

    CastDevice(String deviceId, String friendlyName, String modelName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null) return null;
        StandInReceiver r = StandInReceiver.byId(extras.getString(EXTRA_CAST_DEVICE_ID));
        return r == null ? null : r.getDevice();
    }

    public String getDeviceId() { return deviceId; }

    public String getFriendlyName() { return friendlyName; }

    public String getModelName() { return modelName; }

    @Override
    public boolean equals(Object o) { return o instanceof CastDevice && ((CastDevice) o).deviceId.equals(deviceId); }

    @Override
    public int hashCode() { return deviceId.hashCode(); }

    @Override
    public String toString() { return "\"" + friendlyName + "\" (" + deviceId + ")"; }
}
