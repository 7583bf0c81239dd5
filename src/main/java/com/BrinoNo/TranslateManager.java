/*
 * Runs a two-pane translation screen laid over the activity's NaviTopLayout view. Each pane is
 * filled by live speech recognition, typing or a camera photo, and its text goes through
 * GoogleCloudTranslationHTTPMan into the opposite pane. The constructor inflates and slides in the
 * view, wires the buttons to onClick, builds the sorted language arrays and then clicks the source
 * mic by code. When the static mTextInSceneShotFlag is set, resumeTranslateService runs
 * detectText, then processText, then postTextFromPhotoHttpTranslation. These three share
 * mBitmapTextInScene, mTextInSceneTextBuffer and the bounding-box fields. The host forwards pause
 * and resume, and finishTranslateService tears everything down.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.google.firebase.ml.vision.text.RecognizedLanguage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import me.drakeet.support.toast.ToastCompat;

/*
 * ##################################################################################
 * 번역 서비스의 UI 시작, 관리를 담당하고, Firebase Vision 텍스트 인식, Google Cloud
 * Translation HTTP 의 request/response 를 수행한다.
 * ##################################################################################
 */

public class TranslateManager implements View.OnClickListener {
    private static final String TAG = "TranslateMan";

    private Activity mActivity;
    private Context mContext;

    /**
     * Upper bound in pixels for the scaled capture. The scale factor in detectText makes both
     * sides fit within this value, so one side ends up exactly this long. Photos smaller than this
     * on both sides are enlarged, not only shrunk.
     */
    private final int TEXT_IMAGE_MAX_SIZE = 1280;
    /**
     * Margin added on every side of the union of all text blocks before CalculateBoundingBox
     * crops. The ELEMENT_BOX values below widen each drawn block outline by one pixel instead.
     */
    private final int ALL_BOX_X_PADDING_PIXEL = 38;
    private final int ALL_BOX_Y_PADDING_PIXEL = 38;
    private final int ELEMENT_BOX_X_PADDING_PIXEL = 1;
    private final int ELEMENT_BOX_Y_PADDING_PIXEL = 1;
    /**
     * Threshold checked against ImageButtonClickListener.clickCount_medalConsumeCountForTextScene
     * when the scene-text icon is clicked. A per-photo cost of 1000 or more stops the camera from
     * opening and shows the suspend notice instead.
     */
    private final int TEXT_SCENE_SERVICE_PENDING = 1000;

    /**
     * Created only if the activity is not finishing, so every use checks it for null first. A
     * single toast is reused: each caller replaces its text with setText and then shows it.
     */
    private Toast mToast;
    private ViewGroup mViewGroup;
    private LayoutInflater mInflater;

    /**
     * Root of the inflated service layout. finishTranslateService removes it from mViewGroup and
     * sets it to null. The full-screen exit and back-key callbacks check it for null before
     * requesting focus.
     */
    private View TranslateServiceView;

    /**
     * Crop rectangle for the photo. CalculateBoundingBox writes it and processText reads it
     * straight afterwards. Both corners are clamped into the image, and the width and height are
     * the difference between them.
     */
    private Point mBoundingBoxLeftTop;
    private Point mBoundingBoxRightBottom;
    private int mBoundingBoxWidth;
    private int mBoundingBoxHeight;

    private LinearLayout TranslationServiceIconBlock;
    private ImageView TextInSceneInputImageView;
    private RelativeLayout SourceLangContentBlock;
    private RelativeLayout TargetLangContentBlock;
    private ImageView TranslateServiceExitButton;
    private LinearLayout TranslationRewardPointBlock;
    protected ImageView TranslationRewardIcon;
    /**
     * Static, so every instance shares one reference and code outside this manager can reach it.
     * The constructor fills it with MainActivity.mFBUserCurrPoint.
     */
    protected static TextView TranslationRewardPointTV;
    private RelativeLayout mTransMedalRewardButtonBlock;
    private RelativeLayout StartTranslateIconBlock;
    private RelativeLayout SelectSourceLangIconBlock;
    private RelativeLayout SelectTargetLangIconBlock;
    private RelativeLayout SceneTextIconBlock;
    private RelativeLayout SaveToFileIconBlock;
    private RelativeLayout SetupSpeechOptionIconBlock;
    private RelativeLayout MedalPurchaseIconBlock;

    /**
     * Three arrays indexed the same way once the constructor has sorted them: language code, the
     * language name in its own locale, and the name in the device locale. A position picked in the
     * language dialog indexes all three.
     */
    private String[] mLangCodeArray;
    private String[] mLanguageTitleList;
    private String[] mLangDescriptionList;

    private ImageView SourceSpeakerButton;
    private TextView SourceLangNameButton;
    private ImageView SourceFullScreenButton;
    private ImageView SourceCopyContentButton;
    private ImageView SourceShareContentButton;
    private ImageView SourceClearContentButton;
    private EditText SourceLangEditText;
    private ImageView SourceMicRms;
    private ImageView SourceMicButton;
    private ProgressBar SourceProgressBar;

    private ImageView TargetSpeakerButton;
    private TextView TargetLangNameButton;
    private ImageView TargetFullScreenButton;
    private ImageView TargetCopyContentButton;
    private ImageView TargetShareContentButton;
    private ImageView TargetClearContentButton;
    private EditText TargetLangEditText;
    private ImageView TargetMicRms;
    private ImageView TargetMicButton;
    private ProgressBar TargetProgressBar;

    /**
     * Voice the shared TTS engine had when this manager was built. finishTranslateService sets it
     * back after the panes have switched the engine to other languages.
     */
    private Voice mPreviousVoice;
    /**
     * Set to true just before a programmatic performClick on a mic or language-name button, so
     * that button's onClick case skips its press animation. The delayed runnable of that case sets
     * it back to false.
     */
    private boolean mProxyButtonClick;
    private SystemAudioManager mSysAudioManager;
    /**
     * One speech recognizer per pane, created on the first mic click. It is set back to null when
     * that pane's language changes and in finishTranslateService. A null listener makes the next
     * mic click build a fresh one with the current language code.
     */
    private LiveShareSpeechRecgListener mSourceSpeechListener;
    private LiveShareSpeechRecgListener mTargetSpeechListener;
    private PlaceRouteDriveManager mPRDManager;

    /**
     * Text of every recognized block from the last photo, each followed by two <br> tags. An empty
     * value means the photo has nothing to translate, and both photo-translation paths check for
     * that.
     */
    private String mTextInSceneTextBuffer;
    /**
     * Static flag read and cleared by resumeTranslateService. When true, resuming runs photo text
     * detection instead of resuming the speech listeners. The constructor and
     * finishTranslateService reset it to false.
     */
    protected static boolean mTextInSceneShotFlag;

    /**
     * Capture after detectText has scaled and rotated it. processText draws on a copy of this
     * bitmap and crops from the copy, leaving the original unmarked. finishTranslateService
     * recycles it and sets it to null.
     */
    protected Bitmap mBitmapTextInScene;


