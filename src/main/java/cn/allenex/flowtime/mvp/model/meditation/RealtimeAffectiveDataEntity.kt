/*
 * Holds four mutable Double readings, each null until a caller assigns it.
 */
package cn.allenex.flowtime.mvp.model.meditation

class RealtimeAffectiveDataEntity {
    var attention:Double? = null
    var relaxation:Double? = null
    var pressure:Double? = null
    var pleasure:Double? = null
}
