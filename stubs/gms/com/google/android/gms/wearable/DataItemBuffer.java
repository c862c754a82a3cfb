// Stand-in for Google Play services (a device service that cannot run here): the items found at a path.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class DataItemBuffer implements Result {
    private List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public DataItem get(int index) {
        return items.get(index);
    }

    /**
     * Drops the items; a read after this fails, as it would on a device.
     */
    public void release() {
        items = null;
    }

    @Override
    public Status getStatus() {
        // Always success in this stub, where Play services can report a failed query.
        return Status.SUCCESS;
    }
}
