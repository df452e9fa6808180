// Stand-in for the battery ring view of the device maker's SDK: a ring filled to the battery
// percent, the percent in the middle and a description line under it.
package cn.allenex.testpull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BatteryCircle extends View {
    private static final int LOW_PERCENT = 10;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;
    private String description = "";

    public BatteryCircle(Context context) {
        this(context, null);
    }

    public BatteryCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{trackPaint, ringPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        trackPaint.setColor(0x33FFFFFF);
        percentPaint.setColor(0xFFFFFFFF);
        percentPaint.setTextAlign(Paint.Align.CENTER);
        percentPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics()));
        descriptionPaint.setColor(0xFFFFFFFF);
        descriptionPaint.setTextAlign(Paint.Align.CENTER);
        descriptionPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Battery level, clamped to 0..100. */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    public void setDescription(String description) {
        this.description = description != null ? description : "";
        invalidate();
    }

    public String getDescription() {
        return description;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        ringPaint.setColor(percent < LOW_PERCENT ? 0xFFF95C4E : 0xFF3ED2A0);
        canvas.drawArc(oval, -90, 360f * percent / 100f, false, ringPaint);
        canvas.drawText(percent + "%", oval.centerX(), oval.centerY(), percentPaint);
        canvas.drawText(description, oval.centerX(), oval.centerY() + descriptionPaint.getTextSize() * 2, descriptionPaint);
    }
}
