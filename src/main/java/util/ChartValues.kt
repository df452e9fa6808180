/*
 * Guards non-finite input before the conversion, because the BigDecimal constructor rejects NaN
 * and infinity with NumberFormatException.
 */
package util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A band share as the trend chart plots it: rounded to two decimals (half up), e.g. 0.1234 gives
 * 0.12; NaN or infinite (a day without data) gives 0.
 */
fun Double.toChartValue(): Double {
    if (isNaN() || isInfinite()) return 0.0
    return BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toDouble()
}
