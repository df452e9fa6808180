package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

/**
 * Same JSON key as Biodata, but each signal holds a list of entries.
 */
data class BiodataX(
    val eeg: List<EegX>,
    @field:SerializedName("hr-v2")
    val hr: List<HrV2X>,
    val pepr: List<PEPRX>
)
