/*
 * Click listener for a MeFragment. Its constructor-fixed action selects one of four behaviours:
 * open the premium screen, count rapid taps on the user id area, hand a delete-account
 * confirmation to the fragment, or open a web page listing SDK information. The tap counter keeps
 * its state in the fragment's lastClickUserId and lastClickTime fields, so any listener built for
 * the same fragment shares that state.
 */
package app.journey;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.PremiumGoActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;
import kotlin.jvm.internal.Intrinsics;

public final class MeHiddenActionClickListener implements android.view.View.OnClickListener {
    public final MeFragment fragment;
    public final int action;

    public MeHiddenActionClickListener(MeFragment meFragment, int action) {
        this.action = action;
        this.fragment = meFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        MeFragment meFragment = this.fragment;
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(meFragment, "this$0");
                Intent intent = new Intent(meFragment.getActivity(), (Class<?>) PremiumGoActivity.class);
                meFragment.startActivity(intent);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(meFragment, "this$0");
                // Rapid taps (less than a second apart) first reveal the user id, then open device selection.
                long currentTimeMillis = System.currentTimeMillis();
                int clickCount = meFragment.lastClickUserId;
                // A zero count means a new sequence, so the timestamp is reset here to let the
                // first tap pass the one-second check below.
                if (clickCount == 0) {
                    meFragment.lastClickTime = currentTimeMillis;
                }
                // Each tap must land less than 1000 ms after the previous one. For example, taps
                // at 0, 300, 600, 900 and 1200 ms reach a count of 5, while a 1500 ms gap falls to
                // the else branch.
                if (currentTimeMillis - meFragment.lastClickTime < 1000) {
                    int newCount = clickCount + 1;
                    meFragment.lastClickUserId = newCount;
                    meFragment.lastClickTime = currentTimeMillis;
                    TextView textView = (TextView) meFragment._$_findCachedViewById(R.id.tv_user_id);
                    // The value 0 is View.VISIBLE. Once the id is shown, ten more rapid taps,
                    // counted from the reset made when it was revealed, open device selection.
                    if (textView.getVisibility() == 0) {
                        if (meFragment.lastClickUserId >= 10) {
                            meFragment.lastClickUserId = 0;
                            Context activity2 = meFragment.getActivity();
                            Intrinsics.checkNotNull(activity2);
                            activity2.startActivity(new Intent(meFragment.getActivity(), (Class<?>) DeviceSelectActivity.class));
                        }
                    } else if (newCount >= 5) {
                        meFragment.lastClickUserId = 0;
                        TextView textView2 = (TextView) meFragment._$_findCachedViewById(R.id.tv_user_id);
                        textView2.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A slow tap only zeroes the count and does not count itself; the tap after it
                    // starts a fresh sequence at 1.
                    meFragment.lastClickUserId = 0;
                }
                return;
            case 2:
                Intrinsics.checkNotNullParameter(meFragment, "this$0");
                meFragment.showConfirmDialog("\u5220\u9664\u8d26\u53f7\u540e\uff0c\u6240\u6709\u5173\u8054\u7684\u6570\u636e\u90fd\u4f1a\u88ab\u62b9\u9664", new DeleteUserAction(meFragment));
                return;
            default:
                Intrinsics.checkNotNullParameter(meFragment, "this$0");
                Intent putExtra = new Intent(meFragment.getActivity(), (Class<?>) WebActivity.class).putExtra("webTitle", meFragment.getString(R.string.me_sdk_list));
                Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(activity, WebActi…e_sdk_list)\n            )");
                AppPreferences preferences = AppPreferences.getInstance();
                String url;
                // The preference is read while holding the AppPreferences instance's monitor, and
                // a built-in address is used when "sdk_info_list" has no stored value.
                synchronized (preferences) {
                    url = preferences.getPreferences().getString("sdk_info_list", "https://docs.example/sdk-info-list");
                }
                putExtra.putExtra("url", url);
                meFragment.startActivity(putExtra);
                return;
        }
    }
}
