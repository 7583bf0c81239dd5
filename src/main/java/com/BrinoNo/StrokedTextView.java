/*
 * Draws the text with an optional outline. When the stroke attribute is on, each draw first paints
 * the text as a stroke in the outline color and width, then puts back fill style and the saved
 * colors and paints the normal text over it. Attributes are read once, and only by the two
 * constructors that take an AttributeSet, so a view built with just a Context keeps stroke off.
 */
package com.BrinoNo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokedTextView extends androidx.appcompat.widget.AppCompatTextView {


    private boolean stroke = false;
    private float strokeWidth = 0.0f;
    private int strokeColor;

    public StrokedTextView(Context context) {
        super(context);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public StrokedTextView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // Indices into R.styleable.StrokedTextView
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextView);
        // When the color attribute is absent the outline falls back to white, and the width to 0,
        // which gives a hairline stroke.
        stroke = styledAttrs.getBoolean(0, false);
        strokeWidth = styledAttrs.getFloat(2, 0.0f);
        strokeColor = styledAttrs.getColor(1, Color.WHITE);
        styledAttrs.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(stroke){
            // setTextColor replaces the whole color state list, so the original is kept here to
            // restore the normal, pressed and disabled colors after the outline pass.
            ColorStateList states =getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);

            // Fill style must be restored before the second draw, or the text on top would also be
            // drawn as an outline.
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(states);
        }

        // Runs in both cases, so unstroked views draw once and stroked views draw a second, filled
        // pass over the outline.
        super.onDraw(canvas);
    }
}
