/*
 * showApolloConfig receives the parsed config and showError receives a failure text; both are
 * empty by default.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.ApolloRemoteConfig;

/**
 * Answers of the remote configuration.
 */
public interface ApolloConfigView extends BaseView<Object> {
    default void showApolloConfig(ApolloRemoteConfig config) {
    }

    default void showError(String error) {
    }
}
