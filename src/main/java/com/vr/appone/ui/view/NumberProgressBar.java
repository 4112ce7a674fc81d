/*
 * Draws a horizontal progress bar as three pieces on one line: a thicker reached segment, the
 * percentage text, and a thinner unreached segment after it. The text moves along with the
 * progress. Its width plus two gaps is taken off the bar length, so all three pieces fit inside
 * the padded width.
 */
package com.vr.appone.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带百分比文字的水平进度条：已完成的一段、"NN%" 文字、未完成的一段依次画在一行上。
 * 进度和最大值沿用ProgressBar的setMax/setProgress。
 */
public class NumberProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one line of text at 1.3 times the text size, plus vertical padding, and
        // the offered width is used as is.
        int height = (int) (paint.getTextSize() * 1.3f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int max = getMax();
        // Integer division truncates, so progress 37 of max 200 shows 18%, and a max of zero or
        // less shows 0% instead of dividing by zero.
        int percent = max <= 0 ? 0 : getProgress() * 100 / max;
        String text = percent + "%";
        float textWidth = paint.measureText(text);
        float gap = 3 * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Example: 300 px of usable width, 30 px of text and 3 px gaps at density 1 leave a 264 px
        // bar, so at 50% the reached segment ends 132 px from the left.
        float barLength = Math.max(0f, right - left - textWidth - 2 * gap);
        float centerY = getHeight() / 2f;
        float reachedEnd = left + barLength * percent / 100f;
        paint.setColor(0xFF43CBBE);
        if (percent > 0) {
            canvas.drawRect(left, centerY - 1.5f * density / 2, reachedEnd, centerY + 1.5f * density / 2, paint);
        }
        float textStart = percent > 0 ? reachedEnd + gap : left;
        // Subtracting the average of descent and ascent centers the glyphs vertically on centerY.
        canvas.drawText(text, textStart, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        float unreachedStart = textStart + textWidth + gap;
        if (unreachedStart < right) {
            paint.setColor(0xFFCCCCCC);
            canvas.drawRect(unreachedStart, centerY - density / 2, right, centerY + density / 2, paint);
        }
    }
}
