/*
 * Receives the linked social account list through showSocials, or an error text through showError;
 * both defaults do nothing.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UserSocialEntity;
import java.util.List;

/**
 * Answers of the linked social accounts (user/social/).
 */
public interface UserSocialView extends BaseView<Object> {
    default void showSocials(List<UserSocialEntity> socials) {
    }

    default void showError(String error) {
    }
}
