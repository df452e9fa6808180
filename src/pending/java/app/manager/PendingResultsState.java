/*
 * Tracks pending results and task completions weakly, each with a flag, so they can all be failed
 * with one status. cancelAll fails every entry when failAll is true and otherwise only the entries
 * whose flag is true, e.g. an entry added with false survives cancelAll(false, status).
 * ApiCallAdapter.attachTo supplies the flag for results.
 */
package app.manager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import results.ResultWrapper;
import tasks.TaskCompletion;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pending results and task completions that can be failed together.
 */
public final class PendingResultsState {
	public final Map<BasePendingResult<?>, Boolean>	pendingResults;
	public final Map<TaskCompletion<?>, Boolean>	pendingTasks;

	public PendingResultsState() {
		this.pendingResults = Collections.synchronizedMap(new WeakHashMap<BasePendingResult<?>, Boolean>());
		this.pendingTasks = Collections.synchronizedMap(new WeakHashMap<TaskCompletion<?>, Boolean>());
	}

	public final void cancelAll(final boolean failAll, final Status status) {
		Map<BasePendingResult<?>, Boolean> copy1;
		synchronized (this.pendingResults) {
			// Entries are copied under each map's lock and failed outside it, so callbacks that
			// remove entries, such as RemoveOnComplete, never change a map while it is being
			// iterated.
			copy1 = new HashMap(this.pendingResults);
		}
		final Map<TaskCompletion<?>, Boolean> copy2;
		synchronized (this.pendingTasks) {
			copy2 = new HashMap(this.pendingTasks);
		}
		for (final Map.Entry entry : copy1.entrySet()) {
			if (failAll || (boolean) entry.getValue()) {
				((BasePendingResult)entry.getKey()).i(status);
			}
		}
		for (final Map.Entry entry2 : copy2.entrySet()) {
			if (failAll || (boolean)entry2.getValue()) {
				((TaskCompletion)entry2.getKey()).reportException(new ResultWrapper(status));
			}
		}
	}
}
