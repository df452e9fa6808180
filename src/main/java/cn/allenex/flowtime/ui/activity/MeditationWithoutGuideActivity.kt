/*
 * Runs a timed meditation session without voice guidance. init sets up a blurred overlay, reads
 * the lesson and sound options from the intent, and builds the countdown from the stored
 * meditation length. The play button, the optional background AudioPlayer and the chronometer are
 * paused and resumed together, driven by the headband callbacks. When the countdown runs out, an
 * optional end sound plays through mediaPlayer and the session ends. onSessionEnded shows the exit
 * view, and onDestroy releases both players.
 */
package cn.allenex.flowtime.ui.activity

import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup

import analytics.Analytics

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.view.Chronometer
import cn.allenex.flowtime.ui.view.MeditationExitView

import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics

import app.ui.handlers.MeditationPlayStateListener

import eightbitlab.com.blurview.RenderScriptBlur

import app.bootstrap.AudioPlayer
import app.bootstrap.DeviceController

import cn.allenex.flowtimezh.R

import kotlinx.android.synthetic.main.activity_meditation.*

import app.constants.UnguideConstants

import org.greenrobot.eventbus.EventBus

class MeditationWithoutGuideActivity : MeditationBaseActivity() {
    /**
     * Length of the countdown, set by initCountdown as the stored minutes times 60; it is also the
     * progress bar maximum.
     */
    @JvmField var totalSeconds=0
    /**
     * Read from the intent in init; when true, the shared AudioPlayer is paused, resumed and
     * destroyed together with the timer.
     */
    @JvmField var hasSound=false
    private var bgImageUrl:String?=null
    /**
     * Stops the progress ring, background audio and countdown together so they stay in step;
     * resumeTimer mirrors it and must change with it.
     */
    fun pauseTimer() {
        ppb_play_unguide.pause()
        if(hasSound){
            AudioPlayer.getInstance(Application.getInstance()!!).pause()
        }
        tv_time_count_down.stop()
    }

    fun resumeTimer() {
        ppb_play_unguide.play()
        if(hasSound){
            AudioPlayer.getInstance(Application.getInstance()!!).resume()
        }
        tv_time_count_down.start()
    }

    /**
     * Wall-clock time when init ran; onSessionEnded reads it with !!, so init must run first.
     */
    private var startTime3: Long? = null
    override fun init() {
        lottie_bg.visibility=View.GONE
        lottie_bg_unguide.visibility=View.VISIBLE
        val background: Drawable = window.decorView.background
        blur_View.setOverlayColor(getThemedColor(R.color.common_blur_bg_unguided_light,R.color.common_blur_bg_unguided_dark));
        val radius = 25f
        val decorView: View = window.decorView
        val rootView = decorView.findViewById<View>(android.R.id.content) as ViewGroup
        blur_View.setupWith(rootView, RenderScriptBlur(this))
            .setBlurRadius(radius)
        blur_View.clipToOutline = true
        startTime3 = System.currentTimeMillis()
        hasSound = intent.getBooleanExtra("hasSound", false)
        intent.getStringExtra("soundFileUrl")
        bgImageUrl = intent.getStringExtra("bgImageUrl")
        lessonName = intent.getStringExtra("unguideLessonName") ?: ""
        lessonId= intent.getIntExtra("unguideLessonId",UnguideConstants.DEFAULT_LESSON_ID)
        tv_lesson_index.visibility=View.GONE
        rl_wave_loading.visibility=View.GONE
        ll_meditation_no_guide.visibility = View.VISIBLE
        ppb_play_unguide.visibility = View.VISIBLE
        ppb_play_lesson.visibility = View.GONE
        // Starts paused; the countdown only begins once onSessionResume calls resumeTimer.
        ppb_play_unguide.pause()
        ppb_play_unguide.setOnButtonStateCallback(MeditationPlayStateListener(this))
        if (AppPreferences.getInstance().isTipUnguideMeditation()) {
            gtv_unguided.visibility = View.VISIBLE
        } else {
            gtv_unguided.visibility = View.GONE
        }
        // Refreshed before initCountdown so the countdown reads the current length settings.
        AppPreferences.getInstance().refreshMeditationSettings()
        if (AppPreferences.getInstance().isCustomMeditationTime()) {
            AppPreferences.getInstance().customMeditationTime
        } else {
            AppPreferences.getInstance().meditationTime
        }
        initCountdown()
        // With background sound, the image cover replaces both animation layers and shows
        // bgImageUrl appended to a fixed base path, with the default background color while it
        // loads.
        if(hasSound){
            tv_lesson_index.visibility=View.VISIBLE
            lottie_bg.visibility=View.GONE
            lottie_bg_unguide.visibility=View.GONE
            rl_sound_image_cover.visibility=View.VISIBLE
            Glide.with(this)
                .load("https://static.media.example/"+bgImageUrl)
                .placeholder(R.color.colorDefaultBg)
                .into(iv_unguide_sound_image_bg)
        }else{
            tv_lesson_index.visibility=View.GONE
            rl_sound_image_cover.visibility=View.GONE
        }

    }

