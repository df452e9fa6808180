package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Row of the "me" page: icon and title from android:src / android:text, followed by an arrow.
 */
class MeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var mOnItemClick: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val density = resources.displayMetrics.density
        val padding = (16 * density).toInt()
        setPadding(padding, padding, padding, padding)
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text))
        val icon = typedArray.getDrawable(0)
        val title = typedArray.getString(1)
        typedArray.recycle()
        if (icon != null) {
            val iconSize = (24 * density).toInt()
            addView(ImageView(context).apply { setImageDrawable(icon) },
                LayoutParams(iconSize, iconSize).apply { rightMargin = (12 * density).toInt() })
        }
        addView(TextView(context).apply {
            text = title
            setTextColor(Color.parseColor("#171726"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            text = "›"
            setTextColor(Color.parseColor("#878894"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        })
        setOnClickListener { mOnItemClick?.invoke() }
    }

    fun setOnItemClick(listener: () -> Unit) {
        mOnItemClick = listener
    }
}
