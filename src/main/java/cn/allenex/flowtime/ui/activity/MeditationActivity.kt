/*
 * Runs a guided-lesson screen that caches the lesson's audio locally, plays it through
 * secondarySound and keeps a play button, a countdown chronometer and a favourite toggle in step
 * with it. init() trims the audio cache, builds the local file path, starts the download and wires
 * the button and presenter callbacks. The download listener then creates and prepares the player,
 * and its prepared listener records meditationDuration and sets the button's range. The preparing
 * and prepared flags pass between that listener and resumePlayback(). With a headband connected,
 * the base class's syncing and preSession state decides whether taps drive sync or local playback,
 * and onSessionEnded() picks the exit view's state.
 */
package cn.allenex.flowtime.ui.activity

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.model.UserGoalPutEntity
import cn.allenex.flowtime.mvp.presenter.UserGoalPresenter
import cn.allenex.flowtime.mvp.view.Callback
import cn.allenex.flowtime.ui.view.Chronometer
import cn.allenex.flowtime.ui.view.MeditationExitView
import cn.allenex.flowtime.ui.view.ProgressPlayButton
import cn.allenex.flowtime.ui.view.WaveLoadingView
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.bootstrap.DeviceController
import app.bootstrap.ErrorHandlerFactory
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import eightbitlab.com.blurview.RenderScriptBlur
import java.io.File
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.activity_meditation.*
import app.bootstrap.AppLogger
import repository.findUserGoal
import app.report.StoragePaths
import analytics.Analytics
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ViewClickListener
import app.ui.handlers.MeditationPlayButtonCallback
import app.ui.handlers.GuidedMeditationTickListener
import kotlin.jvm.internal.Ref

open class MeditationActivity : MeditationBaseActivity() {
    /**
     * Read once, when the activity object is constructed, not when the download starts.
     */
    private val downloadTime = SystemClock.elapsedRealtime()
    /**
     * Set by resumePlayback() when it asks for asynchronous preparation, and cleared by the
     * prepared listener in downloadCallback.
     */
    @JvmField var preparing = false
    /**
     * Set only by the prepared listener; until then resumePlayback() asks for preparation instead
     * of starting the player.
     */
    @JvmField var prepared = false
    /**
     * Wall-clock start set in init(); onSessionEnded() dereferences it with !!, so init() must run
     * before any session end.
     */
    private var startTime2: Long? = null
    var isLessonStarted = false
    private lateinit var audioPath: String
    var favoriteLessons: List<Int>? = null
    var userGoal: UserGoalEntity? = null
    private var userGoalPresenter: UserGoalPresenter? = null
    /**
     * Whole seconds of audio, derived from the player's millisecond duration once it is prepared.
     */
    @JvmField var meditationDuration = 0
    @JvmField var bgmPlayer: MediaPlayer? = null

    fun pausePlayback() {
        SystemClock.elapsedRealtime()
        secondarySound?.pause()
        tv_time_count_down.stop()
    }

    fun resumePlayback() {
        secondarySound?.run {
            // Does nothing while the audio already plays or while a preparation is pending, so
            // repeated taps do not stack calls.
            if (!isPlaying && !preparing) {
                // A first call only asks for preparation; the prepared listener does not start
                // playback, so a later call is needed to actually start it.
                if (!prepared) {
                    preparing = true
                    try {
                        secondarySound?.prepareAsync()
                    } catch (e: Exception) {
                    }
                } else {
                    secondarySound?.start()
                    // When syncing, the countdown restarts from the full meditationDuration with a
                    // fresh tick listener instead of continuing the chronometer.
                    if (syncing) {
                        startCountdown(meditationDuration)
                    } else {
                        tv_time_count_down.start()
                    }
                }
            }
        }
    }

    /**
     * Sends the goal's favourites (its list and its string are one value) and keeps this screen's
     * list in step with them.
     */
    fun saveUserGoal(userGoalEntity: UserGoalEntity?) {
        userGoalEntity ?: return
        userGoalEntity.apply {
            // Qualified with the activity because inside apply the bare name resolves to the
            // entity's own favoriteLessons.
            this@MeditationActivity.favoriteLessons = favoriteLessons
            val userGoalPutEntity = UserGoalPutEntity(
                meditationGoal,
                coherenceGoal,
                categoryPreference,
                favoriteLessons
            )
            // Does nothing until init() has created the presenter, since the call is made through
            // a null-safe reference.
            userGoalPresenter?.updateUserGoal(id, userGoalPutEntity)
        }
    }

