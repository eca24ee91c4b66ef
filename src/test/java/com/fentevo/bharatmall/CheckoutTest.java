/*
 * Runs checkout end to end under Robolectric. Cart rows are written straight into the local MyCart
 * table, then the cart's checkout button opens the checkout screen, whose summary comes from the
 * test host's server. Helpers choose an address (which starts a fresh checkout screen), apply
 * promo codes, and proceed to the payment screen. Each test logs in first, as a fixed user or as
 * one created by newMember. Results are checked on the screens, in the intent extras passed to
 * payment, in the emptied or kept cart table, and by posting to the server directly.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.alert;
import static com.fentevo.bharatmall.AppHost.app;
import static com.fentevo.bharatmall.AppHost.dialogWith;
import static com.fentevo.bharatmall.AppHost.logIn;
import static com.fentevo.bharatmall.AppHost.message;
import static com.fentevo.bharatmall.AppHost.newMember;
import static com.fentevo.bharatmall.AppHost.next;
import static com.fentevo.bharatmall.AppHost.post;
import static com.fentevo.bharatmall.AppHost.pref;
import static com.fentevo.bharatmall.AppHost.text;
import static com.fentevo.bharatmall.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.bharatmall.Activitys.CartActivity;
import com.fentevo.bharatmall.Activitys.CheckoutAddress;
import com.fentevo.bharatmall.Activitys.ChooseAddressActiivty;
import com.fentevo.bharatmall.Activitys.DashBoradActivity;
import com.fentevo.bharatmall.Activitys.PaymentActivity;
import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerInsert;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout, placing an order and the payment result (JOBS J25-J31), against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
    }

    // ------------------------------------------------------------------ shared steps

    /** Replaces the cart with these (item id, count, offer price) rows, as the product screens' Add writes them. */
    static void cart(double... rows) {
        // The whole table is cleared first, so the rows given replace the cart rather than add to
        // it.
        new DataBaseHandlerDelete(app()).deleteFullTable("MyCart");
        // Arguments come in threes (id, count, offer price). A length that is not a multiple of 3
        // runs past the end of the array.
        for (int i = 0; i < rows.length; i += 3) {
            SubHeadingRecords r = new SubHeadingRecords();
            r.ItemID = rows[i];
            r.ItemCount = (int) rows[i + 1];
            r.OfferPrice = rows[i + 2];
            // Only the id, count, offer price and a generated name are set on each record.
            r.ItemName = "Item " + (int) r.ItemID;
            new DataBaseHandlerInsert(app()).addRecordinMyCartTable(r);
        }
    }

    static int cartRows() {
        return new DataBaseHandlerSelect(app()).getTotlaInsertedRow("MyCart");
    }

    /** The cart's checkout button, then the checkout screen with its order summary loaded. */
    static CheckoutAddress checkout() {
        // The cart is built directly rather than through the dashboard, and its checkout button
        // starts the checkout screen for the user who is logged in.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        cart.findViewById(R.id.rlcheckout).performClick();
        CheckoutAddress checkout = next(cart, CheckoutAddress.class);
        awaitSummary(checkout);
        return checkout;
    }

    static void awaitSummary(CheckoutAddress checkout) {
        // The summary panel and the delivery-slot spinner are waited on together, so neither the
        // charges nor the slots are read before they are shown.
        AppHost.await(() -> checkout.findViewById(R.id.llnOrderDetails).getVisibility() == View.VISIBLE
                && ((Spinner) checkout.findViewById(R.id.spn_deliveryslot)).getAdapter() != null);
    }

    /** Row i of a list once it is shown. */
    static View row(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        // Waiting on both visibility and child count avoids reading a list that is still hidden or
        // not yet laid out.
        AppHost.await(() -> rv.getVisibility() == View.VISIBLE && rv.getChildCount() > i);
        return rv.getChildAt(i);
    }

    /** Checkout's "add / choose" button, then the address whose zip matches, back to a new checkout. */
    static CheckoutAddress chooseAddress(CheckoutAddress checkout, int row) {
        checkout.findViewById(R.id.btnnewAddress).performClick();
        // Picking an address starts a new checkout screen, so callers must use the returned screen
        // from then on.
        ChooseAddressActiivty choose = next(checkout, ChooseAddressActiivty.class);
        row(choose, R.id.recyclerAddress, row).findViewById(R.id.cardAddress).performClick();
        CheckoutAddress again = next(choose, CheckoutAddress.class);
        awaitSummary(again);
        return again;
    }

    /** Types a promo code and taps Apply; waits for the discount row the code brings. */
    static void applyPromoCode(CheckoutAddress checkout, String code) {
        type(checkout, R.id.txtPromocode, code);
        checkout.findViewById(R.id.btnApply).performClick();
        // A refused code leaves the discount row hidden, so this wait suits only codes the server
        // accepts.
        AppHost.await(() -> checkout.findViewById(R.id.linearDisAmt).getVisibility() == View.VISIBLE);
    }

    /** Picks the first delivery slot and taps Proceed; returns the payment screen it starts. */
    static PaymentActivity proceed(CheckoutAddress checkout) {
        ((Spinner) checkout.findViewById(R.id.spn_deliveryslot)).setSelection(1);
        // Position 0 of the slot spinner is the placeholder, so selection 1 is the first real
        // slot.
        checkout.findViewById(R.id.rlProccessedFinal).performClick();
        return next(checkout, PaymentActivity.class);
    }

    // ------------------------------------------------------------------ jobs

    /** J25: the summary adds the server's shipping and packaging (by weight) to the cart amount; slots offered. */
    @Test
    public void summaryShowsTheCartWithTheServersCharges() throws Exception {
        // The mobile number that newMember returns is logged in with the password the new members
        // use.
        logIn(newMember("", ""), "pass1234");
        cart(2001, 2, 32, 2004, 1, 18);
        CheckoutAddress checkout = checkout();
        // The items come to 2 × 32 + 1 × 18 = 82. Adding shipping 40 and packaging 10 gives 132.
        assertEquals("82", text(checkout, R.id.txAmount));
        assertEquals("2.25", text(checkout, R.id.txWeight));
        assertEquals("40", text(checkout, R.id.txShippingChage));
        assertEquals("10", text(checkout, R.id.txtPackagingCharge));
        assertEquals("132", text(checkout, R.id.txGrandTotal));
        Spinner slots = checkout.findViewById(R.id.spn_deliveryslot);
        // There are three slots, plus the placeholder at position 0.
        assertEquals(4, slots.getCount());
        assertEquals("--Select Delivery Slot--", slots.getItemAtPosition(0));
    }

    /** J27: a wrong code is refused and changes nothing; a good one lowers the total once. */
    @Test
    public void promoCodeIsAppliedAndAWrongOneRefused() throws Exception {
        logIn(newMember("", ""), "pass1234");
        cart(2001, 2, 32, 2004, 1, 18);
        CheckoutAddress checkout = checkout();
        type(checkout, R.id.txtPromocode, "NOPE");
        checkout.findViewById(R.id.btnApply).performClick();
        // A wrong code brings up an alert, and the grand total stays at 132.
        assertEquals("Invalid promo code", message(alert(null)));
        assertEquals("132", text(checkout, R.id.txGrandTotal));
        applyPromoCode(checkout, "save50");
        assertEquals("50.0", text(checkout, R.id.txtDisAmount));
        // 132 − 50 = 82, and Apply is disabled afterwards, so the code cannot be applied twice.
        assertEquals("82", text(checkout, R.id.txGrandTotal));
        assertFalse(checkout.findViewById(R.id.btnApply).isEnabled());
    }

    /** J26 + J29/J30 "RP": points that cover the total hide the payment choice; the order needs no payment. */
    @Test
    public void rewardPointsPayTheWholeOrder() {
        logIn("9800000001", "asha1234");
        cart(2004, 1, 18);
        // The member's first saved address is chosen so the order has somewhere to go.
        CheckoutAddress checkout = chooseAddress(checkout(), 0);
        checkout.findViewById(R.id.btnViewRewardsPoints).performClick();
        AlertDialog points = alert(null);
        EditText entry = points.findViewById(R.id.editEnterRewardPoint);
        // The entry starts with the UsedUpTo value from the Login preferences.
        assertEquals(pref("Login", "UsedUpTo"), entry.getText().toString());
        // A lone dot counts as no points and is refused.
        entry.setText(".");
        points.findViewById(R.id.btnApplyRP).performClick();
        assertEquals("Please enter reward points.", ShadowToast.getTextOfLatestToast());
        // 69 is refused as more than the order amount. 68 is accepted and brings the grand total
        // to 0.0, so the order amount here is 68.
        entry.setText("69");
        points.findViewById(R.id.btnApplyRP).performClick();
        assertEquals("Reward point amount can not be greater than order amount value .", ShadowToast.getTextOfLatestToast());
        entry.setText("68");
        points.findViewById(R.id.btnApplyRP).performClick();
        assertEquals("0.0", text(checkout, R.id.txGrandTotal));
        assertEquals("68", text(checkout, R.id.tvRewardPointMinus));
        // With nothing left to pay, the payment choice is hidden, and proceed passes mode RP with
        // an amount of 0.00.
        assertEquals(View.GONE, checkout.findViewById(R.id.chkCOD).getVisibility());
        PaymentActivity pay = proceed(checkout);
        assertEquals("RP", pay.getIntent().getStringExtra("paymentMode"));
        assertEquals("0.00", pay.getIntent().getStringExtra("TranAmt"));
        // The success panel shows at once, and the cart table is empty.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.successOrder).getVisibility());
        assertEquals(0, cartRows());
    }

    /** J26 + J27: points then a promo code, and a return to the screen: the order is charged the Grand Total shown. */
    @Test
    public void pointsAndPromoCodeStayOffTheTotalThatIsCharged() {
        logIn("9800000001", "asha1234");
        cart(2001, 2, 32, 2004, 1, 18);
        // The checkout intent from chooseAddress builds a second screen under a controller, so its
        // lifecycle can be driven by hand.
        ActivityController<CheckoutAddress> screen = Robolectric.buildActivity(CheckoutAddress.class, chooseAddress(checkout(), 0).getIntent()).setup();
        CheckoutAddress checkout = screen.get();
        awaitSummary(checkout);
        checkout.findViewById(R.id.btnViewRewardsPoints).performClick();
        AlertDialog points = alert(null);
        ((EditText) points.findViewById(R.id.editEnterRewardPoint)).setText("50");
        points.findViewById(R.id.btnApplyRP).performClick();
        // 50 points off 132 leaves 82.0.
        assertEquals("82.0", text(checkout, R.id.txGrandTotal));
        applyPromoCode(checkout, "FRESH10");
        assertEquals("5.0", text(checkout, R.id.txtDisAmount));
        // The code's 5.0 comes off after the points: 82.0 − 5.0 = 77.0.
        assertEquals("77.0", text(checkout, R.id.txGrandTotal));

        checkout.findViewById(R.id.btnnewAddress).performClick();
        // Opening the address screen, taking its intent and then stopping and restarting this
        // screen stands for leaving checkout and coming back without choosing an address.
        AppHost.started(checkout);
        screen.pause().stop().restart().start().resume();
        // The wait is for this screen's dialogs to close after the restart, before anything is
        // read.
        AppHost.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getOwnerActivity() == checkout && d.isShowing()));
        assertEquals("5.0", text(checkout, R.id.txtDisAmount));
        assertEquals("50", text(checkout, R.id.tvRewardPointMinus));
        assertEquals("77.0", text(checkout, R.id.txGrandTotal));
        // The points and the code must both still be off after the return, and the COD choice
        // shows because something is still owed.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.chkCOD).getVisibility());
        PaymentActivity pay = proceed(checkout);
        assertEquals("COD", pay.getIntent().getStringExtra("paymentMode"));
        // The payment screen is handed the grand total shown, with two decimals.
        assertEquals("77.00", pay.getIntent().getStringExtra("TranAmt"));
    }

    /** J29 rules: a visible slot must be picked; with no address chosen the server's refusal is shown and Proceed works again. */
    @Test
    public void proceedNeedsAnAddressAndASlot() throws Exception {
        // The new member is created with an address, but none is chosen on this checkout screen.
        logIn(newMember("5 Hill Road", ""), "pass1234");
        cart(2001, 1, 32);
        CheckoutAddress checkout = checkout();
        checkout.findViewById(R.id.rlProccessedFinal).performClick();
        assertEquals("Please select Delivery slot.", ShadowToast.getTextOfLatestToast());
        ((Spinner) checkout.findViewById(R.id.spn_deliveryslot)).setSelection(1);
        checkout.findViewById(R.id.rlProccessedFinal).performClick();
        // With a slot picked but no address chosen, the server's refusal appears as an alert, and
        // Proceed stays enabled for another try.
        assertEquals("Please Enter Delivery Address.", message(alert(null)));
        assertTrue(checkout.findViewById(R.id.rlProccessedFinal).isEnabled());
        // The screen that chooseAddress returns starts again at the placeholder slot, so Proceed
        // is refused once more and no screen is started.
        checkout = chooseAddress(checkout, 0);
        checkout.findViewById(R.id.rlProccessedFinal).performClick();
        assertEquals("Please select Delivery slot.", ShadowToast.getTextOfLatestToast());
        assertTrue(checkout.findViewById(R.id.rlProccessedFinal).isEnabled());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    /** J29/J30 COD, and job 4: the placed order's SMS text is shown; the cart is emptied; on to the dashboard. */
    @Test
    public void cashOnDeliveryOrderIsPlacedAndShowsTheSms() throws Exception {
        logIn(newMember("5 Hill Road", ""), "pass1234");
        cart(2001, 2, 32, 2004, 1, 18);
        CheckoutAddress checkout = chooseAddress(checkout(), 0);
        // The chosen address appears on the new checkout screen.
        assertEquals("5 Hill Road", text(checkout, R.id.txAddress));
        PaymentActivity pay = proceed(checkout);
        // The success panel is waited on before the order texts are read.
        AppHost.await(() -> pay.findViewById(R.id.successOrder).getVisibility() == View.VISIBLE);
        String orderId = pay.getIntent().getStringExtra("OrderID");
        assertEquals("Your order no " + orderId + " has been placed Successfully.", text(pay, R.id.text1));
        // The SMS text carries the order id from the intent and the grand total of 132 (2 × 32 +
        // 18 + 40 + 10), with two decimals.
        assertEquals("Your order " + orderId + " of Rs. 132.00 has been placed.", text(pay, R.id.text2));
        assertEquals(0, cartRows());
        // More leads back to the dashboard.
        pay.findViewById(R.id.btnMore).performClick();
        assertEquals(DashBoradActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** J30 online: the gateway stand-in does not pay, so the failure panel shows, the cart and the unpaid order stay. */
    @Test
    public void onlinePaymentEndsUnpaid() throws Exception {
        String mobile = newMember("5 Hill Road", "");
        logIn(mobile, "pass1234");
        cart(2001, 2, 32, 2004, 1, 18);
        CheckoutAddress checkout = chooseAddress(checkout(), 0);
        ((RadioButton) checkout.findViewById(R.id.chkPaytm)).setChecked(true);
        // Paytm was checked just before proceeding, so this order goes the online way.
        PaymentActivity pay = proceed(checkout);
        // The placed-order layout shows once the payment attempt ends, while the success panel
        // stays hidden.
        AppHost.await(() -> pay.findViewById(R.id.layout_order_placed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.findViewById(R.id.successOrder).getVisibility());
        assertEquals(2, cartRows());
        String orderId = pay.getIntent().getStringExtra("OrderID");
        // The server, asked directly to verify this order, reports it pending, while both cart
        // rows remain.
        assertTrue(post("VerifyPaytmCheckSum", "OrderID", orderId, "MOBILE_NO", mobile).contains("PENDING"));
        pay.findViewById(R.id.btn_check_orders).performClick();
        assertEquals(DashBoradActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 5: the branch user picks a member on the dashboard and orders to that member's address. */
    @Test
    public void branchUserOrdersForTheMemberServed() throws Exception {
        // The Intent that logIn returns for the branch user starts the dashboard, which then asks
        // for the member to serve.
        Robolectric.buildActivity(DashBoradActivity.class, logIn("9800000009", "branch1234")).setup();
        AppHost.await(() -> dialogWith(R.id.editAutoTextField) != null);
        Dialog pick = dialogWith(R.id.editAutoTextField);
        ((TextView) pick.findViewById(R.id.editAutoTextField)).setText("BM1002:Ramesh Kumar");
        // The member field takes code:name, and the code before the colon is what ends up in the
        // BNameCode preference.
        pick.findViewById(R.id.btnUserId).performClick();
        AppHost.await(() -> pref("IsBranchUser", "BNameCode").equals("BM1002"));
        cart(2001, 1, 32);
        CheckoutAddress checkout = checkout();
        // Checkout shows the served member's name and hides the change-address button.
        assertEquals("Mr. Ramesh Kumar", text(checkout, R.id.txName));
        assertEquals(View.GONE, checkout.findViewById(R.id.btnChangeAddress).getVisibility());
        PaymentActivity pay = proceed(checkout);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.successOrder).getVisibility());
        String orderId = pay.getIntent().getStringExtra("OrderID");
        // Logging in as the served member returns a reply that contains this order's id, showing
        // the order was placed for that member.
        assertTrue(post("Login", "MobileNo", "9800000002", "Password", "ramesh1234", "DeviceID", "").contains("\"OrderID\":" + orderId + ","));
    }
}
