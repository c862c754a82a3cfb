/*
 * Runs in the background and watches activity recognition. When the device is still, it gets the
 * location and address, decides whether the place changed enough to notify, and publishes the data
 * with map images to the wearable data layer at /location_data. A single static GoogleApiClient
 * task, shared by every static helper, is created lazily and rebuilt after a failure or
 * suspension. SharedPreferences keep the last notified address and coordinates, the last
 * recognized activity and whether the last update was forced. A synced data item supplies a
 * shouldNotify flag that defaults to true.
 */
package co.jalsabex.athere;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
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
import com.parse.ParseGeoPoint;

import java.util.List;
import java.util.Random;

/**
 * IntentService handles one intent at a time on a worker thread, so blocking on tasks in
 * onHandleIntent is allowed. Intents come from activity recognition, updateData, initialize and
 * the notification's Open Map action.
 */
public class AtHereService extends IntentService {
    /**
     * When set, onHandleIntent returns at once, so starting the service only runs onCreate's
     * setup.
     */
    public static final String INITIALIZE_EXTRA = "co.jalsabex.athere.INITIALIZE";
    /**
     * When true, the update publishes regardless of distance or flags and carries a random value.
     */
    public static final String FORCE_UPDATE_EXTRA = "co.jalsabex.athere.FORCE_UPDATE";

    private static final String SHARED_PREFERENCES_NAME = "co.jalsabex.athere";
    private static final String LAST_LOCATION_PREFERENCE = "co.jalsabex.athere.LAST_LOCATION";
    private static final String LAST_LATITUDE_PREFERENCE = "co.jalsabex.athere.LAST_LATITUDE";
    private static final String LAST_LONGITUDE_PREFERENCE = "co.jalsabex.athere.LAST_LONGITUDE";
    private static final String LAST_RECOGNIZED_ACTIVITY_PREFERENCE = "co.jalsabex.athere.LAST_RECOGNIZED_ACTIVITY";
    private static final String LAST_UPDATE_FORCED_PREFERENCE = "co.jalsabex.athere.LAST_UPDATE_FORCED";

