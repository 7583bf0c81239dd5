/*
 * Builds the place-photo list by hand in a bare activity, lays it out so its view holders exist,
 * taps one photo card and follows the started intent into FullScreenActivity. The photo index is
 * checked twice: once in the intent's position extra, and once in the pager the viewer builds from
 * that intent, which must hold all four photos and open on the tapped one.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 61: a tapped place photo opens FullScreenActivity on that photo (ad slots not counted). */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    @Test
    public void tappedPhotoOpensFullScreenOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is set before the adapter is built because the list positions tapped below assume
        // the unpaid layout with an ad slot at 3.
        ImageButtonClickListener.clickCount_inApp800 = -1; // unpaid, as MainActivity starts it (a test before may have paid)
        ArrayList<Bitmap> photos = new ArrayList<>();
        for (int i = 0; i < 4; i++) photos.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        PhotoRecyclerViewAdapter adapter = new PhotoRecyclerViewAdapter(activity, activity, R.layout.place_photo_card,
                R.layout.place_photo_banner_ad, photos, ImageView.ScaleType.CENTER_CROP);
        // Called before the adapter is attached, so the first layout pass already sees the
        // finished state.
        adapter.downloadFinished();
        RecyclerView photoRV = new RecyclerView(activity);
        photoRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        photoRV.setAdapter(adapter);
        activity.setContentView(photoRV);
        // Robolectric does not lay the list out by itself here. Measuring and laying out a
        // 4000-pixel-wide box makes the horizontal list place enough children for the holder at
        // position 4 to exist. Without it, findViewHolderForAdapterPosition would return null.
        photoRV.measure(0, 0);
        photoRV.layout(0, 0, 4000, 400);

        // List position 4 comes after the ad slot at 3, so it is photo 3.
        photoRV.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.imageview_in_photoCard).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries the photo index, not the list position.
        assertEquals(3, started.getIntExtra("position", -1));

        // The captured intent is replayed into a real FullScreenActivity, so the position extra is
        // read the way the app reads it.
        FullScreenActivity viewer = Robolectric.buildActivity(FullScreenActivity.class, started).setup().get();
        ViewPager pager = viewer.findViewById(R.id.full_screen_view_pager);
        // A count of four means the viewer got every photo and no ad slot.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
    }
}
