/*
 * Wraps the Wearable data, node and message APIs in Bolts tasks that share one lazily connected
 * GoogleApiClient. It also reads and writes a synced "shouldNotify" preference and builds a
 * multi-page wearable notification from a DataMap. Every async method starts from
 * getApiClientAsync, which reuses the cached connection task unless there is none or it faulted.
 * showNotification skips a DataMap equal to the last one shown (static previousData), loads two
 * map assets in parallel, then posts under one fixed id so each post replaces the last.
 */
package co.jalsabex.athere;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AtHereNotifications {
    
    /**
     * Cached connection task shared by all callers; it is rebuilt when null or faulted, and set to
     * null when the connection is suspended.
     */
    private static Task<GoogleApiClient> apiClientTask;
    
    // Data Handling
    
    private static final Uri SYNCED_PREFERENCES_PATH = new Uri.Builder()
            .scheme(PutDataRequest.WEAR_URI_SCHEME)
            .path("/synced_preferences")
            .build();
    
    /**
     * Resolves to the first data item stored at path, or null when none exists, so callers can
     * treat a missing item as "use defaults".
     */
    public static Task<DataItem> getDataAsync(Context context, final Uri path) {
        return getApiClientAsync(context).onSuccessTask(new Continuation<GoogleApiClient, Task<DataItemBuffer>>() {
            @Override
            public Task<DataItemBuffer> then(Task<GoogleApiClient> googleApiClientTask) throws Exception {
                return TaskUtils.fromPendingResult(Wearable.DataApi.getDataItems(googleApiClientTask.getResult(), path));
            }
        }).onSuccess(new Continuation<DataItemBuffer, DataItem>() {
            @Override
            public DataItem then(Task<DataItemBuffer> dataItemBufferTask) throws Exception {
                DataItemBuffer buffer = dataItemBufferTask.getResult();
                // freeze returns a persistent copy, which is what keeps the returned item usable
                // after the buffer is released on the next line.
                DataItem item = buffer.getCount() == 0 ? null : buffer.get(0).freeze();
                buffer.release();
                return item;
            }
        });
    }
    
    /**
     * Fires one message to each connected node without waiting on the individual send results, so
     * the task completes once the sends are dispatched.
     */
    public static Task<Void> sendMessageAsync(Context context, final String path) {
        final Task<GoogleApiClient> clientTask = getApiClientAsync(context);
        return getNodesAsync(context).onSuccessTask(new Continuation<List<Node>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<Node>> listTask) throws Exception {
                for (Node n : listTask.getResult()) {
                    // clientTask is the same cached task that getNodesAsync waited on, so its
                    // result is normally available here.
                    Wearable.MessageApi.sendMessage(clientTask.getResult(), n.getId(), path, null);
                }
                return null;
            }
        });
    }
    
    /**
     * Connects if needed, asks for the currently connected nodes, and unwraps the result into a
     * plain list.
     */
    public static Task<List<Node>> getNodesAsync(Context context) {
        return getApiClientAsync(context).onSuccessTask(new Continuation<GoogleApiClient, Task<NodeApi.GetConnectedNodesResult>>() {
            @Override
            public Task<NodeApi.GetConnectedNodesResult> then(Task<GoogleApiClient> googleApiClientTask) throws Exception {
                return TaskUtils.fromPendingResult(Wearable.NodeApi.getConnectedNodes(googleApiClientTask.getResult()));
            }
        }).onSuccess(new Continuation<NodeApi.GetConnectedNodesResult, List<Node>>() {
            @Override
            public List<Node> then(Task<NodeApi.GetConnectedNodesResult> getConnectedNodesResultTask) throws Exception {
                return getConnectedNodesResultTask.getResult().getNodes();
            }
        });
    }
    
    /**
     * The connection task is published before connect() is called, so concurrent callers during
     * connection share one pending task instead of building several clients.
     */
    private static Task<GoogleApiClient> getApiClientAsync(Context context) {
        if (apiClientTask == null || apiClientTask.isFaulted()) {
            final Task<GoogleApiClient>.TaskCompletionSource apiClientTcs = Task.create();
            apiClientTask = apiClientTcs.getTask();
            // Capture lets the onConnected callback reach the client object, which only exists
            // after build() returns.
            final Capture<GoogleApiClient> apiClient = new Capture<GoogleApiClient>();
            apiClient.set(new GoogleApiClient.Builder(context, new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    // trySetResult, not setResult, so a later onConnected after a reconnect does
                    // not throw on an already completed source.
                    apiClientTcs.trySetResult(apiClient.get());
                }
                
                @Override
                public void onConnectionSuspended(int i) {
                    // Forces the next call to build a fresh client; tasks that callers already
                    // hold keep referring to the old one.
                    apiClientTask = null;
                }
            }, new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    apiClientTcs.setError(new Exception("Failed to connect: " + connectionResult));
                }
            }).addApi(Wearable.API).build());
            apiClient.get().connect();
        }
        return apiClientTask;
    }
    
    /**
     * Read-modify-write: an existing preference map is copied so its other keys survive, only
     * shouldNotify is changed, and the whole map is written back.
     */
    public static Task<Void> setAutoNotifyAsync(final Context c, final boolean shouldNotify) {
        final Task<GoogleApiClient> clientTask = getApiClientAsync(c);
        return getDataAsync(c, SYNCED_PREFERENCES_PATH).onSuccessTask(new Continuation<DataItem, Task<Void>>() {
            @Override
            public Task<Void> then(Task<DataItem> dataItemTask) throws Exception {
                PutDataMapRequest pdmr;
                if (dataItemTask.getResult() != null) {
                    DataMapItem dmi = DataMapItem.fromDataItem(dataItemTask.getResult());
                    pdmr = PutDataMapRequest.createFromDataMapItem(dmi);
                } else {
                    // No stored item yet, so a new map is created at the same path.
                    pdmr = PutDataMapRequest.create(SYNCED_PREFERENCES_PATH.getPath());
                }
                pdmr.getDataMap().putBoolean("shouldNotify", shouldNotify);
                return TaskUtils.fromPendingResult(Wearable.DataApi.putDataItem(clientTask.getResult(), pdmr.asPutDataRequest())).makeVoid();
            }
        });
    }
    
    /**
     * Defaults to true both when no preference item exists and when the item lacks the key.
     */
    public static Task<Boolean> getAutoNotifyAsync(Context c) {
        return getDataAsync(c, SYNCED_PREFERENCES_PATH).onSuccess(new Continuation<DataItem, Boolean>() {
            @Override
            public Boolean then(Task<DataItem> dataItemTask) throws Exception {
                Boolean b;
                if (dataItemTask.getResult() != null) {
                    DataMapItem dmi = DataMapItem.fromDataItem(dataItemTask.getResult());
                    b = dmi.getDataMap().getBoolean("shouldNotify", true);
                } else {
                    b = true;
                }
                return b;
            }
        });
    }
    
    /**
     * A null asset yields an already completed task with a null bitmap, so showNotification can
     * omit that image page instead of failing.
     */
    public static Task<Bitmap> loadBitmapFromAssetAsync(Context c, final Asset asset) {
        return asset == null ? Task.<Bitmap>forResult(null) :
            getApiClientAsync(c).onSuccessTask(new Continuation<GoogleApiClient, Task<DataApi.GetFdForAssetResult>>() {
                @Override
                public Task<DataApi.GetFdForAssetResult> then(Task<GoogleApiClient> googleApiClientTask) throws Exception {
                    return TaskUtils.fromPendingResult(Wearable.DataApi.getFdForAsset(googleApiClientTask.getResult(), asset));
                }
            }).onSuccess(new Continuation<DataApi.GetFdForAssetResult, Bitmap>() {
                @Override
                public Bitmap then(Task<DataApi.GetFdForAssetResult> getFdForAssetResultTask) throws Exception {
                    InputStream assetInputStream = getFdForAssetResultTask.getResult().getInputStream();
                    try {
                        // decodeStream returns null for undecodable data; the finally block still
                        // closes the stream if decoding throws.
                        return BitmapFactory.decodeStream(assetInputStream);
                    } finally {
                        assetInputStream.close();
                    }
                }
            });
    }
    
    // Utility Functions
    private static DataMap previousData = null;
    
    /**
     * Both null gives false, and exactly one null gives true. Map position and image keys are
     * ignored, so {fine:"A", latitude:1} against {fine:"A", latitude:2} gives false, while any
     * difference in the key sets gives true.
     */
    private static boolean dataHasChanged(DataMap oldData, DataMap newData) {
        if (oldData == null || newData == null) {
            return oldData != newData;
        }
        if (!oldData.keySet().equals(newData.keySet())) {
            return true;
        }
        for (String key : oldData.keySet()) {
            if (key.equals("mapImg") ||
                    key.equals("latitude") ||
                    key.equals("longitude")) {
                continue;
            }
            // Keys whose old value is null are never compared, so a change from null to a value
            // counts as unchanged when the key sets match.
            if (oldData.get(key) != null &&
                    !oldData.get(key).equals(newData.get(key))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * force only raises the priority; an unchanged DataMap is still dropped. previousData is
     * updated before the images load, so a repeat call during loading is also dropped.
     */
    public static void showNotification(final Context context, final DataMap data, final boolean force) {
        if (!dataHasChanged(previousData, data)) {
            return;
        }
        previousData = data;
        
        final Task<Bitmap> nearImgTask = loadBitmapFromAssetAsync(context, data.getAsset("nearMap"));
        final Task<Bitmap> farImgTask = loadBitmapFromAssetAsync(context, data.getAsset("farMap"));
        
        Task.whenAll(Arrays.asList(nearImgTask, farImgTask)).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // The far map doubles as the background for the main card and the coarse page.
                Bitmap mapImg = farImgTask.getResult();
                
                Intent launchMapsIntent = new Intent(context, AtHereService.class);
                // The coordinates are packed into a "message" query parameter; for example,
                // latitude 1.5 and longitude 2.0 give "/open_maps?latitude=1.5&longitude=2.0".
                String message = "/open_maps?latitude=" + data.getDouble("latitude") + "&longitude=" + data.getDouble("longitude");
                launchMapsIntent.setData(new Uri.Builder()
                        .scheme("uri")
                        .appendQueryParameter("message", message)
                        .build());
                // The intent data carries the coordinates, and intent equality includes the data,
                // so different positions produce distinct pending intents even with request code
                // 0.
                PendingIntent launchMapsPendingIntent = PendingIntent.getService(context, 0, launchMapsIntent, 0);
                
                // A fixed id means each post replaces the previous notification rather than
                // stacking.
                int notificationId = 1;
                NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender()
                        .setBackground(mapImg)
                        .setHintHideIcon(false);
                // Pages appear in order: coarse text, then far map, then near map (each only if it
                // loaded), then settings.
                extender = extender.addPage(getCoarseDataPage(context, data, mapImg));
                if (farImgTask.getResult() != null) {
                    extender = extender.addPage(getMapImagePage(context, data, farImgTask.getResult()));
                }
                if (nearImgTask.getResult() != null) {
                    extender = extender.addPage(getMapImagePage(context, data, nearImgTask.getResult()));
                }
                extender = extender.addPage(getSettingsPage(context));
                
                extender = extender.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_location_map, "Open Map", launchMapsPendingIntent)
                        .extend(new NotificationCompat.Action.WearableExtender()
                                .setAvailableOffline(false))
                        .build());
                
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(data.getString("fine"))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setPriority(force ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_DEFAULT)
                        .extend(extender);
                
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.notify(notificationId, notificationBuilder.build());
                return null;
            }
        });
    }
    
    public static void dismissNotifications(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }
    
    /**
     * Embeds AtHereSettingsActivity as a full-screen page inside the notification.
     * FLAG_UPDATE_CURRENT refreshes any existing matching pending intent.
     */
    public static Notification getSettingsPage(Context context) {
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, AtHereSettingsActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        return new Notification.Builder(context)
                .extend(new Notification.WearableExtender()
                        .setDisplayIntent(settingsPendingIntent)
                        .setContentIntentAvailableOffline(false)
                        .setCustomSizePreset(Notification.WearableExtender.SIZE_FULL_SCREEN))
                .build();
    }
    
    /**
     * The title falls back to the app name when the data has no neighborhood.
     */
    public static Notification getCoarseDataPage(Context context, DataMap data, Bitmap mapImg) {
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender()
                .setBackground(mapImg)
                .setHintHideIcon(false);
        return new NotificationCompat.Builder(context)
                .setContentTitle(data.getString("neighborhood", context.getResources().getString(R.string.app_name)))
                .setContentText(data.getString("coarse"))
                .setSmallIcon(R.drawable.ic_launcher, 0)
                .extend(extender).build();
    }
    
    /**
     * The hint to show only the background makes this page display the map bitmap with no text
     * card.
     */
    public static Notification getMapImagePage(Context context, DataMap data, Bitmap mapImg) {
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender()
                .setContentIcon(R.drawable.ic_launcher)
                .setHintShowBackgroundOnly(true)
                .setHintHideIcon(false);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                .setBigContentTitle(context.getResources().getString(R.string.app_name))
                .bigPicture(mapImg);
        return new NotificationCompat.Builder(context)
                .setStyle(bigPictureStyle)
                .extend(extender).build();
    }
}
