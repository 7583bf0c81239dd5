/*
 * Exercises the toolbox buttons on the camera screen of a freshly launched MainActivity. Each test
 * taps views with performClick and advances the main looper's clock so that delayed steps and
 * animations run. It finds each dialog as the last child of the content root. It then checks
 * values in SharedPreference, static counters on ImageButtonClickListener and static fields of
 * DisplayResourceControlManager. Because those counters and fields are static, the navi test
 * compares against the counter value it reads before tapping rather than a fixed number.
 */
package com.BrinoNo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11-16: the toolbox of the camera screen (ImageButtonClickListener) from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mController = AppLauncher.launchMain();
        // The controller is kept next to the activity it built.
        mActivity = mController.get();
    }

    static void idle(long millis) {
        // idleFor advances the paused main looper's clock by the given span and runs every task
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view and lets its press animation and delayed step run. */
    static void tap(View view) {
        view.performClick();
        // Each tap adds 300 ms of simulated time, which later idle spans add to.
        idle(300);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The dialog the app last added to the content root. */
    static View dialog(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This relies on at least one child; with an empty content root, getChildAt(-1) returns
        // null.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private String notice() {
        return ((TextView) dialog(mActivity).findViewById(R.id.route_finish_text)).getText().toString();
    }

    @Test
    public void eyeSizeSeekAndOkSavesItCancelRestores() {
        tap(mActivity, R.id.eyesizeButton);
        SeekBar bar = dialog(mActivity).findViewById(R.id.eye_size_seekbar);
        // The bar opens at 2 before any change made in this test.
        assertEquals(2, bar.getProgress());
        bar.setProgress(3);
        // setProgress alone is not a user drag, so onStopTrackingTouch is called to pass the value
        // as a finger lift would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        tap(dialog(mActivity).findViewById(R.id.ok_button));
        assertEquals(3, (int) SharedPreference.read(SharedPreference.EYE_SIZE_CONF, -1));

        tap(mActivity, R.id.eyesizeButton);
        bar = dialog(mActivity).findViewById(R.id.eye_size_seekbar);
        bar.setProgress(6);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The second round picks 6 and then cancels: both the counter and the stored size stay at
        // 3, the value from the last OK.
        tap(dialog(mActivity).findViewById(R.id.cancel_button));
        assertEquals(3, ImageButtonClickListener.clickCount_eye);
        assertEquals(3, (int) SharedPreference.read(SharedPreference.EYE_SIZE_CONF, -1));
    }

    @Test
    public void previewOnAndDisplayModeCycleAreSaved() {
        // A front-facing camera is registered at index 0 so the selfie camera has one to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        tap(mActivity, R.id.previewOnOffButton);
        // Turning the preview on stores 1 for the preview and 3 for the display mode.
        assertEquals(1, (int) SharedPreference.read(SharedPreference.PREVIEW_ONOFF_CONF, -1));
        assertEquals(3, (int) SharedPreference.read(SharedPreference.DISP_MODE_CONF, -1));
        // The system creates the preview's surface: the selfie camera starts on it.
        SurfaceView surface = (SurfaceView) DisplayResourceControlManager.mCamSurfacePreview.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The camera object is read by reflection from the selfie camera source.
        Camera camera = ReflectionHelpers.getField(DisplayResourceControlManager.mSelfieCamSource, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());

        tap(mActivity, R.id.displayModeButton);
        // One tap moves the display mode from 3 to 4, and the preview surface stays visible.
        assertEquals(4, ImageButtonClickListener.clickCount_displayMode);
        assertEquals(View.VISIBLE, DisplayResourceControlManager.mCamSurfacePreview.getVisibility());

        tap(mActivity, R.id.previewOnOffButton);
        // Turning the preview off stores 0 for both settings, keeps the last mode (4) in
        // LAST_DISP_MODE_CONF and stops the camera preview.
        assertEquals(0, (int) SharedPreference.read(SharedPreference.PREVIEW_ONOFF_CONF, -1));
        assertEquals(0, (int) SharedPreference.read(SharedPreference.DISP_MODE_CONF, -1));
        assertEquals(4, (int) SharedPreference.read(SharedPreference.LAST_DISP_MODE_CONF, -1));
        assertFalse(shadowOf(camera).isPreviewing());
    }

    /** Camera access first granted at MainActivity's own prompt: the preview button then starts the selfie camera. */
    @Test
    public void cameraGrantedAtTheMainPromptStartsThePreview() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Denying CAMERA and building a second MainActivity with the same intent makes it ask at
        // start; the new activity replaces mActivity.
        shadowOf(mActivity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        mActivity = Robolectric.buildActivity(MainActivity.class, mActivity.getIntent()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(mActivity).getLastRequestedPermission();
        // The shadow grants the permission before the result arrives, so later permission checks
        // agree with the granted result array.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        tap(mActivity, R.id.previewOnOffButton);
        SurfaceView surface = (SurfaceView) DisplayResourceControlManager.mCamSurfacePreview.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(DisplayResourceControlManager.mSelfieCamSource, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void displayModeWithPreviewOffAsksToTurnItOn() {
        tap(mActivity, R.id.displayModeButton);
        // With the preview off, the display-mode button shows the tracker_turn_on notice instead
        // of changing the mode.
        assertEquals(mActivity.getString(R.string.tracker_turn_on), notice());
    }

    @Test
    public void headsetIsSavedAtOnceAndCancelledEnableTurnsItOff() {
        tap(mActivity, R.id.bluetoothButton);
        ((RadioButton) dialog(mActivity).findViewById(R.id.bluetooth_headset)).setChecked(true);
        tap(dialog(mActivity).findViewById(R.id.ok_button));
        assertEquals(1, (int) SharedPreference.read(SharedPreference.BLUETOOTH_CONF, -1));

        idle(7000); // the sub icons fold and the choice is applied: the adapter is off
        // The enable request is answered with RESULT_CANCELED, and the bluetooth counter drops
        // back to 0.
        Intent enable = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(mActivity).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals(0, ImageButtonClickListener.clickCount_bluetooth);
    }

    @Test
    public void restoreOkWritesDefaults() {
        // Non-default values are written first, so the assertions show that OK wrote the defaults:
        // day/night 1, avoid ferry true, max zoom 23.
        SharedPreference.write(SharedPreference.MAP_DAY_NIGHT, 0);
        SharedPreference.write(SharedPreference.DIRECTION_AVOID_FERRY, false);
        tap(mActivity, R.id.restoreButton);
        tap(dialog(mActivity).findViewById(R.id.ok_button));
        assertEquals(1, (int) SharedPreference.read(SharedPreference.MAP_DAY_NIGHT, -1));
        assertTrue(SharedPreference.read(SharedPreference.DIRECTION_AVOID_FERRY, false));
        assertEquals(23f, SharedPreference.readFloat(SharedPreference.MAP_MAX_ZOOM_LEVEL, 0f), 0f);
    }

    @Test
    public void naviButtonOkSwitchesToTheMap() {
        int layoutMode = ImageButtonClickListener.clickCount_layoutMode;
        tap(mActivity, R.id.naviButton);
        tap(dialog(mActivity).findViewById(R.id.OK_button));
        // The counter flips between 0 and 1. For example, reading 0 before the tap gives 1 after
        // it, with NaviTopLayout visible.
        assertEquals(1 - layoutMode, ImageButtonClickListener.clickCount_layoutMode);
        assertEquals(layoutMode == 0 ? View.VISIBLE : View.INVISIBLE, mActivity.findViewById(R.id.NaviTopLayout).getVisibility());
    }

    @Test
    public void toolboxOpensOnTapAndFoldsAfter15sWithoutInput() {
        View main = mActivity.findViewById(R.id.mainButton);
        idle(2000); // folded at start
        // The tool_box tag marks the folded state; after the tap plus 500 ms the tag is
        // more_horizon.
        assertEquals(R.drawable.tool_box, main.getTag());
        tap(main);
        idle(500);
        assertEquals(R.drawable.more_horizon, main.getTag());
        // 15,000 ms without input plus 1,400 ms more brings the tag back to tool_box.
        idle(15000 + 1400);
        assertEquals(R.drawable.tool_box, main.getTag());
    }

    /** Through the main menu: the grid button leaves area measuring, the drowsiness row brings the toolbox. */
    @Test
    public void exitOkShowsSplashAndFinishes() {
        // Row index 2 of the main menu is tapped, as the comment above describes.
        AppLauncher.tapMainMenuRow(mActivity, 2);
        tap(mActivity, R.id.mainButton);
        tap(mActivity, R.id.exitButton);
        tap(dialog(mActivity).findViewById(R.id.ok_button));
        idle(200); // the end ad fails to load: the splash shows
        assertNotNull(mActivity.findViewById(R.id.splash_exit_phrase));
        // A further second lets the splash's delayed step finish the activity.
        idle(1000);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void exitCancelStays() {
        tap(mActivity, R.id.exitButton);
        tap(dialog(mActivity).findViewById(R.id.cancel_button));
        // Two seconds after Cancel the activity is still running.
        idle(2000);
        assertFalse(mActivity.isFinishing());
    }
}
