/*
 * Wraps a notification token; ID and User default to null, so a token alone builds one.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class NotificationTokenEntity(
    @SerializedName("ID")
    val id: Int? = null,
    @SerializedName("Token")
    val token: String,
    @SerializedName("User")
    val user: Int? = null
)
