/*
 * Pairs a course id with its name as a read-only data class.
 */
package cn.allenex.flowtime.mvp.model

data class Course constructor(
        val id:Int,
        val name:String
)
