// Stand-in for Google Play services (a device service that cannot run here): a call's result.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
