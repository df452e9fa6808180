package app.journey

import cn.allenex.flowtime.ui.fragment.MeditationFragment

/**
 * Bound function reference that forwards an int value to
 * `MeditationFragment.postUiUpdate` on [receiver].
 */
internal class MeditationReferenceFunction(
    private val receiver: Any,
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // The receiver is typed Any and cast here, so a receiver that is not a MeditationFragment
        // throws.
        MeditationFragment.postUiUpdate(receiver as MeditationFragment, p1)
    }
}
