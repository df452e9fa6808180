/*
 * Keeps at most one cue player alive. Each play releases the one before, so a new cue cuts off a
 * cue that is still sounding.
 */
package cn.allenex.flowtime.utils

import android.content.Context
import android.media.MediaPlayer
import cn.allenex.flowtimezh.R

/**
 * Plays the short cues of a running session: one when the device data drops, one when it is back.
 * The player of the last cue stays in [mediaPlayer] until the next cue or until the owner releases it.
 */
class MeditationStatusPlayer(private val context: Context) {
    var mediaPlayer: MediaPlayer? = null

    fun playMeditationDisconnectedSound() = play(R.raw.meditation_end_block)

    fun playMeditationReconnectedSound() = play(R.raw.meditation_end_chime)

    private fun play(sound: Int) {
        mediaPlayer?.release()
        // MediaPlayer.create returns null when the sound can't be prepared. The safe call below
        // then skips start, and the old player is already released.
        mediaPlayer = MediaPlayer.create(context, sound)
        mediaPlayer?.start()
    }
}
