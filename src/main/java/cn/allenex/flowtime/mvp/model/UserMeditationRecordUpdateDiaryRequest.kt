/*
 * Carries a nullable diary text together with a required user ID.
 */
package cn.allenex.flowtime.mvp.model

class UserMeditationRecordUpdateDiaryRequest(
    var Diary: String?,
    var User: Int
) {

}
