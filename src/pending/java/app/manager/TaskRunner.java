/*
 * Carries a target, an argument and a kind, and performs one of four actions on run. Kind 1 sets
 * an event source's interceptor, kind 2 reads a setting into an AtomicReference and wakes its
 * waiter, kind 3 starts an event manager's components, and any other kind passes a billing result
 * to a listener. The types of target and argument must match the kind, or run fails with a
 * ClassCastException.
 */
package app.manager;

import app.data.AppMeasurement;
import app.data.CacheTask;
import app.data.ClientSyncTask;
import app.data.Constants;
import app.data.EventInterceptor;
import app.data.EventManager;
import app.data.EventSource;
import app.data.EventState;
import app.data.ResultDispatcher;
import app.data.SettingsStore;
import app.data.TimeTracker;
import app.data.TransferTask;
import app.data.UploadTask;
import utils.DensityUtils;
import tasks.BillingEvent;
import tasks.TaskCompletionSource;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several deferred actions, chosen by {@code kind}.
 */
final public class TaskRunner implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;

	public TaskRunner(final Object target, final Object argument, final int kind) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 1: {
			final EventSource source = (EventSource)target;

			source.checkNotReleased();
			source.checkThread();
			// Passing null or the interceptor already present is always accepted; any other value
			// is checked against source.interceptor being null, e.g. replacing interceptor A with
			// B trips the check.
			if (!(((EventInterceptor)argument) == null || ((EventInterceptor)argument) == source.interceptor)) {
				DensityUtils.checkArgument(source.interceptor == null, "EventInterceptor already set.");
			}
			source.interceptor = ((EventInterceptor)argument);
			return;
		}
		case 2: {
			// The AtomicReference is also the monitor a waiting thread uses; notify in finally
			// wakes that thread even if reading the setting throws, in which case the reference is
			// left unchanged.
			synchronized (((AtomicReference)argument)) {
				try {
					final SettingsStore settings = ((EventSource)target).getResults();
					final EventState state = ((EventSource)target).getState();
					state.checkInitialized();
					((AtomicReference)argument)
						.set(settings.getValue(state.key, Constants.QUERY_FLAG));
				}
				finally {
					((AtomicReference)argument).notify();
				}
				return;
			}
		}
		case 3: {
			final EventManager manager = (EventManager)target;

			manager.app.getExecutor().checkStarted();

			final AppMeasurement measurement = new AppMeasurement(manager);
			measurement.start();
			manager.measurement = measurement;

			manager.app.config.appId = manager.appId;
			final ClientSyncTask sync = new ClientSyncTask(manager);
			sync.start();
			manager.sync = sync;

			final UploadTask upload = new UploadTask(manager);
			upload.start();
			manager.upload = upload;

			final TransferTask transfer = new TransferTask(manager);
			transfer.start();
			manager.transfer = transfer;

			final CacheTask cache = new CacheTask(manager);
			cache.start();
			manager.cache = cache;

			manager.dispatcher = new ResultDispatcher(manager);

			// A mismatch only logs a warning; ready is still set to true afterwards.
			if (manager.initializedCount != manager.expectedCount) {
				manager.app.getLogger().warnLogger
					.log("Not all upload components initialized", manager.initializedCount, manager.expectedCount);
			}
			manager.ready = true;

			// current is the same target as manager, cast again.
			final EventManager current = (EventManager)target;

			current.app.getExecutor().checkStarted();
			current.getStorage().prepare();
			// A timer value of zero is treated as unset and is seeded with the current time in
			// milliseconds.
			if (current.app.getPrefs().timer.getValue() == 0L) {
				final TimeTracker timer = current.app.getPrefs().timer;
				Objects.requireNonNull(current.app.clock);
				timer.set(System.currentTimeMillis());
			}
			current.start();
			return;
		}
		default: {
			// The listener is read and called under the source's lock, and nothing happens when it
			// is null.
			synchronized (((TaskCompletionSource)target)
							.lock) {
				if (((TaskCompletionSource)target).listener != null) {
					((TaskCompletionSource)target)
						.listener
						.onSuccess(((BillingEvent)argument)
							.getResult());
				}
				return;
			}
		}
		}
	}
}
