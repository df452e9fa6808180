package cn.allenex.flowtime.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Device status icon; [IconType] selects the coloured or the white battery icon set.
 */
class DeviceConnectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    enum class IconType { COLOR, WHITE }
}
