/*
 * A process-wide HashSet of lesson ids, held in memory, that the lesson listeners check. It is not
 * synchronized.
 */
package app.billing

/**
 * Lessons bought one by one, by lesson id. Nothing in the app sells a single lesson, so the set
 * stays empty and a locked lesson opens only with premium access.
 */
object LessonPurchases {
    val purchasedIds: MutableSet<Int> = HashSet()
}
