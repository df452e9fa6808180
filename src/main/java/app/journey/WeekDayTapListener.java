/*
 * Click handler for one day cell in WeekScrollerFragment that passes the day at position, and the
 * position, to the fragment's date select listener. The tap goes through only if hasData is true
 * or that day equals getToday, and only if a listener is set; otherwise it does nothing.
 */
package app.journey;

import android.view.View;

import java.util.Objects;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class WeekDayTapListener implements View.OnClickListener {
    /**
     * The element of this shared flag is read on every click, so an update after construction
     * changes whether the tap is accepted.
     */
    public final BooleanRef hasData;

    public final WeekScrollerFragment adapter;

    public final int position;

    public WeekDayTapListener(BooleanRef booleanRef, WeekScrollerFragment weekScrollerFragment, int i) {
        this.hasData = booleanRef;
        this.adapter = weekScrollerFragment;
        this.position = i;
    }

    @Override
    public final void onClick( View view ) {
        BooleanRef hasData = this.hasData;
        WeekScrollerFragment adapter = this.adapter;
        int position = this.position;
        int i = WeekScrollerFragment.defaultIndex;
        // Days without data can still be picked when they are today
        if (hasData.element || Objects.equals(adapter.getWeekDays().get(position), adapter.getToday())) {
            Function2 function = adapter.getDateSelectListener();
            if (function != null) {
                // The day is looked up again in getWeekDays and passed with its position as the
                // callback's two arguments.
                Object date = adapter.getWeekDays().get(position);
                function.invoke(date, position);
            }
        }
    }
}
