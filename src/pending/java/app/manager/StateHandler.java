/*
 * Handler for a ClientStateManager. Message 1 runs a queued ClientOperation under the manager's
 * lock, and message 2 rethrows the posted RuntimeException on the handler's thread.
 */
package app.manager;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

import handlers.ClientHandlerBase;

/**
 * Runs queued operations for a {@link ClientStateManager} and rethrows posted errors.
 */
public final class StateHandler extends ClientHandlerBase {
	public final ClientStateManager owner;

	public StateHandler(final ClientStateManager owner, final Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			final ClientOperation op = (ClientOperation)msg.obj;
			final ClientStateManager manager = this.owner;

			Objects.requireNonNull(op);
			manager.lock.lock();
			try {
				// Compares by identity: an operation queued for a state that has since been
				// replaced is dropped without running, e.g. after setState installs a new
				// DisconnectedState.
				if (manager.state != op.connection) {
					return;
				}

				op.execute();
			}

			finally {
				manager.lock.unlock();
			}
			return;
		case 2:
			throw (RuntimeException)msg.obj;
		default:
			Log.w("GACStateManager", new StringBuilder(31).append("Unknown message id: ").append(msg.what).toString());
		}
	}
}
