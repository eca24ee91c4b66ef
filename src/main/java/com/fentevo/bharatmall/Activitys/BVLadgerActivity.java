/*
 * Shows a user's BV and BM ledger with balances. Once the Firebase instance ID token arrives,
 * getBVLadger posts the stored mobile number, password, access key and that token through
 * CustomVolley. It then fills a RecyclerView from the "Table8" rows and the summary TextViews from
 * the "Table9" rows, and switches between the details layout and the empty-state layout. A
 * blocking progress dialog covers the request. The header location starts from the saved pincode
 * and city; a location routine can overwrite it with the postal code and locality geocoded from
 * the device's last known position.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.ModelClasses.BVLadger;
import com.fentevo.bharatmall.ModelClasses.ChooseAddress;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomVolley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BVLadgerActivity extends AppCompatActivity {
    /**
     * Passed to CustomVolley as the request tag for the ledger request.
     */
    private static String TAG = BVLadgerActivity.class.getSimpleName();

    RecyclerView rc;
    HorizontalScrollView hzScroll;
    TextView txBvDr, txBMCr, txBMDr, txBVCr, txBvBalance, txBmBalance, txTranAmt, tvLocation;
    ImageView imgBack, imgeditAddress;
    LinearLayout llnBVDetails, llnNoBVAnBm;
    /**
     * Appended to by getBVLadger and handed by reference to OrderApater, so the adapter reads this
     * same list; its size after parsing decides which layout is shown.
     */
    List<BVLadger> bvLadgerList = new ArrayList<>();
    /**
     * Non-cancelable progress dialog, shown before the request and dismissed on the success and
     * error paths.
     */
    private Dialog pd;
    /**
     * Holds an empty string until the Firebase token arrives; getBVLadger runs only after it is
     * set and sends it as DeviceID.
     */
    private String newToken = "";
    private AlertDialogManager alertDialogManager;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * These stay 0.0 until a non-null last location with a non-zero longitude is read.
     */
    private double latitude = 0.0, longitude = 0.0;
    Geocoder GeoCoder;
    /**
     * Holds the Geocoder results; stays null until a lookup succeeds.
     */
    List<Address> addressList = null;
    private String Alladdress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bvladger);
        // Views must be bound right after setContentView, because tvLocation and the image views
        // are used further down in this method.
        getControls();
        // The dialog is built before getToken, because the token callback leads to getBVLadger,
        // which shows it.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txProgressMsg = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        txProgressMsg.setTypeface(font);
        txProgressMsg.setText("Loading ...");
        alertDialogManager = new AlertDialogManager();
        GeoCoder = new Geocoder(BVLadgerActivity.this, Locale.getDefault());
        // Initial header text in the form "pincode,city" from shared preferences; the geocoding
        // path writes the same format.
        tvLocation.setText(SharePref.getHPincode(BVLadgerActivity.this) + "," + SharePref.getHCity(BVLadgerActivity.this));
        // Starts the asynchronous chain token, then ledger request, then UI update; nothing on
        // screen is filled until it completes.
        getToken();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BVLadgerActivity.this.onBackPressed();

            }
        });
        // Opens the MyAddress screen; no result is read back here, so the header text is not
        // refreshed on return.
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BVLadgerActivity.this, MyAddress.class);
                startActivity(i);
            }
        });
    }

    public void getToken() {
        // The success listener is tied to this activity, so the Tasks API removes it when the
        // activity stops. Only a successful lookup calls getBVLadger; on failure no request is
        // sent and the screen keeps its layout defaults.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                newToken = instanceIdResult.getToken();
                getBVLadger();
                Log.e("newToken", newToken);
            }
        });
    }

    private void getBVLadger() {
        // Form parameters for the POST; the password comes straight from shared preferences.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MobileNo", SharePref.getMobileNo(BVLadgerActivity.this));
        params.put("AccessKey", ApplicationConfigure.Token);
        params.put("DeviceID", newToken);
        params.put("Password", SharePref.getPasswords(BVLadgerActivity.this));
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(BVLadgerActivity.this, ApplicationConfigure.Login, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // The dialog is dismissed first, so every branch below starts with it closed.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONArray throws JSONException when "Table8" is missing or not an
                        // array; the catch below reports that as an alert.
                        JSONArray ledgerRows = jsonObject.getJSONArray("Table8");
                        for (int i = 0; i < ledgerRows.length(); i++) {
                            JSONObject jsonObject1 = ledgerRows.getJSONObject(i);
                            BVLadger b = new BVLadger();
                            // Read with getInt, so a fractional amount is truncated toward zero,
                            // for example 12.75 is stored as 12, while the BV and BM fields below
                            // keep their decimals.
                            b.CrAmt = jsonObject1.getInt("CrAmt");
                            b.DrAmt = jsonObject1.getInt("DrAmt");
                            b.TranDate = jsonObject1.getString("TranDate");
                            b.BvDr = jsonObject1.getDouble("BVdebit");
                            b.BvCrt = jsonObject1.getDouble("BVCredit");
                            b.BMCr = jsonObject1.getDouble("BMCredit");
                            b.BmDr = jsonObject1.getDouble("BMDebit");
                            bvLadgerList.add(b);
                        }
                        // Each "Table9" row overwrites the same seven TextViews, so with several
                        // rows only the last one stays visible, and with none they keep their
                        // layout text.
                        JSONArray balanceRows = jsonObject.getJSONArray("Table9");
                        for (int i = 0; i < balanceRows.length(); i++) {
                            JSONObject jsonObject1 = balanceRows.getJSONObject(i);
                            // String.valueOf on a double always shows a decimal part, so a balance
                            // of 250 appears as "250.0".
                            txBmBalance.setText(String.valueOf(jsonObject1.getDouble("BMBalance")));
                            txBVCr.setText(String.valueOf(jsonObject1.getDouble("BVCr")));
                            txBvDr.setText(String.valueOf(jsonObject1.getDouble("BVDr")));
                            txBvBalance.setText(String.valueOf(jsonObject1.getDouble("BVBalance")));
                            txBMCr.setText(String.valueOf(jsonObject1.getDouble("BMCr")));
                            txBMDr.setText(String.valueOf(jsonObject1.getDouble("BMDr")));
                            txTranAmt.setText(String.valueOf(jsonObject1.getDouble("Amount")));
                        }

                        // A non-empty list shows the table and the horizontal scroller and hides
                        // the empty-state view; otherwise the reverse.
                        if (bvLadgerList.size() > 0) {
                            llnBVDetails.setVisibility(View.VISIBLE);
                            hzScroll.setVisibility(View.VISIBLE);
                            llnNoBVAnBm.setVisibility(View.GONE);
                            // A new adapter and layout manager are attached on every successful
                            // response, each wrapping the shared bvLadgerList.
                            OrderApater adapter = new OrderApater(BVLadgerActivity.this, bvLadgerList);
                            rc.setLayoutManager(new LinearLayoutManager(BVLadgerActivity.this));
                            rc.setAdapter(adapter);
                        } else {
                            hzScroll.setVisibility(View.GONE);
                            llnBVDetails.setVisibility(View.GONE);
                            llnNoBVAnBm.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        // Parse failures are shown to the user as the raw exception text.
                        alertDialogManager.showAlertDialog(BVLadgerActivity.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    // Reached when the response is null or an empty string.
                    alertDialogManager.showAlertDialog(BVLadgerActivity.this, "Error", "Response is Empty.", true);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors from Volley are shown with their toString text, then
                // the dialog is closed.
                alertDialogManager.showAlertDialog(BVLadgerActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    private FusedLocationProviderClient getFusedLocationProviderClient() {
        // Created once on first use from the application context, then reused from
        // mFusedLocationClient.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }
    private void registerForLocationUpdates() {
        // Reads the last known location and shows its postal code and city.
        @SuppressLint("MissingPermission") FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (fusedLocationClient != null) {
                if (ActivityCompat.checkSelfPermission(BVLadgerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BVLadgerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                }
                // getLastLocation runs asynchronously; its result can be null when the device has
                // no cached fix, which the check below handles.
                fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.getResult();
                        // A longitude of exactly 0 is treated the same as no location, so the
                        // saved pincode and city stay on screen.
                        if (location != null && location.getLongitude() != 0) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            try {
                                // Requests at most one address; on IOException addressList keeps
                                // its earlier value and the check below decides whether to update
                                // the UI.
                                addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (addressList != null && addressList.size() > 0) {
                                // Postal code and locality come from the first returned address
                                // only.
                                Address address = addressList.get(0);
                                for (int i = 0; i < addressList.size(); ++i) {
                                    Alladdress = address.getAddressLine(i);

                                }
                                String zipcode = address.getPostalCode();
                                String Cityname = address.getLocality();

                                // Uses the same "pincode,city" format as the initial text set in
                                // onCreate, and reapplies the header font.
                                tvLocation.setText(zipcode + "," + Cityname);
                                Typeface font = Typeface.createFromAsset(BVLadgerActivity.this.getAssets(), "fonts/Aller_Rg.ttf");
                                tvLocation.setTypeface(font);
                            }
                        }
                    }

                });
            } else {
                // Shown only when no location client could be obtained.
                Toast.makeText(BVLadgerActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up every view this screen uses; callers must have called setContentView first.
     */
    private void getControls() {
        rc = findViewById(R.id.recycler);
        hzScroll = findViewById(R.id.hzScroll);
        imgBack = findViewById(R.id.imgBack);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        txBmBalance = findViewById(R.id.txBMBalance);
        txBMCr = findViewById(R.id.txBVCr);
        txBvDr = findViewById(R.id.txBVDr);
        txBMCr = findViewById(R.id.BMCr);
        txBMDr = findViewById(R.id.BMDr);
        txBVCr = findViewById(R.id.txBVCr);
        txBvBalance = findViewById(R.id.txBVBalance);
        llnBVDetails = findViewById(R.id.llnBVDetails);
        txTranAmt = findViewById(R.id.txTranAmt);
        tvLocation = findViewById(R.id.tvLocation);
        llnNoBVAnBm = findViewById(R.id.llnNoBVAnBm);
    }

    /**
     * Binds each BVLadger entry to one bv_ladger row. It keeps a reference to the list it was
     * given, so getItemCount follows that list's size.
     */
    public class OrderApater extends RecyclerView.Adapter<OrderApater.MyView> {
        Context context;
        List<BVLadger> bvLadgerList;

        public OrderApater(Context context, List<BVLadger> bvLadgerList) {
            this.context = context;
            this.bvLadgerList = bvLadgerList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the row's layout params are resolved.
            View itemView = LayoutInflater.from(context).inflate(R.layout.bv_ladger, parent, false);
            return new MyView(itemView);
        }

        @Override
        public void onBindViewHolder(final MyView holder, int position) {
            // Each field is shown with String.valueOf, so int amounts appear as "12" and double BV
            // or BM values as "12.5" or "12.0".
            BVLadger entry = bvLadgerList.get(position);
            holder.txTranDate.setText(String.valueOf(entry.TranDate));
            holder.txDrAmt.setText(String.valueOf(entry.DrAmt));
            holder.txCrAmt.setText(String.valueOf(entry.CrAmt));
            holder.txBVCrd.setText(String.valueOf(entry.BvCrt));
            holder.txBVDbt.setText(String.valueOf(entry.BvDr));
            holder.txBMCr.setText(String.valueOf(entry.BMCr));
            holder.txBMDr.setText(String.valueOf(entry.BmDr));
        }

        @Override
        public int getItemCount() {
            return bvLadgerList.size();
        }

        /**
         * Caches the seven row TextViews at inflation time so onBindViewHolder only sets their
         * text.
         */
        public class MyView extends RecyclerView.ViewHolder {
            int i;
            ChooseAddress cAddress;
            CardView cdAddress;
            LinearLayout llneditAddress;
            TextView txTranDate, txCrAmt, txDrAmt, txBVCrd, txBVDbt, txBMCr, txBMDr;


            public MyView(View itemView) {
                super(itemView);
                txTranDate = itemView.findViewById(R.id.txTranDate);
                txCrAmt = itemView.findViewById(R.id.txCrAmt);
                txDrAmt = itemView.findViewById(R.id.txDrAmt);
                txBMCr = itemView.findViewById(R.id.txBMCrebit);
                txBMDr = itemView.findViewById(R.id.txBMDebit);
                txBVCrd = itemView.findViewById(R.id.txBVCredit);
                txBVDbt = itemView.findViewById(R.id.txBvDebit);

            }
        }
    }
}
