// Stand-in for Google Play services (a device service that cannot run here): the stand-in answers at once,
// so a pending result already holds its result and hands it to the callback when one is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }

    public boolean isCanceled() {
        return false;
    }
}
