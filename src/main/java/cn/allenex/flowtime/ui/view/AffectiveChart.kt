package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * Area chart of an affective value (0..100) over a session. The colours run from the low band to
 * the high band and shade the area from bottom to top.
 */
class AffectiveChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private var mColors = intArrayOf(Color.parseColor("#abb7ff"), Color.parseColor("#4b5dcc"))
    private var mValues: List<Double> = emptyList()
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * resources.displayMetrics.density
    }
    private val path = Path()

    fun setColors(colors: IntArray) {
        mColors = if (colors.size == 1) intArrayOf(colors[0], colors[0]) else colors
        invalidate()
    }

    fun setValues(values: List<Double>) {
        mValues = values
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mValues.isEmpty() || width == 0 || height == 0 || mColors.isEmpty()) return
        val h = height.toFloat()
        val stepX = if (mValues.size > 1) width.toFloat() / (mValues.size - 1) else 0f
        fun yOf(value: Double) = h - (value.coerceIn(0.0, 100.0) / 100.0 * h).toFloat()
        path.reset()
        mValues.forEachIndexed { i, value ->
            if (i == 0) path.moveTo(0f, yOf(value)) else path.lineTo(i * stepX, yOf(value))
        }
        linePaint.color = mColors.last()
        canvas.drawPath(path, linePaint)
        path.lineTo((mValues.size - 1) * stepX, h)
        path.lineTo(0f, h)
        path.close()
        areaPaint.shader = LinearGradient(0f, h, 0f, 0f, mColors, null, Shader.TileMode.CLAMP)
        areaPaint.alpha = 160
        canvas.drawPath(path, areaPaint)
    }
}
