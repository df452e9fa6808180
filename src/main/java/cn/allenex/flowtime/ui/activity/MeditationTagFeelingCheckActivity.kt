/*
 * Shows one feeling tag read-only, chosen by the "tagId" extra. onCreate makes the title bar
 * transparent with a white back icon. For a non-zero id, it fills the three text views with the
 * emotion from tagEmotions[tagId - 1] and the tag's name and description from MeditationTagsDao.
 * onResume reports the screen to Firebase Analytics.
 */
package cn.allenex.flowtime.ui.activity

import android.graphics.Color
import android.os.Bundle
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import cn.allenex.flowtime.database.MeditationTagsDao
import cn.allenex.flowtime.database.model.MeditationTagsModel
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_meditation_tag_feeling_check.*

class MeditationTagFeelingCheckActivity : BaseActivity() {
    // Stays 0 when the extra is absent, and then the tag views keep their layout defaults.
    var tagId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation_tag_feeling_check)
        applyStatusBarStyle(false)
        tagId = intent.getIntExtra("tagId", 0)
        rl_title_bg.setBackgroundColor(Color.TRANSPARENT)
        tv_title.text = getString(R.string.feeling)
        tv_title.setTextColor(getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark))
        iv_back.setImageResource(R.mipmap.ic_back_white)
        iv_back.setOnClickListener(ButtonClickListener(this, 17))
        if (tagId != 0) {
            var tagModel = MeditationTagsDao(this).getById(tagId)
            // The list is zero-based and tag ids start at 1; e.g. tagId 4 reads tagEmotions[3].
            tv_tag_emotion.text = MeditationTagsModel.tagEmotions.get(tagId - 1).toString()
            tv_tag_name.text = tagModel.name.toString()
            tv_tag_desc.text = tagModel.desc.toString()
        }
    }

    public override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Feeling查看界面", null)
    }
}
