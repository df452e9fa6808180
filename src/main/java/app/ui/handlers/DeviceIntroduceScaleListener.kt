/*
 * Listens to the device-introduction image viewer. Zoom changes are ignored, but any change of the
 * view centre hides the swipe hint animation, and nothing here shows it again.
 */
package app.ui.handlers

import android.graphics.PointF
import android.view.View
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class DeviceIntroduceScaleListener(val activity: DeviceIntroduceActivity) : SubsamplingScaleImageView.OnStateChangedListener {
    override fun onScaleChanged(newScale: Float, origin: Int) {}
    override fun onCenterChanged(newCenter: PointF?, origin: Int) {
        (activity.findCachedViewById(R.id.lottie_swipe_tip) as LottieAnimationView).visibility = View.GONE
    }
}
