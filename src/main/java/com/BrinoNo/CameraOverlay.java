package com.BrinoNo;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A view drawn over the camera preview. Each OverlayGraphic draws itself in view coordinates,
 * scaled from the preview frame's size and mirrored for the front camera.
 */
public class CameraOverlay extends View {
    private final Object mLock = new Object();
    private final Set<OverlayGraphic> mGraphics = new LinkedHashSet<>(); // the tracker adds its graphic on every update
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public CameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A drawing on the overlay; the frame's coordinates go through scaleX/Y and translateX/Y. */
    public abstract static class OverlayGraphic {
        private final CameraOverlay mOverlay;

        public OverlayGraphic(CameraOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void doAction(Canvas canvas);

        public float scaleX(float horizontal) {
            return mOverlay.mPreviewWidth == 0 ? horizontal : horizontal * mOverlay.getWidth() / mOverlay.mPreviewWidth;
        }

        public float scaleY(float vertical) {
            return mOverlay.mPreviewHeight == 0 ? vertical : vertical * mOverlay.getHeight() / mOverlay.mPreviewHeight;
        }

        public float translateX(float x) {
            return mOverlay.mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? mOverlay.getWidth() - scaleX(x) : scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public void add(OverlayGraphic graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(OverlayGraphic graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /** The size of the frames the detector sees (upright) and which camera gives them. */
    void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            for (OverlayGraphic graphic : mGraphics) {
                graphic.doAction(canvas);
            }
        }
    }
}
