/*
 * Shows the three analysis cloud settings stored in AppPreferences in editable fields, and wires
 * the save and back buttons to shared click handlers.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.widget.EditText
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ViewClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R

/**
 * Hidden developer settings: the analysis cloud's app key, secret and address. The fields show what
 * is stored; saving (ViewClickListener 9) stores all three when none is empty, back (ButtonClickListener
 * 11) leaves without saving.
 */
class HideSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hide_setting)
        applyStatusBarStyle(true)
        // Each field starts from its AppPreferences key; a key that was never stored reads as an
        // empty string, so that field opens blank.
        val preferences = AppPreferences.getInstance().preferences
        (findCachedViewById(R.id.et_app_key) as EditText).setText(preferences.getString("affective_cloud_key", ""))
        (findCachedViewById(R.id.et_app_secret) as EditText).setText(preferences.getString("affective_cloud_secret", ""))
        (findCachedViewById(R.id.et_affective_cloud_address) as EditText)
            .setText(preferences.getString("affective_cloud_address", ""))
        // The buttons are looked up with safe calls, so a layout without them only loses the click
        // handler.
        findCachedViewById(R.id.btn_save)?.setOnClickListener(ViewClickListener(this, 9))
        findCachedViewById(R.id.iv_back)?.setOnClickListener(ButtonClickListener(this, 11))
    }
}