    /**
     * Resets the countdown from the stored settings and installs a fresh tick listener; i is a
     * local captured by that listener, so each call restarts from zero. For example, a 10-minute
     * setting gives totalSeconds 600: the first tick shows 599 left with progress 1, and the 600th
     * tick ends the session.
     */
    fun initCountdown() {
        syncing = false
        totalSeconds = (if (AppPreferences.getInstance().isCustomMeditationTime()) {
            AppPreferences.getInstance().customMeditationTime
        } else {
            AppPreferences.getInstance().meditationTime
        }) * 60
        var i = 0
        showElapsedTime(totalSeconds)
        ppb_play_unguide.progress = i
        // Index 0 is a placeholder, so a selection of 0 means no end sound; selections 1 to 5 map
        // to the raw sounds in order.
        val endMeditationSounds = arrayOf(
            0,
            R.raw.meditation_end_celesta_course,
            R.raw.meditation_end_bell,
            R.raw.meditation_end_block,
            R.raw.meditation_end_bowl,
            R.raw.meditation_end_chime
        )
        tv_time_count_down.onChronometerTickListener= Chronometer.OnChronometerTickListener { chronometer ->
            i++
            showElapsedTime(totalSeconds - i)
            ppb_play_unguide.progress=i
            // Pausing first keeps the countdown from advancing while the end sound and
            // endMeditation run.
            if (i >= totalSeconds) {
                pauseTimer()
                if (!Constants.isNeverOpenEndMeditationSound) {
                    // The elvis binds tighter than the comparison, so a null or zero selection
                    // skips the sound.
                    if (Constants.selectedEndMeditationSound
                            ?: 0 > 0
                    ) {
                        // Any failure opening or playing the sound, including a selection beyond
                        // the array, is printed, and endMeditation still runs.
                        try {
                            val afd =
                                resources.openRawResourceFd(endMeditationSounds[Constants.selectedEndMeditationSound!!])
                            // One MediaPlayer is reused; reset returns an existing one to the idle
                            // state so setDataSource can be called again.
                            if (mediaPlayer == null) {
                                mediaPlayer = MediaPlayer()
                            } else {
                                mediaPlayer?.reset()
                            }
                            mediaPlayer?.apply {
                                setDataSource(
                                    afd.fileDescriptor,
                                    afd.startOffset,
                                    afd.length
                                )
                                prepare()
                                start()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                endMeditation()
                playEndMeditationMusic()
                syncing=false
            }
        }
        ppb_play_unguide.setMax(totalSeconds)
    }

    /**
     * Stops and releases the end-sound player and, with background sound, destroys the shared
     * AudioPlayer so no audio outlives the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if(mediaPlayer!=null){
            mediaPlayer?.stop()
        }
        if(mediaPlayer!=null){
            mediaPlayer?.release()
        }
        if(hasSound){
            AudioPlayer.getInstance(Application.getInstance()!!).destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        if(hasSound){
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "背景音体验界面", null);
        } else {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "无引导体验界面", null);

        }
        AppPreferences.getInstance().getMeditationTimeIsReset()
    }

    /**
     * Marks the session as waiting, pauses every clock and stops device collection; both exit
     * buttons reuse it to halt the session.
     */
    override fun onHeadbandConnected() {
        isWaitingToStart = true
        pauseTimer()
        DeviceController.resolver.stopCollection()
    }

    override fun onSessionResume() {
        isWaitingToStart = false
        DeviceController.resolver.startCollection()
        // The timer resumes only when no sync is in progress, while collection restarts either
        // way.
        if (!syncing) {
            resumeTimer()
        }
    }

    override fun onSessionEnded() {
        Analytics.onEvent(this, "902", "无引导体验 结束体验")
        // The visibility check means the exit view is set up, and its button listener added, only
        // once however often the end is reported.
        if (exit_view.visibility != View.VISIBLE) {
            exit_view.setBackground(cl_bg)
            exit_view.visibility = View.VISIBLE
            // Less than 60 seconds since init counts as uncompleted: the button shows a tip and
            // closes the screen without calling endMeditation. Otherwise, the button calls
            // endMeditation.
            if (System.currentTimeMillis() - startTime3!! < 60 * 1000) {
                exit_view.setState(MeditationExitView.State.UNCOMPLETED)
                exit_view.addExitButtonClickListener() {
                    onHeadbandConnected()
                    Analytics.showToast(
                        this@MeditationWithoutGuideActivity,
                        getString(R.string.meditation_time_less_5_min_tip_unguide)
                    )
                    finish()
                }
            } else {
                exit_view.setState(MeditationExitView.State.COMPLETE)
                exit_view.addExitButtonClickListener() {
                    onHeadbandConnected()
                    endMeditation()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
