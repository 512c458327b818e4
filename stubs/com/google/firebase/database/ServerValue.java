// Stand-in for Firebase Realtime Database's ServerValue: increment(delta) is a marker that
// DatabaseReference.setValue adds to the number stored at its path.
package com.google.firebase.database;

public class ServerValue {
    private ServerValue() {
    }

    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        final long delta;

        Increment(long delta) {
            this.delta = delta;
        }
    }
}
