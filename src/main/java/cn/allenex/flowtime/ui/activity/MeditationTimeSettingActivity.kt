/*
 * Lets the user pick a meditation length and a sound to play when meditation ends. The length is
 * either one of five preset minute counts or a custom hours-and-minutes value set on a wheel
 * picker. Each choice is an isSelected flag on timeOptions or endSounds, which onCreate restores
 * from AppPreferences. meditationEndSoundIndex and meditationTimeSelectedIndex are positions in
 * those lists, meditationTime holds the length in minutes, and meditationTimeIsCustom decides
 * between preset and custom display. The listeners built with this activity use the public helpers
 * to clear a list's flags, mark a new entry and refresh the custom-time row.
 */
package cn.allenex.flowtime.ui.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.EndSoundAdapter
import app.adapter.MinuteAdapter
import app.ui.callbacks.TimePickerListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.EndSoundSelectListener
import handlers.TimePickerCustomListener
import app.ui.handlers.TimeSelectListener
import app.ui.handlers.TimeSettingClickListener
import app.ui.handlers.ViewClickHandler

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Calendar
import java.util.Date

/**
 * 冥想时长设置页面
 * 功能：用户可设置冥想时长和冥想结束提示音
 */
class MeditationTimeSettingActivity : BaseActivity() {

    // region 成员变量
    // UI 组件
    lateinit var timeAdapter: MinuteAdapter                             // 时长选项列表适配器
    /**
     * lateinit; it is built near the end of onCreate from the PickerOptions, so it cannot be used
     * before that step.
     */
    lateinit var customTimePicker: com.bigkoo.pickerview.view.TimePickerView                               // 自定义时长选择器

    // 冥想结束音效组件
    var mediaPlayer:MediaPlayer?=null                                   // 音频播放器

    /**
     * Positions in this list are the values used as meditationEndSoundIndex.
     */
    var endSounds=ArrayList<EndSoundAdapter.EndSound>()                // 结束音效列表
    /**
     * Filled in onCreate in the order of timeOptionMinutes, so meditationTimeSelectedIndex 0 means
     * 10 minutes and 4 means 30.
     */
    var timeOptions=ArrayList<MinuteAdapter.Time>()                  // 时长选项列表
    var timeOptionMinutes=intArrayOf(10,15,20,25,30)                    // 时长选项（分钟）：10, 15, 20, 25, 30 分钟
    // endregion

    // region 结束音效管理
    /**
     * 清除结束音效选中状态
     * 功能说明：将所有结束音效的选中状态重置为 false
     */
    fun clearEndSoundSelection(){
        // Only resets the flags; the caller refreshes the adapter, as onCreate does after marking
        // the saved entry.
        for (item in endSounds){
            item.isSelected=false
        }
    }

    /**
     * 加载结束音效列表
     * 功能说明：清空列表后依次添加无音效和各个结束音效
     */
    fun loadEndSounds(){
        // Clearing first means each call rebuilds the same six entries instead of appending more.
        endSounds.clear()
        // The none entry has only a label and no raw sound resource, unlike the five entries after
        // it.
        val none = EndSoundAdapter.EndSound(getString(R.string.meditation_end_sound_none))
        val classic = EndSoundAdapter.EndSound(getString(R.string.meditation_end_sound_classic),
            R.raw.meditation_end_celesta_course)
        val bell = EndSoundAdapter.EndSound(getString(R.string.meditation_end_sound_bell),
            R.raw.meditation_end_bell)
        val block = EndSoundAdapter.EndSound(getString(R.string.meditation_end_sound_block),
            R.raw.meditation_end_block)
        val bowl = EndSoundAdapter.EndSound(getString(R.string.meditation_end_sound_bowl),
            R.raw.meditation_end_bowl)
        val chime = EndSoundAdapter.EndSound(getString(R.string.meditation_end_sound_chime),
            R.raw.meditation_end_chime)
        // The add order fixes the indices: none 0, classic 1, bell 2, block 3, bowl 4, chime 5.
        endSounds.add(none)
        endSounds.add(classic)
        endSounds.add(bell)
        endSounds.add(block)
        endSounds.add(bowl)
        endSounds.add(chime)
    }
    // endregion

    // region 时长选项管理
    /**
     * 清除时长选项选中状态
     * 功能说明：将所有时长选项的选中状态重置为 false，并通知 Adapter 数据变化
     */
    fun clearTimeSelection(){
        for (item in timeOptions){
            item.isSelected=false
        }
        // timeAdapter is lateinit, so this may only run after onCreate assigns it; onCreate calls
        // it after building the picker.
        timeAdapter.notifyDataSetChanged()
    }
    // endregion

