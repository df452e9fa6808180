// Stand-in for FlycoTabLayout (not served here): a small own tab bar that switches tabs (and
// their fragments) and reports the tab picked.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A round badge: a dot, or a count. */
public class MsgView extends AppCompatTextView {
    private final GradientDrawable shape = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ignores the library's mv_ attributes such as mv_cornerRadius; the badge is always this
        // oval.
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFF95C4E);
        super.setBackground(shape);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        invalidate();
    }
}
