/*
 * Gives RollPagerView.HintView round, solid-colour dots, building a new oval drawable each time
 * the hint asks for a current or a normal dot.
 */
package com.vr.appone.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆点的轮播指示器：当前页用focusColor，其它页用normalColor。
 */
public class ColorPointHintView extends RollPagerView.HintView {
    private final int focusColor;
    private final int normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    private Drawable dot(int color) {
        // Dots are 8dp square, so on a density-2 screen each is 16 px, and setSize gives the
        // wrapping ImageView an intrinsic size.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }

    @Override
    protected Drawable makeFocusDrawable() {
        return dot(focusColor);
    }

    @Override
    protected Drawable makeNormalDrawable() {
        return dot(normalColor);
    }
}
