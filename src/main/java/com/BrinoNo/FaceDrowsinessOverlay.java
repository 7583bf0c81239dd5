/*
 * Turns per-frame face detections into drowsiness alarms and gesture commands, and draws a face
 * box and eye circles over the camera preview. updateFace copies the newest face's angles and eye
 * and smile probabilities into static fields and asks for a redraw. doAction then reads the stored
 * face's landmarks, computes the mouth ratio, draws if enabled, and runs doAletDecision and
 * doActDecision on those values. Most state is static, so every instance shares one face, one
 * frame counter and one set of gesture flags, which stopAlertSoundAndImage resets.
 */
package com.BrinoNo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

class FaceDrowsinessOverlay extends CameraOverlay.OverlayGraphic {
	private static final String TAG = "CWoodFace";

	private static final float ID_TEXT_SIZE = 30.0f;
	private static final float ID_Y_OFFSET = 50.0f;
	private static final float ID_X_OFFSET = -50.0f;
	private static final float BOX_STROKE_WIDTH = 3.0f;
	private static final float FACE_POSITION_RADIUS = 7.0f;

	private static final float RIGHT_HEAD_TILT_THRESHOLD = 17.0f;
	private static final float LEFT_HEAD_TILT_THRESHOLD = -17.0f;

	private static final float SMILE_THRESHOLD = 0.43f;
	private static final float SMILE_CUT_THRESHOLD = 0.23f;
	
	private static final float MOUTH_OPEN_THRESHOLD = 1.01f;
	private static final float MOUTH_CLOSE_THRESHOLD = 0.83f;

	/**
	 * With one entry, the constructor's (index + 1) % 1 is always 0, so every instance gets
	 * magenta.
	 */
	private static final int COLOR_CHOICES[] = { 
		Color.MAGENTA 
	};
	private static int mCurrentColorIndex = 0;

	private Paint mFaceBoxPaint;
	private Paint mFaceLandmarkPaint;
	private Paint mEyeLandmarkPaint;

	private Paint mIdPaint;
	private Paint mInfoText;
	private Paint mInfoTextBox;
	private PointF pLeftEye, pRightEye;

	/**
	 * Static, so all instances share the most recent face handed to any of them.
	 */
	private static volatile Face mFace;
	private int mFaceId;
	public CameraOverlay mOverlay;
	
	private static float drowsyFrameCount = 0.0f;
	/**
	 * Indexed by clickCount_timer and THRESHOLD_EAR by clickCount_eye, so both settings must stay
	 * within 0..6.
	 */
	private static final float[] DROWSY_TH_FRAMECOUNT = {
		4.0f, 12.0f, 20.0f, 28.0f, 36.0f, 44.0f, 52.0f			
	};
	private static final float[] THRESHOLD_EAR = {
		0.46f, 0.47f, 0.48f, 0.49f, 0.50f, 0.51f, 0.52f							
	};

	public static float EulerY=0.0f, EulerZ=0.0f, FaceSP=0.0f;
	public static float ReyeEAR=0.0f, LeyeEAR=0.0f, curEAR=0.0f;
	public static float MouthOP=0.0f;
	private PointF pLeftMouth,pRightMouth, pNoseBase, pBottomMouth;

	public static boolean smileCutFlag, mouthCloseFlag;
	public static boolean flagBrightOnOff = true;
	public static int MouthOpenCount = 0;
	public static SystemAudioManager audioAlert;
	private SharedPreference mSharedPreference;
	
	/**
	 * Resets the smile and mouth-count state but leaves mouthCloseFlag as it is.
	 */
	FaceDrowsinessOverlay(CameraOverlay mOverlay, SystemAudioManager audioAlert) {
		super(mOverlay);
		this.mOverlay = mOverlay;
		this.audioAlert=audioAlert;

		mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
		final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

		mFaceLandmarkPaint = new Paint();
		mFaceLandmarkPaint.setARGB(255, 255, 255, 33);
		mFaceLandmarkPaint.setStyle(Paint.Style.FILL);
		
		mEyeLandmarkPaint = new Paint();
		mEyeLandmarkPaint.setARGB(55, 33, 255, 33);
		mEyeLandmarkPaint.setStyle(Paint.Style.FILL);

		mIdPaint = new Paint();
		mIdPaint.setColor(selectedColor);
		mIdPaint.setTextSize(ID_TEXT_SIZE);

		mInfoText = new Paint();
		mInfoText.setColor(Color.WHITE);
		mInfoText.setTextSize(ID_TEXT_SIZE);

		mInfoTextBox = new Paint();
		mInfoTextBox.setARGB(63, 33, 33, 33);
		mInfoTextBox.setStyle(Paint.Style.FILL);
		
		mFaceBoxPaint = new Paint();
		mFaceBoxPaint.setColor(selectedColor);
		mFaceBoxPaint.setStyle(Paint.Style.STROKE);
		mFaceBoxPaint.setStrokeWidth(BOX_STROKE_WIDTH);

		FaceSP = 0.0f;
		EulerZ = 0.0f;
		smileCutFlag = true;
		MouthOpenCount =0;
	}

