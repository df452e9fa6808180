/*
 * Marks the lessons survey as closed by writing true under "isLessonsSurveyClose", while holding
 * the preferences instance's lock.
 */
package app.journey

import cn.allenex.flowtime.app.AppPreferences

object LessonsSurveyDismisser : () -> Unit {
    override fun invoke() = AppPreferences.getInstance().let { preferences ->
        synchronized(preferences) {
            preferences.getEditor().putBoolean("isLessonsSurveyClose",true).apply()
        }
    }
}
