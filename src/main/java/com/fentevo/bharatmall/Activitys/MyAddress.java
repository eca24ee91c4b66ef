/*
 * Shows the stored user's saved delivery addresses, fetched from the order endpoint, and lets them
 * open an address for editing, delete it, or add a new one. onCreate binds the views, builds one
 * modal progress dialog that both network calls share, and calls getAddress when a mobile number
 * is stored; onResume repeats that check so the list reloads on return from NewAddressActivity.
 * getAddress fills chooseAddressList from the response's "Table" array and installs
 * ChooseAddressAdapter on that same list. The adapter's delete path posts a delete request and,
 * once the user confirms the success dialog, removes the row from the shared list and switches
 * between the list and the empty-state views. A separate helper reverse-geocodes the last known
 * device location into the location label.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class MyAddress extends AppCompatActivity {
    /**
     * Passed as the request tag to every postVolley call made from this screen.
     */
    private static String TAG = ChooseAddressActiivty.class.getSimpleName();
    Geocoder GeoCoder;
    CardView crdnewAddress;
    ImageView imgBack,imgeditAddress;
    RecyclerView recyclerAddress;
    ChooseAddressAdapter chooseAdapter;
    /**
     * The adapter is given this same list object, so the clear-and-refill in getAddress and the
     * removal in the delete callback both act on the rows the adapter shows.
     */
    private List<ChooseAddress> chooseAddressList = new ArrayList<>();
    private AlertDialogManager alertDialogManager;
    /**
     * One shared progress dialog: each request shows it before posting, and every callback path
     * dismisses it, guarded by isShowing so a second dismiss does nothing.
     */
    private Dialog pd;
    private LinearLayout llnAddress;
    private FusedLocationProviderClient mFusedLocationClient;
    private TextView tvLocation;
    /**
     * Stays null until a geocoder lookup returns; a failed lookup leaves whatever value it held
     * before.
     */
    List<Address> addressList = null;
    private String Alladdress;
    /**
     * Both stay 0.0 until a usable location fix arrives in registerForLocationUpdates.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    LinearLayout llnDeliveryAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // controls() must run before setOnClickLisner and before tvLocation is written, because
        // both use the view fields that controls() looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress);
        controls();
        setOnClickLisner();
        alertDialogManager = new AlertDialogManager();
        pd = new Dialog(MyAddress.this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        // Not cancelable, so the user cannot dismiss the loading dialog while a request is
        // running; only the response callbacks close it.
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView text = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface tff = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        text.setTypeface(tff);
        text.setText("Loading ...");
        GeoCoder = new Geocoder(MyAddress.this, Locale.getDefault());
        // Seeds the label from stored values, e.g. pincode 560001 and city Bengaluru display as
        // "560001,Bengaluru" until a geocoded location replaces them.
        tvLocation.setText(SharePref.getHPincode(this) + "," + SharePref.getHCity(this));
        // With no stored mobile number no request is sent; only the empty-state layout and the
        // add-address card are shown.
        if (!SharePref.getMobileNo(MyAddress.this).equalsIgnoreCase("")) {
            getAddress();
        } else {
            llnAddress.setVisibility(View.VISIBLE);
            crdnewAddress.setVisibility(View.VISIBLE);
        }
    }

    private FusedLocationProviderClient getFusedLocationProviderClient() {
        // Created lazily from the application context on first use, then reused on later calls.
        if (mFusedLocationClient == null) {
            mFusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(getApplicationContext());

        }

        return mFusedLocationClient;
    }

    @SuppressLint("MissingPermission")
    private void registerForLocationUpdates() {
        // Asks for the last known location and, if it is usable, reverse-geocodes it to rewrite
        // tvLocation; the whole body sits in a try so any exception is only printed.
        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();

        Looper.myLooper();

        try {
            if (fusedLocationProviderClient != null) {
                // Reads the fine permission state first, then the coarse one when fine is not
                // granted.
                int permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                Task<Location> task = fusedLocationProviderClient.getLastLocation();

                task.addOnCompleteListener(new OnCompleteListener<Location>() {
                    @SuppressLint({"SetTextI18n", "WrongConstant"})
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.getResult();

                        // getLastLocation can deliver null when no fix is cached, in which case
                        // the label keeps its stored pincode and city.
                        if (location != null) {
                            // A longitude of exactly 0 is treated as no fix, so nothing is
                            // geocoded or changed.
                            if (location.getLongitude() != 0) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                try {
                                    // Requests at most one result; an IOException, for example
                                    // when the geocoding service cannot be reached, is printed and
                                    // the size check below then decides whether to update.
                                    addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (addressList != null && addressList.size() > 0) {
                                    Address address = addressList.get(0);
                                    for (int i = 0; i < addressList.size(); i++) {
                                        Alladdress = address.getAddressLine(i);
                                    }
                                    String postalCode = address.getPostalCode();
                                    String locality = address.getLocality();
                                    // Label becomes postal code and locality, e.g.
                                    // "400001,Mumbai"; a field the geocoder leaves null is shown
                                    // as the text "null".
                                    tvLocation.setText(postalCode + "," + locality);
                                    Typeface tff = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                                    tvLocation.setTypeface(tff);
                                }
                            }
                        }
                    }
                });

            } else {
                // Reached only when no location client could be obtained.
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!SharePref.getMobileNo(MyAddress.this).equalsIgnoreCase("")) {
            getAddress();
        } else {
            llnAddress.setVisibility(View.VISIBLE);
            crdnewAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner (non-static) class, so it can reach the activity's progress dialog, alert manager,
     * chooseAdapter and visibility views directly.
     */
    public class ChooseAddressAdapter extends RecyclerView.Adapter<ChooseAddressAdapter.MyView> {
        Context context;
        List<ChooseAddress> chooseAddressList;

        public ChooseAddressAdapter(Context context, List<ChooseAddress> chooseAddressList) {
            this.context = context;
            this.chooseAddressList = chooseAddressList;
        }

        @Override
        public ChooseAddressAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the row's layout params are applied.
            View view = layoutInflater.inflate(R.layout.my_address, parent, false);
            MyView myView = new MyView(view);
            return myView;
        }

        @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
        @Override
        public void onBindViewHolder(ChooseAddressAdapter.MyView holder, int position) {
            // Stores the bound address and position in the holder so the click handlers below can
            // read the row's data through the view tag.
            final ChooseAddress chooseAddress = chooseAddressList.get(position);
            holder.i = position;
            holder.txAddressType.setText(chooseAddress.AddressType);
            Typeface tff2 = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
            holder.txAddressType.setTypeface(tff2);
            holder.cAddress = chooseAddress;
            holder.txname.setText(chooseAddress.Name);
            // Joins street and landmark, e.g. "12 MG Road" and "Near Park" give "12 MG Road , Near
            // Park".
            holder.txAddress.setText(chooseAddress.Addrsss + " , " + chooseAddress.Landmark);
            holder.txCity.setText(chooseAddress.City);
            // Summary line State,City,ZipCode plus "..", e.g. "Karnataka,Bengaluru,560001..".
            holder.txlastAdress.setText(chooseAddress.State + "," + chooseAddress.City + "," + chooseAddress.ZipCode + "..");
            // Both icons carry the holder as their tag so each click handler recovers the row's
            // ChooseAddress from the clicked view.
            holder.im_edit.setTag(holder);
            holder.im_delete.setTag(holder);
            holder.im_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyView myView = (MyView) view.getTag();
                    ChooseAddress cAddress1 = myView.cAddress;
                    Intent intent = new Intent(context, NewAddressActivity.class);
                    intent.putExtra("Addresstype", cAddress1.AddressType);
                    intent.putExtra("AID", cAddress1.AID);
                    intent.putExtra("Name", cAddress1.Name);
                    intent.putExtra("Addrsss", cAddress1.Addrsss);
                    intent.putExtra("Landmark", cAddress1.Landmark);
                    intent.putExtra("Country", cAddress1.Country);
                    intent.putExtra("State", cAddress1.State);
                    intent.putExtra("ZipCode", cAddress1.ZipCode);
                    intent.putExtra("Mobile", cAddress1.Mobile);
                    intent.putExtra("City", cAddress1.City);
                    intent.putExtra("Gender", holder.txname.getText().toString());
                    intent.putExtra("OnAddress", "BackToMyAddress");
                    startActivity(intent);
                }
            });

            holder.im_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyView myView = (MyView) view.getTag();
                    ChooseAddress cAddress1 = myView.cAddress;
                    double aid = cAddress1.AID;
                    getAddressdelete(aid, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return chooseAddressList.size();
        }

        public class MyView extends RecyclerView.ViewHolder {
            /**
             * Bound row position, written in onBindViewHolder.
             */
            int i;
            TextView txAddressType;
            TextView txname, txAddress, txCity, txlastAdress;
            ImageView im_edit, im_delete;
            ChooseAddress cAddress;
            CardView cdAddress;

            public MyView(View itemView) {
                super(itemView);
                txAddressType = itemView.findViewById(R.id.txAddressType);
                txname = itemView.findViewById(R.id.txname);
                txAddress = itemView.findViewById(R.id.txAddress);
                txCity = itemView.findViewById(R.id.txCity);
                txlastAdress = itemView.findViewById(R.id.txlastAdress);
                im_edit = itemView.findViewById(R.id.im_edit);
                im_delete = itemView.findViewById(R.id.im_delete);
                // Starts as an empty ChooseAddress so cAddress is never null before the first bind
                // replaces it.
                cAddress = new ChooseAddress();
                cdAddress = itemView.findViewById(R.id.cardAddress);
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        private void getAddressdelete(double Aid, int position) {

            HashMap<String, String> map = new HashMap<>();
            map.put("CallType", "4");
            // The id is held as a double and truncated to an int before sending, e.g. 57.0 becomes
            // "57".
            map.put("AID", String.valueOf((int) Aid));
            map.put("AccessKey", ApplicationConfigure.Token);
            map.put("OrderID","0");
            map.put("ItemID","0");
            map.put("AddressTypeID","0");
            if (pd != null) {
                pd.show();
            }

            // Uses the adapter's context, which is the activity passed in when the adapter was
            // created in getAddress.
            CustomVolley.getInstance().postVolley(context,
                    ApplicationConfigure.Order,
                    map,
                    TAG,
                    new CustomVolley.IRequestCallbacks() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onStringResponse(String response) {
                            // The loading dialog is closed before any parsing, so every outcome
                            // below runs with it already dismissed.
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            JSONArray jsonArray;
                            // A null or empty body shows an error dialog and stops; no row is
                            // removed.
                            if (!(response != null && !response.isEmpty())) {
                                alertDialogManager.showAlertDialog(MyAddress.this, "Error", "Response is Empty.", true);
                                return;

                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonArray = jsonObject.getJSONArray("Table");
                                // Each row of "Table" carries a Msg; "DEL", in any letter case,
                                // signals the deletion succeeded.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String message = jsonObject1.getString("Msg");
                                    if (message.equalsIgnoreCase("DEL")) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyAddress.this, R.style.MyDialogTheme);
                                        alertDialogBuilder.setTitle("Status");
                                        alertDialogBuilder.setMessage("Address delete Successfully .");
                                        // The list is changed only when OK is pressed, so the row
                                        // stays visible until the user acknowledges the success
                                        // message.
                                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Removes from the list shared with the activity and
                                                // refreshes the whole adapter, then picks the
                                                // visible views; e.g. deleting the only address
                                                // leaves size 0, hiding the list and showing the
                                                // empty layout and add card.
                                                chooseAddressList.remove(position);
                                                chooseAdapter.notifyDataSetChanged();
                                                if (chooseAddressList.size() >0) {
                                                    recyclerAddress.setVisibility(View.VISIBLE);
                                                    crdnewAddress.setVisibility(View.GONE);
                                                    llnAddress.setVisibility(View.GONE);
                                                } else {
                                                    recyclerAddress.setVisibility(View.GONE);
                                                    llnAddress.setVisibility(View.VISIBLE);
                                                    crdnewAddress.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                        alertDialogBuilder.show();

                                    } else {

                                        // Any other Msg is shown to the user as given by the
                                        // server.
                                        alertDialogManager.showAlertDialog(MyAddress.this, "Status", jsonObject1.getString("Msg"), true);

                                    }
                                }

                            } catch (Exception ex) {
                                // A JSON parsing failure, such as a missing "Table" or "Msg" key,
                                // ends here and is shown as an error dialog.
                                ex.printStackTrace();
                                alertDialogManager.showAlertDialog(MyAddress.this, "Error", ex.toString(), true);
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            alertDialogManager.showAlertDialog(MyAddress.this, "Error", error.toString(), true);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    });

        }
    }

    /**
     * Fetches the stored member's addresses with CallType 1, identified by mobile number and
     * member id; the remaining fields are sent blank or "0".
     */
    private void getAddress() {

        HashMap<String, String> map = new HashMap<>();
        map.put("CallType", "1");
        map.put("MobileNo", SharePref.getMobileNo(MyAddress.this));
        map.put("Password", "");
        map.put("MemberID", SharePref.getMemberID(MyAddress.this));
        map.put("Color", "");
        map.put("OrderID", "0");
        map.put("ItemID", "0");
        map.put("ItemIDList", "");
        map.put("QuantityList", "");
        map.put("IPAddress", "");
        map.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(MyAddress.this,
                ApplicationConfigure.Order,
                map,
                TAG,
                new CustomVolley.IRequestCallbacks() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onStringResponse(String response) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        JSONArray jsonArray;
                        // A null or empty body shows an error and returns, leaving the current
                        // list and views as they were.
                        if (!(response != null && !response.isEmpty())) {
                            alertDialogManager.showAlertDialog(MyAddress.this, "Error", "Response is Empty.", true);
                            return;

                        }
                        try {
                            // getString, getDouble and getBoolean throw when a key is missing;
                            // that lands in the catch below, where rows added before the failure
                            // stay in the list.
                            JSONObject jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("Table");
                            // Cleared only after the "Table" array is found, so the refill
                            // replaces rather than appends to rows from an earlier fetch.
                            chooseAddressList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                ChooseAddress chooseAddress = new ChooseAddress();
                                chooseAddress.Name = jsonObject1.getString("Name");
                                // Parsed as a double; getAddressdelete later truncates it to an
                                // int for the request.
                                chooseAddress.AID = jsonObject1.getDouble("AID");
                                chooseAddress.Addrsss = jsonObject1.getString("Addrsss");
                                chooseAddress.Landmark = jsonObject1.getString("Landmark");
                                chooseAddress.Country = jsonObject1.getString("Country");
                                chooseAddress.State = jsonObject1.getString("State");
                                chooseAddress.City = jsonObject1.getString("City");
                                chooseAddress.ZipCode = jsonObject1.getString("ZipCode");
                                chooseAddress.Mobile = jsonObject1.getString("Mobile");
                                chooseAddress.IsDefault = jsonObject1.getBoolean("IsDefault");
                                chooseAddress.AddressType = jsonObject1.getString("AddressType");


                                chooseAddressList.add(chooseAddress);
                            }
                            // Any rows show the list and hide the empty-state views; zero rows do
                            // the opposite.
                            if (chooseAddressList.size() > 0) {
                                recyclerAddress.setVisibility(View.VISIBLE);
                                crdnewAddress.setVisibility(View.GONE);
                                llnAddress.setVisibility(View.GONE);
                                // A new adapter and layout manager are set on each successful
                                // fetch, so every onResume rebuilds the list view.
                                chooseAdapter = new ChooseAddressAdapter(MyAddress.this, chooseAddressList);
                                recyclerAddress.setLayoutManager(new LinearLayoutManager(MyAddress.this, RecyclerView.VERTICAL, false));
                                recyclerAddress.setAdapter(chooseAdapter);
                            } else {
                                recyclerAddress.setVisibility(View.GONE);
                                llnAddress.setVisibility(View.VISIBLE);
                                crdnewAddress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            alertDialogManager.showAlertDialog(MyAddress.this, "Error", ex.toString(), true);
                            ex.printStackTrace();
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        alertDialogManager.showAlertDialog(MyAddress.this, "Error", error.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
    }

    private void setOnClickLisner() {
        // The add card opens NewAddressActivity with no extras, unlike the edit path, which passes
        // the address fields.
        crdnewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAddress.this, NewAddressActivity.class);
                startActivity(intent);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another MyAddress instance on top of this one, which loads the addresses
                // again.
                Intent intent = new Intent(MyAddress.this, MyAddress.class);
                startActivity(intent);
            }
        });
    }

    private void controls() {
        // Looks up every view field the rest of the class uses; it must run before any of them is
        // accessed.
        tvLocation = findViewById(R.id.tvLocation);
        crdnewAddress = findViewById(R.id.crdnewAddress);
        recyclerAddress = findViewById(R.id.recyclerAddress);
        llnAddress = findViewById(R.id.llnAddress);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        imgBack = findViewById(R.id.imgBack);
        llnDeliveryAddress = findViewById(R.id.llnDeliveryAddress);
    }
}
