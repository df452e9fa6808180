/*
 * Subclasses FlexboxLayoutManager only to override how foreign layout params are turned into this
 * manager's own params, passing every constructor straight to the matching superclass constructor.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager

class SafeFlexboxLayoutManager : FlexboxLayoutManager {

    constructor(context: Context) : super(context)
    constructor(context: Context, flexDirection: Int) : super(context, flexDirection)
    constructor(context: Context, flexDirection: Int, flexWrap: Int) : super(context, flexDirection, flexWrap)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * RecyclerView calls this when a child's params are not already this manager's type; wrapping
     * lp in LayoutParams keeps its size values and returns a RecyclerView.LayoutParams subtype.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return LayoutParams(lp)
    }

}
