package cn.allenex.flowtime.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult;
import cn.allenex.flowtime.mvp.presenter.PhoneRegisterLoginPresenter;
import cn.allenex.flowtime.mvp.view.PhoneLoginListener;
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Starts the stand-in backend for a test class, points the base-URL setting at it and keeps what
 * it logs (the sign-in codes it "sends").
 */
public abstract class BackendTestSupport {
    protected static BackendServer backend;
    /**
     * Static and never reset, so it holds output from every class in the JVM; loggedCode copes by
     * taking the newest match.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Kept so stopBackend can restore the real stream.
     */
    private static PrintStream originalOut;

    @BeforeClass
    public static void startBackend() throws Exception {
        originalOut = System.out;
        // Each write goes to the real console first and then into the log. Autoflush is on, so
        // printed lines reach both at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                originalOut.write(b);
                log.write(b);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                originalOut.write(b, off, len);
                log.write(b, off, len);
            }
        }, true));
        backend = new BackendServer().start(0);
        // Set after the backend has bound its port, since url() is only known then.
        System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY);
        backend.stop();
        // The real stream is restored last, after the backend stops, so anything printed while
        // stopping is still logged.
        System.setOut(originalOut);
    }

    /** Runs the main looper until the condition holds (results arrive there), for up to 20 s. */
    protected static void await(String what, BooleanSupplier done) {
        // counted in 10 ms sleeps (at least 20 s), as the sandbox's clock may run ahead of the wall
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            // Runs tasks queued on the main looper, which is where presenter results are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling, so an interrupt does not cut the
                // wait short.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the loop, so a condition that came true on the last pass still
        // counts.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** What one phone sign-in request reported to its view. */
    protected static final class PhoneAnswer implements PhoneLoginListener {
        /**
         * Package-visible fields read by the helpers; whichever callback fires first ends the wait
         * in phoneRequest.
         */
        PhoneRegisterLoginResult result;
        String error;

        @Override
        public void onLoginResult(PhoneRegisterLoginResult result) {
            this.result = result;
        }

        @Override
        public void onLoginError(String error) {
            this.error = error;
        }
    }

    /** One request of the phone sign-in screen's presenter: no code asks for one. */
    protected static PhoneAnswer phoneRequest(String phone, String code) {
        PhoneRegisterLoginPresenter presenter = new PhoneRegisterLoginPresenter(RuntimeEnvironment.getApplication());
        // Gives the presenter a fresh container for the subscriptions it makes, before any request
        // is made.
        presenter.mCompositeDisposable = new CompositeDisposable();
        PhoneAnswer answer = new PhoneAnswer();
        presenter.setView(answer);
        // A null code means "send a code" (purpose "login"); otherwise the code is submitted to
        // log in.
        if (code == null) {
            presenter.sendSmsVerificationCode(phone, "login");
        } else {
            presenter.loginByPhone(phone, code);
        }
        await("phone sign-in answer", () -> answer.result != null || answer.error != null);
        return answer;
    }

    /** The last code the stand-in logged for this phone number. */
    protected static String loggedCode(String phone) {
        return loggedCode("phone", phone);
    }

    /** The last code the stand-in logged for this address (kind "phone" or "email"). */
    protected static String loggedCode(String kind, String phone) {
        // The phone is quoted, so a leading "+" matches literally; exactly six digits are captured
        // after " is ".
        Matcher matcher = Pattern.compile("verification code for " + kind + ":" + Pattern.quote(phone) + " is (\\d{6})")
                .matcher(log.toString());
        String code = null;
        // The last match wins; for example, if two codes were logged for the same number, the
        // second is returned.
        while (matcher.find()) {
            code = matcher.group(1);
        }
        assertTrue("no code logged for " + phone, code != null);
        return code;
    }

    /**
     * Signs in as a returning user, one who answered onboarding before (the stand-in keeps a gender
     * on the profile), so that the launcher opens the main screen.
     */
    protected static String signIn(String phone) {
        String token = signInNew(phone);
        // Edits the backend's stored rows in place: it finds users whose "_phone" matches and sets
        // Gender "f" on each of their attribute rows.
        backend.rows("users", null).stream()
                .filter(row -> row.has("_phone") && phone.equals(row.get("_phone").getAsString()))
                .forEach(user -> backend.rows("attributes", user.get("ID").getAsInt())
                        .forEach(attribute -> attribute.addProperty("Gender", "f")));
        return token;
    }

    /** Signs in as the phone screens do and stores the token where the app keeps it. */
    protected static String signInNew(String phone) {
        // The first request only asks for a code; a result code of 0 means the backend logged one.
        assertEquals(0, phoneRequest(phone, null).result.getCode());
        // Reads the code the backend just printed and submits it in a second request.
        PhoneRegisterLoginResult result = phoneRequest(phone, loggedCode(phone)).result;
        assertEquals(0, result.getCode());
        // Stored where the app reads it, so launched screens and later calls act as this user.
        AppPreferences.getInstance().setToken(result.getToken());
        return result.getToken();
    }
}
