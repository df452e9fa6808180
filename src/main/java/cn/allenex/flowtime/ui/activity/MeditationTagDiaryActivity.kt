/*
 * Collects a diary entry for a tag and hands it back through the default EventBus instead of a
 * result intent. The tag id comes from the launching intent (0 when missing), and submitting posts
 * a MessageEventTagInfo carrying that id and the typed text, then closes the screen.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_meditation_tag_diary.*
import org.greenrobot.eventbus.EventBus
import analytics.Analytics

class MeditationTagDiaryActivity : BaseActivity() {
    var tagId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation_tag_diary)
        applyStatusBarStyle()
        tagId = intent.getIntExtra("tagId", 0)
        tv_title.text = getString(R.string.diary_edit_title)
        tv_title.setTextColor(
            getThemedColor(
                R.color.light_text_lv1_light,
                R.color.light_text_lv1_dark
            )
        )
        iv_back.setImageResource(R.mipmap.ic_back_colorful)
        iv_back.setOnClickListener {
            onBackPressed()
        }
        btn_submit.setOnClickListener {
            // Trimming drops spaces and control characters, so an entry of only whitespace shows a
            // hint toast and nothing is posted.
            if (et_diary.text.toString().trim { it <= ' ' } == "") {
                Analytics.showToast(this, getString(R.string.share_dairy_hint))
            } else {
                val messageEventTagInfo = MessageEventTagInfo()
                messageEventTagInfo.tagId = tagId
                // The posted text is the untrimmed input, keeping any leading or trailing spaces.
                messageEventTagInfo.dairy = et_diary!!.text.toString()
                // Posted before finish(), so a subscriber registered elsewhere receives the entry
                // while this screen closes.
                EventBus.getDefault().post(messageEventTagInfo)
                finish()
            }
        }
        et_diary.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Diary填写界面", null)
    }

    /**
     * Event object for EventBus subscribers; dairy holds the entry text and tagId the tag it
     * belongs to.
     */
    class MessageEventTagInfo {
        var tagId = 0
        var dairy = ""
        override fun toString(): String {
            return "MessageEventTagInfo(tagId=" + tagId + ", dairy='" + dairy + "')"
        }
    }
}
