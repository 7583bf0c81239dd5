package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Display state lives in static fields shared by every instance. Each constructor call rebinds
 * them to the activity it is given, so the static methods act on whichever activity constructed
 * this last. None of them can run before an instance exists.
 */
public class DisplaySetManager {

    private static final String   TAG = "AcmeDisplay";

    private static Activity   mActivity;
    private static Context    mContext;
    // 화면의 디스플레이 해상도를 저장해 둘 변수를 할당한다.
    public static  DisplayMetrics mDisplayMetrics;
    public static  float          mPreviousBrightness;
    /**
     * Stays (0, 0) until getDispResolution fills it.
     */
    public static  Point          mScreenSize = new Point( 0, 0 );

    private static PowerManager   mPowerManager;
    private static PowerManager.WakeLock mWakeLock;

    // 얼굴에 빛을 비추어 주기 위해서, 처리할 ImageView 변수.
    protected static ImageView    mFaceLightOnOffOrgBlock;
    protected static ImageButton  mFaceLightOnOffButton;

    /**
     * Only the "main" name wires up the face light button and captures the starting system
     * brightness. Any other name only binds the activity, context and power manager.
     */
    DisplaySetManager( Activity activity, Context context, String activityNm ) {
        DisplaySetManager.mActivity = activity;
        DisplaySetManager.mContext  = context;

        mPowerManager               = ( PowerManager ) context.getSystemService( Context.POWER_SERVICE );

        if( activityNm.equals( "main" ) ) {
            // 실내에서 얼굴의 표정을 볼 수 있도록 빛을 비춰 주는 기능을 위한 ImageView 지정.
            mFaceLightOnOffOrgBlock = ( ImageView ) DisplaySetManager.mActivity.
                                          findViewById( R.id.navi_bulb_button_org_block );

            // 얼굴 표정 들어나게끔 빛을 비추는 전구 모양의 레이아웃에 있는 얼굴 조명버튼.
            mFaceLightOnOffButton  = ( ImageButton ) DisplaySetManager.mActivity.
                                         findViewById( R.id.navi_bulb_button );

            // 처음에는 얼굴에 조명을 비출 것이 아니므로 조명을 비추지 않은 상태로 설정한다.
            mFaceLightOnOffButton.setImageResource( R.drawable.face_light_off );
            // The tag must always change together with the image. The click handler reads it back
            // as the on/off state and unboxes it to int, so a missing tag would fail there.
            mFaceLightOnOffButton.setTag( R.drawable.face_light_off );

            try{
                // If the setting cannot be read, the saved brightness keeps its current value,
                // which is 0 if nothing has set it yet.
                DisplaySetManager.mPreviousBrightness  =
                        Settings.System.getInt(DisplaySetManager.mContext.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // 얼굴 조명 버튼을 눌렀을 때 사용하는 리스너.
            mFaceLightOnOffButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 조명 스위치를 눌렀을 때 반응하는 사용자 동작에 따른 애니메이션 효과를 표시함.
                    animateHelper.ClickIconScaleUpDownAlpha(mFaceLightOnOffButton, 0.7f, 1.0f, 10L, 100L);
                    // The toggle runs 250 ms after the tap, leaving time for the press animation.
                    mFaceLightOnOffButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 클릭시에만 아이콘을 클리어하도록 처리하기 위해서 한번 클릭시에만 아이콘을 클리어하도록 함.
                            PlaceRouteDriveManager.IconClearRunnableSetup();
                            // The light toggles only when clickCount_preview is nonzero and the
                            // pair (preview 1, camselect 0) is excluded; every other state shows
                            // the drowsiness notice instead. The tag then decides the direction:
                            // off turns the light on at full brightness, anything else restores.
                            if( ( ImageButtonClickListener.clickCount_preview   != 0 ) &&
                                    !( ImageButtonClickListener.clickCount_preview   == 1 &&
                                            ImageButtonClickListener.clickCount_camselect == 0 ) ) {
                                // face_light_off 에 대한 Tag 가 현재 설정된 상태라면 얼굴에 빛을 비출 수 있는 기능 작동 처리.
                                if( ( (int) mFaceLightOnOffButton.getTag() ) == R.drawable.face_light_off ) {
                                    // Notice DoNotShowDialog
                                    cwoodGlobalMethod.infoDialogWithCheckbox( mActivity, mContext, R.string.light_mode_title,  R.string.light_mode_content, null );

                                    light_turn_on_max();
                                } else {
                                    light_turn_off_set_previous();
                                }
                            } else {
                                // Skips the dialog while the activity is finishing, since a dialog
                                // cannot be attached to a window that is going away.
                                if( !DisplaySetManager.mActivity.isFinishing() ) {
                                    // 졸음인식 기능 관련 안내 다이얼로그 표시.
                                    cwoodGlobalMethod.infoDialog(DisplaySetManager.mActivity, DisplaySetManager.mContext,
                                            R.string.notice_t, R.string.drowsiness_detection_turn_on);
                                }
                            }
                        }
                    }, 250L );
                }
            });
        }
    }

    /**
     * Switches icon and tag to on, then overrides the window brightness with 1.0, the top of the
     * window brightness range.
     */
    public void light_turn_on_max() {
        // 화면이 어두울 때 전화기에서 빛을 비춰서 얼굴을 볼 수 있도록 버튼 클릭 시에 밝게 해 주기 위해서 밝기를 최대로 조절.
        mFaceLightOnOffButton.setImageResource( R.drawable.face_light_on );

        mFaceLightOnOffButton.setTag( R.drawable.face_light_on );
        DisplaySetManager.brightnessOnOFF( false,  1.0f );
    }

    /**
     * Reverse of light_turn_on_max: icon and tag go back to off, then the window brightness is
     * handed back to the system setting.
     */
    public static void light_turn_off_set_previous() {
        // Brightness 및 FaceLightOnOff Button 이미지 원복 처리.
        mFaceLightOnOffButton.setImageResource( R.drawable.face_light_off );
        mFaceLightOnOffButton.setTag( R.drawable.face_light_off );

        DisplaySetManager.brightnessOnOFF( true,  0.0f );
    }

    /**
     * true hands the window brightness back to the system setting; false first re-reads the
     * system brightness into mPreviousBrightness, then applies screenBrightness. Only the window attributes change and
     * the system setting is never written here. Keep-screen-on is added on every call and is not
     * cleared by this method.
     */
    public static void brightnessOnOFF( boolean trueFalse, float screenBrightness ) {
        WindowManager.LayoutParams layoutParams = DisplaySetManager.mActivity.getWindow().getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; //Screen On

        if(trueFalse) {
            // Hands the window brightness back to the system setting.
            new StringBuilder()
                    .append( " Screen On. Screen On. Screen On." )
                    .append( DisplaySetManager.mPreviousBrightness );

            layoutParams.screenBrightness  = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            try {
                // Re-read on every override so a later restore returns the latest system value. If
                // the read fails, the older saved value is kept.
                mPreviousBrightness  =
                        Settings.System.getInt(DisplaySetManager.mContext.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            new StringBuilder()
                    .append(" Dim Out screen. Dim Out screen. Dim Out screen.")
                    .append( DisplaySetManager.mPreviousBrightness );

            layoutParams.screenBrightness  = screenBrightness;
        }
        // The attribute changes take effect once passed back through setAttributes.
        DisplaySetManager.mActivity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns the full display size: getRealMetrics includes the areas under the status and
     * navigation bars. Width and height follow the current rotation, so a 1080×2340 panel reads
     * 2340×1080 in landscape. The metrics and size are also cached in the static fields.
     */
    protected static Point getDispResolution() {
        Display display               = DisplaySetManager.mActivity.getWindowManager().getDefaultDisplay();
        DisplaySetManager.mDisplayMetrics            = new DisplayMetrics();
        display.getRealMetrics( DisplaySetManager.mDisplayMetrics );
        mScreenSize                   = new Point( DisplaySetManager.mDisplayMetrics.widthPixels,
                                                   DisplaySetManager.mDisplayMetrics.heightPixels );

        new StringBuilder().append(" DENSITY : ").append( DisplaySetManager.mDisplayMetrics.density );
        new StringBuilder().append(" DENSITY DPI : ").append( DisplaySetManager.mDisplayMetrics.densityDpi );
        new StringBuilder().append(" SCALED DENSITY : ").append( DisplaySetManager.mDisplayMetrics.scaledDensity);
        new StringBuilder().append(" SCREEN_WIDTH : ").append(mScreenSize.x).append(" ##### SCREEN_HEIGHT : ").append(mScreenSize.y);

        return mScreenSize;
    }

    /**
     * true locks the orientation matching the current rotation; false hands the choice back to the
     * system.
     */
    public static void lockScreenOrientation( boolean screenLock ) {
        if( screenLock ) {
            // 현재 회전 상태에 맞춰 화면 방향 고정
            int rotation                 = DisplaySetManager.mActivity.getWindowManager().getDefaultDisplay().getRotation();
            switch ( rotation ) {
                case Surface.ROTATION_0:   // 0도 회전 일때는 세로 모드로 화면을 고정한다.
                    DisplaySetManager.mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

                    break;
                case Surface.ROTATION_90:  // 90도 회전 일때는 가로 모드(좌측 회전)로 화면을 고정한다.
                    DisplaySetManager.mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );

                    break;
                // A device turned upside down is locked to normal portrait, not reverse portrait.
                case Surface.ROTATION_180: // 180도 회전 일때는 세로 모드(하부 회전)로 화면을 고정한다.
                    DisplaySetManager.mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

                    break;
                case Surface.ROTATION_270: // 270도 회전 일때는 가로 모드(상부 회전)로 화면을 고정한다.
                    DisplaySetManager.mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );

                    break;
            }
        } else {
            mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
        }
    }

    public static void setScreenLayout( String source_of_start_up_screen, View mainActivityLayout ) {
        // 파라미터의 'source_of_start_up_screen' 값에 따라 화면을 다르게 표시해야 한다.
        int     whereFrom   = -1;

        Window layout       = DisplaySetManager.mActivity.getWindow();
        new StringBuilder().append( "##### KEEP Screen On : " ).append( ImageButtonClickListener.clickCount_screenOffLock );

        // A null name throws NullPointerException from the string switch. Unknown names leave
        // whereFrom at -1 and take the default branch, the same as the youtube upload and full
        // screen names.
        switch( source_of_start_up_screen ) {
            case "sub_activity":               whereFrom  =                          3; break;
            case "main_activity":              whereFrom  =                          4; break;
            case "youtube_upload_activity":    whereFrom  =                          1; break;
            case "full_screen_activity":    whereFrom  =                          0; break;
            default:
                break;
        }
        switch( whereFrom )   {
            case                     3: // 'sub_activity'                   의 경우.
                // From Android P on, the sub activity keeps the navigation bar visible with dark
                // icons and lays content behind the bars; setFitsSystemWindows then pads the
                // content clear of them. The P check also covers the API level that
                // LIGHT_NAVIGATION_BAR needs. Below P, both bars are hidden with sticky immersive
                // mode.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                    layout.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

                    // 레이아웃을 시스템 바 영역까지 고정하고, NavigationBar 의 아이콘들을 검은색으로 변경 처리하기.
                    layout.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                    mainActivityLayout.setFitsSystemWindows( true );
                } else {
                    layout.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    layout.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN );
                    layout.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }

                break;

            // Same as the default branch, plus dark navigation bar icons from P on.
            case                     4: // 'main_activity'                   의 경우.
                layout.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                layout.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN );

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                    // NavigationBar 의 아이콘들을 검은색으로 변경 처리하기.
                    layout.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                } else {
                    layout.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }

                break;

            default: // 'youtube_upload_activity', 'full_screen_activity' 및 그 외의 경우.
                layout.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

                // 상태창 안보이게 처리하기.
                layout.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN );

                // FLAG_HIDE_NAVIGATION : Navigation Bar("화면 하단의 3개의 버튼이 있는 메뉴 바") 를 보이지 않게 설정.
                // FLAG_FULLSCREEN : StatusBar 가 없어지도록 하여 Full Screen 효과를 만들어 낸다.
                // FLAG_LAYOUT_STABLE:                  View 가 조닝 해제에 대한 status 변경 때문에 다시 변경 되지 않도록 고정(Resize 를 못하도록) 되도록 함.
                // FLAG_LAYOUT_HIDE_NAVIGATION:         하단이 Resize 를 못하도록 고정시킴 서비스 영역 하단으로 들어가도 내부 컨텐츠가 크기가 흔들리지 않음.
                // FLAG_LAYOUT_FULLSCREEN:              영역 변경을 막기 위해서 Full Screen 레이아웃에 대하여도 Resie 를 못하도록 고정하여 Status Bar 공간이 있든 없든 고정됨.
                // SYSTEM_UI_FLAG_IMMERSIVE_STICKY:     이 기능이 활성화가 되면 숨겨진 systemUI를 보여주기 위해 스크린을 밀어시에 systemUI를 가시화 하되 'touch'로 인식되지 않게 하고 systemUI사라 지도록.
                layout.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Sets no fullscreen or hide flags, so the bars stay as they are. The window is stretched to
     * MATCH_PARENT in both directions.
     */
    public static void setScreenLayoutForEditor() {
        Window win = mActivity.getWindow();

        win.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        // FLAG_LAYOUT_STABLE:                  View 가 Resize 되지 않도록 고정.
        // FLAG_IMMERSIVE:                      숨겨진 systemUI 를 사용자가 스와이프로 다시 표시할 수 있도록 함.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE );

        // 윈도우 크기를 화면 전체로 설정.
        WindowManager.LayoutParams attrs = DisplaySetManager.mActivity.getWindow().getAttributes();
        attrs.width                 = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height                = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(attrs);
    }

    /**
     * A partial wake lock keeps the CPU running while the screen may turn off. It is acquired
     * without a timeout, so it holds until released, and each call stores a new lock in mWakeLock.
     */
    public static void turnOffScreen() {
        releaseWakeLock();
        mWakeLock = mPowerManager.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "tag" );
        mWakeLock.acquire();
    }

    /**
     * The bright-screen lock with ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time and
     * keeps it bright while held, again without a timeout.
     */
    public static void turnOnScreen() {
        releaseWakeLock();
        mWakeLock = mPowerManager.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "tag" );
        mWakeLock.acquire();
    }

    private static void releaseWakeLock() {
        if( mWakeLock != null && mWakeLock.isHeld() ) {
            mWakeLock.release();
        }
    }

}
