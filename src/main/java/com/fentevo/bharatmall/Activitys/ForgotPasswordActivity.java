/*
 * Takes a mobile number, posts it with the access key to the ForgotPassword endpoint through
 * CustomVolley, and turns the reply into a dialog. A loading dialog built in onCreate covers the
 * screen from the post until the answer or the error callback dismisses it. A reply with Status 1
 * gets a one-button CustomAlertDialog whose OK calls onBackPressed. That method is overridden to
 * open LoginActivity and finish, so the back key and a successful reset both end on the login
 * screen. Any other status, unparseable JSON, an empty body or a network error shows a one-button
 * message and keeps this screen open.
 */
package com.fentevo.bharatmall.Activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.CustomAlertDialog;
import com.fentevo.bharatmall.Support.CustomVolley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to reset the password of a registered mobile number. The reply is
 * {"Table":[{"Status":1,"Msg":"..."}]}; on Status 1 the message's OK returns to the login screen.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Passed to CustomVolley as the request tag, so this screen's requests can be picked out in
     * the shared queue.
     */
    private static String TAG = ForgotPasswordActivity.class.getSimpleName();
    EditText editMobileNo;
    Button btnSubmit;
    AlertDialogManager alertDialogManager;
    private Dialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        editMobileNo = findViewById(R.id.editMobileNo);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Not cancelable, so the back key cannot close the loading dialog while a request is open;
        // only the two callbacks dismiss it.
        pd = new Dialog(ForgotPasswordActivity.this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        // The transparent window background leaves only the progress layout visible.
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView text = pd.findViewById(R.id.id_tv_loadingmsg);
        text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf"));
        text.setText("Loading ...");
        alertDialogManager = new AlertDialogManager();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any other text, spaces included, goes to the server
                // as typed.
                if (editMobileNo.getText().toString().isEmpty()) {
                    Toast.makeText(ForgotPasswordActivity.this, "Please Enter Mobile Number .", Toast.LENGTH_SHORT).show();
                } else {
                    getForgotPassword();
                }
            }
        });
    }

    private void getForgotPassword() {
        HashMap<String, String> params = new HashMap<>();
        params.put("MobileNo", editMobileNo.getText().toString());
        params.put("AccessKey", ApplicationConfigure.Token);
        // The dialog is shown before the request is queued, and both the response and the error
        // path close it.
        pd.show();

        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.ForgotPassword, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // The isShowing check keeps dismiss from running on a dialog that is already
                // closed.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (!response.isEmpty()) {
                    try {
                        // Only the first row of "Table" is read; a missing "Table", an empty array
                        // or a missing "Status" or "Msg" throws JSONException and ends in the
                        // error dialog below.
                        JSONObject jsonObjectData = new JSONObject(response).getJSONArray("Table").getJSONObject(0);
                        if (jsonObjectData.getInt("Status") == 1) {
                            // The left label is null, so the dialog has OK only, and it is not
                            // shown until show() is called on the returned dialog.
                            CustomAlertDialog.getInstance().customAlertDialog(ForgotPasswordActivity.this, "Status",
                                    jsonObjectData.getString("Msg"), true, null, null, "OK", new CustomAlertDialog.CustomClickListener() {
                                        @Override
                                        public void onCustomClick() {
                                            onBackPressed();
                                        }
                                    }).show();
                        } else {
                            alertDialogManager.showAlertDialog(ForgotPasswordActivity.this, "Status",
                                    jsonObjectData.getString("Msg"), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception's own text becomes the message, e.g. the JSON parser's
                        // description of where the body stopped being valid.
                        alertDialogManager.showAlertDialog(ForgotPasswordActivity.this, "Error", e.toString(), true);
                    }
                } else {
                    alertDialogManager.showAlertDialog(ForgotPasswordActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // The message is VolleyError.toString(), so the user sees the error class name,
                // e.g. for a timeout or a refused connection.
                alertDialogManager.showAlertDialog(ForgotPasswordActivity.this, "Status", error.toString(), true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Always opens a fresh login screen and finishes this one, whether it is reached by the
        // back key or by the success dialog's OK.
        startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
        finish();
    }
}
