/*
 * Shows the signed-in user's past orders in a list, lets them open an order's details, and
 * downloads invoice PDFs to external storage and opens them. onCreate binds the views, builds a
 * progress dialog, asks for write-storage permission through the generated PermissionsDispatcher
 * helper, and calls getToken. The Firebase instance ID that getToken returns becomes the DeviceID
 * sent by getOrderHistory, whose response fills ordersList and the inner adapter. Tapping an
 * invoice icon downloads the PDF on a background task and records its name in fileName. The
 * banner's open button then reads that shared field to build a FileProvider URI and offer a
 * chooser of viewer apps.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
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
import com.fentevo.bharatmall.ModelClasses.ChooseAddress;
import com.fentevo.bharatmall.ModelClasses.OrderHistory;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.Support.FileDownloader;
import com.fentevo.bharatmall.Support.IOnClickListner;
import com.fentevo.bharatmall.Support.Permission.AlertDialogManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes PermissionsDispatcher generate OrderHistoryActivityPermissionsDispatcher,
 * which runs the annotated permission methods below; those methods must not be private for the
 * generated class to call them.
 */
@RuntimePermissions
public class OrderHistoryActivity extends AppCompatActivity {

    /**
     * Used as the Volley request tag for the order-history call.
     */
    private static String TAG = OrderHistoryActivity.class.getSimpleName();
    ImageView imgBack;
    RecyclerView rc;
    HorizontalScrollView hzScroll;
    /**
     * One list is shared by the response parser and the adapter: getOrderHistory appends to it,
     * and onBindViewHolder reads it directly.
     */
    List<OrderHistory> ordersList = new ArrayList<>();
    private LinearLayout llnNoOrders;
    Button btnstartShoping;
    /**
     * The non-cancelable "Loading ..." dialog, shown while the order request is in flight and
     * dismissed on every response path.
     */
    private android.app.Dialog pd;
    /**
     * Shows the error dialogs for the order request, while adm shows the permission dialogs; the
     * two classes share a simple name but come from different packages.
     */
    private com.fentevo.bharatmall.Support.AlertDialogManager alertDialogManager;
    private AlertDialogManager adm;
    TextView msg,tvLocation;
    RelativeLayout rlmsg;
    private Button btnOPen;
    /**
     * Written by the invoice download tasks and read later by the btnOPen handler, so the open
     * button always uses the file from the most recent download.
     */
    private String fileName;
    /**
     * Stays empty until getToken's success callback fills it, and only then does getOrderHistory
     * run, so the request never goes out with the empty default.
     */
    private String newToken = "";
    private List<About> aboutList = new ArrayList<>();
    private AlertDialog dialog;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Both stay 0.0 until a last-known location with a non-zero longitude arrives in
     * registerForLocationUpdates.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Holds the Geocoder result. It stays null if the lookup throws IOException before any lookup
     * has succeeded.
     */
    List<Address> addressList = null;
    private String Alladdress;
    Geocoder GeoCoder;
    private ImageView imgeditAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Must run right after setContentView and before any view is used; tvLocation is read a
        // few lines below.
        getControls();
        pd = new android.app.Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        // A transparent window background lets only the progress_dialog layout show, without the
        // default dialog frame.
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txLoading = pd.findViewById(R.id.id_tv_loadingmsg);
        txLoading.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Aller_Rg.ttf"));
        txLoading.setText("Loading ...");
        alertDialogManager = new com.fentevo.bharatmall.Support.AlertDialogManager();
        adm = new AlertDialogManager(this);

