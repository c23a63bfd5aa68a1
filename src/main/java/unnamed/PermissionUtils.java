package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            // Runtime permission requests exist only from API 23; below that, only activities that
            // listen for results get a reply, posted to the main thread.
            if (Build.VERSION.SDK_INT >= 23) {
                if (activity instanceof PreRequestCallback) {
                    ((PreRequestCallback) activity).onPreRequest(requestCode);
                }
                activity.requestPermissions(permissions, requestCode);
            } else if (activity instanceof PermissionsResultListener) {
                new Handler(Looper.getMainLooper()).post(new PermissionRequestRunnable(permissions, activity, requestCode));
            }
        } catch (Exception e) {
            if (DebugFlags.loggingEnabled) {
                Logger.error("Error when requesting permission:", e);
            }
            // On failure the listener still gets a callback, with every permission reported as
            // PackageManager.PERMISSION_DENIED.
            int[] result = new int[permissions.length];
            Arrays.fill(result, PackageManager.PERMISSION_DENIED);
            if (activity instanceof PermissionsResultListener) {
                ((PermissionsResultListener) activity).onRequestPermissionsResult(requestCode, permissions, result);
            }
        }
    }

    /**
     * Returns true for an empty list; stops at the first permission that is not granted.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        int length = permissions.length;
        int i = 0;
        while (i < length) {
            if (getPermissionStatus(context, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    private static int getPermissionStatus(Context context, String permission) {
        // Any exception, including the one for a null permission, is logged and leaves the status
        // at PERMISSION_GRANTED.
        int status = PackageManager.PERMISSION_GRANTED;
        try {
            if (permission == null) {
                throw new IllegalArgumentException("permission is null");
            }
            status = context.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (Exception e) {
            if (DebugFlags.loggingEnabled) {
                Logger.error("Error when checking permission:", e);
            }
        }
        return status;
    }

    /**
     * Appends each permission that is not granted to permissionList, skipping duplicates;
     * returns true if any was missing, even one already listed.
     */
    public static boolean addMissingPermissions(Context context, String[] permissions, List permissionList) {
        boolean hasMissing = false;
        int length = permissions.length;
        int i = 0;
        while (i < length) {
            String permission = permissions[i];
            if (getPermissionStatus(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!permissionList.contains(permission)) {
                    permissionList.add(permission);
                }
                hasMissing = true;
            }
            i++;
        }
        return hasMissing;
    }

    public static void requestPermissionsFromList(Activity activity, int requestCode, ArrayList permissions) {
        requestPermissions(activity, (String[]) permissions.toArray(new String[permissions.size()]), requestCode);
    }

    /**
     * Returns the labels of the permission groups the permissions belong to, each once, in the
     * order first met; a permission in no group gives its own label. A permission the system does
     * not know is skipped.
     */
    public static CharSequence[] getGroupLabels(Context context, String[] permissions) {
        PackageManager packageManager = context.getPackageManager();
        List labels = new ArrayList();
        List seen = new ArrayList();
        for (String permission : permissions) {
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                CharSequence label = info.group != null
                    ? packageManager.getPermissionGroupInfo(info.group, 0).loadLabel(packageManager)
                    : info.loadLabel(packageManager);
                if (!seen.contains(label.toString())) {
                    seen.add(label.toString());
                    labels.add(label);
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (DebugFlags.loggingEnabled) {
                    Logger.error("Unknown permission:", e);
                }
            }
        }
        return (CharSequence[]) labels.toArray(new CharSequence[labels.size()]);
    }
}
