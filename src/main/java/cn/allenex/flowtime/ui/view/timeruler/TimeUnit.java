/*
 * Draws one ruler cell: a baseline along the bottom, a tick rising from its centre, and the year
 * plus suffix centred above it. Sizes are given in dp and sp and converted to pixels in the
 * constructor; one Paint is recoloured between the line and text passes.
 */
package cn.allenex.flowtime.ui.view.timeruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * 年、月、日元素
 */
public class TimeUnit extends View {
    public Paint paint = new Paint();
    public int lineColor = 0xFF999999;
    public int textColor = 0xFF999999;
    /**
     * Starts in dp and becomes pixels in the constructor, like tickHeight and textOffset; textSize
     * starts in sp.
     */
    public int lineWidth = 4;
    public int tickHeight = 23;
    public int year = 1900;
    public int textSize = 28;
    public int textOffset = 36;
    public String suffix = "";

    public TimeUnit(Context context) {
        super(context, null, 0);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        lineWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidth, dm);
        tickHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tickHeight, dm);
        textOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textOffset, dm);
        textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);

        paint.setAntiAlias(true); // 抗锯齿
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setTextSize(textSize);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int localLineWidth = lineWidth / 2;

        // 底部横线
        int bY = height - localLineWidth;
        // Reset on each draw because the text pass below leaves the paint at textColor.
        paint.setColor(lineColor);
        canvas.drawLine(0, bY, width, bY, paint);

        // 标尺
        int statX = getWidth() / 2;
        canvas.drawLine(statX, bY, statX, bY - tickHeight, paint);

        String valStr = year + suffix;
        float valWidth = paint.measureText(valStr);
        // Left edge that centres the measured text; Y is the text baseline, textOffset above the
        // tick's top.
        int X = (int) ((width - valWidth) / 2.0f);
        int Y = height - lineWidth - tickHeight - textOffset;
        paint.setColor(textColor);
        canvas.drawText(valStr, X, Y, paint);
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }
    /**
     * Stroke width in pixels, used by TimeRuler's getOffset as its unit width.
     */
    public int getScaleWidth() {
        return lineWidth;
    }
}
