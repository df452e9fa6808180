/*
 * Removes one lesson from the user's favourites when the unlike control is tapped. It logs the tap
 * and swaps the like animation for a grey static icon. If the lesson is in the fragment's
 * favourite list, it removes the lesson. It then copies the list into the user goal, both as a
 * list and as a string, saves the goal and passes it back to the fragment.
 */
package app.journey;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.allenex.flowtime.database.UserGoalDao;
import cn.allenex.flowtime.mvp.model.UserGoalEntity;
import cn.allenex.flowtimezh.R;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import analytics.Analytics;

import utils.AppInfoUtils;

import kotlin.jvm.internal.Intrinsics;

public final class UnfavoriteLessonClickListener implements View.OnClickListener {
	public final OverviewDetailFragment fragment;
	public final int lessonId;

	public UnfavoriteLessonClickListener(OverviewDetailFragment overviewDetailFragment, int i) {
		this.fragment = overviewDetailFragment;
		this.lessonId = i;
	}

	@Override
	public final void onClick(View view) {
		OverviewDetailFragment fragment = this.fragment;
		int lessonId = this.lessonId;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		FragmentActivity activity = fragment.requireActivity();
		Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
		Analytics.logEvent(activity, "1909", "取消课程like");
		LottieAnimationView animLike = (LottieAnimationView) fragment.findCachedView(R.id.anim_like);
		// A tap during the like animation is ignored entirely, so the views and the list stay as
		// they are.
		if (animLike.isAnimating()) {
			return;
		}
		fragment.findCachedView(R.id.anim_like).setVisibility(View.GONE);
		fragment.findCachedView(R.id.iv_like).setVisibility(View.VISIBLE);
		((ImageView) fragment.findCachedView(R.id.iv_like)).setImageTintList(ColorStateList.valueOf(Color.parseColor("#9AA1A9")));
		List<Integer> favorites = fragment.favoriteLessonIds;
		// A null list or an id not in the list leaves only the view changes above.
		if (favorites != null && favorites.contains(Integer.valueOf(lessonId))) {
			List<Integer> currentFavorites = fragment.favoriteLessonIds;
			Intrinsics.checkNotNull(currentFavorites);
			// Integer.valueOf makes this call List.remove(Object). For lesson 3, remove(3) would
			// instead drop the element at position 3. Only the first matching entry is removed.
			currentFavorites.remove(Integer.valueOf(lessonId));
			UserGoalEntity userGoalEntity = fragment.userGoal;
			// Without a user goal, the id is still removed from the list, but nothing is saved or
			// refreshed.
			if (userGoalEntity != null) {
				userGoalEntity.setFavoriteLessons(fragment.favoriteLessonIds);
				UserGoalEntity currentUserGoal = fragment.userGoal;
				Intrinsics.checkNotNull(currentUserGoal);
				currentUserGoal.setFavoriteLessonsString(AppInfoUtils.listToString(fragment.favoriteLessonIds));
				UserGoalDao userGoalDao = fragment.userGoalDao;
				if (userGoalDao != null) {
					userGoalDao.save(fragment.userGoal);
				}
				fragment.pendingRefresh = false;
				fragment.updateUserGoal(fragment.userGoal);
			}
		}
	}
}
