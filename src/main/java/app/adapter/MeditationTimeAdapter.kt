/*
 * Binds MeditationTime entries to time cells that show the minute count. Two switches then style
 * the background and both the time and unit texts: soundStyle chooses the sound-style drawables
 * with colors read straight from resources, or else themed drawables with colors from
 * BaseActivity.getThemedColor. The selected flag then picks the highlighted or the plain variant
 * of whichever style applies.
 */
package app.adapter

import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

class MeditationTimeAdapter(data: MutableList<MeditationTime>) :
    ItemAdapter(R.layout.item_meditation_time, data) {
    /**
     * Defaults to the sound style. It is read on every bind, so after it changes the rows must be
     * rebound before the new style shows.
     */
    var soundStyle = true
    override fun convert(h_: ItemHolder?, value: Any?) {
        value as MeditationTime
        // A null minutes value is shown as the text null, because the string template does not
        // filter it out.
        h_?.setText(R.id.tv_time, "${value.minutes}")
        // Themed branch: mContext must be a BaseActivity for the casts below to succeed.
        if (!soundStyle) {
            if (value.selected) {
                h_?.setBackgroundResource(R.id.rl_bg, R.drawable.shape_meditation_time_select)
                h_?.setTextColor(
                    R.id.tv_time,
                    (mContext as BaseActivity).getThemedColor(
                        R.color.common_primary_white,
                        R.color.common_primary_white
                    )
                )
                h_?.setTextColor(
                    R.id.tv_time_unit,
                    (mContext as BaseActivity).getThemedColor(
                        R.color.common_primary_white,
                        R.color.common_primary_white
                    )
                )
            } else {
                h_?.setBackgroundResource(R.id.rl_bg, R.drawable.shape_meditation_time_unselect)
                h_?.setTextColor(
                    R.id.tv_time,
                    (mContext as BaseActivity).getThemedColor(
                        R.color.light_text_lv1_light,
                        R.color.light_text_lv1_dark
                    )
                )
                h_?.setTextColor(
                    R.id.tv_time_unit,
                    (mContext as BaseActivity).getThemedColor(
                        R.color.light_text_lv1_light,
                        R.color.light_text_lv1_dark
                    )
                )
            }
        } else {
            // Sound style reads its colors directly from the context, so they come from the
            // resources alone and bypass getThemedColor.
            if (value.selected) {
                h_?.setBackgroundResource(R.id.rl_bg, R.drawable.shape_meditation_time_select_sound)
                h_?.setTextColor(R.id.tv_time, mContext.getColor(R.color.colorAccent))
                h_?.setTextColor(R.id.tv_time_unit, mContext.getColor(R.color.colorAccent))
            } else {
                h_?.setBackgroundResource(
                    R.id.rl_bg,
                    R.drawable.shape_meditation_time_unselect_sound
                )
                h_?.setTextColor(
                    R.id.tv_time,
                    mContext.getColor(R.color.colorUnguideSettingEndSoundTextColor)
                )
                h_?.setTextColor(
                    R.id.tv_time_unit,
                    mContext.getColor(R.color.colorUnguideSettingEndSoundTextColor)
                )
            }
        }
    }

}
