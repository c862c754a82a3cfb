/*
 * Drives AtHereService through Device under Robolectric and checks what reaches the data layer.
 * Each test starts a fresh device, initializes the service and runs the intents it started. It
 * then feeds fixes and activity results and reads /location_data or /synced_preferences back with
 * Device.item, where null proves nothing was written. A STILL result should write only when a fine
 * address exists, differs from the last one and lies far enough away, and notifications are on. A
 * forced update writes even an unchanged address.
 */
package co.jalsabex.athere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtHereServiceTest {
    private static final String LOCATION_DATA = "/location_data";

    @Before
    public void setUp() throws Exception {
        Device.start();
        AtHereService.initialize(Device.app());
        Device.runStartedServices();
    }

    @Test
    public void initializeAsksForActivityResultsAndKeepsExistingPreferences() throws Exception {
        // 300000 ms is five minutes, the detection interval initialize is expected to request; the
        // ActivityRecognitionApi stub keeps the last interval asked for.
        assertEquals(300000, ActivityRecognition.ActivityRecognitionApi.getIntervalMillis());
        assertEquals(AtHereService.class.getName(), shadowOf(ActivityRecognition.ActivityRecognitionApi.getCallbackIntent()).getSavedIntent().getComponent().getClassName());
        // Device.item gives null when no item exists, so this passes only if initialize created
        // the preferences item and left it empty.
        assertTrue(Device.item("/synced_preferences").keySet().isEmpty());

        AtHereNotifications.setAutoNotifyAsync(Device.app(), false);
        AtHereService.initialize(Device.app());
        Device.runStartedServices();
        // The default of true makes this fail if the second initialize dropped the stored false.
        assertFalse(Device.item("/synced_preferences").getBoolean("shouldNotify", true));
    }

    @Test
    public void stillResultWritesTheNearestPlace() throws Exception {
        Device.giveFix(37.7881, -122.4076);
        Device.recognize(DetectedActivity.STILL);

        DataMap data = Device.item(LOCATION_DATA);
        assertEquals(37.7881, data.getDouble("latitude"), 1e-9);
        assertEquals(-122.4076, data.getDouble("longitude"), 1e-9);
        assertEquals("333 Post St, San Francisco 94108", data.getString("fine"));
        assertEquals("San Francisco, San Francisco County, California, United States", data.getString("coarse"));
        assertEquals("Union Square", data.getString("neighborhood"));
        assertNotNull(data.getAsset("nearMap"));
        assertNotNull(data.getAsset("farMap"));
        assertFalse(data.getBoolean("force", true));
    }

    @Test
    public void sameFineAddressAgainWritesNothing() throws Exception {
        Device.giveFix(37.7881, -122.4076);
        Device.recognize(DetectedActivity.STILL);
        // 0.0039 degrees of latitude is about 434 m, over a fifth of a mile (about 322 m), so only
        // the unchanged fine address keeps this from being written.
        Device.giveFix(37.7920, -122.4076);
        Device.recognize(DetectedActivity.STILL);
        assertEquals(37.7881, Device.item(LOCATION_DATA).getDouble("latitude"), 1e-9);
    }

    @Test
    public void moveUnderAFifthOfAMileWritesNothing() throws Exception {
        Device.giveFix(51.5081, -0.1282);
        Device.recognize(DetectedActivity.STILL);
        // 0.0007 degrees of latitude (about 78 m) and 0.0035 of longitude at 51.5 degrees north
        // (about 243 m) give about 255 m, under a fifth of a mile, so the first address stays.
        Device.giveFix(51.5074, -0.1247);
        Device.recognize(DetectedActivity.STILL);
        assertEquals("1 Trafalgar Sq, London WC2N 5DN", Device.item(LOCATION_DATA).getString("fine"));
    }

    @Test
    public void syncedShouldNotifyFalseWritesNothing() throws Exception {
        AtHereNotifications.setAutoNotifyAsync(Device.app(), false);
        Device.giveFix(37.7881, -122.4076);
        Device.recognize(DetectedActivity.STILL);
        assertNull(Device.item(LOCATION_DATA));
    }

    @Test
    public void placeWithoutAFineAddressWritesNothing() throws Exception {
        // A point in the open Atlantic, where no fine address is found.
        Device.giveFix(36.0, -40.0);
        Device.recognize(DetectedActivity.STILL);
        assertNull(Device.item(LOCATION_DATA));
    }

    @Test
    public void forcedUpdateWritesAnUnchangedAddress() throws Exception {
        Device.giveFix(37.7881, -122.4076);
        Device.recognize(DetectedActivity.STILL);
        AtHereService.updateData(Device.app(), true);
        Device.runStartedServices();

        DataMap data = Device.item(LOCATION_DATA);
        assertTrue(data.getBoolean("force", false));
        assertTrue(data.keySet().contains("random"));
        assertEquals("333 Post St, San Francisco 94108", data.getString("fine"));
    }
}
