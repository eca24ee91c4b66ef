/*
 * Shows the shopping cart kept in the local MyCart table, with live prices and stock fetched from
 * the server cart endpoint. On each resume, getCartDetails reads the stored item ids and
 * quantities and joins them into comma lists. getLiveCartReturn posts these lists and turns the
 * reply rows into myfnlCartList, which it hands to a fresh CartAdapter. The adapter's plus, minus,
 * remove and cancel buttons write to the local database first. They then refresh the order summary
 * and call countTotalItemInCart, which updates the dashboard badge and runs onResume again, so the
 * list is reloaded from the server after every change. Checkout saves the id and quantity strings
 * and the savings text to the "Login" preferences, then opens the address step or the login
 * screen.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.PincodeSharf;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerInsert;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerUpdate;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {

    /**
     * Used as the request tag passed to CustomVolley with each cart request.
     */
    private static String TAG = CartActivity.class.getSimpleName();

    /**
     * Created with the activity as context during field initialisation, before onCreate runs; used
     * to read MyCart counts, totals and rows.
     */
    DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(this);
    DataBaseHandlerDelete dbDelete = new DataBaseHandlerDelete(this);
    AlertDialogManager alertDialogManager;
    public static CartActivity instance;
    Button btnstartShoping;
    ImageView imgeditAddress;
    LinearLayout rlcartNoItems, llnSubMRP;
    CardView cardSubTotal;
    private boolean isActivityAlive = false;


    CartAdapter cartAdapter;
    RecyclerView rcCart;
    ImageView imBack;
    Intent cartIntent;
    RelativeLayout rlcheckout;
    /**
     * Rows built from the server reply; cleared by getCartDetails only when the local cart has
     * rows, then refilled one reply row at a time.
     */
    List<SubHeadingRecords> myfnlCartList = new ArrayList<>();
    /**
     * Raw rows read from the local MyCart table; only their ItemID and ItemCount are used, to
     * build the request lists.
     */
    ArrayList<SubHeadingRecords> myCartList;

    int itemId;
    TextView txItemsNo, txMRP, txTotal, txCheckoutTotal, txWeight;

    /**
     * Set from the geocoded address in registerForLocationUpdates; stays null if no fix or no
     * address comes back.
     */
    String stAddress;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private FusedLocationProviderClient mFusedLocationClient;
    List<Address> addressList = null;
    private Geocoder GeoCoder;
    private Dialog pd;
    private TextView tvLocation, tvTotalSavings, tvAboveKg;

    String item;
    String qty;

    /**
     * Reset to 0 and summed again across the whole list on every bind; the plus and minus handlers
     * also zero it.
     */
    double totalSavings = 0.0, totalSavings1 = 0.0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Views must be looked up before anything below touches tvLocation, rcCart or the summary
        // fields.
        getControls();

        cartIntent = getIntent();

        // A non-cancelable loading dialog that covers the cart request. Every answer or error
        // dismisses it.
        pd = new Dialog(CartActivity.this, R.style.CustomDialog);

        // Uses the device's default locale, so geocoded address lines come back in that language.
        GeoCoder = new Geocoder(CartActivity.this, Locale.getDefault());


        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvLaoding = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        tvLaoding.setTypeface(face);
        tvLaoding.setText("Loading ...");

        // Asynchronous: the result lands in latitude, longitude and stAddress later, and onCreate
        // does not wait for it.
        registerForLocationUpdates();
        // Shows the stored pincode and city, not the fresh location, e.g. "560001,Bengaluru".
        tvLocation.setText(SharePref.getHPincode(this) + "," + SharePref.getHCity(this));

        Typeface face1 = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");

        tvLocation.setTypeface(face1);

        rcCart.setItemAnimator(new DefaultItemAnimator());

        alertDialogManager = new AlertDialogManager();

        // The first summary comes from the local MyCart table alone, before any server reply
        // arrives.
        int totalItem = dbSelect.getTotlaInsertedRow("MyCart");
        int totalPrice = dbSelect.getTotalPayableAmount();
        setPriceAndItemNoOnOrderSummary(totalItem, totalPrice);
        setOnClickLisnner();
    }


    /**
     * Writes the same amount to the checkout, total and MRP fields; for 3 items and 450 it shows
     * "3 Items" and 450 in all three, and 0 items shows "No Items".
     */
    public void setPriceAndItemNoOnOrderSummary(int countItem, int TotalPric) {
        txCheckoutTotal.setText(String.valueOf(TotalPric));
        txTotal.setText(String.valueOf(TotalPric));
        txMRP.setText(String.valueOf(TotalPric));

        if (countItem == 0) {
            txItemsNo.setText("No Items");
        } else {
            txItemsNo.setText(String.valueOf(countItem) + " Items");
        }
    }

    /**
     * Creates the location client on first use, with the application context so it does not hold
     * the activity, and reuses it after that.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {
        FusedLocationProviderClient mFusedLocation;
        mFusedLocation = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (null != mFusedLocation) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // Asks only for the last known fix, not a stream of updates; the listener runs on
                // the main thread once the task completes.
                mFusedLocation.getLastLocation()
                        .addOnCompleteListener(
                                new OnCompleteListener<Location>() {
                                    @Override
                                    public void onComplete(Task<Location> task) {
                                        Location location = task.isSuccessful() ? task.getResult() : null;
                                        // A failed request, or a fix whose longitude is exactly
                                        // 0, is treated as no location.
                                        if (null != location && 0 != location.getLongitude()) {
                                            latitude = location.getLatitude();
                                            longitude = location.getLongitude();
                                            try {
                                                // A network or service failure is caught here and
                                                // leaves addressList as it was, so the check below
                                                // skips the address.
                                                addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            if (addressList != null && addressList.size() > 0) {
                                                final Address address = addressList.get(0);
                                                for (int i = 0; i < addressList.size(); i++) {
                                                    stAddress = address.getAddressLine(i);
                                                }
                                                String postalCode = address.getPostalCode();
                                                String localityString = address.getLocality();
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
     * Returns the static instance field as it stands; it is not set anywhere in this file.
     */
    public static CartActivity getInstance() {
        return instance;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityAlive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityAlive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityAlive = false;
    }

    /**
     * Reloads the cart each time the screen comes back, and also each time countTotalItemInCart
     * calls it after an edit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityAlive = true;
        // getCartDetails starts the server request and returns at once, so this re-attaches the
        // adapter from the previous reply; on the first resume it is null and the reply callback
        // attaches the adapter instead.
        if (null != getCartDetails()) {
            rcCart.setAdapter(cartAdapter);
            rcCart.setLayoutManager(new LinearLayoutManager(this));
            cartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Kept as fields so they can be cleared and refilled on each reload; their toString forms
     * become item and qty.
     */
    List<String> itemIdList = new ArrayList<>();
    List<String> quantityList = new ArrayList<>();

    /**
     * Builds the request lists from MyCart and starts the server request; if the local cart is
     * empty, it shows the empty-cart layout and sends no request.
     */
    private CartAdapter getCartDetails() {
        myCartList = dbSelect.getSelectedItemFromMyCart();
        if (null != myCartList && myCartList.size() > 0) {
            itemIdList.clear();
            myfnlCartList.clear();
            quantityList.clear();
            for (SubHeadingRecords cartItem : myCartList) {
                // ItemID is a double on the record and is truncated to int here, so 12.0 is sent
                // as "12".
                itemId = (int) cartItem.ItemID;
                int itemQty = cartItem.ItemCount;

                itemIdList.add(String.valueOf(itemId));
                quantityList.add(String.valueOf(itemQty));

                // Rebuilt on every pass, so after the loop item and qty describe the whole cart,
                // e.g. "[12, 7]" and "[2, 1]". The checkout button reads them as well.
                item = itemIdList.toString();
                qty = quantityList.toString();
            }

            getLiveCartReturn(item, qty);

        } else {

            rlcartNoItems.setVisibility(View.VISIBLE);
            rcCart.setVisibility(View.GONE);
            rlcheckout.setVisibility(View.GONE);
            llnSubMRP.setVisibility(View.GONE);

        }
        return cartAdapter;
    }

    /**
     * Turns the bracketed list strings into plain comma lists, e.g. "[12, 7]" becomes "12, 7" and
     * then "12,7", so ids and quantities line up by position.
     */
    private void getLiveCartReturn(String item, String qty) {

        String itemIdsNoBrackets = item.replace("[", "").replace("]", "");
        String quantitiesNoBrackets = qty.replace("[", "").replace("]", "");

        // Removes the ", " spacing that List.toString adds between elements.
        String itemIds = itemIdsNoBrackets.replaceAll("\\s", "");
        String quantities = quantitiesNoBrackets.replaceAll("\\s", "");

        HashMap<String, String> map = new HashMap<>();

        map.put("ItemIDList", itemIds.trim());
        map.put("QuantityList", quantities.trim());
        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("CallType", "1");
        // An unset pincode is sent as an empty string rather than omitted.
        map.put("PinCode", PincodeSharf.getPincode(this) != null ? PincodeSharf.getPincode(this) : "");

        // The dialog is non-cancelable, so it blocks the screen until one of the callbacks below
        // dismisses it.
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.Cart, map, TAG, new CustomVolley.IRequestCallbacks() {

            @Override
            public void onStringResponse(String result) {
                Log.i("asdhlkfs", result);
                // The dialog is dismissed before parsing, so a parse error below leaves it already
                // closed.
                if (result != null & !result.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        // Expects an object holding a "Table" array with one object per cart line;
                        // a missing key throws and ends up in the error alert.
                        JSONObject jObject = new JSONObject(result);
                        JSONArray jsonarrayjObject = jObject.getJSONArray("Table");
                        // Adapter, layout manager and visibility are reset for every parsed row,
                        // so after the loop the adapter holds all rows; rows parsed before an
                        // exception stay in the list.
                        for (int i = 0; i < jsonarrayjObject.length(); i++) {
                            JSONObject jsonobjectjObject = jsonarrayjObject.getJSONObject(i);

                            SubHeadingRecords records = new SubHeadingRecords();
                            records.ItemID = jsonobjectjObject.getDouble("ItemID");
                            records.ItemName = jsonobjectjObject.getString("ItemName");
                            records.ItemCount = jsonobjectjObject.getInt("Quantity");
                            records.TotalPrice = jsonobjectjObject.getDouble("TotalPrice");
                            records.OfferPrice = jsonobjectjObject.getDouble("OfferPrice");
                            records.BharatValue = jsonobjectjObject.getDouble("BV");
                            records.BharatMiles = jsonobjectjObject.getDouble("BM");
                            // TotalWeight is the weight reported for the row, not a sum worked out
                            // in this code.
                            records.Weight = jsonobjectjObject.getDouble("TotalWeight");
                            records.SortDesc = jsonobjectjObject.getString("SortDesc");
                            records.Price = jsonobjectjObject.getDouble("Price");
                            records.ItemImage = jsonobjectjObject.getString("ImageName");
                            records.Discount = jsonobjectjObject.getInt("DiscoundPer");
                            records.OutofStock = jsonobjectjObject.getBoolean("OutOfStock");
                            records.StockQuantity = jsonobjectjObject.getDouble("StockQuantity");
                            records.OrderQuantatyMax = jsonobjectjObject.getDouble("OrderQuantatyMax");

                            // The locally stored quantity overrides the server's
                            if (dbSelect.checkItemForExistence(records.ItemID)) {
                                records.ItemCount = dbSelect.getItemCount(records.ItemID);
                            } else {
                                // Items the server returns that are not in the local table are
                                // shown with count 0, which leaves the row's count text blank.
                                records.ItemCount = 0;
                            }

                            myfnlCartList.add(records);

                            // Overwritten by each row, so after the loop it shows the last row's
                            // TotalWeight.
                            txWeight.setText(String.valueOf(records.Weight));

                            if (null != myfnlCartList && myfnlCartList.size() > 0) {

                                cartAdapter = new CartAdapter(CartActivity.this, myfnlCartList);

                                rcCart.setLayoutManager(new LinearLayoutManager(CartActivity.this));
                                rcCart.setAdapter(cartAdapter);
                                cartAdapter.notifyDataSetChanged();
                                rlcartNoItems.setVisibility(View.GONE);
                                llnSubMRP.setVisibility(View.VISIBLE);
                                rcCart.setVisibility(View.VISIBLE);
                                rlcheckout.setVisibility(View.VISIBLE);

                            } else {
                                rlcartNoItems.setVisibility(View.VISIBLE);
                                rcCart.setVisibility(View.GONE);
                                rlcheckout.setVisibility(View.GONE);
                                llnSubMRP.setVisibility(View.GONE);

                            }

                        }

                    } catch (Exception e) {
                        // Shows the exception text to the user in an alert; the rows parsed so far
                        // are kept.
                        alertDialogManager.showAlertDialog(CartActivity.this, "Error", e.toString(), true);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                } else {
                    alertDialogManager.showAlertDialog(CartActivity.this, "Error", "Response is Empty.", true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors from Volley are shown as their toString text.
                alertDialogManager.showAlertDialog(CartActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Every view used by the activity comes from activity_cart; the adapter's row views are looked
     * up separately in CartView.
     */
    private void getControls() {
        btnstartShoping = findViewById(R.id.btnstartShoping);
        cardSubTotal = findViewById(R.id.cardSubTotal);
        rlcartNoItems = findViewById(R.id.rlcartNoItems);
        txItemsNo = findViewById(R.id.txItems);

        rcCart = findViewById(R.id.cartrecyclerview);
        llnSubMRP = findViewById(R.id.llnSubMRP);

        rlcheckout = findViewById(R.id.rlcheckout);
        txCheckoutTotal = findViewById(R.id.txCheckoutTotal);
        txTotal = findViewById(R.id.txTotal);
        txMRP = findViewById(R.id.txMRP);
        txWeight = findViewById(R.id.txWeighted);
        imBack = findViewById(R.id.imBack);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        tvLocation = findViewById(R.id.tvLocation);

        tvTotalSavings = findViewById(R.id.tvTotalSavings);
        tvAboveKg = findViewById(R.id.tvAboveKg);
    }

    public void setOnClickLisnner() {

        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address list without finishing, so back returns to the cart, where
                // onResume reloads it.
                Intent addresss = new Intent(CartActivity.this, MyAddress.class);
                startActivity(addresss);
            }
        });

        btnstartShoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here takes the cart off the back stack once the user goes back to
                // shopping.
                startActivity(new Intent(CartActivity.this, DashBoradActivity.class));
                finish();
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilds item and qty from the current MyCart rows before they are saved; this
                // also sends another cart request and shows the loading dialog.
                getCartDetails();

                // Only the status value "INS", in any letter case, counts as logged in here.
                if (SharePref.getLoginStatus(CartActivity.this).equalsIgnoreCase("INS")) {

                    SharedPreferences Lpre = getSharedPreferences("Login", Context.MODE_PRIVATE);
                    SharedPreferences.Editor Leditor = Lpre.edit();
                    Leditor.putString("Item", item);
                    Leditor.putString("Qty", qty);
                    Leditor.putString("TotalSavings", tvTotalSavings.getText().toString());
                    // commit writes synchronously, so the next screen can read Item, Qty and
                    // TotalSavings as soon as it starts.
                    Leditor.commit();

                    Intent intentcheckout = new Intent(CartActivity.this, CheckoutAddress.class);
                    startActivity(intentcheckout);

                } else {

                    SharedPreferences Lpre = getSharedPreferences("Login", Context.MODE_PRIVATE);
                    SharedPreferences.Editor Leditor = Lpre.edit();
                    Leditor.putString("Item", item);
                    Leditor.putString("Qty", qty);
                    Leditor.putString("TotalSavings", tvTotalSavings.getText().toString());
                    Leditor.commit();

                    Intent intent = new Intent(CartActivity.this, LoginActivity.class);
                    // The extra tells the login screen that it was opened from checkout.
                    intent.putExtra("BankToCheckout", "CheckOut");
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * Binds the server-priced cart rows to row views and applies quantity edits; every edit goes
     * to the local MyCart table before the screen is refreshed.
     */
    public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartView> {

        Context context;
        List<SubHeadingRecords> cartList;
        /**
         * These handlers shadow the activity's dbSelect and dbDelete, and stay null until the
         * first onCreateViewHolder call fills them.
         */
        DataBaseHandlerSelect dbSelect;
        DataBaseHandlerInsert dbInsert;
        DataBaseHandlerUpdate dbUpdate;
        DataBaseHandlerDelete dbDelete;


        public CartAdapter(Context context, List<SubHeadingRecords> cartItems) {
            this.context = context;
            // Keeps the caller's list itself, so removals here also change the activity's
            // myfnlCartList.
            this.cartList = cartItems;
        }

        @Override
        public CartView onCreateViewHolder(ViewGroup parent, int viewType) {

            // The database handlers are fetched again each time a holder is created; getInstance
            // is assumed to return shared handlers.
            dbSelect = DataBaseHandlerSelect.getInstance(context);
            dbInsert = DataBaseHandlerInsert.getInstance(context);
            dbUpdate = DataBaseHandlerUpdate.getInstance(context);
            dbDelete = DataBaseHandlerDelete.getInstance(context);

            View itemView = LayoutInflater.from(context).inflate(R.layout.cart, parent, false);
            CartView viewHolder = new CartView(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CartView holder, final int position) {
            final SubHeadingRecords cart = cartList.get(position);
            // The position captured here is what the remove, cancel and minus handlers use, so
            // those handlers assume no rows moved since this bind.
            holder.position = position;
            holder.txItemPrice.setText(String.valueOf(cart.OfferPrice));
            holder.txItemPriceOff.setText(String.valueOf(cart.Price));
            holder.txItemName.setText(cart.ItemName);
            holder.cart = cart;
            // ItemImage is loaded as given, so it must be a full URL or a path Picasso can
            // resolve.
            Picasso.get().load(cart.ItemImage).into(holder.itemimag);
            // A zero count leaves the count text blank instead of showing 0.
            holder.txtboths.setText(cart.ItemCount > 0 ? "" + cart.ItemCount : "");


            if (cart.Discount == 0) {
                holder.btnDiscount.setVisibility(View.GONE);
            } else {
                // A recycled row may come from a row that hid the badge.
                holder.btnDiscount.setVisibility(View.VISIBLE);
                holder.btnDiscount.setText(String.valueOf(cart.Discount) + "% OFF");
            }

            // Savings are summed over the whole cart at every bind, so rebinding rows (a return
            // to the cart, a scroll) does not add them again. For Price 120, OfferPrice 100 and
            // 3 items, (120 - 100) * 3 = 60 is counted.
            totalSavings = 0;
            for (SubHeadingRecords row : cartList) {
                totalSavings = totalSavings + (row.Price - row.OfferPrice) * row.ItemCount;
            }
            // Rounds to at most four decimals; the value is parsed back and shown as a double, so
            // 60 shows as "60.0" and 60.123456 as "60.1235", with ")" appended.
            DecimalFormat f = new DecimalFormat("##.####");
            double shownSavings = Double.parseDouble(f.format(totalSavings));
            tvTotalSavings.setText(String.valueOf(shownSavings) + ")");


            // Each button carries its holder as its tag, so handlers read the row's record from
            // the tag rather than from the list.
            holder.btnPLus.setTag(holder);
            holder.btnMinus.setTag(holder);
            holder.btnProductDetails.setTag(holder);
            holder.imgCancel.setTag(holder);
            holder.btnRemove.setTag(holder);

            // Out-of-stock rows swap the plus and minus controls for the out-of-stock block.
            if (cart.OutofStock) {
                holder.llnproductIncreaseDecrease.setVisibility(View.GONE);
                holder.llnOutStock.setVisibility(View.VISIBLE);
                holder.txOutStockMsg.setVisibility(View.VISIBLE);
            } else {
                holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                holder.llnOutStock.setVisibility(View.GONE);
                holder.txOutStockMsg.setVisibility(View.GONE);
            }

            holder.btnPLus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartView tag = (CartView) v.getTag();
                    SubHeadingRecords child = tag.cart;
                    int countItem = 1;
                    // The new count starts from the stored count, not from the value shown on
                    // screen.
                    countItem = dbSelect.getItemCount(child.ItemID);
                    countItem++;

                    double itemCount = countItem;
                    // For a stored count of 4 and StockQuantity 5 the new count 5 passes; a count
                    // of 5 would give 6 and be refused.
                    if (itemCount > cart.StockQuantity) {
                        Toast.makeText(context, "You Can't Add Item Greater than Available Stock ..", Toast.LENGTH_SHORT).show();
                    } else {
                        // With OrderQuantatyMax 4, a stored count of 4 gives 5 > 4, and because
                        // the maximum is non-zero the add is refused.
                        if (cart.OrderQuantatyMax < countItem) {
                            // A maximum of 0 means no limit
                            if (cart.OrderQuantatyMax != 0) {
                                Toast.makeText(context, "You have crossed Maximum limit to Add this Product.", Toast.LENGTH_SHORT).show();
                            } else {
                                addToCart(countItem, child, tag);
                                totalSavings = 0;
                                setPriceAndItemNoOnOrderSummary(dbSelect.getTotlaInsertedRow("MyCart"), dbSelect.getTotalPayableAmount());
                            }
                        } else {
                            addToCart(countItem, child, tag);
                            totalSavings = 0;
                            setPriceAndItemNoOnOrderSummary(dbSelect.getTotlaInsertedRow("MyCart"), dbSelect.getTotalPayableAmount());
                        }
                    }
                }
            });

            // Removes the row at once, without confirmation, from both the table and the list,
            // then refreshes the badge, the summary and the server data.
            holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CartView tag = (CartView) v.getTag();
                    SubHeadingRecords child = tag.cart;
                    dbDelete.deleteItemFromCart(String.valueOf(child.ItemID));
                    cartList.remove(position);
                    countTotalItemInCart();
                    setPriceAndItemNoOnOrderSummary(dbSelect.getTotlaInsertedRow("MyCart"), dbSelect.getTotalPayableAmount());
                    // When the table is empty, the empty-cart layout is shown and checkout and
                    // totals are hidden; the list itself is reloaded by onResume.
                    int row = dbSelect.getTotlaInsertedRow("MyCart");
                    if (row == 0) {
                        rlcartNoItems.setVisibility(View.VISIBLE);
                        rlcheckout.setVisibility(View.GONE);
                        llnSubMRP.setVisibility(View.GONE);
                    }
                }
            });

            holder.imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // A confirm dialog the user must answer; the delete runs only on "Ok", with
                    // the same steps as the remove button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setMessage("Are you sure to delete this item form your shopping bag?")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {


                                    // v is the cancel image that was tapped, so its tag still
                                    // gives this row's holder when the dialog answers.
                                    CartView tag = (CartView) v.getTag();
                                    SubHeadingRecords child = tag.cart;
                                    dbDelete.deleteItemFromCart(String.valueOf(child.ItemID));
                                    cartList.remove(position);
                                    countTotalItemInCart();
                                    setPriceAndItemNoOnOrderSummary(dbSelect.getTotlaInsertedRow("MyCart"), dbSelect.getTotalPayableAmount());
                                    int row = dbSelect.getTotlaInsertedRow("MyCart");
                                    if (row == 0) {
                                        rlcartNoItems.setVisibility(View.VISIBLE);
                                        rlcheckout.setVisibility(View.GONE);
                                        llnSubMRP.setVisibility(View.GONE);
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();


                }
            });

            holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartView tag = (CartView) v.getTag();
                    SubHeadingRecords child = tag.cart;
                    int countItem = 1;
                    // For a stored count of 1 the new count is 0, which takes the delete branch
                    // below instead of saving a zero count.
                    countItem = dbSelect.getItemCount(child.ItemID);
                    countItem--;
                    if (countItem > 0) {
                        addToCart(countItem, child, tag);
                        // Called after addToCart has already called notifyDataSetChanged, so the
                        // whole list is redrawn.
                        notifyItemRemoved(position);
                        setPriceAndItemNoOnOrderSummary(dbSelect.getTotlaInsertedRow("MyCart"), dbSelect.getTotalPayableAmount());
                    } else {
                        dbDelete.deleteItemFromCart(String.valueOf(child.ItemID));
                        cartList.remove(position);
                        countTotalItemInCart();
                        setPriceAndItemNoOnOrderSummary(dbSelect.getTotlaInsertedRow("MyCart"), dbSelect.getTotalPayableAmount());
                        int row = dbSelect.getTotlaInsertedRow("MyCart");
                        if (row == 0) {
                            rlcartNoItems.setVisibility(View.VISIBLE);
                            rlcheckout.setVisibility(View.GONE);
                            llnSubMRP.setVisibility(View.GONE);
                        }
                    }
                    totalSavings = 0;
                }
            });

            // Opens product details for this row's item, passing ItemID as the "details" extra.
            holder.btnProductDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CartView tag = (CartView) v.getTag();
                    SubHeadingRecords headingRecords = tag.cart;
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("details", headingRecords.ItemID);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty list.
            return cartList == null ? 0 : cartList.size();
        }

        /**
         * Saves a new count for one item: 0 deletes it from MyCart, any positive value updates the
         * row or inserts it, and a negative count is ignored.
         */
        public void addToCart(int countItem, SubHeadingRecords child, CartView holder) {
            if (countItem < 0) {
                return;
            }
            holder.txtboths.setText(countItem > 0 ? "" + countItem : "");

            // Keeps the in-memory row in step with the database; ItemIDs are compared with ==, and
            // only the first match is changed.
            for (SubHeadingRecords itemChild : cartList) {

                if (itemChild.ItemID == child.ItemID) {
                    itemChild.ItemCount = countItem;
                    break;

                }
            }

            if (countItem == 0) {

                holder.btnAdd.setVisibility(View.VISIBLE);
                dbDelete.deleteItemFromCart(String.valueOf(child.ItemID));
                countTotalItemInCart();
            } else {

                child.ItemCount = countItem;
                // Update or insert depends on whether the item is already stored, so a repeated
                // add does not create a second row.
                if (dbSelect.checkItemForExistence(child.ItemID)) {
                    dbUpdate.updateRecordInMyCartTable(child);
                    countTotalItemInCart();
                } else {
                    dbInsert.addRecordinMyCartTable(child);
                    countTotalItemInCart();
                }
            }
        }

        /**
         * After an edit: pushes the stored row count to the dashboard's cart badge, redraws the
         * list, and calls onResume to reload prices and stock from the server.
         */
        public void countTotalItemInCart() {
            DashBoradActivity instance = DashBoradActivity.getInstance();
            instance.setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));
            notifyDataSetChanged();
            onResume();

        }

        /**
         * Holds one cart row's views, its bound record and its bind position; the handlers reach
         * it through the button tags.
         */
        public class CartView extends RecyclerView.ViewHolder {
            ImageView imgCancel;
            TextView txMRP, txDeliveryCharge, txTotal, txItemPrice, txItemPriceOff, txItemName, txDiscount, txCheckoutTotal;
            Button btnPLus;
            Button btnDiscount;
            Button btnMinus;
            Button btnRemove;
            Button btnAdd;
            LinearLayout llnCartItems, llnproductIncreaseDecrease, llnOutStock;
            ImageView itemimag;
            TextView txtboths, txOutStockMsg;
            CardView btnProductDetails;
            SubHeadingRecords cart;
            int position;


            public CartView(View itemView) {
                super(itemView);

                imgCancel = itemView.findViewById(R.id.imgCancel);
                txMRP = itemView.findViewById(R.id.txMRP);
                txDeliveryCharge = itemView.findViewById(R.id.txDeliveryCharge);
                txTotal = itemView.findViewById(R.id.txTotal);
                txItemPrice = itemView.findViewById(R.id.txItemPrice);
                txItemPriceOff = itemView.findViewById(R.id.txItemPriceOff);
                txItemName = itemView.findViewById(R.id.txItemName);
                btnDiscount = itemView.findViewById(R.id.btnDiscount);
                itemimag = itemView.findViewById(R.id.itemimag);
                btnAdd = itemView.findViewById(R.id.btnAdd);
                llnproductIncreaseDecrease = itemView.findViewById(R.id.llnproductIncreaseDecrease);
                btnMinus = itemView.findViewById(R.id.btnMinus);
                llnCartItems = itemView.findViewById(R.id.llnCartItems);
                btnPLus = itemView.findViewById(R.id.btnPlus);
                txtboths = itemView.findViewById(R.id.txtboths);

                // A blank record until onBindViewHolder replaces it with the row's data.
                cart = new SubHeadingRecords();
                llnOutStock = itemView.findViewById(R.id.llnOutOfStock);
                btnRemove = itemView.findViewById(R.id.btnRemove);
                txOutStockMsg = itemView.findViewById(R.id.txOutStockMsg);
                btnProductDetails = itemView.findViewById(R.id.btnProductDetails);
            }
        }
    }
}
