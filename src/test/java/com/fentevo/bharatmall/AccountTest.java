/*
 * Robolectric tests that drive the login, forgot-password, registration and profile screens
 * through their views. They check the dialogs, toasts, started activities, shared preferences and
 * local cart store that result. Server answers arrive asynchronously, so steps wait through
 * AppHost.await on a visible change instead of sleeping. Registration and password reset send
 * their codes by printing an "SMS to <mobile>" line to System.err, so the tests capture stderr
 * around the step that triggers it and read the code with a regex. The package-static helpers
 * build carts, read the server's saved cart, and register members with newMobile numbers, so runs
 * do not collide over a number.
 */
package com.fentevo.bharatmall;

import static com.fentevo.bharatmall.AppHost.alert;
import static com.fentevo.bharatmall.AppHost.app;
import static com.fentevo.bharatmall.AppHost.logIn;
import static com.fentevo.bharatmall.AppHost.message;
import static com.fentevo.bharatmall.AppHost.newMobile;
import static com.fentevo.bharatmall.AppHost.next;
import static com.fentevo.bharatmall.AppHost.post;
import static com.fentevo.bharatmall.AppHost.pref;
import static com.fentevo.bharatmall.AppHost.started;
import static com.fentevo.bharatmall.AppHost.text;
import static com.fentevo.bharatmall.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.android.volley.RequestQueue;
import com.fentevo.bharatmall.Activitys.CreateAcActivity;
import com.fentevo.bharatmall.Activitys.DashBoradActivity;
import com.fentevo.bharatmall.Activitys.ForgotPasswordActivity;
import com.fentevo.bharatmall.Activitys.LoginActivity;
import com.fentevo.bharatmall.Activitys.MyProfileActivity;
import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerInsert;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs J17-J20: log in, forgot password, register, profile; against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        // Runs before each test, so every test starts from a fresh host set up by AppHost.
        AppHost.start();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so no request from one test is still open when
        // the next begins.
        AppHost.cancelRequests();
    }

    // ------------------------------------------------------------------ helpers shared with CartTest

    /** The member's saved cart (item id → quantity) as the server holds it now. */
    static Map<Integer, Integer> serverCart(String mobile, String password) {
        try {
            // Posts to the Login endpoint directly rather than through the screen, so the local
            // cart and the preferences are left untouched; "Table1" holds the saved cart rows.
            JSONArray rows = new JSONObject(post("Login", "MobileNo", mobile, "Password", password, "DeviceID", ""))
                    .getJSONArray("Table1");
            // TreeMap keeps failure messages sorted by item id; equality with cart() does not
            // depend on order.
            Map<Integer, Integer> out = new TreeMap<>();
            for (int i = 0; i < rows.length(); i++) {
                out.put(rows.getJSONObject(i).getInt("ItemID"), rows.getJSONObject(i).getInt("Quantity"));
            }
            return out;
        } catch (Exception e) {
            // Any parse or request failure fails the test with its cause attached.
            throw new AssertionError(e);
        }
    }

    /** Puts an item in the cart store as a product list does. */
    static void putInCart(int itemId, String name, double price, double offerPrice, int count) {
        // Only id, name, prices and count are set; the other fields keep their Java defaults (0,
        // null, false) and are stored that way.
        SubHeadingRecords r = new SubHeadingRecords();
        r.ItemID = itemId;
        r.ItemName = name;
        r.Price = price;
        r.OfferPrice = offerPrice;
        r.ItemCount = count;
        // A second put with the same id leaves the first row in place, because ItemID is the key.
        DataBaseHandlerInsert.getInstance(app()).addRecordinMyCartTable(r);
    }

    /** The cart store as item id → count. */
    static Map<Integer, Integer> cart() {
        Map<Integer, Integer> out = new TreeMap<>();
        for (SubHeadingRecords r : DataBaseHandlerSelect.getInstance(app()).getSelectedItemFromMyCart()) {
            // The stored ItemID is a double, e.g. 2002.0, cast to the int key 2002.
            out.put((int) r.ItemID, r.ItemCount);
        }
        return out;
    }

    /** Registers a member through the registration screen; returns the login screen it opens. */
    static LoginActivity register(String first, String mobile, String password, String sponsor) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready.
        CreateAcActivity ac = Robolectric.buildActivity(CreateAcActivity.class).setup().get();
        checkPincode(ac, "400001");
        return submit(ac, first, mobile, password, sponsor);
    }

    static void checkPincode(CreateAcActivity ac, String pincode) {
        type(ac, R.id.editPincode, pincode);
        ac.findViewById(R.id.btnGo).performClick();
        // The form section appears only after the pincode answer arrives, so the test waits for
        // its visibility.
        AppHost.await(() -> ac.findViewById(R.id.llnCreateAc).getVisibility() == View.VISIBLE);
    }

    static LoginActivity submit(CreateAcActivity ac, String first, String mobile, String password, String sponsor) {
        type(ac, R.id.editFirstNme, first);
        type(ac, R.id.editLastName, "Tester");
        type(ac, R.id.editMobileNo, mobile);
        // The email is built from the mobile number, so each new number also gets a new email.
        type(ac, R.id.editEmail, mobile + "@mail.example");
        type(ac, R.id.editAddress1, "1 Test Street");
        type(ac, R.id.editRefferalId, sponsor);
        type(ac, R.id.editPassword, password);
        type(ac, R.id.editConfirmPassword, password);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush makes every printed line reach the buffer at once; the original stream comes
        // back in finally, even when the wait fails.
        System.setErr(new PrintStream(log, true));
        try {
            ac.findViewById(R.id.btnSubmit).performClick();
            // The OTP section shows once the server has accepted the form and printed the SMS.
            AppHost.await(() -> ac.findViewById(R.id.llnOtp).getVisibility() == View.VISIBLE);
        } finally {
            System.setErr(err);
        }
        // Captures the digits after "Your OTP is" in the line for this mobile; with no match the
        // assertion prints the whole log.
        Matcher sms = Pattern.compile("SMS to " + mobile + ": Your OTP is (\\d+)").matcher(log.toString());
        assertTrue(log.toString(), sms.find());
        type(ac, R.id.editOtp, sms.group(1));
        ac.findViewById(R.id.btnLogin).performClick();
        // Submitting the OTP has to open the login screen, which is returned for the caller's next
        // steps.
        return next(ac, LoginActivity.class);
    }

    // ------------------------------------------------------------------ J17 log in

    @Test
    public void loginStoresTheMemberBringsInTheSavedCartAndOpensTheDashboard() {
        // Item 2002 is put in the local cart before login, to check that login keeps it alongside
        // the server's saved items.
        putInCart(2002, "Onion 1kg", 50, 42, 1);
        Map<Integer, Integer> expected = serverCart("9800000001", "asha1234");
        // The local count is what the test expects for 2002, even when the server's saved cart
        // also holds that item.
        expected.put(2002, 1);

        Intent dashboard = logIn("9800000001", "asha1234");

        assertEquals(DashBoradActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("showOtherView", dashboard.getStringExtra("keyDashBorad"));
        // The "Msg" value "INS" in the Login preferences marks the member as logged in; the
        // failure test below expects it empty.
        assertEquals("INS", pref("Login", "Msg"));
        assertEquals("BM1001", pref("Login", "MemberID"));
        assertEquals("Asha", pref("Login", "FName"));
        assertEquals("400001", pref("SavePincode", "Pincode"));
        // After login the local store holds the server's items plus the local one.
        assertEquals(expected, cart());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheCart() {
        putInCart(2002, "Onion 1kg", 50, 42, 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "9800000001", "not-her-password");

        assertEquals("Invalid mobile number or password", message(alert(null)));
        // A refused login stores no login state, starts nothing, and leaves the local cart as it
        // was.
        assertEquals("", pref("Login", "Msg"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(Map.of(2002, 1), cart());
    }

    @Test
    public void loginRefusesEmptyFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The mobile field is checked first, so an empty mobile gives its toast even when the
        // password is filled.
        logIn(login, "", "asha1234");
        assertEquals("Please Enter Mobile Number .", ShadowToast.getTextOfLatestToast());
        logIn(login, "9800000001", "");
        assertEquals("Please Enter Password .", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ J18 forgot password

    @Test
    public void forgotPasswordResetsARegisteredNumberAndRefusesAnUnknownOne() {
        // A fresh number, so the registration cannot collide with an existing member.
        String mobile = newMobile();
        LoginActivity login = register("Forgetful", mobile, "old-pass1", "");
        login.findViewById(R.id.txForgotPassword).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);

        // An unregistered number gets the server's refusal in the one-button dialog.
        type(forgot, R.id.editMobileNo, "7000000000");
        forgot.findViewById(R.id.btnSubmit).performClick();
        AlertDialog refused = alert(null);
        assertEquals("Mobile number is not registered.", message(refused));

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The server prints the new password as an SMS line, so stderr is captured around the
        // successful request.
        System.setErr(new PrintStream(log, true));
        try {
            type(forgot, R.id.editMobileNo, mobile);
            forgot.findViewById(R.id.btnSubmit).performClick();
            // OK on the success dialog calls onBackPressed, which opens the login screen used
            // below.
            alert(refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } finally {
            System.setErr(err);
        }
        // The lazy ".*?" takes the first run of six digits after "SMS to <mobile>: ", so the
        // ten-digit mobile itself, which sits before the colon, is never matched.
        Matcher sms = Pattern.compile("SMS to " + mobile + ": .*?(\\d{6})").matcher(log.toString());
        assertTrue(log.toString(), sms.find());

        LoginActivity again = next(forgot, LoginActivity.class);
        // Logging in with the captured digits proves the password was really replaced.
        logIn(again, mobile, sms.group(1));
        assertEquals(DashBoradActivity.class.getName(), started(again).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ J19 register

    @Test
    public void registrationChecksThePincodeFindsTheSponsorAndTheNewMemberCanLogIn() {
        CreateAcActivity ac = Robolectric.buildActivity(CreateAcActivity.class).setup().get();
        // Pincode 411001 fills the city and copies the pincode into the form's second pincode
        // field.
        checkPincode(ac, "411001");
        assertEquals("Pune", text(ac, R.id.editCity));
        assertEquals("411001", text(ac, R.id.editPincode1));

        type(ac, R.id.editRefferalId, "BM1001");
        View sponsorName = ac.findViewById(R.id.editReffername);
        // A touch down at (1, 1) on the sponsor-name field starts the lookup of the typed sponsor
        // ID; the name arrives asynchronously.
        sponsorName.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppHost.await(() -> text(ac, R.id.editReffername).length() > 0);
        assertEquals("Asha Rao", text(ac, R.id.editReffername));

        String mobile = newMobile();
        LoginActivity login = submit(ac, "Newbie", mobile, "pass1234", "BM1001");
        // The login screen opened after registration carries the "showOtherView" extra.
        assertEquals("showOtherView", login.getIntent().getStringExtra("keyDashBorad"));
        logIn(login, mobile, "pass1234");
        assertEquals(DashBoradActivity.class.getName(), started(login).getComponent().getClassName());
        // The first name stored at login comes from the new member's record.
        assertEquals("Newbie", pref("Login", "FName"));
    }

    @Test
    public void registrationRefusalsShowTheCodesAndTheServersMessages() {
        CreateAcActivity ac = Robolectric.buildActivity(CreateAcActivity.class).setup().get();
        // With the pincode empty the check stops at a toast and sends nothing.
        ac.findViewById(R.id.btnGo).performClick();
        assertEquals("Please Enter Pincode ..", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.editPincode, "999999");
        ac.findViewById(R.id.btnGo).performClick();
        AlertDialog pincode = alert(null);
        assertTrue(message(pincode), message(pincode).contains("999999"));
        // A rejected pincode keeps the form hidden.
        assertEquals(View.GONE, ac.findViewById(R.id.llnCreateAc).getVisibility());

        checkPincode(ac, "400001");
        type(ac, R.id.editRefferalId, "BM9999");
        ac.findViewById(R.id.editReffername).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // An unknown sponsor ID gets a dialog with the server's message.
        AlertDialog sponsor = alert(pincode);
        assertEquals("Invalid Sponsor ID", message(sponsor));

        ac.findViewById(R.id.btnSubmit).performClick();
        // An empty form fails on the first name before any other field.
        assertEquals("Please Enter First Name.", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.editFirstNme, "Twice");
        type(ac, R.id.editMobileNo, "9800000001");
        type(ac, R.id.editPassword, "pass1234");
        ac.findViewById(R.id.btnSubmit).performClick();
        // Last name, email and address are still empty here, yet validation reaches the
        // confirm-password check, so those fields are not required.
        assertEquals("Please Enter Confirm Password.", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.editConfirmPassword, "pass12345");
        ac.findViewById(R.id.btnSubmit).performClick();
        // A confirm password that differs by one character is refused before any request.
        assertEquals("Password and confirm password are not same. please enter same password.", ShadowToast.getTextOfLatestToast());

        type(ac, R.id.editConfirmPassword, "pass1234");
        ac.findViewById(R.id.btnSubmit).performClick();
        AlertDialog registered = alert(sponsor);
        // A valid form reaches the server, which refuses the already registered number.
        assertEquals("Mobile number already registered", message(registered));

        type(ac, R.id.editMobileNo, newMobile());
        // The sponsor field is cleared, so the refused BM9999 is not sent and registration
        // proceeds without a sponsor.
        type(ac, R.id.editRefferalId, "");
        ac.findViewById(R.id.btnSubmit).performClick();
        AppHost.await(() -> ac.findViewById(R.id.llnOtp).getVisibility() == View.VISIBLE);
        // Any wrong code, here "999", gets the server's message and starts no activity.
        type(ac, R.id.editOtp, "999");
        ac.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid OTP", message(alert(registered)));
        assertNull(shadowOf(ac).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ J20 profile

    @Test
    public void profileUpdateOfNameAndBankIsSeenAgainAfterANewLogin() {
        String mobile = newMobile();
        LoginActivity first = register("Before", mobile, "pass1234", "BM1001");
        logIn(first, mobile, "pass1234");
        // Takes the dashboard start that followed the login; its intent is not checked here.
        started(first);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("Before", text(profile, R.id.editFirstNme));
        assertEquals(mobile, text(profile, R.id.editmobileNo));
        assertEquals("BM1001", text(profile, R.id.editReferralId));
        // Profile fields are read-only until UpdateProfile is pressed.
        assertFalse(profile.findViewById(R.id.editFirstNme).isEnabled());

        profile.findViewById(R.id.UpdateProfile).performClick();
        assertTrue(profile.findViewById(R.id.editBankName).isEnabled());
        type(profile, R.id.editFirstNme, "After");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        // With only the name changed, the update stops at the empty account name, so bank details
        // are required.
        assertEquals("Please Enter Account Name.", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView bank = profile.findViewById(R.id.editBankName);
        bank.setText("bar");
        // Typing a prefix fetches matching bank names into the field's adapter asynchronously.
        AppHost.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() > 0);
        assertEquals("Bank of Baroda", bank.getAdapter().getItem(0));
        bank.setText("Bank of Baroda");
        type(profile, R.id.editAccountName, "After Tester");
        type(profile, R.id.editAccountNo, "55501");
        type(profile, R.id.editIFSCCode, "BARB0000001");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        AlertDialog updated = alert(null);
        assertEquals("Profile updated successfully", message(updated));
        // A successful update makes the fields read-only again.
        assertFalse(profile.findViewById(R.id.editFirstNme).isEnabled());

        profile.findViewById(R.id.btnLogout).performClick();
        // OK on the logout confirmation opens the dashboard and clears the login state checked
        // next.
        alert(updated).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DashBoradActivity.class.getName(), started(profile).getComponent().getClassName());
        assertEquals("", pref("Login", "Msg"));
        logIn(mobile, "pass1234");

        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // These values come from a fresh screen after a new login, so they were saved on the
        // server, not only shown on the old screen.
        assertEquals("After", text(again, R.id.editFirstNme));
        assertEquals("Bank of Baroda", text(again, R.id.editBankName));
        assertEquals("After Tester", text(again, R.id.editAccountName));
        assertEquals("55501", text(again, R.id.editAccountNo));
        assertEquals("BARB0000001", text(again, R.id.editIFSCCode));
        assertEquals("BM1001", text(again, R.id.editReferralId));
    }

    /** Empty answers on the profile: a prefix with no bank names keeps the names shown; an empty update answer closes the loading dialog. */
    @Test
    public void profileSurvivesEmptyAnswers() throws Exception {
        logIn("9800000001", "asha1234");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.UpdateProfile).performClick();
        AutoCompleteTextView bank = profile.findViewById(R.id.editBankName);
        bank.setText("bar");
        AppHost.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() > 0);
        // The "zzz" lookup changes nothing visible, so any finished request on the shared queue
        // marks that its answer has arrived.
        AtomicBoolean answered = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> listener = request -> answered.set(true);
        AppHost.requests().addRequestFinishedListener(listener);
        bank.setText("zzz");
        AppHost.await(answered::get);
        AppHost.requests().removeRequestFinishedListener(listener);
        // The empty answer for "zzz" leaves the adapter with the one entry it already held.
        assertEquals(1, bank.getAdapter().getCount());

        // The profile update goes to the MenberRegister endpoint, whose replies are made empty
        // from here on.
        AppHost.emptyReplies("MenberRegister");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        // The test passes once the loading dialog, found by its message view, is gone after the
        // empty answer.
        AppHost.await(() -> AppHost.dialogWith(R.id.id_tv_loadingmsg) == null);
    }
}
