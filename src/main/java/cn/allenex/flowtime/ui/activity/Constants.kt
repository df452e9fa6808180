/*
 * The sound index is read from AppPreferences on every access, with no caching, so a settings
 * change shows at once.
 */
package cn.allenex.flowtime.ui.activity

import cn.allenex.flowtime.app.AppPreferences

/** The end-of-session sound as set in the duration and end-sound settings. */
object Constants {
    /** The chosen sound: 0 is none, 1 to 5 the sounds in the settings' order. */
    val selectedEndMeditationSound: Int?
        get() = AppPreferences.getInstance().meditationEndSoundIndex

    /**
     * True only for index 0; a null index (nothing stored) compares unequal and so yields false.
     */
    val isNeverOpenEndMeditationSound: Boolean
        get() = selectedEndMeditationSound == 0
}