    override fun init() {
        val decorView = window.decorView
        val rootView = decorView.findViewById<View>(android.R.id.content) as ViewGroup
        lottie_bg.visibility = View.VISIBLE
        lottie_bg_unguide.visibility = View.GONE
        val windowBackground = window.decorView.background
        blur_View.setOverlayColor(
            getThemedColor(
                R.color.common_blur_bg_lesson_light,
                R.color.common_blur_bg_lesson_dark
            )
        )
        blur_View.setupWith(rootView, RenderScriptBlur(this))
            .setBlurRadius(25f)
        blur_View.setClipToOutline(false)
        startTime2 = System.currentTimeMillis()
        lastEvent = intent.getStringExtra("lessonFileUrl")
        title = intent.getStringExtra("lessonName") ?: ""
        lessonId = intent.getIntExtra("lessonId", 0)
        category = intent.getIntExtra("categoryId", -1)
        val dirPath = StoragePaths.getAudioPath()
        val storeDir = File(dirPath)
        if (!storeDir.exists()) {
            storeDir.mkdirs()
        }
        // Delete the oldest cached audio file while the cache is larger than 500 MB
        while (StoragePaths.getDirSize(storeDir) / 1024 / 1024 > 500) {
            if (storeDir.exists()) {
                val iFileArray = storeDir.listFiles()
                if (iFileArray.isNotEmpty()) {
                    var iFile = iFileArray[0]
                    // Linear scan for the smallest lastModified; on a tie the file found first is
                    // kept as the one to delete.
                    iFileArray.indices.forEach { i ->
                        if (iFileArray[i].lastModified() < iFile.lastModified()) {
                            iFile = iFileArray[i]
                        }
                    }
                    iFile.delete()
                }
            }
        }
        audioPath =
            dirPath + "/" + lessonId + "_" + title.toString().replace(" ", "") + ".mp3"
        rl_secondary_icon.visibility = View.VISIBLE
        iv_like.visibility = View.VISIBLE
        anim_like.visibility = View.GONE
        userGoal = userGoalDao?.findUserGoal()
        userGoal?.let {
            favoriteLessons = it.favoriteLessons
            if (favoriteLessons == null) {
                // Falls back to the comma-separated string, dropping empty pieces, so "3,,12"
                // becomes [3, 12]; a non-numeric piece makes toInt() throw.
                favoriteLessons =
                    it.favoriteLessonsString?.split(",")
                        ?.filter { it != "" }
                        ?.map { it.toInt() } ?: emptyList()
            }
            // favoriteLessons stays null when there is no stored user goal, and the like handlers
            // below then save nothing.
            if (favoriteLessons!!.contains(lessonId)) {
                // Shows the like animation at its end frame so a lesson already favourited appears
                // liked without playing the animation.
                anim_like.progress = 1f
                anim_like.visibility = View.VISIBLE
                iv_like.visibility = View.GONE
            } else {
                anim_like.visibility = View.GONE
                iv_like.visibility = View.VISIBLE
            }
        }
        iv_like.setOnClickListener(ButtonClickListener(this, 13))
        anim_like.setOnClickListener(ViewClickListener(this, 12))
        FileDownloader.setup(applicationContext)
        val audioFileUrl = "https://audio.lessons.example/" + lastEvent
        AppLogger.getInstance().log("audio file url", audioFileUrl)
        // The download writes straight to audioPath, and downloadCallback builds the player from
        // that same path once it completes.
        FileDownloader.getImpl().create(audioFileUrl)
            .setPath(audioPath)
            .setListener(downloadCallback)
            .start()
        ppb_play_lesson.visibility = View.VISIBLE
        ppb_play_unguide.visibility = View.GONE
        findViewById<ProgressPlayButton>(R.id.ppb_play).setOnButtonStateCallback(object : ProgressPlayButton.ButtonStateCallback {
            override fun onStateChanged(
                currentState: ProgressPlayButton.State,
                previousState: ProgressPlayButton.State
            ) {
                // Repeated reports of the same state are ignored, so only real transitions start
                // or pause anything.
                if (currentState == previousState) {
                    return
                }
                if (currentState == ProgressPlayButton.State.PLAYING) {
                    // From PAUSED, a connected headband pauses sync while syncing, otherwise local
                    // playback resumes.
                    if (previousState != ProgressPlayButton.State.IDLE && previousState != ProgressPlayButton.State.LOADING) {
                        if (previousState == ProgressPlayButton.State.PAUSED) {
                            if (!mDeviceConnected) {
                                resumePlayback()
                            } else {
                                if (syncing) {
                                    pauseSync()
                                } else {
                                    resumePlayback()
                                }
                            }
                        }
                    } else {
                        // A first start with a headband either ends the pre-session phase and
                        // begins the session, or starts sync; without one it starts the session
                        // directly.
                        if (mDeviceConnected) {
                            if (preSession) {
                                pauseSync()
                                onSessionStart()
                            } else {
                                startSync()
                            }
                        } else {
                            startSession()
                        }
                    }
                } else if (currentState == ProgressPlayButton.State.PAUSED) {
                    if (previousState == ProgressPlayButton.State.PLAYING) {
                        // A pause before the lesson has started leaves audio and sync untouched.
                        if (!isLessonStarted) {
                            return
                        }
                        if (!mDeviceConnected) {
                            // The progress loop is stopped before pausing so the button stops
                            // updating while paused.
                            mainHandler.removeCallbacks(progressUpdater)
                            pausePlayback()
                        } else {
                            if (syncing) {
                                pauseSync()
                            } else {
                                resumePlayback()
                            }
                        }
                    }
                }
            }

        })
        // pause() leaves a button that has not played idle, so the first tap is IDLE -> PLAYING:
        // the first start (contact check with a headband) in the callback above.
        findViewById<ProgressPlayButton>(R.id.ppb_play).setOnButtonStateCallback(MeditationPlayButtonCallback(this))
        findViewById<ProgressPlayButton>(R.id.ppb_play).pause()

        val mUserGoalCallback = object : Callback<UserGoalEntity?> {
            override fun showProgress() {
            }

            override fun hideProgress() {
            }

            override fun updateResult(result: UserGoalEntity?) {
                // Replaces userGoal with the presenter's result after an update; errors and
                // progress are ignored.
                userGoal = result
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
            }

            override fun showThrowable(throwable: Throwable?) {
            }

        }
        userGoalPresenter = UserGoalPresenter(Application.getInstance())
        userGoalPresenter?.initCompositeDisposable()
        userGoalPresenter?.registerView(mUserGoalCallback)
    }

