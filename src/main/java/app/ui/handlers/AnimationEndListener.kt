package app.ui.handlers

import android.animation.Animator
import app.bootstrap.DeviceType
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity

/**
 * When the animation ends, if a device type is set and the sensor panel is
 * not already open, shows the sensor check for that device type.
 */
class AnimationEndListener(private val activity: MeditationBaseActivity) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Read once, so the check and the call use the same value.
        val currentDeviceType = activity.deviceType
        // Skipped when the panel is open so the sensor check is not shown twice.
        if (currentDeviceType != DeviceType.NONE && !activity.sensorPanelOpen) {
            activity.showSensorCheck(currentDeviceType)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
