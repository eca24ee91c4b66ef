/*
 * Shows the signed-in member's saved delivery addresses and lets them pick one for checkout.
 * getAddress posts a request with the member's mobile number, member ID and access key, parses the
 * response's "Table" array into ChooseAddress rows, and switches between the list and an
 * empty-state layout; onCreate and onResume both call it, so a fresh launch sends two requests and
 * returning from the add or edit screens reloads the list. The inner adapter binds each row, sends
 * its edit area to NewAddressActivity with the address as extras, and sends a card tap to checkout
 * only when the row's zip code matches the stored delivery pincode, after saving that address to
 * the "Login" preferences. One progress dialog, built in onCreate before the first request, is
 * shown for each request and dismissed in its callbacks. A location helper reads the last known
 * fix and reverse-geocodes it into the pincode and city header.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.google.android.gms.tasks.Task;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.ModelClasses.ChooseAddress;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.PincodeSharf;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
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
 * Holds the views, the loaded address list and the location state shared by the request callbacks,
 * the adapter and the geocoding helper.
 */
public class ChooseAddressActiivty extends AppCompatActivity {
    CardView crdnewAddress;
    RecyclerView recyclerAddress;
    LinearLayout llnAddress;
    ImageView imgBack,imgeditAddress;
    TextView tvLocation;
    /**
     * Each successful response replaces this reference; an adapter keeps the list it was built
     * with, so a new adapter is needed to show a new list.
     */
    private List<ChooseAddress> chooseAddressList = new ArrayList<>();
    /**
     * Latitude and longitude stay at 0.0 until a last-known fix with a non-zero longitude arrives.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Stays null until the geocoder first answers; if a later lookup throws IOException, the
     * previous result is kept and reused.
     */
    List<Address> addressList = null;
    private String stAddress;
    private Geocoder GeoCoder;
    private static String TAG = ChooseAddressActiivty.class.getSimpleName();
    private AlertDialogManager alertDialogManager;
    /**
     * Built in onCreate before the first getAddress call; the callbacks check isShowing before
     * dismissing, so a second dismiss does nothing.
     */
    private Dialog pd;
    LinearLayout llnDeliveryAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address_actiivty);
        // Views must be bound before setOnClickLisner attaches listeners to them, and
        // setContentView must come first so findViewById can find them.
        controls();
        setOnClickLisner();
        alertDialogManager = new AlertDialogManager();
        // The dialog cannot be cancelled by the user, and its transparent window shows only the
        // progress layout while a request is running.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView id_tv_loadingmsg = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface font = Typeface.createFromAsset(getAssets(),
                "fonts/Aller_Rg.ttf");
        // The geocoder uses the device's default locale, so locality names follow the device
        // language.
        GeoCoder = new Geocoder(this, Locale.getDefault());

        id_tv_loadingmsg.setTypeface(font);
        id_tv_loadingmsg.setText("Loading ...");
        // The header starts from saved preferences as pincode, a comma, then city, for example
        // "560001,Bengaluru", until geocoding overwrites it.
        tvLocation.setText(SharePref.getHPincode(ChooseAddressActiivty.this)+","+SharePref.getHCity(ChooseAddressActiivty.this));
     getAddress();
        // The edit icon opens MyAddress; onResume reloads the list when the user comes back.
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAddressActiivty.this, MyAddress.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so addresses added or edited elsewhere show up
        // without a manual refresh.
        getAddress();

    }

    //Get Address...
    private void getAddress() {

        // Every key is sent on each call; only MobileNo, MemberID and AccessKey carry values, and
        // the order fields are filled with blanks or "0".
        HashMap<String, String> params = new HashMap<>();
        params.put("CallType","1");
        params.put("MobileNo", SharePref.getMobileNo(ChooseAddressActiivty.this));
        params.put("Password","");
        params.put("MemberID", SharePref.getMemberID(ChooseAddressActiivty.this));
        params.put("Color","");
        params.put("OrderID","0");
        params.put("ItemID","0");
        params.put("ItemIDList","");
        params.put( "QuantityList","");
        params.put("IPAddress","");
        params.put("AccessKey", ApplicationConfigure.Token);
        // Shown before the request starts; both the success and error callbacks dismiss it.
        if (pd != null) pd.show();
        CustomVolley.getInstance().postVolley(ChooseAddressActiivty.this, ApplicationConfigure.Order, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Dismissing first means any error alert from the branches below appears without
                // the progress dialog over it.
                if (pd != null && pd.isShowing())  pd.dismiss();
                // Each reload parses into a new list, so it replaces the rows instead of adding to
                // them, and the adapter already shown keeps its own rows until a new one is set.
                chooseAddressList = new ArrayList<>();

                if (response!=null&&!response.isEmpty()) {

                    try
                    {
                        // Expects a top-level object with a "Table" array; a missing key or any
                        // missing or wrongly typed field throws, the catch below shows an alert,
                        // and the rows parsed so far are not shown.
                        JSONObject jsonobject = new JSONObject(response);
                        JSONArray jsonArray = jsonobject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ChooseAddress chooseAddress = new ChooseAddress();

                            chooseAddress.Name = jsonObject.getString("Name");
                            // AID is read as a double, so it travels as a double extra and is
                            // saved as String.valueOf, for example 12 becomes "12.0".
                            chooseAddress.AID = jsonObject.getDouble("AID");
                            chooseAddress.Addrsss = jsonObject.getString("Addrsss");
                            chooseAddress.Landmark = jsonObject.getString("Landmark");
                            chooseAddress.Country = jsonObject.getString("Country");
                            chooseAddress.State = jsonObject.getString("State");
                            chooseAddress.City = jsonObject.getString("City");
                            chooseAddress.ZipCode = jsonObject.getString("ZipCode");
                            chooseAddress.Mobile = jsonObject.getString("Mobile");
                            chooseAddress.IsDefault = jsonObject.getBoolean("IsDefault");
                            chooseAddress.AddressType = jsonObject.getString("AddressType");
                            chooseAddressList.add(chooseAddress);

                        }

                        // With at least one row, the list is shown and both placeholder layouts
                        // are hidden; a new adapter and layout manager are set on each load.
                        if (chooseAddressList.size() > 0)
                        {
                            recyclerAddress.setVisibility(View.VISIBLE);
                            llnDeliveryAddress.setVisibility(View.GONE);
                            llnAddress.setVisibility(View.GONE);
                            ChooseAddressAdapter chooseAdapter = new ChooseAddressAdapter(ChooseAddressActiivty.this, chooseAddressList);
                            recyclerAddress.setLayoutManager(new LinearLayoutManager(ChooseAddressActiivty.this, LinearLayoutManager.VERTICAL, false));
                            recyclerAddress.setAdapter(chooseAdapter);
                        }else {
                            recyclerAddress.setVisibility(View.GONE);
                            llnAddress.setVisibility(View.VISIBLE);
                            llnDeliveryAddress.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Shows the exception text to the user, then dismisses the dialog if the
                        // catch ran before the earlier dismiss.
                        alertDialogManager.showAlertDialog(ChooseAddressActiivty.this, "Error", e.toString(), true);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) pd.dismiss();
                    }
                } else {
                    // A null or empty body only shows an alert; the views keep whatever the
                    // previous load showed.
                    alertDialogManager.showAlertDialog(ChooseAddressActiivty.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network or server failure, the list and visibility states stay as they were
                // before the request.
                alertDialogManager.showAlertDialog(ChooseAddressActiivty.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) pd.dismiss();
            }
        });

    }

    //Onclick button...
    private void setOnClickLisner(){
        crdnewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address form with no extras, unlike the row edit action, which fills
                // the form from the chosen address.
                Intent intent = new Intent(ChooseAddressActiivty.this,NewAddressActivity.class);
                startActivity(intent);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon acts the same as the system back button.
                ChooseAddressActiivty.this.onBackPressed();
            }
        });
    }

    //getFusedLocationProviderClient...
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        // Created lazily once from the application context, and the same client is reused on later
        // calls.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(
                    getApplicationContext());
        }
        return mFusedLocationClient;
    }

    //registerForLocationUpdates...
    private void registerForLocationUpdates() {
        FusedLocationProviderClient locationClient = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (locationClient != null) {
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.getResult();
                        // A null location means no cached fix; a longitude of exactly 0 is also
                        // treated as no fix, so the header is left unchanged.
                        if (location != null && (location.getLongitude() != 0)) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            try {
                                // Asks for at most one result and runs inside the completion
                                // callback, on the thread the Task delivers it to.
                                addressList = GeoCoder.getFromLocation(latitude,
                                        longitude, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (addressList != null && addressList.size() > 0) {

                                Address address = addressList.get(0);

                                // With at most one result, the loop runs once with i = 0, so
                                // stAddress gets the first address line.
                                for (int i = 0; i < addressList.size(); i++)
                                    stAddress = (address.getAddressLine(i));

                                String zipCode = address.getPostalCode();
                                String locality = address.getLocality();

                                // String concatenation turns a missing postal code or locality
                                // into the text "null", for example "null,Pune".
                                tvLocation.setText(zipCode+","+locality);
                                Typeface font = Typeface.createFromAsset(ChooseAddressActiivty.this.getAssets(),
                                        "fonts/Aller_Rg.ttf");
                                tvLocation.setTypeface(font);
                            }
                        }
                    }
                });
            } else {
                // Shown only when no location client could be obtained.
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every view field used elsewhere; must run after setContentView.
     */
    private void controls(){
        tvLocation = findViewById(R.id.tvLocation);
        crdnewAddress = findViewById(R.id.crdnewAddress);
        recyclerAddress = findViewById(R.id.recyclerAddress);
        llnAddress = findViewById(R.id.llnAddress);
        imgBack = findViewById(R.id.imgBack);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        llnDeliveryAddress = findViewById(R.id.llnDeliveryAddress);
    }

    /**
     * An inner, non-static class, so its click handlers can call the activity's startActivity,
     * getSharedPreferences and finish directly.
     */
    public class ChooseAddressAdapter extends RecyclerView.Adapter<ChooseAddressAdapter.MyView>
    {
        Context context;
        /**
         * Keeps the list passed to the constructor, separate from the activity field that later
         * loads replace.
         */
        List<ChooseAddress> chooseAddressList;
        public ChooseAddressAdapter(Context context, List<ChooseAddress> list) {
            this.context = context;
            this.chooseAddressList = list;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, so the row gets the RecyclerView's
            // layout params and the RecyclerView adds it itself.
            View view = LayoutInflater.from(context).inflate(R.layout.choose_address, parent, false);
            return new MyView(view);
        }


        @Override
        public void onBindViewHolder(final MyView holder, int position) {
            final ChooseAddress chooseAddress=chooseAddressList.get(position);
            holder.i = position;
            holder.txAddressType.setText(chooseAddress.AddressType);
            // The click handlers read the bound address through this field via the view tag, so a
            // recycled holder always acts on its current row.
            holder.cAddress=chooseAddress;
            holder.txname.setText(chooseAddress.Name);
            holder.txAddress.setText(chooseAddress.Addrsss);
            holder.txCity.setText(chooseAddress.City);
            // Both branches set visibility because holders are recycled; without the VISIBLE
            // reset, a row after an empty landmark would stay hidden.
            if(chooseAddress.Landmark.isEmpty()){
                holder.txLandmark.setVisibility(View.GONE);
            }else{
                holder.txLandmark.setVisibility(View.VISIBLE);
                holder.txLandmark.setText("Near "+chooseAddress.Landmark);
            }
            // For State "Kerala", City "Kochi" and ZipCode "682001", this shows "Kerala
            // Kochi,682001..".
            holder.txlastAdress.setText(chooseAddress.State+" "+chooseAddress.City+","+chooseAddress.ZipCode+"..");


            // Tagging the views with their holder lets the shared listeners find the row that was
            // clicked at click time.
            holder.llneditAddress.setTag(holder);
            holder.cdAddress.setTag(holder);

            holder.llneditAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyView holder1 = (MyView) view.getTag();
                    ChooseAddress address = holder1.cAddress;

                    // Opens the form prefilled with the row's fields and marks the call with
                    // OnAddress "GoBackTo"; AID is sent as a double extra.
                    Intent intent = new Intent(context, NewAddressActivity.class);
                    intent.putExtra("Addresstype", address.AddressType);
                    intent.putExtra("AID", address.AID);
                    intent.putExtra("Name", address.Name);
                    intent.putExtra("Addrsss", address.Addrsss);
                    intent.putExtra("Landmark", address.Landmark);
                    intent.putExtra("Country", address.Country);
                    intent.putExtra("State", address.State);
                    intent.putExtra("ZipCode", address.ZipCode);
                    intent.putExtra("Mobile", address.Mobile);
                    intent.putExtra("City", address.City);
                    intent.putExtra("Gender", holder.txname.getText().toString());
                    intent.putExtra("OnAddress", "GoBackTo");
                    startActivity(intent);
                }
            });

            holder.cdAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyView holder1 = (MyView) view.getTag();
                    ChooseAddress address = holder1.cAddress;
                    // Compares the row's zip with the stored delivery pincode, ignoring case; on a
                    // mismatch only a toast is shown and nothing is saved.
                    if(address.ZipCode.equalsIgnoreCase(PincodeSharf.getPincode(context))){
                        // Writes the chosen address into the activity's "Login" preferences file,
                        // overwriting any address saved there earlier.
                        SharedPreferences settings1 = getSharedPreferences("Login", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = settings1.edit();
                        editor1.putString("Addresstype", address.AddressType);
                        editor1.putString("AID", String.valueOf(address.AID));
                        editor1.putString("Name", address.Name);
                        editor1.putString("Addrsss", address.Addrsss);
                        editor1.putString("Landmark", address.Landmark);
                        editor1.putString("Country", address.Country);
                        editor1.putString("State", address.State);
                        editor1.putString("ZipCode", address.ZipCode);
                        editor1.putString("Mobile", address.Mobile);
                        editor1.putString("City", address.City);

                        // commit writes synchronously, so the values are saved before the checkout
                        // screen is started.
                        editor1.commit();
                        Intent intent = new Intent(context, CheckoutAddress.class);
                        startActivity(intent);
                        // Finishing removes the chooser from the back stack, so back from checkout
                        // does not return here.
                        finish();
                    }else{
                        Toast.makeText(context,"Please edit you adddress, delivery pincode and address pincode should be same..!!",Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own list, which stays fixed even when the activity loads a new
            // one.
            return chooseAddressList.size();
        }

        /**
         * Holds one row's views plus the address currently bound to it.
         */
        public class MyView extends RecyclerView.ViewHolder {

            TextView txAddressType,txname,txLandmark,txAddress,txCity,txlastAdress;
            int i;
            LinearLayout llneditAddress;
            ChooseAddress cAddress;
            CardView cdAddress;

            public MyView(View v) {
                super(v);
                txAddressType = v.findViewById(R.id.txAddressType);
                txname = v.findViewById(R.id.txname);
                txLandmark = v.findViewById(R.id.txLandmark);
                txAddress = v.findViewById(R.id.txAddress);
                txCity = v.findViewById(R.id.txCity);
                txlastAdress = v.findViewById(R.id.txlastAdress);
                llneditAddress = v.findViewById(R.id.llneditAddress);
                // A placeholder until onBindViewHolder assigns the real row, so cAddress is never
                // null when a click arrives.
                cAddress=new ChooseAddress();
                // The card is looked up by the id cardAddress, and its tap selects the address for
                // checkout.
                cdAddress = v.findViewById(R.id.cardAddress);


            }
        }
    }


}
