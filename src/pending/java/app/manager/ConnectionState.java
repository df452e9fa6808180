/*
 * Contract that each connection state implements. ClientStateManager forwards its connection
 * callbacks, API calls, connect and disconnect to whichever state is current, taking its lock for
 * the callbacks.
 */
package app.manager;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import connection.ConnectionResult;
import results.Result;

/**
 * One state of a client's connection lifecycle.
 */
public interface ConnectionState {

	boolean isConnected();

	void connect();

	void onConnectionSuspended(int cause);

	void onConnectionFailed(ConnectionResult result, Api<?> api, boolean waitForSignIn);

	<A extends Api.AnyClient, T extends com.google.android.gms.common.api.internal.a_2<? extends Result, A>>T execute(T task);

	void disconnect();

	void onConnected(Bundle bundle);
}
