/*
 * Holds a fixed set of 33 named string values in one immutable value object, with no behaviour
 * beyond what a Kotlin data class generates.
 */
package cn.allenex.flowtime.mvp.model

/**
 * Every parameter is a non-null String with no default, so each construction must supply all 33
 * values, and adding a parameter breaks every existing constructor call. Equality, hashCode and
 * toString cover all 33 properties, so two instances are equal only when every string matches. The
 * generated componentN functions and positional constructor arguments follow declaration order, so
 * reordering parameters silently changes which value a destructuring or positional call receives.
 * Because every property is a val, changing one value means building a new instance, for example
 * with copy(help_center = newValue).
 */
data class ApolloRemoteConfigUrls(val Flowtime_co_work_info: String,
                                  val attention_realtime_info: String,
                                  val attention_report_info: String,
                                  val brainwave_spectrum_realtime_info: String,
                                  val brainwave_spectrum_report_info: String,
                                  val breath_coherence_graph: String,
                                  val breath_coherence_intro: String,
                                  val breath_report_info: String,
                                  val cushion_biodata_display_error: String,
                                  val cushion_can_not_connect: String,
                                  val cushion_sitting_guide: String,
                                  val eeg_realtime_info: String,
                                  val first_impression_survey: String,
                                  val flow_report_info: String,
                                  val flowtime_cushion_intro: String,
                                  val flowtime_headband_intro: String,
                                  val headband_biodata_display_error: String,
                                  val headband_can_not_connect: String,
                                  val headband_wearing_guide: String,
                                  val help_center: String,
                                  val hr_realtime_info: String,
                                  val hr_report_info: String,
                                  val hrv_report_info: String,
                                  val last_7_times: String,
                                  val make_meditation_daily_habit: String,
                                  val pressure_report_info: String,
                                  val privacy: String,
                                  val relaxation_realtime_info: String,
                                  val relaxation_report_info: String,
                                  val report_export_guide: String,
                                  val sdk_info_list: String,
                                  val terms_of_use: String,
                                  val user_data_list: String)
