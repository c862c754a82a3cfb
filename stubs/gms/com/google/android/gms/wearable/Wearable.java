// Stand-in for Google Play services (a device service that cannot run here): the wearable APIs.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    /**
     * Forgets every item and listener, as a fresh device would have none: runs and tests call it first.
     */
    public static void reset() {
        com.google.android.gms.wearable.DataApi.items.clear();
        WearableListenerService.live.clear();
    }
}
