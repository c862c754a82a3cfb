/*
 * Binds a checkbox to the synced "shouldNotify" preference: it loads the stored value when created
 * and writes every toggle back through AtHereNotifications.
 */
package co.jalsabex.athere;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import bolts.Continuation;
import bolts.Task;

public class AtHereSettingsActivity extends Activity {
    private CheckBox automaticUpdates;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("@here", "Creating settings activity");
        setContentView(R.layout.activity_at_here_settings);
        
        automaticUpdates = (CheckBox) findViewById(R.id.automaticUpdatesCheckbox);
        // The listener is attached before the stored value is applied at the end, so that initial
        // setChecked also writes the same value back.
        automaticUpdates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TaskUtils.logErrors(AtHereNotifications.setAutoNotifyAsync(AtHereSettingsActivity.this, isChecked));
            }
        });
        TaskUtils.logErrors(AtHereNotifications.getAutoNotifyAsync(this).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> booleanTask) throws Exception {
                // continueWith runs even if loading failed; a missing or null result falls back to
                // true, matching getAutoNotifyAsync's default.
                boolean b = booleanTask.getResult() != null ? booleanTask.getResult() : true;
                automaticUpdates.setChecked(b);
                return null;
            }
        }));
    }
}
