/*
 * Loads one order from the server by the id passed in the launching intent, shows its header
 * details and item rows, and lets the user cancel the whole order or single items. onCreate binds
 * the views, builds the progress dialog and calls getOrderDetails. That call's response fills the
 * header text views and feeds the inner adapter of the RecyclerView. Both the header cancel button
 * and each row's cancel button open a reason dialog. The reason then goes to _cancelOrder or
 * _cancelItems, which post to the same cancel endpoint with a different CallType and report the
 * outcome in a status dialog. The fields id, pd, dialog and alertDialog are shared by these
 * callbacks, so id must be read from the intent before any request is built.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.EditText;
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
import com.fentevo.bharatmall.ModelClasses.OrderDetails;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomAlertDialog;
import com.fentevo.bharatmall.Support.CustomVolley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single order; every network callback below runs against this instance's fields
 * and dialogs.
 */
public class OrderDetailsActivity extends AppCompatActivity {
    private RecyclerView rc;
    ImageView imgBack;
    /**
     * Rows parsed from the latest details response; cleared before each refill and handed by
     * reference to the adapter.
     */
    private List<OrderDetails> orderdetailsList = new ArrayList();
    /**
     * Passed as the request tag on every CustomVolley post made here.
     */
    private static String TAG = OrderDetailsActivity.class.getSimpleName();
    /**
     * Non-cancelable loading dialog; only getOrderDetails shows it, while each response and error
     * callback of the three requests dismisses it if showing.
     */
    private Dialog pd;
    private ImageView imgeditAddress;
    private Button   btnCancel;
    /**
     * Written only by registerForLocationUpdates, which leaves in it the last address line its
     * loop reads.
     */
    private String Alladdress;
    /**
     * The reason dialog currently on screen; the header and row cancel buttons both overwrite it,
     * and their Yes/No handlers dismiss whatever it holds.
     */
    private AlertDialog dialog;
    /**
     * Latitude and longitude start at 0 and change only when a last known location with a nonzero
     * longitude arrives.
     */
    private double latitude = 0.0D;
    private double longitude = 0.0D;
    LinearLayout llnHide;
    Geocoder GeoCoder;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Reverse-geocoding result; it stays at its previous value, null at first, when the lookup
     * throws, which the location callback checks.
     */
    List<Address> addressList = null;
    TextView txPincode, tvLocation,txName, txMobile,txBank, txOrderId, txPaymentMode,txPaymentDate;
    private AlertDialogManager alertDialogManager;
    /**
     * Status dialog from the latest cancel response; its Cancel handlers dismiss it through this
     * field, so each new response replaces the reference they act on.
     */
    private AlertDialog alertDialog;
    /**
     * Order id from the "OrderId" extra; it stays 0 when the intent carries no extras, and all
     * three requests send this field.
     */
    int  id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details2);
        // Must run before any view is touched; tvLocation is written a few lines below.
        getControls();
        Intent intent = getIntent();
        // getIntExtra returns the default 0 if extras exist but the "OrderId" key does not.
        if (intent.getExtras() != null) {
            id = intent.getIntExtra("OrderId", 0);
        }

        // Built before getOrderDetails, which only shows it when pd is non-null.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);

        pd.setCancelable(false);
        // A transparent window background leaves only the progress layout's own content visible.
        pd.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView id_tv_loadingmsg = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface myfont = Typeface.createFromAsset(getAssets(),
                "fonts/Aller_Rg.ttf");
        id_tv_loadingmsg.setTypeface(myfont);
        id_tv_loadingmsg.setText("Loading ...");
        alertDialogManager = new AlertDialogManager();
        GeoCoder = new Geocoder(this, Locale.getDefault());
        // Initial label from saved preferences, formatted as pincode then city with a comma, e.g.
        // "560001,Bengaluru".
        tvLocation.setText(SharePref.getHPincode(this)+","+SharePref.getHCity(this));
        // Runs after pd and alertDialogManager exist, since its callbacks use both.
        getOrderDetails();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the address screen with startActivity, so no result comes back to this activity.
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, MyAddress.class);
                startActivity(intent);
            }
        });

        // Whole-order cancel: a fresh reason dialog is inflated from order_cancel on every click.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailsActivity.this);
                final View view = getLayoutInflater().inflate( R.layout.order_cancel,null);
                final EditText editreason = view.findViewById(R.id.editreason);
                Button btnYes = view.findViewById(R.id.btnYes);
                Button btnNo =view.findViewById(R.id.btnNo);
                editreason.setHint("Why do you want to cancel this order ?");
                TextView txtOrderId = view.findViewById(R.id.txtOrderId);
                txtOrderId.setText("Order No :"+id);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A blank or whitespace-only reason keeps the dialog open and only shows a
                        // toast.
                        if (editreason.getText().toString().trim().isEmpty()) {
                            Toast.makeText(OrderDetailsActivity.this, "Please enter order cancellation reason .", Toast.LENGTH_SHORT).show();
                        } else {

                            // The trimmed reason is sent; id is widened to double for the
                            // parameter, while the request body reads the id field directly.
                            _cancelOrder( editreason.getText().toString().trim(), id);
                            dialog.dismiss();
                        }
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                builder.setView(view);
                // builder.show() creates and displays the dialog; keeping it in dialog lets the
                // Yes and No handlers close it.
                dialog = builder.show();
            }
        });


    }
    /**
     * Creates the fused location client once with the application context and reuses it on later
     * calls.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null)
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        return mFusedLocationClient;
    }

    /**
     * Reads the last known location once rather than subscribing to updates, reverse-geocodes it,
     * and writes "pincode,city" into tvLocation.
     */
    private void registerForLocationUpdates() {
        final FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();
        Looper.myLooper();

        try {

            if (fusedLocationClient != null) {

                // the permission result is not acted on
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                }


                // Task listeners added without an executor run on the main thread, so tvLocation
                // is updated directly; the geocoder lookup also runs there.
                fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.getResult();
                        // The location is null when the device has no cached position, and then
                        // nothing changes.
                        if (location != null) {
                            // A longitude of exactly 0 is treated as no fix and skipped.
                            if (location.getLongitude() != 0) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();

                                try {
                                    // Asks for at most one address; on IOException addressList
                                    // keeps its earlier value and the null check below decides
                                    // whether to continue.
                                    addressList = GeoCoder.getFromLocation(latitude,
                                            longitude, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if(addressList!=null) {

                                    if (addressList.size() > 0) {
                                        Address address = addressList.get(0);
                                        for (int i = 0; i < addressList.size(); i++) {

                                            Alladdress=(address.getAddressLine(i));

                                        }

                                        // String concatenation prints a missing postal code or
                                        // locality as "null" in the label.
                                        String Pincode = address.getPostalCode();
                                        String city = address.getLocality();
                                        tvLocation.setText(Pincode+","+city);
                                        Typeface myfont = Typeface.createFromAsset(getAssets(),
                                                "fonts/Aller_Rg.ttf");
                                        tvLocation.setTypeface(myfont);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // Reached only when the client is null.
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any exception while setting up the request is only printed, and the label keeps its
            // current text.
            e.printStackTrace();
        }

    }
    /**
     * Posts a whole-order cancellation (CallType 1, ItemID 0) to the OrderCancel endpoint with the
     * reason as Remarks. Each row of the response's "Table" array carries Status and Message. On
     * success, Ok opens order history and finishes this screen. On failure, the dialog only shows
     * the message.
     */
    private void _cancelOrder(String Reason, double orderId) {
        final Map<String, String> params = new HashMap<String, String>();
        // OrderID is taken from the id field, not from the orderId parameter.
        params.put("OrderID", String.valueOf(id));
        params.put("MobileNo", SharePref.getMobileNo(this));
        params.put("Remarks", Reason);
        params.put("CallType","1");
        params.put("ItemID","0");
        params.put("AccessKey", ApplicationConfigure.Token);

        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.OrderCancel, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // pd is only shown by getOrderDetails, so here the check usually makes this a
                // no-op.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jobject = new JSONObject(response);
                        JSONArray resultList = jobject.getJSONArray("Table");
                        // One status dialog is shown per row; an empty Table array shows nothing
                        // at all.
                        for (int i = 0; i < resultList.length(); i++) {
                            final JSONObject obj = resultList.getJSONObject(i);

                            // getBoolean throws JSONException when Status is missing or not a
                            // boolean, which lands in the catch below.
                            if (obj.getBoolean("Status")) {
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(OrderDetailsActivity.this,
                                        "Status",obj.getString("Message"), true, "Cancel",
                                        new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                alertDialog.dismiss();
                                            }
                                        }, "Ok", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                // After a successful cancel, Ok opens history and
                                                // finishes this activity, so Back does not return to
                                                // the old details.
                                                Intent intent = new Intent(OrderDetailsActivity.this, OrderHistoryActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                alertDialog.show();
                            }
                            else {
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(OrderDetailsActivity.this,
                                        "Status",obj.getString("Message"), false, "Cancel",
                                        new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                alertDialog.dismiss();
                                            }
                                        }, "Ok", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                dialog.dismiss();

                                            }
                                        });
                                alertDialog.show();
                            }

                        }


                    } catch (JSONException e) {
                        // Malformed JSON or a missing key is shown to the user as the raw
                        // exception text.
                        alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", e.toString(), true);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors arrive here with the Volley error text.
                alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Posts a single-item cancellation (CallType 2) to the same OrderCancel endpoint. Unlike
     * _cancelOrder it does not read Status, so every row shows the success-style dialog whose Ok
     * leads to order history.
     */
    private void _cancelItems(String Reason, double ItemID) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("OrderID", String.valueOf(id));
        params.put("MobileNo", SharePref.getMobileNo(this));
        params.put("Remarks", Reason);
        params.put("CallType","2");
        // ItemID is a double, so String.valueOf writes it with a decimal part: item 57 is sent as
        // "57.0".
        params.put("ItemID", String.valueOf(ItemID));
        params.put("AccessKey", ApplicationConfigure.Token);

        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.OrderCancel, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jobject = new JSONObject(response);
                        JSONArray resultList = jobject.getJSONArray("Table");
                        for (int i = 0; i < resultList.length(); i++) {
                            final JSONObject obj = resultList.getJSONObject(i);

                                // Built for each row without checking Status; the Message text
                                // alone tells the user the outcome.
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(OrderDetailsActivity.this,
                                        "Status",obj.getString("Message"), true, "Cancel",
                                        new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                alertDialog.dismiss();
                                            }
                                        }, "Ok", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                Intent intent = new Intent(OrderDetailsActivity.this, OrderHistoryActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                alertDialog.show();
                        }


                    } catch (JSONException e) {
                        alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", e.toString(), true);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Binds the header views; it must run after setContentView, otherwise findViewById returns
     * null.
     */
    private void getControls() {
        imgeditAddress = findViewById(R.id.imgeditAddress);
        txPincode = findViewById(R.id.txPincode);
        tvLocation = findViewById(R.id.tvLocation);
         rc = findViewById(R.id.recycler);
         txOrderId=findViewById(R.id.txOrderId);
         txName =findViewById(R.id.txName);
         txMobile =findViewById(R.id.txMobile);
         txBank =findViewById(R.id.txBank);
         btnCancel=findViewById(R.id.btnCancel);
         imgBack=findViewById(R.id.imgBack);
         txPaymentMode=findViewById(R.id.txPaymentMode);
         txPaymentDate=findViewById(R.id.txPaymentDate);
         llnHide=findViewById(R.id.llnHide);

    }

    /**
     * Posts CallType 1 with the order id to the OrderDetail endpoint and shows pd while waiting.
     * Each "Table" row becomes an OrderDetails entry, and a new adapter is built from the list.
     */
    private void getOrderDetails() {

        final Map<String, String> params = new HashMap<String, String>();
        params.put("CallType","1");
        params.put("AccessKey", ApplicationConfigure.Token);
        params.put("OrderID", String.valueOf(id));
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.OrderDetail, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jobject = new JSONObject(response);
                        JSONArray orderList = jobject.getJSONArray("Table");
                        // Clearing first keeps a repeated call from appending duplicate rows.
                        orderdetailsList.clear();
                        for (int i = 0; i < orderList.length(); i++) {
                            final JSONObject obj = orderList.getJSONObject(i);
                            OrderDetails order = new OrderDetails();
                            // Quantity is read twice, as a double into Quantity and as an int into
                            // ItemCount; the adapter displays ItemCount.
                            order.OrderID = obj.getDouble("OrderID");
                            order.ItemName = obj.getString("ItemName");
                            order.OfferPrice = obj.getDouble("NetAmount");
                            order.SortDesc = obj.getString("SortDesc");
                            order.Quantity = obj.getDouble("Quantity");
                            order.BharatValue = obj.getDouble("BV");
                            order.Name = obj.getString("Name");
                            order.ItemCount = obj.getInt("Quantity");
                            order.EMailID = obj.getString("EMailID");
                            order.Addrsss = obj.getString("Address");
                            order.City = obj.getString("City");
                            order.State = obj.getString("State");
                            order.ZipCode = obj.getString("Pincode");
                            order.Country = obj.getString("Country");
                            order.Mobile =  obj.getString("PhoneNo");
                            order.ItemID =  obj.getDouble("ItemID");
                            order.OrderStatus =  obj.getString("OrderStatus");
                            orderdetailsList.add(order);
                            // These header texts are rewritten on every row, so the last row's
                            // values remain; OrderID is a double and prints like "1025.0".
                            txOrderId.setText("Order Summery for OrderId : "+String.valueOf(order.OrderID));
                            txName.setText("Name and Address : "+order.Name+"\n"+order.Addrsss+", "+order.State+", "
                                    +order.City+", "+order.Country+", ");
                            txMobile.setText("Mobile No : "+order.Mobile);
                            txPincode.setText("Pincode No : "+order.ZipCode);


                        }

                        // An empty table hides the llnHide section; otherwise each successful
                        // response sets a fresh adapter and layout manager.
                        if(orderdetailsList.size()>0){
                            llnHide.setVisibility(View.VISIBLE);
                            OrderApater orderApater = new OrderApater(OrderDetailsActivity.this, orderdetailsList);
                            rc.setLayoutManager(new LinearLayoutManager(OrderDetailsActivity.this, LinearLayoutManager.VERTICAL, false));
                            rc.setAdapter(orderApater);
                        }
                        else{
                            llnHide.setVisibility(View.GONE);

                        }


                    } catch (JSONException e) {
                        // Any missing key aborts the parse mid-loop; rows already added stay in
                        // the list, but no adapter is set from them in this pass.
                        alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", e.toString(), true);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(OrderDetailsActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Binds each OrderDetails entry to a row. As an inner class it uses the activity's getAssets,
     * getLayoutInflater, dialog field and _cancelItems.
     */
    public class OrderApater extends RecyclerView.Adapter<OrderApater.MyView> {
        Context context;
        List<OrderDetails> orderDetailssList;

        public OrderApater(Context context, List<OrderDetails> orderDetailsList) {
            this.context = context;
            // Keeps the list reference it is given, which is orderdetailsList itself, so later
            // clears of that list show up here.
            this.orderDetailssList = orderDetailsList;
        }

        @NonNull
        @Override
        public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.order_details, parent, false);
            return new MyView(view);
        }


        @Override
        public void onBindViewHolder(@NonNull MyView holder, int position) {
            // Views are recycled, so every branch below sets text, typeface and enabled state,
            // leaving nothing from the row previously bound to this holder.
            final OrderDetails orders = orderDetailssList.get(position);
            holder.txAmount.setText(String.valueOf(orders.OfferPrice));
            holder.txItemname.setText(String.valueOf(orders.ItemName));
            holder.txBV.setText(String.valueOf(orders.BharatValue));
           holder.txQuantity.setText(String.valueOf(orders.ItemCount));
            // Case-insensitive match: "Cancelled" and "Cancelled By User" show the status on a
            // disabled button, and any other status shows an enabled "Need To Cancel".
            if(orders.OrderStatus.equalsIgnoreCase("Cancelled") ||orders.OrderStatus.equalsIgnoreCase("Cancelled By User")){
                if(orders.OrderStatus.equalsIgnoreCase("Cancelled")){
                    holder.btnCancel.setText("Cancelled");
                    // The font is loaded from assets on every bind.
                    Typeface myfont = Typeface.createFromAsset(getAssets(),
                            "fonts/Aller_Rg.ttf");
                    holder.btnCancel.setTypeface(myfont);
                    holder.btnCancel.setEnabled(false);
                }
                else if(orders.OrderStatus.equalsIgnoreCase("Cancelled By User")){
                    holder.btnCancel.setText("Cancelled By User");
                    Typeface myfont = Typeface.createFromAsset(getAssets(),
                            "fonts/Aller_Rg.ttf");
                    holder.btnCancel.setTypeface(myfont);
                    holder.btnCancel.setEnabled(false);
                }
                else{
                    holder.btnCancel.setText("Need To Cancel");
                    Typeface myfont = Typeface.createFromAsset(getAssets(),
                            "fonts/Aller_Rg.ttf");
                    holder.btnCancel.setTypeface(myfont);
                    holder.btnCancel.setEnabled(true);
                }
            }
            else{
                holder.btnCancel.setText("Need To Cancel");
                Typeface myfont = Typeface.createFromAsset(getAssets(),
                        "fonts/Aller_Rg.ttf");
                holder.btnCancel.setTypeface(myfont);
                holder.btnCancel.setEnabled(true);
            }

            // The listener is attached on every bind, but a disabled button delivers no clicks, so
            // only active rows open the reason dialog.
            holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailsActivity.this);
                    final View view = getLayoutInflater().inflate( R.layout.order_cancel,null);
                    final EditText editreason = view.findViewById(R.id.editreason);
                    Button btnYes = view.findViewById(R.id.btnYes);
                    Button btnNo =view.findViewById(R.id.btnNo);
                    TextView txtOrderId = view.findViewById(R.id.txtOrderId);
                    // The double item id shows with a decimal part, e.g. "Item ID :57.0".
                    txtOrderId.setText("Item ID :"+orders.ItemID);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (editreason.getText().toString().trim().isEmpty()) {
                                Toast.makeText(OrderDetailsActivity.this, "Please enter item cancellation reason .", Toast.LENGTH_SHORT).show();
                            } else {

                                // Sends this row's ItemID; the order id comes from the activity's
                                // id field inside _cancelItems.
                                _cancelItems( editreason.getText().toString().trim(), orders.ItemID);
                                dialog.dismiss();
                            }
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    builder.setView(view);
                    dialog = builder.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size from the shared list, so it reflects its current contents.
            return orderDetailssList.size();
        }

        /**
         * Holds one row's views; only btnCancel and four text views are looked up, and the other
         * fields stay at their defaults.
         */
        public class MyView extends RecyclerView.ViewHolder {
            ChooseAddress cAddress;
            TextView txAmount, txItemname, txBV,txQuantity,txSno;
            LinearLayout llneditAddress;
            Button btnCancel;
            CardView cdAddress;
            int i;

            public MyView(@NonNull View itemView) {
                super(itemView);
                // The row button uses id btnCancels, which is a different view from the header's
                // btnCancel.
                btnCancel = itemView.findViewById(R.id.btnCancels);
                txItemname = itemView.findViewById(R.id.txItemName);
                txQuantity = itemView.findViewById(R.id.txQuantity);
                txAmount = itemView.findViewById(R.id.txAmount);
                txBV = itemView.findViewById(R.id.txBV);

            }
        }
    }
}
