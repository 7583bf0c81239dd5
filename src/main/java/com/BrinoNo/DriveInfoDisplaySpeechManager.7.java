package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.model.LatLng;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriveInfoDisplaySpeechManager implements View.OnClickListener, OverpassUrlManager.OverpassWayInfoTaskFinishListener
{
	private final int[] mDriveMarkerItemList;

	public static interface initDriveInfoFinishListener {
		public void initDriveInfoFinished(int markerIndex);
	}
	private final Context mContext;
	protected TextToSpeech mTTS;
	private final TextView mDisplayedDistance_Text, mDisplayedTime_Text, mDisplayedRoadName_Text;
	protected DriveModeManager mDMManager;
	protected RouteLocationManager mRouteLocationManager;
	protected SimpleDateFormat mDateFormatter;

	protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;
	protected int mCurrentStepIndex,    mCurrRealPointIndex,    mCurrTestPointIndex;
	private Location mCurrLocation, mPrevLocation;
	private Location mSpeedCam7KmRadiusCenterLoc, mSpeedCam30KmRadiusCenterLoc;

	private final NominatimUrlManager mRoadNameNomMan, mManeuverNomMan, mStepInfoNomMan;

	private double mPrevDistToLockedCam;
	private int mCheckInCamConfirmCount;
	private KoreaSpeedCamJSONParser.speedCamera mLockedSpeedCamForAlert, mPrevCheckInCam;

	private final Activity mActivity;
	protected RelativeLayout mWaySpeedLimitBlock;
	protected LinearLayout mNaviInfoLinearBlock;

	/**
	 * Previous and current location both start at the first fix, so the first movement delta is
	 * zero. Both camera radius centres also start there.
	 */
	protected void firstFixConfig(Location firstLocation){
		mPrevLocation = firstLocation;
		mCurrLocation = firstLocation;
		mSpeedCam7KmRadiusCenterLoc = firstLocation;
		mSpeedCam30KmRadiusCenterLoc = firstLocation;
		// A metric click count of 1 selects miles. Any other value shows kilometres.
		if (ImageButtonClickListener.clickCount_metric == 1)
			mDisplayedDistance_Text.setText("0.0 miles");
		else
			mDisplayedDistance_Text.setText("0.0 Km");
		mDisplayedTime_Text.setText("00:00");
		mDisplayedRoadName_Text.setText(mContext.getResources().getString(R.string.unknown_road_name));
		animateHelper.SlideInOut(mWaySpeedLimitBlock, false,0, 880L);
	}
	// Returns the step index at the given offset, or the current one when it would leave the route
	protected int getBoundCheckedStepIndex(int offsetFromCurrStepIndex){
		// The valid range is 0 to mTotalNumSteps - 1. Example: with 4 steps, current 3 and offset
		// +1 give 3. Callers treat a result equal to mCurrentStepIndex as "no such step".
		if(mCurrentStepIndex + offsetFromCurrStepIndex >= 0 && mCurrentStepIndex + offsetFromCurrStepIndex < mTotalNumSteps) {
			return mCurrentStepIndex + offsetFromCurrStepIndex;
		}
		else
			return mCurrentStepIndex;
	}

	protected long mDrivingStartTime, mCurrTime, mPathRecStartTime, mTotalAccumSeconds, mInitLeftSeconds, mEstArriveSeconds, mTotalLeftSeconds, mPathRecAccSeconds;
	protected float mCurrentSpeedMetric, mPathRecAvgSpeedMetric;

	/**
	 * mEstArriveSeconds holds seconds, and the formatter takes milliseconds.
	 */
	protected String getEAT(){ return mDateFormatter.format(mEstArriveSeconds * 1000L);}

	/**
	 * The limit is the current step's point count. With no route the limit is 0, so the current
	 * index is returned.
	 */
	protected int getOnlyBoundCheckedRealPointIndex(int offsetFromCurrRealPoint){
		int currStepLastRealPoint = 0;
		if(mRouteCardToGo != null)
			currStepLastRealPoint = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();

		if(mCurrRealPointIndex + offsetFromCurrRealPoint >= 0 && mCurrRealPointIndex + offsetFromCurrRealPoint < currStepLastRealPoint)
			return mCurrRealPointIndex + offsetFromCurrRealPoint;
		else
			return mCurrRealPointIndex;
	}
	/**
	 * Bounded by the same point count of the current step as the real point index.
	 */
	protected int getOnlyBoundCheckedTestPointIndex(int offsetFromCurrTestPoint){
		int currStepLastTestPoint = 0;
		if(mRouteCardToGo != null)
			currStepLastTestPoint = mRouteCardToGo.routePoints.get(mCurrentStepIndex).size();
		if(mCurrTestPointIndex + offsetFromCurrTestPoint >= 0 && mCurrTestPointIndex + offsetFromCurrTestPoint < currStepLastTestPoint)
			return mCurrTestPointIndex + offsetFromCurrTestPoint;
		else
			return mCurrTestPointIndex;
	}

	protected long getPathRecAccSecond(){
		return mPathRecAccSeconds;
	}
	protected float getPathRecAvgSpeed(){
		return mPathRecAvgSpeedMetric;
	}
	public int getSelectedMarker(){
		// clickCount_driveMarkerIndex must be within mDriveMarkerItemList, or this throws.
		return mDriveMarkerItemList[ImageButtonClickListener.clickCount_driveMarkerIndex];
	}
	private double mTotalAccumDistance, mPathRecAccDistance, mTotalLeftDistance;
	private int mCurrStepTotalPoints;
	private float mCurrStepEndPolyBearing, mNextStepStartPolyBearing;
	private LatLng mCurrStepEndPolyPoint;
	private int mPrevDistToEndPolyPoint;
	private int mTotalNumSteps, mTotalNumInstructions, mPrevDistToWaypoint;
	private double mCurrStepEndDistance;
	private double mCurrStepAccumDistance;
	private boolean m1000Noti, m500Noti, m200Noti, m50Noti;
	private boolean m1000DestNoti, m500DestNoti, m200DestNoti, m50DestNoti;
	private boolean mGuideFinishNoti;
	protected boolean mWaypointSkipFlag;
	private List<Integer> mWaypointStepList;
	/**
	 * The route is cleared and free-run mode is set at once. Stopping speech and resetting the
	 * route and camera data wait until OK is tapped.
	 */
	protected void guideFinish()
	{
		mDMManager.stopPreviewAutoDrive();
		mRouteCardToGo = null;
		mNaviInfoLinearBlock.setTag("AccumMode");
		final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		final View guideFinish_dialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice, null);
		vGroup.addView(guideFinish_dialog);
		guideFinish_dialog.requestFocus();
		TextView titleView = (TextView) guideFinish_dialog.findViewById(R.id.route_finish_title);
		TextView textView = (TextView) guideFinish_dialog.findViewById(R.id.route_finish_text);
		final ImageView frontIcon = (ImageView)guideFinish_dialog.findViewById(R.id.front_bell_icon);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		textView.setLines(6);
		textView.setMaxLines(2);
		textView.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));

		titleView.setText(mContext.getResources().getString(R.string.route_guide_note));
		textView.setText(mContext.getResources().getString(R.string.guide_finish));

		Animation a = AnimationUtils.loadAnimation(mActivity, R.anim.swing);
		frontIcon.startAnimation(a);
		DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;
		guideFinish_dialog.findViewById(R.id.OK_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The swing animation is cancelled and cleared before the dialog view is removed.
				if(frontIcon.getAnimation() != null)
				{
					frontIcon.getAnimation().cancel();
					frontIcon.clearAnimation();
				}
				vGroup.removeView(guideFinish_dialog);
				mTTS.stop();
				mDMManager.guideFinish();
				mRouteLocationManager.routeReset();
				clearOSMSpeedCamRelatives();
				((MainActivity)mActivity).checkCountAndShowModeAD(true, true);
			}
		});
	}
	public synchronized void initDriveInfo(GoogleDirectionsJSONParser.ResultRouteRecord routeCardFromWebNavi, String DriveStartType, initDriveInfoFinishListener callback)
	{
		mGuideFinishNoti = false; m1000DestNoti = false; m500DestNoti = false; m200DestNoti = false; m50DestNoti = false;
		mRouteCardToGo = routeCardFromWebNavi;
		mTotalNumSteps = mRouteCardToGo.routePoints.size();
		mTotalNumInstructions = mRouteCardToGo.routeDriveInstruction.size();
		// Starts at the maximum so the first measured waypoint distance is always smaller.
		mPrevDistToWaypoint = Integer.MAX_VALUE;
		// A separate list, so removing waypoint steps leaves the route record's own list as it
		// was.
		mWaypointStepList = new ArrayList<Integer>();
		mWaypointStepList.addAll(mRouteCardToGo.routeWaypointStepIndex);
		mCurrentStepIndex = 0;
		mCurrRealPointIndex =0;
		mCurrTestPointIndex = 0;

		// Only "normal_start" resets the accumulated time, distance and waypoint skip flag. Any
		// other value keeps them.
		if(DriveStartType.equals("normal_start")){  //  Accum Initialization...
			mDrivingStartTime = new Date().getTime();
			mCurrTime = new Date().getTime();
			mTotalAccumSeconds = 1L;
			mInitLeftSeconds = mRouteCardToGo.totalSecondsToGo;
			mTotalLeftSeconds = 0L;
			mEstArriveSeconds = 0L;

			mTotalAccumDistance = 0.0d;
			mTotalLeftDistance = mRouteCardToGo.totalDistanceToGo;

			mWaypointSkipFlag = false;
		}
		else{  //  InProgress
			// A resumed route keeps the time already driven. Example: 600 s driven plus a new
			// route of 1200 s gives mInitLeftSeconds 1800.
			mInitLeftSeconds = mTotalAccumSeconds + mRouteCardToGo.totalSecondsToGo;
			mTotalLeftDistance = mRouteCardToGo.totalDistanceToGo;
		}

		resetAccumTimeDistanceCamLoad("initDriveInfo");

		// With no instructions, this returns before the speech, the callback and the speed camera
		// loading, so the callback never runs.
		if(mRouteCardToGo.routeDriveInstruction.size() == 0)
			return;

		String inputText = mRouteCardToGo.routeDriveInstruction.get(0).get("html");

		// QUEUE_ADD appends to speech already queued instead of interrupting it.
		mTTS.speak(inputText, TextToSpeech.QUEUE_ADD, null);
		new StringBuilder().append("$$$$$ TEXT TTS : ").append(inputText);
		//### Initialize Properties and Values for only the first instruction

		callback.initDriveInfoFinished(initNewStepInfo(0));

		// Camera alert state is reset only after the first step is set up. The previous distance
		// starts high so the first real reading is smaller.
		mCheckInCamConfirmCount = 0; mPrevDistToLockedCam = 10000; mLockedSpeedCamForAlert = null; mPrevCheckInCam = null;
		// The camera sets are reloaded around the position that initNewStepInfo just moved to the
		// first step's start.
		loadSpeedCamIn30KmRadius(mCurrLocation, 30000);
		loadSpeedCamIn7KmRadius(mCurrLocation, 7000, false);

		new StringBuilder().append(" Current Step End Distance : ").append(mCurrStepEndDistance);
	}

	/**
	 * Moves the current location to the step's start coordinates and clears the per-step distance
	 * notices, so each notice can fire again for the new step.
	 */
	public synchronized int initNewStepInfo(int indexOfStep)
	{
		mCurrentStepIndex = indexOfStep;             //initialize index of steps
		mCurrRealPointIndex = 0; mCurrTestPointIndex = 0;
		m1000Noti = false; m500Noti = false; m200Noti = false; m50Noti = false;

		mCurrLocation.setLatitude(Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(indexOfStep).get("s_lat")));
		mCurrLocation.setLongitude(Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(indexOfStep).get("s_lon")));

		mCurrStepEndDistance = Double.parseDouble(mRouteCardToGo.routeDriveInstruction.get(indexOfStep).get("dist_v"));
		mCurrStepAccumDistance = 0.0d;

		mCurrStepTotalPoints = mRouteCardToGo.routePoints.get(indexOfStep).size();
		new StringBuilder().append("##### mCurrStepTotalPoints : ").append(mCurrStepTotalPoints).append("   ##### mCurrStepEndDistance : ").append(mCurrStepEndDistance);
		// The end bearing uses the last two points of the step. Example: 5 points use indices 3
		// and 4. Math.max keeps a one-point step on index 0, but an empty step would fail on get.
		LatLng secondToLastPoint = mRouteCardToGo.routePoints.get(indexOfStep).get(Math.max(0, mCurrStepTotalPoints -2));
		LatLng lastPoint = mRouteCardToGo.routePoints.get(indexOfStep).get(Math.max(0, mCurrStepTotalPoints -1));
		mCurrStepEndPolyBearing = (float)bearingCalculator.getBearing(secondToLastPoint, lastPoint);
		mCurrStepEndPolyPoint = lastPoint;
		mPrevDistToEndPolyPoint = Integer.MAX_VALUE;

		// Marks that no next step exists. It stays in place only when the current step is the last
		// one.
		mNextStepStartPolyBearing = 888f;
		int nextIndexOfStep = getBoundCheckedStepIndex(1);
		if(nextIndexOfStep != mCurrentStepIndex){
			int nextStepLastPointIndex = mRouteCardToGo.routePoints.get(nextIndexOfStep).size()-1;
			// The start bearing goes from point 0 to point 1, or to point 0 again when the next
			// step has a single point.
			mNextStepStartPolyBearing = (float)bearingCalculator.getBearing(mRouteCardToGo.routePoints.get(nextIndexOfStep).get(0), mRouteCardToGo.routePoints.get(nextIndexOfStep).get(Math.min(nextStepLastPointIndex, 1)));
		}

		updateManeuverCardView(indexOfStep, DriveModeManager.UPDATEMODE.INTER_STEP);
		return updatePolylineSegments();
	}

	protected double getPathRecAccDistance(){
		return mPathRecAccDistance;
	}
	protected String getPathRecRoadName(){
		return mDisplayedRoadName_Text.getText().toString();
	}
	// Resets the data kept while recording the driving path
	protected void initPathRecordingData(){
		mPathRecStartTime = new Date().getTime();
		mPathRecAccDistance = 0.0d;
		mPathRecAccSeconds = 1L;
		mPathRecAvgSpeedMetric = 0.0f;
	}


	protected float getSpeedMetric() {
		return mCurrentSpeedMetric;
	}

	/**
	 * Ready only when none of the three Nominatim managers has a download task pending.
	 */
	public boolean isNominatimFamilyReady(){
		if (mRoadNameNomMan.mNominatimDownloadTask == null &&
				mManeuverNomMan.mNominatimDownloadTask == null &&
				mStepInfoNomMan.mNominatimDownloadTask == null)
			return true;
		else
			return false;
	}
	public void loadSpeedCamIn30KmRadius(int radius){
		loadSpeedCamIn30KmRadius(mCurrLocation, radius);
	}
	public void loadSpeedCamIn7KmRadius(int radius, boolean reload){
		loadSpeedCamIn7KmRadius(mCurrLocation, radius, reload);
	}
	public void loadElectricChargerIn30KmRadius(int radius){
		loadElectricChargerIn30KmRadius(mCurrLocation, radius);
	}
	public void loadElectricChargerIn7KmRadius(int radius, boolean reload){
		loadElectricChargerIn7KmRadius(mCurrLocation, radius, reload);
	}

	/**
	 * Returns null, not an empty list, for a null or empty list, a null centre or a radius of 0 or
	 * less. Distances are in metres, and a camera exactly on the radius is left out.
	 */
	public List<KoreaSpeedCamJSONParser.speedCamera> getSpeedCamListInRadius(List<KoreaSpeedCamJSONParser.speedCamera> speedCamList, LatLng radiusCenterLatLng, int radius) {
		if(speedCamList == null || speedCamList.size() == 0 || radiusCenterLatLng == null || radius <= 0)
			return null;

		List<KoreaSpeedCamJSONParser.speedCamera> speedCamListInRadius = new ArrayList<KoreaSpeedCamJSONParser.speedCamera>();

		for(KoreaSpeedCamJSONParser.speedCamera checkingSpeedCam : speedCamList)
		{
			if(SphericalUtil.computeDistanceBetween(radiusCenterLatLng, checkingSpeedCam.getLatLng()) < radius)
				speedCamListInRadius.add(checkingSpeedCam);
		}
		return speedCamListInRadius;
	}

	/**
	 * Same rules as the speed camera filter: null for bad input, strictly inside the radius in
	 * metres.
	 */
	public List<KoreaElectricChargerJSONParser.electricCharger> getElectricChargerListInRadius(List<KoreaElectricChargerJSONParser.electricCharger> eChargerList, LatLng radiusCenterLatLng, int radius) {
		if(eChargerList == null || eChargerList.size() == 0 || radiusCenterLatLng == null || radius <= 0)
			return null;

		List<KoreaElectricChargerJSONParser.electricCharger> eChargerListInRadius = new ArrayList<KoreaElectricChargerJSONParser.electricCharger>();

		for(KoreaElectricChargerJSONParser.electricCharger checkingSpeedCam : eChargerList)
		{
			if(SphericalUtil.computeDistanceBetween(radiusCenterLatLng, checkingSpeedCam.getLatLng()) < radius)
				eChargerListInRadius.add(checkingSpeedCam);
		}
		return eChargerListInRadius;
	}
}
