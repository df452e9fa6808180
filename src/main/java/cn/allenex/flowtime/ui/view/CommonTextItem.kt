package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One settings row: optional icon, a title on the left and a grey value on the right.
 */
class CommonTextItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val mIconView = ImageView(context)
    private val mTextView = TextView(context)
    private val mSubTextView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * density).toInt()
        setPadding(padding, padding, padding, padding)
        val iconSize = (24 * density).toInt()
        addView(mIconView, LayoutParams(iconSize, iconSize).apply { rightMargin = (12 * density).toInt() })
        mIconView.visibility = GONE
        mTextView.setTextColor(Color.parseColor("#171726"))
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        addView(mTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        mSubTextView.setTextColor(Color.parseColor("#878894"))
        mSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(mSubTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        mTextView.text = typedArray.getString(0) ?: ""
        typedArray.recycle()
    }

    fun setMText(text: String?) {
        mTextView.text = text
    }

    fun setMSubText(text: String?) {
        mSubTextView.text = text
    }

    fun setMIcon(icon: Drawable?) {
        mIconView.setImageDrawable(icon)
        mIconView.visibility = if (icon == null) GONE else VISIBLE
    }
}
