/*
 * Click listener for a MeFragment's menu rows. The action index fixed at construction picks the
 * profile screen, a device screen, a feedback email, or the personal-information web page. Cases 0
 * to 2 first log an analytics event using a getActivity result that must be non-null, then start
 * their target. The feedback branch builds its message body from device, OS, app version, network
 * and user details.
 */
package app.journey;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import analytics.Analytics;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.UserProfileActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;
import kotlin.jvm.internal.Intrinsics;
import utils.AppInfoUtils;

public final class MeMenuClickListener implements android.view.View.OnClickListener {
    public final MeFragment fragment;
    public final int action;

    public MeMenuClickListener(MeFragment meFragment, int action) {
        this.action = action;
        this.fragment = meFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MeFragment meFragment = this.fragment;
                Intrinsics.checkNotNullParameter(meFragment, "this$0");
                androidx.fragment.app.FragmentActivity activity = meFragment.getActivity();
                // checkNotNull fails fast when the fragment has no activity, rather than passing
                // null on to Analytics.
                Intrinsics.checkNotNull(activity);
                Analytics.logEvent(activity, "512", "Me Profile");
                androidx.fragment.app.FragmentActivity activity2 = meFragment.getActivity();
                Intrinsics.checkNotNull(activity2);
                Intent intent = new Intent(activity2, (Class<?>) UserProfileActivity.class);
                meFragment.startActivity(intent);
                return;
            case 1:
                MeFragment meFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(meFragment2, "this$0");
                androidx.fragment.app.FragmentActivity activity3 = meFragment2.getActivity();
                Intrinsics.checkNotNull(activity3);
                Analytics.logEvent(activity3, "506", "Me Headhand");
                // If neither isConnectBefore nor isConnectCushionBefore is true, device selection
                // opens; if either flag is set, the device card screen opens instead.
                if (!AppPreferences.getInstance().isConnectBefore() && !AppPreferences.getInstance().isConnectCushionBefore()) {
                    androidx.fragment.app.FragmentActivity activity4 = meFragment2.getActivity();
                    Intent intent2 = new Intent(activity4, (Class<?>) DeviceSelectActivity.class);
                    meFragment2.startActivity(intent2);
                } else {
                    androidx.fragment.app.FragmentActivity activity5 = meFragment2.getActivity();
                    Intent intent3 = new Intent(activity5, (Class<?>) DeviceCardConnectActivity.class);
                    meFragment2.startActivity(intent3);
                    Activity activity6 = meFragment2.getActivity();
                    Intrinsics.checkNotNull(activity6);
                    // overridePendingTransition is called right after startActivity so the
                    // bottom-in and bottom-silent animation pair applies to this transition
                    // instead of the default one.
                    activity6.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_silent);
                }
                return;
            case 2:
                MeFragment meFragment3 = this.fragment;
                Intrinsics.checkNotNullParameter(meFragment3, "this$0");
                androidx.fragment.app.FragmentActivity activity7 = meFragment3.getActivity();
                Intrinsics.checkNotNull(activity7);
                Analytics.logEvent(activity7, "507", "Me Feedback");
                Intent intent4 = new Intent("android.intent.action.SEND");
                // The message/rfc822 type limits the SEND intent to apps that handle email
                // messages.
                intent4.setType("message/rfc822");
                intent4.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app.example"});
                intent4.putExtra("android.intent.extra.SUBJECT", "Flowtime - App Feedback");
                // String.valueOf yields the text "null" if either Build field is null, so the
                // trailer below always has a value in these positions.
                String valueOf = String.valueOf(Build.MODEL);
                String valueOf2 = String.valueOf(Build.VERSION.RELEASE);
                androidx.fragment.app.FragmentActivity activity8 = meFragment3.getActivity();
                Intrinsics.checkNotNull(activity8);
                String appVersionName = AppInfoUtils.getAppVersionName(activity8);
                androidx.fragment.app.FragmentActivity activity9 = meFragment3.getActivity();
                Intrinsics.checkNotNull(activity9);
                // Two leading blank lines leave room for the user's text above a trailer of the
                // form model,Android release,Flowtime,version(network) followed by the user id.
                intent4.putExtra("android.intent.extra.TEXT", "\r\n\r\n" + valueOf + ",Android " + valueOf2 + ",Flowtime," + appVersionName + '(' + AppInfoUtils.getNetworkType(activity9) + ")，UserId:" + AppPreferences.getInstance().getUserId());
                try {
                    // The chooser lets the user pick among mail apps. If no app can take the
                    // intent, the catch below shows a toast instead of letting the exception
                    // escape.
                    meFragment3.startActivity(Intent.createChooser(intent4, "Send mail..."));
                    return;
                } catch (ActivityNotFoundException unused) {
                    androidx.fragment.app.FragmentActivity activity10 = meFragment3.getActivity();
                    Intrinsics.checkNotNull(activity10);
                    // The value 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity10, "There are no email clients installed.", 0).show();
                    return;
                }
            default:
                MeFragment meFragment4 = this.fragment;
                Intrinsics.checkNotNullParameter(meFragment4, "this$0");
                androidx.fragment.app.FragmentActivity activity11 = meFragment4.getActivity();
                // Unlike the other cases, this one logs no analytics event and passes
                // getActivity's result to the Intent without a null check.
                Intent putExtra = new Intent(activity11, (Class<?>) WebActivity.class).putExtra("webTitle", meFragment4.getString(R.string.me_personal_info));
                Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(activity, WebActi…sonal_info)\n            )");
                AppPreferences preferences = AppPreferences.getInstance();
                String url;
                // The URL is read under the AppPreferences instance's lock, with a built-in
                // fallback when "user_data_list" has no stored value.
                synchronized (preferences) {
                    url = preferences.getPreferences().getString("user_data_list", "https://docs.example/user-data-list");
                }
                putExtra.putExtra("url", url);
                meFragment4.startActivity(putExtra);
                return;
        }
    }
}
