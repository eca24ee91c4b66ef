/*
 * Robolectric tests of the splash screen's location-permission handling and of the dashboard: its
 * home content, the version check, the delivery pincode dialog, the drawer and the branch user's
 * member picker. The app host is started before each test and its requests are cancelled after it.
 * State is read back through shared preferences, the MyCart table, started intents and shown
 * dialogs. loaded blocks until the home data is in and the main grid is visible, and
 * memberDashboard calls it after a login. layout runs the main looper for 50 ms so that posted
 * work, such as dialog listeners and RecyclerView layout, has finished before a check. Many
 * expected values, such as category ids, titles and counts, come from the server's seed data.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.app;
import static com.fentevo.bharatmall.AppHost.dialogWith;
import static com.fentevo.bharatmall.AppHost.logIn;
import static com.fentevo.bharatmall.AppHost.message;
import static com.fentevo.bharatmall.AppHost.pref;
import static com.fentevo.bharatmall.AppHost.started;
import static com.fentevo.bharatmall.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentevo.bharatmall.Activitys.CategoriesProdectDetails;
import com.fentevo.bharatmall.Activitys.DashBoradActivity;
import com.fentevo.bharatmall.Activitys.SplashActivity;
import com.fentevo.bharatmall.ModelClasses.SubCategories;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 7, jobs 1, 2, 3 and 9: the start, the dashboard, the delivery pincode and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartAndDashboardTest {
    /**
     * The permission the splash requests. It is also the permission whose rationale flag the tests
     * set.
     */
    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    @Before
    public void setUp() {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
    }

    // ------------------------------------------------------------------ J1 start

    @Test
    public void grantedLocationOpensTheDashboard() {
        // Building the splash makes it request the location permission, and the request code is
        // replayed below to answer it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        assertEquals(LOCATION, ask.requestedPermissions[0]);
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // The grant is recorded before the result is delivered, so any check the screen makes of
        // its own permission also sees it granted.
        shadowOf(app()).grantPermissions(LOCATION);
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // started(splash) reads the dashboard intent that the splash started.
        assertEquals(DashBoradActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing()); // back from the dashboard leaves the app
    }

    @Test
    public void everyRefusalClosesTheApp() {
        // denied: two toasts, the app closes
        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the rationale flag true, a denial counts as a plain refusal: a toast is shown and
        // the screen finishes.
        rationale(true);
        denied.onRequestPermissionsResult(0, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Location permission denied."));
        assertTrue(denied.isFinishing());

        // never ask again: a one-button dialog opens the app's settings, the app closes
        rationale(false);
        // The flag is set to false before building, so the denial counts as never ask again.
        SplashActivity never = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(never).getNextStartedActivity(); // the system's permission screen
        never.onRequestPermissionsResult(0, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location permission denied with never ask again.", message(settings));
        // The negative button is hidden, which leaves only the settings button.
        assertEquals(View.GONE, settings.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        tap(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(never).getNextStartedActivity().getAction());
        assertTrue(never.isFinishing());

        // refused before: the rationale dialog; Cancel closes the app without asking
        rationale(true);
        // With the flag already true when the splash is built, it shows its rationale dialog
        // instead of requesting.
        SplashActivity refusedBefore = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location permission required!", shadowOf(why).getTitle().toString());
        tap(why, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refusedBefore.isFinishing());
        // Cancel finished the screen without making any permission request.
        assertEquals(null, shadowOf(refusedBefore).getLastRequestedPermission());
    }

    // ------------------------------------------------------------------ J2 dashboard, J3 version

    @Test
    public void dashboardShowsTheShopHome() {
        DashBoradActivity d = loaded(Robolectric.buildActivity(DashBoradActivity.class).setup().get());

        ViewPager slider = d.findViewById(R.id.viewpagers);
        // Seed home data: 3 banners, 5 grid tiles, 4 circles and 2 offer groups.
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.mainCategioresRc).getVisibility());
        assertEquals(5, count(d, R.id.mainCategioresRc));
        assertEquals(4, count(d, R.id.rcCircleCategory));
        assertEquals(2, count(d, R.id.rcBestOffice));
        // Lays out so the offers list has child views to read.
        layout();
        assertEquals("Best of Grocery", text(((RecyclerView) d.findViewById(R.id.rcBestOffice)).getChildAt(0), R.id.tvHeaderName));
        assertEquals(View.GONE, d.findViewById(R.id.tvCart).getVisibility());
        assertEquals("Version 1.0", text(d, R.id.tvAndroidVersion));
        // logged out: sign in and sign up only
        assertEquals(View.VISIBLE, d.findViewById(R.id.llnSignIn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.llnSignOut).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.llnMyAccount).getVisibility());

        // the first-start popup, once
        Dialog popup = dialogWith(R.id.PopImage);
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.PopImageCancel).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup stores "1" under ImageCount in the Count preferences.
        assertEquals("1", pref("Count", "ImageCount"));

        // a grid tile, a circle and a banner open their category
        ((RecyclerView) d.findViewById(R.id.mainCategioresRc)).getChildAt(0).findViewById(R.id.subGroceryMinimuz).performClick();
        // Grid tile 0 opens Vegetable with subcategories 501 and 502, circle 2 opens Dry Fruits,
        // and offer 0 opens Best of Grocery.
        assertCategory("Vegetable", new double[]{501, 502}, shadowOf(d).getNextStartedActivity());
        ((RecyclerView) d.findViewById(R.id.rcCircleCategory)).getChildAt(2).findViewById(R.id.imgCCategory).performClick();
        assertCategory("Dry Fruits", new double[]{531, 532}, shadowOf(d).getNextStartedActivity());
        ((RecyclerView) d.findViewById(R.id.rcBestOffice)).getChildAt(0).findViewById(R.id.imgBestOffer).performClick();
        assertCategory("Best of Grocery", new double[]{511, 512, 513}, shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void bannerSliderRunsOneTimerThatStopsWithTheDashboard() {
        ActivityController<DashBoradActivity> screen = Robolectric.buildActivity(DashBoradActivity.class).setup();
        loaded(screen.get());
        // Counts every live Timer thread, the slider's included. The assertions compare against
        // this total rather than a fixed number.
        int one = timers();
        screen.pause().resume(); // reloads the home data and its banners
        loaded(screen.get());
        // After the reload the total must return to the same value, so the reload leaves no second
        // timer running.
        AppHost.await(() -> timers() == one);
        screen.pause().stop().destroy();
        // Destroying the screen must end exactly one timer thread.
        AppHost.await(() -> timers() == one - 1);
    }

    @Test
    public void memberDashboardFollowsTheLogin() {
        DashBoradActivity d = memberDashboard("9800000001", "asha1234");

        // Counter 2 is the member's cart as restored at login, and 400.0 is the member's reward
        // points from the server.
        assertEquals("2", text(d, R.id.tvCart));
        assertEquals("400.0", text(d, R.id.tvRewardPoints));
        assertEquals(View.GONE, d.findViewById(R.id.llnSignIn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.llnSignUp).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.llnSignOut).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.llnRewardPoints).getVisibility());
    }

    @Test
    public void outdatedVersionOffersAnUpdateAndSkipLoadsHome() {
        // Sets the installed versionName below the server's current version: 0.9.5 against 1.0.
        versionName("0.9.5");
        DashBoradActivity d = Robolectric.buildActivity(DashBoradActivity.class).setup().get();
        // The version dialog follows a server reply, so the test waits for it instead of reading
        // it at once.
        AppHost.await(() -> alertTitled("App Version !") != null);
        AlertDialog offer = alertTitled("App Version !");
        assertEquals("Version 1.0 is available. Update now?", message(offer));
        // The home grid stays hidden while the offer is open, and the negative button lets the
        // home load.
        assertEquals(View.GONE, d.findViewById(R.id.mainCategioresRc).getVisibility());

        tap(offer, DialogInterface.BUTTON_NEGATIVE);
        loaded(d);
        assertEquals(5, count(d, R.id.mainCategioresRc));
    }

    @Test
    public void unsupportedVersionOnlyOffersTheStore() {
        // 0.8 gets the forced update: the dialog cannot be cancelled and has no negative button.
        versionName("0.8");
        DashBoradActivity d = Robolectric.buildActivity(DashBoradActivity.class).setup().get();
        AppHost.await(() -> alertTitled("Update App!") != null);
        AlertDialog forced = alertTitled("Update App!");
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        tap(forced, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(d).getNextStartedActivity();
        // The positive button opens the store page and finishes the dashboard, which never shows
        // its home grid.
        assertEquals("market://details?id=com.fentevo.bharatmall", store.getDataString());
        assertTrue(d.isFinishing());
        assertEquals(View.GONE, d.findViewById(R.id.mainCategioresRc).getVisibility());
    }

    @Test
    public void sessionTheServerDoesNotKnowIsLoggedOut() {
        // a login from another server run: this server knows no such member
        prefs("Login").edit().putString("Msg", "INS").putString("MobileNo", "9811111111").putString("IsBranchUser", "No").commit();
        prefs("SavePincode").edit().putString("Pincode", "400001").commit();
        DashBoradActivity d = Robolectric.buildActivity(DashBoradActivity.class).setup().get();

        // The dashboard clears Msg in the Login preferences and shows sign in again, while the
        // saved pincode stays (checked below).
        AppHost.await(() -> pref("Login", "Msg").isEmpty() && d.findViewById(R.id.llnSignIn).getVisibility() == View.VISIBLE);
        loaded(d);
        assertEquals(View.GONE, d.findViewById(R.id.llnSignOut).getVisibility());
        assertEquals("400001", pref("SavePincode", "Pincode"));
    }

    // ------------------------------------------------------------------ J5 pincode

    @Test
    public void changingThePincodeEmptiesTheCartAndReloads() {
        DashBoradActivity d = memberDashboard("9800000001", "asha1234");

        d.findViewById(R.id.btndelivery).performClick();
        // dialogWith finds the shown dialog that contains the pincode field.
        Dialog ask = dialogWith(R.id.editPin);
        EditText pin = ask.findViewById(R.id.editPin);
        // The dialog is prefilled with the saved pincode.
        assertEquals("400001", pin.getText().toString());
        pin.setText("");
        ask.findViewById(R.id.btnOkay).performClick();
        assertEquals("Please enter delivery pincode .", ShadowToast.getTextOfLatestToast());
        // An empty pincode is refused with a toast, and the dialog stays open.
        assertTrue(ask.isShowing());

        // the same pincode keeps the cart
        pin.setText("400001");
        ask.findViewById(R.id.btnOkay).performClick();
        assertFalse(ask.isShowing());
        // Two rows remain in MyCart, the same two restored at login.
        assertEquals(2, new DataBaseHandlerSelect(d).getTotlaInsertedRow("MyCart"));

        d.findViewById(R.id.imgeditAddress).performClick();
        Dialog change = dialogWith(R.id.editPin);
        ((EditText) change.findViewById(R.id.editPin)).setText("411001");
        // A different pincode, 411001, is saved as both Pincode and HPincode, empties the cart and
        // hides the counter and grid. The home then reloads and the grid shows again.
        change.findViewById(R.id.btnOkay).performClick();
        assertFalse(change.isShowing());
        assertEquals("411001", pref("SavePincode", "Pincode"));
        assertEquals("411001", pref("SavePincode", "HPincode"));
        // tvLocation shows the pincode and the city joined by a comma.
        assertEquals("411001,Mumbai", text(d, R.id.tvLocation));
        assertEquals(0, new DataBaseHandlerSelect(d).getTotlaInsertedRow("MyCart"));
        assertEquals(View.GONE, d.findViewById(R.id.tvCart).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.mainCategioresRc).getVisibility());
        AppHost.await(() -> d.findViewById(R.id.mainCategioresRc).getVisibility() == View.VISIBLE);
    }

    // ------------------------------------------------------------------ J6, J7 drawer

    @Test
    public void drawerShortcutsOpenTheirCategories() {
        DashBoradActivity d = loaded(Robolectric.buildActivity(DashBoradActivity.class).setup().get());
        // The four drawer rows, with their expected titles and subcategory ids matched by index.
        int[] rows = {R.id.llnVegetable, R.id.llnGrocery, R.id.llnPersonalCare, R.id.llnDryFruits};
        String[] titles = {"Vegetable", "Grocery", "Personal  Care Items", "Dry Fruits"};
        double[][] subs = {{501, 502}, {511, 512, 513}, {521, 522}, {531, 532}};
        for (int i = 0; i < rows.length; i++) {
            d.findViewById(rows[i]).performClick();
            Intent open = shadowOf(d).getNextStartedActivity();
            assertCategory(titles[i], subs[i], open);
            // Only the first category is also built, to check its title bar and its two
            // subcategory tabs.
            if (i == 0) {
                CategoriesProdectDetails screen = Robolectric.buildActivity(CategoriesProdectDetails.class, open).setup().get();
                assertEquals("Vegetable", text(screen, R.id.appBarNmae));
                assertEquals(2, count(screen, R.id.rcSubCategories));
            }
        }
    }

    @Test
    public void shopByCategoryKeepsEachGroupsOwnCategories() {
        DashBoradActivity d = loaded(Robolectric.buildActivity(DashBoradActivity.class).setup().get());
        // Tapping Shop by Category expands its panel, and layout then gives the group list its
        // child rows.
        d.findViewById(R.id.llnShopByCategory).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.llnSBCExpand).getVisibility());
        layout();
        RecyclerView groups = d.findViewById(R.id.rcSBCategory);
        assertEquals(2, groups.getChildCount());
        // Both groups are expanded one after the other. Each must keep its own inner list
        // afterwards: 3 for food and 2 for care.
        View food = groups.getChildAt(0), care = groups.getChildAt(1);
        assertEquals("Food & Grocery", text(food, R.id.tvCategoryName));
        food.findViewById(R.id.tvCategoryName).performClick();
        layout();
        care.findViewById(R.id.tvCategoryName).performClick();
        layout();

        RecyclerView foodList = food.findViewById(R.id.rcSubCategory);
        assertEquals(3, foodList.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) care.findViewById(R.id.rcSubCategory)).getAdapter().getItemCount());
        // Row 1 of the food list is Grocery, and tapping it opens Grocery with 511, 512 and 513.
        View grocery = foodList.getChildAt(1);
        assertEquals("Grocery", text(grocery, R.id.tvCategoryName));
        grocery.findViewById(R.id.tvCategoryName).performClick();
        assertCategory("Grocery", new double[]{511, 512, 513}, shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void memberSharesTheAppAndSignsOut() {
        DashBoradActivity d = memberDashboard("9800000001", "asha1234");

        d.findViewById(R.id.llnShareApp).performClick();
        // Sharing goes through a chooser. Its wrapped intent carries plain text containing BM1001
        // and the app's store details path.
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("BM1001") && text.contains("details?id=com.fentevo.bharatmall"));

        d.findViewById(R.id.llnSignOut).performClick();
        // Sign out asks for confirmation in a Logout dialog. Confirming clears the login message
        // and saved pincode and starts the dashboard again, which then shows sign in.
        AlertDialog confirm = alertTitled("Logout");
        tap(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("", pref("Login", "Msg"));
        assertEquals("", pref("SavePincode", "Pincode"));
        Intent again = shadowOf(d).getNextStartedActivity();
        assertEquals(DashBoradActivity.class.getName(), again.getComponent().getClassName());
        DashBoradActivity out = Robolectric.buildActivity(DashBoradActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, out.findViewById(R.id.llnSignIn).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.llnSignOut).getVisibility());
    }

    @Test
    public void branchUserPicksTheMemberServed() {
        DashBoradActivity d = Robolectric.buildActivity(DashBoradActivity.class, logIn("9800000009", "branch1234")).setup().get();
        // A branch user's dashboard opens a member picker that cannot be cancelled. Its
        // suggestions list two members, each as code:name.
        AppHost.await(() -> dialogWith(R.id.editAutoTextField) != null);
        Dialog pick = dialogWith(R.id.editAutoTextField);
        assertFalse(shadowOf(pick).isCancelable());
        AutoCompleteTextView field = pick.findViewById(R.id.editAutoTextField);
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("BM1002:Ramesh Kumar", field.getAdapter().getItem(0));
        View choose = pick.findViewById(R.id.btnUserId);

        choose.performClick();
        // An empty field is refused with a toast at once. An unknown code gets its toast only
        // after the server replies, hence the wait.
        assertEquals("Please enter UserID .", ShadowToast.getTextOfLatestToast());
        field.setText("BM9999");
        choose.performClick();
        AppHost.await(() -> "Address not found ".equals(ShadowToast.getTextOfLatestToast()));

        // the chosen member shows on the first tap
        field.setText("BM1002:Ramesh Kumar");
        choose.performClick();
        TextView current = pick.findViewById(R.id.txtCurrentMember);
        AppHost.await(() -> current.getVisibility() == View.VISIBLE);
        assertEquals("Selected Member: BM1002Mr. Ramesh Kumar", current.getText().toString());
        assertEquals(View.VISIBLE, pick.findViewById(R.id.alreadyexitsAddress).getVisibility());
        assertEquals("Mr. Ramesh Kumar", text(pick.findViewById(R.id.alreadyexitsAddress), R.id.txName));
        // The chosen member's code is saved as BNameCode, and the member's ZipCode becomes the
        // delivery pincode. The "-" default makes the check fail if no ZipCode was saved.
        assertEquals("BM1002", pref("IsBranchUser", "BNameCode"));
        assertEquals(prefs("IsBranchUser").getString("ZipCode", "-"), pref("SavePincode", "Pincode"));

        pick.findViewById(R.id.closedialog).performClick();
        assertFalse(pick.isShowing());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a dialog button; its listener runs from the main looper. */
    private static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Lays out afterwards so that the listener's posted work has run before the caller checks
        // anything.
        layout();
    }

    /** Logs in a member through the login screen and opens the dashboard it starts, fully loaded. */
    private static DashBoradActivity memberDashboard(String mobile, String password) {
        DashBoradActivity d = Robolectric.buildActivity(DashBoradActivity.class, logIn(mobile, password)).setup().get();
        // Waits until the Login preferences hold a non-empty Available value, then waits for the
        // home data.
        AppHost.await(() -> !pref("Login", "Available").isEmpty());
        return loaded(d);
    }

    private static DashBoradActivity loaded(DashBoradActivity d) {
        RecyclerView offers = d.findViewById(R.id.rcBestOffice);
        // Waits until the offers list has an adapter and the main grid is visible, then lays out
        // so the lists have child views. Returns the same screen so callers can chain.
        AppHost.await(() -> offers.getAdapter() != null && d.findViewById(R.id.mainCategioresRc).getVisibility() == View.VISIBLE);
        layout();
        return d;
    }

    /** The live threads of java.util.Timer. */
    private static int timers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by the Timer- name prefix of java.util.Timer's threads. Other
            // timers are counted too, which is why the tests compare totals.
            n += t.isAlive() && t.getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    private static void layout() {
        // Runs the main-looper tasks that fall due within 50 ms of the paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void rationale(boolean show) {
        // Sets what the rationale check returns for the location permission, and the splash picks
        // between its dialogs by it.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, show);
    }

    private static void versionName(String name) {
        // Edits the installed package info so that the app reads this versionName during its
        // version check.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = name;
    }

    private static android.content.SharedPreferences prefs(String file) {
        return app().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static int count(Activity a, int id) {
        // Counts adapter items rather than laid-out children, so rows off screen are counted as
        // well.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    private static AlertDialog alertTitled(String title) {
        // Only dialogs still showing are matched, so a dismissed dialog with the same title is
        // skipped. String.valueOf turns a missing title into "null" instead of throwing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static void assertCategory(String title, double[] subcategories, Intent open) {
        // Checks that the intent targets the category screen, then checks its title and its
        // subcategory ids in order.
        assertEquals(CategoriesProdectDetails.class.getName(), open.getComponent().getClassName());
        assertEquals(title, open.getStringExtra("appbar"));
        assertSubcategories(subcategories, open);
    }

    private static void assertSubcategories(double[] expected, Intent open) {
        // A missing extra fails at assertNotNull, and the ids are then compared as ordered Double
        // lists.
        List<SubCategories> got = open.getParcelableArrayListExtra("UniqueKey");
        assertNotNull(got);
        List<Double> ids = new ArrayList<>();
        for (SubCategories s : got) {
            ids.add(s.SubCategoryID);
        }
        List<Double> want = new ArrayList<>();
        for (double e : expected) {
            want.add(e);
        }
        assertEquals(want, ids);
    }
}
