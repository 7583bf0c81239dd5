package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/* Manager class for controlling drive/walk/etc Navigation mode */

public class DriveModeManager {

    /**
     * The enable branch refuses to start until this is true and shows the first-fix dialog
     * instead.
     */
    protected static boolean first_fix_flag = false;        // gps signal first fix flag
    protected static Handler mMarkerHandler = null;
    protected static Runnable mMarkerRunnable = null;
    private static final int DRIVE_ICON_ANIM_TIME = 600;
    /**
     * This value is overwritten per mode: walk sets 0 so the camera follows at any speed, free run
     * sets 20 m/s (20 x 3.6 = 72 km/h), and live share sets 2.14 m/s back (2.14 x 3.6 ≈ 7.7 km/h).
     */
    protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;    // about 7.7km/h --> 2.14m/s
    /**
     * Walk mode sets 1800 here, and free run and live share reset it to 200.
     */
    protected static double CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;

    // supported drive modes
    protected enum CURR_DRIVE_MODE {
        WALK_MODE,
        FREE_RUN_MODE,
        GUIDE_DRIVING_MODE,
        PREVIEW_DRIVING_MODE,
        GUIDE_PATH_RESETUP_MODE,
        PREVIEW_PATH_RESETUP_MODE,
        LIVE_SHARE_DRIVING_MODE,
        PATH_REVIEW_MODE,
        ETC
    }
    protected static CURR_DRIVE_MODE mCurrentDriveMode;

    // marker related instances for different sub-modes
    protected static Marker mCurrDriveMarker = null;             // active drive current location marker
    protected static Marker mCurrDriveComMarker = null;          // drive com marker, usually under the driving marker
    protected static Marker mCompassMarker = null;               // compass marker
    protected static Marker mCompassMarkerBar = null;            // compass bar marker
    protected static Marker mCompassTiltMoveDirMarker = null;    // compass tilt move direction marker
    protected static MarkerOptions mCurrDriveMarkerOption = null;

    // For display info manager class - includes speedometer, direction sensor, and speech control
    protected DriveInfoDisplaySpeechManager ddMan;

    // GMS related service instances
    protected PlaceRouteDriveManager mPRDManager;
    protected GoogleMap mGoogleMap;

    /* Variables for walking mode */
    // widget display size config variables
    private static final float WALK_MODE_INFO_WIDGET_SIZE = 350.0f;        //dp
    private static final float WALK_MODE_STROKE_SIZE = 12.0f;

    private Activity mActivity;
    private Context mContext;
    private RouteLocationManager mRouteLocationManager;
    private ImageView mWalkModeInfoWidgetImageView;
    private ImageView mWalkModeDirArrowImageView;
    private Path mArcDirectionTextPath, mArcSensorTextPitchRollPath, mArcSensorTextMagFieldPath;
    private RectF mArcRect;
    private Paint mArcPaint;
    private Paint mDirectionTextPaint, mDirTextStrokePaint;
    private Paint mPitchRollTextPaint, mPitchRollStrokePaint;
    private Paint mMagFieldTextPaint, mMagFieldStrokePaint;
    private float mArcTextVoffset;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private double mPrevMagField;

    /**
     * @category setupDriveModes
     */
    // drive/walk mode camera set-up and marker configuration
    @SuppressWarnings("UnnecessaryLocalVariable")
    public void confDriveWalkModeAndCamPosition(boolean enable, Boolean rotateMap, Boolean showBtns,
                                                Boolean adviceCamAction)
    {
        // initialize LatLng with current location because of virtual sensor activation update is not arrived.
        LatLng currPos = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                GoogleMapClient.getCurrLocation().getLongitude());
        // Both branches below overwrite this value. If activation fails, walk mode is not entered
        // and nothing else changes.
        boolean ret = true;

