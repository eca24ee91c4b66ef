/*
 * A smoke test that opens each app screen under Robolectric with the extras its caller would pass,
 * lets the first server replies be bound, and checks that a content view exists. Each opening runs
 * through check, which catches any Throwable, prints it and records the screen name with its
 * innermost cause in failures. One broken screen therefore does not stop the rest. A login comes
 * midway so that the account screens after it have a member, and the last assertion reports every
 * recorded failure together.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.app;
import static com.fentevo.bharatmall.AppHost.logIn;
import static com.fentevo.bharatmall.AppHost.started;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fentevo.bharatmall.Activitys.*;
import com.fentevo.bharatmall.Fragment.DynamicFragmentProductDetails;
import com.fentevo.bharatmall.ModelClasses.SubCategories;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 4: every activity of the manifest and the fragment open, each with the extras its caller
 * passes, against the replacement server, and bind the server's first answers without a missing
 * view or resource. All failures are collected and reported together.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * JUnit makes a new instance for each test, so the list starts empty.
     */
    private final List<String> failures = new ArrayList<>();

    @After
    public void tearDown() {
        // Cancels requests still in flight so that no reply outlives the test.
        AppHost.cancelRequests();
    }

    @Test
    public void everyScreenOpens() {
        // Started inside the test, since this class has no @Before.
        AppHost.start();
        // storage, camera and phone granted: the order list, link sheet and help screens close the app otherwise
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        // The logged-out screens open first.
        open(SplashActivity.class, null);
        open(DashBoradActivity.class, null);
        open(CreateAcActivity.class, null);
        open(ForgotPasswordActivity.class, null);

        // logged in as the seed member Asha (her saved cart is restored): the account screens need it
        LoginActivity login = (LoginActivity) open(LoginActivity.class, null);
        // started(login) is the dashboard intent the login screen started, and the dashboard is
        // opened with it.
        logIn(login, "9800000001", "asha1234");
        open(DashBoradActivity.class, started(login));

        open(CategioresActivity.class, null);
        // A one-item subcategory list, sent as the "UniqueKey" parcelable list together with the
        // "appbar" title, which are the extras the category screen's callers pass.
        SubCategories fresh = new SubCategories();
        fresh.SubCategoryName = "Fresh Vegetables";
        fresh.SubCategoryID = 501;
        fresh.CategoryID = 10062;
        fresh.SortNo = 1;
        ArrayList<SubCategories> subs = new ArrayList<>();
        subs.add(fresh);
        FragmentActivity products = (FragmentActivity) open(CategoriesProdectDetails.class,
                intent(CategoriesProdectDetails.class).putParcelableArrayListExtra("UniqueKey", subs).putExtra("appbar", "Vegetable"));
        // The fragment is added only if its host activity opened, because open returns null on
        // failure.
        if (products != null) {
            // as CategoriesProdectDetails.DynamicFragmentAdapter.getItem makes it
            DynamicFragmentProductDetails page = new DynamicFragmentProductDetails();
            Bundle args = new Bundle();
            args.putInt("position", 501);
            args.putString("items", "Fresh Vegetables");
            args.putString("Pincode", "400001");
            page.setArguments(args);
            check("DynamicFragmentProductDetails", () -> {
                // commitNow adds the page to the activity's content view synchronously. The step
                // passes only if the page's view is shown.
                products.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                settle();
                assertTrue(page.getView() != null && page.getView().isShown());
            });
        }
        // The extras carry the product id as a double and the order maximum as a string.
        Activity product = open(ProductDetailsActivity.class, intent(ProductDetailsActivity.class)
                .putExtra("details", 2001.0).putExtra("Pincode", "400001").putExtra("qtymax", "10.0"));
        // The full-image screen is reached only through the product's image tap, so a missing
        // product screen or image is recorded as a failure of its own.
        if (product != null && product.findViewById(R.id.imageSliding) != null) {
            product.findViewById(R.id.imageSliding).performClick();
            open(Full_ImageSlidingActivity.class, shadowOf(product).getNextStartedActivity());
        } else {
            failures.add("ProductDetailsActivity: no image to open Full_ImageSlidingActivity from");
        }
        open(SearchProductActivity.class, null);
        open(CartActivity.class, null);
        open(MyProfileActivity.class, null);
        open(MyAddress.class, null);
        open(ChooseAddressActiivty.class, null);
        open(NewAddressActivity.class, null);
        // A second opening, this time with the extras of an existing address.
        open(NewAddressActivity.class, intent(NewAddressActivity.class).putExtra("Addresstype", "Residence Address")
                .putExtra("AID", 12.0).putExtra("Name", "Mrs. Asha Rao").putExtra("Addrsss", "12 MG Road")
                .putExtra("Landmark", "Near City Park").putExtra("Country", "India").putExtra("State", "Maharashtra")
                .putExtra("ZipCode", "400001").putExtra("Mobile", "9800000001").putExtra("City", "Mumbai")
                .putExtra("Gender", "Mrs. Asha Rao").putExtra("OnAddress", "BackToMyAddress"));
        open(CheckoutAddress.class, null);
        open(PaymentActivity.class, intent(PaymentActivity.class).putExtra("sms", "Order placed")
                .putExtra("OrderID", "1000").putExtra("TranAmt", "72.00").putExtra("paymentMode", "COD"));
        open(OrderSuccessActivity.class, intent(OrderSuccessActivity.class).putExtra("sms", "Order placed"));
        open(OrderHistoryActivity.class, null);
        open(OrderDetailsActivity.class, intent(OrderDetailsActivity.class).putExtra("OrderId", 1000).putExtra("status", "Delivered"));
        open(BVLadgerActivity.class, null);
        open(BharartLinkActivity.class, null);
        open(HelpActivity.class, null);
        open(AllAboutUsActivty.class, intent(AllAboutUsActivty.class).putExtra("Type", "About"));
        open(RewardPointActivity.class, null);

        // Fails once, listing every collected message on its own line.
        assertTrue("Screens that did not open:\n" + String.join("\n", failures), failures.isEmpty());
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    /** Opens the screen, lets the server's first answers arrive and be shown; null on failure. */
    private Activity open(Class<? extends Activity> screen, Intent intent) {
        // A one-element array lets the lambda hand back the activity, since a lambda cannot assign
        // a local variable. It stays null if building fails.
        Activity[] opened = new Activity[1];
        check(screen.getSimpleName(), () -> {
            opened[0] = Robolectric.buildActivity(screen, intent).setup().get();
            settle();
            // An empty android.R.id.content means the screen put no layout into its window.
            ViewGroup content = opened[0].findViewById(android.R.id.content);
            assertTrue("no content view", content.getChildCount() > 0);
        });
        return opened[0];
    }

    /**
     * Catching Throwable also catches assertion errors and errors thrown from activity callbacks.
     */
    private void check(String name, Runnable step) {
        try {
            step.run();
        } catch (Throwable e) {
            e.printStackTrace();
            // Walks to the innermost cause, because the outer exception may only wrap the real
            // one.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            failures.add(name + ": " + cause);
        }
    }

    private static void settle() {
        // The condition turns true only after 400 ms of wall time, so AppHost.await keeps waiting
        // for that long.
        long until = System.currentTimeMillis() + 400;
        AppHost.await(() -> System.currentTimeMillis() > until);
    }
}
