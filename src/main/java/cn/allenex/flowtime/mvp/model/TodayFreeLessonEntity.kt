package cn.allenex.flowtime.mvp.model

/**
 * Equality and hashing still compare the date, though toString omits it.
 */
data class TodayFreeLessonEntity(
        val Date: String,
        val Lessons: List<Int>
) {
    // Only the lessons are printed; the date is left out
    override fun toString(): String {
        return "TodayFreeLessonEntity(Lessons=$Lessons)"
    }
}
