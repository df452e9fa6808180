// Stand-in for the maker's UI SDK (not available): the SDK charts' marker: a rounded box over the
// highlighted point with a title and the value of each given line at that x.
package cn.allenex.uicomponentsdk.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class ChartMarker implements IMarker {
    private final Chart<?> chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ILineDataSet> dataSets = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private final List<Integer> lineColors = new ArrayList<>();
    private final float density;
    public String title;
    public String unit = "";
    public int bgColor = Color.parseColor("#F1F5F6");
    public int titleColor = Color.parseColor("#8F11152E");
    public int valueColor = Color.parseColor("#11152E");
    public boolean valueInt = true;
    private float boxWidth;
    private float boxHeight;

    public ChartMarker(Chart<?> chart) {
        this.chart = chart;
        density = chart.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    /** Lines whose values at the highlighted x are listed; with none, the highlighted entry is shown. */
    public void setDataSets(List<? extends ILineDataSet> sets) {
        dataSets.clear();
        if (sets != null) dataSets.addAll(sets);
    }

    private String format(float v) {
        return valueInt ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        lines.clear();
        lineColors.clear();
        if (title != null && !title.isEmpty()) {
            lines.add(title);
            lineColors.add(titleColor);
        }
        if (e instanceof CandleEntry) {
            CandleEntry c = (CandleEntry) e;
            lines.add(format(c.getLow()) + "-" + format(c.getHigh()) + unit);
            lineColors.add(valueColor);
        } else if (dataSets.isEmpty()) {
            lines.add(format(e.getY()) + unit);
            lineColors.add(valueColor);
        } else {
            for (ILineDataSet set : dataSets) {
                if (!set.isVisible() || set.getEntryCount() == 0) continue;
                Entry at = set.getEntryForIndex(set.getEntryIndex(e.getX()));
                String label = set.getLabel() == null ? "" : set.getLabel() + " ";
                float value = at.getData() instanceof Number ? ((Number) at.getData()).floatValue() : at.getY();
                lines.add(label + format(value) + unit);
                lineColors.add(set.getColor());
            }
        }
        boxWidth = 0f;
        for (String l : lines) boxWidth = Math.max(boxWidth, paint.measureText(l));
        boxWidth += 16 * density;
        boxHeight = lines.size() * paint.getFontSpacing() + 12 * density;
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-boxWidth / 2f, -boxHeight - 8 * density);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF o = getOffset();
        if (posX + o.x < 0) o.x = -posX;
        if (posX + o.x + boxWidth > chart.getWidth()) o.x = chart.getWidth() - posX - boxWidth;
        if (posY + o.y < 0) o.y = 8 * density;
        return o;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (lines.isEmpty()) return;
        MPPointF o = getOffsetForDrawingAtPoint(posX, posY);
        float left = posX + o.x;
        float top = posY + o.y;
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(left, top, left + boxWidth, top + boxHeight), 6 * density, 6 * density, paint);
        float y = top + 6 * density - paint.ascent();
        for (int i = 0; i < lines.size(); i++) {
            paint.setColor(lineColors.get(i));
            canvas.drawText(lines.get(i), left + 8 * density, y, paint);
            y += paint.getFontSpacing();
        }
    }
}
