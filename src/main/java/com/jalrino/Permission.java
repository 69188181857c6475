/*
 * Static helpers around Android runtime permissions. Each check method asks ContextCompat whether
 * a permission is granted, returns that answer at once and, when it is denied, shows an alert
 * through DialogUtils. The location variant's alert has a button that opens this app's system
 * settings page. requestMultiplePermission either shows a dialog or starts the system permission
 * request, whose outcome reaches the activity's onRequestPermissionsResult tagged with the request
 * code.
 */
package com.jalrino;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrino.tools.DialogUtils;

public class Permission {

    /**
     * Passed to requestPermissions so the activity's onRequestPermissionsResult can tell this
     * request's results apart from others.
     */
    public static final int MULTIPLE_PERMISSION_REQUEST_CODE = 111;

    public Permission() {

    }


    public static boolean checkLocationPermission(final Activity activity) {
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The method returns false straight after showing this dialog; it does not wait for the
        // user to press the button.
        DialogUtils.showAlertDialog(activity, "Permission Grant", "permission needed. Please allow in App Settings for additional functionality.", "Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI naming this app makes the details-settings intent open this app's
                // own page, where the user can grant the permission by hand.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        return false;
    }


    public static boolean checkPermission(final Activity activity, String permission) {
        int result = ContextCompat.checkSelfPermission(activity, permission);
        boolean isGranted = false;
        if(result == PackageManager.PERMISSION_GRANTED) {
            isGranted = true;
        }
        if(!isGranted){
            // Unlike the location check, this dialog only has an OK button, so the user is not
            // taken to settings.
            DialogUtils.showAlertDialog(activity, "Permission Grant", "permission needed. Please allow in App Settings for additional functionality.", "OK");
        }
        return isGranted;
    }


    public static void requestMultiplePermission(final Activity activity, String[] permission) {

        // Only fine location is tested for a rationale, whatever the array holds; when it is true
        // the dialog is shown and no permissions are requested at all.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtils.showAlertDialog(activity, "Permission Grant", "permission needed. Please allow in App Settings for additional functionality.", "OK");
        } else {
            ActivityCompat.requestPermissions(activity, permission, MULTIPLE_PERMISSION_REQUEST_CODE);
        }
    }

}
