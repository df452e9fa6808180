// Stand-in for the maker's UI SDK (not available): a brainwave band legend that can be checked
// (filled dot, strong text) or unchecked (hollow dot, faded text).
package cn.allenex.uicomponentsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OptionalBrainChartLegendView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsChecked = true;
    private int legendColor = Color.GRAY;
    private String text = "";
    private final float density;

    public OptionalBrainChartLegendView(Context context) {
        this(context, null);
    }

    public OptionalBrainChartLegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        if (attrs != null) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, cn.allenex.flowtimezh.R.styleable.OptionalBrainChartLegendView);
            legendColor = a.getColor(cn.allenex.flowtimezh.R.styleable.OptionalBrainChartLegendView_legendColor, legendColor);
            String t = a.getString(cn.allenex.flowtimezh.R.styleable.OptionalBrainChartLegendView_legendText);
            if (t != null) text = t;
            mIsChecked = a.getBoolean(cn.allenex.flowtimezh.R.styleable.OptionalBrainChartLegendView_legendChecked, true);
            a.recycle();
        }
    }

    public boolean getMIsChecked() {
        return mIsChecked;
    }

    public void setCheck(boolean checked) {
        mIsChecked = checked;
        invalidate();
    }

    public void setLegendColor(int color) {
        legendColor = color;
        invalidate();
    }

    public int getLegendColor() {
        return legendColor;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (14 * density + paint.measureText(text) + 8 * density);
        int h = (int) (paint.getFontSpacing() + 8 * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 4 * density;
        float cy = getHeight() / 2f;
        paint.setColor(legendColor);
        paint.setStyle(mIsChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawCircle(4 * density + r, cy, r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mIsChecked ? Color.DKGRAY : Color.LTGRAY);
        canvas.drawText(text, 14 * density, cy + paint.getTextSize() / 3f, paint);
    }
}
