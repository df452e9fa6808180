/*
 * Checks that two failures of the device-list call reach the view's onDeviceError with a message
 * the test can recognise. The two failures are a server handler that throws and a server that was
 * stopped after sign-in. Each test signs in first and then calls loadDevicesError. That helper
 * builds a fresh presenter, starts the load and waits for the first error message.
 */
package cn.allenex.flowtime.mvp;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.allenex.flowtime.mvp.presenter.HardwareDevicePresenter;
import cn.allenex.flowtime.mvp.view.DeviceSyncListener;
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor;
import io.reactivex.disposables.CompositeDisposable;

/** A server failure and a missing network both reach the view's error callback. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends BackendTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a presenter with its own disposable container and keeps only the first error message.
     * It starts the load and then waits in await until a message arrives. A load that succeeds
     * never fills the slot, so await decides whether the test passes.
     */
    private String loadDevicesError() {
        HardwareDevicePresenter presenter = new HardwareDevicePresenter(context);
        presenter.setMCompositeDisposable(new CompositeDisposable());
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals.
        String[] error = new String[1];
        presenter.setView(new DeviceSyncListener() {
            @Override
            public void onDeviceError(String message) {
                // Later error callbacks are ignored, so the returned message is always the first
                // one delivered.
                if (error[0] == null) {
                    error[0] = message;
                }
            }
        });
        presenter.loadHardwareDevices();
        await("device error", () -> error[0] != null);
        return error[0];
    }

    @Test
    public void serverErrorReachesTheView() {
        signIn("+8613800000100");
        // The route handler throws instead of answering, and the test expects the message passed
        // to the view to start with the status 500.
        backend.route("GET", "/v1/hardware/device", (request, server) -> {
            throw new IllegalStateException("device table unavailable");
        });
        String error = loadDevicesError();
        assertTrue(error, error.startsWith("500"));
    }

    @Test
    public void noNetworkReachesTheView() throws Exception {
        // Port 0 lets the server pick a free port. Sign-in goes to this server while it runs, and
        // stopping it afterwards leaves the base URL pointing at nothing.
        BackendServer gone = new BackendServer().start(0);
        System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, gone.url());
        try {
            signIn("+8613800000200");
            gone.stop();
            String error = loadDevicesError();
            assertTrue(error, error.toLowerCase().contains("network"));
        } finally {
            // The property is process-wide, so the shared backend's URL is restored for later
            // tests even when an assertion fails.
            System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, backend.url());
        }
    }
}
