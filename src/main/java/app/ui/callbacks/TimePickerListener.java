/*
 * One callback object that implements six listener interfaces and chooses its behaviour from the
 * kind and target passed to its constructor. Each callback casts target to the type it expects, so
 * an object must only be registered where its target matches. accept handles kinds 0 and 1 with a
 * Function1 target, onTouchUp tells kind 4 apart from every other kind, and onPurchaseFinished and
 * onRefresh run the same branch whatever the kind. customLayout and onTimeSelect do not read kind.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.journey.StatisticsDataFragment;
import app.ui.handlers.PurchaseAckListener2;
import app.ui.handlers.UnguidePresetActionListener;
import app.ui.handlers.UnguidePresetClickListener;
import analytics.Analytics;
import billing.BillingHelper;
import billing.IabResult;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.presenter.StatisticsPresenter;
import cn.allenex.flowtime.ui.activity.ChangePlanActivity;
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity;
import cn.allenex.flowtime.ui.activity.UnguidePreSettingsActivity;
import cn.allenex.flowtime.ui.activity.UserDetailBornActivity;
import cn.allenex.flowtime.ui.activity.UserDetailWhenStartMedActivity;
import cn.allenex.flowtime.ui.view.CommonButton;
import cn.allenex.flowtime.ui.view.timeruler.TimeRuler;
import cn.allenex.flowtimezh.R;

import com.android.billingclient.api.Purchase;

import java.util.Date;

import app.bootstrap.AppLogger;

public final class TimePickerListener implements BillingHelper.PurchaseListener, com.bigkoo.pickerview.listener.OnTimeSelectListener, com.bigkoo.pickerview.listener.CustomListener, TimeRuler.OnTouchUpListener, SwipeRefreshLayout.OnRefreshListener, io.reactivex.functions.Consumer {

    /**
     * Read by accept and onTouchUp; the other callbacks ignore it.
     */
    public final int kind;

    /**
     * May be null only for the accept kinds, which check the callback first; every other path
     * rejects a null host.
     */
    public final Object target;

    public TimePickerListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void customLayout(View view) {
        final UnguidePreSettingsActivity host = (UnguidePreSettingsActivity) this.target;
        UnguidePreSettingsActivity a = host;
        int k = UnguidePreSettingsActivity.DEFAULT_CODE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
        // The confirm and cancel views are looked up inside the picker's inflated layout, not in
        // the activity.
        View cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        // Confirm and cancel each get their own listener class, both built with the host activity
        // and code 1.
        view.findViewById(R.id.tv_confirm).setOnClickListener(new UnguidePresetActionListener(a, 1));
        cancelView.setOnClickListener(new UnguidePresetClickListener(a, 1));
    }

    @Override
    public void accept(Object p) {
        // Kinds 0 and 1 handle read and write errors; other kinds do nothing here.
        switch (this.kind) {
        /**
         * Write failure: logs the error and passes a fixed message to the callback.
         */
        case 1: {
            // For accept, target is the error callback and may be null.
            final kotlin.jvm.functions.Function1 callbackRef = (kotlin.jvm.functions.Function1) this.target;
            kotlin.jvm.functions.Function1 callback = callbackRef;

            final Throwable throwable = (Throwable) p;
            AppLogger.warn(kotlin.jvm.internal.Intrinsics.stringPlus("write error ", throwable));
            if (callback != null) {
                // Passes a fixed message without the throwable, while the read path passes the
                // full text.
                callback.invoke("write error");
            }
            break;
        }
        /**
         * Read failure: logs the error and passes it to the callback.
         */
        case 0: {
            final kotlin.jvm.functions.Function1 callbackRef = (kotlin.jvm.functions.Function1) this.target;
            kotlin.jvm.functions.Function1 callback = callbackRef;

            final Throwable t = (Throwable) p;
            AppLogger.warn(kotlin.jvm.internal.Intrinsics.stringPlus("read error ", t));
            // For example, a throwable whose toString is "E" yields the message "read error E".
            if (callback != null) {
                callback.invoke(kotlin.jvm.internal.Intrinsics.stringPlus("read error ", t));
            }
            break;
        }
        }
    }

    /**
     * Rejects durations under 3 minutes, otherwise stores the selected time as a custom
     * meditation time and shows it.
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        final MeditationTimeSettingActivity host = (MeditationTimeSettingActivity) this.target;
        MeditationTimeSettingActivity a = host;
        int k = MeditationTimeSettingActivity.defaultValue;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
        // For example, 0:02 gives 0*60+2 = 2, which is below 3, so only the tip appears; 1:00
        // gives 60 and is saved.
        if (date.getHours() * 60 + date.getMinutes() < 3) {
            Analytics.showTip(a, a.getString(R.string.meditation_time_lesson_5_min_tip));
        } else {
            // The picker is dismissed only on the accepting path; on rejection it stays open.
            a.getCustomTimePicker().dismiss();
            AppPreferences instance = AppPreferences.getInstance();
            int totalMinutes = date.getHours() * 60 + date.getMinutes();
            // Stores the total minutes under "meditationUnguideTime" while locked on the shared
            // preferences object; apply writes in the background.
            synchronized (instance) {
                instance.getEditor().putInt("meditationUnguideTime", totalMinutes).apply();
            }
            // Order: minutes saved, reset marker set, then the custom flag written.
            AppPreferences.getInstance().markMeditationTimeReset();
            AppPreferences instance2 = AppPreferences.getInstance();

            synchronized (instance2) {
                instance2.getEditor().putBoolean("meditationTimeIsCustom", true).apply();
            }

            // The earlier selection is cleared before the chosen hours and minutes are shown.
            a.clearTimeSelection();
            a.showCustomTime(date.getHours(), date.getMinutes());
        }
    }

    @Override
    public void onTouchUp() {
        // Kind 4 drives the birth-date screen, and every other kind drives the start-time screen.
        switch (this.kind) {
            default: {
                final UserDetailWhenStartMedActivity host = (UserDetailWhenStartMedActivity)
                        this.target;
                UserDetailWhenStartMedActivity a = host;
                int k = UserDetailWhenStartMedActivity.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
                // Logs event "4901" with a fixed label, then enables the next button once the
                // finger leaves the ruler.
                Analytics.logEvent(a, "4901",
                        "\u51a5\u60f3\u95ee\u5377\u4f55\u65f6\u5f00\u59cb\u754c\u9762 \u65f6\u95f4\u9009\u62e9");
                ((CommonButton) a.findCachedViewById(R.id.btn_when_start_next)).setBtnEnable(true);
                break;
            }
            case 4: {
                // Enables this screen's next button when the ruler is released, without logging an
                // event.
                final UserDetailBornActivity host = (UserDetailBornActivity) this.target;
                UserDetailBornActivity a = host;
                int k = UserDetailBornActivity.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
                ((CommonButton) a.findCachedViewById(R.id.btn_born_next)).setBtnEnable(true);
                break;
            }
        }
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        // Has only a default branch, so every kind acknowledges purchases through the change-plan
        // activity.
        switch (this.kind) {
            /**
             * Acknowledges the purchase unless the result reports a failure.
             */
            default: {
                final ChangePlanActivity host = (ChangePlanActivity) this.target;
                ChangePlanActivity a = host;
                int k = ChangePlanActivity.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
                // A failed result ends here with no acknowledgement and no other action.
                boolean failure = result.isFailure();
                if (!failure) {
                    // The acknowledgement listener gets both the activity and the purchase it
                    // refers to.
                    a.getBillingHelper().acknowledgePurchase(purchase, new PurchaseAckListener2(a, purchase));
                }
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Has only a default branch, so every kind refreshes the statistics fragment.
        switch (this.kind) {
            default: {
                final StatisticsDataFragment host = (StatisticsDataFragment) this.target;
                StatisticsDataFragment a = host;
                int k = StatisticsDataFragment.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
                StatisticsPresenter statisticsPresenter = a.statisticsPresenter;
                // For a null presenter, throw null raises a NullPointerException if kotlin.jvm.internal.Intrinsics.x
                // returns, so the method never completes normally.
                if (statisticsPresenter != null) {
                    statisticsPresenter.refresh();
                } else {
                    // Reports the unset presenter through Kotlin's uninitialized-property
                    // exception, naming it mStatisticsPresenter.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mStatisticsPresenter");
                    throw null;
                }
            }
        }
    }
}
