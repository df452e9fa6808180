package cn.allenex.flowtime.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * Scroll view that tells its listener each scroll and when it reaches the top, leaves it, sits in
 * the middle or reaches the bottom. Every listener method has an empty default.
 */
class SmartScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NestedScrollView(context, attrs, defStyleAttr) {

    interface ISmartScrollChangedListener {
        fun onScrolledToBottom() {}
        fun onScrolledToTop() {}
        fun onScrolledToMiddle() {}
        fun onScrolledNotTop() {}
        fun onScroll(scrollY: Int, oldScrollY: Int) {}
    }

    private var mSmartScrollChangedListener: ISmartScrollChangedListener? = null

    fun setSmartScrollChangedListener(listener: ISmartScrollChangedListener) {
        mSmartScrollChangedListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val listener = mSmartScrollChangedListener ?: return
        listener.onScroll(t, oldt)
        val child = getChildAt(0)
        val atBottom = child != null && t + height >= child.height + paddingTop + paddingBottom
        when {
            t <= 0 -> listener.onScrolledToTop()
            atBottom -> listener.onScrolledToBottom()
            else -> listener.onScrolledToMiddle()
        }
        if (t > 0 && oldt <= 0) {
            listener.onScrolledNotTop()
        }
    }
}
