/*
 * Keeps the image at 16:9 by deriving its height from the measured width alone and filling it
 * center-cropped.
 */
package com.vr.appone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽度定高的封面图：高度始终为宽度的9/16，列表里的封面因此大小一致。
 */
public class RatioImageView extends ImageView {
    private static final float RATIO = 16f / 9f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, so a view 360 px wide always measures 202 px tall.
        setMeasuredDimension(width, (int) (width / RATIO));
    }
}
