/*
 * Opens WebActivity titled Survey from the owning OverviewDetailFragment. The first-impression
 * survey URL is read from preferences at tap time.
 */
package app.journey

import android.content.Intent
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.WebActivity

internal class SurveyOpenAction(
    private val owner: OverviewDetailFragment,
) : () -> Unit {
    override fun invoke() {
        val it = Intent(owner.activity, WebActivity::class.java)
            .putExtra("webTitle", "Survey")
            .putExtra("url", AppPreferences.getInstance().getFirstImpressionSurveyUrl())
        owner.startActivity(it)
    }
}
