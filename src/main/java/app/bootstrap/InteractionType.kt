/*
 * CLICK is the only kind, and its value text is what gets posted.
 */
package app.bootstrap

/**
 * How the user interacted with a lesson card; [value] is the Interaction text of a user action post.
 */
enum class InteractionType(val value: String) {
    CLICK("click")
}
