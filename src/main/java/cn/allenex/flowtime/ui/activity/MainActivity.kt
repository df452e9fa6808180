/*
 * Runs the app's main screen: three bottom tabs with their fragments, a bottom sheet holding a
 * month calendar list, and a row of presenters started in onCreate whose results come back through
 * the view callbacks held as fields. Through EventBus it reacts to message codes: 5 rebuilds each
 * day's calendar totals from local lesson records, saves them and uploads them, 12 and 13 show or
 * hide the badge on the third tab, and 16 rebuilds the calendar list. AppState.isMainActivityAlive
 * is true from onCreate until onDestroy. EventBus registration is the last step of onCreate, so
 * events reach the activity only after the tabs, the sheet and the calendar list exist. onDestroy
 * unregisters it and disposes the presenters' subscriptions.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import app.adapter.CalendarListAdapter

import analytics.Analytics

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.CalendarDao
import cn.allenex.flowtime.database.DeviceFirmwareDao
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.database.model.CalendarModel
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.AppVersionEntity
import cn.allenex.flowtime.mvp.model.CalendarListEntity
import cn.allenex.flowtime.mvp.model.CalendarRequestEntity
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.model.TabEntity
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import cn.allenex.flowtime.mvp.presenter.AppUpdatePresenter
import cn.allenex.flowtime.mvp.presenter.FirmwareUpdatePresenter
import cn.allenex.flowtime.mvp.presenter.HardwareDevicePresenter
import cn.allenex.flowtime.mvp.presenter.MeditationTagsPresenter
import cn.allenex.flowtime.mvp.presenter.NewLessonPresenter
import cn.allenex.flowtime.mvp.presenter.PurchasePresenter
import cn.allenex.flowtime.mvp.presenter.TeacherPresenter
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import cn.allenex.flowtime.mvp.presenter.UserGoalPresenter
import cn.allenex.flowtime.mvp.presenter.UserNotificationTokenPresenter
import cn.allenex.flowtime.utils.CalendarSyncManager
import cn.allenex.flowtimezh.R

import com.flyco.tablayout.listener.CustomTabEntity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId

import util.AppUtils

import cn.allenex.flowtime.mvp.view.AppUpdateView
import cn.allenex.flowtime.mvp.view.FirmwareUpdateView
import cn.allenex.flowtime.mvp.view.UserNotificationTokenView

import utils.DensityUtils

import app.journey.HomeFragment
import app.journey.JourneyListFragment
import app.bootstrap.HardwareSync
import app.journey.MeFragment
import app.journey.StatisticsFragment
import app.journey.TrendFragment

import goal.UserGoalUtils

import utils.AppInfoUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.sql.SQLException
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.android.synthetic.main.activity_main.*

import app.bootstrap.CalendarSyncObserver
import manager.CalendarDateFailedAction
import manager.CalendarDateSyncedAction
import manager.CalendarUploadErrorAction
import manager.CalendarUploadSuccessAction
import app.bootstrap.DeviceController
import app.bootstrap.ShareImageHelper
import manager.DeviceSession
import app.bootstrap.DeviceType
import app.bootstrap.ZendeskSync

import cn.allenex.flowtime.utils.MidUtils


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.ui.handlers.BaseActivity
import app.ui.handlers.CoverSheetCallback
import app.ui.handlers.ErrorLogAction
import app.ui.handlers.FcmTokenListener
import screen.MainCalendarSyncListener
import app.ui.handlers.MainLessonSyncCallback
import app.ui.handlers.MainSubscriptionListener
import screen.MainTabSelectListener
import app.ui.handlers.MainTagsSyncCallback
import app.ui.handlers.MainUserGoalCallback
import app.ui.handlers.MainUserDetailCallback
import app.ui.handlers.ViewClickListener

import state.AppState

class MainActivity : BaseActivity() {
    /**
     * Presenters are created and attached in onCreate; onDestroy disposes their
     * CompositeDisposables through safe calls, so it still works if one was never assigned.
     */
    var nLessonPresenter: NewLessonPresenter? = null
    var tagsPresenter: MeditationTagsPresenter? = null
    var attributePresenter: UserAttributePresenter? = null
    var goalPresenter: UserGoalPresenter? = null
    var appUpdatePresenter: AppUpdatePresenter? = null
    /**
     * Push token that notificationTokenView posts or updates; while it is null, any token list
     * that arrives is ignored.
     */
    var userToken: String? = null
    var userNotificationTokenPresenter: UserNotificationTokenPresenter? = null
    var tabTitles: Array<String>? = null
    /**
     * Assigned in onCreate; onDestroy disposes this presenter's subscriptions without a null
     * check, so it must be set before the activity is destroyed.
     */
    lateinit var mPurchasePresenter: PurchasePresenter
    lateinit var mFirmwareUpdatePresenter: FirmwareUpdatePresenter
    /**
     * homeFragment is the first tab's fragment; statisticsFragment is only used by the calendar's
     * date-selection callback.
     */
    lateinit var homeFragment: HomeFragment
    lateinit var statisticsFragment: StatisticsFragment
    /**
     * Set in the init block below from Application.instance, which must already exist when the
     * activity object is constructed, or the !! throws.
     */
    var userDao: UserDao
    /**
     * Taken from the layout params of ll_bottom_sheet in onCreate; null until then, so
     * hideCalendarSheet is a no-op on it before that point.
     */
    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    @Volatile
    var resumed = false
    var isFirstShow = true
    var deviceSelectShown = false

    init {
        // Runs during construction, before onCreate, so onResume and uploadUserAttribute can use
        // the DAO without a null check.
        userDao = UserDao(Application.instance!!)
    }

    /**
     * Decides whether to open AppUpdateActivity from the server's version list. It keeps one
     * enabled entry for each level 0, 1 and 2, checks them in that order against the running
     * version name through MidUtils.isCloudVersionNewer, and takes the first entry for which that
     * check returns true. A null or empty list does nothing.
     */
    val appVersionCallback = object : AppUpdateView {
        override fun onGetAppVersionSuccess(appVersionList: List<AppVersionEntity>?) {
            if (appVersionList != null && appVersionList.isNotEmpty()) {
                //version name
                val localVersionName = AppInfoUtils.getVersionName(this@MainActivity)
                // A stored name that differs from the running one means the app was installed or
                // updated since the last check; the new name is stored and the update flag set, so
                // a level 2 prompt can be shown once more.
                val lastVersionName = AppPreferences.getInstance().getLocalAppVersionName()
                if (lastVersionName != localVersionName) {
                    AppPreferences.getInstance().saveLocalVersionName(localVersionName)
                    AppPreferences.getInstance().saveAppCouldUpdate(true)
                }
                var fineEntity: AppVersionEntity? = null
                var commonEntity: AppVersionEntity? = null
                var denyOnlineUpdateEntity: AppVersionEntity? = null
                // Disabled entries are skipped; a later enabled entry of the same level replaces
                // an earlier one, and levels other than 0, 1 and 2 are ignored.
                for (item in appVersionList) {
                    if (!item.enable) {
                        continue
                    }
                    if (item.level == 0) {
                        fineEntity = item
                    }
                    if (item.level == 1) {
                        commonEntity = item
                    }
                    if (item.level == 2) {
                        denyOnlineUpdateEntity = item
                    }
                }
                // Example: with enabled entries at levels 1 and 2 and no level 0, level 1 is
                // chosen when the check returns true for its min_version; level 2 is tried only
                // when it returns false.
                var needNewVersion: AppVersionEntity? = null
                if (fineEntity != null && MidUtils.isCloudVersionNewer(
                        localVersionName,
                        fineEntity.min_version
                    )
                ) {
                    needNewVersion = fineEntity
                } else if (commonEntity != null && MidUtils.isCloudVersionNewer(
                        localVersionName,
                        commonEntity.min_version
                    )
                ) {
                    needNewVersion = commonEntity
                } else if (denyOnlineUpdateEntity != null && MidUtils.isCloudVersionNewer(
                        localVersionName,
                        denyOnlineUpdateEntity.min_version
                    )
                ) {
                    needNewVersion = denyOnlineUpdateEntity
                }
                if (needNewVersion != null) {
                    // The analytics event is logged for every level, including a level 2 match
                    // whose screen is then not shown because the flag is already cleared.
                    Analytics.logEvent(
                        this@MainActivity,
                        "2701",
                        "App update start"
                    )
                    // Levels 0 and 1 open the update screen on every successful check that
                    // matches; the chosen level and its notes go along as extras.
                    if (needNewVersion.level != 2) {
                        val intent = Intent(this@MainActivity, AppUpdateActivity::class.java)
                        intent.putExtra("versionLevel", needNewVersion.level)
                        intent.putExtra("versionNotes", needNewVersion.update_notes)
                        startActivity(intent)
                    } else {
                        // Level 2 is shown at most once per version change: the flag set above is
                        // cleared before the screen opens, so the next successful check skips it.
                        val appUpdate = AppPreferences.getInstance().getAppCouldUpdate()
                        if (appUpdate) {
                            AppPreferences.getInstance().clearAppUpdateFlag()
                            val intent =
                                Intent(this@MainActivity, AppUpdateActivity::class.java)
                            intent.putExtra("versionLevel", needNewVersion.level)
                            intent.putExtra("versionNotes", needNewVersion.update_notes)
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        // A failed version lookup is only reported; no screen is opened.
        override fun onGetAppVersionFailed(msg: String) {
            Analytics.reportError(this@MainActivity, msg)
        }
    }

    /**
     * Keeps the server's push token record for the user in step with userToken; only the
     * token-list result acts, the other callbacks do nothing.
     */
    val notificationTokenView = object : UserNotificationTokenView {
        override fun onPostNotificationTokenSuccess(notificationTokenEntity: NotificationTokenEntity) {
        }

        override fun onUpdateNotificationTokenSuccess(notificationTokenEntity: NotificationTokenEntity) {
        }

        override fun onUpdateNotificationTokenFailed(errorMsg: String) {
        }

        override fun onGetNotificationTokensSuccess(notificationTokenEntityList: List<NotificationTokenEntity>) {
            if (userToken == null) {
                return
            }
            // No record on the server yet: a new one is posted with a null id so the server
            // assigns it.
            if (notificationTokenEntityList.isEmpty()) {
                val id = null
                val notificationTokenEntity = NotificationTokenEntity(id, userToken!!)
                userNotificationTokenPresenter?.postNotificationToken(notificationTokenEntity)
            } else {
                if (notificationTokenEntityList.isNotEmpty()) {
                    // With records present, only the first is updated, under its own id; the !!
                    // throws when that entry carries no id.
                    val id = notificationTokenEntityList[0].id
                    userNotificationTokenPresenter?.updateNotificationToken(
                        id!!,
                        NotificationTokenEntity(id, userToken!!)
                    )
                }
            }
        }

        override fun onPostNotificationTokenFailed(errorMsg: String) {
        }

        override fun onGetNotificationTokensFailed(errorMsg: String) {
        }
    }

    /**
     * Nested, not inner, so it holds no reference to the activity; it replaces the local firmware
     * table with the fetched list. A null or empty list leaves the stored rows as they are.
     */
    class FirmwareVersionCallback : FirmwareUpdateView {
        override fun onGetFirmwareSuccess(firmwareList: List<DeviceFirmwareModel>?) {
            if (firmwareList != null && firmwareList.isNotEmpty()) {
                val deviceVersionDao = DeviceFirmwareDao(Application.instance!!)
                // Old rows are removed first so the table ends up holding the fetched entries,
                // each saved once in list order.
                deleteAllFirmware(deviceVersionDao)
                for (i in firmwareList) {
                    deviceVersionDao.saveFirmware(i)
                }
            }
        }

        /**
         * Reads every stored firmware row and deletes them in one call; an SQLException is printed
         * and swallowed, so saving still goes ahead, and the !! throws if the DAO's inner
         * firmwareDao is null.
         */
        private fun deleteAllFirmware(deviceVersionDao: DeviceFirmwareDao) {
            try {
                val firmwareModels = deviceVersionDao.firmwareDao!!.queryBuilder().query()
                if (firmwareModels != null) {
                    deviceVersionDao.firmwareDao!!.delete(firmwareModels)
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        override fun onGetFirmwareFailed(msg: String) {
        }
    }

    /**
     * Single instance attached to mFirmwareUpdatePresenter in onCreate before the firmware request
     * starts.
     */
    val firmwareVersionCallback = FirmwareVersionCallback()

    companion object {
        const val DEFAULT_TAB_INDEX = 0
        const val NO_VALUE = 0
    }

    /**
     * Selected and unselected icons line up by index with tabTitles (home, statistics, me);
     * onCreate reads both arrays at each title index, so they need at least as many entries as
     * there are titles.
     */
    val tabIcons = arrayOf(
        R.drawable.vector_drawable_tab_home_select,
        R.drawable.vector_drawable_tab_statistics_select,
        R.drawable.vector_drawable_tab_me_select
    )
    val tabIconsUnselected = arrayOf(
        R.drawable.vector_drawable_tab_home,
        R.drawable.vector_drawable_tab_statistics,
        R.drawable.vector_drawable_tab_me
    )
    /**
     * Filled once in onCreate, in the same order, so index 2 in both lists is the tab whose badge
     * codes 12 and 13 change.
     */
    val tabEntities = ArrayList<CustomTabEntity>()
    val fragments = ArrayList<Fragment>()

    /**
     * Fallback calendar list of two entries: the current month first, then the month before.
     * Example: month 7 of year Y gives (Y, 7) then (Y, 6); month 1 gives (Y, 1) then (Y - 1, 12).
     */
    fun getDefaultCalendarList(): ArrayList<CalendarListEntity> {
        val calendarListEntityList = ArrayList<CalendarListEntity>()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, the calendar list uses 1..12
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        val calendarListEntity = CalendarListEntity()
        calendarListEntity.setYear(year)
        calendarListEntity.setMonth(month)
        calendarListEntityList.add(calendarListEntity)
        if (month != 1) {
            val calendarListEntity2 = CalendarListEntity()
            calendarListEntity2.setYear(year)
            calendarListEntity2.setMonth(month - 1)
            calendarListEntityList.add(calendarListEntity2)
        } else {
            val calendarListEntity2 = CalendarListEntity()
            calendarListEntity2.setYear(year - 1)
            calendarListEntity2.setMonth(12)
            calendarListEntityList.add(calendarListEntity2)
        }
        return calendarListEntityList
    }

    /**
     * Clears the alive flag and stops event delivery before the presenters' subscriptions are
     * disposed; goalPresenter is shut down through its own onDestroy instead of a disposable.
     */
    override fun onDestroy() {
        AppState.isMainActivityAlive = false
        EventBus.getDefault().unregister(this)
        nLessonPresenter?.mCompositeDisposable?.dispose()
        mFirmwareUpdatePresenter.mCompositeDisposable.dispose()
        userNotificationTokenPresenter?.mCompositeDisposable?.dispose()
        appUpdatePresenter?.mCompositeDisposable?.dispose()
        goalPresenter?.onDestroy()
        tagsPresenter?.mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so all the database reads and writes for code 5 below run
     * there too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Code 5 recomputes, for every day that has a lesson record, the day's meditation and
        // coherence totals, writes them to the local calendar row and uploads the rows that
        // changed.
        if (event.getMessageCode() == 5 || event.getMessageCode() == 7) {
            if (event.getMessageCode() == 5) {
                // The user's lesson records are sorted by their local start time text, so records
                // of one day lie next to each other.
                val userLessonRecordList = ArrayList<UserLessonEntity>()
                val filterdUserLessonEntityList = UserLessonRecordDao(this)
                    .getLessonsByUser(AppPreferences.getInstance().userId)
                userLessonRecordList.addAll(filterdUserLessonEntityList ?: emptyList())
                var sortedUserLessonEntityList = userLessonRecordList.sortedBy(
                    UserLessonEntity::getLocalStartTime
                )
                var lastServerTime: String? = null
                val dates = ArrayList<String>()
                // The day is the text before the first space of the start time; because the list
                // is sorted, adding a day only when it differs from the previous one yields each
                // day once. Example: records on days A, A, B give [A, B].
                for (userLessonEntity in sortedUserLessonEntityList) {
                    val date =
                        userLessonEntity.getLocalStartTime().split(" ")[0]
                    if (date == "") {
                        continue
                    }
                    if (lastServerTime == null || date != lastServerTime) {
                        dates.add(date)
                    }
                    lastServerTime = date

                }
                val calendarSyncManager =
                    CalendarSyncManager.getInstance(Application.instance!!)
                val calendarSyncCallback = MainCalendarSyncListener(this)
                val onErrorAction = ErrorLogAction
                // Runs the same consecutive-duplicate filter over dates, which is already
                // duplicate-free, so it holds the same days; this one list is shared by all the
                // actions built in the loop below.
                val listDeletedRepeat = CopyOnWriteArrayList<String>()
                var lastDate: String? = null
                for (i in dates) {
                    if (lastDate == null || lastDate != i) {
                        listDeletedRepeat.add(i)
                    }
                    lastDate = i
                }
                // Each day gets its own pair of actions, one for success and one for failure,
                // built around the shared list and calendarSyncCallback.
                for (date in dates) {
                    val userGoalEntityAction =
                        CalendarDateSyncedAction(
                            calendarSyncManager,
                            listDeletedRepeat,
                            calendarSyncCallback
                        )
                    val onErrorOfCalendar =
                        CalendarDateFailedAction(
                            listDeletedRepeat,
                            calendarSyncCallback, onErrorAction
                        )
                    // needSyncCalendarModel stays null unless this day's row must be uploaded;
                    // localCalendarModel is the stored row for the day, if any.
                    var needSyncCalendarModel: CalendarModel? = null
                    var localCalendarModel: CalendarModel? = null
                    val calendarDao = calendarSyncManager.calendarDao
                    if (calendarDao != null) {
                        val calendarList =
                            calendarDao.getByUser(AppPreferences.getInstance().userId)
                        // Stored calendar dates hold a "T" time part; the first row whose text
                        // before "T" equals the day is taken.
                        for (j in calendarList.indices) {
                            val calendarDate = calendarList[j].getDate().split("T")[0]
                            if (date == calendarDate) {
                                localCalendarModel = calendarList[j]
                                break
                            }
                        }
                    }
                    val userLessonDao = calendarSyncManager.userLessonRecordDao
                    val localUserLessonEntityList =
                        userLessonDao?.queryLessonsByDate(AppPreferences.getInstance().userId, date)
                    // No lesson records remain for the day: an existing row is zeroed, marked
                    // unsynced and queued for upload; with no row, nothing is uploaded.
                    if (localUserLessonEntityList == null
                        || localUserLessonEntityList.isEmpty()
                    ) {
                        if (localCalendarModel != null) {
                            localCalendarModel.setMeditationTime(0)
                            localCalendarModel.setCoherenceTime(0)
                            localCalendarModel.setSync(false)
                            calendarDao?.save(localCalendarModel)
                            needSyncCalendarModel = localCalendarModel
                        }
                    } else {
                        var localPullUserLessonTime = 0
                        var localPullCoherenceTime = 0
                        var localCoherenceGoal: Int? = null
                        var localMeditationGoal: Int? = null
                        // Only records with a positive id count. Their meditation times are
                        // summed, and each one's linked meditation entity, looked up by its
                        // bio-data record id, adds its coherence time when it too has a positive
                        // id. Goals come from the first counted record. Example: two records of
                        // 300 and 420 give a meditation total of 720.
                        for (index in localUserLessonEntityList.indices) {
                            if (localUserLessonEntityList[index].getId() > 0) {
                                localPullUserLessonTime += localUserLessonEntityList[index].getMeditationTime()
                                if (localMeditationGoal == null) {
                                    localMeditationGoal =
                                        localUserLessonEntityList[index].getMeditationGoal()
                                }
                                val task = calendarSyncManager.meditationDao
                                val localMeditationEntity =
                                    task?.getById(localUserLessonEntityList[index].getUserBioDataRecord())
                                if (localMeditationEntity != null && localMeditationEntity.getId() > 0) {
                                    localPullCoherenceTime += localMeditationEntity.getCoherenceTime()
                                    if (localCoherenceGoal == null) {
                                        localCoherenceGoal =
                                            localMeditationEntity.getCoherenceGoal()
                                    }
                                }
                            }
                        }
                        val userGoalTask = calendarSyncManager.userGoalDao
                        val lastUserGoalEntity = userGoalTask?.let { UserGoalUtils.getLastUserGoal(it) }
                        // Goals no record supplied fall back to the last stored user goal, or to
                        // 600 and 180 when there is none.
                        if (localMeditationGoal == null)
                            localMeditationGoal =
                                if (lastUserGoalEntity == null) 600 else lastUserGoalEntity.getMeditationGoal()
                        if (localCoherenceGoal == null)
                            localCoherenceGoal =
                                if (lastUserGoalEntity == null) 180 else lastUserGoalEntity.getCoherenceGoal()
                        // A day with no stored row gets a new row for the user dated at midnight
                        // UTC and is always uploaded; an existing row is uploaded only when its
                        // meditation or coherence time differs from the new totals.
                        if (localCalendarModel == null) {
                            localCalendarModel = CalendarModel()
                            // A new row takes a negative cid taken from the current time, which
                            // marks it as never created on the server; the sign bit is cleared
                            // before negating, so the value is never positive.
                            localCalendarModel.setCid(-(System.currentTimeMillis().toInt() and Int.MAX_VALUE))
                            localCalendarModel.setDate(date + "T" + "00:00:00Z")
                            localCalendarModel.setUser(AppPreferences.getInstance().userId)
                            needSyncCalendarModel = localCalendarModel
                        } else if (localCalendarModel.getMeditationTime() != localPullUserLessonTime || localCalendarModel.getCoherenceTime() != localPullCoherenceTime) {
                            needSyncCalendarModel = localCalendarModel
                        }
                        // The totals and goals are written and the row marked unsynced locally
                        // before the upload, so the stored row is up to date whether or not the
                        // request succeeds.
                        if (needSyncCalendarModel != null) {
                            needSyncCalendarModel.setMeditationGoal(
                                localMeditationGoal!!
                            )
                            needSyncCalendarModel.setMeditationTime(localPullUserLessonTime)
                            needSyncCalendarModel.setCoherenceGoal(
                                localCoherenceGoal!!
                            )
                            needSyncCalendarModel.setCoherenceTime(localPullCoherenceTime)
                            needSyncCalendarModel.setSync(false)
                            calendarDao?.save(
                                needSyncCalendarModel
                            )
                        }
                    }
                    if (needSyncCalendarModel != null) {
                        val onSync = CalendarUploadSuccessAction(
                            calendarSyncManager,
                            userGoalEntityAction
                        )
                        val onError =
                            CalendarUploadErrorAction(onErrorOfCalendar)
                        // A non-positive cid is a row the server does not know yet, so it is
                        // created; otherwise the same request body is sent as an update addressed
                        // by that cid. Both uploads run on the IO scheduler and report back on the
                        // main thread.
                        if (needSyncCalendarModel.getCid() <= 0) {
                            val calendarRequestEntity = CalendarRequestEntity()
                            calendarRequestEntity.CoherenceGoal = (
                                needSyncCalendarModel.getCoherenceGoal()
                            )
                            calendarRequestEntity.CoherenceTime = (
                                needSyncCalendarModel.getCoherenceTime()
                            )
                            calendarRequestEntity.Date = (
                                needSyncCalendarModel.getDate()
                            )
                            calendarRequestEntity.MeditationGoal = (
                                needSyncCalendarModel.getMeditationGoal()
                            )
                            calendarRequestEntity.MeditationTime = (
                                needSyncCalendarModel.getMeditationTime()
                            )
                            calendarRequestEntity.User = (
                                needSyncCalendarModel.getUser()
                            )
                            RetrofitHelper.getInstance(Application.instance!!)
                                .createRetrofitService()
                                .createCalendar(
                                    AppPreferences.getInstance().getToken(),
                                    calendarRequestEntity
                                )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    CalendarSyncObserver(
                                        calendarSyncManager,
                                        onSync,
                                        onError
                                    )
                                )
                        } else {
                            val calendarRequestEntity = CalendarRequestEntity()
                            calendarRequestEntity.CoherenceGoal = (
                                needSyncCalendarModel.getCoherenceGoal()
                            )
                            calendarRequestEntity.CoherenceTime = (
                                needSyncCalendarModel.getCoherenceTime()
                            )
                            calendarRequestEntity.Date = (
                                needSyncCalendarModel.getDate()
                            )
                            calendarRequestEntity.MeditationGoal = (
                                needSyncCalendarModel.getMeditationGoal()
                            )
                            calendarRequestEntity.MeditationTime = (
                                needSyncCalendarModel.getMeditationTime()
                            )
                            calendarRequestEntity.User = (
                                needSyncCalendarModel.getUser()
                            )
                            RetrofitHelper.getInstance(Application.instance!!)
                                .createRetrofitService()
                                .updateCalendar(
                                    AppPreferences.getInstance().getToken(),
                                    needSyncCalendarModel.getCid(),
                                    calendarRequestEntity
                                )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    CalendarSyncObserver(
                                        calendarSyncManager,
                                        onSync,
                                        onError
                                    )
                                )
                        }
                    } else {
                        // A day that needs no upload still passes through its failure action with
                        // "0", the same action the upload observer would be given.
                        onErrorOfCalendar("0")
                    }
                }


            }
        }
        // Code 12 carries the number of new support comments as an Int in its data (any other
        // type fails the cast); it shows on the badge of the third (Me) tab.
        if (event.getMessageCode() == 12) {
            val newComments = event.getData() as Int
            ctl_main.showMsg(2, newComments)
            ctl_main.setMsgMargin(2, -5f, 5f)
        }
        // Code 13 (no new comments) hides the badge on the third tab.
        if (event.getMessageCode() == 13) {
            val tipView = ctl_main.getMsgView(2)
            tipView?.visibility = View.GONE
        }
        // Code 16 rebuilds the calendar sheet's list from the current database contents.
        if (event.getMessageCode() == 16) {
            initCalendarList()
        }
    }

    override fun onBackPressed() {
        // Only reads the home fragment, which fails when it was never created
        homeFragment
        super.onBackPressed()
    }

    /**
     * Runs on every return to the screen. It syncs support requests, drops the device session's
     * connect and disconnect listeners and resets its callbacks, then promotes a user whose device
     * status is -1 to 1 when a hardware type other than NONE is detected.
     */
    override fun onResume() {
        super.onResume()
        ZendeskSync.syncRequests(this)
        DeviceSession.connectListener = null
        DeviceSession.disconnectListener = null
        DeviceSession.callbacks.reset()
        val userModel = userDao.getByUserId(AppPreferences.getInstance().userId)
        if (userModel != null) {
            if (userModel.getDeviceStatus() == -1) {
                val hardwareType = DeviceController.resolver.detectState()
                if (hardwareType !== DeviceType.NONE) {
                    userModel.setDeviceStatus(1)
                    userDao.save(userModel)
                    // The new status is saved locally first, then uploadUserAttribute sends the
                    // saved model to the server.
                    uploadUserAttribute()
                }
            }
        }
    }

    /**
     * Reloads the user from the DAO; does nothing when there is no stored user or when
     * attributePresenter is not yet set.
     */
    fun uploadUserAttribute() {
        val userModel = userDao.getByUserId(AppPreferences.getInstance().userId) ?: return
        attributePresenter?.updateUserAttribute(userModel.getId(), userModel)
    }

    /**
     * State 5 is BottomSheetBehavior.STATE_HIDDEN. The cover is made invisible, and any earlier
     * click listener on it is replaced with one that does nothing.
     */
    fun hideCalendarSheet() {
        bottomSheetBehavior?.setState(5)
        rl_cover.visibility = View.INVISIBLE
        rl_cover.setOnClickListener {

        }
    }

    /**
     * Builds the calendar sheet. It turns the usage records into a list with a header item
     * (listItemType 1) before each day's records, turns the stored calendar rows into month
     * entries with their marked days, and wires the adapter so that tapping a day scrolls the
     * history to it.
     */
    fun initCalendarList() {
        val calendarList: ArrayList<UsageRecordModel> = ArrayList()
        calendarList.addAll(
            UsageRecordDao(this).getByUser(AppPreferences.getInstance().userId)
                ?: emptyList())
        // Records keep the order getByUser returns them in; nothing here sorts them, and the
        // insert below changes calendarList itself.
        var sortedCalendarList: MutableList<UsageRecordModel> = calendarList
        val deletedRepeatRecordList = ArrayList<UsageRecordModel>()
        if (sortedCalendarList.isNotEmpty()) {
            // A header copying the first record's start time goes in front, so the first day also
            // opens with a header.
            val calendarListTag = UsageRecordModel()
            calendarListTag.listItemType = 1
            calendarListTag.localStartTime = sortedCalendarList[0].localStartTime
            sortedCalendarList.add(0, calendarListTag)
            // Each item with a start time is copied, and when the next item falls on a different
            // day a header for that next day follows it. Items without a start time are dropped.
            // Example: records A1, A2 on day A and B1 on day B give [header A, A1, A2, header B,
            // B1].
            for (i in sortedCalendarList.indices) {
                if (sortedCalendarList[i].localStartTime != null) {
                    if (i < sortedCalendarList.size - 1 && sortedCalendarList[i + 1].localStartTime != null) {
                        val currentDay = sortedCalendarList[i].localStartTime
                            .split(" ")[0]
                        val nextDay = sortedCalendarList[i + 1].localStartTime
                            .split(" ")[0]
                        if (currentDay != nextDay) {
                            deletedRepeatRecordList.add(sortedCalendarList[i])
                            val calendarListTag = UsageRecordModel()
                            calendarListTag.listItemType = 1
                            calendarListTag.localStartTime = sortedCalendarList[i + 1].localStartTime
                            deletedRepeatRecordList.add(calendarListTag)
                        } else {
                            deletedRepeatRecordList.add(sortedCalendarList[i])
                        }
                    } else {
                        deletedRepeatRecordList.add(sortedCalendarList[i])
                    }
                }

            }
        }
        // The lambda below captures this variable after this assignment, so it searches the list
        // with headers.
        sortedCalendarList = deletedRepeatRecordList
        val calendarListEntityList = ArrayList<CalendarListEntity>()
        val calendarModels: List<CalendarModel>? = CalendarDao(Application.instance!!)
            .getByUser(AppPreferences.getInstance().userId)
        // With no calendar rows, the two-month fallback is used.
        if (calendarModels == null || calendarModels!!.isEmpty()) {
            calendarListEntityList.addAll(getDefaultCalendarList())
        } else {
            var calendarListEntity: CalendarListEntity? = null
            var lastYear: Int? = null
            var lastMonth: Int? = null
            var dayList: ArrayList<Int>? = null
            // Rows are grouped by consecutive year and month, with each day collected into the
            // month's day list. A group is closed when the month changes or at the last row. Each
            // date must read as numeric year-month-day before "T", or toInt throws; a null date
            // parses as 0-0-0.
            for (i in calendarModels!!.indices) {
                val date = calendarModels[i].getDate()
                val serverCalendarTime = date?.split("T")?.get(0) ?: "0-0-0"
                val year = serverCalendarTime.split("-")[0].toInt()
                val month = serverCalendarTime.split("-")[1].toInt()
                val day = serverCalendarTime.split("-")[2].toInt()
                // Example: rows on days 3 and 9 of month M, then a row in month M+1, close an
                // entry (Y, M) with days [3, 9] when the third row is reached.
                if (lastMonth != null && "${year}-${month}" == "${lastYear}-${lastMonth}") {
                    dayList?.add(day)
                    if (i == calendarModels!!.size - 1) {
                        if (calendarListEntity != null) {
                            calendarListEntity!!.setSchemeDays(dayList)
                            calendarListEntityList.add(calendarListEntity!!)
                        }
                    }
                } else {
                    if (calendarListEntity != null) {
                        calendarListEntity!!.setSchemeDays(dayList)
                        calendarListEntityList.add(calendarListEntity!!)
                    }
                    calendarListEntity = CalendarListEntity()
                    dayList = ArrayList()
                    calendarListEntity!!.setYear(year)
                    calendarListEntity!!.setMonth(month)
                    dayList.add(day)
                    if (i == calendarModels!!.size - 1) {
                        dayList.add(day)
                        calendarListEntity!!.setSchemeDays(dayList)
                        calendarListEntityList.add(calendarListEntity!!)
                    }
                }
                lastYear = year
                lastMonth = month
            }
            // When only one month results, the month before it is put in front, so the list always
            // shows at least two months. Example: (Y, 1) becomes (Y - 1, 12), (Y, 1).
            if (calendarListEntityList.isEmpty()) {
                calendarListEntityList.addAll(getDefaultCalendarList())
            } else {
                if (calendarListEntityList.size == 1) {
                    val lastItem = calendarListEntityList[calendarListEntityList.size - 1]
                    val lastYear = lastItem.getYear().toInt()
                    val lastMonth = lastItem.getMonth().toInt()
                    if (lastMonth != 1) {
                        val calendarListE = CalendarListEntity()
                        calendarListE.setYear(lastYear)
                        calendarListE.setMonth(lastMonth - 1)
                        calendarListEntityList.add(0, calendarListE)
                    } else {
                        val calendarListE = CalendarListEntity()
                        calendarListE.setYear(lastYear - 1)
                        calendarListE.setMonth(12)
                        calendarListEntityList.add(0, calendarListE)
                    }
                }
            }
        }
        val calendarListAdapter = CalendarListAdapter(
            calendarListEntityList)
        // A tapped day closes the sheet and, while the statistics page is added, scrolls its
        // history to the first record on that date, using its position in the list that includes
        // the headers.
        calendarListAdapter.onDateSelected = { year: Int?, month: Int?, day: Int? ->
            for (i in sortedCalendarList.indices) {
                val currentRowYear =
                    sortedCalendarList[i].localStartTime.split("-")[0].toInt()
                val currentRowMonth =
                    sortedCalendarList[i].localStartTime.split("-")[1].toInt()
                val currentRowDay = sortedCalendarList[i].localStartTime
                    .split(" ")[0].split("-")[2].toInt()
                // Because a header precedes every day's records, the first match is that day's
                // header, and i is its position in the list with headers.
                if (year == currentRowYear && month == currentRowMonth && day == currentRowDay) {
                    hideCalendarSheet()
                    val currentStartTime = sortedCalendarList[i].localStartTime
                    (statisticsFragment.takeIf { it.isAdded }?.childFragmentManager?.fragments?.firstOrNull { it is JourneyListFragment } as JourneyListFragment?)?.scrollToDate(
                        i,
                        currentStartTime
                    )
                    break
                }
            }
        }
        rv_calendar_list.adapter = calendarListAdapter
        val layoutManager = LinearLayoutManager(this)
        // With more than one month the list is laid out from the end, so the last entry is in view
        // when the sheet opens.
        if (calendarListEntityList.size > 1) {
            layoutManager.stackFromEnd = true
        }
        rv_calendar_list.layoutManager = layoutManager
    }

    /**
     * Sets up the screen and starts every startup request before the tabs and the sheet are built;
     * the EventBus registration is deliberately left to the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppState.isMainActivityAlive = true
        setContentView(R.layout.activity_main)
        initStatusBar(true)
        tabTitles = arrayOf(
            getString(R.string.main_bar_title_home),
            getString(R.string.main_bar_title_statistics),
            getString(R.string.main_bar_title_me)
        )
        // The purchase presenter is initialised, given its listener, started, and only then asked
        // for subscriptions; billing setup starts only when BillingHelper reports it is not done
        // yet.
        val purchaseListener =
            MainSubscriptionListener(this)
        mPurchasePresenter = PurchasePresenter(
            this
        )
        mPurchasePresenter.init()
        mPurchasePresenter.addListener(purchaseListener)
        mPurchasePresenter.start()
        mPurchasePresenter.getSubscriptions()
        billing.BillingHelper.getInstance(this).let { if (!it.setupDone) it.startSetup(null) }
        mFirmwareUpdatePresenter = FirmwareUpdatePresenter(
            Application.instance!!
        )
        // The disposable is assigned before the view is attached and the request starts, because
        // onDestroy disposes it directly.
        mFirmwareUpdatePresenter.mCompositeDisposable = CompositeDisposable()
        mFirmwareUpdatePresenter.attachView(firmwareVersionCallback)
        mFirmwareUpdatePresenter.getFirmwareVersion()
        appUpdatePresenter = AppUpdatePresenter(
            Application.instance!!
        )
        appUpdatePresenter?.attachView(appVersionCallback)
        appUpdatePresenter?.mCompositeDisposable = CompositeDisposable()
        appUpdatePresenter?.getAppVersionInfo(2)
        // The token presenter is only attached and given a disposable here; nothing in this method
        // starts a request on it.
        userNotificationTokenPresenter = UserNotificationTokenPresenter(
            Application.instance!!
        )
        userNotificationTokenPresenter?.attachView(notificationTokenView)
        userNotificationTokenPresenter?.mCompositeDisposable = CompositeDisposable()
        val tagCallback =
            MainTagsSyncCallback(this)
        tagsPresenter = MeditationTagsPresenter(
            Application.instance!!
        )
        tagsPresenter?.mCompositeDisposable = CompositeDisposable()
        tagsPresenter?.attachView(tagCallback)
        tagsPresenter?.getMeditationTags()
        val userAttributeCallback =
            MainUserDetailCallback(this)
        attributePresenter = UserAttributePresenter(
            Application.instance!!
        )
        // The attribute presenter starts no request here; uploadUserAttribute uses it later.
        attributePresenter?.onCreate()
        attributePresenter?.attachView(userAttributeCallback)
        val userGoalCallback =
            MainUserGoalCallback(this)
        goalPresenter = UserGoalPresenter(
            Application.instance!!
        )
        goalPresenter?.onCreate()
        goalPresenter?.attachView(userGoalCallback)
        goalPresenter?.loadUserGoal()
        val lessonSyncCallback =
            MainLessonSyncCallback(this)
        nLessonPresenter = NewLessonPresenter(
            Application.instance!!
        )
        nLessonPresenter?.mCompositeDisposable = CompositeDisposable()
        nLessonPresenter?.attachView(lessonSyncCallback)
        nLessonPresenter?.getNewLessons(null)
        val teacherIdCallback =
            MidUtils()
        // The teacher list result goes to a fresh MidUtils instance acting as the view; this
        // presenter is held only in a local.
        val presenter = TeacherPresenter(
            Application.instance!!
        )
        presenter.mCompositeDisposable = CompositeDisposable()
        presenter.attachView(teacherIdCallback)
        presenter.getTeachers()
        // The device list result goes to the view already held by HardwareSync's presenter; the !!
        // throws when that presenter has no view.
        val callback = HardwareSync.presenter.view!!
        val presenter1 = HardwareDevicePresenter(
            Application.instance!!
        )
        presenter1.mCompositeDisposable = CompositeDisposable()
        presenter1.attachView(callback)
        presenter1.loadDevices()
        window.statusBarColor = getThemedColor(
            R.color.light_bg_lv1_light,
            R.color.light_bg_lv1_dark
        )
        // statisticsFragment is created and given a "fileName" argument but is not one of the
        // three tab fragments (home, trend, me); the date callback scrolls it only while it is
        // added.
        homeFragment = HomeFragment()
        statisticsFragment =
            StatisticsFragment()
        fragments.add(homeFragment)
        fragments.add(
            TrendFragment()
        )
        fragments.add(
            MeFragment()
        )
        val bundle = Bundle()
        bundle.putString("fileName", "2019-06-19 10:29:01")
        statisticsFragment.arguments = bundle
        // One tab entity per title, taking the icons at the same index, in the order the fragments
        // were added.
        for (i in 0 until tabTitles!!.size) {
            tabEntities.add(
                TabEntity(
                    tabTitles!![i],
                    tabIcons[i],
                    tabIconsUnselected[i]
                )
            )
        }
        ctl_main.setTabData(
            tabEntities,
            this,
            R.id.fl_content,
            fragments
        )

        ctl_main.setOnTabSelectListener(MainTabSelectListener(this))
        // The badge on the third tab is coloured red, sized 16dp square and given the same margins
        // that code 12 applies when it shows a count.
        val dtp = ctl_main.getMsgView(2)
        dtp.setBackgroundColor(
            getThemedColor(
                R.color.common_function_red,
                R.color.common_function_red
            )
        )
        val widthAndHeight = DensityUtils.dip2px(this, 16f)
        val lp =
            dtp.layoutParams as RelativeLayout.LayoutParams
        lp.width = widthAndHeight
        lp.height = widthAndHeight
        dtp.layoutParams = lp
        ctl_main.setMsgMargin(2, -5f, 5f)
        // The sheet is given the screen height minus 70dp. Its layout params must carry a
        // BottomSheetBehavior, or the cast throws.
        val view = ll_bottom_sheet
        val params = view.layoutParams as CoordinatorLayout.LayoutParams
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        var height = dm.heightPixels
        height -= DensityUtils.dpToPx(70f).toInt()
        params.height = height
        bottomSheetBehavior =
            params.behavior as BottomSheetBehavior<LinearLayout>
        bottomSheetBehavior?.addBottomSheetCallback(CoverSheetCallback(this))
        // The sheet starts hidden, with the cover invisible.
        hideCalendarSheet()

        tv_cancel.setOnClickListener(ViewClickListener(this, 11))
        // The calendar list is filled once before EventBus registration; later refreshes come
        // through code 16.
        initCalendarList()
        // Firebase is initialised and an instance id requested only when the push switch is 1;
        // only success is handled, through FcmTokenListener.
        val switch = AppUtils.getPushSwitch()
        if (switch == 1) {
            FirebaseApp.initializeApp(this)
            val task = FirebaseInstanceId.getInstance()
                .instanceId
            val listener = FcmTokenListener(
                this
            )
            task.addOnSuccessListener(
                listener
            )
        }
        // onResume runs the same sync, so on a fresh start support requests are synced twice.
        ZendeskSync.syncRequests(this)
        FirebaseAnalytics.getInstance(this)
            .setUserId(AppPreferences.getInstance().userId.toString())
        EventBus.getDefault().register(this)
    }

    /** Shares the screen shown (the statistics page) as one image. */
    fun openShare() {
        ShareImageHelper.share(this, findViewById(android.R.id.content), null, null)
    }
}
