/*
 * Unlocks the birthday step on the first release of the ruler. Any touch-up counts, even one that
 * leaves the year unchanged. Nothing here disables the button again.
 */
package listeners

import cn.allenex.flowtime.ui.activity.UserDetailBornActivity
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtime.ui.view.timeruler.TimeRuler
import cn.allenex.flowtimezh.R

/** Once a year has been picked on the ruler the next button of the birthday question is enabled. */
class YearChangeListener(private val activity: UserDetailBornActivity) : TimeRuler.OnTouchUpListener {
    override fun onTouchUp() {
        (activity.findCachedViewById(R.id.btn_born_next) as CommonButton).setBtnEnable(true)
    }
}
