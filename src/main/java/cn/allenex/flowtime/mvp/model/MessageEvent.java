/*
 * Events are plain objects posted on the default EventBus. Every MessageEvent subscriber receives
 * every event and tells them apart by messageCode, reading message and data only when that code
 * carries them.
 */
package cn.allenex.flowtime.mvp.model;

import org.greenrobot.eventbus.EventBus;

/**
 * An app-wide EventBus message: a code that says what happened, with an optional text and payload.
 */
public class MessageEvent {
    /**
     * Subscribers reload the course categories on this code.
     */
    public static final int CODE_CATEGORIES_CHANGED = 19;

    /**
     * Starts at 0, so an event posted without a code set carries 0.
     */
    private int messageCode;
    private String message;
    private Object data;

    public int getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The liked lessons form a category of their own, so when it appears or empties the category
     * list is reloaded.
     */
    public static void postLessonLikeCategoryEvent() {
        // The event is sent with only its code set, so the subscriber sees null for message and
        // data.
        MessageEvent event = new MessageEvent();
        event.setMessageCode(CODE_CATEGORIES_CHANGED);
        EventBus.getDefault().post(event);
    }
}
