/*
 * Shows the URLs passed under "key" as full-screen pages in a ViewPager. Each page is a new
 * ImageView that Picasso fills asynchronously. The view itself is the page key: it is added on
 * instantiate, compared by identity, and removed on destroy.
 */
package com.fentevo.bharatmall.Activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentevo.bharatmall.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the product images given under "key" full screen, one per swipeable page.
 */
public class Full_ImageSlidingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_sliding);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("key");
        ViewPager viewPager = findViewById(R.id.viewPagerFullImage);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives zero pages instead of a NullPointerException.
                return images == null ? 0 : images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup view, int position) {
                ImageView imageView = new ImageView(view.getContext());
                view.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Picasso loads in the background, so the page is empty until the image arrives.
                Picasso.get().load(images.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view, so a page belongs to a view exactly when the
                // two are the same object.
                return view.equals(object);
            }
        });
    }
}
