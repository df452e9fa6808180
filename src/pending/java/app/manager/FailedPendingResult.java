/*
 * Pending result bound to a client whose b returns the given Status unchanged as the result,
 * because a Status is itself a Result.
 */
package app.manager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import results.Result;

/**
 * Pending result whose failed result is the status itself.
 */
public final class FailedPendingResult extends BasePendingResult {
	public FailedPendingResult(final GoogleApiClient client) {
		super(client);
	}

	@Override
	public final Result b(final Status status) {
		return status;
	}
}
