/*
 * Runs the permission checks for two actions of HelpActivity. Gallery browsing uses
 * READ_EXTERNAL_STORAGE under request code 1, and image capture uses camera, storage-write and
 * call permissions under code 2. Each check either runs the action at once, hands the activity a
 * request object for a rationale dialog, or asks the system directly. The system's answer returns
 * through the activity's onRequestPermissionsResult into this class's onRequestPermissionsResult,
 * which grants, shows "never ask", or shows the denied dialog. The gallery request is parked in a
 * static field so that a later grant can resume the browse with its request code. The camera grant
 * instead calls captureImage directly.
 */
package com.fentevo.bharatmall.Activitys;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HelpActivityPermissionsDispatcher {
    private static final int REQUEST_BROWSEPICFROMGALLERY = 1;
    /**
     * Static, so it outlives a single check. It holds only a weak reference to the activity, and
     * it is cleared after each gallery result.
     */
    private static GrantableRequest PENDING_BROWSEPICFROMGALLERY;
    private static final String[] PERMISSION_BROWSEPICFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_CAPTUREIMAGE = 2;
    private static final String[] PERMISSION_CAPTUREIMAGE = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE"};

    private HelpActivityPermissionsDispatcher() {
    }

    static void captureImageWithPermissionCheck(HelpActivity target) {
        // True only when every permission in the set is already granted.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
            target.showRationaleForCamera(new HelpActivityCaptureImagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }
    }

    static void browsePicFromGalleryWithPermissionCheck(HelpActivity target, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BROWSEPICFROMGALLERY)) {
            target.browsePicFromGallery(requestCode);
        } else {
            // Stored before any rationale dialog or system prompt, so that a later grant can find
            // it and resume with the same requestCode.
            PENDING_BROWSEPICFROMGALLERY = new HelpActivityBrowsePicFromGalleryPermissionRequest(target, requestCode);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_BROWSEPICFROMGALLERY)) {
                target.showRationaleForBrowsePic(PENDING_BROWSEPICFROMGALLERY);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_BROWSEPICFROMGALLERY, REQUEST_BROWSEPICFROMGALLERY);
            }
        }
    }

    static void onRequestPermissionsResult(HelpActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_BROWSEPICFROMGALLERY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Nothing pending means there is nothing to resume, and the field is already
                    // null.
                    if (PENDING_BROWSEPICFROMGALLERY == null) {
                        break;
                    }
                    PENDING_BROWSEPICFROMGALLERY.grant();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_BROWSEPICFROMGALLERY)) {
				    target.showNeverAskForBrowsePic();
                } else {
                    target.showDeniedForBrowsePic();
                }
                PENDING_BROWSEPICFROMGALLERY = null;
                break;
            case REQUEST_CAPTUREIMAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Nothing is parked for the camera, so the action runs directly here.
                    target.captureImage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
					target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds grant(), which resumes the browse with the stored requestCode. Each method does nothing
     * if the activity has been garbage-collected.
     */
    private static final class HelpActivityBrowsePicFromGalleryPermissionRequest implements GrantableRequest {
        private final WeakReference<HelpActivity> weakTarget;
        private final int requestCode;

        private HelpActivityBrowsePicFromGalleryPermissionRequest(HelpActivity target, int requestCode) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        public void proceed() {
            HelpActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_BROWSEPICFROMGALLERY, REQUEST_BROWSEPICFROMGALLERY);
            }

        }

        public void cancel() {
            HelpActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForBrowsePic();
            }

        }

        public void grant() {
            HelpActivity target = this.weakTarget.get();
            if (target != null) {
                target.browsePicFromGallery(this.requestCode);
            }

        }
    }

    /**
     * Plain PermissionRequest without grant(): a later grant is handled in
     * onRequestPermissionsResult rather than through this object.
     */
    private static final class HelpActivityCaptureImagePermissionRequest implements PermissionRequest {
        private final WeakReference<HelpActivity> weakTarget;

        private HelpActivityCaptureImagePermissionRequest(HelpActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            HelpActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
            }

        }

        public void cancel() {
            HelpActivity target = this.weakTarget.get();
            if (target != null) {
                // Cancelling from the rationale dialog ends in the same denied dialog as a system
                // denial.
                target.showDeniedForCamera();
            }

        }
    }
}
