/*
 * Draws up to three concentric progress rings, each a faint full track under a solid arc whose
 * sweep can pass 360 degrees and wrap into extra laps, ending in a round shadowed cap.
 * onSizeChanged sizes the rings from the view width through computeDimensions and creates the
 * three paints, so it must run before onDraw; setRingCount resizes them later. setProgress puts
 * one sweep per ring into the *SweepAngleOffset fields, either at once or through ValueAnimators,
 * and each change invalidates so onDraw redraws every ring with drawRingProgress.
 */
package cn.allenex.flowtime.ui.view.GoalRingProgressView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import app.ui.handlers.AnimatorUpdateDispatcher


import utils.DensityUtils

import kotlin.math.ceil

import utils.AppInfoUtils

class GoalRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Only 1, 2 and 3 are handled by computeDimensions and onDraw; any other value leaves the
     * radii unchanged and draws nothing.
     */
    private var ringCount = 3 // 圆环数量

    lateinit var mPaint: Paint
    private lateinit var mCapPaint: Paint
    private lateinit var mCapCoverPaint: Paint

    /**
     * Stroke width of every ring; the starting dp value is replaced as soon as computeDimensions
     * runs.
     */
    var mBarWidth = DensityUtils.dp2px(20f)

    var sweepAngle = 0F
    // if true, the cap is drawn even when the sweep angle is 0
    private var forceSweep = false
    /**
     * Radii run from the view centre to the middle of the stroke.
     */
    private var firstRingRadius = 0F
    private var secondRingRadius = 0F
    private var thirdRingRadius = 0F
    private var ringGap = 0F // 环间间距

    /**
     * Current sweep of each ring in degrees, written by setProgress or its animators and read by
     * onDraw.
     */
    var firstSweepAngleOffset = 0F
    var secondSweepAngleOffset = 0F
    var thirdSweepAngleOffset = 0F

    companion object {
        const val INITIAL_MODE = 0
    }

    /**
     * compute bar width, ring gap and ring radii depending on layout width
     */
    fun computeDimensions() {
        // Every size scales with width / 120. For a 120 px view with three rings: bar 14, gap
        // 15.8, radii 53, 37.2 and 21.4, leaving 1.8 px between strokes. Before layout the width
        // is 0, so every size becomes 0.
        val width = width.toFloat()
        when (ringCount) {
            3 -> {
                barWidthFor(width, 14f)
                ringGap = width / 120 * 15.8f
                firstRingRadius = width / 2 - mBarWidth / 2
                secondRingRadius = firstRingRadius - ringGap
                thirdRingRadius = secondRingRadius - ringGap
            }
            2 -> {
                barWidthFor(width, 18.5F)
                ringGap = width / 120 * 22F
                firstRingRadius = width / 2 - mBarWidth / 2
                secondRingRadius = firstRingRadius - ringGap
            }
            1 -> {
                barWidthFor(width, 23F)
                ringGap = 0F
                firstRingRadius = width / 2 - mBarWidth / 2
                secondRingRadius = 0F
            }
        }

    }

    private fun barWidthFor(width: Float, factor: Float) {
        mBarWidth = width / 120 * factor
    }

    /**
     * draw one rounded progress arc
     * @param canvas
     * @param radius arc radius
     * @param sweepAngle the sweep angle, may exceed 360
     * @param color the ring color
     */
    fun drawRingProgress(canvas: Canvas, radius: Float, sweepAngle: Float?, color: Int) {
        // The track is drawn first, with the colour passed through AppInfoUtils.alphaColor at
        // 0.15, so the solid arc lands on top of it.
        drawArcSegment(canvas, radius, 360F, AppInfoUtils.alphaColor(color, 0.15f))
        // With forceSweep an angle of 0 still gets a cap, a round dot where the ring starts.
        if (forceSweep || (sweepAngle ?: 0F) != 0F) {
            val angle = sweepAngle!!
            // 450 degrees gives count 1 and restAngel 90: one full circle, then a 90 degree arc
            // over it, which also places the cap.
            val count = (angle / 360F).toInt()
            val restAngel = angle - 360F * count
            for (i in 0 until count) {
                drawArcSegment(canvas, radius, 360F, color)
            }
            drawArcSegment(canvas, radius, restAngel, color)
            mCapPaint.color = color
            mCapCoverPaint.color = color
            canvas.save()
            // After this rotation the point (0, -radius) lies at angle restAngel in the ring's
            // frame, the arc's end, so the cap is drawn in fixed local coordinates.
            canvas.rotate(restAngel + 90F)
            val left = -mBarWidth / 2
            val top = -radius - mBarWidth / 2
            val right = mBarWidth / 2
            val bottom = -radius + mBarWidth / 2

            // A filled half disc centred on the arc end and facing the direction of travel carries
            // mCapPaint's shadow; the circle drawn next, without a shadow, paints over it, so the
            // cap looks round while the shadow falls ahead of the arc end.
            canvas.drawArc(
                left, top, right, bottom,
                -90F, 180F, true, mCapPaint
            )
            canvas.drawCircle(0F, -radius, mBarWidth / 2, mCapCoverPaint)
            canvas.restore()
        }
    }

    /**
     * Arc on a circle centred at the canvas origin, starting at angle 0, so the caller must
     * already have moved the origin to the view centre. It overwrites mPaint's colour on each
     * call.
     */
    fun drawArcSegment(
        canvas: Canvas, radius: Float, sweepAngle: Float, color: Int
    ) {
        mPaint.color = color
        val left = -radius
        val top = -radius
        val right = radius
        val bottom = radius
        val rectF = RectF(left, top, right, bottom)
        canvas.drawArc(rectF, 0F, sweepAngle, false, mPaint)
    }

    /**
     * set the sweep angle of each ring, optionally animated
     * @param forceRange if true, the cap is drawn even when the angle is 0
     * @param animation whether to animate from 0 to the given angles
     */
    fun setProgress(
        firstRingProgress: Float,
        secondRingProgress: Float,
        thirdRingProgress: Float,
        forceRange: Boolean, animation: Boolean
    ) {
        this.forceSweep = forceRange

        // Each ring gets its own animator from 0 to its target with a length from durationFor, so
        // larger sweeps finish later.
        if (animation) {
            val duration = durationFor(firstRingProgress)
            val valueAnimator = ValueAnimator.ofFloat(0F, firstRingProgress)
            valueAnimator?.interpolator = AccelerateDecelerateInterpolator()
            valueAnimator?.addUpdateListener { firstSweepAngleOffset = it.animatedValue as Float; invalidate() }
            valueAnimator?.duration = duration
            valueAnimator?.start()

            val duration2 = durationFor(secondRingProgress)
            val valueAnimator2 = ValueAnimator.ofFloat(0F, secondRingProgress)
            valueAnimator2?.interpolator = AccelerateDecelerateInterpolator()
            valueAnimator2?.addUpdateListener { secondSweepAngleOffset = it.animatedValue as Float; invalidate() }
            valueAnimator2?.duration = duration2
            valueAnimator2?.start()

            val duration3 = durationFor(thirdRingProgress)
            val valueAnimator3 = ValueAnimator.ofFloat(0F, thirdRingProgress)
            valueAnimator3?.interpolator = AccelerateDecelerateInterpolator()
            valueAnimator3?.addUpdateListener(AnimatorUpdateDispatcher(this, 1))
            valueAnimator3?.duration = duration3
            valueAnimator3?.start()
        } else {
            firstSweepAngleOffset = firstRingProgress
            secondSweepAngleOffset = secondRingProgress
            thirdSweepAngleOffset = thirdRingProgress
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Origin moved to the view centre and turned by -90 degrees, so angle 0, where every arc
        // starts, points up and sweeps run clockwise.
        canvas.translate(width / 2F, height / 2F)
        canvas.rotate(-90F)

        when (ringCount) {
            3 -> {
                drawRingProgress(canvas, firstRingRadius, firstSweepAngleOffset, Color.parseColor("#FF6682"))
                drawRingProgress(canvas, secondRingRadius, secondSweepAngleOffset, Color.parseColor("#5FC695"))
                drawRingProgress(canvas, thirdRingRadius, thirdSweepAngleOffset, Color.parseColor("#9778D6"))
            }
            2 -> {
                drawRingProgress(canvas, firstRingRadius, firstSweepAngleOffset, Color.parseColor("#FF6682"))
                drawRingProgress(canvas, secondRingRadius, secondSweepAngleOffset, Color.parseColor("#5FC695"))
            }
            1 -> {
                drawRingProgress(canvas, firstRingRadius, firstSweepAngleOffset, Color.parseColor("#FF6682"))
            }
        }
    }

    /**
     * The paints are created only here, so they stay uninitialised until the view has a size;
     * setRingCount checks for that.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        computeDimensions()
        // setShadowLayer on shapes such as the cap relies on software rendering on many Android
        // versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mCapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mCapPaint.style = Paint.Style.FILL
        mCapPaint.strokeWidth = mBarWidth
        mCapPaint.color = Color.RED
        mCapPaint.setShadowLayer(mBarWidth / 3, 0F, 0F, Color.BLACK)

        mCapCoverPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mCapCoverPaint.style = Paint.Style.FILL
        mCapCoverPaint.strokeWidth = mBarWidth
        mCapCoverPaint.color = Color.RED

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.strokeCap = Paint.Cap.ROUND

        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mBarWidth
        mPaint.color = Color.RED
    }

    // 设置圆环数量
    fun setRingCount(count: Int) {
        // If the paints do not exist yet, onSizeChanged applies the new bar width when it creates
        // them.
        ringCount = count
        computeDimensions()
        if (::mPaint.isInitialized) {
            mPaint.strokeWidth = mBarWidth
            mCapPaint.strokeWidth = mBarWidth
            mCapPaint.setShadowLayer(mBarWidth / 3, 0F, 0F, Color.BLACK)
            mCapCoverPaint.strokeWidth = mBarWidth
        }
        invalidate()
    }

    fun durationFor(sweepAngle: Float): Long {
        // Laps rounded up: 360 degrees or less, including 0, gives 1000 ms; 800 degrees gives
        // ceil(2.22) = 3, so 1000 + 2 * 500 = 2000 ms.
        val cycleIndex = ceil(sweepAngle / 360.0).toInt()

        return if (cycleIndex > 1) {
            1000L + (cycleIndex - 1) * 500
        } else {
            1000L
        }
    }
}
