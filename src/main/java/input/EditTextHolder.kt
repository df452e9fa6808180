/*
 * editText is nullable, so clearing code must handle a holder without a field.
 */
package input

import android.widget.EditText

/** A view holding a text field with a clear button (ClickRouter kind 10 clears the field). */
interface EditTextHolder {
    val editText: EditText?

    fun onTextCleared()
}
