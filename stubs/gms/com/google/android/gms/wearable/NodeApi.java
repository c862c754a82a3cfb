// Stand-in for Google Play services (a device service that cannot run here): one connected node, this app
// itself, so the phone side and the watch side of the app meet in one process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public class NodeApi {
    static final Node LOCAL_NODE = new Node("local");

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult());
    }

    public static class GetConnectedNodesResult implements Result {
        public List<Node> getNodes() {
            // Lists this app's own node, which Play services leaves out of the connected nodes.
            return Collections.singletonList(LOCAL_NODE);
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }
    }
}
