/*
 * Shows a help manual of 26 swipeable pages in a ViewPager, with navigation buttons that sit
 * inside each page. HelpPagerAdapter builds each page as a HelpFragments and passes its index as
 * the "pages" argument. The fragment sends its button clicks back here through
 * HelpPageButtonListener, and onHelpPageButtonClicked turns the button id into a page move. The
 * base context is rebuilt with the stored application locale before anything is inflated. The
 * screen layout is applied again on resume and two seconds after the window gains focus.
 */
package com.BrinoNo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HelpActivity extends AppCompatActivity implements HelpFragments.HelpPageButtonListener
{
    private static final String         TAG                     = "CWoodManualActivity";

    /**
     * Page count returned by the adapter, so page indices run from 0 to 25.
     */
    private static final int            NUM_OF_PAGE             = 26;

    private Context mContext                                    = null;
    private RelativeLayout mHelpTopLayout                       = null;

    private ViewPager mViewPager                                = null;
    private int mCurrentPosition                                = 0;

    private DisplaySetManager mDisplaySetManager                 = null;

    private Handler mWinFocusHandler                            = null;
    private Runnable mWinFocusRunnable                          = null;


    /**
     * Runs before onCreate, so SharedPreference is initialised here to read the saved locale;
     * "device_lang" is the fallback when none is stored, and every resource this activity loads
     * then comes from the returned context.
     */
    @Override
    protected void attachBaseContext(Context base)
    {

        SharedPreference.init(base);

        String applicationLocale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        Context newContext = cwoodGlobalMethod.getNewBaseContextWithLocale(base, applicationLocale);
        super.attachBaseContext(newContext);
    }

    /**
     * Back steps one page toward the start, for example from page 3 to page 2, and only leaves the
     * activity when already on page 0.
     */
    @Override
    public void onBackPressed()
    {
        mCurrentPosition = mViewPager.getCurrentItem();

        if (mCurrentPosition == 0)
        {
            finish();
        }
        else
        {
            mViewPager.setCurrentItem(mCurrentPosition - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = getBaseContext();
        SharedPreference.init(mContext);

        setContentView(R.layout.activity_help);

        mHelpTopLayout = findViewById(R.id.help_activity_top_layout);

        mViewPager = (ViewPager) findViewById(R.id.viewPages_help);
        mViewPager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Reads the current page first so Prev and Next move from the page the user is on now.
     */
    @Override
    public void onHelpPageButtonClicked(View view)
    {
        mCurrentPosition = mViewPager.getCurrentItem();
        switch(view.getId())
        {
            case R.id.helpExit  :
                finish();
                break;

            case R.id.helpFirstPage     :
                mViewPager.setCurrentItem(0);
                break;

            // On page 0 this asks for page -1; ViewPager clamps out-of-range indices, so the pager
            // stays on page 0.
            case R.id.helpPrevPage  :
                mViewPager.setCurrentItem(mCurrentPosition - 1);
                break;

            case R.id.helpNextPage  :
                mViewPager.setCurrentItem(mCurrentPosition + 1);
                break;

            // 26 is one past the last index; ViewPager clamps it to 25, the final page.
            case R.id.helpLastPage     :
                mViewPager.setCurrentItem(NUM_OF_PAGE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Created here, so onWindowFocusChanged posts its delayed relayout only after the first
        // onResume has run.
        mDisplaySetManager = new DisplaySetManager(this, mContext, "help");

        DisplaySetManager.setScreenLayout("sub_activity", mHelpTopLayout);

        // Lock Screen orientation
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            if(mDisplaySetManager != null)
            {
                mWinFocusHandler = new Handler();
                mWinFocusRunnable = new Runnable()
                {
                    public void run()
                    {
                        DisplaySetManager.setScreenLayout("sub_activity", mHelpTopLayout);
                    }
                };
                // Applies the sub-activity layout again 2000 ms after focus returns; the pending
                // runnable is removed below if focus is lost before it fires.
                mWinFocusHandler.postDelayed(mWinFocusRunnable, 2000);
            }
        }

        // onWindowFocusChanged 되었을 때 runnable을 실행하는 도중에 이 액티비티가 종료되는 경우 관련한 처리
        if (!hasFocus)
        {
            if (mWinFocusHandler != null)
            {
                mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
                mWinFocusHandler = null;
                mWinFocusRunnable = null;
            }
        }
    }

    private class HelpPagerAdapter extends FragmentStatePagerAdapter
    {

        public HelpPagerAdapter(FragmentManager supportfm)
        {
            super(supportfm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // The fragment reads this index in its onCreate to know which page it is.
            Bundle bundle = new Bundle();
            bundle.putInt("pages", position);
            Fragment fragments = new HelpFragments();

            fragments.setArguments(bundle);

            new StringBuilder().append("Help Manual getItem Page = ").append(position).append(" ........");

            return fragments;
        }

        @Override
        public int getCount()
        {
            return NUM_OF_PAGE;
        }
    }
}
