// Stand-in for Android-PickerView (not served here): a small own implementation whose wheels are
// NumberPickers and whose picked value goes back through the listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/** One wheel over a list of items; returnData reports the index picked. */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = addWheel(0, 0, 0, null, 0);
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems != null ? optionsItems : new ArrayList<>();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(items.get(i));
            }
            wheel.setDisplayedValues(labels);
        }
        setSelectOptions(mPickerOptions.option1);
    }

    /** Selects the item at the index, clamped to the list. */
    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        wheel.setValue(Math.max(0, Math.min(wheel.getMaxValue(), option1)));
    }

    public void returnData() {
        // Skips the listener when the list is empty, a case the library does not check.
        if (mPickerOptions.optionsSelectListener != null && !items.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, rootView);
        }
    }
}
