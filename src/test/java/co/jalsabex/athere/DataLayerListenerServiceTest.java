/*
 * Tests the watch side. With DataLayerListenerService bound, a location item written to the data
 * layer reaches the listener at once, and the tests read the posted notifications straight after.
 * They pin the notification's layout, a main card with an Open Map action and four pages: place
 * names, two map pictures and a settings display. They also check that data already shown is
 * skipped, that an absent map drops its page, when movement dismisses the card, and the geo intent
 * the action opens.
 */
package co.jalsabex.athere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerListenerServiceTest {
    @Before
    public void setUp() throws Exception {
        Device.start();
        // Binding must come before any write: the data layer hands an item only to listeners that
        // are live when it is written.
        Device.bindListener();
    }

    /**
     * Location data as the service writes it; each test gives its own fine address, since the
     * notifications remember the last data they showed.
     */
    private static DataMap locationData(String fine) throws Exception {
        Asset map;
        try (InputStream png = Device.app().getResources().openRawResource(R.drawable.ic_location_map)) {
            // Both map assets are the same bundled PNG; the tests check only that the picture
            // pages exist, not which map each shows.
            map = Asset.createFromBytes(png.readAllBytes());
        }
        DataMap data = new DataMap();
        data.putDouble("latitude", 37.7881);
        data.putDouble("longitude", -122.4076);
        data.putString("fine", fine);
        data.putString("coarse", "San Francisco, California, United States");
        data.putString("neighborhood", "Union Square");
        data.putAsset("nearMap", map);
        data.putAsset("farMap", map);
        // Written as an automatic update, which is posted at default priority; the forced update
        // in MainActivityTest gets PRIORITY_MAX.
        data.putBoolean("force", false);
        return data;
    }

    private static void write(DataMap data) {
        // Writes to the URI the listener watches, so onDataChanged runs before this returns.
        AtHereService.setDataAsync(Device.app(), DataLayerListenerService.LOCATION_DATA_URI, data);
    }

    private static List<Notification> pages() {
        // Needs a posted notification, or get(0) throws.
        return new NotificationCompat.WearableExtender(Device.notifications().get(0)).getPages();
    }

    @Test
    public void locationDataBecomesAMultiPageNotification() throws Exception {
        write(locationData("1 Post St, San Francisco 94108"));

        assertEquals(1, Device.notifications().size());
        Notification posted = Device.notifications().get(0);
        assertEquals("@here", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1 Post St, San Francisco 94108", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.PRIORITY_DEFAULT, posted.priority);
        List<Notification> pages = pages();
        assertEquals(4, pages.size());
        assertEquals("Union Square", pages.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("San Francisco, California, United States", pages.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(pages.get(1).extras.containsKey(Notification.EXTRA_PICTURE));
        assertTrue(pages.get(2).extras.containsKey(Notification.EXTRA_PICTURE));
        assertNotNull(new NotificationCompat.WearableExtender(pages.get(3)).getDisplayIntent());
        assertEquals("Open Map", new NotificationCompat.WearableExtender(posted).getActions().get(0).getTitle());
    }

    @Test
    public void sameDataAgainPostsNothingNew() throws Exception {
        DataMap data = locationData("2 Post St, San Francisco 94108");
        write(data);
        // Dismissing empties the manager, so an empty list afterwards shows the identical second
        // write posted nothing at all.
        AtHereNotifications.dismissNotifications(Device.app());
        write(data);
        assertTrue(Device.notifications().isEmpty());
    }

    @Test
    public void missingMapDropsItsPage() throws Exception {
        DataMap data = locationData("3 Post St, San Francisco 94108");
        // A null farMap asset removes one picture page, leaving three of the four.
        data.putAsset("farMap", null);
        write(data);
        assertEquals(3, pages().size());
    }

    @Test
    public void twoMovesAfterAnAutomaticUpdateDismissTheNotification() throws Exception {
        // Goes through the service this time, initialize then a STILL result, so the notification
        // comes from an automatic update.
        AtHereService.initialize(Device.app());
        Device.runStartedServices();
        Device.giveFix(51.5081, -0.1282);
        Device.recognize(DetectedActivity.STILL);
        assertEquals(1, Device.notifications().size());

        // A single ON_FOOT result keeps the notification; only the second in a row removes it.
        Device.recognize(DetectedActivity.ON_FOOT);
        assertEquals(1, Device.notifications().size());
        Device.recognize(DetectedActivity.ON_FOOT);
        assertTrue(Device.notifications().isEmpty());
    }

    @Test
    public void movesAfterAForcedUpdateKeepTheNotification() throws Exception {
        Device.giveFix(51.5081, -0.1282);
        // A forced update with no STILL result; the two ON_FOOT results after it must leave the
        // card posted.
        AtHereService.updateData(Device.app(), true);
        Device.runStartedServices();

        Device.recognize(DetectedActivity.ON_FOOT);
        Device.recognize(DetectedActivity.ON_FOOT);
        assertEquals(1, Device.notifications().size());
    }

    @Test
    public void openMapActionStartsAMapAtTheItemsPlace() throws Exception {
        write(locationData("4 Post St, San Francisco 94108"));
        // A new fix far from the item after the write; the map must still open at the item's
        // coordinates, not at the newest fix.
        Device.giveFix(51.5081, -0.1282);

        // Fires the action's PendingIntent; any service it starts is run by runStartedServices
        // before the started activity is read.
        new NotificationCompat.WearableExtender(Device.notifications().get(0)).getActions().get(0).getActionIntent().send();
        Device.runStartedServices();

        Intent view = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri geo = view.getData();
        assertEquals("geo", geo.getScheme());
        // The URI has the form geo:0,0?q=lat,lng(label), so the authority is 0,0 and q holds the
        // item's place with its label.
        assertEquals("0,0", geo.getAuthority());
        assertEquals("37.7881,-122.4076(@here)", geo.getQueryParameter("q"));
        // Opening the map leaves the stored item as it was written.
        assertEquals("4 Post St, San Francisco 94108", Device.item("/location_data").getString("fine"));
    }
}
