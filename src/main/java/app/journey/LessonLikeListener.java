/*
 * Click handler that changes a lesson's favourite state on one of two screens, chosen by kind.
 * Kind 0 treats the fragment as a JournalFragment and can only remove the like. Any other value
 * treats it as an OverviewDetailFragment and adds or removes the like. Each path logs an analytics
 * event, switches between the Lottie animation and the static heart icon, and edits the fragment's
 * favoriteLessonIds list. It then copies that list onto the goal entity as a list and as a string,
 * saves through the DAO when one is set, and hands the entity to the fragment's update method.
 */
package app.journey;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.UserGoalDao;
import cn.allenex.flowtime.mvp.model.UserGoalEntity;
import cn.allenex.flowtimezh.R;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import analytics.Analytics;
import utils.AppInfoUtils;

public final class LessonLikeListener implements View.OnClickListener {
    /**
     * Owning screen; onClick casts it to the class that matches kind, so a mismatched pair throws
     * ClassCastException on the first click.
     */
    public final Fragment fragment;

    /**
     * Lesson id that is added to or removed from the fragment's favourite list.
     */
    public final int lessonId;

    /**
     * 0 selects the journal unlike path; every other value selects the overview toggle path.
     */
    public final int kind;

    public LessonLikeListener(Fragment fragment, int lessonId, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.lessonId = lessonId;
    }

    @Override
    public final void onClick( View view ) {
        switch (this.kind) {
            case 0:
                JournalFragment journal = (JournalFragment) fragment;
                int lessonId = this.lessonId;
                FragmentActivity requireActivity = journal.requireActivity();
                // The event is logged before the animation check, so it is recorded even when the
                // click changes nothing.
                Analytics.logEvent(requireActivity, "5216", "取消课程like");
                // Only unlike once the like animation has finished
                if (!((LottieAnimationView) journal.findCachedViewById(R.id.anim_like)).isAnimating()) {
                    // Hide the animation and show the static icon tinted white, which is the
                    // unliked look on the journal screen.
                    journal.findCachedViewById(R.id.anim_like).setVisibility(View.GONE);
                    journal.findCachedViewById(R.id.iv_like).setVisibility(View.VISIBLE);
                    ((ImageView) journal.findCachedViewById(R.id.iv_like)).setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                    List<Integer> list = journal.favoriteLessonIds;
                    // A null list, or one that lacks the id, leaves nothing to remove, although
                    // the icon has already been reset above.
                    if (list != null && list.contains(Integer.valueOf(lessonId))) {
                        List<Integer> list2 = journal.favoriteLessonIds;
                        // The boxed Integer selects remove(Object), which removes by value; an int
                        // would select remove(index), so lessonId 3 would drop the fourth entry
                        // instead.
                        list2.remove(Integer.valueOf(lessonId));
                        UserGoalEntity userGoalEntity = journal.goalEntity;
                        // Without a goal entity, the in-memory list still changes but nothing is
                        // saved or passed to updateGoal.
                        if (userGoalEntity != null) {
                            userGoalEntity.setFavoriteLessons(journal.favoriteLessonIds);
                            UserGoalEntity userGoalEntity2 = journal.goalEntity;
                            // Both the list and its string form are set from the same list so that
                            // the two fields agree.
                            userGoalEntity2.setFavoriteLessonsString(AppInfoUtils.listToString(journal.favoriteLessonIds));
                            UserGoalDao userGoalDao = journal.goalDao;
                            if (userGoalDao != null) {
                                userGoalDao.save(journal.goalEntity);
                            }
                            // pending is set to false before updateGoal runs; the like path in
                            // LessonLikeToggleListener sets it to true.
                            journal.pending = false;
                            journal.updateGoal(journal.goalEntity);
                        }
                    }
                }
                return;
            default:
                OverviewDetailFragment overview = (OverviewDetailFragment) fragment;
                int lessonId2 = this.lessonId;
                FragmentActivity requireActivity2 = overview.requireActivity();
                // Logged before the null check, so a click with a null list still records the
                // event and then does nothing else.
                Analytics.logEvent(requireActivity2, "1908", "课程like");
                List<Integer> list3 = overview.favoriteLessonIds;
                if (list3 != null) {
                    // An absent id means this click is a like: play the animation, hide the static
                    // icon and append the id; the contains check keeps duplicates out.
                    if (!list3.contains(Integer.valueOf(lessonId2))) {
                        overview.findCachedView(R.id.anim_like).setVisibility(View.VISIBLE);
                        ((LottieAnimationView) overview.findCachedView(R.id.anim_like)).playAnimation();
                        overview.findCachedView(R.id.iv_like).setVisibility(View.GONE);
                        List<Integer> list4 = overview.favoriteLessonIds;
                        list4.add(Integer.valueOf(lessonId2));
                        UserGoalEntity userGoalEntity3 = overview.userGoal;
                        // With no userGoal, the id stays added only in memory and the rating check
                        // below still runs.
                        if (userGoalEntity3 != null) {
                            userGoalEntity3.setFavoriteLessons(overview.favoriteLessonIds);
                            UserGoalEntity userGoalEntity4 = overview.userGoal;
                            userGoalEntity4.setFavoriteLessonsString(AppInfoUtils.listToString(overview.favoriteLessonIds));
                            UserGoalDao userGoalDao2 = overview.userGoalDao;
                            if (userGoalDao2 != null) {
                                userGoalDao2.save(overview.userGoal);
                            }
                            // pendingRefresh is true for a like and is set to false on the unlike
                            // path below, in both cases before updateUserGoal.
                            overview.pendingRefresh = true;
                            overview.updateUserGoal(overview.userGoal);
                        }
                        // Only a like can show the rating prompt, and only while the preferences
                        // report that the app has not been rated.
                        if (!AppPreferences.getInstance().isAppRated()) {
                            FragmentActivity requireActivity3 = overview.requireActivity();
                            AppInfoUtils.showRatingPrompt(requireActivity3);
                            return;
                        }
                        return;
                    }
                    // The id is already present, so this click is an unlike: show the static icon
                    // tinted grey, the unliked colour on this screen.
                    overview.findCachedView(R.id.anim_like).setVisibility(View.GONE);
                    overview.findCachedView(R.id.iv_like).setVisibility(View.VISIBLE);
                    ((ImageView) overview.findCachedView(R.id.iv_like)).setImageTintList(ColorStateList.valueOf(Color.parseColor("#9AA1A9")));
                    List<Integer> list5 = overview.favoriteLessonIds;
                    if (list5 != null && list5.contains(Integer.valueOf(lessonId2))) {
                        List<Integer> list6 = overview.favoriteLessonIds;
                        // Removal by value through the boxed Integer, as in the journal path.
                        list6.remove(Integer.valueOf(lessonId2));
                        UserGoalEntity userGoalEntity5 = overview.userGoal;
                        if (userGoalEntity5 != null) {
                            userGoalEntity5.setFavoriteLessons(overview.favoriteLessonIds);
                            UserGoalEntity userGoalEntity6 = overview.userGoal;
                            userGoalEntity6.setFavoriteLessonsString(AppInfoUtils.listToString(overview.favoriteLessonIds));
                            UserGoalDao userGoalDao3 = overview.userGoalDao;
                            if (userGoalDao3 != null) {
                                userGoalDao3.save(overview.userGoal);
                            }
                            overview.pendingRefresh = false;
                            overview.updateUserGoal(overview.userGoal);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
