/*
 * Shows a full-screen overlay for one nearby place and fills it in stages from the place-detail
 * request. getNearbyPlaceDetail adds the frame to the activity's content view and starts
 * GoogleMapPlaceDetailUrlManager with this object as listener. GMapPlaceDetailStartTaskFinished
 * fills the text and starts one image download per photo, up to the configured limit; photoDone
 * counts them, and GMapPlaceDetailUserPhotoFinished attaches the reviews. The views are inflated
 * once in the constructor and reused for every place shown, and the exit handler detaches them and
 * empties the photo adapter.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

/**
 * The detail panel of one nearby result, laid over the screen: name and address at once, then
 * the place details, its photos and its reviews as they download. Share opens the nearby share
 * menu; the exit button (also pressed by the back key) removes the panel.
 */
public class NearbyPlaceDetailManager implements GoogleMapPlaceDetailUrlManager.GoogleMapPlaceDetailUrlTaskFinishListener {
    /**
     * Passed as the fields list of the detail request; it includes the photo and review data the
     * later callbacks read.
     */
    private static final String DETAIL_FIELDS = "place_id,name,formatted_address,geometry,type,photo,formatted_phone_number,rating,review";

    /**
     * Static, so they can be reached without this instance; each new manager overwrites them with
     * its own frame's views.
     */
    protected static ProgressBar mNearbyDetailShareProgBar;
    protected static FrameLayout mNearbyDetailShareProgBarContainer;
    protected static ProgressBar mNearbyPhotoLoadProgressBar;

    /**
     * When true, the next exit press skips the animation; the exit handler resets it to false
     * after every press.
     */
    protected boolean mExitButtonProxyClickFlag;
    protected View mNearbyDetailExitButton;
    protected View mNearbyPlaceDetailFrame;

    private final Activity mActivity;
    private final Context mContext;
    private final PlaceRouteDriveManager mPlaceRouteDriveManager;
    private final ResourceFileManager mResFileManager;
    private final ViewGroup mContentView;
    private final TextView mNameText, mAddressText, mPhoneText;
    private final ImageView mShareButton;
    private final RecyclerView mPhotoRV;
    private final ListView mReviewListView;
    private PhotoRecyclerViewAdapter mPhotoAdapter;
    private ArrayList<Bitmap> mPhotoList;
    private int mPhotoFinishCount;
    /**
     * The place now on show; share and the review adapter read it after the detail request
     * returns.
     */
    private NearbyPlaceAdapter.NearbyPlaceElement mPlace;

