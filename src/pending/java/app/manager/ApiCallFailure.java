package app.manager;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

/**
 * Base for an API call that runs against a client and reports its failures.
 */
public abstract class ApiCallFailure {
	public abstract void execute(final GoogleApiManager.ClientInfo<?> client) throws DeadObjectException;

	public abstract void setFailure(Status status);

	/**
	 * Converts a remote exception into a failure status.
	 * @param exception  A RemoteException.
	 * @return A Status with code 8 describing the exception.
	 */
	public static Status statusFromRemoteException(final RemoteException exception) {
		final StringBuilder message = new StringBuilder();

		// Only this subtype gets a prefix; other remote exceptions report their message alone.
		if (exception instanceof TransactionTooLargeException) {
			message.append("TransactionTooLargeException: ");
		}
		message.append(exception.getLocalizedMessage());

		return new Status(8, message.toString());
	}

	public abstract void attachTo(PendingResultsState state, final boolean success);

	public abstract void fail(RuntimeException exception);
}
