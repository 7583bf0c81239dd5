/*
 * Pages through the bitmaps in MainActivity's static photo list. Each page is a new ImageView that
 * the adapter adds to the pager and removes when the pager discards it. The activity reads the
 * list directly and copies nothing.
 */
package com.BrinoNo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows the place photos of MainActivity.mStaticGlobalPhotoList one per page, full screen,
 * starting at the "position" extra. Swipe to page; tap a photo or press back to leave.
 */
public class FullScreenActivity extends AppCompatActivity {
    private ViewPager mViewPager;

    @Override
    protected void attachBaseContext(Context base) {
        // Must run before the locale is read, and attachBaseContext comes before onCreate, so
        // preferences are set up here.
        SharedPreference.init(base);
        String applicationLocale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(base, applicationLocale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        mViewPager = findViewById(R.id.full_screen_view_pager);
        mViewPager.setAdapter(new PhotoPagerAdapter());
        mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list gives zero pages instead of failing.
            return MainActivity.mStaticGlobalPhotoList == null ? 0 : MainActivity.mStaticGlobalPhotoList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is its own ImageView, and that view is the key object the pager keeps for
            // the page.
            ImageView photo = new ImageView(FullScreenActivity.this);
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photo.setImageBitmap(MainActivity.mStaticGlobalPhotoList.get(position));
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(photo);
            return photo;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity works because instantiateItem returns the page view itself.
            return view == object;
        }
    }
}
