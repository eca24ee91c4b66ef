/*
 * Shows the signed-in member's saved profile and bank details and lets the user edit and resubmit
 * part of them. getControls binds the views, and showSavedProfile fills them from SharePref. The
 * edit icon unlocks the editable fields and shows the update panel. The update button runs
 * validation and then getUpdateProfileDetails, which posts the values and, on a Status of 1, saves
 * them to the "Login" preferences and locks the fields again. While the bank-name field changes,
 * getBankNames fetches matching names into sBankList and attaches a fresh AutoCompleteAdapter. One
 * progress dialog, pd, is shared by both requests, and the back and logout actions both end by
 * starting DashBoradActivity and finishing this screen.
 */
package com.fentevo.bharatmall.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePrefUserIDBranch;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomVolley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View fields stay null until getControls runs; the location fields are filled only by
 * registerForLocationUpdates.
 */
public class MyProfileActivity extends AppCompatActivity {

    ImageView imgBack, imgUpdatePrf, btnLogout;
    /**
     * One non-cancelable progress dialog is shared by both network calls, so it stays up until a
     * request callback dismisses it.
     */
    private Dialog pd;
    /**
     * Passed to CustomVolley as the request tag for both posts made here.
     */
    private static String TAG = MyProfileActivity.class.getSimpleName();
    /**
     * Member ID, email and mobile number are only filled from preferences and never enabled; the
     * rest are unlocked by the edit icon and locked again after a successful update.
     */
    EditText editMemberId, editFirstNme, editLastName, editEmail, editmobileNo, editAccountNo, editAccountName,  editIFSCCode, editReferralId;
    AutoCompleteTextView editBankName;
    TextView tvLocation;
    private ImageView imgeditAddress;
    /**
     * Created once in onCreate with the device's default locale and used for reverse geocoding in
     * the location callback.
     */
    Geocoder GeoCoder;
    private LinearLayout llnUpdateProfile;
    private AlertDialogManager alertDialogManager;
    /**
     * Starts as null and is only replaced by a geocoder lookup that succeeds; if getFromLocation
     * throws, the earlier list (or null) stays.
     */
    List<Address> addressList = null;
    /**
     * Holds an address line taken from the last successful geocoder result.
     */
    private String Alladdress;
    Button btnUpdateProfile;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Replaced with a new list on each bank-name response rather than cleared, so an adapter built
     * earlier keeps its own list.
     */
    private List<String> sBankList = new ArrayList<>();
    /**
     * Both coordinates stay 0.0 until a last-known location with a nonzero longitude is received.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Must run first: every view field is null until bound, so tvLocation.setText below would
        // throw without it.
        getControls();


        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        // A transparent window background leaves only the progress layout visible.
        pd.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView txt_msg = pd.findViewById(R.id.id_tv_loadingmsg);
        // The font file must exist under assets/fonts, or createFromAsset throws and onCreate
        // fails.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        txt_msg.setTypeface(font);
        txt_msg.setText("Loading ...");
        alertDialogManager = new AlertDialogManager();
        GeoCoder = new Geocoder(this, Locale.getDefault());
        // Joins the saved pincode and city with a comma and no space, for example "110001" and
        // "Delhi" give "110001,Delhi".
        tvLocation.setText(SharePref.getHPincode(MyProfileActivity.this) + "," + SharePref.getHCity(MyProfileActivity.this));
        // Runs before the bank-name TextWatcher is attached further down, so prefilling does not
        // trigger lookups.
        showSavedProfile();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyAddress is started without finishing this screen, so going back returns here.
                Intent intent = new Intent(MyProfileActivity.this, MyAddress.class);
                startActivity(intent);

            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(MyProfileActivity.this,R.style.MyDialogTheme);
                dialog.setTitle("Logout");
                dialog.setMessage("Are you sure you want to logout?");
                dialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both session stores are cleared before the dashboard starts, and
                                // finish removes this screen from the back stack.
                                SharePref.removeSession(MyProfileActivity.this);
                                SharePrefUserIDBranch.removeSessionIsBranchUser(MyProfileActivity.this);
                                Intent intent = new Intent(MyProfileActivity.this, DashBoradActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });

                // A null listener means Cancel only closes the dialog.
                dialog.setNegativeButton("Cancel", null);


                dialog.show();

            }
        });
        // Member ID, email and mobile number are not enabled here, so they keep the values loaded
        // in showSavedProfile().
        imgUpdatePrf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the panel with the update button and enables exactly the fields that
                // getUpdateProfileDetails and the success handler read.
                llnUpdateProfile.setVisibility(View.VISIBLE);
                editFirstNme.setEnabled(true);
                editFirstNme.requestFocus();
                editLastName.setEnabled(true);
                editBankName.setEnabled(true);
                editAccountName.setEnabled(true);
                editAccountNo.setEnabled(true);
                editIFSCCode.setEnabled(true);
                editReferralId.setEnabled(true);

            }
        });
        btnUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when every required field is non-empty; otherwise
                // validation has already shown a toast.
                if (validation()) {
                    getUpdateProfileDetails();
                }

            }
        });


        // The listener is attached only after showSavedProfile() has filled the fields, so
        // prefilling the bank name does not start a lookup. From here on, every text change, typed
        // or set in code, posts one request with the current text as the prefix.
        editBankName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change; deleting all text posts a request with an empty Prefix.
                getBankNames(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Posts the prefix with PrefixType "Bank" to the autocomplete endpoint. The reply must be a
     * JSON object whose "Table" array holds objects with a "BankName" string. A non-empty result
     * installs a new adapter, and an empty one leaves the previous adapter in place.
     */
    private void getBankNames(String PrefixBack) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("Prefix", PrefixBack);
        params.put("PrefixType", "Bank");
        params.put("AccessKey", ApplicationConfigure.Token);

