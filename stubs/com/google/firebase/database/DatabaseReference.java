// Stand-in for Firebase Realtime Database's DatabaseReference: a path into FirebaseDatabase's in-memory tree.
// setValue stores the value at the path (creating the nodes on the way); a ServerValue.increment adds its
// delta to the number already stored there (0 when none).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** pathString may hold several keys separated by '/'. */
    public DatabaseReference child(String pathString) {
        // No check for '.', '#', '$', '[' or ']' in a key, which Firebase rejects with a
        // DatabaseException.
        String[] more = pathString.replaceAll("^/+|/+$", "").split("/+");
        String[] childPath = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, childPath, path.length, more.length);
        return new DatabaseReference(database, childPath);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        // Both returns give a finished task, while Firebase finishes it only when the server has
        // committed the write.
        synchronized (database.root) {
            if (path.length == 0) {
                database.root.clear();
                if (value instanceof Map) {
                    database.root.putAll((Map<String, Object>) value);
                }
                return Tasks.forResult(null);
            }
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            String key = path[path.length - 1];
            if (value instanceof ServerValue.Increment) {
                Object old = node.get(key);
                long base = old instanceof Number ? ((Number) old).longValue() : 0L;
                node.put(key, base + ((ServerValue.Increment) value).delta);
            } else if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
        }
        return Tasks.forResult(null);
    }
}
