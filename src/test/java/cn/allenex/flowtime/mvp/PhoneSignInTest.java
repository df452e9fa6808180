package cn.allenex.flowtime.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult;
import cn.allenex.flowtime.mvp.model.UserEntity;
import cn.allenex.flowtime.mvp.presenter.UserPresenter;
import cn.allenex.flowtime.mvp.view.UserApiCallback;
import io.reactivex.disposables.CompositeDisposable;

/** Phone sign-in through PhoneRegisterLoginPresenter: code sent, code checked, token stored and used. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest extends BackendTestSupport {
    private static final String PHONE = "+8613800000001";

    private static final class Users implements UserApiCallback {
        List<UserEntity> users;
        String error;

        @Override
        public void onUserLoaded(List<UserEntity> users) {
            this.users = users;
        }

        @Override
        public void onFailure(String error) {
            this.error = error;
        }
    }

    private static Users loadUsers() {
        UserPresenter presenter = new UserPresenter(RuntimeEnvironment.getApplication());
        presenter.mCompositeDisposable = new CompositeDisposable();
        Users view = new Users();
        presenter.setView(view);
        presenter.loadUser();
        await("users", () -> view.users != null || view.error != null);
        return view;
    }

    @Test
    public void phoneCodeSignsInAndTheTokenOpensTheUserCalls() {
        PhoneRegisterLoginResult sent = phoneRequest(PHONE, null).result;
        assertEquals(0, sent.getCode());
        assertTrue("no token before the code", sent.getToken().isEmpty());
        String code = loggedCode(PHONE);

        PhoneRegisterLoginResult wrong = phoneRequest(PHONE, code.equals("000000") ? "111111" : "000000").result;
        assertNotEquals(0, wrong.getCode());
        assertTrue(wrong.getToken().isEmpty());

        PhoneRegisterLoginResult signedIn = phoneRequest(PHONE, code).result;
        assertEquals(0, signedIn.getCode());
        assertFalse(signedIn.getToken().isEmpty());
        AppPreferences.getInstance().setToken(signedIn.getToken());
        assertEquals("JWT " + signedIn.getToken(), AppPreferences.getInstance().getToken());

        Users users = loadUsers();
        assertEquals(1, users.users.size());
        assertTrue(users.users.get(0).getID() > 0);
        assertTrue(users.users.get(0).getAttribute() > 0);

        // A code works once.
        assertNotEquals(0, phoneRequest(PHONE, code).result.getCode());

        // The same number signs in to the same user again with a new code.
        phoneRequest(PHONE, null);
        String again = phoneRequest(PHONE, loggedCode(PHONE)).result.getToken();
        AppPreferences.getInstance().setToken(again);
        assertEquals(users.users.get(0).getID(), loadUsers().users.get(0).getID());
    }

    @Test
    public void userCallsWithoutTokenAreRefused() {
        AppPreferences.getInstance().getPreferences().edit().remove("token").commit();
        Users users = loadUsers();
        assertTrue(users.error, users.error.startsWith("401"));
    }
}
