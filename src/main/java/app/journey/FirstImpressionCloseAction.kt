/*
 * Sets the stored first-impression-closed preference flag when invoked.
 */
package app.journey

import cn.allenex.flowtime.app.AppPreferences

internal class FirstImpressionCloseAction : () -> Unit {
    override fun invoke() {
        AppPreferences.getInstance().isFirstImpressionClose = true
    }
}
