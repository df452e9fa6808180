// Stand-in for Android-PickerView (not served here): a small own implementation whose wheels are
// NumberPickers and whose picked value goes back through the listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
