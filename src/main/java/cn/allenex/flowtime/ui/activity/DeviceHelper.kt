/*
 * Maps a device choice or link code to a page title and a remote-config address from
 * AppPreferences, and opens it in WebActivity; every address is read at call time, not cached.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Context
import android.content.Intent
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R

/**
 * Opens the device pages whose addresses the remote config stored in AppPreferences: the
 * introduction of a device, its wearing (headband) or sitting (cushion) guide, and the store.
 */
object DeviceHelper {
    const val LINK_KNOW_MORE = 0
    const val LINK_CUSHION_KNOW_MORE = 1
    const val DEVICE_HEADBAND = "Headband"
    const val DEVICE_CUSHION = "Cushion"

    fun toLink(context: Context, link: Int) {
        // Only LINK_CUSHION_KNOW_MORE selects the cushion; LINK_KNOW_MORE and any other value open
        // the headband introduction.
        if (link == LINK_CUSHION_KNOW_MORE) {
            openWeb(context, context.getString(R.string.device_name_cushion), AppPreferences.getInstance().flowtimeCushionIntro)
        } else {
            openWeb(context, context.getString(R.string.device_name_headband), AppPreferences.getInstance().flowtimeHeadbandIntro)
        }
    }

    fun toDeviceWearDeviceHelp(context: Context, device: String) {
        // An exact, case-sensitive match: "Cushion" opens the sitting guide, while "cushion" or
        // any other string gets the headband wearing guide.
        if (device == DEVICE_CUSHION) {
            openWeb(context, context.getString(R.string.device_sitting_guide), AppPreferences.getInstance().cushionSittingGuide)
        } else {
            openWeb(context, context.getString(R.string.device_wear_guide), AppPreferences.getInstance().headbandWearingGuide)
        }
    }

    fun toFlowtimeStoreForMap(context: Context) {
        openWeb(context, context.getString(R.string.flowtime), "https://www." + AppPreferences.getInstance().flowtimeIntroSalesStore)
    }

    /**
     * Passes the url as given, even if it is null; the title and address travel as the "webTitle"
     * and "url" extras.
     */
    private fun openWeb(context: Context, title: String, url: String?) {
        context.startActivity(
            Intent(context, WebActivity::class.java)
                .putExtra("webTitle", title)
                .putExtra("url", url)
        )
    }
}
