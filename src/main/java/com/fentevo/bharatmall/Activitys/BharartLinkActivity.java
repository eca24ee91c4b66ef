/*
 * Downloads a spreadsheet for the signed-in member from the shop host into a folder on external
 * storage, then hands it to whatever app the user picks to view it. On creation the screen fills
 * its location label from the saved pincode and city and asks the dispatcher for storage access.
 * Denials come back through the show callbacks, which close the task's activities. onDownload runs
 * DownloadFile off the main thread; it sets fileName and then reveals the message panel. The open
 * button rebuilds the path from that same fileName, so a download has to finish first. A separate
 * method can refresh the label from the device's last known location through Geocoder.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.FileDownloader;
import com.fentevo.bharatmall.Support.IOnClickListner;
import com.fentevo.bharatmall.Support.Permission.AlertDialogManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.PermissionRequest;

public class BharartLinkActivity extends AppCompatActivity {


    /**
     * Built with the default locale in onCreate and used to turn last-known coordinates into a
     * postal address.
     */
    Geocoder GeoCoder;

    private String Alladdress;
    private List<About> aboutList=new ArrayList<>();

    private Dialog pd;
    Button btnOPen;
    ImageView imgeditAddress,imBack;
    TextView tvLocation;
    RelativeLayout rltive;

    TextView msg;

    private AlertDialogManager adm;
    /**
     * Zero means no fix has been taken yet; these are overwritten only by a location whose
     * longitude is nonzero.
     */
    private double latitude = 0, longitude = 0;
    List<Address> addressList = null;
    RelativeLayout rlmsg;

    /**
     * Written by DownloadFile on its worker thread and read by the open button's delayed task to
     * rebuild the path; it stays null until a download has run.
     */
    private String fileName;

    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bharart_link);

        imgeditAddress = findViewById(R.id.imgeditAddress);
        imBack = findViewById(R.id.imBack);

        tvLocation = findViewById(R.id.tvLocation);
        btnOPen=findViewById(R.id.btnOPen);

        msg=findViewById(R.id.msg);
        tvLocation = findViewById(R.id.tvLocation);
        rlmsg=findViewById(R.id.rlmsg);


        adm = new AlertDialogManager(this);
        GeoCoder = new Geocoder(this, Locale.getDefault());

        // The label uses the form "pin,city", for example pincode 400001 and city Mumbai give
        // "400001,Mumbai"; the location callback writes the same form.
        tvLocation.setText(SharePref.getHPincode(this) + "," + SharePref.getHCity(this));

        // Storage access is requested before any download. Depending on the current state, the
        // dispatcher calls getWriteFilePermission at once, shows the rationale dialog, or raises
        // the system prompt, whose answer returns through onRequestPermissionsResult.
        BharartLinkActivityPermissionsDispatcher.getWriteFilePermissionWithPermissionCheck(this);

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BharartLinkActivity.this.onBackPressed();

            }
        });

        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is not refreshed on return from the address screen, because it is set
                // only here in onCreate and in the location callback.
                Intent intent = new Intent(BharartLinkActivity.this, MyAddress.class);
                startActivity(intent);

            }
        });

        btnOPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handler() binds to the calling main thread, so the open action runs there 1000
                // ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       // The path must match the folder and name that DownloadFile writes. If no
                       // download has run, fileName is null and the last path part becomes "null".
                       String path = Environment.getExternalStorageDirectory()+"/"+"Bharat E-Mall"+"/"+fileName;
                       File file = new File(path);
                        file.setReadable(true,false);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The file is wrapped in a content URI so other apps can open it without a
                        // raw path. The authority must match a declared FileProvider, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri sheetUri = FileProvider.getUriForFile(getApplicationContext(),
                                "com.fentevo.bharatmall.provider",
                                file);
                        // The MIME type steers both the activity query below and the chooser
                        // toward spreadsheet apps.
                        intent.setDataAndType(sheetUri, "application/vnd.ms-excel");
                        // Lists the activities that accept this exact intent, so that each one can
                        // be granted access in the loop below.
                        List<ResolveInfo> resInfoList = getApplicationContext()
                                .getPackageManager()
                                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                        // Let every app that can open the sheet read and write it through the provider
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getApplicationContext().grantUriPermission(packageName, sheetUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        // The chooser asks the user to pick an app each time instead of using a
                        // saved default.
                        Intent openIntent = Intent.createChooser(intent, "Open File");
                        startActivity(openIntent);
                        // Hides the "Downloading Complete" panel once the file has been handed
                        // off.
                        rlmsg.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });

    }


    /**
     * Creates the client on first use and returns the same instance afterwards.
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
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }

                // Asks for the cached last fix. The listener runs later on the main thread, which
                // is why it can update tvLocation directly.
                locationClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                Location location = task.getResult();
                                // A null fix, or a longitude of exactly 0, is ignored, leaving the
                                // coordinates and the label unchanged.
                                if (location != null && location.getLongitude() != 0) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();


                                    try {
                                        // Asks for at most one address. On IOException,
                                        // addressList keeps its previous value, and that value
                                        // feeds the check below.
                                        addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (addressList != null && addressList.size() > 0) {
                                        Address address = addressList.get(0);
                                        for (int i = 0; i < addressList.size(); i++) {
                                            Alladdress = address.getAddressLine(i);
                                        }

                                        // Either part may be missing from the geocoded address and
                                        // would then print as "null" in the label.
                                        String pinCode = address.getPostalCode();
                                        String city = address.getLocality();

                                        tvLocation.setText(pinCode + "," + city);

                                        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                                        tvLocation.setTypeface(typeface);
                                    }
                                }
                            }
                        });
            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Fetches the spreadsheet in doInBackground and updates views in onPostExecute, which runs on
     * the main thread. It takes no arguments; the URL comes from the saved member ID.
     */
    class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            SimpleDateFormat s = new SimpleDateFormat("dd/MM/yy");
            Date d = new Date();

            // The saved member ID is appended as a query value, for example member 42 gives
            // ShopHost + "Dashboard/BharatLinkForAndroid?MemberID=42".
            String fileUrl = ApplicationConfigure.ShopHost + "Dashboard/BharatLinkForAndroid?MemberID="+SharePref.getMemberID(BharartLinkActivity.this);
            fileName = "BharatDirect.xlsx";

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            // mkdir creates only this last folder level and returns false when the folder already
            // exists, so repeat downloads reuse it.
            File folder = new File(extStorageDirectory, "Bharat E-Mall");
            folder.mkdir();
            File file = new File(folder, fileName);


            try {
                // createNewFile returns false and leaves the file in place when it already exists.
                // An IOException is only logged, and the download still runs.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileDownloader.downloadFile(fileUrl, file);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reveals the panel that holds the open button.
            rlmsg.setVisibility(View.VISIBLE);
            msg.setText("Downloading Complete..");
            Typeface typeface = Typeface.createFromAsset(BharartLinkActivity.this.getAssets(), "fonts/Aller_Rg.ttf");
            msg.setTypeface(typeface);
        }
    }


    /**
     * The positive button moves on to the system prompt. The negative button cancels, and cancel
     * leads to showDeniedForWriteFile, which also calls finishAffinity.
     */
    void showRationaleForWriteFile(final PermissionRequest request) {
        adm.showDialog("Write Storage permission required!", "Permission required to create file in storage.", true, new IOnClickListner() {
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

    /**
     * The dispatcher calls this when both storage permissions are held. Its body is empty, so the
     * screen simply stays open, while the denial paths close it.
     */
    public void getWriteFilePermission() {

    }

    /**
     * Called when the user denies but can still be asked again. It shows two toasts and finishes
     * every activity in this task.
     */
    void showDeniedForWriteFile() {
        Toast.makeText(this, "Write file permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    void showNeverAskForWriteFile() {

        // The positive button opens this app's system settings page so access can be granted
        // there. A null second listener means no negative button is supplied.
        adm.showDialog("Write storage permission required!", "Write file permission denied with never ask again.", true, new IOnClickListner() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                finishAffinity();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code 0 and ignores any other code.
        BharartLinkActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Takes the clicked View, the signature Android needs for a click handler named in a layout.
     */
    public void onDownload(View view) {

        new DownloadFile().execute();

    }

}
