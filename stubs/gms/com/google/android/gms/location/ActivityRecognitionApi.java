// Stand-in for Google Play services (a device service that cannot run here): it keeps the interval and the
// PendingIntent that results are sent to; whoever plays the device sends them there.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ActivityRecognitionApi {
    private long intervalMillis;
    private PendingIntent callbackIntent;

    public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        // Only stores these; unlike Play services, nothing sends results to the intent unless a
        // test does.
        this.intervalMillis = detectionIntervalMillis;
        this.callbackIntent = callbackIntent;
        return new PendingResult<Status>(Status.SUCCESS);
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public PendingIntent getCallbackIntent() {
        return callbackIntent;
    }
}
