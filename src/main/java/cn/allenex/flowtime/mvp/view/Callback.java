/*
 * Because this extends BaseView<Object>, onSucceed takes any Object while updateResult carries the
 * typed T.
 */
package cn.allenex.flowtime.mvp.view;

/**
 * A generic request callback: progress, result and failure.
 */
public interface Callback<T> extends BaseView<Object> {
    default void showProgress() {
    }

    default void hideProgress() {
    }

    default void updateResult(T result) {
    }

    default void showError(int errorCode, String errorMessage) {
    }

    default void showThrowable(Throwable throwable) {
    }
}
