/*
 * Keeps a client's current ConnectionState and routes every connection callback and API call to it
 * under the shared lock. It starts in DisconnectedState and attaches itself to each
 * ClientCallbacks as the helper. ClientOperations are posted through StateHandler, which runs one
 * only if the state has not changed since it was queued. setState falls back to a fresh
 * DisconnectedState, records the error and wakes threads blocked in awaitResult on stateChanged.
 * Callers of the methods marked as guarded must hold lock themselves.
 */
package app.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.Api;
import connection.ApiAvailability;
import connection.ConnectionResult;
import monitor.ConnectionMonitor;
import monitor.MonitorOptions;
import results.Result;
import support.ApiHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import javax.annotation.concurrent.GuardedBy;

/**
 * Drives a client's connection through its {@link ConnectionState}s.
 */
public final class ClientStateManager
																		implements ClientConnectionCallbacks, ClientConnectionListener {

	public final Lock							lock;
	/**
	 * Created from lock, so awaiting or signalling it requires holding lock.
	 */
	public final Condition					stateChanged;
	public final Context						context;
	public final ApiAvailability								apiAvailability;
	public final StateHandler					handler;
	public final GoogleApiClientImpl						owner;
	public final ConnectionListener					listener;

	/** Clients by their key. */
	public final Map<Api.ClientKey<?>, Api.Client>							clientsByKey;
	public final Map<Api<?>, Boolean>		optionalApis;

	public final ApiHelper						clientSettings;
	public final Api.AbstractClientBuilder<? extends ConnectionMonitor, MonitorOptions> apiBuilder;

	/**
	 * Cleared by resetIfDone once the state reports connected.
	 */
	public final HashMap activeRequests;

	/** The current connection state. */
	public volatile ConnectionState							state;

	/** The most recent connection failure */
	public ConnectionResult								lastError;

	public int													count;
	
	public ClientStateManager(final Context context, final GoogleApiClientImpl owner, final Lock lock, final Looper looper,
				final ApiAvailability apiAvailability, final Map<Api.ClientKey<?>, Api.Client> clientsByKey,
				final ApiHelper apiHelper, final Map<Api<?>, Boolean> optionalApis,
				final Api.AbstractClientBuilder<? extends ConnectionMonitor, MonitorOptions> bridge,
				final ArrayList<ClientCallbacks> list, final ConnectionListener listener) {
		this.activeRequests = new HashMap();
		this.context = context;
		this.lock = lock;
		this.apiAvailability = apiAvailability;
		this.clientsByKey = clientsByKey;
		this.clientSettings = apiHelper;
		this.optionalApis = optionalApis;
		this.apiBuilder = bridge;
		this.owner = owner;
		this.listener = listener;
		for (final ClientCallbacks callbacks : list) {
			// Attaching here, before any client connects, satisfies the check in
			// ClientCallbacks.checkAttached.
			callbacks.helper = (ClientConnectionListener)this;
		}
		// The handler keeps this manager so it can compare each operation's connection with state
		// before running it.
		this.handler = new StateHandler(this, looper);
		this.stateChanged = lock.newCondition();
		this.state = new DisconnectedState(this);
	}

	@Override
	@GuardedBy("mLock")
	public final void resetIfDone() {
		// Only a connected state clears activeRequests; in any other state the entries are kept.
		if (state.isConnected()) {
			activeRequests.clear();
		}
	}

	@Override
	public final void onConnected(final Bundle bundle) {
		// Callbacks may arrive on other threads, so each one takes the lock before delegating to
		// the current state.
		lock.lock();
		try {
			state.onConnected(bundle);
		}
		finally {
			lock.unlock();
		}
	}

	@Override
	public final void onConnectionSuspended(final int cause) {
		lock.lock();
		try {
			state.onConnectionSuspended(cause);
		}
		finally {
			lock.unlock();
		}
	}
	@Override
	public final void startConnecting( final ConnectionResult result, final Api<?> api, final boolean waitForSignIn) {
		lock.lock();
		try {
			// Forwards the failure to the current state along with the API that failed and its
			// sign-in flag.
			state.onConnectionFailed(result, api, waitForSignIn);
		}
		finally {
			lock.unlock();
		}
	}
	
	@GuardedBy("mLock")
	@Override
	public final <A extends Api.AnyClient, T extends com.google.android.gms.common.api.internal.a_2<? extends Result, A>> T execute(T task) {
		// k() is called on the task before the current state decides how to run it; the caller
		// must hold lock.
		task.k();
		return state.execute(task);
	}

	@Override
	public final void dump(final String prefix, final FileDescriptor descriptor, final PrintWriter writer,
				final String[] args) {
		// String.valueOf turns a null prefix into "null"; client details get two extra spaces of
		// indent, e.g. a prefix of two spaces becomes four.
		final String s1 = String.valueOf(prefix).concat("  ");
		writer.append(prefix).append("mState=").println(state);
		// Only APIs in optionalApis are dumped, each as its c field followed by the dump of the
		// client stored under api.a().
		for (final Api<?> api : optionalApis.keySet()) {
			writer.append(prefix).append(api.c).println(":");
			clientsByKey.get(api.a()).i(s1, writer);
		}
	}

	@GuardedBy("mLock")
	@Override
	public final ConnectionResult awaitResult() {
		// Starts connecting, then blocks while the state is a ClientManager; the caller must hold
		// lock, since stateChanged.await releases and reacquires it.
		this.doConnect();
		while (state instanceof ClientManager) {
			try {
				stateChanged.await();
			}
			catch (final InterruptedException x) {
				// Restores the interrupt flag so callers can still see it, and reports code 15
				// instead of waiting further.
				Thread.currentThread().interrupt();
				return new ConnectionResult(15, null);
			}
		}
		// Once waiting stops, a ConnectedState means success; otherwise the last recorded error is
		// returned, or code 13 when none was recorded.
		if (state instanceof ConnectedState) {
			return ConnectionResult.SUCCESS;
		}
		ConnectionResult error = lastError;
		return error != null ? error : new ConnectionResult(13, null);
	}

	/**
	 * Posts op as message 1; StateHandler runs it later only if state is still op.connection.
	 */
	public final void enqueue(final ClientOperation op) {
		final Message message = handler.obtainMessage(1, op);
		handler.sendMessage(message);
	}

	/**
	 * Takes the lock itself; error is stored before signalAll so that a thread woken in
	 * awaitResult reads the new value.
	 */
	public final void setState(final ConnectionResult error) {
		lock.lock();
		try {
			this.lastError = error;
			this.state = new DisconnectedState(this);
			this.state.disconnect();
			this.stateChanged.signalAll();
		}
		finally {
			lock.unlock();
		}
	}

	@Override
	public final void onDetached() {}

	@Override
	public final boolean isConnected() {
		// Reads the volatile state without the lock, so the answer may already be stale when it
		// returns.
		return this.state instanceof ConnectedState;
	}

	@Override
	@GuardedBy("mLock")
	public final void doConnect() {
		// Delegates to the current state; the caller must hold lock.
		state.connect();
	}

	@Override
	public final boolean removeListener(final CompletionListener completionListener) {
		// Listeners are never removed here; the call always reports false.
		return false;
	}
}
