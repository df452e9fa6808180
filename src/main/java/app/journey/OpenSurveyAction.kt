package app.journey

import android.content.Intent
import android.net.Uri
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.ui.activity.WebActivity
import analytics.Analytics

/** Opens the satisfaction survey WebView. */
internal class OpenSurveyAction(private val fragment: JournalFragment) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent(fragment.requireActivity(), "5210", "Journal 满意度问卷")
        val intent = Intent(fragment.activity, WebActivity::class.java).putExtra("webTitle", "Survey")
        // If the current userId has no stored user, the nickname is sent empty and the survey still
        // opens.
        val user = UserDao(Application.getInstance()!!).getByUserId(AppPreferences.getInstance().userId)
        // The nickname is URI-encoded so spaces or '&' cannot break the query string; the uid is
        // appended as is.
        intent.putExtra(
            "url",
            "https://api-test.backend.example/tools/questionnaire?uid=" +
                AppPreferences.getInstance().userId + "&nickname=" + Uri.encode(user?.userName ?: "")
        )
        fragment.startActivity(intent)
    }
}
