// Stand-in for Google Play services (a device service that cannot run here): an item to be written.
package com.google.android.gms.wearable;

public class PutDataRequest {
    public static final String WEAR_URI_SCHEME = "wear";

    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap.copy();
    }
}
