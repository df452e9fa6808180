/*
 * Click listener whose kind decides what a click does. Kind 2 broadcasts an edit-finished event on
 * the default EventBus. Kind 4 or above hands the clicked view to CommonButton.handleClick. Kinds
 * 0, 1 and 3 do nothing.
 */
package app.ui.handlers;

import android.view.View;

import cn.allenex.flowtime.mvp.model.MessageEvent;
import cn.allenex.flowtime.ui.view.CommonButton;

public final class CommonButtonClickListener implements View.OnClickListener {
    /**
     * Shared instances, one per kind; the listener holds no other state, so one instance can serve
     * many views.
     */
    public static final CommonButtonClickListener ARG_BACK = new CommonButtonClickListener(0);
    public static final CommonButtonClickListener ARG_CANCEL = new CommonButtonClickListener(1);
    public static final CommonButtonClickListener ARG_DONE = new CommonButtonClickListener(2);
    public static final CommonButtonClickListener ARG_CONFIRM = new CommonButtonClickListener(3);
    public static final CommonButtonClickListener ARG_CLOSE = new CommonButtonClickListener(4);
    public final int kind;

    public CommonButtonClickListener(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
            case 1:
                return;
            case 2:
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMessageCode(2);
                messageEvent.setMessage("edit done");
                org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
                return;
            case 3:
                return;
            default:
                CommonButton.handleClick(view);
                return;
        }
    }
}
