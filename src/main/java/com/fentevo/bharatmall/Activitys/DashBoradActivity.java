/*
 * Drives the shop's home screen: a navigation drawer whose entries depend on the stored login
 * status, a banner slider, category grids and offer lists, and the pincode and branch-user
 * dialogs. Each onResume checks connectivity and starts a chain of POST requests through
 * CustomVolley, each begun from the previous one's success callback: version check, then home
 * records (main categories, categories, subcategories, banner URLs), then circle categories, then
 * best offers, then reward points, which may end by prompting for a pincode. The home response
 * fills activity-level lists, above all subCategoriesList. The drawer shortcuts and the non-static
 * inner adapters filter that list by CategoryID at tap time to build the list handed to
 * CategoriesProdectDetails. One progress dialog, pd, is shared by most requests, and saved state
 * lives in several SharedPreferences files, read mostly through the SharePref helper classes.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.ModelClasses.BestOffer;
import com.fentevo.bharatmall.ModelClasses.CCategory;
import com.fentevo.bharatmall.ModelClasses.Categories;
import com.fentevo.bharatmall.ModelClasses.HeadingName;
import com.fentevo.bharatmall.ModelClasses.MainCategories;
import com.fentevo.bharatmall.ModelClasses.NatureOfBusiness;
import com.fentevo.bharatmall.ModelClasses.SubCategories;
import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;
import com.fentevo.bharatmall.ModelClasses.TopCategories;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.PincodeSharf;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePrefUserIDBranch;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePrefranceCount;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.ConnectionDetector;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerInsert;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerUpdate;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registered as navigationView's item listener in onCreate, so drawer menu taps arrive in
 * onNavigationItemSelected. The adapters declared inside are inner (non-static) classes, so they
 * read the activity's lists, such as subCategoriesList, directly instead of receiving copies.
 */
