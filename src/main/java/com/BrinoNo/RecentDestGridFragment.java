/*
 * Hosts the recent-destination grid as a single shared fragment. `getInstance` stores the activity
 * and click listener in static fields, and pushes the listener into the live adapter if there is
 * one. `onCreateView` builds a three-column grid with a new adapter, and `refresh` reloads that
 * adapter from preferences. `onDestroyView` releases the native ad and detaches the RecyclerView
 * before it drops its references, so a later `onCreateView` starts from a fresh adapter.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class RecentDestGridFragment extends Fragment {

    /**
     * Static so that `getInstance` can update its listener. It is set in `onCreateView` and
     * cleared in `onDestroyView`, so `refresh` and the listener update do nothing outside that
     * window.
     */
    private static  RecentDestGridAdapter  mRecentDestGridAdapter = null;
    private  static  RecentDestGridFragment instance = null;

    private  GridLayoutManager mRecentDestGridLayoutManager;
    private  RecyclerView mRecentDestGridNearbyRV;

    /**
     * A weak reference, so this static field does not keep a finished activity alive.
     * `onCreateView` builds nothing once the activity is gone.
     */
    private static WeakReference<Activity> mWeakRefActivity;
    private  static RecentDestGridAdapter.RecentDestGridInterface mClickListener;
    private  LinearLayout mFragTopLayout;

    private static final String TAG = "RecentDestGridFragment";

    /**
     * Fragments need a public no-argument constructor so that the framework can re-create them.
     */
    public RecentDestGridFragment() {}

    /**
     * Each call replaces the stored activity and listener, but the same fragment instance is
     * returned after the first call.
     */
    public static synchronized RecentDestGridFragment getInstance ( Activity activity, Context mContext,
                                                                    RecentDestGridAdapter.RecentDestGridInterface clickListener) {
        mWeakRefActivity = new WeakReference<>(activity);
        mClickListener = clickListener;
        if( mRecentDestGridAdapter != null ) {
            mRecentDestGridAdapter.updateClickListener(mClickListener);
        }

        if (instance == null) {
            instance = new RecentDestGridFragment();
        }
        return instance;
    }

    public RecentDestGridFragment(Activity activity, Context mContext){
        mWeakRefActivity = new WeakReference<>(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        //No call for super().
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // When the stored activity has been collected, or was never set, no view is created and
        // the fragment shows nothing.
        if(( mWeakRefActivity != null) && ( mWeakRefActivity.get() != null )) {

            View view = inflater.inflate(R.layout.gr_navi_recent_dest_grid_frag, container, false );
            mFragTopLayout = (LinearLayout)view.findViewById(R.id.recent_dest_grid_frag);
            mRecentDestGridNearbyRV = (RecyclerView) mFragTopLayout.findViewById(R.id.recent_dest_grid_RV);

            // No span lookup is set, so the ad cell takes one of the three columns, just like a
            // destination.
            mRecentDestGridLayoutManager = new GridLayoutManager(getActivity(),3 );
            mRecentDestGridNearbyRV.setLayoutManager(mRecentDestGridLayoutManager);
            // A new adapter is made on each view creation. Its constructor resets the shared ad
            // slot and reads the list from preferences.
            mRecentDestGridAdapter = new RecentDestGridAdapter(getActivity(), getContext(),mClickListener);
            mRecentDestGridNearbyRV.setAdapter(mRecentDestGridAdapter);

            return view;
        }
        else
        {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if( mRecentDestGridAdapter != null)
        {
            // The ad and its view are static in the adapter and outlive it, so they are released
            // here before the adapter reference is dropped.
            mRecentDestGridAdapter.destroyNativeAds();
            mRecentDestGridAdapter = null;
        }

        if( mRecentDestGridNearbyRV != null ) {
            // The grid is detached and its recycled holders are dropped, so that no views from
            // this layout are kept after it is gone.
            mRecentDestGridNearbyRV.clearOnScrollListeners();
            mRecentDestGridNearbyRV.getRecycledViewPool().clear();
            mRecentDestGridNearbyRV.removeAllViewsInLayout();
            mRecentDestGridNearbyRV.setAdapter(null);
            mRecentDestGridNearbyRV = null;
        }
        mRecentDestGridLayoutManager = null;
        mFragTopLayout = null;
        // The parent call comes last, after the references have been cleared.
        super.onDestroyView();
    }

    public void refresh() {
        if (mRecentDestGridAdapter != null)
        {
            // The list is reread from preferences, then every cell is redrawn, since the count and
            // the ad placement may have changed.
            mRecentDestGridAdapter.LoadRecentDestinationList();
            mRecentDestGridAdapter.notifyDataSetChanged();
        }
    }
}
