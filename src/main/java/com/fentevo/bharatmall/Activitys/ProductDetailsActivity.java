/*
 * Shows one product's details as a vertical list. onCreate takes an item id from the intent and
 * posts it, with the access key and the stored delivery pincode, to the product-details endpoint,
 * and the JSON tables in the reply fill activity-level lists of product records, slide images and
 * also-offered cards. ProductDetailsAdapter binds each product row from those shared lists, and
 * its add, plus and minus buttons write quantities into the local MyCart table, then recount the
 * cart badge and rebind every row. Tapping an also-offered card refills the same lists with that
 * item's details and installs a fresh adapter, while SlidingImage_Adapter pages the images and
 * opens a full-screen viewer on tap. A non-cancelable progress dialog is shown before each request
 * and dismissed on every response path.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.ModelClasses.AlsoOffwer;
import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.PincodeSharf;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.ConnectionDetector;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerInsert;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerUpdate;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state shared by both request handlers and both inner adapters lives in this activity's
 * fields (subRecordsList, slidePicList, alsoLst, featureName, featureDesc and pd), so a later
 * response replaces the data that bound rows were built from.
 */
public class ProductDetailsActivity extends AppCompatActivity {

    /**
     * Passed to CustomVolley as the request tag of the first details request.
     */
    private static String TAG=ProductDetailsActivity.class.getSimpleName();
    ConnectionDetector cd;
    AlertDialogManager alertDialogManager;
    /**
     * Progress dialog built in onCreate; it must exist before getProductDetails runs, because the
     * request shows it and each callback path dismisses it.
     */
    Dialog pd;

    TextView tvCart,tvLocation;
    RecyclerView rcProduct;
    ImageView btnCart,imBack;

    /**
     * Created with new at field initialisation and used for the cart badge and to seed each
     * record's ItemCount; inside ProductDetailsAdapter the name dbSelect refers to the adapter's
     * own field, fetched through getInstance.
     */
    DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(this);
    /**
     * Handed to ProductDetailsAdapter by reference, so the adapter, addToCart and both response
     * handlers read and modify the same list.
     */
    List<SubHeadingRecords>subRecordsList=new ArrayList<>();
    /**
     * Image URLs from Table2 in response order. The first one becomes each product record's
     * ItemImage, and the same list object is given to SlidingImage_Adapter, so clearing it also
     * empties the pager's source.
     */
    List<String>slidePicList=new ArrayList<>();

