/*
 * Runs one camera from start to stop. start picks the camera with the wanted facing, takes the
 * supported preview size and frame-rate range closest to the request, and feeds frames through two
 * reused buffers. The preview callback keeps only the newest frame in mPendingFrame under
 * mFrameLock. A separate detect thread takes that frame, wraps it in a Frame for the detector and
 * gives the buffer back to the camera. stop undoes this in order: it ends the detect thread, then
 * the recording, then releases the camera. A second start while a camera is open does nothing.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens the front or back camera, shows its preview on a surface and hands each preview frame to
 * the vision detector it was built with. Built with a MediaRecorderPrepareFinishListener, it also
 * records the camera to a video file while it runs.
 */
public class CameraSource {
    private static final String TAG = "CWoodCameraSource";

    /** Passed by the callers that want the camera recorded while it runs. */
    public interface MediaRecorderPrepareFinishListener {
    }

    private final Activity mActivity;
    private final Context mContext;
    private final Detector<?> mDetector;
    /**
     * Only checked for null: a non-null listener makes start record the camera; it is never
     * called.
     */
    private final MediaRecorderPrepareFinishListener mRecorderListener;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mRequestedWidth = 1280;
    private int mRequestedHeight = 720;
    private float mRequestedFps = 30.0f;
    /**
     * Null leaves the camera's focus mode as it is; a mode the camera does not list is ignored
     * too.
     */
    private String mFocusMode;

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mRotation;
    private Thread mDetectThread;
    /**
     * Guards mPendingFrame and is the monitor the detect thread waits on; mRunning is read under
     * it in the loop.
     */
    private final Object mFrameLock = new Object();
    /**
     * The newest frame not yet taken by the detect thread, or null.
     */
    private byte[] mPendingFrame;
    private boolean mRunning;

    private CameraSource(Activity activity, Context context, Detector<?> detector, MediaRecorderPrepareFinishListener listener) {
        mActivity = activity;
        mContext = context;
        mDetector = detector;
        mRecorderListener = listener;
    }

    /**
     * Setters write straight into one CameraSource, so every build from the same builder returns
     * that same object.
     */
    public static class Builder {
        private final CameraSource mSource;

        public Builder(Activity activity, Context context, Detector<?> detector, MediaRecorderPrepareFinishListener listener) {
            mSource = new CameraSource(activity, context, detector, listener);
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mSource.mRequestedWidth = width;
            mSource.mRequestedHeight = height;
            return this;
        }

        /** 0 is the back camera, 1 the front camera, as in Camera.CameraInfo. */
        public Builder setFacing(int facing) {
            mSource.mFacing = facing;
            return this;
        }

        public Builder setFocusMode(String mode) {
            mSource.mFocusMode = mode;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mSource.mRequestedFps = fps;
            return this;
        }

        public CameraSource build() {
            return mSource;
        }
    }

