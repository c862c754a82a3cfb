// Stand-in for Google Play services (a device service that cannot run here): builds a PutDataRequest.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap;

    private PutDataMapRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    /**
     * Any path passes; Play services requires one leading slash.
     */
    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path, new DataMap());
    }

    public static PutDataMapRequest createFromDataMapItem(DataMapItem item) {
        return new PutDataMapRequest(item.getUri().getPath(), item.getDataMap().copy());
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, dataMap);
    }
}
