/*
 * A singleton no-argument function that does nothing when invoked.
 */
package app.journey

object UnitProvider : ()->Unit {
    override fun invoke() {
    }
}
