/*
 * Runs SplashActivity's location request through one of its callbacks. When fine location is
 * already granted, getPermissions runs at once. Otherwise the activity either shows a rationale
 * holding a pending request, or the system dialog opens directly. The system's answer comes back
 * through onRequestPermissionsResult, which the activity has to forward. A grant ends in
 * getPermissions; a refusal ends in the denied callback, or in the never-ask callback when the
 * system no longer offers a rationale.
 */
package com.fentevo.bharatmall.Activitys;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes the location permission request for SplashActivity to its grant, rationale, denial and
 * never-ask callbacks.
 */
final class SplashActivityPermissionsDispatcher {

    /**
     * Request code 0; results with any other code are ignored in onRequestPermissionsResult.
     */
    private static final int REQUEST_GETPERMISSIONS = 0;

    /**
     * Precise location, which the address screens read first. Requested alone, the system dialog
     * offers no approximate-only choice.
     */
    private static final String[] PERMISSION_GETPERMISSIONS = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private SplashActivityPermissionsDispatcher() {
    }

    static void getPermissionsWithPermissionCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSIONS)) {
            target.getPermissions();
        } else {
            // True after an earlier refusal, so the activity explains the request before the
            // dialog opens again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSIONS)) {
                target.showRationaleForLocation(new SplashActivityGetPermissionsPermissionRequest(target));
            } else {
                // The result arrives later in onRequestPermissionsResult with this same code.
                ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSIONS, REQUEST_GETPERMISSIONS);
            }
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETPERMISSIONS:
                // Only a non-empty array of grants counts as granted, so a cancelled dialog
                // reaching here with no results is treated as a refusal.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPermissions();
                } else {
                    // After a refusal, no rationale means the system will not ask again, so the
                    // never-ask path is taken; otherwise it is an ordinary denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSIONS)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class SplashActivityGetPermissionsPermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets the activity be collected while its rationale is still open;
         * proceed and cancel then do nothing.
         */
        private final WeakReference<SplashActivity> weakTarget;

        private SplashActivityGetPermissionsPermissionRequest(SplashActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // The activity may already be gone, so proceed only requests again while it is still
            // alive.
            SplashActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSIONS, REQUEST_GETPERMISSIONS);
            }
        }

        @Override
        public void cancel() {
            SplashActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForLocation();
            }
        }
    }
}
