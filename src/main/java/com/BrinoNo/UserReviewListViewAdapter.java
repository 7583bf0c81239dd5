/*
 * Binds place reviews to list rows, each showing the author's photo, name, star rating, date and
 * text. Each row's share button captures the row as a bitmap and saves it. It then sends that
 * capture and a banner image, together with the place name, type, address, a map link and a store
 * link, through a chooser started for a result. The translate button gets a
 * TranslateButtonClickListener, whose classes read the package-visible mActivity, mContext and
 * mToast fields.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UserReviewListViewAdapter extends ArrayAdapter<PlaceDetailJSONParser.review> {

    /**
     * Replaced by the constructor argument, so this adapter and its ArrayAdapter base read the
     * same list object.
     */
    private List<PlaceDetailJSONParser.review> userReviewList = new ArrayList<>();

    Activity mActivity;
    Context mContext;
    Toast mToast;


    private SimpleDateFormat mSimpleDateFormat;

    private String mName, mAddress, mType;
    private LatLng mLatLng;
    private ResourceFileManager mResFileManager;
    private String nearby_or_place;

    public UserReviewListViewAdapter(Activity activity, @NonNull Context context, String name, String address, String type, LatLng latlng, List<PlaceDetailJSONParser.review> userReviewList,
                                     ResourceFileManager resFileManager, String nearby_or_place, Toast toast) {

        super(context, 0, userReviewList);
        mActivity = activity;
        mContext = context;
        mToast = toast;

        mName = name;
        mAddress = address;
        mType = type;
        mLatLng = latlng;
        mResFileManager = resFileManager;
        this.userReviewList = userReviewList;
        this.nearby_or_place = nearby_or_place;

        // Uses the default locale, so month names and the AM/PM marker follow the device language.
        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy a hh:mm");
    }

    /**
     * The cached bitmap is copied to an immutable RGB_565 bitmap, which drops alpha, so the result
     * survives destroyDrawingCache. The view must already be laid out for the cache to hold an
     * image.
     */
    private Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);

        Bitmap b = v.getDrawingCache();
        b = b.copy(Bitmap.Config.RGB_565, false);

        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return b;
    }

    protected List getList() {
        return this.userReviewList;
    }



    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        // New rows start as "not_translated"; recycled rows keep whatever tag they had.
        View listItem = convertView;

        if (listItem == null) {

            listItem = LayoutInflater.from(mContext).inflate(R.layout.show_place_attribution_review_include, parent, false);
            listItem.setTag("not_translated");


        }

        final PlaceDetailJSONParser.review currentReview = userReviewList.get(position);


        final TextView reviewDescription;

        ImageView profilePhoto = listItem.findViewById(R.id.profile_photo);
        TextView userName = listItem.findViewById(R.id.user_name);
        // The rating bar sits inside an included layout, so it is found in two steps.
        final RatingBar starBarOnly = listItem.findViewById(R.id.review_star_include).findViewById(R.id.only_star_bar);
        TextView reviewDate = listItem.findViewById(R.id.review_date);
        reviewDescription = listItem.findViewById(R.id.review_description_text);
        final ImageView share_button = listItem.findViewById(R.id.review_share_button);
        ImageView translationButton = listItem.findViewById(R.id.review_translation_button);

        profilePhoto.setImageBitmap(currentReview.profile_photo_bitmap);

        userName.setText(currentReview.author_name);
        starBarOnly.setRating(currentReview.rating);

        // The review time is in seconds and the formatter takes milliseconds as a Number, so a
        // time of 90 becomes 90000.0.
        reviewDate.setText(mSimpleDateFormat.format((double)currentReview.time * 1000));

        reviewDescription.setText(currentReview.text);

        // A final copy lets the anonymous share listener capture the row.
        final View finalListItem = listItem;
        share_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                animateHelper.ClickIconScaleUpDownAlpha(share_button, 1.3F, 1.0F, 20, 100);

                // Waits 280 ms so the click animation can finish before the capture and share
                // work.
                share_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        ((MainActivity)mActivity).loadModeChangeAD();

                        Bitmap bitmap = captureView(finalListItem);

                        // 8: review screenshot, 6: map screenshot
                        mResFileManager.saveBitmap(bitmap, ResourceFileManager.VIEW_CAPTURE);

                        ArrayList<Uri> fileUris = new ArrayList<>();
                        // The banner image is only looked up here, so it must already have been
                        // saved by ResourceFileManager.
                        fileUris.add(mResFileManager.getURI(ResourceFileManager.VIEW_CAPTURE));
                        fileUris.add(mResFileManager.getURI(ResourceFileManager.SHARE_BANNER_IMAGE));

                        String subject = mContext.getResources().getString(R.string.share_review_title);
                        String title = mName;
                        String	type = mType;
                        String	address = mAddress;
                        String link = "https://maps.google.com/maps?q=" + mLatLng.latitude + "," + mLatLng.longitude + "&iwloc=A";
                        String PlayStoreLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        // Lets the receiving app read the content URIs passed in EXTRA_STREAM.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT,
                                "\n" + title + "\n" +
                                        type + "\n" +
                                        address + "\n\n" +
                                        mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" +
                                        link + "\n\n" +
                                        mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" +
                                        PlayStoreLink);

                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);

                        // Exactly "nearby" selects the NearbyPlaceDetailManager progress bar, and
                        // any other non-null value selects the MainActivity one; null throws here.
                        if (nearby_or_place.equals("nearby")) {
                            NearbyPlaceDetailManager.mNearbyDetailShareProgBarContainer.setVisibility(View.VISIBLE);
                            NearbyPlaceDetailManager.mNearbyDetailShareProgBar.setVisibility(View.VISIBLE);
                        } else {
                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                        }
                        // The flag is cleared before the chooser starts, and the request code
                        // MainActivity.SHARE_INTENT_REQUEST identifies the share when the result
                        // comes back.
                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        mActivity.startActivityForResult(Intent.createChooser(intent, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);

                    }
                }, 280);

            }
        });


        // The list's parent is passed on because the success callback casts it to a ListView to
        // re-expand its height.
        translationButton.setOnClickListener(new TranslateButtonClickListener(this, translationButton, finalListItem, currentReview, reviewDescription, parent));

        return listItem;

    }

}