        if(enable) {
            if (!DriveModeManager.first_fix_flag) {
                // The dialog is shown only while the activity is not finishing.
                if (!mActivity.isFinishing())
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                // This returns before any mode, marker or camera state is touched, so a call
                // without a first fix has no side effects.
                return; // not first fix, cancel operation
            }

            // get CL Engaged status marker
            Marker marker = mRouteLocationManager.getCLEngagedMarker();
            // When the virtual compass is on and the engaged marker is not at its origin, the
            // session starts from that marker. The last traversed location is set to it before the
            // virtual broadcast is activated.
            if (GoogleMapClient.clickCount_virtualCompass && !marker.getSnippet().equals("Engaged Origin")) {
                currPos = marker.getPosition();
                GoogleMapClient.mLastTravesedLocation.setLatitude(currPos.latitude);
                GoogleMapClient.mLastTravesedLocation.setLongitude(currPos.longitude);
                ret = mPRDManager.mGMClient.activateVirtualSensorModeLocationBroadcast();
            } else {
                ret = mPRDManager.mGMClient.activateSensorModeLocationBroadcast();
            }

            if (ret) {
                /* activate walking mode */
                mCurrentDriveMode = CURR_DRIVE_MODE.WALK_MODE;
                GoogleMapClient.mPrevMapAutoZoomState = GoogleMapClient.clickCount_mapAutoZoom;
                GoogleMapClient.clickCount_mapAutoZoom = !GoogleMapClient.clickCount_manualZoomCompass;
                // The previous auto-zoom and rotation states are saved before they are
                // overwritten, because the disable branch restores them from these fields.
                GoogleMapClient.mPrevMapRotationState = GoogleMapClient.clickCount_mapRotation;
                GoogleMapClient.clickCount_mapRotation = 1;
                MIN_SPEED_FOR_CAMERA_ACTION = 0.0f;
                CAM_ANIM_EFFECT_PLUS_MODE_TIME = 1800;

                // config point marker
                if(DriveModeManager.mCompassMarker != null) {
                    DriveModeManager.mCompassMarker.setPosition(currPos);
                    DriveModeManager.mCompassMarker.setVisible(true);
                }

                if(DriveModeManager.mCompassMarkerBar != null) {
                    DriveModeManager.mCompassMarkerBar.setPosition(currPos);
                    DriveModeManager.mCompassMarkerBar.setVisible(false);
                }

                if(DriveModeManager.mCompassTiltMoveDirMarker != null){
                    DriveModeManager.mCompassTiltMoveDirMarker.setPosition(currPos);
                    DriveModeManager.mCompassTiltMoveDirMarker.setVisible(false);
                }

                if(DriveModeManager.mCurrDriveComMarker != null) {
                    DriveModeManager.mCurrDriveComMarker.setVisible(false);
                }

                configMarker(mCurrDriveMarker, R.mipmap.foot_marker_gold_new, currPos, 26, 35,
                        0.5f, 0.5f, 8.0f, 1.0f, true, "Walking Marker");

                // hide route markers
                mRouteLocationManager.hideMarkers();

                // create compass canvas
                int INFO_WIDGET_WIDTH = (int)cwoodGlobalMethod.convertDpToPixel(WALK_MODE_INFO_WIDGET_SIZE, mContext);
                int INFO_WIDGET_HEIGHT = (int)cwoodGlobalMethod.convertDpToPixel(WALK_MODE_INFO_WIDGET_SIZE, mContext);
                int STROKE_SIZE = (int)cwoodGlobalMethod.convertDpToPixel(WALK_MODE_STROKE_SIZE, mContext);
                // The padding reuses the stroke size in dp, so padding and stroke are always equal
                // in pixels.
                int PADDING = (int)cwoodGlobalMethod.convertDpToPixel(WALK_MODE_STROKE_SIZE, mContext);
                mArcTextVoffset = cwoodGlobalMethod.convertDpToPixel(6, mContext);
                // When no sensor compass exists, the previous field strength falls back to 35.0.
                if(GoogleMapClient.mSensorCompass != null)
                    mPrevMagField = GoogleMapClient.mSensorCompass.getMagFiledStrength();
                else
                    mPrevMagField = 35.0;

                final float scale = mContext.getResources().getDisplayMetrics().density;
                // This bitmap is square, because width and height come from the same dp size. It
                // is recycled in the disable branch.
                mBitmap = Bitmap.createBitmap(INFO_WIDGET_WIDTH, INFO_WIDGET_HEIGHT, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);

                BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.compass_map_dir_arrow);
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(drawable.getBitmap(),
                        INFO_WIDGET_WIDTH, INFO_WIDGET_HEIGHT, true);
                mWalkModeDirArrowImageView.setImageBitmap(resizedBitmap);

                new StringBuilder().append("WIDTH : ").append(INFO_WIDGET_WIDTH).append(" HEIGHT : ").
                        append(INFO_WIDGET_HEIGHT).append(" STROKE  : ").append(STROKE_SIZE).
                        append(" PADDING : ").append(PADDING);

                mArcRect = new RectF();
                // The rect is inset by the padding plus half the stroke, because a stroke is
                // centred on the arc line. Example: a 700 px widget with a 24 px stroke and 24 px
                // padding gives an arc box from 36 to 664, so the stroke ends at the 12 px padding
                // edge.
                mArcRect.set(STROKE_SIZE / 2 + PADDING, STROKE_SIZE / 2 + PADDING,
                        INFO_WIDGET_WIDTH - PADDING - STROKE_SIZE / 2, INFO_WIDGET_HEIGHT - PADDING - STROKE_SIZE / 2);

                mDirectionTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mDirectionTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassDirectionValue));
                mDirectionTextPaint.setColor(Color.DKGRAY);
                mDirectionTextPaint.setStyle(Paint.Style.FILL);
                mDirectionTextPaint.setTextAlign(Paint.Align.LEFT);

                mDirTextStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mDirTextStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassDirectionValue));
                mDirTextStrokePaint.setColor(Color.WHITE);
                mDirTextStrokePaint.setStyle(Paint.Style.STROKE);
                mDirTextStrokePaint.setStrokeWidth(4);
                mDirTextStrokePaint.setTextAlign(Paint.Align.LEFT);

                mPitchRollTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPitchRollTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
                mPitchRollTextPaint.setColor(Color.DKGRAY);
                mPitchRollTextPaint.setStyle(Paint.Style.FILL);
                mPitchRollTextPaint.setTextAlign(Paint.Align.LEFT);

                mPitchRollStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPitchRollStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
                mPitchRollStrokePaint.setColor(Color.WHITE);
                mPitchRollStrokePaint.setStyle(Paint.Style.STROKE);
                mPitchRollStrokePaint.setStrokeWidth(4);
                mPitchRollStrokePaint.setTextAlign(Paint.Align.LEFT);

                mMagFieldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mMagFieldTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
                mMagFieldTextPaint.setColor(Color.DKGRAY);
                mMagFieldTextPaint.setStyle(Paint.Style.FILL);
                mMagFieldTextPaint.setTextAlign(Paint.Align.LEFT);

                mMagFieldStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mMagFieldStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
                mMagFieldStrokePaint.setColor(Color.WHITE);
                mMagFieldStrokePaint.setStyle(Paint.Style.STROKE);
                mMagFieldStrokePaint.setStrokeWidth(4);
                mMagFieldStrokePaint.setTextAlign(Paint.Align.LEFT);

                mArcDirectionTextPath = new Path();
                // Android arc angles run clockwise from 3 o'clock, so 205°–295° is the upper-left
                // quarter and 300°–390° is the upper-right quarter.
                mArcDirectionTextPath.addArc(mArcRect,205, 90);

                mArcSensorTextPitchRollPath = new Path();
                mArcSensorTextPitchRollPath.addArc(mArcRect,300, 90);

                mArcSensorTextMagFieldPath = new Path();
                // The sweep is negative, so this path runs counter-clockwise from 104° to 14°
                // along the bottom. Text drawn on it then runs left to right and stays upright.
                mArcSensorTextMagFieldPath.addArc(mArcRect, 104, -90);

                // *************************************************************** circle gradient paint des set
                mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                mArcPaint.setStrokeWidth(STROKE_SIZE);
                mArcPaint.setStyle(Paint.Style.STROKE);
                mArcPaint.setStrokeCap(Paint.Cap.ROUND);

                int[] colors;
                colors = new int[]{0x053C3F41, 0xA0FF0808, 0xFFFF0808, 0xFFFF0808, 0xFFFF0808};   // nearly clear ~ Red
                // SweepGradient positions are also measured clockwise from 3 o'clock: 0.25 is the
                // bottom, 0.5 the left and 0.75 the top. Angles outside 0.25–0.75 take the first
                // or last colour.
                float[] stops = new float[]{ 0.25f, 0.375f, 0.5f, 0.65f, 0.75f };
                SweepGradient gradient = new SweepGradient(INFO_WIDGET_WIDTH / 2, INFO_WIDGET_HEIGHT / 2, colors, stops);
                mArcPaint.setShader(gradient);

                /* slide drive icons in/out */
                Boolean showWalkModeBtn = false, showWalkModeDirArrow = false;
                driveIconSlideInOut(showBtns, showBtns, showWalkModeBtn, showWalkModeDirArrow);

                PlaceRouteDriveManager.mWalkModeButton.setImageResource(R.drawable.car);
                // The tag mirrors the icon, so other code can tell which mode the button will
                // switch to. The enable branch shows the car and the disable branch shows walk.
                PlaceRouteDriveManager.mWalkModeButton.setTag(R.drawable.car);
                driveModeCamSetup(rotateMap, 700);

                // show popup info message again
                if (!mActivity.isFinishing())
                    cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.walking_mode_title, R.string.walking_mode_content, null);
            }
        } else {
            // Initialize activate drive auto mapping icon every time deactivate happens
            DriveModeManager.resetHandlerRunFlag();
            // Any pending marker animation is removed, so it cannot run after the mode is left.
            if(DriveModeManager.mMarkerHandler != null && DriveModeManager.mMarkerRunnable!= null)
                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);

            // Only a walk-mode session owns the compass bitmap, so cleanup and restoring the zoom
            // and rotation state are skipped for every other mode.
            GoogleMapClient.deactivateSensorModeLocationBroadcast();
            if(mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE && mCanvas != null){
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // The bitmap is detached from the canvas before it is recycled, so the canvas
                // never holds a recycled bitmap.
                mCanvas.setBitmap(null);
                mCanvas = null;
                mBitmap.recycle();      // really important for avoiding memory leak
                mBitmap = null;

                mWalkModeInfoWidgetImageView.setImageBitmap(null);
                mWalkModeDirArrowImageView.setImageBitmap(null);
                System.gc();

                // The mode is switched here, before the block below reads it, so leaving walk mode
                // always falls into the free-run marker and camera setup. Modes other than free
                // run and live share only get the compass markers hidden.
                mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;
                GoogleMapClient.clickCount_mapAutoZoom = GoogleMapClient.mPrevMapAutoZoomState;
                GoogleMapClient.clickCount_mapRotation = GoogleMapClient.mPrevMapRotationState;
                bubbleLevelVisibility(View.GONE);       // turn off bubble level
            }

            // Configure map settings and markers
            if(mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE){
                MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;    // for free drive mode (about 72km/h)
                CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;
                // config point marker
                configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), currPos,88, 88,
                        0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Marker");
            } else if(mCurrentDriveMode == CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE) {
                // init marker instance for live share mode
                rotateMap = true;       // always rotate map in driving mode

                // If any one of the five markers is missing, all five are re-added from the same
                // options at the current position and then given their own icons.
                if(mCurrDriveMarker == null || DriveModeManager.mCurrDriveComMarker == null ||
                        DriveModeManager.mCompassMarker == null ||  DriveModeManager.mCompassMarkerBar == null
                        || DriveModeManager.mCompassTiltMoveDirMarker == null) {
                    mCurrDriveMarkerOption = new MarkerOptions().position(currPos).
                            draggable(false);
                    mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                    DriveModeManager.mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                    DriveModeManager.mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                    DriveModeManager.mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                    DriveModeManager.mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);

                    configMarker(DriveModeManager.mCurrDriveComMarker, R.mipmap.dummy, currPos, 88, 88,
                            0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Compass Marker");
                    configMarker(DriveModeManager.mCompassMarker, R.mipmap.compass_map_marker,
                            currPos, 350, 350,
                            0.5f, 0.5f, 8.3f, 1.0f, true, "");
                    configMarker(DriveModeManager.mCompassMarkerBar, R.mipmap.compass_map_marker_bar,
                            currPos, 350, 350,
                            0.5f, 0.5f, 8.5f, 1.0f, true, "");
                    configMarker(DriveModeManager.mCompassTiltMoveDirMarker,
                            R.mipmap.compass_map_tilt_moving_arrow,
                            currPos, 350, 350, 0.5f, 0.5f, 8.3f, 1.0f, true, "");
                }

                MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
                CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;

                // config point marker
                configMarker(mCurrDriveMarker, R.mipmap.dummy, currPos,88, 88,
                        0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Marker");

            }
            // The compass markers are hidden on every disable, whatever the previous mode was.
            if(DriveModeManager.mCompassMarker != null)
                DriveModeManager.mCompassMarker.setVisible(false);

            if(DriveModeManager.mCompassMarkerBar != null)
                DriveModeManager.mCompassMarkerBar.setVisible(false);

            if(DriveModeManager.mCompassTiltMoveDirMarker != null)
                DriveModeManager.mCompassTiltMoveDirMarker.setVisible(false);

            if(DriveModeManager.mCurrDriveComMarker != null) {
                DriveModeManager.mCurrDriveComMarker.setPosition(currPos);
                DriveModeManager.mCurrDriveComMarker.setVisible(false);
            }

            /* slide drive icons in/out */
            Boolean showWalkModeBtn = false, showWalkModeDirArrow = false;
            driveIconSlideInOut(showBtns, showBtns, showWalkModeBtn, showWalkModeDirArrow);
            PlaceRouteDriveManager.mWalkModeButton.setImageResource(R.drawable.walk);
            PlaceRouteDriveManager.mWalkModeButton.setTag(R.drawable.walk);
            // This runs only when adviceCamAction is true. That argument, like rotateMap and
            // showBtns, is unboxed, so it must not be null.
            if(adviceCamAction)
                driveModeCamSetup(rotateMap, DRIVE_ICON_ANIM_TIME-220);      // 220ms faster than DRIVE_ICON_ANIM_TIME
            // The screen orientation lock is restored from the rotation-lock click state on every
            // disable.
            DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        }
    }

}
