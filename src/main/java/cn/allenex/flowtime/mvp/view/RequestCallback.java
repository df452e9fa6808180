/*
 * Hands a raw OkHttp response body to onSuccess, or an error text to onFailure; onStateChange
 * takes a flag, and all three default to no-ops.
 */
package cn.allenex.flowtime.mvp.view;

import okhttp3.ResponseBody;

/**
 * Answers of a request whose body is read raw.
 */
public interface RequestCallback extends BaseView<Object> {
    default void onSuccess(ResponseBody responseBody) {
    }

    default void onFailure(String error) {
    }

    default void onStateChange(boolean b) {
    }
}
