/*
 * Pairs a required deleted flag with a required user ID.
 */
package cn.allenex.flowtime.mvp.model

class UserMeditationRecordDeleteRequest(
    var Deleted: Boolean,
    var User: Int
) {

}
