package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

/**
 * Holds hr, hrv and rr, each as one average with its recorded series, which Gson reads from the
 * snake_case keys.
 */
data class PEPR(
    @SerializedName("hr_avg")
    val hrAvg: Double,
    @SerializedName("hr_rec")
    val hrRec: List<Double>,
    @SerializedName("hrv_avg")
    val hrvAvg: Double,
    @SerializedName("hrv_rec")
    val hrvRec: List<Double>,
    @SerializedName("rr_avg")
    val rrAvg: Double,
    @SerializedName("rr_rec")
    val rrRec: List<Double>
)
