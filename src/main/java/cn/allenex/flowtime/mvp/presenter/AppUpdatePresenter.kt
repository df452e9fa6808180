/*
 * Requests app version info with the saved token on an IO thread and hands the reply, on the main
 * thread, to an AppUpdateObserver built around this presenter. The view field stays null until
 * attachView runs.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.AppUpdateView
import cn.allenex.flowtime.mvp.model.AppVersionEntity
import io.reactivex.disposables.CompositeDisposable
import app.observer.AppUpdateObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import cn.allenex.flowtime.mvp.view.BaseView

/**
 * State that AppUpdateObserver reads and writes while this presenter loads through RetrofitService.
 */
class AppUpdatePresenter(val context: Context) {
    var view: AppUpdateView? = null
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var versions: List<AppVersionEntity>? = null

    fun attachView(view: BaseView<*>) {
        // Throws ClassCastException for any BaseView that is not an AppUpdateView.
        this.view = view as AppUpdateView
    }

    fun getAppVersionInfo(platform: Int) {
        // The token is read from AppPreferences on each call, so a changed token applies to the
        // next request.
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getAppVersionInfo(AppPreferences.getInstance().token, platform)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AppUpdateObserver(this))
    }
}
