package cn.allenex.flowtime.mvp.model.meditation

import pb.c_2

/**
 * Same c_2 key as Biodata, but each signal holds a list of entries.
 */
data class BiodataX(
    val eeg: List<EegX>,
    @field:c_2("hr-v2")
    val hr: List<HrV2X>,
    val pepr: List<PEPRX>
)
