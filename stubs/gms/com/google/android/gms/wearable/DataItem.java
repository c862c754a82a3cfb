// Stand-in for Google Play services (a device service that cannot run here): one item of the data layer,
// holding the private copy that its PutDataRequest made.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    private final DataMap dataMap;

    DataItem(String path, DataMap dataMap) {
        this.uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).path(path).build();
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The item already holds its own copy, which no buffer shares, so it is its own frozen form.
     */
    public DataItem freeze() {
        return this;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}
