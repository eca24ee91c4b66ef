/*
 * Robolectric tests that drive the app's address screens against the local server that AppHost
 * runs. Each test logs in, often as a freshly registered member, and clicks through the checkout,
 * choose-address, new-address and my-addresses screens. `next` builds each screen from the intent
 * the previous one started, and `await` runs the main looper until a server answer changes a view.
 * Assertions check the shown text, toasts, alerts and the values saved in the "Login" preferences.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.logIn;
import static com.fentevo.bharatmall.AppHost.newMember;
import static com.fentevo.bharatmall.AppHost.next;
import static com.fentevo.bharatmall.AppHost.pref;
import static com.fentevo.bharatmall.AppHost.text;
import static com.fentevo.bharatmall.AppHost.type;
import static com.fentevo.bharatmall.CheckoutTest.cart;
import static com.fentevo.bharatmall.CheckoutTest.checkout;
import static com.fentevo.bharatmall.CheckoutTest.proceed;
import static com.fentevo.bharatmall.CheckoutTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.bharatmall.Activitys.CheckoutAddress;
import com.fentevo.bharatmall.Activitys.ChooseAddressActiivty;
import com.fentevo.bharatmall.Activitys.MyAddress;
import com.fentevo.bharatmall.Activitys.NewAddressActivity;
import com.fentevo.bharatmall.Activitys.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A member's addresses (JOBS J21-J24), against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        // This must run before each test: it starts the server only once per sandbox and drops
        // answers left over from an earlier test.
        AppHost.start();
    }

    @After
    public void tearDown() {
        // If `emptyReplies` swapped in its queue, this also stops that queue and puts the real one
        // back, so empty answers last only until the end of the test that asked for them.
        AppHost.cancelRequests();
    }

    /** Waits for an alert with this message, and returns it. */
    static AlertDialog alert(String message) {
        // `String.valueOf` turns a missing message into "null" instead of throwing. An alert with
        // any other message keeps the loop waiting, and `await` fails after 15 s.
        AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** J23 from checkout: no address yet, add one (pincode checked first); checkout comes back with it, landmark too. */
    @Test
    public void addedAddressBecomesTheDeliveryAddress() throws Exception {
        // An empty street registers the member with no default address, which is why the checkout
        // screen below hides the saved-address block.
        logIn(newMember("", ""), "pass1234");
        cart(2001, 1, 32);
        CheckoutAddress checkout = checkout();
        assertEquals(View.GONE, checkout.findViewById(R.id.alreadyexitsAddress).getVisibility());
        checkout.findViewById(R.id.btnnewAddress).performClick();
        ChooseAddressActiivty choose = next(checkout, ChooseAddressActiivty.class);
        // The address list loads from the server, so the empty-list panel only appears once that
        // answer arrives.
        AppHost.await(() -> choose.findViewById(R.id.llnAddress).getVisibility() == View.VISIBLE);
        choose.findViewById(R.id.crdnewAddress).performClick();
        NewAddressActivity form = next(choose, NewAddressActivity.class);
        type(form, R.id.editPincode, "400001");
        form.findViewById(R.id.btnGo).performClick();
        // The form opens only after the server accepts the pincode, and that answer fills the
        // city: 400001 gives Mumbai.
        AppHost.await(() -> form.findViewById(R.id.scrool).getVisibility() == View.VISIBLE);
        assertEquals("Mumbai", text(form, R.id.editCity));
        type(form, R.id.editName, "Mr. New Buyer");
        type(form, R.id.editAddress, "9 Lake Road");
        type(form, R.id.editLandMarks, "Opp. Garden");
        type(form, R.id.editmobileNo, "9123456789");
        form.findViewById(R.id.btnContinue).performClick();
        // Tapping OK on the saved alert is what sends the app back to checkout.
        alert("Saved Successfully.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CheckoutAddress back = next(form, CheckoutAddress.class);
        assertEquals("9 Lake Road", text(back, R.id.txAddress));
        assertEquals("Near Opp. Garden", text(back, R.id.txLandmark));
        // The saved address id is stored as a string of digits.
        assertTrue(pref("Login", "AID").matches("\\d+"));
    }

    /** J23 rules: an undeliverable pincode keeps the form closed; an address off the delivery pincode is not saved. */
    @Test
    public void addressPincodeMustBeDeliverableAndTheDeliveryPincode() throws Exception {
        logIn(newMember("", ""), "pass1234");
        // Built with no intent, the form adds a new address rather than editing one.
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        type(form, R.id.editPincode, "999999");
        form.findViewById(R.id.btnGo).performClick();
        alert("Sorry, we do not deliver to pincode 999999 yet.");
        // A rejected pincode leaves the form hidden, so nothing can be filled in.
        assertEquals(View.GONE, form.findViewById(R.id.scrool).getVisibility());
        // 411001 is deliverable, but `newMember` registers the member at 400001, so the save below
        // must be refused.
        type(form, R.id.editPincode, "411001");
        form.findViewById(R.id.btnGo).performClick();
        AppHost.await(() -> form.findViewById(R.id.scrool).getVisibility() == View.VISIBLE);
        type(form, R.id.editName, "Mr. New Buyer");
        type(form, R.id.editAddress, "9 Lake Road");
        type(form, R.id.editmobileNo, "9123456789");
        form.findViewById(R.id.btnContinue).performClick();
        assertEquals("Check Delivery Pincode and Address Pincode should be same..!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The key is spelled as the app spells it; "" means nothing was saved.
        assertEquals("", pref("Login", "Addrsss"));
    }

    /** J24 from My Addresses: the edited address keeps its id and new landmark, and can be ordered to. */
    @Test
    public void editedAddressKeepsItsIdAndCanBeOrderedTo() throws Exception {
        logIn(newMember("5 Hill Road", ""), "pass1234");
        MyAddress list = Robolectric.buildActivity(MyAddress.class).setup().get();
        row(list, R.id.recyclerAddress, 0).findViewById(R.id.im_edit).performClick();
        NewAddressActivity form = next(list, NewAddressActivity.class);
        double aid = form.getIntent().getDoubleExtra("AID", 0);
        type(form, R.id.editLandMarks, "Near Clock Tower");
        form.findViewById(R.id.btnContinue).performClick();
        alert("Address Update Successfully.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(String.valueOf(aid), pref("Login", "AID"));
        assertEquals("Near Clock Tower", pref("Login", "Landmark"));
        MyAddress again = next(form, MyAddress.class);
        TextView shown = row(again, R.id.recyclerAddress, 0).findViewById(R.id.txAddress);
        // Each row joins the street and the landmark with " , ".
        assertEquals("5 Hill Road , Near Clock Tower", shown.getText().toString());
        cart(2001, 1, 32);
        // The order goes through to the edited address, which shows that the saved id still
        // matches an address on the server.
        PaymentActivity pay = proceed(checkout());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.successOrder).getVisibility());
    }

    /** J21: a deleted address leaves the list (and the server); with none left, "add new" shows. */
    @Test
    public void deletedAddressLeavesTheList() throws Exception {
        logIn(newMember("5 Hill Road", ""), "pass1234");
        MyAddress list = Robolectric.buildActivity(MyAddress.class).setup().get();
        row(list, R.id.recyclerAddress, 0).findViewById(R.id.im_delete).performClick();
        alert("Address delete Successfully .").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> list.findViewById(R.id.llnAddress).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.crdnewAddress).getVisibility());
        // A fresh screen reloads from the server, so its empty panel shows that the delete reached
        // the server and not just the adapter.
        MyAddress reopened = Robolectric.buildActivity(MyAddress.class).setup().get();
        AppHost.await(() -> reopened.findViewById(R.id.llnAddress).getVisibility() == View.VISIBLE);
    }

    /** J22 rule: only an address on the delivery pincode can be chosen (Asha: 400001 and 411001; read only). */
    @Test
    public void onlyAnAddressOnTheDeliveryPincodeCanBeChosen() {
        // A fixed account with two addresses; only row 0 is on the delivery pincode.
        logIn("9800000001", "asha1234");
        ChooseAddressActiivty choose = Robolectric.buildActivity(ChooseAddressActiivty.class).setup().get();
        row(choose, R.id.recyclerAddress, 1).findViewById(R.id.cardAddress).performClick();
        assertEquals("Please edit you adddress, delivery pincode and address pincode should be same..!!", ShadowToast.getTextOfLatestToast());
        // A rejected row starts no activity.
        assertNull(shadowOf(choose).getNextStartedActivity());
        row(choose, R.id.recyclerAddress, 0).findViewById(R.id.cardAddress).performClick();
        assertEquals(CheckoutAddress.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        // Choosing the row saves its id, shown in the app's double form.
        assertEquals("12.0", pref("Login", "AID"));
    }

    /** An empty answer to a reload leaves the address list the rows it shows. */
    @Test
    public void anEmptyReloadKeepsTheAddressesShown() {
        logIn("9800000001", "asha1234");
        // Only `create` runs here, so the first load can finish with real answers before the empty
        // replies are set up.
        ActivityController<ChooseAddressActiivty> choose = Robolectric.buildActivity(ChooseAddressActiivty.class).create();
        RecyclerView list = choose.get().findViewById(R.id.recyclerAddress);
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // From here, requests to the "Order" API get an empty 200 body; the later lifecycle steps
        // trigger the reload that receives it.
        AppHost.emptyReplies("Order");
        choose.start().postCreate(null).resume().visible();
        alert("Response is Empty.");
        // The number of children checks the rows actually laid out, and the item count checks the
        // adapter's data; both must stay at 2.
        assertEquals(2, list.getChildCount());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * An empty answer from the pincode check must still close the loading dialog after its alert.
     */
    @Test
    public void anEmptyPincodeAnswerClosesTheLoadingDialog() {
        // This is set up before the form exists, so the very first pincode request gets the empty
        // body.
        AppHost.emptyReplies("CreateAc");
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        type(form, R.id.editPincode, "411001");
        form.findViewById(R.id.btnGo).performClick();
        alert("Response is Empty.");
        // No showing dialog holds the loading message view, so the loading dialog was dismissed.
        assertNull(AppHost.dialogWith(R.id.id_tv_loadingmsg));
    }
}
