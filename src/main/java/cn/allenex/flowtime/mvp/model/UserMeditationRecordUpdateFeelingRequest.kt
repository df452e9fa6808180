/*
 * Carries a nullable tag value together with a required user ID.
 */
package cn.allenex.flowtime.mvp.model

class UserMeditationRecordUpdateFeelingRequest(
    var MeditationTags: Int?,
    var User: Int
) {

}
