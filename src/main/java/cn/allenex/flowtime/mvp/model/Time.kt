/*
 * Holds a start and a stop value, both kept as plain strings.
 */
package cn.allenex.flowtime.mvp.model

data class Time(
        val Start: String,
        val Stop: String)
