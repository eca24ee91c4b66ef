/*
 * Shows an order confirmation screen using the activity_otp layout and puts the "sms" extra into
 * text2. The More button and the back key both open DashBoradActivity and finish this screen, so
 * it is never returned to.
 */
package com.fentevo.bharatmall.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.bharatmall.R;

public class OrderSuccessActivity extends AppCompatActivity {
    TextView txSms;
    Button btnMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
         // Views must be looked up before the extras and listener below touch them.
         getControls();
        Intent intent=getIntent();
        // Only the presence of extras is checked, so a missing "sms" key sets null text.
        if(intent.getExtras()!=null)
        {
            txSms.setText(intent.getStringExtra("sms"));
        }
        btnMore.setOnClickListener(new View.OnClickListener()
          {
              @Override
              public void onClick(View v) {
                  Intent intent=new Intent(OrderSuccessActivity.this,DashBoradActivity.class);
                  startActivity(intent);
                  OrderSuccessActivity.this.finish();

              }
          });
    }
    /**
     * super is not called. The dashboard is started explicitly and this screen finished instead.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(OrderSuccessActivity.this, DashBoradActivity.class));
        finish();

    }
    private void getControls() {
        txSms=findViewById(R.id.text2);
        btnMore=findViewById(R.id.btnMore);
    }
}
