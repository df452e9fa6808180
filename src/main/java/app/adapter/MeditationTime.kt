/*
 * Holds one duration choice in minutes and whether it is selected.
 */
package app.adapter

class MeditationTime() {
    var minutes: Int? = 0
    var selected = false
}
