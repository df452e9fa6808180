/*
 * Handles taps in the end-sound list. It updates the selection flags in activity.endSounds,
 * persists the choice in AppPreferences while holding a lock on that instance, and swaps the
 * activity-owned MediaPlayer for one built from the stored resource.
 */
package app.ui.handlers

import android.media.MediaPlayer
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity
import ui.adapter.ItemAdapter
import ui.adapter.OnItemClickListener
import cn.allenex.flowtimezh.R

/**
 * Selects an end sound: marks it, stores its index and resource, and plays a
 * preview of the stored sound.
 */
class EndSoundSelectListener(private val activity: MeditationTimeSettingActivity) : OnItemClickListener() {

    override fun onItemClick(adapter: ItemAdapter?, position: Int) {
        // Clearing first keeps at most one entry selected before the tapped one is flagged.
        activity.clearEndSoundSelection()
        activity.endSounds[position].isSelected = true
        adapter?.notifyDataSetChanged()
        AppPreferences.getInstance().let { preferences ->
            synchronized(preferences) {
                preferences.editor.putInt("meditationEndSoundIndex", position).apply()
            }
        }
        // Both !! throw if the entry or its resId is null, after the index has already been saved.
        val resId: Int = activity.endSounds[position]!!.resId!!
        AppPreferences.getInstance().let { preferences ->
            synchronized(preferences) {
                preferences.editor.putInt("meditationEndSoundRes", resId).apply()
            }
        }
        val temp: Int = AppPreferences.getInstance().let { preferences ->
            synchronized(preferences) {
                // Reads back the resource just written; the default applies only if the key is
                // missing.
                preferences.sharedPreferences.getInt("meditationEndSoundRes", R.raw.meditation_end_celesta_course)
            }
        }
        // A stored value of 0 skips playback entirely and leaves any current player untouched.
        if (temp != 0) {
            if (activity.mediaPlayer != null) {
                // The old player is reset and released before it is replaced.
                activity.mediaPlayer!!.reset()
                activity.mediaPlayer!!.release()
            }
            activity.mediaPlayer = MediaPlayer.create(
                activity,
                AppPreferences.getInstance().let { preferences ->
                    synchronized(preferences) {
                        preferences.sharedPreferences.getInt("meditationEndSoundRes", R.raw.meditation_end_celesta_course)
                    }
                }
            )
            // The ?. calls cover MediaPlayer.create returning null when the resource cannot be
            // prepared.
            activity.mediaPlayer?.setVolume(1.0f, 1.0f)
            activity.mediaPlayer?.start()
        }
    }
}
