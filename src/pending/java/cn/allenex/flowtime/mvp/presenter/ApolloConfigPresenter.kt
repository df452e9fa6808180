package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import views.ApolloConfigView
import cn.allenex.flowtime.mvp.model.ApolloRemoteConfig
import tf.b_2

/**
 * Holds a view, a disposable container and a cached config, but declares no requests.
 */
class ApolloConfigPresenter(val context: Context) {
    var view: ApolloConfigView? = null
    private var mCompositeDisposable: b_2? = null
    private var remoteConfig: ApolloRemoteConfig? = null
}