    public int getCameraFacing() {
        return mFacing;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    /** Opens the camera and starts its preview on the holder's surface. */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        // A start while a camera is open is a no-op, so settings changed since then take effect
        // only after stop.
        if (mCamera != null) return;
        int id = findCameraId();
        if (id < 0) throw new IOException("no camera facing " + mFacing);
        mCamera = Camera.open(id);
        if (mCamera == null) throw new IOException("camera " + id + " could not be opened");

        Camera.Parameters params = mCamera.getParameters();
        // With no size list, the preview keeps the camera's default and the requested size is only
        // recorded as the frame size.
        Camera.Size size = bestSize(params.getSupportedPreviewSizes());
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
        } else {
            mPreviewWidth = mRequestedWidth;
            mPreviewHeight = mRequestedHeight;
        }
        // Ranges are in thousandths of a frame per second, which is why bestFpsRange scales the
        // requested rate by 1000.
        int[] fpsRange = bestFpsRange(params.getSupportedPreviewFpsRange());
        if (fpsRange != null) params.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        // The mode is set only when the camera lists it as supported.
        if (mFocusMode != null && params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(mFocusMode)) {
            params.setFocusMode(mFocusMode);
        }
        params.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(params);
        // mRotation counts quarter turns (0 to 3) for the detector's frames. The display
        // orientation of the front camera is mirrored: a 270° sensor angle gives (360 - 270) % 360
        // = 90.
        int angle = sensorAngle(id);
        mRotation = angle / 90;
        mCamera.setDisplayOrientation(mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - angle) % 360 : angle);

        // With two buffers, a frame that arrives while an older one is still pending pushes the
        // older buffer back to the camera. The detector therefore always gets the newest frame and
        // older ones are dropped.
        mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                synchronized (mFrameLock) {
                    if (mPendingFrame != null) camera.addCallbackBuffer(mPendingFrame);
                    mPendingFrame = data;
                    mFrameLock.notifyAll();
                }
            }
        });
        // NV21 uses 12 bits per pixel, so 1280x720 needs 1280*720*12/8 = 1382400 bytes; one extra
        // byte is added.
        int bufferSize = mPreviewWidth * mPreviewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        mCamera.addCallbackBuffer(new byte[bufferSize]);
        mCamera.addCallbackBuffer(new byte[bufferSize]);
        if (holder != null) mCamera.setPreviewDisplay(holder);
        mCamera.startPreview();

        // mRunning must be true before the thread starts, or detectLoop would return at once.
        mRunning = true;
        mDetectThread = new Thread(this::detectLoop, TAG);
        mDetectThread.start();
        if (mRecorderListener != null) startRecording(holder);
        if (BuildConfig.DEBUG) Log.i(TAG, "camera " + id + " started " + mPreviewWidth + "x" + mPreviewHeight);
    }

    /** Stops the preview, the recording and the frame feed, and closes the camera. */
    public synchronized void stop() {
        // Clearing the pending frame and waking the thread under the lock lets detectLoop see
        // mRunning false and return.
        mRunning = false;
        synchronized (mFrameLock) {
            mPendingFrame = null;
            mFrameLock.notifyAll();
        }
        // Joining before the camera is released keeps a frame still being detected from handing
        // its buffer to a released camera.
        if (mDetectThread != null) {
            try {
                mDetectThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mDetectThread = null;
        }
        // The recorder holds the unlocked camera, so it is stopped and the camera relocked before
        // release.
        stopRecording();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /** The detector is shared and released by its owner. */
    public void release() {
        stop();
    }

    /**
     * Runs on mDetectThread. It blocks until a frame is pending or the source stops, detects
     * outside the lock so the callback is never held up, and always returns the buffer.
     */
    private void detectLoop() {
        while (true) {
            byte[] data;
            synchronized (mFrameLock) {
                while (mRunning && mPendingFrame == null) {
                    try {
                        mFrameLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Stopping wins over a frame that is still pending.
                if (!mRunning) return;
                data = mPendingFrame;
                mPendingFrame = null;
            }
            try {
                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), mPreviewWidth, mPreviewHeight, ImageFormat.NV21)
                        .setRotation(mRotation)
                        .build();
                mDetector.receiveFrame(frame);
            } catch (Exception e) {
                if (BuildConfig.DEBUG) Log.i(TAG, "frame not detected: " + e);
            } finally {
                // Read once into a local so the null check and the call use the same camera.
                Camera camera = mCamera;
                if (camera != null) camera.addCallbackBuffer(data);
            }
        }
    }

    private void startRecording(SurfaceHolder holder) {
        try {
            // getExternalFilesDir gives null when external storage is unavailable, so the app's
            // internal files folder is used instead.
            File folder = mContext.getExternalFilesDir("MapCompass/Media/video");
            if (folder == null) folder = mContext.getFilesDir();
            // MediaRecorder.setCamera needs the camera unlocked; stopRecording locks it back.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setVideoSize(mPreviewWidth, mPreviewHeight);
            mMediaRecorder.setVideoFrameRate((int) mRequestedFps);
            mMediaRecorder.setOutputFile(new File(folder, "drive_" + System.currentTimeMillis() + ".mp4").getPath());
            if (holder != null) mMediaRecorder.setPreviewDisplay(holder.getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            if (BuildConfig.DEBUG) Log.i(TAG, "recording not started: " + e);
            // Any failure in setup tears down whatever recorder exists, and the preview and
            // detection keep running without recording.
            stopRecording();
        }
    }

    private void stopRecording() {
        if (mMediaRecorder == null) return;
        try {
            // stop throws when nothing was recorded yet. That case is only logged, and the
            // recorder is still released.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            if (BuildConfig.DEBUG) Log.i(TAG, "recording stopped early: " + e);
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        if (mCamera != null) mCamera.lock();
    }

    /**
     * Returns the first camera whose facing matches, or -1 if there is none.
     */
    private int findCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) return i;
        }
        return -1;
    }

    private Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null) return null;
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Distance is the sum of width and height differences. Asked for 1280x720, 1280x720
            // scores 0 and 1920x1080 scores 1000. On a tie the earlier size wins because the test
            // is strict.
            int diff = Math.abs(s.width - mRequestedWidth) + Math.abs(s.height - mRequestedHeight);
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int[] bestFpsRange(List<int[]> ranges) {
        if (ranges == null) return null;
        int wanted = (int) (mRequestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] r : ranges) {
            // Both ends of the range are compared with the wanted rate. For 30 fps, [30000,30000]
            // scores 0 and [15000,30000] scores 15000.
            int diff = Math.abs(wanted - r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(wanted - r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = r;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Angle of the frames against the display, from the display rotation and the sensor. */
    private int sensorAngle(int cameraId) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // A back camera mounted at 90° gives 90 with the display upright and 0 when the display
        // turns 90°; the front camera adds the turn instead of subtracting it.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation + degrees) % 360
                : (info.orientation - degrees + 360) % 360;
    }
}
