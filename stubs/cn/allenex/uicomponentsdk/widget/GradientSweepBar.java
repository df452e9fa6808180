// Stand-in for the maker's UI SDK (not available): a horizontal bar with a green-to-red gradient
// and a knob at the value (0 to 100).
package cn.allenex.uicomponentsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientSweepBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value;

    public GradientSweepBar(Context context) {
        this(context, null);
    }

    public GradientSweepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float barH = h / 2f;
        float top = (h - barH) / 2f;
        float r = h / 2f;
        paint.setShader(new LinearGradient(r, 0, getWidth() - r, 0,
                new int[]{Color.parseColor("#5FC695"), Color.parseColor("#FFC75F"), Color.parseColor("#FF6682")},
                null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(r, top, getWidth() - r, top + barH, barH / 2f, barH / 2f, paint);
        paint.setShader(null);
        float cx = r + (getWidth() - 2 * r) * value / 100f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2f, r, paint);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        canvas.drawCircle(cx, h / 2f, r - 1f, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