        GeoCoder = new Geocoder(this, Locale.getDefault());
        // Starts the asynchronous chain token -> getOrderHistory. No orders load if the instance
        // ID request fails, because only a success listener is attached.
        getToken();
        // Seeds the location label with the saved pincode and city, for example "110001,Delhi".
        // registerForLocationUpdates may overwrite it with a geocoded value.
        tvLocation.setText(SharePref.getHPincode(OrderHistoryActivity.this) + "," + SharePref.getHCity(OrderHistoryActivity.this));
        // The generated helper checks WRITE_EXTERNAL_STORAGE. If the permission is already held it
        // calls getWriteFilePermission at once; otherwise it requests it and routes the outcome to
        // the rationale, denied or never-ask methods.
        OrderHistoryActivityPermissionsDispatcher.getWriteFilePermissionWithPermissionCheck(this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderHistoryActivity.this, MyAddress.class);
                startActivity(intent);
            }
        });

        btnstartShoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderHistoryActivity.this, DashBoradActivity.class));
                // finish removes this screen, so Back from the dashboard does not return to the
                // empty order list.
                finish();
            }
        });
        btnOPen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The no-argument Handler binds to the main looper because onClick runs on the UI
                // thread, so the runnable can touch rlmsg and start activities after the
                // one-second delay.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                // The path is rebuilt from fileName. For an order 57 downloaded
                                // through imgInvoice, it becomes "<external storage>/Example
                                // Store/Invoice OrderNo -57.pdf", the same place the download task
                                // wrote.
                                String PATH = Environment.getExternalStorageDirectory() + "/Example Store/" + fileName;
                                File file = new File(PATH);
                                file.setReadable(true, false);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // FileProvider.getUriForFile throws IllegalArgumentException
                                // unless this authority matches a provider declared in the
                                // manifest whose paths cover the Example Store folder.
                                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.fentevo.bharatmall.provider", file);

                                intent.setDataAndType(uri, "application/pdf");

                                /* now we ask the package manager on the system to list us all the apps which are able to handle this kind of file */
                                PackageManager pm = getApplicationContext().getPackageManager();
                                // MATCH_DEFAULT_ONLY restricts the list to activities that accept
                                // implicit intents, which is what the chooser will offer.
                                List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                                /* grant read and write access to every app that showed up */
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    // A content URI is unreadable to other apps without a grant.
                                    // Granting to every resolving package lets whichever viewer
                                    // the user picks from the chooser open the file.
                                    getApplicationContext().grantUriPermission(packageName, uri,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                                Intent openI = Intent.createChooser(intent, "Open File");
                                startActivity(openI);
                                // Hides the "Downloading Complete.." banner once the viewer has
                                // been launched.
                                rlmsg.setVisibility(View.GONE);
                            }
                        },
                        1000);
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The body is empty: the permission only gates entry to the screen, and once it is granted the
     * activity simply continues.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getWriteFilePermission() {

    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForWriteFile(final PermissionRequest request) {
        // proceed asks the system for the permission again. cancel routes to the denied path, and
        // finishAffinity closes this activity and every activity below it in the task.
        adm.showDialog("Write Storage permission required!",
                "Permission required to create file in storage.", true, new IOnClickListner() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new IOnClickListner() {
                    @Override
                    public void onClick() {
                        request.cancel();
                        finishAffinity();
                    }
                });
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForWriteFile() {
        Toast.makeText(this, "Write file permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        // Denying storage access ends the whole task, so the user cannot stay in the app without
        // the permission.
        finishAffinity();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForWriteFile() {
        // With "never ask again" set the system dialog no longer appears, so the positive button
        // opens this app's details page in Settings, where the user must enable the permission by
        // hand. The null second callback leaves no negative action.
        adm.showDialog("Write storage permission required!",
                "Write file permission denied with never ask again.", true, new IOnClickListner() {
                    @Override
                    public void onClick() {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with this app's package name points the Settings
                        // screen at this app.
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(i);
                        finishAffinity();
                    }
                }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher. Without this call none of the annotated
        // grant, denied or never-ask methods would run after the system dialog closes.
        OrderHistoryActivityPermissionsDispatcher.onRequestPermissionsResult(OrderHistoryActivity.this, requestCode, grantResults);
    }

    /**
     * This method is used to initialize the FusedLocationProviderClient object
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        // Creates the client lazily, once, from the application context so it does not hold a
        // reference to this activity.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Fetches the last known location and shows its postal code and locality.
     */
    private void registerForLocationUpdates() {
        final FusedLocationProviderClient locationProviderClient = getFusedLocationProviderClient();
        Looper.myLooper();
        try {
            if (locationProviderClient != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // getLastLocation returns the cached fix without starting new updates, and the
                // task result may be null when no fix is cached.
                Task<Location> locationTask = locationProviderClient.getLastLocation();
                locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location mylocation = task.getResult();
                        if (mylocation != null) {
                            // A fix with longitude exactly 0.0 is treated as having no location,
                            // and the label keeps its saved pincode and city.
                            if (mylocation.getLongitude() != 0.0) {
                                latitude = mylocation.getLatitude();
                                longitude = mylocation.getLongitude();
                                //Get Address from Geocoder using Latitude and Longitude
                                try {
                                    // Asks for at most one address. The Geocoder does network or
                                    // disk work, so on failure IOException is only logged and
                                    // addressList keeps its earlier value.
                                    addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (addressList != null && addressList.size() > 0) {
                                    Address address = addressList.get(0);
                                    for (int i = 0; i < addressList.size(); i++) {
                                        Alladdress = address.getAddressLine(i);
                                    }
                                    // getPostalCode and getLocality can return null, which would
                                    // show as "null" in the label.
                                    String postalCode = address.getPostalCode();
                                    String city = address.getLocality();
                                    tvLocation.setText(postalCode + "," + city);
                                    Typeface Aller_Font = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                                    tvLocation.setTypeface(Aller_Font);

                                }
                            }

                        }
                    }
                });
            } else {
                // Reached only if the lazily created client is null.
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        newToken = instanceIdResult.getToken();
                        // The order request is chained here so DeviceID always carries the
                        // received token.
                        getOrderHistory();
                        // the token itself is kept out of the log
                        Log.e("newToken", "token received");
                    }
                });
    }

    private void getOrderHistory() {
        HashMap<String,String> param=new HashMap<>();
        // The user's mobile number and password come from shared preferences, the AccessKey from
        // app configuration, and DeviceID is the Firebase instance ID.
        param.put("MobileNo", SharePref.getMobileNo(OrderHistoryActivity.this));
        param.put("AccessKey", ApplicationConfigure.Token);
        param.put("DeviceID", newToken);
        param.put("Password", SharePref.getPasswords(OrderHistoryActivity.this));

        if (pd != null) {
            pd.show();
        }
        // The request posts to the URL held in ApplicationConfigure.Login; the order rows are read
        // from that response's "Table3" array.
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.Login, param, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // The body is parsed as a JSON object, and anything empty goes to the error dialog
                // in the else branch.
                if (response != null & !response.isEmpty()) {

                    try {
                        JSONObject obj = new JSONObject(response);

                        // getJSONArray throws JSONException when "Table3" is absent, so a response
                        // without it ends up in the catch block with an error dialog.
                        JSONArray array = obj.getJSONArray("Table3");
                        // Rows are appended to ordersList, which this method does not clear. Each
                        // getInt, getDouble and getString throws if its key is missing or has the
                        // wrong type, which stops the loop at that row.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            OrderHistory order = new OrderHistory();
                            order.SrNo = jsonObject.getInt("SrNo");
                            order.OrderID = jsonObject.getInt("OrderID");
                            order.OrderDate = jsonObject.getString("OrderDate");
                            order.NetAmount = jsonObject.getDouble("NetAmount");
                            order.OrderStatus = jsonObject.getString("OrderStatus");
                            order.Paymentype = jsonObject.getString("PaymentType");
                            // IsInvoiceCreated is stored as an int; onBindViewHolder shows the
                            // invoice icon only when it equals 1.
                            order.Invoice=jsonObject.getInt("IsInvoiceCreated");
                            ordersList.add(order);
                        }

                        // The adapter is attached only after the loop completes. If a row fails to
                        // parse, rows already added stay in the list but no adapter is set.
                        if (ordersList.size() > 0) {
                            hzScroll.setVisibility(View.VISIBLE);
                            llnNoOrders.setVisibility(View.GONE);
                            // Receives ordersList itself, so later changes to ordersList also
                            // change what the adapter holds.
                            OrderApater adapter = new OrderApater(OrderHistoryActivity.this, ordersList);
                            rc.setLayoutManager(new LinearLayoutManager(OrderHistoryActivity.this, LinearLayoutManager.VERTICAL, false));
                            rc.setAdapter(adapter);
                        } else {
                            hzScroll.setVisibility(View.GONE);
                            llnNoOrders.setVisibility(View.VISIBLE);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The dialog shows the raw exception text, for example a message naming
                        // the missing key.
                        alertDialogManager.showAlertDialog(OrderHistoryActivity.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(OrderHistoryActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and non-success HTTP statuses from Volley; the progress
                // dialog is dismissed here too so it does not stay up.
                alertDialogManager.showAlertDialog(OrderHistoryActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    private void getControls() {
        rc = findViewById(R.id.recycler);
        hzScroll = findViewById(R.id.hzScroll);
        imgBack = findViewById(R.id.imgBack);
        llnNoOrders = findViewById(R.id.llnNoOrders);
        btnstartShoping = findViewById(R.id.btnstartShoping);
        msg = findViewById(R.id.msg);
        tvLocation = findViewById(R.id.tvLocation);
        rlmsg = findViewById(R.id.rlmsg);
        btnOPen = findViewById(R.id.btnOPen);
        imgeditAddress=findViewById(R.id.imgeditAddress);

    }

    /**
     * Binds each OrderHistory to an order_history row. Tapping the row opens OrderDetailsActivity,
     * and tapping a visible invoice icon downloads that order's PDF.
     */
    public class OrderApater extends RecyclerView.Adapter<OrderApater.MyView> {
        Context context;
        List<OrderHistory> orderHistoryList;

        public OrderApater(Context activty, List<OrderHistory> orderHistoryList) {

            this.context = activty;
            this.orderHistoryList = orderHistoryList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.order_history, parent, false);
            return new MyView(itemView);
        }

        @Override
        public void onBindViewHolder(final MyView holder, int position) {

            // Reads the outer ordersList rather than orderHistoryList. Both refer to the same list
            // because getOrderHistory passes ordersList to the constructor.
            final OrderHistory orders = ordersList.get(position);
            holder.txSno.setText(String.valueOf(orders.SrNo));
            holder.txAmount.setText(String.valueOf(orders.NetAmount));
            holder.txOrder.setText(String.valueOf(orders.OrderID));
            holder.txOrderStatus.setText(orders.OrderStatus);
            holder.txOrderDate.setText(orders.OrderDate);
            holder.txPaytype.setText(orders.Paymentype);
            // Only Invoice == 1 shows the download icon. Any other value, for example 0, hides
            // both icons, and imgInvoice1 is hidden in both branches.
            if (orders.Invoice==1){
                holder.imgInvoice1.setVisibility(View.GONE);
                holder.imgInvoice.setVisibility(View.VISIBLE);

            }
            else {
                holder.imgInvoice1.setVisibility(View.GONE);
                holder.imgInvoice.setVisibility(View.GONE);
            }


            // Matching ignores case, so "CANCELLED" and "cancelled by user" also get the tinted
            // background.
            if (orders.OrderStatus.equalsIgnoreCase("Cancelled") || orders.OrderStatus.equalsIgnoreCase("Cancelled By User")) {

                holder.table.setBackgroundColor(Color.parseColor("#feebd8"));
                holder.txSno.setTextColor(Color.parseColor("#565657"));
                holder.txAmount.setTextColor(Color.parseColor("#565657"));
                holder.txOrder.setTextColor(Color.parseColor("#565657"));
                holder.txOrderStatus.setTextColor(Color.parseColor("#565657"));
                holder.txOrderDate.setTextColor(Color.parseColor("#565657"));
                holder.txPaytype.setTextColor(Color.parseColor("#565657"));
                holder.v1.setBackgroundColor(Color.parseColor("#565657"));
                holder.v2.setBackgroundColor(Color.parseColor("#565657"));
                holder.v3.setBackgroundColor(Color.parseColor("#565657"));
                holder.v4.setBackgroundColor(Color.parseColor("#565657"));
                holder.v5.setBackgroundColor(Color.parseColor("#565657"));
                holder.v6.setBackgroundColor(Color.parseColor("#565657"));
                holder.v7.setBackgroundColor(Color.parseColor("#565657"));
                holder.v.setBackgroundColor(Color.parseColor("#565657"));


            } else {
                // Each branch sets every colour because RecyclerView reuses holders. Without this
                // reset, a row recycled from a cancelled order would keep the tinted background.
                // Only the table background differs between the two branches.
                holder.table.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.txSno.setTextColor(Color.parseColor("#565657"));
                holder.txAmount.setTextColor(Color.parseColor("#565657"));
                holder.txOrder.setTextColor(Color.parseColor("#565657"));
                holder.txOrderStatus.setTextColor(Color.parseColor("#565657"));
                holder.txOrderDate.setTextColor(Color.parseColor("#565657"));
                holder.txPaytype.setTextColor(Color.parseColor("#565657"));
                holder.v1.setBackgroundColor(Color.parseColor("#565657"));
                holder.v2.setBackgroundColor(Color.parseColor("#565657"));
                holder.v3.setBackgroundColor(Color.parseColor("#565657"));
                holder.v4.setBackgroundColor(Color.parseColor("#565657"));
                holder.v.setBackgroundColor(Color.parseColor("#565657"));
                holder.v5.setBackgroundColor(Color.parseColor("#565657"));
                holder.v6.setBackgroundColor(Color.parseColor("#565657"));
                holder.v7.setBackgroundColor(Color.parseColor("#565657"));

            }
            holder.llnHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    // OrderId is put as an int extra and status as a String, so
                    // OrderDetailsActivity must read them with the matching getter types.
                    intent.putExtra("OrderId", orders.OrderID);
                    intent.putExtra("status", orders.OrderStatus);
                    // Calls the outer activity's startActivity; context is used only to build the
                    // intent.
                    startActivity(intent);
                }
            });
            holder.imgInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The download runs on an AsyncTask background thread because network and file
                    // I/O are not allowed on the main thread. onPostExecute then updates the
                    // banner on the UI thread.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {

                            // The invoice URL is the configured host plus the print page, with the
                            // order ID as a query parameter, for example
                            // ...InvoicePrint.aspx?OrderID=57.
                            String url = ApplicationConfigure.Host + "WebAPI/Print/InvoicePrint.aspx?OrderID=" + orders.OrderID;
                            // Storing the name in the shared field is what lets btnOPen find this
                            // file later. For order 57 it becomes "Invoice OrderNo -57.pdf".
                            fileName = "Invoice OrderNo -" + orders.OrderID + ".pdf";
                            String folder_main = "Example Store";
                            File sdCard = Environment.getExternalStorageDirectory();
                            File direct = new File(sdCard, folder_main);
                            // mkdir returns false when the folder already exists; the result is
                            // ignored, so an existing folder is reused.
                            direct.mkdir();

                            File outputFile = new File(direct, fileName);
                            try {
                                // A failure to create the file is only logged, and the download
                                // call below still runs with the same target.
                                outputFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileDownloader.downloadFile(url, outputFile);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // Runs on the UI thread after doInBackground returns. It reveals the
                            // banner holding btnOPen so the user can open the file.
                            rlmsg.setVisibility(View.VISIBLE);
                            msg.setText("Downloading Complete..");
                            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                            msg.setTypeface(font);
                        }
                    }.execute();
                }

            });
            holder.imgInvoice1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {

                            String url = ApplicationConfigure.Host + "WebAPI/Print/InvoicePrint.aspx?OrderID=" + orders.OrderID;
                            // This variant names the file without a ".pdf" suffix, so for order 57
                            // the shared fileName becomes "Invoice _OrderNo 57". btnOPen would
                            // then look for that exact name.
                            fileName = "Invoice _OrderNo " + orders.OrderID;
                            String folder_main = "Example Store";
                            File sdCard = Environment.getExternalStorageDirectory();
                            File direct = new File(sdCard, folder_main);
                            direct.mkdir();

                            File outputFile = new File(direct, fileName);
                            try {
                                outputFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileDownloader.downloadFile(url, outputFile);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            rlmsg.setVisibility(View.VISIBLE);
                            msg.setText("Downloading Complete..");
                            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                            msg.setTypeface(font);
                        }
                    }.execute();
                }

            });

        }

        @Override
        public int getItemCount() {
            // The count comes from the same list that onBindViewHolder indexes, so every position
            // it reports has a row to bind.
            return orderHistoryList.size();
        }

        public class MyView extends RecyclerView.ViewHolder {
            int i;
            TextView txSno;
            View v1,v2,v3,v4,v5,v6,v7,v;
            ImageView imgInvoice,imgInvoice1;
            TextView txOrder;
            TextView txOrderDate;
            TextView txAmount;
            TextView txOrderStatus;
            LinearLayout llnHistory,table;
            TextView txPaytype;
            ChooseAddress cAddress;
            CardView cdAddress;
            /**
             * Looks up every child view once when the holder is created, so binding only sets
             * values. The IDs must exist in R.layout.order_history or these fields are null.
             */
            public MyView(View itemView) {
                super(itemView);
                txSno = itemView.findViewById(R.id.txsno);
                v1=itemView.findViewById(R.id.V1);
                v2=itemView.findViewById(R.id.V2);
                v3=itemView.findViewById(R.id.V3);
                v4=itemView.findViewById(R.id.V4);
                v5=itemView.findViewById(R.id.V5);
                v6=itemView.findViewById(R.id.V6);
                v7=itemView.findViewById(R.id.V7);
                v=itemView.findViewById(R.id.V);
                table=itemView.findViewById(R.id.table);
                imgInvoice=itemView.findViewById(R.id.imgInvoice);
                imgInvoice1=itemView.findViewById(R.id.imgInvoice1);
                txOrder = itemView.findViewById(R.id.txOrderNo);
                txOrderDate = itemView.findViewById(R.id.txOrderDate);
                txAmount = itemView.findViewById(R.id.txAmount);
                txOrderStatus = itemView.findViewById(R.id.txOrderStatus);
                llnHistory = itemView.findViewById(R.id.llnHistory);
                txPaytype = itemView.findViewById(R.id.txPayType);
            }
        }
    }
}
