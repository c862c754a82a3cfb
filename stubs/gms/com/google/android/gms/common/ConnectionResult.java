// Stand-in for Google Play services (a device service that cannot run here): the outcome of a connection.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
