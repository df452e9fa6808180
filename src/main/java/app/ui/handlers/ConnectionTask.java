/*
 * Runs one of five connection follow-ups, chosen by kind. Kinds 0 and 1 save a newly connected
 * device address in AppPreferences, refresh the device screen and post a "device connect" event.
 * Kind 2 applies a heart value to the meditation fragment and starts or cancels its delayed
 * timeout tasks. Kind 3 passes an address to the connect view, and kind 4 or above hands a stored
 * URI to a success callback.
 */
package app.ui.handlers;

import android.view.View;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.model.MessageEvent;
import cn.allenex.flowtime.ui.activity.DeviceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionActivity;
import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.ForyouDeviceConnectView;
import cn.allenex.flowtime.ui.view.MeditationHeartView;

public final class ConnectionTask implements Runnable {
    public final int kind;
    public final Object second;
    /**
     * The type each field holds depends on kind: kinds 0, 1 and 3 keep the address in first, kind
     * 2 keeps the fragment there, and the default keeps the callback there.
     */
    public final Object first;

    public ConnectionTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind 3 and stores the address in first and the view in second, matching the casts in
     * that branch.
     */
    public ConnectionTask(ForyouDeviceConnectView foryouDeviceConnectView, String mac) {
        this.kind = 3;
        this.second = foryouDeviceConnectView;
        this.first = mac;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                String mac = (String) this.first;
                DeviceActivity this$0 = (DeviceActivity) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mac, "$mac");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The address is saved before the screen refresh and the event, so both happen
                // after preferences hold it.
                AppPreferences.getInstance().setBleMac(mac);
                AppPreferences.getInstance().markConnectedBefore();
                this$0.showConnectedState();
                this$0.readDeviceInfo();
                this$0.showDeviceInfo();
                // Kinds 0 and 1 post an identical event, so it carries no hint of which device
                // type connected.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMessage("device connect");
                messageEvent.setMessageCode(0);
                org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
                return;
            case 1:
                String mac2 = (String) this.first;
                DeviceCushionActivity this$02 = (DeviceCushionActivity) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mac2, "$mac");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                AppPreferences.getInstance().setBleCushionMac(mac2);
                AppPreferences preferences = AppPreferences.getInstance();
                // The flag is written while holding the preferences instance's lock; kind 0 uses
                // markConnectedBefore instead.
                synchronized (preferences) {
                    preferences.getEditor().putBoolean("isConnectCushionBefore", true).apply();
                }
                this$02.showConnectedState();
                this$02.readDeviceInfo();
                this$02.showDeviceInfo();
                MessageEvent messageEvent2 = new MessageEvent();
                messageEvent2.setMessage("device connect");
                messageEvent2.setMessageCode(0);
                org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent2);
                return;
            case 2:
                MeditationFragment this$03 = (MeditationFragment) this.first;
                Integer heartValue = (Integer) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$03, "this$0");
                // Only a heart value of exactly 0 sets isBrainwaveEnabled; null or any other value
                // clears it. Example: 72 clears the flag and shows 72, while 0 sets it and leaves
                // the displayed value as it was. Null also reaches setHeartValue.
                this$03.isBrainwaveEnabled = heartValue != null && heartValue.intValue() == 0;
                if (heartValue == null || heartValue.intValue() != 0) {
                    View view = this$03.rootView;
                    MeditationHeartView meditationHeartView;
                    if (view != null && (meditationHeartView = (MeditationHeartView) view.findViewWithTag("Heart")) != null) {
                        meditationHeartView.setHeartValue(heartValue);
                    }
                }
                // A finished fragment keeps the new flag and value but gets no handler changes.
                if (this$03.isFinished) {
                    return;
                }
                // With the flag set, toastRunnable and hrvTimeoutRunnable are each scheduled after
                // 3000 ms. Otherwise both are cancelled and their loading covers are hidden.
                if (this$03.isBrainwaveEnabled) {
                    this$03.mainHandler.postDelayed(this$03.toastRunnable, 3000);
                } else {
                    this$03.mainHandler.removeCallbacks(this$03.toastRunnable);
                    View view2 = this$03.rootView;
                    MeditationHeartView meditationHeartView4;
                    if (view2 != null && (meditationHeartView4 = (MeditationHeartView) view2.findViewWithTag("Heart")) != null) {
                        meditationHeartView4.hindLoadingCover();
                    }
                }
                if (this$03.isBrainwaveEnabled) {
                    this$03.mainHandler.postDelayed(this$03.hrvTimeoutRunnable, 3000);
                    return;
                }
                this$03.mainHandler.removeCallbacks(this$03.hrvTimeoutRunnable);
                View view3 = this$03.rootView;
                MeditationHeartView meditationHeartView3;
                if (view3 == null || (meditationHeartView3 = (MeditationHeartView) view3.findViewWithTag("Heart")) == null) {
                    return;
                }
                meditationHeartView3.hideHRVLoadingCover();
                return;
            case 3:
                ForyouDeviceConnectView.onConnected((ForyouDeviceConnectView) this.second, (String) this.first);
                return;
            default:
                // Passes uri.element as it stands when this task runs, so a value assigned to the
                // holder after the task was built is the one delivered.
                kotlin.jvm.functions.Function1 successListener = (kotlin.jvm.functions.Function1) this.first;
                kotlin.jvm.internal.Ref.ObjectRef uri = (kotlin.jvm.internal.Ref.ObjectRef) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(successListener, "$successListener");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "$uri");
                successListener.invoke(uri.element);
                return;
        }
    }
}
