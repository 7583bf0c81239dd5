package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

// ArrayList의 Item Bitmap to RecyclerView layout
public class PhotoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shows the photo bitmaps in a RecyclerView, with a banner ad at every MODULAR_NUM_OF_AD-th
     * position after the first. The bitmaps themselves live in MainActivity's static list.
     */
    private static final String TAG = "CWoodPlacePhoto";

    private final int            DEFAULT_VIEW_TYPE = 1;
    private final int NATIVE_AD_VIEW_TYPE = 2;
    private final int BANNER_AD_VIEW_TYPE = 3;

    private static final int AD_MOD_NUM = 3;
    private boolean mDownloadFinishedFlag;
    /**
     * This is static, so the most recently built adapter decides ad spacing for every instance. A
     * value of 0 turns ads off.
     */
    private static int MODULAR_NUM_OF_AD = AD_MOD_NUM; // every AD_MOD_NUM-th list position is an AD

    private LayoutInflater       mInflater;
    private int                  mResLayout;
    private int                  mResAdLayout; // ResId of AD Layout.
    Activity                     mActivity;
    Context                      mContext;

    private ArrayList<PhotoBannerAdViewHolder> mAdViewHolderArray; // AD holders, kept to release them later.

    private ImageView.ScaleType  mScaleType;

    private ItemClickListener    mClickListener;

    /**
     * Maps a list position to a photo index by subtracting the ad slots before it. With 3:
     * position 4 gives 3, and position 7 gives 5.
     */
    private int getAdjustedPosition(int position) {
        int result = position;
        if ( 0 != MODULAR_NUM_OF_AD )
            result = position - (position/MODULAR_NUM_OF_AD);
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is excluded so the list never starts with an ad. With 3, ads sit at positions
        // 3, 6, 9 and so on.
        if (0 != position && 0 < MODULAR_NUM_OF_AD && 0 == position%MODULAR_NUM_OF_AD)
            return BANNER_AD_VIEW_TYPE;
        else
            return DEFAULT_VIEW_TYPE;
    }

    public PhotoRecyclerViewAdapter (Activity act, Context context, int resLayout, int resAdLayout, ArrayList<Bitmap> dummyList, ImageView.ScaleType scaleType) {
        this.mActivity  = act;
        this.mContext   = context;
        this.mResLayout = resLayout;
        this.mResAdLayout = resAdLayout;
        this.mInflater  = LayoutInflater.from(context);

        // Each new adapter replaces the shared static list with a fresh list holding dummyList's
        // bitmaps.
        MainActivity.mStaticGlobalPhotoList = new ArrayList<>();
        MainActivity.mStaticGlobalPhotoList.addAll(dummyList);
        this.mScaleType = scaleType;
        this.mDownloadFinishedFlag = false; // set once the thumb list is downloaded
        mAdViewHolderArray = new ArrayList<PhotoBannerAdViewHolder>();
        // No AD when the in-app purchase click count matches
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt ( mContext.getResources().getString(R.string.gr_inapp_purchase_800) ) ) {
            MODULAR_NUM_OF_AD = 0;
        }
        else {
            MODULAR_NUM_OF_AD = AD_MOD_NUM;
        }
    }

    protected void changeScaleType(ImageView.ScaleType scaleType) {
        this.mScaleType = scaleType;
        notifyDataSetChanged();
    }
    // clear AD Adapters
    protected void clearAdapterAds() {
        // The listener is removed before destroy so no callbacks arrive afterwards. Once this
        // runs, the tracked holders have no AdView and the tracking list is empty.
        if ( null != mAdViewHolderArray && 0 < mAdViewHolderArray.size() ) {
            for (PhotoBannerAdViewHolder anAdViewHolder : mAdViewHolderArray) {
                if ( null != anAdViewHolder ) {
                    anAdViewHolder.mAdView.setAdListener(null);
                    anAdViewHolder.mAdView.destroy();
                    anAdViewHolder.mAdView.setVisibility(View.GONE);
                    anAdViewHolder.mAdRequest = null;
                    anAdViewHolder.mAdView = null;
                } // if ( null != anAdViewHolder ) 
            } // for (PhotoBannerAdViewHolder anAdViewHolder : mAdViewHolderArray) {
            mAdViewHolderArray.clear();
        } // if ( null != mAdViewHolderArray ) 
    } // protected void clearAdapterAds() {

    // Clear Adapter
    public void clearList() {
        if ( null != MainActivity.mStaticGlobalPhotoList ) {
            MainActivity.mStaticGlobalPhotoList.clear();
            notifyDataSetChanged();
        }
    }
    // 전체아이템 개수 또는 비어있는지 여부 반환(Return whether the entire item count or not)
    @Override
    public int getItemCount() {
        if ( null != MainActivity.mStaticGlobalPhotoList ) {
            int num_of_AD = 0;
            if (0 < MainActivity.mStaticGlobalPhotoList.size() && 0 < MODULAR_NUM_OF_AD && MainActivity.mStaticGlobalPhotoList.size() > MODULAR_NUM_OF_AD ) {
                // Counts the ad slots needed among n photos spaced every m positions. For n=7,
                // m=3: (7+2)/3 = 3, giving 10 items with ads at 3, 6 and 9. With n of m or fewer,
                // there are no ads.
                num_of_AD = (MainActivity.mStaticGlobalPhotoList.size() + MainActivity.mStaticGlobalPhotoList.size() / MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD;
            }
            return MainActivity.mStaticGlobalPhotoList.size() + num_of_AD;
        }
        else
            return 0;
    }
    // Banner AD item of the list.
    public class PhotoBannerAdViewHolder extends RecyclerView.ViewHolder {
        private CardView mCardView;
        private AdView mAdView;
        private AdRequest mAdRequest;
        public PhotoBannerAdViewHolder(View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.cardview_in_photoCard);
            mAdView = itemView.findViewById(R.id.placePhotoBanner);
            // The ad starts loading as soon as the holder is created. The card is made visible
            // only when a load succeeds.
            mAdRequest = new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                }
                @Override public void onAdLoaded() {
                    super.onAdLoaded();
                    mCardView.setVisibility(View.VISIBLE);
                }
                @Override public void onAdClosed() { }

                @Override public void onAdOpened() {}
            });
            mAdView.loadAd(mAdRequest);
        }
    }
    // describes an item view and metadata about its place within the RecyclerView(어댑터가 보유한 데이터 목록에 있는 아이템들에 의해 화면에 표시될 수 있는 아이템)
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView mCardView;
        public ImageView mPhotoImageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            mCardView = itemView.findViewById(R.id.cardview_in_photoCard);
            mPhotoImageView = (ImageView)itemView.findViewById(R.id.imageview_in_photoCard);
            this.mPhotoImageView.setScaleType( mScaleType );
            mPhotoImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            cwoodGlobalMethod.preventMultiClick(v); // for Multi Click Method
            int id = v.getId();
            // Clicks are ignored until downloadFinished() has been called.
            if ( id == R.id.imageview_in_photoCard &&  mDownloadFinishedFlag) {
                // 콜백(callback)에 의해 클릭이벤트를 수신한다.(실제 클릭이벤트를 처리하지는 않는다.)
                if (mClickListener != null) {
                    mClickListener.onItemClick(v, getAdapterPosition());
                }

                // 이미지 확대 Activity로 이동하기 위해!!!
                int position = getAdapterPosition();

                Intent intent = new Intent(mActivity, FullScreenActivity.class);
                // This applies the same ad-slot subtraction as getAdjustedPosition, so
                // FullScreenActivity receives the photo index rather than the list position.
                intent.putExtra("position", position - (0 == MODULAR_NUM_OF_AD ? 0 : position/MODULAR_NUM_OF_AD) ); // ADMOB #. : AD 당 1개씩 줄이자!
                // 이미 최상위에 있는 액티비티는 새로 만들지 않고 재사용
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(intent);
            }
        } // public void onClick(View v) {
    } // public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The number of photos only, not counting ad slots.
     */
    public int getPhotoListSize() {
        return MainActivity.mStaticGlobalPhotoList.size();
    }

    // 새로운 뷰 홀더(ViewHolder)가 필요한 경우 호출된다.(Called when a new view holder(ViewHolder) is needed.)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) { // Return a new holder instance
            case DEFAULT_VIEW_TYPE:
                view = mInflater.inflate(mResLayout, parent, false); // objects of first data to ViewHolders
                viewHolder = new PhotoViewHolder(view);
                break;
            case BANNER_AD_VIEW_TYPE:
                view = mInflater.inflate(mResAdLayout, parent, false); // objects of first data to ViewHolders
                viewHolder = new PhotoBannerAdViewHolder(view);
                // Tracked so that clearAdapterAds can release every ad view that has been created.
                mAdViewHolderArray.add((PhotoBannerAdViewHolder)viewHolder);
                break;
        }
        return viewHolder;
    }
    // ViewHolder의 내용을 대체하기 위해 호출된다.(ViewHolder's content)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        int viewType = holder1.getItemViewType();

        // Ad holders need no binding, because each loads its own ad in its constructor.
        switch (viewType) {
            case DEFAULT_VIEW_TYPE -> {
                PhotoViewHolder holder = (PhotoViewHolder) holder1;
                int adapterPosition = getAdjustedPosition(position);
                holder.mPhotoImageView.setScaleType(mScaleType);
                holder.mPhotoImageView.setImageBitmap(MainActivity.mStaticGlobalPhotoList.get(adapterPosition));
            }
        }
    }

    public void updatePhotoList(ArrayList<Bitmap> dummyList) {
        if (MainActivity.mStaticGlobalPhotoList != null) {
            MainActivity.mStaticGlobalPhotoList.clear();
            MainActivity.mStaticGlobalPhotoList.addAll(dummyList);
            notifyDataSetChanged();
            // 어댑터에 있는 모든 데이터가 갱신되었으므로, 리스트 아이템을 전부 새로고침해야 함을 연결된 리사이클러뷰에 알린다.(Notification to connected RecyclerView that all data in the adapter has been updated and all list items need to be refreshed)
        }
    }
    /**
     * Takes a photo index, not a list position, so no ad adjustment is applied. A negative index
     * returns null.
     */
    public Bitmap getItem(int position){
        if (position < 0) return null;
        return MainActivity.mStaticGlobalPhotoList.get(position);
    }
    public void downloadFinished() {
        this.mDownloadFinishedFlag = true;
    }

    // Click Event Listener
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
