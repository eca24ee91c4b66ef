/*
 * Runs the checkout screen. It shows the delivery address from either the branch-user store or the
 * regular user's preferences, and asks the server for shipping, packaging and delivery-slot data.
 * The buyer can apply a promo code or reward points before the order is posted. Response callbacks
 * fill shared fields (shipAmount, _PackagingCharge, GrandPay, PaymentMode, promoCode,
 * isApplyRewardPoints, RewardPointAmount) that the order methods later read, so the summary
 * request has to answer before an order is sent or SubTotal goes out as 0. Requests show the one
 * progress dialog pd and their callbacks dismiss it, and a server reply of "INS" opens
 * PaymentActivity with the returned order id and amount.
 */
package com.fentevo.bharatmall.Activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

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
import com.fentevo.bharatmall.SharedPreferenceManager.SharePrefUserIDBranch;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are plain instance state shared by click handlers and network callbacks. Nothing is
 * saved to the bundle, so a recreated activity starts again from these defaults and repeats its
 * start-up requests.
 */
public class CheckoutAddress extends AppCompatActivity {
    private static String TAG = CheckoutAddress.class.getSimpleName();
    /**
     * Static, so its value belongs to the process rather than to one screen. It starts as "aa",
     * and both address buttons set it to "checkoutadress" just before opening
     * ChooseAddressActiivty; nothing in this class sets it back.
     */
    static String checkoutadress = "aa";
    ArrayList<SubHeadingRecords> itemList = new ArrayList<>();
    CardView btnAddressNew, alreadyexitsAddress;
    EditText txRemarks,txtPromocode;
    LinearLayout llnOrderDetails, llnPriorityShipping, llnStandardShipping, llnODLShipping, linearDisAmt;
    RelativeLayout rlProccessedFinal;
    Button btnChangeAddress, btnViewRewardsPoints,btnApply;
    ImageView imBack, imgeditAddress;
    TextView txAddressType, txName, txAddress, txAmount, txGrandTotal,txtDisAmount,
            txQuantity, txWeight, txBm, txBv, txService, txserviceDesc,
            txLandmark, txAddressComplete, txState, txPaymentMode, txOdl, txPriority,
            txShippingCharge, tvRewardPointMinus, tvTotalSavings;
    private TextView tvDeliverySlot, tvLocation, txtPackagingCharge;

