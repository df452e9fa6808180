/*
 * Radio button that hides the standard indicator and instead draws a drawable from an XML
 * attribute, centered horizontally and placed vertically according to the view's gravity.
 */
package cn.allenex.flowtime.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import util.AppUtils;

public class RadioButtonCenter extends AppCompatRadioButton {

    public Drawable buttonDrawable;

    public RadioButtonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.RADIO_BUTTON_CENTER, 0, 0);
        buttonDrawable = a.getDrawable(0);
        // The transparent button keeps the default indicator from being drawn alongside the custom
        // drawable.
        setButtonDrawable(android.R.color.transparent);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            // Copying the view's drawable state lets a selector drawable show its checked or
            // pressed look.
            buttonDrawable.setState(getDrawableState());
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = buttonDrawable.getIntrinsicHeight();

            // Top and any other vertical gravity leave y at 0. Example: view height 48 and
            // drawable height 24 give y = 12 when centered and 24 at the bottom.
            int y = 0;

            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }

            int width = buttonDrawable.getIntrinsicWidth();
            int x = (getWidth() - width) / 2;
            buttonDrawable.setBounds(x, y, x + width, y + height);
            buttonDrawable.draw(canvas);
        }
    }
}
