/*
 * Clickable value card built on CardView: it inflates a fixed layout, reads the title, icon,
 * value, unit, color and title line count from XML attributes, and writes them into the inflated
 * views before adding that layout as its only child. setValue and setUnit each change one field
 * and then rerun the full initView pass, so every view is rewritten on each change.
 */
package cn.allenex.flowtime.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import cn.allenex.flowtimezh.R

class CommonValueCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {
    /**
     * Inflated without a parent so that initView can fill it through self.findViewById before it
     * is attached in the init block.
     */
    @SuppressLint("InflateParams")
    var self: View = LayoutInflater.from(context).inflate(R.layout.view_common_value_card, null)
    private var mTitleLines = 1
    private var mTitleText: String? = ""
    private var mTitleIcon: Drawable? = null
    private var mValue: String? = "--"
    private var mUnit: String? = "--"
    private var mColor = Color.parseColor("#FF6682")

    init {

        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.CommonValueCard)
        mTitleIcon = typeArray.getDrawable(R.styleable.CommonValueCard_title_icon)
        mTitleText = typeArray.getString(R.styleable.CommonValueCard_title_text)
        mValue = typeArray.getString(R.styleable.CommonValueCard_value)
        mUnit = typeArray.getString(R.styleable.CommonValueCard_unit)
        mColor = typeArray.getColor(R.styleable.CommonValueCard_color, mColor)
        // Any value other than 1 selects the second title text view in initView.
        mTitleLines = typeArray.getInteger(R.styleable.CommonValueCard_title_lines, 1)
        typeArray.recycle()
        initView()
        val layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        self.layoutParams = layoutParams
        // Resolves the theme's selectableItemBackground to a drawable resource id and sets it as
        // the card foreground, giving touch feedback over the content.
        val typeValue = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            typeValue,
            true
        )
        val attribute = typeValue.resourceId
        foreground = ContextCompat.getDrawable(context, attribute)
        addView(self)
    }

    @SuppressLint("CutPasteId")
    fun initView() {
        // Without a title icon, the image view keeps whatever the layout defines.
        if (mTitleIcon != null) {
            self.findViewById<ImageView>(R.id.iv_title_icon).setImageDrawable(mTitleIcon)
        }
        if (mTitleLines == 1) {
            self.findViewById<TextView>(R.id.tv_title_line1).visibility = View.VISIBLE
            self.findViewById<TextView>(R.id.tv_title_line2).visibility = View.GONE
            self.findViewById<TextView>(R.id.tv_title_line1).text = mTitleText
        } else {
            self.findViewById<TextView>(R.id.tv_title_line1).visibility = View.GONE
            self.findViewById<TextView>(R.id.tv_title_line2).visibility = View.VISIBLE
            self.findViewById<TextView>(R.id.tv_title_line2).text = mTitleText
        }
        // Both title views get the color, whichever one is shown.
        self.findViewById<TextView>(R.id.tv_title_line1).setTextColor(mColor)
        self.findViewById<TextView>(R.id.tv_title_line2).setTextColor(mColor)
        // Value and unit are null here when their attributes were not set, since getString returns
        // null for absent attributes.
        self.findViewById<TextView>(R.id.tv_unit).text = mUnit
        self.findViewById<TextView>(R.id.tv_value).text = mValue

    }

    fun setUnit(unit: String) {
        mUnit = unit
        initView()
    }


    fun setValue(value: String) {
        mValue = value
        initView()
    }
}
