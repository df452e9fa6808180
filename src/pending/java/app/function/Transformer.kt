/*
 * Declares one operation that takes a Chain and returns an untyped result.
 */
package app.function

import app.pipeline.Chain

interface Transformer<T, V> {
    fun apply(chain: Chain): Any
}
