package permissions;

import android.app.Activity;

public final class PermissionUtils {
    /** 0 when WRITE_EXTERNAL_STORAGE is granted. */
    public static int checkStoragePermission(Activity activity) {
        return activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** The answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
