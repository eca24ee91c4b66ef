/*
 * Robolectric tests for the help screen, the information pages and the reward-point screen, each
 * run against the server that AppHost starts. Every test begins with a started host and an emptied
 * shared storage folder, and cancels the host's requests when it ends. System permission prompts
 * are answered through OrdersTest.answerPermissions and dialog buttons through OrdersTest.press.
 * Those helpers assert the request code, so the help screen's start-up request must come under
 * code 2 and its gallery request under code 1. Screens filled from the server are waited on with
 * AppHost.await before their views are read.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.app;
import static com.fentevo.bharatmall.AppHost.logIn;
import static com.fentevo.bharatmall.AppHost.message;
import static com.fentevo.bharatmall.AppHost.text;
import static com.fentevo.bharatmall.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.bharatmall.Activitys.AllAboutUsActivty;
import com.fentevo.bharatmall.Activitys.DashBoradActivity;
import com.fentevo.bharatmall.Activitys.HelpActivity;
import com.fentevo.bharatmall.Activitys.RewardPointActivity;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Help (J38), the information pages (J39) and reward points (J40). */
@RunWith(RobolectricTestRunner.class)
public class InfoAndHelpTest {
    /**
     * Permission names used to set the emulated package manager's rationale flag and to revoke a
     * grant between steps.
     */
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    @Before
    public void setUp() throws Exception {
        // The same setup OrdersTest uses, so both classes see one external storage root.
        AppHost.start();
        OrdersTest.sharedStorage();
    }

    @After
    public void tearDown() {
        // Cancels whatever the host still has outstanding, so the next test starts without it.
        AppHost.cancelRequests();
    }

    @Test
    public void helpCallsSupportOnceThePhonePermissionIsGranted() {
        // Logging in first is what puts the member's mobile into the number field, as the
        // assertion below checks.
        logIn("9800000001", "asha1234");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help screen asks for its permissions as soon as it starts; granting them under code
        // 2 lets the call go straight through.
        OrdersTest.answerPermissions(help, 2, true);
        assertEquals("9800000001", text(help, R.id.editNumber));
        help.findViewById(R.id.callRelative).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the support number, not to the member's number shown in editNumber.
        assertEquals(Uri.parse("tel:5550100000"), call.getData());
    }

