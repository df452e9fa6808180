/*
 * Draws a heart-rate chart as a custom View: a line curve whose stroke is recoloured by value
 * band, vertical grid lines with time labels underneath, and a coloured scale bar on the left.
 * Attributes set the sizes and colours once in init, and initPaint builds every Paint from them.
 * setValues stores the samples and the first usable reading, and onDraw first recomputes
 * mCurveHeight, then draws the background, grid and labels, curve and scale bar in that order.
 * mTimeStampLsit and timestampOffset are rebuilt during drawing and reused while no data is
 * present.
 */
package cn.allenex.flowtime.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import cn.allenex.flowtimezh.R
import utils.DensityUtils
import kotlin.math.abs

/**
 * Draws only in onDraw, and caches the curve start point found by setValues in
 * firstEffectiveValueIndex and firstEffectiveValue.
 */
@SuppressLint("NewApi")
class HeartRateChart @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    // Samples drawn left to right at equal spacing; a 0.0 entry is treated as a missing reading
    // and drawn at the last non-zero value.
    var mHeartRateValues: List<Double> = arrayListOf()

    // Axis labels, rebuilt on every draw while mHeartRateValues is non-empty; with no data the
    // previous labels and timestampOffset are drawn again.
    var mTimeStampLsit: ArrayList<String> = arrayListOf()

    @ColorInt
    var mTimeStampTextColor: Int = Color.parseColor("#9aa1a9")

    var mTimeStampTextSize: Float = 0f

    var mTimeStampPaddingTop: Float = 10f

    // Set in initPaint from the absolute font top, and reserved together with mTimeStampPaddingTop
    // below the curve area for the labels.
    var mTimeStampTextHeight: Float = 0f

    // Target label count; the label step grows by one whole unit each time the computed span
    // passes another multiple of this count.
    var timestampMaxCount = 8
    // Horizontal pixels between grid lines, computed in drawGridLineAndTimestamp.
    var timestampOffset: Float = 0f

    lateinit var mGridPait: Paint

    @ColorInt
    var mGridLineColor: Int = Color.parseColor("#ffffff")

    lateinit var mCruvePaint: Paint

    lateinit var mBarPaint: Paint

    var mLeftBarWidth: Float = 24f

    var mCurveLineWidth: Float = 24f

    @ColorInt
    var mLowHeartRateColor: Int = Color.parseColor("#ffe4bb")

    @ColorInt
    var mNeutralHeartRateColor: Int = Color.parseColor("#ffb952")

    @ColorInt
    var mHightHeartRateColor: Int = Color.parseColor("#f88883")

    var mLeftBarTextSize: Float = 50f

    var mLeftBarTextPadding: Float = 10f

    lateinit var mBarTextPaint: Paint

    // Pixel height of the plot area, recomputed at the start of every onDraw; the curve, bands and
    // scale bar all scale to it.
    var mCurveHeight: Float = 10f

    var mBackgroundColor: Int= Color.parseColor("#ffffff")

    // Value drawn at the top of the plot area; readings above it go past the top edge.
    private var mMaxValue: Float = 120f

    // Attributes must be read before initPaint, because each Paint copies its stroke width, text
    // size and colour at creation and does not see later changes to these fields.
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeartRateChart)
        mGridLineColor = typedArray.getColor(R.styleable.HeartRateChart_gridLineColor, mGridLineColor)
        mTimeStampTextColor = typedArray.getColor(R.styleable.HeartRateChart_timeStampTextColor, mTimeStampTextColor)
        mTimeStampTextSize = typedArray.getDimension(R.styleable.HeartRateChart_timeStampTextSize, DensityUtils.dp2px(context, 24f).toFloat())
        mTimeStampPaddingTop = typedArray.getDimension(R.styleable.HeartRateChart_timeStampPadding, DensityUtils.dp2px(context, 20f).toFloat())
        mLeftBarWidth = typedArray.getDimension(R.styleable.HeartRateChart_barWidth, 24f)
        mLeftBarTextSize = typedArray.getDimension(R.styleable.HeartRateChart_barTextSize, 50f)
        mLeftBarTextPadding = typedArray.getDimension(R.styleable.HeartRateChart_barTextPadding, DensityUtils.dp2px(context, 5f).toFloat())
        mCurveLineWidth = typedArray.getDimension(R.styleable.HeartRateChart_lineWidth, 10f)
        mLowHeartRateColor = typedArray.getColor(R.styleable.HeartRateChart_lowHeartRateColor, mLowHeartRateColor)
        mNeutralHeartRateColor = typedArray.getColor(R.styleable.HeartRateChart_neutralHeartRateColor, mNeutralHeartRateColor)
        mHightHeartRateColor = typedArray.getColor(R.styleable.HeartRateChart_hightHeartRateColor, mHightHeartRateColor)
        mBackgroundColor = typedArray.getColor(R.styleable.HeartRateChart_backgroundColor,mBackgroundColor)
        typedArray.recycle()
        initPaint()
    }

    var firstEffectiveValueIndex = 0

    var firstEffectiveValue = 0f

    // Builds all paints once. Changing a size or colour field afterwards needs another call to
    // take effect.
    fun initPaint() {
        mCruvePaint = Paint()
        mCruvePaint.isDither = true
        mCruvePaint.style = Paint.Style.STROKE
        mCruvePaint.isAntiAlias = true
        mCruvePaint.strokeWidth = mCurveLineWidth
        var pathEffect = CornerPathEffect(25f)
        mCruvePaint.pathEffect = pathEffect
        mCruvePaint.color = mLowHeartRateColor
        noDataPaint = Paint()
        noDataPaint.color = Color.parseColor("#E9EBF1")
        noDataPaint.style = Paint.Style.FILL
        noDataPaint.strokeWidth = mCurveLineWidth
        mBarPaint = Paint()
        mBarPaint.style = Paint.Style.FILL
        mBarPaint.strokeWidth = mLeftBarWidth
        mBarTextPaint = Paint()
        mBarTextPaint.color = Color.parseColor("#9aa1a9")
        mBarTextPaint.textSize = mLeftBarTextSize
        mTimestampPaint = Paint()
        mTimestampPaint.textAlign = Paint.Align.CENTER
        mTimestampPaint.color = mTimeStampTextColor
        mTimestampPaint.textSize = mTimeStampTextSize
        mGridPait = Paint()
        mGridPait.color = Color.parseColor("#e9ebf1")
        mGridPait.strokeWidth = 2f
        // Label height is the absolute font top, which is also the value onDraw subtracts when it
        // sizes the plot area.
        mTimeStampTextHeight = abs(mTimestampPaint.fontMetrics.top)
        val mTimestampTextDesent = abs(mTimestampPaint.fontMetrics.bottom)
        // Turns this view to software layer rendering.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    lateinit var noDataPaint: Paint

    lateinit var mTimestampPaint: Paint

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        // For example, a height of 600 with a text height of 30 and padding of 20 leaves a 550 px
        // plot area.
        mCurveHeight = height - mTimeStampTextHeight - mTimeStampPaddingTop
        drawBackground(canvas)
        drawGridLineAndTimestamp(canvas)
        drawCurve(canvas)
        drawLeftBar(canvas)
    }

    fun drawBackground(canvas: Canvas?) {
        canvas?.drawColor(mBackgroundColor)
    }

    // Uses the view's own coordinates with no translation, so the bar is centred at half its
    // width. The stroke width equals the bar width, so the rounded ends drawn as circles match the
    // line thickness. The red, orange and pale segments split the plot at a quarter and a half of
    // its height, the same bands drawCurve fills.
    fun drawLeftBar(canvas: Canvas?) {
        mBarPaint.color = Color.parseColor("#f88883")
        canvas?.drawCircle(mLeftBarWidth / 2, mLeftBarWidth / 2, mLeftBarWidth / 2, mBarPaint)
        canvas?.drawLine(mLeftBarWidth / 2, mLeftBarWidth / 2, mLeftBarWidth / 2, mCurveHeight / 4, mBarPaint)
        mBarPaint.color = Color.parseColor("#ffb952")
        canvas?.drawLine(mLeftBarWidth / 2, mCurveHeight / 4, mLeftBarWidth / 2, mCurveHeight / 2, mBarPaint)
        mBarPaint.color = Color.parseColor("#ffe4bb")
        canvas?.drawLine(
            mLeftBarWidth / 2,
            mCurveHeight / 2,
            mLeftBarWidth / 2,
            mCurveHeight - mLeftBarWidth / 2,
            mBarPaint
        )
        canvas?.drawCircle(
            mLeftBarWidth / 2,
            mCurveHeight - mLeftBarWidth / 2,
            mLeftBarWidth / 2,
            mBarPaint
        )
        // Labels sit at the band boundaries: with mMaxValue 120 they read 90 at a quarter of the
        // height and 60 at half. Adding the descent shifts each baseline down a little from the
        // boundary.
        canvas?.drawText(
            "${(mMaxValue / 4 * 3).toInt()}",
            mLeftBarWidth / 2 + mLeftBarTextPadding,
            mCurveHeight / 4 + abs(mBarTextPaint.fontMetrics.descent),
            mBarTextPaint
        )
        canvas?.drawText(
            "${(mMaxValue / 2).toInt()}",
            mLeftBarWidth / 2 + mLeftBarTextPadding,
            mCurveHeight / 2 + abs(mBarTextPaint.fontMetrics.descent),
            mBarTextPaint
        )
    }

    // The half-bar translation aligns the label at index 0 with the curve start; lines skip index
    // 0, so the first one is at one offset.
    fun drawGridLineAndTimestamp(canvas: Canvas?) {
        canvas?.save()

        canvas?.translate(mLeftBarWidth / 2, 0f)
        if (mHeartRateValues.isNotEmpty()) {
            mTimeStampLsit.clear()
            // Worked example: 3000 samples on a width of 1080 give avgoffset 0.36. maxTime is
            // 3000*400/1000/60 = 20, so the interval is (20/8).toInt()+1 = 3 and the offset is
            // 0.36*150*3 = 162 px. The count is (1080/162+1).toInt() = 7, giving labels 0, 3, …
            // 18.
            val avgoffset = 1f * width / mHeartRateValues.size
            val maxTime = (mHeartRateValues.size * 400f) / 1000f / 60f
            val timeStampInterval = (maxTime / this.timestampMaxCount).toInt() + 1
            timestampOffset = avgoffset * 150f * timeStampInterval
            val timestampCount = (width / timestampOffset + 1).toInt()
            for (i in 0 until timestampCount) {
                this.mTimeStampLsit.add((i * timeStampInterval).toString())
            }
        }
        for (i in mTimeStampLsit.indices) {
            if (i != 0) {
                canvas?.drawLine(
                    i * timestampOffset,
                    0f,
                    i * timestampOffset,
                    height - mTimeStampTextHeight - mTimeStampPaddingTop,
                    mGridPait
                )
            }
            //画时间轴
            canvas?.drawText(
                mTimeStampLsit[i],
                i * timestampOffset,
                height - mTimeStampTextHeight - mTimeStampPaddingTop + abs(mTimestampPaint.fontMetrics.ascent),
                mTimestampPaint
            )
        }
        canvas?.restore()
    }

    // The curve is drawn into its own layer first. Then a bitmap of the colour bands goes on top
    // with SRC_ATOP, which keeps only pixels where the curve already is, so the stroke takes the
    // band colour at its height. The lower half has no band, so the stroke keeps the low colour
    // there. The stroke settings are reset at the top because the end of this method leaves the
    // paint in fill mode with an xfermode.
    fun drawCurve(canvas: Canvas?) {
        mCruvePaint.xfermode = null
        mCruvePaint.style = Paint.Style.STROKE
        mCruvePaint.pathEffect = CornerPathEffect(25f)
        mCruvePaint.color = mLowHeartRateColor
        //开辟单独图层图片层
        canvas?.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            mCruvePaint
        )
        canvas?.save()
        //初始化Bitmap
        val cBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val cCanvas = Canvas(cBitmap)
        val cBitmapSrc = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        var cCanvasSrc = Canvas(cBitmapSrc) //绘制预设在这张图上
        //初始canvas画笔的坐标
        cCanvasSrc.translate(mLeftBarWidth / 2, mCurveHeight)
        // Pixels per value unit: with a 550 px plot and max 120, a reading of 60 maps to y = -275,
        // exactly half way up.
        val avgWidth = mCurveHeight / mMaxValue
        // Shadows View.width inside this method and holds pixels per sample; later code uses
        // this.width for the full view width.
        val width = 1f * width / mHeartRateValues.size
        var mCurvePath = Path()
        mCurvePath.moveTo(firstEffectiveValueIndex * width, -firstEffectiveValue * avgWidth)
        var yValue = 0.0
        // yValue carries the last non-zero reading forward, so gaps of zeros become flat segments
        // instead of drops to the baseline.
        for (i in firstEffectiveValueIndex until mHeartRateValues.size) {
            if (mHeartRateValues[i] != 0.0)
                yValue = mHeartRateValues[i]
            mCurvePath.lineTo(i * width, -yValue.toFloat() * avgWidth)
        }
        cCanvasSrc.drawPath(mCurvePath, mCruvePaint)
        // The flat grey segment fills the space from the left edge to the first usable sample at
        // that sample's height.
        cCanvasSrc.drawLine(0f,-firstEffectiveValue * avgWidth,firstEffectiveValueIndex * width,-firstEffectiveValue * avgWidth,noDataPaint)
        canvas?.drawBitmap(cBitmapSrc, 0f, 0f, mCruvePaint)
        //设置图层画笔的相对坐标
        cCanvas.translate(0f, mCurveHeight)
        mCruvePaint.color = mHightHeartRateColor
        // With a plot of 550 these rects span y -550..-412 and -412..-275 after the translation,
        // i.e. the top quarter and the second quarter of the plot.
        var rect = Rect(
            0, -mCurveHeight.toInt(),
            this.width, -(mCurveHeight / 4 * 3.toInt()).toInt()
        )
        var rect2 = Rect(
            0, -(mCurveHeight / 4 * 3)
                .toInt(), this.width, -(mCurveHeight / 2).toInt()
        )
        // These paint changes persist on mCruvePaint until the start of the next drawCurve call,
        // which sets the stroke settings again.
        mCruvePaint.style = Paint.Style.FILL
        mCruvePaint.pathEffect = null
        cCanvas.drawRect(rect, mCruvePaint)
        mCruvePaint.color = mNeutralHeartRateColor
        cCanvas.drawRect(rect2, mCruvePaint)
        // 设置画笔的Xfermode为PorterDuff.Mode.SRC_ATOP
        mCruvePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        //把预绘制图贴出来
        canvas?.drawBitmap(cBitmap, 0f, 0f, mCruvePaint)
        canvas?.restore()
        canvas?.restoreToCount(canvas.saveCount)
    }

    fun setMaxValue(maxValue: Float) {
        this.mMaxValue = maxValue
        invalidate()
    }

    // Picks the first non-zero sample at index 5 or higher as the curve start. If there is none,
    // the start index and value from the previous call are kept. This method does not invalidate
    // the view, so the new data appears only on the next redraw.
    fun setValues(values:List<Double>){
        this.mHeartRateValues = values
        for (i in 0 until mHeartRateValues.size) {
            if (i < 5)
                continue
            if (mHeartRateValues[i] != 0.0) {
                firstEffectiveValueIndex = i
                this.firstEffectiveValue = mHeartRateValues[i].toFloat()
                break
            }
        }
    }

}
