/*
 * Collects a set of user tags as one step of a profile flow. onCreate reads the profile fields
 * passed in as Intent extras and shows the tags in a wrapping flexbox list. It then asks the
 * server for the tag list on an IO thread and hands the result to UserTagsObserver on the main
 * thread. Tag taps go to TagSelectClickListener and the done button goes to
 * MeditationTagsSaveAction; both are given this activity, so they can reach its fields and
 * presenters. The done button is enabled only while some tag has isSelected set, so
 * updateDoneButton has to run again whenever the selection or the list changes.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.adapter.MedTagAdapter
import app.observer.UserTagsObserver
import app.ui.handlers.BaseActivity
import app.ui.handlers.MeditationTagsCallback
import app.ui.handlers.MeditationTagsSaveAction
import app.ui.handlers.TagSelectClickListener
import app.ui.handlers.UserDetailCallback
import app.ui.handlers.ViewClickListener

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import cn.allenex.flowtime.mvp.presenter.UserTagsPresenter
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R

import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * 标签选择页面
 * 职责：展示用户标签列表，供用户选择
 * 核心功能：
 * 1. 使用 RecyclerView 展示标签
 * 2. 有选中的标签时才可点击完成按钮
 * 3. 从服务器加载标签列表
 * 4. 记录页面浏览事件
 */
class MeditationTagsActivity : BaseActivity() {

    // region 成员变量
    // presenter 和数据库
    var attributePresenter: UserAttributePresenter?=null              // 用户属性 Presenter
    /**
     * Created in onCreate together with its own CompositeDisposable, which onDestroy disposes.
     */
    var tagsPresenter: UserTagsPresenter?=null                         // 标签 Presenter（获取标签列表）
    /**
     * Assigned in onCreate from Application.instance; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userDao: UserDao                                      // 用户数据库 Dao

    // 上一页面传来的用户信息
    var userName:String?=null                                         // 用户名
    var userGender:String?=null                                       // 用户性别
    var birthDate:String?=null                                        // 出生日期
    /**
     * Stays 0 when the previous screen passes no "offset" extra, because 0 is the default given to
     * getIntExtra.
     */
    var timeOffset:Int=0                                              // 时区偏移
    var meditationStartTime:String?=null                               // 期望冥想开始时间
    var meditationFrequency:String?=null                               // 期望冥想频率

    // 标签数据
    var tags=ArrayList<UserTagEntity>()                               // 标签列表
    /**
     * Built when the activity is constructed, from the still-empty tags list, before onCreate
     * attaches it to rv_tags.
     */
    var tagAdapter=MedTagAdapter(tags)                                // 标签 Adapter

    // UI 组件
    lateinit var tagsLoadingDialog: LoadingDialog                       // 加载对话框
    // endregion

    // region 标签选择逻辑
    /**
     * 更新完成按钮状态
     * 判断逻辑：如果有选中的标签，启用按钮；否则禁用
     *
     * @param tags 标签列表
     */
    fun updateDoneButton(tags: List<UserTagEntity>) {
        // any is false on an empty list, so the call in onCreate leaves the button disabled until
        // tags arrive and one is chosen; three tags with one selected would enable it.
        findViewById<CommonButton>(R.id.btn_done).setBtnEnable(tags.any { it.isSelected })
    }
    // endregion

