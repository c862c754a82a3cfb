// Stand-in for Google Play services (a device service that cannot run here): a message to the loopback node
// reaches every live WearableListenerService.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public class MessageApi {
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (NodeApi.LOCAL_NODE.getId().equals(nodeId)) {
            for (WearableListenerService listener : WearableListenerService.live) {
                // Drops the data bytes, which Play services delivers with the message.
                listener.onMessageReceived(new MessageEvent(path));
            }
        }
    }
}