    private val downloadCallback = object : FileDownloadListener() {
        override fun progress(task: BaseDownloadTask, progress: Int, total: Int) {
            // Download progress as a fraction, e.g. 250 of 1000 bytes gives 0.25.
            findViewById<WaveLoadingView>(R.id.wlv_download_loading).progress =
                progress * 1.0f / total
        }

        override fun completed(task: BaseDownloadTask) {
            findViewById<RelativeLayout>(R.id.rl_wave_loading).visibility = View.GONE
            findViewById<ProgressPlayButton>(R.id.ppb_play).visibility = View.VISIBLE
            // A new player is created on each completed download; the existing secondarySound
            // reference, if any, is replaced without release here.
            secondarySound =
                MediaPlayer()
            secondarySound?.reset()
            secondarySound?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            secondarySound?.setDataSource(audioPath)
            secondarySound?.setOnPreparedListener {
                prepared = true
                preparing = false
                // Milliseconds to whole seconds, e.g. 605000 ms gives 605.
                meditationDuration = it.duration / 1000
                showElapsedTime(meditationDuration)
                findViewById<ProgressPlayButton>(R.id.ppb_play).setMax(it.duration)
                // The tick listener gets a mutable counter starting at the full duration in
                // seconds.
                tv_time_count_down.onChronometerTickListener = GuidedMeditationTickListener(Ref.IntRef().also { left -> left.element = meditationDuration }, this@MeditationActivity)
            }
            secondarySound?.setOnCompletionListener {
                onSessionEnded()
            }
            // Prepares right away only if the meditation has not started; otherwise preparation
            // waits for resumePlayback().
            if (!meditationStarted) {
                secondarySound?.prepareAsync()
            }
        }

        override fun error(task: BaseDownloadTask, e: Throwable?) {
            if (e != null) {
                // An unknown-host failure shows no toast; every other failure shows either the
                // handler's message or a fixed text when no throwable is given.
                if (e is UnknownHostException) {
                    return
                }
                Analytics.showToast(
                    this@MeditationActivity,
                    ErrorHandlerFactory.getInstance(Application.getInstance()).handle(e).message
                )
            } else {
                Analytics.showToast(this@MeditationActivity, "Audio download failed!")
            }
        }

        override fun pending(task: BaseDownloadTask, soFar: Int, total: Int) {
        }

        override fun paused(task: BaseDownloadTask, soFar: Int, total: Int) {
        }

        override fun warn(task: BaseDownloadTask) {
        }
    }

