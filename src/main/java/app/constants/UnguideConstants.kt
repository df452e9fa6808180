package app.constants

/** Fixed values of the unguided meditation. */
object UnguideConstants {
    /** The lesson an unguided session files its record under when the caller names none. */
    const val DEFAULT_LESSON_ID = 0

    /**
     * Lessons that play without premium although not marked free. None: the premium check decides
     * alone (from the lesson's free flag and the server's expiry).
     */
    @JvmField
    val unlockedLessonIds: Set<Int> = emptySet()
}
