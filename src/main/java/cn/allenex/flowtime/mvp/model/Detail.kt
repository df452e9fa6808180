/*
 * Display details; cover is untyped and Gson maps font_color_mode onto fontColorMode.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class Detail(
    val bg: String,
    val cover: Any,
    val location: String,
    @SerializedName("font_color_mode")
    val fontColorMode: Int
)
