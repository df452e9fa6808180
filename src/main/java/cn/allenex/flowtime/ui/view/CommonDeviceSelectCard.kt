/*
 * Shows a card with a title, a description and an optional device image taken from XML attributes.
 * The init block reads the attributes before initView binds them to the inflated layout. The
 * learn-more row opens learnMoreLink, and the connect button calls the stored callback.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.allenex.flowtimezh.R
import utils.AppInfoUtils
import util.AppUtils

class CommonDeviceSelectCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):LinearLayout(context, attrs, defStyleAttr) {
    private var onButtonClickListener:(()->Unit)? = null
    var learnMoreLink:String? = ""
    private var contentText:String? = ""
    private var titleText:String? = ""
    lateinit var self:View
    private var devicePic:Drawable? = null
    init {
        // With a null root the inflated view gets no layout params, so explicit ones are set
        // below.
        self = inflate(context, R.layout.view_common_device_select_card, null)
        // Indices 0 to 3 follow the entry order of this styleable array.
        val typedArray = context.obtainStyledAttributes(attrs, AppUtils.commonDeviceSelectCardStyleable)
        titleText = typedArray.getString(3)
        contentText = typedArray.getString(0)
        devicePic = typedArray.getDrawable(1)
        learnMoreLink = typedArray.getString(2)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        self.layoutParams = layoutParams
        addView(self)
        initView()
    }

    fun initView(){
        self.findViewById<TextView>(R.id.tv_title).text = titleText
        self.findViewById<TextView>(R.id.tv_content).text = contentText
        // With no drawable attribute, the layout's own image stays.
        if (devicePic!=null)self.findViewById<ImageView>(R.id.iv_device_pic).setImageDrawable(devicePic)
        self.findViewById<RelativeLayout>(R.id.rl_learn_more).setOnClickListener {
            // Read at click time, so a later assignment applies; null makes the tap do nothing.
            if (learnMoreLink != null){
                AppInfoUtils.openUrl(context, learnMoreLink!!, context.getString(R.string.report_about_learn_more))
            }
        }
        self.findViewById<CommonButton>(R.id.btn_connect).setOnClickListener {
            onButtonClickListener?.invoke()
        }
    }

    /**
     * Keeps one callback; a later call replaces the earlier one.
     */
    fun addButtonClickListener(listener:()->Unit){
        onButtonClickListener = listener
    }
}
