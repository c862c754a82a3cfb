// Stand-in for Google Play services (a device service that cannot run here): a message that arrived.
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String path;

    MessageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
