/*
 * Gates an action on the image-reading permissions of the running Android version.
 * runWithPermission either runs the action at once or parks it in one static slot and asks the
 * system. The activity later passes the result to handleResult, which empties the slot and either
 * runs the action or a callback, or sorts a denial into rationale, permanent denial or a grant
 * made in settings.
 */
package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs an action that needs access to the user's images: at once when the permission is held,
 * otherwise after the user grants it. The activity passes its onRequestPermissionsResult to
 * handleResult.
 */
public class PermissionHelper {

    /**
     * handleResult ignores results with any other request code, so the activity's other permission
     * requests pass through untouched.
     */
    public static final int REQUEST_CODE = 7231;

    /**
     * Shared by every activity, so only one action can wait at a time; a second request before the
     * first result replaces the waiting action.
     */
    private static Runnable pendingAction;

    // A new screen starts with no action waiting.
    public static void setup(Activity activity, String privacyPolicyUrl) {
        pendingAction = null;
    }

    /**
     * True only when every permission for this Android version is granted; one missing permission
     * makes it false.
     */
    public static boolean hasPermissions(Context context) {
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the permissions are held, the action runs synchronously on the caller's thread and
     * nothing is requested.
     */
    public static void runWithPermission(Activity activity, Runnable action) {
        if (hasPermissions(activity)) {
            action.run();
        } else {
            pendingAction = action;
            ActivityCompat.requestPermissions(activity, requiredPermissions(), REQUEST_CODE);
        }
    }

    public static void runWithPermission(Activity activity, PermissionCallback callback) {
        runWithPermission(activity, callback::onGranted);
    }

    public static void requestThen(Activity activity, Runnable action) {
        runWithPermission(activity, action);
    }

    public static void checkAndRun(Activity activity, Runnable action) {
        runWithPermission(activity, action);
    }

    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        handleResult(activity, requestCode, permissions, grantResults, callback);
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (requestCode != REQUEST_CODE) return;
        // Taken and cleared before any branch, so the action runs at most once and is dropped on
        // denial.
        Runnable action = pendingAction;
        pendingAction = null;
        // An empty result array counts as denied, as does any single refusal.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            // A caller's callback runs the action it chose itself; the waiting action runs only
            // without one.
            if (callback != null) callback.onGranted();
            else if (action != null) action.run();
            return;
        }
        if (callback == null) return;
        if (hasPermissions(activity)) {
            // Granted meanwhile in the system settings.
            callback.onAllowedFromSettings();
            return;
        }
        // After a refusal, Android answers false here once the user chose not to be asked again,
        // so no rationale means the denial is permanent.
        boolean rationale = false;
        for (String permission : requiredPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) rationale = true;
        }
        if (rationale) {
            callback.onShowRationale(new Request());
        } else {
            callback.onPermanentlyDenied();
        }
        // Runs after either the rationale or the permanent-denial call, so a callback sees two
        // calls for one refusal.
        callback.onDenied();
    }

    /**
     * On API 33 or later only READ_MEDIA_IMAGES is asked; on 29 to 32 only READ_EXTERNAL_STORAGE;
     * below 29 both read and write storage.
     */
    private static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * A denied request that may be asked again.
     */
    public static class Request {
    }

    public abstract static class PermissionCallback {
        public abstract void onGranted();

        public void onShowRationale(Request request) {
        }

        public void onPermanentlyDenied() {
        }

        public void onAllowedFromSettings() {
        }

        public void onDenied() {
        }
    }

    // The callback under the name the home screen uses.
    public abstract static class ResultListener extends PermissionCallback {
    }
}
