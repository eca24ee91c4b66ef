/*
 * Collects a delivery address, either blank for a new entry or prefilled from intent extras for an
 * edit, and posts it through CustomVolley. When the launching intent carries extras the Continue
 * button sends an update (CallType 3 with AID); without extras it sends an insert (CallType 2 with
 * MemberID). A separate pincode lookup posts the typed pincode and, on a Status of 1, swaps the
 * pincode panel for the form and fills postal code, country, state and city from the reply. The
 * field type is shared by the three type buttons, validate() and both submit methods, which turn
 * it into a numeric code. On success the address is written to the "Login" preferences and an OK
 * dialog navigates according to the "OnAddress" extra.
 */
package com.fentevo.bharatmall.Activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.PincodeSharf;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomVolley;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAddressActivity extends AppCompatActivity {
    /**
     * Passed to every postVolley call as the request tag.
     */
    private static String TAG = NewAddressActivity.class.getSimpleName();
    Button btnHomeAddresss, btnOfficeAddress, btnOtherAddress, btnContinue;
    ImageView imgBack,btnGo;
    private ImageView imgeditAddress;
    EditText editName, editAddress, editLandMarks, editCountry, editState, editCity, editPostalCode, editMobileNo, editcomname, editteleNo, editFax
            , editPincode;
    /**
     * Written only inside the location callback, from the geocoded address lines.
     */
    private String stAddress;
    /**
     * One progress dialog built in onCreate and reused by all three network calls; each call shows
     * it before posting and its callbacks dismiss it.
     */
    private Dialog pd;
    TextView tvLocation;
    /**
     * Read with getDoubleExtra, defaulting to 0 when absent, and later sent as
     * String.valueOf(AID), so an id of 57 travels as "57.0".
     */
    double AID;
    CheckBox chkMr;
    ScrollView scrool;
    LinearLayout llnDlvPincode;
    /**
     * Copied from the extras only to fill the form; after onCreate the EditTexts, not these
     * fields, supply the values that are sent and stored.
     */
    String Name, Addrsss, Landmark, Mobile, City, State, ZipCode, Country;
    LinearLayout llnHideOfficedetails;
    private AlertDialogManager alertDialogManager;
    /**
     * Kept for later handlers, which test getExtras() to choose update or insert and to pick the
     * screen to return to.
     */
    Intent intent;
    private Geocoder GeoCoder;
    /**
     * Set just before a request is built: Office maps to 1, Residence to 2, anything else to 3.
     */
    private int addressTypeCode;
    String AddressType = "";
    /**
     * Holds one of "Residence Address", "Office Address" or "Other Address"; the submit methods
     * compare it case-insensitively against these exact labels, so button handlers must keep the
     * same spelling.
     */
    private String type;
    /**
     * Both stay 0.0 until the last-known-location callback writes a fix.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Filled by the geocoder; an IOException there leaves the previous value in place.
     */
    List<Address> addressList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        // controls() must run before anything else here, because every later statement
        // dereferences the views it looks up.
        controls();
        // Not cancelable, so the user cannot dismiss it while a request is in flight; the window
        // background is made transparent so only the dialog layout shows.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingDialogTxt = pd.findViewById(R.id.id_tv_loadingmsg);
        GeoCoder = new Geocoder(this, Locale.getDefault());
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        loadingDialogTxt.setTypeface(typeface);
        loadingDialogTxt.setText("Loading ...");
        alertDialogManager = new AlertDialogManager();
        intent = getIntent();
        // Header shows the saved pincode and city joined by a comma, e.g. "123456,Pune".
        tvLocation.setText(SharePref.getHPincode(NewAddressActivity.this) + "," + SharePref.getHCity(NewAddressActivity.this));

         // Any extras put the screen into edit mode; the block then calls methods on the
         // Addresstype, Gender and OnAddress strings, so callers in edit mode must supply all
         // three.
         if (intent.getExtras() != null) {
            AddressType = intent.getStringExtra("Addresstype");
            // Office reveals the company/telephone panel; Residence hides it; every other value is
            // treated as Other and hides it.
            if (AddressType.equalsIgnoreCase("Office Address")) {
                type="Office Address";
                highlightOfficeButton();
                llnHideOfficedetails.setVisibility(View.VISIBLE);

            } else if (AddressType.equalsIgnoreCase("Residence Address")) {
                type="Residence Address";

                highlightHomeButton();
                llnHideOfficedetails.setVisibility(View.GONE);

            } else {
                highlightOtherButton();
                type="Other Address";

                llnHideOfficedetails.setVisibility(View.GONE);

            }

            // Missing AID falls back to 0.
            AID =  intent.getDoubleExtra("AID",0);
            Name = intent.getStringExtra("Name");
            String gender = intent.getStringExtra("Gender");
            // Only a "Mr." prefix checks the box; "Mrs." does not match it because its third
            // character is 's', not '.', and it and "Miss" clear the box, while any other value
            // leaves the layout default.
            if (gender.startsWith("Mr.")) {
                chkMr.setChecked(true);
            } else if (gender.startsWith("Mrs.")) {
                chkMr.setChecked(false);
            } else if (gender.startsWith("Miss")) {
                chkMr.setChecked(false);
            }
            editName.setText(Name);
            Addrsss = intent.getStringExtra("Addrsss");
            Landmark = intent.getStringExtra("Landmark");
            editAddress.setText(Addrsss);
            editLandMarks.setText(Landmark);

            Mobile = intent.getStringExtra("Mobile");
            editMobileNo.setText(Mobile);
            // GoBackTo and BackToMyAddress open straight onto the form; any other value shows the
            // pincode panel first, so the pincode has to be checked before the form becomes
            // visible.
            String onAddress = intent.getStringExtra("OnAddress");
            if (onAddress.equalsIgnoreCase("GoBackTo")) {
                llnDlvPincode.setVisibility(View.GONE);
                scrool.setVisibility(View.VISIBLE);
            } else if (onAddress.equalsIgnoreCase("BackToMyAddress")) {
                llnDlvPincode.setVisibility(View.GONE);
                scrool.setVisibility(View.VISIBLE);

            } else {
                scrool.setVisibility(View.GONE);
                llnDlvPincode.setVisibility(View.VISIBLE);
            }
            City = intent.getStringExtra("City");
            State = intent.getStringExtra("State");
            ZipCode = intent.getStringExtra("ZipCode");
            Country = intent.getStringExtra("Country");
            editCity.setText(City);
            editPostalCode.setText(ZipCode);
            editState.setText(State);
            editCountry.setText(Country);


        } else {
            // No extras means a new address: Residence is preselected and the office panel keeps
            // its layout visibility.
            highlightHomeButton();
            type="Residence Address";


        }
        // Listeners are attached last, after type and the fields already hold their starting
        // values.
        setOnClickLisner();
    }







    /**
     * Creates the fused location client on first use from the application context and returns the
     * same instance on later calls.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Asks for the last known location; the request is asynchronous, so latitude, longitude,
     * addressList and the header text change only later, inside the completion listener, never
     * before this method returns.
     */
    private void registerForLocationUpdates() {
        final FusedLocationProviderClient locationClient = getFusedLocationProviderClient();

        Looper.myLooper();
        try {
            if (locationClient != null) {

                if (ActivityCompat.checkSelfPermission(NewAddressActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override

                    //get the current lat and longitude
                    public void onComplete(Task<Location> task) {
                        // getResult() yields null when the device has no last known location,
                        // which the check below handles.
                        Location location = task.getResult();

                        // A longitude of exactly 0.0 is treated the same as no fix, leaving the
                        // header untouched.
                        if (location != null && location.getLongitude() != 0.0) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            try {
                                //get the addresslist by lat and long and store the values in it...
                                addressList = GeoCoder.getFromLocation(latitude, longitude, 1);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (addressList != null && addressList.size() > 0) {
                                Address address = addressList.get(0);
                                for (int i = 0; i < addressList.size(); i++) {
                                    stAddress = address.getAddressLine(i);
                                }
                                // Only the first address is used; its postal code and locality
                                // replace the header text in the same "zip,city" form set in
                                // onCreate.
                                String zip = address.getPostalCode();
                                String city = address.getLocality();
                                tvLocation.setText(zip + "," + city );
                                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                                tvLocation.setTypeface(typeface);
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(NewAddressActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Posts the typed pincode with the access key to the CreateAc endpoint and expects a JSON
     * object whose "Table" array holds rows with Status, PinCode, CountryName, StateName, CityName
     * and Msg.
     */
    private void getPincodeAvablety() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Pincode", editPincode.getText().toString());
        map.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.CreateAc, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // The dialog is dismissed here only for a non-empty reply; the catch, empty and
                // error branches each dismiss it themselves.
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // Rows are handled in order, so with several rows the last one decides
                        // which panel stays visible and what the fields hold.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Status 1 means the pincode is accepted: the form replaces the
                            // pincode panel and the location fields are filled from the row; any
                            // other status keeps the pincode panel and shows the row's Msg.
                            if (jsonObject1.getInt("Status") == 1) {
                                llnDlvPincode.setVisibility(View.GONE);
                                scrool.setVisibility(View.VISIBLE);
                                // This postal code is what validate() later compares with the
                                // saved delivery pincode.
                                editPostalCode.setText(jsonObject1.getString("PinCode"));
                                editCountry.setText(jsonObject1.getString("CountryName"));
                                editState.setText(jsonObject1.getString("StateName"));
                                editCity.setText(jsonObject1.getString("CityName"));


                            } else {
                                scrool.setVisibility(View.GONE);
                                llnDlvPincode.setVisibility(View.VISIBLE);
                                alertDialogManager.showAlertDialog(NewAddressActivity.this, "Status", jsonObject1.getString("Msg"), true);
                            }

                        }
                    } catch (Exception e) {
                        // A parse failure, including a missing key such as "Table", is shown as
                        // the exception text.
                        alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                } else {
                    alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", "Response is Empty.", true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {

                alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

            }
        });
    }

    /**
     * Guards only the pincode lookup: it rejects an empty field and checks nothing about its
     * format.
     */
    private boolean validation() {

        if (editPincode.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Pincode ..", Toast.LENGTH_SHORT).show();
            editPincode.requestFocus();
            return false;
        }
        return true;
    }

    private void setOnClickLisner() {
        // Opens the address list on top of this screen without finishing it.
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewAddressActivity.this,MyAddress.class);
                startActivity(intent);
            }
        });
        // Each type button restyles the three buttons, sets type and shows the office panel only
        // for Office.
        btnHomeAddresss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightHomeButton();
                type = "Residence Address";
                llnHideOfficedetails.setVisibility(View.GONE);
            }
        });
        btnOfficeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightOfficeButton();
                llnHideOfficedetails.setVisibility(View.VISIBLE);
                type = "Office Address";

            }
        });

        // validate() runs first; then extras mean an existing address is updated by AID, and no
        // extras mean a new one is inserted.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    if (intent.getExtras() != null) {
                        updateAddress();

                    } else {
                    saveAddress();
                }
                }
            }
        });
        btnOtherAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightOtherButton();
                type = "Other Address";
                llnHideOfficedetails.setVisibility(View.GONE);
            }
        });
        // Back follows the same routing as the success dialogs: BackToMyAddress opens MyAddress
        // and finishes, GoBackTo opens ChooseAddressActiivty and finishes, anything else (or no
        // extras) uses the default back behaviour.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (intent.getExtras() != null) {
                    String onAddress = intent.getStringExtra("OnAddress");
                    if (onAddress.equalsIgnoreCase("BackToMyAddress")) {
                        startActivity(new Intent(NewAddressActivity.this, MyAddress.class));
                        finish();
                    } else if (onAddress.equalsIgnoreCase("GoBackTo")) {
                        startActivity(new Intent(NewAddressActivity.this, ChooseAddressActiivty.class));
                        finish();
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
        // Runs the local empty check, then the server lookup.
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()){
                    getPincodeAvablety();
                }
            }
        });
    }

    /**
     * Builds the update request from the current form and posts it to the Order endpoint; the
     * reply is expected to carry a Table array whose rows hold a Msg.
     */
    private void updateAddress() {
        HashMap<String, String> map = new HashMap<>();
        // Example: type "Office Address" gives code 1, sent as the string "1".
        if (type.equalsIgnoreCase("Residence Address")) {
            addressTypeCode = 2;
        } else if (type.equalsIgnoreCase("Office Address")) {
            addressTypeCode = 1;

        }
        else {
            addressTypeCode = 3;

        }

        // CallType 3 marks an update of the address named by AID; saveAddress sends 2 with a
        // MemberID instead.
        map.put("CallType", "3");
        map.put("MobileNo", editMobileNo.getText().toString());
        map.put("AID", String.valueOf(AID));
        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("Name", editName.getText().toString());
        map.put("Address", editAddress.getText().toString());
        map.put("City", editCity.getText().toString());
        map.put("State", editState.getText().toString());
        map.put("Pincode", editPostalCode.getText().toString());
        map.put("Country", editCountry.getText().toString());
        map.put("AddressType", String.valueOf(addressTypeCode));
        // Default flag, OrderID and itemID are fixed values, identical to those in saveAddress.
        map.put("IsDefault", "1");
        map.put("OrderID", "0");
        map.put("itemID", "0");
        map.put("Landmark", editLandMarks.getText().toString().trim());
        map.put("CompanyName", editcomname.getText().toString());
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.Order, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // The dialog is already dismissed above, so every branch below only reports.
                if (response != null & !response.isEmpty()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // A Msg of "UPD" signals success; any other Msg is shown as a status
                            // alert and nothing is stored.
                            if (jsonObject1.getString("Msg").equalsIgnoreCase("UPD")) {
                                // Stores the edited address in the "Login" preferences under the
                                // same key names onCreate reads as extras, plus "Company";
                                // commit() writes synchronously before the dialog appears.
                                SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Addresstype", type);
                                // Saved as the string form of the double, e.g. "57.0".
                                editor.putString("AID", String.valueOf(AID));
                                editor.putString("Name", editName.getText().toString());
                                editor.putString("Addrsss", editAddress.getText().toString());
                                editor.putString("Landmark", editLandMarks.getText().toString().trim());
                                editor.putString("Country", editCountry.getText().toString());
                                editor.putString("State", editState.getText().toString());
                                editor.putString("ZipCode", editPostalCode.getText().toString());
                                editor.putString("Mobile", editMobileNo.getText().toString());
                                editor.putString("City", editCity.getText().toString());
                                editor.putString("Company", editcomname.getText().toString());
                                editor.commit();
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressActivity.this, R.style.MyDialogTheme);
                                builder.setTitle("Status");
                                builder.setMessage("Address Update Successfully.");
                                // OK routes exactly as the back button does, based on OnAddress.
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (intent.getExtras() != null) {
                                            String onAddress = intent.getStringExtra("OnAddress");
                                            if (onAddress.equalsIgnoreCase("BackToMyAddress")) {
                                                startActivity(new Intent(NewAddressActivity.this, MyAddress.class));
                                                finish();
                                            } else if (onAddress.equalsIgnoreCase("GoBackTo")) {
                                                startActivity(new Intent(NewAddressActivity.this, ChooseAddressActiivty.class));
                                                finish();
                                            } else {
                                                onBackPressed();
                                            }
                                        } else {
                                            onBackPressed();
                                        }
                                    }
                                });
                                builder.show();
                            } else {
                                alertDialogManager.showAlertDialog(NewAddressActivity.this, "Status", jsonObject1.getString("Msg"), true);

                            }
                        }
                    } catch (Exception e) {
                        alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", e.toString(), true);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }


                } else {
                    alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", "Response is Empty.", true);

                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

            }
        });


    }

    /**
     * Checks fields in a fixed order and stops at the first failure, focusing that field and
     * showing a toast: name, address, country, state, city, postal code against the saved delivery
     * pincode, then mobile number.
     */
    private boolean validate() {
        if (editName.getText().toString().isEmpty()) {
            editName.requestFocus();
            Toast.makeText(this, "Please Enter Name.", Toast.LENGTH_SHORT).show();
            return false;
        }

        else if (editAddress.getText().toString().isEmpty()) {
            editAddress.requestFocus();
            Toast.makeText(this, "Please Enter Address.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (editCountry.getText().toString().isEmpty()) {
            editCountry.requestFocus();
            Toast.makeText(this, "Please Enter Country Name.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (editState.getText().toString().isEmpty()) {
            editState.requestFocus();
            Toast.makeText(this, "Please Enter State Name.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (editCity.getText().toString().isEmpty()) {
            editCity.requestFocus();
            Toast.makeText(this, "Please Enter City Name.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (!editPostalCode.getText().toString().equals(PincodeSharf.getPincode(this))) {
            editPostalCode.requestFocus();
            editPostalCode.setEnabled(true);
            Toast.makeText(this, "Check Delivery Pincode and Address Pincode should be same..!!", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (editMobileNo.getText().toString().isEmpty()) {
            editMobileNo.requestFocus();
            Toast.makeText(this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (type.isEmpty()) {
            Toast.makeText(this, "Please Select Address Type.", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Office addresses additionally need company name and telephone number; the fax field is
        // not checked.
        if (type.equalsIgnoreCase("Office Address")){
            if (editcomname.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please Enter Company Name.", Toast.LENGTH_SHORT).show();
                editcomname.requestFocus();
                return false;
            }
            else if (editteleNo.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please Enter Telephone No.", Toast.LENGTH_SHORT).show();
                editteleNo.requestFocus();
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Gives Other the selected look and resets Office and Residence to the bordered drawable;
     * setBackgroundResource runs after setBackgroundColor, so the drawable is the background that
     * remains.
     */
    private void highlightOtherButton() {
        btnOfficeAddress.setBackgroundResource(R.drawable.buttonsborder);
        btnOfficeAddress.setTextColor(Color.parseColor("#747070"));
        btnHomeAddresss.setBackgroundResource(R.drawable.buttonsborder);
        btnHomeAddresss.setTextColor(Color.parseColor("#747070"));
        btnOtherAddress.setBackgroundColor(Color.parseColor("#f99839"));
        btnOtherAddress.setBackgroundResource(R.drawable._choosebuttonsborder);
        btnOtherAddress.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Builds the insert request for the logged-in member and posts it to the same Order endpoint
     * used by updateAddress; the server returns the new address id in the reply row.
     */
    private void saveAddress() {
        HashMap<String, String> map = new HashMap<>();
        if (type.equalsIgnoreCase("Residence Address")) {
            addressTypeCode = 2;
        } else if (type.equalsIgnoreCase("Office Address")) {
            addressTypeCode = 1;

        }
        else {
            addressTypeCode = 3;

        }

        // CallType 2 marks an insert; MemberID comes from SharePref and no AID is sent.
        map.put("CallType", "2");
        map.put("MemberID", SharePref.getMemberID(this));
        map.put("MobileNo", editMobileNo.getText().toString());
        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("Name", editName.getText().toString());
        map.put("Address", editAddress.getText().toString());
        map.put("City", editCity.getText().toString());
        map.put("State", editState.getText().toString());
        map.put("Pincode", editPostalCode.getText().toString());
        map.put("Country", editCountry.getText().toString());
        map.put("AddressType", String.valueOf(addressTypeCode));
        map.put("IsDefault", "1");
        map.put("Landmark", editLandMarks.getText().toString().trim());
        map.put("OrderID", "0");
        map.put("itemID", "0");
        map.put("CompanyName", editcomname.getText().toString());
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.Order, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Log.i("addednewaddress", response.toString());
                if (response != null & !response.isEmpty()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // A Msg of "INS" signals success; the new AddressID from that row, not
                            // the AID field, is stored as "AID".
                            if (jsonObject1.getString("Msg").equalsIgnoreCase("INS")) {
                                SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Addresstype", type);
                                editor.putString("AID", jsonObject1.getString("AddressID"));
                                editor.putString("Name", editName.getText().toString());
                                editor.putString("Addrsss", editAddress.getText().toString());
                                editor.putString("Landmark", editLandMarks.getText().toString().trim());
                                editor.putString("Country", editCountry.getText().toString());
                                editor.putString("State", editState.getText().toString());
                                editor.putString("ZipCode", editPostalCode.getText().toString());
                                editor.putString("Mobile", editMobileNo.getText().toString());
                                editor.putString("City", editCity.getText().toString());
                                editor.putString("Company", editcomname.getText().toString());
                                // apply() queues an asynchronous write and commit() then writes
                                // the same edits synchronously.
                                editor.apply();
                                editor.commit();
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressActivity.this, R.style.MyDialogTheme);
                                builder.setTitle("Status");
                                builder.setMessage("Saved Successfully.");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (intent.getExtras() != null) {
                                            String onAddress = intent.getStringExtra("OnAddress");
                                            if (onAddress.equalsIgnoreCase("BackToMyAddress")) {
                                                startActivity(new Intent(NewAddressActivity.this, MyAddress.class));
                                                finish();
                                            } else if (onAddress.equalsIgnoreCase("GoBackTo")) {
                                                startActivity(new Intent(NewAddressActivity.this, ChooseAddressActiivty.class));
                                                finish();
                                            } else {
                                                onBackPressed();
                                            }
                                        } else {
                                            // Without extras, the static flag on CheckoutAddress
                                            // decides the route: if it equals "checkoutadress" the
                                            // flag is cleared before opening CheckoutAddress, so a
                                            // later save from this screen falls through to the
                                            // default back behaviour.
                                            if (CheckoutAddress.checkoutadress.equals("checkoutadress")) {
                                                Intent intent=new Intent(NewAddressActivity.this,CheckoutAddress.class);
                                                CheckoutAddress.checkoutadress="";
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                onBackPressed();
                                            }

                                        }
                                    }
                                });
                                builder.show();
                            } else {
                                alertDialogManager.showAlertDialog(NewAddressActivity.this, "Status", jsonObject1.getString("Msg"), true);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }


                } else {
                    alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", "Response is Empty.", true);

                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                alertDialogManager.showAlertDialog(NewAddressActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

            }
        });

    }

    /**
     * Binds every view field from the layout; it must run before any other method touches a field,
     * which is why onCreate calls it first.
     */
    private void controls() {
        imgeditAddress=findViewById(R.id.imgeditAddress);
        btnOtherAddress = findViewById(R.id.btnOtherAddress);
        btnOfficeAddress = findViewById(R.id.btnOfficeAddress);
        btnContinue = findViewById(R.id.btnContinue);
        btnHomeAddresss = findViewById(R.id.btnHomeAddresss);
        editName = findViewById(R.id.editName);
        chkMr = findViewById(R.id.checkBoxMr);
        editAddress = findViewById(R.id.editAddress);
        editLandMarks = findViewById(R.id.editLandMarks);
        editCountry = findViewById(R.id.editCountry);
        editState = findViewById(R.id.editState);
        editCity = findViewById(R.id.editCity);
        scrool = findViewById(R.id.scrool);
        llnDlvPincode = findViewById(R.id.llnDlvPincode);
        editPostalCode = findViewById(R.id.editPostalCode);
        editMobileNo = findViewById(R.id.editmobileNo);
        editcomname = findViewById(R.id.editcomname);
        tvLocation = findViewById(R.id.tvLocation);
        imgBack = findViewById(R.id.imgBack);
        editteleNo = findViewById(R.id.editTeleNo);
        llnHideOfficedetails = findViewById(R.id.llnHideOfficedetails);
        editFax = findViewById(R.id.editFax);
        editPincode = findViewById(R.id.editPincode);
        btnGo = findViewById(R.id.btnGo);
    }

    /**
     * Highlights Residence and resets the other two buttons; same pattern as highlightOtherButton.
     */
    public void highlightHomeButton() {
        btnOfficeAddress.setBackgroundResource(R.drawable.buttonsborder);
        btnOfficeAddress.setTextColor(Color.parseColor("#747070"));
        btnOtherAddress.setBackgroundResource(R.drawable.buttonsborder);
        btnOtherAddress.setTextColor(Color.parseColor("#747070"));
        // As in highlightOtherButton, the drawable set next replaces this colour as the final
        // background.
        btnHomeAddresss.setBackgroundColor(Color.parseColor("#f99839"));
        btnHomeAddresss.setBackgroundResource(R.drawable._choosebuttonsborder);
        btnHomeAddresss.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Highlights Office and resets the other two buttons; same pattern as highlightOtherButton.
     */
    public void highlightOfficeButton() {
        btnHomeAddresss.setBackgroundResource(R.drawable.buttonsborder);
        btnHomeAddresss.setTextColor(Color.parseColor("#747070"));
        // The colour set here is replaced by the drawable applied last in this method, which
        // leaves Office with the selected look.
        btnOfficeAddress.setBackgroundColor(Color.parseColor("#f99839"));
        btnOtherAddress.setBackgroundResource(R.drawable.buttonsborder);
        btnOtherAddress.setTextColor(Color.parseColor("#747070"));
        btnOfficeAddress.setTextColor(Color.parseColor("#FFFFFF"));
        btnOfficeAddress.setBackgroundResource(R.drawable._choosebuttonsborder);
    }
}
