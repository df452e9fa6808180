/*
 * Click handler on the journal screen that toggles whether lessonId is in the fragment's favourite
 * list. A like plays the Lottie animation, appends the id, sets pending to true and may show the
 * rating prompt. An unlike shows the white static icon, removes the id and sets pending to false.
 * Both paths copy the list onto goalEntity as a list and a string, save it through goalDao when
 * that is set, and pass it to updateGoal. When favoriteLessonIds is null, only the analytics event
 * happens.
 */
package app.journey;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.UserGoalDao;
import cn.allenex.flowtime.mvp.model.UserGoalEntity;
import cn.allenex.flowtimezh.R;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import analytics.Analytics;
import utils.AppInfoUtils;

public final class LessonLikeToggleListener implements View.OnClickListener {
    public final JournalFragment fragment;

    public final int lessonId;

    public LessonLikeToggleListener(JournalFragment fragment, int lessonId) {
        this.fragment = fragment;
        this.lessonId = lessonId;
    }

    @Override
    public final void onClick( View view ) {
        JournalFragment owner = this.fragment;
        int lessonId = this.lessonId;
        FragmentActivity requireActivity = owner.requireActivity();
        // The event is logged before the null check, so it is recorded even when the list is null.
        Analytics.logEvent(requireActivity, "5215", "课程like");
        List<Integer> list = owner.favoriteLessonIds;
        if (list != null) {
            // Membership of the boxed id chooses the direction: absent means like, present means
            // unlike.
            if (!list.contains(Integer.valueOf(lessonId))) {
                owner.findCachedViewById(R.id.anim_like).setVisibility(View.VISIBLE);
                ((LottieAnimationView) owner.findCachedViewById(R.id.anim_like)).playAnimation();
                owner.findCachedViewById(R.id.iv_like).setVisibility(View.GONE);
                List<Integer> list2 = owner.favoriteLessonIds;
                // Appended at the end; the contains check above keeps the same id from being added
                // twice.
                list2.add(Integer.valueOf(lessonId));
                UserGoalEntity userGoalEntity = owner.goalEntity;
                if (userGoalEntity != null) {
                    userGoalEntity.setFavoriteLessons(owner.favoriteLessonIds);
                    UserGoalEntity userGoalEntity2 = owner.goalEntity;
                    userGoalEntity2.setFavoriteLessonsString(AppInfoUtils.listToString(owner.favoriteLessonIds));
                    UserGoalDao userGoalDao = owner.goalDao;
                    if (userGoalDao != null) {
                        userGoalDao.save(owner.goalEntity);
                    }
                    // pending is true for a like and false for an unlike, and it is always set
                    // before updateGoal is called.
                    owner.pending = true;
                    owner.updateGoal(owner.goalEntity);
                }
                // The rating prompt is considered after every like, even when goalEntity is null
                // and nothing was saved.
                if (!AppPreferences.getInstance().isAppRated()) {
                    FragmentActivity requireActivity2 = owner.requireActivity();
                    AppInfoUtils.showRatingPrompt(requireActivity2);
                    return;
                }
                return;
            }
            owner.findCachedViewById(R.id.anim_like).setVisibility(View.GONE);
            owner.findCachedViewById(R.id.iv_like).setVisibility(View.VISIBLE);
            ((ImageView) owner.findCachedViewById(R.id.iv_like)).setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
            List<Integer> list3 = owner.favoriteLessonIds;
            if (list3 != null && list3.contains(Integer.valueOf(lessonId))) {
                List<Integer> list4 = owner.favoriteLessonIds;
                // The boxed Integer makes this remove(Object), removing by value rather than by
                // index.
                list4.remove(Integer.valueOf(lessonId));
                UserGoalEntity userGoalEntity3 = owner.goalEntity;
                if (userGoalEntity3 != null) {
                    userGoalEntity3.setFavoriteLessons(owner.favoriteLessonIds);
                    UserGoalEntity userGoalEntity4 = owner.goalEntity;
                    userGoalEntity4.setFavoriteLessonsString(AppInfoUtils.listToString(owner.favoriteLessonIds));
                    UserGoalDao userGoalDao2 = owner.goalDao;
                    if (userGoalDao2 != null) {
                        userGoalDao2.save(owner.goalEntity);
                    }
                    owner.pending = false;
                    owner.updateGoal(owner.goalEntity);
                }
            }
        }
    }
}
