package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Handles clicks for the drive-info overlay. Each handler starts a press animation and applies its
 * state change after a short delay.
 */
public class DriveInfoDisplaySpeechManager implements 
								View.OnClickListener, 
								OverpassUrlManager.OverpassWayInfoTaskFinishListener
{
	final private Context mContext;
	final private Activity mActivity;
	
	//----------- ON-Drive menu -------------
	protected FrameLayout mOnDriveMenuListContainer;
	protected ListView  mOnDriveMenuListView;
	protected ImageView mNaviInfoMenuButton;
	protected ImageView mNaviInfoRepoButton;
	protected LinearLayout mNaviInfoLinearBlock;

	/**
	 * getGlobalVisibleRect writes into these objects, so they must exist before the menu is first
	 * opened.
	 */
	protected Rect mDriveMenuListViewRect;
	protected Rect mMoreButtonRect;
	private boolean mMenuListFirstInFlag;
	private boolean mBackkeyProxyClicked;
	
	/**
	 * These are static, so every instance shares the same two buttons.
	 */
	protected static ImageButton mDeviceTiltLockUnLockButton;
	protected static ImageButton mScreenRotLockUnLockButtton;

	protected DriveModeManager mDMManager;

	//-----------------------------------------
	private final LinearLayout mHazard;
	private final ImageView mShoutReportSendButton;
	private final LinearLayout mCarAccident;
	private final LinearLayout mBreakdown;
	private final LinearLayout mPolice;
	protected static FloatingActionButton mShoutReportOnMapFAB;
	//-----------------------------------------

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.screenRotLockUnlock:
				animateHelper.ClickIconScaleUpDownAlpha(
						DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton,
						0.70F,
						1.0f,
						20,
						100	);

				DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{

						// The flag is flipped here. After the flip, true goes with the lock icon
						// and false with the unlock icon. The tag mirrors the drawable id that is
						// shown.
						if (ImageButtonClickListener.clickCount_screenRotLock)
						{
							DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_unlock);
							DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_unlock);
							ImageButtonClickListener.clickCount_screenRotLock = false;
						}
						else
						{
							DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_lock);
							DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_lock);
							ImageButtonClickListener.clickCount_screenRotLock = true;
						}

						// Called with the flipped flag, so the orientation lock always matches the
						// new icon.
						DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
					}
				}, 250);
				break;

			case R.id.naviInfoLinear_Block:
				animateHelper.ClickIconScaleUpDownAlpha(
						mNaviInfoLinearBlock,
						0.88F,
						1.0f,
						20,
						100		);
				
				mNaviInfoLinearBlock.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// The tap changes the display mode only in guide or preview driving mode.
						// In any other mode it only animates.
						if(
							(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) || 
							(DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)
						  )
						{
							// A tag that matches none of the three modes is written back
							// unchanged, and the time and distance are still redrawn.
							String currTag = (String)mNaviInfoLinearBlock.getTag();
							
							// Cycle the display mode: accumulated -> left -> arrival -> accumulated
							String newTag = currTag;
							if( currTag == "AccumMode" )
							{
								newTag = "LeftMode";
							}
							else if( currTag == "LeftMode" )
							{
								newTag = "ArriveMode";
							}
							else if( currTag == "ArriveMode" )
							{
								newTag = "AccumMode";
							}
							
							mNaviInfoLinearBlock.setTag(newTag);
							dispDrivingTime();
							dispDistance();
						}
					}
				} , 250);
				//---------------------------------------------------------------
				break;
			
			case R.id.deviceTiltLockUnlock:
				animateHelper.ClickIconScaleUpDownAlpha(
						mDeviceTiltLockUnLockButton,
						0.70F,
						1.0f,
						20,
						100		);

				mDeviceTiltLockUnLockButton.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// The flag is flipped here. After the flip, true goes with
						// device_tilt_icon and false with device_tilt_lock_icon.
						if (GoogleMapClient.clickCount_mapTraverse)
						{
							mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_lock_icon);
							mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_lock_icon);
							GoogleMapClient.clickCount_mapTraverse = false;
						}
						else
						{
							mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_icon);
							mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_icon);
							GoogleMapClient.clickCount_mapTraverse = true;
						}
					}
				},250);
				break;
			
			case R.id.Gmap_TextInfo_RepoButton:
				animateHelper.ClickIconScaleUpDownAlpha(
						mNaviInfoRepoButton,
						0.70F,
						1.0f,
						20,
						100		);

				mNaviInfoRepoButton.postDelayed(new Runnable()
				{
					@Override
					public void run() {
						mDMManager.driveModeCamSetup(true,380);
						// The button hides itself once the camera has been set up again.
						mNaviInfoRepoButton.setVisibility(ImageView.INVISIBLE);
					}
				},300);


				break;
				
			case R.id.Gmap_TextInfo_MenuButton:  // On-Drive 3 dot left menu button
				if( !mBackkeyProxyClicked )
					animateHelper.ClickIconScaleUpDownAlpha(mNaviInfoMenuButton,0.70F,1.0f,20,100);
				
				mNaviInfoMenuButton.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Reset here rather than in the key listener, because the flag must stay
						// set until after the check that skips the press animation.
						mBackkeyProxyClicked = false;
						// The button's tag is the menu's state: the plain background id means
						// closed and the orange id means open. The tag changes only after the 350
						// ms animation delay, and any other tag value makes the click do nothing.
						if( mNaviInfoMenuButton.getTag().equals(R.drawable.round_rec_for_navi_vertical_more_button) )
						{

							// The report button is disabled while the menu is open.
							mShoutReportOnMapFAB.setEnabled(false);

							mOnDriveMenuListContainer.setVisibility(FrameLayout.VISIBLE);

							// Focus goes to the container so the key listener set below can
							// receive the back key.
							mOnDriveMenuListContainer.requestFocus();
							// Posted so that bringing the container to the front and measuring it
							// run after it has been made visible, not in the same pass.
							mOnDriveMenuListContainer.post(new Runnable(){
								@Override
								public void run() { 
									mOnDriveMenuListContainer.bringToFront();
									// While the flag is set, the rectangles are measured on this
									// open. Every later open and every close reuse those stored
									// rectangles. A close needs the orange tag, which is set only
									// after an open, so the rectangles are always filled by then.
									if( mMenuListFirstInFlag )
									{
										mNaviInfoMenuButton.getGlobalVisibleRect(mMoreButtonRect);
										mOnDriveMenuListView.getGlobalVisibleRect(mDriveMenuListViewRect);
										// The animation starts from the centre of the more button.
										// For example, left 900 and right 1000 give x = 950.
										animateHelper.ShrinkFirstExpandInAnim(mOnDriveMenuListView,(mMoreButtonRect.left + mMoreButtonRect.right)/2,(mMoreButtonRect.top + mMoreButtonRect.bottom)/2,mDriveMenuListViewRect.left,mDriveMenuListViewRect.top,330);
										mMenuListFirstInFlag = false;
									}
									else
									{
										animateHelper.ExpandInAnim(mOnDriveMenuListView,mDriveMenuListViewRect.left,mDriveMenuListViewRect.top,330);
									}	
									// The 350 ms delay is longer than the 330 ms expand animation,
									// so the icon switches to the open look only after the list
									// has fully expanded.
									mOnDriveMenuListView.postDelayed(new Runnable(){
										@Override
										public void run() { 
												mNaviInfoMenuButton.setImageResource(R.drawable.down_arrow_white_fill);
												mNaviInfoMenuButton.setBackgroundResource(R.drawable.round_rec_for_navi_vertical_more_button_orange);
												mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button_orange);
										}
									},350);
								}
							});   // posting end
							
							// On press 'back key', collapse the on-drive menu list.
							mOnDriveMenuListContainer.setOnKeyListener(new View.OnKeyListener() {
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) 
								{
									// Only the key-down is consumed. Key-up and every other key
									// return false so other handlers still see them.
									if (event.getAction() == KeyEvent.ACTION_DOWN)
									{
										if (keyCode == KeyEvent.KEYCODE_BACK) 
										{
											// The back key reuses the menu button's click path so
											// that closing by key and closing by tap run the same
											// code. The flag skips the press animation, and sound
											// effects are off only for this synthetic click.
											mBackkeyProxyClicked = true;
											mNaviInfoMenuButton.setSoundEffectsEnabled(false);
											mNaviInfoMenuButton.performClick();
											mNaviInfoMenuButton.setSoundEffectsEnabled(true);
											return true;
										} 
										else {
											return false;
										}
									}
									return false;
								}

							});
						}
						// Large Down Arrow until menu listview close
						else if( mNaviInfoMenuButton.getTag().equals(R.drawable.round_rec_for_navi_vertical_more_button_orange) )
						{
							// The report button is enabled again on close, because it was disabled
							// for as long as the menu was open.
							mShoutReportOnMapFAB.setEnabled(true);

							animateHelper.ShrinkOutAnim(
									mOnDriveMenuListView,
									(mMoreButtonRect.left + mMoreButtonRect.right) / 2,
									(mMoreButtonRect.top + mMoreButtonRect.bottom) / 2,
									330);

							// Change button icon/background after a 350msec delay.
							mOnDriveMenuListView.postDelayed(new Runnable(){
								@Override
								public void run() { 
									// On drive menu list view close
									mOnDriveMenuListContainer.setVisibility(FrameLayout.GONE);
									mNaviInfoMenuButton.setImageResource(R.drawable.more_vertical);
									mNaviInfoMenuButton.setBackgroundResource(R.drawable.round_rec_for_navi_vertical_more_button);
									mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button);
								}
							},350);

						}
					}  // run end
				},250);

				break;
			
			case R.id.shout_report_accident_button:
				animateHelper.ClickIconScaleUpDownAlpha(
					mCarAccident,
					0.70F,
					1.0f,
					10,
					100		);
				
				mCarAccident.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// No dialog is shown while the activity is finishing.
						if( !mActivity.isFinishing() )
						{
							// The selection changes only after the info dialog reports that it has
							// finished, never on the tap itself.
							cwoodGlobalMethod.infoDialogWithCheckbox(
									mActivity,
									mContext,
									R.string.shout_report_description_title,
									R.string.shout_report_description_text,
									new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											// The four report buttons act as one radio group, and
											// each button's tag holds its current background id.
											// Tapping an unselected button selects it, clears the
											// other three, and shows the send button. Tapping the
											// selected button clears it and hides the send button.
											if(mCarAccident.getTag().equals(R.drawable.circle_for_shout_report_button_background) )
											{
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_select_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_select_background);
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.VISIBLE);
											} else {
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.INVISIBLE);
											}
										}
									});
						}
					}
				},220);
				break;
			
			case R.id.shout_report_breakdown_button:
				animateHelper.ClickIconScaleUpDownAlpha(
					mBreakdown,
					0.70F,
					1.0f,
					10,
					100		);
				
				mBreakdown.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if( !mActivity.isFinishing() )
						{
							cwoodGlobalMethod.infoDialogWithCheckbox(
									mActivity,
									mContext,
									R.string.shout_report_description_title,
									R.string.shout_report_description_text,
									new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											// Same radio-group rule as the accident button, with
											// breakdown as the one selected.
											if(mBreakdown.getTag().equals(R.drawable.circle_for_shout_report_button_background)) {
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_select_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_select_background);
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.VISIBLE);
											} else {
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.INVISIBLE);
											}
										}
									});
						}
					}
				},220);
				break;
			
			case R.id.shout_report_hazard_button:
				animateHelper.ClickIconScaleUpDownAlpha(
					mHazard,
					0.70F,
					1.0f,
					10,
					100		);
				
				mHazard.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if( !mActivity.isFinishing() )
						{
							cwoodGlobalMethod.infoDialogWithCheckbox(
									mActivity,
									mContext,
									R.string.shout_report_description_title,
									R.string.shout_report_description_text,
									new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											// Same radio-group rule as the accident button, with
											// hazard as the one selected.
											if(mHazard.getTag().equals(R.drawable.circle_for_shout_report_button_background) )
											{
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_select_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_select_background);
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.VISIBLE);
											}
											else {
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.INVISIBLE);
											}
										}
									});
						}
					}
				},220);
				break;
			
			case R.id.shout_report_police_button:
				animateHelper.ClickIconScaleUpDownAlpha(
					mPolice,
					0.70F,
					1.0f,
					10,
					100		);
				
				mPolice.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if( !mActivity.isFinishing() )
						{
							cwoodGlobalMethod.infoDialogWithCheckbox(
									mActivity,
									mContext,
									R.string.shout_report_description_title,
									R.string.shout_report_description_text,
									new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											// Same radio-group rule as the accident button, with
											// police as the one selected.
											if(mPolice.getTag().equals(R.drawable.circle_for_shout_report_button_background) )
											{
												mHazard.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mHazard.setTag(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mCarAccident.setTag(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mBreakdown.setTag(R.drawable.circle_for_shout_report_button_background);
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_select_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_select_background);
												mShoutReportSendButton.setVisibility(ImageView.VISIBLE);
											} else {
												mPolice.setBackgroundResource(R.drawable.circle_for_shout_report_button_background);
												mPolice.setTag(R.drawable.circle_for_shout_report_button_background);
												mShoutReportSendButton.setVisibility(ImageView.INVISIBLE);
											}
										}
									});
						}
					}
				},220);
				break;
			
			default:
					break;
		}
	}

}
