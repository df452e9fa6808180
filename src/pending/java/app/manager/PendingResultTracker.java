/*
 * Keeps a weak, synchronized set of pending results. addPending adds a result and hands it the
 * removal callback. cancelAll walks a snapshot of the set, passes null to each result's h, and
 * removes the results whose k flag is set afterwards. Weak keys let results that are no longer
 * referenced drop out on their own.
 */
package app.manager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import results.Result;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Weakly tracks pending results so they can be released together.
 */
public final class PendingResultTracker {
	public static final Status	connectionLostStatus = new Status(8, "The connection to Google Play services was lost");
	/**
	 * A zero-length array for toArray, so the snapshot array is sized from the set itself.
	 */
	public static final BasePendingResult<?>[] emptyResults = new BasePendingResult[0];

	/** Synchronized set of pending results. */
	public final Set<BasePendingResult<?>>	pendingResults;
	public final PendingResultRemover		removalCallback;

	public PendingResultTracker(final Map<Api.ClientKey<?>, Api.Client> map) {
		this.pendingResults = Collections
			.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<BasePendingResult<?>, Boolean>()));
		this.removalCallback = new PendingResultRemover(this);
	}

	public final void cancelAll() {
		// Iterating over a toArray copy lets the loop remove entries without a
		// ConcurrentModificationException.
		for (final BasePendingResult result : this.pendingResults.toArray(PendingResultTracker.emptyResults)) {
			result.h(null);
			boolean released;
			synchronized (result.a) {
				if (((GoogleApiClient)result.c.get()) == null || !result.m) {
					result.a();
				}
				synchronized (result.a) {
					released = result.k;
				}
			}
			if (released) {
				this.pendingResults.remove(result);
			}
		}
	}

	public final void addPending(final BasePendingResult<? extends Result> result) {
		pendingResults.add(result);
		// The callback passed to h is the one whose remove drops this result from pendingResults.
		result.h(removalCallback);
	}

}
