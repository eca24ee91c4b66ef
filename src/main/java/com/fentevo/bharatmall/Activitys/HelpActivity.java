/*
 * Runs a help screen where the user fills in a name, mobile number and message and sends them as a
 * complaint email, optionally with an attached gallery image. onCreate binds the views through
 * getControls, pre-fills location and mobile number from SharePref, and wires the call, back,
 * choose-image and send buttons. Permission checks go through HelpActivityPermissionsDispatcher,
 * which calls back into the rationale, denied and never-ask dialog methods here. The URI of the
 * picked image is stored in SelectedImageURI by onActivityResult and read later by the send
 * handler. The camera path goes through captureImage1, getPhotoFile and previewCapturedImage,
 * which all share photofile.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.CustomAlertDialog;
import com.fentevo.bharatmall.Support.IOnClickListner;
import com.fentevo.bharatmall.Support.Permission.AlertDialogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class HelpActivity extends AppCompatActivity
{
    public static final String TAG = HelpActivity.class.getSimpleName();
    private static final int REQUEST_TAKE_PHOTO = 2;
    private int SELECT_FILE = 101;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int PICK_IMAGE = 101;

    private TextView mobtxt;
    private TextView tvLocation;
    private RelativeLayout callRelative;
    private EditText editName;
    private EditText editNumber;
    private EditText editmsg;
    private ImageView imgScreenShot;
    private ImageView imBack;
    private RelativeLayout btnSend;

    /**
     * Holds the downsampled preview that previewCapturedImage decodes from photofile.
     */
    Bitmap bitmapImg;
    private String path;
    private String userChoosenTask;
    private Uri fileProvider;
    private Button btnChoose;
    private TextView tvFileName;

    /**
     * Camera output file, set by captureImage1 and read back by previewCapturedImage.
     */
    File photofile;
    String mCurrentPhotoPath;
    AlertDialog alertDialog;
    boolean isFile = false;
    /**
     * Fixed name, so each capture writes to the same file in getPhotoFile's folder and replaces
     * the previous photo.
     */
    public String photoFileName = "photo.jpg";
    /**
     * Set only when a gallery pick succeeds; while null, the send handler attaches nothing.
     */
    private Uri SelectedImageURI = null;
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Asks for camera, storage and call permissions together each time the screen is created;
        // if all are already granted, captureImage runs straight away.
        HelpActivityPermissionsDispatcher.captureImageWithPermissionCheck(HelpActivity.this);
        // Must come after setContentView and before any view is used below, or findViewById
        // returns null and these calls throw.
        getControls();
        // Shown as "pincode,city", joined with a comma and no space.
        tvLocation.setText(SharePref.getHPincode(HelpActivity.this)+","+SharePref.getHCity(HelpActivity.this));
        editNumber.setText(SharePref.getMobileNo(HelpActivity.this));

        btnChoose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The result comes back to onActivityResult under PICK_IMAGE. The gallery needs
                // READ_EXTERNAL_STORAGE, which is checked first.
                HelpActivityPermissionsDispatcher.browsePicFromGalleryWithPermissionCheck(HelpActivity.this, PICK_IMAGE);
            }
        });

        callRelative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_CALL places the call without the dialer's confirmation and requires
                // CALL_PHONE to be granted; without it the permission check is run again instead.
                if (!PermissionUtils.hasSelfPermissions(HelpActivity.this, Manifest.permission.CALL_PHONE))
                {
                    // CALL_PHONE belongs to the same permission set as the camera, so the request
                    // asks for camera and storage as well.
                    HelpActivityPermissionsDispatcher.captureImageWithPermissionCheck(HelpActivity.this);
                    return;
                }
                Intent dial = new Intent(Intent.ACTION_CALL);
                dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dial.setData(Uri.parse("tel:" + "5550100000"));
                startActivity(dial);
            }
        });

        imBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(HelpActivity.this,DashBoradActivity.class);
                startActivity(i);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if(validation())
                    {
                        // Every field is trimmed, so surrounding spaces typed by the user never
                        // reach the mail body.
                        String body = "Below complaint details received form app user : " +
                                "\nCustomer Name : "+editName.getText().toString().trim() +
                                "\nMobile no : "+editNumber.getText().toString().trim() +
                                "\nReason ( What problem you are facing) : "+editmsg.getText().toString().trim() +
                                "\n\n\n\nExample Store - Support Team";

                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("plain/text");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@store.example"});
                        email.putExtra(Intent.EXTRA_BCC, new String[]{"copies@vendor.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "Complaint from App user");
                        email.putExtra(Intent.EXTRA_SUBJECT, "Complaint from App user");
                        // The attachment is the content URI returned by the picker, passed as is
                        // to the receiving mail app.
                        if(SelectedImageURI!=null)
                        {
                            email.putExtra(Intent.EXTRA_STREAM, SelectedImageURI);
                        }
                        email.putExtra(Intent.EXTRA_TEXT, body);
                        // The chooser lets the user pick which app sends the mail, even when a
                        // default is set.
                        startActivity(Intent.createChooser(email, "Complaint from App user"));
                    }
                }
                catch (Exception e)
                {
                    // Any exception raised while building or starting the intent is shown as a
                    // toast with its text, and nothing is sent.
                    Toast.makeText(HelpActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Check validation befor data send
    private boolean validation()
    {
        if(editName.getText().toString().trim().isEmpty())
        {
            Toast.makeText(this, "Please enter name .", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(editNumber.getText().toString().trim().isEmpty())
        {
            Toast.makeText(this, "Please enter mobile no .", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(editmsg.getText().toString().trim().isEmpty())
        {
            Toast.makeText(this, "Please enter message .", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //to convert bitmap to string
    public static String encodeToString(Bitmap bitmap)
    {
        // PNG is lossless, so Android ignores the quality value of 100. Base64.DEFAULT adds line
        // breaks to the output, which callers must allow for when they compare or send the string.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 ,stream);
        byte[] bytes = stream.toByteArray();
        String encoded  = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encoded;
    }

    //open dialog box
    private void selectImage()
    {
        // Choices are matched by their label text, so renaming an entry here also means changing
        // its equals check below.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if (items[item].equals("Take Photo"))
                {
                    userChoosenTask = "Take Photo";
                    // Only "Take Photo" starts an action; "Choose from Gallery" only records the
                    // choice in userChoosenTask.
                    captureImage1();
                }
                else if (items[item].equals("Choose from Gallery"))
                {
                    userChoosenTask = "Choose from Gallery";
                }
                else if (items[item].equals("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    //opens the image picker
    public void browsePicFromGallery(int requestCode)
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("return-data", true);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_IMAGE);
    }

    // Explains why the storage permission is needed before asking again
    void showRationaleForBrowsePic(final PermissionRequest request)
    {
        // DENY cancels the pending request, which shows the denied dialog, and then closes this
        // screen. ALLOW asks the system again, and the answer returns through
        // onRequestPermissionsResult.
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(HelpActivity.this, "App Permission Required!", "Phone permission is required for getting Phone!",
                true, "DENY", new CustomAlertDialog.CustomClickListener()
                {
                    @Override
                    public void onCustomClick()
                    {
                        request.cancel();
                        finish();
                    }
                }, "ALLOW", new CustomAlertDialog.CustomClickListener()
                {
                    @Override
                    public void onCustomClick()
                    {
                        request.proceed();
                    }
                });
        // Guards against a null dialog and against showing one that is already open.
        if (alertDialog != null && !alertDialog.isShowing())
        {
            alertDialog.show();
        }
    }

    // On Permission deny
    void showDeniedForBrowsePic()
    {
        // Both button labels and listeners are null, so the dialog only informs the user.
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(HelpActivity.this,
                "App Permission Required",
                "Camera and write permission denied.", true, null, null, null, null);
        alertDialog.show();
    }

    // On Permission Never Ask
    void showNeverAskForBrowsePic()
    {
        // Used after the user picked "never ask again", when the system no longer shows its
        // prompt. "Ok" opens app settings so the permission can be granted there, and "Cancel"
        // leaves the screen.
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(HelpActivity.this,
                "App Permission Required",
                "This functionality requires camera and write permission.", true,
                "Cancel", new CustomAlertDialog.CustomClickListener()
                {
                    @Override
                    public void onCustomClick()
                    {
                        HelpActivity.this.onBackPressed();
                    }
                }, "Ok", new CustomAlertDialog.CustomClickListener()
                {
                    @Override
                    public void onCustomClick()
                    {
                        goToAppSetting();
                    }
                });
        alertDialog.show();
    }

    // Permission request for Camera
    void showRationaleForCamera(final PermissionRequest request)
    {
        // The first listener (OK) asks the system again. The second (Cancel) cancels the request,
        // which leads to showDeniedForCamera.
        new AlertDialogManager(HelpActivity.this).showDialog("App Permission Required",
                "This functionality requires camera and write permission.", true,
                new IOnClickListner()
                {
                    @Override
                    public void onClick()
                    {
                        request.proceed();
                    }
                }, new IOnClickListner()
                {
                    @Override
                    public void onClick()
                    {
                        request.cancel();
                    }
                });
    }

    // On Permission deny
    void showDeniedForCamera()
    {
        // Both listeners are empty, so either button only closes the dialog.
        new AlertDialogManager(HelpActivity.this).showDialog("App Permission Required",
                "Camera and write permission denied.", true,
                new IOnClickListner()
                {
                    @Override
                    public void onClick()
                    {
                    }
                }, new IOnClickListner()
                {
                    @Override
                    public void onClick()
                    {
                    }
                });
    }

    // On Permission Never Ask
    void showNeverAskForCamera()
    {
        // The first listener opens app settings, because the system prompt is suppressed. The
        // second leaves the screen.
        new AlertDialogManager(HelpActivity.this).showDialog("App Permission Required",
                "This functionality requires camera and write permission.", true,
                new IOnClickListner()
                {
                    @Override
                    public void onClick()
                    {
                        goToAppSetting();
                    }
                }, new IOnClickListner()
                {
                    @Override
                    public void onClick()
                    {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match request code 1 (gallery) or 2 (camera)
        // and resume or report the action.
        HelpActivityPermissionsDispatcher.onRequestPermissionsResult(HelpActivity.this, requestCode, grantResults);
    }

    // It is called when user has selected never ask and taken to setting for manual permission grant
    public void goToAppSetting()
    {
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI opens this app's own details page, where its permissions can be
        // toggled.
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
    }

    private void captureImage1()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns null when external storage is not mounted.
        photofile = getPhotoFile(photoFileName);

        // The authority string must match a FileProvider declared in the manifest. The resulting
        // content URI lets the camera app write to this app-private file.
        Uri photoUri = FileProvider.getUriForFile(HelpActivity.this, "com.fentevo.bharatmall.provider", photofile);
        // With EXTRA_OUTPUT the camera writes the full image into photofile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // resolveActivity returns null when no installed app handles image capture, and in that
        // case nothing is started.
        if (intent.resolveActivity(getPackageManager()) != null)
        {

            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    private File createImageFile() throws IOException
    {
        // Uses the default locale. createTempFile then adds its own unique digits between the
        // prefix and ".jpg", so names do not collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Unlike getPhotoFile, this writes to the shared public DCIM/Camera folder.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Stores a "file:" URI-style string rather than a plain path.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    //return the photo file
    public File getPhotoFile(String photoFileName)
    {
        if (isExternalStorageAvailable())
        {
            // App-specific pictures folder with a subfolder named after TAG (the class's simple
            // name, "HelpActivity").
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
            // A failure to create the folder is only logged, and the File is still returned.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs())
            {
                Log.d(TAG, "failed to create directory");
            }
            return new File(mediaStorageDir.getPath() + File.separator + photoFileName);
        }
        return null;

    }

    private boolean isExternalStorageAvailable()
    {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    //get Image path from gallary
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Only successful gallery picks are handled here; other request codes and cancelled picks
        // leave the state unchanged.
        if(requestCode == PICK_IMAGE&& resultCode == RESULT_OK)
        {
            SelectedImageURI = data.getData();
            // The shown name is the last path segment of the URI, not the real file name. For
            // example, "/external/images/media/42" shows as "42".
            String path = SelectedImageURI.getPath();
            File f = new File(path);
            String filename=f.getName();

            tvFileName.setText(filename);
            tvFileName.setVisibility(View.VISIBLE);

            Toast.makeText(this, "Attach Image Successfully ..", Toast.LENGTH_SHORT).show();
        }
    }

    //for image view
    private void previewCapturedImage()
    {
        try
        {
            imgScreenShot.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes 1/8 of the width and height. A 4000x3000 photo becomes
            // 500x375, which is 1/64 of the pixels, and this keeps memory low.
            options.inSampleSize = 8;
            bitmapImg = BitmapFactory.decodeFile(photofile.getPath(), options);
            imgScreenShot.setImageBitmap(bitmapImg);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    private void getControls()
    {
        tvLocation = findViewById(R.id.tvLocation);
        tvFileName = findViewById(R.id.tvFileName);
        mobtxt = findViewById(R.id.mobtxt);
        callRelative = findViewById(R.id.callRelative);
        btnSend = findViewById(R.id.btnSend);
        editName = findViewById(R.id.editName);
        editNumber = findViewById(R.id.editNumber);
        editmsg = findViewById(R.id.editmsg);
        imgScreenShot = findViewById(R.id.imgScreenShot);
        imBack = findViewById(R.id.imBack);
        btnChoose = findViewById(R.id.btnChoose);
    }

    public void captureImage()
    {

    }
}
