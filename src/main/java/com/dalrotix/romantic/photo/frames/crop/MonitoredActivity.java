/*
 * An activity base class that forwards its create, start, stop and destroy callbacks to registered
 * listeners, in registration order, each after the superclass call. Listeners implement
 * LifecycleListener. EmptyLifecycleListener supplies only an empty onCreate2, so its subclasses
 * must still implement the other three.
 */
package com.dalrotix.romantic.photo.frames.crop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MonitoredActivity extends AppCompatActivity {

    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    public void addListener(LifecycleListener listener) {
        // Adding the same listener twice is ignored, so each event reaches a listener once.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Listeners that a subclass adds in its own onCreate after calling super.onCreate miss
        // this create event.
        for (LifecycleListener listener : listeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop2(this);
        }
    }

    public interface LifecycleListener {
        public void onCreate2(MonitoredActivity activity);

        public void onDestroy2(MonitoredActivity activity);

        public void onStart2(MonitoredActivity activity);

        public void onStop2(MonitoredActivity activity);
    }

    public abstract static class EmptyLifecycleListener implements LifecycleListener {
        @Override
        public void onCreate2(MonitoredActivity activity) {
        }
    }
}
