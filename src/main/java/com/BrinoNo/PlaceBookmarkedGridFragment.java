/*
 * Hosts the bookmarked-places grid as a three-column RecyclerView backed by
 * PlaceBookmarkedGridAdapter. getInstance keeps a single fragment and stores the activity and
 * click listener in static fields. onCreateView reads those fields when it builds a fresh adapter,
 * so getInstance must run before the view is created. onDestroyView releases the adapter's native
 * ad and detaches the list, and refresh reloads the data only while a view exists.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class PlaceBookmarkedGridFragment extends Fragment {

    private static final String TAG = "BookmarkedGridFragment";
    private LinearLayout mFragTopLayout;
    private GridLayoutManager mBookmarkGridLayoutManager;
    private RecyclerView mBookmarkPlaceGridRV;
    private static PlaceBookmarkedGridAdapter mBookmarkPlaceGridAdapter;
    private static PlaceBookmarkedGridAdapter.PlaceBookmarkedGridInterface mClickListener;
    private static WeakReference<Activity> mWeakRefActivity;
    private static PlaceBookmarkedGridFragment instance;


    /**
     * Each call replaces the stored activity and listener and pushes the listener into any live
     * adapter; the fragment itself is created once and reused.
     */
    public static synchronized PlaceBookmarkedGridFragment getInstance(Activity activity, Context contextApp, PlaceBookmarkedGridAdapter.PlaceBookmarkedGridInterface listener) {
        mWeakRefActivity = new WeakReference<>(activity);
        mClickListener = listener;
        if (mBookmarkPlaceGridAdapter != null) {
            mBookmarkPlaceGridAdapter.updateClickListener(listener);
        }
        if (instance == null) {
            instance = new PlaceBookmarkedGridFragment();
        }
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // If no activity was recorded, no view is created.
        if ((mWeakRefActivity != null) && (mWeakRefActivity.get() != null)) {
            View view = inflater.inflate(R.layout.gr_navi_bookmark_grid_frag, container, false);

            mFragTopLayout = view.findViewById(R.id.bookmark_grid_frag);
            mBookmarkPlaceGridRV = mFragTopLayout.findViewById(R.id.bookmark_grid_RV);
            mBookmarkGridLayoutManager = new GridLayoutManager(getActivity(), 3);
            mBookmarkPlaceGridRV.setLayoutManager(mBookmarkGridLayoutManager);
            // A new adapter is made for each view creation, and it reads the saved list in its
            // constructor.
            mBookmarkPlaceGridAdapter = new PlaceBookmarkedGridAdapter(
                    getActivity(), getContext(), mClickListener);
            mBookmarkPlaceGridRV.setAdapter(mBookmarkPlaceGridAdapter);

            return (View) view;
        } else {
            return null;
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Destroys the ad before dropping the adapter, so the shared ad view is released and the
        // next ad cell loads a new one.
        if (mBookmarkPlaceGridAdapter != null) {
            mBookmarkPlaceGridAdapter.destroyNativeAds();
            mBookmarkPlaceGridAdapter = null;
        }
        if (mBookmarkPlaceGridRV != null) {
            mBookmarkPlaceGridRV.clearOnScrollListeners();
            mBookmarkPlaceGridRV.getRecycledViewPool().clear();
            mBookmarkPlaceGridRV.removeAllViewsInLayout();
            // Setting the adapter to null detaches the old adapter from the RecyclerView.
            mBookmarkPlaceGridRV.setAdapter(null);
            mBookmarkPlaceGridRV = null;
        }
        mBookmarkGridLayoutManager = null;
        mFragTopLayout = null;
        super.onDestroyView();
    }

    /**
     * Has no effect before onCreateView or after onDestroyView, since the adapter is null then.
     */
    public void refresh() {
        if (mBookmarkPlaceGridAdapter != null) {
            mBookmarkPlaceGridAdapter.LoadBookmarkedPlaceList();
            mBookmarkPlaceGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only records the activity in the shared static reference.
     */
    public PlaceBookmarkedGridFragment(Activity activity, Context contextApp) {
        mWeakRefActivity = new WeakReference<>(activity);
    }

    /**
     * Public no-argument constructor that the Fragment framework needs to recreate the fragment.
     */
    public PlaceBookmarkedGridFragment() {}
}
