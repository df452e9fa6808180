/*
 * Holds a fixed set of 45 named string values in one immutable record, with no logic of its own
 * beyond what a Kotlin data class generates.
 */
package cn.allenex.flowtime.mvp.model

/**
 * The constructor has no defaults and every property is a non-null String, so all 45 values must
 * be supplied before an instance exists. Properties are read-only, so changing one value means
 * calling copy with that single named argument. Equality, hashCode and toString cover all 45
 * fields. Any code that maps keys to these properties by name must match the spellings exactly,
 * including the capitalized Flowtime_ ones.
 */
data class FirebaseRemoteConfigUrls(
    val attention_realtime_info: String,
    val attention_report_info: String,
    val brainwave_spectrum_realtime_info: String,
    val brainwave_spectrum_report_info: String,
    val device_can_not_connect: String,
    val eeg_realtime_info: String,
    val fill_address: String,
    val flowtime_headband_intro: String,
    val help_center: String,
    val hr_realtime_info: String,
    val hr_report_info: String,
    val hrv_report_info: String,
    val pressure_realtime_info: String,
    val pressure_report_info: String,
    val privacy: String,
    val relaxation_realtime_info: String,
    val relaxation_report_info: String,
    val terms_of_use: String,
    val breath_coherence_graph: String,
    val breath_coherence_intro: String,
    val make_meditation_daily_habit: String,
    val Flowtime_intro_buy_button: String,
    val Flowtime_intro_sales_campaign: String,
    val Flowtime_intro_sales_store: String,
    val first_impression_survey: String,
    val follow_us_page_id: String,
    val follow_us_web: String,
    val Flowtime_co_work_info: String,
    val last_7_times: String,
    val attention_relaxation_report_info: String,
    val realtime_biodata_display_error: String,
    val rubber_band_info: String,
    val report_export_guide: String,
    val meditation_report_info: String,
    val headband_can_not_connect: String,
    val cushion_can_not_connect: String,
    val flowtime_cushion_intro: String,
    val headband_biodata_display_error: String,
    val cushion_biodata_display_error: String,
    val breath_report_info: String,
    val flow_report_info: String,
    val headband_wearing_guide: String,
    val cushion_sitting_guide: String,
    val sdk_info_list: String,
    val user_data_list: String
)
