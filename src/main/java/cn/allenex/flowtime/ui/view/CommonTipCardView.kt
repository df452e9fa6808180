/*
 * Tip card that inflates a fixed layout, copies its styled XML attributes into fields, and pushes
 * those fields into the inflated child views. Adding the inflated layout in the constructor fires
 * onViewAdded, which runs initView to apply the background, texts, button, close control and
 * corner icon in turn. Fields changed later take effect only after initView, or the matching init
 * method, is called again. Button and close clicks go to single callback slots, and closing also
 * collapses the card's height with an animation whose end fires a third callback.
 */
package cn.allenex.flowtime.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView
import utils.DensityUtils

class CommonTipCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with no parent, so the root's XML layout params are not kept; the init block gives
     * it wrap-content params before adding it.
     */
    var self: View = LayoutInflater.from(context).inflate(R.layout.view_common_tip, null)
    var mBg: Drawable? = null
    /**
     * These initial strings last only until the init block: TypedArray.getString returns null for
     * an attribute that is not set, so the title, content and button text become null in that
     * case.
     */
    var mTitleText: String? = "--"
    var mTitleTextColor: Int = Color.parseColor("#11152E")
    var mContentText: String? = "--"
    var mContentTextColor: Int = Color.parseColor("#11152E")
    var isButtonShow = true;
    var isMsgButton = false
    var buttonBgColor: Int = Color.parseColor("#EB6870")
    var buttonText: String? = "--";
    var buttonTextColor: Int = Color.parseColor("#ffffff")
    var isClosable = true
    var cornerIcon: Drawable? = null
    var mIsCornerIconAnim = false
    private var mCornerIconAnimFile: String? = null
    var mCornerIconBg: Drawable? = null
    private var mIsTextRightAlign = false
    private var mAnimEndListener: (() -> Unit)? = null
    private var mCloseClickListener: (() -> Unit)? = null
    private var mButtonClickListener: (() -> Unit)? = null

    init {

        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.CommonTipCardView)
        mBg = typeArray.getDrawable(R.styleable.CommonTipCardView_bg)
        mTitleText = typeArray.getString(R.styleable.CommonTipCardView_title_text)
        mContentText = typeArray.getString(R.styleable.CommonTipCardView_content_text)
        mTitleTextColor =
            typeArray.getColor(R.styleable.CommonTipCardView_title_text_color, mTitleTextColor)
        mContentTextColor =
            typeArray.getColor(R.styleable.CommonTipCardView_content_text_color, mContentTextColor)
        buttonBgColor = typeArray.getColor(R.styleable.CommonTipCardView_button_bg_color,buttonBgColor)
        buttonText = typeArray.getString(R.styleable.CommonTipCardView_button_text)
        buttonTextColor =
            typeArray.getColor(R.styleable.CommonTipCardView_button_text_color, buttonTextColor)
        isButtonShow = typeArray.getBoolean(R.styleable.CommonTipCardView_is_button_show,isButtonShow)
        isMsgButton = typeArray.getBoolean(R.styleable.CommonTipCardView_is_msg_button, isMsgButton )
        isClosable = typeArray.getBoolean(R.styleable.CommonTipCardView_is_closable,isClosable)
        cornerIcon = typeArray.getDrawable(R.styleable.CommonTipCardView_corner_icon)
        mIsCornerIconAnim = typeArray.getBoolean(R.styleable.CommonTipCardView_is_corner_icon_anim, mIsCornerIconAnim)
        mCornerIconAnimFile = typeArray.getString(R.styleable.CommonTipCardView_corner_icon_anim_file)
        mCornerIconBg = typeArray.getDrawable(R.styleable.CommonTipCardView_corner_icon_bg)
        mIsTextRightAlign = typeArray.getBoolean(R.styleable.CommonTipCardView_is_text_right_align,false)

        // The TypedArray must be recycled after the last read; every attribute value has already
        // been copied into a field above.
        typeArray.recycle()
        val layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        self.layoutParams = layoutParams
        // Adding the child triggers onViewAdded and thus initView, so every field must already
        // hold its attribute value at this point.
        addView(self)
    }


    /**
     * Runs for every child added, not just the first, so any further addView call repeats the
     * whole initView pass.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        initView()
    }

    fun initView() {
        initBg()
        initText()
        initButton()
        initCloseIcon()
        initTipPic()
    }

    /**
     * Three outcomes: an animated icon, which needs a file name or throws IllegalStateException
     * while the view is being built; a static drawable, which hides the background container and
     * shows the drawable in a separate image view; or neither, where only the container background
     * is set.
     */
    fun initTipPic() {
        findViewById<RelativeLayout>(R.id.rl_corner_icon_bg).background = mCornerIconBg
        if (mIsCornerIconAnim){
            if(mCornerIconAnimFile == null){
                throw IllegalStateException("must set animation file when the corner icon is animation")
            }
            findViewById<ImageView>(R.id.iv_corner_icon).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.iv_corner_icon_anim).visibility = View.VISIBLE
            // The string is passed to Lottie's setAnimation, which treats it as an asset file
            // name.
            findViewById<LottieAnimationView>(R.id.iv_corner_icon_anim).setAnimation(mCornerIconAnimFile)
        }else{
            if(cornerIcon != null){
                findViewById<RelativeLayout>(R.id.rl_corner_icon_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_custom_icon).setImageDrawable(cornerIcon)
            }
        }
    }

    fun initCloseIcon() {
        if (isClosable){
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_close_label).visibility = View.VISIBLE
            // The close listener fires right after the collapse starts, not when it ends; a caller
            // that needs the finished state should use addAnimEndListener.
            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                startCloseAnimator()
                mCloseClickListener?.invoke()
            }
            // The label forwards its click to the close icon, so both go through one path:
            // collapse plus close callback.
            findViewById<TextView>(R.id.tv_close_label).setOnClickListener { findViewById<ImageView>(R.id.iv_close).performClick() }
        }else{
            findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        }

    }

    fun initBg() {

        findViewById<RelativeLayout>(R.id.rl_bg).background = mBg

    }


    fun initButton() {
        if(isButtonShow){
            if(isMsgButton){
                showMsgButton()
            }else{
                showCommonButton()
            }
        }else{
            findViewById<TextView>(R.id.tv_common_btn).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_btn_with_msg_tip).visibility = View.GONE
        }
    }

    /**
     * Precondition: the view's background must be a GradientDrawable, or the cast throws
     * ClassCastException; the color is set on that drawable object itself.
     */
    fun setButtonBgColor(button: TextView, color: Int) {
        var buttonBg = (button.background as GradientDrawable)
        buttonBg.setColor(color)
    }

    fun initText() {

        findViewById<AppCompatTextView>(R.id.tv_title).text = mTitleText
        findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(mTitleTextColor)

        findViewById<AppCompatTextView>(R.id.tv_content).text = mContentText
        findViewById<AppCompatTextView>(R.id.tv_content).setTextColor(mContentTextColor)

        // The cast requires the content view's parent in the layout to be a LinearLayout.
        val layoutParams =
            findViewById<AppCompatTextView>(R.id.tv_content).layoutParams as LinearLayout.LayoutParams
        layoutParams.let {
            // 16 when mIsTextRightAlign is set, 100 otherwise; each value goes through
            // DensityUtils.dpToPx and is truncated to Int.
            if (mIsTextRightAlign){
                it.rightMargin = DensityUtils.dpToPx(16f).toInt()
            }else{
                it.rightMargin = DensityUtils.dpToPx(100f).toInt()
            }

        }
        findViewById<AppCompatTextView>(R.id.tv_content).layoutParams = layoutParams
    }

    /**
     * Shows the plain button and hides the badge variant; the two never show together, and
     * initButton picks one by isMsgButton.
     */
    fun showCommonButton() {
        findViewById<TextView>(R.id.tv_common_btn).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_btn_with_msg_tip).visibility = View.GONE
        findViewById<TextView>(R.id.tv_common_btn).text = buttonText
        findViewById<TextView>(R.id.tv_common_btn).setTextColor(buttonTextColor)
        setButtonBgColor(findViewById<TextView>(R.id.tv_common_btn),buttonBgColor)
        findViewById<TextView>(R.id.tv_common_btn).setOnClickListener {
            mButtonClickListener?.invoke()
        }
    }

    fun showMsgButton() {
        findViewById<TextView>(R.id.tv_common_btn).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_btn_with_msg_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_button_with_msg).text = buttonText
        findViewById<TextView>(R.id.tv_button_with_msg).setTextColor(buttonTextColor)
        setButtonBgColor(findViewById<TextView>(R.id.tv_button_with_msg),buttonBgColor)
        // In this variant the click is set on the container rather than the inner text, so a tap
        // anywhere on it, badge included, reaches the button callback.
        findViewById<RelativeLayout>(R.id.rl_btn_with_msg_tip).setOnClickListener {
            mButtonClickListener?.invoke()
        }
    }

    /**
     * Only zero hides the badge; any other count, negative included, is shown as its decimal text,
     * so 5 shows "5".
     */
    fun setMsgCount(count: Int) {
        if (count == 0) {
            findViewById<TextView>(R.id.tv_msg_count).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_msg_count).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_msg_count).text = count.toString()
        }
    }

    // Shrinks the card's height down to zero, then notifies the anim end listener
    fun startCloseAnimator() {
        // Starts from the current measured height, so it must run after the card has been
        // measured; a card of 240px reaches 0 in 300ms, about 120px at the midpoint under the
        // default symmetric interpolator.
        val valueAnimator = ValueAnimator.ofInt(this.measuredHeight, 0)
        valueAnimator.addUpdateListener {
            // Each frame writes the animated value into this card's own layout params height, so
            // after the end the card keeps height 0 and stays in the hierarchy.
            val layoutParams = this.layoutParams
            layoutParams.height = it.animatedValue as Int
            this.layoutParams = layoutParams
            this.requestLayout()
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Also reached after a cancel, since Animator calls onAnimationEnd after
            // onAnimationCancel.
            override fun onAnimationEnd(animation: Animator?) {
                mAnimEndListener?.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        valueAnimator.duration = 300
        valueAnimator.start()
    }

    /**
     * Each add method stores one lambda and replaces any earlier one; no list of listeners is
     * kept.
     */
    fun addAnimEndListener(listener: () -> Unit) {
        mAnimEndListener = listener
    }

    fun addButtonClickListener(listener: () -> Unit) {
        mButtonClickListener  = listener
    }

    fun addCloseClickListener(listener: () -> Unit) {
        mCloseClickListener  = listener
    }
}
