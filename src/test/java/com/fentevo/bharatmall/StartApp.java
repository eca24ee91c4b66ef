/*
 * Drives the app from its launcher activity to a drawn dashboard in one Robolectric test and
 * reports what that screen shows. start() builds the splash through its whole lifecycle and
 * answers the permission request the splash made by granting every requested permission. It then
 * takes the dashboard that opens next and polls until the offers list has rows, followed by a
 * fixed pause. collectTexts walks the window's view tree depth first to gather the visible text.
 * The same decor view is then drawn into a bitmap and saved as a PNG.
 */
package com.fentevo.bharatmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.bharatmall.Activitys.DashBoradActivity;
import com.fentevo.bharatmall.Activitys.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as its host runs it (README: the start command): launches the launcher
 * activity, grants the location permission it asks for as a user would, opens the dashboard it
 * starts, waits for the dashboard's data from the replacement server, then prints the texts on
 * the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        // getNextStartedActivity pops this intent from Robolectric's queue of started activities,
        // so later reads of that queue begin after the permission screen.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // The permissions are granted in the shadow application before the callback runs, so the
        // app's own permission checks pass inside it; the result array alone does not change those
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        // There is one PERMISSION_GRANTED (0) entry for each requested name, for example {0, 0}
        // for two permissions.
        int[] granted = new int[ask.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);

        DashBoradActivity dashboard = AppHost.next(splash, DashBoradActivity.class);
        RecyclerView offers = dashboard.findViewById(R.id.rcBestOffice);
        // Both checks are needed, because an adapter can be attached before its data arrives and
        // leave the list with zero children.
        AppHost.await(() -> offers.getAdapter() != null && offers.getChildCount() > 0);
        // This is a fixed 3000 ms pause measured by the wall clock, with await polling until the
        // deadline passes.
        long imagesIn = System.currentTimeMillis() + 3000;
        AppHost.await(() -> System.currentTimeMillis() > imagesIn);

        View screen = dashboard.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("Visible on the dashboard:\n" + texts);

        // At w411dp-h891dp and xxhdpi (density 3), the decor view measures about 1233 by 2673
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so a target folder must already exist under the working directory,
        // or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when this view or any of its ancestors is not VISIBLE, so a hidden
        // subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Subclasses such as Button count as TextViews here, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