	/**
	 * Runs only while clickCount_lock is 1. Smile and mouth each use two thresholds, so one held
	 * gesture fires once and must fall below the lower value before it can fire again.
	 */
	private void doActDecision(){
		if(ImageButtonClickListener.clickCount_lock==1){
			// Example: 0.50 toggles the brightness resource once and disarms; 0.30 on later frames
			// changes nothing; 0.20 re-arms.
			if(FaceSP > SMILE_THRESHOLD && smileCutFlag) {
				smileCutFlag=false;
				if(FaceDrowsinessOverlay.flagBrightOnOff) {
					FaceDrowsinessOverlay.flagBrightOnOff = false;
					DisplayResourceControlManager.onControlDisplayResource( 1, false );
				}
				else {
					FaceDrowsinessOverlay.flagBrightOnOff = true;
					DisplayResourceControlManager.onControlDisplayResource( 1, true );
				}
			} else if(FaceSP <= SMILE_CUT_THRESHOLD){
				smileCutFlag = true;
			}
			
			// Needs three armed frames above 1.01 before resource 4 turns on. Frames between 0.83
			// and 1.01 neither count nor reset the count.
			if(MouthOP > MOUTH_OPEN_THRESHOLD && mouthCloseFlag) {
				MouthOpenCount=MouthOpenCount+1;
				if(MouthOpenCount>2){
					mouthCloseFlag=false;
					DisplayResourceControlManager.onControlDisplayResource( 4, true );
				}
			} else if(MouthOP <= MOUTH_CLOSE_THRESHOLD){
				MouthOpenCount=0;
				mouthCloseFlag = true;
			}
			
			
		}
	}
	/**
	 * Averages the two eye-open probabilities and counts consecutive frames below the chosen
	 * threshold. Example: clickCount_eye 2 gives 0.48; values 0.30 and 0.50 average to 0.40, so
	 * the count rises. With clickCount_timer 0, the fifth such frame (5 > 4) starts the alert.
	 */
	private void doAletDecision(){

		// A negative probability means the face library could not compute it; using the threshold
		// itself keeps that eye from pulling the average below it.
		if(ReyeEAR < 0.0f) ReyeEAR = THRESHOLD_EAR[ImageButtonClickListener.clickCount_eye];
		if(LeyeEAR < 0.0f) LeyeEAR = THRESHOLD_EAR[ImageButtonClickListener.clickCount_eye];
		curEAR = (ReyeEAR+LeyeEAR)/2.0f;

			if( curEAR < THRESHOLD_EAR[ImageButtonClickListener.clickCount_eye] ) {
				drowsyFrameCount=drowsyFrameCount+1.0f;
				if(drowsyFrameCount >  DROWSY_TH_FRAMECOUNT[ImageButtonClickListener.clickCount_timer] ) {
					
					// The alert branch repeats on every low frame, so these checks stop an image
					// or sound that is already on from being started again.
					if( DisplayResourceControlManager.mRooster_On == false )
						DisplayResourceControlManager.onControlDisplayResource(0, true);
					
					// bit 1 selects the ring output, bit 2 the media output
					if ( ImageButtonClickListener.clickCount_bluetooth ==1) 
					{
						if(((SystemAudioManager.clickCount_audio & 1) == 1)&& audioAlert.isRingPlaying() == false){
							audioAlert.playRing();
						}
						if(((SystemAudioManager.clickCount_audio & 2) == 2)&& audioAlert.isMediaPlaying() == false){
							audioAlert.playMedia();
						}
					}
					else 
					{
						if(((SystemAudioManager.clickCount_audio & 1) == 1)&& audioAlert.isRingPlaying() == false){
							audioAlert.playRing();
						}
						if(((SystemAudioManager.clickCount_audio & 2) == 2)&& audioAlert.isMediaPlaying() == false){
							audioAlert.playMedia();
						}
					}
						
				}
			}
			else {
				// Any single frame at or above the threshold ends the run, so the alert only lasts
				// while the eyes stay low.
				drowsyFrameCount=0.0f;
				if(DisplayResourceControlManager.mRooster_On == true )
					DisplayResourceControlManager.onControlDisplayResource(0, false);
				
				if (audioAlert.isRingPlaying() == true)
				{
					audioAlert.stopRing();
				}
				if (audioAlert.isMediaPlaying() == true)
				{
					audioAlert.stopMedia();
					// Media is re-prepared after each stop, here and in stopAlertSoundAndImage, so
					// that a later playMedia can start it again.
					audioAlert.prepareAsyncMedia();
				}
			}

	}

	private synchronized Face getFace() {
		return mFace;
	}
	
	private synchronized void setFace(Face face) {
		mFace = face;
	}

