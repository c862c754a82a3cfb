// Stand-in for Google Play services (a device service that cannot run here): a listener is live, and gets the
// data layer's changes and messages, from onCreate to onDestroy, as when the host binds it.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WearableListenerService extends Service {
    static final List<WearableListenerService> live = new CopyOnWriteArrayList<WearableListenerService>();

    @Override
    public void onCreate() {
        super.onCreate();
        live.add(this);
    }

    @Override
    public void onDestroy() {
        live.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null in this stub; Play services binds the real service through the binder it
        // returns.
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
