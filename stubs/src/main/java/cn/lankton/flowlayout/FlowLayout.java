/* Stand-in for the lankton flowlayout library's FlowLayout (not served by any registry): a
   ViewGroup that places its children left to right and wraps them into rows.
   relayoutToCompress() packs the children into as few rows as it can (widest first, each into the
   first row with room); relayoutToAlign() stretches the children of every full row but the last
   so that the rows end flush with the right edge. Both apply from the next layout on. */
package cn.lankton.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlowLayout extends ViewGroup {
    private final List<List<View>> mRows = new ArrayList<>();
    private final List<Integer> mRowHeights = new ArrayList<>();
    private boolean mCompress, mAlign;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void relayoutToCompress() {
        mCompress = true;
        requestLayout();
    }

    public void relayoutToAlign() {
        mAlign = true;
        requestLayout();
    }

    private static int outerWidth(View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pad = getPaddingLeft() + getPaddingRight();
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - pad;
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            views.add(child);
        }
        if (mCompress) {
            Collections.sort(views, new Comparator<View>() {
                @Override
                public int compare(View a, View b) {
                    return outerWidth(b) - outerWidth(a);
                }
            });
        }
        mRows.clear();
        List<Integer> used = new ArrayList<>();
        for (View v : views) {
            int w = outerWidth(v), row = -1;
            for (int k = mCompress ? 0 : mRows.size() - 1; k >= 0 && k < mRows.size() && row < 0; k++) {
                if (used.get(k) + w <= maxWidth) row = k;
            }
            if (row < 0) {
                mRows.add(new ArrayList<View>());
                used.add(0);
                row = mRows.size() - 1;
            }
            mRows.get(row).add(v);
            used.set(row, used.get(row) + w);
        }
        mRowHeights.clear();
        int width = 0, height = getPaddingTop() + getPaddingBottom();
        for (int r = 0; r < mRows.size(); r++) {
            List<View> row = mRows.get(r);
            int extra = maxWidth - used.get(r);
            if (mAlign && r < mRows.size() - 1 && extra > 0 && maxWidth != Integer.MAX_VALUE) {
                for (int i = 0; i < row.size(); i++) {
                    View v = row.get(i);
                    int share = extra / row.size() + (i < extra % row.size() ? 1 : 0);
                    v.measure(MeasureSpec.makeMeasureSpec(v.getMeasuredWidth() + share, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
                used.set(r, maxWidth);
            }
            int rowHeight = 0;
            for (View v : row) {
                MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                rowHeight = Math.max(rowHeight, v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            mRowHeights.add(rowHeight);
            width = Math.max(width, used.get(r));
            height += rowHeight;
        }
        setMeasuredDimension(resolveSize(width + pad, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < mRows.size(); i++) {
            int x = getPaddingLeft();
            for (View v : mRows.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                x += lp.leftMargin;
                v.layout(x, y + lp.topMargin, x + v.getMeasuredWidth(), y + lp.topMargin + v.getMeasuredHeight());
                x += v.getMeasuredWidth() + lp.rightMargin;
            }
            y += mRowHeights.get(i);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
