/*
 * Mutable holder with eight nullable fields; each field starts null and stays null until assigned.
 */
package cn.allenex.flowtime.mvp.model

class UserActionPostEntity {
    var LessonID: Int? = null
    var UserID: Int? = null
    var Platform: Int? = null
    var TriggerTime: String? = null
    var URICategory: String? = null
    var Interaction: String? = null
    var URIList: String? = null
    var URIListOrder: Int? = null
}
