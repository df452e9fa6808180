/*
 * Single-action contract: the implementing view performs its own click in handleClick.
 */
package app.animation

/** A view that handles its own click (ClickHandler kind 19). */
interface AlphaTarget {
    fun handleClick()
}
