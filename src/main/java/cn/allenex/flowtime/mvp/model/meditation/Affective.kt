/*
 * Groups six affective measures, one typed object per measure, into a single value.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class Affective(
    val arousal: Arousal,
    val attention: Attention,
    val coherence: Coherence,
    val pleasure: Pleasure,
    val pressure: Pressure,
    val relaxation: Relaxation
)
