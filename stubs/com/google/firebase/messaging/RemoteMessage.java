// Stand-in for Firebase Cloud Messaging's RemoteMessage: the key/value pairs of one message. getData()
// gives the app's own pairs; the notification part is read from the pairs under "gcm.notification.*"
// (or "gcm.n.*"), as a message that the system hands over carries it.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> pairs;

    RemoteMessage(Map<String, String> pairs) {
        this.pairs = pairs;
    }

    /** The pairs less the reserved ones ("google.*", "gcm.*", "from", "message_type", "collapse_key"). */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                    && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, e.getValue());
            }
        }
        return data;
    }

    /** Null when the message has no notification part. */
    public Notification getNotification() {
        // Only a body makes a notification here, and Notification offers only getBody; Firebase's
        // also carries title, icon and more.
        String body = pairs.containsKey("gcm.notification.body") ? pairs.get("gcm.notification.body")
                : pairs.get("gcm.n.body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final Map<String, String> pairs = new HashMap<>();

        public Builder(String to) {
            pairs.put("google.to", to);
        }

        public Builder addData(String key, String value) {
            pairs.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(pairs));
        }
    }
}
