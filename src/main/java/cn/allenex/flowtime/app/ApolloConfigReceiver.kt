package cn.allenex.flowtime.app

import android.util.Log
import cn.allenex.flowtime.mvp.model.ApolloRemoteConfig
import cn.allenex.flowtime.mvp.view.ApolloConfigView

/**
 * Receives the remote config fetched at start and keeps its values in AppPreferences.
 */
class ApolloConfigReceiver(private val application: Application) : ApolloConfigView {
    override fun showApolloConfig(config: ApolloRemoteConfig) {
        val configurations = config.configurations
        val preferences = AppPreferences.getInstance()
        preferences.setAppUrl(configurations.appUrl)
        preferences.setRateAppConditions(configurations.invateRateAppConditions)
        preferences.setProductPrice(configurations.productPrice)
        preferences.setShowRedeem(configurations.showRedeem)
        preferences.setShareCondition(configurations.showShareHintConditions)
        Log.i("ApolloConfig", "remote config " + config.releaseKey + " stored for " + application.packageName)
    }

    override fun showError(error: String) {
        Log.w("ApolloConfig", "remote config not fetched: $error")
    }
}
