/*
 * Shows the notices kept in SharedPreference (a Gson JSON list plus a separate count) in a
 * RecyclerView, and inserts a banner ad row at every sixth adapter position unless the purchase
 * check turns ads off. SaveNewNotice is static and adds an incoming notice to the front of the
 * stored list, trimmed to 38 entries. The constructor calls LoadNoticeSavedList, which either
 * reads that stored list or rebuilds it around the built-in default notices. getItemCount,
 * getItemViewType and getAdjustedPosition all use the same ad interval to map adapter positions
 * onto list indexes. Tapping a card's icon expands it into an embedded WebView, and mExpPosition
 * and mExpAdjustPosition make sure only one card is open at a time.
 */
package com.BrinoNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

//--------------------------------------------------------------
// Notice Adapter for Saved Notices Data
//--------------------------------------------------------------
public class NoticeSavedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NoticeListAdapter";

    /**
     * Upper bound on how many notices SaveNewNotice keeps; older entries past this count are
     * dropped from the end of the stored list.
     */
    private static final int TOTAL_NUMBER_OF_NOTICE_LIST = 38;

    /**
     * Ad interval: adapter positions 6, 12, 18 and so on hold banners when this is 6. A value of 0
     * turns off every ad branch and the index remapping.
     */
    private final int MODULAR_NUM_OF_AD; // 광고 없을 때는 0, 있을 때 6

    /**
     * Pixel margins set on a banner's container only after its ad has loaded.
     */
    private final int mAdMarginTopBotPixel;
    private final int mAdMarginLeftRightPixel;

    /**
     * Static, so it is shared between the static SaveNewNotice and every adapter instance, and
     * each of them overwrites it from the stored count.
     */
    protected static int mNoticeSavedTotalNumber;

    /**
     * Language-specific folder to which each notice's page name is appended when a card expands.
     */
    private final String mBaseNoticeUrl;
    /**
     * Viewer prefix used for pages whose full URL does not contain "html".
     */
    private final String mGoogleDocUrl;

    /**
     * Adapter position and list index of the one expanded card, updated together; -1 in both means
     * no card is open.
     */
    protected int mExpPosition, mExpAdjustPosition;

    private RecyclerView mRecyclerView;
    /**
     * Set in onAttachedToRecyclerView and used by the WebView's finish callback to scroll to the
     * expanded card.
     */
    private LinearLayoutManager mLayoutMan;

    private final LayoutInflater mInflater;

    // 아래의 번호를 인지하여 Cell Type에 따라 다른 ViewHolder를 부르면 됨
    private final int DEFAULT_VIEW_TYPE = 1;
    /**
     * Returned by getItemViewType for ad slots; onCreateViewHolder switches on these two values.
     */
    private final int BANNER_AD_VIEW_TYPE = 2;

    private Activity mActivity;
    private Context mContext;
    /**
     * Stays null if LoadNoticeSavedList finds no stored JSON, in which case getItemCount reports
     * 0.
     */
    protected ArrayList<NoticeElement> mNoticeSavedList;
    /**
     * Every banner holder created by onCreateViewHolder is kept here so that clearAdapterAds can
     * destroy its AdView.
     */
    private ArrayList<NoticeBannerAdViewHolder> mAdViewHolderArray;

    /**
     * Context must be assigned before LoadNoticeSavedList runs at the end, because building the
     * default notices reads string resources through it.
     */
    public NoticeSavedListAdapter(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

        mAdViewHolderArray = new ArrayList<>();

        // Ads are off only when the stored purchase click count exactly equals the integer in the
        // gr_inapp_purchase_800 resource; any other value keeps the 6-row interval.
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(context.getResources().getString(R.string.gr_inapp_purchase_800))) // 광고 없는 경우
        {
            MODULAR_NUM_OF_AD = 0;
        }
        else // 광고 있는 경우
        {
            MODULAR_NUM_OF_AD = 6;
        }

        // 광고 위 아래 Margin 2 dp, 좌우 Margin 8 dp
        mAdMarginTopBotPixel = (int) cwoodGlobalMethod.convertDpToPixel( 2, mContext );
        mAdMarginLeftRightPixel = (int) cwoodGlobalMethod.convertDpToPixel( 8, mContext );

        //-----------------------------------------------------------
        // 디바이스 언어에 맞는 알림 페이지 URL 설정
        //-----------------------------------------------------------
        String webViewLocale = Locale.getDefault().getLanguage();

        // Chinese special care
        if( webViewLocale.equals("zh") )
        {
            // Chinese is the one language replaced by the stored app locale (default "zh_CN"), so
            // the URL folder can tell Chinese variants apart; other languages use the plain
            // language code.
            webViewLocale = SharedPreference.read( SharedPreference.APPLICATION_LOCALE, "zh_CN" );
        }

        mBaseNoticeUrl = "https://notices.example/golden_rooster/notice/" + webViewLocale + "/";

        mGoogleDocUrl = "https://docs.google.com/gview?embedded=true&url=";

        //-----------------------------------------------------------
        // Load List previously set from SharedPreferences;
        // If previous list does not exists then set default NoticeList data;
        //-----------------------------------------------------------
        mExpPosition = -1;
        // Starts with no expanded card; both positions are reset together.
        mExpAdjustPosition = -1;

        // Fills mNoticeSavedList from storage or from the defaults before the RecyclerView asks
        // for any count.
        LoadNoticeSavedList();
    }

    // 새로 받은 알림 저장함수
    public static void SaveNewNotice( Context context, NoticeElement newNotice, boolean override )
    {
        // Static, so it can run without an adapter; the preference helper is initialised with the
        // given context before any read or write. The override flag is stored under its own key on
        // every call.
        SharedPreference.init( context );
        SharedPreference.write( SharedPreference.DEVICE_TOPIC_TOKEN_FORCE, override );

        // 기존에 저장된 갯수 Loading
        mNoticeSavedTotalNumber = (int) SharedPreference.read( SharedPreference.SAVED_NOTICE_NUMBER, 0 );

        // List 형태의 데이터를 Array에 할당하기 위한 Type 설정
        Type listType = new TypeToken<List<NoticeElement>>() {}.getType();

        // Built from storage, or empty when the count is 0 or the list key still holds the "empty"
        // sentinel.
        List<NoticeElement> saveCurrentNoticeList;

        if( mNoticeSavedTotalNumber != 0 )
        {
            // 기존 알림이 있는 경우라면 그 데이터를 Load
            String json = SharedPreference.read( SharedPreference.SAVED_NOTICE_LIST, "empty" );

            // 저장된 데이터가 없다면 빈 Array List 생성
            if( !json.equals( "empty" ) )
            {
                // Gson restores the stored JSON array as a list of NoticeElement through the
                // TypeToken type above.
                saveCurrentNoticeList = new Gson().fromJson( json, listType );
            }
            else
            {
                saveCurrentNoticeList = new ArrayList<>();
            }
        }
        else // 기존에 저장된 알림이 아예 없는 신규 설치 케이스
        {
            // 기존 알림이 없는 경우라면 새 NoticeList 객체 Create
            saveCurrentNoticeList = new ArrayList<>();
        }

        // Add New Notice
        saveCurrentNoticeList.add( 0, newNotice );

        // 최근 Notice 최대 개수로 잘라서 저장한다.
        List<NoticeElement> saveNoticeList = saveCurrentNoticeList.subList( 0, Math.min( TOTAL_NUMBER_OF_NOTICE_LIST, saveCurrentNoticeList.size() ) );

        // 업데이트 된 List를 저장한다.
        String saveJson = new Gson().toJson( saveNoticeList );

        // Example: 38 stored plus 1 new gives 39 entries; subList keeps indexes 0 to 37, so the
        // oldest is dropped and 38 are written.
        SharedPreference.write( SharedPreference.SAVED_NOTICE_LIST, saveJson );

        // The count is written from the trimmed list so that it always matches the JSON just
        // stored; LoadNoticeSavedList depends on this count.
        SharedPreference.write( SharedPreference.SAVED_NOTICE_NUMBER, saveNoticeList.size() );

        ImageButtonClickListener.clickCount_newNotificationReady = true;

        // The new-notice flag is set both in memory and in storage.
        SharedPreference.write( SharedPreference.NEW_NOTIFICATION_READY, true );
    }

    // get the modular position of list by count Ads
    private int getAdjustedPosition( int position )
    {
        // Turns an adapter position into a list index by subtracting the ad rows above it: with an
        // interval of 6, position 7 gives 7 - 1 = 6 and position 13 gives 13 - 2 = 11. It is only
        // meaningful for non-ad positions.
        int newPosition;

        if( MODULAR_NUM_OF_AD != 0 )
        {
            newPosition = position - (int)(position/MODULAR_NUM_OF_AD);
        }
        else
        {
            newPosition = position;
        }

        return newPosition;
    }

    //-----------------------------------------------------------
    // Load Notice List
    //-----------------------------------------------------------
    public void LoadNoticeSavedList()
    {
        // 저장된 갯수 Loading
        mNoticeSavedTotalNumber = (int) SharedPreference.read( SharedPreference.SAVED_NOTICE_NUMBER, 0 );

        // List 형태의 데이터를 Array에 할당하기 위한 Type 설정
        Type listType = new TypeToken<List<NoticeElement>>() {}.getType();

        // A stored count of 14 or more is read back as is. A smaller count, including 0 on a fresh
        // install, rebuilds the list around the default notices.
        Utilities.MyLog2(TAG, "Saved notices are : " + mNoticeSavedTotalNumber );

        // 저장된 알림이 충분히 있다면 List에 Load 시킨다.
        if( mNoticeSavedTotalNumber >= 14 )
        {
            // 기존에 알림이 저장된 경우라면 Load 한다.
            String json = SharedPreference.read( SharedPreference.SAVED_NOTICE_LIST, "empty" );

            // 저장된 데이터가 없다면 그냥 둬도 된다.
            if( !json.equals( "empty" ) )
            {
                // 기존 알림이 있는 경우라면 그 데이터를 Load
                mNoticeSavedList = new Gson().fromJson( json, listType );
            }
        }
        else // 그렇지 않은 경우 새 List 객체를 만들고 기본 알림까지 넣어준다.
        {
            // Sixteen built-in notices are each inserted at index 0, so "[First Notice]" ends up
            // at the bottom and the last one added ends up at the top.
            ArrayList<NoticeElement> defaultNoticeList = new ArrayList<>();

            // 현재 시간 구하기
            SimpleDateFormat format = new SimpleDateFormat( "HH:mm EEE MMM d `yy", Locale.getDefault());
            // Every default notice gets the same display time, formatted in the device locale at
            // the moment of the rebuild.
            String currentTime = format.format( Calendar.getInstance().getTime() );

            // The brackets are part of the displayed text, the same as for the type label below.
            String initialTime = "[" + currentTime + "]";
            String noticeType = "[" + mContext.getResources().getString( R.string.notice_type ) + "]";

            // 새 NoticeList 객체를 Create하고 저장한다. 나중에 넣은 알림이 가장 상위로 온다.
            defaultNoticeList.add( 0, new NoticeElement( "[First Notice]", "Golden Rooster, All-In-One Navigation", "Golden Rooster, All-In-One Navigation", initialTime, "gr_logo_notice.html", true ) );

            // The type label comes from the notice_type resource, while the message shown on the
            // card comes from each notice's own title resource.
            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210615_title ), initialTime, "notice_20210615.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210618_title ), initialTime, "notice_20210618.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210619_title ), initialTime, "notice_20210619.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210621_title ), initialTime, "notice_20210621.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210622_title ), initialTime, "notice_20210622.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210630_title ), initialTime, "notice_20210630.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210701_title ), initialTime, "notice_20210701.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210708_title ), initialTime, "notice_20210708.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210805_title ), initialTime, "notice_20210805.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20210822_title ), initialTime, "notice_20210822.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20211026_title ), initialTime, "notice_20211026.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20211222_title ), initialTime, "notice_20211222.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20220207_title ), initialTime, "notice_20220207.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20220426_title ), initialTime, "notice_20220426.html", true ) );

            defaultNoticeList.add( 0, new NoticeElement( noticeType, "Golden Rooster, All-In-One Navigation", mContext.getResources().getString( R.string.notice_20220512_title ), initialTime, "notice_20220512.html", true ) );

            // Notices saved before the list was first opened stay above the default notices.
            if( mNoticeSavedTotalNumber > 0 )
            {
                // Notices saved by SaveNewNotice before this rebuild are read back so that they
                // are not lost when the defaults are written.
                String savedJson = SharedPreference.read( SharedPreference.SAVED_NOTICE_LIST, "empty" );

                if( !savedJson.equals( "empty" ) )
                {
                    List<NoticeElement> savedList = new Gson().fromJson( savedJson, listType );
                    ArrayList<NoticeElement> keptList = new ArrayList<>();

                    for( NoticeElement saved : savedList )
                    {
                        boolean isDefault = false;

                        for( NoticeElement element : defaultNoticeList )
                        {
                            // A saved notice counts as a duplicate when its page name equals that
                            // of any default notice; Objects.equals also matches when both are
                            // null.
                            if( Objects.equals( element.getNoticePage(), saved.getNoticePage() ) ) isDefault = true;
                        }

                        if( !isDefault ) keptList.add( saved );
                    }

                    // Kept notices go above the defaults in their saved order. Example: 3 saved
                    // notices that are not defaults give 3 + 16 = 19 entries.
                    defaultNoticeList.addAll( 0, keptList );
                }
            }

            // json string 변수를 만들어 다시 넣고 number도 저장하고 나서 다시 불러옴.
            String json = new Gson().toJson( defaultNoticeList );

            // The rebuilt list overwrites the stored one, so the next load sees a count of at
            // least 16 and takes the read-only branch.
            SharedPreference.write( SharedPreference.SAVED_NOTICE_LIST, json );

            SharedPreference.write( SharedPreference.SAVED_NOTICE_NUMBER, defaultNoticeList.size() );

            // Count and list are read back from storage, so the in-memory list is parsed from
            // exactly what was written.
            mNoticeSavedTotalNumber = (int) SharedPreference.read( SharedPreference.SAVED_NOTICE_NUMBER, 0 );

            json = SharedPreference.read( SharedPreference.SAVED_NOTICE_LIST, "empty" );

            if( !json.equals( "empty" ) ) // 저장된 데이터가 없다면 그냥 둬도 된다.
            {
                // 기존 알림이 있는 경우라면 그 데이터를 Load
                mNoticeSavedList = new Gson().fromJson( json, listType );
            }
        }
    }

    //-----------------------------------------------------------
    // Actual Notice Elements
    //-----------------------------------------------------------
    public static class NoticeElement
    {
        /**
         * All fields are serialised by Gson, including expanded, so an expanded state that was
         * stored comes back on a later load.
         */
        protected String noticeType;
        protected String noticeTitle;
        protected String noticeMessage;
        protected String noticeDate;
        protected String noticePage;
        protected boolean overrideUrlLoad;
        protected boolean expanded;

        /**
         * Gson can use this no-argument constructor, so fields missing from the JSON keep these
         * defaults instead of null, except noticeDate.
         */
        public NoticeElement()
        {
            noticeType = "";
            noticeTitle = "";
            noticeMessage = "";
            noticeDate = null;
            noticePage = "";
            // Defaults to true, which makes the card's WebView cancel in-page link navigation; see
            // shouldOverrideUrlLoading in onBindViewHolder.
            overrideUrlLoad = true;
            expanded = false;
        }

        /**
         * Every new element starts collapsed regardless of the other arguments.
         */
        public NoticeElement( String typeOfNotice, String titleOfNotice, String messageOfNotice, String dateOfNotice, String pageOfNotice, boolean thisOverrideUrlLoad )
        {
            noticeType = typeOfNotice;
            noticeTitle = titleOfNotice;
            noticeMessage = messageOfNotice;
            noticeDate = dateOfNotice;
            noticePage = pageOfNotice;
            overrideUrlLoad = thisOverrideUrlLoad;
            expanded = false;
        }

        public boolean getExpanded()
        {
            return expanded;
        }

        public String getNoticeDate()
        {
            return noticeDate;
        }

        public String getNoticeMessage() { return noticeMessage; }

        public String getNoticePage() { return noticePage; }

        public String getNoticeTitle() { return noticeTitle; }

        public String getNoticeType() { return noticeType; }

        public boolean getOverrideUrlLoad()
        {
            return overrideUrlLoad;
        }

        /**
         * Changes only this in-memory element; the adapter's toggle code calls notifyItemChanged
         * to redraw the card.
         */
        public void setExpanded( boolean flag )
        {
            expanded = flag;
        }

        /**
         * Returns the title, not the message that onBindViewHolder shows in the title view.
         */
        @Override
        public String toString() { return noticeTitle; }
    }

    //-----------------------------------------------------------
    // Remove All Ads for NoticeList Adapter
    //-----------------------------------------------------------
    protected void clearAdapterAds()
    {
        // Runs once for each banner holder created so far and then empties the registry, so a
        // second call does nothing.
        if( mAdViewHolderArray != null )
        {
            if( mAdViewHolderArray.size() > 0 )
            {
                Utilities.MyLog2("A", "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Num of AD Holder = " + mAdViewHolderArray.size());

                for( NoticeBannerAdViewHolder holder: mAdViewHolderArray )
                {
                    if( holder != null  )
                    {
                        // The listener is removed before destroy so the old AdListener is no
                        // longer attached to this AdView.
                        holder.mAdView.setEnabled( false );
                        holder.mAdView.setAdListener( null );
                        ((ViewGroup)holder.mAdView.getParent()).removeAllViews();
                        // The parent is emptied before destroy; the parent reference is read
                        // inside the same statement, while the AdView is still attached.
                        holder.mAdView.destroy();
                        holder.mAdView.setVisibility( View.GONE );
                        // A null AdView makes the guard in onAdLoaded skip the layout change for
                        // this holder.
                        holder.mAdView = null;
                        holder.mAdRequest = null;
                    }
                }

                mAdViewHolderArray.clear();
            }
        }
    }

    //-----------------------------------------------------------
    // Remove All Components for NoticeList Adapter
    //-----------------------------------------------------------
    public void clearList()
    {
        // Empties the data list in place and calls no notify method.
        if( mNoticeSavedList != null )
        {
            if( mNoticeSavedList.size() > 0 )
            {
                mNoticeSavedList.clear();
            }
        }
    }

    //-----------------------------------------------------------
    // Retrieve Notice Element at the given position
    //-----------------------------------------------------------
    public NoticeElement getItem( int position )
    {
        Utilities.MyLog2("A", "##### Get Item ##### : " + position);
        // Indexes the data list directly, so the caller must pass a list index such as
        // getAdjustedPosition gives, not an adapter position that counts ad rows.
        return mNoticeSavedList.get( position );
    }

    //-----------------------------------------------------------
    // Get Item Count : Number of Total rows or items
    //-----------------------------------------------------------
    @Override
    public int getItemCount()
    {
        // A null list, meaning nothing was ever loaded, shows as an empty RecyclerView.
        if( mNoticeSavedList != null )
        {
            // 광고 있는 경우 중에
            int nAddItem;

            if( mNoticeSavedList.size() > 0 && MODULAR_NUM_OF_AD > 0 )
            {
                // Ad rows are added only for more than 6 notices. Example: 16 notices give (16 +
                // 16/6)/6 = 18/6 = 3 ads, 19 rows in all, with ads at positions 6, 12 and 18.
                nAddItem = mNoticeSavedList.size() > MODULAR_NUM_OF_AD ? (mNoticeSavedList.size() + mNoticeSavedList.size()/MODULAR_NUM_OF_AD)/MODULAR_NUM_OF_AD : 0; // 광고 없는 경우 nAddItem = 0
            }
            else
            {
                nAddItem = 0;
            }

            Utilities.MyLog2("A", "##### Get Item Count : " + mNoticeSavedList.size() + " ##### ADDITIONAL Count : " + nAddItem);

            return mNoticeSavedList.size() + nAddItem;
        }
        else
        {
            return 0;
        }
    }

    //-----------------------------------------------------------
    // Get View Type : Get type of Cell View of the data row
    //-----------------------------------------------------------
    @Override
    public int getItemViewType( int position )
    {
        int viewType;

        // Position 0 is the only position this exclusion changes, since 0 % 6 == 0; position 1 is
        // never a multiple of the interval.
        if( position <= 1 || MODULAR_NUM_OF_AD <= 0 ) // Position [0] 번과 [1] 번은 광고 제외
        {
            viewType = DEFAULT_VIEW_TYPE;
        }
        else // 광고 있는 경우
        {
            // Positions 6, 12, 18 and so on become ads. This matches getAdjustedPosition, which
            // subtracts position / 6 from the positions between them.
            if( position % MODULAR_NUM_OF_AD == 0 ) // 광고 포지션인 경우
            {
                viewType = BANNER_AD_VIEW_TYPE;
            }
            else
            {
                viewType = DEFAULT_VIEW_TYPE;
            }
        }

        return viewType;
    }

    //-----------------------------------------------------------
    // ViewHolder Start, Get Layout from Layout Resource; mTopLayout ID
    //-----------------------------------------------------------
    public class NoticeViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout mTopLayout;

        public LinearLayout mNoticeElementTextBlock;

        public WebView mNoticeWebView;

        public TextView mNoticeType, mNoticeDate, mNoticeTitle;

        public ImageView mNoticeDetailViewIcon;

        public View mNoticeUnderline;

        @SuppressLint("SetJavaScriptEnabled")
        public NoticeViewHolder( View adViewHolderViews )
        {
            // The WebView settings below are applied once when the holder is created and stay in
            // place while RecyclerView reuses the holder.
            super( adViewHolderViews );

            mTopLayout = adViewHolderViews.findViewById(R.id.notice_element_view);

            mNoticeElementTextBlock = adViewHolderViews.findViewById( R.id.notice_text_block );

            mNoticeType = adViewHolderViews.findViewById( R.id.notice_type );

            mNoticeDate = adViewHolderViews.findViewById(R.id.notice_date);

            mNoticeTitle = adViewHolderViews.findViewById(R.id.notice_title);

            mNoticeUnderline = adViewHolderViews.findViewById( R.id.notice_element_underline );

            mNoticeDetailViewIcon = adViewHolderViews.findViewById( R.id.notice_detail_button );
            mNoticeWebView = adViewHolderViews.findViewById(R.id.webview_in_notice_list);

            // Together with the wide viewport and overview mode below, the smallest initial scale
            // lets the page be laid out zoomed out to fit the WebView's width.
            mNoticeWebView.setInitialScale( 1 );

            WebSettings webSettings = mNoticeWebView.getSettings();
            webSettings.setJavaScriptEnabled( true );
            webSettings.setDomStorageEnabled( true );
            webSettings.setUseWideViewPort( true );
            webSettings.setLoadWithOverviewMode( true );

            webSettings.setSupportZoom( true );
            webSettings.setBuiltInZoomControls( true );
            webSettings.setPluginState( WebSettings.PluginState.ON );   // 이거 하면 video enabled

            webSettings.setDefaultTextEncodingName("utf-8");            // 한글 깨짐 확인용

            // A cached copy is used even if it has expired; the network is used only when nothing
            // is cached.
            webSettings.setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );       // 캐시가 있으면 캐시 우선 loading
        }
    }

    //-----------------------------------------------------------
    // AdViewHolder Start, Get Ads Layout from Ads Resource
    //-----------------------------------------------------------
    public class NoticeBannerAdViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout mTopLayout;
        private AdRequest mAdRequest;
        private AdView mAdView;

        public NoticeBannerAdViewHolder( View adViewHolderViews )
        {
            super( adViewHolderViews );

            mTopLayout = adViewHolderViews.findViewById( R.id.notice_list_banner_view );

            mAdView = adViewHolderViews.findViewById( R.id.saved_notice_banner );

            // The ad starts loading as soon as the holder is created, not when it is bound, so
            // each new banner holder sends its own request.
            mAdRequest = new AdRequest.Builder().build();

            // Set the adListener
            mAdView.setAdListener( new AdListener()
            {
                @Override
                public void onAdOpened() { }

                @Override
                public void onAdFailedToLoad( @NonNull LoadAdError adError )
                {
                    Utilities.MyLog2("A", "A $$$$$$$$$$$$$$$$$$$$$$$$$$ Z : Notice List AD Failed Error CODE : " + adError.toString() );
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    // A null AdView means clearAdapterAds has already torn this holder down, so a
                    // late load callback leaves the layout alone.
                    if( mAdView != null )
                    {
                        // The container's layout params must be MarginLayoutParams for this cast;
                        // on load it grows to fit the ad and gets 8 dp side and 2 dp top and
                        // bottom margins.
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)mTopLayout.getLayoutParams();
                        marginParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        marginParams.setMargins( mAdMarginLeftRightPixel, mAdMarginTopBotPixel, mAdMarginLeftRightPixel, mAdMarginTopBotPixel );
                        mTopLayout.setLayoutParams( marginParams );
                        mTopLayout.setVisibility( View.VISIBLE );
                    }
                }

                @Override
                public void onAdClosed() {}
            });

            // Start loading the ad in the background.
            mAdView.loadAd( mAdRequest );
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View adViewHolderViews;
        RecyclerView.ViewHolder viewHolder;

        // The view type comes from getItemViewType; any value other than the two known types falls
        // through to null.
        switch( viewType )
        {
            case DEFAULT_VIEW_TYPE:

                adViewHolderViews = mInflater.inflate( R.layout.show_saved_notice, parent, false );
                viewHolder = new NoticeViewHolder( adViewHolderViews );

                break;

            case BANNER_AD_VIEW_TYPE:

                adViewHolderViews = mInflater.inflate( R.layout.show_saved_notice_banner_ad, parent, false );
                viewHolder = new NoticeBannerAdViewHolder( adViewHolderViews);

                // Banner holders are registered here because clearAdapterAds finds AdViews only
                // through this list.
                mAdViewHolderArray.add( (NoticeBannerAdViewHolder) viewHolder );

                break;

            default: viewHolder = null;
        }

        // An unknown view type reaches this point as null and throws NullPointerException.
        return Objects.requireNonNull(viewHolder);
    }

    // onAttachToRecyclerView from LayoutManager after creating and before bindingViewHolder
    @Override
    public void onAttachedToRecyclerView( @NonNull RecyclerView recyclerView )
    {
        super.onAttachedToRecyclerView( recyclerView );

        mRecyclerView = recyclerView;
        // The cast requires a LinearLayoutManager; any other manager throws ClassCastException
        // when the adapter is attached.
        mLayoutMan = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    //-----------------------------------------------------------
    // View Data Binding; RecyclerView.Adapter will call with ViewType here
    //-----------------------------------------------------------
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        // Only notice rows are bound here; banner rows need no binding because their ad loads in
        // the holder constructor.
        if( viewHolder.getItemViewType() == DEFAULT_VIEW_TYPE )
        {
            final NoticeViewHolder noticeViewHolder = (NoticeViewHolder) viewHolder;

            // Modular Calculation of position due to Ad Elements
            final int adjustedPosition = getAdjustedPosition(position);

            // The flag is copied into a local so the WebViewClient below keeps the value for this
            // notice even after the holder is reused.
            boolean overrideUrlLoad = mNoticeSavedList.get( adjustedPosition).getOverrideUrlLoad();

            noticeViewHolder.mNoticeType.setText( mNoticeSavedList.get( adjustedPosition).getNoticeType() );

            noticeViewHolder.mNoticeDate.setText( mNoticeSavedList.get( adjustedPosition).getNoticeDate() );

            // The title view shows the notice's message field; the title field is used only by
            // toString.
            noticeViewHolder.mNoticeTitle.setText( mNoticeSavedList.get( adjustedPosition).getNoticeMessage() );

            // A new client is installed only for expanded cards; collapsed cards have theirs
            // cleared in the else branch at the end.
            if( mNoticeSavedList.get( adjustedPosition).getExpanded() )
            {
                // For Customized url and catch event action
                noticeViewHolder.mNoticeWebView.setWebViewClient( new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request )
                    {
                        Utilities.MyLog2("A", "##### shouldOverrideUrlLoading : " + request.getUrl() + " OverrideUrlLoad : " + overrideUrlLoad);
                        // When the flag is false, the link is loaded into this same WebView; when
                        // it is true, returning true cancels the navigation, so links inside the
                        // page do nothing.
                        if( !overrideUrlLoad ) view.loadUrl( request.getUrl().toString() );

                        return overrideUrlLoad;
                    }

                    @Override
                    public void onPageFinished( WebView view, String url )
                    {
                        super.onPageFinished( view, url );

                        // The card is relaid out after the page loads so its height follows the
                        // WebView content, and then the list scrolls so the card's top sits at
                        // offset 0.
                        noticeViewHolder.mTopLayout.requestLayout();

                        //-----------------------------------------------------------
                        // Scroll Window when WebView Loading Finished
                        //-----------------------------------------------------------
                        mLayoutMan.scrollToPositionWithOffset(position, 0);

                        Utilities.MyLog2("A", "##### OnPageFinished : " + url + "  POSITION : " + position + " OverrideLoad : " + overrideUrlLoad );
                    }
                } );
            }

            // The click handler captures this bind's position and adjustedPosition;
            // notifyItemChanged rebinds the card, which sets a fresh listener with current values.
            noticeViewHolder.mNoticeDetailViewIcon.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    animateHelper.ClickIconScaleUpDownAlpha( noticeViewHolder.mNoticeDetailViewIcon );

                    // The toggle waits 250 ms so the icon's scale animation can play before the
                    // rebind redraws the card.
                    noticeViewHolder.mNoticeDetailViewIcon.postDelayed( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Tapping an expanded card collapses it and clears both tracked
                            // positions.
                            if( mNoticeSavedList.get( adjustedPosition).getExpanded() )
                            {
                                mExpPosition = -1;
                                mExpAdjustPosition = -1;

                                mNoticeSavedList.get( adjustedPosition).setExpanded( false );
                                notifyItemChanged( position );
                            }
                            else
                            {
                                // 아래 조건문은 두개 이상의 카드를 open하지 않으려는 부분
                                // 즉 다른 카드가 열려서 조절해야 될 때를 다루는 부분임
                                // 하나의 카드만 열리기 위함
                                if( mExpAdjustPosition >= 0 )
                                {
                                    // Keeps a single card open. Example: with adapter position 2
                                    // (index 2) open, tapping position 7 (index 6) collapses index
                                    // 2, rebinds position 2, then opens index 6 and rebinds
                                    // position 7.
                                    mNoticeSavedList.get( mExpAdjustPosition ).setExpanded( false );
                                    notifyItemChanged( mExpPosition );
                                }

                                // Both the adapter position and the list index are stored, because
                                // notifyItemChanged needs the first and the data list needs the
                                // second.
                                mExpPosition = position;
                                mExpAdjustPosition = adjustedPosition;

                                mNoticeSavedList.get( adjustedPosition).setExpanded( true );

                                notifyItemChanged( position );
                            }

                            Utilities.MyLog2("A", "##### Up-Down clicked   :   Adjust position : " + adjustedPosition + "  Position : " + position );
                        }
                    }, 250 );
                }
            });

            // The arrow, the underline and the WebView's visibility all follow the element's
            // expanded flag, so every rebind redraws the card from that flag.
            if( mNoticeSavedList.get( adjustedPosition).getExpanded() )
            {
                noticeViewHolder.mNoticeDetailViewIcon.setImageResource( R.drawable.up_arrow_d );
                noticeViewHolder.mNoticeUnderline.setVisibility( View.VISIBLE );

                noticeViewHolder.mNoticeWebView.setVisibility( View.VISIBLE );
                String url = mBaseNoticeUrl + mNoticeSavedList.get( adjustedPosition ).getNoticePage();

                // The check looks at the whole URL. A page name such as "notice_20210615.html" is
                // loaded directly, and any name without "html" goes through the viewer prefix,
                // with the full URL appended as is.
                if( url.contains( "html" ) )
                {
                    noticeViewHolder.mNoticeWebView.loadUrl( url );
                }
                else
                {
                    noticeViewHolder.mNoticeWebView.loadUrl( mGoogleDocUrl + url );
                }
            }
            else
            {
                noticeViewHolder.mNoticeDetailViewIcon.setImageResource( R.drawable.down_arrow_d );

                noticeViewHolder.mNoticeUnderline.setVisibility( View.INVISIBLE ); // keep vertical spacing

                noticeViewHolder.mNoticeWebView.setVisibility( View.GONE );

                // Clean up resources and return webview to blank except animation. but cleared set Url will remains
                // so Setting overrides should be set to null again because Webview drags previously set overrides

                noticeViewHolder.mNoticeWebView.setWebViewClient( null );

                // The client is removed first so a reused holder's old callbacks cannot fire, then
                // the blank page replaces any loaded content.
                noticeViewHolder.mNoticeWebView.loadUrl( "about:blank" );
            }
        }
    }
}
