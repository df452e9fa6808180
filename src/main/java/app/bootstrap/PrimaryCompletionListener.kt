/*
 * Clears the flag for player A and cancels the primary ticker on the shared handler; when the
 * handler is null, the cancel is skipped.
 */
package app.bootstrap

import android.media.MediaPlayer

/** The primary player of [AudioPlayer] reached its end: its ticker stops (the other player has taken over). */
class PrimaryCompletionListener(private val player: AudioPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        player.playingA = false
        player.handler?.removeCallbacks(player.primaryTicker)
    }
}
