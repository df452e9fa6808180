package app.constants

/** Fixed values of the unguided meditation. */
object UnguideConstants {
    /** The lesson an unguided session files its record under when the caller names none. */
    const val DEFAULT_LESSON_ID = 0
}
