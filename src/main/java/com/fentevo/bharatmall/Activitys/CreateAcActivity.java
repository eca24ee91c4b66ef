/*
 * Runs the sign-up screen as three steps. First the user enters a pincode, and the server reply
 * fills country, state, city and pincode, then swaps the pincode panel for the account form. Next,
 * submit or resend validates the form and posts it with CallType "1", which reveals the OTP panel
 * and starts a 45-second countdown before resend reappears. Last, the login button posts the same
 * fields plus the typed OTP with CallType "2" and, on success, opens LoginActivity and closes this
 * screen. Every request shares one progress dialog and reads the same EditText fields, so
 * getControls must run before any listener or request touches them.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomVolley;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAcActivity extends AppCompatActivity {
    /**
     * Passed as the request tag for the registration and pincode calls; the sponsor lookup passes
     * an empty string instead.
     */
    private static String TAG = CreateAcActivity.class.getSimpleName();
    ImageView imgBack,btnLogin;
    private AlertDialogManager alertDialogManager;
    EditText editFirstName,editEmail,editMobileNo,editAddress1,editAddress2,editPassword,editConfirmPassword,editOtp;
    Button btnResend;
    EditText editLastName,editRefferalId,editReffername;
    TextView tvReferralName,tvReferralID,txtCountDown;
    RadioButton chkReferralYes,chkReferralNo;
    /**
     * Single progress dialog shared by every request: each method shows it before posting, and
     * callbacks dismiss it only when isShowing is true, so a second dismiss on the same path does
     * nothing.
     */
    Dialog pd;
    ImageView btnSubmit,btnCheck;
    /**
     * editPincode is typed by the user in the first step; editPincode1 is filled from the server
     * reply and is the value both registration calls send.
     */
    EditText editCountry,editCity,editState,editPincode,editPincode1;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * llnPincode and llnCreate are swapped by the pincode reply; llnOtp is shown or hidden by the
     * OTP-request reply.
     */
    LinearLayout llnPincode,llnCreate,llnOtp;
    private Geocoder GeoCoder;
    /**
     * Stay at 0 until a last-known location with a nonzero longitude arrives.
     */
    private double latitude = 0.0d, longitude = 0.0d;
    private TextView tvLocation;
    private String str, stAddress;
    ImageView imgeditAddress;
    /**
     * Geocoder results; stays null if the first lookup throws IOException, and a later failed
     * lookup leaves the previous list in place.
     */
    List<Address> addressList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before getControls, because findViewById returns null for
        // views not yet in the content view.
        setContentView(R.layout.activity_create_ac);
        getControls();
        alertDialogManager = new AlertDialogManager();
        // Built once and made non-cancelable so the user cannot close it by tapping or pressing
        // back while a request is pending.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        tv.setTypeface(font);
        tv.setText("Loading ...");
        // Listeners attach to the views found by getControls, so this call must come after it.
        setOnClickLisner();
        GeoCoder = new Geocoder(this, Locale.getDefault());
        // Done after the listeners are set so the Yes listener fires, making the referral fields
        // visible and unchecking No.
        chkReferralYes.setChecked(true);
        editEmail.addTextChangedListener(new TextWatcher() {
                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                             }

                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {

                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {
                                                 // strip spaces from the email as it is typed
                                                 String s1 = s.toString().replaceAll(" ", "");
                                                 if (!s.toString().equals(s1))
                                                     editEmail.setText(s1);
                                             }
                                         });

        // Runs the sponsor lookup on every touch event the field receives, so the down and up
        // events of one tap each post a request; returning false lets the EditText still take
        // focus and place its cursor.
        editReffername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getReferralname();
                return false;
            }
        });
    }
    /**
     * Creates the client on first use with the application context and reuses it on later calls.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(
                    getApplicationContext());
        }
        return mFusedLocationClient;
    }
    /**
     * Reads the last known location once, not a stream of updates, reverse-geocodes it to a single
     * address and writes "postalCode,locality" into tvLocation.
     */
    private void registerForLocationUpdates() {
        FusedLocationProviderClient locationProvider = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (locationProvider != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                locationProvider.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.getResult();
                        if (location != null) {
                            // A longitude of exactly 0.0 is treated as having no fix, and nothing
                            // is updated.
                            if (location.getLongitude() != 0.0) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                try {
                                    // The maximum-results argument of 1 means the list holds at
                                    // most one Address.
                                    addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (addressList != null) {
                                    if (addressList.size() > 0) {
                                        Address address = addressList.get(0);
                                        // With at most one result, this loop runs only for i = 0,
                                        // so stAddress ends up as the first address line of that
                                        // Address.
                                        for (int i = 0; i < addressList.size(); i++) {
                                            stAddress = address.getAddressLine(i);
                                        }
                                        // A null postal code or locality is concatenated as the
                                        // text "null".
                                        tvLocation.setText(address.getPostalCode() + "," + address.getLocality());
                                        Typeface font = Typeface.createFromAsset(CreateAcActivity.this.getAssets(), "fonts/Aller_Rg.ttf");
                                        tvLocation.setTypeface(font);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {

                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the sponsor named by the referral ID field. It posts SponsorID and AccessKey,
     * expects an object with a "Table" array, and writes SponsorName into the referral-name field
     * for each row whose Status is "1". Any other row shows its Msg in an alert. An empty ID is
     * still sent, and the server reply decides the outcome.
     */
    private void getReferralname() {
        HashMap<String, String> request = new HashMap<>();
        request.put("SponsorID", editRefferalId.getText().toString());
        request.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(CreateAcActivity.this, ApplicationConfigure.GetSponsor, request, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the reply is empty or
                // malformed.
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                // An empty reply gets no message here, unlike the registration callbacks.
                if (response != null & !response.isEmpty()) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray jsonArray = jsonObj.getJSONArray("Table");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Status is compared as a string here; JSONObject.getString turns a
                            // numeric 1 into "1", so a numeric status still matches.
                            if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                                editReffername.setText(jsonObject.getString("SponsorName"));
                            } else {
                                alertDialogManager.showAlertDialog(CreateAcActivity.this, "Status", jsonObject.getString("Msg"), true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }

        });
    }

    private void setOnClickLisner() {
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MyAddress without waiting for a result, so nothing from that screen flows
                // back into this form.
                Intent mapIntent = new Intent(CreateAcActivity.this,MyAddress.class);
                startActivity(mapIntent);
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pincode request is sent only when the field is non-empty; its format is left
                // for the server to judge.
                if (validation())
                    getPincodeAvablety();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit and resend run the same path, and each successful OTP request restarts
                // the countdown.
                if (formValidation()) {
                    requestOtp();
                }
            }
        });
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (formValidation()) {
                    requestOtp();
                }
            }
        });
        // The two radio buttons are kept exclusive by hand: each listener acts only when its
        // button becomes checked, so when one unchecks the other, the other's listener gets false
        // and does nothing instead of bouncing back.
        chkReferralYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    editRefferalId.setVisibility(View.VISIBLE);
                    editReffername.setVisibility(View.VISIBLE);
                    tvReferralID.setVisibility(View.VISIBLE);
                    tvReferralName.setVisibility(View.VISIBLE);
                    chkReferralNo.setChecked(false);
                }
            }
        });
        chkReferralNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    chkReferralYes.setChecked(false);
                    // The hidden referral ID keeps any text already typed, and the registration
                    // calls still send it as SponsorID.
                    editRefferalId.setVisibility(View.GONE);
                    editReffername.setVisibility(View.GONE);
                    tvReferralID.setVisibility(View.GONE);
                    tvReferralName.setVisibility(View.GONE);
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OTP field is not checked here; an empty OTP is posted and the server reply
                // decides the outcome.
                if (formValidation()) {
                    registerWithOtp();
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Counts down 45 seconds in 1-second ticks and shows the whole seconds left: integer division
     * turns 44999 ms into 44, so the display falls to around 1 before onFinish hides it and shows
     * resend.
     */
    public void runCountdown() {
        new CountDownTimer(45000, 1000) {

            public void onTick(long millisUntilFinished) {
                txtCountDown.setText(String.valueOf(millisUntilFinished/1000));
            }

            public void onFinish() {
                txtCountDown.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);
            }

        }.start();
    }
    /**
     * Final registration: posts the same fields as requestOtp, but the OTP comes from editOtp,
     * CallType is "2" and there is no IPAddress key. A row only counts as success when Status is 1
     * and Msg is "INS" in any letter case. A Status-1 row with another Msg changes nothing on
     * screen.
     */
    private void registerWithOtp() {
        HashMap<String, String> request = new HashMap<>();

        request.put("FName", editFirstName.getText().toString());
        request.put("LName", editLastName.getText().toString());
        request.put("MobileNo", editMobileNo.getText().toString());
        request.put("EMailID", editEmail.getText().toString() );
        request.put("Address1", editAddress1.getText().toString());
        request.put("Address2", editAddress2.getText().toString());
        request.put("Country", editCountry.getText().toString());
        request.put("State", editState.getText().toString() );
        request.put("City", editCity.getText().toString());
        // Sends the server-filled pincode from the first step, not the one the user typed.
        request.put("Pincode", editPincode1.getText().toString());
        request.put("Password", editPassword.getText().toString());
        request.put("OTP", editOtp.getText().toString());
        request.put("CallType","2");
        request.put("SponsorID", editRefferalId.getText().toString());
        request.put("ConfirmPassword", editConfirmPassword.getText().toString());
        request.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(CreateAcActivity.this, ApplicationConfigure.MenberRegister, request, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                if (response != null & !response.isEmpty()) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray jsonArray = jsonObj.getJSONArray("Table");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getInt("Status") == 1) {
                                 if(jsonObject.getString("Msg").equalsIgnoreCase("INS")) {
                                    Intent loginIntent = new Intent(CreateAcActivity.this, LoginActivity.class);
                                    loginIntent.putExtra("keyDashBorad", "showOtherView");
                                    startActivity(loginIntent);
                                    // finish removes this screen from the back stack, so back from
                                    // the login screen does not return to the filled form.
                                    finish();
                                }
                            } else {
                                alertDialogManager.showAlertDialog(CreateAcActivity.this, "Status", jsonObject.getString("Msg"), true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", e.toString(), true);
                        // Has no visible effect here, because the dialog was already dismissed at
                        // the start of the callback.
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                    }
                } else {
                    alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }

        });
    }
    /**
     * Asks the server to send an OTP by posting the form with CallType "1" and empty OTP and
     * IPAddress. If Msg is "OTPGEN", the OTP panel appears, resend is hidden and the countdown
     * starts. If Status is 1 with another Msg, the message is shown and the OTP panel is hidden.
     */
    private void requestOtp() {
        HashMap<String, String> request = new HashMap<>();

        request.put("FName", editFirstName.getText().toString());
        request.put("LName", editLastName.getText().toString());
        request.put("MobileNo", editMobileNo.getText().toString());
        request.put("EMailID", editEmail.getText().toString() );
        request.put("Address1", editAddress1.getText().toString());
        request.put("Address2", editAddress2.getText().toString());
        request.put("Country", editCountry.getText().toString());
        request.put("State", editState.getText().toString() );
        request.put("City", editCity.getText().toString());
        request.put("Pincode", editPincode1.getText().toString());
        request.put("Password", editPassword.getText().toString());
        request.put("OTP", "");
        request.put("CallType","1");
        request.put("SponsorID", editRefferalId.getText().toString());
        request.put("ConfirmPassword", editConfirmPassword.getText().toString());
        request.put("AccessKey", ApplicationConfigure.Token);
        request.put("IPAddress", "");
        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(CreateAcActivity.this, ApplicationConfigure.MenberRegister, request, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Unlike registerWithOtp, the dialog is dismissed inside each branch, so both the
                // parse path and the empty-reply path close it.
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray jsonArray = jsonObj.getJSONArray("Table");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getInt("Status") == 1) {
                                if(jsonObject.getString("Msg").equalsIgnoreCase("OTPGEN")) {
                                    llnOtp.setVisibility(View.VISIBLE);
                                    btnResend.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    btnSubmit.setVisibility(View.VISIBLE);
                                    runCountdown();
                                } else {
                                    alertDialogManager.showAlertDialog(CreateAcActivity.this, "Status", jsonObject.getString("Msg"), true);
                                    llnOtp.setVisibility(View.GONE);
                                    btnSubmit.setVisibility(View.VISIBLE);
                                }
                            } else {
                                alertDialogManager.showAlertDialog(CreateAcActivity.this, "Status", jsonObject.getString("Msg"), true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", e.toString(), true);
                    }
                } else {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(CreateAcActivity.this, "Status", error.toString(), true);
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }

        });
    }
    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing that field and
     * showing a toast. Last name, email, addresses and referral are not checked. The password
     * match is exact and case-sensitive, and a mismatch shows a toast without moving focus.
     */
    private boolean formValidation() {
        if (editFirstName.getText().toString().isEmpty()){
            editFirstName.requestFocus();
            Toast.makeText(this, "Please Enter First Name.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (editMobileNo.getText().toString().isEmpty()){
            editMobileNo.requestFocus();
            Toast.makeText(this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (editPassword.getText().toString().isEmpty()){
            editPassword.requestFocus();
            Toast.makeText(this, "Please Enter Password.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (editConfirmPassword.getText().toString().isEmpty()){
            editConfirmPassword.requestFocus();
            Toast.makeText(this, "Please Enter Confirm Password.", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Example: "Abc1" and "abc1" fail this check, while two empty strings cannot reach it
        // because the earlier checks reject them.
        if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())){
            Toast.makeText(this, "Password and confirm password are not same. please enter same password.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Checks the entered pincode with the server. A Status-1 row hides the pincode panel, shows
     * the account form and copies PinCode, CountryName, StateName and CityName into the read-back
     * fields. Any other status keeps the pincode panel and alerts with Msg.
     */
    private void getPincodeAvablety() {
        HashMap<String, String> request = new HashMap<>();
        request.put("Pincode", editPincode.getText().toString());
        request.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(CreateAcActivity.this, ApplicationConfigure.CreateAc, request, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray jsonArray = jsonObj.getJSONArray("Table");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getInt("Status") == 1) {
                                llnCreate.setVisibility(View.VISIBLE);
                                llnPincode.setVisibility(View.GONE);
                                editPincode1.setText(jsonObject.getString("PinCode"));
                                editCountry.setText(jsonObject.getString("CountryName"));
                                editState.setText(jsonObject.getString("StateName"));
                                editCity.setText(jsonObject.getString("CityName"));
                            } else {
                                llnCreate.setVisibility(View.GONE);
                                llnPincode.setVisibility(View.VISIBLE);
                                alertDialogManager.showAlertDialog(CreateAcActivity.this, "Status", jsonObject.getString("Msg"), true);
                            }
                        }
                    } catch (Exception e) {
                        alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                    }
                } else {
                    // An empty reply only closes the dialog; the user sees no message and stays on
                    // the pincode step.
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(CreateAcActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }

        });
    }

    /**
     * Checks only that the pincode is non-empty.
     */
    private boolean validation() {

        if (editPincode.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Pincode ..", Toast.LENGTH_SHORT).show();
            editPincode.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Binds each field to its view ID; several names differ from their IDs, so btnCheck is the
     * view btnGo and editFirstName is editFirstNme. Any ID missing from the layout leaves its
     * field null.
     */
    private void getControls() {
        llnOtp = findViewById(R.id.llnOtp);
        txtCountDown = findViewById(R.id.txtCountdown);
        tvReferralID = findViewById(R.id.tvReferralID);
        tvReferralName = findViewById(R.id.tvReferralName);
        btnResend = findViewById(R.id.btnResend);
        editOtp = findViewById(R.id.editOtp);
        btnLogin = findViewById(R.id.btnLogin);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        editPincode = findViewById(R.id.editPincode);
        llnPincode = findViewById(R.id.llnPincode);
        llnCreate = findViewById(R.id.llnCreateAc);
        btnCheck = findViewById(R.id.btnGo);
        imgBack = findViewById(R.id.imgBack);
        editPincode1 = findViewById(R.id.editPincode1);
        editCity = findViewById(R.id.editCity);
        editState = findViewById(R.id.editState);
        editCountry = findViewById(R.id.editCountry);
        editFirstName = findViewById(R.id.editFirstNme);
        tvLocation = findViewById(R.id.tvLocation);
        editLastName = findViewById(R.id.editLastName);
        editRefferalId = findViewById(R.id.editRefferalId);
        editReffername = findViewById(R.id.editReffername);
        editEmail = findViewById(R.id.editEmail);
        editMobileNo = findViewById(R.id.editMobileNo);
        editAddress1 = findViewById(R.id.editAddress1);
        editAddress2 = findViewById(R.id.editAddress2);
        editPassword = findViewById(R.id.editPassword);
        editConfirmPassword = findViewById(R.id.editConfirmPassword);
        btnSubmit = findViewById(R.id.btnSubmit);
        chkReferralYes = findViewById(R.id.chkReferralyes);
        chkReferralNo = findViewById(R.id.chkReferralNo);
    }

    /**
     * Starts the Play services SMS retriever and reports the outcome only as a toast; no message
     * content is read here.
     */
    private void startSmsRecierver() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(CreateAcActivity.this, "Success Add listener", Toast.LENGTH_SHORT).show();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(CreateAcActivity.this, "Fail Add listener", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
