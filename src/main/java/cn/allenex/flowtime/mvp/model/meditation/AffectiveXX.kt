/*
 * Holds the six affective measures as plain strings, one per measure.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class AffectiveXX(
    val arousal: String,
    val attention: String,
    val coherence: String,
    val pleasure: String,
    val pressure: String,
    val relaxation: String
)
