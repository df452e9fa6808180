// Stand-in for the maker's UI SDK (not available): the small heart-rate line of the journal, with the
// coherent stretches (flag 1) in a second colour.
package cn.allenex.uicomponentsdk.report;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ReportJournalCoherenceLineView extends CustomLineChart {
    public ReportJournalCoherenceLineView(Context context) {
        this(context, null);
    }

    public ReportJournalCoherenceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTouchEnabled(false);
        getXAxis().setEnabled(false);
        getAxisLeft().setEnabled(false);
    }

    public void setCoherence(List<Double> heartRates, List<Integer> flags) {
        List<Entry> all = new ArrayList<>();
        List<Entry> coherent = new ArrayList<>();
        for (int i = 0; i < heartRates.size(); i++) {
            Entry e = new Entry(i, heartRates.get(i).floatValue());
            all.add(e);
            if (i < flags.size() && flags.get(i) != null && flags.get(i) > 0) coherent.add(new Entry(i, e.getY()));
        }
        LineDataSet line = new LineDataSet(all, null);
        line.setColor(Color.parseColor("#9AA1A9"));
        LineDataSet flagged = new LineDataSet(coherent, null);
        flagged.setColor(Color.parseColor("#5FC695"));
        flagged.setLineWidth(2f);
        setData(new LineData(line, flagged));
    }
}
