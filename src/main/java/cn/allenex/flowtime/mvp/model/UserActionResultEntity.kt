/*
 * Holds an integer Code and a MSG string as one immutable pair.
 */
package cn.allenex.flowtime.mvp.model

data class UserActionResultEntity(
        val Code: Int,
        val MSG: String
)
