/*
 * Keeps the user row loaded in onCreate in public fields, so the handler and callback classes can
 * reach userDao, userModel and the presenter of this instance. The yes path calls goNext, which
 * saves and uploads and then waits for HasFlowtimeSelectCallback; the no path calls toNextPage,
 * which uploads and opens main without waiting. The presenter must be created and have its view
 * attached before either button can be used.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.HasFlowtimeSelectCallback
import app.ui.handlers.ViewClickHandler
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.database.model.UserModel
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import cn.allenex.flowtimezh.R

/**
 * Onboarding question "do you have the device?". Yes (ViewClickHandler 13) marks device status 1
 * and uploads it, and the upload callback opens the device introduction; no (ActivityClickListener
 * 13) marks 0, stores it and goes on to the main screen.
 */
class HasFlowtimeSelectActivity : BaseActivity() {
    @JvmField
    var userDao: UserDao? = null
    @JvmField
    var userModel: UserModel? = null
    var attributePresenter: UserAttributePresenter? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_has_flowtime_select)
        applyStatusBarStyle(true)
        userDao = UserDao(this)
        // Null when no row exists for the stored userId; both paths then skip saving and
        // uploading.
        userModel = userDao?.getByUserId(AppPreferences.getInstance().userId)
        attributePresenter = UserAttributePresenter(this)
        // onCreate runs before attachView, and both run before the listeners are set, so an early
        // tap cannot reach a presenter that is not ready.
        attributePresenter?.onCreate()
        attributePresenter?.attachView(HasFlowtimeSelectCallback(this))
        // findCachedViewById can return null, in which case the button silently gets no listener.
        findCachedViewById(R.id.btn_has_flowtime)?.setOnClickListener(ViewClickHandler(this, 13))
        findCachedViewById(R.id.btn_no_flowtime)?.setOnClickListener(ActivityClickListener(this, 13))
    }

    /** Device owned: the status is saved and uploaded; the upload callback moves on. */
    fun goNext() {
        val model = userModel
        // With no user row there is nothing to upload, so the device introduction opens at once
        // and this screen finishes.
        if (model == null) {
            startActivity(Intent(this, DeviceIntroduceActivity::class.java))
            finish()
            return
        }
        // The row is saved locally before the upload, so the status is kept even if the request
        // fails.
        userDao?.save(model)
        // The loading dialog stays up until the callback moves on; onDestroy dismisses it in any
        // case.
        showLoading()
        attributePresenter?.updateUserAttribute(model.id, model)
    }

    /** No device: the (already saved) status is uploaded without waiting, and main opens. */
    fun toNextPage() {
        // The upload is started but not awaited; its result arrives after this screen has
        // finished.
        userModel?.let { attributePresenter?.updateUserAttribute(it.id, it) }
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from main does not
        // return to onboarding.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy, so the dialog is gone before the activity finishes
        // being destroyed.
        dismissLoading()
        super.onDestroy()
    }
}
