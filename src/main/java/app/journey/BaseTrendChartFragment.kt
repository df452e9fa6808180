/*
 * Base for chart fragments. Subclasses must supply initView and initData, and onDestroyView only
 * defers to Fragment.
 */
package app.journey

abstract class BaseTrendChartFragment : androidx.fragment.app.Fragment() {

    /**
     * Optional hook with no caller here; subclasses decide when it runs.
     */
    var callback: (() -> Unit)? = null

    abstract fun initView()
    abstract fun initData()
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
