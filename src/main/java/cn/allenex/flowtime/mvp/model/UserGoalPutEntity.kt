/*
 * Mutable holder for four optional goal and preference values, each null until assigned.
 */
package cn.allenex.flowtime.mvp.model

class UserGoalPutEntity(
    var MeditationGoal: Int? = null,
    var CoherenceGoal: Int? = null,
    var CategoryPreference: String? = null,
    var FavoriteLessons: List<Int>? = null
) {

}
