package libs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Run-time permission requests (Android 6.0 and up). Each check asks for its permission when it
 * is not granted yet and tells whether it already was.
 */
public class Utility {

    public static final int REQUEST_CAMERA_PERMISSION = 123;
    public static final int REQUEST_WRITE_PERMISSION = 124;

    public static boolean checkPermission(Activity activity) {
        return askIfMissing(activity, Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION);
    }

    public static boolean checkPermissionWrite(Activity activity) {
        return askIfMissing(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_PERMISSION);
    }

    private static boolean askIfMissing(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}