    /**
     * getDataAsync passes this full wear-scheme URI, while setDataAsync uses only its path.
     */
    private static final Uri SYNCED_PREFERENCES_PATH = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).path("/synced_preferences").build();

    /**
     * Static, so one connection is shared by every service instance and static caller in the
     * process. It is null after a suspension and replaced when faulted.
     */
    private static Task<GoogleApiClient> apiClientTask;

    public AtHereService() {
        super("WhereAmIService");
    }

    public static void updateData(Context c, boolean forceNotification) {
        Intent i = new Intent(c, AtHereService.class);
        i.putExtra(FORCE_UPDATE_EXTRA, forceNotification);
        c.startService(i);
    }

    public static void initialize(Context c) {
        Intent i = new Intent(c, AtHereService.class);
        i.putExtra(INITIALIZE_EXTRA, true);
        c.startService(i);
    }

    /**
     * Copies map into a new request at the URI's path, ignoring its scheme and authority. The task
     * completes with the put result.
     */
    public static Task<DataApi.DataItemResult> setDataAsync(Context context, final Uri dataUri, final DataMap map) {
        return getApiClientAsync(context).onSuccessTask(new Continuation<GoogleApiClient, Task<DataApi.DataItemResult>>() {
            @Override
            public Task<DataApi.DataItemResult> then(Task<GoogleApiClient> googleApiClientTask) throws Exception {
                PutDataMapRequest req = PutDataMapRequest.create(dataUri.getPath());
                req.getDataMap().putAll(map);
                return TaskUtils.fromPendingResult(Wearable.DataApi.putDataItem(googleApiClientTask.getResult(), req.asPutDataRequest()));
            }
        });
    }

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
                // freeze copies the item before release, because items read from the buffer are no
                // longer valid once it is released. An empty buffer yields null.
                DataItem item = buffer.getCount() == 0 ? null : buffer.get(0).freeze();
                buffer.release();
                return item;
            }
        });
    }

    /**
     * Creates an empty synced preferences item only when none exists, so an existing item's flags
     * are kept. Until a flag is written, shouldNotify reads as its default true.
     */
    public static Task<Void> setUpPreferences(final Context context) {
        return getDataAsync(context, SYNCED_PREFERENCES_PATH).onSuccessTask(new Continuation<DataItem, Task<Void>>() {
            @Override
            public Task<Void> then(Task<DataItem> dataItemTask) throws Exception {
                if (dataItemTask.getResult() == null) {
                    return setDataAsync(context, SYNCED_PREFERENCES_PATH, new DataMap()).makeVoid();
                } else {
                    return Task.forResult(null);
                }
            }
        });
    }

    /**
     * Sends to every connected node without waiting for send results, through the client that
     * getNodesAsync resolved. The shared field may be cleared by a suspension meanwhile.
     */
    public static Task<Void> sendMessageAsync(Context context, final String path) {
        // The node lookup succeeds only after a client task has, so this task normally has a
        // result when the loop runs.
        final Task<GoogleApiClient> clientTask = getApiClientAsync(context);
        return getNodesAsync(context).onSuccessTask(new Continuation<List<Node>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<Node>> listTask) throws Exception {
                for (Node n : listTask.getResult()) {
                    Wearable.MessageApi.sendMessage(clientTask.getResult(), n.getId(), path, null);
                }
                return null;
            }
        });
    }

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
     * Reuses a pending or connected client task. It builds a new client only when there is none or
     * the last one failed. Capture lets onConnected hand back the client that the same builder
     * expression produces.
     */
    private static Task<GoogleApiClient> getApiClientAsync(final Context context) {
        if (apiClientTask == null || apiClientTask.isFaulted()) {
            final Task<GoogleApiClient>.TaskCompletionSource apiClientTcs = Task.create();
            apiClientTask = apiClientTcs.getTask();
            final Capture<GoogleApiClient> apiClient = new Capture<GoogleApiClient>();
            apiClient.set(new GoogleApiClient.Builder(context, new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    apiClientTcs.trySetResult(apiClient.get());
                }

                @Override
                public void onConnectionSuspended(int i) {
                    // Clearing the field makes the next caller build a new client; tasks already
                    // holding the old client keep it.
                    apiClientTask = null;
                }
            }, new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    // A faulted task makes the next getApiClientAsync call try again with a new
                    // client.
                    apiClientTcs.setError(new Exception("Failed to connect: " + connectionResult));
                }
            }).addApi(Wearable.API).addApi(ActivityRecognition.API).build());
            // connect returns at once; the callbacks above complete or fault the task later.
            apiClient.get().connect();
        }
        return apiClientTask;
    }

    /**
     * Each creation requests activity updates every 1000 * 60 * 5 = 300000 ms, delivered as
     * intents to this service, and makes sure the synced preferences item exists. Neither task is
     * awaited.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        getApiClientAsync(this).onSuccessTask(new Continuation<GoogleApiClient, Task<Void>>() {
            @Override
            public Task<Void> then(Task<GoogleApiClient> googleApiClientTask) throws Exception {
                // Request code 0 with the same plain intent matches any existing PendingIntent, so
                // repeated creations reuse it. Recognition results arrive as extras on this
                // intent.
                PendingIntent launchIntent = PendingIntent.getService(AtHereService.this, 0, new Intent(AtHereService.this, AtHereService.class), 0);
                return TaskUtils.fromPendingResult(ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(googleApiClientTask.getResult(), 1000 * 60 * 5, launchIntent)).makeVoid();
            }
        });
        setUpPreferences(this);
    }

    /**
     * Resolves false when the fine address is missing or empty, equals the stored one, or lies
     * within 0.2 miles of the stored coordinates. Otherwise it stores the new place and resolves
     * to the synced shouldNotify flag. The new place becomes the baseline before the flag is read,
     * even when the flag is false.
     */
    private Task<Boolean> shouldAutomaticallyNotifyAsync(DataMap data) {
        final SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String fineAddress = data.getString("fine", null);
        double latitude = data.getDouble("latitude", Float.MAX_VALUE);
        double longitude = data.getDouble("longitude", Float.MAX_VALUE);
        if (fineAddress == null || fineAddress.isEmpty()) {
            Log.d("@here", "Not notifying because the fine address was null or empty");
            return Task.forResult(false);
        }
        String previousFineAddress = preferences.getString(LAST_LOCATION_PREFERENCE, null);
        if (fineAddress.equals(previousFineAddress)) {
            Log.d("@here", "Not notifying because the fine address already matched");
            return Task.forResult(false);
        }

        // Coordinates are stored as floats, so they are compared at float precision.
        // Float.MAX_VALUE is the default when nothing has been stored.
        double previousLatitude = preferences.getFloat(LAST_LATITUDE_PREFERENCE, Float.MAX_VALUE);
        double previousLongitude = preferences.getFloat(LAST_LONGITUDE_PREFERENCE, Float.MAX_VALUE);
        // If building the points or measuring the distance throws, the distance check is skipped
        // and the method goes on as if the place had moved.
        try {
            ParseGeoPoint currentLocation = new ParseGeoPoint(latitude, longitude);
            ParseGeoPoint previousLocation = new ParseGeoPoint(previousLatitude, previousLongitude);
            double distance = currentLocation.distanceInMilesTo(previousLocation);
            // Example: 0.15 miles returns false here, while 0.25 miles goes on to store the new
            // place.
            if (distance < 0.2) {
                Log.d("@here", "Not notifying because the distance was insufficient: " + distance);
                return Task.forResult(false);
            }
        } catch (Exception e) {

        }

        preferences.edit().putString(LAST_LOCATION_PREFERENCE, fineAddress).putFloat(LAST_LATITUDE_PREFERENCE, (float)latitude).putFloat(LAST_LONGITUDE_PREFERENCE, (float)longitude).apply();
        return getDataAsync(AtHereService.this, SYNCED_PREFERENCES_PATH).onSuccess(new Continuation<DataItem, Boolean>() {
            @Override
            public Boolean then(Task<DataItem> dataItemTask) throws Exception {
                // A missing item becomes an empty map, so shouldNotify reads as true.
                DataMap dm = dataItemTask.getResult() != null ? DataMapItem.fromDataItem(dataItemTask.getResult()).getDataMap() : new DataMap();
                Log.d("@here", "shouldNotify: " + dm.getBoolean("shouldNotify", true));
                return dm.getBoolean("shouldNotify", true);
            }
        });
    }

    /**
     * The automatic decision is computed even for a forced update, so a forced update still
     * records a qualifying place as the new baseline. Publishing happens when forced or when the
     * decision is true. Otherwise the task resolves null and nothing is written.
     */
    private Task<DataApi.DataItemResult> updateDataAsync(final boolean force) {
        final SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A new geocoder per update, so each update gets its own location client and connection.
        final AtHereGeocoder coder = new AtHereGeocoder(this);
        return TaskUtils.logErrors(coder.getLocationAsync().onSuccessTask(new Continuation<DataMap, Task<DataApi.DataItemResult>>() {
            @Override
            public Task<DataApi.DataItemResult> then(Task<DataMap> dataMapTask) throws Exception {
                final DataMap data = dataMapTask.getResult();
                return shouldAutomaticallyNotifyAsync(data).onSuccessTask(new Continuation<Boolean, Task<DataApi.DataItemResult>>() {
                    @Override
                    public Task<DataApi.DataItemResult> then(Task<Boolean> booleanTask) throws Exception {
                        final boolean shouldAutomaticallyNotify = booleanTask.getResult();
                        if (force) {
                            // A random int makes a forced put differ from an earlier put with the
                            // same location and addresses.
                            data.putInt("random", (new Random()).nextInt());
                        }
                        data.putBoolean("force", force);
                        // onHandleIntent reads this to skip dismissing notifications after a
                        // forced update.
                        preferences.edit().putBoolean(LAST_UPDATE_FORCED_PREFERENCE, force).apply();
                        return (force || shouldAutomaticallyNotify) ?
                                coder.getMapImagesAsync(data.getDouble("latitude"), data.getDouble("longitude"))
                                        .onSuccessTask(new Continuation<DataMap, Task<DataApi.DataItemResult>>() {
                                            @Override
                                            public Task<DataApi.DataItemResult> then(Task<DataMap> dataMapTask) throws Exception {
                                                // Merges the nearMap and farMap assets into the
                                                // location data before publishing.
                                                data.putAll(dataMapTask.getResult());
                                                Log.d("@here", "Notifying - force = " + force);
                                                return setDataAsync(AtHereService.this, Uri.parse("/location_data"), data);
                                            }
                                        })
                                : Task.forResult(null);
                    }
                });
            }
        }));
    }

    private Task<Void> dismissNotificationsAsync() {
        return sendMessageAsync(this, "/dismiss_notifications");
    }

    /**
     * Intents are checked in order: initialize, activity recognition result, an intent whose data
     * carries a message, then a plain update. The first match wins. Each branch blocks until its
     * task finishes, except the dismiss message.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.getBooleanExtra(INITIALIZE_EXTRA, false)) {
            return;
        }
        try {
            if (ActivityRecognitionResult.hasResult(intent)) {
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
                // A still device runs an unforced update and waits for it.
                if (result.getMostProbableActivity().getType() == DetectedActivity.STILL) {
                    updateDataAsync(false).waitForCompletion();
                } else if (result.getMostProbableActivity().getType() != DetectedActivity.UNKNOWN) {
                    SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
                    // STILL results are never stored, so this holds the last recorded moving
                    // activity, or STILL when none has been recorded. Example: the first WALKING
                    // result sees STILL, so nothing is dismissed and WALKING is stored; a later
                    // IN_VEHICLE result sees WALKING and dismisses, unless the last update was
                    // forced.
                    int previousActivity = preferences.getInt(LAST_RECOGNIZED_ACTIVITY_PREFERENCE, DetectedActivity.STILL);
                    if (previousActivity != DetectedActivity.STILL && !preferences.getBoolean(LAST_UPDATE_FORCED_PREFERENCE, false)) {
                        // Not awaited, so the message send may still be running when the handler
                        // returns.
                        dismissNotificationsAsync();
                    }
                    preferences.edit().putInt(LAST_RECOGNIZED_ACTIVITY_PREFERENCE, result.getMostProbableActivity().getType()).apply();
                }
            } else if (intent.getData() != null && intent.getData().getQueryParameter("message") != null) {
                // An intent whose data carries a message, such as the notification's Open Map
                // action, sends it on to the connected nodes and runs no update.
                sendMessageAsync(this, intent.getData().getQueryParameter("message")).waitForCompletion();
            } else {
                // Any other intent is a location update, forced according to the extra.
                updateDataAsync(intent.getBooleanExtra(FORCE_UPDATE_EXTRA, false)).waitForCompletion();
            }
        } catch (InterruptedException e) {

        }
    }
}