    CheckBox chkPrority, chkOdl;
    String item, qty, Name, promoCode;
    double items;
    /**
     * UBid starts empty and is what placeOrder sends as LocalUserID. Mobile and Country are filled
     * only on the branch-user path of onCreate.
     */
    String UBid = "", AID, Mobile = "", Country = "";
    RadioButton chkCOD, chkStandard, chkPaytm;
    /**
     * One non-cancelable progress dialog shared by every request. Whichever callback returns first
     * dismisses it, even while another request is still pending.
     */
    private Dialog pd;
    private List<String> itemIdList = new ArrayList<>();
    private List<String> quantityList = new ArrayList<>();
    /**
     * Created during construction with the activity as context. The cart row count and payable
     * amount it supplies are read only inside response callbacks, after onCreate has run.
     */
    private DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(this);
    private DataBaseHandlerDelete dbdelete = new DataBaseHandlerDelete(this);
    /**
     * Shipping and packaging charges as whole numbers. Every order-summary response overwrites
     * them, and both are added into GrandPay.
     */
    private int shipAmount;
    private int _PackagingCharge;
    /**
     * Sent as PaymentType. Holds "COD", "Non COD" or "RP" (points cover the whole total), and
     * stays empty if no payment button was ever checked.
     */
    private String PaymentMode="";
    private AlertDialog mismatchdialog;
    private AlertDialog rewardPointsDialog;
    EditText editEnterRewardPoint;
    /**
     * Raw text of the accepted reward-point entry. It stays null until points are applied, and
     * setPriceAndItemNoOnOrderSummary parses it only once isApplyRewardPoints is "1".
     */
    private String RewardPointAmount;
    Spinner spn_deliveryslot;
    /**
     * Spinner entries: a placeholder followed by the server's slots. The list is only appended to,
     * and getDeliveryslot runs once per activity instance, from onCreate.
     */
    private List<String> deliverySloList = new ArrayList<>();
    private FusedLocationProviderClient mFusedLocationClient;
    private double latitude = 0, longitude = 0;
    private Geocoder GeoCoder;
    List<Address> addressList = null;
    private String stAddress;
    /**
     * Becomes "1" after a successful reward-point apply and is not set back in this class, which
     * is what blocks a second apply.
     */
    private String isApplyRewardPoints="0";
    /**
     * Cart payable amount (less any promo discount) plus shipping and packaging, before reward
     * points. It is sent as SubTotal, with the points sent separately as RewardPointAmount.
     */
    private int GrandPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_address);
        controls();
        // Built before the first request below, since every request method calls pd.show() only
        // when pd is not null.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingMsg = pd.findViewById(R.id.id_tv_loadingmsg);
        GeoCoder = new Geocoder(CheckoutAddress.this, Locale.getDefault());
        loadingMsg.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf"));
        loadingMsg.setText("Loading ...");

        // Both requests start at once and share pd. getQuantityAndWeight runs again from onResume,
        // so on first launch the summary is fetched twice.
        getQuantityAndWeight();
        getDeliveryslot();
        // Shows the pincode and city stored in SharePref, joined by a comma.
        tvLocation.setText(SharePref.getHPincode(CheckoutAddress.this)+","+SharePref.getHCity(CheckoutAddress.this));
        //Fetch Already existing address on user
        alertDialogManager = new AlertDialogManager();
        // A branch user with a stored branch mobile gets the branch address and loses both address
        // buttons, so the address cannot be changed here. A branch user without one but with a
        // regular mobile gets no address card, and the CategoryDetail and MyCart tables are
        // emptied.
        if (SharePref.getIsBranchUser(CheckoutAddress.this).equalsIgnoreCase("Yes")) {
            if (!SharePrefUserIDBranch.getBUMobileNo(CheckoutAddress.this).isEmpty()) {
                alreadyexitsAddress.setVisibility(View.VISIBLE);
                btnChangeAddress.setVisibility(View.GONE);
                btnAddressNew.setVisibility(View.GONE);
                // Name, type, address, landmark, city, postal, mobile and state all come from
                // SharePrefUserIDBranch; Mobile and Country are also kept in fields.
                txName.setText(SharePrefUserIDBranch.getFullNameBranch(CheckoutAddress.this));
                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                txAddressType.setTypeface(type);
                txAddressType.setText(SharePrefUserIDBranch.getBUAddressType(CheckoutAddress.this));
                Typeface type1 = Typeface.createFromAsset(getAssets(), "fonts/Aller_Bd.ttf");
                txName.setTypeface(type1);
                txAddress.setText(SharePrefUserIDBranch.getBUAddress(CheckoutAddress.this));
                txLandmark.setText("Near " + SharePrefUserIDBranch.getBULandMark(CheckoutAddress.this));
                txAddressComplete.setText(SharePrefUserIDBranch.getBUCity(CheckoutAddress.this) + " , " + SharePrefUserIDBranch.getBUPostal(CheckoutAddress.this) + " , " + SharePrefUserIDBranch.getBUMobileNo(CheckoutAddress.this));
                txState.setText(SharePrefUserIDBranch.getBUState(CheckoutAddress.this) + " , " + SharePrefUserIDBranch.getBUCity(CheckoutAddress.this));
                Mobile = SharePrefUserIDBranch.getBUMobileNo(CheckoutAddress.this);
                Country = SharePrefUserIDBranch.getBUCountry(CheckoutAddress.this);
            } else {
                if (!SharePref.getMobileNo(CheckoutAddress.this).isEmpty()) {
                    alreadyexitsAddress.setVisibility(View.GONE);
                    new DataBaseHandlerDelete(CheckoutAddress.this).deleteFullTable("CategoryDetail");
                    new DataBaseHandlerDelete(CheckoutAddress.this).deleteFullTable("MyCart");
                }
            }
        } else {
            // Regular users see the address card only when a stored address exists and its address
            // type is not null.
            if (SharePref.getAddress(CheckoutAddress.this).isEmpty()) {
                alreadyexitsAddress.setVisibility(View.GONE);
            } else {
                // A null address type leaves the card at its layout visibility even though an
                // address exists.
                if (SharePref.getAddressType(CheckoutAddress.this) != null) {
                    alreadyexitsAddress.setVisibility(View.VISIBLE);
                    txName.setText(SharePref.getFullName(CheckoutAddress.this));
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                    txAddressType.setTypeface(type);
                    txAddressType.setText(SharePref.getAddressType(CheckoutAddress.this));
                    Typeface type1 = Typeface.createFromAsset(getAssets(), "fonts/Aller_Bd.ttf");
                    txName.setTypeface(type1);
                    txAddress.setText(SharePref.getAddress(CheckoutAddress.this));
                    txLandmark.setText("Near " + SharePref.getLandMark(CheckoutAddress.this));
                    // Unlike the branch card, the mobile number is not shown; this line ends with
                    // "..." after city and postal.
                    txAddressComplete.setText(SharePref.getCity(CheckoutAddress.this) + " , " + SharePref.getPostal(CheckoutAddress.this) + "...");
                    txState.setText(SharePref.getState(CheckoutAddress.this) + " , " + SharePref.getCity(CheckoutAddress.this));
                }
            }
        }

        // Handlers are attached only after controls() has bound every view they touch.
        setOnClickLisnser();

        // Standard shipping is forced on here and again in onResume.
        chkStandard.setChecked(true);

        // setting default value of Payment mode
        if (chkCOD.isChecked()){
            // Reached only if the layout starts with COD checked. Otherwise PaymentMode stays
            // empty until a payment button is tapped.
            PaymentMode="COD";
        }


        // The two listeners keep COD and online payment mutually exclusive. Checking one unchecks
        // the other, whose own listener then sees false and does nothing. Each listener also sets
        // PaymentMode and the label of the proceed button.
        chkPaytm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    chkCOD.setChecked(false);
                    // Any non-COD choice is sent to the server as "Non COD".
                    PaymentMode="Non COD";
                    txPaymentMode.setText("Proceed to Payment");
                }
            }
        });
        chkCOD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    chkPaytm.setChecked(false);
                    PaymentMode="COD";
                    txPaymentMode.setText("Pay On Delivery");
                }
            }
        });

    }

    /**
     * Runs after onCreate and on every return to this screen, for example back from
     * PaymentActivity or the address chooser. It re-enables the proceed button that the order
     * click disabled, and refetches the summary so GrandPay follows the current cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        chkStandard.setChecked(true);
        // setting default value of Payment mode
        if (chkCOD.isChecked()){
            PaymentMode="COD";
        }
        rlProccessedFinal.setEnabled(true);
        getQuantityAndWeight();
    }


    /**
     * Rebuilds GrandPay from the given amount and the last fetched charges. Example: amount 500,
     * shipping 40, packaging 10 gives 550. Applied reward points are deducted again from the
     * shown total, which then decides the payment choices as the apply handler does.
     */
    private void setPriceAndItemNoOnOrderSummary(int _Item, int _Amount) {
        txAmount.setText(String.valueOf(_Amount));
        // Total savings come straight from SharePref, not from the summary response.
        tvTotalSavings.setText(SharePref.getTotalSavings(CheckoutAddress.this));
        GrandPay=_Amount + shipAmount + _PackagingCharge;
        // Reset first so that a refresh without applied points shows no deduction.
        tvRewardPointMinus.setText("0.0");
        // The total is shown without reward points first; the block below replaces it when points
        // are applied.
        txGrandTotal.setText(String.valueOf(GrandPay));
        if (isApplyRewardPoints.equalsIgnoreCase("1")) {
            // Clamped at zero. GrandPay 550 with 600 points leaves 0.0, which hides both payment
            // buttons and sets PaymentMode to "RP"; with 100 points it leaves 450.0.
            double left = Math.max(GrandPay - Double.parseDouble(RewardPointAmount), 0.0);
            tvRewardPointMinus.setText(RewardPointAmount);
            txGrandTotal.setText(String.valueOf(left));
            chkCOD.setVisibility(left == 0.0 ? View.GONE : View.VISIBLE);
            chkPaytm.setVisibility(left == 0.0 ? View.GONE : View.VISIBLE);
            // When points do not cover the total, PaymentMode follows whichever payment button is
            // checked, falling back to "COD" when online payment is not.
            PaymentMode = left == 0.0 ? "RP" : chkPaytm.isChecked() ? "Non COD" : "COD";
        }
    }

    /**
     * Opens the reward-point dialog using the four figures getRewardPoints just stored. The Apply
     * handler only changes the screen's total and payment fields; nothing reaches the server until
     * the order is placed.
     */
    public void ViewRewardPoints() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(CheckoutAddress.this);
        final View promptsView = getLayoutInflater().inflate(R.layout._rewardpoints, null);
        alert.setCancelable(false);
        final Button btnApplyRP = promptsView.findViewById(R.id.btnApplyRP);
        Button btnCancelRP = promptsView.findViewById(R.id.btnCancelRP);
        final TextView tvTotalRP = promptsView.findViewById(R.id.tvTotalRewardPoints1);
        final TextView tvUsedRP = promptsView.findViewById(R.id.tvUsedRewardPoints);
        final TextView tvAvailableRP = promptsView.findViewById(R.id.tvAvailableRP);
        final TextView tvUsedUpToRP =  promptsView.findViewById(R.id.tvUsedUpToRP);
        // Kept in a field rather than a local because the Apply handler reads it.
        editEnterRewardPoint =promptsView.findViewById(R.id.editEnterRewardPoint);
        tvTotalRP.setText(SharePref.getTotalRewardPoints(CheckoutAddress.this));
        tvUsedRP.setText(SharePref.getUsedRewardPoints(CheckoutAddress.this));
        tvAvailableRP.setText(SharePref.getAvailableRewardPoints(CheckoutAddress.this));
        tvUsedUpToRP.setText(SharePref.getUsedUpToRewardPoints(CheckoutAddress.this));
        // Prefills the entry with the full usable limit, so a plain Apply spends all of it.
        editEnterRewardPoint.setText(tvUsedUpToRP.getText().toString());
        // A plain text match: only the exact string "0.0" disables Apply, so a limit written as
        // "0" leaves it enabled.
        if (tvUsedUpToRP.getText().toString().equalsIgnoreCase("0.0")){
            btnApplyRP.setEnabled(false);
        }


        btnApplyRP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: already applied, empty input (or a lone decimal
                // point), above the usable limit, above GrandPay, negative available balance,
                // negative input. Only input passing all of them changes the total.
                if (isApplyRewardPoints.equalsIgnoreCase("1")){
                    Toast.makeText(CheckoutAddress.this,"Reward Point Already Applied ..",Toast.LENGTH_SHORT).show();
                }else {
                 // Dots are stripped only for this emptiness test, so "." counts as empty. The
                 // parses below still use the trimmed text.
                 if (!editEnterRewardPoint.getText().toString().trim().replace(".", "").isEmpty()){
                  // Example: with a limit of 200, an entry of 250 is refused here, while 150 goes
                  // on to the order-amount check.
                  if (Double.parseDouble(editEnterRewardPoint.getText().toString().trim()) > Double.parseDouble(tvUsedUpToRP.getText().toString())){
                    Toast.makeText(CheckoutAddress.this,"Please enter less then minimum reward points",Toast.LENGTH_SHORT).show();
                  }else {
                   // Compared with GrandPay, the total before points.
                   if (Double.parseDouble(editEnterRewardPoint.getText().toString().trim()) > GrandPay) {
                     Toast.makeText(CheckoutAddress.this, "Reward point amount can not be greater than order amount value .", Toast.LENGTH_SHORT).show();
                   } else {
                       double RewardPoint = Double.parseDouble(editEnterRewardPoint.getText().toString().trim());
                       // The displayed total, which on this path still equals GrandPay because no
                       // points have been applied yet.
                       double GrandTotal = Double.parseDouble(txGrandTotal.getText().toString());
                       String editRewardPoint = editEnterRewardPoint.getText().toString().trim();
                       // A minus sign anywhere in the available-balance text refuses the apply.
                       if (!tvAvailableRP.getText().toString().trim().contains("-")) {
                           // A negative entry such as "-5" passes both limit checks above, so it
                           // is stopped here instead.
                           if (!editRewardPoint.contains("-")) {
                               double remainingTotal = 0;
                               // Example: total 550 and 100 points gives 450.0. When the points
                               // equal or exceed the total, the shown total becomes 0.0 and
                               // remainingTotal stays 0.
                               if (GrandTotal > RewardPoint ){
                                   remainingTotal = GrandTotal - RewardPoint;
                                   txGrandTotal.setText(String.valueOf(remainingTotal));
                               }else if (GrandTotal < RewardPoint ){
                                   txGrandTotal.setText(String.valueOf(0.0));
                               }else if (GrandTotal == RewardPoint ) {
                                   txGrandTotal.setText(String.valueOf(0.0));
                               }
                               // Stored untrimmed. placeOrder sends this text, and
                               // setPriceAndItemNoOnOrderSummary parses it on each later refresh.
                               RewardPointAmount = editEnterRewardPoint.getText().toString();
                               // remainingTotal is still 0 only when the points cover the whole
                               // total; then both payment options are hidden and the order is paid
                               // by reward points alone ("RP").
                               if (remainingTotal == 0.0){
                                   chkCOD.setVisibility(View.GONE);
                                   chkPaytm.setVisibility(View.GONE);
                                   PaymentMode = "RP";
                               }else {
                                // Points leave something to pay, so both payment buttons come back
                                // and PaymentMode is left as it was.
                                chkCOD.setVisibility(View.VISIBLE);
                                chkPaytm.setVisibility(View.VISIBLE);
                               }
                               isApplyRewardPoints = "1";
                               // Shows the deduction using the text exactly as entered.
                               tvRewardPointMinus.setText(editEnterRewardPoint.getText().toString());
                               rewardPointsDialog.dismiss();
                           }else {
                               Toast.makeText(CheckoutAddress.this, "Please enter sufficient reward points ..", Toast.LENGTH_SHORT).show();
                           }
                       }else {
                           Toast.makeText(CheckoutAddress.this,"Insufficient reward points balance .",Toast.LENGTH_SHORT).show();
                       }
                   }
                  }
                 }else {
                    Toast.makeText(CheckoutAddress.this,"Please enter reward points.",Toast.LENGTH_SHORT).show();
                 }
                }
            }
        });

        btnCancelRP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching the total, the flag or PaymentMode.
                rewardPointsDialog.dismiss();
            }
        });

        alert.setView(promptsView);
        // Kept in rewardPointsDialog so the Apply and Cancel handlers can close it.
        rewardPointsDialog = alert.show();
    }



    private void ApplyRewardPoints() {
        HashMap<String, String> _params = new HashMap<>();
        _params.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CheckoutAddress.this, ApplicationConfigure.BharatDetail, _params, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (response != null & !response.isEmpty()) {
                    try {
                        JSONObject mainObjet = new JSONObject(response);
                        JSONArray mainArray = mainObjet.getJSONArray("TableResponse");
                        for (int i = 0; i < mainArray.length(); i++) {
                            JSONObject objet = mainArray.getJSONObject(i);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

            }
        });
    }

    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null)
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {

        FusedLocationProviderClient locationProvider = getFusedLocationProviderClient();
        Looper.myLooper();

        try {
            if (locationProvider != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CheckoutAddress.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                }
                Task<Location> lastLocationTask = locationProvider.getLastLocation();

                lastLocationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        Location location = task.getResult();
                        if (location != null && location.getLongitude() != 0) {

                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            try {
                                addressList = GeoCoder.getFromLocation(latitude, longitude, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (addressList != null && addressList.size() > 0) {
                                Address place = addressList.get(0);

                                for (int i = 0; i < addressList.size(); i++) {
                                    stAddress = place.getAddressLine(i);
                                }

                                String  postalCode = place.getPostalCode();
                                String city = place.getLocality();
                                tvLocation.setText(postalCode +","+city);
                                Typeface  type = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                                tvLocation.setTypeface(type);

                            }
                        }
                    }
                });
            } else {
                Toast.makeText(CheckoutAddress.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Wires every button on the screen; called once from onCreate after the address card is
     * filled.
     */
    private void setOnClickLisnser() {
        imgeditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyAddress without setting checkoutadress, unlike the two buttons below.
                Intent i = new Intent(CheckoutAddress.this, MyAddress.class);
                startActivity(i);
            }
        });
        btnAddressNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both address buttons set the same flag and open the same chooser.
                checkoutadress = "checkoutadress";
                startActivity(new Intent(CheckoutAddress.this, ChooseAddressActiivty.class));
            }
        });
        btnChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkoutadress = "checkoutadress";
                startActivity(new Intent(CheckoutAddress.this, ChooseAddressActiivty.class));
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the arrow also returns to the cart.
                onBackPressed();
            }
        });

        rlProccessedFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot submit the order twice; paths that stop
                // before sending re-enable it at once, a refused or failed order re-enables it, and
                // after a placed order onResume re-enables it.
                rlProccessedFinal.setEnabled(false);
                // A non-empty postal in SharePref selects the path that must match the delivery
                // pincode and then calls placeOrder. An empty one selects placeOrderForBranchUser
                // below. The path is chosen by this value, not by the branch-user flag.
                if (!SharePref.getPostal(CheckoutAddress.this).isEmpty()) {
                    // Example: address postal 110001 against delivery pincode 110002 shows the
                    // mismatch dialog and sends nothing.
                    if (!SharePref.getPostal(CheckoutAddress.this).equalsIgnoreCase(PincodeSharf.getPincode(CheckoutAddress.this))) {
                        // Re-enabled at once because this path never sends the order.
                        rlProccessedFinal.setEnabled(true);
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(CheckoutAddress.this);
                        final View promptsView = getLayoutInflater().inflate(R.layout.mismatch, null);
                        TextView txMismsg = promptsView.findViewById(R.id.txMismsg);
                        TextView txchangepincode = promptsView.findViewById(R.id.txchangepincode);
                        txMismsg.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf"));
                        txMismsg.setText("Please edit you adddress, delivery pincode and address pincode should be same..!!");
                        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
                        txMismsg.setTypeface(type);
                        txchangepincode.setText("Change delivery pincode ?");
                        txchangepincode.setTypeface(type);
                        alert.setCancelable(true);
                        alert.setView(promptsView);
                        // Kept in a field so the link inside can close it before opening the
                        // pincode dialog.
                        mismatchdialog = alert.show();
                        txchangepincode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mismatchdialog.dismiss();
                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(CheckoutAddress.this);
                                final View promptsView = getLayoutInflater().inflate(R.layout.pincode, null);
                                final EditText editPincode = promptsView.findViewById(R.id.editPin);
                                Button btnOkay = promptsView.findViewById(R.id.btnOkay);
                                LinearLayout linnerPincode = promptsView.findViewById(R.id.linnerPincode);
                                // Prefilled with the current delivery pincode. previousPincode
                                // keeps that value so the handler can later tell whether it was
                                // changed.
                                editPincode.setText(PincodeSharf.getPincode(CheckoutAddress.this));
                                final String previousPincode = editPincode.getText().toString().trim();
                                alert.setCancelable(false);

                                btnOkay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only an empty field is refused; spaces are neither
                                        // trimmed nor rejected.
                                        if (editPincode.getText().toString().isEmpty()) {
                                            Toast.makeText(CheckoutAddress.this, "Please enter delivery pincode .", Toast.LENGTH_SHORT).show();
                                        } else {
                                            SharedPreferences pincodePrefs = getSharedPreferences("SavePincode", MODE_PRIVATE);
                                            SharedPreferences.Editor edt = pincodePrefs.edit();
                                            // commit() writes synchronously, so the new pincode is
                                            // stored before the comparison below runs.
                                            edt.putString("Pincode", editPincode.getText().toString());
                                            edt.commit();
                                            // previousPincode is compared with the delivery
                                            // pincode read after the save. If they are equal
                                            // nothing changed, so the dialog simply closes.
                                            if (previousPincode.equalsIgnoreCase(PincodeSharf.getPincode(CheckoutAddress.this))) {
                                                pincodeDialog.dismiss();
                                            } else {
                                                // Only a changed pincode reaches this branch: the
                                                // cart is emptied, the dashboard opens and this
                                                // screen finishes.
                                                dbdelete.deleteFullTable("MyCart");
                                                Intent intent = new Intent(CheckoutAddress.this, DashBoradActivity.class);
                                                startActivity(intent);
                                                finish();
                                                pincodeDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                                alert.setView(promptsView);
                                // Stored in pincodeDialog so the Okay handler can close it.
                                pincodeDialog = alert.show();
                            }
                        });


                    } else {
                        // Check delivery slot is selected or not for this pincode .
                        if (spn_deliveryslot.getVisibility() == View.VISIBLE) {
                            // The placeholder is the first spinner entry, so a spinner the buyer
                            // never touched fails this test.
                            if (spn_deliveryslot.getSelectedItem().toString().trim().equalsIgnoreCase("--Select Delivery Slot--")) {
                                rlProccessedFinal.setEnabled(true);
                                Toast.makeText(CheckoutAddress.this, "Please select Delivery slot.", Toast.LENGTH_SHORT).show();
                                spn_deliveryslot.requestFocusFromTouch();
                            } else {
                                placeOrder();
                            }
                        }else {
                            placeOrder();
                        }
                    }
                } else if (spn_deliveryslot.getVisibility() == View.VISIBLE
                        && spn_deliveryslot.getSelectedItem().toString().trim().equalsIgnoreCase("--Select Delivery Slot--")) {
                    // The same slot check for the empty-postal path, written as one condition.
                    rlProccessedFinal.setEnabled(true);
                    Toast.makeText(CheckoutAddress.this, "Please select Delivery slot.", Toast.LENGTH_SHORT).show();
                    spn_deliveryslot.requestFocusFromTouch();
                } else {
                    // Reached when the stored postal is empty and no slot is missing.
                    placeOrderForBranchUser();
                }
            }
        });

        btnViewRewardsPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the latest point figures first; the dialog opens from that response.
                getRewardPoints();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty code is refused locally; the server judges everything else.
                if (txtPromocode.getText().toString().isEmpty()) {
                    Toast.makeText(CheckoutAddress.this, "Please Enter Promo Code .", Toast.LENGTH_SHORT).show();
                } else {
                    applyPromoCode();
                }
            }
        });
    }


    /**
     * Set when the pincode dialog opens and dismissed by its Okay button.
     */
    private AlertDialog pincodeDialog;
    /**
     * Shared error-dialog helper, set in onCreate and used by every response callback.
     */
    private AlertDialogManager alertDialogManager;
    /**
     * Posts the access key and email. On success it stores the four point figures in the "Login"
     * preferences and opens the reward dialog, which reads its figures through SharePref getters.
     */
    private void getRewardPoints() {
        HashMap<String,String> params = new HashMap<>();
        params.put("AccessKey", ApplicationConfigure.Token);
        params.put("EmailID", SharePref.getEmail(CheckoutAddress.this));
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CheckoutAddress.this, ApplicationConfigure.GetRewardPoints, params, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                boolean hasResponse = (response != null);
                if (!response.isEmpty() & hasResponse) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        try {
                            JSONObject mainObjet = new JSONObject(response);
                            JSONArray mainArray = mainObjet.getJSONArray("Table");
                            // The dialog opens once per returned row, so an empty Table opens
                            // nothing and only pd is closed.
                            for (int i = 0; i < mainArray.length(); i++) {
                                JSONObject obj = mainArray.getJSONObject(i);
                                SharedPreferences loginPrefs = getSharedPreferences("Login", MODE_PRIVATE);
                                SharedPreferences.Editor edt = loginPrefs.edit();
                                edt.putString("RewardPoints", obj.getString("TotalPoints"));
                                edt.putString("UsedRewardPoints", obj.getString("ConsumedPoints"));
                                edt.putString("Available", obj.getString("Balance"));
                                edt.putString("UsedUpTo", obj.getString("PointsCanConsume"));
                                // commit() is synchronous, so the values are saved before
                                // ViewRewardPoints reads them.
                                edt.commit();
                                ViewRewardPoints();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", e.toString(), true);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    } else {
                        alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", "Response is Empty.", true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Always opens CartActivity and finishes, rather than returning to whichever screen was
        // below.
        startActivity(new Intent(CheckoutAddress.this, CartActivity.class));
        finish();
    }

    /**
     * Returns the app's versionName, or an empty string plus a toast when the package lookup
     * fails. getDeliveryslot sends it as AndroidVersion.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e1.printStackTrace();
        }

        return version;
    }

    /**
     * Asks for this user's delivery slots. Rows make the label and spinner visible and fill the
     * spinner; no rows hide both. The spinner's visibility then decides, in the click handler and
     * the order methods, whether a slot is required and sent.
     */
    public void getDeliveryslot() {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccessKey", ApplicationConfigure.Token);
        params.put("CallType", "DeliverySlot");
        params.put("UserID", SharePref.getMobileNo(CheckoutAddress.this));
        params.put("AndroidVersion", getVersionName());
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CheckoutAddress.this, ApplicationConfigure.url, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null & !response.isEmpty()) {

                    try {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        JSONObject mainObject = new JSONObject(response);
                        JSONArray mainArray = mainObject.getJSONArray("Table");
                        if (mainArray.length() > 0) {
                            // The placeholder is added first, so position 0 means no choice.
                            // Example: two slots give three entries, the placeholder followed by
                            // both slots.
                            deliverySloList.add("--Select Delivery Slot--");
                            tvDeliverySlot.setVisibility(View.VISIBLE);
                            spn_deliveryslot.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mainArray.length(); i++) {
                                JSONObject ApiObject = mainArray.getJSONObject(i);
                                deliverySloList.add(ApiObject.getString("DeliverySlot"));
                                // attaching data adapter to spinner
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CheckoutAddress.this, R.layout.spinnerdeliveryslot, deliverySloList);
                                // A new adapter is set for each row; the one from the last row
                                // holds the full list.
                                spn_deliveryslot.setAdapter(dataAdapter);
                            }
                        }else {
                            tvDeliverySlot.setVisibility(View.GONE);
                            spn_deliveryslot.setVisibility(View.GONE);

                        }


                    } catch (JSONException e) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", e.toString(), true);
                    }
                } else if (pd != null && pd.isShowing()) {
                    // An empty reply only closes pd and leaves the spinner at its layout
                    // visibility.
                    pd.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", error.toString(), true);

            }
        });
    }

    /**
     * Sends the order with the user's SharePref details, the charges on screen, the reward-point
     * and promo fields and the chosen slot. It opens PaymentActivity when the server answers
     * "INS".
     */
    private void placeOrder() {
        String items = SharePref.getItem(CheckoutAddress.this);       // get item from shared pefrence
        String qty1 = SharePref.getQty(CheckoutAddress.this);
        // Turns a stored list such as "[12, 15]" into "12,15": the brackets go first, then all
        // whitespace.
        String item = items.replace("[", "");
        String item1 = item.replace("]", "");         // Remove braces from string
        String qty = qty1.replace("[", "");
        String qty2 = qty.replace("]", "");           // Remove braces from string
        String itemIds = item1.replaceAll("\\s", "");   //Remove all space from string
        String quantities = qty2.replaceAll("\\s", "");


        HashMap<String, String> params = new HashMap<>();
        params.put("ItemIDList", itemIds);
        params.put("QuantityList", quantities);
        params.put("AccessKey", ApplicationConfigure.Token);
        params.put("LocalUserID", UBid);
        params.put("CallType","1");
        params.put("MemberID", SharePref.getMemberID(this));
        params.put("AID", SharePref.AID(this));
        params.put("Name", SharePref.getFullName(CheckoutAddress.this));
        params.put("MobileNo", SharePref.getMobileNo(CheckoutAddress.this));
        params.put("EmailID", SharePref.getEmail(CheckoutAddress.this));
        params.put("Address", SharePref.getAddress(CheckoutAddress.this));
        params.put("City", SharePref.getCity(CheckoutAddress.this));
        params.put("State", SharePref.getState(CheckoutAddress.this));
        params.put("Pincode", SharePref.getPostal(CheckoutAddress.this));
        params.put("Country", SharePref.getCountry(CheckoutAddress.this));
        // Shipping is sent as the displayed text, while SubTotal is GrandPay before reward points;
        // the points travel in their own fields.
        params.put("ShippingAmt", txShippingCharge.getText().toString());
        params.put("SubTotal", String.valueOf(GrandPay));
        params.put("Remarks", txRemarks.getText().toString());
        params.put("PaymentType",PaymentMode);
        // An empty code is sent when no promo request has returned one.
        params.put("PromoCode", promoCode == null ? "" : promoCode);
        Log.i("addednewaddress", params.toString());
        if (isApplyRewardPoints=="0") {
            params.put("RewardPointAmount", "0.0");
            params.put("IsRewardPointApplied",String.valueOf(isApplyRewardPoints));
        }else {
            params.put("RewardPointAmount", RewardPointAmount);
            params.put("IsRewardPointApplied",String.valueOf(isApplyRewardPoints));
        }
        // A visible spinner sends its selected entry, which the click handler has already checked
        // is not the placeholder. A hidden spinner sends an empty slot.
        if (spn_deliveryslot.getVisibility() == View.VISIBLE){
            params.put("DeliverySlot", spn_deliveryslot.getSelectedItem().toString());
        }else {
            params.put("DeliverySlot","");
        }
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CheckoutAddress.this, ApplicationConfigure.SaveOrder, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                boolean hasResponse = (response != null);
                if (!response.isEmpty() & hasResponse) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {

                        JSONObject mainObjet = new JSONObject(response);
                        JSONArray mainArray = mainObjet.getJSONArray("Table");
                        for (int j = 0; j < mainArray.length(); j++) {
                            JSONObject ApiObjet = mainArray.getJSONObject(j);
                            // On "INS", the reply's SMSText, OrderID and TranAmt go to
                            // PaymentActivity together with the payment mode. This screen is not
                            // finished and stays underneath.
                            if (ApiObjet.getString("Msg").equalsIgnoreCase("INS")) {
                                Intent intent = new Intent(CheckoutAddress.this, PaymentActivity.class);
                                intent.putExtra("sms", ApiObjet.getString("SMSText"));
                                intent.putExtra("OrderID", ApiObjet.getString("OrderID"));
                                intent.putExtra("TranAmt", ApiObjet.getString("TranAmt"));
                                intent.putExtra("paymentMode", PaymentMode);
                                startActivity(intent);
                            } else {
                                rlProccessedFinal.setEnabled(true);
                                // The server's missing-address message is replaced with a plainer
                                // prompt; any other message is shown as sent.
                                if (ApiObjet.getString("Msg").equalsIgnoreCase("AID is mandatory.")) {
                                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Status", "Please Enter Delivery Address.", true);
                                } else {
                                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Status", ApiObjet.getString("Msg"), true);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        rlProccessedFinal.setEnabled(true);
                        alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    rlProccessedFinal.setEnabled(true);
                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", "Response is Empty.", true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                rlProccessedFinal.setEnabled(true);
                alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Same order request as placeOrder, but the name, address, AID and mobile come from the
     * branch-user store and LocalUserID is the branch code; MemberID and EmailID still come from
     * SharePref.
     */
    private void placeOrderForBranchUser() {

        String items = SharePref.getItem(CheckoutAddress.this);       // get item from shared pefrence
        String qty1 = SharePref.getQty(CheckoutAddress.this);
        String item = items.replace("[", "");
        String item1 = item.replace("]", "");         // Remove braces from string
        String qty = qty1.replace("[", "");
        String qty2 = qty.replace("]", "");           // Remove braces from string
        String itemIds = item1.replaceAll("\\s", "");   //Remove all space from string
        String quantities = qty2.replaceAll("\\s", "");


        HashMap<String, String> params = new HashMap<>();
        params.put("ItemIDList", itemIds);
        params.put("QuantityList", quantities);
        params.put("AccessKey", ApplicationConfigure.Token);
        params.put("LocalUserID", SharePrefUserIDBranch.getFullBNameCode(CheckoutAddress.this));
        params.put("CallType","1");
        params.put("MemberID", SharePref.getMemberID(this));
        params.put("AID", SharePrefUserIDBranch.BUAID(CheckoutAddress.this));
        params.put("Name", SharePrefUserIDBranch.getFullNameBranch(CheckoutAddress.this));
        params.put("MobileNo", SharePrefUserIDBranch.getBUMobileNo(CheckoutAddress.this));
        params.put("EmailID", SharePref.getEmail(CheckoutAddress.this));
        params.put("Address", SharePrefUserIDBranch.getBUAddress(CheckoutAddress.this));
        params.put("City", SharePrefUserIDBranch.getBUCity(CheckoutAddress.this));
        params.put("State", SharePrefUserIDBranch.getBUState(CheckoutAddress.this));
        params.put("Pincode", SharePrefUserIDBranch.getBUPostal(CheckoutAddress.this));
        params.put("Country", SharePrefUserIDBranch.getBUCountry(CheckoutAddress.this));
        // Charges, totals, points, promo code and slot are filled exactly as in placeOrder, so a
        // change to one method's parameters needs the same change in the other to keep both order
        // paths alike.
        params.put("ShippingAmt", txShippingCharge.getText().toString());
        params.put("SubTotal", String.valueOf(GrandPay));
        params.put("Remarks", txRemarks.getText().toString());
        params.put("PaymentType",PaymentMode);
        params.put("PromoCode", promoCode == null ? "" : promoCode);
        if (isApplyRewardPoints=="0") {
            params.put("RewardPointAmount", "0.0");
            params.put("IsRewardPointApplied",String.valueOf(isApplyRewardPoints));
        }else {
            params.put("RewardPointAmount", RewardPointAmount);
            params.put("IsRewardPointApplied",String.valueOf(isApplyRewardPoints));
        }
        if (spn_deliveryslot.getVisibility() == View.VISIBLE){
            params.put("DeliverySlot", spn_deliveryslot.getSelectedItem().toString());
        }else {
            params.put("DeliverySlot","");
        }
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CheckoutAddress.this, ApplicationConfigure.SaveOrder, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                boolean hasResponse = (response != null);
                if (!response.isEmpty() & hasResponse) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {

                        JSONObject mainObjet = new JSONObject(response);
                        JSONArray mainArray = mainObjet.getJSONArray("Table");
                        for (int j = 0; j < mainArray.length(); j++) {
                            JSONObject ApiObjet = mainArray.getJSONObject(j);
                            if (ApiObjet.getString("Msg").equalsIgnoreCase("INS")) {
                                Intent intent = new Intent(CheckoutAddress.this, PaymentActivity.class);
                                intent.putExtra("sms", ApiObjet.getString("SMSText"));
                                intent.putExtra("OrderID", ApiObjet.getString("OrderID"));
                                intent.putExtra("TranAmt", ApiObjet.getString("TranAmt"));
                                intent.putExtra("paymentMode", PaymentMode);
                                startActivity(intent);
                            } else {
                                rlProccessedFinal.setEnabled(true);
                                if (ApiObjet.getString("Msg").equalsIgnoreCase("AID is mandatory.")) {
                                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Status", "Please Enter Delivery Address.", true);
                                } else {
                                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Status", ApiObjet.getString("Msg"), true);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        rlProccessedFinal.setEnabled(true);
                        alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    rlProccessedFinal.setEnabled(true);
                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", "Response is Empty.", true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                rlProccessedFinal.setEnabled(true);
                alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Asks FinalOrderDetail for quantity, weight, charges and service details for the cart items
     * at the current delivery pincode, then recomputes the totals. Called from onCreate and from
     * every onResume.
     */
    private void getQuantityAndWeight() {

        String item = SharePref.getItem(this);
        String qty = SharePref.getQty(this);
        item = item.replace("[", "");
        item = item.replace("]", "");        // Remove braces from string
        qty = qty.replace("[", "");
        qty = qty.replace("]", "");             // Remove braces from string
        item = item.replaceAll("\\s", "");      //Remove all space from string
        qty = qty.replaceAll("\\s", "");
        HashMap<String, String> _params = new HashMap<>();
        _params.put("ItemIDList", item);
        _params.put("QuantityList", qty);
        _params.put("AccessKey", ApplicationConfigure.Token);
        _params.put("CallType", "1");
        // A null delivery pincode is sent as an empty string.
        _params.put("PinCode", PincodeSharf.getPincode(this)!=null ? PincodeSharf.getPincode(this) : "");
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CheckoutAddress.this, ApplicationConfigure.FinalOrderDetail, _params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                boolean hasResponse = (response != null);
                if (!response.isEmpty() & hasResponse) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {

                        JSONObject mainObjet = new JSONObject(response);
                        JSONArray mainArray = mainObjet.getJSONArray("Table");
                        for (int i = 0; i < mainArray.length(); i++) {
                            JSONObject ApiObjet = mainArray.getJSONObject(i);
                            // The details block appears only when at least one row comes back.
                            llnOrderDetails.setVisibility(View.VISIBLE);
                            txQuantity.setText(ApiObjet.getString("TotalQuantity"));
                            txShippingCharge.setText(ApiObjet.getString("ShippingCharge"));
                            txtPackagingCharge.setText(ApiObjet.getString("PackagingCharge"));
                            txWeight.setText(ApiObjet.getString("TotalWeight"));
                            txBm.setText(ApiObjet.getString("TotalBM"));
                            txBv.setText(ApiObjet.getString("TotalBV"));
                            txService.setText(ApiObjet.getString("SERVICENAME"));
                            // Read as ints because GrandPay is integer arithmetic; the text fields
                            // above keep the server's own format.
                            shipAmount = ApiObjet.getInt("ShippingCharge");
                            _PackagingCharge = ApiObjet.getInt("PackagingCharge");
                            txserviceDesc.setText(ApiObjet.getString("TimeDescription"));
                            // Recomputed for every row returned, so the last row's charges decide
                            // GrandPay. An applied promo code (its discount row shown) stays off.
                            int discount = linearDisAmt.getVisibility() == View.VISIBLE ? (int) Double.parseDouble(txtDisAmount.getText().toString()) : 0;
                            setPriceAndItemNoOnOrderSummary(dbSelect.getTotlaInsertedRow("MyCart"), dbSelect.getTotalPayableAmount() - discount);
                        }

                    } catch (Exception e) {
                        // Any failure, including a missing key or an unparsable discount text,
                        // lands here and leaves the previous totals on screen.
                        alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", e.toString(), true);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", "Response is Empty.", true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }


            }
        });

    }

    // Promo Code Applying
    public void applyPromoCode(){
        // Sends the typed code with the cart's item ids. A reply Status of "0" only shows the
        // server message; "1" applies the discount to the totals.
        String items = SharePref.getItem(CheckoutAddress.this);       // get item from shared pefrence
        String item1 = items.replace("[", "");
        String item3 = item1.replace("]", "");         // Remove braces from string
        String itemIds = item3.replaceAll("\\s", "");   //Remove all space from string
        HashMap<String, String> _params = new HashMap<>();
        _params.put("AccessKey", ApplicationConfigure.Token);
        _params.put("EmailID",SharePref.getEmail(this));
        _params.put("PromoCode",txtPromocode.getText().toString());
        _params.put("ItemIDList",itemIds);
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.ApplyPromoCode, _params , TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                boolean hasResponse = (response != null);
                if (!response.isEmpty() & hasResponse) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {

                        JSONObject mainObjet = new JSONObject(response);
                        JSONArray mainArray = mainObjet.getJSONArray("Table");
                        for (int i = 0; i < mainArray.length(); i++) {
                            JSONObject object = mainArray.getJSONObject(i);
                            String Msg = object.getString("Msg");
                            if (object.getString("Status").equalsIgnoreCase("0")) {
                                alertDialogManager.showAlertDialog(CheckoutAddress.this, "Status", Msg, true);
                                // The returned code is kept even when Status is "0", so placeOrder
                                // still sends it.
                                CheckoutAddress.this.promoCode = object.getString("PromoCode");
                            } else if(object.getString("Status").equalsIgnoreCase("1")){
                                // Apply is disabled after one accepted code, so discounts cannot
                                // stack.
                                btnApply.setEnabled(false);
                                CheckoutAddress.this.promoCode = object.getString("PromoCode");
                                double discount= object.getDouble("DiscountAmount");
                                String discountAmount= String.valueOf(discount);
                                linearDisAmt.setVisibility(View.VISIBLE);
                                txtDisAmount.setText(discountAmount);
                                // The discount is truncated to an int: payable 500 with a discount
                                // of 49.5 gives 451. getQuantityAndWeight repeats this subtraction
                                // from txtDisAmount, so the discount survives later refreshes.
                                int totalPayment = dbSelect.getTotalPayableAmount() - (int) discount;
                                setPriceAndItemNoOnOrderSummary(dbSelect.getTotlaInsertedRow("MyCart"), totalPayment);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", e.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", "Response is Empty.", true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showAlertDialog(CheckoutAddress.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * Binds each view field this class uses and has to run right after setContentView, before
     * anything touches a view. Fields not bound here stay null, and editEnterRewardPoint is bound
     * inside the reward dialog instead.
     */
    private void controls() {
        spn_deliveryslot = findViewById(R.id.spn_deliveryslot);
        btnAddressNew = findViewById(R.id.btnnewAddress);
        btnChangeAddress = findViewById(R.id.btnChangeAddress);
        chkStandard = findViewById(R.id.chkStandard);
        rlProccessedFinal = findViewById(R.id.rlProccessedFinal);
        chkCOD = findViewById(R.id.chkCOD);
        chkPaytm = findViewById(R.id.chkPaytm);
        txShippingCharge = findViewById(R.id.txShippingChage);
        txtPackagingCharge = findViewById(R.id.txtPackagingCharge);
        tvDeliverySlot = findViewById(R.id.tvDeliverySlot);
        tvLocation = findViewById(R.id.tvLocation);
        txQuantity = findViewById(R.id.txQuantity);
        txRemarks = findViewById(R.id.txRemarks);
        txWeight = findViewById(R.id.txWeight);
        tvTotalSavings = findViewById(R.id.tvTotalSavings);
        llnStandardShipping = findViewById(R.id.llnStandardShipping);
        tvRewardPointMinus = findViewById(R.id.tvRewardPointMinus);
        llnODLShipping = findViewById(R.id.llnODLShipping);
        chkOdl = findViewById(R.id.chkOdl);
        txService = findViewById(R.id.txService);
        txserviceDesc = findViewById(R.id.txserviceDesc);
        btnViewRewardsPoints = findViewById(R.id.btnViewRewardsPoints);
        txOdl = findViewById(R.id.txOdl);
        txPaymentMode = findViewById(R.id.txPaymentMode);
        imBack = findViewById(R.id.imBack);
        imgeditAddress = findViewById(R.id.imgeditAddress);
        txAddressType = findViewById(R.id.txAddressType);
        txName = findViewById(R.id.txName);
        txAddress = findViewById(R.id.txAddress);
        txLandmark = findViewById(R.id.txLandmark);
        txAddressComplete = findViewById(R.id.txAddressComplete);
        txState = findViewById(R.id.txState);
        llnOrderDetails = findViewById(R.id.llnOrderDetails);
        txBm = findViewById(R.id.txBM);
        txBv = findViewById(R.id.txBv);
        txAmount = findViewById(R.id.txAmount);
        txGrandTotal = findViewById(R.id.txGrandTotal);
        alreadyexitsAddress = findViewById(R.id.alreadyexitsAddress);
        txtPromocode = findViewById(R.id.txtPromocode);
        btnApply = findViewById(R.id.btnApply);
        linearDisAmt = findViewById(R.id.linearDisAmt);
        txtDisAmount = findViewById(R.id.txtDisAmount);
    }
}
