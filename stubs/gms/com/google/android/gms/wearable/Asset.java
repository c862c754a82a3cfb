// Stand-in for Google Play services (a device service that cannot run here): a blob kept in a DataMap; two
// assets with the same bytes are equal.
package com.google.android.gms.wearable;

import java.util.Arrays;

public class Asset {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data.clone();
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }

    byte[] getData() {
        return data.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Asset && Arrays.equals(data, ((Asset) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
