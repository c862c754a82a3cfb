/*
 * Launches MainActivity with the listener bound and a fix given. It checks that the activity
 * finishes at once after starting AtHereService with the force flag. Running that service must
 * then post one notification at maximum priority showing the resolved fine address.
 */
package co.jalsabex.athere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchFinishesAndPostsAForcedNotification() throws Exception {
        Device.start();
        Device.bindListener();
        Device.giveFix(37.7881, -122.4076);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // peek leaves the intent queued, so runStartedServices below still runs it.
        Intent started = shadowOf(Device.app()).peekNextStartedService();
        assertEquals(AtHereService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(AtHereService.FORCE_UPDATE_EXTRA, false));

        Device.runStartedServices();
        assertEquals(1, Device.notifications().size());
        Notification posted = Device.notifications().get(0);
        assertEquals("333 Post St, San Francisco 94108", posted.extras.getString(Notification.EXTRA_TEXT));
        // An automatic update gets PRIORITY_DEFAULT instead, as DataLayerListenerServiceTest
        // checks.
        assertEquals(Notification.PRIORITY_MAX, posted.priority);
    }
}