    /**
     * Read from the "details" extra, 0 when absent, and sent as String.valueOf of a double, so an
     * id of 125 goes out as "125.0".
     */
    double itemID;
    private String pincode;
    /**
     * Hold the FeatureName and FeatureDesc of the last Table3 row; with an empty Table3 they keep
     * whatever an earlier response left, which is null on the first load.
     */
    String featureName;
    String featureDesc;
    /**
     * One entry per Table4 row, matched to product rows by list position rather than by id.
     */
    private ArrayList<AlsoOffwer>alsoLst=new ArrayList<>();
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Result of the reverse geocoding in registerForLocationUpdates; it keeps its previous value
     * when the Geocoder throws.
     */
    private List<Address> addressList = null;
    /**
     * Coordinates of the last known location, left at 0 until a fix with a non-zero longitude
     * arrives.
     */
    private double longitude = 0;
    private double latitude = 0;
    private Geocoder GeoCoder;
    private String stAddress;
    private ImageView imgeditAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details2);

        getControls();

        Intent i = getIntent();
        if (i != null) {
            itemID = i.getDoubleExtra("details" ,0);
            pincode=i.getStringExtra("Pincode");
            // A missing Pincode extra is stored as an empty string; the request itself reads the
            // pincode from PincodeSharf.
            if (pincode == null) {
                pincode = "";
            }
        }
        // setCancelable(false) stops the back button from closing the dialog, so only the request
        // callbacks dismiss it; the window background is made transparent so only the layout's own
        // content shows.
        pd = new Dialog(this, R.style.CustomDialog);
        GeoCoder = new Geocoder(this, Locale.getDefault());
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingmsg = pd.findViewById(R.id.id_tv_loadingmsg);
        loadingmsg.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf"));
        loadingmsg.setText("Loading ...");
        cd=new ConnectionDetector(this);
        // Passes whatever getTotlaInsertedRow reports for MyCart; a result of 0 hides the badge.
        setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));
        alertDialogManager=new AlertDialogManager();
        // Starts the label as stored pincode and city joined by a comma with no space; a later
        // location lookup overwrites it with postal code and locality in the same form.
        tvLocation.setText(SharePref.getHPincode(ProductDetailsActivity.this)+","+SharePref.getHCity(ProductDetailsActivity.this));
        // Without a connection only the alert appears and the list never gets an adapter; there is
        // no retry from this screen.
        if(cd.isConnectingToInternet())
        {
            // Both lists are emptied before the first request; the response handler clears
            // subRecordsList and alsoLst itself but appends to slidePicList.
            subRecordsList.clear();
            slidePicList.clear();
            getProductDetails();
        }
        else
        {
            alertDialogManager.showAlertDialog(this,"No Connection","Please check your internet connection.",true);
        }

        onClickListener();
    }
    /**
     * Creates the fused location client on first use and returns the cached one afterwards.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null)
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        return mFusedLocationClient;
    }
    /**
     * Asks for the last known location once, not for ongoing updates; the completion listener
     * reverse-geocodes it and writes postal code and locality into tvLocation. Any exception
     * thrown while setting up the request is printed and swallowed.
     */
    private void registerForLocationUpdates() {
        FusedLocationProviderClient locationProviderClient = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (locationProviderClient != null) {


                if (ActivityCompat.checkSelfPermission(ProductDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                }
                locationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {

                        // getResult is null when no location is known, in which case nothing
                        // changes.
                        if (task.getResult() != null)
                        {
                            Location location = task.getResult();
                            // A longitude of exactly 0 is treated as no fix and skipped.
                            if (location != null && location.getLongitude() != 0)
                            {

                                latitude = location.getLatitude();
                                longitude = location.getLongitude();

                                try {
                                    // Asks for at most one address; on IOException addressList
                                    // keeps its previous value, and the null check below covers
                                    // the case where none was ever set.
                                    addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (addressList != null && addressList.size() > 0) {
                                    Address address = addressList.get(0);
                                    for (int i = 0; i < addressList.size(); i++)
                                    {
                                        stAddress = address.getAddressLine(i);
                                    }

                                    // String concatenation turns a missing postal code or locality
                                    // into the text "null" in the label.
                                    String Postalcode = address.getPostalCode();
                                    String Locality = address.getLocality();
                                    tvLocation.setText(Postalcode + "," + Locality);
                                    Typeface face = Typeface.createFromAsset(getAssets(),
                                            "fonts/Aller_Rg.ttf");
                                    tvLocation.setTypeface(face);
                                }
                            }
                        }
                    }
                });
            }
            else
            {
                // Reached only when getFusedLocationProviderClient returns null.
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();}
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts ItemID, AccessKey and PinCode to ProductDetailsUrl and builds the list from the reply.
     * Tables are read in a fixed order: Table2 images first so each product can take the first
     * image, Table3 next so features exist before products copy them, then Table, then Table4, and
     * the adapter is installed only after all four are parsed.
     */
    private void getProductDetails() {
        HashMap<String,String>map=new HashMap<>();
        map.put("ItemID",String.valueOf(itemID));
        map.put("AccessKey",ApplicationConfigure.Token);
        // The pincode comes from PincodeSharf, with null sent as an empty string; the intent's
        // Pincode extra is not used here.
        map.put("PinCode",(PincodeSharf.getPincode(this) == null)?"":PincodeSharf.getPincode(this));

        if (pd != null) {
            pd.show();
        }
        // Both callbacks end with pd dismissed: the success path closes it before parsing, the
        // empty-response and error paths after showing their alert.
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.ProductDetailsUrl, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {

                if(response!=null && !response.isEmpty())
                {
                    // Closing the dialog before parsing means a JSONException thrown later still
                    // leaves it closed.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    try {
                        alsoLst.clear();
                        subRecordsList.clear();
                        JSONObject object=new JSONObject(response);
                        // getJSONArray throws JSONException when a table is missing, which lands
                        // in the catch below and shows the exception text.
                        JSONArray imageTable=object.getJSONArray("Table2");
                        for(int i=0;i<imageTable.length();i++)
                        {
                            JSONObject obj1=imageTable.getJSONObject(i);
                            slidePicList.add(obj1.getString("ItemImage"));
                        }

                        JSONArray featureTable=object.getJSONArray("Table3");
                        // Each row overwrites the previous values, so only the last feature row
                        // reaches the products.
                        for(int j=0;j<featureTable.length();j++)
                        {
                            JSONObject obj2=featureTable.getJSONObject(j);
                            featureName=obj2.getString("FeatureName");
                            featureDesc=obj2.getString("FeatureDesc");
                        }

                        JSONArray productTable=object.getJSONArray("Table");
                        // Each row of Table becomes its own product card, and all of them share
                        // the same images and feature text.
                        for (int k=0;k<productTable.length();k++)
                        {
                            JSONObject obj3=productTable.getJSONObject(k);
                            SubHeadingRecords records=new SubHeadingRecords();
                            records.ItemID=obj3.getDouble("ItemID");
                            records.ItemName=obj3.getString("ItemName");
                            records.SortDesc=obj3.getString("SortDesc");
                            records.ItemDesc=obj3.getString("ItemDesc");
                            records.Price=obj3.getDouble("Price");
                            records.OfferPrice=obj3.getDouble("OfferPrice");
                            records.Discount=obj3.getInt("Discount");
                            records.OutofStock=obj3.getBoolean("OutofStock");
                            records.BharatValue=obj3.getDouble("BharatValue");
                            records.BharatMiles=obj3.getDouble("BharatMiles");
                            records.ReturnPolicy=obj3.getString("ReturnPolicy");
                            records.IsShippingFree=obj3.getString("IsShippingFree");
                            records.StockQuantity=obj3.getDouble("StockQuantity");
                            records.FeatureName=featureName;
                            records.FeatureDesc=featureDesc;
                            // The first image of Table2 becomes the record's cart image; a product
                            // without images has none.
                            records.ItemImage=slidePicList.isEmpty() ? null : slidePicList.get(0);

                            // Seeding ItemCount from MyCart lets a product already in the cart
                            // open with its quantity and the plus/minus stepper instead of the Add
                            // button.
                            if (dbSelect.checkItemForExistence(records.ItemID))
                            {
                                records.ItemCount = dbSelect.getItemCount(records.ItemID);
                            }
                            else
                            {
                                records.ItemCount = 0;
                            }
                            subRecordsList.add(records);
                        }

                        JSONArray alsotable=object.getJSONArray("Table4");
                        // An empty Table4 shows the error dialog and skips the else branch, so no
                        // adapter is set and no product row appears even when Table has rows.
                        if(alsotable.length()==0)
                        {
                            alertDialogManager.showAlertDialog(ProductDetailsActivity.this,"Error","Response is Empty",true);
                        }
                        else
                        {
                            for (int i=0;i<alsotable.length();i++)
                            {
                                JSONObject obj=alsotable.getJSONObject(i);
                                // Status "1" rows carry the full offer; any other status stores
                                // only Status, which hides the card for "0" and leaves other
                                // values to the rule in onBindViewHolder.
                                if (obj.getString("Status").equalsIgnoreCase("1")) {
                                AlsoOffwer alsoOffwer=new AlsoOffwer();
                                alsoOffwer.Status=obj.getString("Status");
                                alsoOffwer.ItemID=obj.getDouble("ItemID");
                                alsoOffwer.ItemName=obj.getString("ItemName");
                                alsoOffwer.Price=obj.getDouble("Price");
                                alsoOffwer.OfferPrice=obj.getDouble("OfferPrice");
                                alsoOffwer.Discount=obj.getInt("Discount");
                                alsoOffwer.BV=obj.getDouble("BharatValue");
                                alsoLst.add(alsoOffwer);
                            }
                            else{
                                AlsoOffwer alsoOffwer=new AlsoOffwer();
                              alsoOffwer.Status=obj.getString("Status");
                              alsoLst.add(alsoOffwer);
                            }
                            }
                            // The adapter is built from the shared list once per response, with a
                            // vertical LinearLayoutManager.
                            ProductDetailsActivity.ProductDetailsAdapter productDetailsAdapter=new ProductDetailsAdapter(ProductDetailsActivity.this,subRecordsList);
                            rcProduct.setLayoutManager(new LinearLayoutManager(ProductDetailsActivity.this,LinearLayoutManager.VERTICAL,false));
                            rcProduct.setAdapter(productDetailsAdapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        alertDialogManager.showAlertDialog(ProductDetailsActivity.this,"Error",e.toString(),true);
                    }}

                else
                    {
                    alertDialogManager.showAlertDialog(ProductDetailsActivity.this, "Error", "Response is Empty.", true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show the VolleyError text in an alert titled "Error2".
                alertDialogManager.showAlertDialog(ProductDetailsActivity.this,"Error2",error.toString(),true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * Binds the view fields; it must run before any code that touches tvCart, tvLocation,
     * rcProduct, btnCart, imBack or imgeditAddress.
     */
    private void getControls() {
        tvCart=findViewById(R.id.txCart);
        tvLocation=findViewById(R.id.tvLocation);
        rcProduct=findViewById(R.id.rcProductdetails);
        btnCart=findViewById(R.id.btnCart);
        imBack=findViewById(R.id.imBack);
        imgeditAddress = findViewById(R.id.imgeditAddress);
    }

    /**
     * Wires the address editor, cart and back buttons; the address and cart screens are started on
     * top of this one without waiting for a result.
     */
    private void onClickListener() {
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailsActivity.this, MyAddress.class);
                startActivity(intent);
            }
        });


        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ProductDetailsActivity.this,CartActivity.class);
                startActivity(intent);
            }
        });
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /**
     * Shows the cart count on the badge in the Aller bold font; a count of 0 hides the badge
     * instead of showing "0".
     */
    public void setItemCountToCart(int count)
    {

        if (count == 0)
        {
            tvCart.setVisibility(View.GONE);
        }
        else
        {
            tvCart.setVisibility(View.VISIBLE);
            tvCart.setText(String.valueOf(count));
            Typeface face = Typeface.createFromAsset(getAssets(),
                    "fonts/Aller_Bd.ttf");
            tvCart.setTypeface(face);

            Log.d("error","");
        }
    }
    /**
     * Binds each SubHeadingRecords to a product card and keeps the MyCart table in step with the
     * quantity controls. It also reads the activity's alsoLst and slidePicList, and shares pd and
     * tvCart with the activity.
     */
    public class ProductDetailsAdapter extends RecyclerView.Adapter<ProductDetailsAdapter.MyView>
    {
        Context context;
        List<SubHeadingRecords>subRecordsList;
        DataBaseHandlerDelete dbDelete;
        DataBaseHandlerInsert dbInsert;
        DataBaseHandlerSelect dbSelect;
        DataBaseHandlerUpdate dbUpdate;


        /**
         * Keeps the list passed in, not a copy, so changes made by the activity's handlers show up
         * after a notify.
         */
        public ProductDetailsAdapter(Context context, List<SubHeadingRecords> subRecordsList) {
            this.context = context;
            this.subRecordsList = subRecordsList;
        }

        @NonNull
        @Override
        public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            dbSelect = DataBaseHandlerSelect.getInstance(context);
            dbInsert = DataBaseHandlerInsert.getInstance(context);
            dbUpdate = DataBaseHandlerUpdate.getInstance(context);
            dbDelete = DataBaseHandlerDelete.getInstance(context);
            View view= LayoutInflater.from(context).inflate(R.layout.product_details,parent,false);
            return new MyView(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyView holder, final int position) {

            if(holder instanceof MyView)
            {
                final SubHeadingRecords subProduct=subRecordsList.get(position);
                // alsoLst is read with the same position as subRecordsList. A product row with no
                // Table4 row at its position gets an empty entry, whose card is hidden.
                final AlsoOffwer alsoOffwrs=position < alsoLst.size() ? alsoLst.get(position) : new AlsoOffwer();

                // No Status or "0" hides the offer card and "1" fills it. Any other value leaves a
                // recycled holder's card as it was.
                if (alsoOffwrs.Status == null || alsoOffwrs.Status.equalsIgnoreCase("0"))
                {
                    holder.crdofferProdecut.setVisibility(View.GONE);
                }
                else if(alsoOffwrs.Status.equalsIgnoreCase("1"))
                {
                    holder.crdofferProdecut.setVisibility(View.VISIBLE);
                    holder.txItemNameOffer.setText(alsoOffwrs.ItemName);
                    holder.txItemPriceOffer.setText(String.valueOf(alsoOffwrs.OfferPrice));
                    holder.txItemPriceOffOffer.setText(String.valueOf(alsoOffwrs.Price));
                    holder.txtBV.setText("BV  : "+alsoOffwrs.BV);
                    holder.btnDis.setText(alsoOffwrs.Discount+"% Off");
                }

                // OfferPrice is the main price and Price the second one, both printed as doubles,
                // for example 499.0.
                holder.txProductPrice.setText(String.valueOf(subProduct.OfferPrice));
                holder.txProductnme.setText(subProduct.ItemName);
                holder.txOffProductPrice.setText(String.valueOf(subProduct.Price));
                holder.txShippingfree.setText(subProduct.IsShippingFree);
                holder.txSortDesc.setText(subProduct.SortDesc);
                // A short description equal to the name, ignoring case, is hidden so the same text
                // is not shown twice.
                if(holder.txSortDesc.getText().toString().equalsIgnoreCase(holder.txProductnme.getText().toString())){
                    holder.txSortDesc.setVisibility(View.GONE);
                }else{holder.txSortDesc.setVisibility(View.VISIBLE);}
                // A Discount of 10 shows as "10 % OFF".
                holder.btnDisvount.setText(subProduct.Discount+" % OFF");
                holder.txReturnPolicy.setText(subProduct.ReturnPolicy);

                // A quantity of 3 shows "3"; 0 leaves the field empty.
                String qty=subProduct.ItemCount > 0 ? subProduct.ItemCount+"": "";
                holder.txboths.setText(qty);
                holder.txtinfo.setTextColor(Color.parseColor("#AFB0B2"));
                // The text is cleared only when both feature values are null; otherwise name and
                // description go on two lines.
                if(subProduct.FeatureDesc==null &&subProduct.FeatureName==null){holder.txInfoProduct.setText("");
                }else{holder.txInfoProduct.setText(subProduct.FeatureName+"\n"+subProduct.FeatureDesc);}

                // Each bind draws the details tab's underline, while the two text panels keep
                // whichever tab was last chosen on this holder.
                holder.lineProductDts.setVisibility(View.VISIBLE);
                // In stock shows the text and the tick image; out of stock hides the image and
                // colours the text red.
                if(subProduct.OutofStock==false)
                {
                    holder.txStock.setVisibility(View.VISIBLE);
                    holder.imgInStock.setVisibility(View.VISIBLE);
                    holder.txStock.setText("In Stock");
                    Typeface face = Typeface.createFromAsset(getAssets(),
                            "fonts/Aller_Rg.ttf");
                    holder.txStock.setTypeface(face);

                }
                else
                {
                    holder.imgInStock.setVisibility(View.GONE);
                    holder.txStock.setText("Out of Stock");
                    Typeface face = Typeface.createFromAsset(getAssets(),
                            "fonts/Aller_Rg.ttf");
                    holder.txStock.setTypeface(face);
                    holder.txStock.setTextColor(Color.parseColor("#D31212"));
                }

                // Html.fromHtml turns ItemDesc into styled text and String.valueOf keeps only its
                // characters, so the WebView receives the description with its tags removed.
                Spanned exp= Html.fromHtml(subProduct.ItemDesc);
                holder.webView.loadDataWithBaseURL(null, String.valueOf(exp),"text/html","utf-8",null);

                // With no images the loop never runs and the pager gets no adapter; with images
                // the same list is installed and the indicator is attached to the pager.
                for (int i=0;i<slidePicList.size();i++)
                {
                    holder.viewPager.setAdapter(new SlidingImage_Adapter(ProductDetailsActivity.this,slidePicList));
                    holder.circlePageIndicator.setViewPager(holder.viewPager);
                }

                // Storing the record on the holder and the holder as each button's tag lets the
                // click handlers read the record of whatever row the holder currently shows.
                holder.info=subProduct;
                holder.btnAdd.setTag(holder);
                holder.btnPLus.setTag(holder);
                holder.btnMinus.setTag(holder);
                // ItemCount 0 shows the Add button; any positive count shows the stepper instead.
                if (subProduct.ItemCount == 0)
                {
                    holder.llnproductIncreaseDecrease.setVisibility(View.GONE);
                    holder.btnAdd.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.GONE);
                }

                // Loads the offered item into this same screen through getProductDetailss; a
                // hidden card receives no clicks.
                holder.crdofferProdecut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getProductDetailss(alsoOffwrs.ItemID);
                    }
                });

                // Switches to the details tab: its underline and panel are shown, the info ones
                // hidden, and the two label colours swapped.
                holder.txtProdectDts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.lineInfo.setVisibility(View.GONE);
                        holder.txtinfo.setTextColor(Color.parseColor("#AFB0B2"));
                        holder.txtProdectDts.setTextColor(Color.parseColor("#2F2F30"));
                        holder.lineProductDts.setVisibility(View.VISIBLE);
                        holder.llninfo.setVisibility(View.GONE);
                        holder.llnProductDts.setVisibility(View.VISIBLE);
                    }
                });

                // The reverse of the details tab: the info panel and underline are shown, the
                // details ones hidden.
                holder.txtinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.lineProductDts.setVisibility(View.GONE);
                        holder.lineInfo.setVisibility(View.VISIBLE);
                        holder.txtinfo.setTextColor(Color.parseColor("#2F2F30"));
                        holder.txtProdectDts.setTextColor(Color.parseColor("#AFB0B2"));
                        holder.llnProductDts.setVisibility(View.GONE);
                        holder.llninfo.setVisibility(View.VISIBLE);
                    }
                });

                holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adding needs a delivery pincode; with an empty one only a notice dialog
                        // appears and nothing is written.
                        if (PincodeSharf.getPincode(context).isEmpty()){
                            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyDialogTheme);
                            builder.setTitle("Status");
                            builder.setMessage("Please enter delivery pincode ..");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else{
                        MyView myView=(MyView)view.getTag();
                        SubHeadingRecords record=myView.info;
                        // The new quantity is built from the count stored in MyCart plus one, not
                        // from the text on screen.
                        int count=dbSelect.getItemCount(record.ItemID) + 1;
                        addToCart(count,record,myView);
                        // Swapping Add for the stepper here shows the change at once; the rebind
                        // triggered by addToCart then draws the same state from ItemCount.
                        holder.btnAdd.setVisibility(View.GONE);
                        holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                    }
                    }
                });

                // Plus checks available stock first, then the per-order maximum.
                holder.btnPLus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyView myView=(MyView)view.getTag();
                        SubHeadingRecords record=myView.info;
                        int count=dbSelect.getItemCount(record.ItemID) + 1;
                        // With StockQuantity 5 and 5 already in the cart, count becomes 6 and the
                        // toast refuses it.
                        if (count > subProduct.StockQuantity) {
                            Toast.makeText(context, "You Can't Add Item Greater than Available Stock ..", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            String qtyMax=getIntent().getStringExtra("qtymax");
                            // "qtymax" is a numeric string, and only CategoriesProdectDetails sends
                            // it; without it there is no limit. With a maximum of 3, a next count of
                            // 4 is refused. With a maximum of 0, a count of 4 is still added.
                            double maxProductCnt=qtyMax == null ? 0 : Double.parseDouble(qtyMax);
                            // a maximum of 0 means no limit
                            if (maxProductCnt < count) {
                                if (maxProductCnt == 0) {
                                    addToCart(count,record,myView);
                                }
                                else
                                    {
                                    Toast.makeText(context, "You have crossed Maximum limit to Add this Product.", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                                {
                                addToCart(count, record, myView);
                            }
                        }
                    }
                });

                // Minus lowers the stored count by one: from 1 it reaches 0 and addToCart removes
                // the row; from 0 the result is -1 and addToCart ignores it.
                holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyView myView=(MyView)view.getTag();
                        SubHeadingRecords record = myView.info;
                        int count=dbSelect.getItemCount(record.ItemID) - 1;
                        addToCart(count,record,myView);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return subRecordsList==null?0:subRecordsList.size();
        }

        /**
         * Applies a new quantity to the screen and to MyCart. Negative counts are ignored; 0
         * removes the row and shows Add; positive counts update an existing row or insert a new
         * one. Every write ends with countTotalItemInCarts, which recounts the badge and rebinds
         * all rows.
         */
        public void addToCart(int count, SubHeadingRecords record,MyView myView)
        {
            if (count < 0) return;
            // Same text rule as in onBindViewHolder: blank for 0, the number otherwise.
            myView.txboths.setText(count > 0 ? ""+count : "");
            // Updates the list entry with the same ItemID so the rebind after the write shows the
            // new count; the first match wins.
            for (SubHeadingRecords rcd : subRecordsList)
            {
                if (rcd.ItemID == record.ItemID)
                {
                    rcd.ItemCount = count;
                    break;
                }
            }
            if (count == 0)
            {
                // The stepper is hidden by the rebind, since ItemCount is now 0.
                myView.btnAdd.setVisibility(View.VISIBLE);
                // The id is passed as a double string, so 125 is deleted as "125.0".
                dbDelete.deleteItemFromCart(String.valueOf(record.ItemID));
                countTotalItemInCarts();
                return;
            }

            // The record written is the one from the holder tag, so it is given the new count
            // before the insert or update.
            record.ItemCount = count;
            if (dbSelect.checkItemForExistence(record.ItemID))
            {
                dbUpdate.updateRecordInMyCartTable(record);
                countTotalItemInCarts();
            }
            else
            {
                dbInsert.addRecordinMyCartTable(record);
                countTotalItemInCarts();
            }
        }

        public void countTotalItemInCarts()
        {
            // Recount, then notifyDataSetChanged, which rebinds each card from the updated
            // ItemCount values.
            setItemCountToCarts(dbSelect.getTotlaInsertedRow("MyCart"));
            notifyDataSetChanged();
        }
        /**
         * Same badge rule as setItemCountToCart, without changing the font.
         */
        private void setItemCountToCarts(int count) {

            if (count == 0)
            {
                tvCart.setVisibility(View.GONE);
            }
            else
            {
                tvCart.setVisibility(View.VISIBLE);
                tvCart.setText(String.valueOf(count));
                Log.d("error","");
            }
        }

        /**
         * Fetches the tapped also-offered item and rebuilds the screen from it. Unlike
         * getProductDetails it sends no PinCode, clears slidePicList as well, keeps every Table4
         * row with all offer fields whatever its Status, and installs a new adapter only when
         * Table has at least one row. Empty or failed responses show an alert and close pd.
         */
        private void getProductDetailss(double itemId) {
            HashMap<String,String>map=new HashMap<>();
            map.put("ItemID",String.valueOf(itemId));
            map.put("AccessKey",ApplicationConfigure.Token);

            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(context, ApplicationConfigure.ProductDetailsUrl, map, "", new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {

                    if(response!=null && !response.isEmpty())
                    {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        try {
                            alsoLst.clear();
                            subRecordsList.clear();
                            // All three shared lists are emptied so the new item's images,
                            // products and offers replace the old ones rather than being appended
                            // to them.
                            slidePicList.clear();
                            JSONObject object=new JSONObject(response);
                            JSONArray imageTable=object.getJSONArray("Table2");
                            for(int i=0;i<imageTable.length();i++)
                            {
                                JSONObject obj1=imageTable.getJSONObject(i);
                                slidePicList.add(obj1.getString("ItemImage"));
                            }

                            JSONArray featureTable=object.getJSONArray("Table3");
                            for(int j=0;j<featureTable.length();j++)
                            {
                                JSONObject obj2=featureTable.getJSONObject(j);
                                featureName=obj2.getString("FeatureName");
                                featureDesc=obj2.getString("FeatureDesc");
                            }

                            JSONArray productTable=object.getJSONArray("Table");
                            for (int k=0;k<productTable.length();k++)
                            {
                                JSONObject obj3=productTable.getJSONObject(k);
                                SubHeadingRecords records=new SubHeadingRecords();
                                records.ItemID=obj3.getDouble("ItemID");
                                records.ItemName=obj3.getString("ItemName");
                                records.SortDesc=obj3.getString("SortDesc");
                                records.ItemDesc=obj3.getString("ItemDesc");
                                records.Price=obj3.getDouble("Price");
                                records.OfferPrice=obj3.getDouble("OfferPrice");
                                records.Discount=obj3.getInt("Discount");
                                records.OutofStock=obj3.getBoolean("OutofStock");
                                records.BharatValue=obj3.getDouble("BharatValue");
                                records.BharatMiles=obj3.getDouble("BharatMiles");
                                records.ReturnPolicy=obj3.getString("ReturnPolicy");
                                records.IsShippingFree=obj3.getString("IsShippingFree");
                                records.StockQuantity=obj3.getDouble("StockQuantity");
                                records.FeatureName=featureName;
                                records.FeatureDesc=featureDesc;
                                records.ItemImage=slidePicList.isEmpty() ? null : slidePicList.get(0);
                                if (dbSelect.checkItemForExistence(records.ItemID))
                                {
                                    records.ItemCount = dbSelect.getItemCount(records.ItemID);
                                }
                                else
                                {
                                    records.ItemCount = 0;
                                }
                                subRecordsList.add(records);
                            }

                            JSONArray alsotable=object.getJSONArray("Table4");
                            // Each row must carry every offer field; a missing one throws
                            // JSONException and stops parsing, with the dialog already closed.
                            for (int i=0;i<alsotable.length();i++)
                            {
                                JSONObject obj=alsotable.getJSONObject(i);
                                AlsoOffwer alsoOffwer=new AlsoOffwer();
                                alsoOffwer.Status=obj.getString("Status");
                                alsoOffwer.ItemID=obj.getDouble("ItemID");
                                alsoOffwer.ItemName=obj.getString("ItemName");
                                alsoOffwer.Price=obj.getDouble("Price");
                                alsoOffwer.OfferPrice=obj.getDouble("OfferPrice");
                                alsoOffwer.Discount=obj.getInt("Discount");
                                alsoOffwer.BV=obj.getDouble("BharatValue");
                                alsoLst.add(alsoOffwer);
                            }
                            // With an empty Table no new adapter is set.
                            if(subRecordsList.size()>0)
                            {
                                ProductDetailsActivity.ProductDetailsAdapter productDetailsAdapter=new ProductDetailsAdapter(ProductDetailsActivity.this,subRecordsList);
                                rcProduct.setLayoutManager(new LinearLayoutManager(ProductDetailsActivity.this,LinearLayoutManager.VERTICAL,false));
                                rcProduct.setAdapter(productDetailsAdapter);
                                // Notifies this adapter, the one being replaced, after the new one
                                // has been set on rcProduct.
                                ProductDetailsAdapter.this.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            alertDialogManager.showAlertDialog(ProductDetailsActivity.this,"Status3",e.toString(),true);
                            e.printStackTrace();
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                        }}

                    else
                    {
                        alertDialogManager.showAlertDialog(ProductDetailsActivity.this, "Status", "Response is Empty.", true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    alertDialogManager.showAlertDialog(ProductDetailsActivity.this,"Status4",error.toString(),true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            });

        }

        /**
         * Holder for one product card; the constructor looks up every view once, and info holds
         * the record last bound to it.
         */
        public class MyView extends RecyclerView.ViewHolder
        {
            ViewPager viewPager;
            CirclePageIndicator circlePageIndicator;
            ImageView imgInStock;
            TextView txProductnme,txProductPrice,txOffProductPrice,txProductDetails,txtProdectDts,txtinfo,txStock,txInfoProduct,
                    txReturnPolicy,txShippingfree,txtBV,txboths,tvAvailbleQTY,txSortDesc,txItemNameOffer,txItemPriceOffer,txItemPriceOffOffer;
            View lineInfo,lineProductDts;
            LinearLayout llnProductDts,llninfo,llnproductIncreaseDecrease,crdofferProdecut;
            WebView webView;
            Button btnAdd,btnPLus,btnMinus,btnDisvount,btnDis;

            SubHeadingRecords info;
            AlsoOffwer alsoOffwrs;

            public MyView(View itemView) {
                super(itemView);
                tvAvailbleQTY=itemView.findViewById(R.id.tvAvailbleQTY);
                txItemNameOffer =itemView.findViewById(R.id.txItemNameOffer );
                txItemPriceOffer =itemView.findViewById(R.id.txItemPriceOffer );
                txItemPriceOffOffer =itemView.findViewById(R.id.txItemPriceOffOffer );
                txtBV =itemView.findViewById(R.id.txtBV );
                btnDis =itemView.findViewById(R.id.btnDis );
                crdofferProdecut=itemView.findViewById(R.id.llnOffer);
                txProductnme=itemView.findViewById(R.id.txProductnme);
                txProductPrice=itemView.findViewById(R.id.txProductPrice);
                txOffProductPrice=itemView.findViewById(R.id.txOffProductPrice);
                txProductDetails=itemView.findViewById(R.id.txProductDetails);
                lineProductDts=itemView.findViewById(R.id.lineProductDts);
                txSortDesc=itemView.findViewById(R.id.txSortDesc);
                lineInfo=itemView.findViewById(R.id.lineinfo);
                txtProdectDts=itemView.findViewById(R.id.txtProdectDts);
                txtinfo=itemView.findViewById(R.id.txtinfo);
                viewPager=itemView.findViewById(R.id.viewpagers);
                circlePageIndicator=itemView.findViewById(R.id.indicator);
                webView=itemView.findViewById(R.id.webView);
                txReturnPolicy=itemView.findViewById(R.id.txReturnPolicy);
                txShippingfree=itemView.findViewById(R.id.txshipping);
                txStock=itemView.findViewById(R.id.txStock);
                txInfoProduct=itemView.findViewById(R.id.txInfoProduct);
                llninfo=itemView.findViewById(R.id.llnInfo);
                llnProductDts=itemView.findViewById(R.id.llnProductDts);

                btnAdd=itemView.findViewById(R.id.btnAdd);
                llnproductIncreaseDecrease=itemView.findViewById(R.id.llnproductIncreaseDecrease);
                btnMinus=itemView.findViewById(R.id.btnMinus);
                btnPLus=itemView.findViewById(R.id.btnPlus);
                txboths=itemView.findViewById(R.id.txtboths);
                btnDisvount=itemView.findViewById(R.id.btnDisvount);
                // info starts as an empty record until onBindViewHolder assigns the row's record.
                info=new SubHeadingRecords();
                alsoOffwrs=new AlsoOffwer();
                imgInStock = itemView.findViewById(R.id.imgInStock);
            }
        }
    }


    /**
     * Pager adapter that shows each image URL on its own page, loaded with Picasso, and opens
     * Full_ImageSlidingActivity with the whole list when a picture is tapped.
     */
    public class SlidingImage_Adapter extends PagerAdapter
    {
        private LayoutInflater inflater;
        private List<String> IMAGES;
        private Context context;

        public SlidingImage_Adapter(Context context , List<String> IMAGES)
        {
            this.context = context;
            // Keeps the list passed in, which in this activity is slidePicList.
            this.IMAGES=IMAGES;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the page view that instantiateItem returned, since that view is also the
            // page's key object.
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            // The page count follows the list's current size.
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position)
        {
            // Inflated without attaching, then added at index 0 of the container; the view itself
            // is returned as the page key that isViewFromObject matches.
            View imageLayout = inflater.inflate(R.layout.image_slider_layout_item, view, false);

            ImageView imageSliding = imageLayout.findViewById(R.id.imageSliding);

            view.addView(imageLayout, 0);
            // Picasso loads the URL asynchronously into the page's ImageView.
            Picasso.get().load(IMAGES.get(position)).into(imageSliding);

            imageSliding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, Full_ImageSlidingActivity.class);
                    // The cast holds for slidePicList, which is an ArrayList; the full list is
                    // sent under "key", and the tapped position is not sent.
                    intent.putStringArrayListExtra("key", (ArrayList<String>) IMAGES);
                    startActivity(intent);
                }
            });

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // A page belongs to a view only when the two are the same object.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        /**
         * The adapter keeps no state of its own: saveState returns null and restoreState ignores
         * what it is given.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }
    }
}
