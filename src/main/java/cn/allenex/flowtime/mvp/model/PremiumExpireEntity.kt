/*
 * Ties a user number to a premium expiry held as a Long.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class PremiumExpireEntity(
    @SerializedName("Expire")
    val expire: Long,
    @SerializedName("User")
    val user: Int
)
