/*
 * Holds a view, a remote config and a lateinit CompositeDisposable for other code to fill in;
 * reading the disposable before it is assigned throws.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.ApolloConfigView
import cn.allenex.flowtime.mvp.model.ApolloRemoteConfig
import io.reactivex.disposables.CompositeDisposable

class ApolloConfigPresenter(val context: Context) {
    var view: ApolloConfigView? = null
    lateinit var mCompositeDisposable: CompositeDisposable
    var remoteConfig: ApolloRemoteConfig? = null
}
