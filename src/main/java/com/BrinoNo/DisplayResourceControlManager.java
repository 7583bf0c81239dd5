/*
 * Runs a driving screen that shows a map and a camera preview, all through shared static state.
 * The constructor reads saved settings and caches views and camera sources. On the first layout
 * pass it records the preview's real size and applies the current display mode. setDisplayMode
 * turns ImageButtonClickListener's mode and layout counters into view visibility, stacking order,
 * map transparency and preview size, and adjustPIPSizePosition shrinks the preview to a
 * quarter-size inset. The camera start methods build or reuse a CameraSource and fall back to
 * map-only through cameraErrorHandler when start fails. A repeating timer calls OnTicked to blink
 * the heart icon and refresh face readings while the info bit of clickCount_display is set, and
 * displayElementDialog edits those bits.
 */
package com.BrinoNo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * The instance serves as the tick listener of the InfiniteTimerCount built in the constructor.
 * Almost everything else is static, so the static methods assume the constructor has already run,
 * and the views they touch belong to the Activity passed in last.
 */
public class DisplayResourceControlManager implements InfiniteTimerCount.OnTickListener {
	private static final String TAG = "CWoodIcons";

    private MediaRecorder mMediaRecorder;
    private Camera mCamera;
    
	/**
	 * Set to true by startMainCamRecord and back to false by the constructor.
	 */
	static protected boolean mIsRecording;

    /**
     * Index into mAlertTextArray of the next text to speak. It starts at a random position and
     * moves one step forward, wrapping around, each time the rooster state is switched off after
     * having been on.
     */
    static private int mCurrentAlertTextIndex;
    static private Random mRand;
    
    /**
     * Copied from ImageButtonClickListener.clickCount_displayMode by setDisplayMode. A value
     * outside 0..4 only switches the frame layout and leaves the preview and map as they are.
     */
    static private int mDisplayMode; //0 : map only, 1 : map with overlay, 2 : camera under translucent map, 3 : picture_in_picture, 4 : camera only
    static private int mLayoutMode; //0 : mConfigurationFrameLayout, 1 : mNaviFrameLayout
    /**
     * Single-bit flags stored in clickCount_display. For example, the default value 7 sets the
     * info, face and logo bits (1+2+4) but not the BIOI bit (8).
     */
    protected final static byte DISP_INFO_SET_BIT  = (1<<0);
    protected final static byte DISP_FACE_SET_BIT  = (1<<1);
    protected final static byte GR_LOGO_SET_BIT    = (1<<2);
    protected final static byte DISP_BIOI_SET_BIT  = (1<<3);
    
    /**
     * clickCount_display holds the flag bits above. The record counters are indexes that
     * startMainCam reads (resolution 0..2, frames 0..2), and any value it does not list falls back
     * to the highest setting.
     */
    static protected int clickCount_display;
    static protected int clickCount_recordResolution;
    static protected int clickCount_recordFrames;
    static protected int clickCount_recordBitrate;
    static protected int clickCount_videoRecordEncoder;
    
    /**
     * A quarter of these two values gives the picture-in-picture size, so the defaults give a
     * 180x320 inset.
     */
    static private int mOrgWidth = 720;   // real value will be updated by onGlobalLayout()
    static private int mOrgHeight = 1280; // will be updated by onGlobalLayout()
    static private DisplayMetrics displayMetrics;
    static private String[] mAlertTextArray;
    static private Activity mActivity;
    static protected CameraSource mMainCamSource;
    static protected CameraSource mSelfieCamSource;
    static protected FaceDetector mFaceDetector;
    static private TextRecognizer mTextRecognizer;
    static private Context mContext;
    private Resources mStringResouce;
    static private TextToSpeech mTTS;
    static private View mViewGM;
    static private View curFrameLayoutView;
    static protected boolean mRooster_On;
    
    /**
     * The preview's own params object. The full-size display modes write mOrgWidth and mOrgHeight
     * back into it, and the overlay receives the same object.
     */
    static private ViewGroup.LayoutParams mOriginalParams;
    static protected ViewGroup.MarginLayoutParams params;
    
    static protected RelativeLayout mSurfacePreviewParent;
    static private ImageButton mDisplaySelButton;
    
    static protected CameraSurfacePreview mCamSurfacePreview;
    static protected CameraOverlay mOverlay;
    static protected RelativeLayout mProjectTopLayout;
    
    /**
     * Tick period handed to InfiniteTimerCount. Each tick flips the heart image, so this value
     * sets how fast it blinks.
     */
    private static final int INTERVAL_TIME = 800;
    static protected InfiniteTimerCount mTimerCount;
    
    static private ImageView mBackRectTop;
    static private ImageView mIconHeart_HR;
    static private ImageView mIconEyeStatus;
    static private ImageView mIconSmileStatus;
    static private ImageView mIconHeadStatus;
    
