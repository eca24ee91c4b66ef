/*
 * Drives the cart screen under Robolectric against the test host's server. Each test seeds the
 * cart with putInCart, opens the screen, and waits for every server round trip before it checks
 * the list rows, the totals, the savings and the stored cart. Reading the cart() map afterwards
 * checks that a tap reached storage and not only the screen. Rows are found by item name rather
 * than by position, so the order in which the server returns them does not matter. setUp starts
 * the host, and tearDown cancels requests that are still pending at the end of a test.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AccountTest.cart;
import static com.fentevo.bharatmall.AccountTest.putInCart;
import static com.fentevo.bharatmall.AppHost.logIn;
import static com.fentevo.bharatmall.AppHost.message;
import static com.fentevo.bharatmall.AppHost.next;
import static com.fentevo.bharatmall.AppHost.pref;
import static com.fentevo.bharatmall.AppHost.started;
import static com.fentevo.bharatmall.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.bharatmall.Activitys.CartActivity;
import com.fentevo.bharatmall.Activitys.CheckoutAddress;
import com.fentevo.bharatmall.Activitys.DashBoradActivity;
import com.fentevo.bharatmall.Activitys.LoginActivity;
import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** Jobs J14-J16: the cart, its quantities and totals, and the way to checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CartTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
    }

    /** Opens the cart the way a user does: from the dashboard's cart button. */
    private static CartActivity openCart(int rows) {
        // The cart is reached through the dashboard's cart button rather than built directly, so
        // it gets the same launch intent that a user's tap would give it.
        DashBoradActivity dashboard = Robolectric.buildActivity(DashBoradActivity.class).setup().get();
        dashboard.findViewById(R.id.btnCart).performClick();
        CartActivity cart = next(dashboard, CartActivity.class);
        // Because the method returns only after awaitRows, every caller sees the rows from the
        // first server reply.
        awaitRows(cart, rows);
        return cart;
    }

    /** Waits for the cart's answer from the server (its loading dialog closes) and its rows on the screen. */
    private static void awaitRows(CartActivity cart, int rows) {
        RecyclerView list = cart.findViewById(R.id.cartrecyclerview);
        // All three conditions are needed. The loading dialog closing marks the reply, but the
        // adapter count and the laid-out child count can lag behind it, and reading rows before
        // both match could find stale or missing views.
        AppHost.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getOwnerActivity() == cart && d.isShowing())
                && list.getChildCount() == rows
                && list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /** The list row showing the item name. */
    private static View row(CartActivity cart, String name) {
        RecyclerView list = cart.findViewById(R.id.cartrecyclerview);
        // Only the children that are currently laid out are searched. A name that is not found
        // fails the test with the name in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.txItemName).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String rowText(CartActivity cart, String name, int id) {
        return text(row(cart, name), id);
    }

    /** Taps a button of the row and waits for the cart to come back from the server. */
    private static void tap(CartActivity cart, String name, int id, int rowsAfter) {
        row(cart, name).findViewById(id).performClick();
        // Each plus, minus or remove tap waits for the list to match the row count the caller
        // expects afterwards.
        awaitRows(cart, rowsAfter);
    }

    @Test
    public void cartShowsItemsTotalsAndSavingsAndQuantityChangesUpdateThem() {
        // The totals checked below fit the argument order id, name, price, offer price, count: 2 ×
        // 99 + 1 × 32 = 230.
        putInCart(2011, "Basmati Rice 1kg", 120, 99, 2);
        putInCart(2001, "Potato 1kg", 40, 32, 1);
        CartActivity cart = openCart(2);

        assertEquals("2 Items", text(cart, R.id.txItems));
        assertEquals("230", text(cart, R.id.txTotal));
        assertEquals("230", text(cart, R.id.txCheckoutTotal));
        assertEquals("99.0", rowText(cart, "Basmati Rice 1kg", R.id.txItemPrice));
        assertEquals("120.0", rowText(cart, "Basmati Rice 1kg", R.id.txItemPriceOff));
        assertEquals("2", rowText(cart, "Basmati Rice 1kg", R.id.txtboths));
        // Going from 120 to 99 saves 21, which is 17.5 percent of 120, shown rounded as 18% OFF.
        assertEquals("18% OFF", rowText(cart, "Basmati Rice 1kg", R.id.btnDiscount));
        // Here 3.0 equals the summed counts, 2 + 1.
        assertEquals("3.0", text(cart, R.id.txWeighted));
        // Savings are (price − offer price) × count, summed over the rows: (120 − 99) × 2 + (40 −
        // 32) × 1 = 42 + 8 = 50.
        assertEquals("50.0)", text(cart, R.id.tvTotalSavings));

        // Potato goes up to 2, so the total becomes 2 × 99 + 2 × 32 = 262 and the savings become
        // 42 + 16 = 58.
        tap(cart, "Potato 1kg", R.id.btnPlus, 2);
        assertEquals("2", rowText(cart, "Potato 1kg", R.id.txtboths));
        assertEquals("262", text(cart, R.id.txTotal));
        assertEquals("58.0)", text(cart, R.id.tvTotalSavings));

        // Rice drops to 1, so the total becomes 99 + 64 = 163 and the savings become 21 + 16 = 37.
        tap(cart, "Basmati Rice 1kg", R.id.btnMinus, 2);
        assertEquals("1", rowText(cart, "Basmati Rice 1kg", R.id.txtboths));
        assertEquals("163", text(cart, R.id.txTotal));
        assertEquals("37.0)", text(cart, R.id.tvTotalSavings));

        // The cross asks for confirmation first. After the positive button, one row is left: Rice
        // at 1 × 99.
        row(cart, "Potato 1kg").findViewById(R.id.imgCancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this item form your shopping bag?", message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRows(cart, 1);
        assertEquals("1 Items", text(cart, R.id.txItems));
        assertEquals("99", text(cart, R.id.txTotal));
        // Reading the stored cart shows that the delete reached storage, not only the list.
        assertEquals(Map.of(2011, 1), cart());

        // Minus on a count of 1 empties the cart, so there is no row to wait for. The check is
        // that the empty panel replaces the checkout bar.
        row(cart, "Basmati Rice 1kg").findViewById(R.id.btnMinus).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rlcartNoItems).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.rlcheckout).getVisibility());
        assertEquals(Map.of(), cart());
    }

    @Test
    public void savingsStayTheSameOnReturningToTheCart() {
        putInCart(2011, "Basmati Rice 1kg", 120, 99, 2);
        DashBoradActivity dashboard = Robolectric.buildActivity(DashBoradActivity.class).setup().get();
        dashboard.findViewById(R.id.btnCart).performClick();
        // The started intent is taken from the dashboard and a controller is built from it, so the
        // cart's lifecycle can be driven by hand.
        Intent intent = started(dashboard);
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class, intent).setup();
        awaitRows(controller.get(), 1);
        assertEquals("42.0)", text(controller.get(), R.id.tvTotalSavings));

        // After a full stop and restart, the savings must read the same 42, which is (120 − 99) ×
        // 2, as on first load.
        controller.pause().stop().restart().start().resume();
        awaitRows(controller.get(), 1);
        assertEquals("42.0)", text(controller.get(), R.id.tvTotalSavings));
    }

    @Test
    public void plusStopsAtTheOrderMaximumAndOutOfStockRowsHaveNoQuantityButtons() {
        putInCart(2012, "Basmati Rice 5kg", 560, 450, 2);
        putInCart(2016, "Sunflower Oil 1L", 180, 155, 1);
        CartActivity cart = openCart(2);

        // This item's order limit is 2 and the cart already holds 2, so plus shows the toast and
        // the stored count stays.
        row(cart, "Basmati Rice 5kg").findViewById(R.id.btnPlus).performClick();
        assertEquals("You have crossed Maximum limit to Add this Product.", ShadowToast.getTextOfLatestToast());
        assertEquals(Map.of(2012, 2, 2016, 1), cart());

        View oil = row(cart, "Sunflower Oil 1L");
        // The oil row is shown as out of stock, with its quantity buttons hidden, and its Remove
        // button takes it out of the cart.
        assertEquals(View.VISIBLE, oil.findViewById(R.id.llnOutOfStock).getVisibility());
        assertEquals(View.GONE, oil.findViewById(R.id.llnproductIncreaseDecrease).getVisibility());
        oil.findViewById(R.id.btnRemove).performClick();
        awaitRows(cart, 1);
        assertEquals(Map.of(2012, 2), cart());
    }

    @Test
    public void aRecycledRowShowsTheDiscountBadgeAgain() {
        putInCart(2001, "Potato 1kg", 40, 32, 1);
        CartActivity cart = openCart(1);
        // The adapter is built directly with two records so that one holder can be bound twice.
        // The first record has no offer (its price equals its offer price); the second has one.
        SubHeadingRecords plain = new SubHeadingRecords(), offer = new SubHeadingRecords();
        plain.Price = plain.OfferPrice = offer.Price = 40;
        offer.OfferPrice = 32;
        offer.Discount = 20;
        plain.ItemImage = offer.ItemImage = "http://127.0.0.1:1/none.png";
        CartActivity.CartAdapter adapter = cart.new CartAdapter(cart, Arrays.asList(plain, offer));
        RecyclerView list = cart.findViewById(R.id.cartrecyclerview);
        CartActivity.CartAdapter.CartView holder = adapter.onCreateViewHolder(list, 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.btnDiscount).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        // Binding the offer record into the same holder after the plain one checks that the badge
        // is shown again rather than left hidden by the earlier bind.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.btnDiscount).getVisibility());
        assertEquals("20% OFF", text(holder.itemView, R.id.btnDiscount));
    }

    @Test
    public void aGuestProceedsThroughLoginToCheckoutWithTheCartAsShown() {
        putInCart(2002, "Onion 1kg", 50, 42, 1);
        CartActivity cart = openCart(1);
        // With no login, checkout goes to the login screen. The intent carries the checkout tag,
        // and the cart's ids, counts and savings are written to the Login preferences.
        cart.findViewById(R.id.rlcheckout).performClick();
        LoginActivity login = next(cart, LoginActivity.class);
        assertEquals("CheckOut", login.getIntent().getStringExtra("BankToCheckout"));
        assertEquals("[2002]", pref("Login", "Item"));
        assertEquals("[1]", pref("Login", "Qty"));
        // 8.0 is (50 − 42) × 1.
        assertEquals("8.0)", pref("Login", "TotalSavings"));
        // The cart is waited on again before logging in, so any request it has outstanding
        // finishes first.
        awaitRows(cart, 1);

        // Signing in from this login starts checkout next, and the stored cart is left unchanged.
        logIn(login, "9800000001", "asha1234");
        assertEquals(CheckoutAddress.class.getName(), started(login).getComponent().getClassName());
        assertEquals("INS", pref("Login", "Msg"));
        assertEquals(Map.of(2002, 1), cart());
    }

    @Test
    public void aMemberProceedsStraightToCheckout() {
        putInCart(2003, "Tomato 1kg", 45, 38, 3);
        // The member is signed in before the cart opens, so checkout starts straight from the cart
        // with no login step.
        assertNotNull(logIn("9800000000", "ravi1234"));
        CartActivity cart = openCart(1);
        cart.findViewById(R.id.rlcheckout).performClick();
        assertEquals(CheckoutAddress.class.getName(), started(cart).getComponent().getClassName());
        assertEquals("[2003]", pref("Login", "Item"));
        assertEquals("[3]", pref("Login", "Qty"));
    }

    @Test
    public void anEmptyCartAnswerClosesTheLoadingDialog() {
        putInCart(2001, "Potato 1kg", 40, 32, 1);
        // Replies to the cart request are made empty before the screen is built.
        AppHost.emptyReplies("Cart");
        Robolectric.buildActivity(CartActivity.class).setup();
        // The empty reply must produce this alert and also close the loading dialog. A null from
        // dialogWith means no dialog holding the loading text remains.
        assertEquals("Response is Empty.", message(AppHost.alert(null)));
        assertNull(AppHost.dialogWith(R.id.id_tv_loadingmsg));
    }
}