        com.fentevo.bharatmall.Support.CustomVolley.getInstance().postVolley(MyProfileActivity.this, ApplicationConfigure.AutoCompleteProductSearch, params, TAG, new com.fentevo.bharatmall.Support.CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    // This method never shows pd, but it closes the shared dialog if another
                    // request left it showing.
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray jsonArray = obj.getJSONArray("Table");
                        // Each answer fills a new list, so names matched by an earlier prefix do
                        // not linger, and an adapter already attached keeps the list it wraps.
                        sBankList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String BankName = jsonObject.getString("BankName");
                            sBankList.add(BankName);
                        }
                        // An empty "Table" skips this block, so the dropdown keeps offering names
                        // from the previous non-empty answer.
                        if (sBankList.size() > 0) {
                            AutoCompleteAdapter adapters = new AutoCompleteAdapter(MyProfileActivity.this, R.layout.autocompletetext, sBankList);
                            // A threshold of 1 lets the dropdown open after a single typed
                            // character.
                            editBankName.setThreshold(1);
                            editBankName.setAdapter(adapters);
                            Point size = new Point();
                            // Sets the dropdown to the full display width in pixels, for example
                            // 1080 on a display 1080 pixels wide.
                            getWindowManager().getDefaultDisplay().getSize(size);
                            editBankName.setDropDownWidth(size.x);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures, such as a missing "Table" array or "BankName" key, show
                        // the exception text in an alert.
                        alertDialogManager.showAlertDialog(MyProfileActivity.this, "Error", e.toString(), true);
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    }
                } else {
                    // An empty body shows an alert but leaves the dialog as it was.
                    alertDialogManager.showAlertDialog(MyProfileActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show Volley's error text.
                alertDialogManager.showAlertDialog(MyProfileActivity.this, "Error", error.toString(), true);
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Does nothing beyond the superclass call; fields are filled only once, in onCreate.
        super.onResume();

    }

    /**
     * Posts CallType "3" to the register endpoint. The names and bank fields come from the edit
     * texts, email and mobile come from the saved session, and the remaining fields are fixed
     * literals. The referral field is not sent, but it is saved locally on success.
     */
    private void getUpdateProfileDetails() {
        final HashMap<String, String> params = new HashMap<>();

        params.put("CallType", "3");
        params.put("EmailID", SharePref.getEmail(MyProfileActivity.this));
        params.put("FName", editFirstNme.getText().toString());
        params.put("LName", editLastName.getText().toString());
        params.put("BankName", editBankName.getText().toString());
        params.put("AccountName", editAccountName.getText().toString());
        params.put("AccNumber", editAccountNo.getText().toString());
        params.put("IFSCCode", editIFSCCode.getText().toString());
        params.put("AccessKey", ApplicationConfigure.Token);
        params.put("MobileNo", SharePref.getMobileNo(MyProfileActivity.this));
        params.put("Address1", "0");
        params.put("Country", "I");
        params.put("State", "D");
        params.put("City", "D");
        params.put("Pincode", "1");
        params.put("Password", "PLACEHOLDER_PASSWORD");
        params.put("OTP", "asd456");
        params.put("ConfirmPassword", "PLACEHOLDER_PASSWORD");
        // Shown before posting; each callback branch below dismisses it.
        if (pd != null) {
            pd.show();
        }
        com.fentevo.bharatmall.Support.CustomVolley.getInstance().postVolley(MyProfileActivity.this, ApplicationConfigure.MenberRegister, params, TAG, new com.fentevo.bharatmall.Support.CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Each row carries "Status" and "Msg", and every row produces its own
                        // alert, so two rows give two alerts.
                        JSONArray array = obj.getJSONArray("Table");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject row = array.getJSONObject(i);
                            int status = row.getInt("Status");
                            // Status 1 marks success; only then are the edited values copied into
                            // the "Login" preferences.
                            if (status == 1) {
                                SharedPreferences loginPrefs = getSharedPreferences("Login", MODE_PRIVATE);
                                SharedPreferences.Editor editor = loginPrefs.edit();
                                editor.putString("NameInBank", editAccountName.getText().toString());
                                editor.putString("BankName", editBankName.getText().toString());
                                editor.putString("AccountNo", editAccountNo.getText().toString());
                                editor.putString("IFSCCode", editIFSCCode.getText().toString());
                                editor.putString("FirstName", editFirstNme.getText().toString());
                                editor.putString("LastName", editLastName.getText().toString());
                                editor.putString("RefferalId", editReferralId.getText().toString());
                                // commit writes synchronously, so the values are stored before the
                                // fields are locked and the alert appears.
                                editor.commit();


                                // Returns the form to read-only by hiding the update panel and
                                // disabling every field the edit icon enabled.
                                llnUpdateProfile.setVisibility(View.GONE);
                                editFirstNme.setEnabled(false);
                                editFirstNme.requestFocus();
                                editLastName.setEnabled(false);
                                editBankName.setEnabled(false);
                                editAccountName.setEnabled(false);
                                editAccountNo.setEnabled(false);
                                editIFSCCode.setEnabled(false);
                                editReferralId.setEnabled(false);

                                alertDialogManager.showAlertDialog(MyProfileActivity.this, "Status", row.getString("Msg"), true);

                            } else {
                                // Any other status shows the server message and leaves the fields
                                // editable so the user can correct and resend.
                                alertDialogManager.showAlertDialog(MyProfileActivity.this, "Status", row.getString("Msg"), true);
                            }
                        }
                    } catch (Exception e) {
                        // A malformed reply is only logged; the user sees no alert, just the
                        // dialog closing.
                        e.printStackTrace();
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    }
                } else if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(MyProfileActivity.this, "Status", error.toString(), true);
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Checks the fields in a fixed order (first name, last name, account name, bank name, account
     * number, IFSC) and reports only the first empty one. For example, with the last name and IFSC
     * both empty, only "Please Enter Last Name." appears. Text made only of spaces counts as
     * filled, because nothing is trimmed.
     */
    private boolean validation() {

        if (editFirstNme.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter First Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editLastName.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Last Name.", Toast.LENGTH_SHORT).show();
            return false;

        } else if (editAccountName.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Account Name.", Toast.LENGTH_SHORT).show();
            return false;

        } else if (editBankName.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Bank Name.", Toast.LENGTH_SHORT).show();
            return false;

        } else if (editAccountNo.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Account No.", Toast.LENGTH_SHORT).show();
            return false;

        } else if (editIFSCCode.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter IFSC Code", Toast.LENGTH_SHORT).show();
            return false;

        }
        return true;
    }

    /**
     * editReferralId shows the sponsor, or the referral saved by a profile update when there is
     * one. The bank name is set twice from the same value.
     */
    private void showSavedProfile() {
        editReferralId.setText(SharePref.SponsorId(MyProfileActivity.this));
        editMemberId.setText(SharePref.MemberId(MyProfileActivity.this));
        editFirstNme.setText(SharePref.FirstName(MyProfileActivity.this));
        editAccountNo.setText(SharePref.AccountNo(MyProfileActivity.this));
        editAccountName.setText(SharePref.NameInBack(MyProfileActivity.this));
        editBankName.setText(SharePref.BackName(MyProfileActivity.this));
        editLastName.setText(SharePref.LastName(MyProfileActivity.this));
        editIFSCCode.setText(SharePref.IFSCCode(MyProfileActivity.this));
        editBankName.setText(SharePref.BackName(MyProfileActivity.this));
        editmobileNo.setText(SharePref.MobileNo(MyProfileActivity.this));
        editEmail.setText(SharePref.EmailId(MyProfileActivity.this));
        // getRefferalId must return a non-null string here, or isEmpty throws while the screen is
        // being built.
        if (!SharePref.getRefferalId(MyProfileActivity.this).isEmpty()) {
            editReferralId.setText(SharePref.getRefferalId(MyProfileActivity.this));
        }
    }



    /**
     * Starts a new dashboard and finishes this screen, instead of returning to whatever activity
     * opened it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyProfileActivity.this, DashBoradActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Creates the client lazily on first use, using the application context, and reuses the cached
     * instance afterwards.
     */
    private FusedLocationProviderClient
    getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Reads the last known location once rather than subscribing to updates. It reverse-geocodes
     * that location to at most one address and shows its postcode and locality in tvLocation. The
     * visible result arrives later, in the completion callback.
     */
    private void registerForLocationUpdates() {
        FusedLocationProviderClient locationClient = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (locationClient == null) {

                Toast.makeText(MyProfileActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();

            } else {

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // The listener runs after this method has returned, once the location task
                // completes.
                locationClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                Location location = task.getResult();
                                // A null location, or one with a longitude of exactly 0, is
                                // treated as having no fix, and the label keeps its previous text.
                                if (location != null && location.getLongitude() != 0) {
                                    latitude = location.getLatitude();

                                    longitude = location.getLongitude();
                                    try {
                                        // maxResults of 1 limits the list to a single address.
                                        addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (addressList != null && addressList.size() > 0) {
                                        final Address address = addressList.get(0);

                                        for (int i = 0; i < addressList.size(); i++) {
                                            Alladdress = address.getAddressLine(i);
                                        }
                                        String postalCode = address.getPostalCode();
                                        String locality = address.getLocality();
                                        // Joined as "postcode,locality", for example
                                        // "560001,Bengaluru"; a part the geocoder lacks appears as
                                        // the text "null".
                                        tvLocation.setText(postalCode + "," + locality);
                                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                                        tvLocation.setTypeface(font);


                                    }

                                }
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Every ID must exist in activity_my_profile, or the matching field stays null. The back icon
     * uses R.id.imBack and the edit icon uses R.id.UpdateProfile.
     */
    private void getControls() {
        imgeditAddress = findViewById(R.id.imgeditAddress);
        tvLocation = findViewById(R.id.tvLocation);
        editAccountName = findViewById(R.id.editAccountName);
        btnLogout = findViewById(R.id.btnLogout);
        editMemberId = findViewById(R.id.editMemberId);
        editAccountNo = findViewById(R.id.editAccountNo);
        editReferralId = findViewById(R.id.editReferralId);
        imgBack = findViewById(R.id.imBack);
        editFirstNme = findViewById(R.id.editFirstNme);
        editLastName = findViewById(R.id.editLastName);
        editEmail = findViewById(R.id.editEmail);
        editmobileNo = findViewById(R.id.editmobileNo);
        editBankName = findViewById(R.id.editBankName);
        editIFSCCode = findViewById(R.id.editIFSCCode);
        btnUpdateProfile = findViewById(R.id.btnUpdateProfile);
        imgUpdatePrf = findViewById(R.id.UpdateProfile);
        llnUpdateProfile = findViewById(R.id.llnUpdateProfile);

    }

    /**
     * getCount and getItem read autoCompleteModelList instead of the base class's storage, so the
     * dropdown shows whatever list that field holds. The context must be an Activity, because
     * getView casts it to one to get a layout inflater.
     */
    public class AutoCompleteAdapter extends ArrayAdapter {
        private List<String> autoCompleteModelList;
        private Context context;
        /**
         * Null until the first filtering pass, which copies the full list into it; later passes
         * filter from this copy.
         */
        private List<String> dataListAllItems;
        private int resourceId;

        public AutoCompleteAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);

            this.context = context;
            this.resourceId = resource;
            this.autoCompleteModelList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            try {
                if (view == null) {
                    // Inflates the row layout only when no recycled view is supplied.
                    view = ((Activity) context).getLayoutInflater().inflate(resourceId, parent, false);
                }

                TextView autoCompleteTxtView = view.findViewById(R.id.tvText);
                // The text comes from autoCompleteModelList, so rows follow the current filtered
                // list.
                autoCompleteTxtView.setText(getItem(position));

            } catch (Exception e) {
                // Exceptions are only logged, and the view is returned without its text set.
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public int getCount() {
            return this.autoCompleteModelList.size();
        }

        @Override
        public String getItem(int position) {
            return this.autoCompleteModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Case-insensitive prefix filter over the full list snapshot. For example, with "Alpha
         * Bank", "Alder Bank" and "Birch Bank", the prefix "AL" keeps the first two, and a later
         * prefix "b" still finds "Birch Bank" because matching starts again from the snapshot.
         */
        public class ListFilter extends Filter {
            private Object lock = new Object();

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {

                FilterResults results = new FilterResults();

                if (dataListAllItems == null) {
                    // The snapshot is taken under the lock because filtering runs on a worker
                    // thread while the adapter's list can be replaced on the UI thread.
                    synchronized (lock) {
                        dataListAllItems = new ArrayList<>(autoCompleteModelList);
                    }
                }

                // A null or empty prefix returns the whole snapshot, undoing any earlier
                // narrowing.
                if (prefix == null || prefix.length() == 0) {
                    synchronized (lock) {

                        results.values = dataListAllItems;
                        results.count = dataListAllItems.size();
                    }
                } else {
                    String searchStrLowerCase = prefix.toString().toLowerCase();

                    ArrayList<String> matchValues = new ArrayList<>();

                    for (String dataItem : dataListAllItems) {

                        if (dataItem.toLowerCase().startsWith(searchStrLowerCase)) {
                            matchValues.add(dataItem);
                        }
                    }

                    results.values = matchValues;
                    results.count = matchValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Swaps the visible list for the filter result on the UI thread.
                if (results.values != null) {
                    autoCompleteModelList = (ArrayList<String>) results.values;
                } else {
                    autoCompleteModelList = null;
                }

                // A non-empty result refreshes the dropdown, and zero matches invalidate it.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        }
    }
}
