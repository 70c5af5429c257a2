/*
 * Runs before MainActivity and collects which entries of PERMISSIONS are still denied, then asks
 * for them in one runtime request. MainActivity opens only when every requested permission is
 * granted. Below Android 6.0 the denied list is empty, so MainActivity starts at once. A refusal
 * shows a dialog whose dismissal finishes this activity without starting MainActivity.
 */
package com.cyvivik.mobilesecurity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher activity; asks for the required permissions before starting the main activity.
 */
public final class LauncherActivity extends Activity {
    /**
     * Code sent with the permission request and checked in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    /**
     * Every permission checked on start; only those that checkSelfPermission reports as denied are
     * requested.
     */
    private static final String[] PERMISSIONS = {
          Manifest.permission.WAKE_LOCK,
          Manifest.permission.VIBRATE,
          Manifest.permission.GET_ACCOUNTS,
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.INTERNET,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_CONTACTS,
          Manifest.permission.WRITE_CONTACTS,
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.CALL_PHONE,
          Manifest.permission.GET_TASKS,
          Manifest.permission.RECEIVE_BOOT_COMPLETED,
          Manifest.permission.ACCESS_NETWORK_STATE
     };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] deniedPermissions = checkForDeniedPermissions();
        if (deniedPermissions.length > 0) request(deniedPermissions);
        else weAreReadyToStart();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // Results under any other code are ignored, so no screen is started for them.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                final boolean userAgreed = checkAllPermissionsGranted(grantResults);
                if (userAgreed) weAreReadyToStart();
                else weGotNoLoveFromUser();
                break;
            default:
                // not handled
        }
    }

    /**
     * Returns false at the first denial; an empty array, as delivered when the request is
     * interrupted, passes as all granted.
     */
    private boolean checkAllPermissionsGranted(final int[] grantResults) {
        for (final int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }

    private String[] checkForDeniedPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return checkForDeniedPermissionsMarshmallow();
        else return checkForDeniedPermissionsLollipop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String[] checkForDeniedPermissionsLollipop() {
        // Before Android 6.0 there are no runtime grants to check, so nothing is reported as
        // denied.
        return new String[0];
    }

    @TargetApi(Build.VERSION_CODES.M)
    private String[] checkForDeniedPermissionsMarshmallow() {
        final List<String> result = new ArrayList<>();
        for (final String permission: PERMISSIONS) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) result.add(permission);
        }
        // The array is sized to the denials, so an empty result sends onCreate straight to
        // MainActivity.
        return result.toArray(new String[0]);
    }

    private void request(final String[] deniedPermissions) {
        requestPermissions(deniedPermissions,PERMISSIONS_REQUEST_CODE);
    }

    private void weAreReadyToStart() {
        startActivity(new Intent(LauncherActivity.this, MainActivity.class));
        // Finished so that Back from MainActivity does not return to this screen.
        finish();
    }

    private void weGotNoLoveFromUser() {
        new AlertDialog.Builder(LauncherActivity.this)
                .setMessage(R.string.alert_need_permissions)
                .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(final DialogInterface dialogInterface, final int i) {
                           // Cancelling rather than dismissing fires the cancel listener below, so
                           // OK and the Back key both end the activity.
                           dialogInterface.cancel();
                     }
                 })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

}
