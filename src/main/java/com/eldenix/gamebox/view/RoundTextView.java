/*
 * TextView whose background is replaced once, in the constructor, by a rounded rectangle: the fill
 * keeps the color of a plain color background from the layout, the border takes the current text
 * color, and the corners have a 4dp radius.
 */
package com.eldenix.gamebox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角背景的TextView（标签、折扣）：布局给的背景色画成圆角，边框用文字颜色
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        Drawable background = getBackground();
        GradientDrawable drawable = new GradientDrawable();
        // Only a plain color background is kept; any other drawable, or none, gives a transparent
        // fill.
        drawable.setColor(background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT);
        // The border is at least 1 px wide: density 1.5 gives 1 px, density 3 gives 3 px.
        drawable.setStroke(Math.max(1, (int) density), getCurrentTextColor());
        drawable.setCornerRadius(4 * density);
        // The shape is built once, so later changes to the text color or background color do not
        // update it.
        setBackgroundDrawable(drawable);
    }
}
