/*
 * Mutable record of one meditation session: every field is nullable and starts null, so callers
 * set only the values they have.
 */
package cn.allenex.flowtime.mvp.model

class UserMeditationRecordPostEntity {
    var AppVersion: String? = null
    var Category: Int? = null
    var Diary: String? = null
    var EndTime: String? = null
    var ID: Int? = null
    var Lesson: Int? = null
    var MeditationTags: Int? = null
    var Platform: Int? = null
    var Sessions: List<String>? = null
    var StartTime: String? = null
    var Status: Int? = null
    var User: Int? = null
}
