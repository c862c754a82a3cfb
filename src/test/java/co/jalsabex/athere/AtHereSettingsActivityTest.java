/*
 * Opens AtHereSettingsActivity under Robolectric and checks its automatic-updates checkbox against
 * the shouldNotify flag in the /synced_preferences data item. The box is checked when nothing is
 * stored, and a click writes false while keeping the item's other keys.
 */
package co.jalsabex.athere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.CheckBox;

import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtHereSettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        Device.start();
    }

    private static CheckBox open() {
        // Builds a new activity on each call, so the second open in a test reads the stored value
        // afresh rather than reusing the clicked view.
        return (CheckBox) Robolectric.buildActivity(AtHereSettingsActivity.class).setup().get().findViewById(R.id.automaticUpdatesCheckbox);
    }

    @Test
    public void opensCheckedWhenNothingIsStored() {
        assertTrue(open().isChecked());
    }

    @Test
    public void uncheckingStoresShouldNotifyAndKeepsOtherKeys() throws Exception {
        DataMap preferences = new DataMap();
        preferences.putString("other", "kept");
        AtHereService.setDataAsync(Device.app(), Uri.parse("/synced_preferences"), preferences);

        open().performClick();

        DataMap stored = Device.item("/synced_preferences");
        assertFalse(stored.getBoolean("shouldNotify", true));
        assertEquals("kept", stored.getString("other"));
        assertFalse(open().isChecked());
    }
}
