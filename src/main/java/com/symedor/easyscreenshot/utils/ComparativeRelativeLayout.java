/*
 * RelativeLayout that forces one measured dimension to follow the other plus an offset before
 * normal measuring. Three XML attributes choose which side leads: matchSmallerSide, fillWidth, and
 * offsetPixels.
 */
package com.symedor.easyscreenshot.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.symedor.easyscreenshot.R;

public class ComparativeRelativeLayout extends RelativeLayout {
    /**
     * Defaults are height following width, no smaller-side matching and no offset; the constructor
     * overrides each from XML.
     */
    private boolean fillWidth = true;
    private boolean matchSmallerSide = false;
    private int offsetPixels = 0;

    public ComparativeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComparativeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ComparativeRelativeLayout, defStyle, 0);
        matchSmallerSide = a.getBoolean(R.styleable.ComparativeRelativeLayout_matchSmallerSide, matchSmallerSide);
        offsetPixels = a.getDimensionPixelSize(R.styleable.ComparativeRelativeLayout_offsetPixels, offsetPixels);
        fillWidth = a.getBoolean(R.styleable.ComparativeRelativeLayout_fillWidth, fillWidth);
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One measure spec is derived from the other one plus the offset
        if (matchSmallerSide) {
            // The packed measure-spec ints are compared, mode bits included, not the sizes alone.
            if (widthMeasureSpec > heightMeasureSpec) {
                widthMeasureSpec = heightMeasureSpec + offsetPixels;
            } else if (heightMeasureSpec > widthMeasureSpec) {
                heightMeasureSpec = widthMeasureSpec + offsetPixels;
            }
        } else {
            if (!fillWidth) {
                widthMeasureSpec = heightMeasureSpec + offsetPixels;
            } else {
                // Adding pixels to a spec raises its size part and keeps its mode: a width of
                // EXACTLY 300 with offset 20 gives a height of EXACTLY 320, and with offset 0 the
                // layout is square.
                heightMeasureSpec = widthMeasureSpec + offsetPixels;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