    static private TextView mIconHeart_HR_Text;
    static private TextView mIconEyeStatus_Text;
    static private TextView mIconSmileStatus_Text;
    static private TextView mIconHeadStatus_Text;
    
    /**
     * Chooses which heart image the next tick shows; OnTicked inverts it on every tick.
     */
    static private boolean mToggle_HR;
    
    private static SimpleDateFormat mDateFormatter;
    private static String mCurrentTimeStr;
    static protected ImageView mTimeRewardWatch;
    static protected FrameLayout mConfigurationFrameLayout;
    static private FrameLayout mNaviFrameLayout;
    
    /**
     * Request code passed along with the Google Play services error dialog in startCameraSource.
     */
    private static final int RC_HANDLE_GMS = 9001;
    
    DisplayResourceControlManager(Activity activity, Context context,
    		CameraSource mainCamSource, CameraSource selfieCamSource,
    		FaceDetector faceDetector, TextRecognizer textRecognizer,
    		CameraSurfacePreview camSurfacePreview, CameraOverlay overlay,
    		SystemAudioManager systemAudioManager)
    {
    	mActivity = activity;
    	mContext = context;
    	
    	// Reads SystemAudioManager's static TTS field rather than using the systemAudioManager
    	// argument, so that field must already be set when this constructor runs or the rooster
    	// speech in onControlDisplayResource has no engine.
    	mTTS = SystemAudioManager.mTTS;
    	
    	// Saved settings, each with the default used when nothing has been stored yet. The display
    	// default of 7 turns on the info, face and logo bits.
    	clickCount_display = SharedPreference.read(SharedPreference.DISPLAY_CONF, 7);
    	clickCount_recordResolution = SharedPreference.read(SharedPreference.RECORD_QUALITY_RES, 2);
    	clickCount_recordFrames = SharedPreference.read(SharedPreference.RECORD_QUALITY_FS, 2);
    	clickCount_recordBitrate = SharedPreference.read(SharedPreference.RECORD_QUALITY_BIT, 1);
    	clickCount_videoRecordEncoder = SharedPreference.read(SharedPreference.VIDEO_RECORD_ENCODER, 2);
    	
    	displayMetrics = mActivity.getResources().getDisplayMetrics();
    	
    	mToggle_HR = true;
    	mRooster_On = false;
    	mIsRecording = false;
    	mCamera = null;
    	
    	mDisplaySelButton = (ImageButton)activity.findViewById(R.id.displayButton);
    	
    	mProjectTopLayout = (RelativeLayout)activity.findViewById(R.id.DrowsyDrivingAlertTopLayout);
    	mSurfacePreviewParent = (RelativeLayout)activity.findViewById(R.id.CamPreviewWrapParent);
    	
    	mCamSurfacePreview = camSurfacePreview;
    	mOverlay = overlay;
    	mMainCamSource = mainCamSource;
    	mSelfieCamSource = selfieCamSource;
    	mFaceDetector = faceDetector;
    	mTextRecognizer = textRecognizer;
    	
    	// Assumes the Gmap fragment is a MapFragment that is already attached. Its root view is
    	// what setDisplayMode fades and reorders.
    	mViewGM = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.Gmap)).getView();
    	
    	mConfigurationFrameLayout = (FrameLayout) activity.findViewById(R.id.ConfigurationTopLayout);
    	mNaviFrameLayout = (FrameLayout) activity.findViewById(R.id.NaviTopLayout);
    	
    	// curFrameLayoutView is the frame that invalidate calls and the bringToFront sequences act
    	// on. setDisplayMode replaces it according to the layout mode.
    	curFrameLayoutView = mConfigurationFrameLayout;
    	
    	mDisplayMode = 0;
    	mLayoutMode = 1;
    	// Kept so that full-size modes can restore width and height on the same object after a
    	// picture-in-picture inset has replaced the preview's params.
    	mOriginalParams = mCamSurfacePreview.getLayoutParams();
    	
    	params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);
    	
    	// The size is captured on the first layout pass, because before layout getWidth and
    	// getHeight return 0.
    	ViewTreeObserver observer = mCamSurfacePreview.getViewTreeObserver();
    	if(observer.isAlive())
    		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    			@SuppressWarnings("deprecation")
    			@Override
    			public void onGlobalLayout() {
    				// The listener removes itself first. Otherwise later layout passes, including
    				// the ones caused by shrinking the preview, would record the inset size as the
    				// full size.
    				mCamSurfacePreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    				mOrgWidth = mCamSurfacePreview.getWidth();
    				mOrgHeight = mCamSurfacePreview.getHeight();
			    	
			    	// what 4 with value true runs setDisplayMode, so the current mode is applied
			    	// only once the real size is known.
			    	onControlDisplayResource(4, true);
    			}
    	});
    	
    	mBackRectTop = (ImageView) activity.findViewById(R.id.mainTopBackRectangle);
    	mIconHeart_HR = (ImageView) activity.findViewById(R.id.heart_HR_0);
    	mIconEyeStatus = (ImageView) activity.findViewById(R.id.eye_status);
    	mIconSmileStatus = (ImageView) activity.findViewById(R.id.smile_status);
    	mIconHeadStatus = (ImageView) activity.findViewById(R.id.head_status);
    	
    	mTimeRewardWatch = (ImageView) activity.findViewById(R.id.TimeRewardWatch);
    	
    	mIconHeart_HR_Text = (TextView) activity.findViewById(R.id.heart_HR_text);
    	mIconEyeStatus_Text = (TextView) activity.findViewById(R.id.eye_status_text);
    	mIconSmileStatus_Text = (TextView) activity.findViewById(R.id.smile_status_text);
    	mIconHeadStatus_Text = (TextView) activity.findViewById(R.id.head_status_text);
    	
    	mStringResouce = mContext.getResources();
    	mAlertTextArray = mStringResouce.getStringArray(R.array.alert_text_array);
    	
    	mRand = new Random();
    	// Random.nextInt throws IllegalArgumentException when alert_text_array is empty, so the
    	// array must hold at least one entry.
    	mCurrentAlertTextIndex = mRand.nextInt(mAlertTextArray.length);
    	
    	mTimerCount = new InfiniteTimerCount(INTERVAL_TIME);
    	// Routes the timer's callbacks to OnTicked and OnOneMinuteTicked of this object.
    	mTimerCount.mOnTickListener = this;
    	
    	// Applies the saved info bit to the status icons right away, before any tick arrives.
    	if((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT)
			onBiologicalInfoIconView(true);
		else
			onBiologicalInfoIconView(false);
    	
    	// Hours and minutes in 24-hour form, for example "07:05". onControlDisplayResource case 2
    	// uses it.
    	mDateFormatter = new SimpleDateFormat("HH:mm");
    	mCurrentTimeStr = "00:00";
    	
    	mCamSurfacePreview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the preview switches between picture-in-picture (3) and camera-only (4).
				// Any other mode goes to picture-in-picture.
				if(ImageButtonClickListener.clickCount_displayMode == 3)
					ImageButtonClickListener.clickCount_displayMode = 4;
				else if(ImageButtonClickListener.clickCount_displayMode == 4)
					ImageButtonClickListener.clickCount_displayMode = 3;
				else
					ImageButtonClickListener.clickCount_displayMode = 3;
				
				setDisplayMode();
				
		        // In picture-in-picture, the inset's position depends on which top bar is showing.
		        // The main top background or the navigation search bar gives arguments (2,50), the
		        // turn-by-turn card gives a right-aligned inset, and otherwise the inset sits at
		        // (1,1).
		        if(ImageButtonClickListener.clickCount_displayMode == 3)
		        {
		        	if(mBackRectTop != null && mBackRectTop.isShown()) // main
		        		adjustPIPSizePosition(2,50,0,0,0);
		        	else if(PlaceRouteDriveManager.mNaviHomeSearchBarBlock != null && PlaceRouteDriveManager.mNaviHomeSearchBarBlock.isShown())
		        		adjustPIPSizePosition(2,50,0,0,0);
		        	else if(DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now != null && DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now.isShown()) 
		        		adjustPIPSizePosition(0,1,1,0,1);
		        	else
		        		adjustPIPSizePosition(1,1,0,0,0);
		        }
			}
    	});
    }
    
    /**
     * Replaces the preview and overlay params with a quarter-size box aligned to the parent's left
     * edge, or to its right edge when center is 1. setMargins takes left, top, right, bottom, so
     * the arguments land as top to the left margin, bottom to the top margin, right to the right
     * margin and left to the bottom margin. For example, (2,50,0,0,0) places the inset 2 dp from
     * the left and 50 dp from the top.
     */
    public static void adjustPIPSizePosition(int top, int bottom, int right, int left, int center)
    {
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    		RelativeLayout.LayoutParams.MATCH_PARENT,
    		RelativeLayout.LayoutParams.MATCH_PARENT);
    	
    	if(center == 1)
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mCamSurfacePreview.getId());
    	else
    		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mCamSurfacePreview.getId());
    	
    	// Integer division of the size recorded on first layout, for example 1080x1920 becomes
    	// 270x480.
    	params.width = mOrgWidth/4;
    	params.height= mOrgHeight/4;
    	params.setMargins(
    		(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, displayMetrics),
    		(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, displayMetrics),
    		(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, displayMetrics),
    		(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, displayMetrics));

    	mCamSurfacePreview.setLayoutParams(params);
    	// The overlay gets the same params object so its face drawings stay lined up with the
    	// shrunk preview.
    	mOverlay.setLayoutParams(params);
    }
    
    /**
     * mode 1 reports a selfie-camera failure and mode 0 a main-camera failure; any other value
     * does nothing. Nothing is shown while the Activity is finishing. The reset runs only after
     * the user closes the dialog.
     */
    static protected void cameraErrorHandler(int mode) {
    	if(mActivity.isFinishing())
    		return;
    	
    	if(mode == 1)
    		cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.selfie_cam_fail_title, R.string.selfie_cam_fail_content, new cwoodGlobalMethod.infoDialogClickListener(){

				@Override
				public void clickFinished() {
					// Only the selfie path restores the light, keeps the selfie camera selected
					// and stops the drowsiness alert.
					DisplaySetManager.light_turn_off_set_previous();
					ImageButtonClickListener.clickCount_preview = 0;
					ImageButtonClickListener.clickCount_camselect = 1;
					
					// Saves the current mode in clickCount_lastDisplayMode before forcing map-only
					// mode 0, then applies it and stops the preview.
					ImageButtonClickListener.clickCount_lastDisplayMode = ImageButtonClickListener.clickCount_displayMode;
					ImageButtonClickListener.clickCount_displayMode = 0;
					DisplayResourceControlManager.setDisplayMode();
					DisplayResourceControlManager.stopCameraSource();
					
					ImageButtonClickListener.previewOnOffButton.setImageResource(R.drawable.camera_h);
					ImageButtonClickListener.displayModeButton.setImageResource(R.drawable.display_mode_off);
					
					PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
					PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
					
					FaceDrowsinessOverlay.stopAlertSoundAndImage();
				}
    			
    		});
    	else if(mode == 0)
    		cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.main_cam_fail_title, R.string.main_cam_fail_content, new cwoodGlobalMethod.infoDialogClickListener(){

				@Override
				public void clickFinished() {
					ImageButtonClickListener.clickCount_preview = 0;
					ImageButtonClickListener.clickCount_camselect = 0;
					
					ImageButtonClickListener.clickCount_lastDisplayMode = ImageButtonClickListener.clickCount_displayMode;
					ImageButtonClickListener.clickCount_displayMode = 0;
					DisplayResourceControlManager.setDisplayMode();
					DisplayResourceControlManager.stopCameraSource();
	
					ImageButtonClickListener.previewOnOffButton.setImageResource(R.drawable.camera_h);
					ImageButtonClickListener.displayModeButton.setImageResource(R.drawable.display_mode_off);
					
					PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
					PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
				}
    			
    		});
    }
    
    /**
     * Shows the display-element chooser by inflating a layout straight into the content view
     * rather than a Dialog. Its checkboxes edit clickCount_display live. Cancel puts back the
     * value held when the chooser opened, and OK saves the current value.
     */
    public static void displayElementDialog()
    {
        final ViewGroup vGroup = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mContext); 
        final View displaySelectionDialog = inflater.inflate(R.layout.dialog_face_disp_conf_with_ad, null);
        vGroup.addView(displaySelectionDialog);
        displaySelectionDialog.requestFocus();
        cwoodGlobalMethod.attachBackKeyListener(vGroup, displaySelectionDialog, null, null);
        
        TextView title = (TextView) displaySelectionDialog.findViewById(R.id.dialog_title);
        title.setText(mContext.getResources().getString(R.string.display_selection_title));
        
        // The face_info row is wired to DISP_FACE_SET_BIT and the face_overlay row to
        // DISP_INFO_SET_BIT, as set up below.
        RelativeLayout face_disp_rooster = (RelativeLayout) displaySelectionDialog.findViewById(R.id.face_disp_rooster);
        RelativeLayout face_disp_face_info = (RelativeLayout) displaySelectionDialog.findViewById(R.id.face_disp_face_info);
        RelativeLayout face_disp_face_overlay = (RelativeLayout) displaySelectionDialog.findViewById(R.id.face_disp_face_overlay);
        
        final TextView cancle_button = (TextView) displaySelectionDialog.findViewById(R.id.cancel_button);
        final TextView ok_button = (TextView) displaySelectionDialog.findViewById(R.id.ok_button);
        // Snapshot that Cancel restores.
        final int prev_clickCount_display = clickCount_display;
        
        ImageView roosterIcon = (ImageView) face_disp_rooster.findViewById(R.id.front_icon);
        TextView roosterDesc = (TextView) face_disp_rooster.findViewById(R.id.description_text);
        CheckBox roosterCheck = (CheckBox) face_disp_rooster.findViewById(R.id.back_checkbox);
        
        roosterIcon.setImageResource(R.drawable.gr_gray);
        roosterDesc.setText(mContext.getResources().getString(R.string.display_selection_rooster));
        roosterCheck.setChecked((clickCount_display & GR_LOGO_SET_BIT) == GR_LOGO_SET_BIT? true: false);
        roosterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// OR sets the bit and AND with its complement clears it; for example, 7 & ~4 gives
				// 3.
				if(isChecked)
					clickCount_display = clickCount_display | GR_LOGO_SET_BIT;
				else
					clickCount_display = clickCount_display & (~GR_LOGO_SET_BIT);
				
				return;
			}
        });
        
        ImageView OverlayIcon = (ImageView) face_disp_face_info.findViewById(R.id.front_icon);
        TextView OverlayDesc = (TextView) face_disp_face_info.findViewById(R.id.description_text);
        CheckBox OverlayCheck = (CheckBox) face_disp_face_info.findViewById(R.id.back_checkbox);
        
        OverlayIcon.setImageResource(R.drawable.face_rect_h);
        OverlayDesc.setText(mContext.getResources().getString(R.string.display_selection_overlay));
        OverlayCheck.setChecked((clickCount_display & DISP_FACE_SET_BIT) == DISP_FACE_SET_BIT? true: false);
        OverlayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					clickCount_display = clickCount_display | DISP_FACE_SET_BIT;
				else
					clickCount_display = clickCount_display & (~DISP_FACE_SET_BIT);
				return;
			}
        });
        
        ImageView InfoIcon = (ImageView) face_disp_face_overlay.findViewById(R.id.front_icon);
        TextView InfoDesc = (TextView) face_disp_face_overlay.findViewById(R.id.description_text);
        CheckBox InfoCheck = (CheckBox) face_disp_face_overlay.findViewById(R.id.back_checkbox);
        
        InfoIcon.setImageResource(R.drawable.info_h);
        InfoDesc.setText(mContext.getResources().getString(R.string.display_selection_info));
        InfoCheck.setChecked((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT? true: false);
        InfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					clickCount_display = clickCount_display | DISP_INFO_SET_BIT;
				else
					clickCount_display = clickCount_display & (~DISP_INFO_SET_BIT);
				
				// Only the info toggle previews at once, showing or hiding the status icons. The
				// other two bits change only the stored value.
				if((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT)
					onBiologicalInfoIconView(true);
				else
					onBiologicalInfoIconView(false);
				
				return;
			}
        });
        
        cancle_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				animateHelper.ClickIconScaleUpDownAlpha((View) cancle_button, 0.8f, 1f, 20, 100);
				// The removal runs 280 ms later, after the press animation started above.
				cancle_button.postDelayed(new Runnable() {
					@Override
					public void run() {
				        vGroup.removeView(displaySelectionDialog);
				        // Restoring the snapshot also reapplies the icon visibility, which undoes
				        // any live preview of the info toggle.
				        clickCount_display = prev_clickCount_display;
				        if((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT)
							onBiologicalInfoIconView(true);
						else
							onBiologicalInfoIconView(false);
					}
				}, 280L);
			}
        });
        
        ok_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				animateHelper.ClickIconScaleUpDownAlpha((View) ok_button, 0.8f, 1f, 20, 100);
				ok_button.postDelayed(new Runnable() {
					@Override
					public void run() {
				        vGroup.removeView(displaySelectionDialog);
				        // The button shows the off image only when no bits are set at all, the
				        // BIOI bit included.
				        if(clickCount_display == 0)
				    		mDisplaySelButton.setImageResource(R.drawable.display_off);
				    	else
				    		mDisplaySelButton.setImageResource(R.drawable.display);
				        
				        // Saved under DISPLAY_CONF, which the constructor reads back.
				        SharedPreference.write(SharedPreference.DISPLAY_CONF, clickCount_display);
					}
				}, 280L);
			}
		});
    }
    
    /**
     * Toggles the top background and the four status icons with their texts together. GONE, not
     * INVISIBLE, so the hidden views take up no layout space.
     */
    public static void onBiologicalInfoIconView(boolean onOff)
    {
    	if(onOff)
    	{
    		mBackRectTop.setVisibility(View.VISIBLE);
		    mIconHeart_HR.setVisibility(View.VISIBLE);
		    mIconEyeStatus.setVisibility(View.VISIBLE);
		    mIconSmileStatus.setVisibility(View.VISIBLE);
		    mIconHeadStatus.setVisibility(View.VISIBLE);
		    
		    mIconHeart_HR_Text.setVisibility(View.VISIBLE);
		    mIconEyeStatus_Text.setVisibility(View.VISIBLE);
		    mIconSmileStatus_Text.setVisibility(View.VISIBLE);
		    mIconHeadStatus_Text.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		mBackRectTop.setVisibility(View.GONE);
		    mIconHeart_HR.setVisibility(View.GONE);
		    mIconEyeStatus.setVisibility(View.GONE);
		    mIconSmileStatus.setVisibility(View.GONE);
		    mIconHeadStatus.setVisibility(View.GONE);
		    
		    mIconHeart_HR_Text.setVisibility(View.GONE);
		    mIconEyeStatus_Text.setVisibility(View.GONE);
		    mIconSmileStatus_Text.setVisibility(View.GONE);
		    mIconHeadStatus_Text.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Dispatches on what: 0 rooster speech, 1 brightness, 2 clock text, 3 battery, 4 display-mode
     * change. Values outside this range do nothing but the final invalidate.
     */
    public static void onControlDisplayResource(int what, boolean value) {
    	switch(what)
    	{
    	case 0: // Roosting E.t.c
    		if(value)
    		{
    			mRooster_On = true;
    			
    			String rosterText = mAlertTextArray[mCurrentAlertTextIndex];
    			
    			// Speech runs only when bit 4 of SystemAudioManager.clickCount_audio is set. Pitch
    			// is raised to 2.5 for this text, then set back to the pitch for the chosen voice
    			// gender.
    			if((SystemAudioManager.clickCount_audio & 4) == 4)
    			{
        			mTTS.setPitch(2.5f);
        			mTTS.speak(rosterText, TextToSpeech.QUEUE_ADD, null);
        			
        			if(SystemAudioManager.clickCount_voice_gender == 0)
        				mTTS.setPitch(SystemAudioManager.TTS_FEMALE_PITCH);
        			else
        				mTTS.setPitch(SystemAudioManager.TTS_MALE_PITCH);
    			}
    		}
    		else
    		{
    	        // The index moves only when the state was on, so repeated off calls do not skip
    	        // texts. With three texts, index 2 wraps to 0.
    	        if(mRooster_On)
    	        {
    	        	mCurrentAlertTextIndex = (mCurrentAlertTextIndex + 1) % mAlertTextArray.length;
    	        }
    	        
    	        mRooster_On = false;
    		}
    		
    		break;
    	case 1: // brightness
    		if(value)
	        {
				DisplaySetManager.brightnessOnOFF(true, 0.0f);
    		}
    		else
    		{
    			DisplaySetManager.brightnessOnOFF(false, 0.1f);
    		}
    		break;
    	case 2: // time...
    		/* Time Clock information.. */
    		if(value)
    		{
    			// Stores the current time in mCurrentTimeStr, for example "14:30".
    			mCurrentTimeStr = mDateFormatter.format(new Date());
    		}
    		break;
    	case 3:
    		/* Battery Information */
    		if(value)
    		{
	    		String battery = String.format("%3d%%", BatteryMonitor.mBatteryPercent);
    		}
    		break;
    	case 4:
    		/* Mode Transition */
    		if(value)
    			setDisplayMode();
    		
    		break;
    	}
        
        // Runs after every case, so the current frame always redraws.
        curFrameLayoutView.invalidate();
    }
    
    /**
     * Applies ImageButtonClickListener's display and layout modes. Each bringToFront raises a view
     * above its siblings, so the last one called ends up on top; every mode finishes with the
     * banner and the reward watch above everything else. The preview is hidden at the start of
     * each case and made visible again only in modes 2, 3 and 4.
     */
    static protected void setDisplayMode(){
    	mDisplayMode = ImageButtonClickListener.clickCount_displayMode;
    	mLayoutMode = ImageButtonClickListener.clickCount_layoutMode;
    	
    	// Any layout mode other than 0 shows the navigation frame.
    	if(mLayoutMode == 0)
    	{
    		mNaviFrameLayout.setVisibility(View.INVISIBLE);
    		mConfigurationFrameLayout.setVisibility(View.VISIBLE);
    		curFrameLayoutView = mConfigurationFrameLayout;
    	}
    	else
    	{
    		mNaviFrameLayout.setVisibility(View.VISIBLE);
    		mConfigurationFrameLayout.setVisibility(View.INVISIBLE);
    		curFrameLayoutView = mNaviFrameLayout;
    	}
    	
    	switch(mDisplayMode) {
    	case 0: // map only
    		{
    			mCamSurfacePreview.setVisibility(View.INVISIBLE);
    	    	// Puts the full size back on the saved params, since a picture-in-picture inset
    	    	// had swapped in a different params object.
    	    	mOriginalParams.width = mOrgWidth;
    	    	mOriginalParams.height = mOrgHeight;
    			mCamSurfacePreview.setLayoutParams(mOriginalParams);
    			mOverlay.setLayoutParams(mOriginalParams);

    			// The map is opaque and raised, and the overlay is not, so the overlay stays
    			// beneath the map.
    			mViewGM.setAlpha(1f);
    			mViewGM.bringToFront();
    			curFrameLayoutView.bringToFront();
    			MainActivity.bottomBannerContainer.bringToFront();
    			mTimeRewardWatch.bringToFront();
    		}
    		break;
    	case 1: // map with overlay, camera preview hidden
    		{	
    			mCamSurfacePreview.setVisibility(View.INVISIBLE);
    	    	mOriginalParams.width = mOrgWidth;
    	    	mOriginalParams.height = mOrgHeight;
    			mCamSurfacePreview.setLayoutParams(mOriginalParams);
    			mOverlay.setLayoutParams(mOriginalParams);
    			
    			mViewGM.setAlpha(1f);
    			mViewGM.bringToFront();
    			
    			// Same as mode 0, but the overlay is raised above the map.
    			mOverlay.bringToFront();
    			curFrameLayoutView.bringToFront();
    			MainActivity.bottomBannerContainer.bringToFront();
    			mTimeRewardWatch.bringToFront();
    		}
    		break;
    	case 2: // camera under a translucent map
    		{
    			// The map's opacity is the counter divided by 10 in float, so 5 gives 0.5 and 10
    			// gives a fully opaque map.
    			float mapAlpha = ImageButtonClickListener.clickCount_displayAlpha;
    			mCamSurfacePreview.setVisibility(View.INVISIBLE);
    	    	mOriginalParams.width = mOrgWidth;
    	    	mOriginalParams.height = mOrgHeight;
    			mCamSurfacePreview.setLayoutParams(mOriginalParams);
    			mOverlay.setLayoutParams(mOriginalParams);
    			
    			// The camera is raised first and the map then goes above it, so the camera shows
    			// through the translucent map.
    			mSurfacePreviewParent.bringToFront();
    			mCamSurfacePreview.bringToFront();
    			
    			mViewGM.setAlpha(mapAlpha / 10);
    			mViewGM.bringToFront();
    			
    			mOverlay.bringToFront();
    			curFrameLayoutView.bringToFront();
    			MainActivity.bottomBannerContainer.bringToFront();
    			mTimeRewardWatch.bringToFront();

    			mCamSurfacePreview.setVisibility(View.VISIBLE);
    		}
    		break;
    	case 3: // picture in picture
    		{
    			mCamSurfacePreview.setVisibility(View.INVISIBLE);
    			// Default inset placement: 2 dp from the left and 50 dp from the top, per the
    			// margin order in adjustPIPSizePosition.
    			adjustPIPSizePosition(2,50,0,0,0);
    			
    			mViewGM.setAlpha(1f);
    			mViewGM.bringToFront();
    			
    			mSurfacePreviewParent.bringToFront();
    			mCamSurfacePreview.bringToFront();
    			mOverlay.bringToFront();
    			curFrameLayoutView.bringToFront();
    			MainActivity.bottomBannerContainer.bringToFront();
    			mTimeRewardWatch.bringToFront();
    			mCamSurfacePreview.setVisibility(View.VISIBLE);
    		}
    		break;
    	// The map is never raised here, so the camera parent and overlay cover it.
    	case 4: // only camera
    		{	
    			mCamSurfacePreview.setVisibility(View.INVISIBLE);
    			mOriginalParams.width = mOrgWidth;
    	    	mOriginalParams.height = mOrgHeight;
    			mCamSurfacePreview.setLayoutParams(mOriginalParams);
    			mOverlay.setLayoutParams(mOriginalParams);
    			
    			mSurfacePreviewParent.bringToFront();
    			mCamSurfacePreview.bringToFront();
    			mOverlay.bringToFront();
    			curFrameLayoutView.bringToFront();
    			MainActivity.bottomBannerContainer.bringToFront();
    			mTimeRewardWatch.bringToFront();
    			mCamSurfacePreview.setVisibility(View.VISIBLE);
    		}
    		break;
    	}

    	// requestLayout together with invalidate makes the reordered and resized children measure
    	// and draw again.
    	topLayoutInvalidate();
    }
    
    /**
     * Returns when preview is off, and stops any running preview before starting. A failed Play
     * services check shows its error dialog but does not return, so the camera selection below
     * still runs.
     */
    static protected void startCameraSource()
    {
    	if(ImageButtonClickListener.clickCount_preview == 0)
    		return;
    	stopCameraSource();
    	
    	// check that the device has play services available.
    	int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
		if (code != ConnectionResult.SUCCESS) {
		    Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(mActivity, code, RC_HANDLE_GMS);
		    dlg.show();
		}

    	// camselect 1 starts the selfie source and 0 starts a main source without a record
    	// listener. Any other value, or a null source, starts nothing.
    	if((ImageButtonClickListener.clickCount_camselect == 1) && (mSelfieCamSource != null))
    		startSelfieCam();
    	else if((ImageButtonClickListener.clickCount_camselect == 0) && mMainCamSource != null)
    	{
    		startMainCam(null);
    	}
    }
    
    /**
     * Builds a fresh back-facing main CameraSource on every call, replacing the stored one. It
     * uses the face detector and the saved counters; for example, resolution 1 and frames 0 give
     * 1280x720 at 15 fps.
     */
    protected static void startMainCam(CameraSource.MediaRecorderPrepareFinishListener mListener)
    {
    	int videoWidth;
    	int videoHeight;
    	
    	float fps = 30.0f;
    	
    	switch(clickCount_recordResolution)
    	{
    	case 0:
    		videoWidth = 640;
    		videoHeight = 480;
    		break;
    	case 1:
    		videoWidth = 1280;
    		videoHeight = 720;
    		break;
    	case 2:
    	default:
    		videoWidth = 1920;
    		videoHeight = 1080;
    		break;
    	}
    	
    	switch(clickCount_recordFrames)
    	{
    	case 0:
    		fps = 15.0f;
    		break;
    	case 1:
    		fps = 24.0f;
    		break;
    	case 2:
    	default:
    		fps = 30.0f;
    		break;
    	}
    	
    	// The listener goes to the builder; it is null when startCameraSource is only previewing.
    	mMainCamSource = new CameraSource.Builder(mActivity, mContext, mFaceDetector, mListener)
	    	.setRequestedPreviewSize(videoWidth, videoHeight)
	    	.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
	    	.setFocusMode(null)
	    	.setRequestedFps(fps)
	    	.build();

        // Either exception releases the new source, clears the field and shows the main-camera
        // dialog, whose close handler switches to map-only.
        try {
        	mCamSurfacePreview.start(mMainCamSource, mOverlay);
        } catch (IOException e) {
        	mMainCamSource.release();
        	mMainCamSource = null;
        	cameraErrorHandler(0);
        }catch (Exception e) {
        	mMainCamSource.release();
        	mMainCamSource = null;
        	cameraErrorHandler(0);
        }
    }
    
   /**
    * Stops the current preview, marks recording, then starts the main camera with the record
    * listener.
    */
   static protected void startMainCamRecord(CameraSource.MediaRecorderPrepareFinishListener listener) {
    	stopCameraSource();
    	mIsRecording = true;
    	startMainCam(listener);
    }
    
    /**
     * Reuses the existing selfie source. On failure it is released and set to null, so the null
     * check in startCameraSource skips it afterwards.
     */
    static protected void startSelfieCam()
    {
        try {
        	mCamSurfacePreview.start(mSelfieCamSource, mOverlay);
        } catch (IOException e) {
        	mSelfieCamSource.release();
        	mSelfieCamSource = null;
        	cameraErrorHandler(1);
        }catch (Exception e) {
        	mSelfieCamSource.release();
        	mSelfieCamSource = null;
        	cameraErrorHandler(1);
        }
    }
    
    /**
     * Only stops the preview; in the code here, sources are released only in the start failure
     * paths.
     */
    static protected void stopCameraSource()
    {
    	mCamSurfacePreview.stop();
    }
    
    /**
     * Makes the same single call as stopCameraSource and leaves mIsRecording as it is.
     */
    static protected void stopMainCamRecord(){
    	mCamSurfacePreview.stop();
    }
    
	private static void topLayoutInvalidate()
    {
    	mProjectTopLayout.requestLayout();
    	mProjectTopLayout.invalidate();
    }

	@Override
	public void OnTicked() {
		if((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT)
		{
			if(mToggle_HR)
			{
				mIconHeart_HR.setImageResource(R.drawable.heart);
				mToggle_HR = false;
			}
			else
			{
				mIconHeart_HR.setImageResource(R.drawable.heart_1);
				mToggle_HR = true;
			}
				
			mIconHeart_HR_Text.setText(" HR/V");
			mIconEyeStatus_Text.setText(String.format(" %.2f", FaceDrowsinessOverlay.curEAR));
			mIconSmileStatus_Text.setText(String.format(" %.2f", FaceDrowsinessOverlay.FaceSP));
			mIconHeadStatus_Text.setText(String.format(" %.2f", FaceDrowsinessOverlay.EulerZ));
		}
		
		// Invalidates on every tick, even when the info bit is clear.
		curFrameLayoutView.invalidate();
	}
	
	/**
	 * Part of the listener interface; it does nothing here.
	 */
	@Override
	public void OnOneMinuteTicked() {
	}
}
