package com.BrinoNo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet with an anchor stop (STATE_HALF_EXPANDED, 6) between collapsed and expanded. With
 * expanding disabled the sheet rises no higher than the anchor.
 */
public class AnchorBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private V mSheet;
    private boolean mDisableExpanded;

    public AnchorBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The anchor stop exists only when the sheet does not fit its contents.
        setFitToContents(false);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof AnchorBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorBottomSheetBehavior");
        }
        AnchorBottomSheetBehavior<V> anchorBehavior = (AnchorBottomSheetBehavior<V>) behavior;
        anchorBehavior.mSheet = view;
        return anchorBehavior;
    }

    /** Top of the sheet in the anchored state, in pixels from the top of its parent. */
    public int getAnchorOffset() {
        View parent = (mSheet != null) ? (View) mSheet.getParent() : null;
        int parentHeight = (parent != null) ? parent.getHeight() : 0;
        return (int) (parentHeight * (1 - getHalfExpandedRatio()));
    }

    public void setDisableExpanded(boolean disableExpanded) {
        mDisableExpanded = disableExpanded;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        if (mSheet == null) mSheet = child;
        // Dragging stops at the expanded offset, so putting it on the anchor keeps the sheet there.
        if (mDisableExpanded) setExpandedOffset((int) (parent.getHeight() * (1 - getHalfExpandedRatio())));
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void setState(int state) {
        super.setState(mDisableExpanded && state == STATE_EXPANDED ? STATE_HALF_EXPANDED : state);
    }
}
