/*
 * Removal callback bound to one PendingResultTracker; remove drops the result from that tracker's
 * synchronized set, so no extra locking is needed.
 */
package app.manager;

import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Stops tracking a result in its {@link PendingResultTracker}.
 */
public final class PendingResultRemover implements PendingResultRemoval {
	public final PendingResultTracker manager;

	public PendingResultRemover(final PendingResultTracker manager) {
		this.manager = manager;
	}

	@Override
	public final void remove(final BasePendingResult<?> result) {
		manager.pendingResults.remove(result);
	}
}
