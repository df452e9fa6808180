/*
 * Offers a data export screen. The export button shows a loading dialog and runs ExportCsvAction
 * on each tap, and the guide link is handled by ActivityClickListener2. The title bar only offers
 * back.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.ExportCsvAction
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics

class DataManagerActivity : BaseActivity() {
    lateinit var usageRecordDao: UsageRecordDao
    private lateinit var exportDialog:LoadingDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_manager)
        applyStatusBarStyle()
        setLightStatusBar()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.data_manager)
        // Assigns loadingDialog, which is not declared in this class; the export button shows this
        // instance.
        loadingDialog = LoadingDialog(this)
        findViewById<Button>(R.id.btn_export_record).setOnClickListener {
            // The dialog shows while ExportCsvAction writes the file; its callbacks dismiss it.
            loadingDialog?.loading()
            // A new ExportCsvAction is built and invoked at once on every tap.
            ExportCsvAction(this)()
        }
        // Passes 5 to ActivityClickListener2, which decides what the guide link opens.
        findViewById<TextView>(R.id.tv_report_export_guide).setOnClickListener(ActivityClickListener2(this, 5))

        usageRecordDao = UsageRecordDao(this)
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen to Firebase Analytics under a fixed screen name.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "数据管理界面", null)
    }
}
