/*
 * Client whose g, e, d and f all throw an UnsupportedOperationException carrying message, which is
 * null unless it has been set. These methods are final, so subclasses cannot change this
 * behaviour.
 */
package app.manager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import connection.ConnectionResult;
import results.PendingResult;

/**
 * Generic implementation of GoogleApiClient that throws {@link UnsupportedOperationException} when
 * called.
 *
 */
public class UnsupportedClient extends GoogleApiClient {
	public String	message;

	@Override
	public final void g() {
		throw new UnsupportedOperationException(message);
	}

	@Override
	public final PendingResult<Status> e() {
		throw new UnsupportedOperationException(message);
	}

	@Override
	public final ConnectionResult d() {
		throw new UnsupportedOperationException(message);
	}

	@Override
	public final void f() {
		throw new UnsupportedOperationException(message);
	}
}
