/*
 * Serializes a list with Gson; reified T keeps the element type inside the TypeToken.
 */
package app.bootstrap

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonListSerializer {
        inline fun <reified T> toJson2(list: List<T>): String {
            val type = object : TypeToken<List<T>>() {}.type
            return Gson().toJson(list, type)
        }
    }
