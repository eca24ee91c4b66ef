/*
 * Splash screen whose onCreate hands control to SplashActivityPermissionsDispatcher's permission
 * check, using the methods below. getPermissions opens DashBoradActivity after one second and
 * finishes the splash. The rationale, denied and never-ask methods close every activity in the
 * task unless the user continues with the request or opens the app's settings. Grant results reach
 * the dispatcher through onRequestPermissionsResult.
 */
package com.fentevo.bharatmall.Activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.Support.IOnClickListner;
import com.fentevo.bharatmall.Support.Permission.AlertDialogManager;

import permissions.dispatcher.PermissionRequest;

public class SplashActivity extends AppCompatActivity {
    private AlertDialogManager adm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adm=new AlertDialogManager(this);
        SplashActivityPermissionsDispatcher.getPermissionsWithPermissionCheck(SplashActivity.this);
    }
    /**
     * Returns the empty string instead of throwing when the phone-state permission is missing and
     * a SecurityException is raised.
     */
    public String getTelephonyDeviceId() {
        String devicdID = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            devicdID = tm.getDeviceId();
            return devicdID;
        } catch (SecurityException ex) {
            return devicdID;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void getPermissions()
    {
        // Waits 1000 ms before opening the dashboard, then finishes, so back leaves the app.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, DashBoradActivity.class);
                startActivity(intent);
                finish();

            }
        }, 1000L);
    }

    /**
     * Continue resumes the pending permission request. Cancel reports the denial through the
     * request and then closes this activity and those below it in the task.
     */
    void showRationaleForLocation(final PermissionRequest request) {
        adm.showDialog("Location permission required!", "Permission required to get location.", true, new IOnClickListner() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new IOnClickListner() {
            @Override
            public void onClick() {
                request.cancel();
                finishAffinity();
            }
        });
    }

    /**
     * Both toasts are queued before finishAffinity closes the app's task activities.
     */
    void showDeniedForLocation() {
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    /**
     * Only a positive action is given; the second listener is null. It opens this package's system
     * settings page and ends the task, so the app must be relaunched after changing permissions.
     */
    void showNeverAskForLocation() {
        adm.showDialog("Location permission required!", "Location permission denied with never ask again.", true, new IOnClickListner() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finishAffinity();
            }
        }, null);

    }

    /**
     * super is not called. The request code and results go straight to the dispatcher, which
     * decides what happens next.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(SplashActivity.this, requestCode, grantResults);
    }
}
