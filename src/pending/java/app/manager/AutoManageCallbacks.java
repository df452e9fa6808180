/*
 * Passes each auth change to the manager's handler as message 1 carrying the boxed flag, so the
 * change is handled on that handler's thread.
 */
package app.manager;

import android.os.Handler;

/**
 * Forwards state changes to the manager's handler as message 1.
 */
public final class AutoManageCallbacks implements StateWatcher.Listener {
	public final GoogleApiManager	manager;

	public AutoManageCallbacks(GoogleApiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onAuthChanged(final boolean value) {
		final Handler handler = this.manager.handler;
		handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(value)));
	}
}