    @Test
    public void helpAsksForThePhonePermissionAgainInsteadOfCallingWithoutIt() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        OrdersTest.answerPermissions(help, 2, false);
        // Settings are only opened, and nothing is granted there, so the click below must ask
        // again instead of calling.
        OrdersTest.press(DialogInterface.BUTTON_POSITIVE); // to the settings, and back still refused
        help.findViewById(R.id.callRelative).performClick();
        // The click re-requested under code 2; granting now lets the second click start the call.
        OrdersTest.answerPermissions(help, 2, true);
        help.findViewById(R.id.callRelative).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(help).getNextStartedActivity().getAction());
    }

    @Test
    public void helpSendsAComplaintWithAnImageFromTheGallery() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        OrdersTest.answerPermissions(help, 2, true);
        help.findViewById(R.id.btnChoose).performClick();
        // Choosing an image asks for the read permission under request code 1.
        OrdersTest.answerPermissions(help, 1, true);
        ShadowActivity.IntentForResult pick = shadowOf(help).getNextStartedActivityForResult();
        // Request code 101 is the one the screen expects back with the picked image.
        assertEquals(101, pick.requestCode);
        // Emptied so that the assertNull further down can prove a refused send started nothing.
        shadowOf(help).clearNextStartedActivities();
        // The pick is started as a chooser, with the GET_CONTENT intent carried in EXTRA_INTENT.
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri image = Uri.parse("content://media/external/images/media/42");
        // The returned uri is kept by the screen and later becomes the attachment stream of the
        // mail.
        shadowOf(help).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals("Attach Image Successfully ..", ShadowToast.getTextOfLatestToast());

        // name, mobile and message are required
        help.findViewById(R.id.btnSend).performClick();
        // Name is checked before the rest; with name and number typed, the message is what is
        // still missing.
        assertEquals("Please enter name .", ShadowToast.getTextOfLatestToast());
        type(help, R.id.editName, "Asha");
        type(help, R.id.editNumber, "9800000001");
        help.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter message .", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(help).getNextStartedActivity());

        type(help, R.id.editmsg, "My order is late");
        help.findViewById(R.id.btnSend).performClick();
        // The mail is also wrapped in a chooser, so the SEND intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("support@store.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Customer Name : Asha"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("My order is late"));
    }

    @Test
    public void refusedCameraAndPhonePermissionsGiveTheirDialogs() {
        // once refused before: OK on the explanation asks the system again
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("This functionality requires camera and write permission.", latestMessage());
        OrdersTest.press(DialogInterface.BUTTON_POSITIVE);
        // A refusal after the explanation gives the "denied" message, and the screen stays open.
        OrdersTest.answerPermissions(help, 2, false);
        assertEquals("Camera and write permission denied.", latestMessage());
        assertFalse(help.isFinishing());

        // refused for good: OK leads to the app's settings
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
        OrdersTest.answerPermissions(again, 2, false);
        assertEquals("This functionality requires camera and write permission.", latestMessage());
        OrdersTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(again).getNextStartedActivity().getAction());
        assertFalse(again.isFinishing());
    }

    @Test
    public void refusedGalleryPermissionIsToldAndAskedAgain() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        OrdersTest.answerPermissions(help, 2, true);
        // Revoked after the start-up grant so that choosing an image has to ask again.
        shadowOf(app()).denyPermissions(READ);
        help.findViewById(R.id.btnChoose).performClick();
        // Set after the click but before the answer, so the refusal is treated as one that may be
        // explained and asked again.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        OrdersTest.answerPermissions(help, 1, false);
        assertEquals("Camera and write permission denied.", latestMessage());

        // Now that the flag is set, a second click shows the explanation first; OK asks again
        // under code 1, and granting starts the pick with code 101.
        help.findViewById(R.id.btnChoose).performClick();
        assertEquals("Phone permission is required for getting Phone!", latestMessage());
        OrdersTest.press(DialogInterface.BUTTON_POSITIVE);
        OrdersTest.answerPermissions(help, 1, true);
        assertEquals(101, shadowOf(help).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void informationPagesShowTheServersText() {
        // Each row holds the Type extra, the expected app bar title and the expected text of the
        // first list row.
        String[][] pages = {{"About", "About Us", "Who we are"}, {"Shipping", "Shipping Policy", "Delivery"},
                {"Policy", "Privacy Policy", "Your data"}, {"refund", "Refund and Cancellation", "Cancellation"}};
        for (String[] page : pages) {
            AllAboutUsActivty info = page(page[0]);
            RecyclerView rows = info.findViewById(R.id.recycler);
            // The page text arrives from the server asynchronously, so the rows are awaited before
            // they are read.
            AppHost.await(() -> rows.getChildCount() > 0);
            // The title is looked up from the window's decor view, where the app bar sits.
            assertEquals(page[1], text(info.getWindow().getDecorView(), R.id.txAppbarName));
            assertEquals(page[2], text(rows.getChildAt(0), R.id.aboutText));
            // Only presence is required of the second text; its content is not pinned.
            assertFalse(text(rows.getChildAt(0), R.id.aboutTexts).isEmpty());
        }
        // "Contact" shows a fixed layout instead of the server list, so the recycler is hidden.
        AllAboutUsActivty contact = page("Contact");
        assertEquals("Contact Us", text(contact.getWindow().getDecorView(), R.id.txAppbarName));
        assertEquals(View.GONE, contact.findViewById(R.id.recycler).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.LlnContactUs).getVisibility());
    }

    @Test
    public void rewardPointsShowTheMembersTotalsAndExpiry() {
        // logIn returns the intent for the next screen, and the dashboard is built from it.
        Intent next = logIn("9800000001", "asha1234");
        DashBoradActivity dashboard = Robolectric.buildActivity(DashBoradActivity.class, next).setup().get();
        // The dashboard stores the member's available points in SharePref; waiting until they are
        // no longer "0" shows the fetch has landed.
        AppHost.await(() -> !SharePref.getAvailableRewardPoints(dashboard).equals("0"));
        // Drops whatever the dashboard started during setup, so the next read returns the reward
        // screen.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.btnRewardPoint).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RewardPointActivity.class.getName(), open.getComponent().getClassName());

        RewardPointActivity points = Robolectric.buildActivity(RewardPointActivity.class, open).setup().get();
        View screen = points.getWindow().getDecorView();
        assertEquals("500.0", text(screen, R.id.tvTotalRewardPoints));
        // Available points are shown as stored in SharePref, not recomputed.
        assertEquals(SharePref.getAvailableRewardPoints(points), text(screen, R.id.tvAvailableRP));
        assertEquals(View.VISIBLE, points.findViewById(R.id.llnExpiryDate).getVisibility());
        LocalDate today = LocalDate.now();
        // Expiry is the last day of the current month in dd-MMM-yyyy form; any day of a 30-day
        // month gives day 30.
        assertEquals(today.withDayOfMonth(today.lengthOfMonth()).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")),
                text(screen, R.id.tvExpiryDate));
    }

    @Test
    public void rewardPointsWithoutLoginShowNoExpiry() {
        // Without a login or an intent, the screen shows a total of "0" and hides the expiry row.
        RewardPointActivity points = Robolectric.buildActivity(RewardPointActivity.class).setup().get();
        assertEquals("0", text(points.getWindow().getDecorView(), R.id.tvTotalRewardPoints));
        assertEquals(View.GONE, points.findViewById(R.id.llnExpiryDate).getVisibility());
    }

    /**
     * The Type extra selects which information page the activity shows.
     */
    private static AllAboutUsActivty page(String type) {
        Intent intent = new Intent(app(), AllAboutUsActivty.class).putExtra("Type", type);
        return Robolectric.buildActivity(AllAboutUsActivty.class, intent).setup().get();
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Requiring the dialog to be showing keeps an earlier, dismissed dialog's text from
        // passing the check.
        assertTrue(dialog.isShowing());
        return message(dialog);
    }
}
