/*
 * Receives Wear data-layer events and messages and acts on them: location data items are stored in
 * the shared static field and shown as a notification, and message paths trigger a forced update,
 * dismiss notifications or open a map at given coordinates.
 */
package co.jalsabex.athere;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

public class DataLayerListenerService extends WearableListenerService {
    public static final Uri LOCATION_DATA_URI = Uri.parse("/location_data");

    /**
     * Holds the last received location DataMap and is replaced on each matching change; it stays
     * null until one arrives.
     */
    public static DataMap currentData;

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        for (DataEvent event : dataEvents) {
            // Items are matched on path alone, and deleted items are skipped, so a removal leaves
            // the last data in place.
            if (event.getType() == DataEvent.TYPE_CHANGED && LOCATION_DATA_URI.getPath().equals(event.getDataItem().getUri().getPath())) {
                currentData = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                // The "force" key defaults to false when the item lacks it.
                AtHereNotifications.showNotification(this, currentData, currentData.getBoolean("force", false));
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        if (messageEvent.getPath().equals("/force_update")) {
            AtHereService.updateData(this, true);
        } else if (messageEvent.getPath().equals("/dismiss_notifications")) {
            AtHereNotifications.dismissNotifications(this);
        } else if (messageEvent.getPath().startsWith("/open_maps")) {
            // Prefix a dummy scheme so the path's query parameters can be parsed
            Uri messageUri = Uri.parse("foo://" + messageEvent.getPath());

            // For that example the geo URI gets the q value "1.5,2(@here)", with "@here" as the
            // label after the coordinates.
            Intent openMapsIntent = new Intent(
                Intent.ACTION_VIEW,
                new Uri.Builder()
                    .scheme("geo")
                    .authority("0,0")
                    .appendQueryParameter(
                        "q",
                        messageUri.getQueryParameter("latitude")
                        + ","
                        + messageUri.getQueryParameter("longitude")
                        + "(@here)"
                    )
                    .build()
            );

            // Required because the activity is started from a service context, not from an
            // activity.
            openMapsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(openMapsIntent);
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
    }
}
