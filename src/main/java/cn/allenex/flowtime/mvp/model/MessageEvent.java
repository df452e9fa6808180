package cn.allenex.flowtime.mvp.model;

/**
 * The app's EventBus message: a numeric code and/or a text naming what happened, with an optional
 * payload (a count, a tab index, a result object).
 */
public class MessageEvent {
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

    @Override
    public String toString() {
        return "MessageEvent{messageCode=" + messageCode + ", message='" + message + "', data=" + data + '}';
    }
}
