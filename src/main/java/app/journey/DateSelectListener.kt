/*
 * Passes the part of a picked date before "T" to the journey fragment; the index is ignored.
 */
package app.journey

internal class DateSelectListener(private val owner: JourneyFragment) : Function2<String, Int, Unit> {
    override fun invoke(date: String, index: Int) {
        // to select date
        val day = date.split("T").get(0)
        owner.selectDate(day)
    }
}
