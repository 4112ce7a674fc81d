/*
 * Draws a pill-shaped toggle on its own canvas in place of a button drawable. A click flips the
 * checked state through CompoundButton, the setChecked override forces a redraw, and onDraw paints
 * the track and a white knob whose side follows isChecked.
 */
package com.vr.appone.ui.view.switchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态；选中时滑块在右、轨道为主题色，未选中时滑块在左、轨道为灰色。
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 28 dp, e.g. 100 by 56 px at density 2, unless the parent's measure specs
        // force another size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xFF43CBBE : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = h * 0.08f;
        paint.setColor(0xFFFFFFFF);
        // The knob centre sits one radius from the chosen end, and its radius is the track radius
        // less 8% of the height: h 56 gives radius 28, inset 4.48 and knob radius 23.52.
        canvas.drawCircle(isChecked() ? w - radius : radius, radius, radius - inset, paint);
    }
}
