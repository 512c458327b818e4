/*
 * Receives push messages, turns a notification body into a system notification, and points that
 * notification at the app's store page instead of the main screen when the message data has an
 * "App Update" entry. Raw intents go through handleIntent into onMessageReceived. That method
 * extracts the body and update flag and passes them to showNotification. showNotification picks
 * the target intent, wraps it in a PendingIntent, creates the channel on Android O and later, and
 * posts the notification.
 */
package com.dalrotix.romantic.photo.frames.firebasemessageservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalrotix.romantic.photo.frames.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import utils.DeviceUtils;

import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import com.dalrotix.romantic.photo.frames.R;


public class LoveFrameMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String newToken) {
        // The new registration token is only passed to the superclass; nothing here stores or
        // sends it.
        super.onNewToken(newToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Nothing is shown when the message has no notification part or its body is null.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            String strMsg = remoteMessage.getNotification().getBody();
            // Any non-null value under this data key, whatever its content, makes the notification
            // open the store page.
            String update_type = remoteMessage.getData().get("App Update");
            showNotification(strMsg, update_type);
        }
    }

    // Rebuilds a message from the raw intent extras so that it is always shown by this service.
    @Override
    public void handleIntent(Intent intent) {
        try {
            if (intent.getExtras() != null) {
                // Each extra becomes a string data entry on a message addressed to the
                // messageTarget string, and that message is handled here directly rather than by
                // the superclass.
                RemoteMessage.Builder builder = new RemoteMessage.Builder(getString(R.string.messageTarget));
                for (String key : intent.getExtras().keySet()) {
                    builder.addData(key, intent.getExtras().get(key).toString());
                }
                onMessageReceived(builder.build());
            } else {
                super.handleIntent(intent);
            }
        } catch (Exception e) {
            // Any failure while copying extras, such as an extra whose value is null so that
            // toString throws, falls back to the default handling.
            super.handleIntent(intent);
        }
    }

    private void showNotification(String message, String update_type) {
        if (message != null) {
            PendingIntent contentIntent;
            Intent notificationIntent = null;
            if (update_type != null) {
                try {
                    Uri uri;
                    try {
                        // The market scheme asks a store app to open this package's details page.
                        uri = Uri.parse("market://details?id=" + getPackageName());
                        notificationIntent = new Intent(Intent.ACTION_VIEW);
                        notificationIntent.setData(uri);
                    } catch (ActivityNotFoundException exception) {
                        exception.printStackTrace();
                        try {
                            uri = Uri.parse(getString(R.string.playStoreUrl));
                            notificationIntent = new Intent(Intent.ACTION_VIEW);
                            notificationIntent.setData(uri);
                        } catch (Exception exception1) {
                            exception1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead
                // of stacking another. NEW_TASK is needed because the start comes from a service,
                // not an activity.
                notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (DeviceUtils.supportsImmutableFlag()) {
                // Both branches use request code 1; the immutable flag is used only where
                // DeviceUtils reports it as supported.
                contentIntent = PendingIntent.getActivity(getApplicationContext(), 1,
                        notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(getApplicationContext(), 1,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().
                    getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = getString(R.string.notificationChannelId);
            // Channels exist only from Android O, and creating a channel whose id already exists
            // does not reset its importance, so these settings take hold only the first time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_MAX;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Love Photo Frame", importance);
                notificationChannel.setDescription(getString(R.string.notificationTitle));
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            notificationBuilder.setAutoCancel(true).setContentTitle(getString(R.string.notificationTitle))
                    .setContentText(message);
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            notificationBuilder.setSmallIcon(ResourceIds.resNotificationIcon);
            notificationBuilder.setColor(getResources().getColor(ResIds.notificationColor));
            notificationBuilder.setContentIntent(contentIntent);
            // setDefaults replaces the earlier flags, so from here only DEFAULT_SOUND is in
            // effect.
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            notificationBuilder.setAutoCancel(true);
            // The fixed id 1 means each new message replaces the notification already shown rather
            // than adding another.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }
}
