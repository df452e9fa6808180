/*
 * Every callback is an empty default, so a view overrides only what it shows; onSucceed takes the
 * type argument T.
 */
package cn.allenex.flowtime.mvp.view;

/**
 * The base of every view a presenter attaches; a generic view also hears progress and its typed result.
 */
public interface BaseView<T> {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void dataIsNull() {
    }

    default void onFailed(String error) {
    }

    default void onFinished() {
    }

    default void onSucceed(T result) {
    }
}
