/*
 * Exercises the catalogue screen and a category's product screen under Robolectric against the
 * test host's server. openCategory walks the same path a user does: it loads the main groups,
 * expands one, taps a category tile, and builds the product screen from the intent that tap
 * started. The other helpers find bound rows, read their texts and tap buttons, letting the main
 * looper run after each tap. Cart counts are read straight from the local database, so each add,
 * plus and minus is checked where it is stored. Add works only after a pincode is saved, which
 * savePincode does through the screen's own check.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.app;
import static com.fentevo.bharatmall.AppHost.text;
import static com.fentevo.bharatmall.AppHost.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.bharatmall.Activitys.CategioresActivity;
import com.fentevo.bharatmall.Activitys.CategoriesProdectDetails;
import com.fentevo.bharatmall.ModelClasses.SubCategories;
import com.fentevo.bharatmall.SharedPreferenceManager.PincodeSharf;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue (main categories and their categories), a category's products with the chip
 * strip and the cart counts, and the product pages of the pager, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CatalogueTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
    }

    @Test
    public void catalogueShowsEachGroupsOwnCategoriesAndOpensOne() {
        CategioresActivity screen = Robolectric.buildActivity(CategioresActivity.class).setup().get();
        RecyclerView mains = screen.findViewById(R.id.mainCategioresRc);
        // The server returns two main groups, and the wait ends once both rows are laid out.
        AppHost.await(() -> mains.getChildCount() == 2);
        assertEquals(asList("Food & Grocery", "Home & Personal Care"), texts(mains, R.id.txmainCategiores));

        // both groups open at once: each grid keeps its own categories
        RecyclerView food = expand(mains, 0);
        // Expanding the second group must not replace the first group's grid, so both are opened
        // before either is read.
        RecyclerView home = expand(mains, 1);
        // what each grid's adapter holds is what its next layout shows
        assertEquals(3, food.getAdapter().getItemCount());
        assertEquals(asList("Vegetable", "Grocery", "Dry Fruits"), texts(food, R.id.txSubCatItemName));
        assertEquals(asList("Personal Care Items", "Household"), texts(home, R.id.txSubCatItemName));

        food.getChildAt(1).performClick();
        // The tile starts the product screen with its name as the title extra and its
        // subcategories, in server order, as a parcelable list.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoriesProdectDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("Grocery", next.getStringExtra("appbar"));
        List<String> subs = new ArrayList<>();
        for (SubCategories s : next.<SubCategories>getParcelableArrayListExtra("UniqueKey")) {
            subs.add(s.SubCategoryName);
        }
        assertEquals(asList("Rice & Flour", "Pulses", "Edible Oils"), subs);
    }

    @Test
    public void categoryChipsListItemsAndCountsFollowTheCart() {
        CategoriesProdectDetails screen = openCategory(0, 0);
        RecyclerView chips = screen.findViewById(R.id.rcSubCategories);
        RecyclerView items = screen.findViewById(R.id.rcSubCategoriesItems);
        assertEquals("Vegetable", text(screen, R.id.appBarNmae));
        assertEquals(asList("Fresh Vegetables", "Leafy Greens"), texts(chips, R.id.tvSubCategoryName));
        assertEquals(asList("Potato 1kg", "Onion 1kg", "Tomato 1kg"), names(items));
        // There are no fragments and the tab strip is hidden: the products sit in one
        // RecyclerView, with chips to switch between subcategories.
        assertEquals(0, screen.getSupportFragmentManager().getFragments().size());
        assertFalse(screen.findViewById(R.id.tablayout).isShown());
        // Add needs a saved pincode, so one is saved before any tap on Add.
        savePincode(screen, "400001");

        // The second chip loads its own products. The wait is on the first row's name because the
        // list changes once the reply arrives.
        chips.getChildAt(1).performClick();
        AppHost.await(() -> "Spinach Bunch".equals(text(row(items, 0), R.id.txSubItemName)));
        // The selected chip's card takes this colour.
        assertEquals(0xfff99839, ((CardView) chips.getChildAt(1)).getCardBackgroundColor().getDefaultColor());
        View spinach = row(items, 0);
        assertEquals("250 g", text(spinach, R.id.tvAvailbleQTY));
        assertEquals("10% OFF", text(spinach, R.id.btnDiscount));

        // Add writes a count of 1 to the local cart and the toolbar badge shows it. Plus and minus
        // then move the count by one each.
        tap(spinach, R.id.btnAdd);
        assertEquals(1, inCart(2004));
        assertEquals("1", text(screen, R.id.txCart));
        tap(row(items, 0), R.id.btnPlus);
        assertEquals(2, inCart(2004));
        assertEquals("2", text(row(items, 0), R.id.txtboths));
        tap(row(items, 0), R.id.btnMinus);
        tap(row(items, 0), R.id.btnMinus);
        // Two minuses from 2 reach 0: the item leaves the cart, the badge hides and the row shows
        // its Add button again.
        assertEquals(0, inCart(2004));
        assertEquals(View.GONE, screen.findViewById(R.id.txCart).getVisibility());
        assertEquals(View.VISIBLE, row(items, 0).findViewById(R.id.btnAdd).getVisibility());

        // back to the first chip, tapped twice
        chips.getChildAt(0).performClick();
        // The looper runs between the two taps so the first tap's work is done before the second
        // one.
        settle();
        chips.getChildAt(0).performClick();
        // Tapping the already selected chip again must still leave its own list showing, with
        // Potato first.
        AppHost.await(() -> "Potato 1kg".equals(text(row(items, 0), R.id.txSubItemName)));
    }

    @Test
    public void plusStopsAtTheStockAndAtTheOrderMaximum() {
        // Main group 0, tile 1 is Grocery, and its row 1 is the 5 kg rice.
        CategoriesProdectDetails screen = openCategory(0, 1);
        RecyclerView items = screen.findViewById(R.id.rcSubCategoriesItems);
        savePincode(screen, "400001");

        // Basmati Rice 5kg: at most 2 an order
        tap(row(items, 1), R.id.btnAdd);
        tap(row(items, 1), R.id.btnPlus);
        // Add gives 1 and plus gives 2. The next plus is refused at the order maximum of 2.
        tap(row(items, 1), R.id.btnPlus);
        assertEquals(2, inCart(2012));
        assertEquals("You have crossed Maximum limit to Add this Product.", ShadowToast.getTextOfLatestToast());

        // Sunflower Oil: none in stock
        ((RecyclerView) screen.findViewById(R.id.rcSubCategories)).getChildAt(2).performClick();
        AppHost.await(() -> "Sunflower Oil 1L".equals(text(row(items, 0), R.id.txSubItemName)));
        tap(row(items, 0), R.id.btnAdd);
        // The second plus is refused with the stock toast, and the count stays at 1.
        tap(row(items, 0), R.id.btnPlus);
        assertEquals(1, inCart(2016));
        assertEquals("You Can't Add Item Greater than Available Stock ..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addWithoutPincodeAsksForItAndReloadsTheSelectedList() {
        CategoriesProdectDetails screen = openCategory(0, 0);
        RecyclerView items = screen.findViewById(R.id.rcSubCategoriesItems);
        ((RecyclerView) screen.findViewById(R.id.rcSubCategories)).getChildAt(1).performClick();
        AppHost.await(() -> "Spinach Bunch".equals(text(row(items, 0), R.id.txSubItemName)));

        // With no pincode saved, Add opens the pincode dialog instead of writing to the cart.
        tap(row(items, 0), R.id.btnAdd);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Okay with an empty field only shows a toast, and nothing is added.
        ask.findViewById(R.id.btnOkay).performClick();
        assertEquals("Please enter delivery pincode .", ShadowToast.getTextOfLatestToast());
        assertEquals(0, inCart(2004));

        // The current adapter is kept so the reload can be detected: saving the pincode puts a new
        // adapter on the list.
        RecyclerView.Adapter<?> before = items.getAdapter();
        ((TextView) ask.findViewById(R.id.editPin)).setText("400001");
        ask.findViewById(R.id.btnOkay).performClick();
        assertFalse(ask.isShowing());
        assertEquals("400001", PincodeSharf.getPincode(screen));
        // A different adapter instance shows the list was loaded again, and it still holds the
        // second chip's products.
        AppHost.await(() -> items.getAdapter() != before);
        assertEquals(asList("Spinach Bunch", "Coriander Bunch"), names(items));
        tap(row(items, 0), R.id.btnAdd);
        tap(row(items, 0), R.id.btnPlus);
        assertEquals(2, inCart(2004));
    }

    // ------------------------------------------------------------ shared with ProductAndSearchTest

    /** Opens the catalogue as the dashboard does, expands a main group and taps one of its categories. */
    static CategoriesProdectDetails openCategory(int main, int tile) {
        CategioresActivity catalogue = Robolectric.buildActivity(CategioresActivity.class).setup().get();
        RecyclerView mains = catalogue.findViewById(R.id.mainCategioresRc);
        // At least main + 1 groups must be laid out so that getChildAt(main) is not null.
        AppHost.await(() -> mains.getChildCount() > main);
        expand(mains, main).getChildAt(tile).performClick();
        // The product screen is built from the intent the tile started, so it gets the same extras
        // a user's tap passes.
        Intent next = shadowOf(catalogue).getNextStartedActivity();
        CategoriesProdectDetails screen = Robolectric.buildActivity(CategoriesProdectDetails.class, next).setup().get();
        RecyclerView items = screen.findViewById(R.id.rcSubCategoriesItems);
        AppHost.await(() -> items.getChildCount() > 0);
        return screen;
    }

    /** The screen's own delivery-pincode check saves it. */
    static void savePincode(CategoriesProdectDetails screen, String pincode) {
        // The pincode goes into the search field and the check button submits it. The looper then
        // runs so the check's work completes before the caller taps Add.
        type(screen, R.id.editsearch, pincode);
        screen.findViewById(R.id.btnCheck).performClick();
        settle();
    }

    static RecyclerView expand(RecyclerView mains, int position) {
        View group = mains.getChildAt(position);
        // Tapping the group header opens its grid, and the wait ends once the grid has laid out at
        // least one tile.
        group.findViewById(R.id.mainCategioresSub).performClick();
        RecyclerView grid = group.findViewById(R.id.recyclerViewSubCategories);
        AppHost.await(() -> grid.getChildCount() > 0);
        return grid;
    }

    /** The row at an adapter position, scrolled into view and bound. */
    static View row(RecyclerView list, int position) {
        // A view holder exists only for laid-out positions, so the list is scrolled first and the
        // lookup is retried until the holder is bound.
        list.scrollToPosition(position);
        AppHost.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // This loop runs over the adapter's count and scrolls to each row, so rows off screen are
        // included. texts below reads only laid-out children.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), R.id.txSubItemName));
        }
        return out;
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    static void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        settle();
    }

    static void settle() {
        // Idles the main looper for 100 ms, running posted UI work and anything delayed by up to
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static int inCart(double itemId) {
        // Reads the count stored in the local cart table for this id; the asserts above treat 0 as
        // not in the cart.
        return new DataBaseHandlerSelect(app()).getItemCount(itemId);
    }
}