public class DashBoradActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the current activity in every onResume. SubItemAdapter.countTotalItemInCarts reaches
     * the cart badge through it, so it is null until the first onResume has run.
     */
    public static DashBoradActivity instance;
    private static String TAG = DashBoradActivity.class.getSimpleName();
    CirclePageIndicator indicator;
    int version;
    String addressLine;
    Geocoder geocoder;
    View header;
    TextView tvCart, tvlocation1, tvLocation, tvAndroidVersion, tvTotalRs, tvRefund, tvPrivacyPolicy, tvAbout,
            tvCustomer, tvShipment, tvContactus, tvBVBalance, tvCurrentMonthBV, tvtotalOrders, tvTotalPurchase, tvBMBalance,
            tvRewardPoints;

    /**
     * alertDialog keeps the forced-update dialog. dialog is shared by showPincodeDialog and
     * branchUserIDDialog, and each overwrites it, so it refers to whichever of the two was shown
     * last. popImageDialog is the promotional image popup.
     */
    AlertDialog alertDialog, dialog, popImageDialog;
    private AlertDialog alertDialog1;
    LinearLayout llnUserDashborad, LayoutCategory, llnHome, llnMyAccount, llnOrderdetailsandCancellation, llnBharatDirectLink,
            llnMyCart, llnShareApp, llnBVLadger, llnContactUs, llnHelp, llnPrivacyPolicy, llnRefundReturn, llnShopByCategory,
            llnAboutUs, llnSignUp, llnSignIn, llnShippingTC, llnSignOut, llnMyProfile, llnMyAddress, llnVegetable, llnRewardPoints,
            llnGrocery, llnPersonalCare, llnSBCExpand, llnMyAccountExpand, llnDryFruits, llnBestOferr;

    AutoCompleteTextView editSearchProduct;

    ScrollView srcHomeLayout;
    NestedScrollView scrMainLayout, nestedScrollView;
    Button btncategories, btndashBorad, btnRewardPoint, btnSignout;
    ImageView btnDelivery, btnCart, imgeditAddress, imgAC, imgSBC;

    DrawerLayout drawer;
    NavigationView navigationView;
    RecyclerView recycler, recyclerCateory, rctopCategory, mainCategioresRc, rcSBCategory, rcCircleCategory, rcBestOffice;
    String Pincode;

    /**
     * Created in declearing. All requests except FetchFirstTimePopImages and getUserAddress show
     * it before posting, and every callback dismisses it if it is showing. The null checks matter
     * because onCreate may call getUserID before declearing has created the dialog.
     */
    Dialog pd;

    Categories category;

    /**
     * Constructed with this during field initialisation, before onCreate runs; it deletes whole
     * tables (CategoryDetail, MyCart) and single cart rows.
     */
    DataBaseHandlerDelete dbDelected = new DataBaseHandlerDelete(this);
    List<MainCategories> mainCategoriesList = new ArrayList<MainCategories>();
    /**
     * Every row of the home response's Table1. categoriesList and the shop-by-category drawer list
     * are both derived from it by matching SubMainCategoryID against MainCategoryID.
     */
    List<Categories> allCategoriesList = new ArrayList<Categories>();
    /**
     * Every row of the home response's Table2. Click handlers filter it by CategoryID when tapped,
     * so until the home request succeeds those taps pass an empty list on.
     */
    List<SubCategories> subCategoriesList = new ArrayList<SubCategories>();
    List<HeadingName> headingNameList = new ArrayList<HeadingName>();
    List<SubHeadingRecords> subHeadingRecordsList = new ArrayList<SubHeadingRecords>();
    DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(this);
    ConnectionDetector cd;
    boolean isActivityAlive = false;
    ViewPager viewpagers;
    MainCategories mainCategories;

    private android.app.AlertDialog updateDialog;
    AlertDialogManager alertDialogManager;
    private FusedLocationProviderClient mFusedLocationClient;
    private double latitude = 0.0;
    private double longitude = 0.0;
    List<Address> addressList = null;
    /**
     * Banner image URLs from the home response's Table5. The slider adapter keeps a reference to
     * this same list rather than a copy.
     */
    List<String> imageList = new ArrayList<>();
    /**
     * NumberPage holds the banner count and currentPage the next page index for the auto-advance
     * Runnable; both are read and written only on the main thread.
     */
    int NumberPage = 0;
    int currentPage = 0;
    // the banner slider's timer, one at a time
    Timer swiper;
    /**
     * Categories shown in the three-column home grid, grouped in the order of mainCategoriesList.
     * It is rebuilt on each home response.
     */
    List<Categories> categoriesList = new ArrayList<Categories>();
    List<TopCategories> topCategoriesList = new ArrayList<TopCategories>();
    private List<BestOffer> bestOfferList = new ArrayList<>();
    private List<CCategory> CCategoryList = new ArrayList<>();
    /**
     * natureOfBusinesses collects the UserID values returned by getUserID. branchUserIDDialog
     * copies them into userIdSuggestions for the autocomplete field.
     */
    List<NatureOfBusiness> natureOfBusinesses=new ArrayList<>();
    List<String> userIdSuggestions=new ArrayList<>();
    /**
     * UBid is the part of the typed user ID before the first ':'. UserID first holds the whole
     * typed text and is later replaced by the stored member name once the address has loaded.
     */
    private String  UBid,UserID,UsedRewardPoints,Available,UsedUpTo;

    /**
     * Returns the activity stored by the most recent onResume, or null if none has run yet.
     */
    public static DashBoradActivity getInstance() {
        return instance;
    }

    /**
     * Builds the drawer and toolbar toggle, binds views, shows cached purchase and balance
     * figures, and creates the shared dialogs. No dashboard data is requested here; onResume,
     * which follows, starts the request chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_borad);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        tvLocation = findViewById(R.id.tvLocation);

        // Must run first: every later step, including the branch-user request and declearing,
        // reads the view fields it assigns.
        getContorls();
        // Branch users must pick a member before shopping, so the user-ID request starts now. pd
        // is still null at this point, so no spinner appears for this request, but its callback
        // arrives after declearing has created pd.
        if (SharePref.getIsBranchUser(this).equalsIgnoreCase("Yes")) {
            getUserID();
        }
        Intent myIntent = getIntent(); // gets the previously created intent
        if (null != myIntent) {
            // Whatever the extra holds, and also when it is missing, the end state is the same:
            // scrMainLayout visible and srcHomeLayout hidden. Only the drawer's Home entry shows
            // srcHomeLayout.
            if (null != getIntent().getStringExtra("keyDashBorad")) {
                String viewToShow = getIntent().getStringExtra("keyDashBorad");
                if (viewToShow.equalsIgnoreCase("showOtherView")) {
                    srcHomeLayout.setVisibility(View.GONE);
                    scrMainLayout.setVisibility(View.VISIBLE);
                } else {
                    scrMainLayout.setVisibility(View.VISIBLE);
                    srcHomeLayout.setVisibility(View.GONE);


                }
            } else {
                scrMainLayout.setVisibility(View.VISIBLE);
                srcHomeLayout.setVisibility(View.GONE);

            }
            // These figures come from values already saved in SharePref and are not refreshed by
            // any request in this activity.
            tvTotalRs.setText(SharePref.getTotalPurchase(this));
            tvBVBalance.setText(SharePref.getBVBalance(this));
            tvCurrentMonthBV.setText(SharePref.getCurrentMonthBV(this));
            tvtotalOrders.setText(SharePref.TotalOrders(this));
            tvBMBalance.setText(SharePref.getBMBalance(this));

        }
        // Creates pd, the geocoder, the connection detector and the alert manager, then wires all
        // click listeners. onResume relies on cd, so this must finish before the first getRefresh.
        declearing();
        VisibilityOfCustomNavigationOption();
        tvAndroidVersion.setText("Version " + getVersionName());
    }


    /**
     * Toggles the drawer's custom entries by login status. When the stored status equals "INS",
     * ignoring case, the account, order, ledger, reward and sign-out entries are shown and sign-in
     * and sign-up are hidden; any other value, empty included, gives the reverse. It runs on every
     * onResume, so signing out elsewhere shows up when the user returns here.
     */
    private void VisibilityOfCustomNavigationOption() {
        // llnRewardPoints is shown only in this branch, and llnMyCart, llnHelp and the policy
        // entries are never touched here, so they keep their layout visibility in both states.
        if (SharePref.getLoginStatus(this).equalsIgnoreCase("INS")) {
            llnBharatDirectLink.setVisibility(View.VISIBLE);
            llnMyAccount.setVisibility(View.VISIBLE);
            llnHome.setVisibility(View.VISIBLE);
            llnShareApp.setVisibility(View.VISIBLE);
            llnSignIn.setVisibility(View.GONE);
            llnSignUp.setVisibility(View.GONE);
            llnSignOut.setVisibility(View.VISIBLE);
            llnOrderdetailsandCancellation.setVisibility(View.VISIBLE);
            llnBVLadger.setVisibility(View.VISIBLE);
            llnRewardPoints.setVisibility(View.VISIBLE);
        } else {
            llnRewardPoints.setVisibility(View.GONE);
            llnBharatDirectLink.setVisibility(View.GONE);
            llnMyAccount.setVisibility(View.GONE);
            llnHome.setVisibility(View.GONE);
            llnSignIn.setVisibility(View.VISIBLE);
            llnSignUp.setVisibility(View.VISIBLE);
            llnShareApp.setVisibility(View.GONE);
            llnSignOut.setVisibility(View.GONE);
            llnOrderdetailsandCancellation.setVisibility(View.GONE);
            llnBVLadger.setVisibility(View.GONE);

        }
    }

    /**
     * Last link of the loading chain, called from getBestOffer only when the user has an email and
     * is not a branch user. It posts the email and writes each Table row's figures to the "Login"
     * preferences file. Once parsing succeeds, it opens the pincode dialog if no pincode is saved
     * yet.
     */
    private void getRewardPoints() {
        HashMap<String, String> map = new HashMap<>();
        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("EmailID", SharePref.getEmail(this));
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.GetRewardPoints, map, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);

                            // With several rows, every row overwrites the label and the saved
                            // keys, so the last row's values remain.
                            tvRewardPoints.setText(item.getString("Balance"));
                            SharedPreferences prefLogin = getSharedPreferences("Login",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor et = prefLogin.edit();
                            // The four keys map server fields to saved names: TotalPoints becomes
                            // RewardPoints, ConsumedPoints becomes UsedRewardPoints, Balance
                            // becomes Available and PointsCanConsume becomes UsedUpTo.
                            et.putString("RewardPoints", item.getString("TotalPoints"));
                            et.putString("UsedRewardPoints", item.getString("ConsumedPoints"));
                            et.putString("Available", item.getString("Balance"));
                            et.putString("UsedUpTo", item.getString("PointsCanConsume"));
                            et.commit();

                        }
                        // The automatic pincode prompt at the end of loading is reached only
                        // through this path. Users who skip the reward request get the dialog only
                        // from the delivery or edit-address buttons.
                        if (PincodeSharf.getPincode(DashBoradActivity.this).equalsIgnoreCase("")) {
                            showPincodeDialog(Pincode);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                } else {
                    alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", "Response is Empty.", Boolean.TRUE);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }


    /**
     * Fetches the round category icons with CallType "CircleImage" and shows them in a horizontal
     * list. After a successful parse it always moves on to getBestOffer, even when the list is
     * empty. A parse error, an empty response or a network error ends the chain here.
     */
    private void getCTopCategory() {
        HashMap<String, String> map = new HashMap<>();
        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("CallType", "CircleImage");
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.GetBestofferAndTopCategory, map, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // Cleared before refilling because onResume reruns the whole chain, and
                        // without clearing each resume would append another copy of the icons.
                        CCategoryList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);

                            CCategory cc = new CCategory();
                            cc.Id = item.getDouble("CategoryID");
                            cc.ItemName = item.getString("ImageName");
                            cc.ItemImage = item.getString("CircleImage");
                            CCategoryList.add(cc);

                        }
                        // A new adapter and layout manager are attached on each response, so the
                        // list reflects only the latest fetch.
                        if (CCategoryList.size() > 0) {
                            rcCircleCategory.setVisibility(View.VISIBLE);
                            BestCircleCategoryAdapter ccAdapter = new BestCircleCategoryAdapter(DashBoradActivity.this, CCategoryList);
                            rcCircleCategory.setLayoutManager(new LinearLayoutManager(DashBoradActivity.this, RecyclerView.HORIZONTAL, false));
                            rcCircleCategory.setAdapter(ccAdapter);

                        } else {
                            rcCircleCategory.setVisibility(View.GONE);
                        }
                        // The chain continues only from here, after the icons are bound; any
                        // JSONException thrown above skips this call.
                        getBestOffer();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                } else {
                    alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", "Response is Empty.", Boolean.TRUE);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Fetches offer banners with CallType "OfferBannerImage" and the same endpoint as the circle
     * icons, then shows them in a vertical list. Each banner carries a header text, a header
     * colour and a background image URL that BestOfferAdapter applies per row.
     */
    private void getBestOffer() {
        HashMap<String, String> map = new HashMap<>();
        if (pd != null) {
            pd.show();
        }

        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("CallType", "OfferBannerImage");
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.GetBestofferAndTopCategory, map, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // Cleared for the same reason as CCategoryList: each resume refetches the
                        // offers.
                        bestOfferList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            BestOffer bestOffer = new BestOffer();
                            bestOffer.ItemImage = item.getString("OfferBannerImage");
                            bestOffer.Id = item.getDouble("CategoryID");
                            bestOffer.ItemName = item.getString("HeaderText");
                            bestOffer.HeaderBackGroundImage=item.getString("BackGroundImage");
                            bestOffer.HeaderTextColor=item.getString("HeaderColor");
                            bestOfferList.add(bestOffer);
                        }
                        // Needs both a non-empty EmailId and an IsBranchUser value of "No". For
                        // any other value, including empty, the reward request and the pincode
                        // prompt it can raise are skipped.
                        if (!SharePref.EmailId(DashBoradActivity.this).equalsIgnoreCase("")&& SharePref.getIsBranchUser(DashBoradActivity.this).equalsIgnoreCase("No")) {
                          getRewardPoints();
                        }


                        // The reward request is sent before the adapter is attached, but its reply
                        // arrives later on the main thread, so the banners are always bound first.
                        if (bestOfferList.size() > 0) {
                            rcBestOffice.setVisibility(View.VISIBLE);
                            BestOfferAdapter bestAdapter = new BestOfferAdapter(DashBoradActivity.this, bestOfferList);
                            rcBestOffice.setLayoutManager(new LinearLayoutManager(DashBoradActivity.this, RecyclerView.VERTICAL, false));
                            rcBestOffice.setAdapter(bestAdapter);
                        } else {
                            rcBestOffice.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", "Response is Empty.", Boolean.TRUE);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * The header view, pd and cd set up here are used by every network method, and
     * setItemCountToCart needs tvCart from getContorls. The click listeners are attached last,
     * once all the objects they use exist.
     */
    private void declearing() {
        header = navigationView.getHeaderView(0);
        // A plain Dialog with a custom layout is used as the spinner; the transparent window
        // background leaves only the layout's own content visible.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        // Not cancelable, so back presses cannot hide it; only the request callbacks dismiss it.
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvMsg = pd.findViewById(R.id.id_tv_loadingmsg);
        tvMsg.setTypeface((Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf")));
        tvMsg.setText("Loading ...");

        geocoder = new Geocoder(this, Locale.getDefault());

        cd = new ConnectionDetector(this);
        // The badge count is the number of rows in the local MyCart table, not a sum of
        // quantities.
        setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));
        alertDialogManager = new AlertDialogManager();
        recycler.setItemAnimator(new DefaultItemAnimator());
        // Not focusable, so tapping the field fires its click listener, which opens
        // SearchProductActivity, instead of bringing up the keyboard here.
        editSearchProduct.setFocusable(false);
        onClickListener();
    }

    private void StatusCheckGpsOnOrOff() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            getRefresh();
        }
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage("Your GPS seems to be disabled, please enable it .").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        getRefresh();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityAlive = true;
    }

    /**
     * Runs after onCreate and every time the screen comes back. It republishes the static
     * instance, closes the drawer, refreshes the menu for the current login state and reloads all
     * dashboard data.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The cart adapters reach the badge through this, so it must point at the visible activity
        // before any adapter can call countTotalItemInCarts.
        instance = this;
        isActivityAlive = true;
        drawer.closeDrawers();
        VisibilityOfCustomNavigationOption();
        // Reloads on every resume, so returning from any other screen refetches the whole chain.
        getRefresh();

    }

    /**
     * Entry point of the loading chain, called from onResume, from the pincode dialog when the
     * pincode changes, and from the no-GPS dialog. Without a connection it shows a dialog whose
     * only button closes every activity in the task.
     */
    private void getRefresh() {
        setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));


        if (cd.isConnectingToInternet()) {
            // The grid stays hidden until getMainCTGRESListRecords has a non-empty categoriesList
            // to show, so stale categories are not shown while loading.
            mainCategioresRc.setVisibility(View.GONE);
            getVersionCheck();

        } else {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this, R.style.MyDialogTheme);
            alertDialogBuilder.setTitle("No Connection");
            alertDialogBuilder.setMessage("Please check your internet connection.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // finishAffinity closes this activity and all activities below it in the same
                    // task, which ends the app's visible task.
                    finishAffinity();
                }
            });
            alertDialogBuilder.show();

        }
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
     * Public so the cart adapters can update the badge through getInstance. A count of 0 hides the
     * badge; any other value is shown as plain digits, for example 3 shows "3", in the bold asset
     * font.
     */
    public void setItemCountToCart(int count) {

        if (count == 0) {
            tvCart.setVisibility(View.GONE);
        } else {
            tvCart.setVisibility(View.VISIBLE);
            tvCart.setText(String.valueOf(count));
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Bd.ttf");
            tvCart.setTypeface(typeface);
            Log.d("error", "");
        }
    }

    /**
     * The version name is sent as AndroidVersion with most requests and shown in the drawer. If
     * the package cannot be found, a toast is shown and "" is returned, so requests then carry an
     * empty version.
     */
    public String getVersionName() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Created lazily from the application context on first use and reused on later calls.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {
        FusedLocationProviderClient locationClient = getFusedLocationProviderClient();
        Looper.myLooper();

        try {
            if (locationClient != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                }
                locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.getResult();
                        if (location != null && location.getLongitude() != 0.000000) {

                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            try {
                                addressList = geocoder.getFromLocation(latitude, longitude, 1); // 1 num of possible location returned
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (addressList != null && addressList.size() > 0) {
                                Address address = addressList.get(0);
                                for (int i = 0; i < addressList.size(); i++) {
                                    addressLine = address.getAddressLine(i);
                                }
                                address.getPostalCode();
                                address.getLocality();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the home data with CallType "Home" and empty credential fields. It reads Table for
     * main categories, Table1 for categories, Table2 for subcategories and Table5 for banner URLs;
     * a missing key throws JSONException, which hides the grid and stops the chain. After the
     * slider is set up it builds categoriesList, starts getCTopCategory and binds the grid.
     */
    private void getMainCTGRESListRecords() {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", "");
        map.put("Password", "");
        map.put("IMEINO", "");
        map.put("CallType", "Home");
        map.put("Latitude", "");
        map.put("Longitude", "");
        map.put("IPAddress", "");
        map.put("AndroidVersion", getVersionName());
        map.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.url, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {

                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        // All lists are cleared before parsing so a reload replaces rather than
                        // appends. If parsing then fails, the lists stay partly filled with
                        // whatever was parsed before the error.
                        categoriesList.clear();
                        allCategoriesList.clear();
                        mainCategoriesList.clear();
                        allCategoriesList.clear();
                        subCategoriesList.clear();

                        // The CategoryDetail table is wiped before the response is parsed, so a
                        // failed parse leaves it empty.
                        dbDelected.deleteFullTable("CategoryDetail");
                        JSONObject jsonObject = new JSONObject(response);

                        // Each row becomes a MainCategories object; IDs are read as doubles, and
                        // later matches compare them with ==.
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            mainCategories = new MainCategories();
                            mainCategories.MainCategoryName = item.getString("MainCategoryName");
                            mainCategories.MainCategoryID = item.getDouble("MainCategoryID");
                            mainCategories.ItemImage = item.getString("ItemImage");
                            mainCategoriesList.add(mainCategories);
                        }


                        // SubMainCategoryID holds the row's MainCategoryID and is the key that
                        // links a category to its main category.
                        JSONArray jsonArry1 = jsonObject.getJSONArray("Table1");

                        for (int i = 0; i < jsonArry1.length(); i++) {
                            JSONObject item = jsonArry1.getJSONObject(i);
                            category = new Categories();
                            category.CategoryName = item.getString("CategoryName");
                            category.CategoryID = item.getDouble("CategoryID");
                            category.SubMainCategoryID = item.getDouble("MainCategoryID");
                            category.SortNo = item.getString("SortNo");
                            category.ItemImage = item.getString("ItemImage");
                            allCategoriesList.add(category);

                        }

                        // SortNo is read as a double here but as a string for categories in
                        // Table1.
                        JSONArray jsonArry2 = jsonObject.getJSONArray("Table2");

                        for (int i = 0; i < jsonArry2.length(); i++) {
                            JSONObject item = jsonArry2.getJSONObject(i);
                            SubCategories subCategories = new SubCategories();
                            subCategories.SubCategoryName = item.getString("SubCategoryName");
                            subCategories.SubCategoryID = item.getDouble("SubCategoryID");
                            subCategories.CategoryID = item.getDouble("CategoryID");
                            subCategories.SortNo = item.getDouble("SortNo");
                            subCategoriesList.add(subCategories);
                        }

                        // imageList is cleared just before refilling. When Table5 is empty, the
                        // pager keeps whatever adapter and timer an earlier load set up.
                        JSONArray jsonArry5 = jsonObject.getJSONArray("Table5");
                        imageList.clear();
                        for (int i = 0; i < jsonArry5.length(); i++) {
                            JSONObject item = jsonArry5.getJSONObject(i);
                            imageList.add(item.getString("ItemImage"));
                        }
                        // NumberPage is recorded after the adapter is attached so the Runnable
                        // wraps at the real banner count.
                        if (imageList.size() > 0) {
                            viewpagers.setAdapter(new SlidingImage_Adapter(DashBoradActivity.this, imageList));
                            indicator.setViewPager(viewpagers);
                            NumberPage = imageList.size();
                            // The Handler is created here on the main thread, because the response
                            // callback runs there, so the Runnable it posts can touch the
                            // ViewPager.
                            final Handler handler = new Handler();
                            final Runnable ImageUpapter = new Runnable() {
                                @Override
                                public void run() {
                                    // Wraps before moving. With 3 banners, currentPage goes 0, 1,
                                    // 2; at 3 it equals NumberPage and resets to 0, so the slider
                                    // returns to the first banner.
                                    if (currentPage == NumberPage) {
                                        currentPage = 0;
                                    }
                                    // The post-increment shows currentPage and then advances it,
                                    // so the next tick targets the following page.
                                    viewpagers.setCurrentItem(currentPage++, true);
                                }
                            };
                            // Advance the banner slider every 10 seconds, in place of the timer
                            // an earlier load started
                            if (swiper != null) {
                                swiper.cancel();
                            }
                            swiper = new Timer();
                            // The task first fires after 10000 ms and then every 10000 ms on the
                            // Timer's own thread, which is why it only posts the Runnable to the
                            // main-thread handler.
                            swiper.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(ImageUpapter);
                                }
                            }, 10000, 10000);
                            // onPageScrolled copies the reported position into currentPage, so
                            // both user swipes and the timer's own animated moves overwrite the
                            // counter the Runnable reads.
                            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i1) {
                                    currentPage = i;
                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }

                                @Override
                                public void onPageSelected(int i) {

                                }
                            });

                        }
                        // For each main category in response order, every category with a matching
                        // SubMainCategoryID is appended. So categoriesList is grouped by main
                        // category, and categories of unlisted main categories are left out.
                        // Example: mains A(1), B(2) and categories x(2), y(1), z(3) give [y, x],
                        // and z is dropped.
                        for (int s = 0; s < mainCategoriesList.size(); s++) {
                            for (int t = 0; t < allCategoriesList.size(); t++) {
                                MainCategories mainCategories = mainCategoriesList.get(s);
                                Categories categories = allCategoriesList.get(t);
                                // The IDs are doubles parsed from JSON, so a match needs exactly
                                // equal values.
                                if (mainCategories.MainCategoryID == categories.SubMainCategoryID) {
                                    Set<Categories> categoriesSet = new HashSet<>();
                                    categoriesSet.clear();
                                    categoriesSet.add(categories);

                                    for (Categories categories1 : categoriesSet) {
                                        categoriesList.add(categories1);
                                    }
                                }
                            }
                        }

                        // The next request in the chain starts before the grid is bound; the grid
                        // binding below does not wait for it.
                        getCTopCategory();

                        if (categoriesList.size() > 0) {

                            mainCategioresRc.setVisibility(View.VISIBLE);

                            CategoriesAdapter categoriesAdapter = new CategoriesAdapter(DashBoradActivity.this, categoriesList);
                            // The grid uses three columns.
                            mainCategioresRc.setLayoutManager(new GridLayoutManager(DashBoradActivity.this, 3));
                            mainCategioresRc.setAdapter(categoriesAdapter);
                        } else {
                            mainCategioresRc.setVisibility(View.GONE);

                        }
                    } catch (JSONException e) {

                        // On a parse error the grid is hidden and the chain stops, so no circle
                        // icons, offers or reward points are requested.
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                        mainCategioresRc.setVisibility(View.GONE);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    // An empty response only hides the spinner here; no alert is shown, unlike in
                    // the other requests.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mainCategioresRc.setVisibility(View.GONE);
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * First request of the chain. It sends the version, CallType "1" and the saved mobile number.
     * For each Table row it may log out, may start the home load, or may show an update dialog
     * chosen from the Status, SessionStatus and Result fields.
     */
    private void getVersionCheck() {
        HashMap<String, String> map = new HashMap<>();
        map.put("AndroidVersion", getVersionName());
        map.put("CallType", "1");
        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("UserID", SharePref.getMobileNo(this));
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.url, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            // Status 1 leads to the normal path. Any other Status leads to the
                            // non-cancelable dialog further down, whose only button leaves for the
                            // store.
                            if (item.getInt("Status") == 1) {
                                // The logout request runs alongside whatever the Result check
                                // below starts; it does not stop the home load.
                                if (item.getInt("SessionStatus") == 1) {
                                    getLogout();
                                }
                                // An empty Result means no version message; the home load then
                                // starts directly.
                                if (item.getString("Result").equalsIgnoreCase("")) {

                                    subHeadingRecordsList.clear();
                                    headingNameList.clear();
                                    mainCategoriesList.clear();
                                    // The popup is fetched only while the "Count" session does not
                                    // hold ImageCount "1". FetchFirstTimePopImages sets that
                                    // value, and onDestroy and the exit dialog clear it, so the
                                    // popup shows at most once per activity lifetime.
                                    if (!SharePrefranceCount.getImageCount(DashBoradActivity.this).equalsIgnoreCase("1")) {
                                        FetchFirstTimePopImages();
                                    }
                                    // mainCategoriesList has just been cleared, so the
                                    // shop-by-category drawer stays collapsed until this request
                                    // refills it.
                                    getMainCTGRESListRecords();
                                } else {
                                    // A non-empty Result with Status 1 offers an optional update.
                                    // Skip runs the same steps as the empty-Result branch, while
                                    // Update leaves the app.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this, R.style.MyDialogTheme);
                                    alertDialogBuilder.setTitle("App Version !");
                                    alertDialogBuilder.setCancelable(false);
                                    alertDialogBuilder.setMessage(item.getString("Result"));
                                    alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            clearApplicationCache();
                                            // Before leaving, the cache directory is emptied and
                                            // the store listing for this package is opened through
                                            // a market URI; finish then closes the dashboard.
                                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    alertDialogBuilder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {

                                            subHeadingRecordsList.clear();
                                            headingNameList.clear();
                                            mainCategoriesList.clear();
                                            if (!SharePrefranceCount.getImageCount(DashBoradActivity.this).equalsIgnoreCase("1")) {
                                                FetchFirstTimePopImages();
                                            }
                                            getMainCTGRESListRecords();
                                        }
                                    });
                                    updateDialog = alertDialogBuilder.create();
                                    updateDialog.show();
                                }
                            } else {
                                // A non-cancelable dialog with a single Update button, so on this
                                // path the dashboard data is never requested.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this, R.style.MyDialogTheme);
                                alertDialogBuilder.setTitle("Update App!");
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setMessage(item.getString("Result"));
                                alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        clearApplicationCache();
                                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                alertDialog = alertDialogBuilder.show();
                            }
                        }
                    } catch (Exception e) {
                        // The catch covers any exception, so a missing Status, SessionStatus or
                        // Result key also ends in an error alert.
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", "Response is Empty.", Boolean.TRUE);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Requests the one-time promotional image with CallType "PopUpImage", without showing pd
     * itself. Only the first Table row is read; an empty Table throws inside the try and is
     * reported with an alert. An empty response is ignored with no message.
     */
    private void FetchFirstTimePopImages() {
        HashMap<String, String> map = new HashMap<>();
        map.put("AndroidVersion", getVersionName());
        map.put("CallType", "PopUpImage");
        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("UserID", SharePref.getMobileNo(this));
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.url, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        JSONObject item = jsonArray.getJSONObject(0);

                        // Status is compared as a string here, while getVersionCheck reads its
                        // Status as an int.
                        if (item.getString("Status")
                                .equalsIgnoreCase("1")) {
                            String ImageUrl = item.getString("PopUpImage");

                            SharedPreferences prefCount = getSharedPreferences("Count",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor et = prefCount.edit();
                            // The flag is saved before the popup is shown, so the version check
                            // that follows a later resume skips this request.
                            et.putString("ImageCount", "1");
                            et.commit();
                            PopImage(ImageUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * Empties the app cache directory without recursion. It keeps a list used as a stack and
     * always handles the last entry: a file is deleted and popped, and a directory is popped only
     * once its own delete succeeds; if that delete fails, its children are pushed so they are
     * handled first.
     */
    private void clearApplicationCache() {
        File fileAppCache = getCacheDir();
        if (fileAppCache == null) {
            return;
        }
        // Example: the cache holds directory d containing file f. The list is [d]; deleting d
        // fails, so f is pushed, giving [d, f]. f is deleted and popped, giving [d], then d is
        // deleted and popped, leaving [].
        if (fileAppCache.isDirectory()) {
            try {
                ArrayList<File> filesFileList = new ArrayList<File>();
                File[] filesFileArray = fileAppCache.listFiles();
                for (File file : filesFileArray) {
                    filesFileList.add(file);
                }
                while (filesFileList.size() > 0) {
                    File file = filesFileList.get(filesFileList.size() - 1);
                    if (file.isDirectory()) {
                        if (!file.delete()) {
                            File[] dirfilesFileArray = file.listFiles();
                            if (dirfilesFileArray.length == 0) {
                                continue;
                            }
                            for (File file1 : dirfilesFileArray) {
                                filesFileList.add(file1);
                            }
                        } else {
                            filesFileList.remove(filesFileList.size() - 1);
                        }
                    } else {
                        file.delete();
                        filesFileList.remove(filesFileList.size() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the server session with CallType "Logout". For each row with Status 1 it clears the
     * login and branch-user sessions and reruns onResume so the drawer and data reload for the
     * logged-out state. The saved pincode is not cleared here, unlike the sign-out buttons.
     */
    private void getLogout() {
        HashMap<String, String> map = new HashMap<>();
        map.put("AndroidVersion", getVersionName());
        map.put("CallType", "Logout");
        map.put("AccessKey", ApplicationConfigure.Token);
        map.put("UserID", SharePref.getMobileNo(this));
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.url, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            if (item.getInt("Status") == 1) {
                                SharePref.removeSession(DashBoradActivity.this);
                                SharePrefUserIDBranch.removeSessionIsBranchUser(DashBoradActivity.this);
                                // Calling onResume directly re-applies the menu visibility and
                                // starts a new getRefresh chain.
                                onResume();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Attaches every click handler. The category shortcuts, the category adapters and the offer
     * lists all filter subCategoriesList at tap time, so a tap after a reload uses the new data.
     */
    private void onClickListener() {
        llnVegetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the subcategories whose CategoryID equals the fixed value below and
                // passes them as the parcelable list "UniqueKey", with "appbar" as the screen
                // title. Before the home data has loaded the list is empty.
                ArrayList<SubCategories> Vegetables = new ArrayList<>();
                for (SubCategories subCategories : subCategoriesList) {
                    if (subCategories.CategoryID == 10062.0) {
                        Vegetables.add(subCategories);
                    }
                }
                Intent intnt = new Intent(DashBoradActivity.this, CategoriesProdectDetails.class);
                intnt.putParcelableArrayListExtra("UniqueKey", Vegetables);
                intnt.putExtra("appbar", "Vegetable");
                startActivity(intnt);
            }
        });
        llnGrocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the Vegetable shortcut; only the fixed CategoryID and the title
                // differ. The Personal Care and Dry Fruits shortcuts below follow it too.
                ArrayList<SubCategories> Grocery = new ArrayList<>();
                for (SubCategories subCategories : subCategoriesList) {
                    if (subCategories.CategoryID == 10070.0) {
                        Grocery.add(subCategories);
                    }
                }
                Intent intentg = new Intent(DashBoradActivity.this, CategoriesProdectDetails.class);
                intentg.putParcelableArrayListExtra("UniqueKey", Grocery);
                intentg.putExtra("appbar", "Grocery");
                startActivity(intentg);
            }
        });
        llnPersonalCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SubCategories> PersonalCare = new ArrayList<>();
                for (SubCategories subCategories : subCategoriesList) {
                    if (subCategories.CategoryID == 10047.0) {
                        PersonalCare.add(subCategories);
                    }
                }
                Intent intentp = new Intent(DashBoradActivity.this, CategoriesProdectDetails.class);
                intentp.putParcelableArrayListExtra("UniqueKey", PersonalCare);
                intentp.putExtra("appbar", "Personal  Care Items");
                startActivity(intentp);
            }
        });
        // Opens the pincode dialog pre-filled with the Pincode field, or with the saved pincode
        // when one exists.
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPincodeDialog(Pincode);
            }
        });
        llnDryFruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SubCategories> DryFruits = new ArrayList<>();
                for (SubCategories subCategories : subCategoriesList) {
                    if (subCategories.CategoryID == 10079.0) {
                        DryFruits.add(subCategories);
                    }
                }
                Intent intent = new Intent(DashBoradActivity.this, CategoriesProdectDetails.class);
                intent.putParcelableArrayListExtra("UniqueKey", DryFruits);
                intent.putExtra("appbar", "Dry Fruits");
                startActivity(intent);
            }
        });

        llnMyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, MyAddress.class);
                startActivity(intent);
            }
        });
        llnMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, MyProfileActivity.class);
                startActivity(intent);
            }
        });
        llnMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses or expands the account section and swaps the icon to match, keyed on
                // the section's current visibility.
                if (llnMyAccountExpand.getVisibility() == View.VISIBLE) {
                    llnMyAccountExpand.setVisibility(View.GONE);
                    imgAC.setImageResource(R.drawable.ic_add__);
                } else {
                    imgAC.setImageResource(R.drawable.ic_minus_);
                    llnMyAccountExpand.setVisibility(View.VISIBLE);
                }
            }
        });
        llnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        // The only handler here, apart from the drawer menu's home item, that shows srcHomeLayout;
        // btndashBorad switches back.
        llnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                srcHomeLayout.setVisibility(View.VISIBLE);
                scrMainLayout.setVisibility(View.GONE);
            }
        });
        llnBharatDirectLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, BharartLinkActivity.class);
                startActivity(intent);

            }
        });

        // Asks for confirmation and then clears the login, pincode and branch-user sessions before
        // starting a fresh DashBoradActivity. Unlike btnSignout, it does not call finish(), so the
        // current instance stays on the back stack.
        llnSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this, R.style.MyDialogTheme);
                alertDialogBuilder.setTitle("Logout");
                alertDialogBuilder.setMessage("Are you sure you want to logout?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SharePref.removeSession(DashBoradActivity.this);
                        PincodeSharf.removeSession(DashBoradActivity.this);
                        SharePrefUserIDBranch.removeSessionIsBranchUser(DashBoradActivity.this);
                        // The new instance runs onCreate and onResume again, so the drawer and
                        // data are rebuilt for the logged-out state.
                        Intent intent = new Intent(DashBoradActivity.this, DashBoradActivity.class);
                        startActivity(intent);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", null);
                alertDialogBuilder.show();
            }
        });
        // The drawer is closed before the cart opens, so it is already shut when the user comes
        // back.
        llnMyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                Intent intent = new Intent(DashBoradActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
        llnOrderdetailsandCancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, OrderHistoryActivity.class);
                startActivity(intent);

            }
        });
        llnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, CreateAcActivity.class);
                startActivity(intent);
            }
        });

        llnBVLadger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, BVLadgerActivity.class);
                startActivity(intent);
            }
        });
        llnAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
                intent.putExtra("Type", "About");
                startActivity(intent);
            }
        });
        llnShippingTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
                intent.putExtra("Type", "Shipping");
                startActivity(intent);

            }
        });
        llnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
                intent.putExtra("Type", "Contact");
                startActivity(intent);

            }
        });

        llnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
                intent.putExtra("Type", "Policy");
                startActivity(intent);

            }
        });

        llnRefundReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
                intent.putExtra("Type", "refund");
                startActivity(intent);

            }
        });

        // Shares a text message that embeds the saved member ID as a referral ID, plus the app's
        // store link, through the system chooser. Any exception is swallowed, so a failure shows
        // nothing.
        llnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    String shareMessage = "\nLet me Recommend BharatEmall for your daily essential needs. sign up using My referal id:"+SharePref.getMemberID(DashBoradActivity.this) + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage + "https://play.google.com/store/apps/details?id=com.fentevo.bharatmall" + "\n\n");
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {

                }
            }
        });


        llnShopByCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is rebuilt from mainCategoriesList on every expand. If that list is
                // empty, for example before the home load or just after the version check cleared
                // it, only the icon changes and the section stays collapsed.
                if (llnSBCExpand.getVisibility() == View.VISIBLE) {
                    imgSBC.setImageResource(R.drawable.ic_add__);
                    llnSBCExpand.setVisibility(View.GONE);
                } else {
                    imgSBC.setImageResource(R.drawable.ic_minus_);
                    if (mainCategoriesList.size() > 0) {
                        ShopByCategoriesHeaderAdapter shopByCategoriesAdapter = new ShopByCategoriesHeaderAdapter(DashBoradActivity.this, mainCategoriesList);
                        rcSBCategory.setLayoutManager(new LinearLayoutManager(DashBoradActivity.this, RecyclerView.VERTICAL, false));
                        rcSBCategory.setAdapter(shopByCategoriesAdapter);
                        llnSBCExpand.setVisibility(View.VISIBLE);
                    } else {
                        llnSBCExpand.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The categories button opens the full category screen instead of filtering here.
        btncategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoradActivity.this, CategioresActivity.class);
                startActivity(intent);
            }
        });
        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoradActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
        btndashBorad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrMainLayout.setVisibility(View.VISIBLE);
                srcHomeLayout.setVisibility(View.GONE);
            }
        });
        // Only a click opens search, since declearing made the field non-focusable.
        editSearchProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoradActivity.this, SearchProductActivity.class);
                startActivity(intent);

            }
        });

        llnRewardPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoradActivity.this, RewardPointActivity.class);
                startActivity(intent);
            }
        });

        llnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoradActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        btnRewardPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoradActivity.this, RewardPointActivity.class);
                startActivity(intent);
            }
        });

        // Same clearing steps as the drawer sign-out, but this one also finishes the current
        // instance after starting the fresh dashboard.
        btnSignout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this, R.style.MyDialogTheme);
                alertDialogBuilder.setTitle("Logout");
                alertDialogBuilder.setMessage("Are you sure you want to logout?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SharePref.removeSession(DashBoradActivity.this);
                        PincodeSharf.removeSession(DashBoradActivity.this);
                        SharePrefUserIDBranch.removeSessionIsBranchUser(DashBoradActivity.this);
                        Intent i = new Intent(DashBoradActivity.this, DashBoradActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", null);
                alertDialogBuilder.show();
            }
        });
        btnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPincodeDialog(Pincode);

            }
        });
    }

    /**
     * Shows the promotional image in a cancelable dialog, loading the URL with Picasso and a
     * placeholder until it arrives.
     */
    public void PopImage(String imgURl) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.imagepop, null);
        ImageView imPopImage = dialogView.findViewById(R.id.PopImage);
        ImageView PopImageCancel = dialogView.findViewById(R.id.PopImageCancel);
        Picasso.get().load(imgURl).placeholder(R.drawable.abc).into(imPopImage);
        alertDialogBuilder.setCancelable(true);
        // popImageDialog is assigned when show() returns below, and the cancel button can only be
        // tapped after that, so the field is set by then.
        PopImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popImageDialog.dismiss();
            }
        });
        alertDialogBuilder.setView(dialogView);

        popImageDialog = alertDialogBuilder.show();
    }

    /**
     * Asks for a delivery pincode in a non-cancelable dialog. Saving writes the value under both
     * HPincode and Pincode in the "SavePincode" file. If the value differs from what the field
     * held when the dialog opened, the whole cart is dropped and the dashboard reloads.
     */
    public void showPincodeDialog(String defaultPincode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.pincode, null);

        // The layout's linnerPincode container is looked up but not otherwise used by this method.
        EditText editPincode = dialogView.findViewById(R.id.editPin);
        Button btnOkay = dialogView.findViewById(R.id.btnOkay);
        LinearLayout linnerPincode = dialogView.findViewById(R.id.linnerPincode);
        // A saved pincode takes priority. defaultPincode is only used to pre-fill the field when nothing is
        // saved yet.
        if (PincodeSharf.getPincode(DashBoradActivity.this).equalsIgnoreCase("")) {
            editPincode.setText(defaultPincode);

        } else {
            editPincode.setText(PincodeSharf.getPincode(DashBoradActivity.this));

        }
        String initialPincode = editPincode.getText().toString().trim();
        // Not cancelable, so the dialog closes only through a successful save with a non-empty
        // pincode.
        alertDialogBuilder.setCancelable(false);
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the length and digits of the pincode are not
                // validated.
                if (editPincode.getText().toString().isEmpty()) {
                    Toast.makeText(DashBoradActivity.this, "Please enter delivery pincode .", Toast.LENGTH_SHORT).show();
                } else {
                    // Both keys get the same text, written synchronously with commit so the label
                    // and comparison below read the new value.
                    SharedPreferences prefpincode = getSharedPreferences("SavePincode",
                            MODE_PRIVATE);
                    SharedPreferences.Editor et = prefpincode.edit();
                    et.putString("HPincode", editPincode.getText().toString());
                    et.putString("Pincode", editPincode.getText().toString());
                    et.commit();
                    // The label joins the saved HPincode and HCity with a comma, for example
                    // "400001,<city>", using whatever city was saved earlier.
                    tvLocation.setText(SharePref.getHPincode(DashBoradActivity.this) + "," + SharePref.getHCity(DashBoradActivity.this));
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                    tvLocation.setTypeface(typeface);
                    // initialPincode holds the pincode that was in the field when the dialog
                    // opened, and it is compared with the value just saved. When they are equal
                    // the dialog just closes. Example: it opened with 400001 and the user saves
                    // 400002, so the whole MyCart table is deleted and the dashboard data is
                    // requested again.
                    if (initialPincode.equalsIgnoreCase(PincodeSharf.getPincode(DashBoradActivity.this))) {
                        // The handler reads the shared dialog field when clicked; it refers to
                        // this dialog once show() below has returned and no other dialog has
                        // replaced it.
                        dialog.dismiss();
                    } else {
                        dbDelected.deleteFullTable("MyCart");
                        getRefresh();
                        dialog.dismiss();

                    }
                }
            }
        });
        alertDialogBuilder.setView(dialogView);
        dialog = alertDialogBuilder.show();
    }

    /**
     * Fetches the member IDs a branch user may act for, with CallType "GetUser". When Table has
     * rows, their UserID values are collected and the selection dialog opens; an empty Table opens
     * nothing.
     */
    private void getUserID() {
        HashMap<String, String> map = new HashMap<>();
        map.put("CallType", "GetUser");
        map.put("UserID", SharePref.getMobileNo(this));
        map.put("AndroidVersion", getVersionName());
        map.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.url, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Both lists are emptied on every response. branchUserIDDialog appends to
                // userIdSuggestions, so without this a second response would duplicate the
                // suggestions.
                natureOfBusinesses.clear();
                userIdSuggestions.clear();
                if (response != null && !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // The length check means the dialog is skipped entirely when no IDs come
                        // back.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                NatureOfBusiness natureOfBusiness = new NatureOfBusiness();
                                natureOfBusiness.UserID = item.getString("UserID");
                                natureOfBusinesses.add(natureOfBusiness);
                            }
                            // Opened only after the whole list is parsed, so the dialog's
                            // suggestions include every returned ID.
                            branchUserIDDialog();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                    }

                } else {
                    alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", "Response is Empty.", Boolean.TRUE);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Lets a branch user choose a member. The field autocompletes from the fetched IDs; the check
     * button loads that member's address through getUserAddress and shows it on a card. The close
     * button works only once a member name has been saved.
     */
    private void branchUserIDDialog() {
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.branchuseridlayout, null);
        AutoCompleteTextView editAutoTextField = dialogView.findViewById(R.id.editAutoTextField);
        ImageView btnUserId = dialogView.findViewById(R.id.btnUserId);

        CardView alreadyexitsAddress = dialogView.findViewById(R.id.alreadyexitsAddress);
        TextView txName = dialogView.findViewById(R.id.txName);
        TextView txtCurrentMember = dialogView.findViewById(R.id.txtCurrentMember);
        TextView txAddressType = dialogView.findViewById(R.id.txAddressType);
        TextView txAddress = dialogView.findViewById(R.id.txAddress);
        TextView txLandmark = dialogView.findViewById(R.id.txLandmark);
        TextView txAddressComplete = dialogView.findViewById(R.id.txAddressComplete);
        TextView txState = dialogView.findViewById(R.id.txState);
        ImageView closedialog = dialogView.findViewById(R.id.closedialog);
        // Appends to userIdSuggestions; getUserID clears that list on each response, so
        // suggestions are not duplicated.
        if (natureOfBusinesses.size() > 0) {
            for (NatureOfBusiness natureOfBusiness : natureOfBusinesses) {

                userIdSuggestions.add(natureOfBusiness.UserID);
            }
            if (userIdSuggestions.size() > 0) {
                ArrayAdapter arrayAdapter = new ArrayAdapter(DashBoradActivity.this, android.R.layout.simple_list_item_1, userIdSuggestions);
                editAutoTextField.setAdapter(arrayAdapter);
                // A threshold of 1 makes suggestions appear after the first typed character.
                editAutoTextField.setThreshold(1);
            }

        }
        btnUserId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast; nothing is requested.
                if (editAutoTextField.getText().toString().isEmpty()) {
                    Toast.makeText(DashBoradActivity.this, "Please enter UserID .", Toast.LENGTH_SHORT).show();
                } else {
                    UserID = editAutoTextField.getText().toString().trim();
                    // Only the text before the first ':' is sent. For example, "1234:Some Name"
                    // gives "1234", and text without ':' is sent whole.
                    String[] parts = UserID.split(":");
                    UBid = parts[0];

                    // The member is shown once getUserAddress has stored the answer.
                    getUserAddress(UBid, new Runnable() {
                        @Override
                        public void run() {
                            // Shows the saved member code immediately followed by the saved name,
                            // or hides the line when no code is saved.
                            if (!SharePrefUserIDBranch.getFullBNameCode(DashBoradActivity.this).isEmpty()) {
                                txtCurrentMember.setVisibility(View.VISIBLE);
                                txtCurrentMember.setText("Selected Member: " + SharePrefUserIDBranch.getFullBNameCode(DashBoradActivity.this) + SharePrefUserIDBranch.getFullNameBranch(DashBoradActivity.this));
                            } else {
                                txtCurrentMember.setVisibility(View.GONE);
                            }
                            // getUserAddress has just saved BNameCode as this same code, so after
                            // a successful lookup this branch fills the address card from the
                            // saved fields.
                            if (SharePrefUserIDBranch.getFullBNameCode(DashBoradActivity.this).equals(UBid)) {
                                alreadyexitsAddress.setVisibility(View.VISIBLE);
                                // UserID is replaced here by the saved member name, overwriting
                                // the text typed into the field.
                                UserID = SharePrefUserIDBranch.getFullNameBranch(DashBoradActivity.this);
                                txName.setText(SharePrefUserIDBranch.getFullNameBranch(DashBoradActivity.this));
                                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                                txAddressType.setTypeface(typeface);
                                txAddressType.setText(SharePrefUserIDBranch.getBUAddressType(DashBoradActivity.this));
                                Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/Aller_Bd.ttf");
                                txName.setTypeface(typeface1);
                                txAddress.setText(SharePrefUserIDBranch.getBUAddress(DashBoradActivity.this));
                                txLandmark.setText("Near " + SharePrefUserIDBranch.getBULandMark(DashBoradActivity.this));
                                txAddressComplete.setText(SharePrefUserIDBranch.getBUCity(DashBoradActivity.this) + " , " + SharePrefUserIDBranch.getBUPostal(DashBoradActivity.this) + " , " + SharePrefUserIDBranch.getBUMobileNo(DashBoradActivity.this));
                                txState.setText(SharePrefUserIDBranch.getBUState(DashBoradActivity.this) + " , " + SharePrefUserIDBranch.getBUCity(DashBoradActivity.this));
                            } else {
                                alreadyexitsAddress.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }
        });
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs a non-empty field and a non-empty saved member name, so the dialog
                // cannot be closed until some member address has been loaded.
                if (editAutoTextField.getText().toString().isEmpty() || SharePrefUserIDBranch.getFullNameBranch(DashBoradActivity.this).isEmpty()) {
                    Toast.makeText(DashBoradActivity.this, "Please enter UserID .", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                }
            }
        });
        alertDialogBuilder.setView(dialogView);
        dialog = alertDialogBuilder.show();
        // Set after show() so the back button cannot dismiss the selection dialog either.
        dialog.setCancelable(false);

    }

    /**
     * Posts the member code as LocalUserID and reads only the first Table row. On Status "1" it
     * replaces the branch-user session with the returned address, also saves the returned PinCode
     * as the delivery pincode, and then runs shown. Otherwise it shows a toast and shown is not
     * run.
     */
    private void getUserAddress(String userCode, Runnable shown) {
        HashMap<String, String> map = new HashMap<>();
        map.put("LocalUserID", userCode);
        map.put("AccessKey", ApplicationConfigure.Token);
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.GetLocalUserAddress, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // An empty Table throws here and is caught below, ending with an error
                        // alert.
                        JSONObject item = jsonArray.getJSONObject(0);

                        if (item.getString("Status")
                                .equalsIgnoreCase("1")) {
                            // The old branch-user session is removed before writing, so keys
                            // absent from this response do not survive from the previous member.
                            SharePrefUserIDBranch.removeSessionIsBranchUser(DashBoradActivity.this);
                            SharedPreferences prefBranchUser = getSharedPreferences("IsBranchUser",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor et = prefBranchUser.edit();
                            et.putString("BNameCode", userCode);
                            et.putString("IsBranchUser", "Yes");
                            et.putString("Addresstype", item.getString("Addresstype"));
                            // AID is read as a double and stored as text, so an AID of 15 is saved
                            // as "15.0".
                            et.putString("AID", String.valueOf(item.getDouble("AID")));
                            et.putString("Name", item.getString("Name"));
                            et.putString("Addrsss", item.getString("Addrsss"));
                            et.putString("Landmark", item.getString("Landmark"));
                            et.putString("Country", item.getString("Country"));
                            et.putString("State", item.getString("State"));
                            et.putString("ZipCode", item.getString("ZipCode"));
                            et.putString("MobileNo", item.getString("MobileNo"));
                            et.putString("City", item.getString("City"));
                            et.commit();
                            SharedPreferences prefpincode= getSharedPreferences(
                                    "SavePincode", MODE_PRIVATE);
                            SharedPreferences.Editor etp = prefpincode.edit();
                            // Only the "Pincode" key is overwritten; HPincode keeps its earlier
                            // value.
                            etp.putString(
                                    "Pincode",item.getString("PinCode"));
                            etp.commit();
                            // Runs after both commits on the main thread, so the Runnable reads
                            // the values saved above.
                            shown.run();
                        } else {
                            // A non-"1" Status leaves the stored session untouched and shows only
                            // a toast.
                            Toast.makeText(DashBoradActivity.this, "Address not found ", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", e.toString(), Boolean.TRUE);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(DashBoradActivity.this, "Error", error.toString(), Boolean.TRUE);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }


    /**
     * Binds every view field from the layout. Every other method that touches these fields assumes
     * it has already run, which is why onCreate calls it before anything else.
     */
    private void getContorls() {
        recycler = findViewById(R.id.recyclerMain);
        btncategories = findViewById(R.id.btncategories);
        mainCategioresRc = findViewById(R.id.mainCategioresRc);
        recyclerCateory = findViewById(R.id.recyclerCateory);
        rctopCategory = findViewById(R.id.rctopCategory);
        btnCart = findViewById(R.id.btnCart);
        tvAndroidVersion = findViewById(R.id.tvAndroidVersion);
        btnDelivery = findViewById(R.id.btndelivery);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        imgAC = findViewById(R.id.imgAC);
        imgSBC = findViewById(R.id.imgSBC);
        tvCart = findViewById(R.id.tvCart);
        llnUserDashborad = findViewById(R.id.llnuserDashborad);
        srcHomeLayout = findViewById(R.id.srcHomeLayout);
        llnMyAccountExpand = findViewById(R.id.llnMyAccountExpand);
        llnMyProfile = findViewById(R.id.llnMyProfile);
        llnMyAddress = findViewById(R.id.llnMyAddress);
        llnVegetable = findViewById(R.id.llnVegetable);
        llnGrocery = findViewById(R.id.llnGrocery);
        llnPersonalCare = findViewById(R.id.llnPersonalCare);
        llnSBCExpand = findViewById(R.id.llnSBCExpand);
        llnDryFruits = findViewById(R.id.llnDryFruits);
        rcSBCategory = findViewById(R.id.rcSBCategory);
        rcBestOffice = findViewById(R.id.rcBestOffice);
        rcCircleCategory = findViewById(R.id.rcCircleCategory);
        llnShopByCategory = findViewById(R.id.llnShopByCategory);
        scrMainLayout = findViewById(R.id.scrMainLayout);
        btndashBorad = findViewById(R.id.btndashBorad);
        btnSignout = findViewById(R.id.btnSignout);
        btnRewardPoint = findViewById(R.id.btnRewardPoint);
        tvTotalPurchase = findViewById(R.id.txTotalPurchase);
        tvTotalRs = findViewById(R.id.txTotalRs);
        tvBVBalance = findViewById(R.id.txBVBalance);
        tvCurrentMonthBV = findViewById(R.id.txCurrentMonthBV);
        tvtotalOrders = findViewById(R.id.txtotalOrders);
        editSearchProduct = findViewById(R.id.editSearchProduct);

        tvRefund = findViewById(R.id.txRefund);
        tvPrivacyPolicy = findViewById(R.id.txPrivacyPolicy);
        tvAbout = findViewById(R.id.txAbout);
        tvCustomer = findViewById(R.id.txCustomer);
        tvContactus = findViewById(R.id.txContactus);
        tvShipment = findViewById(R.id.txShipment);
        tvBMBalance = findViewById(R.id.txBMBalance);
        viewpagers = findViewById(R.id.viewpagers);
        nestedScrollView = findViewById(R.id.nested);
        indicator = findViewById(R.id.indicator);
        tvlocation1 = findViewById(R.id.txtlocation);
        LayoutCategory = findViewById(R.id.lytCategory);
        llnHome = findViewById(R.id.llnHome);
        llnMyAccount = findViewById(R.id.llnMyAccount);
        llnOrderdetailsandCancellation = findViewById(R.id.llnOrderdetailsandCancellation);
        llnMyCart = findViewById(R.id.llnMyCart);
        llnShareApp = findViewById(R.id.llnShareApp);
        llnBVLadger = findViewById(R.id.llnBVLadger);
        llnSignIn = findViewById(R.id.llnSignIn);
        tvRewardPoints = findViewById(R.id.tvRewardPoints);
        llnRewardPoints = findViewById(R.id.llnRewardPoints);
        llnHelp = findViewById(R.id.llnHelp);
        llnBharatDirectLink = findViewById(R.id.llnBharatDirectLink);
        llnSignUp = findViewById(R.id.llnSignUp);
        llnShippingTC = findViewById(R.id.llnShippingTC);
        llnAboutUs = findViewById(R.id.llnAboutUs);
        llnContactUs = findViewById(R.id.llnContactUs);
        llnPrivacyPolicy = findViewById(R.id.llnPrivacyPolicy);
        llnRefundReturn = findViewById(R.id.llnRefundReturn);
        llnSignOut = findViewById(R.id.llnSignOut);
        llnBestOferr = findViewById(R.id.llnBestOferr);
    }

    /**
     * Clears the "Count" session so the next creation fetches the popup image again, and cancels
     * the banner timer so its thread stops posting to a destroyed pager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePrefranceCount.removeSession(this);
        if (swiper != null) {
            swiper.cancel();
        }
    }

    /**
     * The back key closes an open drawer first; otherwise it asks before leaving the app.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this, R.style.MyDialogTheme);
            alertDialogBuilder.setTitle("Exit Confirmation");
            alertDialogBuilder.setMessage("Exit from Application ?");
            // Confirming clears the popup flag, as onDestroy does, then closes every activity in
            // the task.
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    SharePrefranceCount.removeSession(DashBoradActivity.this);
                    finishAffinity();
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", null);
            alertDialogBuilder.show();
        }
    }

    /**
     * Each menu ID is checked by its own if, and each matches one item. Sign-out asks for
     * confirmation and clears the same three sessions as the custom sign-out entry.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Login) {
            Intent intent = new Intent(DashBoradActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        if (id == R.id.signout) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoradActivity.this, R.style.MyDialogTheme);
            alertDialogBuilder.setTitle("Logout");
            alertDialogBuilder.setMessage("Are you sure you want to logout?");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    SharePref.removeSession(DashBoradActivity.this);
                    PincodeSharf.removeSession(DashBoradActivity.this);
                    SharePrefUserIDBranch.removeSessionIsBranchUser(DashBoradActivity.this);
                    Intent i = new Intent(DashBoradActivity.this, DashBoradActivity.class);
                    startActivity(i);
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", null);
            alertDialogBuilder.show();

        }
        if (id == R.id.home) {
            drawer.closeDrawers();
            srcHomeLayout.setVisibility(View.VISIBLE);
            scrMainLayout.setVisibility(View.GONE);
        }
        if (id == R.id.bharatLink) {

            Intent intent = new Intent(DashBoradActivity.this, BharartLinkActivity.class);
            startActivity(intent);

        }
        if (id == R.id.MyCart) {
            drawer.closeDrawers();

            Intent intent = new Intent(DashBoradActivity.this, CartActivity.class);
            startActivity(intent);

        }
        if (id == R.id.Profile) {

            Intent intent = new Intent(DashBoradActivity.this, MyProfileActivity.class);
            startActivity(intent);

        }
        if (id == R.id.Address) {

            Intent intent = new Intent(DashBoradActivity.this, MyAddress.class);
            startActivity(intent);

        }
        if (id == R.id.Create) {

            Intent intent = new Intent(DashBoradActivity.this, CreateAcActivity.class);
            startActivity(intent);

        }
        if (id == R.id.OrderDetails) {

            Intent intent = new Intent(DashBoradActivity.this, OrderHistoryActivity.class);
            startActivity(intent);

        }
        if (id == R.id.Ladger) {

            Intent intent = new Intent(DashBoradActivity.this, BVLadgerActivity.class);
            startActivity(intent);

        }
        if (id == R.id.aboutus) {

            Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
            intent.putExtra("Type", "About");
            startActivity(intent);

        }
        if (id == R.id.ShippingTC) {

            Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
            intent.putExtra("Type", "Shipping");
            startActivity(intent);

        }
        if (id == R.id.Contact) {

            Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
            intent.putExtra("Type", "Contact");
            startActivity(intent);

        }

        if (id == R.id.Policy) {

            Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
            intent.putExtra("Type", "Policy");
            startActivity(intent);

        }
        if (id == R.id.refund) {

            Intent intent = new Intent(DashBoradActivity.this, AllAboutUsActivty.class);
            intent.putExtra("Type", "refund");
            startActivity(intent);
        }
        if (id == R.id.share) {

            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                String shareMessage = "\nLet me Recommend BharatEmall for your daily essential needs. sign up using My referal id:"+SharePref.getMemberID(DashBoradActivity.this) + "\n\n";
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage + "https://play.google.com/store/apps/details?id=com.fentevo.bharatmall" + "\n\n");
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch (Exception e) {

            }
        }


        // Returning true marks the tapped item as handled and selected, for every ID, matched or
        // not.
        return true;
    }

    /**
     * Binds the home grid: each cell shows a category's name and image, and a tap opens
     * CategoriesProdectDetails with that category's subcategories and its name as the title.
     */
    public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyView> {
        Context context;
        List<Categories> CategoriesList;

        public CategoriesAdapter(Context context, List<Categories> CategoriesList) {
            this.context = context;
            this.CategoriesList = CategoriesList;
        }

        @Override
        public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.categoires, parent, false);
            MyView myView = new MyView(view);
            return myView;
        }

        /**
         * The font is loaded from assets on every bind rather than once per adapter.
         */
        @Override
        public void onBindViewHolder(final MyView holder, int position) {
            final Categories categories = CategoriesList.get(position);
            holder.i=position;
            holder.txSubCatItemName.setText(categories.CategoryName);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/GothamMedium_1.ttf");
            holder.txSubCatItemName.setTypeface(typeface);
            final String AppBar = categories.CategoryName;
            final double categoryId = categories.CategoryID;
            // An empty image URL gets the bundled default drawable; otherwise Picasso loads the
            // URL with a placeholder.
            if (categories.ItemImage.isEmpty()) {
                holder.imgCategories.setImageResource(R.drawable.defultimage);
            } else {
                Picasso.get().load(categories.ItemImage).placeholder(R.drawable.abc).into(holder.imgCategories);
            }
            // The category ID and name are captured when the cell is bound; the subcategory match
            // itself happens when the cell is tapped.
            holder.subGroceryMinimuz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<SubCategories> matchingSubCategories = new ArrayList<>();
                    matchingSubCategories.clear();
                    for (SubCategories subCategories : subCategoriesList) {
                        // IDs are doubles and must be exactly equal to match.
                        if (subCategories.CategoryID == categoryId) {
                            matchingSubCategories.add(subCategories);
                        }
                    }
                    Intent intent = new Intent(context, CategoriesProdectDetails.class);
                    intent.putParcelableArrayListExtra("UniqueKey", matchingSubCategories);
                    intent.putExtra("appbar", AppBar);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return CategoriesList.size();
        }

        public class MyView extends RecyclerView.ViewHolder {

            int i;
            LinearLayout subGroceryMinimuz;
            TextView txSubCatItemName;
            GifImageView imgCategories;

            public MyView(View view) {
                super(view);
                txSubCatItemName = view.findViewById(R.id.txSubCatItemName);
                subGroceryMinimuz = view.findViewById(R.id.subGroceryMinimuz);
                imgCategories = view.findViewById(R.id.imgCategories);
            }
        }
    }


    /**
     * Product rows with add, plus and minus controls that keep the MyCart table, the row's count
     * and the cart badge in step. The database handlers are fetched through getInstance in
     * onCreateViewHolder, so they are null until the first row has been created.
     */
    public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.MyView> {

        Context context;
        ArrayList<SubHeadingRecords> subCategoryItemsList;
        DataBaseHandlerDelete dbDelete;
        DataBaseHandlerInsert dbInsert;
        DataBaseHandlerSelect dbSelect;
        DataBaseHandlerUpdate dbUpdate;

        public SubItemAdapter(Context context, ArrayList<SubHeadingRecords> subCategoryItemsList) {
            this.context = context;
            this.subCategoryItemsList = subCategoryItemsList;
        }

        /**
         * These assignments run for every new row but always store the instances returned by
         * getInstance for the same context.
         */
        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

            dbSelect = DataBaseHandlerSelect.getInstance(context);
            dbInsert = DataBaseHandlerInsert.getInstance(context);
            dbUpdate = DataBaseHandlerUpdate.getInstance(context);
            dbDelete = DataBaseHandlerDelete.getInstance(context);

            View v = LayoutInflater.from(context).inflate(R.layout.subcategoriesfrag, parent, false);

            return new MyView(v);
        }

        @Override
        public void onBindViewHolder(MyView holder, int position) {
            if (holder instanceof MyView) {
                final SubHeadingRecords subHeadingData = subCategoryItemsList.get(position);
                // txPrice gets OfferPrice and txOffPrice gets Price.
                holder.txPrice.setText(String.valueOf(subHeadingData.OfferPrice));
                holder.txOffPrice.setText(String.valueOf(subHeadingData.Price));
                holder.txItemName.setText(subHeadingData.ItemName);
                // A Discount of 0 hides the badge; any other value shows that number followed by
                // "% OFF".
                if (subHeadingData.Discount == 0) {

                    holder.btnDiscount.setVisibility(View.GONE);
                } else {
                    holder.btnDiscount.setVisibility(View.VISIBLE);
                    holder.btnDiscount.setText(String.valueOf(subHeadingData.Discount) + "% OFF");

                }
                holder.categoryItems = subHeadingData;
                // A count of 0 leaves the quantity text blank rather than showing "0".
                holder.txBoths.setText(subHeadingData.ItemCount > 0 ? subHeadingData.ItemCount + "" : "");
                Picasso.get().load(subHeadingData.ItemImage).placeholder(R.drawable.abc).into(holder.itemImage);
                holder.txBV.setText(String.valueOf("BV  : "+subHeadingData.BV));
                // The holder is stored as each button's tag so the click handlers recover the
                // holder, and the record it holds now, even after the row has been rebound.
                holder.btnAdd.setTag(holder);
                holder.btnMinus.setTag(holder);
                holder.btnPlus.setTag(holder);
                holder.btnProductDetails.setTag(holder);
                // With a count of 0 only Add is shown; otherwise the plus and minus controls
                // replace it.
                if (subHeadingData.ItemCount == 0) {
                    holder.llnproductIncreaseDecrease.setVisibility(View.GONE);
                    holder.btnAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.GONE);
                }

                // Reads the stored quantity from MyCart rather than the record's ItemCount, then
                // adds one.
                holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyView myView = (MyView) view.getTag();
                        SubHeadingRecords category = myView.categoryItems;
                        // The database count, not the row's field, is the base for the new
                        // quantity, so both stay in step after each change.
                        int itemCount = dbSelect.getItemCount(category.ItemID);

                        addToCart(itemCount + 1, category, myView);
                        holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                        holder.btnAdd.setVisibility(View.GONE);
                    }
                });

                // Subtracts one from the stored quantity. addToCart ignores a result below zero,
                // so minus at 0 does nothing.
                holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyView myView = (MyView) view.getTag();
                        SubHeadingRecords category = myView.categoryItems;
                        int itemCount = dbSelect.getItemCount(category.ItemID);
                        // Example: a stored 1 becomes 0, so the cart row is deleted and the next
                        // rebind shows Add again.
                        addToCart(itemCount - 1, category, myView);

                    }
                });
                holder.btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyView myView = (MyView) view.getTag();
                        SubHeadingRecords category = myView.categoryItems;
                        int itemCount = dbSelect.getItemCount(category.ItemID);
                        addToCart(itemCount + 1, category, myView);

                    }
                });
                holder.btnProductDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyView myView = (MyView) v.getTag();
                        SubHeadingRecords subCategoryItems = myView.categoryItems;
                        Intent i = new Intent(context, ProductDetailsActivity.class);
                        i.putExtra("details", subCategoryItems.ItemID);
                        context.startActivity(i);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return subCategoryItemsList == null ? 0 : subCategoryItemsList.size();
        }


        public class MyView extends RecyclerView.ViewHolder {


            LinearLayout llnCategoriesItems;
            TextView txItemName;
            TextView txOffPrice, txPrice;
            ImageView itemImage;
            LinearLayout llnproductIncreaseDecrease;
            Button btnAdd;
            Button btnPlus;
            Button btnMinus;
            TextView txBoths;
            SubHeadingRecords categoryItems;
            TextView txBV;
            CardView btnProductDetails;
            Button btnDiscount;

            public MyView(View itemView) {
                super(itemView);

                txItemName = itemView.findViewById(R.id.txSubItemName);
                txOffPrice = itemView.findViewById(R.id.txOffPrice);
                txPrice = itemView.findViewById(R.id.txSubPrice);
                itemImage = itemView.findViewById(R.id.itemImage);
                llnproductIncreaseDecrease = itemView.findViewById(R.id.llnproductIncreaseDecrease);
                btnAdd = itemView.findViewById(R.id.btnAdd);
                btnPlus = itemView.findViewById(R.id.btnPlus);
                btnMinus = itemView.findViewById(R.id.btnMinus);
                txBoths = itemView.findViewById(R.id.txtboths);
                categoryItems = new SubHeadingRecords();
                txBV = itemView.findViewById(R.id.txBV);
                btnProductDetails = itemView.findViewById(R.id.btnProductDetails);
                btnDiscount = itemView.findViewById(R.id.btnDiscount);


            }
        }

        /**
         * Replaces the adapter's list reference with the given list and redraws every row.
         */
        public void filterList(ArrayList<SubHeadingRecords> filterList) {
            subCategoryItemsList = filterList;
            notifyDataSetChanged();
        }

        /**
         * Applies a new quantity. A value below 0 is ignored. At 0 the item's cart row is deleted;
         * at any other value the row is updated if it exists or inserted if not. Each path ends by
         * refreshing the badge and redrawing the list.
         */
        public void addToCart(int itemCount, SubHeadingRecords subHeadingData, MyView holder) {
            // The minus button relies on this: a stored 0 minus one gives -1, which returns before
            // anything changes.
            if (itemCount < 0) {
                return;
            }

            holder.txBoths.setText(itemCount > 0 ? itemCount + "" : "");

            // Only the first record with the same ItemID gets the new count.
            for (SubHeadingRecords category : subCategoryItemsList) {
                if (category.ItemID == subHeadingData.ItemID) {
                    category.ItemCount = itemCount;
                    break;
                }
            }

            // At 0 this only shows Add; the redraw from countTotalItemInCarts then hides the plus
            // and minus controls because the record's ItemCount is now 0.
            if (itemCount == 0) {
                holder.btnAdd.setVisibility(View.VISIBLE);

                dbDelete.deleteItemFromCart(String.valueOf(subHeadingData.ItemID));
                countTotalItemInCarts();
            } else {
                // The count is copied into the record before the insert or update so the stored
                // row carries the new quantity.
                subHeadingData.ItemCount = itemCount;
                // The existence check decides between updating the row and inserting a new one, so
                // an item never gets a second cart row.
                boolean status = dbSelect.checkItemForExistence(subHeadingData.ItemID);
                if (status) {
                    dbUpdate.updateRecordInMyCartTable(subHeadingData);
                    countTotalItemInCarts();
                } else {
                    dbInsert.addRecordinMyCartTable(subHeadingData);
                    countTotalItemInCarts();
                }
            }
        }


        /**
         * Pushes the MyCart row count to the dashboard badge, then redraws this list so every row
         * reflects the changed counts.
         */
        public void countTotalItemInCarts() {
            // Depends on getInstance returning the resumed dashboard; it is null if no
            // DashBoradActivity has resumed yet.
            DashBoradActivity.getInstance().setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));
            notifyDataSetChanged();
        }

    }

    /**
     * Drawer list of main categories. Tapping a name toggles a nested list of that main category's
     * categories, built from allCategoriesList on each expand.
     */
    public class ShopByCategoriesHeaderAdapter extends RecyclerView.Adapter<ShopByCategoriesHeaderAdapter.MyView> {
        Context context;
        /**
         * Each expand starts a new categoriesList with the tapped row's categories, so rows
         * expanded earlier keep their own.
         */
        List<Categories> categoriesList = new ArrayList<>();
        /**
         * This adapter's own categoriesList field hides the activity's categoriesList inside this
         * class.
         */
        List<MainCategories> _mainCategoriesList;

        public ShopByCategoriesHeaderAdapter(Context context, List<MainCategories> _mainCategoriesList) {
            this.context = context;
            this._mainCategoriesList = _mainCategoriesList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.shopbycategoires, parent, false);
            return new MyView(view);
        }

        @Override
        public void onBindViewHolder(final MyView holder, int position) {
            final MainCategories maincategories = _mainCategoriesList.get(position);
            holder.mainCategory = mainCategories;
            holder.i = position;
            holder.tvCategoryName.setTag(holder);
            holder.tvCategoryName.setText(maincategories.MainCategoryName);
            // The toggle is keyed on the nested list's visibility, so a second tap collapses it
            // without rebuilding.
            holder.tvCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rcSubCategory.getVisibility() == View.VISIBLE) {
                        holder.rcSubCategory.setVisibility(View.GONE);
                    } else {
                        holder.rcSubCategory.setVisibility(View.VISIBLE);
                        holder.rcSubCategory.setVisibility(View.VISIBLE);
                        // A fresh list for each expand, matched to the tapped row's
                        // MainCategoryID. When nothing matches, the nested list is made visible
                        // but no adapter is set on this expand.
                        categoriesList = new ArrayList<>();
                        for (Categories categories : allCategoriesList) {
                            // Both IDs are doubles parsed from JSON; only exact equality counts as
                            // a match.
                            if (maincategories.MainCategoryID == categories.SubMainCategoryID) {
                                Set<Categories> categoriesSet = new HashSet<>();
                                categoriesSet.add(categories);
                                for (Categories categories1 : categoriesSet) {
                                    categoriesList.add(categories1);
                                    ShopByCategoriesChildItemAdapter shopByCategoriesAdapter = new ShopByCategoriesChildItemAdapter(context, categoriesList);
                                    holder.rcSubCategory.setLayoutManager(new LinearLayoutManager(DashBoradActivity.this, RecyclerView.VERTICAL, false));
                                    holder.rcSubCategory.setAdapter(shopByCategoriesAdapter);
                                }
                            }
                        }
                    }
                }

            });
        }

        @Override
        public int getItemCount() {
            return _mainCategoriesList.size();
        }


        public class MyView extends RecyclerView.ViewHolder {
            int i;
            TextView tvCategoryName;
            ImageView imgCategory;
            RecyclerView rcSubCategory;
            MainCategories mainCategory;

            public MyView(View v) {
                super(v);
                tvCategoryName = v.findViewById(R.id.tvCategoryName);
                rcSubCategory = v.findViewById(R.id.rcSubCategory);
                mainCategory = new MainCategories();
            }
        }

    }

    /**
     * Nested rows under a main category; each shows a category name, and a tap opens its
     * subcategories in CategoriesProdectDetails.
     */
    public class ShopByCategoriesChildItemAdapter extends RecyclerView.Adapter<ShopByCategoriesChildItemAdapter.MyView> {

        Context context;
        List<Categories> CategoriesList;

        public ShopByCategoriesChildItemAdapter(Context context, List<Categories> CategoriesList) {
            this.context = context;
            this.CategoriesList = CategoriesList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout._shopbycategoires, parent, false);
            return new MyView(view);
        }

        /**
         * Only the name view is bound; imgCategories and subGroceryMinimuz are never looked up in
         * this holder.
         */
        @Override
        public void onBindViewHolder(MyView holder, int position) {
            Categories categories = CategoriesList.get(position);
            holder.tvCategoryName.setText(categories.CategoryName);
            final String AppBar = categories.CategoryName;
            final double categoryId = categories.CategoryID;
            holder.tvCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same subcategory filter as the home grid, run at tap time against the
                    // activity's current subCategoriesList.
                    ArrayList<SubCategories> matchingSubCategories = new ArrayList<>();
                    for (SubCategories subCategories : subCategoriesList) {

                        if (subCategories.CategoryID == categoryId) {
                            matchingSubCategories.add(subCategories);
                        }
                    }
                    Intent intent = new Intent(context, CategoriesProdectDetails.class);
                    intent.putParcelableArrayListExtra("UniqueKey", matchingSubCategories);
                    intent.putExtra("appbar", AppBar);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return CategoriesList.size();
        }

        public class MyView extends RecyclerView.ViewHolder {
            int i;
            LinearLayout subGroceryMinimuz;
            TextView tvCategoryName;
            GifImageView imgCategories;

            public MyView(View itemView) {
                super(itemView);
                tvCategoryName = itemView.findViewById(R.id.tvCategoryName);

            }
        }

    }


    /**
     * Offer banners, each with a header strip. The strip's text colour and background image come
     * from the offer, and tapping the banner opens its category's subcategories.
     */
    public class BestOfferAdapter extends RecyclerView.Adapter<BestOfferAdapter.MyView> {
        Context context;
        List<BestOffer> bestOfferList;

        public BestOfferAdapter(Context context, List<BestOffer> bestOfferList) {
            this.context = context;
            this.bestOfferList = bestOfferList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.bestoffer, parent, false);
            return new MyView(v);
        }

        /**
         * Binds the banner image, the header text and colour, and loads the header background
         * asynchronously.
         */
        @Override
        public void onBindViewHolder(final MyView holder, int position) {
            final BestOffer best = bestOfferList.get(position);
            Picasso.get().load(best.ItemImage).into(holder.imgBestOffer);
            holder.tvHeaderName.setText(best.ItemName);
            // HeaderTextColor must be colour digits without '#', for example "FF0000" gives
            // "#FF0000". Color.parseColor throws IllegalArgumentException on text it cannot parse.
            holder.tvHeaderName.setTextColor(Color.parseColor("#"+best.HeaderTextColor));
            ImageView iv = new ImageView(context);
            // Picasso can load only into a target, so the image goes into a throwaway ImageView
            // and its drawable is copied to the strip on success. On error the strip keeps its
            // layout background.
            Picasso.get().load(best.HeaderBackGroundImage).into(iv, new Callback() {

                @Override
                public void onSuccess() {
                    // Runs when Picasso reports success, which may be after the holder has been
                    // rebound to another offer.
                    holder.llnHeaderBackGroundImg.setBackground(iv.getDrawable());

                }

                @Override
                public void onError(Exception e) {

                }
            });
            // best.Id holds the offer's CategoryID, so the tap opens that category's subcategories
            // with the header text as the title.
            holder.imgBestOffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SubCategories> matchingSubCategories = new ArrayList<>();
                    for (SubCategories subCategories : subCategoriesList) {

                        if (subCategories.CategoryID == best.Id) {
                            matchingSubCategories.add(subCategories);
                        }
                    }
                    Intent intent = new Intent(DashBoradActivity.this, CategoriesProdectDetails.class);
                    intent.putParcelableArrayListExtra("UniqueKey", matchingSubCategories);
                    intent.putExtra("appbar", best.ItemName);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return bestOfferList.size();
        }

        public class MyView extends RecyclerView.ViewHolder {

            ImageView imgBestOffer;
            TextView tvHeaderName;
            LinearLayout llnHeaderBackGroundImg;


            public MyView(View v) {
                super(v);
                imgBestOffer = v.findViewById(R.id.imgBestOffer);
                tvHeaderName = v.findViewById(R.id.tvHeaderName);
                llnHeaderBackGroundImg=v.findViewById(R.id.llnHeaderBackGroundImg);

            }
        }
    }

    /**
     * Horizontal list of round category icons; each shows a name and an image, and a tap opens
     * that category's subcategories.
     */
    public class BestCircleCategoryAdapter extends RecyclerView.Adapter<BestCircleCategoryAdapter.MyView> {
        Context context;
        List<CCategory> cCategoryList;

        public BestCircleCategoryAdapter(Context context, List<CCategory> cCategoryList) {
            this.context = context;
            this.cCategoryList = cCategoryList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.bestcirclecategory, parent, false);
            return new MyView(v);
        }

        /**
         * The icon loads without a placeholder, so the view stays empty until Picasso finishes.
         */
        @Override
        public void onBindViewHolder(MyView holder, int position) {
            final CCategory circleCategory = cCategoryList.get(position);

            holder.tvItemName.setText(circleCategory.ItemName);
            Picasso.get().load(circleCategory.ItemImage).into(holder.imgCCategory);
            // The filter runs at tap time against the activity's subCategoriesList, keyed on the
            // icon's CategoryID.
            holder.imgCCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SubCategories> matchingSubCategories = new ArrayList<>();
                    for (SubCategories subCategories : subCategoriesList) {

                        if (subCategories.CategoryID == circleCategory.Id) {
                            matchingSubCategories.add(subCategories);
                        }
                    }
                    Intent intent = new Intent(DashBoradActivity.this, CategoriesProdectDetails.class);
                    intent.putParcelableArrayListExtra("UniqueKey", matchingSubCategories);
                    intent.putExtra("appbar", circleCategory.ItemName);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return cCategoryList.size();

        }

        public class MyView extends RecyclerView.ViewHolder {

            TextView tvItemName;
            ImageView imgCCategory;

            public MyView(View v) {
                super(v);
                tvItemName = v.findViewById(R.id.tvItemName);
                imgCCategory = v.findViewById(R.id.imgCCategory);

            }
        }
    }


    /**
     * Pager adapter for the banner slider. Each page inflates one image layout and loads one URL
     * from the list it was given.
     */
    public class SlidingImage_Adapter extends PagerAdapter {


        private List<String> IMAGES;

        private LayoutInflater inflater;
        private Context context;
        private Animation animSlide;


        public SlidingImage_Adapter(Context context, List<String> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        /**
         * The inflated layout is both added to the container and returned as the page key;
         * isViewFromObject depends on that.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.image_slider_dashborad_layout_item, view, false);

            ImageView imageView = imageLayout
                    .findViewById(R.id.imageSliding);

            // Added at index 0 of the container, while Picasso fills the image asynchronously.
            view.addView(imageLayout, 0);
            Picasso.get().load(IMAGES.get(position)).into(imageView);

            return imageLayout;
        }

        /**
         * Because instantiateItem returns the view itself, equality with the key is enough to
         * match a view to its page.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null, with the empty restoreState above, means the adapter saves and restores
         * no state of its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }


}
