// Stand-in for Android-PickerView (not served here): a small own implementation whose wheels are
// NumberPickers and whose picked value goes back through the listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the inflated custom layout (e.g. to wire its confirm and cancel buttons). */
public interface CustomListener {
    void customLayout(View v);
}
