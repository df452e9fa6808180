package cn.allenex.flowtime.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.allenex.flowtimezh.R

/**
 * Two-page panel of the sensor check: the first page guides the wearing, the second follows once
 * the sensors are in contact. Pages slide horizontally. The first two children are the pages;
 * without children from the layout it builds two text pages.
 */
class SensorCheckAnimateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var currentPage = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount < 2) {
            removeAllViews()
            addView(pageView(R.string.device_wear_guide))
            addView(pageView(R.string.meditation_sensor_contact_well))
        }
        getChildAt(1).visibility = View.INVISIBLE
    }

    private fun pageView(text: Int) = TextView(context).apply {
        setText(text)
        gravity = Gravity.CENTER
    }

    fun toFirstPage() = slideTo(0)

    fun toSecondPage() = slideTo(1)

    private fun slideTo(page: Int) {
        if (childCount < 2 || page == currentPage) return
        val outgoing = getChildAt(currentPage)
        val incoming = getChildAt(page)
        val direction = if (page > currentPage) 1 else -1
        val distance = width.toFloat()
        currentPage = page
        outgoing.animate().translationX(-direction * distance).setDuration(300)
            .withEndAction { outgoing.visibility = View.INVISIBLE }.start()
        incoming.translationX = direction * distance
        incoming.visibility = View.VISIBLE
        incoming.animate().translationX(0f).setDuration(300).start()
    }
}
