/*
 * Handles the two share entries of a nearby place's menu and builds the chooser for each. The
 * constructor fixes the place once by position, so the callback keeps that element even if the
 * list changes later. The link path sends at once. The screenshot path first waits for the
 * asynchronous map snapshot, then runs a flash animation, and only when the flash ends does it
 * save the merged capture and send it together with the share banner. startChooser adds the same
 * subject and text to either intent, then shows the shared progress bar, clears the finish flag
 * and starts the chooser for a result.
 */
package com.BrinoNo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

/**
 * The share menu of one nearby result: "share_link" sends its name, address and map link as
 * text; "share_shot" flashes the map, saves a capture merged with the screen and sends it with the
 * same text. Both open the chooser with request 777.
 */
@SuppressLint("RestrictedApi")
class ShareFormatMenuCallback implements MenuBuilder.Callback {
    private final PlaceRouteDriveManager mManager;
    private final NearbyPlaceAdapter.NearbyPlaceElement mPlace;

    /**
     * position must be a valid index into nearbyPlaceList; otherwise get throws
     * IndexOutOfBoundsException.
     */
    ShareFormatMenuCallback(PlaceRouteDriveManager manager, ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> nearbyPlaceList, int position) {
        this.mManager = manager;
        this.mPlace = nearbyPlaceList.get(position);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_link: {
                ((MainActivity) mManager.mActivity).loadModeChangeAD();
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("text/plain");
                startChooser(shareintent);
                return true;
            }
            case R.id.share_shot:
                // snapshot is asynchronous: this case returns true at once, and all later work
                // runs in the callback.
                mManager.mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(final Bitmap gmapCapture) {
                        // Resets the results panel to its top before the flash and the screen
                        // capture.
                        mManager.mNearbyPlaceNestedScrollView.scrollTo(0, 0);
                        // The flash fades from 0.7 to 0 over 700 ms; the capture and the chooser
                        // start when it ends.
                        Animation animation = new AlphaAnimation(0.7f, 0.0f);
                        animation.setDuration(700);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                mManager.mCamFlashPannelNearbyMapFrame.setVisibility(View.VISIBLE);
                                // Created on first use and kept on the manager, so later shots
                                // reuse the same sound player.
                                if (mManager.mShutterClickSound == null) mManager.mShutterClickSound = new MediaActionSound();
                                mManager.mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((MainActivity) mManager.mActivity).loadModeChangeAD();
                                mManager.mCamFlashPannelNearbyMapFrame.setVisibility(View.INVISIBLE);
                                // The merged capture is saved before its URI is collected below,
                                // and before the chooser starts.
                                mManager.mResFileManager.captureViewMergeGmapAndSave(mManager.mActivity, mManager.mContext,
                                        gmapCapture, mManager.mPlaceRouteDriveTopLayout);
                                ArrayList<Uri> imageList = new ArrayList<>();
                                imageList.add(mManager.mResFileManager.getURI(ResourceFileManager.MERGED_MAP_CAPTURE));
                                imageList.add(mManager.mResFileManager.getURI(ResourceFileManager.SHARE_BANNER_IMAGE));
                                // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list carries both
                                // images, and FLAG_GRANT_READ_URI_PERMISSION lets the receiving
                                // app read those URIs.
                                Intent shareintent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                shareintent.setType("image/*");
                                shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareintent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
                                startChooser(shareintent);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mManager.mCamFlashPannelNearbyMapFrame.startAnimation(animation);
                    }
                });
                return true;
            default:
                // Any other item is left unhandled, so the menu goes on with its default handling.
                return false;
        }
    }

    private void startChooser(Intent shareintent) {
        // Example: latitude 37.5 and longitude 127.0 give "...maps?q=37.5,127.0&iwloc=A".
        // Concatenating a double uses Double.toString, so the decimal point does not depend on the
        // locale.
        String mapLink = "https://maps.google.com/maps?q=" + mPlace.place_latlng.latitude + "," + mPlace.place_latlng.longitude + "&iwloc=A";
        String appLink = "https://play.google.com/store/apps/details?id=" + mManager.mContext.getPackageName();
        shareintent.putExtra(Intent.EXTRA_SUBJECT, mManager.mContext.getResources().getString(R.string.share_place_title));
        // The text reads: a blank line, the name, the vicinity, a blank line, the map-link label
        // and link, a blank line, then the app-link label and link.
        shareintent.putExtra(Intent.EXTRA_TEXT, "\n" + mPlace.place_name + "\n" + mPlace.place_vicinity +
                "\n\n" + mManager.mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + mapLink +
                "\n\n" + mManager.mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + appLink);

        // The progress bar and the cleared flag are set before the chooser starts, so they are
        // already in place while it is open.
        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
        MainActivity.mShareIntentConfigActivityFinishFlag = false;
        // The result comes back to mManager.mActivity's onActivityResult with
        // MainActivity.SHARE_INTENT_REQUEST as its request code.
        mManager.mActivity.startActivityForResult(Intent.createChooser(shareintent,
                mManager.mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
    }

    @Override
    public void onMenuModeChange(@NonNull MenuBuilder menu) {
    }
}
