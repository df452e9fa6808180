package cn.allenex.flowtime.ui.service

import android.content.Context
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.presenter.UserNotificationTokenPresenter
import cn.allenex.flowtime.mvp.view.UserNotificationTokenView
import io.reactivex.disposables.CompositeDisposable

/**
 * Sends a new push token to the server as MainActivity's token callbacks do: the stored tokens are
 * read, then the first one is updated, or one is created when there is none.
 */
class NotificationTokenUpload(context: Context, private val token: String) : UserNotificationTokenView {
    private val presenter = UserNotificationTokenPresenter(context)

    fun start() {
        presenter.mCompositeDisposable = CompositeDisposable()
        presenter.attachView(this)
        presenter.getNotificationToken()
    }

    override fun onGetNotificationTokensSuccess(notificationTokenEntityList: List<NotificationTokenEntity>) {
        if (notificationTokenEntityList.isEmpty()) {
            presenter.postNotificationToken(NotificationTokenEntity(null, token))
        } else {
            val id = notificationTokenEntityList[0].id
            presenter.updateNotificationToken(id, NotificationTokenEntity(id, token))
        }
    }
}
