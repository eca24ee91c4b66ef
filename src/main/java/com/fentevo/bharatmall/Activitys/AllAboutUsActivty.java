/*
 * Shows one information page (about, shipping, contact, privacy or refund), chosen by the "Type"
 * intent extra, and lists its rows from the server in a RecyclerView. onCreate binds the views in
 * getControls, builds a loading dialog the user cannot cancel, starts a one-time last-location
 * lookup, fills the location header from stored pincode and city, and then maps the extra to a
 * page title. getPageRows sends that title as CallType. Its Volley callback parses the
 * TableResponse array into aboutList and hands that list to the inner AboutAdapter. The contact
 * page hides the list and shows a separate layout instead.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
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

public class AllAboutUsActivty extends AppCompatActivity {
    private RecyclerView recycler;
    /**
     * Collects the parsed rows; the adapter gets this same list object, so the rows added here are
     * the ones it shows.
     */
    private List<About> aboutList = new ArrayList<>();
    private TextView txAppbarName, tx;
    ImageView imBack;
    /**
     * Progress dialog shown while the page request is in flight; getPageRows shows it and each
     * callback path dismisses it.
     */
    private Dialog pd;
    private AlertDialogManager alertDialogManager;
    String pageTitle;
    WebView webView;
    ImageView imgeditAddress;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Changed only by a non-null last location with a nonzero longitude; otherwise both stay at
     * 0.0.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    Geocoder GeoCoder;
    /**
     * Filled by the geocoder in the location callback; stays null until then, or if geocoding
     * throws before it returns.
     */
    List<Address> addressList = null;
    private String addressLine, strs;
    LinearLayout LlnContactUs;
    String Privacy, Shipping, Refund, ContactUs;
    TextView tvLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_about_us_activty);
        getControls();
        // Built before getPageRows runs, because that method shows this dialog at once.
        pd = new Dialog(AllAboutUsActivty.this,
                R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        alertDialogManager = new AlertDialogManager();
        // Uses the device's default locale, so returned address text follows the device language.
        GeoCoder = new Geocoder(AllAboutUsActivty.this, Locale.getDefault());
        // Starts an asynchronous location read; its result comes later and the page request does
        // not wait for it.
        registerForLocationUpdates();

        // The header comes from saved preference values, joined by a comma; for example pincode
        // 110001 and city Pune give "110001,Pune". The location lookup above does not change it.
        tvLocation.setText(SharePref.getHPincode(AllAboutUsActivty.this)  + "," + SharePref.getHCity(AllAboutUsActivty.this));
        Intent intent = getIntent();
        // Each comparison ignores case, so "contact" and "CONTACT" both choose the contact page. A
        // Type that matches none of the branches leaves pageTitle null and keeps the visibilities
        // set in the layout.
        if (intent.getExtras() != null) {
            if (intent.getStringExtra("Type").equalsIgnoreCase("About")) {
                pageTitle = "About Us";
                recycler.setVisibility(View.VISIBLE);
                LlnContactUs.setVisibility(View.GONE);
            } else if (intent.getStringExtra("Type").equalsIgnoreCase("Shipping")) {
                pageTitle = "Shipping Policy";
                recycler.setVisibility(View.VISIBLE);
                LlnContactUs.setVisibility(View.GONE);
            } else if (intent.getStringExtra("Type").equalsIgnoreCase("Contact")) {
                pageTitle = "Contact Us";
                recycler.setVisibility(View.GONE);
                LlnContactUs.setVisibility(View.VISIBLE);
            } else if (intent.getStringExtra("Type").equalsIgnoreCase("Policy")) {
                pageTitle = "Privacy Policy";
                recycler.setVisibility(View.VISIBLE);
                LlnContactUs.setVisibility(View.GONE);
            } else if (intent.getStringExtra("Type").equalsIgnoreCase("refund")) {
                pageTitle = "Refund and Cancellation";
                recycler.setVisibility(View.VISIBLE);
                LlnContactUs.setVisibility(View.GONE);
            }
        }
        // The loading text belongs to the dialog's own layout, so it is found on pd and not on the
        // activity.
        TextView tvLoading = pd
                .findViewById(R.id.id_tv_loadingmsg);
        tvLoading.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/GothamMedium_1.ttf"));
        tvLoading.setText("Loading ...");
        // Shows the same title string that getPageRows will send to the server.
        txAppbarName.setText(pageTitle);
        // Must run after pageTitle is set, because that value becomes the CallType parameter.
        getPageRows();
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the address screen; no code in this class refreshes tvLocation when the user comes
        // back.
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllAboutUsActivty.this, MyAddress.class);
                startActivity(intent);
            }
        });
    }

    private void getControls() {
        LlnContactUs = findViewById(R.id.LlnContactUs);
        txAppbarName = findViewById(R.id.txAppbarName);
        recycler = findViewById(R.id.recycler);
        imBack = findViewById(R.id.imBack);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        tvLocation = findViewById(R.id.tvLocation);
    }

    /**
     * Creates the client once, with the application context, and returns the same instance on
     * later calls.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Asks once for the device's last known location; it does not subscribe to continuous updates.
     */
    private void registerForLocationUpdates() {
        final FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (fusedLocationClient != null) {
                // Goes on if either fine or coarse permission is granted. It returns quietly only
                // when both are missing, and it never asks the user for them.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Without a location permission the last location is not read, as its task would
                // fail. The listener runs on the main thread. The last known location can be null
                // when the device has no fix yet; that case and a longitude of exactly 0.0 both
                // leave latitude, longitude and addressList untouched.
                fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        Location currentLocation = task.getResult();
                        if (currentLocation != null) {
                            if (currentLocation.getLongitude() != 0.0) {
                                latitude = currentLocation.getLatitude();
                                longitude = currentLocation.getLongitude();
                                try {
                                    // Asks for at most one address; an IOException is only logged,
                                    // and addressList keeps its earlier value.
                                    addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (addressList != null && addressList.size() > 0) {
                                    Address fetchedAddress = addressList.get(0);
                                    for (int i = 0; i < addressList.size(); i++) {
                                        addressLine = fetchedAddress.getAddressLine(i);
                                    }
                                    String postalcode = fetchedAddress.getPostalCode();
                                    String city = fetchedAddress.getLocality();
                                }
                            }
                        }
                    }
                });
            } else {
                // Reached only when the client getter returned null.
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts CallType (the page title) and the access key to the detail endpoint, with the progress
     * dialog shown until a callback closes it. On success, each TableResponse element must carry
     * Column1 and Value strings; for example [{"Column1":"Email","Value":"help"}] gives one row
     * labelled Email with text help.
     */
    private void getPageRows() {
        HashMap<String, String> para = new HashMap<>();
        para.put("CallType", pageTitle);
        para.put("AccessKey", ApplicationConfigure.Token);

        if (pd != null)
            pd.show();
        CustomVolley.getInstance().postVolley(AllAboutUsActivty.this,
                ApplicationConfigure.BharatDetail, para, "",
                new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        // Dismissed first, so the dialog closes on every response path, including
                        // parse errors and empty bodies.
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        // A null or empty body skips parsing and shows an alert; the list is left
                        // as it was.
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getJSONArray and getString throw JSONException when a key is
                                // missing, which jumps to the catch below. Rows added before the
                                // failure stay in aboutList but are not attached to the recycler,
                                // because the adapter is set only after the loop ends.
                                JSONArray jsonArray = jsonObject.getJSONArray("TableResponse");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObj = jsonArray.getJSONObject(i);
                                    About about = new About();
                                    about.Coloum = msgObj.getString("Column1");
                                    about.Value = msgObj.getString("Value");
                                    aboutList.add(about);
                                }
                                // Each successful response sets a new adapter and layout manager
                                // over the whole accumulated list.
                                AboutAdapter aboutAdapter = new AboutAdapter(AllAboutUsActivty.this, aboutList);
                                recycler.setLayoutManager(new LinearLayoutManager(AllAboutUsActivty.this, LinearLayoutManager.VERTICAL, false));
                                recycler.setAdapter(aboutAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Shows the parse exception's text to the user in an alert.
                                alertDialogManager.showAlertDialog(AllAboutUsActivty.this, "Error",
                                        e.toString(), true);
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        } else {
                            alertDialogManager.showAlertDialog(
                                    AllAboutUsActivty.this, "Error",
                                    "Response is Empty.", true);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server failures show the Volley error text and close the
                        // dialog.
                        alertDialogManager.showAlertDialog(AllAboutUsActivty.this,
                                "Error", error.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
    }

    /**
     * Binds each About to the item layout, with a label view and a value view. It keeps a
     * reference to the list it is given, not a copy.
     */
    public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.MyView> {
        Context context;
        List<About> aboutList;

        public AboutAdapter(Context context, List<About> aboutList) {
            this.context = context;
            this.aboutList = aboutList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.about, parent, false);
            return new MyView(itemView);
        }

        @Override
        public void onBindViewHolder(MyView holder, int position) {

            // position always lies in 0..size-1, because getItemCount reports the size of this
            // same list.
            About about1 = aboutList.get(position);
            holder.about.setText(about1.Coloum);
            holder.details.setText(about1.Value);

        }

        @Override
        public int getItemCount() {
            return aboutList.size();
        }

        /**
         * Holds the two text views from the item layout, so each bind can reuse them without
         * calling findViewById again.
         */
        public class MyView extends RecyclerView.ViewHolder {
            TextView about, details;

            public MyView(View view) {
                super(view);
                about = view.findViewById(R.id.aboutText);
                details = view.findViewById(R.id.aboutTexts);
            }
        }
    }
}
