/*
 * Hosts the report for the user's first returned lesson record. It shows a JournalFragment when
 * that lesson has a sample and an OverviewDetailFragment otherwise, placing it in report_container
 * with recordId as an argument. onViewCreated creates the DAO and shows the first report. onResume
 * swaps the child only when the lesson id has changed, and a MessageEvent with code 5 forces a
 * reload.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import cn.allenex.flowtimezh.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReportHostFragment : Fragment() {
    var reportFragment: Fragment? = null
    var recordDao: UserLessonRecordDao? = null
    var lesson: UserLessonEntity? = null
    /**
     * Starts at -1 and is overwritten by every loadLatestLesson call; showReportFragment passes it
     * to the child.
     */
    var recordId = -1L

    fun loadLatestLesson(): UserLessonEntity? {
        // The first record is used; with none, recordId becomes -2 and that id is still looked up.
        // Both calls give null while recordDao is unset.
        val lessonRecords = recordDao?.getLessonsByUser(AppPreferences.getInstance().userId)
        if (lessonRecords != null && lessonRecords.isNotEmpty()) {
            recordId = lessonRecords[0].id
        } else {
            recordId = -2
        }
        return recordDao?.findLessonByRecordId(AppPreferences.getInstance().userId, recordId)
    }

    fun showReportFragment() {
        // When no lesson is found, the previous child fragment stays in place.
        val newLesson = loadLatestLesson() ?: return
        lesson = newLesson
        var lessonSample = recordDao?.findLessonSample(newLesson)

        if (lessonSample != null) {
            reportFragment = JournalFragment()
            val b = Bundle()
            b.putLong("recordId", recordId)
            reportFragment!!.setArguments(b)
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.report_container, reportFragment!!)
                .commit()
        } else {
            reportFragment = OverviewDetailFragment()
            val b = Bundle()
            b.putLong("recordId", recordId)
            reportFragment!!.setArguments(b)
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.report_container, reportFragment!!)
                .commit()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registered in onCreateView but unregistered only in onDestroy, so recreating the view
        // without destroying the fragment finds it already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.messageCode == 5) {
            showReportFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        val newLesson = loadLatestLesson()

        // Comparing with the stored lesson avoids rebuilding the child on every resume, though
        // recordId is still refreshed.
        if (newLesson != null && (newLesson.id != lesson?.id)) {
            showReportFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordDao = UserLessonRecordDao(activity!!)
        showReportFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
