/*
 * Shows an app update screen from two intent extras, a version level and release notes, and sends
 * the user to the store listing for this app. onCreate reads both extras into fields before
 * styling the views, so the back icon, its label and onBackPressed all follow the same level.
 * startUpdate logs an event, then opens the store link.
 */
package cn.allenex.flowtime.ui.activity

import analytics.Analytics
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_device_update.*

class AppUpdateActivity : BaseActivity() {
    var versionNotes = ""
    // Stays -1 when the extra is missing, and -1 is not DEFAULT_LEVEL, so such a screen can still
    // be left.
    var versionLevel = -1

    companion object {
        const val DEFAULT_LEVEL = 0
    }

    // A version level of 0 cannot be left with the back key.
    override fun onBackPressed() {
        if (versionLevel != DEFAULT_LEVEL) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle(false)
        setContentView(R.layout.activity_device_update)
        versionLevel = intent.getIntExtra("versionLevel", -1)
        versionNotes = intent.getStringExtra("versionNotes") ?: ""
        // At DEFAULT_LEVEL the icon is gone, and both exit paths refuse to finish, so only the
        // update button leads away.
        if (versionLevel == DEFAULT_LEVEL) {
            iv_back.visibility = View.GONE
        } else {
            iv_back.visibility = View.VISIBLE
        }
        // The back icon's word hides and shows with it, white as the title.
        tv_back_label.visibility = iv_back.visibility
        tv_back_label.setTextColor(Color.WHITE)
        iv_back.setImageResource(R.mipmap.ic_back_white)
        iv_back.setOnClickListener {
            // This is the same check as onBackPressed, so the back key and the icon cannot
            // disagree.
            if (versionLevel != DEFAULT_LEVEL) {
                finish()
            }
        }
        rl_title_bg.setBackgroundColor(Color.TRANSPARENT)
        tv_title.text = getString(R.string.app_update_title)
        tv_title.setTextColor(Color.WHITE)
        iv_menu_icon.visibility = View.GONE
        btn_update.visibility = View.VISIBLE
        ic_update.visibility = View.VISIBLE
        anim_update_loading.visibility = View.GONE
        ic_update.setImageResource(R.mipmap.ic_launcher)
        tv_update_state.text = getString(R.string.update_tip_title)
        // The notes carry line breaks as a backslash followed by n; for example "a\nb" as typed
        // becomes two lines, a and b.
        tv_update_tip.text = versionNotes.replace("\\n","\n")
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "APP升级界面", null)
    }
    fun startUpdate(view:View){
        Analytics.logEvent(this,"2701","APP升级界面 开始升级")
        // The link is built from this app's own packageName, so the store opens the listing of the
        // running app.
        val uri = Uri.parse("market://details?id=${packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The flag starts the store in its own task rather than on top of this screen's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on the device can open the store link; the screen stays as it is.
        }
    }
}
