/*
 * Handles messages for a GoogleApiClientImpl. Message 1 reconnects under the client's lock only
 * when needsReconnect says so, message 2 calls the static reconnect, and any other id is logged as
 * a warning.
 */
package app.manager;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import handlers.ClientHandlerBase;

/**
 * Handles reconnect messages for a {@link GoogleApiClientImpl}.
 */
public final class ClientHandler extends ClientHandlerBase {
	public final GoogleApiClientImpl owner;

	public ClientHandler(final GoogleApiClientImpl owner, final Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			final GoogleApiClientImpl client = this.owner;

			// Holding the client's lock keeps the needsReconnect check and reconnectNow together;
			// the finally releases the lock on the return and on exceptions.
			client.lock.lock();
			try {
				if (client.needsReconnect()) {
					client.reconnectNow();
				}
				return;
			}
			finally {
				client.lock.unlock();
			}

		case 2:
			GoogleApiClientImpl.reconnect(this.owner);
			return;
		default:
			Log.w("GoogleApiClientImpl", new StringBuilder(31).append("Unknown message id: ").append(msg.what)
							.toString());
			return;
		}
	}
}
