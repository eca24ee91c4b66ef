/*
 * Shows one category's subcategories as a horizontal chip strip, lists the items of the selected
 * chip from a POST request, and keeps per-item cart quantities in the local MyCart table. The chip
 * adapter's selected index drives loading: binding the selected chip calls getCategoryItems, which
 * refills categoryItemsList and, when rows arrive, installs a new SubItemAdapter over that list.
 * The item adapter's add, plus and minus buttons go through addToCart, which writes MyCart and
 * then refreshes the toolbar badge through the static instance set in onResume. A ViewPager with a
 * TabLayout hosts one DynamicFragmentProductDetails per page, rebuilt on resume and after a
 * pincode is entered. onCreate must bind views in getControls before the intent's subcategory list
 * is read and the chip strip is built.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.Fragment.DynamicFragmentProductDetails;
import com.fentevo.bharatmall.ModelClasses.SubCategories;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so getSupportFragmentManager is available to the pager adapter, and
 * inner adapters reach its fields and methods through CategoriesProdectDetails.this.
 */
public class CategoriesProdectDetails extends FragmentActivity{
    ViewPager viewPager;
    TabLayout tablayout;
    ImageView imgeditAddress  , imBack  ,btnCart;
    TextView tvAppbarName,tvCart,tvLocation;
    EditText editSearch,editsearch;
    private Button btnSearch;
    /**
     * Horizontal distance, in the pixel units of MotionEvent.getX, that onTouchEvent compares
     * against the gap between a press and its release.
     */
    static final int MIN_DISTANCE = 150;
    /**
     * x1 holds the X of the last ACTION_DOWN and x2 the X of the following ACTION_UP.
     */
    private float x1, x2;
    int i = 0;


    ArrayList<SubCategories> subCategoriesArrayList;
    RecyclerView rcSubCategories;
    RecyclerView rcSubCategoriesItems;

