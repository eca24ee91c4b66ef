/*
 * Robolectric tests that drive the product details screen and the search screen through their
 * widgets, checking prices, the image slider, cart counts, stock and order limits, suggestions and
 * the empty-reply dialogs. The app host is started before each test and its requests are cancelled
 * after it. Screens are built with Robolectric, and the tests block on AppHost.await until the
 * server's answers are bound. A product screen is reached only by tapping a list row and building
 * the intent that tap started (openProduct), so it gets the extras its caller passes. Helpers from
 * CatalogueTest open categories, save a pincode, tap buttons and count cart units.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.app;
import static com.fentevo.bharatmall.AppHost.message;
import static com.fentevo.bharatmall.AppHost.text;
import static com.fentevo.bharatmall.AppHost.type;
import static com.fentevo.bharatmall.CatalogueTest.inCart;
import static com.fentevo.bharatmall.CatalogueTest.names;
import static com.fentevo.bharatmall.CatalogueTest.openCategory;
import static com.fentevo.bharatmall.CatalogueTest.row;
import static com.fentevo.bharatmall.CatalogueTest.savePincode;
import static com.fentevo.bharatmall.CatalogueTest.settle;
import static com.fentevo.bharatmall.CatalogueTest.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentevo.bharatmall.Activitys.CartActivity;
import com.fentevo.bharatmall.Activitys.CategoriesProdectDetails;
import com.fentevo.bharatmall.Activitys.Full_ImageSlidingActivity;
import com.fentevo.bharatmall.Activitys.ProductDetailsActivity;
import com.fentevo.bharatmall.Activitys.SearchProductActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * One product's screen (slider, full-screen images, the offered item, cart) and the search screen
 * (suggestions, results, cart), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProductAndSearchTest {

    /**
     * Runs before each test because every test here builds screens that need the host's server
     * replies and app context.
     */
    @Before
    public void setUp() {
        AppHost.start();
    }

    @After
    public void tearDown() {
        // Cancels requests still in flight so that a late reply cannot reach the screens of a
        // later test.
        AppHost.cancelRequests();
    }

    @Test
    public void productShowsImagesAndOfferAndFillsTheCart() {
        CategoriesProdectDetails list = openCategory(0, 0);
        // A saved pincode is needed before adding to the cart. Without it the add shows a pincode
        // alert instead, as searchShowsNoResultAndAddNeedsAPincode checks.
        savePincode(list, "400001");
        // Row 0 of the subcategory list opens the product screen for that row's product.
        ProductDetailsActivity screen = openProduct(list, row(list.findViewById(R.id.rcSubCategoriesItems), 0));
        View product = details(screen, "Potato 1kg");
        // A price of 32.0 against a list price of 40.0 gives the 20 % OFF badge: (40 - 32) / 40 =
        // 0.2.
        assertEquals("32.0", text(product, R.id.txProductPrice));
        assertEquals("40.0", text(product, R.id.txOffProductPrice));
        assertEquals("20 % OFF", text(product, R.id.btnDisvount));
        assertEquals("In Stock", text(product, R.id.txStock));
        assertEquals("Onion 1kg", text(product, R.id.txItemNameOffer));

        ViewPager slider = product.findViewById(R.id.viewpagers);
        assertEquals(2, slider.getAdapter().getCount());
        // Clicking the first slider page starts the full-image screen with the two image paths in
        // its "key" extra. That intent is then built into the real activity so its pager can be
        // checked.
        slider.getChildAt(0).performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(Full_ImageSlidingActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(2, full.getStringArrayListExtra("key").size());
        Activity images = Robolectric.buildActivity(Full_ImageSlidingActivity.class, full).setup().get();
        assertEquals(2, ((ViewPager) images.findViewById(R.id.viewPagerFullImage)).getAdapter().getCount());

        // One add stores one unit of product 2001, and the header counter shows one cart line.
        tap(product, R.id.btnAdd);
        assertEquals(1, inCart(2001));
        assertEquals("1", text(screen, R.id.txCart));

        // the offered item replaces the product on this screen, and can be added more than once
        product.findViewById(R.id.llnOffer).performClick();
        // details blocks until the first row names the offered product, which shows that the
        // screen has reloaded with it.
        View offered = details(screen, "Onion 1kg");
        tap(offered, R.id.btnAdd);
        // The row is fetched afresh after the add, and the plus takes the offered item from one
        // unit to two.
        tap(details(screen, "Onion 1kg"), R.id.btnPlus);
        assertEquals(2, inCart(2002));
        // The counter reads 2 because it counts cart lines (potato and onion), not units: 1 unit
        // of 2001 plus 2 units of 2002 would give 3.
        assertEquals("2", text(screen, R.id.txCart));

        // The cart button only starts the cart screen. The test checks the started intent without
        // building it.
        screen.findViewById(R.id.btnCart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productPlusKeepsTheOrderMaximumAndStockWhereverItWasOpened() {
        CategoriesProdectDetails list = openCategory(0, 1);
        savePincode(list, "400001");
        View rice5 = details(openProduct(list, row(list.findViewById(R.id.rcSubCategoriesItems), 1)), "Basmati Rice 5kg");
        // Add, then two plus taps. The second plus would make 3 but is refused with the
        // maximum-limit toast, which leaves 2 in the cart.
        tap(rice5, R.id.btnAdd);
        tap(rice5, R.id.btnPlus);
        tap(rice5, R.id.btnPlus);
        assertEquals(2, inCart(2012));
        assertEquals("You have crossed Maximum limit to Add this Product.", ShadowToast.getTextOfLatestToast());

        // opened from search no maximum comes along: only the stock limits
        SearchProductActivity search = search("Basmati Rice 1kg");
        // The same kind of product opened from a search row takes two units with no maximum-limit
        // toast.
        ProductDetailsActivity fromSearch = openProduct(search, row(search.findViewById(R.id.scrrecycler), 0));
        View rice1 = details(fromSearch, "Basmati Rice 1kg");
        tap(rice1, R.id.btnAdd);
        tap(rice1, R.id.btnPlus);
        assertEquals(2, inCart(2011));

        search = search("Sunflower");
        View oil = details(openProduct(search, row(search.findViewById(R.id.scrrecycler), 0)), "Sunflower Oil 1L");
        assertEquals("Out of Stock", text(oil, R.id.txStock));
        // The oil shows Out of Stock, yet the add still puts one unit in the cart. The plus is
        // then refused with the stock toast, so the count stays at 1.
        tap(oil, R.id.btnAdd);
        tap(oil, R.id.btnPlus);
        assertEquals(1, inCart(2016));
        assertEquals("You Can't Add Item Greater than Available Stock ..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchSuggestsWhileTypingThenListsAndAddsTheChosenProduct() {
        // The pincode is written straight into preferences because this screen is built directly
        // rather than reached from a list through savePincode.
        setPincode("400001");
        SearchProductActivity screen = Robolectric.buildActivity(SearchProductActivity.class).setup().windowFocusChanged(true).get();
        AutoCompleteTextView field = screen.findViewById(R.id.editSearchProduct);
        field.setText("b");
        // The field gets a new adapter as suggestions arrive. Blocking until the adapter differs
        // from the one for "b" means the "ba" suggestions are read, not the old list.
        AppHost.await(() -> field.getAdapter() != null);
        ListAdapter forB = field.getAdapter();
        field.append("a");
        AppHost.await(() -> field.getAdapter() != forB);
        assertEquals(asList("Basmati Rice 1kg", "Basmati Rice 5kg"), suggestions(field));

        // Robolectric reports the window GONE, so the widget's filter can't open the dropdown itself
        field.showDropDown();
        settle();
        // Selecting item 1 and completing puts the second suggestion, the 5 kg rice, into the
        // field. That starts a search which lists only that product.
        field.setListSelection(1);
        field.performCompletion();
        assertEquals("Basmati Rice 5kg", field.getText().toString());
        RecyclerView results = screen.findViewById(R.id.scrrecycler);
        AppHost.await(() -> results.getAdapter() != null);
        assertEquals(asList("Basmati Rice 5kg"), names(results));
        assertEquals("5 kg", text(row(results, 0), R.id.tvAvailbleQTY));

        tap(row(results, 0), R.id.btnAdd);
        tap(row(results, 0), R.id.btnPlus);
        // Two units of one product: the cart holds 2 of 2012, but the counter reads 1 because
        // there is one cart line.
        assertEquals(2, inCart(2012));
        assertEquals("1", text(screen, R.id.tvCart));
    }

    @Test
    public void searchShowsNoResultAndAddNeedsAPincode() {
        // No pincode is saved here, unlike the other search tests.
        SearchProductActivity screen = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        RecyclerView results = screen.findViewById(R.id.scrrecycler);
        View none = screen.findViewById(R.id.llnNoresult);
        // A text with no matching product shows the no-result panel while typing, and the search
        // button then hides the result list.
        type(screen, R.id.editSearchProduct, "zq");
        AppHost.await(() -> none.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btnSearch).performClick();
        AppHost.await(() -> results.getVisibility() == View.GONE);

        // A search that has results but still no pincode: the add is refused with an alert, and
        // nothing reaches the cart.
        screen = search("rice");
        tap(row(screen.findViewById(R.id.scrrecycler), 0), R.id.btnAdd);
        assertEquals(0, inCart(2011));
        assertEquals("Please enter delivery pincode ..", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void searchRowsKeepTheirDiscountBadgeWhenRowsAreReused() {
        // Searching "a" gives more than 15 rows, enough that scrolling reuses row views.
        SearchProductActivity screen = search("a");
        RecyclerView results = screen.findViewById(R.id.scrrecycler);
        assertTrue(results.getAdapter().getItemCount() > 15);
        // Scrolls down to the end and then back up, 250 pixels a step, checking every visible row
        // after each step, so reused views are checked after they are bound again.
        for (int direction : new int[]{1, -1}) {
            while (results.canScrollVertically(direction)) {
                results.scrollBy(0, direction * 250);
                settle();
                for (int i = 0; i < results.getChildCount(); i++) {
                    View r = results.getChildAt(i);
                    // Only "Scrub Pad Pack of 3" hides its discount badge, and every other row
                    // shows it. The row name is the assertion message, so a failure names the row.
                    boolean noDiscount = text(r, R.id.txSubItemName).equals("Scrub Pad Pack of 3");
                    assertEquals(text(r, R.id.txSubItemName), noDiscount ? View.GONE : View.VISIBLE,
                            r.findViewById(R.id.btnDiscount).getVisibility());
                }
            }
        }
    }

    @Test
    public void emptyProductRepliesCloseTheLoadingDialog() {
        CategoriesProdectDetails list = openCategory(0, 0);
        ProductDetailsActivity screen = openProduct(list, row(list.findViewById(R.id.rcSubCategoriesItems), 0));
        View product = details(screen, "Potato 1kg");
        // From here on the server answers the ProductDetails request with an empty body.
        AppHost.emptyReplies("ProductDetails");

        // This is the latest alert before the tap, so the helper can wait for a newer one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the offered item requests product details again and receives the empty reply.
        product.findViewById(R.id.llnOffer).performClick();
        before = emptyAndNotLoading(before);
        // A new product screen built from the same intent makes its first request against the
        // empty reply as well. The alert from the offer tap is now the one a newer alert must
        // replace.
        Robolectric.buildActivity(ProductDetailsActivity.class, screen.getIntent()).setup();
        emptyAndNotLoading(before);
    }

    @Test
    public void emptySearchReplyClosesTheLoadingDialog() {
        SearchProductActivity screen = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        type(screen, R.id.editSearchProduct, "zq");
        AppHost.await(() -> screen.findViewById(R.id.llnNoresult).getVisibility() == View.VISIBLE);
        // Empty replies begin only after the first search has shown no result, so only the
        // button's search gets the empty body.
        AppHost.emptyReplies("SubCategories");

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.btnSearch).performClick();
        emptyAndNotLoading(before);
    }

    /** An empty reply is reported and the loading dialog, which can't be cancelled, is gone. */
    private static AlertDialog emptyAndNotLoading(AlertDialog before) {
        // AppHost.alert returns the alert that follows before, which must report the empty reply.
        // A null from dialogWith for the loading-message view means the loading dialog is no
        // longer found.
        AlertDialog empty = AppHost.alert(before);
        assertEquals("Response is Empty.", message(empty));
        assertNull(AppHost.dialogWith(R.id.id_tv_loadingmsg));
        // Returned so that the next check can wait for an alert newer than this one.
        return empty;
    }

    /** The search screen with a text searched by its search button, once the results are in. */
    private static SearchProductActivity search(String text) {
        SearchProductActivity screen = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        type(screen, R.id.editSearchProduct, text);
        // The results come from the button's search. The method returns only once the result list
        // has an adapter.
        screen.findViewById(R.id.btnSearch).performClick();
        RecyclerView results = screen.findViewById(R.id.scrrecycler);
        AppHost.await(() -> results.getAdapter() != null);
        return screen;
    }

    /** Taps a product row of a list screen and opens the product screen it starts. */
    private static ProductDetailsActivity openProduct(Activity from, View row) {
        row.performClick();
        // The row click only records the started intent and Robolectric does not launch it, so the
        // screen is built from that intent with its extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ProductDetailsActivity.class, next).setup().get();
    }

    /** The product's row once the screen shows the named product. */
    private static View details(ProductDetailsActivity screen, String name) {
        RecyclerView rc = screen.findViewById(R.id.rcProductdetails);
        // Row 0 of the details list is the shown product. Waiting on its name covers both the
        // first load and a reload after choosing the offer.
        AppHost.await(() -> rc.getChildCount() > 0 && name.equals(text(rc.getChildAt(0), R.id.txProductnme)));
        return rc.getChildAt(0);
    }

    /**
     * Copies the suggestion adapter's items as strings, in list order, for comparison with an
     * expected list.
     */
    private static List<String> suggestions(AutoCompleteTextView field) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            out.add(String.valueOf(field.getAdapter().getItem(i)));
        }
        return out;
    }

    /** As the dashboard's pincode dialog leaves it. */
    private static void setPincode(String pincode) {
        // commit writes synchronously, so a screen built right after reads the pincode.
        app().getSharedPreferences("SavePincode", Context.MODE_PRIVATE)
                .edit().putString("Pincode", pincode).commit();
    }
}
