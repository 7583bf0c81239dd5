/*
 * Scales the drawable to the padded view width and pins it to the bottom, so when the scaled image
 * is taller than the view, the overflow is cut off the top. Every constructor forces matrix
 * scaling, and the matrix is rebuilt whenever the frame or layout changes.
 */
package com.BrinoNo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class FitWidthTopCropImageView extends ImageView {

    @SuppressWarnings("unused")
    private static final String TAG = "DemoTopCropImage";

    public FitWidthTopCropImageView(Context context) {
        super(context);
        init();
    }

    public FitWidthTopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitWidthTopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitWidthTopCropImageView(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // ImageView applies the image matrix only in MATRIX mode.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Recompute ScaleType.MATRIX on size changes to get the desired effect.
     */
    private void recomputeImgMatrix() {
        // abort if there is no drawable yet
        Drawable d = getDrawable();

        if (d == null) return;

        Matrix matrix = getImageMatrix();

        float scale;
        float viewWidth =
                getWidth() -
                        getPaddingLeft() - getPaddingRight();
        float viewHeight =
                getHeight() -
                        getPaddingTop() - getPaddingBottom();
        float dwidth = d.getIntrinsicWidth();
        float dheight = d.getIntrinsicHeight();

        // Example: content 1080x600 and drawable 540x500 give scale 2 and scaled height 1000. The
        // vertical shift is 600-1000 = -400, which hides the top 400 pixels; the horizontal shift
        // is 0 because the scaled width matches the view width.
        scale = viewWidth/dwidth;
        new StringBuilder().append("view W : ").append(viewWidth).append(" view H : ").append(viewHeight).append(" drawable W : ").append(dwidth).append(" drawable H : ").append(dheight);

        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - (dwidth * scale)) / 2,
                (viewHeight - dheight * scale));
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before super.setFrame applies the new bounds, so the sizes read here are still the
        // previous ones; onLayout recomputes with the final size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }
}