    /**
     * Cleared and refilled by every successful item response, and this same list object is handed
     * to each new SubItemAdapter, so the adapter's ItemCount edits land in it.
     */
    ArrayList<SubHeadingRecords> categoryItemsList = new ArrayList<>();
    private SubItemAdapter itemAdapter;
    String AppBarName;
    private AlertDialogManager alertDialogManager;
    ConnectionDetector cd;
    DataBaseHandlerSelect dbSelect;
    private Dialog pd;
    private LinearLayout llnNoresult;
    /**
     * Set in onResume and returned by getInstance; SubItemAdapter.countTotalItemInCarts reaches
     * the badge through it, so it is null until the first onResume.
     */
    public static CategoriesProdectDetails intanse;
    Geocoder GeoCoder;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Start at 0.0 and are only overwritten by a successful last-location result in
     * registerForLocationUpdates.
     */
    private double latitude = 0.00, longitude = 0.00;
    List<Address> addressList = null;
    /**
     * Shared scratch field: setDynamicFragmentToTabLayout and DynamicFragmentAdapter.getItem both
     * overwrite it, so it holds whichever subcategory was read last.
     */
    SubCategories subCategory;
    String addressLine;
    String Pincode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_prodect_details);

        // Every view field used below is bound here, so this call has to come before the dialog
        // setup, the intent handling and setAdapter.
        getControls();
        Intent intent = getIntent();

        // Non-cancelable progress dialog: getCategoryItems shows it before each request and each
        // callback path dismisses it, so the user cannot close it by hand while a request is in
        // flight.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tvLoadingMsg = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        tvLoadingMsg.setTypeface(typeface);
        tvLoadingMsg.setText("Loading ...");

        cd = new ConnectionDetector(this);
        alertDialogManager = new AlertDialogManager();

        GeoCoder = new Geocoder(this, Locale.getDefault());
        if (intent != null)
        {
            // The parcelable list under "UniqueKey" feeds the chip strip; setAdapter calls size()
            // on it, so the intent has to carry this extra.
            subCategoriesArrayList = intent.getParcelableArrayListExtra("UniqueKey");
            AppBarName = intent.getStringExtra("appbar");
            Pincode = intent.getStringExtra("Pincode");

            tvAppbarName.setText(AppBarName);
        }

        dbSelect = new DataBaseHandlerSelect(this);

        // Initial location label is the saved home pincode and city joined by a comma;
        // registerForLocationUpdates can replace it with a geocoded value.
        tvLocation.setText(SharePref.getHPincode(this) + "," + SharePref.getHCity(this));

        // Because the chip adapter's selected index starts at 0, binding the first chip here also
        // fires the first item request.
        setAdapter();

        // The badge number is the row count of the MyCart table.
        setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));

        setOnClickListner();

    }

    /**
     * Chooses between the chip strip and the no-result layout; the same llnNoresult view is also
     * toggled by the item response handler.
     */
    private void setAdapter() {

        if (subCategoriesArrayList.size() > 0)
        {
            llnNoresult.setVisibility(View.GONE);
            rcSubCategories.setVisibility(View.VISIBLE);
            SubCategoriesAdapter adapter = new CategoriesProdectDetails.SubCategoriesAdapter(this, subCategoriesArrayList);
            rcSubCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rcSubCategories.setAdapter(adapter);
        }
        else
        {
            llnNoresult.setVisibility(View.VISIBLE);
            rcSubCategories.setVisibility(View.GONE);

        }


    }



    /**
     * Creates the fused location client lazily with the application context and caches it, so
     * later calls reuse one client.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null)
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        return mFusedLocationClient;
    }




    /**
     * Requests the last known location, reverse-geocodes it to one address and writes its postal
     * code and locality into tvLocation; any exception raised while registering is caught and
     * printed.
     */
    private void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationProvider = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (fusedLocationProvider != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }
                // The completion listener runs on the main thread, which is why it can update
                // tvLocation directly.
                fusedLocationProvider.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location mLocation = task.getResult();
                        // A null location, or one with longitude exactly 0, leaves the label and
                        // the stored coordinates untouched.
                        if (mLocation != null && mLocation.getLongitude() != 0) {
                            latitude = mLocation.getLatitude();
                            longitude = mLocation.getLongitude();
                            try {
                                // maxResults is 1, so addressList holds at most one address; an
                                // IOException leaves it as it was before the call.
                                addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (addressList != null && addressList.size() > 0) {
                                Address address = addressList.get(0);


                                for (int i = 0; i < addressList.size(); i++) {
                                    addressLine = address.getAddressLine(i);


                                }

                                String zip = address.getPostalCode();
                                String knownName = address.getLocality();
                                // Label becomes "postal code,locality", the same shape as the
                                // label set in onCreate.
                                tvLocation.setText(zip + "," + knownName);

                                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                                tvLocation.setTypeface(typeface);
                            }


                        }
                    }
                });
            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        intanse  = this;
        setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));
        // The pager adapter is rebuilt on every resume, so fragments are recreated with the
        // current text of editsearch; the page count is the TabLayout's tab count at this moment.
        DynamicFragmentAdapter adapter = new DynamicFragmentAdapter(getSupportFragmentManager(), tablayout.getTabCount());
        viewPager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewPager);

    }

    public static CategoriesProdectDetails getInstance(){
        return intanse;
    }

    /**
     * Horizontal chip list; row_index is one selected position shared by all holders, and
     * selection changes are applied by rebinding every row.
     */
    public class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.MyView>
    {
        Context context;
        ArrayList<SubCategories> subCategoriesArrayList;

        /**
         * Starts at 0, so the first chip is highlighted and loaded when the strip is first bound.
         */
        private int row_index = 0;

        public SubCategoriesAdapter(Context context, ArrayList<SubCategories> subCategoriesArrayList)
        {
            this.context = context;
            this.subCategoriesArrayList = subCategoriesArrayList;
        }

        @NonNull
        @Override
        public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.subcategoiresheading, parent, false);
            return new MyView(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyView holder, final int position)
        {
            final SubCategories categories = subCategoriesArrayList.get(position);

            holder.subCategories = categories;
            holder.tvSubCategoryName.setText("" + categories.SubCategoryName);
            // The holder is stored as the card's tag so the click listener can recover it from the
            // clicked view.
            holder.cardSubCategory.setTag(holder);

            // Each time the selected position is bound, including every rebind after a click, a
            // new item request is sent. Clicking chip 2 sets row_index to 2, notifyDataSetChanged
            // rebinds the visible rows, and binding row 2 calls getCategoryItems with that chip's
            // ID and name.
            if (row_index == position)
            {
                holder.cardSubCategory.setCardBackgroundColor(Color.parseColor("#f99839"));
                holder.tvSubCategoryName.setTextColor(Color.parseColor("#ffffff"));

                getCategoryItems(categories.SubCategoryID,categories.SubCategoryName);
            }
            else
            {
                holder.cardSubCategory.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.tvSubCategoryName.setTextColor(Color.parseColor("#323230"));
            }

            // The listener uses the position captured when this row was bound.
            holder.cardSubCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MyView holder = (MyView) v.getTag();

                    row_index = position;

                    // sp lives on each holder and starts at 0. A first click on position 3 scrolls
                    // to 4, bringing the next chip into view. A later click left of sp scrolls one
                    // before the clicked chip, or to the first chip.
                    if (holder.sp > position)
                    {
                        holder.sp = Math.max(position - 1, 0);
                        rcSubCategories.smoothScrollToPosition(holder.sp);
                    }
                    else
                    {
                        holder.sp = position + 1;
                        rcSubCategories.smoothScrollToPosition(holder.sp);
                    }

                    // Rebinding all rows moves the highlight from the old chip to the new one and,
                    // through onBindViewHolder, starts the request for the new chip.
                    SubCategoriesAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return subCategoriesArrayList.size();
        }

        /**
         * sp is the per-holder scroll target read and written by the click listener; it is not
         * reset on rebind, so a recycled holder keeps its last value.
         */
        public class MyView extends RecyclerView.ViewHolder
        {
            SubCategories subCategories = new SubCategories();
            TextView tvSubCategoryName;
            CardView cardSubCategory;
            int sp;
            public MyView(@NonNull View itemView) {
                super(itemView);
                cardSubCategory = itemView.findViewById(R.id.cardSubCategory);
                tvSubCategoryName = itemView.findViewById(R.id.tvSubCategoryName);
            }
        }
    }

    /**
     * Zero hides the badge; any other total is shown as plain digits in the bold font. Called from
     * onCreate, onResume and SubItemAdapter.countTotalItemInCarts.
     */
    public void setItemCountToCart(int total)
    {
        if (total == 0) {
            tvCart.setVisibility(View.GONE);
        } else {
            tvCart.setVisibility(View.VISIBLE);
            tvCart.setText(String.valueOf(total));
            // The typeface is loaded from assets again on every non-zero update.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Bd.ttf");
            tvCart.setTypeface(typeface);
            Log.d("error","");
        }
    }

    /**
     * Wires the address, back, cart and pincode buttons; the first three only start another screen
     * or go back.
     */
    private void setOnClickListner()
    {
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CategoriesProdectDetails.this, MyAddress.class);
                startActivity(intent);
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CategoriesProdectDetails.this,CartActivity.class);
                startActivity(intent);

            }
        });

        // An empty editsearch only shows a toast; otherwise the typed pincode is saved and the
        // pager rebuilt so each new fragment's "Pincode" argument carries the new text.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editsearch.getText().toString().isEmpty())
                {
                    Toast.makeText(CategoriesProdectDetails.this, "Please Enter Delivery Pincode .", Toast.LENGTH_SHORT).show();
                }
                else {
                    SharedPreferences preferences = getSharedPreferences("SavePincode",MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Pincode" , editsearch.getText().toString());
                    // commit() writes synchronously, so the value is stored before the pager is
                    // rebuilt on the next lines.
                    editor.commit();

                    DynamicFragmentAdapter adapter = new DynamicFragmentAdapter(getSupportFragmentManager(), tablayout.getTabCount());
                    viewPager.setAdapter(adapter);
                    tablayout.setupWithViewPager(viewPager);

                }
            }
        });
    }


    /**
     * Links the pager and the tabs in both directions before building the pager adapter.
     */
    private void initViews()
    {
        // Page swipes select the matching tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));

            // Tab taps move the pager to the tapped position.
            tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

         setDynamicFragmentToTabLayout();

    }

    @Override
    public void onBackPressed()

    {

         super.onBackPressed();

    }

    /**
     * The loop leaves subCategory set to the last list element, or unchanged when the list is
     * empty, and then the pager adapter is built the same way onResume builds it.
     */
    private void setDynamicFragmentToTabLayout() {

        for (int i=0; i<subCategoriesArrayList.size(); i++)
        {
            subCategory = subCategoriesArrayList.get(i);
        }

        DynamicFragmentAdapter adapter = new DynamicFragmentAdapter(getSupportFragmentManager(), tablayout.getTabCount());
        viewPager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewPager);
    }


    /**
     * editSearch and editsearch are separate views with different ids; editsearch is the one read
     * by the pincode button and by DynamicFragmentAdapter.getItem.
     */
    private void getControls()
    {
        rcSubCategories = findViewById(R.id.rcSubCategories);
        rcSubCategoriesItems = findViewById(R.id.rcSubCategoriesItems);
        llnNoresult = findViewById(R.id.llnNoresult);
        viewPager = findViewById(R.id.viewPager);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        tablayout = findViewById(R.id.tablayout);
        tvAppbarName = findViewById(R.id.appBarNmae);
        imBack = findViewById(R.id.imback);
        editSearch = findViewById(R.id.editSearch);
        tvCart = findViewById(R.id.txCart);
        tvLocation = findViewById(R.id.tvLocation);
        btnCart = findViewById(R.id.btnCart);
        btnSearch = findViewById(R.id.btnCheck);
        editsearch = findViewById(R.id.editsearch);

        viewPager.setCurrentItem(2, true);
    }

    /**
     * Runs only for touches no child view consumed. Every event shows its action code in a toast;
     * on release, down at 100 and up at 300 give deltaX 200, above 150, so the first message
     * shows, while down at 100 and up at 180 give 80 and the second message shows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        Toast.makeText(this, ""+touchEvent.getAction(), Toast.LENGTH_SHORT).show();
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = touchEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                x2 = touchEvent.getX();
                float deltaX = x2 - x1;
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    Toast.makeText(this, "left2right swipe", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "right2left swipe", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Passing the event on to the superclass keeps default activity touch handling.
        return super.onTouchEvent(touchEvent);
    }

    /**
     * FragmentStatePagerAdapter creates a fragment for a page when it is needed and keeps only
     * saved state for pages that go off screen, so getItem can run several times for the same
     * position.
     */
    public class DynamicFragmentAdapter extends FragmentStatePagerAdapter {

        private int mNumOfTabs;

        DynamicFragmentAdapter(FragmentManager fm, int NumOfTabs)
        {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Indexes the subcategory list by page position, so getCount must not exceed the list
            // size or get throws IndexOutOfBoundsException.
            subCategory = subCategoriesArrayList.get(position);

            Bundle b = new Bundle();
            // The double ID is cast to int, so 12.0 becomes 12 and any fraction is dropped.
            b.putInt("position",(int) subCategory.SubCategoryID);
            b.putString("items",subCategory.SubCategoryName);
            // The pincode argument is the text of editsearch at the moment this fragment is
            // created.
            b.putString("Pincode",editsearch.getText().toString());

            Fragment frag = DynamicFragmentProductDetails.newInstance();
            frag.setArguments(b);
            return frag;
        }

        @Override
        public int getCount() {
            // Fixed at construction from the TabLayout's tab count, not from the subcategory list.
            return mNumOfTabs;
        }

    }

    /**
     * Posts the filter parameters for one subcategory, parses the "Table" array into
     * categoryItemsList with cart quantities merged from the local database, and swaps in a new
     * SubItemAdapter or the no-result layout.
     */
    private void getCategoryItems(double SubCategoryID, String subCategoryName)
    {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf on a double sends, for example, "12.0" for ID 12.
        params.put("SubCategoryID", String.valueOf(SubCategoryID));
        params.put("Color", "");
        params.put("MinPrice", "0");
        params.put("MaxPrice", "0");
        params.put("PageIndex", "0");
        // The Sort parameter carries the saved pincode, or an empty string when none is stored.
        params.put("Sort", PincodeSharf.getPincode(this) == null ? "" :  PincodeSharf.getPincode(this));
        params.put("Order", "");
        params.put("SubCategory", subCategoryName);
        // Every request carries the token from ApplicationConfigure as AccessKey.
        params.put("AccessKey", ApplicationConfigure.Token);


        // Shown before the request; the success, JSON-failure and network-error paths each dismiss
        // it.
        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(this,
                ApplicationConfigure.SubCategoriesUrl,
                params, "",
                new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        if (pd != null && pd.isShowing())
                            pd.dismiss();

                        Log.i("CategoriesProduct", response);

                        // An empty response dismisses the dialog and leaves the list and both
                        // views as they were.
                        if (response != null & !response.isEmpty()) {
                            try {
                                // The body must be a JSON object holding a "Table" array; a
                                // missing key or wrong type in any row throws JSONException and
                                // skips the view update below.
                                JSONArray table = new JSONObject(response).getJSONArray("Table");

                                // Cleared first so the list holds only this response's rows; after
                                // a parse failure it keeps the rows parsed before the bad one.
                                categoryItemsList.clear();

                                for (int s = 0; s < table.length(); s++)
                                {
                                    JSONObject items = table.getJSONObject(s);

                                    SubHeadingRecords item = new SubHeadingRecords();

                                    item.RowNumber = items.getInt("RowNumber");
                                    item.ItemID = items.getDouble("ItemID");
                                    item.ItemName = items.getString("ItemName");
                                    item.SortDesc = items.getString("SortDesc");
                                    item.Price = items.getDouble("Price");
                                    item.OfferPrice = items.getDouble("OfferPrice");
                                    item.IsNew = items.getBoolean("IsNew");
                                    item.PerOff = items.getInt("PerOff");
                                    item.OutofStock = items.getBoolean("OutofStock");
                                    item.BV = items.getDouble("BV");
                                    item.Keyword = items.getString("Keyword");
                                    item.BharatMiles = items.getDouble("BharatMiles");
                                    item.ItemImage = items.getString("ItemImage");
                                    // AvailableQTY is taken as text from the "TotalQuantity"
                                    // field, while StockQuantity is a separate numeric field used
                                    // by the plus button.
                                    item.AvailableQTY = items.getString("TotalQuantity");
                                    item.StockQuantity = items.getDouble("StockQuantity");
                                    item.OrderQuantatyMax = items.getDouble("OrderQuantatyMax");

                                    // Discount is the percentage off, truncated. Price 500 and
                                    // OfferPrice 350 give offerPercent = 70 and Discount 30. Price 500 and
                                    // OfferPrice 333 give 66.6, which becomes 66, so Discount is
                                    // 34. With Price 0 the division gives NaN or Infinity, and the
                                    // cast turns those into 0 or Integer.MAX_VALUE.
                                    int offerPercent = (int)(item.OfferPrice * 100.00 / item.Price);
                                    item.Discount = 100 - offerPercent;

                                    // Items already in MyCart start with their stored quantity, so
                                    // the stepper and count reappear when the list is reloaded.
                                    if (dbSelect.checkItemForExistence(item.ItemID)) {
                                        item.ItemCount = dbSelect.getItemCount(item.ItemID);
                                    }
                                    else{
                                        item.ItemCount = 0;
                                    }
                                    categoryItemsList.add(item);
                                }

                                if (categoryItemsList.size() > 0)
                                {
                                    llnNoresult.setVisibility(View.GONE);
                                    rcSubCategoriesItems.setVisibility(View.VISIBLE);
                                    // A new adapter is built on every response, sharing
                                    // categoryItemsList with this activity.
                                    itemAdapter = new SubItemAdapter(CategoriesProdectDetails.this, categoryItemsList);
                                    rcSubCategoriesItems.setLayoutManager(new LinearLayoutManager(CategoriesProdectDetails.this, LinearLayoutManager.VERTICAL, false));
                                    rcSubCategoriesItems.setAdapter(itemAdapter);
                                    itemAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // An empty "Table" shows the same no-result layout that
                                    // setAdapter uses for an empty chip list.
                                    rcSubCategoriesItems.setVisibility(View.GONE);
                                    llnNoresult.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // The parse error text is shown in the "Status" alert dialog.
                                ShowAlertDialogMessage(e.toString());
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                            }
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are reported in the same dialog and also
                        // dismiss the progress dialog.
                        ShowAlertDialogMessage(error.toString());
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                    }


                });
    }


    /**
     * Item rows with add, plus, minus and details controls; cart changes are written to MyCart
     * through four database handlers and mirrored in each record's ItemCount.
     */
    @SuppressLint("SetTextI18n")
    public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.MyView>

    {
        Context context;
        ArrayList<SubHeadingRecords> subCategoryItemsList;
        DataBaseHandlerSelect dbSelect;
        DataBaseHandlerInsert dbInsert;
        DataBaseHandlerDelete dbDelete;
        DataBaseHandlerUpdate dbUpdate;
        AlertDialog dialog;

        public SubItemAdapter(Context context, ArrayList<SubHeadingRecords> subCategoryItemsList)
        {
            this.context = context;
            this.subCategoryItemsList = subCategoryItemsList;
        }

        @NonNull
        @Override
        public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The handlers are fetched when a holder is created, which always happens before any
            // bind, so click handlers find them set; this dbSelect field is the adapter's own,
            // separate from the activity's.
            dbSelect = DataBaseHandlerSelect.getInstance(context);
            dbInsert = DataBaseHandlerInsert.getInstance(context);
            dbUpdate = DataBaseHandlerUpdate.getInstance(context);
            dbDelete = DataBaseHandlerDelete.getInstance(context);

            View view = LayoutInflater.from(context).inflate(R.layout.subcategoriesfrag, parent, false);
            return new MyView(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final MyView holder, int position)
        {
            if(holder instanceof MyView)
            {
                SubHeadingRecords categoryItem = subCategoryItemsList.get(position);

                // context is reset to the activity on every bind; the pincode dialog and toasts
                // use it.
                context = CategoriesProdectDetails.this;

                // txPrice shows the offer price and txOffPrice the regular price.
                holder.txPrice.setText(String.valueOf(categoryItem.OfferPrice));
                holder.txOffPrice.setText(String.valueOf(categoryItem.Price));
                holder.txItemName.setText(categoryItem.ItemName);
                holder.tvAvailbleQTY.setText(categoryItem.AvailableQTY);

                // Discount 0 hides the badge: Price 500 and OfferPrice 500 give 100 percent paid
                // and Discount 0.
                if (categoryItem.Discount == 0)
                {
                    holder.btnDiscount.setVisibility(View.GONE);
                }
                else
                {
                    holder.btnDiscount.setVisibility(View.VISIBLE);
                    holder.btnDiscount.setText(String.valueOf(categoryItem.Discount) + "% OFF");
                }

                // Holders are recycled, so the current record is stored on the holder and the
                // click handlers read it back through the view tag.
                holder.categoryItems = categoryItem;

                // A zero count shows an empty label rather than "0".
                holder.tvItemCT.setText(categoryItem.ItemCount > 0 ? "" +  categoryItem.ItemCount : "");

                // Picasso loads the image URL asynchronously, showing the placeholder drawable
                // until it arrives.
                Picasso.get()
                        .load(categoryItem.ItemImage)
                        .placeholder(R.drawable.abc)
                        .into(holder.itemImage);

                holder.txBV.setText("BV  : " + categoryItem.BV);

                holder.btnAdd.setTag(holder);
                holder.btnMinus.setTag(holder);
                holder.btnPlus.setTag(holder);
                holder.btnProductDetails.setTag(holder);


                // A zero count shows the Add button; any other count shows the plus/minus stepper
                // instead.
                if(categoryItem.ItemCount == 0)
                {
                    holder.llnproductIncreaseDecrease.setVisibility(View.GONE);
                    holder.btnAdd.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.GONE);
                }

                // Add needs a stored pincode: without one it opens a pincode dialog, otherwise it
                // adds one to the quantity held in MyCart.
                holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        final String pincode = PincodeSharf.getPincode(context);

                        // An empty stored pincode opens the dialog; the item is not added in this
                        // branch.
                        if (pincode.isEmpty()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            // Inflated without a parent because the AlertDialog supplies its own
                            // container through setView.
                            @SuppressLint("InflateParams") View view1 = getLayoutInflater().inflate(R.layout.pincode, null);

                            final EditText editPincode;
                            Button btnOkay;
                            LinearLayout linnerPincode;
                            editPincode = view1.findViewById(R.id.editPin);
                            btnOkay = view1.findViewById(R.id.btnOkay);
                            linnerPincode = view1.findViewById(R.id.linnerPincode);

                            btnOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (editPincode.getText().toString().isEmpty()) {
                                        Toast.makeText(context, "Please enter delivery pincode .", Toast.LENGTH_SHORT).show();
                                    } else {
                                        SharedPreferences preferences1 = context.getSharedPreferences("SavePincode", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences1.edit();
                                        editor.putString("Pincode", editPincode.getText().toString());
                                        editor.commit();

                                        // the list of the selected chip is asked again, now with the saved pincode
                                        SubCategories current = subCategoriesArrayList.get(((SubCategoriesAdapter) rcSubCategories.getAdapter()).row_index);
                                        // row_index of the chip adapter picks the currently
                                        // selected subcategory.
                                        CategoriesProdectDetails.this.getCategoryItems(current.SubCategoryID, current.SubCategoryName);
                                        // dialog is the adapter field set by builder.show() below.
                                        dialog.dismiss();
                                    }
                                }


                            });
                            builder.setView(view1);
                            // show() both builds and displays the dialog; keeping it in the field
                            // lets the Okay handler dismiss it.
                            dialog = builder.show();

                        } else {
                            MyView myView = (MyView) v.getTag();
                            SubHeadingRecords item = myView.categoryItems;

                            // The new quantity is the count read from MyCart plus one, so repeated
                            // taps build on the stored value rather than the row's ItemCount.
                            int itemCount = dbSelect.getItemCount(item.ItemID) + 1;
                            addToCart(itemCount, item, myView);

                            // The stepper is shown at once; addToCart then rebinds the rows, which
                            // sets the same visibility from ItemCount.
                            holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                            holder.btnAdd.setVisibility(View.GONE);
                        }
                    }
                });

                holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MyView myView = (MyView) v.getTag();
                        SubHeadingRecords item = myView.categoryItems;

                        // Minus passes the stored count minus one: from 1 it becomes 0, so
                        // addToCart deletes the cart row and Add comes back; from 0 it becomes -1
                        // and addToCart returns without changes.
                        int itemCount = dbSelect.getItemCount(item.ItemID) - 1;
                        addToCart(itemCount, item, myView);

                    }
                });
                 holder.btnPlus.setOnClickListener(new View.OnClickListener() {
                     @Override
                      public void onClick(View v) {

                         MyView myView = (MyView) v.getTag();
                         SubHeadingRecords item = myView.categoryItems;

                         // Stock is checked before the order maximum. With StockQuantity 5,
                         // OrderQuantatyMax 3 and 3 in the cart, 4 passes the stock check but
                         // exceeds 3, so only the limit toast shows; with OrderQuantatyMax 0 the
                         // same 4 is added.
                         double itemCount = dbSelect.getItemCount(item.ItemID) + 1;
                         if (itemCount > (categoryItem.StockQuantity)) {
                             Toast.makeText(context, "You Can't Add Item Greater than Available Stock ..", Toast.LENGTH_SHORT).show();
                         } else if (categoryItem.OrderQuantatyMax < itemCount) {
                             // a maximum of 0 means no order limit
                             if (categoryItem.OrderQuantatyMax != 0) {
                                 Toast.makeText(context, "You have crossed Maximum limit to Add this Product.", Toast.LENGTH_SHORT).show();
                             } else {
                                 // The double count is cast back to int for addToCart.
                                 addToCart(((int) itemCount), item, myView);
                             }
                         } else {
                             addToCart(((int) itemCount), item, myView);
                         }
                       }
                });

                // Opens ProductDetailsActivity with the item ID, the stored pincode and the order
                // maximum as text, for example "3.0" for a maximum of 3.
                holder.btnProductDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyView myView = (MyView) v.getTag();

                        SubHeadingRecords itemDetails = myView.categoryItems;

                        Intent in = new Intent(context,ProductDetailsActivity.class);
                        in.putExtra("details", itemDetails.ItemID);
                        in.putExtra("Pincode", PincodeSharf.getPincode(context));
                        in.putExtra("qtymax" , ""+ categoryItem.OrderQuantatyMax);
                        context.startActivity(in);

                    }
                });
            }
        }

        @Override
        public int getItemCount()
        {
            // A null list reports zero rows.
            return subCategoryItemsList == null ? 0 : subCategoryItemsList.size();
        }


        /**
         * categoryItems starts as an empty record and is replaced by the bound record in
         * onBindViewHolder.
         */
        public class MyView extends RecyclerView.ViewHolder
        {
            TextView tvAvailbleQTY  ,tvItemCT ,txItemName, txPrice, txOffPrice ,txBV;
            CardView btnProductDetails;
            ImageView itemImage;
            Button btnAdd,btnDiscount;
            LinearLayout llnproductIncreaseDecrease,llnCategoriesItems;
            Button btnPlus, btnMinus;

            SubHeadingRecords categoryItems;

            public MyView(@NonNull View itemView) {
                super(itemView);
                tvAvailbleQTY = itemView.findViewById(R.id.tvAvailbleQTY);
                txItemName = itemView.findViewById(R.id.txSubItemName);
                txOffPrice = itemView.findViewById(R.id.txOffPrice);
                txPrice = itemView.findViewById(R.id.txSubPrice);
                itemImage = itemView.findViewById(R.id.itemImage);
                llnproductIncreaseDecrease = itemView.findViewById(R.id.llnproductIncreaseDecrease);
                btnAdd = itemView.findViewById(R.id.btnAdd);
                btnPlus = itemView.findViewById(R.id.btnPlus);
                btnMinus = itemView.findViewById(R.id.btnMinus);
                tvItemCT = itemView.findViewById(R.id.txtboths);
                categoryItems = new SubHeadingRecords();
                txBV= itemView.findViewById(R.id.txBV);
                btnProductDetails = itemView.findViewById(R.id.btnProductDetails);
                btnDiscount = itemView.findViewById(R.id.btnDiscount);
            }

        }

        /**
         * Swaps the adapter's list reference only; addToCart then searches the new list, while the
         * activity's categoryItemsList is left as it was.
         */
        public void filterList(ArrayList<SubHeadingRecords> filteredNames)
        {
            this.subCategoryItemsList = filteredNames;
            notifyDataSetChanged();
        }

        /**
         * Applies a new quantity for one item: negatives are ignored, 0 removes the item from
         * MyCart, and a positive count updates the existing row or inserts a new one. Each path
         * ends in countTotalItemInCarts, which rebinds every row.
         */
        public void addToCart(final int countItem, SubHeadingRecords item, MyView holder)
        {
            if(countItem < 0) return;

            holder.tvItemCT.setText(countItem > 0 ? "" +  countItem : "");

            // Matches by ItemID and stops at the first match, so only one entry per ID gets the
            // new count.
            for(SubHeadingRecords lst : subCategoryItemsList)
            {
                if(lst.ItemID == item.ItemID)
                {
                    lst.ItemCount = countItem;
                    break;
                }
            }

            // At 0 only the Add button is shown here; the rebind in countTotalItemInCarts then
            // hides the stepper because the matching record's ItemCount is now 0.
            if (countItem == 0)
            {
                holder.btnAdd.setVisibility(View.VISIBLE);
                dbDelete.deleteItemFromCart(String.valueOf(item.ItemID));
                countTotalItemInCarts();
            }
            else
            {
                // ItemCount is set on the record before the write because the update and insert
                // calls receive the whole record.
                item.ItemCount = countItem;
                if (dbSelect.checkItemForExistence(item.ItemID)) {
                    dbUpdate.updateRecordInMyCartTable(item);
                    countTotalItemInCarts();
                }
                else
                {
                    dbInsert.addRecordinMyCartTable(item);
                    countTotalItemInCarts();
                }
            }
        }

        /**
         * Refreshes the toolbar badge through the static instance, which onResume has set by the
         * time rows can be tapped, then rebinds all rows so count labels and Add/stepper
         * visibility follow each record's ItemCount.
         */
        public void  countTotalItemInCarts()
        {
            CategoriesProdectDetails.getInstance().setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));
            notifyDataSetChanged();
        }
    }

    /**
     * Shows msg in a dialog titled "Status" through AlertDialogManager; used for JSON and network
     * errors in getCategoryItems.
     */
    public void ShowAlertDialogMessage(String msg) {
        alertDialogManager.showAlertDialog(CategoriesProdectDetails.this, "Status", msg, true);
    }



}
