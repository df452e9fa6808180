/*
 * Five EEG band curves of a session report; Gson reads each list of values from its snake_case
 * key, one list per band.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class Eeg(
    @SerializedName("eeg_alpha_curve")
    val eegAlphaCurve: List<Double>,
    @SerializedName("eeg_beta_curve")
    val eegBetaCurve: List<Double>,
    @SerializedName("eeg_delta_curve")
    val eegDeltaCurve: List<Double>,
    @SerializedName("eeg_gamma_curve")
    val eegGammaCurve: List<Double>,
    @SerializedName("eeg_theta_curve")
    val eegThetaCurve: List<Double>
)
