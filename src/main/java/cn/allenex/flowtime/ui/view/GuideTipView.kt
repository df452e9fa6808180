package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Guide bubble: its text (android:text) in a rounded dark box with an arrow pointing up at the
 * thing it explains. A tap closes it.
 */
class GuideTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val arrowHeight = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E6171726") }
    private val rect = RectF()
    private val path = Path()

    init {
        setTextColor(Color.WHITE)
        val padding = (10 * density).toInt()
        setPadding(padding, padding + arrowHeight.toInt(), padding, padding)
        setOnClickListener { visibility = GONE }
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, arrowHeight, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, 6 * density, 6 * density, paint)
        path.reset()
        val arrowX = 24 * density
        path.moveTo(arrowX - arrowHeight, arrowHeight)
        path.lineTo(arrowX, 0f)
        path.lineTo(arrowX + arrowHeight, arrowHeight)
        path.close()
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
