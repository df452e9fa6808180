/*
 * Click handler for one day cell in WeekDayAdapter that passes the day at position, and the
 * position itself, to the adapter's onDaySelected callback. The tap is ignored when no callback is
 * set. It is also ignored when hasData is false and that day is not equal to the adapter's today.
 */
package app.journey;

import android.view.View;

import java.util.Objects;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class WeekDayClickListener implements View.OnClickListener {
    /**
     * The reference is held and its element is read on each click, so later changes to the flag by
     * its owner take effect.
     */
    public final BooleanRef hasData;

    public final WeekDayAdapter adapter;

    public final int position;

    public WeekDayClickListener(BooleanRef booleanRef, WeekDayAdapter weekDayAdapter, int i) {
        this.hasData = booleanRef;
        this.adapter = weekDayAdapter;
        this.position = i;
    }

    @Override
    public final void onClick( View view ) {
        BooleanRef hasData = this.hasData;
        WeekDayAdapter adapter = this.adapter;
        int position = this.position;
        int i = WeekDayAdapter.DEFAULT_INDEX;
        // Days without data can still be picked when they are today
        if (hasData.element || Objects.equals(adapter.getWeekDays().get(position), adapter.getToday())) {
            Function2 function = adapter.getOnDaySelected();
            if (function != null) {
                Object date = adapter.getWeekDays().get(position);
                function.invoke(date, position);
            }
        }
    }
}
