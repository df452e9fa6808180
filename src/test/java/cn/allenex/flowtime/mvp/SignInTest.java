/*
 * Exercises phone and e-mail sign-in through the register-login presenters, then uses the stored
 * token on the user endpoint via UserPresenter. The phone test walks the whole cycle: a request
 * without a code returns no token, a wrong code is refused, and the right code returns a token.
 * AppPreferences hands that token back with a "JWT " prefix. A code works only once, and a new
 * code for the same number reaches the same user id. The other tests check that e-mail sign-in
 * makes a separate user and that a call with no token is refused with 401.
 */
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
import cn.allenex.flowtime.mvp.model.EmailRegisterLoginResult;
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult;
import cn.allenex.flowtime.mvp.presenter.EmailRegisterLoginPresenter;
import cn.allenex.flowtime.mvp.view.EmailLoginListener;
import cn.allenex.flowtime.mvp.model.UserEntity;
import cn.allenex.flowtime.mvp.presenter.UserPresenter;
import cn.allenex.flowtime.mvp.view.UserApiCallback;
import io.reactivex.disposables.CompositeDisposable;

/** Sign-in through the phone and e-mail presenters: code sent, code checked, token stored and used. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTestSupport {
    private static final String PHONE = "+8613800000001";

    /**
     * A view that keeps the last user list or failure text; loadUsers waits until either is set.
     */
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
        // Assigned directly before loadUser, so the presenter has a container for the call.
        presenter.mCompositeDisposable = new CompositeDisposable();
        Users view = new Users();
        presenter.setView(view);
        presenter.loadUser();
        // Waiting on either field means a refused call returns too, with users left null and the
        // error text filled.
        await("users", () -> view.users != null || view.error != null);
        return view;
    }

    @Test
    public void phoneCodeSignsInAndTheTokenOpensTheUserCalls() {
        PhoneRegisterLoginResult sent = phoneRequest(PHONE, null).result;
        assertEquals(0, sent.getCode());
        assertTrue("no token before the code", sent.getToken().isEmpty());
        String code = loggedCode(PHONE);

        // Picks a wrong code that can never equal the real one: if the logged code is all zeros,
        // all ones is used instead.
        PhoneRegisterLoginResult wrong = phoneRequest(PHONE, code.equals("000000") ? "111111" : "000000").result;
        assertNotEquals(0, wrong.getCode());
        assertTrue(wrong.getToken().isEmpty());

        PhoneRegisterLoginResult signedIn = phoneRequest(PHONE, code).result;
        assertEquals(0, signedIn.getCode());
        assertFalse(signedIn.getToken().isEmpty());
        // setToken takes the raw token and getToken returns it with the "JWT " prefix. The service
        // calls in these tests pass getToken() as it is.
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
        // A fresh request sends a new code, which loggedCode then reads. The resulting token must
        // resolve to the same user id as the first sign-in.
        String again = phoneRequest(PHONE, loggedCode(PHONE)).result.getToken();
        AppPreferences.getInstance().setToken(again);
        assertEquals(users.users.get(0).getID(), loadUsers().users.get(0).getID());
    }

    private static EmailRegisterLoginResult emailRequest(String email, String code) {
        EmailRegisterLoginPresenter presenter = new EmailRegisterLoginPresenter(RuntimeEnvironment.getApplication());
        presenter.mCompositeDisposable = new CompositeDisposable();
        EmailRegisterLoginResult[] answer = new EmailRegisterLoginResult[1];
        presenter.setView(new EmailLoginListener() {
            @Override
            public void onLoginResult(EmailRegisterLoginResult result) {
                answer[0] = result;
            }
        });
        // A null code asks for a code to be sent; otherwise the code is checked. Both answers
        // arrive through the same onLoginResult.
        if (code == null) {
            presenter.sendEmailVerificationCode(email);
        } else {
            presenter.emailRegisterLogin(email, code);
        }
        await("e-mail sign-in answer", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void emailCodeSignsInAsAnotherUser() {
        String email = "reader@example.org";
        assertEquals(0, emailRequest(email, null).getCode());
        // The code sent by mail is read back with the "email" channel and the address.
        EmailRegisterLoginResult signedIn = emailRequest(email, loggedCode("email", email));
        assertEquals(0, signedIn.getCode());
        AppPreferences.getInstance().setToken(signedIn.getToken());
        // signIn replaces the stored token with a phone user's. The e-mail token is put back
        // afterwards so the two user ids can be compared.
        signIn("+8613800000009");
        int phoneUser = loadUsers().users.get(0).getID();
        AppPreferences.getInstance().setToken(signedIn.getToken());
        assertNotEquals(phoneUser, loadUsers().users.get(0).getID());
    }

    @Test
    public void userCallsWithoutTokenAreRefused() {
        // Removes only the token key. The 401 prefix shows that the refusal reaches onFailure with
        // its status.
        AppPreferences.getInstance().getPreferences().edit().remove("token").commit();
        Users users = loadUsers();
        assertTrue(users.error, users.error.startsWith("401"));
    }
}
