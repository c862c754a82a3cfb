// Stand-in for Google Play services (a device service that cannot run here): the stand-in is always installed.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, whatever the device, unlike Play services, which reports a missing or
        // outdated install.
        return ConnectionResult.SUCCESS;
    }
}
