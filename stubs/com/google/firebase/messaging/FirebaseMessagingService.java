// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (no messaging server is reached here).
// An Android Service: each intent it is started with goes to handleIntent, which passes a token intent
// (action NEW_TOKEN, extra "token") to onNewToken and any other intent, as a RemoteMessage built from its
// extras, to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void handleIntent(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
            return;
        }
        RemoteMessage.Builder builder = new RemoteMessage.Builder("");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    builder.addData(key, value.toString());
                }
            }
        }
        onMessageReceived(builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // This runs on the main thread, whereas Firebase Cloud Messaging hands intents to
            // handleIntent on a background executor.
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
