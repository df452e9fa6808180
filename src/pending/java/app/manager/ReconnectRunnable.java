/*
 * Retry callback that holds its client weakly, so a pending retry does not keep the client
 * reachable; once the client is gone onRetry does nothing.
 */
package app.manager;

import cn.allenex.flowtime.mvp.view.BaseCallback;

import java.lang.ref.WeakReference;

/**
 * Asks the client to reconnect if it is still reachable.
 */
public final class ReconnectRunnable extends BaseCallback {
	public WeakReference<GoogleApiClientImpl> ownerRef;

	public ReconnectRunnable(final GoogleApiClientImpl owner) {
		this.ownerRef = new WeakReference<>(owner);
	}

	@Override
	public final void onRetry() {
		GoogleApiClientImpl owner = ownerRef.get();
		if (owner == null) {
			return;
		}
		GoogleApiClientImpl.reconnect(owner);
	}
}
