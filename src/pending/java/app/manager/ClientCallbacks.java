/*
 * Receives a client's connected, suspended and failed callbacks and forwards each one to helper,
 * which ClientStateManager sets in its constructor. Every callback first checks that helper is
 * attached.
 */
package app.manager;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import connection.ConnectionResult;
import utils.DensityUtils;

/**
 * Forwards a client's connection callbacks to the attached {@link ClientConnectionListener}.
 */
public final class ClientCallbacks implements com.google.android.gms.common.api.GoogleApiClient.a_2, GoogleApiClient.b_2 {
	public final Api<?>			api;
	public final boolean waitForSignIn;
	public ClientConnectionListener helper;

	public ClientCallbacks(Api<?> api, boolean waitForSignIn) {
		this.api = api;
		this.waitForSignIn = waitForSignIn;
	}

	@Override
	public final void onConnectionSuspended(final int cause) {
		checkAttached();
		this.helper.onConnectionSuspended(cause);
	}

	@Override
	public final void onConnectionFailed(final ConnectionResult result) {
		checkAttached();
		// A failure is forwarded together with this adapter's api and waitForSignIn, so the
		// listener receives which API failed and its sign-in flag.
		this.helper.startConnecting(result, this.api, this.waitForSignIn);
	}

	@Override
	public final void onConnected(final Bundle bundle) {
		checkAttached();
		this.helper.onConnected(bundle);
	}

	/**
	 * Guard run before every forward: a callback that arrives before helper is attached is checked
	 * here, with the message below, before helper is used.
	 */
	public final void checkAttached() {
		DensityUtils.checkNotNull(this.helper,
																				"Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
	}
}
