// Stand-in for the maker's UI SDK (not available): a ring of the five brainwave bands' shares (gamma
// to delta) of a session.
package cn.allenex.uicomponentsdk.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.allenex.uicomponentsdk.widget.ChartCardView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ReportBrainwaveSpectrumPieView extends View {
    public Function0<Unit> clickCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> shares = new ArrayList<>();

    public ReportBrainwaveSpectrumPieView(Context context) {
        this(context, null);
    }

    public ReportBrainwaveSpectrumPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (clickCallback != null) clickCallback.invoke();
        });
    }

    public void setOnInfoClickListener(Function0<Unit> listener) {
        clickCallback = listener;
    }

    /** The bands' shares, gamma to delta (any scale: they are drawn relative to their sum). */
    public void setData(List<Float> shares) {
        this.shares.clear();
        if (shares != null) this.shares.addAll(shares);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0f;
        for (Float s : shares) total += s == null || s.isNaN() ? 0f : s;
        if (total <= 0f) return;
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 6f;
        RectF oval = new RectF((getWidth() - size) / 2f + stroke / 2f, (getHeight() - size) / 2f + stroke / 2f,
                (getWidth() + size) / 2f - stroke / 2f, (getHeight() + size) / 2f - stroke / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        float start = -90f;
        for (int i = 0; i < shares.size(); i++) {
            Float s = shares.get(i);
            if (s == null || s.isNaN() || s <= 0f) continue;
            float sweep = s / total * 360f;
            paint.setColor(ChartCardView.BAND_COLORS[i % ChartCardView.BAND_COLORS.length]);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
