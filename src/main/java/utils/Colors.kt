package utils

/** [color] with alpha [alpha] (see AppInfoUtils.colorWithAlpha). */
fun lightenColor(color: Int, alpha: Float): Int = AppInfoUtils.colorWithAlpha(color, alpha)
