/*
 * Draws an eye value as two lines of text on a CameraOverlay. updateInfo stores the latest value
 * and calls postInvalidate; doAction then writes it with the Paint set up in the constructor.
 */
package com.BrinoNo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class InfoDisplayOverlay extends CameraOverlay.OverlayGraphic {
    private static final String TAG = "CWoodInfoOverlay";
    private static final int[] COLOR_CHOICES = {
            Color.GREEN,
    };
    private static int mCurrentColorIndex = 0;

    private Paint mInfoText;
    private static final float ID_TEXT_SIZE = 33.0f;
    private static final float ID_Y_OFFSET = 50.0f;
    private static final float ID_X_OFFSET = -50.0f;
    private static final float  FACE_POSITION_RADIUS = 10.0f;
    private static final float TEXT_STROKE_WIDTH = 7.0f;

    private float mEAR;
    public CameraOverlay mOverlay;

    public InfoDisplayOverlay(CameraOverlay overlay) {
        super(overlay);

        mOverlay = overlay;

        // mCurrentColorIndex is static, so each new overlay advances it; with one colour (0 + 1) %
        // 1 is 0, so every instance uses green.
        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;

        final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

        mInfoText = new Paint();
        mInfoText.setColor(selectedColor);
        mInfoText.setTextSize(ID_TEXT_SIZE);
        mInfoText.setStyle(Paint.Style.STROKE);
        mInfoText.setStrokeWidth(TEXT_STROKE_WIDTH);
    }

    @Override
    public void doAction(Canvas canvas) {
        // Each line formats mEAR to two decimals, so 0.2567 shows as "0.26"; both lines start at x
        // 333, with baselines at 33 (the text size) and 77.
        canvas.drawText("R-eye: " + String.format("%.2f", mEAR), 333.0f, ID_TEXT_SIZE, mInfoText);
        canvas.drawText("L-eye: " + String.format("%.2f", mEAR), 333.0f, 77.0f, mInfoText);
    }

    void updateInfo(float EAR) {
        mEAR = EAR;
        postInvalidate();
    }
}
