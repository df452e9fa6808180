package app.manager;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import results.ResultWrapper;
import tasks.TaskCompletion;

/**
 * An API call that reports its failures to a {@link TaskCompletion}.
 *
 * @param <T>  The result type of the completion.
 */
public abstract class ApiTask<T> extends ReportListFragment {
	public final TaskCompletion<T>	notifier;

	public ApiTask(final TaskCompletion notifier) {
		this.notifier = notifier;
	}

	/**
	 * Every failure is reported to the notifier; only a dead object is rethrown so the caller can
	 * react to the lost connection.
	 */
	@Override
	public final void execute(final GoogleApiManager.ClientInfo<?> client) throws DeadObjectException {
		try {
			doExecute(client);
		}

		catch (final DeadObjectException deadException) {
			setFailure(ApiCallFailure.statusFromRemoteException(deadException));
			throw deadException;
		}
		catch (final RemoteException e) {
			setFailure(ApiCallFailure.statusFromRemoteException(e));
		}
		catch (final RuntimeException e) {
			fail(e);
		}
	}

	/**
	 * Executes the particular operation.
	 * @param client  A {@link GoogleApiManager.ClientInfo} that contains client information.
	 * @throws RemoteException
	 */
	public abstract void doExecute(GoogleApiManager.ClientInfo<?> client) throws RemoteException;

	@Override
	public final void setFailure(final Status status) {
		notifier.reportException(new ResultWrapper(status));
	}

	@Override
	public final void fail(final RuntimeException exception) {
		notifier.reportException(exception);
	}
}
