/*
 * An author's numeric id, with a name and an avatar that may each be null.
 */
package cn.allenex.flowtime.mvp.model

data class AuthorEntity(
    val id: Int,
    val name: String?,
    val avatar: String?
)
