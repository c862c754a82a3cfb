// Stand-in for Google Play services (a device service that cannot run here): the data layer, one in-memory
// store for the process keyed by the URI's path. A written item goes to every live WearableListenerService.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataApi {
    static final Map<String, DataItem> items = new ConcurrentHashMap<String, DataItem>();

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem item = new DataItem(request.path, request.dataMap);
        items.put(request.path, item);
        DataEventBuffer events = new DataEventBuffer(Collections.singletonList(new DataEvent(item)));
        // Hands the event to each live listener at once on the writer's thread; Play services
        // delivers data events asynchronously.
        for (WearableListenerService listener : WearableListenerService.live) {
            listener.onDataChanged(events);
        }
        return new PendingResult<DataItemResult>(new DataItemResult());
    }

    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        // Matches by path alone, so any host in the URI is ignored.
        DataItem item = items.get(uri.getPath());
        List<DataItem> found = item == null ? Collections.<DataItem>emptyList() : Collections.singletonList(item);
        return new PendingResult<DataItemBuffer>(new DataItemBuffer(found));
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return new PendingResult<GetFdForAssetResult>(new GetFdForAssetResult(asset.getData()));
    }

    public static class DataItemResult implements Result {
        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }
    }

    public static class GetFdForAssetResult implements Result {
        private final byte[] data;

        GetFdForAssetResult(byte[] data) {
            this.data = data;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }
    }
}
