/*
 * Draws a background image stretched to twice the screen in each direction and pans it slowly. The
 * constructor measures the screen, loads a reduced copy of the image, and starts an AnimatorSet.
 * Its two linear animators write currentBitmapLeft and currentBitmapTop and invalidate, and onDraw
 * turns those offsets into the destination rectangle. When a 20 s run ends, the listener chains
 * new values and restarts the same set until detaching sets isViewFinish and cancels it.
 */
package cn.allenex.flowtime.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import cn.allenex.flowtimezh.R
import java.util.Random
import utils.DensityUtils

class MeditationAnimBgView : View {
    private lateinit var mPaint: Paint
    private lateinit var bitmapRect: Rect
    private var scaleBitmap: Bitmap? = null
    private var currentBitmapLeft = 0f
    private var currentBitmapTop = 0f
    private var mScreenWidth: Float = 0.toFloat()
    private var mScreenHeight: Float = 0.toFloat()
    private var animatorSet: AnimatorSet? = null
    /**
     * Once true, the end listener stops restarting the animation.
     */
    var isViewFinish = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        mScreenWidth = DensityUtils.getScreenWidth(context).toFloat()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        mScreenHeight = dm.heightPixels.toFloat()
        initPaint()
        loadBitmap()
        startAnim()
    }


    fun initPaint() {
        mPaint = Paint()
        mPaint.isAntiAlias = true
    }

    @SuppressLint("ResourceType")
    fun loadBitmap() {
        var inputStream = context.resources.openRawResource(R.mipmap.pic_meditation_bg)
        var bitmap = BitmapFactory.decodeStream(inputStream)
        val w = bitmap.width
        val h = bitmap.height
        val widthScale = mScreenWidth / w
        // Stores the image at a third of the screen in each dimension. Example: a 1080x2160 screen
        // and a 540x1080 image give factors 2/3 and 2/3, a 360x720 bitmap that onDraw stretches
        // six-fold into 2160x4320.
        val heightScale = mScreenHeight / h / 3
        val matrix = Matrix()
        matrix.postScale(widthScale / 3, heightScale)
        scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
        // Created once here and mutated in onDraw, so drawing allocates no new Rect.
        bitmapRect = Rect(currentBitmapLeft.toInt(), currentBitmapTop.toInt(), (mScreenWidth * 2 + currentBitmapLeft).toInt(), (mScreenHeight * 2 + currentBitmapTop).toInt())
    }

    override fun onDetachedFromWindow() {
        // The flag is set before cancel() because cancelling also delivers onAnimationEnd, which
        // would otherwise restart the set.
        isViewFinish = true
        animatorSet?.cancel()
        super.onDetachedFromWindow()
    }

    public override fun onDraw(canvas: Canvas?) {
        bitmapRect.left = currentBitmapLeft.toInt()
        bitmapRect.right = (mScreenWidth * 2 + currentBitmapLeft).toInt()
        bitmapRect.top = currentBitmapTop.toInt()
        bitmapRect.bottom = (mScreenHeight * 2 + currentBitmapTop).toInt()
        canvas?.drawBitmap(scaleBitmap!!, null, bitmapRect, mPaint)
    }

    fun startAnim() {
        // Top offsets lie in (-screenHeight, 0], so with a rectangle twice the screen tall the
        // bottom edge stays below the screen bottom. nextInt requires a positive screen height.
        var heightEnd = -Random().nextInt(mScreenHeight.toInt()).toFloat()
        var heightStart = -Random().nextInt(mScreenHeight.toInt()).toFloat()
        var widthStart = 0.toFloat()
        var widthEnd = -mScreenWidth
        var heightAnim = ValueAnimator.ofFloat(heightStart, heightEnd).apply {
            interpolator = LinearInterpolator()
        }
        heightAnim.addUpdateListener {
            currentBitmapTop = it.animatedValue as Float
            invalidate()
        }
        var widthAnim = ValueAnimator.ofFloat(widthStart, widthEnd).apply {
            interpolator = LinearInterpolator()
        }
        widthAnim.addUpdateListener {
            currentBitmapLeft = it.animatedValue as Float
            invalidate()
        }
        animatorSet = AnimatorSet()
        animatorSet?.play(heightAnim)?.with(widthAnim)
        animatorSet?.duration = 20000
        animatorSet?.start()
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (isViewFinish.not()) {
                    heightStart = heightEnd
                    heightEnd = -Random().nextInt(mScreenHeight.toInt()).toFloat()
                    widthStart = widthEnd
                    // Alternates horizontally between 0 and -screenWidth, so the right edge, at
                    // left + 2 * screenWidth, never moves inside the screen. The vertical target
                    // is picked at random, starting from the previous end, so motion never jumps.
                    widthEnd = if (widthEnd == -mScreenWidth) 0f else -mScreenWidth
                    heightAnim.setFloatValues(heightStart, heightEnd)
                    widthAnim.setFloatValues(widthStart, widthEnd)
                    animatorSet?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }
}
