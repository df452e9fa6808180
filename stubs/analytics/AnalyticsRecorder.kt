// Stand-in for the analytics upload service: events are kept in memory (newest last) instead of
// being sent anywhere, so a run or a test can read back what the app reported.
package analytics

object AnalyticsRecorder {

    /** One reported event: its id, its description and an optional detail. */
    data class Event(val id: String, val name: String, val detail: String?)

    private val recorded = ArrayList<Event>()

    @JvmStatic
    @Synchronized
    fun record(id: String, name: String, detail: String?) {
        recorded.add(Event(id, name, detail))
    }

    /** A copy of the events recorded so far. */
    @JvmStatic
    @Synchronized
    fun events(): List<Event> = ArrayList(recorded)

    @JvmStatic
    @Synchronized
    fun clear() {
        recorded.clear()
    }
}
