/*
 * Shows a popup marker for a highlighted bar. refreshContent reads the bar's
 * TrendCommonBarChart.Point and writes three things into the inflated layout: its value, a low,
 * normal or high level, and a formatted date. It then lets MarkerView remeasure the view. The
 * setters change colors, unit text and a vertical offset. The two offset overrides center the
 * popup horizontally on the bar and pin its top at yOffset whatever the bar height. The period
 * given at construction picks day or month date formatting.
 */
package app.chart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allenex.flowtimezh.R;
import cn.allenex.uicomponentsdk.report.TrendCommonBarChart;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import utils.AppInfoUtils;

public final class BarChartMarkerView extends MarkerView {

    
       public final TextView valueText;
    public final TextView levelText;
        public final TextView dateText;
    public final TextView unitText;
    public final LinearLayout bgLayout;
    public final TextView titleText;
       /**
        * Compared against "month" on every refresh; any other value, including null, formats dates
        * to month precision only.
        */
       public final String period;

    @Override
    public final void refreshContent(Entry entry,
                                                      Highlight highlight) {
        TrendCommonBarChart
            .Point data = (TrendCommonBarChart.Point) entry.getData();
        // The cast truncates toward zero, so 29.9 shows 29 and counts as low, while a negative
        // value such as -3 matches neither range and falls to the high branch.
        int value = (int)data.value;
        this.valueText.setText( "" + value );
        if( 0 <= value && value <= 29 ) {
            this.levelText.setText( this.getContext().getString(R.string.sdk_report_low) );
        } else if( 30 <= value && value <= 69 ) {
            this.levelText.setText( this.getContext().getString(R.string.sdk_report_nor) );
        } else {
            this.levelText.setText( this.getContext().getString(R.string.sdk_report_high) );
        }
        if( "month".equals(this.period) ) {
            long timestamp
                = AppInfoUtils.parseTime(data.date, "yyyy-MM-dd");
            String date
                = AppInfoUtils.formatTime(timestamp, "MMM dd, yyyy");
            this.dateText.setText(date);
        } else {
            long timestamp
                = AppInfoUtils.parseTime(data.date, "yyyy-MM");
            String date
                = AppInfoUtils.formatTime(timestamp, "MMM, yyyy");
            this.dateText.setText(date);
        }
        // Called last because MarkerView measures and lays out the view here, so the marker size
        // must reflect the texts just set.
        super.refreshContent(entry, highlight);
    }
    public void setTextColor(int color) {
        this.titleText.setTextColor(color);
        this.dateText.setTextColor(color);
        this.unitText.setTextColor(color);
    }
    @Override
    public  MPPointF getOffset() {
        // The integer division happens before widening to float: a width of 101 gives -50,
        // shifting the popup left so it sits centered on the point.
        return new MPPointF(-this.getWidth() / 2, 0.0F);
    }

    public float yOffset;

    @Override
    public final MPPointF getOffsetForDrawingAtPoint(float x, float y) {
        MPPointF offsetValue = super.getOffsetForDrawingAtPoint(x, y);
        // The chart draws the marker at y plus this offset, so its top always lands at yOffset: y
        // 300 and yOffset 20 give -280, drawn at 20. The x part keeps the library's adjusted
        // value.
        float newOffsetY = -y + this.yOffset;
        return new MPPointF(offsetValue.getX(), newOffsetY);
    }
    public void setMainColor(int color) {
        this.valueText.setTextColor(color);
    }
    public void setMarkViewBgColor(int color) {
        Drawable background = this.bgLayout.getBackground();
        ((GradientDrawable) background).setColor(color);
    }
    public void setUnit(String unitText) {
        this.unitText.setText(unitText);
    }
    public void setYOffset(float yOffset0) {
        this.yOffset = yOffset0;
    }
    public BarChartMarkerView(Context context,
                                   String title,
                                   String period) {
        super( context, R.layout.layout_markview_bar );
           this.valueText = this.findViewById(R.id.tv_value);
           this.dateText = this.findViewById(R.id.tv_date);
           this.unitText = this.findViewById(R.id.tv_unit);
           this.levelText = this.findViewById(R.id.tv_level);
           this.bgLayout = this.findViewById(R.id.ll_bg);
           this.titleText = this.findViewById(R.id.tv_title);
           this.titleText.setText(title);
           this.period = period;
    }
}
