// Stand-in for the maker's UI SDK (not available): a checkable legend of the live charts; a click
// flips it and tells the listener.
package cn.allenex.uicomponentsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RealtimeChartLegendView extends OptionalBrainChartLegendView {
    public boolean checked = true;
    public Function1<Boolean, Unit> onCheckChangeListener;

    public RealtimeChartLegendView(Context context) {
        this(context, null);
    }

    public RealtimeChartLegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checked = getMIsChecked();
        setOnClickListener(v -> {
            checked = !checked;
            setCheck(checked);
            if (onCheckChangeListener != null) onCheckChangeListener.invoke(checked);
        });
    }
}
