/*
 * Click listener whose kind decides the action: kinds 0 and 1 ignore the click, and every other
 * kind posts a MessageEvent with code 1 and message edit to the default EventBus.
 */
package app.ui.handlers;

import android.view.View;

import cn.allenex.flowtime.mvp.model.MessageEvent;

/**
 * The three static instances cover kinds 0, 1 and 2, so callers can share them instead of building
 * new listeners.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int kind;

    public FragmentClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // DeviceCardConnectActivity — no-op
                break;
            case 1:
                // no-op
                break;
            default:
                // MeditationFragment — post MessageEvent 1 "edit"
                MessageEvent event = new MessageEvent();
                event.setMessageCode(1);
                event.setMessage("edit");
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                break;
        }
    }

    // Kind 0 — DeviceCardConnectActivity (no-op)
    public static final FragmentClickListener CONNECT_CLICK = new FragmentClickListener(0);
    // Kind 1 — no-op
    public static final FragmentClickListener NOOP_CLICK = new FragmentClickListener(1);
    // Kind 2 — edit click → MessageEvent 1 "edit"
    public static final FragmentClickListener EDIT_CLICK = new FragmentClickListener(2);
}