    // region 自定义时长显示
    /**
     * 隐藏自定义时长
     * 功能说明：隐藏自定义时长文本和选中图标
     */
    fun hideCustomTime() {
        findViewById<TextView>(R.id.tv_custom_time).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_custom_check).visibility = View.INVISIBLE
    }

    /**
     * 显示自定义时长
     * 功能说明：显示自定义时长文本和选中图标
     *
     * 显示格式：
     * - 0 小时：只显示分钟
     * - 1 小时：小时（单数）+ 分钟
     * - 多小时：小时（复数）+ 分钟
     *
     * @param hour 小时数
     * @param minute 分钟数
     */
    fun showCustomTime(hour:Int, minute:Int) {
        findViewById<TextView>(R.id.tv_custom_time).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_custom_check).visibility = View.VISIBLE
        // For example, hour 0 and minute 45 shows 45 plus R.string.min, hour 1 and minute 30 uses
        // the singular hour string, and hour 2 and minute 5 uses the plural hours string; minutes
        // are not zero-padded.
        when {
            hour==0 -> findViewById<TextView>(R.id.tv_custom_time).text = minute.toString() + getString(R.string.min)
            hour>1 -> findViewById<TextView>(R.id.tv_custom_time).text = hour.toString() + getString(R.string.hours) + " " + minute.toString() + getString(R.string.min)
            else -> findViewById<TextView>(R.id.tv_custom_time).text = hour.toString() + getString(R.string.hour) + " " + minute.toString() + getString(R.string.min)
        }
    }
    // endregion

    // region 生命周期方法
    /**
     * 页面创建
     * 功能说明：初始化页面，加载结束音效列表，初始化返回按钮，设置冥想时长选项
     *
     * 初始化流程：
     * 1. 设置状态栏
     * 2. 加载结束音效列表
     * 3. 设置返回按钮
     * 4. 设置标题
     * 5. 初始化时长选项（10, 15, 20, 25, 30 分钟）
     * 6. 加载并显示结束音效选中状态
     * 7. 初始化自定义时长按钮
     * 8. 初始化自定义时长选择器（小时和分钟）
     *
     * @param savedInstanceState 保存的状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 调用父类方法
        super.onCreate(savedInstanceState)
        // 设置页面布局
        setContentView(R.layout.activity_meditation_time_setting)
        // 设置状态栏
        initStatusBar(true)

        // 加载结束音效列表
        loadEndSounds()

        // 设置返回按钮点击监听
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(
            TimeSettingClickListener(this@MeditationTimeSettingActivity,
                0))
        // 设置标题
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.meditation_end_sound)
        // 初始化时长选项（10, 15, 20, 25, 30 分钟）
        timeOptionMinutes.forEach {
            timeOptions.add(MinuteAdapter.Time(it))
        }
        // 初始化时长选项适配器
        timeAdapter = MinuteAdapter(timeOptions)
        findViewById<RecyclerView>(R.id.rv_time).apply {
            adapter = timeAdapter
            layoutManager = LinearLayoutManager(this@MeditationTimeSettingActivity)
            // Taps on rows reach TimeSelectListener through the item touch listener, which is
            // handed this activity so it can change the selection.
            addOnItemTouchListener(TimeSelectListener(this@MeditationTimeSettingActivity))
        }

        // 加载结束音效列表
        loadEndSounds()
        // Built from the list after the second load, so it holds the six freshly created entries.
        val endSoundAdapter = EndSoundAdapter(endSounds)
        findViewById<RecyclerView>(R.id.rv_end_sound).apply {
            adapter = endSoundAdapter
            layoutManager = LinearLayoutManager(this@MeditationTimeSettingActivity)
            addOnItemTouchListener(EndSoundSelectListener(this@MeditationTimeSettingActivity))
        }
        // 清除结束音效选中状态
        clearEndSoundSelection()
        // 选中当前保存的结束音效
        endSounds.get(AppPreferences.getInstance().meditationEndSoundIndex).isSelected=true
        // The saved index must be within 0..5 for the get above to succeed; one full refresh then
        // redraws every row.
        endSoundAdapter.notifyDataSetChanged()

        // 初始化自定义时长按钮
        findViewById<RelativeLayout>(R.id.rl_custom_time).apply {
            setOnClickListener(ViewClickHandler(this@MeditationTimeSettingActivity, 16))
        }

        // 获取当前日历实例
        val selectedDate = Calendar.getInstance()
        // meditationTime is in minutes; for example, 95 gives hour 1 and minute 35, and 45 gives
        // hour 0 and minute 45.
        val custom= AppPreferences.getInstance().meditationTime;
        // 获取分钟数
        val minute = if (custom < 60) custom else custom % 60
        // 获取小时数
        val hour = if (custom < 60) 0 else custom / 60
        // 显示自定义时长
        showCustomTime(hour, minute)
        // Takes the current moment and replaces its hour and minute, so the picker's hour and
        // minute wheels start at the saved length.
        val tempDate = Date()
        // 设置时长（小时和分钟）
        tempDate.hours = hour
        tempDate.minutes = minute

        selectedDate.time = tempDate

        // 初始化时间范围（用于时长选择器的最大最小值）
        val startDate = Calendar.getInstance()
        // Calendar months are 0-based, so 1 and 2 here are the second and third months; these set
        // the picker's range, while only the hour and minute wheels are shown.
        startDate.set(2014, 1, 23, 0, 5);
        val endDate = Calendar.getInstance()
        endDate.set(2027, 2, 28, 23, 59);
        // 初始化时间选择监听器
        val timePickerListener = TimePickerListener(this, 2)
        // 配置时长选择器（只显示小时和分钟）
        val options = com.bigkoo.pickerview.configure.PickerOptions(2)
        options.context = this
        options.timeSelectListener = timePickerListener
        // The flags follow the same year, month, day, hours, minutes, seconds order as the label
        // and offset fields below; only hours and minutes are true.
        options.type = booleanArrayOf(false, false, false, true, true, false)
        options.date = selectedDate
        options.startDate = startDate
        options.endDate = endDate
        val customListener = TimePickerCustomListener(this)
        // 自定义布局
        options.layoutRes = R.layout.layout_time_pick_view_title
        // The picker uses layout_time_pick_view_title as its layout, and TimePickerCustomListener
        // is given this activity to work with it.
        options.customListener = customListener
        options.textSizeContent = 18
        // 标签文本
        val hoursLabel = getString(R.string.hours)
        val minLabel = getString(R.string.min)
        // The hidden wheels get empty labels; the hour and minute wheels use the same unit strings
        // as showCustomTime.
        options.label_year = ""
        options.label_month = ""
        options.label_day = ""
        options.label_hours = hoursLabel
        options.label_minutes = minLabel
        options.label_seconds = ""
        options.lineSpacingMultiplier = 2.0f
        // 文本 X 偏移
        options.x_offset_year = 0
        options.x_offset_month = 0
        options.x_offset_day = 0
        options.x_offset_hours = 40
        options.x_offset_minutes = 0
        options.x_offset_seconds = -40
        // With isDialog false, the picker goes into rl_bg instead of a separate dialog.
        options.isDialog = false
        options.decorView = findViewById<RelativeLayout>(R.id.rl_bg)
        // 构建自定义时长选择器
        customTimePicker = com.bigkoo.pickerview.view.TimePickerView(options)
        // 清除时长选项选中状态
        clearTimeSelection()

        // 默认选择项调整
        val isCustomTime = AppPreferences.getInstance().meditationTimeIsCustom;
        // For a custom length, no preset stays selected after the clear above, and the row shows
        // meditationTime split into hours and minutes. Otherwise the custom row, which was shown
        // earlier in every case, is hidden and the saved preset is marked; its index must be
        // within 0..4.
        if (isCustomTime){
            showCustomTime(AppPreferences.getInstance().meditationTime / 60, AppPreferences.getInstance().meditationTime % 60)
        }else{
            hideCustomTime()
            // 选中已保存的预设选项
            timeOptions.get(AppPreferences.getInstance().meditationTimeSelectedIndex).isSelected = true
            timeAdapter.notifyDataSetChanged()
        }
    }
    // endregion

    // region 页面事件
    /**
     * 页面销毁
     * 功能说明：清理资源，释放音频播放器
     */
    override fun onDestroy() {
        // 停止音频播放
        mediaPlayer?.stop()
        // 释放音频播放器资源
        mediaPlayer?.release()
        // 清空播放器引用
        mediaPlayer = null

        // The player is released before the superclass teardown and the field is set to null, so
        // later null-safe calls on it do nothing.
        super.onDestroy()
    }

    /**
     * 页面恢复
     * 功能说明：记录页面浏览事件
     */
    override fun onResume() {
        // Logged on every resume, including returns from other screens.
        super.onResume()
        // 记录页面浏览事件
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "结束音设置页面", null)
    }
    // endregion

    companion object {
        const val defaultValue = 0
    }
}
