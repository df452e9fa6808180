/*
 * Opens the soundscape selection screen: it sets the layout, then builds an
 * UnguideSoundScapePresenter with this activity and keeps no reference to it.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.allenex.flowtimezh.R
import cn.allenex.flowtime.mvp.presenter.UnguideSoundScapePresenter

class UnguideSoundScapeSelectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unguide_sound_scape_select)
        UnguideSoundScapePresenter(this)
    }
}
