/*
 * Plays one audio file as an endless loop with two MediaPlayer instances on the same file, so the
 * next pass starts before the current one ends. One shared instance is created lazily from the
 * application context. prepare loads both players, and resume or playPrimary starts player A. A
 * ticker posted on the main-thread Handler polls the playing player every 50 ms. At 95% of the
 * length it starts the other player and that player's ticker, so playback alternates between the
 * two. pause, stop and destroy remove the tickers and clear the playing flags.
 */
package app.bootstrap

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.ui.handlers.SecondaryCompletionListener
import java.io.File

/**
 * A player class to wrap {@link MediaPlayer}
 *
 */
class AudioPlayer(private val context: Context) {

    companion object {
        /**
         * The shared player, volatile so that the unlocked first read in getInstance sees an
         * instance written under the class lock by another thread; getInstance checks again inside
         * the lock so only one player is built.
         */
        @Volatile @JvmField var instance: AudioPlayer? = null

        /** The one player of the app (the soundscape of the unguided meditation). */
        @JvmStatic
        fun getInstance(context: Context): AudioPlayer =
            instance ?: synchronized(AudioPlayer::class.java) { instance ?: AudioPlayer(context.applicationContext).also { instance = it } }
    }

    /**
     * Both are created from audioFile in prepare and released together; null until prepare has
     * found a file.
     */
    private var playerA: MediaPlayer? = null
    private var playerB: MediaPlayer? = null

    var audioFile: File? = null

    private var prepared = false
    @JvmField var playingA = false
    @JvmField var playingB = false
    /**
     * Length in ms, read from playerA after prepare. The secondary ticker uses it too, since both
     * players load the same file; -1, 0 or null make either ticker stop.
     */
    private var duration: Int? = -1
    @JvmField var handler: Handler? = Handler(Looper.getMainLooper())

    @JvmField val primaryTicker = object : Runnable {
        override fun run() {
            val position = playerA?.currentPosition
            // Returning here skips the repost below, so the polling loop ends until the ticker is
            // posted again.
            if (position == null || duration == null || duration == -1 || duration == 0) {
                return
            }
            // Fraction played, e.g. position 57000 of duration 60000 gives 0.95, which passes the
            // threshold below.
            val value = 1.0f * position / duration!!
            // Reposts itself before the threshold check, so polling goes on after the hand-off
            // until removeCallbacks clears it.
            handler?.postDelayed(this, 50)
            if (value < 0.95f) {
                return
            }
            // The flag stays true once B is started, so later ticks past 95% don't call start
            // again.
            if (!playingB) {
                playSecondary()
            }
        }
    }

    /**
     * Mirror of primaryTicker for player B, handing back to A near the end of B's pass.
     */
    @JvmField val secondaryTicker = object : Runnable {
        override fun run() {
            val position = playerB?.currentPosition
            if (position == null || duration == null || duration == -1 || duration == 0) {
                return
            }
            val value = 1.0f * position / duration!!
            handler?.postDelayed(this, 50)
            if (value < 0.95f) {
                return
            }
            if (!playingA) {
                playPrimary()
            }
        }
    }

    /**
     * Always starts from scratch: old players are released and both tickers and flags cleared
     * before the file is loaded again.
     */
    fun prepare(): Unit {
        releasePlayers()
        handler?.removeCallbacks(primaryTicker)
        handler?.removeCallbacks(secondaryTicker)
        playingA = false
        playingB = false
        val file = audioFile
        // Without a file, no players are created and the player stays unprepared, so the next
        // resume calls prepare again.
        if (file == null) {
            prepared = false
            playingA = false
            playingB = false
            return
        }
        playerA = MediaPlayer.create(context, Uri.fromFile(file))
        playerB = MediaPlayer.create(context, Uri.fromFile(file))
        // Each player is started and paused at once, so it is left paused and a later start call
        // plays it.
        playerA?.start()
        playerA?.pause()
        playerB?.start()
        playerB?.pause()
        playerA?.setOnCompletionListener(PrimaryCompletionListener(this))
        playerB?.setOnCompletionListener(SecondaryCompletionListener(this, 1))
        prepared = true
        // Read only after both players exist, so the tickers see the real length from now on.
        duration = playerA?.duration
    }

    fun pause(): Unit {
        try {
            playingA = false
            playerA?.pause()
            handler?.removeCallbacks(primaryTicker)
            playingB = false
            playerB?.pause()
            handler?.removeCallbacks(secondaryTicker)
        } catch (ex: IllegalStateException) {
            // Reached when a player throws IllegalStateException; clearing prepared makes the next
            // resume rebuild both players.
            playingA = false
            playingB = false
            prepared = false
        }
    }

    private var currentTrack = ""

    fun resume(): Unit {
        // Does nothing while either player runs, so repeated calls don't start a second track.
        if (playingA || playingB) {
            return
        }
        if (!prepared) {
            prepare()
        }
        try {
            // Resumes the player started last; before any play the value is empty and player A is
            // used.
            when (currentTrack) {
                "A" -> {
                    playPrimary()
                }
                "B" -> {
                    playSecondary()
                }
                else -> playPrimary()
            }
            return
        } catch (ex: IllegalStateException) {
            // On an IllegalStateException the flags are reset, so the following resume prepares
            // the players again.
            playingA = false
            playingB = false
            prepared = false
            return
        }
    }

    fun stop(): Unit {
        playingA = false
        playingB = false
        handler?.removeCallbacks(primaryTicker)
        handler?.removeCallbacks(secondaryTicker)
        try {
            if (playingA) {
                playerA?.stop()
            }
            if (playingB) {
                playerB?.stop()
            }
            // Releases both players whether or not stopping succeeded; prepared is left unchanged
            // here.
            releasePlayers()
        } catch (ex: IllegalStateException) {
            releasePlayers()
        }
    }

    fun releasePlayers() {
        playerA?.release()
        playerB?.release()
    }

    fun playPrimary() {
        currentTrack = "A"
        playingA = true
        playerA?.start()
        // Sets the flag before posting, so the ticker of the other player won't start this one
        // again.
        handler?.post(primaryTicker)
    }

    fun playSecondary() {
        currentTrack = "B"
        playingB = true
        playerB?.start()
        handler?.post(secondaryTicker)
    }

    /** Loads [audioFile] afresh (e.g. after it was downloaded); [resume] then starts it. */
    fun play() {
        prepare()
    }

    /** Stops and releases the players; the next getInstance makes a new player. */
    fun destroy() {
        stop()
        synchronized(AudioPlayer::class.java) {
            // Clears the shared instance only if it still points to this player, so a newer
            // instance made meanwhile is kept.
            if (instance === this) instance = null
        }
    }
}
