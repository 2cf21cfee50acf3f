/*
 * GridView that shows every row: onMeasure replaces the parent's height spec with AT_MOST and a
 * very large size, so the grid takes the full height of its content instead of scrolling itself.
 */
package com.eldenix.gamebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的GridView：放在ScrollView里时量出所有行的高度，由外面的ScrollView滚动（赚取积分的任务格）
 */
public class FullGridView extends GridView {

    public FullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
