/*
 * Runs the runtime-permission flow for storage on behalf of BharartLinkActivity, using the
 * permissions.dispatcher classes. The check method either calls the target's
 * getWriteFilePermission, shows a rationale that carries a request object, or asks the system
 * directly. onRequestPermissionsResult then sends the answer to the grant, never-ask or denied
 * callback. Request code 0 links each prompt to its result.
 */
package com.fentevo.bharatmall.Activitys;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BharartLinkActivityPermissionsDispatcher {

    private static final int REQUEST_GETWRITEFILEPERMISSION = 0;

    /**
     * Both entries must be granted: hasSelfPermissions and verifyPermissions both fail if any
     * single one is missing.
     */
    private static final String[] PERMISSION_GETWRITEFILEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private BharartLinkActivityPermissionsDispatcher() {
    }

    static void getWriteFilePermissionWithPermissionCheck(BharartLinkActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETWRITEFILEPERMISSION)) {
            target.getWriteFilePermission();
        } else {
            // True when the user has denied before without choosing "never ask again", so an
            // explanation comes before the prompt.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETWRITEFILEPERMISSION)) {
                target.showRationaleForWriteFile(new BharartLinkActivityGetWriteFilePermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETWRITEFILEPERMISSION, REQUEST_GETWRITEFILEPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(BharartLinkActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETWRITEFILEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getWriteFilePermission();
                } else {
                    // After a denial, a false rationale flag means the system will not prompt
                    // again, so the user is pointed to settings instead.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETWRITEFILEPERMISSION)) {
                        target.showNeverAskForWriteFile();
                    } else {
                        target.showDeniedForWriteFile();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The weak reference keeps a pending rationale dialog from holding on to a destroyed activity;
     * proceed and cancel do nothing once it has been collected.
     */
    private static final class BharartLinkActivityGetWriteFilePermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<BharartLinkActivity> weakTarget;

        private BharartLinkActivityGetWriteFilePermissionPermissionRequest(BharartLinkActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BharartLinkActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, BharartLinkActivityPermissionsDispatcher.PERMISSION_GETWRITEFILEPERMISSION, REQUEST_GETWRITEFILEPERMISSION);
            }
        }

        @Override
        public void cancel() {
            BharartLinkActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForWriteFile();
            }
        }
    }
}
