/*
 * Wraps a pending-result API call so it can run against a connected client and be failed in bulk.
 * execute hands the client's client field to the call's m and turns a runtime error into a failed
 * status. attachTo records the call in a PendingResultsState and pairs it with a RemoveOnComplete
 * so the entry can be dropped again.
 */
package app.manager;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import results.Result;
import strings.StringHash;

import java.util.Objects;

/**
 * Runs an API method implementation as a client call.
 */
public final class ApiCallAdapter<A extends com.google.android.gms.common.api.internal.a_2<? extends Result, Api.AnyClient>> extends ApiCallFailure {
	public final A api;

	public ApiCallAdapter(final com.google.android.gms.common.api.internal.a_2 task) {
		this.api = (A)task;
	}

	@Override
	public final void execute(final GoogleApiManager.ClientInfo<?> client) throws DeadObjectException {
		try {
			this.api.m(client.client);
		}
		catch (final RuntimeException exception) {
			// A runtime failure from m does not propagate; it becomes a failed status through
			// fail.
			fail(exception);
		}
	}

	@Override
	public final void attachTo(final PendingResultsState state, final boolean success) {
		// The call itself is the BasePendingResult being tracked.
		final BasePendingResult result = this.api;
		// The entry must exist before the listener can run, because when d() is already true the
		// listener removes it straight away below; swapping these steps would leave a stale entry
		// behind.
		state.pendingResults.put(result, Boolean.valueOf(success));
		final RemoveOnComplete listener = new RemoveOnComplete(state, result);
		Objects.requireNonNull(result);
		synchronized (result.a) {
			if (result.d()) {
				listener.onComplete();
			}
			else {
				result.e.add(listener);
			}
		}
	}

	@Override
	public final void fail(final RuntimeException exception) {
		final String simpleName = exception.getClass().getSimpleName();
		final String localizedMessage = exception.getLocalizedMessage();

		// The message is the exception's simple name, a colon and its localized message, e.g.
		// IllegalStateException: bad state; code 10 differs from the code 8 used for remote
		// exceptions.
		final String join = StringHash.join(
																		StringHash.truncate(localizedMessage, simpleName.length() + 2),
																		simpleName, ": ", localizedMessage);
		this.api.n(new Status(10, join));
	}

	@Override
	public final void setFailure(final Status status) {
		this.api.n(status);
	}
}
