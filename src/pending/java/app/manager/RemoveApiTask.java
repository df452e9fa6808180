/*
 * Removes the record for key from the client's clients map and then finishes the notifier;
 * ApiTask.execute turns remote and runtime errors into notifier failures.
 */
package app.manager;

import android.os.RemoteException;

import tasks.TaskCompletion;

/**
 * Removes the entry for a key from a client's records.
 */
public final class RemoveApiTask extends ApiTask<Boolean> {
	public final Keyed.Key<?> key;

	public RemoveApiTask(Keyed.Key<?> key, TaskCompletion<Boolean> notifier) {
		super(notifier);
		this.key = key;
	}

	@Override
	public final void cancel(GoogleApiManager.ClientInfo client) {
		if (((ClientRecord)client.clients.get(this.key)) != null) {
			throw null;
		}
	}

	@Override
	public final void retry(GoogleApiManager.ClientInfo client) {
		if (((ClientRecord)client.clients.get(this.key)) != null) {
			throw null;
		}
	}

	/**
	 * Left empty, so the task is never registered in a PendingResultsState and cancelAll there
	 * cannot fail it.
	 */
	@Override
	public final void attachTo(final PendingResultsState state, final boolean success) {
	}

	@Override
	public final void doExecute(GoogleApiManager.ClientInfo<?> client) throws RemoteException {
		ClientRecord record = (ClientRecord) client.clients.remove(this.key);
		if (record != null) {
			throw null;
		}
		notifier.finish();
	}
}
