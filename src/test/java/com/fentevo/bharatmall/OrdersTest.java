/*
 * Robolectric tests for order history, order details with cancellation, the BV ledger and the
 * direct-link sheet download, each run against the server that AppHost starts. Tests create their
 * own data through that server: newMember registers a member and logs in one who has no sponsor,
 * and placeOrder posts Order and then SaveOrder, so each screen opens on a known member with one
 * pending COD order. Lists filled from the server are awaited with AppHost.await, permission
 * requests are answered by answerPermissions, and dialogs are pressed by press. InfoAndHelpTest
 * uses these last two helpers as well. The helpers read Robolectric's latest dialog and its queue
 * of started activities, so each must be called after the action whose result it checks.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.app;
import static com.fentevo.bharatmall.AppHost.logIn;
import static com.fentevo.bharatmall.AppHost.message;
import static com.fentevo.bharatmall.AppHost.post;
import static com.fentevo.bharatmall.AppHost.started;
import static com.fentevo.bharatmall.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.bharatmall.Activitys.BVLadgerActivity;
import com.fentevo.bharatmall.Activitys.BharartLinkActivity;
import com.fentevo.bharatmall.Activitys.DashBoradActivity;
import com.fentevo.bharatmall.Activitys.OrderDetailsActivity;
import com.fentevo.bharatmall.Activitys.OrderHistoryActivity;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

/** Orders (J32-J35), the BV ledger (J36) and the direct-link sheet (J37), against the server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Before
    public void setUp() throws Exception {
        // Storage is reset after the host starts, for every test, so files from earlier tests
        // cannot satisfy a download check.
        AppHost.start();
        sharedStorage();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
    }

    /**
     * One external storage folder for every test of the sandbox, emptied first: FileProvider keeps
     * the storage root it first saw for the life of the process, as on a device, while Robolectric
     * would give each test a new folder.
     */
    static void sharedStorage() throws Exception {
        // A fixed path relative to the working directory, so every test in the run gets the same
        // root.
        File storage = new File("target/external-storage").getAbsoluteFile();
        if (storage.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(storage.toPath())) {
                // The walk lists parents before children; reverse order deletes children first, so
                // each folder is empty when it is removed, including the root itself.
                files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        // Succeeds only because the root was removed above; a leftover file that could not be
        // deleted makes this assertion fail.
        assertTrue(storage.mkdirs());
        // From here on, Environment.getExternalStorageDirectory points at this folder, and the
        // file assertions build their paths from it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    @Test
    public void orderHistoryListsTheMembersOrdersAndOpensOne() throws Exception {
        int order = placeOrder(newMember(""));
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        // History asks for storage permissions under code 3 when it starts; they are granted
        // before its rows are awaited.
        answerPermissions(history, 3, true);
        View row = firstRow(history);
        assertEquals(String.valueOf(order), text(row, R.id.txOrderNo));
        assertEquals("Pending", text(row, R.id.txOrderStatus));
        assertEquals("COD", text(row, R.id.txPayType));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgInvoice).getVisibility());

        row.findViewById(R.id.llnHistory).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Details are opened with the order number as the int extra "OrderId".
        assertEquals(order, next.getIntExtra("OrderId", 0));
    }

    @Test
    public void invoiceIsDownloadedThenOpenedThroughTheFileProvider() throws Exception {
        int order = placeOrder(newMember(""));
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        answerPermissions(history, 3, true);
        firstRow(history).findViewById(R.id.imgInvoice).performClick();
        View rlmsg = history.findViewById(R.id.rlmsg);
        // The message panel appears only once the download has finished.
        AppHost.await(() -> rlmsg.getVisibility() == View.VISIBLE);
        assertEquals("Downloading Complete..", text(history, R.id.msg));
        // The invoice name joins the fixed folder with the order number; for order 57 it is
        // "Invoice OrderNo -57.pdf".
        File pdf = new File(Environment.getExternalStorageDirectory(), "Example Store/Invoice OrderNo -" + order + ".pdf");
        String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
        // A check on the "%PDF" header and the order line shows the server's file was written
        // whole.
        assertTrue(body.startsWith("%PDF") && body.contains("Order No: " + order));

        history.findViewById(R.id.btnOPen).performClick();
        Intent view = openedFile(history);
        assertEquals("application/pdf", view.getType());
        // Reading through the content resolver shows the provider uri resolves to the downloaded
        // file; the byte count is compared with the file's length.
        assertEquals(pdf.length(), app().getContentResolver().openInputStream(view.getData()).available());
        assertEquals(View.GONE, rlmsg.getVisibility());
    }

    @Test
    public void orderDetailsCancelOneItemThenTheWholeOrder() throws Exception {
        int order = placeOrder(newMember(""));
        OrderDetailsActivity details = details(order);
        // The screen prints the id as a decimal value, so order 57 shows as "57.0".
        assertEquals("Order Summery for OrderId : " + order + ".0", text(details.getWindow().getDecorView(), R.id.txOrderId));
        View line = ((RecyclerView) details.findViewById(R.id.recycler)).getChildAt(0);
        assertEquals("Potato 1kg", text(line, R.id.txItemName));
        assertEquals("1", text(line, R.id.txQuantity));
        // The first line is item 2001 with quantity 1, as placeOrder sent it.
        line.findViewById(R.id.btnCancels).performClick();
        assertEquals("Item 2001 of order " + order + " has been cancelled.", cancelWith("Ordered by mistake"));
        // OK on the status dialog opens history and finishes the details screen.
        statusOk(details, OrderHistoryActivity.class);

        // Reopened to reload from the server, where the first item is now cancelled: its button
        // reads "Cancelled By User" and is disabled.
        details = details(order);
        Button first = ((RecyclerView) details.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.btnCancels);
        assertEquals("Cancelled By User", first.getText().toString());
        assertFalse(first.isEnabled());
        // a row that showed the cancelled item, reused for the next one, can cancel that one
        RecyclerView lines = details.findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = lines.getAdapter();
        // A holder bound first to the cancelled row and then to row 1 must come back enabled, so
        // binding has to reset the button's state on a recycled view.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(lines, 0);
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(reused, 1);
        assertTrue(reused.itemView.findViewById(R.id.btnCancels).isEnabled());
        // The whole-order cancel button opens the same reason dialog as the per-item one.
        details.findViewById(R.id.btnCancel).performClick();
        assertEquals("Order " + order + " has been cancelled.", cancelWith("No longer needed"));
        statusOk(details, OrderHistoryActivity.class);

        // the history it returns to shows the order cancelled, its row tinted
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        answerPermissions(history, 3, true);
        View row = firstRow(history);
        assertEquals("Cancelled By User", text(row, R.id.txOrderStatus));
        // The row background of a cancelled order is a plain colour, read from its ColorDrawable.
        assertEquals(0xfffeebd8, ((ColorDrawable) row.findViewById(R.id.table).getBackground()).getColor());
    }

    @Test
    public void refusedCancellationsAreShownAndKeepTheUserOnTheOrder() throws Exception {
        int order = placeOrder(newMember(""));
        OrderDetailsActivity details = details(order);
        details.findViewById(R.id.btnCancel).performClick();
        AlertDialog reasonDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Yes with an empty reason gives a toast and leaves the dialog open.
        reasonDialog.findViewById(R.id.btnYes).performClick();
        assertEquals("Please enter order cancellation reason .", ShadowToast.getTextOfLatestToast());
        assertTrue(reasonDialog.isShowing());
        ((EditText) reasonDialog.findViewById(R.id.editreason)).setText("Changed my mind");
        reasonDialog.findViewById(R.id.btnYes).performClick();
        // The status dialog is not pressed here; a new click on cancel still opens a fresh reason
        // dialog.
        assertEquals("Order " + order + " has been cancelled.", awaitStatus());

        // the server refuses a second cancellation (Status false): "Ok" keeps the user on the order
        details.findViewById(R.id.btnCancel).performClick();
        // Status false from the server carries the "already cancelled" message.
        assertEquals("Order " + order + " is already cancelled.", cancelWith("Again"));
        // null: OK starts no screen, and details is not finished.
        statusOk(details, null);
        assertFalse(details.isFinishing());
    }

    @Test
    public void historyWithoutOrdersOffersShoppingAndRefusedStorageClosesTheApp() throws Exception {
        // Registered and logged in, but with no order placed.
        newMember("");
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        answerPermissions(history, 3, true);
        View none = history.findViewById(R.id.llnNoOrders);
        AppHost.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.hzScroll).getVisibility());
        history.findViewById(R.id.btnstartShoping).performClick();
        assertEquals(DashBoradActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        // "Start shopping" opens the dashboard and finishes history.
        assertTrue(history.isFinishing());

        shadowOf(app()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Revoked with the rationale flag set, so the explanation dialog shows when the screen is
        // created, before any request.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", true);
        OrderHistoryActivity refused = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        assertEquals("Permission required to create file in storage.",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        // A refusal after the explanation gives the toast and finishes the screen.
        answerPermissions(refused, 3, false);
        assertEquals("For Continue You need To give Permission to App.", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void ledgerShowsTheMembersRowsAndTotals() throws Exception {
        // The ledger is opened once before any order, to see its empty state.
        String mobile = newMember("");
        BVLadgerActivity empty = Robolectric.buildActivity(BVLadgerActivity.class).setup().get();
        AppHost.await(() -> empty.findViewById(R.id.llnNoBVAnBm).getVisibility() == View.VISIBLE);

        // The order credits the ledger with 156.0, the SubTotal placeOrder sends, without the 40
        // shipping.
        placeOrder(mobile);
        BVLadgerActivity ledger = Robolectric.buildActivity(BVLadgerActivity.class).setup().get();
        RecyclerView rows = ledger.findViewById(R.id.recycler);
        AppHost.await(() -> rows.getChildCount() > 0);
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.llnBVDetails).getVisibility());
        View row = rows.getChildAt(0);
        assertEquals("156.0", text(row, R.id.txCrAmt));
        assertEquals("0.0", text(row, R.id.txDrAmt));
        View screen = ledger.getWindow().getDecorView();
        assertEquals("156.0", text(screen, R.id.txTranAmt));
        // The screen totals equal the first row because the member has only this one ledger row.
        assertEquals(text(row, R.id.txBVCredit), text(screen, R.id.txBVCr));
        assertEquals(text(row, R.id.txBMCrebit), text(screen, R.id.BMCr));
    }

    @Test
    public void directLinkSheetIsDownloadedFromTheLayoutButtonAndOpened() throws Exception {
        newMember("");
        // The logged-in member's id is the sponsor; the downline's mobile is what the downloaded
        // sheet must contain.
        String downline = newMember(SharePref.getMemberID(app()));
        BharartLinkActivity link = Robolectric.buildActivity(BharartLinkActivity.class).setup().get();
        // The link screen asks for its permissions under request code 0.
        answerPermissions(link, 0, true);
        // The download control is found by its label, searching the whole decor view.
        findByText(link.getWindow().getDecorView(), "Download").performClick();
        View rlmsg = link.findViewById(R.id.rlmsg);
        AppHost.await(() -> rlmsg.getVisibility() == View.VISIBLE);
        File sheet = new File(Environment.getExternalStorageDirectory(), "Bharat E-Mall/BharatDirect.xlsx");
        // The xlsx is a zip archive, so the first worksheet's XML is read straight from it.
        try (ZipFile zip = new ZipFile(sheet)) {
            String xml = new String(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml.contains(downline));
        }
        link.findViewById(R.id.btnOPen).performClick();
        // The sheet is opened under the ms-excel mime type.
        assertEquals("application/vnd.ms-excel", openedFile(link).getType());

        // refused after its explanation: the app closes
        shadowOf(app()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", true);
        BharartLinkActivity refused = Robolectric.buildActivity(BharartLinkActivity.class).setup().get();
        assertEquals("Permission required to create file in storage.", message(ShadowAlertDialog.getLatestAlertDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        answerPermissions(refused, 0, false);
        assertEquals("For Continue You need To give Permission to App.", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }

    // ------------------------------------------------------------ steps a user or the server takes

    /**
     * Registers a member as the registration screen does; one without a sponsor given is then
     * logged in on the login screen, a sponsored one (a downline) is only registered.
     */
    private String newMember(String sponsorId) throws Exception {
        // Registers with the given address and sponsor id; an empty sponsor id means none.
        String mobile = AppHost.newMember("1 Test Street", sponsorId);
        // Only a member with no sponsor is logged in, so registering a downline leaves its sponsor
        // as the logged-in member.
        if (sponsorId.isEmpty()) {
            logIn(mobile, "pass1234");
        }
        return mobile;
    }

    /** Places a COD order of 2001 x1 and 2002 x2 for the logged-in member, as checkout sends it. */
    private int placeOrder(String mobile) throws Exception {
        // Taken from SharePref, which logIn fills, so a member must be logged in first.
        String member = SharePref.getMemberID(app());
        // Order with CallType 1 returns the member's addresses; the first one's AID goes into the
        // order.
        JSONObject address = new JSONObject(post("Order", "CallType", "1", "MemberID", member, "MobileNo", mobile))
                .getJSONArray("Table").getJSONObject(0);
        // ItemIDList and QuantityList match by position: 2001 x1 and 2002 x2; SubTotal 156.0 is
        // the amount the ledger test expects.
        JSONObject r = new JSONObject(post("SaveOrder", "ItemIDList", "2001,2002", "QuantityList", "1,2", "LocalUserID", "",
                "CallType", "1", "MemberID", member, "AID", address.getString("AID"), "Name", "Test Member", "MobileNo", mobile,
                "EmailID", mobile + "@example.com", "Address", "1 Test Street", "City", "Mumbai", "State", "Maharashtra",
                "Pincode", "400001", "Country", "India", "ShippingAmt", "40", "SubTotal", "156.0", "Remarks", "",
                "PaymentType", "COD", "PromoCode", "", "RewardPointAmount", "0.0", "IsRewardPointApplied", "0", "DeliverySlot", ""));
        JSONObject row = r.getJSONArray("Table").getJSONObject(0);
        // "INS" marks a saved order; any other reply fails here, before OrderID is parsed.
        assertEquals("INS", row.getString("Msg"));
        return Integer.parseInt(row.getString("OrderID"));
    }

    /** Answers the screen's pending permission request as the system's dialog does. */
    static void answerPermissions(Activity activity, int code, boolean grant) {
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // Checking the code makes an answer aimed at a different request fail at once.
        assertEquals(code, ask.requestCode);
        Intent request;
        // Other started activities may be queued ahead; they are skipped until the system's
        // permission-request intent.
        do {
            request = shadowOf(activity).getNextStartedActivity();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction()));
        // Every requested permission gets the same answer, so an array of n permissions gets n
        // identical results.
        int[] results = new int[ask.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting is also recorded in the emulated app, so later permission checks succeed; a
        // denial leaves earlier grants as they were.
        if (grant) {
            shadowOf(app()).grantPermissions(ask.requestedPermissions);
        }
        // Delivering the result as the system's prompt would is what triggers the activity's
        // permission callback.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Presses a button of the dialog on top. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the main looper so work posted by the click runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OrderDetailsActivity details(int order) {
        // The status extra opens the details screen as for a pending order.
        Intent intent = new Intent(app(), OrderDetailsActivity.class).putExtra("OrderId", order).putExtra("status", "Pending");
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        RecyclerView lines = details.findViewById(R.id.recycler);
        AppHost.await(() -> lines.getChildCount() > 0);
        return details;
    }

    /** Types the reason into the open cancel dialog, says yes, and returns the server's message. */
    private static String cancelWith(String reason) {
        AlertDialog reasonDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reasonDialog.findViewById(R.id.editreason)).setText(reason);
        reasonDialog.findViewById(R.id.btnYes).performClick();
        return awaitStatus();
    }

    private static String awaitStatus() {
        // The reason dialog stays the latest dialog until the server replies; waiting for one
        // titled "Status" that is showing picks out the reply.
        AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Status".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Presses "Ok" on the status dialog and checks the screen it opens (none: null). */
    private static void statusOk(Activity activity, Class<?> opens) {
        press(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Class names are compared, null standing for nothing started; with opens null and nothing
        // started, both sides are null.
        assertEquals(opens == null ? null : opens.getName(), next == null ? null : next.getComponent().getClassName());
        // The screen must be finishing exactly when another screen opens.
        assertEquals(opens != null, activity.isFinishing());
    }

    private static View firstRow(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.recycler);
        AppHost.await(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    /** After "Open": the chooser started a second later, and the file view intent inside it. */
    private static Intent openedFile(Activity activity) {
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The provider authority shows the file is shared through the FileProvider, not by its
        // path.
        assertEquals("com.fentevo.bharatmall.provider", view.getData().getAuthority());
        return view;
    }

    private static View findByText(View view, String text) {
        // contentEquals compares the CharSequence text directly; the first match in a depth-first,
        // parent-first search is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition skips children for plain views; null is
        // returned when nothing in the subtree matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
