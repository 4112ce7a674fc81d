/*
 * Gives RollPagerView.HintView dot drawables loaded from two resource ids, one for the current
 * page and one for the others.
 */
package com.vr.appone.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 图片圆点的轮播指示器：当前页显示focusResId，其它页显示normalResId。
 */
public class IconHintView extends RollPagerView.HintView {
    private final int focusResId;
    private final int normalResId;

    public IconHintView(Context context, int focusResId, int normalResId) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
    }

    @Override
    protected Drawable makeFocusDrawable() {
        // Called once per dot on every page change, so the resource is looked up again each time
        // the current page moves.
        return getResources().getDrawable(focusResId);
    }

    @Override
    protected Drawable makeNormalDrawable() {
        return getResources().getDrawable(normalResId);
    }
}
