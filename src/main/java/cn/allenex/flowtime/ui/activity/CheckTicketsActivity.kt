package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R
import zendesk.support.Support

/** The user's support tickets, newest first: subject and status of each. */
class CheckTicketsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_tickets)
        applyStatusBarStyle(true)
        findCachedViewById(R.id.iv_back)?.setOnClickListener { finish() }
        val rows = Support.INSTANCE.provider().requestProvider().requests.reversed()
            .map { "${it.subject} (${it.status})" }
        (findCachedViewById(R.id.lv_tickets) as ListView).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
    }
}
