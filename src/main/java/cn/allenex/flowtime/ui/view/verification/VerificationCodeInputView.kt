package cn.allenex.flowtime.ui.view.verification

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input of a six-digit verification code drawn as six boxes. Each change is reported through
 * onInput, and onComplete receives the code once all digits are typed.
 */
class VerificationCodeInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnInputListener {
        fun onInput()
        fun onComplete(content: String?)
    }

    interface InputListener {
        fun onComplete(content: String)
        fun onInput()
    }

    private val density = resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
    }
    private val digitPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#171726")
        textAlign = Paint.Align.CENTER
        textSize = 22 * resources.displayMetrics.scaledDensity
    }
    private val box = RectF()
    private var onInputListener: OnInputListener? = null
    private var inputListener: InputListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        isCursorVisible = false
        background = null
        setTextColor(Color.TRANSPARENT)
        isLongClickable = false
        setOnClickListener { handleClick(this, it) }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                invalidate()
                onInputListener?.onInput()
                inputListener?.onInput()
                val code = s?.toString() ?: ""
                if (code.length == CODE_LENGTH) {
                    onInputListener?.onComplete(code)
                    inputListener?.onComplete(code)
                }
            }
        })
    }

    fun setOnInputListener(listener: OnInputListener) {
        onInputListener = listener
    }

    fun setOnInputListener(listener: InputListener) {
        inputListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, resolveSize((56 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val code = text?.toString() ?: ""
        val gap = 8 * density
        val boxWidth = (width - gap * (CODE_LENGTH - 1)) / CODE_LENGTH
        for (i in 0 until CODE_LENGTH) {
            val left = i * (boxWidth + gap)
            box.set(left, boxPaint.strokeWidth, left + boxWidth, height - boxPaint.strokeWidth)
            boxPaint.color = if (i == code.length && hasFocus()) Color.parseColor("#5E75F2") else Color.parseColor("#C4C4C4")
            canvas.drawRoundRect(box, 6 * density, 6 * density, boxPaint)
            if (i < code.length) {
                canvas.drawText(code[i].toString(), box.centerX(), box.centerY() - (digitPaint.descent() + digitPaint.ascent()) / 2, digitPaint)
            }
        }
    }

    companion object {
        private const val CODE_LENGTH = 6

        /** Clears the typed code, e.g. after a new code was requested. */
        @JvmStatic
        fun reset(view: VerificationCodeInputView) {
            view.setText("")
        }

        /** A tap focuses the input and opens the keyboard. */
        @JvmStatic
        fun handleClick(view: VerificationCodeInputView, v: View?) {
            view.requestFocus()
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
