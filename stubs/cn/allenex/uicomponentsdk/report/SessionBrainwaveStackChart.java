// Stand-in for the maker's UI SDK (not available): one session's band shares (percent, gamma to delta)
// stacked to 100 and filled; a hidden band's share is left out of the stack.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.SessionBrainwaveGestureListener;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class SessionBrainwaveStackChart extends SessionBrainwaveChart {
    /** Band colours as "#RRGGBB", gamma to delta (null: the default band colours). */
    public List<String> lineColors;

    public SessionBrainwaveStackChart(Context context) {
        this(context, null);
    }

    public SessionBrainwaveStackChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The SDK's own gesture handling of this chart (chart.callbacks).
        chart.setOnChartGestureListener(new SessionBrainwaveGestureListener(this));
    }

    @Override
    protected int bandColor(int i) {
        return lineColors != null && i < lineColors.size() ? Color.parseColor(lineColors.get(i)) : super.bandColor(i);
    }

    /** Each shown band is drawn at the sum of its share and the shares of the shown bands below it. */
    @Override
    protected void applyLegends() {
        super.applyLegends();
        List<ILineDataSet> sets = getDataSets();
        if (dataLists == null || sets.size() != dataLists.size()) return;
        for (int i = 0; i < sets.size(); i++) {
            LineDataSet set = (LineDataSet) sets.get(i);
            set.setDrawFilled(true);
            set.setFillColor(bandColor(i));
            set.setMode(LineDataSet.Mode.LINEAR);
            for (Entry e : set.getValues()) {
                int x = (int) e.getX();
                float sum = 0f;
                for (int j = i; j < sets.size(); j++) {
                    if (sets.get(j).isVisible() && x < dataLists.get(j).size()) sum += dataLists.get(j).get(x).floatValue();
                }
                e.setData(dataLists.get(i).get(x).floatValue());
                e.setY(sum);
            }
        }
    }
}
