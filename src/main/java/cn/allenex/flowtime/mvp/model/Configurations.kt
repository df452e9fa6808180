/*
 * Read-only configuration values mapped from snake_case JSON keys to camelCase properties. Even
 * the price, flags and conditions arrive as strings, so callers must parse them before use.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class Configurations(
    @SerializedName("app_url")
    val appUrl: String,
    @SerializedName("invate_rate_app_conditions")
    val invateRateAppConditions: String,
    @SerializedName("product_price")
    val productPrice: String,
    @SerializedName("show_redeem")
    val showRedeem: String,
    @SerializedName("show_share_hint_conditions")
    val showShareHintConditions: String
)
