/*
 * Takes trend reports through the TrendDataListener callbacks and writes them into the views of a
 * TrendFragment, which it looks up by id through findCachedViewById. Only monthly reports are
 * used, and the dataType decides which chart, bar or text fields are filled. For each day, the
 * code turns the map entry into one number and drops zero values. The remaining values feed a line
 * chart and an average that is rounded up. The views are looked up and cast again on every call,
 * so the fragment's views must exist when a report arrives.
 */
package app.journey

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.allenex.flowtime.mvp.view.TrendDataListener
import cn.allenex.flowtime.Trend30DaysView
import cn.allenex.flowtime.mvp.model.meditation.ReportTrendEntity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.widget.GradientSweepBar

class TrendReportPresenter(val view: TrendFragment) : TrendDataListener {
    /**
     * Each branch reads a key from every map in entity.data with "as Double", so a missing, null
     * or non-Double value throws instead of being skipped.
     */
    override fun onTrendReceived(entity: ReportTrendEntity) {
        // Reports for any other cycle return here without touching a view.
        if (entity.cycle != "month"){
            return
        }
        // A dataType outside the listed strings matches no branch and changes nothing.
        when(entity.dataType){
            "meditation"->{
                // Zero days are dropped so they do not pull the average down. The average of Total
                // is divided by 60 and rounded up, so an average of 130 gives ceil(2.17) = 3. If
                // every day is zero, the list is empty, average() yields NaN, and toInt() turns
                // that NaN into 0.
                val meditationTimeList =
                    entity.data.map { it["Total"] as Double }.filter { it != 0.0 }
                (view.findCachedViewById(R.id.trend_meditation_time) as Trend30DaysView)
                    .setLineData(
                        meditationTimeList
                    )
                (view.findCachedViewById(R.id.trend_meditation_time) as Trend30DaysView)
                    .setAverage(
                        Math.ceil(meditationTimeList.average() / 60).toInt()
                    )
            }
            "coherence"->{
                // Same steps as the meditation branch, but for the coherence chart.
                val coherenceTimeList =
                    entity.data.map { it["Total"] as Double }.filter { it != 0.0 }
                (view.findCachedViewById(R.id.trend_coherence_time) as Trend30DaysView)
                    .setLineData(
                        coherenceTimeList
                    )
                (view.findCachedViewById(R.id.trend_coherence_time) as Trend30DaysView)
                    .setAverage(
                        Math.ceil(coherenceTimeList.average() / 60).toInt()
                    )
            }
            "pressure"->{
                // The pressure average is shown on a gradient bar and mapped to one of four level
                // labels.
                val pressureList =
                    entity.data.map { it["Avg"] as Double }.filter { it != 0.0 }
               val pressureValue = pressureList.average()
                (view.findCachedViewById(R.id.trend_pressure) as GradientSweepBar)
                    .setValue(
                        Math.ceil(pressureValue).toInt()
                    )
                (view.findCachedViewById(R.id.tv_pressure_value) as TextView)
                    .setText(view.getString(R.string.pressure_level_low))
                // The label was set to low just above, so it stays low when no range matches: a
                // NaN average from an empty list, or a value above 100 or below 0. Rounding up
                // first moves 24.3 to 25, which reads as normal.
                when(Math.ceil(pressureValue)){
                    in 0.0..24.0 -> (view.findCachedViewById(R.id.tv_pressure_value) as TextView)
                        .setText(view.getString(R.string.pressure_level_low))
                    in 25.0..49.0 -> (view.findCachedViewById(R.id.tv_pressure_value) as TextView)
                        .setText(view.getString(R.string.pressure_level_normal))
                    in 50.0..74.0 -> (view.findCachedViewById(R.id.tv_pressure_value) as TextView)
                        .setText(view.getString(R.string.pressure_level_elevated))
                    in 75.0..100.0 -> (view.findCachedViewById(R.id.tv_pressure_value) as TextView)
                        .setText(view.getString(R.string.pressure_level_high))
                }
            }
            "attention"->{
                // Attention, relaxation and hrv are not divided by 60; they are only rounded up.
                val attentionList =
                    entity.data.map { it["Avg"] as Double }.filter { it != 0.0 }
                (view.findCachedViewById(R.id.trend_attention) as Trend30DaysView)
                    .setLineData(
                        attentionList
                    )
                (view.findCachedViewById(R.id.trend_attention) as Trend30DaysView)
                    .setAverage(
                        Math.ceil(attentionList.average()).toInt()
                    )
            }
            "relaxation"->{
                val relaxationList =
                    entity.data.map { it["Avg"] as Double }.filter { it != 0.0 }
                (view.findCachedViewById(R.id.trend_relaxation) as Trend30DaysView)
                    .setLineData(
                        relaxationList
                    )
                (view.findCachedViewById(R.id.trend_relaxation) as Trend30DaysView)
                    .setAverage(
                        Math.ceil(relaxationList.average()).toInt()
                    )
            }
            "hrv"->{
                val hrvList =
                    entity.data.map { it["Avg"] as Double }.filter { it != 0.0 }
                (view.findCachedViewById(R.id.trend_hrv) as Trend30DaysView)
                    .setLineData(
                        hrvList
                    )
                (view.findCachedViewById(R.id.trend_hrv) as Trend30DaysView)
                    .setAverage(
                        Math.ceil(hrvList.average()).toInt()
                    )
            }
            "hr"->{
                // Only this branch decides whether the whole trend list or the empty-data tip is
                // shown, based on whether any non-zero heart-rate day exists.
                val hrList =
                    entity.data.map { it["Avg"] as Double }.filter { it != 0.0 }
                val hrDataList = hrList.filter { it != 0.0 }
                when(hrDataList.isEmpty()){
                    true-> {
                        (view.findCachedViewById(R.id.ll_trend_list) as LinearLayout).visibility = View.GONE
                        (view.findCachedViewById(R.id.tv_empty_trend_data_tip) as TextView).visibility=View.VISIBLE
                    }
                    false->{
                        (view.findCachedViewById(R.id.ll_trend_list) as LinearLayout).visibility = View.VISIBLE
                        (view.findCachedViewById(R.id.tv_empty_trend_data_tip) as TextView).visibility=View.GONE

                    }
                }

                (view.findCachedViewById(R.id.trend_hr) as Trend30DaysView)
                    .setLineData(
                        hrList
                    )
                (view.findCachedViewById(R.id.trend_hr) as Trend30DaysView)
                    .setAverage(
                        Math.ceil(hrList.average()).toInt()
                    )
            }
            "eeg"->{
                // For each band, the non-zero daily averages are averaged, multiplied by 100 and
                // shown truncated. For example, 0.104, 0.2, 0.3 and 0.25 show as 10, 20, 30 and
                // 25, which leaves 15 for delta. A band with no non-zero days gives NaN, which
                // shows as 0.
                val gammaValue = entity.data.map { it["GammaAvg"] as Double }.filter { it != 0.0 }.average()*100
                val betaValue = entity.data.map { it["BetaAvg"] as Double }.filter { it != 0.0 }.average()*100
                val alphaValue = entity.data.map { it["AlphaAvg"] as Double }.filter { it != 0.0 }.average()*100
                val thetaValue = entity.data.map { it["ThetaAvg"] as Double }.filter { it != 0.0 }.average()*100
                (view.findCachedViewById(R.id.tv_gamma) as TextView).setText(gammaValue.toInt().toString())
                (view.findCachedViewById(R.id.tv_beta) as TextView).setText(betaValue.toInt().toString())
                (view.findCachedViewById(R.id.tv_alpha) as TextView).setText(alphaValue.toInt().toString())
                (view.findCachedViewById(R.id.tv_theta) as TextView).setText(thetaValue.toInt().toString())
                // delta is the remainder of the truncated band percentages
                (view.findCachedViewById(R.id.tv_delta) as TextView).setText((100-(gammaValue.toInt()+betaValue.toInt()+alphaValue.toInt()+thetaValue.toInt())).toString())
            }
        }
    }

    /**
     * Errors arrive here but leave every view as it was.
     */
    override fun onError(error: String) {
        
    }
}
