/*
 * Finishes an order after checkout, choosing the route from the "paymentMode" extra. For "COD",
 * and for "RP" with an amount of "0.00", it empties the local MyCart table and shows success at
 * once. For "Non COD" and other "RP" orders, it fetches a checksum and gateway settings from the
 * server and then runs a Paytm production transaction. The server is then asked to verify the
 * order before success or failure is shown. Calls run in the order getCheckSum, prepareOrder,
 * placeOrder, generateVerifyCheckSum, showOrderStatus. They share the order and gateway fields,
 * which the checksum response overwrites before the transaction reads them.
 */
package com.fentevo.bharatmall.Activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.paytm.pgsdk.Log;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {
    /**
     * Passed as the request tag to every postVolley call in this activity.
     */
    private static String TAG = PaymentActivity.class.getSimpleName();

    private TextView text1,txSms;
    private LinearLayout successOrder;
    /**
     * Filled from the "Msg" field of a successful checksum row and sent as CHECKSUMHASH.
     */
    private String paytmChecksum="";
    private String PaytmEnvirnoment="";
    String Mid = "";
    String CustID = "";
    String OrderID = "";
    String CallbackUrl = "";
    private String INDUSTRY_TYPE_ID = "";
    private String CHANNEL_ID="";
    private String WEBSITE="";
    private String TXN_AMOUNT="";
    TextView responseTitle;
    TextView btnCheckOrders;
    TextView statusMessage;
    TextView lblStatus;
    ImageView iconStatus;
    LinearLayout layoutOrderPlaced;
    AVLoadingIndicatorView loader;
    Button btnMoreShoping;
    private Dialog pd;
    private AlertDialogManager alertDialogManager;

    /**
     * Used only to empty MyCart once an order needs no payment or the server reports TXN_SUCCESS.
     */
    private DataBaseHandlerDelete dbdelete = new DataBaseHandlerDelete(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        getControls();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // Initial values from the caller. On online paths both are replaced by the checksum
            // response.
            OrderID=intent.getStringExtra("OrderID");
            TXN_AMOUNT=intent.getStringExtra("TranAmt");

           // Mode names are compared case-insensitively. A mode other than these three starts no
           // payment and shows no status.
           if(intent.getStringExtra("paymentMode").equalsIgnoreCase("COD"))
            {
                dbdelete.deleteFullTable("MyCart");
                showOrderStatus(true);
            }
            else if (intent.getStringExtra("paymentMode").equalsIgnoreCase("Non COD"))
            {

                // Non COD always goes through the online gateway.
                getCheckSum();
            }
            else if (intent.getStringExtra("paymentMode").equalsIgnoreCase("RP"))
            {

                // Reward points cover the whole amount, so no online payment is needed
                if(TXN_AMOUNT.equalsIgnoreCase("0.00"))
                {
                    dbdelete.deleteFullTable("MyCart");
                    showOrderStatus(true);
                }
                else
                {
                    // Any amount text other than exactly "0.00", such as "0" or "150.00", pays the
                    // remainder online.
                    getCheckSum();
                }
            }

        }
        // Builds a non-cancelable progress dialog with a transparent window and the Aller font on
        // its label.
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txMsg = pd.findViewById(R.id.id_tv_loadingmsg);
        txMsg.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf"));
        txMsg.setText("Loading ...");
        alertDialogManager = new AlertDialogManager();
        // Both buttons leave for the dashboard and finish this activity, so back cannot return to
        // a completed payment.
        btnCheckOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentActivity.this, DashBoradActivity.class);
                startActivity(intent);
                PaymentActivity.this.finish();

            }
        });
        btnMoreShoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaymentActivity.this, DashBoradActivity.class));
                finish();
            }
        });
    }

    /**
     * Takes a string resource id, so each payment stage shows its own localized message in
     * lblStatus.
     */
    private void setStatus(int message) {
        lblStatus.setText(message);
    }

    private void getControls() {
        text1 = findViewById(R.id.text1);
        loader = findViewById(R.id.loader);
        lblStatus = findViewById(R.id.lbl_status);
        iconStatus = findViewById(R.id.icon_status);
        statusMessage = findViewById(R.id.status_message);
        responseTitle = findViewById(R.id.title_status);
        btnCheckOrders = findViewById(R.id.btn_check_orders);
        layoutOrderPlaced = findViewById(R.id.layout_order_placed);
        successOrder = findViewById(R.id.successOrder);
        btnMoreShoping = findViewById(R.id.btnMore);
        txSms = findViewById(R.id.text2);
    }
    /**
     * Posts the buyer's details, amount, order id and access token to PaymentGetCheckSum. On a row
     * with Status "1", it stores the returned gateway fields and calls prepareOrder; any other row
     * shows that row's Msg.
     */
    private void getCheckSum() {
        Map<String, String> params = new HashMap<>();
        String Email = SharePref.getEmail(PaymentActivity.this).isEmpty() ? ""
                : SharePref.getEmail(PaymentActivity.this);
        params.put("EMAIL", Email);
        params.put("MOBILE_NO", SharePref.getMobileNo(PaymentActivity.this));
        params.put("TXN_AMOUNT", TXN_AMOUNT);
        params.put("AccessKey", ApplicationConfigure.Token);
        params.put("MemberID", SharePref.getMemberID(PaymentActivity.this));
        params.put("OrderID", OrderID);
        String str=SharePref.getFName(PaymentActivity.this);
        String input=str;
        // Every character that is not a Unicode letter becomes an underscore. For example, "Ram
        // K." gives "CUST_Ram_K_".
        String uniqueId="CUST_"+input.replaceAll("\\P{L}", "_").trim();
        params.put("Name", uniqueId);
        try {
            CustomVolley.getInstance().postVolley(PaymentActivity.this, ApplicationConfigure.PaymentGetCheckSum, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    Boolean isCallback=true;
                    if (response != null) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Each row of "Table" is handled on its own, so every row with
                                // Status "1" calls prepareOrder.
                                JSONArray array_Table = obj.getJSONArray("Table");
                                for (int i = 0; i < array_Table.length(); i++) {
                                    JSONObject object_Table = array_Table.getJSONObject(i);
                                    String Status = object_Table.getString("Status");
                                    if (Status.equalsIgnoreCase("1")) {
                                        paytmChecksum=object_Table.getString("Msg");
                                        Mid=object_Table.getString("MID");
                                        CallbackUrl=object_Table.getString("CALLBACK_URL");
                                        INDUSTRY_TYPE_ID=object_Table.getString("INDUSTRY_TYPE_ID");
                                        WEBSITE=object_Table.getString("WEBSITE");
                                        CHANNEL_ID=object_Table.getString("CHANNEL_ID");
                                        // Server values replace the intent's amount and order id.
                                        // The transaction and the success text then use the
                                        // server's copies.
                                        TXN_AMOUNT=object_Table.getString("TXN_AMOUNT");
                                        CustID=object_Table.getString("CUST_ID");
                                        OrderID=object_Table.getString("ORDER_ID");
                                        prepareOrder();
                                    } else {
                                        loader.setVisibility(View.GONE);
                                        alertDialogManager.showAlertDialog(PaymentActivity.this,
                                                "Status", object_Table.getString("Msg"), isCallback);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                alertDialogManager.showAlertDialog(PaymentActivity.this, "Error",
                                        e.toString(), isCallback);
                                loader.setVisibility(View.GONE);
                            }
                        } else {
                            loader.setVisibility(View.GONE);
                            alertDialogManager.showAlertDialog(PaymentActivity.this, "Error",
                                    "Response is Empty.", isCallback);
                        }
                    } else {
                        alertDialogManager.showAlertDialog(PaymentActivity.this, "Error",
                                "Response is Empty.", isCallback);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = error.getMessage();
                    loader.setVisibility(View.GONE);
                    alertDialogManager.showAlertDialog(PaymentActivity.this, "Error", error.toString(), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            alertDialogManager.showAlertDialog(PaymentActivity.this, "Error", e.toString(), true);
        }
    }

    /**
     * Combines the base order parameters with the checksum, merchant id and callback URL from the
     * server. All must be set by getCheckSum before this runs.
     */
    private void prepareOrder() {
        setStatus(R.string.msg_preparing_order);
        Map<String, String> paramMap = preparePayTmParams();
        paramMap.put("CHECKSUMHASH", paytmChecksum);
        paramMap.put("MID",Mid);
        paramMap.put("CALLBACK_URL",CallbackUrl);
        placeOrder(paramMap);
    }


    /**
     * Reads the fields stored by getCheckSum. It must return a HashMap because placeOrder casts
     * the map to HashMap for PaytmOrder.
     */
    public Map<String, String> preparePayTmParams() {

        Map<String, String> payTmParamMap = new HashMap<>();
        payTmParamMap.put("ORDER_ID",OrderID);
        payTmParamMap.put("CUST_ID",CustID);
        payTmParamMap.put("CHANNEL_ID",CHANNEL_ID);
        payTmParamMap.put("TXN_AMOUNT",TXN_AMOUNT);
        payTmParamMap.put("WEBSITE",WEBSITE);
        payTmParamMap.put("INDUSTRY_TYPE_ID",INDUSTRY_TYPE_ID);

        return payTmParamMap;
    }
    private void placeOrder(Map<String, String> paramMap) {
        setStatus(R.string.msg_redirecting_to_paytm);
        PaytmPGService service;
        // Always uses the production gateway. If no service is returned, nothing happens and the
        // screen stays on its status text.
        service = PaytmPGService.getProductionService();
        if (service != null) {
            PaytmOrder order = new PaytmOrder((HashMap<String, String>) paramMap);
            service.initialize(order, null);
            service.startPaymentTransaction(PaymentActivity.this, true, true, new PaytmPaymentTransactionCallback() {
                @Override
                public void onTransactionResponse(Bundle inResponse) {
                    Log.d("PayTM Transaction Response: %s",inResponse.toString());

                    // Only the order id is taken from the gateway bundle. Whether the order
                    // succeeded is decided by the server check that follows.
                    String orderId = inResponse.getString("ORDERID");
                    generateVerifyCheckSum(orderId);

                }

                @Override
                public void networkNotAvailable() {
                    // This callback and the failure callbacks below all toast a message and finish
                    // the activity. The cart is not cleared, and no order status is shown.
                    Log.e("Error", "networkNotAvailable");
                    Toast.makeText(PaymentActivity.this, "networkNotAvailable", Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void clientAuthenticationFailed(String s) {
                    Log.e("clientAuthenticationFailed: %s", s);
                    Toast.makeText(PaymentActivity.this, s, Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void someUIErrorOccurred(String uiErrorMessage) {
                    Log.e("someUIErrorOccurred: %s", uiErrorMessage);
                    Toast.makeText(PaymentActivity.this, uiErrorMessage, Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                    Log.e("onErrorLoadingWebPage: %d | %s | %s",iniErrorCode+inErrorMessage+inFailingUrl);
                    Toast.makeText(PaymentActivity.this, iniErrorCode+inErrorMessage+inFailingUrl, Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    Toast.makeText(PaymentActivity.this, "Back pressed. Transaction cancelled", Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                    Log.e("onTransactionCancel: %s | %s",inErrorMessage);
                    Toast.makeText(PaymentActivity.this, inErrorMessage, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }
    /**
     * Asks VerifyPaytmCheckSum about the order, sending the mobile number, fixed coordinates and
     * an empty IMEINO. Rows of "TableResponse" with STATUS "TXN_SUCCESS" clear the cart and show
     * success; any other status shows failure.
     */
    private void generateVerifyCheckSum(String orderId) {
        setStatus(R.string.msg_checking_order_status);
        Map<String, String> params = new HashMap<>();
        params.put("OrderID", orderId);
        params.put("MOBILE_NO",SharePref.getMobileNo(PaymentActivity.this));
        params.put("Latitude", "28.524125");
        params.put("Longitude", "74.215412");
        params.put("IMEINO", "");

        CustomVolley.getInstance().postVolley(PaymentActivity.this, ApplicationConfigure.VerifyPaytmCheckSum,
                params, TAG, new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        if (response != null) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    JSONArray array_Table = obj.getJSONArray("TableResponse");
                                    for (int i = 0; i < array_Table.length(); i++) {
                                        JSONObject object_Table = array_Table.getJSONObject(i);
                                        String Status = object_Table.getString("STATUS");
                                        // Compared case-insensitively. Any other value, such as
                                        // "TXN_FAILURE", shows the failure layout while keeping
                                        // the cart.
                                        if (Status.equalsIgnoreCase("TXN_SUCCESS")) {
                                            dbdelete.deleteFullTable("MyCart");
                                            showOrderStatus(true);
                                        } else {
                                           showOrderStatus(false);
                                        }
                                    }
                                } catch (JSONException e) {
                                    alertDialogManager.showAlertDialog(PaymentActivity.this, "Error",
                                            e.toString(), true);
                                    e.printStackTrace();
                                    loader.setVisibility(View.GONE);
                                }
                            } else {
                                loader.setVisibility(View.GONE);
                                alertDialogManager.showAlertDialog(PaymentActivity.this, "Error",
                                        "Response is Empty.", true);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String msg = error.getMessage();
                        loader.setVisibility(View.GONE);
                        alertDialogManager.showAlertDialog(PaymentActivity.this, "Error", error.toString(), true);
                    }
                });
    }

    /**
     * Hides the progress views and shows one of two layouts. On success, it shows the order number
     * from OrderID and the "sms" extra. On failure, it shows a cancel icon with failure texts.
     */
    private void showOrderStatus(boolean orderPlacedSuccessful) {
        loader.setVisibility(View.GONE);
        lblStatus.setVisibility(View.GONE);

        if (orderPlacedSuccessful) {
            text1.setText("Your order no " + OrderID + " has been placed Successfully.");
            txSms.setText(getIntent().getStringExtra("sms"));
            successOrder.setVisibility(View.VISIBLE);

        } else {
            layoutOrderPlaced.setVisibility(View.VISIBLE);
            iconStatus.setImageResource(R.drawable.ic_cancel_transaction);
            responseTitle.setText(R.string.order_failed);
            statusMessage.setText(R.string.msg_order_placed_failed);
        }
    }
    @Override
    public void onBackPressed() {
        // super ends this activity in the usual way, and the dashboard is then started on top.
        super.onBackPressed();
        startActivity(new Intent(PaymentActivity.this, DashBoradActivity.class));
        finish();
    }
}
