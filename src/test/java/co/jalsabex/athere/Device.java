/*
 * Every helper works on static state shared by the whole run: the MapsServer instance and the
 * process-wide data layer, which start resets. Order matters. start comes first, pointing the
 * geocoder at MapsServer and granting permissions. bindListener must precede any write that should
 * post a notification. giveFix must precede the app's request for a location. recognize and
 * runStartedServices run the app's work on the calling thread, so a test can assert right after
 * them.
 */
package co.jalsabex.athere;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import standin.MapsServer;

/**
 * Plays the device and the host under Robolectric, for the tests and the start: the maps stand-in, the
 * app's grants, location fixes and activity results, the listener service the host binds, and the
 * service intents that the app starts.
 */
final class Device {
    /**
     * Created by the first start and reused by every later one, so all tests share one server.
     */
    private static MapsServer maps;

    /**
     * A fresh device: an empty data layer, the maps stand-in answering, the app's permissions granted.
     */
    static Application start() throws Exception {
        Wearable.reset();
        if (maps == null) {
            maps = new MapsServer();
        }
        // Set on every start so the geocoder's base property names the running MapsServer.
        System.setProperty(AtHereGeocoder.MAPS_BASE_PROPERTY, maps.baseAddress());
        // Robolectric's shadow application grants no runtime permissions by itself; these three
        // are granted before the app runs.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        return app();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void stop() {
        if (maps != null) {
            // Does nothing when start was never called.
            maps.stop();
        }
    }

    /**
     * Binds the listener service, as the host does for the watch side of the app.
     */
    static DataLayerListenerService bindListener() {
        // Only created, never destroyed, so the service stays bound for the rest of the test.
        return Robolectric.buildService(DataLayerListenerService.class).create().get();
    }

    /**
     * A fresh, accurate fix, which the app takes as its last location.
     */
    static void giveFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(new Date().getTime());
        // A 10 m accuracy and the current time make the fix fresh and accurate; simulateLocation
        // records it as the network provider's last known location, which
        // LocationClient.getLastLocation reads.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Runs each service intent that the app has started, as Android would, until none is left.
     */
    static void runStartedServices() {
        Intent intent;
        // Loops because a handled intent may start further services; each gets a fresh
        // AtHereService that is created, handled and destroyed, until the shadow application's
        // queue is empty.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(AtHereService.class, intent).create().handleIntent().destroy();
        }
    }

    /**
     * Sends an activity result to where the app asked for them, then runs the service it starts.
     */
    static void recognize(int activityType) throws Exception {
        Intent result = new Intent().putExtra(ActivityRecognitionResult.EXTRA_RESULT, new ActivityRecognitionResult(new DetectedActivity(activityType)));
        // Sends to the PendingIntent that the app registered; before initialize has run, this is
        // null and the call throws.
        ActivityRecognition.ActivityRecognitionApi.getCallbackIntent().send(app(), 0, result);
        runStartedServices();
    }

    /**
     * The data layer's item at the path, or null when there is none.
     */
    static DataMap item(String path) throws Exception {
        // Reads through the app's own helper; a null item means nothing was written at that path.
        DataItem item = AtHereService.getDataAsync(app(), Uri.parse(path)).getResult();
        return item == null ? null : DataMapItem.fromDataItem(item).getDataMap();
    }

    static List<Notification> notifications() {
        // Only notifications still held by the shadow manager, so dismissed ones are gone from the
        // list.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