    public NearbyPlaceDetailManager(Activity activity, Context context, GoogleMap googleMap, RouteLocationManager routeLocationManager,
                                    PlaceRouteDriveManager placeRouteDriveManager, ResourceFileManager resourceFileManager) {
        mActivity = activity;
        mContext = context;
        mPlaceRouteDriveManager = placeRouteDriveManager;
        mResFileManager = resourceFileManager;
        mExitButtonProxyClickFlag = false;

        mContentView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against the content view for its layout params but not attached;
        // getNearbyPlaceDetail adds it and the exit button removes it.
        mNearbyPlaceDetailFrame = LayoutInflater.from(mContext).inflate(R.layout.nearby_place_detail, mContentView, false);
        mNearbyDetailExitButton = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_exit_button);
        mShareButton = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_share_button);
        mNameText = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_name);
        mAddressText = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_address);
        mPhoneText = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_phone);
        mPhotoRV = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_photo_rv);
        mPhotoRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mReviewListView = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_review_list);
        mNearbyPhotoLoadProgressBar = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_photo_progress_bar);
        mNearbyDetailShareProgBarContainer = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_share_progress_bar_container);
        mNearbyDetailShareProgBar = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_share_progress_bar);

        mNearbyDetailExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press made by the back key skips the press animation.
                if (!mExitButtonProxyClickFlag) animateHelper.ClickIconScaleUpDownAlpha(mNearbyDetailExitButton, 0.7f, 1.0f, 20, 100);
                mExitButtonProxyClickFlag = false;
                // The photo adapter exists only after some place has had photos to download, hence
                // the null check.
                if (mPhotoAdapter != null) {
                    mPhotoAdapter.clearAdapterAds();
                    mPhotoAdapter.clearList();
                }
                mContentView.removeView(mNearbyPlaceDetailFrame);
                MainActivity.nowSlideInFlag = false;
            }
        });
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share menu takes a list and an index, so the single place is wrapped in a
                // one-element list at index 0.
                ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> onePlace = new ArrayList<>();
                onePlace.add(mPlace);
                mPlaceRouteDriveManager.onNearbyMapShareClick(onePlace, 0, 0, mShareButton);
            }
        });
    }

    public void getNearbyPlaceDetail(NearbyPlaceAdapter.NearbyPlaceElement place) {
        mPlace = place;
        mNameText.setText(place.place_name);
        mAddressText.setText(place.place_vicinity);
        // The frame must be detached, through the exit button, before the next call, because a
        // view can have only one parent.
        mContentView.addView(mNearbyPlaceDetailFrame);
        // Once the panel is up, the back key reaches its exit button.
        mNearbyPlaceDetailFrame.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.nowSlideInFlag = false;
            }
        });
        // Stays visible until the last photo finishes, the request fails, or the place turns out
        // to have no photos.
        mNearbyPhotoLoadProgressBar.setVisibility(View.VISIBLE);
        new GoogleMapPlaceDetailUrlManager(mActivity, mContext, null, this).getPlaceDetailInfoWithPlaceID(place.place_id, DETAIL_FIELDS);
    }

    @Override
    public void GMapPlaceDetailStartTaskFinished(PlaceDetailJSONParser.placeDetailStruct placeDetail, ArrayList<ImageDownloadHTTPManager> imageDownloadManager) {
        mNameText.setText(placeDetail.name);
        mAddressText.setText(placeDetail.formatted_address);
        // The parser's "no-data" marker is shown as a blank phone line.
        mPhoneText.setText(placeDetail.formatted_phone_number.equals("no-data") ? "" : placeDetail.formatted_phone_number);

        // Example: 8 photos with a limit of 5 start 5 downloads; no photo list gives 0, which
        // hides the progress bar at once.
        final int totalPhotoCount = Math.min(placeDetail.place_photos == null ? 0 : placeDetail.place_photos.size(),
                ImageButtonClickListener.clickCount_placePhotoDownloadNumber);
        if (totalPhotoCount <= 0) {
            mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
            return;
        }
        // A new list, counter and adapter for each place, so counts from an earlier place do not
        // carry over.
        mPhotoList = new ArrayList<>();
        mPhotoFinishCount = 0;
        mPhotoAdapter = new PhotoRecyclerViewAdapter(mActivity, mContext, R.layout.place_photo_card, R.layout.place_photo_banner_ad, mPhotoList, ImageView.ScaleType.CENTER_CROP);
        mPhotoRV.setAdapter(mPhotoAdapter);
        for (int i = 0; i < totalPhotoCount; i++) {
            new ImageDownloadHTTPManager(mActivity, mContext, new ImageDownloadHTTPManager.ImageDownloadTaskFinishListener() {
                @Override
                public void ImageDownloadTaskFinished(Bitmap image, int order) {
                    // Photos are appended as downloads finish, so the strip follows completion
                    // order, not request order.
                    mPhotoList.add(image);
                    mPhotoAdapter.updatePhotoList(mPhotoList);
                    photoDone(totalPhotoCount);
                }

                @Override
                public void ImageDownloadTaskFail() {
                    // A failed download still counts, so the progress bar hides even when some
                    // photos fail.
                    photoDone(totalPhotoCount);
                }
            }).getImageFromHTTP("GoogleMap", 1024, 1024, placeDetail.place_photos.get(i).photo_reference, i);
        }
    }

    // Counts finished or failed photo downloads; the last one ends the loading state.
    private void photoDone(int totalPhotoCount) {
        // Example: with 3 downloads, only the third callback, whether it succeeded or failed,
        // hides the bar and calls downloadFinished.
        if (++mPhotoFinishCount < totalPhotoCount) return;
        mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
        mPhotoAdapter.downloadFinished();
    }

    @Override
    public void GMapPlaceDetailUserPhotoFinished(PlaceDetailJSONParser.placeDetailStruct placeDetail) {
        Toast toast = ToastCompat.makeText(mActivity, "", Toast.LENGTH_SHORT);
        // Name and address are read from the text views, so they carry the detail values when the
        // first callback has already run.
        UserReviewListViewAdapter reviewAdapter = new UserReviewListViewAdapter(mActivity, mContext,
                mNameText.getText().toString(), mAddressText.getText().toString(), "", mPlace.place_latlng,
                placeDetail.reviews, mResFileManager, "nearby", toast);
        mReviewListView.setAdapter(reviewAdapter);
        // Run after setAdapter, since the height is measured from the adapter's rows.
        setListViewHeight(mReviewListView, "expand");
    }

    @Override
    public void GMapPlaceDetailTaskFail() {
        // The panel stays open, still showing the name and address set before the request.
        mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
        if (!mActivity.isFinishing()) {
            cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.place_detail_fail_title, R.string.place_detail_fail_content);
        }
    }

    /**
     * "expand" sizes the list to show every row (it sits inside a scrolling sheet); "collapse"
     * hides all rows.
     */
    public static void setListViewHeight(ListView listView, String mode) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        if (mode.equals("expand") && adapter != null) {
            // Rows are measured at most as wide as the list and at any height. Example: three 200
            // px rows and 2 px dividers give 600 + 4 = 604. "collapse", or a list with no adapter,
            // gives 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row, so measuring does not
                // touch rows on screen.
                View item = adapter.getView(i, null, listView);
                item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                height += item.getMeasuredHeight();
            }
            height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
