/*
 * Shows a centered custom toast holding one message and one icon. The constructor inflates the
 * layout and finds both views once; showError and showSuccess each set the text and icon, apply
 * the duration and call show(), so one instance can be reused for either state.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.allenex.flowtimezh.R

class RedeemToast : Toast {
    var context:Context
    private  var self: View?=null
    private  var textView:TextView?=null
    private  var imageView:ImageView?=null
    constructor(context: Context):super(context) {
        this.context = context
        self = LayoutInflater.from(context).inflate(R.layout.layout_redeem_toast_view, null)
        textView = self?.findViewById(R.id.tv_text)
        imageView = self?.findViewById(R.id.iv_tip)
        // Setting view makes the toast display the inflated layout in place of its standard one.
        this.view = self
        this.setGravity(Gravity.CENTER, 0, 0)
    }

    fun showError(error:String,duration:Int = LENGTH_SHORT){
        textView?.text = error
        imageView?.setImageResource(R.mipmap.ic_redeem_close)
        setDuration(duration)
        show()
    }
    fun showSuccess(duration:Int = LENGTH_SHORT){
        textView?.text = context.getString(R.string.redeem_success)
        imageView?.setImageResource(R.mipmap.ic_redeem_right)
        setDuration(duration)
        show()
    }
}