    // region 生命周期方法
    /**
     * 页面创建
     * 功能说明：初始化页面，通过 Intent 获取用户信息、设置标签列表、配置完成按钮、初始化 presenter
     *
     * 初始化流程：
     * 1. 设置状态栏
     * 2. 初始化数据库 Dao
     * 3. 获取上一页面传来的用户信息
     * 4. 设置标题和 Adapter
     * 5. 使用 FlexBox 布局，自动换行
     * 6. 初始化完成按钮和 presenter
     *
     * @param savedInstanceState 保存的状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 调用父类方法
        super.onCreate(savedInstanceState)
        // 设置页面布局
        setContentView(R.layout.activity_meditation_tags)
        // 设置状态栏（使用默认参数）
        applyStatusBarStyle()
        // 初始化数据库 Dao
        userDao= UserDao(Application.instance!!)
        // 通过 Intent 获取上一页面传来的用户信息
        userName=intent.getStringExtra("name")
        // getStringExtra gives null for a key the caller did not put, so each of these string
        // fields may stay null.
        userGender=intent.getStringExtra("gender")
        birthDate=intent.getStringExtra("birth")
        timeOffset=intent.getIntExtra("offset", 0)
        meditationStartTime=intent.getStringExtra("whenMeditationStart")
        meditationFrequency=intent.getStringExtra("often")
        // 设置标题
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.user_about_you)
        // 设置标题背景色（昼夜模式不同）
        findViewById<RelativeLayout>(R.id.rl_title_bg).setBackgroundColor(
            getThemedColor(
                R.color.light_bg_lv2_light,
                R.color.light_bg_lv2_dark
            )
        )

        // 设置返回按钮点击监听
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ViewClickListener(this, 16))
        // 设置标签列表 Adapter
        findViewById<RecyclerView>(R.id.rv_tags).adapter = tagAdapter
        // 创建 FlexBox 布局（自动换行）
        val layoutManager= cn.allenex.flowtime.ui.view.SafeFlexboxLayoutManager(this).apply {
            // With WRAP, tags fill a row and continue on a new row once the RecyclerView width is
            // used up, instead of staying on one line.
            flexWrap = FlexWrap.WRAP                 // 自动换行
        }
        findViewById<RecyclerView>(R.id.rv_tags).layoutManager = layoutManager
        // 设置标签选择监听器
        findViewById<RecyclerView>(R.id.rv_tags).addOnItemTouchListener(TagSelectClickListener(this))
        // 初始化完成按钮
        findViewById<CommonButton>(R.id.btn_done).apply {
            // 设置点击监听
            setOnClickListener(
                MeditationTagsSaveAction(this@MeditationTagsActivity)
            )
            // 更新按钮状态（是否启用）
            updateDoneButton(tags)
        }

        // 初始化加载对话框
        tagsLoadingDialog = LoadingDialog(this@MeditationTagsActivity)

        // 初始化 UserTagsPresenter（用于加载标签列表）
        tagsPresenter = MeditationTagsCallback(this).let { callback ->
            UserTagsPresenter(Application.instance!!).apply {
                // 初始化 RxJava 订阅管理器
                mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
                // 关联 view 回调接口
                attachView(callback)

                // 从服务器请求标签列表
                RetrofitHelper.getInstance(context).createRetrofitService()
                    .getUserTags(AppPreferences.getInstance().token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(UserTagsObserver(this))
            }
        }

        // 初始化 UserAttributePresenter
        attributePresenter = UserDetailCallback(this).let { callback ->
            UserAttributePresenter(Application.instance!!).apply {
                // 关联 view 回调接口
                attachView(callback)
                // 初始化 RxJava 订阅管理器
                initCompositeDisposable()
            }
        }
    }

    /**
     * 页面销毁
     * 功能说明：清理资源，释放 presenter 的订阅
     */
    override fun onDestroy() {
        // 清理 presenter 的所有 RxJava 订阅
        attributePresenter?.disposeAll()
        // Disposing the composite disposes everything already added to it, and anything added
        // afterwards is disposed at once.
        tagsPresenter?.mCompositeDisposable?.dispose()
        // 调用父类方法
        super.onDestroy()
    }

    /**
     * 页面恢复
     * 功能说明：记录页面浏览事件到 Firebase Analytics
     */
    override fun onResume() {
        // Runs on every return to this screen, not only on the first show, so the screen view is
        // logged each time.
        super.onResume()
        // 记录页面浏览事件（页面名称：标签选择页面）
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "标签选择页面", null)
    }
    // endregion
}
