/*
 * Shows the user's reward point figures stored in SharePref: the total in two views, plus the
 * used, available and used-up-to amounts. Users whose login status is "INS" also see an expiry
 * date, which is the last day of the current month. Other users have the expiry row hidden. The
 * back icon acts like the system back key.
 */
package com.fentevo.bharatmall.Activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.SharePref;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RewardPointActivity extends AppCompatActivity {


    TextView tvTotalRewardPoints;
    TextView tvTotalRewardPoints1;
    TextView tvUsedRewardPoints;
    TextView tvAvailableRP;
    TextView tvUsedUpToRP;
    TextView tvExpiryDate;
    LinearLayout llnExpiryDate;
    private ImageView imBack;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_point);
         getControls();
        getIntent();
        // The same total is shown in two places in the layout.
        tvTotalRewardPoints.setText(SharePref.getTotalRewardPoints(RewardPointActivity.this));
        tvTotalRewardPoints1.setText(SharePref.getTotalRewardPoints(RewardPointActivity.this));
        tvUsedRewardPoints.setText(SharePref.getUsedRewardPoints(RewardPointActivity.this));
        tvAvailableRP.setText(SharePref.getAvailableRewardPoints(RewardPointActivity.this));
        tvUsedUpToRP.setText(SharePref.getUsedUpToRewardPoints(RewardPointActivity.this));


        // Points expire on the last day of the current month
        if(SharePref.getLoginStatus(RewardPointActivity.this).equalsIgnoreCase("INS")) {
            llnExpiryDate.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            // Adding a month before setting day 1 also works from the 31st, because add clamps to
            // the next month's last day. Example: from any day of June, the steps give the 1st of
            // July and then the 30th of June.
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.DATE, -1);
            Date lastDayOfMonth = calendar.getTime();
            // The pattern has no locale argument, so the month abbreviation follows the device's
            // default locale.
            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String expiryDateText = dateFormat.format(lastDayOfMonth);
            tvExpiryDate.setText(expiryDateText);
        }else{
            // Any other login status hides the whole expiry row.
            llnExpiryDate.setVisibility(View.GONE);
        }

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the back icon through onBackPressed, so it behaves exactly like the
                // system back key.
                onBackPressed();
            }
        });
    }
    private void getControls() {
        tvTotalRewardPoints=findViewById(R.id.tvTotalRewardPoints);
        tvTotalRewardPoints1=findViewById(R.id.tvTotalRewardPoints1);
        tvUsedRewardPoints=findViewById(R.id.tvUsedRewardPoints);
        tvAvailableRP=findViewById(R.id.tvAvailableRP);
        tvUsedUpToRP=findViewById(R.id.tvUsedUpToRP);
        imBack=findViewById(R.id.imBack);

        tvExpiryDate=findViewById(R.id.tvExpiryDate);
        llnExpiryDate=findViewById(R.id.llnExpiryDate);
    }
}
