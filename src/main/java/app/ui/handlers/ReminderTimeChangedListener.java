/*
 * Turns each time picked on a TimePicker into two strings on the reminder screen. time holds a
 * 24-hour "HH:mm:ss" value with zero seconds, and label holds a 12-hour English time with AM or
 * PM.
 */
package app.ui.handlers;

import android.widget.TimePicker;

import cn.allenex.flowtime.ui.activity.ReminderActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ReminderTimeChangedListener implements TimePicker.OnTimeChangedListener {
    public final ReminderActivity activity;

    public ReminderTimeChangedListener(ReminderActivity reminderActivity) {
        this.activity = reminderActivity;
    }

    @Override // android.widget.TimePicker.OnTimeChangedListener
    public final void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        try {
            ReminderActivity this$0 = this.activity;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
            // Example: 14 and 5 give "14:05", so time becomes "14:05:00" and label becomes "02:05
            // PM".
            String format = String.format("%02d:%02d", hourOfDay, minute);
            Date parse = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(format);
            DateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            this$0.time = kotlin.jvm.internal.Intrinsics.stringPlus(format, ":00");
            String format2 = simpleDateFormat.format(parse);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format2, "simpleDateFormat.format(date)");
            this$0.label = format2;
        } catch (Throwable throwable) {
            // A parse failure is rethrown unchanged through sneakyThrow; it happens before either
            // field is assigned, so both keep their old values.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so it cannot fail, and the original
        // throwable is what propagates.
        throw (T) thrown;
    }
}
