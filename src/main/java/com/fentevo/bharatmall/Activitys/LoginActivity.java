/*
 * Signs a member in by posting the mobile number, password, an app-wide access key and the
 * Firebase instance token to the login endpoint. It then copies the JSON reply into shared
 * preferences and the local cart table before moving on. onCreate binds the views, builds the
 * progress dialog, requests the token and wires the buttons, and the login button checks
 * connectivity and input before calling getLoginCreditional. The reply's arrays are read in a
 * fixed order: Table holds the profile, Table1 the cart, Table4 the member and bank details, and
 * Table2 the balances, whose handling also starts the next screen. The BankToCheckout extra
 * decides both whether the cart is restored and whether the user lands on checkout or the
 * dashboard.
 */
package com.fentevo.bharatmall.Activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.ConnectionDetector;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerInsert;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerUpdate;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Passed to CustomVolley with each request and holds the simple class name.
     */
    private static String TAG = LoginActivity.class.getSimpleName();
    LinearLayout btnCreateAc;
    RelativeLayout btnLogins;
    TextView txForgotPassword;
    EditText editNumber, editPassword;
    AlertDialogManager alertDialogManager;
    /**
     * Sent as DeviceID. It stays empty until the asynchronous request in getToken succeeds, so a
     * login sent before then carries an empty DeviceID.
     */
    String newToken = "";
    /**
     * Non-cancelable loading dialog, shown while the login request is in flight and dismissed in
     * both request callbacks.
     */
    private Dialog pd;
    private ConnectionDetector cd;
    /**
     * The four database helpers are built with this activity when the object is created, and the
     * login reply uses the delete, select and insert helpers on the local tables.
     */
    private DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(this);
    DataBaseHandlerInsert dbInsert = new DataBaseHandlerInsert(this);
    DataBaseHandlerDelete dbDelected = new DataBaseHandlerDelete(this);
    public DataBaseHandlerUpdate dbUpdate = new DataBaseHandlerUpdate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // controls() has to run before setOnClickLisnner, because the listeners attach to the
        // views it looks up, and in the reverse order those fields would still be null.
        controls();

        pd = new Dialog(LoginActivity.this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        // A transparent window background means only the progress layout itself is visible.
        pd.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView text = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/Aller_Rg.ttf");
        text.setTypeface(typeface);
        text.setText("Loading ...");
        alertDialogManager = new AlertDialogManager();
        cd = new ConnectionDetector(this);
        // Starting the token fetch here gives it time to finish before the user taps login, and
        // the click handler asks again if it is still empty.
        getToken();
        setOnClickLisnner();
    }

    private void setOnClickLisnner() {
        btnLogins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, no request is made and only a message is shown.
                if (cd.isConnectingToInternet()) {
                    if (validation()) {
                        // Asks for the token again when none has arrived yet. That call returns at
                        // once, so the login below still goes out with the current value, which
                        // may be empty.
                        if (newToken.equalsIgnoreCase("")) {
                            getToken();
                        }
                        getLoginCreditional();
                    }
                } else {
                    alertDialogManager.showAlertDialog(LoginActivity.this,
                            "No Connection",
                            "Please check your internet connection.", true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            LoginActivity.this);
                    builder.create().setButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finishActivity(0);
                                }
                            });
                }
            }
        });
        btnCreateAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CreateAcActivity.class);
                startActivity(intent);
                // Finishing here drops the login screen, so leaving account creation does not come
                // back to it through the back stack; the forgot-password button below does the
                // same.
                finish();
            }
        });
        txForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Checks only that each field is non-empty, number first, and shows one toast for the first
     * empty field. Whitespace passes and the number's format is not checked.
     */
    private boolean validation() {
        if (editNumber.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Mobile Number .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Password .", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    public void getToken() {
        // The listener is tied to this activity and is removed when the activity stops, so a token
        // that arrives after that is not stored in newToken.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                newToken = instanceIdResult.getToken();
            }
        });
    }

    private void getLoginCreditional() {
        // The keys are the form field names the login endpoint reads, and AccessKey is the shared
        // value from ApplicationConfigure.
        HashMap<String, String> credential = new HashMap();
        credential.put("MobileNo", editNumber.getText().toString());
        credential.put("AccessKey", ApplicationConfigure.Token);
        credential.put("DeviceID", newToken);
        credential.put("Password", editPassword.getText().toString());

        // pd is created in onCreate before any click can happen, so the check matters only if this
        // runs earlier.
        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.Login, credential, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Closes the dialog first, so it is gone whichever path the parsing below takes.
                if ((pd != null) && (pd.isShowing())) {
                    pd.dismiss();
                }

                // A null or empty body is reported as an error and nothing is stored.
                if ((response != null) && !response.isEmpty()) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONArray throws when Table is missing, which goes to the catch below
                        // before anything is deleted.
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // CategoryDetail is cleared for every reply that parses, before any row's
                        // status is checked, so a failed login also empties it.
                        dbDelected.deleteFullTable("CategoryDetail");

                        // Each Table row is handled on its own. With more than one successful row,
                        // the cart, member and balance steps below run again for each one.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectData = jsonArray.getJSONObject(i);

                            // A Status of 1 means success. Any other value shows the row's Msg as
                            // an error and does nothing else for that row.
                            if (jsonObjectData.getInt("Status") == 1) {
                                // Only Msg "INS" saves the profile. With status 1 and any other
                                // Msg, the message is shown, but the cart, member and balance
                                // steps below still run.
                                if (jsonObjectData.getString("Msg").equalsIgnoreCase("INS")) {
                                    // commit writes synchronously, so the next screen can read
                                    // these values as soon as it starts.
                                    SharedPreferences.Editor loginEdit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                    loginEdit.putString("Msg", jsonObjectData.getString("Msg"));
                                    loginEdit.putString("MemberID", jsonObjectData.getString("MemberID"));
                                    loginEdit.putString("FName", jsonObjectData.getString("FName"));
                                    loginEdit.putString("Email", jsonObjectData.getString("Email"));
                                    loginEdit.putString("MobileNo", jsonObjectData.getString("MobileNo"));
                                    loginEdit.putString("Password", editPassword.getText().toString());
                                    loginEdit.putString("HCity", jsonObjectData.getString("City"));
                                    loginEdit.putString("HPincode", jsonObjectData.getString("PinCode"));
                                    loginEdit.putString("IsBranchUser", jsonObjectData.getString("IsBranchUser"));
                                    loginEdit.commit();

                                    // The home pincode and city are also copied to SavePincode,
                                    // where Pincode and HPincode receive the same value.
                                    SharedPreferences.Editor editor = getSharedPreferences("SavePincode", MODE_PRIVATE).edit();
                                    editor.putString("Pincode", jsonObjectData.getString("PinCode"));
                                    editor.putString("HCity", jsonObjectData.getString("City"));
                                    editor.putString("HPincode", jsonObjectData.getString("PinCode"));
                                    editor.commit();

                                } else {

                                    alertDialogManager.showAlertDialog(LoginActivity.this, "Status",
                                            jsonObjectData.getString("Msg"), true);
                                }

                                // Restore the member's cart items into the local cart table; not on the way
                                // to checkout, whose order is the cart the guest saw (Login/Item and Qty)
                                JSONArray jsonArray1 = "CheckOut".equalsIgnoreCase(getIntent().getStringExtra("BankToCheckout"))
                                        ? new JSONArray() : jsonObject.getJSONArray("Table1");
                                // Each server cart row becomes a SubHeadingRecords filled field by
                                // field from the JSON, and getDouble throws if a numeric field is
                                // missing or not a number.
                                for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                                    JSONObject jsonObjectData1 = jsonArray1.getJSONObject(i1);

                                    SubHeadingRecords rec = new SubHeadingRecords();
                                    rec.ItemID = jsonObjectData1.getDouble("ItemID");
                                    rec.ItemName = jsonObjectData1.getString("ItemName");
                                    rec.OfferPrice = jsonObjectData1.getDouble("Price");
                                    rec.BharatValue = jsonObjectData1.getDouble("BharatValue");
                                    rec.BharatMiles = jsonObjectData1.getDouble("BharatMile");
                                    rec.Weight = jsonObjectData1.getDouble("Weight");
                                    rec.Quantity = jsonObjectData1.getDouble("Quantity");
                                    rec.ItemImage = jsonObjectData1.getString("ItemImage");

                                    // The cast drops the fraction, so a Quantity of 2.0 gives an
                                    // ItemCount of 2, and 2.7 would also give 2.
                                    rec.ItemCount = (int) rec.Quantity;

                                    // Only items not yet in the local cart are inserted. For an
                                    // item already there, rec takes the local count but is not
                                    // written back, so the local row keeps its own quantity.
                                    if (dbSelect.checkItemForExistence(rec.ItemID)) {
                                        rec.ItemCount = dbSelect.getItemCount(rec.ItemID);

                                    } else {
                                        dbInsert.addRecordinMyCartTable(rec);
                                    }

                                }


                                // Table4 writes into the same Login preferences. It replaces the
                                // MemberID and MobileNo saved above and adds name, email, sponsor
                                // and bank fields under their own keys, such as FirstName and
                                // EmailId.
                                JSONArray jsonArray4 = jsonObject.getJSONArray("Table4");
                                for (int i4 = 0; i4 < jsonArray4.length(); i4++) {
                                    JSONObject jsonObjectData4 = jsonArray4.getJSONObject(i4);

                                    SharedPreferences.Editor loginEdit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                    loginEdit.putString("MemberID", jsonObjectData4.getString("MemberID"));
                                    loginEdit.putString("FirstName", jsonObjectData4.getString("FName"));
                                    loginEdit.putString("LastName", jsonObjectData4.getString("LName"));
                                    loginEdit.putString("MobileNo", jsonObjectData4.getString("Mobile"));
                                    loginEdit.putString("EmailId", jsonObjectData4.getString("Email"));
                                    loginEdit.putString("SponsorID", jsonObjectData4.getString("SponsorID"));
                                    loginEdit.putString("NameInBank", jsonObjectData4.getString("NameInBank"));
                                    loginEdit.putString("BankName", jsonObjectData4.getString("BankName"));
                                    loginEdit.putString("AccountNo", jsonObjectData4.getString("AccountNo"));
                                    loginEdit.putString("IFSCCode", jsonObjectData4.getString("IFSCCode"));
                                    loginEdit.commit();

                                }


                                // Each Table2 row both stores balances and starts the next screen,
                                // so the number of rows decides how many activities are started.
                                JSONArray jsonArray2 = jsonObject.getJSONArray("Table2");
                                for (int i2 = 0; i2 < jsonArray2.length(); i2++) {

                                    JSONObject jsonObjectData2 = jsonArray2.getJSONObject(i2);
                                    Intent intent1 = getIntent();
                                    // With no extras at all, the user goes to the dashboard, the
                                    // same as when BankToCheckout holds anything other than
                                    // CheckOut.
                                    if (intent1.getExtras() != null) {
                                        String Checkout = intent1.getStringExtra("BankToCheckout");
                                        // On the checkout path, this opens CheckoutAddress and
                                        // finishes this screen without saving the Table2 balances.
                                        if ("CheckOut".equalsIgnoreCase(Checkout)) {
                                            Intent intent = new Intent(LoginActivity.this, CheckoutAddress.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, DashBoradActivity.class);
                                            intent.putExtra("keyDashBorad", "showOtherView");
                                            // The balances are committed before the dashboard
                                            // starts, so it reads the new values. This path does
                                            // not finish the login screen.
                                            SharedPreferences.Editor loginEdit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                            loginEdit.putString("TotalPurchase", jsonObjectData2.getString("TotalPurchase"));
                                            loginEdit.putString("BVBalance", jsonObjectData2.getString("BVBalance"));
                                            loginEdit.putString("BMBalance", jsonObjectData2.getString("BMBalance"));
                                            loginEdit.putString("CurrentMonthBV", jsonObjectData2.getString("CurrentMonthBV"));
                                            loginEdit.putString("BMBalance", jsonObjectData2.getString("BMBalance"));
                                            loginEdit.putString("TotalOrder", jsonObjectData2.getString("TotalOrder"));
                                            loginEdit.commit();
                                            startActivity(intent);
                                        }

                                    } else {
                                        // Same dashboard launch as the branch above, used when the
                                        // launching intent carried no extras.
                                        Intent intent = new Intent(LoginActivity.this, DashBoradActivity.class);
                                        intent.putExtra("keyDashBorad", "showOtherView");
                                        SharedPreferences.Editor loginEdit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                        loginEdit.putString("TotalPurchase", jsonObjectData2.getString("TotalPurchase"));
                                        loginEdit.putString("BVBalance", jsonObjectData2.getString("BVBalance"));
                                        loginEdit.putString("BMBalance", jsonObjectData2.getString("BMBalance"));
                                        loginEdit.putString("CurrentMonthBV", jsonObjectData2.getString("CurrentMonthBV"));
                                        loginEdit.putString("TotalOrder", jsonObjectData2.getString("TotalOrder"));
                                        loginEdit.commit();
                                        startActivity(intent);
                                    }


                                }


                            } else {
                                alertDialogManager.showAlertDialog(LoginActivity.this, "Error",
                                        jsonObjectData.getString("Msg"), true);
                            }

                        }


                    } catch (JSONException e) {
                        // Any missing key or wrong type stops the rest of the reply, but
                        // preferences and cart rows already committed stay in place.
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(LoginActivity.this, "Error",
                                e.toString(), true);
                        // The dialog was normally closed at the top of onStringResponse already,
                        // and the isShowing check keeps a second dismiss harmless.
                        if ((pd != null) && (pd.isShowing())) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(LoginActivity.this, "Error", "Response is Empty.", true);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(LoginActivity.this, "Status",
                        error.toString(), true);
                if ((pd != null) && (pd.isShowing())) {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * Looks up the form views in activity_login, so it must run after setContentView or every
     * lookup returns null.
     */
    private void controls() {
        btnLogins = findViewById(R.id.btnLogins);
        txForgotPassword = findViewById(R.id.txForgotPassword);
        btnCreateAc = findViewById(R.id.btnCreateAc);
        editNumber = findViewById(R.id.editNumber);
        editPassword = findViewById(R.id.editPassword);

    }

    @Override
    public void onBackPressed() {
        // Pressing back asks for confirmation to leave the app instead of only closing this
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.MyDialogTheme);
        builder.setTitle("Exit Confirmation");
        builder.setMessage("Exit from Application ?");

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity.
                        finishAffinity();
                    }
                });
        // A null listener means Cancel just dismisses the dialog and leaves the user on this
        // screen.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }
}
