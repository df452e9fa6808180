/*
 * Draws a line chart of doubles scaled to the view height, with its left and right thirds fading
 * toward the edges. setData stores the list and invalidates; onDraw scales it with handleData,
 * strokes the path into an offscreen bitmap copied into a saved layer, then fills the outer thirds
 * with gradients under SRC_IN so only line pixels take their color. initGradient runs on each
 * draw, since the gradients span the measured width.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import utils.AppInfoUtils
import utils.DensityUtils

class ReportDataTrendChart : View {
  var paint = Paint(Paint.ANTI_ALIAS_FLAG)
  var path = Path()
  private var pathEffect: CornerPathEffect? = null
  private var mData: List<Double>? = null
  private var leftLinearGradient: LinearGradient? = null
  private var rightLinearGradient: LinearGradient? = null
  private var colors: IntArray? = null

  /**
   * Changing the color also rebuilds the gradients derived from it and redraws.
   */
  var lineColor: Int = -0x10000
    set(value){
      field = value
      paint.color = value
      initGradient()
      invalidate()
    }

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(
      context, attrs, defStyleAttrs) {
    paint.color = Color.RED
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = DensityUtils.dp(2f).toFloat()
    pathEffect = CornerPathEffect(25f)
    paint.pathEffect = pathEffect
  }

  /**
   * Maps the lowest value to 0 and the highest to the view height; for [2, 4, 6] at height 100 the
   * range is 4, the ratio 25 and the result [0, 50, 100]. An empty list takes the 100 and 0
   * defaults and returns an empty list.
   */
  fun handleData(sourceData: List<Double>): List<Float> {
    val max = sourceData.maxOrNull()?:100.0
    val min = sourceData.minOrNull()?:0.0
    val rangeData = max - min
    val ratio: Double
    // This branch is taken when every value is equal, so all points sit at 0.
    return if (rangeData == 0.0) {
      val data = ArrayList<Float>(sourceData.size)
      for (item in sourceData) {
        data.add(0.0f)
      }
      data
    } else {
      // The range is non-zero here, so the ratio is finite for each
      // point.
      ratio = (this.height * 1.0f) / rangeData
      val data: ArrayList<Float> = ArrayList<Float>(sourceData.size)
      for (item in sourceData) {
        data.add(((item - (sourceData.minOrNull() ?: 0.0)) * ratio).toFloat())
      }
      data
    }
  }

  fun initGradient() {
    // Alphas rise from 0 through 0.82 and 0.9 to 1, so over the left third (up to the 0.33 stop)
    // the line fades in from fully transparent.
    colors = intArrayOf(AppInfoUtils.withAlpha(lineColor,0f),
        AppInfoUtils.withAlpha(lineColor,0.82f), AppInfoUtils.withAlpha(lineColor,0.9f),
        AppInfoUtils.withAlpha(lineColor,1.0f))
    leftLinearGradient =
        LinearGradient(0f, 0f, this.getMeasuredWidth().toFloat(), 0f, colors!!,
            floatArrayOf(0.0f, 0.33f, 0.66f, 1.0f), Shader.TileMode.REPEAT);
    // the right edge fades in the opposite direction
    var reversedColors = colors as IntArray
    reversedColors?.let {
        val newIntArrayList = IntArray(it.size)
        // Reversing gives alphas 1, 0.9, 0.82, 0, so the right third fades out toward the right
        // edge.
        for (i in 0..it.size - 1) {
          newIntArrayList[it.size - 1 - i] = reversedColors?.get(i)!!
        }
        reversedColors = newIntArrayList
      }
    rightLinearGradient =
        LinearGradient(0f, 0f, this.getMeasuredWidth().toFloat(), 0f,reversedColors!!,
            floatArrayOf(0.0f, 0.33f, 0.66f, 1.0f), Shader.TileMode.REPEAT);
  }

  override fun onDraw(canvas: Canvas) {
    paint.color = lineColor
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = DensityUtils.dp(2f).toFloat()
    paint.pathEffect = pathEffect
    // The layer keeps the SRC_IN fills limited to pixels drawn in this view, not whatever lies
    // beneath it.
    val sc = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint)
    val tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val tempCanvas = Canvas(tempBitmap)
    mData?.let {
      val data = handleData(it)
      // Moving the origin to the bottom edge lets each scaled value be drawn at a negative y, so
      // larger values sit higher.
      tempCanvas.translate(0f, this.height.toFloat())
      val step = 1.0f * this.width/(data.size-1)
      path.reset()
      for (i in data.indices) {
        if (i == 0) {
          path.moveTo(0f, -(data!!.get(i)!! * 1))
        } else {
          path.lineTo(i * step, -(data!!.get(i)!! * 1))
        }
      }
      tempCanvas.drawPath(path, paint)
    }
    canvas.drawBitmap(tempBitmap, 0F, 0F, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    paint.style = Paint.Style.FILL
    paint.pathEffect = null
    initGradient()
    paint.shader = leftLinearGradient
    canvas.drawRect(
        Rect(0, 0, (this.width/3.0f).toInt(), this.height),
        paint
    )
    paint.shader = rightLinearGradient
    canvas.drawRect(
        Rect((this.width*2/3.0f).toInt(), 0, this.width, this.height),
        paint
    )
    // The paint is reused, and the next onDraw does not reset the xfermode or shader, so they are
    // cleared here.
    paint.xfermode = null
    paint.shader = null
    canvas.restoreToCount(sc)
  }

  fun setData(data: List<Double>) {
    mData = data
    invalidate()
  }
}
