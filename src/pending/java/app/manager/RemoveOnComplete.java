/*
 * Removes one result from a PendingResultsState. ApiCallAdapter.attachTo creates it right after
 * adding that result, then runs it at once or adds it to the result's e list.
 */
package app.manager;

import com.google.android.gms.common.api.internal.BasePendingResult;
import results.PendingResult;

/**
 * Stops tracking a result once it completes.
 */
public final class RemoveOnComplete implements PendingResult.ResultListener {
	public final PendingResultsState	state;
	public final BasePendingResult	result;

	public RemoveOnComplete(final PendingResultsState state, final BasePendingResult result) {
		this.state = state;
		this.result = result;
	}

	@Override
	public final void onComplete() {
		this.state.pendingResults.remove(this.result);
	}
}