	/**
	 * Static so it can be called without an instance. audioAlert is null until the first overlay
	 * is built. It also re-arms both gestures and clears the drowsy count, so the next frame
	 * starts fresh.
	 */
	public static void stopAlertSoundAndImage(){
		if ( audioAlert != null )
		{
			if ( audioAlert.isRingPlaying() == true )
				audioAlert.stopRing();
			if ( audioAlert.isMediaPlaying() == true )
			{
				audioAlert.stopMedia();
				audioAlert.prepareAsyncMedia();
			}
		}
		
		DisplayResourceControlManager.onControlDisplayResource( 0, false);
		DisplayResourceControlManager.onControlDisplayResource( 2, false );
		DisplayResourceControlManager.onControlDisplayResource( 3, false);
	
		drowsyFrameCount = 0.0f;

		FaceSP = 0.0f;
		EulerZ = 0.0f;
		MouthOpenCount =0;
		FaceDrowsinessOverlay.mouthCloseFlag = true;
		smileCutFlag = true;
		
	}
	
	/**
	 * Ratio of nose-base-to-bottom-lip distance over mouth width: 40 over 50 gives 0.8, which
	 * re-arms the mouth gesture. A zero width makes the float ratio infinite, or NaN when both
	 * distances are zero.
	 */
	public void calMouthOpenProbability() {
			if (pNoseBase == null || pBottomMouth == null || pLeftMouth == null || pRightMouth == null) return;
			MouthOP = (float) (Math.sqrt(Math.pow((pNoseBase.x-pBottomMouth.x),2.0) 
									+ Math.pow((pNoseBase.y-pBottomMouth.y),2.0))/
						Math.sqrt(Math.pow((pLeftMouth.x-pRightMouth.x),2.0)
									+ Math.pow((pLeftMouth.y-pRightMouth.y),2.0)));
	}
	
	@Override
	public void doAction(Canvas canvas) {
		Face face = getFace();
		if (face == null) {
			return;
		}
		boolean mLeyePos = false, mReyePos =false;
		// The landmark fields are only overwritten when found, so a landmark missing this frame
		// keeps its last position.
		for (Landmark landmark : face.getLandmarks()) {
			switch (landmark.getType())	{
			case Landmark.LEFT_EYE:
				pLeftEye = landmark.getPosition();
				mLeyePos = true;
				break;
			case Landmark.RIGHT_EYE:
				pRightEye = landmark.getPosition();
				mReyePos = true;
				break;	
			case Landmark.LEFT_MOUTH:
				pLeftMouth = landmark.getPosition();
				break;
			case Landmark.RIGHT_MOUTH:
				pRightMouth = landmark.getPosition();
				break;
			case Landmark.NOSE_BASE:
				pNoseBase = landmark.getPosition();
				break;
			case Landmark.BOTTOM_MOUTH:
				pBottomMouth = landmark.getPosition();
				break;
			}
		}
		calMouthOpenProbability();
		
		// Bit 2 of clickCount_display turns the drawing on; the alert logic below runs either way.
		if( (DisplayResourceControlManager.clickCount_display & 2 )==2 ) {
            float x = translateX(    face.getPosition().x + (face.getWidth() / 2.0f));
            float xOffset = scaleX(face.getWidth() / 2.0f);
            
            float y = translateY(    face.getPosition().y + (face.getHeight() / 2.0f));
            float yOffset = scaleY(face.getHeight() / 2.0f);

           // draw the face bounding box on the screen
            canvas.drawRoundRect(x - xOffset, y - yOffset, x + xOffset, (y + yOffset)*1.025f, 17.0f,17.0f,
            		mFaceBoxPaint);            
            
            // Eye circles scale with the drawn face width, for example 200 px gives a radius of
            // about 26.
            float radius = scaleX(face.getWidth()) / 7.7f;
	
			// Draw a circle at each detected eye.
			if( mLeyePos==true ) canvas.drawCircle( (int) translateX(pLeftEye.x), (int) translateY(pLeftEye.y), radius, mEyeLandmarkPaint); 
			if( mReyePos==true )  canvas.drawCircle( (int) translateX(pRightEye.x), (int) translateY(pRightEye.y), radius, mEyeLandmarkPaint);
		}
		
		// While the volume dialog is shown or alerts are prohibited, the counters and flags stay
		// frozen.
		if ( (SystemAudioManager.mVolumeDialogShown == false) && (MainActivity.DrowsinessAlertProhibit == false) )
		{
			doAletDecision();
			doActDecision();
		}

	}

	/**
	 * Sets the tracking id of the face.
	 */
	public void setId(int id) {
		mFaceId = id;
	}
	/**
	 * Updates the face instance from the detection of the most recent frame.  Invalidates the
	 * relevant portions of the overlay to trigger a redraw.
	 */
	public void updateFace(Face face) {
		if( face == null ) return;
		
		setFace(face);
		// These fields feed the decision methods on the next doAction, triggered by
		// postInvalidate.
		EulerY = mFace.getEulerY(); EulerZ = mFace.getEulerZ(); 
		ReyeEAR = mFace.getIsRightEyeOpenProbability(); LeyeEAR = mFace.getIsLeftEyeOpenProbability();
		FaceSP = mFace.getIsSmilingProbability();
		postInvalidate();
	}
}
