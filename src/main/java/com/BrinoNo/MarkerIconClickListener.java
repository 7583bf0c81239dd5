package com.BrinoNo;

import android.view.View;
import android.widget.ImageView;

/**
 * Opens the drive-marker list. Picking a row sets clickCount_driveMarkerIndex and shows that icon
 * in the preview; the index is persisted when the configuration screen pauses.
 */
class MarkerIconClickListener implements View.OnClickListener {
    final ConfigurationActivity mConfActivity;
    final ImageView mIconImage;

    MarkerIconClickListener(ConfigurationActivity confActivity, ImageView iconImage) {
        this.mConfActivity = confActivity;
        this.mIconImage = iconImage;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(mIconImage);
        // The list opens once the press animation has played, as the other configuration rows do.
        mIconImage.postDelayed(new Runnable() {
            public void run() {
                IconTextCheckMarkListAdapter markerSelectAdapter = new IconTextCheckMarkListAdapter(mConfActivity.mActivity, mConfActivity.mContext,
                        mConfActivity.mDriveMarkerItemList, mConfActivity.mDriveMarkerDescList);
                cwoodGlobalMethod.listDialog(mConfActivity.mActivity, mConfActivity.mContext, R.layout.dialog_list, R.string.conf_map_drive_marker, markerSelectAdapter,
                        ImageButtonClickListener.clickCount_driveMarkerIndex, null, new cwoodGlobalMethod.listClickListener() {
                            @Override
                            public void clickFinished(int position) {
                                ImageButtonClickListener.clickCount_driveMarkerIndex = position;
                                mIconImage.setImageResource(mConfActivity.mDriveMarkerItemList[position]);
                            }
                        });
            }
        }, 250);
    }
}
