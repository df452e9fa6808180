/*
 * Stores the remote configuration in AppPreferences when the fetch succeeds and only logs when it
 * fails. The success path writes in a fixed order: the raw app_url text, each address parsed out
 * of it, then the rating, price, redeem and share settings. Nothing here reads the stored values
 * back; they take effect only where other code reads these preferences.
 */
package cn.allenex.flowtime.app

import android.util.Log
import cn.allenex.flowtime.mvp.model.ApolloRemoteConfig
import cn.allenex.flowtime.mvp.model.ApolloRemoteConfigUrls
import cn.allenex.flowtime.mvp.view.ApolloConfigView
import com.google.gson.Gson

/**
 * Receives the remote config fetched at start and keeps its values in AppPreferences; app_url is a
 * JSON text of the pages' addresses (ApolloRemoteConfigUrls), each kept through its own setter.
 */
class ApolloConfigReceiver(private val application: Application) : ApolloConfigView {
    override fun showApolloConfig(config: ApolloRemoteConfig) {
        val configurations = config.configurations
        val preferences = AppPreferences.getInstance()
        // The raw text is stored before parsing, so it is kept even if Gson throws on malformed
        // JSON; in that case none of the later settings are written.
        preferences.setAppUrl(configurations.appUrl)
        // with makes the parsed object the receiver, so each bare name below is one of its fields,
        // passed to the setter for the matching page.
        with(Gson().fromJson(configurations.appUrl, ApolloRemoteConfigUrls::class.java)) {
            preferences.setFlowtimeCoWorkInfo(Flowtime_co_work_info)
            preferences.setAttentionRealtimeInfo(attention_realtime_info)
            preferences.setAttentionReportInfo(attention_report_info)
            preferences.setBrainwaveSpectrumRealtimeInfo(brainwave_spectrum_realtime_info)
            preferences.setBrainwaveSpectrumReportInfo(brainwave_spectrum_report_info)
            preferences.setBreathCoherenceGraph(breath_coherence_graph)
            preferences.setBreathCoherenceIntro(breath_coherence_intro)
            preferences.setBreathReportInfo(breath_report_info)
            preferences.setCushionBiodataDisplayError(cushion_biodata_display_error)
            preferences.setCushionCanNotConnect(cushion_can_not_connect)
            preferences.setCushionSittingGuide(cushion_sitting_guide)
            preferences.setEegRealtimeInfo(eeg_realtime_info)
            preferences.setFirstImpressionSurvey(first_impression_survey)
            preferences.setFlowReportInfo(flow_report_info)
            preferences.setFlowtimeCushionIntro(flowtime_cushion_intro)
            preferences.setFlowtimeHeadbandIntro(flowtime_headband_intro)
            preferences.setHeadbandBiodataDisplayError(headband_biodata_display_error)
            preferences.setHeadbandCanNotConnect(headband_can_not_connect)
            preferences.setHeadbandWearingGuide(headband_wearing_guide)
            preferences.setHrRealtimeInfo(hr_realtime_info)
            preferences.setHrReportInfo(hr_report_info)
            preferences.setHrvReportInfo(hrv_report_info)
            preferences.setLast7Times(last_7_times)
            preferences.setMakeMeditationDailyHabit(make_meditation_daily_habit)
            preferences.setPrivacy(privacy)
            preferences.setRelaxationRealtimeInfo(relaxation_realtime_info)
            preferences.setRelaxationReportInfo(relaxation_report_info)
            preferences.setReportExportGuide(report_export_guide)
            preferences.setSdkInfoList(sdk_info_list)
            preferences.setTermsOfUse(terms_of_use)
            preferences.setUserDataList(user_data_list)
        }
        // These four come straight from configurations, not from app_url, and are written only
        // after every address.
        preferences.setRateAppConditions(configurations.invateRateAppConditions)
        preferences.setProductPrice(configurations.productPrice)
        preferences.setShowRedeem(configurations.showRedeem)
        preferences.setShareCondition(configurations.showShareHintConditions)
        // The log carries the release key and the package name, not the stored values.
        Log.i("ApolloConfig", "remote config " + config.releaseKey + " stored for " + application.packageName)
    }

    override fun showError(error: String) {
        // A failed fetch writes nothing, so the preferences keep whatever values they already
        // held.
        Log.w("ApolloConfig", "remote config not fetched: $error")
    }
}
