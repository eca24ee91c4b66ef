/*
 * Runs OrderHistoryActivity.getWriteFilePermission only once both storage read and write
 * permissions are granted. getWriteFilePermissionWithPermissionCheck calls it at once when both
 * are held. Otherwise it either gives the activity a request object to drive its rationale dialog,
 * or asks the system directly. The system's answer is handled only when the activity passes it to
 * onRequestPermissionsResult. There, both request paths share one request code and end in the same
 * success, denied or never-ask methods.
 */
package com.fentevo.bharatmall.Activitys;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderHistoryActivityPermissionsDispatcher {

    /**
     * The same code is sent with requestPermissions and matched in onRequestPermissionsResult; any
     * other code falls to the default branch and is ignored.
     */
    private static final int REQUEST_GETWRITEFILEPERMISSION = 3;

    private static final String[] PERMISSION_GETWRITEFILEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private OrderHistoryActivityPermissionsDispatcher() {
    }

    static void getWriteFilePermissionWithPermissionCheck(OrderHistoryActivity target) {
        // Passes only when every permission in the array is already granted.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETWRITEFILEPERMISSION)) {
            target.getWriteFilePermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETWRITEFILEPERMISSION)) {
            // The request object lets the activity's rationale UI decide later whether to ask the
            // system or report a denial.
            target.showRationaleForWriteFile(new OrderHistoryActivityGetWriteFilePermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETWRITEFILEPERMISSION, REQUEST_GETWRITEFILEPERMISSION);
        }
    }

    static void onRequestPermissionsResult(OrderHistoryActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETWRITEFILEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getWriteFilePermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETWRITEFILEPERMISSION)) {
                    target.showNeverAskForWriteFile();
                } else {
                    target.showDeniedForWriteFile();
                }
                break;
            default:
                break;
        }
    }

    private static final class OrderHistoryActivityGetWriteFilePermissionPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending rationale dialog from holding the activity in memory.
         * If it has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<OrderHistoryActivity> weakTarget;

        private OrderHistoryActivityGetWriteFilePermissionPermissionRequest(OrderHistoryActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            OrderHistoryActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETWRITEFILEPERMISSION, REQUEST_GETWRITEFILEPERMISSION);
        }

        @Override
        public void cancel() {
            OrderHistoryActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForWriteFile();
        }
    }
}
