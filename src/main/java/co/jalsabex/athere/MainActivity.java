package co.jalsabex.athere;

import android.app.Activity;
import android.os.Bundle;

/**
 * Starts a data update through AtHereService with true, then closes at once without showing a
 * layout.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtHereService.updateData(this, true);
        finish();
    }
}
