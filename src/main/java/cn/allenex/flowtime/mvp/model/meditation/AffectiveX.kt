/*
 * Same six measures as lists, except arousal, which is left untyped as Any.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class AffectiveX(
    val arousal: Any,
    val attention: List<AttentionX>,
    val coherence: List<CoherenceX>,
    val pleasure: List<PleasureX>,
    val pressure: List<PressureX>,
    val relaxation: List<RelaxationX>
)
