/*
 * Draws one week row of a calendar in which each day shows its number and, below it, a ring whose
 * two arcs show meditation time and coherence time against their goals. onPreviewHook runs before
 * the cells are drawn: it sizes the ring, creates one shared ring view and loads the current
 * user's usage records once. onDrawText then, for each day, draws the number, moves the canvas
 * onto that cell, fills the shared ring through setGoalRingData and draws it. Because one ring
 * instance is reused for every day, each cell shows whatever progress was set just before it was
 * drawn.
 */
package cn.allenex.flowtime.ui.view.calendar;

import app.goal.UserGoalsKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import utils.DensityUtils;

import com.haibin.calendarview.Calendar;

import cn.allenex.flowtime.app.Application;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.MeditationDao;
import cn.allenex.flowtime.database.UsageRecordDao;
import cn.allenex.flowtime.database.UserGoalDao;
import cn.allenex.flowtime.database.model.UsageRecordModel;
import cn.allenex.flowtime.mvp.model.UserGoalEntity;
import cn.allenex.flowtime.ui.view.GoalRingProgressView.GoalRingView;

import com.haibin.calendarview.WeekView;

import java.text.SimpleDateFormat;
import java.util.List;

import app.bootstrap.DateFormatUtils;

public class SimpleWeekView extends WeekView {
    public int ringRadius;
    public GoalRingView goalRingView;
    public List<UsageRecordModel> usageRecords;

    @Override
    public final void onPreviewHook() {
        // Two fifths of the smaller cell side, minus 3dp. The integer division runs first, so a
        // 100x120 cell gives 100/5*2 = 40, less 3dp.
        ringRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2 - DensityUtils.dpToPx(getContext(), 3);
        mSchemePaint.setStyle(Paint.Style.FILL);
        goalRingView = new GoalRingView(getContext());
        usageRecords = new UsageRecordDao(getContext()).getByUser(AppPreferences.getInstance().getUserId());
        new MeditationDao(getContext());
    }

    @Override
    public final boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        return false;
    }

    @Override
    public final void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Centered across the cell, with the circle's bottom edge on the cell's bottom edge.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - ringRadius, ringRadius, mSchemePaint);
    }

    @Override
    public final void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float cy = mTextBaseLine;
        // A selected day always uses the select paint. Otherwise days in the current month use
        // mCurDayTextPaint, and other days use the scheme paint or the month paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.day), cx, cy, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.day), cx, cy, calendar.isCurrentMonth ? mCurDayTextPaint : mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.day), cx, cy, calendar.isCurrentMonth ? mCurDayTextPaint : mCurMonthTextPaint);
        }
        int cy2 = mItemHeight - ringRadius;
        // The save and restore keep this translation from shifting the later cells drawn on the
        // same canvas.
        canvas.save();
        // Puts the ring's origin 10dp into the cell and 3dp above the top of the scheme circle
        // drawn in onDrawScheme.
        canvas.translate(DensityUtils.dpToPx(getContext(), 10) + x, cy2 - ringRadius - DensityUtils.dpToPx(getContext(), 3));
        goalRingView.measure(ringRadius * 2, ringRadius * 2);
        goalRingView.layout(x, 0, ringRadius * 2 + x, ringRadius * 2);

        setGoalRingData(calendar);
        goalRingView.draw(canvas);
        canvas.restore();
    }

    public void setGoalRingData(Calendar calendar) {
        // With no records the method returns without touching the ring, so it keeps the progress
        // set for the previous cell.
        if (usageRecords == null || usageRecords.size() == 0) {
            return;
        }
        int mGoal = 0;
        int mMeditationDuration = 0;
        int cGoal = 0;
        int cMeditationDuration = 0;
        for (int i = 0; i < usageRecords.size(); i++) {
            // A record belongs to this day when the part of its local start time before the first
            // space equals the day as yyyy-MM-dd. Each goal comes from the first matching record
            // whose goal is nonzero, and the times are summed over all matches.
            if (new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTimeInMillis()).equals(usageRecords.get(i).getLocalStartTime().split(" ")[0])){
            if (mGoal == 0) {
                mGoal = usageRecords.get(i).getMeditationGoal();
            }
            mMeditationDuration = mMeditationDuration + usageRecords.get(i).getMeditationTime();
            if (cGoal == 0) {
                cGoal = usageRecords.get(i).getCoherenceGoal();
            }
            cMeditationDuration = cMeditationDuration + usageRecords.get(i).getCoherenceTime();}

        }
        // For today, the ring uses the current goals, when one is saved, instead of the recorded
        // ones
        if (new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTimeInMillis()).equals(DateFormatUtils.formatDateTime(System.currentTimeMillis()).split(" ")[0])) {
            UserGoalEntity userGoalEntity=UserGoalsKt.getUserGoal(new UserGoalDao(Application.instance));
            if (userGoalEntity != null) {
                mGoal = userGoalEntity.getMeditationGoal();
                cGoal = userGoalEntity.getCoherenceGoal();
            }
        }
        // Either goal being zero would divide by zero below. The shared ring is then cleared.
        if (mGoal==0||cGoal==0){
            goalRingView.setProgress(0, 0, 0, false, false);
            return;
        }
        // Time over goal, scaled to degrees, so 5 out of a goal of 10 gives 180. Nothing caps the
        // angle at 360.
        float meditationAngle = (float) mMeditationDuration/mGoal* 360;
        float coherenceAngle = (float) cMeditationDuration/cGoal * 360;
        goalRingView.setProgress(meditationAngle, coherenceAngle, 0, false, false);
    }

    public SimpleWeekView(Context context) {
        super(context);
    }



}
