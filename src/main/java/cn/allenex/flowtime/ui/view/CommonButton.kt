package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * Rounded full-width action button. A disabled button is dimmed and ignores clicks; the click
 * action is a plain function set through setOnClickListener.
 */
class CommonButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private var mOnClick: (() -> Unit)? = null

    var isEnable: Boolean = true
        set(value) {
            field = value
            alpha = if (value) 1f else 0.4f
            isEnabled = value
        }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        if (background == null) {
            background = GradientDrawable().apply {
                cornerRadius = 24 * resources.displayMetrics.density
                setColor(Color.parseColor("#5E75F2"))
            }
        }
        isClickable = true
        // A layout's android:enabled="false" starts the button disabled.
        isEnable = isEnabled
        super.setOnClickListener(View.OnClickListener { handleClick(it) })
    }

    fun setOnClickListener(listener: () -> Unit) {
        mOnClick = listener
    }

    fun setBtnEnable(enable: Boolean) {
        isEnable = enable
    }

    fun setBtnText(text: String) {
        this.text = text
    }

    companion object {
        /** Runs the button's action when the clicked view is an enabled CommonButton. */
        @JvmStatic
        fun handleClick(view: View?) {
            val button = view as? CommonButton ?: return
            if (button.isEnable) {
                button.mOnClick?.invoke()
            }
        }
    }
}
