/*
 * Holds a SurfaceView that fills this view and starts a CameraSource only once a start is
 * requested and the surface exists, whichever comes last. After starting, it tells the overlay the
 * frame size as seen upright and the camera's facing.
 */
package com.BrinoNo;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * The camera preview: a surface that a CameraSource starts on once the surface exists, with the
 * overlay told the size and facing of the frames.
 */
public class CameraSurfacePreview extends ViewGroup {
    private static final String TAG = "CWoodCameraPreview";

    private final SurfaceView mSurfaceView;
    private boolean mSurfaceAvailable;
    /**
     * A start that waits for the surface; it is cleared only after the camera has started.
     */
    private boolean mStartRequested;
    private CameraSource mCameraSource;
    private CameraOverlay mOverlay;

    public CameraSurfacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    if (BuildConfig.DEBUG) Log.i(TAG, "camera could not start: " + e);
                    // The error handler gets 1 for a front camera and 0 for a back camera.
                    DisplayResourceControlManager.cameraErrorHandler(mCameraSource.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only marks the surface gone; the camera keeps running until stop.
                mSurfaceAvailable = false;
            }
        });
        addView(mSurfaceView);
    }

    public void start(CameraSource cameraSource, CameraOverlay overlay) throws IOException {
        // A null source stops the current one and leaves nothing to start.
        if (cameraSource == null) stop();
        mCameraSource = cameraSource;
        mOverlay = overlay;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) mCameraSource.stop();
        mStartRequested = false;
    }

    private void startIfReady() throws IOException {
        if (!mStartRequested || !mSurfaceAvailable) return;
        mCameraSource.start(mSurfaceView.getHolder());
        if (mOverlay != null) {
            boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int w = mCameraSource.getPreviewWidth();
            int h = mCameraSource.getPreviewHeight();
            // In portrait the frames are seen turned, so width and height are swapped: a 1280x720
            // preview reaches the overlay as 720x1280.
            mOverlay.setCameraInfo(portrait ? h : w, portrait ? w : h, mCameraSource.getCameraFacing());
        }
        mStartRequested = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child fills this view, positioned in its own coordinates, so the sizes come
            // from right - left and bottom - top.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
