package cn.allenex.flowtime.mvp.model.meditation

/**
 * Start and stop times of each signal and metric of a report.
 */
data class TimePoints(
    val affective: AffectiveX?,
    val biodata: BiodataX?
)
