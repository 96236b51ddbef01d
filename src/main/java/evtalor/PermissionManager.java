/*
 * Checks and requests permission to write external storage for one activity. resolve returns true
 * only when the permission is already granted; otherwise it starts the system request and returns
 * false. onRequestPermissionsResult only reports whether a result carries this class's request
 * code, not whether the permission was granted.
 */
package evtalor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManager {
    private static final int REQUEST_CODE = 1;
    private final Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public boolean resolve() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return requestCode == REQUEST_CODE;
    }
}