    /**
     * onMapButtonClicked records whether the service was opened from the map. When it is true and
     * clickCount_layoutMode is 1, the camera preview and overlay are hidden on entry and slid back
     * on exit. rdManager is used without a null check: it loads the reward ad, supplies the
     * capture file and forwards the reward click.
     */
    public TranslateManager(Activity activity, Context context,
                            SystemAudioManager sysAudMan, final boolean onMapButtonClicked,
                            PlaceRouteDriveManager rdManager) {
        mActivity = activity;
        mContext = context;
        mSysAudioManager = sysAudMan;
        mPRDManager = rdManager;
        mTextInSceneTextBuffer = "";

        mTextInSceneShotFlag = false;

        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            // With BOTTOM gravity the y offset is measured up from the bottom edge, so the toast
            // sits centred 123 pixels above it.
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 123);
        }

        // 현재 설정된(current) Voice Object 받기, 서비스 종료 시 복원한다.
        if (SystemAudioManager.mTTS != null) {
            try {
                // Any exception here leaves mPreviousVoice null, so finishTranslateService then
                // restores only the locale and not a voice.
                mPreviousVoice = SystemAudioManager.mTTS.getVoice();
            } catch (Exception e) {
                if (!mActivity.isFinishing()) {
                    if (mToast != null) {
                        mToast.setText("Error in getting the set voice.");
                        mToast.show();
                    }
                }
                mPreviousVoice = null;
                e.printStackTrace();
            }
        }


        // NaviTopLayout must exist in the activity's current layout. Both the service view and the
        // full-screen editor view are added to this same group.
        mViewGroup = (ViewGroup) mActivity.findViewById(R.id.NaviTopLayout);
        mInflater = LayoutInflater.from(mActivity);
        // Inflated without a parent and added invisible, so the slide-in at the end of the
        // constructor is what reveals it. Every findViewById below searches inside this view.
        TranslateServiceView = mInflater.inflate(R.layout.speech_rec_translate_dialog_include, null);
        TranslateServiceView.setVisibility(View.INVISIBLE);
        mViewGroup.addView(TranslateServiceView);

        mBoundingBoxLeftTop = new Point(0, 0);
        mBoundingBoxRightBottom = new Point(0, 0);
        mBoundingBoxWidth = 0;
        mBoundingBoxHeight = 0;


        TranslationServiceIconBlock = (LinearLayout) TranslateServiceView.findViewById(R.id.translation_service_icons);
        TextInSceneInputImageView = (ImageView) TranslateServiceView.findViewById(R.id.text_in_scene_input_image);
        SourceLangContentBlock = (RelativeLayout) TranslateServiceView.findViewById(R.id.source_lang_content_top);
        TargetLangContentBlock = (RelativeLayout) TranslateServiceView.findViewById(R.id.target_lang_content_top);


        TranslateServiceExitButton = (ImageView) TranslationServiceIconBlock.findViewById(R.id.translate_exit_button);
        // Exit runs in three timed steps. The press animation gets 250 ms, then a 500 ms slide-out
        // runs. 530 ms later the map views return and finishTranslateService removes the view, so
        // removal waits until the slide has finished.
        TranslateServiceExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                animateHelper.ClickIconScaleUpDownAlpha(TranslateServiceExitButton, 0.7f, 1.0f, 20L, 100L);

                TranslateServiceExitButton.postDelayed(new Runnable() {
                    public void run() {

                        animateHelper.SlideInOut(TranslateServiceView, false, 1, 500L);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Normal Map 모드에서 번역 서비스를 시작했을 때만 카메라 프리뷰와 오버레이를 다시 보여준다.
                                if (onMapButtonClicked == true && ImageButtonClickListener.clickCount_layoutMode == 1) {
                                    animateHelper.SlideInOut(DisplayResourceControlManager.mCamSurfacePreview, true, 0, 600L);
                                    animateHelper.SlideInOut(DisplayResourceControlManager.mOverlay, true, 0, 600L);
                                }

                                finishTranslateService();

                            } 	// run() end
                        }, 530L);
                    } // run() end
                }, 250L);
            }
        });

        // Medal Reward Point Block
        TranslationRewardPointBlock =  (LinearLayout) TranslationServiceIconBlock.findViewById(R.id.translation_quick_reward_point_block);
        TranslationRewardIcon = (ImageView) TranslationRewardPointBlock.findViewById(R.id.translation_quick_reward_medal_icon);
        // The icon shows whether a medal reward ad is already loaded. When none is loaded yet,
        // loading starts here, before the reward block can be tapped.
        if (PlaceRouteDriveManager.mMedalRewardPointsAd != null)
            TranslationRewardIcon.setImageResource(R.drawable.reward_medal_ad_ready);
        else {
            TranslationRewardIcon.setImageResource(R.drawable.reward_medal);
            // 준비된 Medal Points AD 가 없으면 미리 로딩한다.
            mPRDManager.loadMedalRewardAD();
        }

        TranslationRewardPointTV = (TextView) TranslationRewardPointBlock.findViewById(R.id.translation_quick_reward_point_tv);
        // Shows the user's point count as it stands when the service opens. The field is static,
        // so code outside this manager can refresh it later.
        TranslationRewardPointTV.setText(Integer.toString(MainActivity.mFBUserCurrPoint));

        mTransMedalRewardButtonBlock = (RelativeLayout) TranslationServiceIconBlock.findViewById(R.id.trans_medal_reward_button_block);
        mTransMedalRewardButtonBlock.setOnClickListener(this);

        StartTranslateIconBlock = (RelativeLayout) TranslationServiceIconBlock.findViewById(R.id.start_translation_icon_block);
        StartTranslateIconBlock.setOnClickListener(this);
        // The tag records which pane the translate button works on. It is "not_set" until a mic
        // handler runs, then "s_mic" or "t_mic", and the translate case in onClick branches on it.
        StartTranslateIconBlock.setTag("not_set");

        SelectSourceLangIconBlock = (RelativeLayout) TranslationServiceIconBlock.findViewById(R.id.source_lang_select_icon_block);
        SelectSourceLangIconBlock.setOnClickListener(this);

        SelectTargetLangIconBlock = (RelativeLayout) TranslationServiceIconBlock.findViewById(R.id.target_lang_select_icon_block);
        SelectTargetLangIconBlock.setOnClickListener(this);

        SceneTextIconBlock = (RelativeLayout) TranslationServiceIconBlock.findViewById(R.id.scene_text_icon_block);
        SaveToFileIconBlock = (RelativeLayout) TranslationServiceIconBlock.findViewById(R.id.dictation_save_icon_block);
        SetupSpeechOptionIconBlock = (RelativeLayout) TranslationServiceIconBlock.findViewById(R.id.speech_config_icon_block);
        SceneTextIconBlock.setOnClickListener(this);
        SaveToFileIconBlock.setOnClickListener(this);
        SetupSpeechOptionIconBlock.setOnClickListener(this);


        MedalPurchaseIconBlock = (RelativeLayout) TranslationServiceIconBlock.findViewById(R.id.medal_purchase_icon_block);
        MedalPurchaseIconBlock.setOnClickListener(this);


        // res 에 설정한 Target Language Code 정보 받기
        mLangCodeArray = mContext.getResources().getStringArray(R.array.translation_target_lang_item_array);
        // The two name arrays are sized for every code for now. After sorting they are replaced by
        // arrays built from the maps, which can be shorter.
        mLanguageTitleList = new String[mLangCodeArray.length];
        mLangDescriptionList = new String[mLangCodeArray.length];

        // 현재 디바이스 기본 언어 코드, 목표언어 이름을 이 언어로 표시하기 위해 사용한다.
        String currLocale = Locale.getDefault().getLanguage();

        Map<String, String> map_sortDisplayLang = new HashMap<String, String>();
        Map<String, String> map_sortLangCode = new HashMap<String, String>();

        // Codes shorter than four characters are treated as plain language codes. Longer codes are
        // read as two language letters, one separator and two region letters, so "pt-BR" becomes
        // language pt with region BR. The title is the name in that language itself; the
        // description is the name in the device's language.
        for (int i = 0; i < mLangCodeArray.length; i++) {
            // Locale 을 결정하고, Locale 을 이용해서 목표언어 Title(언어명) 을 가져온다.
            Locale tempLocale = (mLangCodeArray[i].length() < 4)
                    ? new Locale(mLangCodeArray[i]) : new Locale(mLangCodeArray[i].substring(0, 2), mLangCodeArray[i].substring(3, 5), "");

            mLanguageTitleList[i] = tempLocale.getDisplayName(tempLocale);
            mLangDescriptionList[i] = tempLocale.getDisplayName(new Locale(currLocale));

            // 소팅을 위한 Hash 에 언어 Description 을 key 로, Title(언어명), Language Code 을 입력한다.
            map_sortDisplayLang.put(mLangDescriptionList[i], mLanguageTitleList[i]);
            // Both maps are keyed by the description, so when two codes share a description only
            // the last one survives. The final arrays then lose one entry for each such duplicate.
            map_sortLangCode.put(mLangDescriptionList[i], mLangCodeArray[i]);
        }

        // TreeMap orders keys with String.compareTo. Both maps have identical key sets, and
        // values() and keySet() of a TreeMap iterate in key order, so index i of the titles,
        // descriptions and codes all refer to one language.
        Map<String, String> naviSort = new TreeMap<String, String>(map_sortDisplayLang); // TreeMap 으로 key 순서대로 정렬한다.

        mLanguageTitleList = naviSort.values().toArray(new String[0]);
        mLangDescriptionList = naviSort.keySet().toArray(new String[0]);

        Map<String, String> naviSortLangCode = new TreeMap<String, String>(map_sortLangCode); // TreeMap 으로 key 순서대로 정렬한다.
        mLangCodeArray = naviSortLangCode.values().toArray(new String[0]);


        SourceSpeakerButton = (ImageView) SourceLangContentBlock.findViewById(R.id.s_speaker_button);
        SourceLangNameButton = (TextView) SourceLangContentBlock.findViewById(R.id.s_language_in_card);
        SourceFullScreenButton = (ImageView) SourceLangContentBlock.findViewById(R.id.s_full_screen_button);
        SourceCopyContentButton = (ImageView) SourceLangContentBlock.findViewById(R.id.s_copy_contents_button);
        SourceShareContentButton = (ImageView) SourceLangContentBlock.findViewById(R.id.s_share_contents_button);
        SourceClearContentButton = (ImageView) SourceLangContentBlock.findViewById(R.id.s_clear_contents_button);
        SourceLangEditText = (EditText) SourceLangContentBlock.findViewById(R.id.s_edittext);
        SourceMicRms = (ImageView) SourceLangContentBlock.findViewById(R.id.s_start_speech_mic_rms);
        SourceMicButton = (ImageView) SourceLangContentBlock.findViewById(R.id.s_start_speech_mic);
        SourceProgressBar = (ProgressBar) SourceLangContentBlock.findViewById(R.id.translation_source_progress_bar);

        SourceSpeakerButton.setOnClickListener(this);
        // The tag holds the drawable id currently shown on the speaker: sound_h when idle and
        // stop_play while speaking. The speaker handlers compare it to choose between stopping and
        // starting speech.
        SourceSpeakerButton.setTag(R.drawable.sound_h);
        SourceLangNameButton.setOnClickListener(this);
        SourceFullScreenButton.setOnClickListener(this);
        SourceCopyContentButton.setOnClickListener(this);
        SourceShareContentButton.setOnClickListener(this);
        SourceClearContentButton.setOnClickListener(this);
        SourceMicButton.setOnClickListener(this);
        // The mic tag is "on" while recognition should run and "off" otherwise. Together with
        // whether the pane's listener is null, it picks one of the four branches in the mic case
        // of onClick.
        SourceMicButton.setTag("off");

        TargetSpeakerButton = (ImageView) TargetLangContentBlock.findViewById(R.id.t_speaker_button);
        TargetLangNameButton = (TextView) TargetLangContentBlock.findViewById(R.id.t_language_in_card);
        TargetFullScreenButton = (ImageView) TargetLangContentBlock.findViewById(R.id.t_full_screen_button);
        TargetCopyContentButton = (ImageView) TargetLangContentBlock.findViewById(R.id.t_copy_contents_button);
        TargetShareContentButton = (ImageView) TargetLangContentBlock.findViewById(R.id.t_share_contents_button);
        TargetClearContentButton = (ImageView) TargetLangContentBlock.findViewById(R.id.t_clear_contents_button);
        TargetLangEditText = (EditText) TargetLangContentBlock.findViewById(R.id.t_edittext);
        TargetMicRms = (ImageView) TargetLangContentBlock.findViewById(R.id.t_start_speech_mic_rms);
        TargetMicButton = (ImageView) TargetLangContentBlock.findViewById(R.id.t_start_speech_mic);
        TargetProgressBar = (ProgressBar) TargetLangContentBlock.findViewById(R.id.translation_target_progress_bar);

        TargetSpeakerButton.setOnClickListener(this);
        TargetSpeakerButton.setTag(R.drawable.sound_h);
        TargetLangNameButton.setOnClickListener(this);
        TargetFullScreenButton.setOnClickListener(this);
        TargetCopyContentButton.setOnClickListener(this);
        TargetShareContentButton.setOnClickListener(this);
        TargetClearContentButton.setOnClickListener(this);
        TargetMicButton.setOnClickListener(this);
        TargetMicButton.setTag("off");

        Locale sourceLocale = (ImageButtonClickListener.clickCount_TranslationSourceLang != null)
                ? ((ImageButtonClickListener.clickCount_TranslationSourceLang.length() < 4)
                ? new Locale(ImageButtonClickListener.clickCount_TranslationSourceLang) : new Locale(ImageButtonClickListener.clickCount_TranslationSourceLang.substring(0, 2),
                ImageButtonClickListener.clickCount_TranslationSourceLang.substring(3, 5), "")) : new Locale((ImageButtonClickListener.clickCount_TranslationSourceLang = "en"));
        // If no source code was stored, the ternary above writes "en" into the static field as a
        // side effect. getDisplayLanguage shows only the language part here, while a later pick
        // from the dialog shows the full description, region included.
        SourceLangNameButton.setText(sourceLocale.getDisplayLanguage());

        Locale targetLocale = (ImageButtonClickListener.clickCount_TranslationTargetLang != null)
                ? ((ImageButtonClickListener.clickCount_TranslationTargetLang.length() < 4)
                ? new Locale(ImageButtonClickListener.clickCount_TranslationTargetLang) : new Locale(ImageButtonClickListener.clickCount_TranslationTargetLang.substring(0, 2),
                ImageButtonClickListener.clickCount_TranslationTargetLang.substring(3, 5), "")) : new Locale((ImageButtonClickListener.clickCount_TranslationTargetLang = "en"));
        TargetLangNameButton.setText(targetLocale.getDisplayLanguage());


        // The slide-in takes 500 ms. The 530 ms delay lets it finish before focus, back-key
        // handling and the automatic source-mic click start.
        animateHelper.SlideInOut(TranslateServiceView, true, 1, 500L);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateServiceView.requestFocus();

                // Once attachBackKeyListener reports the view is out, the back key gives the same
                // teardown as the exit button, including bringing the map views back.
                cwoodGlobalMethod.attachBackKeyListener(mViewGroup, TranslateServiceView, 1, new cwoodGlobalMethod.backKeyActionFinishListener() {

                    @Override
                    public void viewOutFinished() {

                        if (onMapButtonClicked == true && ImageButtonClickListener.clickCount_layoutMode == 1) {
                            animateHelper.SlideInOut(DisplayResourceControlManager.mCamSurfacePreview, true, 0, 600L);
                            animateHelper.SlideInOut(DisplayResourceControlManager.mOverlay, true, 0, 600L);
                        }

                        finishTranslateService();
                    }
                });
                // Cleared only once the slide-in has completed.
                MainActivity.nowSlideInFlag = false;

                // 서비스 시작과 함께 출발 언어 음성 인식을 시작한다.
                mProxyButtonClick = true;
                // Sound effects are off around performClick so the programmatic click makes no
                // click sound. mProxyButtonClick, set just above, makes the mic case skip its
                // press animation. The click's delayed runnable then creates the source listener
                // and sets the tag to "s_mic".
                SourceMicButton.setSoundEffectsEnabled(false);
                SourceMicButton.performClick();
                SourceMicButton.setSoundEffectsEnabled(true);

                // When the service was opened from the map,
                // DisplaySetManager.light_turn_off_set_previous is called first. 880 ms later the
                // drowsiness alert sound and image are stopped and DrowsinessAlertProhibit is set
                // to false.
                if (onMapButtonClicked == true) {

                    DisplaySetManager.light_turn_off_set_previous();

                    // Normal Map 모드이면 카메라 프리뷰와 오버레이를 숨긴다.
                    if (ImageButtonClickListener.clickCount_layoutMode == 1) {
                        animateHelper.SlideInOut(DisplayResourceControlManager.mCamSurfacePreview, false, 0, 200L);
                        animateHelper.SlideInOut(DisplayResourceControlManager.mOverlay, false, 0, 200L);
                    }

                    DisplayResourceControlManager.mCamSurfacePreview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FaceDrowsinessOverlay.stopAlertSoundAndImage();
                            MainActivity.DrowsinessAlertProhibit = false;
                        }
                    }, 880L);
                }

            } // run() end
        }, 530L);

    }

    private void doTextInSceneTranslation () {
        // Runs detection on the photo stored under TEXT_IN_SCENE_CAPTURE. resumeTranslateService
        // is its only caller in this class.
        detectText();
    }

    private Locale getSplitLocale(String code) {
        // The same split rule as in the constructor: under four characters the whole code is the
        // language; otherwise characters 0-1 are the language and 3-4 the region. A longer code
        // must follow that layout or substring throws, and a null code throws
        // NullPointerException.
        return (code.length() < 4)
                ? new Locale(code) : new Locale(code.substring(0, 2), code.substring(3, 5), "");
    }


    /**
     * Shows the source progress bar and loads the captured photo. It scales and rotates the photo
     * into mBitmapTextInScene, checks the point balance, then hands the image to the Firebase
     * cloud recognizer. Success continues in processText, and every failure path hides the
     * progress bar again.
     */
    private void detectText() {
        SourceProgressBar.bringToFront();
        SourceProgressBar.setVisibility(View.VISIBLE);
        FirebaseVisionImage image;

        try {
            // 17 : 장면 텍스트 촬영 이미지 리소스
            final ExifInterface exif = new ExifInterface(mPRDManager.mResFileManager.getPath(ResourceFileManager.TEXT_IN_SCENE_CAPTURE));
            // The EXIF rotation (0, 90, 180 or 270) is applied after scaling, so the recognizer
            // gets the image turned by the angle the camera recorded.
            final int orientation = exif.getRotationDegrees();

            // The EXIF data is read through the file path and the pixels through the URI. Both
            // point at the same TEXT_IN_SCENE_CAPTURE resource, which the scene-text click passed
            // to the camera as its output.
            final Uri imageURI = mPRDManager.mResFileManager.getURI(ResourceFileManager.TEXT_IN_SCENE_CAPTURE);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageURI);
            final int originWidth = bitmap.getWidth();
            final int originHeight = bitmap.getHeight();

            int scaleWidth = TEXT_IMAGE_MAX_SIZE;
            int scaleHeight = TEXT_IMAGE_MAX_SIZE;

            // 이미지의 긴 변이 TEXT_IMAGE_MAX_SIZE 에 맞도록 축소 비율을 계산한다.
            final float scaleFactor = Math.min(((float) scaleWidth / originWidth), ((float) scaleHeight / originHeight));

            // Worked examples. A 4000x3000 photo gives min(1280/4000, 1280/3000) = min(0.32,
            // 0.4267) = 0.32, which is 1280x960. A 640x480 photo gives min(2.0, 2.667) = 2.0 and
            // is enlarged to 1280x960. With a 90 degree EXIF rotation either result becomes
            // 960x1280.
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            matrix.postRotate(orientation);

            mBitmapTextInScene = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);

            // The recognizer reports block coordinates in this scaled bitmap's pixels. processText
            // relies on that when it draws outlines and clamps against mBitmapTextInScene's width
            // and height.
            image = FirebaseVisionImage.fromBitmap(mBitmapTextInScene);


        } catch (IOException e) {
            // An unreadable image ends detection here. No points are charged and no recognizer
            // call is made.
            SourceProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            return;
        }

        // 남은 포인트가 없으면 텍스트 인식을 하지 않는다.
        if (MainActivity.mFBUserCurrPoint <= 0) {
            // The balance check runs only after the bitmap is built, so mBitmapTextInScene has
            // already been replaced even when detection stops here for lack of points.
            if (!mActivity.isFinishing())
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.reward_point_title, R.string.reward_point_content);
            SourceProgressBar.setVisibility(View.GONE);
            return;
        }

        // The cloud recognizer is used here, so it needs network access. Results and errors come
        // back through the Task listeners attached below.
        FirebaseVisionTextRecognizer detector = FirebaseVision.getInstance()
                .getCloudTextRecognizer();

        detector.processImage(image)
                .addOnSuccessListener(
                        new OnSuccessListener<FirebaseVisionText>() {
                            @Override
                            public void onSuccess(@NonNull FirebaseVisionText texts) {
                                // processText runs before the charge. The points are deducted even
                                // when processText finds no blocks and returns early, and the
                                // amount is the negated per-photo cost.
                                processText(texts);

                                // 텍스트 인식 성공 시 포인트를 차감한다.
                                MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForTextScene);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // On failure only the progress bar and a toast change, and no
                                // points are deducted.
                                SourceProgressBar.setVisibility(View.GONE);

                                if (!mActivity.isFinishing()) {
                                    if (mToast != null) {
                                        mToast.setText("Failed to extract text from the scene.");
                                        mToast.show();
                                    }
                                }

                                new StringBuilder().append("Text block extract is failed. ").append(e.getMessage());
                            }
                        });
    }

    /**
     * Outlines each recognized block on a copy of the capture and joins the block texts into
     * mTextInSceneTextBuffer. It then crops the copy to the union of all blocks plus a margin,
     * shows it in TextInSceneInputImageView and starts translation. With no blocks it shows a
     * notice and returns, leaving the buffer as it was.
     */
    private void processText(FirebaseVisionText texts) {
        if (texts.getTextBlocks().size() == 0) {
            if (!mActivity.isFinishing()) {
                if (mToast != null) {
                    mToast.setText(mContext.getResources().getString(R.string.translation_no_text_scene));
                    mToast.show();
                }
            }
            SourceProgressBar.setVisibility(View.GONE);
            return ;
        }

        int inputImageWidth = mBitmapTextInScene.getWidth();
        int inputImageHeight = mBitmapTextInScene.getHeight();

        // 인식된 각 TextBlock 영역을 그릴 복사본 Bitmap
        Bitmap croppedBitmap = mBitmapTextInScene.copy(Bitmap.Config.ARGB_8888, true);
        // Drawing goes onto a mutable ARGB_8888 copy, so mBitmapTextInScene itself stays free of
        // outlines.
        Canvas canvas = new Canvas(croppedBitmap);
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.colorCrossHairCursor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);

        // The buffer is reset only once at least one block exists. Its new content is built from
        // this photo alone.
        mTextInSceneTextBuffer = "";
        List<Point> allBoxCornerPointList = new ArrayList<Point>();
        for (FirebaseVisionText.TextBlock block : texts.getTextBlocks()) {
            final String blockText = block.getText();
            final Float blockConfidence = block.getConfidence();
            final List<RecognizedLanguage> blockLanguages = block.getRecognizedLanguages();
            final Point[] blockCornerPoints = block.getCornerPoints();
            final Rect blockFrame = block.getBoundingBox();

            // A block without a bounding box adds no outline, no corner points and no text.
            if (blockFrame != null) {
                // Each edge is widened by one pixel, raised to at least 0, then cut to the image
                // size. On a 1280x960 image, a block from (0,5) to (1280,40) becomes left 0, top
                // 4, right 1280 and bottom 41.
                final int topLeftBoxLeft = Math.max(0, (blockFrame.left - ELEMENT_BOX_X_PADDING_PIXEL));
                final int topLeftBoxTop = Math.max(0, (blockFrame.top - ELEMENT_BOX_Y_PADDING_PIXEL));
                final int topLeftBoxRight = Math.max(0, (blockFrame.right + ELEMENT_BOX_X_PADDING_PIXEL));
                final int topLeftBoxBottom = Math.max(0, (blockFrame.bottom + ELEMENT_BOX_Y_PADDING_PIXEL));

                // 이미지 크기를 넘지 않도록 제한한다.
                final int finalRectLeft = (topLeftBoxLeft < inputImageWidth) ? topLeftBoxLeft : (inputImageWidth);
                final int finalRectTop = (topLeftBoxTop < inputImageHeight) ? topLeftBoxTop : (inputImageHeight);
                final int finalRectRight = (topLeftBoxRight < inputImageWidth) ? topLeftBoxRight : (inputImageWidth);
                final int finalRectBottom = (topLeftBoxBottom < inputImageHeight) ? topLeftBoxBottom : (inputImageHeight);

                canvas.drawRoundRect(finalRectLeft, finalRectTop, finalRectRight, finalRectBottom, 2.0f, 2.0f, paint);


                // Only the two clamped corners of each block are stored. CalculateBoundingBox
                // needs just the extreme x and y values, so two points per block cover it.
                final Point allboxStartCornerPoint = new Point(finalRectLeft, finalRectTop);
                final Point allBoxEndCornerPoint = new Point(finalRectRight, finalRectBottom);
                allBoxCornerPointList.add(allboxStartCornerPoint); allBoxCornerPointList.add(allBoxEndCornerPoint);

                // The <br> pairs separate blocks inside the single string sent for translation.
                mTextInSceneTextBuffer = mTextInSceneTextBuffer + blockText + "<br>" + "<br>";
            }

            new StringBuilder().append(" ##### TEXT BLOCK Rect : ").append(blockFrame);
            new StringBuilder().append(" ##### TEXT BLOCK Confidence : ").append(blockConfidence);
            new StringBuilder().append(" ##### TEXT BLOCK Rec Language : ").append(blockLanguages.size() > 0 ? blockLanguages.get(0).getLanguageCode() : "None");
            new StringBuilder().append(" ##### TEXT BLOCK Corner Points : ").append(Arrays.toString(blockCornerPoints));
        } // texts loop end

        try {
            // 모든 TextBlock 을 감싸는 영역만 잘라서 보여준다.
            CalculateBoundingBox(allBoxCornerPointList, inputImageWidth, inputImageHeight);
            // The crop uses the fields CalculateBoundingBox has just set. If no block had a
            // bounding box, the point list is empty, the width comes out negative and createBitmap
            // throws IllegalArgumentException, which the catch below turns into a failure toast.
            final Bitmap finalCropBitmap = Bitmap.createBitmap(croppedBitmap, mBoundingBoxLeftTop.x, mBoundingBoxLeftTop.y, mBoundingBoxWidth, mBoundingBoxHeight);

            TextInSceneInputImageView.setImageBitmap(finalCropBitmap);
            TextInSceneInputImageView.setVisibility(View.VISIBLE);
            TextInSceneInputImageView.bringToFront();
            // The marked copy is recycled once the crop has been taken from it and set on the
            // image view.
            croppedBitmap.recycle();

            postTextFromPhotoHttpTranslation();

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException ends the flow without translation. The buffer keeps the
            // new block text, but the image view is not made visible here.
            if (!mActivity.isFinishing()) {
                if (mToast != null) {
                    mToast.setText("Translation Failure.");
                    mToast.show();
                }
            }
            SourceProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    /**
     * Translates the photo text from the image view's UI-thread queue. It sends a null
     * source-language argument with the stored target code. The result always lands in the target
     * pane, whichever direction the translate button is set to. processText and the translate
     * button's empty-pane fallback both call it.
     */
    private void postTextFromPhotoHttpTranslation () {
        TextInSceneInputImageView.post(new Runnable() {

            @Override
            public void run() {

                // The keyboard is hidden before translating so it does not cover the panes.
                PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                // 인식된 텍스트가 있고 촬영 이미지가 보이고 있을 때만 번역한다.
                if (!mTextInSceneTextBuffer.equals("") && TextInSceneInputImageView.isShown()) {
                    GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, mTextInSceneTextBuffer, null, ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateCallback() {
                        @Override
                        public void translateFailure() {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText("Translation Failure.");
                                    mToast.show();
                                }
                            }
                            SourceProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void translateSuccess(String text, String output) {

                            // A trailing space is added, and the target field is emptied before
                            // being set. The previous target text is replaced, not appended to.
                            String tempOutput = output + " ";

                            TargetLangEditText.setText("");
                            TargetLangEditText.setText(tempOutput);
                            SourceProgressBar.setVisibility(View.GONE);

                            new StringBuilder().append(" ##### Translated Text : ").append(output);
                        }
                    });
                }
            }
        });
    }

    /**
     * The locale is fixed from the stored source code when the listener is built. A language
     * change takes effect only because the language-card handler nulls the listener, which lets
     * the next mic click create a new one.
     */
    private void setupSourceLangListener() {
        mSourceSpeechListener = new LiveShareSpeechRecgListener(mActivity, mContext, mSysAudioManager, getSplitLocale(ImageButtonClickListener.clickCount_TranslationSourceLang), new LiveShareSpeechRecgListener.SpeechResultListener() {

            @Override
            public void rmsChanged(float rmsdB) {
                // 마이크 감도 표시를 위해 RMS 값에 0.35 를 곱해서 크기를 조절한다.
                SourceMicRms.setScaleX(rmsdB * 0.35f);
                // For example, rmsdB 10 gives a scale of 3.5 and rmsdB 0 shrinks the ring to
                // nothing. suspendSpeechListener and the mic handlers set it back to 1.0 when they
                // pause.
                SourceMicRms.setScaleY(rmsdB * 0.35f);
            }

            @Override
            public void speechResult(String spokenText) {

                // Each recognized phrase is appended after the current text, including anything
                // typed, followed by a space. The cursor moves to the end so further typing
                // continues there.
                String tempSpokenText = SourceLangEditText.getText().toString();
                tempSpokenText += spokenText + " ";
                SourceLangEditText.setText(tempSpokenText);
                SourceLangEditText.setSelection(SourceLangEditText.getText().length());

                new StringBuilder().append("############################# Spoken Text : ").append(spokenText);
            }

        });
    }

    private void setupTargetLangListener() {
        // Mirrors setupSourceLangListener for the target pane, using the target language code and
        // the target pane's views.
        mTargetSpeechListener = new LiveShareSpeechRecgListener(mActivity, mContext, mSysAudioManager, getSplitLocale(ImageButtonClickListener.clickCount_TranslationTargetLang), new LiveShareSpeechRecgListener.SpeechResultListener() {

            @Override
            public void rmsChanged(float rmsdB) {
                // 마이크 감도 표시를 위해 RMS 값에 0.35 를 곱해서 크기를 조절한다.
                TargetMicRms.setScaleX(rmsdB * 0.35f);
                TargetMicRms.setScaleY(rmsdB * 0.35f);
            }

            @Override
            public void speechResult(String spokenText) {

                String tempSpokenText = TargetLangEditText.getText().toString();
                tempSpokenText += spokenText + " ";
                TargetLangEditText.setText(tempSpokenText);
                TargetLangEditText.setSelection(TargetLangEditText.getText().length());

                new StringBuilder().append("############################# Spoken Text : ").append(spokenText);
            }

        });
    }

    /**
     * Finds the minimum and maximum x and y over all points, pads them by 38 pixels, clamps them
     * into [0, canvas size] and stores the result in the bounding-box fields. Example on 1280x960:
     * points (100,200), (300,250), (50,400) and (500,600) span 50..500 by 200..600. Padded, that
     * is 12..538 by 162..638, giving left-top (12,162), width 526 and height 476.
     */
    private void CalculateBoundingBox(List<Point> comPts, int canvasWidth, int canvasHeight) {
        // Starting at the opposite extremes lets the first point set all four values. With an
        // empty list they stay at those extremes, and the clamping below then yields a negative
        // width.
        int leftMin = Integer.MAX_VALUE;
        int rightMax = Integer.MIN_VALUE;
        int bottomMax = Integer.MIN_VALUE;
        int topMin = Integer.MAX_VALUE;

        for(int i = 0, size = comPts.size(); i < size; i++) {
            if (comPts.get(i).x < leftMin)
                leftMin = comPts.get(i).x;

            if (comPts.get(i).y < topMin)
                topMin = comPts.get(i).y;

            if (comPts.get(i).x > rightMax)
                rightMax = comPts.get(i).x;

            if (comPts.get(i).y > bottomMax)
                bottomMax = comPts.get(i).y;
        }

        // 전체 영역에 여백을 추가한다.
        int ALL_BOX_LEFT = (leftMin - ALL_BOX_X_PADDING_PIXEL);
        int ALL_BOX_TOP = (topMin - ALL_BOX_Y_PADDING_PIXEL);
        int ALL_BOX_RIGHT = (rightMax + ALL_BOX_X_PADDING_PIXEL);
        int ALL_BOX_BOTTOM = (bottomMax + ALL_BOX_Y_PADDING_PIXEL);

        // Padding near an edge can push left or top below zero. For example, leftMin 20 becomes
        // -18 and is raised to 0. Right and bottom beyond the canvas are cut to its size in the
        // next step.
        leftMin = Math.max(0, ALL_BOX_LEFT);
        topMin =  Math.max(0, ALL_BOX_TOP);
        rightMax = Math.max(0, ALL_BOX_RIGHT);
        bottomMax = Math.max(0, ALL_BOX_BOTTOM);

        // Crop 하려는 이미지 사이즈를 넘지 않도록
        leftMin = Math.min(leftMin, canvasWidth);
        topMin = Math.min(topMin, canvasHeight);
        rightMax = Math.min(rightMax, canvasWidth);
        bottomMax = Math.min(bottomMax, canvasHeight);

        mBoundingBoxLeftTop.set(leftMin, topMin);
        mBoundingBoxRightBottom.set(rightMax, bottomMax);

        mBoundingBoxWidth = mBoundingBoxRightBottom.x - mBoundingBoxLeftTop.x;
        mBoundingBoxHeight = mBoundingBoxRightBottom.y - mBoundingBoxLeftTop.y;

        // These checks keep x plus width and y plus height within the canvas, which createBitmap
        // requires for a crop.
        if (mBoundingBoxLeftTop.x + mBoundingBoxWidth > canvasWidth)
            mBoundingBoxWidth = canvasWidth - mBoundingBoxLeftTop.x;
        if (mBoundingBoxLeftTop.y + mBoundingBoxHeight > canvasHeight)
            mBoundingBoxHeight = canvasHeight - mBoundingBoxLeftTop.y;
    }

    /**
     * Opens a full-screen editor over the service. "lower" copies the target pane's text and
     * speaks in the target language; any other value uses the source pane. The text is copied
     * once, so edits made here are not written back to the pane.
     */
    private void expandTargetSectionFullScreen (final String upper_or_lower) {

        final View ExpandedTargetView = mInflater.inflate(R.layout.speech_rec_translate_full_screen, null);
        mViewGroup.addView(ExpandedTargetView);

        final EditText expandEditText = (EditText) ExpandedTargetView.findViewById(R.id.expand_edittext);
        final EditText matchInEditText = upper_or_lower.equals("lower")
                ? TargetLangEditText : SourceLangEditText;
        expandEditText.setText(matchInEditText.getText().toString());
        final ProgressBar expandProgressBar = (ProgressBar) ExpandedTargetView.findViewById(R.id.expand_progress_bar);

        final ImageView expandViewSpeakerButton = (ImageView) ExpandedTargetView.findViewById(R.id.expand_speaker_button);
        // Starts idle. Pressing it toggles speech by comparing the drawable id kept in the tag,
        // the same way the pane speakers work.
        expandViewSpeakerButton.setTag(R.drawable.sound_h);
        expandViewSpeakerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                animateHelper.ClickIconScaleUpDownAlpha(expandViewSpeakerButton, 0.7f, 1.0f, 20L, 100L);

                expandViewSpeakerButton.postDelayed(new Runnable() {
                    public void run() {

                        if (SystemAudioManager.mTTS != null) {

                            Locale tempfor = getSplitLocale(upper_or_lower.equals("lower")
                                    ? ImageButtonClickListener.clickCount_TranslationTargetLang : ImageButtonClickListener.clickCount_TranslationSourceLang);
                            // setLanguage is called on every press, stopping included, because the
                            // pane speakers share the same engine and may have left it on another
                            // language.
                            int result = SystemAudioManager.mTTS.setLanguage(tempfor);

                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                if (!mActivity.isFinishing()) {
                                    if (mToast != null) {
                                        mToast.setText("No TTS Language.");
                                        mToast.show();
                                    }
                                }
                            } else {

                                // 재생 중이면 정지하고, 아니면 재생한다.
                                if ((Integer) expandViewSpeakerButton.getTag() == R.drawable.stop_play) {
                                    // Pressing while the tag is stop_play stops the engine and
                                    // detaches the progress listener, so no later callback from
                                    // that utterance touches this view.
                                    expandProgressBar.setVisibility(View.GONE);
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    expandViewSpeakerButton.setImageResource(R.drawable.sound_h);
                                    expandViewSpeakerButton.setTag(R.drawable.sound_h);
                                } else {
                                    expandProgressBar.setVisibility(View.VISIBLE);

                                    // Progress callbacks arrive off the UI thread, so each one
                                    // switches back with runOnUiThread before touching views.
                                    // onDone and onError also detach the listener. The progress
                                    // bar stays visible from the press until onStart.
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onDone(String utteranceId) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    expandViewSpeakerButton.setImageResource(R.drawable.sound_h);
                                                    expandViewSpeakerButton.setTag(R.drawable.sound_h);
                                                    expandProgressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String utteranceId) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    expandViewSpeakerButton.setImageResource(R.drawable.sound_h);
                                                    expandViewSpeakerButton.setTag(R.drawable.sound_h);
                                                    expandProgressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onStart(String utteranceId) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    expandViewSpeakerButton.setImageResource(R.drawable.stop_play);
                                                    expandViewSpeakerButton.setTag(R.drawable.stop_play);
                                                    expandProgressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });

                                    String ttsTemp = expandEditText.getText().toString();
                                    // QUEUE_FLUSH drops whatever is queued or speaking. The last
                                    // argument is the utterance id the callbacks above receive.
                                    SystemAudioManager.mTTS.speak(ttsTemp, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                }
                            }
                        }
                    }
                }, 250L);
            }
        });

        final ImageView expandViewExitButton = (ImageView) ExpandedTargetView.findViewById(R.id.expand_exit_button);
        // Exit gives 250 ms to the press animation, then slides the view out over 380 ms. At 400
        // ms the view is removed, any speech is stopped and focus returns to the service view if
        // it still exists.
        expandViewExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                animateHelper.ClickIconScaleUpDownAlpha(expandViewExitButton, 0.7f, 1.0f, 20L, 100L);

                expandViewExitButton.postDelayed(new Runnable() {
                    public void run() {

                        animateHelper.SlideInOut(ExpandedTargetView, false, 1, 380L);
                        ExpandedTargetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                stopSpeechTTS();

                                if (mViewGroup != null)
                                    mViewGroup.removeView(ExpandedTargetView);
                                if (TranslateServiceView != null)
                                    TranslateServiceView.requestFocus();
                            }
                        }, 400L);
                    }
                }, 250L);
            }
        });

        // The slide-in lasts 380 ms. Focus and back-key handling are attached 400 ms later, after
        // it has finished.
        animateHelper.SlideInOut(ExpandedTargetView, true, 1, 380L);
        ExpandedTargetView.postDelayed(new Runnable() {
            @Override
            public void run() {

                ExpandedTargetView.requestFocus();

                // This callback only stops speech and refocuses the service view. Unlike the exit
                // button, it does not call removeView.
                cwoodGlobalMethod.attachBackKeyListener(mViewGroup, ExpandedTargetView, 1, new cwoodGlobalMethod.backKeyActionFinishListener() {

                    @Override
                    public void viewOutFinished() {

                        stopSpeechTTS();

                        if (TranslateServiceView != null)
                            TranslateServiceView.requestFocus();
                    }
                });
                MainActivity.nowSlideInFlag = false;

            } // run() end
        }, 400L);
    }


    /**
     * Stops the shared engine and resets both panes' speaker icons, tags and progress bars,
     * whichever pane was speaking. detectText shows the same source progress bar, so calling this
     * during text recognition hides that bar too.
     */
    private void stopSpeechTTS () {
        if (SystemAudioManager.mTTS != null) {
            SystemAudioManager.mTTS.stop();
            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
        }
        SourceSpeakerButton.setImageResource(R.drawable.sound_h);
        SourceSpeakerButton.setTag(R.drawable.sound_h);
        SourceProgressBar.setVisibility(View.GONE);

        TargetSpeakerButton.setImageResource(R.drawable.sound_h);
        TargetSpeakerButton.setTag(R.drawable.sound_h);
        TargetProgressBar.setVisibility(View.GONE);
    }

    /**
     * mActivity must be a MainActivity, or the cast throws ClassCastException. The share text is a
     * newline, the pane text, three newlines, a localized line and the app's store page for this
     * package. It shows MainActivity's shared progress overlay and starts the chooser with
     * SHARE_INTENT_REQUEST, so the result returns to that activity.
     */
    private void shareContentText(String shareText) {
        ((MainActivity) mActivity).loadModeChangeAD();

        final String packageName = mContext.getPackageName();
        String temp = "https://play.google.com/store/apps/details?id=" + packageName;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        String mergeText = "\n" + shareText + "\n\n\n" + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + temp;
        sendIntent.putExtra(Intent.EXTRA_TEXT, mergeText);

        // The global overlay is shown and the configuration flag cleared before the chooser opens.
        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
        MainActivity.mShareIntentConfigActivityFinishFlag = false;

        mActivity.startActivityForResult(Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
    }
    /**
     * Puts the text on the system clipboard as a plain-text clip, even an empty one, and then
     * shows a confirmation toast.
     */
    private void copyToClipboard(String clipText) {

        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Text Label", clipText));

        if (!mActivity.isFinishing()) {
            if (mToast != null) {
                mToast.setText(mContext.getResources().getString(R.string.translation_clipboard));
                mToast.show();
            }
        }
    }

    /**
     * Pauses only recognizers that are running and stops any speech. Paused listeners stay
     * allocated, so resumeTranslateService can resume them.
     */
    public void pauseTranslateService () {
        suspendSpeechListener();
        stopSpeechTTS();
    }

    /**
     * Called before speaking, before opening full screen and on pause. A pane is changed only when
     * its mic tag is "on" and its listener exists. Its tag then becomes "off", the mic gets the
     * accent background and the RMS ring returns to 1.0.
     */
    private void suspendSpeechListener () {
        // 동작 중인 음성인식 Listener 를 일시정지한다.
        if (SourceMicButton.getTag().equals("on") && mSourceSpeechListener != null) {
            SourceMicButton.setTag("off");
            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
            mSourceSpeechListener.onPauseListening();
            SourceMicRms.setScaleX(1.0f);
            SourceMicRms.setScaleY(1.0f);
        }

        if (TargetMicButton.getTag().equals("on") && mTargetSpeechListener != null) {
            TargetMicButton.setTag("off");
            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
            mTargetSpeechListener.onPauseListening();
            TargetMicRms.setScaleX(1.0f);
            TargetMicRms.setScaleY(1.0f);
        }
    }

    /**
     * The flag is cleared before detection starts, so a second resume does not run detection
     * again. Without the flag, both existing listeners get onResumeListening regardless of their
     * mic tags.
     */
    public void resumeTranslateService () {

        // 촬영해 놓은 텍스트 인식 액션이 있다면 즉시 실행
        if (mTextInSceneShotFlag == true) {
            mTextInSceneShotFlag = false;
            doTextInSceneTranslation();
        }
        else { // 액션이 없다면 음성인식 Listener 를 다시 시작한다.
            if (mSourceSpeechListener != null) mSourceSpeechListener.onResumeListening();
            if (mTargetSpeechListener != null) mTargetSpeechListener.onResumeListening();
        }
    }

    /**
     * Removes the service view, then finishes and nulls both listeners. It stops TTS and sets it
     * back to SystemAudioManager.mTTSLocale and the saved voice, hides both progress bars,
     * recycles the capture bitmap and clears the scene flag. Finally, PlaceRouteDriveManager's
     * mTranslateMan reference is nulled.
     */
    public void finishTranslateService () {
        if (mViewGroup != null && TranslateServiceView != null) {
            mViewGroup.removeView(TranslateServiceView);
            TranslateServiceView = null;
        }

        if (mSourceSpeechListener != null) {
            mSourceSpeechListener.finishListening();
            mSourceSpeechListener = null;
        }

        if (mTargetSpeechListener != null) {
            mTargetSpeechListener.finishListening();
            mTargetSpeechListener = null;
        }

        // TTS 를 정지하고 이전 언어와 Voice 를 복원한다.
        if (SystemAudioManager.mTTS != null) {
            try {
                SystemAudioManager.mTTS.stop();
                SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                // Setting the language first and the saved voice second leaves the earlier voice
                // active, even if setLanguage picked a different one. A null saved voice restores
                // only the locale.
                SystemAudioManager.mTTS.setLanguage(SystemAudioManager.mTTSLocale);
                if (mPreviousVoice != null)
                    SystemAudioManager.mTTS.setVoice(mPreviousVoice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (SourceProgressBar != null)
            SourceProgressBar.setVisibility(View.GONE);

        if (TargetProgressBar != null)
            TargetProgressBar.setVisibility(View.GONE);

        if (mBitmapTextInScene != null) {
            mBitmapTextInScene.recycle();
            mBitmapTextInScene = null;
        }
        mTextInSceneShotFlag = false;

        mPRDManager.mTranslateMan = null;
    }

    @Override
    public void onClick(View v) {
        // Each case animates the pressed view and does its work in a runnable posted 250 ms later,
        // after the press animation. The language-card and mic cases skip the animation when
        // mProxyButtonClick marks a programmatic click.
        switch(v.getId()) {
            case R.id.trans_medal_reward_button_block:
                animateHelper.ClickIconScaleUpDownAlpha(mTransMedalRewardButtonBlock, 0.7f, 1.0f, 10L, 100L);

                // Forwards the tap to PlaceRouteDriveManager's reward icon block with a silent
                // performClick, so the reward flow runs through that block's click handler.
                mTransMedalRewardButtonBlock.postDelayed(new Runnable() {
                    public void run() {
                        mPRDManager.mNavRewardIconBlock.setSoundEffectsEnabled(false);
                        mPRDManager.mNavRewardIconBlock.performClick();
                        mPRDManager.mNavRewardIconBlock.setSoundEffectsEnabled(true);
                    } // run() end
                }, 250L);
            break;

            case R.id.start_translation_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(StartTranslateIconBlock, 0.7f, 1.0f, 20L, 100L);

                StartTranslateIconBlock.postDelayed(new Runnable() {
                    public void run() {

                        PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                        // With "s_mic", the source text is translated into the target language and
                        // written to the target pane. With "t_mic", the target text goes into the
                        // source language and lands in the source pane. An empty pane falls back
                        // to the photo text when the photo is shown and the buffer holds text, and
                        // that result always goes to the target pane.
                        if (StartTranslateIconBlock.getTag().equals("s_mic")) {

                            String sourceText = SourceLangEditText.getText().toString();

                            // 입력 텍스트가 없으면, 촬영 이미지에서 인식된 텍스트가 있을 때 그것을 번역하고, 없으면 알린다.
                            if (sourceText.length() == 0) {
                                if (TextInSceneInputImageView != null && (TextInSceneInputImageView.isShown()) && mTextInSceneTextBuffer != null && (!mTextInSceneTextBuffer.equals(""))) {
                                    postTextFromPhotoHttpTranslation();
                                    return;
                                }
                                else {
                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.translation_no_text_input));
                                            mToast.show();
                                        }
                                    }
                                    return;
                                }
                            }

                            new StringBuilder().append(" ##### Source Text : ").append(sourceText);

                            // No progress bar is shown for typed or spoken text; only a toast
                            // reports a failure.
                            GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, sourceText, null, ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateCallback() {

                                @Override
                                public void translateFailure() {
                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText("Translation Failure.");
                                            mToast.show();
                                        }
                                    }
                                }

                                @Override
                                public void translateSuccess(String text, String output) {

                                    String tempOutput = output + " ";

                                    TargetLangEditText.setText("");
                                    TargetLangEditText.setText(tempOutput);

                                    new StringBuilder().append(" ##### Translated Text : ").append(output);
                                }
                            });

                        } // 소스 언어 번역 액션 끝, 타겟 번역 액션 시작
                        else if (StartTranslateIconBlock.getTag().equals("t_mic")) {

                            String targetText = TargetLangEditText.getText().toString();

                            // 입력 텍스트가 없으면, 촬영 이미지에서 인식된 텍스트가 있을 때 그것을 번역하고, 없으면 알린다.
                            if (targetText.length() == 0) {
                                if (TextInSceneInputImageView != null && (TextInSceneInputImageView.isShown()) && mTextInSceneTextBuffer != null && (!mTextInSceneTextBuffer.equals(""))) {
                                    postTextFromPhotoHttpTranslation();
                                }
                                else {
                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.translation_no_text_input));
                                            mToast.show();
                                        }
                                    }
                                }
                            }
                            else {
                                GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, targetText, null, ImageButtonClickListener.clickCount_TranslationSourceLang, new TranslateCallback() {

                                    @Override
                                    public void translateFailure() {
                                        if (!mActivity.isFinishing()) {
                                            if (mToast != null) {
                                                mToast.setText("Translation Failure.");
                                                mToast.show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void translateSuccess(String text, String output) {

                                        String tempOutput = output + " ";

                                        SourceLangEditText.setText("");
                                        SourceLangEditText.setText(tempOutput);
                                    }
                                });
                            }
                        } // 타겟 언어 번역 액션 끝
                        else {
                            // Reached only while the tag is still "not_set", before either mic
                            // handler has run. The constructor's automatic source-mic click
                            // normally sets "s_mic" about 780 ms after construction (530 ms plus
                            // 250 ms).
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText("Not set input text.");
                                    mToast.show();
                                }
                            }
                        }
                    } // run() end
                }, 250L);
            break;

            case R.id.source_lang_select_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(SelectSourceLangIconBlock, 0.7f, 1.0f, 20L, 100L);

                SelectSourceLangIconBlock.postDelayed(new Runnable() {
                    public void run() {

                        // Opens the same dialog as the source-language name by clicking that
                        // button in code. The proxy flag makes that click skip its own press
                        // animation.
                        mProxyButtonClick = true;
                        SourceLangNameButton.setSoundEffectsEnabled(false);
                        SourceLangNameButton.performClick();
                        SourceLangNameButton.setSoundEffectsEnabled(true);

                        } // run() end
                    }, 250L);
                break;

                //**************************
                //** Capture/Camera Intent
                //**************************
            case R.id.scene_text_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(SceneTextIconBlock, 0.7f, 1.0f, 20L, 100L);

                SceneTextIconBlock.postDelayed(new Runnable() {
                    public void run() {

                        // 소모 메달 수가 기준 이상이면 장면 텍스트 서비스를 일시 중지한다.
                        if (ImageButtonClickListener.clickCount_medalConsumeCountForTextScene >= TEXT_SCENE_SERVICE_PENDING) {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.translation_temporarily_suspend));
                                    mToast.show();
                                }
                            }
                            return;
                        }

                        // Both panes are emptied and the previous photo hidden before the camera
                        // opens. The camera writes its photo to the TEXT_IN_SCENE_CAPTURE URI, the
                        // same resource detectText later reads.
                        SourceLangEditText.setText("");
                        TextInSceneInputImageView.setVisibility(View.GONE);
                        TargetLangEditText.setText("");

                        final Uri imageURI = mPRDManager.mResFileManager.getURI(ResourceFileManager.TEXT_IN_SCENE_CAPTURE);

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);

                        // Query for a camera intent app
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            // The result returns to the activity under CAPTURE_IMAGE_SCENE_TEXT.
                            // This class does not read it; detection runs when
                            // resumeTranslateService finds mTextInSceneShotFlag set.
                            mActivity.startActivityForResult(intent, MainActivity.CAPTURE_IMAGE_SCENE_TEXT);
                        } else {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.translation_capture_problem));
                                    mToast.show();
                                }
                            }
                        }
                    }
                }, 250L);
                break;

            case R.id.dictation_save_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(SaveToFileIconBlock, 0.7f, 1.0f, 20L, 100L);

                // Save-to-file, like the speech-options icon below, only shows the
                // next_release_content notice.
                SaveToFileIconBlock.postDelayed(new Runnable() {
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            if (mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.next_release_content));
                                mToast.show();
                            }
                        }
                    }
                }, 250L);
                break;

            case R.id.target_lang_select_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(SelectTargetLangIconBlock, 0.7f, 1.0f, 20L, 100L);

                SelectTargetLangIconBlock.postDelayed(new Runnable() {
                    public void run() {

                        mProxyButtonClick = true;
                        TargetLangNameButton.setSoundEffectsEnabled(false);
                        TargetLangNameButton.performClick();
                        TargetLangNameButton.setSoundEffectsEnabled(true);

                    } // run() end
                }, 250L);
                break;

            case R.id.speech_config_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(SetupSpeechOptionIconBlock, 0.7f, 1.0f, 20L, 100L);

                SetupSpeechOptionIconBlock.postDelayed(new Runnable() {
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            if (mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.next_release_content));
                                mToast.show();
                            }
                        }
                    } // run() end
                }, 250L);
                break;

            case R.id.medal_purchase_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(MedalPurchaseIconBlock, 0.7f, 1.0f, 20L, 100L);
                MedalPurchaseIconBlock.postDelayed(new Runnable() {
                    public void run() {
                        // Buying needs a signed-in user; without one, sign-in starts and no dialog
                        // opens. Dialog position 0 buys medal_100 and position 1 buys medal_1000.
                        // A missing or disconnected billing manager shows a retry toast instead.
                        if (MainActivity.mUser == null)
                            ((MainActivity)mActivity).startSignIn();
                        else {
                            List<String> languageTitleList = new ArrayList<String>();
                            languageTitleList.add("Medal 100");
                            languageTitleList.add("Medal 1000");
                            cwoodGlobalMethod.purchaseItemSelectDialog(mActivity, mContext, languageTitleList, false, new cwoodGlobalMethod.itemSelectListener() {

                                @Override
                                public void itemSelectClick(final int position) {

                                    if (MainActivity.mBillMan != null && MainActivity.mBillMan.mIsServiceConnected) {
                                        if (position == 0)
                                            MainActivity.mBillMan.startPurchaseFlow(MainActivity.mBillMan.skuDetails_medal_100);
                                        else if (position == 1)
                                            MainActivity.mBillMan.startPurchaseFlow(MainActivity.mBillMan.skuDetails_medal_1000);
                                    } else {
                                        if (!mActivity.isFinishing()) {
                                            if (mToast != null) {
                                                mToast.setText("Google billing system connect failed.\nPlease try again later.");
                                                mToast.show();
                                            }
                                        }
                                    }
                                }
                            });

                        } // else(mUser not null) end
                    }// run() end
                }, 250L);
                break;

            case R.id.s_speaker_button:
                animateHelper.ClickIconScaleUpDownAlpha(SourceSpeakerButton, 0.7f, 1.0f, 20L, 100L);

                SourceSpeakerButton.postDelayed(new Runnable() {
                    public void run() {

                        // Running recognizers are paused before speaking. Nothing in this case
                        // restarts them when speech ends.
                        suspendSpeechListener();

                        if (SystemAudioManager.mTTS != null) {

                            // The TTS locale is built from the split stored code. setLanguage
                            // reporting missing data or no support shows a notice and speaks
                            // nothing.
                            Locale tempfor = getSplitLocale(ImageButtonClickListener.clickCount_TranslationSourceLang);
                            int result = SystemAudioManager.mTTS.setLanguage(tempfor);

                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                if (!mActivity.isFinishing()) {
                                    if (mToast != null) {
                                        mToast.setText("No TTS Language.");
                                        mToast.show();
                                    }
                                }
                            } else {

                                // The source speaker first resets the target speaker's progress
                                // bar. If the target is speaking, it stops the engine and resets
                                // that button. The source button then toggles: stop_play stops
                                // speech and sound_h starts a new utterance.
                                TargetProgressBar.setVisibility(View.GONE);
                                if ((Integer)TargetSpeakerButton.getTag() == R.drawable.stop_play) {
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    TargetSpeakerButton.setImageResource(R.drawable.sound_h);
                                    TargetSpeakerButton.setTag(R.drawable.sound_h);
                                }

                                if ((Integer)SourceSpeakerButton.getTag() == R.drawable.stop_play) {
                                    SourceProgressBar.setVisibility(View.GONE);
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    SourceSpeakerButton.setImageResource(R.drawable.sound_h);
                                    SourceSpeakerButton.setTag(R.drawable.sound_h);
                                } else {
                                    SourceProgressBar.setVisibility(View.VISIBLE);

                                    // onStart swaps the icon to stop_play and hides the progress
                                    // bar. onDone and onError put sound_h back and detach the
                                    // listener, so no further callbacks reach this pane.
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                                        @Override
                                        public void onDone(String utteranceId) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (SourceSpeakerButton != null) {
                                                        SourceSpeakerButton.setImageResource(R.drawable.sound_h);
                                                        SourceSpeakerButton.setTag(R.drawable.sound_h);
                                                        SourceProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String utteranceId) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (SourceSpeakerButton != null) {
                                                        SourceSpeakerButton.setImageResource(R.drawable.sound_h);
                                                        SourceSpeakerButton.setTag(R.drawable.sound_h);
                                                        SourceProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void onStart(String utteranceId) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (SourceSpeakerButton != null) {
                                                        SourceSpeakerButton.setImageResource(R.drawable.stop_play);
                                                        SourceSpeakerButton.setTag(R.drawable.stop_play);
                                                        SourceProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });

                                        }

                                    });

                                    String ttsTemp = SourceLangEditText.getText().toString();
                                    // Speaks the whole current source text, even when it is empty.
                                    SystemAudioManager.mTTS.speak(ttsTemp, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);

                                }
                            }
                        }
                    } // run() end
                }, 250L);
                break;

            case R.id.s_language_in_card:
                if (mProxyButtonClick == false) {
                    animateHelper.ClickIconScaleUpDownAlpha(SourceLangNameButton, 0.7f, 1.0f, 20L, 100L);
                }

                SourceLangNameButton.postDelayed(new Runnable() {
                    public void run() {

                        mProxyButtonClick = false;
                        // The adapter receives the sorted titles and descriptions. The chosen
                        // position then indexes mLangCodeArray, which depends on all three arrays
                        // sharing the sort order set up in the constructor.
                        TitleDescriptionCheckMarkListAdapter adapter = new TitleDescriptionCheckMarkListAdapter(mActivity, mContext, mLanguageTitleList, mLangDescriptionList);
                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list_with_exit_button,
                                R.string.sel_trans_lang_title, adapter,
                                -1, SourceLangNameButton, new cwoodGlobalMethod.listClickListener() {

                            @Override
                            public void clickFinished(final int position) {

                                SourceLangNameButton.setText(mLangDescriptionList[position]);
                                // This static field is what the source speaker,
                                // setupSourceLangListener and the "t_mic" translate branch read.
                                ImageButtonClickListener.clickCount_TranslationSourceLang = mLangCodeArray[position];

                                //*********************************
                                //* 출발언어 영구 보존
                                //*********************************
                                SharedPreference.write(SharedPreference.TRANSLATION_SOURCE_LANG, ImageButtonClickListener.clickCount_TranslationSourceLang);

                                stopSpeechTTS();

                                // The old recognizer is finished and nulled, the pane cleared and
                                // the mic reset to "off" with the pastel background. The next mic
                                // click then takes the first branch and builds a listener for the
                                // new language.
                                if (mSourceSpeechListener != null) {
                                    mSourceSpeechListener.finishListening();
                                }
                                SourceLangEditText.setText("");
                                SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                                SourceMicRms.setScaleX(1.0f);
                                SourceMicRms.setScaleY(1.0f);

                                SourceMicButton.setTag("off");
                                mSourceSpeechListener = null;

                            } // clickFinished() end
                        }); // listDialog() end
                    } // run() end
                }, 250L);
                break;

            case R.id.s_full_screen_button:
                animateHelper.ClickIconScaleUpDownAlpha(SourceFullScreenButton, 0.7f, 1.0f, 20L, 100L);

                SourceFullScreenButton.postDelayed(new Runnable() {
                    public void run() {
                        suspendSpeechListener();
                        stopSpeechTTS();
                        // Any value other than "lower" makes expandTargetSectionFullScreen use the
                        // source pane.
                        expandTargetSectionFullScreen("upper");
                    } // run() end
                }, 250L);
                break;

            case R.id.s_copy_contents_button:
                animateHelper.ClickIconScaleUpDownAlpha(SourceCopyContentButton, 0.7f, 1.0f, 20L, 100L);

                SourceCopyContentButton.postDelayed(new Runnable() {
                    public void run() {
                        copyToClipboard(SourceLangEditText.getText().toString());
                    } // run() end
                }, 250L);
                break;

            case R.id.s_share_contents_button:
                animateHelper.ClickIconScaleUpDownAlpha(SourceShareContentButton, 0.7f, 1.0f, 20L, 100L);

                SourceShareContentButton.postDelayed(new Runnable() {
                    public void run() {
                        String shareText = SourceLangEditText.getText().toString();
                        if (shareText.length() != 0) {
                            shareContentText(shareText);
                        } else {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.translation_no_share));
                                    mToast.show();
                                }
                            }
                        }
                    } // run() end
                }, 250L);
                break;

            case R.id.s_clear_contents_button:
                animateHelper.ClickIconScaleUpDownAlpha(SourceClearContentButton, 0.7f, 1.0f, 20L, 100L);

                SourceClearContentButton.postDelayed(new Runnable() {
                    public void run() {
                        SourceLangEditText.setText("");
                        // Clearing the source pane also hides the photo. The translate button's
                        // empty-pane fallback checks isShown, so it will no longer send the photo
                        // text.
                        TextInSceneInputImageView.setVisibility(View.GONE);
                    } // run() end
                }, 250L);
                break;

            case R.id.s_start_speech_mic:
                if (mProxyButtonClick == false) {
                    animateHelper.ClickIconScaleUpDownAlpha(SourceMicButton, 0.7f, 1.0f, 20L, 100L);
                }

                SourceMicButton.postDelayed(new Runnable() {
                    public void run() {
                        mProxyButtonClick = false;
                        stopSpeechTTS();

                        // Hiding the photo means that once the source mic is used, an empty pane
                        // no longer falls back to the photo text.
                        TextInSceneInputImageView.setVisibility(View.GONE);

                        StartTranslateIconBlock.setTag("s_mic");

                        // Change Background Color for Row Selection Indicator
                        SourceLangContentBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_dialog_card_background_pastel_blue));
                        TargetLangContentBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_dialog_card_background_white));

                        // The target mic gets the pastel background whatever its state, and it is
                        // paused only if it is running with a listener.
                        TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                        if (TargetMicButton.getTag().equals("on") && mTargetSpeechListener != null) {
                            // 타겟 쪽 음성인식을 일시정지한다.
                            TargetMicButton.setTag("off");
                            mTargetSpeechListener.onPauseListening();
                            TargetMicRms.setScaleX(1.0f);
                            TargetMicRms.setScaleY(1.0f);
                        }

                        // For example, the first click sees "off" with a null listener, so it
                        // creates the listener and sets "on". A second click sees "on" with a
                        // listener and pauses, setting "off". A third sees "off" with a listener
                        // and resumes. The last branch handles "on" with no listener by resetting
                        // to "off".
                        if (SourceMicButton.getTag().equals("off") && mSourceSpeechListener == null) {
                            // 최초 음성인식 설정
                            SourceMicButton.setTag("on");
                            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));
                            setupSourceLangListener();
                        }
                        else if (SourceMicButton.getTag().equals("on") && mSourceSpeechListener != null) {
                            // 음성인식 일시정지
                            SourceMicButton.setTag("off");
                            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                            mSourceSpeechListener.onPauseListening();
                            SourceMicRms.setScaleX(1.0f);
                            SourceMicRms.setScaleY(1.0f);
                        }
                        else if (SourceMicButton.getTag().equals("off") && mSourceSpeechListener != null) {
                            // 음성인식 재개
                            SourceMicButton.setTag("on");
                            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));
                            mSourceSpeechListener.onResumeListening();
                        }
                        else { // on 상태에서 Listener 가 없을 때
                            SourceMicButton.setTag("off");
                            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                        }
                    } // run() end
                }, 250L);
                break;

            case R.id.t_speaker_button:
                animateHelper.ClickIconScaleUpDownAlpha(TargetSpeakerButton, 0.7f, 1.0f, 20L, 100L);

                TargetSpeakerButton.postDelayed(new Runnable() {
                    public void run() {

                        // Mirrors the source speaker with the panes swapped, speaking the target
                        // text in the target language.
                        suspendSpeechListener();

                        if (SystemAudioManager.mTTS != null) {

                            Locale tempfor = getSplitLocale(ImageButtonClickListener.clickCount_TranslationTargetLang);
                            int result = SystemAudioManager.mTTS.setLanguage(tempfor);

                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                if (!mActivity.isFinishing()) {
                                    if (mToast != null) {
                                        mToast.setText("No TTS Language.");
                                        mToast.show();
                                    }
                                }
                            } else {

                                SourceProgressBar.setVisibility(View.GONE);
                                if ((Integer)SourceSpeakerButton.getTag() == R.drawable.stop_play) {
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    SourceSpeakerButton.setImageResource(R.drawable.sound_h);
                                    SourceSpeakerButton.setTag(R.drawable.sound_h);
                                }

                                if ((Integer)TargetSpeakerButton.getTag() == R.drawable.stop_play) {
                                    TargetProgressBar.setVisibility(View.GONE);
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    TargetSpeakerButton.setImageResource(R.drawable.sound_h);
                                    TargetSpeakerButton.setTag(R.drawable.sound_h);
                                } else {
                                    // The progress bar shows from this press until onStart hides
                                    // it.
                                    TargetProgressBar.setVisibility(View.VISIBLE);

                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                                        @Override
                                        public void onDone(String utteranceId) {

                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (TargetSpeakerButton != null) {
                                                        TargetSpeakerButton.setImageResource(R.drawable.sound_h);
                                                        TargetSpeakerButton.setTag(R.drawable.sound_h);
                                                        TargetProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void onError(String utteranceId) {

                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (TargetSpeakerButton != null) {
                                                        TargetSpeakerButton.setImageResource(R.drawable.sound_h);
                                                        TargetSpeakerButton.setTag(R.drawable.sound_h);
                                                        TargetProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void onStart(String utteranceId) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (TargetSpeakerButton != null) {
                                                        TargetSpeakerButton.setImageResource(R.drawable.stop_play);
                                                        TargetSpeakerButton.setTag(R.drawable.stop_play);
                                                        TargetProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });

                                        }

                                    });

                                    String ttsTemp = TargetLangEditText.getText().toString();
                                    SystemAudioManager.mTTS.speak(ttsTemp, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);

                                }
                            }
                        }
                    } // run() end
                }, 250L);
                break;

            case R.id.t_language_in_card:
                if (mProxyButtonClick == false) {
                    animateHelper.ClickIconScaleUpDownAlpha(TargetLangNameButton, 0.7f, 1.0f, 20L, 100L);
                }

                TargetLangNameButton.postDelayed(new Runnable() {
                    public void run() {

                        mProxyButtonClick = false;
                        TitleDescriptionCheckMarkListAdapter adapter = new TitleDescriptionCheckMarkListAdapter(mActivity, mContext, mLanguageTitleList, mLangDescriptionList);
                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list_with_exit_button,
                                R.string.sel_trans_lang_title, adapter,
                                -1, TargetLangNameButton, new cwoodGlobalMethod.listClickListener() {

                            @Override
                            public void clickFinished(final int position) {

                                TargetLangNameButton.setText(mLangDescriptionList[position]);
                                // This static field is what the target speaker,
                                // setupTargetLangListener, photo translation and the "s_mic"
                                // translate branch read.
                                ImageButtonClickListener.clickCount_TranslationTargetLang = mLangCodeArray[position];

                                //*********************************
                                //* 출력언어 영구 보존
                                //*********************************
                                SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, ImageButtonClickListener.clickCount_TranslationTargetLang);

                                // Same reset as for the source language: the old recognizer is
                                // finished and nulled so the next target-mic click builds a
                                // listener for the new code.
                                stopSpeechTTS();

                                if (mTargetSpeechListener != null) {
                                    mTargetSpeechListener.finishListening();
                                }
                                TargetLangEditText.setText("");
                                TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                                TargetMicRms.setScaleX(1.0f);
                                TargetMicRms.setScaleY(1.0f);

                                TargetMicButton.setTag("off");
                                mTargetSpeechListener = null;

                            } // clickFinished() end
                        }); // listDialog() end
                    } // run() end
                }, 250L);
                break;

            case R.id.t_full_screen_button:
                animateHelper.ClickIconScaleUpDownAlpha(TargetFullScreenButton, 0.7f, 1.0f, 20L, 100L);

                TargetFullScreenButton.postDelayed(new Runnable() {
                    public void run() {
                        suspendSpeechListener();
                        stopSpeechTTS();
                        expandTargetSectionFullScreen("lower");
                    } // run() end
                }, 250L);
                break;

            case R.id.t_copy_contents_button:
                animateHelper.ClickIconScaleUpDownAlpha(TargetCopyContentButton, 0.7f, 1.0f, 20L, 100L);

                TargetCopyContentButton.postDelayed(new Runnable() {
                    public void run() {
                        copyToClipboard(TargetLangEditText.getText().toString());
                    } // run() end
                }, 250L);
                break;

            case R.id.t_share_contents_button:
                animateHelper.ClickIconScaleUpDownAlpha(TargetShareContentButton, 0.7f, 1.0f, 20L, 100L);

                TargetShareContentButton.postDelayed(new Runnable() {
                    public void run() {
                        String shareText = TargetLangEditText.getText().toString();
                        if (shareText.length() != 0) {
                            shareContentText(shareText);
                        } else {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.translation_no_share));
                                    mToast.show();
                                }
                            }
                        }
                    } // run() end
                }, 250L);
                break;

            case R.id.t_clear_contents_button:
                animateHelper.ClickIconScaleUpDownAlpha(TargetClearContentButton, 0.7f, 1.0f, 20L, 100L);

                TargetClearContentButton.postDelayed(new Runnable() {
                    public void run() {
                        // Unlike the source clear, this leaves the photo visible, so the photo
                        // text stays available to the translate fallback.
                        TargetLangEditText.setText("");
                    } // run() end
                }, 250L);
                break;

            case R.id.t_start_speech_mic:
                if (mProxyButtonClick == false) {
                    animateHelper.ClickIconScaleUpDownAlpha(TargetMicButton, 0.7f, 1.0f, 20L, 100L);
                }

                TargetMicButton.postDelayed(new Runnable() {
                    public void run() {
                        // Mirrors the source mic with the panes swapped, except that the photo
                        // stays visible.
                        mProxyButtonClick = false;
                        stopSpeechTTS();

                        StartTranslateIconBlock.setTag("t_mic");

                        // Change Background Color for Row Selection Indicator
                        SourceLangContentBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_dialog_card_background_white));
                        TargetLangContentBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_dialog_card_background_pastel_blue));

                        // The source mic gets the pastel background whatever its state, and it is
                        // paused only if it is running with a listener.
                        SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                        if (SourceMicButton.getTag().equals("on") && mSourceSpeechListener != null) {
                            // 소스 쪽 음성인식을 일시정지한다.
                            SourceMicButton.setTag("off");
                            mSourceSpeechListener.onPauseListening();
                            SourceMicRms.setScaleX(1.0f);
                            SourceMicRms.setScaleY(1.0f);
                        }

                        if (TargetMicButton.getTag().equals("off") && mTargetSpeechListener == null) {
                            // 최초 음성인식 설정
                            TargetMicButton.setTag("on");
                            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));
                            setupTargetLangListener();
                        }
                        else if (TargetMicButton.getTag().equals("on") && mTargetSpeechListener != null) {
                            // 음성인식 일시정지
                            TargetMicButton.setTag("off");
                            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                            mTargetSpeechListener.onPauseListening();
                            TargetMicRms.setScaleX(1.0f);
                            TargetMicRms.setScaleY(1.0f);
                        }
                        else if (TargetMicButton.getTag().equals("off") && mTargetSpeechListener != null) {
                            // 음성인식 재개
                            TargetMicButton.setTag("on");
                            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));
                            mTargetSpeechListener.onResumeListening();
                        }
                        else {
                            TargetMicButton.setTag("off");
                            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                        }

                    } // run() end
                }, 250L);

                break;
        }
    }

}
