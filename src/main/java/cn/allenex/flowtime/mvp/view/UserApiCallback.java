/*
 * Receives results of the user calls. A user list goes to onUserLoaded, a raw body to
 * onBodyReceived and then onSuccess, and an error to onFailure and then onUsersFailed.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UserEntity;
import okhttp3.ResponseBody;
import java.util.List;

/**
 * Answers of the user calls (user/user).
 */
public interface UserApiCallback extends BaseView<Object> {
    default void onUsersLoaded(List<UserEntity> users) {
        onUserLoaded(users);
    }

    /**
     * Both hooks receive the same body, and an OkHttp body can be read only once, so only one of
     * them may consume it.
     */
    default void onUserResponse(ResponseBody body) {
        onBodyReceived(body);
        onSuccess(body);
    }

    default void onError(String error) {
        onFailure(error);
        onUsersFailed(error);
    }

    default void onUserLoaded(List<UserEntity> response) {
    }

    default void onBodyReceived(ResponseBody body) {
    }

    default void onFailure(String error) {
    }

    default void onSuccess(ResponseBody usersResponseBody) {
    }

    default void onUsersFailed(String error) {
    }
}