    @JvmField val progressUpdater = object : Runnable {
        override fun run() {
            if (secondarySound == null) {
                findViewById<ProgressPlayButton>(R.id.ppb_play).setProgress(0f)
            } else {
                findViewById<ProgressPlayButton>(R.id.ppb_play)
                    .setProgress(secondarySound!!.currentPosition.toFloat())
            }
            mainHandler.postDelayed(this, 50L)
        }
    }

    override fun onDestroy() {
        // Pending downloads are paused so the listener does not touch views or create a player
        // after the screen is gone.
        FileDownloader.getImpl().pauseAll()
        userGoalPresenter?.disposeAll()
        bgmPlayer?.stop()
        bgmPlayer?.release()
        // The updater is removed before the player is released so it never reads currentPosition
        // from a released player.
        mainHandler?.removeCallbacks(progressUpdater)
        secondarySound?.stop()
        secondarySound?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "体验界面", null)
    }

    override fun onHeadbandConnected() {
        // Also called from the exit buttons, so it serves both as a pause when a headband connects
        // and as the shutdown step before leaving.
        canAutoStart = true
        pausePlayback()
        findViewById<ProgressPlayButton>(R.id.ppb_play).pause()
        DeviceController.resolver.stopCollection()
    }

    override fun onSessionResume() {
        canAutoStart = false
        // While syncing, local audio and the button are left alone and only data collection
        // restarts.
        if (!syncing) {
            resumePlayback()
            findViewById<ProgressPlayButton>(R.id.ppb_play).play()
        }
        DeviceController.resolver.startCollection()
    }

    override fun onSessionEnded() {
        Analytics.logEvent(this@MeditationActivity, "902", "体验 结束体验")
        // Returns once the exit view is shown, so a second end (for example the completion
        // listener after a manual end) adds no more listeners; the analytics event is still logged
        // each time.
        if (exit_view.visibility == View.VISIBLE) {
            return
        }
        exit_view.setBackground(cl_bg)
        exit_view.visibility = View.VISIBLE
        // Under 60 seconds since init() counts as uncompleted, e.g. 45 s elapsed gives UNCOMPLETED
        // and the exit button just closes the screen.
        if (System.currentTimeMillis() - startTime2!! < 60000L) {
            exit_view.state = MeditationExitView.State.UNCOMPLETED
            exit_view.addExitButtonClickListener {
                onHeadbandConnected()
                Analytics.showToast(
                    this,
                    getString(R.string.meditation_time_less_5_min_tip_unguide)
                )
                finish()
            }
        } else if (connectionQuality < 0.2f && reportTime != null) {
            exit_view.state = MeditationExitView.State.DISCONNECT
            exit_view.addExitButtonClickListener {
                onHeadbandConnected()
                onSessionEnded2()
            }
        } else {
            exit_view.state = MeditationExitView.State.COMPLETE
            exit_view.addExitButtonClickListener {
                onHeadbandConnected()
                onSessionEnded2()
            }
        }
    }

    fun startCountdown(duration: Int) {
        showElapsedTime(duration)
        // Captured by the tick listener and decremented on every tick, so the countdown keeps its
        // own state apart from meditationDuration.
        var remaining = duration
        // Button range in milliseconds, matching the millisecond range set from the player's
        // duration.
        findViewById<ProgressPlayButton>(R.id.ppb_play).setMax(duration * 1000)

        tv_time_count_down.setOnChronometerTickListener(object : Chronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: Chronometer) {
                val countDownMinute: Int = remaining / 60
                val countDownSecond: Int = remaining % 60
                // Shows remaining time as zero-padded mm:ss, e.g. 125 gives "02:05", then the
                // counter drops to 124.
                chronometer.text = "${if(countDownMinute < 10) {"0" + countDownMinute}else{countDownMinute}}:${if(countDownSecond < 10) {"0" + countDownSecond}else{countDownSecond}}"
                remaining--
                showElapsedTime(remaining)
            }
        })
        tv_time_count_down.start()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
