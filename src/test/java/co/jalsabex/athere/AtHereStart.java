/*
 * Prints rather than asserts, so it passes whatever the app posts and fails only on a thrown
 * error. Both lat and lng must be given, since Double.parseDouble throws on a missing property.
 * After the run it lists each notification, its wearable pages and its action titles.
 */
package co.jalsabex.athere;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher as a user would, standing at -Dlat and -Dlng, and prints the
 * notification that was posted. Under Robolectric, Device does the host's part.
 * mvn -q test -Dtest=AtHereStart -Dlat=51.5081 -Dlng=-0.1282
 */
@RunWith(RobolectricTestRunner.class)
public class AtHereStart {
    @Test
    public void start() throws Exception {
        Device.start();
        Device.bindListener();
        Device.giveFix(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lng")));
        // Launching MainActivity only starts a service intent. runStartedServices does the work,
        // and the listener bound above turns the written item into the notification.
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.runStartedServices();
        // Stops MapsServer once all work is done; the notifications are read afterwards from the
        // notification manager.
        Device.stop();

        if (Device.notifications().isEmpty()) {
            System.out.println("No notification was posted.");
        }
        for (Notification notification : Device.notifications()) {
            System.out.println("Notification: " + describe(notification));
            NotificationCompat.WearableExtender wearable = new NotificationCompat.WearableExtender(notification);
            for (Notification page : wearable.getPages()) {
                System.out.println("  page: " + describe(page));
            }
            for (NotificationCompat.Action action : wearable.getActions()) {
                System.out.println("  action: " + action.getTitle());
            }
        }
    }

    private static String describe(Notification notification) {
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        if (title == null) {
            // Falls back to the big title; when both are absent, the concatenation below prints
            // null.
            title = notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
        }
        String picture = notification.extras.containsKey(Notification.EXTRA_PICTURE) ? " [map picture]" : "";
        // A display intent marks the page that opens the settings screen, the last of the four
        // pages.
        String screen = new NotificationCompat.WearableExtender(notification).getDisplayIntent() != null ? " [settings screen]" : "";
        return title + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + picture + screen;
    }
}
