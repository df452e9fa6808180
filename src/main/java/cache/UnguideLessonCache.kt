/*
 * Process-wide holder; a later assignment replaces the id for all readers.
 */
package cache

/** The lesson of the for-you page's unguided card, once loaded (null until then). */
object UnguideLessonCache {
    var lessonId: Int? = null
}
