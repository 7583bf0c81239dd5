/*
 * Runs continuous speech recognition for a given locale. The constructor builds a recognizer and
 * its intent, mutes the ready beep and starts listening at once. Each final result and each
 * non-network error starts listening again, so recognition goes on until finishListening or
 * onPauseListening tears the recognizer down and unmutes the beep. onResumeListening then
 * recreates it and mutes again. Recognized text and audio level go to the SpeechResultListener.
 * mSpokenText holds the last text and is used to hold back a repeated result. SpeechRecognizer
 * must be used from the main thread, so these methods belong there.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

public class LiveShareSpeechRecgListener implements RecognitionListener {

	private static final String TAG = "LiveShareSpeechRecg";

	private Activity mActivity;
	private Context mContext;
	private SpeechResultListener mSpeechListener;

	private Locale mLocale;

	private SpeechRecognizer mLiveShareSpeechRecognizer;
	private Intent mLiveShareSpeechRecognizerIntent;
	/**
	 * Reset to empty at the beginning of each utterance, so the same phrase is held back only when
	 * no new speech began between two results.
	 */
	private String mSpokenText;

	private Toast mToast;

	private SystemAudioManager mSystemAudioManager;
	private PlaceRouteDriveManager mPRDManager;

	/**
	 * The three values are passed as recognizer extras in milliseconds: 1700 ms of silence before
	 * input counts as complete or possibly complete, and at least 3800 ms of input.
	 */
	private static final int GR_SPEECH_COMPLETE_SILENCE_LENGTH = 1700;
	private static final int GR_SPEECH_POSSIBLY_COMPLETE_SILENCE_LENGTH = 1700;
	private static final int GR_SPEECH_MINIMUM_LENGTH = 3800;

	/**
	 * rmsChanged fires on every audio level update. speechResult fires once for each reported
	 * utterance text.
	 */
	public interface SpeechResultListener{
		void rmsChanged(float rmsDb);
		void speechResult(String spokenText);
	}

	public LiveShareSpeechRecgListener(Activity activity, Context context, SystemAudioManager systemAudioManager, Locale locale, SpeechResultListener speechResultListener){
		mActivity = activity;
		mContext = context;
		mSystemAudioManager = systemAudioManager;
		mLocale = locale;
		mSpeechListener = speechResultListener;

		// The toast is created only while the activity is running, so mToast may stay null and
		// every show checks it first.
		if(!mActivity.isFinishing()){
			mToast = ToastCompat.makeText(mActivity,"null", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,123);
		}

		mLiveShareSpeechRecognizer = null;
		mLiveShareSpeechRecognizerIntent = null;
		mSpokenText = "";

		// set speech recognizer
		if(SpeechRecognizer.isRecognitionAvailable(mContext)) {
			mLiveShareSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
			mLiveShareSpeechRecognizer.setRecognitionListener(this);
			mLiveShareSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// The language is sent as a BCP 47 tag, for example Locale.US becomes "en-US".
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLocale.toLanguageTag());
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false);
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
			mLiveShareSpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", GR_SPEECH_COMPLETE_SILENCE_LENGTH);
			mLiveShareSpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", GR_SPEECH_POSSIBLY_COMPLETE_SILENCE_LENGTH);
			mLiveShareSpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", GR_SPEECH_MINIMUM_LENGTH);

			// mute Sys Audio Manager speech_recognizer_beep_sound
			mSystemAudioManager.muteSpeechRecReadySound();

			/* Start Listening */
			startListening();

		} else {
			if(!mActivity.isFinishing()) {
				if (mToast != null) {
					mToast.setText("No speech recognizer in device.");
					mToast.show();
				}
			}
		}

		/* check locale */
		Log.i(TAG,"################ Set Locale : "+Locale.getDefault().toString());
	}

	/**
	 * The listener is detached before cancel and destroy, so no later callback reaches onError or
	 * onResults, both of which would start listening again.
	 */
	public void finishListening() {

		try{
			if (mLiveShareSpeechRecognizer != null) {
				mLiveShareSpeechRecognizer.stopListening();
				mLiveShareSpeechRecognizer.setRecognitionListener(null);
				mLiveShareSpeechRecognizer.cancel();
				mLiveShareSpeechRecognizer.destroy(); // throw exception
				mLiveShareSpeechRecognizer = null;
			}

			// unmute Sys Audio Manager speech_recognizer_beep_sound
			mSystemAudioManager.unMuteSpeechRecReadySound();
		} catch(IllegalArgumentException illegalArgumentException){
			// If destroy throws, the field is cleared and the beep unmuted here, because the
			// remaining steps are skipped.
			Log.e(TAG, "finishListening", illegalArgumentException);
			mLiveShareSpeechRecognizer = null;
			mSystemAudioManager.unMuteSpeechRecReadySound();
		}
	}

	@Override
	public void onBeginningOfSpeech() {
		mSpokenText ="";
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onError(int errorCode) {
		// A network error is not retried and recognition stays stopped until onResumeListening.
		// Every other error code destroys and recreates the recognizer through startOver.
		if(errorCode != SpeechRecognizer.ERROR_NETWORK){
			startOver();
			Log.i(TAG,"################ onError : "+errorCode);
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}

	@Override
	public void onPartialResults(Bundle results) {
		// Partial results are turned off in the intent, so this only updates mSpokenText if the
		// recognizer sends them anyway.
		ArrayList<String> pResultData = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if(pResultData != null && pResultData.size() > 0) {
			mSpokenText = pResultData.get(0);
		}
		Log.i(TAG,"################ onPartialResults : "+mSpokenText);
	}

	/**
	 * Same teardown as finishListening. Afterwards startListening only shows a toast until
	 * onResumeListening recreates the recognizer.
	 */
	public void onPauseListening(){

		try{
			if (mLiveShareSpeechRecognizer != null) {

				mLiveShareSpeechRecognizer.stopListening();
				mLiveShareSpeechRecognizer.setRecognitionListener(null);
				mLiveShareSpeechRecognizer.cancel();
				mLiveShareSpeechRecognizer.destroy(); // throw exception
				mLiveShareSpeechRecognizer = null;
			}

			// unmute Sys Audio Manager speech_recognizer_beep_sound
			mSystemAudioManager.unMuteSpeechRecReadySound();
		} catch(IllegalArgumentException illegalArgumentException){
			Log.e(TAG, "onPauseListening", illegalArgumentException);
			mLiveShareSpeechRecognizer = null;
			mSystemAudioManager.unMuteSpeechRecReadySound();
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> sResultData = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if(sResultData != null && !sResultData.isEmpty()) {
			// Example: if mSpokenText is still "hello" because no new speech began, a result of
			// "hello" is not reported. After onBeginningOfSpeech resets it to "", the same "hello"
			// is reported.
			if (!mSpokenText.equals(sResultData.get(0))) { // speech result
				mSpokenText = sResultData.get(0);
				mSpeechListener.speechResult(mSpokenText);
			}
		} else {
			// With no final result, any non-empty text already held in mSpokenText is reported
			// instead.
			if (!mSpokenText.equals("")) { // partial result
				mSpeechListener.speechResult(mSpokenText);
			}
		}
		// The same recognizer is reused here, whereas onError goes through startOver and recreates
		// it.
		startListening();
		Log.i(TAG,"################ SPOKEN TEXT STRING is : "+mSpokenText);
	}

	/**
	 * Always replaces the recognizer with a new one. The intent is built only if it is still null,
	 * which happens when recognition was unavailable at construction.
	 */
	public void onResumeListening(){

		try{
			if(mLiveShareSpeechRecognizer != null) {
				mLiveShareSpeechRecognizer.destroy(); // throw exception
				mLiveShareSpeechRecognizer = null;
			}
		} catch(IllegalArgumentException illegalArgumentException){
			Log.e(TAG, "onResumeListening", illegalArgumentException);
		}
		mLiveShareSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
		mLiveShareSpeechRecognizer.setRecognitionListener(this);

		if(mLiveShareSpeechRecognizerIntent == null) {
			mLiveShareSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLocale.toLanguageTag());
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false);
			mLiveShareSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
			mLiveShareSpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", GR_SPEECH_COMPLETE_SILENCE_LENGTH);
			mLiveShareSpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", GR_SPEECH_POSSIBLY_COMPLETE_SILENCE_LENGTH);
			mLiveShareSpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", GR_SPEECH_MINIMUM_LENGTH);
		}

		// mute Sys Audio Manager speech_recognizer_beep_sound
		mSystemAudioManager.muteSpeechRecReadySound();

		/* Resume Listening */
		startListening();
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		mSpeechListener.rmsChanged(rmsdB);
	}

	/**
	 * Both the recognizer and the intent are needed. After a pause or finish the recognizer is
	 * null, so this shows a toast instead of listening.
	 */
	public void startListening(){

		if(mLiveShareSpeechRecognizer != null && mLiveShareSpeechRecognizerIntent != null){
			mLiveShareSpeechRecognizer.startListening(mLiveShareSpeechRecognizerIntent);
		} else {
			if(!mActivity.isFinishing()) {
				if (mToast != null) {
					mToast.setText("Missing speech resources, open again this service.");
					mToast.show();
				}
			}
		}
	}

	/**
	 * Only the recognizer is recreated. The existing intent and the beep mute state are left as
	 * they are.
	 */
	public void startOver(){
		try{
			if(mLiveShareSpeechRecognizer != null) {
				mLiveShareSpeechRecognizer.destroy(); // throw exception
				mLiveShareSpeechRecognizer = null;
			}
		} catch(IllegalArgumentException illegalArgumentException){
			Log.e(TAG, "startOver", illegalArgumentException);
		}
		mLiveShareSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
		mLiveShareSpeechRecognizer.setRecognitionListener(this);

		/* Start Listening */
		startListening();
	}
}
