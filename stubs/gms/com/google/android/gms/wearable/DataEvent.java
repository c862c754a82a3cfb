// Stand-in for Google Play services (a device service that cannot run here): an item that changed.
package com.google.android.gms.wearable;

public class DataEvent {
    public static final int TYPE_CHANGED = 1;

    private final DataItem item;

    DataEvent(DataItem item) {
        this.item = item;
    }

    public int getType() {
        // Always TYPE_CHANGED here; Play services also reports TYPE_DELETED.
        return TYPE_CHANGED;
    }

    public DataItem getDataItem() {
        return item;
    }
}
