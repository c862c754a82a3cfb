// Stand-in for Google Play services (a device service that cannot run here): every call of the stand-in
// succeeds, so SUCCESS is its one status.
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status SUCCESS = new Status();

    private Status() {
    }

    @Override
    public Status getStatus() {
        return this;
    }

    public String getStatusMessage() {
        return "SUCCESS";
    }

    public boolean isSuccess() {
        // Always true here, unlike Play services, where a failed call's Status reports false.
        return true;
    }

    public boolean isCanceled() {
        return false;
    }

    public boolean isInterrupted() {
        return false;
    }
}
